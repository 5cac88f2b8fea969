/*
 * Shows the invitees of one activity event in a grid and lets the user invite more contacts.
 * onCreate rebuilds an ActionBase from the launching extras and copies its invite list. It puts a
 * placeholder entry at index 0 that ActionMemberAdapter draws as an "invite" button. Tapping that
 * button opens the contact chooser with request code 1. onActivityResult sends the invitation
 * through ActionInviteCallback, which on success reloads the list through GetInviteListCallBack.
 * The back button and back key both return whether anyone new was invited.
 */
package com.lorraria.juju.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.ActionBase;
import com.lorraria.juju.pojo.actions.ActionInvite;
import com.lorraria.juju.pojo.actions.ActionUser;
import com.lorraria.juju.pojo.actions.UserInvite;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.UserDetailActivity;
import com.lorraria.juju.users.ChooseContactsActNew;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen whose grid lists the people the user invited to one activity event, plus a leading
 * add-invitee cell.
 */
public class ActionInvitesMemberAct extends BaseAct implements View.OnClickListener {

	private TextView tvTitle, tvAction;
	private View llytBack;
	private GridView gvMembers;
	private List<ActionInvite> mActionInViteList;
	private ActionMemberAdapter mAdapter;
	/**
	 * Pixel height given to each avatar ImageView when a grid cell is first inflated.
	 */
	private int mItemWidth;
	private Animation mAnimation;
	private String mActionId;
	private String groupId;
	/**
	 * Becomes true once the contact chooser returns a result, and is sent back to the caller as
	 * "inviteNewUser" when the screen closes.
	 */
	private boolean mInviteNewUser = false;
	/**
	 * User ids of the current invitees only, without the placeholder, passed to the contact
	 * chooser as "userIdList".
	 */
	private ArrayList<String> mUserIdList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// 计算每个头像的宽度
			this.mItemWidth = (int) ((PhoneHelper.getDisplayMetrics(this)[0] - DisplayHelper.dip2px(this, 160)) / 4.0f) - 2;
			this.mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
			Bundle bundle = getIntent().getExtras();
			// Without extras, no list or adapter is set up and the grid stays empty.
			if (bundle != null) {
				ActionBase mAction = getActionBaseByExtras(bundle);
				mActionId = mAction.getActionId();
				mActionInViteList = mAction.getInviteList();
				this.mUserIdList = new ArrayList<String>();
				// Ids are collected before the placeholder is inserted, because the placeholder
				// carries no user and getUser() on it would be null.
				for (ActionInvite mActionInvite : mActionInViteList) {
					mUserIdList.add(mActionInvite.getUser().getUserId());
				}
				// The placeholder is recognised by myFlag "1"; the adapter and the click handler
				// test that flag to show and handle it as the add button.
				ActionInvite mActionInvite = new ActionInvite();
				mActionInvite.setMyFlag("1");
				mActionInvite.setJoinStatus("0");// 未处理的用户
				mActionInViteList.add(0, mActionInvite);
				mAdapter = new ActionMemberAdapter();
				// gvMembers must already have been bound by initView when the adapter is attached
				// here.
				gvMembers.setAdapter(mAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
		
	}

	/**
	 * 根据extras获取ActionBase实例
	 * 
	 * @param bundle
	 * @return
	 */
	private ActionBase getActionBaseByExtras(Bundle bundle) {
		// Stored in the field as well, because the member click handler forwards it to the user
		// detail screen.
		this.groupId = bundle.getString("groupId");
		ActionBase mActionBase = new ActionBase();
		mActionBase.setActionId(bundle.getString("userId"));
		mActionBase.setReceived(bundle.getString("received"));
		mActionBase.setActionId(bundle.getString("actionId"));
		mActionBase.setActionName(bundle.getString("actionName"));
		mActionBase.setActionCoverImg(bundle.getString("actionCoverImg"));
		mActionBase.setGroupName(bundle.getString("groupName"));
		mActionBase.setGroupImg(bundle.getString("groupImg"));
		mActionBase.setGroupId(groupId);
		mActionBase.setBeginTime(bundle.getLong("beginTime"));
		mActionBase.setEndTime(bundle.getLong("endTime"));
		mActionBase.setActionDesc(bundle.getString("actionDesc"));
		mActionBase.setActionStatus(bundle.getString("actionStatus"));
		mActionBase.setAddressDetail(bundle.getString("addressDetail"));
		mActionBase.setUpdateTime(bundle.getLong("updateTime"));
		mActionBase.setJoinStatus(bundle.getString("joinStatus"));
		// The invite list travels as a Serializable ArrayList under "actionInviteList" and is cast
		// back without a check.
		mActionBase
				.setInviteList((ArrayList<ActionInvite>) bundle.getSerializable("actionInviteList"));
		return mActionBase;
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_action_member);
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		tvAction = (TextView) findViewById(R.id.titleact2_tv_action);
		llytBack = findViewById(R.id.titleact2_llyt_back);
		gvMembers = (GridView) findViewById(R.id.action_member_gv);
		tvTitle.setText("我邀请的人");
		tvAction.setVisibility(View.GONE);
		llytBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			// Only the back area is handled; the result bundle mirrors the one built in
			// onBackPressed.
			if (v == llytBack) {
				llytBack.startAnimation(mAnimation);
				Bundle bundle = new Bundle();
				bundle.putBoolean("inviteNewUser", mInviteNewUser);
				setResult(RESULT_OK, bundle);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed() finishes the activity, so the caller sees
		// the flag.
		Bundle bundle = new Bundle();
		bundle.putBoolean("inviteNewUser", mInviteNewUser);
		setResult(RESULT_OK, bundle);
		super.onBackPressed();
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Request code 1 matches the startActivityForResult call made when the invite cell is
			// tapped.
			if (resultCode == RESULT_OK && requestCode == 1) {
				String userIdsStr = data.getStringExtra("userIds");
				System.out.println(userIdsStr);
				// The chooser returns ids as one comma-separated string; e.g. "a,b" produces two
				// ActionUser entries that carry only a user id.
				String[] userIds = userIdsStr.split(",");
				List<ActionUser> inviteUserList = new ArrayList<ActionUser>();
				for (String userId : userIds) {
					ActionUser mActionUser = new ActionUser();
					mActionUser.setUserId(userId);
					inviteUserList.add(mActionUser);
					mInviteNewUser = true;
				}
				// The inviter's id, nickname, image and sign are sent together with the chosen
				// users and this event's id.
				User u = MyApplicationMember.getApplication().getLoginUser();
				// 调用接口发送邀请,成功后刷新页面
				BllHelper.getInstance().getActionBll()
						.actionInvite(new ActionInviteCallback(this, ""), u.getUserId(), mActionId, u.getNickName(),
								u.getUserImg(), u.getUserSign(), inviteUserList);
			}
		}catch(Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	/**
	 * Handles the reply to the invite request; a code of 1 counts as success.
	 */
	class ActionInviteCallback extends AbsAsyncTaskCallBack<Object> {

		public ActionInviteCallback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPostExecuted(ResponseParam<Object> result) {
			if (result != null) {
				try {
					if (result.getCode() == 1) {
						Toast.makeText(ActionInvitesMemberAct.this, "邀请成功！", Toast.LENGTH_SHORT).show();
						// On success the whole invite list is fetched again rather than patched
						// locally, so the join statuses shown come from the server.
						BllHelper.getInstance().getActionBll()
								.getActionMyInviteList(new GetInviteListCallBack(ActionInvitesMemberAct.this, ""),
										MyApplicationMember.getApplication().loginUser.getUserId(), mActionId);
					} else {
						showToast(result.getMessage(), false);
					}
				} catch(Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
					showError(e.getMessage());
				}
			}
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onProgressing(Integer[] value) {

		}

	}

	/**
	 * Draws each entry of mActionInViteList: the placeholder as an add button, and each other
	 * entry as avatar, nickname and join-status label.
	 */
	private class ActionMemberAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;
		private Bitmap defBitmap;

		public ActionMemberAdapter() {
			this.mContext = ActionInvitesMemberAct.this;
			this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Decoded once per adapter and reused as the fallback, loading and error image for
			// every avatar.
			defBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_contact);
		}

		@Override
		public int getCount() {
			// Reads the field on every call, so a list swapped in by GetInviteListCallBack is
			// picked up after notifyDataSetChanged.
			return mActionInViteList.size();
		}

		@Override
		public Object getItem(int position) {
			return mActionInViteList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			ViewHolder viewHolder = null;
			// The avatar height is only applied when a cell is first inflated; recycled cells keep
			// the height they already have.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_circle_member2, null);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.item_circle_member_tv_name);
				viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.item_circle_member_iv_head);
				viewHolder.ivDel = (ImageView) convertView.findViewById(R.id.item_circle_member_iv_del);
				viewHolder.tvSign = (TextView) convertView.findViewById(R.id.item_circle_member_tv_sign);
				android.view.ViewGroup.LayoutParams lp = viewHolder.ivHead.getLayoutParams();
				lp.height = mItemWidth;
				viewHolder.ivHead.setLayoutParams(lp);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ActionInvite mMember = mActionInViteList.get(position);
			UserInvite mUser = mMember.getUser();
			// A non-null myFlag marks the placeholder; only the value "1" is drawn, as a
			// theme-coloured "invite" label with the add image.
			if (mMember.getMyFlag() != null) {
				if (mMember.getMyFlag().equals("1")) {
					viewHolder.tvName.setText("邀请");
					viewHolder.tvName.setTextColor(Color.parseColor(ActionInvitesMemberAct.this.getResources()
							.getString(R.color.theme_color)));
					viewHolder.ivHead.setImageResource(R.drawable.add_member);
				}
			} else {
				FinalBitmap fb = FinalBitmap.create(mContext);
				// An empty or null image path falls back to the default bitmap; otherwise the URL
				// is Configs.imgPath plus a size-specific string built from the ImageView.
				if (mUser.getUserImg() == null || mUser.getUserImg().equals("")) {
					viewHolder.ivHead.setImageBitmap(defBitmap);
				} else {
					String str = ImageHelper.getDownloadWHStr(viewHolder.ivHead, mUser.getUserImg());
					fb.display(viewHolder.ivHead, Configs.imgPath + str, defBitmap, defBitmap);
				}
				viewHolder.tvName.setText(mUser.getNickName());
				viewHolder.tvName.setTextColor(Color.BLACK);
				// Join status maps "3" to signed in, "2" to declined and "1" to accepted; anything
				// else, including null, shows as not yet handled.
				if(mMember.getJoinStatus()!=null && mMember.getJoinStatus().equals("3")){
					viewHolder.tvSign.setVisibility(View.VISIBLE);
					viewHolder.tvSign.setText("已签到");
				}else if(mMember.getJoinStatus()!=null && mMember.getJoinStatus().equals("2")){
					viewHolder.tvSign.setVisibility(View.VISIBLE);
					viewHolder.tvSign.setText("已拒绝");
				}else if(mMember.getJoinStatus()!=null && mMember.getJoinStatus().equals("1")){
					viewHolder.tvSign.setVisibility(View.VISIBLE);
					viewHolder.tvSign.setText("已接受");
				}else{
					viewHolder.tvSign.setVisibility(View.VISIBLE);
					viewHolder.tvSign.setText("未处理");
				}
			}
			// The entry is stored on the view under R.id.ddd so the click listener reads the item
			// of the cell's current position, even after recycling.
			convertView.setTag(R.id.ddd, mActionInViteList.get(position));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						ActionInvite mActionInvite = (ActionInvite) v.getTag(R.id.ddd);
						// Real members have no myFlag and open the user detail screen with their
						// id and the event's group id.
						if (mActionInvite.getMyFlag() == null) {// 成员
							Intent intent = new Intent();
							intent.setClass(ActionInvitesMemberAct.this, UserDetailActivity.class);
							intent.putExtra("userId", mActionInvite.getUser().getUserId());
							intent.putExtra("groupId", groupId);
							startActivity(intent);
						} else if (mActionInvite.getMyFlag().equals("1")) {// 邀请按钮
							Intent intent = new Intent();
							intent.putExtra("userIdList", mUserIdList);
							intent.setClass(mContext, ChooseContactsActNew.class);
							startActivityForResult(intent, 1);
						}
					}catch(Exception e) {
						e.printStackTrace();
						LogHelper.log(e.getMessage(), e);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView tvName;
			public ImageView ivHead, ivDel;
			public TextView tvSign;
		}

	}

	/**
	 * Rebuilds the grid from the server's invitee list after a successful invite.
	 */
	class GetInviteListCallBack extends AbsAsyncTaskCallBack<List<ActionUser>> {

		public GetInviteListCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<List<ActionUser>> result) {
			try {
				// A null result or a code other than 1 leaves the current grid unchanged.
				if (result == null || result.getCode() != 1) {
					return;
				}
				List<ActionUser> mActionUsers = result.getData();
				// An empty or null server list also leaves the old list in place; only a non-empty
				// list replaces it.
				if (mActionUsers != null && mActionUsers.size() > 0) {
					// New list objects are assigned instead of clearing the old ones, and the
					// adapter reads the fields again on its next pass.
					mActionInViteList = new ArrayList<ActionInvite>();
					mUserIdList = new ArrayList<String>();
					for (ActionUser mActionUser : mActionUsers) {
						ActionInvite actionInvite = new ActionInvite();
						actionInvite.setJoinStatus(mActionUser.getJoinStatus());
						UserInvite userInvite = new UserInvite();
						userInvite.setNickName(mActionUser.getNickName());
						userInvite.setUserId(mActionUser.getUserId());
						userInvite.setUserImg(mActionUser.getUserImg());
						userInvite.setUserName(mActionUser.getNickName());
						actionInvite.setUser(userInvite);
						mActionInViteList.add(actionInvite);
						mUserIdList.add(mActionUser.getUserId());
					}
					// The add-button placeholder has to be put back at index 0 here as well, or
					// the grid would lose its invite cell.
					ActionInvite mActionInvite = new ActionInvite();
					mActionInvite.setMyFlag("1");
					mActionInvite.setJoinStatus("0");// 未处理的用户
					mActionInViteList.add(0, mActionInvite);
					mAdapter.notifyDataSetChanged();
				}
			} catch(Exception e) {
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
