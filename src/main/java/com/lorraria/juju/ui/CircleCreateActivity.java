/*
 * Collects a name, a description and an optional square photo, then asks the circle service to
 * create a circle. The Complete action is enabled only while both text fields are non-empty. A
 * "groupId" extra marks the circle as belonging to that group: it turns isPersonal off, which
 * changes the public flag. After a successful create it also files a cowork request for the new
 * circle under mGroupId. On success the screen refreshes tab 1, opens the new circle's page and
 * finishes.
 */
package com.lorraria.juju.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.circles.CircleIndexActNew;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.Partner;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.valbevia.jujuplus.R;

import java.io.File;

public class CircleCreateActivity extends BaseAct implements View.OnClickListener {
	private EditText etName, etDescription;
	/**
	 * Set only when the intent carries "groupId"; a non-null value turns isPersonal off.
	 */
	private String mGroupId;
	private String mGroupName;
	private ImageView ivTakePhoto;
	private FinalBitmap fb;
	private TextView tvTitle;
	private final String isSquare = "isSquare";
	private Animation mAnimation;
	/**
	 * An empty path means no photo was chosen, and the request then sends no file.
	 */
	private String mImgPath = "";
	private User mLoginUser = null;
	private TextView Complete;
	/**
	 * true sends public flag "0" and false sends "1".
	 */
	private boolean isPersonal = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The logged-in user's id is needed later by createCircle.
		mLoginUser = checkUserLoginStatus();
		fb = FinalBitmap.create(this);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_circle_create);
		getIntentExtras();
	}

	private void getIntentExtras() {
		if (getIntent().hasExtra("groupId")) {
			mGroupId = getIntent().getExtras().getString("groupId");
			mGroupName = getIntent().getExtras().getString("groupName");
		}
		if (mGroupId != null) {
			isPersonal = false;
		}
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		ivTakePhoto = (ImageView) findViewById(R.id.add_head_icon_iv);
		etName = (EditText) findViewById(R.id.name_et);
		etDescription = (EditText) findViewById(R.id.intro_et);
		etName.addTextChangedListener(textWatcher);
		etDescription.addTextChangedListener(textWatcher);
		tvTitle.setText("创建圈子");
		findViewById(R.id.titleact2_llyt_back).setOnClickListener(this);
		ivTakePhoto.setOnClickListener(this);
		Complete = (TextView) findViewById(R.id.titleact2_tv_action);
		Complete.setOnClickListener(this);
		// Disabled until textWatcher sees text in both fields.
		Complete.setEnabled(false);
		Complete.setTextColor(getResources().getColor(R.color.def_image));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		try {
			// Every click plays the fade animation on the tapped view before it is handled.
			v.startAnimation(mAnimation);
			switch (v.getId()) {
			case R.id.add_head_icon_iv:// 拍摄头像
				intent = new Intent();
				intent.setClass(CircleCreateActivity.this, PhotoFloatDialogAct.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean(isSquare, true);
				intent.putExtras(bundle);
				// Request code 1 is the only one onActivityResult acts on.
				startActivityForResult(intent, 1);
				break;
			case R.id.titleact2_llyt_back:
				finish();
				break;
			case R.id.titleact2_tv_action:
				Group group = new Group();
				// The watcher tests untrimmed text, so Complete can be enabled by spaces alone;
				// the trimmed check here still rejects that name.
				if (etName.getText() != null && !etName.getText().toString().trim().isEmpty()) {
					// Limits apply to trimmed length: a 16-character name is rejected and a
					// 15-character one is accepted; the description may hold at most 140
					// characters.
					if (etName.getText().toString().trim().length() > 15) {
						Toast.makeText(this, "圈子名称超过15个字！", Toast.LENGTH_SHORT).show();
						return;
					}
					if (etDescription.getText().toString().trim().length() > 140) {
						showToast("圈子简介不应超过140个字", false);
						return ;
					}
					// The untrimmed text is what gets sent.
					group.setGroupName(etName.getText().toString());
					group.setGroupDesc(etDescription.getText().toString());
					group.setGroupType("1");
					group.setPublicFlag(isPersonal ? "0" : "1");
					File furlFile = null;
					if (mImgPath != null && !mImgPath.isEmpty()) {
						furlFile = new File(mImgPath);
					}
					// The result arrives in CreateCircleCallBack.onPostExecuted.
					BllHelper.getInstance().getCreateCircleBll()
							.createCircle(new CreateCircleCallBack(this, ""), mHash, mLoginUser.getUserId(), group,
									furlFile, null, "");
				} else {
					Toast.makeText(this, "请输入圈子名称！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			// Any failure while handling the click is logged and shown to the user instead of
			// crashing.
			showError(e);
		}
	};

	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled photo pick leaves the previous path and image unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				mImgPath = data.getExtras().getString("photoPath");
				// 非空判断
				if (mImgPath != null && !mImgPath.isEmpty()) {
					fb.display(ivTakePhoto, mImgPath);
				}
				break;
			default:
				break;
			}
		}
	}

	private class CreateCircleCallBack extends AbsAsyncTaskCallBack<Group> {

		public CreateCircleCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<Group> result) {
			try {
				if (result != null) {
					if (result.getCode() == 1) {
						showToast("创建成功", false);
						MainPageTabHostAct.refreshActivity(1);
						Group group = result.getData();
						// Only circles created under a group file the cowork request.
						if (!isPersonal) {
							requestJoinCowork(group);
						}
						Intent intent = new Intent();
						intent.setClass(CircleCreateActivity.this, CircleIndexActNew.class);
						intent.putExtra("groupId", group.getGroupId());

						startActivity(intent);
						// Finishing removes the form, so back from the new circle does not return
						// here.
						finish();
					} else {
						String msg = result.getMessage();
						showToast(msg != null && !msg.isEmpty() ? msg : "创建失败", false);
					}
				} else {
					showToast("创建失败", false);
				}

			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}

		}

		@Override
		public void onProgressing(Integer[] value) {
		}

	}

	/**
	 * Builds a Partner whose name and company id are the new circle's name and id, with fixed
	 * type, modify and status codes. It sends the Partner together with mGroupId, and the reply is
	 * only written to the log.
	 */
	private void requestJoinCowork(Group group) {
		Partner p = new Partner();
		p.setPartnerName(group.getGroupName());
		p.setPartnerCompanyId(group.getGroupId());
		p.setPartnerType("2");
		p.setModifyStatus("1");
		p.setPartnerStatus("8");
		BllHelper.getInstance().getCreateCircleBll()
				.addToCowork(new IAsyncTaskCallBack<Integer, ResponseParam<String>>() {

					@Override
					public void onProgress(Integer[] value) {

					}

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onPostExecute(ResponseParam<String> result) {
						Log.i("TAG", result.getData());
					}
				}, p, mGroupId);
	}

	/**
	 * Keeps Complete enabled and green only while both fields are non-empty; otherwise it is
	 * disabled and greyed out.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(etName.getText().toString())
					&& !TextUtils.isEmpty(etDescription.getText().toString())) {
				Complete.setEnabled(true);
				Complete.setTextColor(getResources().getColor(R.color.themegreen));
			} else {
				Complete.setEnabled(false);
				Complete.setTextColor(getResources().getColor(R.color.def_image));
			}
		}
	};
}
