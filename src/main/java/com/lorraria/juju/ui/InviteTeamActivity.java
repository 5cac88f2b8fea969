/*
 * Lets the user invite people to a project by picking friends from a friend selector, members of
 * the current group, or partners. When setContentViewId runs, it reads the group, preselected user
 * ids and project id from the intent. It then starts two async loads that turn partners and group
 * members into UserFriend lists kept in fields. Clicking a row opens a chooser, and each chooser
 * returns a "memberList" that onActivityResult converts to InviteUser records and posts as one
 * invitation for mProjectId.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorraria.juju.circlebll.CircleJoinBll;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.circles.InviteUser;
import com.lorraria.juju.pojo.circles.Partner;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.pub.PageList;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.users.ChooseContactsActNew;
import com.valbevia.jujuplus.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class InviteTeamActivity extends BaseAct implements View.OnClickListener {

	private TextView tvTitle;
	private String mProjectId;
	private CircleJoinBll circleJoinBll;
	/**
	 * Shared by the friend selector and the group-member chooser, so both results are turned into
	 * user invites rather than company invites.
	 */
	private static final int REQUEST_INVITE_FRIENDS_JUSHIBEN = 3;
	/**
	 * Used only by the partner chooser, whose result becomes company-level invites.
	 */
	private static final int REQUEST_INVITE_PANNERS = 5;
	private String mGroupId;
	/**
	 * Preselected ids; stays an empty list unless the intent carries "groupId", and is passed to
	 * the friend selector and member chooser.
	 */
	private ArrayList<String> mUserIds = new ArrayList<String>();
	/**
	 * Null until the partner load succeeds; a click before then hands the chooser a null list.
	 */
	private ArrayList<UserFriend> mParnerlist;
	/**
	 * Null until the group-member load succeeds.
	 */
	protected ArrayList<UserFriend> MyMemberList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_invite_teams);
		// Set before the requests below, which read the login user's id.
		mLoginUser = AppHelper.getInstance().getLoginUser();
		// Must run before the loads because mGroupId is passed to both requests.
		getIntentExtra();
		circleJoinBll = BllHelper.getInstance().getCircleJoinBll();
		BllHelper.getInstance().getCircleBll()
				.getPartnersVd(new IAsyncTaskCallBack<Integer, ResponseParam<PageList<Partner>>>() {
					@Override
					public void onProgress(Integer[] value) {
					}
					
					@Override
					public void onPreExecute() {
					}
					
					@Override
					public void onPostExecute(ResponseParam<PageList<Partner>> result) {
						// Only a result with code 1 replaces the partner list; any other outcome
						// leaves it as it was.
						if(result!=null&&result.getCode()==1){
							PageList<Partner> pageList = result.getData();
							if(pageList!=null){
								List<Partner> list = pageList.getPageList();
								mParnerlist = PartnertoFriend(list);
							}
						}
						
					}
				}, mLoginUser.getUserId(),mGroupId);
		
		// Group id sent is the app-wide one when it is non-empty, otherwise the one from the
		// intent.
		BllHelper.getInstance().getCircleMemberBll().getCircleMembers(new IAsyncTaskCallBack<Integer, ResponseParam<List<GroupMember>>>() {

			@Override
			public void onProgress(Integer[] value) {}

			@Override
			public void onPreExecute() {}

			@Override
			public void onPostExecute(ResponseParam<List<GroupMember>> result) {
				if (result != null && result.getCode() == 1) {
					List<GroupMember> list = result.getData();
					ArrayList<UserFriend> member2friend = member2friend(list);
					MyMemberList = member2friend;
				}
			}
		}, mHash, MyApplicationMember.getApplication().loginUser.getUserId(), TextUtils.isEmpty(MyApplicationMember.getGroupId()) ? mGroupId : MyApplicationMember.getGroupId());
	}

	/**
	 * Builds one UserFriend per member: friendId carries the member's user id, and the nickname
	 * fills both user name and nick name.
	 */
	private ArrayList<UserFriend> member2friend(List<GroupMember> mMemberList) {
		ArrayList<UserFriend> users = new ArrayList<UserFriend>();
		for (GroupMember groupMember : mMemberList) {
			UserFriend user = new UserFriend();
			user.setUserName(groupMember.getNickName());
			user.setFriendId(groupMember.getUserId());
			user.setNickName(groupMember.getNickName());
			user.setUserImg(groupMember.getUserImg());
			user.setFirstWord(groupMember.getFirstWord());
			users.add(user);
		}
		return users;
	}

	/**
	 * friendId carries the partner's company id, not a user id, which is why ParnertoInviteUser
	 * later sets it as companyId.
	 */
	protected ArrayList<UserFriend> PartnertoFriend(List<Partner> list) {
		ArrayList<UserFriend> friends = new ArrayList<UserFriend>();
		for (Partner partnerUser : list) {
			UserFriend friend = new UserFriend();
			friend.setFriendId(partnerUser.getPartnerCompanyId());
			friend.setUserName(partnerUser.getUserName());
			friend.setFirstWord(partnerUser.getFirstWord());
			friends.add(friend);
		}
		return friends;
	}

	/**
	 * Extras are read only when "groupId" is present; otherwise mGroupId and mProjectId stay null.
	 */
	private void getIntentExtra() {
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("groupId")) {
			mGroupId = getIntent().getStringExtra("groupId");
			mUserIds = getIntent().getStringArrayListExtra("userIdList");
			mProjectId = getIntent().getStringExtra("projectId");
		}
	}

	@Override
	protected void initView() {
		try {
			findViewById(R.id.titleact1_llyt_back).setOnClickListener(this);
			tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
			findViewById(R.id.add_friend_jushiben_ll).setOnClickListener(this);
			findViewById(R.id.addteammembers_llyt).setOnClickListener(this);
			findViewById(R.id.addpartners_llyt).setOnClickListener(this);
			// Title is left blank.
			tvTitle.setText("");
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}

	}

	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleact1_llyt_back:
			finish();
			break;
		case R.id.add_friend_jushiben_ll:
			Intent i = new Intent();
			// Passes the preselected ids so the selector can show them.
			i.putExtra("userIdList", mUserIds);
			i.setClass(this, JushibenFriendSelectActivity.class);
			startActivityForResult(i, REQUEST_INVITE_FRIENDS_JUSHIBEN);
			break;
		case R.id.addteammembers_llyt:
			Intent i2 = new Intent();
			i2.setClass(this, ChooseContactsActNew.class);
			i2.putExtra("more", false);
			Bundle bundle2 = new Bundle();
			bundle2.putBoolean("singleSelect", false);
			// Members cannot check default items, while the partner chooser below allows it.
			bundle2.putBoolean("canCheckDefItem", false);
			bundle2.putSerializable("userFriends", MyMemberList);
			i2.putExtra("userIdList", mUserIds);
			i2.putExtras(bundle2);
			// Reuses the friend request code, so chosen members are invited by user id.
			startActivityForResult(i2, REQUEST_INVITE_FRIENDS_JUSHIBEN);
			break;
		case R.id.addpartners_llyt://请合作伙伴
			Intent j = new Intent();
			j.setClass(this, ChooseContactsActNew.class);
			j.putExtra("more", false);
			Bundle bundle = new Bundle();
			bundle.putSerializable("userFriends", mParnerlist);
			bundle.putBoolean("singleSelect", false);
			bundle.putBoolean("canCheckDefItem", true);
			j.putExtras(bundle);
			startActivityForResult(j, REQUEST_INVITE_PANNERS);
			break;
		}
	}

	/**
	 * Bitmap转byte[]
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		// PNG is lossless, so the quality value 100 does not change the output.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed choosers are ignored and nothing is posted.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_INVITE_FRIENDS_JUSHIBEN:
				ArrayList<UserFriend> memberList = (ArrayList<UserFriend>) data.getSerializableExtra("memberList");
				ArrayList<InviteUser> inviteList = UsertoInviteUser(memberList);
				// The invitation goes to mProjectId from the logged-in user; the empty progress
				// message is passed to the callback.
				circleJoinBll.postInvitejoin(new ActionInviteCallback(this, ""), mProjectId, AppHelper.getInstance().getLoginUser().getUserId(),
						inviteList);
				break;
			case REQUEST_INVITE_PANNERS:
				ArrayList<UserFriend> memberList2 = (ArrayList<UserFriend>) data.getSerializableExtra("memberList");
				ArrayList<InviteUser> inviteList2 = ParnertoInviteUser(memberList2);
				circleJoinBll.postInvitejoin(new ActionInviteCallback(this, ""), mProjectId, AppHelper.getInstance().getLoginUser().getUserId(),
						inviteList2);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Each chosen partner yields an InviteUser holding only its company id, which PartnertoFriend
	 * stored in friendId.
	 */
	private ArrayList<InviteUser> ParnertoInviteUser(ArrayList<UserFriend> memberList) {
		ArrayList<InviteUser> inviteUsers = new ArrayList<InviteUser>();
		for (UserFriend user : memberList) {
			InviteUser inviteUser = new InviteUser();
			inviteUser.setCompanyId(user.getFriendId());
			inviteUsers.add(inviteUser);
		}
		return inviteUsers;
	}

	private ArrayList<InviteUser> UsertoInviteUser(ArrayList<UserFriend> memberList) {
		ArrayList<InviteUser> inviteUsers = new ArrayList<InviteUser>();
		for (UserFriend user : memberList) {
			InviteUser inviteUser = new InviteUser();
			inviteUser.setUserId(user.getFriendId());
			// Falls back to the nickname when the user name is empty; for example, a partner entry
			// with user name "" and nickname "Lee" is invited as "Lee".
			inviteUser.setUserName(TextUtils.isEmpty(user.getUserName())?user.getNickName():user.getUserName());
			inviteUser.setUserImg(user.getUserImg());
			inviteUsers.add(inviteUser);
		}
		return inviteUsers;
	}

	/**
	 * Reports the invitation result: a code of 1 shows a success toast, and other codes show
	 * nothing.
	 */
	private class ActionInviteCallback extends AbsAsyncTaskCallBack<Boolean> {

		public ActionInviteCallback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<Boolean> result) {
			// Any exception while handling the result is logged and shown as an error instead of
			// propagating.
			try {
				if (result != null && result.getCode() == 1) {
					showToast("邀请成功！", false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e.getMessage());
			}
		}

		@Override
		public void onProgressing(Integer[] value) {

		}
	}
}
