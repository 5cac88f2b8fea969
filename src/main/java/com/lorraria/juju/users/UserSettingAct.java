/*
 * Lets the user change per-friend settings for the User passed in the intent extra "user".
 * bindView turns three string fields into three toggles; each change writes the new code onto that
 * User, then sends a request through the contacts helper, and SettFriendCallBack reports the
 * result and re-copies all three toggle states into mUser. Both back paths return mUser with
 * RESULT_OK. Deleting the friend asks for confirmation, then on success clears recent-chat
 * entries, broadcasts "recentchat_message" and closes.
 */
package com.lorraria.juju.users;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DaTuDlg;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.db.circles.RecentChatCache;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.view.SlipButton;
import com.valbevia.jujuplus.R;

import java.util.List;

public class UserSettingAct extends BaseAct implements View.OnClickListener {

	private LinearLayout llytBack;
	private TextView tvTitle;
	private SlipButton sbDonotLetLook, sbDonotLook, sbJoinBlackList;
	private TextView tvClearRecord, tvReport, tvDeleteFriend;
	private Animation mAnimation;
	private User mUser;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_user_setting);
	}

	@Override
	protected void initView() {
		// The extra must hold a User, because bindView dereferences it straight away.
		mUser = (User) getIntent().getSerializableExtra("user");
		mAnimation = AnimationHelper.getNormalAlphaAnimation(UserSettingAct.this);

		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		llytBack = (LinearLayout) findViewById(R.id.titleact1_llyt_back);

		tvClearRecord = (TextView) findViewById(R.id.usersetting_tv_clearchatrecord);
		sbDonotLetLook = (SlipButton) findViewById(R.id.usersetting_sb_donotletlook);
		sbDonotLook = (SlipButton) findViewById(R.id.usersetting_sb_donotlook);
		sbJoinBlackList = (SlipButton) findViewById(R.id.usersetting_sb_joinblacklist);
		tvReport = (TextView) findViewById(R.id.usersetting_tv_report);
		tvDeleteFriend = (TextView) findViewById(R.id.usersetting_tv_deletefriend);

		tvTitle.setText("设置");

		llytBack.setOnClickListener(this);
		tvClearRecord.setOnClickListener(this);
		tvDeleteFriend.setOnClickListener(this);

		bindView(mUser);
	}

	/**
	 * For both dynamic toggles "0" means checked and anything else unchecked; relation "3" means
	 * blacklisted. A null LookHisDynamic leaves its toggle off, while a null LookMyDynamic or
	 * RelationStatus is read as "0", turning the first toggle on and leaving the blacklist one
	 * off.
	 */
	public void bindView(final User user) {
		// 绑定数据
		if (user.getLookHisDynamic() != null
				&& user.getLookHisDynamic().equals("0")) { // 不看他们
			sbDonotLook.setChecked(true);
		} else {
			sbDonotLook.setChecked(false);
		}

		String lookMyDynamic = user.getLookMyDynamic() == null ? "0" : user
				.getLookMyDynamic();
		if (lookMyDynamic.equals("0")) { // 不让他看
			sbDonotLetLook.setChecked(true);
		} else {
			sbDonotLetLook.setChecked(false);
		}

		String RelationStatus = user.getRelationStatus() == null ? "0" : user.getRelationStatus();
		if (RelationStatus.equals("3")) { // 已加入黑名单
			sbJoinBlackList.setChecked(true);
		} else {
			sbJoinBlackList.setChecked(false);
		}
		
		// The listeners close over the user argument, which from initView is mUser itself, so the
		// field changes locally before the server answers.
		sbDonotLook.setOnChangedListener(new SlipButton.SlipButtonChangeListener() {

			@Override
			public void onChanged(boolean CheckState) {
				if (CheckState) {
					user.setLookHisDynamic("0");
				} else {
					user.setLookHisDynamic("1");
				}
				String state = CheckState == true ? "0" : "1";
				BllHelper
						.getInstance()
						.getContactsBll()
						.settingsFriend(
								new SettFriendCallBack(),
								mHash,
								PhoneHelper.getDeviceID(UserSettingAct.this),
								MyApplicationMember.getApplication()
										.getLoginUser().getUserId(), mUser.getUserId(),
										Enums.SettingsFriendType.lookHisDynamic, state);
			}
		});
		sbDonotLetLook.setOnChangedListener(new SlipButton.SlipButtonChangeListener() {

			@Override
			public void onChanged(boolean CheckState) {
				if (CheckState) {
					user.setLookMyDynamic("0");
				} else {
					user.setLookMyDynamic("1");
				}
				String state = CheckState == true ? "0" : "1";
				BllHelper
						.getInstance()
						.getContactsBll()
						.settingsFriend(
								new SettFriendCallBack(),
								mHash,
								PhoneHelper.getDeviceID(UserSettingAct.this),
								MyApplicationMember.getApplication()
										.getLoginUser().getUserId(), mUser.getUserId(),
										Enums.SettingsFriendType.lookMyDynamic, state);
			}
		});
		// Checked stores "3" and asks to add to the blacklist; unchecked stores "2" and asks to
		// remove. Unlike the other two requests, this one carries no device ID.
		sbJoinBlackList.setOnChangedListener(new SlipButton.SlipButtonChangeListener() {

			@Override
			public void onChanged(boolean CheckState) {
				if (CheckState) {
					user.setRelationStatus("3");
				} else {
					user.setRelationStatus("2");
				}
				Enums.AddBlackListCondition abc = CheckState == true ? Enums.AddBlackListCondition.AddToBlackList : Enums.AddBlackListCondition.RemoveFromBlackList;
				BllHelper
				.getInstance()
				.getContactsBll()
				.add2BlackList(
						new SettFriendCallBack(),
						mHash,
						MyApplicationMember.getApplication()
						.getLoginUser().getUserId(), mUser.getUserId(),
						abc);
			}
		});
		
	}

	class SettFriendCallBack implements
			IAsyncTaskCallBack<Integer, ResponseParam<Object>> {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgress(Integer... values) {

		}

		@Override
		public void onPostExecute(ResponseParam<Object> result) {
			if (result != null) {
				// On code 1 all three fields are rewritten from the current toggles, not just the
				// changed one: blacklist on and both dynamic toggles off gives "3", "1", "1".
				// Other codes show the server message, a null result a generic failure toast, and
				// neither path resets the toggles.
				if (result.getCode() == 1) {
					showToast("操作成功", false);
					mUser.setLookMyDynamic(sbDonotLetLook.isChecked() ? "0" : "1");
					mUser.setLookHisDynamic(sbDonotLook.isChecked() ? "0" : "1");
					mUser.setRelationStatus(sbJoinBlackList.isChecked() ? "3" : "2");
				} else {
					showToast(result.getMessage(), false);
				}
			} else {
				showToast("操作失败", false);
			}
		}

	}
	
	/**
	 * The system back key returns the same result as the title-bar back control in onClick, so the
	 * caller receives the possibly edited mUser.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("user", mUser);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Every click animates the tapped view before its branch runs.
		v.startAnimation(mAnimation);
		if (v == llytBack) { // 返回
			Intent intent = new Intent();
			intent.putExtra("user", mUser);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (v == tvClearRecord) { // 清除聊天记录
			// Removes the local chat conversation keyed by the friend's account; the success toast
			// is shown without checking the call's outcome.
			EMChatManager.getInstance().deleteConversation(mUser.getAccount(), true);
			Toast.makeText(UserSettingAct.this, "清除成功！", Toast.LENGTH_SHORT).show();
		} else if (v == tvDeleteFriend) { // 删除联系人
			// Nothing is sent until the dialog's delete action is tapped; the "deleteUser"
			// argument is passed to the dialog as is.
			DaTuDlg dialog = new DaTuDlg(UserSettingAct.this, "deleteUser");
			dialog.show();
			dialog.setOnDeleteClickListener(new DaTuDlg.OnDeleteClickListener() {
				@Override
				public void onDeleteClick() {
					// 删除联系人
					BllHelper
							.getInstance()
							.getContactsBll()
							.deleteFriend(
									new DeleteFriendCallBack(
											UserSettingAct.this, ""),
									mHash,
									MyApplicationMember.getApplication().loginUser.getUserId(),
									mUser.getUserId());
				}
			});
		}
	}
	
	private class DeleteFriendCallBack extends
			AbsAsyncTaskCallBack<Object> {

		public DeleteFriendCallBack(Activity context,
				String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<Object> result) {
			if (result != null) {
				// Any result other than code 1, including null, is ignored: no message is shown
				// and the screen stays open.
				if (result.getCode() == 1) {
					deleteAllChat();
					
					// The broadcast lets recent-chat screens refresh; the result is RESULT_OK with
					// no data, unlike the back paths, so the caller gets no user extra here.
					Intent intent = new Intent("recentchat_message");
					sendBroadcast(intent);
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		}
	}
	
	/**
	 * Deletes the removed friend's recent-chat rows from the logged-in user's cache: the private
	 * chat keyed by account, plus one per company group keyed groupId_account, e.g. group "g7" and
	 * account "acc1" give "g7_acc1".
	 */
	private void deleteAllChat() {
		User loginUser = AppHelper.getInstance().getLoginUser();
		RecentChatCache mRCC = new RecentChatCache(UserSettingAct.this,loginUser.getAccount());
		// 删除私聊
		mRCC.deleteFromDbById(mUser.getAccount());
		// 删除群聊
		List<Group> companys = loginUser.getCompanyList();
		for (int i = 0, j = companys.size(); i < j; i++) {
			Group c = companys.get(i);
			String to = c.getGroupId() + "_" + mUser.getAccount();
			mRCC.deleteFromDbById(to);
		}
	}
}
