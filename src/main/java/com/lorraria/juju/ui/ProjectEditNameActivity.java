/*
 * Edits one name and saves it through one of two circle-setting requests, chosen by the boolean
 * "nick" extra. The launching intent supplies the starting text ("name"), a serialized Group
 * ("group") and the screen title ("title"). When the action button is tapped, the trimmed text is
 * sent either as the group's new name or as the user's member name in that group. On response code
 * 1, the activity returns RESULT_OK with the new text under "name" and finishes.
 */
package com.lorraria.juju.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupConfig;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改项目名称
 * 
 */
public class ProjectEditNameActivity extends BaseAct implements View.OnClickListener {
	private TextView tvTitle;
	private EditText etUserInfo;

	private String mName;
	/**
	 * When true, the text is saved as the user's member name in the group; when false, the group
	 * itself is renamed. It defaults to false if the extra is absent.
	 */
	private boolean nick;
	/**
	 * Both branches call mGroup.getGroupId(), so the "group" extra must be present even when nick
	 * is true; otherwise the request line throws a NullPointerException.
	 */
	private Group mGroup;

	// 登录信息
	private String mUserId;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_edit_uase_info);
		mHash = AppHelper.getInstance().getLoginHash();
		mUserId = AppHelper.getInstance().getLoginUserId();
		getIntentExtras();
	}

	private void getIntentExtras() {
		mName = getIntent().getStringExtra("name");
		mGroup = (Group) getIntent().getSerializableExtra("group");
		nick = getIntent().getBooleanExtra("nick", false);
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		findViewById(R.id.titleact2_llyt_back).setOnClickListener(this);
		findViewById(R.id.titleact2_tv_action).setOnClickListener(this);
		etUserInfo = (EditText) findViewById(R.id.et_user_info);
		tvTitle.setText(getIntent().getStringExtra("title"));
		etUserInfo.setText(mName);
		findViewById(R.id.show_parent).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleact2_llyt_back:
			finish();
			break;
		case R.id.titleact2_tv_action:
			requestModifyName();
			break;
		}
	}

	/**
	 * 请求修改用户名或圈子名称
	 */
	private void requestModifyName() {
		// An empty field gives an empty string, which is not rejected and is sent as the new name.
		final String modifyName = etUserInfo.getText().toString().trim();

		if (!nick) {
			// group is the same object as mGroup, not a copy, so setGroupName changes mGroup in
			// memory before the server answers, whatever the outcome.
			Group group = mGroup;
			group.setGroupName(modifyName);
			BllHelper.getInstance().getCircleSettingBll()
					.setCircle(new IAsyncTaskCallBack<Integer, ResponseParam<Group>>() {

						@Override
						public void onProgress(Integer... value) {
						}

						@Override
						public void onPreExecute() {

						}

						// Only code 1 counts as success, as in the nickname branch; a null result
						// does nothing.
						@Override
						public void onPostExecute(ResponseParam<Group> result) {
							if (result != null) {
								if (result.getCode() == 1) {
									// finish() runs only on code 1, so after an error toast the
									// screen stays open for another try.
									Intent intent = new Intent();
									intent.putExtra("name", modifyName);
									setResult(RESULT_OK, intent);
									showToast("修改成功", false);
									finish();
								} else {
									showToast(result.getMessage(), false);
								}
							}
						}

					}, mHash, mUserId, mGroup.getGroupId(), group, null);
		} else {
			// 请求修改用户名
			Map<String, Object> map = new HashMap<String, Object>();
			// The request body nests only the name: {"groupMember": {"userName": modifyName}}.
			Map<String, Object> groupMember = new HashMap<String, Object>();
			groupMember.put("userName", modifyName);
			map.put("groupMember", groupMember);

			BllHelper.getInstance().getCircleSettingBll()
					.setCircleUser(new IAsyncTaskCallBack<Integer, ResponseParam<GroupConfig>>() {
						@Override
						public void onProgress(Integer... value) {
						}

						@Override
						public void onPreExecute() {

						}

						@Override
						public void onPostExecute(ResponseParam<GroupConfig> result) {
							if (result != null) {
								if (result.getCode() == 1) {
									Intent intent = new Intent();
									intent.putExtra("name", modifyName);
									setResult(RESULT_OK, intent);
									showToast("修改成功", false);
									finish();
								} else {
									showToast(result.getMessage(), false);
								}
							} else {
								// This branch shows a failure toast on a null result, while the
								// group branch shows nothing.
								showToast("修改失败", false);
							}
						}
					}, mUserId, map, mUserId, mGroup.getGroupId());
		}
	}

}
