/*
 * Shows an activity's joined members and the current user's invitations in two lists, and lets the
 * user remove members or invite contacts. Loading is chained: the joined-member request fills
 * data, userIdList and the member adapter, and only its success triggers the invitation request.
 * Edit toggles a delete flag on every member, and a delete tap calls refuseAction and drops that
 * member from data on success. Add opens a contact picker with the current member ids; its
 * comma-separated result is sent as an invitation, after which the invitation list is fetched
 * again.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.ActionUser;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.UserDetailActivity;
import com.lorraria.juju.users.ChooseContactsActNew;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：查看活动成员
 *
 */

public class ActionMemberAct extends BaseAct implements View.OnClickListener{


	protected void setContentViewId() {
		this.setContentView(R.layout.activity_action_member);
	}

	private View llytBack;// 返回
	private TextView tvTitle; // 显示标题
	private TextView tvAction; //活动操作
	private TextView tvAdd;

	private ActionMemberAdapter adapter;

	private List<ActionUser> data;// 用户数据
	private ListView myMembers; // 成员列表
	
	private ListView myInvitel;
	
	private TextView tvMembersType;
	private TextView tvMembersCount;
	private TextView tvInvitelType;
	private TextView tvInvitelCount;
	
	private boolean isJoin; //是否参加活动
	private boolean isCreator; //是否创建者
	
	private View myMembersHeader;
	private View myInvitelHeader;

	// 响应动画
	private Animation mAnimation;
	// 删除标识
	private boolean isShowDel;

	private int itemWidth;
	private String actionId;
	/**
	 * Ids of the joined members, rebuilt on each successful member load and handed to the contact
	 * picker so it knows who is already in.
	 */
	private ArrayList<String> userIdList;

	// 邀请列表表头只添加一次
	public boolean fristlord = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// The request uses actionId, which is read from the intent in initView; that read must
			// have run before this line, or the list is requested with a null actionId.
			BllHelper.getInstance().getActionBll().getActionMemberJoinList(new GetJoinListCallback(this, ""),
					 MyApplicationMember.getApplication().loginUser.getUserId(), actionId);

		} catch (Exception ex) {
			ex.printStackTrace();
			LogHelper.log(ex.getMessage(), ex);
		}
	}
	
	protected void initView() {
		// Screen value from the first slot of getDisplayMetrics minus 160 dp, split four ways,
		// minus 2; e.g. 1080 px where 160 dp converts to 480 px gives (1080 - 480) / 4 - 2 = 148.
		itemWidth = (int) ((PhoneHelper.getDisplayMetrics(this)[0] - DisplayHelper.dip2px(
				this, 160.0F)) / 4.0F) - 2;

		// getExtras() must be non-null, so the intent has to carry extras; a missing boolean extra
		// reads as false, so the user counts as neither creator nor joined.
		actionId = getIntent().getExtras().getString("actionId");
		isCreator = getIntent().getExtras().getBoolean("isCreator");
		isJoin = getIntent().getExtras().getBoolean("isjoin");
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);

		tvAction = (TextView) findViewById(R.id.titleact2_tv_action);

		llytBack = findViewById(R.id.titleact2_llyt_back);

		myMembers = (ListView) findViewById(R.id.action_member_gv);
		
		myInvitel = (ListView) findViewById(R.id.myactioninvitelistact_lv);
		
		tvAdd = (TextView) findViewById(R.id.add_member);
		
		initMembersHeader();
		
		initInvitel();
		
		// The member header is attached before any adapter is set; the invitation header is
		// attached later, only once there are invitations.
		myMembers.addHeaderView(myMembersHeader);
		
		// A creator who has joined keeps both Edit and Add, a joined non-creator keeps only Add,
		// and a user who has not joined keeps Edit but loses Add.
		if(isJoin){ //参加活动时只有创建者可编辑；未参加则不能添加成员
			if(!isCreator){
				tvAction.setVisibility(View.GONE);
			}
		}else{
			tvAdd.setVisibility(View.GONE);
		}
		
		tvTitle.setText("活动成员");
		tvAction.setText("编辑");

		tvAction.setOnClickListener(this);
		llytBack.setOnClickListener(this);
		tvAdd.setOnClickListener(this);
		
	}
	
	/**
	 * Header for the member list; members_count receives the member total once the member list
	 * loads.
	 */
	private void initMembersHeader() {
		myMembersHeader = getLayoutInflater().inflate(R.layout.view_header_members, null);
		tvMembersType = (TextView) myMembersHeader.findViewById(R.id.members_type);
		tvMembersCount = (TextView) myMembersHeader.findViewById(R.id.members_count);
	}
	
	/**
	 * Uses the same header layout as the member list with a fixed type label; it is attached to
	 * the invitation list only when a non-empty invitation list arrives.
	 */
	private void initInvitel() {
		myInvitelHeader = getLayoutInflater().inflate(R.layout.view_header_members, null);
		tvInvitelType = (TextView) myInvitelHeader.findViewById(R.id.members_type);
		tvInvitelType.setText("我的邀请");
		tvInvitelCount = (TextView) myInvitelHeader.findViewById(R.id.members_count);
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == llytBack) {
				llytBack.startAnimation(mAnimation);
				finish();
			} else if (v == tvAction) {
				// Every member gets the opposite of the current isShowDel, so the first tap turns
				// delete icons on and the next turns them off. data is set only once the member
				// list has loaded; before that the loop throws and the exception is only logged.
				for (int i = 0; i < data.size(); i++) {
					if (isShowDel) {
						data.get(i).setMyDeleteFlag(false);
					} else {
						data.get(i).setMyDeleteFlag(true);
					}
				} 

				isShowDel = !isShowDel;

				adapter.notifyDataSetChanged();
				
			}else if(v == tvAdd){			
							
				Intent intent = new Intent();

				// The picker receives the current member ids; request code 1 is the one
				// onActivityResult checks for the reply.
				intent.putExtra("userIdList", userIdList);

				intent.setClass(this, ChooseContactsActNew.class);

				startActivityForResult(intent, 1);
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogHelper.log(ex.getMessage(), ex);
		}

	}
	
	/**
	 * Binds the same list object as data, so removals made in DeleteMemberCallback appear after
	 * notifyDataSetChanged without building a new adapter.
	 */
	private class ActionMemberAdapter extends BaseAdapter{
		
		private List<ActionUser> mList;
		private LayoutInflater inflater;
		private Context mContext;
		private Bitmap defBitmap;

		public ActionMemberAdapter(Context context,
				List<ActionUser> list) {
			this.mContext = context;
			this.mList = list;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Decoded once per adapter and used both while an image loads and when it fails.
			defBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.default_contact);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parentView) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_circle_member2, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.item_circle_member_tv_name);
				holder.tvDesc = (TextView) convertView
						.findViewById(R.id.member_tv_desc);
				holder.ivHead = (ImageView) convertView
						.findViewById(R.id.item_circle_member_iv_head);
				
				holder.ivDel = (ImageView) convertView.findViewById(R.id.item_circle_member_iv_del);
				
				holder.tvSign = (TextView) convertView.findViewById(R.id.item_circle_member_tv_sign);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ActionUser user = mList.get(position);
			
			// A FinalBitmap is obtained on every bind here, whereas InviteListAdapter creates one
			// in its constructor and reuses it.
			FinalBitmap fb = FinalBitmap.create(mContext);
			
			// 显示url
			if (user.getUserImg() != null && !user.getUserImg().equals("")) {
				
				// The loaded path is Configs.imgPath followed by a string ImageHelper derives from
				// the ImageView and the stored image value; a null or empty image value skips
				// loading and shows the default bitmap.
				String userImg = ImageHelper.getDownloadWHStr(holder.ivHead, user.getUserImg());
				
				fb.display(holder.ivHead, Configs.imgPath + userImg, defBitmap, defBitmap);
				
			} else {
				holder.ivHead.setImageBitmap(defBitmap);// 默认图片
			}
			
			holder.tvName.setText(user.getUserName());

			holder.tvDesc.setText(user.getUserSign());

			holder.tvName.setTextColor(Color.BLACK);

			// Every branch sets the visibility of both ivDel and tvSign, so a recycled row never
			// keeps the state of the member it showed before. Edit mode wins over status: with the
			// delete flag on, the delete icon replaces the sign icon even for status 3.
			if (user.isMyDeleteFlag()) {
				holder.ivDel.setVisibility(View.VISIBLE);
				holder.ivDel.setImageResource(R.drawable.group_delete);
				holder.tvSign.setVisibility(View.GONE);
			} else {
				if (user.getJoinStatus() != null && user.getJoinStatus().equals("3")) { 
					holder.ivDel.setVisibility(View.VISIBLE);
					holder.ivDel.setImageResource(R.drawable.action_sign);
					holder.tvSign.setVisibility(View.VISIBLE);
				}else{
					holder.tvSign.setVisibility(View.GONE);
					holder.ivDel.setVisibility(View.GONE);
				}
				
			}

			// The row's member rides on ivDel's tag, so the listener, recreated on each bind,
			// reads the member of the row currently shown.
			holder.ivDel.setTag(mList.get(position));

			holder.ivDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						ActionUser user = (ActionUser) v.getTag();

						// ivDel is also visible with the sign icon for status 3 members; this
						// check stops such a tap from removing anyone outside edit mode.
						if (!user.isMyDeleteFlag()) {
							return;
						}

						// Arguments are the logged-in user id, the member's user id, actionId, the
						// member's actor id and an empty string; the list changes only when
						// DeleteMemberCallback receives code 1.
						BllHelper.getInstance().getActionBll().refuseAction(new DeleteMemberCallback(user), MyApplicationMember
								.getApplication().getLoginUser().getUserId(), user.getUserId(), actionId,
								user.getActorId(), "");

					} catch (Exception ex) {
						ex.printStackTrace();
						LogHelper.log(ex.getMessage(), ex);
					}
				}
			});
			
			// Stored under R.id.ddd because the untagged slot of convertView already holds the
			// ViewHolder.
			convertView.setTag(R.id.ddd, mList.get(position));
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						ActionUser member = (ActionUser) v.getTag(R.id.ddd);
						
						// Only members whose myFlag is null open the detail screen; a row with
						// myFlag set ignores taps.
						if(member.getMyFlag() == null){
							Intent intent = new Intent();
							
							intent.setClass(ActionMemberAct.this, UserDetailActivity.class);
							
							intent.putExtra("userId", member.getUserId());
							
							startActivity(intent);
						}
						
					} catch (Exception ex) {
						ex.printStackTrace();
						LogHelper.log(ex.getMessage(), ex);
					}
				}
			});

			return convertView;
		}
		

		class ViewHolder {
			public TextView tvName;
			public TextView tvDesc;
			public TextView tvSign;
			public ImageView ivHead;
			public ImageView ivDel;
		}


	}
	
	/**
	 * Runs after actionInvite; on code 1 it reloads only the invitation list and leaves the member
	 * list untouched.
	 */
	class ActionInviteCallback extends
	AbsAsyncTaskCallBack<Object> {

public ActionInviteCallback(Activity context, String progressMsg) {
	super(context, progressMsg);
}

@Override
public void onPreExecuted() {
}

@Override
public void onProgressing(Integer[] progress) {

}

@Override
public void onPostExecuted(ResponseParam<Object> result) {

	try {
		
		if (result != null && result.getCode() == 1) {
			
			Toast.makeText(ActionMemberAct.this, "邀请成功！", Toast.LENGTH_SHORT).show();
			
			BllHelper.getInstance().getActionBll().getActionMyInviteList(new GetInviteListCallBack(ActionMemberAct.this, ""), MyApplicationMember.getApplication().loginUser.getUserId(), actionId);
		}

	} catch (Exception ex) {
		ex.printStackTrace();
		LogHelper.log(ex.getMessage(), ex);
		// Unlike the other callbacks, a failure here is also shown to the user through showError.
		ActionMemberAct.this.showError(ex.getMessage());
	}
}


}
	
	/**
	 * Holds the member whose delete icon was tapped, so the same object can be removed once the
	 * server replies.
	 */
	class DeleteMemberCallback implements
			IAsyncTaskCallBack<Integer, ResponseParam<Object>> {

		private ActionUser user;
		
		public DeleteMemberCallback(ActionUser user) {
			this.user = user;
		}
		
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(ResponseParam<Object> result) {

			try {

				if (result != null && result.getCode() == 1) {
					Toast.makeText(ActionMemberAct.this, "删除成功！", Toast.LENGTH_SHORT).show();
					// Removal matches by equals on the list the member adapter also holds, so
					// notifying the adapter is enough to redraw.
					data.remove(user);
					adapter.notifyDataSetChanged();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				LogHelper.log(ex.getMessage(), ex);
			}
		}

		@Override
		public void onProgress(Integer[] value) {

		}

	}
	
	class GetJoinListCallback extends
	AbsAsyncTaskCallBack<List<ActionUser>> {

public GetJoinListCallback(Activity context, String progressMsg) {
	super(context, progressMsg);
}

@Override
public void onPreExecuted() {

}

@Override
public void onProgressing(Integer[] progress) {
}

@Override
public void onPostExecuted(ResponseParam<List<ActionUser>> result) {
	
	try {

		// A null result, a code other than 1 or null data leaves the member list empty, and the
		// invitation list is then never requested, since that request is made only from here on
		// success.
		if (result != null && result.getCode() == 1) {

			if (result.getData() != null) {
				data = result.getData();
				// Shown in brackets, e.g. five members gives "(5)".
				tvMembersCount.setText("(" + data.size() + ")");
				
				userIdList = new ArrayList<String>();
				for (ActionUser user : data) {
					userIdList.add(user.getUserId());
				}
				
				// A new adapter is built on each load and wraps data itself, which the edit toggle
				// and delete callback later change in place.
				adapter = new ActionMemberAdapter(ActionMemberAct.this,data);
				myMembers.setAdapter(adapter);
				
				BllHelper.getInstance().getActionBll().getActionMyInviteList(new GetInviteListCallBack(ActionMemberAct.this, ""), MyApplicationMember.getApplication().loginUser.getUserId(), actionId);
			}
		}

	} catch (Exception ex) {
		ex.printStackTrace();
		LogHelper.log(ex.getMessage(), ex);
	}
}

}


	class GetInviteListCallBack extends
		AbsAsyncTaskCallBack<List<ActionUser>> {

	public GetInviteListCallBack(Activity context, String progressMsg) {
		super(context, progressMsg);
	}

	@Override
	public void onPreExecuted() {
		
	}

	@Override
	public void onProgressing(Integer[] progress) {
	}

	@Override
	public void onPostExecuted(ResponseParam<List<ActionUser>> result) {

			if (result != null && result.getCode() == 1) {
				if (result.getData() != null) {
					// ListView keeps every header added, so fristlord stops a second copy after a
					// reload from ActionInviteCallback; an empty first result leaves the header
					// off until a later non-empty one.
					if(fristlord && result.getData().size()>0){
						myInvitel.addHeaderView(myInvitelHeader);
						fristlord = false;
					}
					// The count is written even while the header is not attached, so it is already
					// correct whenever the header is added.
					tvInvitelCount.setText("(" + result.getData().size() + ")");
					
					// This local adapter shadows the member-list field of the same name; each
					// reload replaces the invitation list's adapter.
					InviteListAdapter adapter = new InviteListAdapter(ActionMemberAct.this,result.getData());
					myInvitel.setAdapter(adapter);
				}
			}

	}

}
	
	/**
	 * Read-only list of invitations; unlike the member adapter it has no delete or tap handling.
	 */
	class InviteListAdapter extends BaseAdapter {
		private List<ActionUser> mList;
		private LayoutInflater mInflater;
		private FinalBitmap fb;
		private Bitmap defBitmap;

		private Context mContext;
		private SimpleDateFormat format;

		public InviteListAdapter(Context context,
				List<ActionUser> list) {
			this.mList = list;
			this.mContext = context;

			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			fb = FinalBitmap.create(context);
			defBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_contact);

			format = new SimpleDateFormat("MM/dd");
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_circle_member2,
						null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.item_circle_member_tv_name);
				holder.tvDesc = (TextView) convertView
						.findViewById(R.id.member_tv_desc);
				holder.ivHead = (ImageView) convertView
						.findViewById(R.id.item_circle_member_iv_head);
				holder.tvStatus = (TextView) convertView.findViewById(R.id.item_circle_member_tv_sign);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ActionUser user = mList.get(position);

			// 显示url
			if (user.getUserImg() != null && !user.getUserImg().equals("")) {
				
				String userImg = ImageHelper.getDownloadWHStr(holder.ivHead, user.getUserImg());
				
				fb.display(holder.ivHead, Configs.imgPath + userImg, defBitmap, defBitmap);
			} else {
				holder.ivHead.setImageBitmap(defBitmap);// 默认图片
			}
			holder.tvName.setText(user.getUserName());
			holder.tvDesc.setText(user.getUserSign());

			String joinStatus = user.getJoinStatus();
			
			// Hidden first so a row with a null status shows no label; any non-null status makes
			// it visible again.
			holder.tvStatus.setVisibility(View.GONE);
			
			if (joinStatus != null) {
				holder.tvStatus.setVisibility(View.VISIBLE);
				// Status values 0 to 3 map to pending, joined, refused and accepted; the member
				// list uses the same 3 to show its sign icon.
				if (joinStatus.equals("0")) {
					holder.tvStatus.setText("待处理");
				} else if (joinStatus.equals("1")) {
					// Status "1" is shown in the status label like the other statuses.
					holder.tvStatus.setText("已参加");
				} else if (joinStatus.equals("2")) {
					holder.tvStatus.setText("已拒绝");
				} else if (joinStatus.equals("3")) {
					holder.tvStatus.setText("已接受");
				}
			}

			return convertView;
		}

		class ViewHolder {
			public TextView tvName;
			public TextView tvDesc;
			public TextView tvStatus;
			public ImageView ivHead;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

			// 1 matches the request code used when the contact picker is opened from Add.
			if (resultCode == RESULT_OK && requestCode == 1) {// 选择联系人返回

				// The picker returns ids as one comma-separated string, so "a,b" becomes two
				// ActionUser objects holding only a user id; a missing extra makes split throw,
				// which is only logged. The parameter data here shadows the member-list field.
				String userIds = data.getStringExtra("userIds");

				System.out.println(userIds);

				String[] item = userIds.split(",");

				List<ActionUser> inviteUserList = new ArrayList<ActionUser>();

				for (String id : item) {
					ActionUser user = new ActionUser();

					user.setUserId(id);

					inviteUserList.add(user);
				}

				User user = MyApplicationMember.getApplication().getLoginUser();

				// The invitation also carries the inviter's nickname, image and signature, taken
				// from the logged-in user.
				BllHelper.getInstance().getActionBll()
						.actionInvite(new ActionInviteCallback(this, ""),
								user.getUserId(), actionId, user.getNickName(), user.getUserImg(), user.getUserSign(), inviteUserList);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			LogHelper.log(ex.getMessage(), ex);
		}
	}
}
