/*
 * Lets the user edit one profile field, chosen by the integer extra under
 * RECEIVE_DATA_KEY_VALUE_TYPE, and saves it on the server. onCreate reads the extras, shapes the
 * EditText for that field, prefills it with the old value and opens the keyboard. Saving checks
 * for an empty value and skips the request when nothing changed. Otherwise it posts an update
 * through the setter business helper, with the new value in the slot that belongs to the field. On
 * a success code the callback updates the cached login user, broadcasts "userInfoChanged" and
 * returns the new value as the activity result.
 */
package com.lorraria.juju.setter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

/**
 * 更改用户信息界面;可更改的信息包括：昵称、简介、身份证号、单位
 * 
 * 传递参数说明： 参数： RECEIVE_DATA_KEY_VALUE_TYPE -> 区分属于哪项信息 ；
 * RECEIVE_DATA_KEY_OLD_VALUE -> 用户该项信息的原值 ； RECEIVE_DATA_KEY_ALLOW_EMPTY_VALUE ->
 * 此项信息是否可以为空
 * 
 * 回传参数说明： RESULT_DATA_KEY_NEW_VALUE ->用户编辑后，新的信息值
 * 
 */
public class EditUserInfoAct extends BaseAct implements View.OnClickListener {

	private TextView tvTitle;
	private View vBack;
	private TextView tvSave;
	private EditText etUserInfo;
	private MyApplicationMember app;

	public static final String RECEIVE_DATA_KEY_VALUE_TYPE = "ReceiveDataKey_ValueType";
	public static final String RECEIVE_DATA_KEY_OLD_VALUE = "ReceiveDataKey_OldValue";
	public static final String RECEIVE_DATA_KEY_ALLOW_EMPTY_VALUE = "ReceiveDataKey_AllowEmptyValue";

	public static final String RESULT_DATA_KEY_NEW_VALUE = "ResultDataKey_NewUserInfo";

	/**
	 * One of the USER_INFO_TYPE_ constants; it is USER_INFO_TYPE_NONE when the extra is missing,
	 * and then no title is set and saving posts nothing.
	 */
	private int valueType;
	private String oldValue;
	private boolean isAllowEmptyValue;

	public final static int USER_INFO_TYPE_NONE = 0;
	public final static int USER_INFO_TYPE_NICK_NAME = 1;
	public final static int USER_INFO_TYPE_SIGN = 2;
	public final static int USER_INFO_TYPE_IDCARD = 3; // 身份证号
	public final static int USER_INFO_TYPE_COMPANY = 4;

	/**
	 * Login credentials read from the application in onCreate and sent with every update.
	 */
	private String hash;
	private String userId;

	/**
	 * Shown in the title bar and inserted into the empty-value and result toasts.
	 */
	private String title;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_edit_uase_info);
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		vBack = findViewById(R.id.titleact2_llyt_back);
		tvSave = (TextView) findViewById(R.id.titleact2_tv_action);

		etUserInfo = (EditText) findViewById(R.id.et_user_info);

		vBack.setOnClickListener(this);
		tvSave.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read first because the switch below depends on valueType.
		readIntentData();
		boolean isMultiLine = false;
		int minLines = 1;
		switch (valueType) {
		case USER_INFO_TYPE_NICK_NAME:
			title = "昵称";
			break;
		case USER_INFO_TYPE_COMPANY:
			title = "单位";
			break;
		case USER_INFO_TYPE_SIGN:
			// The sign field is the only multi-line one, at least four lines tall.
			isMultiLine = true;
			minLines = 4;
			title = "简介";
			break;
		case USER_INFO_TYPE_IDCARD: // 限制身份证长度
			title = "身份证号";
			// Caps ID card input at 18 characters; other fields get no length filter.
			InputFilter[] filters = { new InputFilter.LengthFilter(18) };
			etUserInfo.setFilters(filters);
			break;
		default:
			break;
		}

		tvTitle.setText(title);
		tvSave.setText(R.string.save);

		app = MyApplicationMember.getApplication();
		userId = app.loginUser.getUserId();
		hash = app.loginHash;

		// The old value serves as both hint and starting text, so clearing the field still shows
		// it as a hint.
		etUserInfo.setHint(oldValue);
		etUserInfo.setText(oldValue);

		etUserInfo.setSingleLine(!isMultiLine);
		etUserInfo.setMinLines(minLines);
		etUserInfo.setGravity(Gravity.LEFT | Gravity.TOP);

		// 弹出软键盘
		etUserInfo.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etUserInfo, InputMethodManager.RESULT_SHOWN);
		// Requesting focus and then force-toggling the soft keyboard opens it as soon as the
		// screen appears.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	private void readIntentData() {
		valueType = getIntent().getIntExtra(RECEIVE_DATA_KEY_VALUE_TYPE,
				USER_INFO_TYPE_NONE);
		oldValue = getIntent().getStringExtra(RECEIVE_DATA_KEY_OLD_VALUE);
		isAllowEmptyValue = getIntent().getBooleanExtra(
				RECEIVE_DATA_KEY_ALLOW_EMPTY_VALUE, false);
	}

	@Override
	public void onClick(View v) {
		if (v == vBack) {
			finish();
		} else if (v == tvSave) {
			if (checkValue()) {
				String newValue = etUserInfo.getText().toString();
				// The comparison ignores case, so changing only letter case counts as no change
				// and saves nothing; a null old value never matches, so any text is posted.
				if (newValue.equalsIgnoreCase(oldValue)) { // 未修改信息，直接返回
					finish();
				} else {
					IAsyncTaskCallBack callBack = new UpdateUserInfoCallBackl(
							this, "");
					// Each call passes "" first and userId, hash last; the position of the new
					// value among the six nullable slots selects the field: first for nick name,
					// second for sign, fifth for ID card, sixth for company.
					switch (valueType) {
					case USER_INFO_TYPE_NICK_NAME:
						BllHelper.getInstance()
								.getSetterBll()
								.postUpdateUserInfo(callBack, "", newValue,
										null, null, null, null, null, userId,
										hash);
						break;
					case USER_INFO_TYPE_SIGN:// 更新个性签名
						BllHelper.getInstance()
								.getSetterBll()
								.postUpdateUserInfo(callBack, "", null,
										newValue, null, null, null, null,
										userId, hash);
						break;
					case USER_INFO_TYPE_IDCARD:
						BllHelper.getInstance()
								.getSetterBll()
								.postUpdateUserInfo(callBack, "", null, null,
										null, null, newValue, null, userId,
										hash);
						break;
					case USER_INFO_TYPE_COMPANY: // 单位
						BllHelper.getInstance()
								.getSetterBll()
								.postUpdateUserInfo(callBack, "", null, null,
										null, null, null, newValue, userId,
										hash);
						break;
					}
				}
			}
		}
	}

	private boolean checkValue() {
		boolean result = true;
		String newValue = etUserInfo.getText().toString();
		// When empty is not allowed, an empty field shows "<title>不能为空！" and blocks the save;
		// types that allow empty may post an empty string.
		if (!isAllowEmptyValue && (newValue == null || newValue.length() == 0)) {
			Toast.makeText(EditUserInfoAct.this, title + "不能为空！",
					Toast.LENGTH_SHORT).show();
			result = false;
		}
		return result;
	}

	/**
	 * Callback given to postUpdateUserInfo; its progress and pre-execute hooks are empty, so only
	 * the finished response is handled.
	 */
	public class UpdateUserInfoCallBackl extends
			AbsAsyncTaskCallBack<String> {

		public UpdateUserInfoCallBackl(Activity context,
				String progressMessage) {
			super(context, progressMessage);
		}

		@Override
		public void onProgressing(Integer[] values) {
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<String> result) {
			if (result != null) {
				// A code of 1 marks success; any other code shows the server's message and leaves
				// the cached user unchanged.
				if (result.getCode() == 1) {
					// The value is read again from the text field at response time.
					String newValue = etUserInfo.getText().toString();
					switch (valueType) {
					case USER_INFO_TYPE_NICK_NAME:
						app.getLoginUser().setNickName(newValue);
						break;
					case USER_INFO_TYPE_SIGN:
						app.getLoginUser().setUserSign(newValue);
						break;
					case USER_INFO_TYPE_IDCARD:
						app.getLoginUser().setIdentityCard(newValue);
						break;
					case USER_INFO_TYPE_COMPANY:
						app.getLoginUser().setCompany(newValue);
						break;
					default:
						break;
					}
					// Broadcasts the "userInfoChanged" action, with no extras, after the cached
					// user is updated.
					Intent intent = new Intent("userInfoChanged");
					sendBroadcast(intent);

					showToast("更新" + EditUserInfoAct.this.title + "信息成功",
							false);
					// The caller reads the edited text back under RESULT_DATA_KEY_NEW_VALUE.
					Bundle bundle = new Bundle();
					bundle.putString(RESULT_DATA_KEY_NEW_VALUE, newValue);
					setResult(RESULT_OK, bundle);
				} else {
					showToast(result.getMessage(), false);
				}
			} else {
				// A null result is treated as failure and shows a generic message.
				showToast("更新" + EditUserInfoAct.this.title + "信息失败！", false);
			}
		}

	}

}
