/*
 * Lets the user pick a project manager (single choice) or project members (multiple choice) from
 * one of three sources: contacts, group team members or partners. The picked list is handed to
 * ChooseContactsActNew, and this screen then closes. The "type" extra selects the mode and which
 * field keeps the incoming "userIdList". The "groupId" extra scopes the team and partner requests.
 * Each source list starts empty. A tap on an empty source loads it with isRetry true, and the
 * request callback opens the chooser. A tap on a filled source opens the chooser at once. Team
 * members and partners are converted to UserFriend so that all three sources feed the same
 * chooser.
 */
package com.lorraria.juju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.circles.Partner;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.pub.PageList;
import com.lorraria.juju.pojo.users.FriendUsers;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.users.ChooseContactsActNew;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目负责人选择页面
 * 
 * 
 */
public class ProjectMemberSelectActivity extends BaseAct implements View.OnClickListener {
	/**
	 * Chooser titles, one per source. They are passed through the request methods so a callback
	 * can open the chooser with the title of the row that was tapped.
	 */
	private static final String TITLE_TEAM_MEMBER = "选择成员";
	private static final String TITLE_CONTACT = "选择联系人";
	private static final String TITLE_COWORK = "合作伙伴";

	// 选择负责人
	public static final int TYPE_MANAGER = 0;
	// 选择成员
	public static final int TYPE_MEMBER = 1;
	// 选择负责人或成员
	private int mType;
	/**
	 * Taken from the "groupId" extra. It is sent with the partner and team-member requests.
	 */
	private String mCompanyId;

	private TextView mTitleTv;

	/**
	 * Cached source lists. An empty list is treated as "not loaded", so onClick requests that
	 * source again instead of opening the chooser.
	 */
	private ArrayList<UserFriend> mJushibenFriends = new ArrayList<UserFriend>();/*
																				 * 联系人
																				 */
	private ArrayList<UserFriend> mTeamFriends = new ArrayList<UserFriend>(); /*
																			 * 团队成员
																			 */
	private ArrayList<UserFriend> mCoworkFriends = new ArrayList<UserFriend>();/*
																			 * 合作伙伴
																			 */

	// 选人界面
	private ArrayList<String> mChargerIds;
	/**
	 * Only one of mChargerIds and mMembherIds is filled, depending on mType. The other stays null.
	 */
	private ArrayList<String> mMembherIds;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_project_select_member);
		mLoginUser = AppHelper.getInstance().getLoginUser();
		mHash = AppHelper.getInstance().getLoginHash();
		getIntentExtras();

	}

	private void getIntentExtras() {
		mCompanyId = getIntent().getStringExtra("groupId");
		// A missing "type" gives 0, which is manager mode. A value other than 0 or 1 leaves both
		// id lists null. It also makes startContactsChooseActivity match no case, so no chooser
		// opens.
		mType = getIntent().getIntExtra("type", 0);
		if (mType == TYPE_MANAGER) {
			mChargerIds = getIntent().getStringArrayListExtra("userIdList");
		} else if (mType == TYPE_MEMBER) {
			mMembherIds = getIntent().getStringArrayListExtra("userIdList");
		}
	}

	/**
	 * 预先请求联系人、团队成员和合作伙伴列表
	 */
	private void requestData() {
		// With isRetry false, each callback only fills its cache and opens no chooser.
		requestJushibenMembers(false, TITLE_CONTACT);
		requestTeamMembers(false, TITLE_TEAM_MEMBER);
		requestCoworkMembers(false, TITLE_COWORK);
	}

	@Override
	protected void initView() {
		findViewById(R.id.titleact1_llyt_back).setOnClickListener(this);
		mTitleTv = (TextView) findViewById(R.id.titleact1_tv_title);
		// Any type other than TYPE_MANAGER gets the member title.
		mTitleTv.setText(mType == TYPE_MANAGER ? "选择负责人" : "选择成员");

		findViewById(R.id.jushiben_member_ll).setOnClickListener(this);
		findViewById(R.id.cowork_member_ll).setOnClickListener(this);
		findViewById(R.id.team_member_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jushiben_member_ll:
			// On an empty cache the chooser is not opened here; the request's callback opens it
			// once the data arrives.
			if (mJushibenFriends.size() == 0) {
				requestJushibenMembers(true, TITLE_CONTACT);
			} else {
				startContactsChooseActivity(mJushibenFriends, TITLE_CONTACT);
			}
			break;
		case R.id.team_member_ll:
			if (mTeamFriends.size() == 0) {
				requestTeamMembers(true, TITLE_TEAM_MEMBER);
			} else {
				startContactsChooseActivity(mTeamFriends, TITLE_TEAM_MEMBER);
			}
			break;
		case R.id.cowork_member_ll:
			if (mCoworkFriends.size() == 0) {
				requestCoworkMembers(true, TITLE_COWORK);
			} else {
				startContactsChooseActivity(mCoworkFriends, TITLE_COWORK);
			}
			break;
		case R.id.titleact1_llyt_back:
			finish();
			break;
		}
	}

	/**
	 * The two modes differ only in singleSelect and in which id list goes under "userIdList". The
	 * chooser is started with startActivity, not for a result, and finish() then removes this
	 * screen, so nothing returns here.
	 */
	private void startContactsChooseActivity(ArrayList<UserFriend> collection, String title) {
		Intent intent;
		Bundle bundle;
		switch (mType) {
		case TYPE_MANAGER:
			intent = new Intent();
			intent.setClass(this, ChooseContactsActNew.class);
			bundle = new Bundle();
			bundle.putBoolean("singleSelect", true);
			bundle.putBoolean("canCheckDefItem", true);
			bundle.putSerializable("userFriends", collection);
			bundle.putString("title", title);
			intent.putExtras(bundle);
			intent.putExtra("userIdList", mChargerIds); // 传递进来的ID表
			startActivity(intent);
			finish();
			break;
		case TYPE_MEMBER:
			intent = new Intent();
			intent.setClass(this, ChooseContactsActNew.class);
			bundle = new Bundle();
			bundle.putBoolean("singleSelect", false); // 可能有多个人时
			bundle.putBoolean("canCheckDefItem", true);
			bundle.putSerializable("userFriends", collection);
			bundle.putString("title", title);
			intent.putExtras(bundle);
			intent.putExtra("userIdList", mMembherIds); // 传进来的进行过滤操作
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * 请求圈子友情圈
	 */
	private void requestJushibenMembers(final boolean isRetry, final String title) {
		BllHelper
				.getInstance()
				.getContactsBll()
				.getFriends(new IAsyncTaskCallBack<Integer, ResponseParam<FriendUsers>>() {

					@Override
					public void onProgress(Integer... value) {
					}

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onPostExecute(ResponseParam<FriendUsers> result) {
						// The contacts list is used only on code 1.
						if (result != null && result.getCode() == 1) {
							FriendUsers friendUsers = result.getData();
							List<UserFriend> list = friendUsers.getUserList();
							// A null or empty contacts list leaves the cache empty and opens
							// nothing, so the next tap on this row requests again.
							if (list != null && list.size() > 0) {
								// The cast requires getUserList() to return an ArrayList; any
								// other List type throws ClassCastException here.
								mJushibenFriends = (ArrayList<UserFriend>) list;
								if (isRetry) {
									startContactsChooseActivity(mJushibenFriends, title);
								}
							}
						}
					}
				}, mHash, mLoginUser.getUserId(), PhoneHelper.getDeviceId(this), "2");
	}

	/**
	 * 请求项目合作伙伴
	 * 
	 * @param isRetry
	 * @param title
	 */
	private void requestCoworkMembers(final boolean isRetry, final String title) {
		BllHelper.getInstance().getCircleBll()
				.getPartnersVd(new IAsyncTaskCallBack<Integer, ResponseParam<PageList<Partner>>>() {

					@Override
					public void onProgress(Integer... value) {
					}

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onPostExecute(ResponseParam<PageList<Partner>> result) {
						// Partners need a non-null result, code 1 and non-null page data. A null
						// page list still becomes an empty list, and with isRetry true the chooser
						// opens even with no entries.
						if (result != null) {
							if (result.getCode() == 1) {
								PageList<Partner> data = result.getData();
								if (data != null) {
									List<Partner> list = data.getPageList();
									mCoworkFriends = getUserFriendsByCowork(list);
									if (isRetry) {
										startContactsChooseActivity(mCoworkFriends, title);
									}
								}
							}
						}
					}
				}, mLoginUser.getUserId(), mCompanyId);
	}

	/**
	 * 圈子成员信息
	 */
	private void requestTeamMembers(final boolean isRetry, final String title) {
		BllHelper.getInstance().getCircleMemberBll()
				.getCircleMembers(new IAsyncTaskCallBack<Integer, ResponseParam<List<GroupMember>>>() {

					@Override
					public void onProgress(Integer... value) {
					}

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onPostExecute(ResponseParam<List<GroupMember>> result) {
						// Only a null result stops here. The response code is not checked, and
						// null data becomes an empty list, so with isRetry true the chooser can
						// open with no team members.
						if (result == null) {
							return;
						}
						List<GroupMember> list = result.getData();
						mTeamFriends = getUserFriends(list);
						if (isRetry) {
							startContactsChooseActivity(mTeamFriends, title);
						}
					}
				}, mHash, mLoginUser.getUserId(), mCompanyId);
	}

	/**
	 * Copies each group member into a UserFriend with checked and default-select both false. The
	 * member's userId is stored as friendId. A null or empty input gives an empty list, never
	 * null.
	 */
	private ArrayList<UserFriend> getUserFriends(List<GroupMember> list) {
		ArrayList<UserFriend> friendList = new ArrayList<UserFriend>();
		if (list != null && list.size() > 0) {
			for (GroupMember member : list) {
				UserFriend userFriend = new UserFriend();
				userFriend.setAccount(member.getAccount());
				userFriend.setChecked(false);
				userFriend.setDefSelect(false);
				userFriend.setFirstWord(member.getFirstWord());
				userFriend.setFriendId(member.getUserId());
				userFriend.setGender(member.getGender());
				userFriend.setMobile(member.getMobile());
				userFriend.setNickName(member.getNickName());
				userFriend.setUserImg(member.getUserImg());
				userFriend.setUserName(member.getUserName());
				friendList.add(userFriend);
			}
		}
		return friendList;
	}

	/**
	 * 获取合作伙伴信息
	 */
	private ArrayList<UserFriend> getUserFriendsByCowork(List<Partner> cowork) {
		ArrayList<UserFriend> friendList = new ArrayList<UserFriend>();
		if (cowork != null && cowork.size() > 0) {
			for (Partner member : cowork) {
				UserFriend userFriend = new UserFriend();
				userFriend.setAccount(member.getPartnerId()); // 传递的伙伴ID
				userFriend.setChecked(false);
				userFriend.setDefSelect(false);
				userFriend.setFirstWord(member.getFirstWord());
				// As with team members, the user id goes to friendId. Gender and mobile are not
				// copied for partners, so those fields keep the defaults of a new UserFriend.
				userFriend.setFriendId(member.getUserId());
				userFriend.setNickName(member.getNickName());
				userFriend.setUserImg(member.getUserImg());
				userFriend.setUserName(member.getUserName());
				friendList.add(userFriend);
			}
		}
		return friendList;
	}

}
