/*
 * Shows the settings screen for one project group. It loads the group's detail from the server,
 * then fills in the header image, name, description, date range and chat-notification switch.
 * Until that detail arrives, every click except back is ignored. Flipping the switch blocks or
 * unblocks the group's chat messages, replaces this user's local block record and saves the
 * setting to the server. Leaving the project goes through a confirmation dialog and the quit
 * request, then hands the updated group back to the caller.
 */
package com.lorraria.juju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lorraria.juju.circles.CircleExitDlg;
import com.lorraria.juju.circles.CircleMemberAct;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.db.actions.IndexCache;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.helper.TimeUtils;
import com.lorraria.juju.pojo.circles.BlockGroupMessage;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.SlipButton;
import com.valbevia.jujuplus.R;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ProjectSettingActivity extends BaseAct implements
		View.OnClickListener, SlipButton.SlipButtonChangeListener {
	private SlipButton spMessage;

	private TextView tvName, tvExit, tvClear;

	private ImageView ivHead;

	private TextView tvTitle;

	private TextView mIntroTv;

	private TextView mBeginDateTv;

	private TextView mEndDateTv;

	/**
	 * Stays null until the detail request succeeds, so onClick and onChanged both check it before
	 * reading it.
	 */
	private Group mGroup;

	private String mGroupId;

	private RelativeLayout rlytMember;

	private FinalDb mFinalDb;

	private IndexCache mIndexCache;

	private String mUserId;

	private String mManagerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestData sends mHash, mGroupId and mUserId, so setContentViewId must already have set
		// them when this runs.
		requestData();
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_project_setting);
		mUserId = AppHelper.getInstance().getLoginUserId();
		mHash = AppHelper.getInstance().getLoginHash();
		// The launching intent must carry extras holding "groupId". The "managerId" value is only
		// passed on to the member screen.
		mGroupId = getIntent().getExtras().getString("groupId");
		mManagerId = getIntent().getExtras().getString("managerId");
		// This database is opened per account and holds the BlockGroupMessage rows that onChanged
		// rewrites.
		mFinalDb = FinalDb.create(this, AppHelper.getInstance().getAccount());
		mLoginUser = AppHelper.getInstance().getLoginUser();
		mIndexCache = new IndexCache(this, mLoginUser.getAccount());
	}
	
	private void requestData(){
		BllHelper.getInstance().getCircleSettingBll()
		.getCircleSettingDetail(new IAsyncTaskCallBack<Integer, ResponseParam<Group>>() {

			@Override
			public void onProgress(Integer[] value) {

			}

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(ResponseParam<Group> result) {
				// The view is filled only when the request succeeds with code 1 and returns data.
				// Until then mGroup stays null, so clicks that read it are ignored.
				if (result != null && result.getCode() == 1 && result.getData() != null)  {
					mGroup = result.getData();
					refresh();
				}

			}

		}, mHash, mGroupId, mUserId);
	}

	/**
	 * Needs a non-null mGroup and the views from initView. The image is loaded only when
	 * getDownloadWHStr returns a non-empty path, which is then prefixed with Configs.imgPath.
	 */
	private void refresh() {
		if (mGroup.getGroupImg() != null) {
			FinalBitmap fb = FinalBitmap.create(this);
			String groupImg = ImageHelper.getDownloadWHStr(ivHead, mGroup.getGroupImg());
			if (!TextUtils.isEmpty(groupImg)) {
				fb.display(ivHead, Configs.imgPath + groupImg);
			}
		}
		tvName.setText(mGroup.getGroupName());
		mIntroTv.setText(mGroup.getGroupDesc());
		// A zero timestamp means no date is set and shows as empty text rather than a formatted
		// date.
		mBeginDateTv.setText(mGroup.getBeginTime() != 0 ? TimeUtils.getDate(mGroup.getBeginTime()) : "");
		mEndDateTv.setText(mGroup.getEndTime() != 0 ? TimeUtils.getDate(mGroup.getEndTime()) : "");
		// "1" turns the switch on and any other non-null value turns it off. A null notice leaves
		// the switch as it was.
		if (mGroup.getGroupChatNotice() != null) {
			if (mGroup.getGroupChatNotice().equals("1")) {
				spMessage.setChecked(true);
			} else {
				spMessage.setChecked(false);
			}
		}
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		findViewById(R.id.titleact1_llyt_back).setOnClickListener(this);

		rlytMember = (RelativeLayout) findViewById(R.id.circle_setting_rlyt_member);
		spMessage = (SlipButton) findViewById(R.id.circle_setting_sp_message_notification);

		tvClear = (TextView) findViewById(R.id.circle_setting_tv_clear);
		tvExit = (TextView) findViewById(R.id.circle_setting_tv_exit);

		ivHead = (ImageView) findViewById(R.id.circle_setting_iv_head);
		tvName = (TextView) findViewById(R.id.circle_setting_tv_name);

		mIntroTv = (TextView) findViewById(R.id.intro_tv);
		mBeginDateTv = (TextView) findViewById(R.id.begin_time_tv);
		mEndDateTv = (TextView) findViewById(R.id.end_time_tv);

		tvClear.setOnClickListener(this);
		rlytMember.setOnClickListener(this);
		tvExit.setOnClickListener(this);
		spMessage.setOnChangedListener(ProjectSettingActivity.this);

		tvTitle.setText("项目设置");
		tvExit.setText("退出项目");
	}

	@Override
	public void onClick(View v) {
		// Back still works while the detail is loading. Every other target reads mGroup below, so
		// it is skipped while mGroup is null.
		if (mGroup == null && v.getId() != R.id.titleact1_llyt_back) return;
		switch (v.getId()) {
		case R.id.circle_setting_rlyt_member:
			Bundle bundle = new Bundle();
			bundle.putString("groupId", mGroup.getGroupId());
			// The member screen opens in non-manager, project, joined mode, with the manager id
			// from the launching intent.
			bundle.putBoolean("isManager", false);
			bundle.putBoolean("isProject", true);
			bundle.putBoolean("isjoin", true);
			bundle.putString("managerId", mManagerId);
			startActivity(CircleMemberAct.class, bundle, false);
			break;
		case R.id.circle_setting_tv_clear:
			// Clears the group's local chat conversation through the IM chat manager, keyed by the
			// IM group id rather than the group id.
			EMChatManager.getInstance().deleteConversation(
					mGroup.getImGroupId(), true);
			Toast.makeText(this, "清除成功！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.circle_setting_tv_exit:
			// Nothing is sent until the user confirms in the dialog, which then calls requestExit.
			CircleExitDlg dialog = new CircleExitDlg(this, true);
			dialog.setOnExitClickListener(new CircleExitDlg.OnExitClickListener() {

				@Override
				public void onExitClick() {
					requestExit();
				}
			});
			dialog.show();
			break;
		case R.id.titleact1_llyt_back:
			finish();
			break;
		}
	}
	
	protected void requestExit() {
		BllHelper.getInstance().getCircleMemberBll()
				.quitOrDelete(new IAsyncTaskCallBack<Integer, ResponseParam<String>>() {

					@Override
					public void onProgress(Integer[] value) {

					}

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onPostExecute(ResponseParam<String> result) {
						if (result != null) {
							if (result.getCode() == 1) {
								Toast.makeText(ProjectSettingActivity.this,
										"退出成功！", Toast.LENGTH_SHORT).show();
								// The in-memory group is changed before it is returned, so the
								// caller gets its new join status and state without refetching.
								mGroup.setJoinStatus("1");
								mGroup.setState("3");
								List<GroupMember> members = mGroup.getMemberList();
								String loginUserId = MyApplicationMember.getApplication().loginUser.getUserId();
								if (members != null && members.size() > 0) {
									Iterator<GroupMember> iterator = members.iterator();
									while (iterator.hasNext()) {
										GroupMember member = iterator.next();
										// Removes only the first member whose id matches the
										// logged-in user. The break right after list.remove stops
										// the iterator before it runs on the changed list.
										if (member.getUserId().equals(loginUserId)) {
											members.remove(member);
											break;
										}
									}
								}
								// Drops this group from the index cache and broadcasts "newData",
								// so receivers listening for that action know to reload.
								mIndexCache.deleteById(mGroupId);
								Intent intentNewData = new Intent("newData");
								Bundle bundleNewData = new Bundle();
								bundleNewData.putBoolean("newData", true);
								intentNewData.putExtras(bundleNewData);
								sendBroadcast(intentNewData);
								
								Intent intent = new Intent();
								intent.putExtra("type", "bottom");
								intent.putExtra("group", mGroup);
								// -1 is RESULT_OK. The "bottom" type tells this result apart from
								// the "headView" result set in finishTheActivity.
								setResult(-1, intent);
								
								finish();
							} else if (result.getCode() == 311) {
								Toast.makeText(ProjectSettingActivity.this,
										"您是管理员，不能直接退出！", Toast.LENGTH_LONG)
										.show();
							}
						}
					}
				}, mHash, mUserId, mGroup.getGroupId(), mUserId);
	}

	@Override
	public void onChanged(boolean checkState) {
		if (mGroup == null) return;
		String imGroupId = mGroup.getImGroupId();
		// A chat-library failure is only printed. The local record and the server update below
		// still run.
		try {
			if (checkState) {
				EMGroupManager.getInstance().unblockGroupMessage(imGroupId);
			} else {
				EMGroupManager.getInstance().blockGroupMessage(imGroupId);
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		// The request group carries only the group type and the new notice value ("1" on, "0"
		// off).
		Group group = new Group();
		group.setGroupType(mGroup.getGroupType());
		if (checkState) {
			group.setGroupChatNotice("1");
		} else {
			group.setGroupChatNotice("0");
		}
		// Quotes are doubled before concatenation. For example, an id ab'c becomes ab''c inside
		// the literal.
		String where = "imGroupId='" + escapeSqlLiteral(imGroupId) + "' and userId='"
				+ escapeSqlLiteral(mUserId) + "'";
		List<BlockGroupMessage> blockGroupMessages = mFinalDb
				.findAllByWhere(BlockGroupMessage.class, where);
		// Existing rows for this group and user are deleted before the new one is saved, so this
		// path leaves exactly one row per pair.
		if (blockGroupMessages != null && blockGroupMessages.size() > 0) {
			mFinalDb.deleteByWhere(BlockGroupMessage.class, where);
		}
		BlockGroupMessage myBlockGroupMessage = new BlockGroupMessage(mGroup.getGroupId(), imGroupId, mUserId, checkState);
		// Each saved row gets a fresh random UUID as its id.
		myBlockGroupMessage.set_id(UUID.randomUUID().toString());
		mFinalDb.save(myBlockGroupMessage);
		BllHelper.getInstance().getCircleSettingBll()
				.setCircle(new IAsyncTaskCallBack<Integer, ResponseParam<Group>>() {
					@Override
					public void onProgress(Integer[] value) {

					}

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onPostExecute(ResponseParam<Group> result) {
						if (result != null) {
							// On success the switch state is copied from the server's group when
							// one is returned, and the screen closes. Other codes show the server
							// message and keep the screen open.
							if (result.getCode() == 1) {
								Group modifyGroup = result.getData();
								if (modifyGroup != null) {
									mGroup.setGroupChatNotice(modifyGroup.getGroupChatNotice());
								}
								showToast("修改成功", false);
								finishTheActivity(modifyGroup);
							} else {
								Toast.makeText(ProjectSettingActivity.this,
										result.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				}, mHash, mUserId, mGroup.getGroupId(), group, null);
	}
	
	private static String escapeSqlLiteral(String value) {
		// Null is returned unchanged, so string concatenation turns it into the text null instead
		// of throwing.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 关闭页面，修改成功时把更新后的Group作为结果返回
	 */
	private void finishTheActivity(Group modifyGroup) {
		try {
			// Only a non-null updated group is returned as RESULT_OK with type "headView".
			// Otherwise the screen closes without setting a result. Any exception is printed,
			// logged and shown to the user.
			if (modifyGroup != null) {
				Intent intent = new Intent();
				intent.putExtra("type", "headView");
				intent.putExtra("group", mGroup);
				setResult(RESULT_OK, intent);

				super.finish();
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}
}
