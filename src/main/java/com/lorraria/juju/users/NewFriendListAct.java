/*
 * Shows the signed-in user's pending new-friend entries in a pull-to-refresh list and lets the
 * user accept or invite each one. onCreate reads the login hash, user id and device id from the
 * application, then triggers a refresh whose listener asks the contacts logic for the entries;
 * GetNewFriendsCallBack installs the adapter. Each row's action button sends either an accept or
 * an invite request, and the two request callbacks update the row's type and the remaining count.
 * On leaving, the remaining count is handed back to the caller as "newFriendCount".
 */
package com.lorraria.juju.users;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IAction2;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.users.NewUserFriend;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.service.imgcache.ImageCacheBll;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.DefaultListView;
import com.valbevia.jujuplus.R;

import java.util.List;

/**
 * Acts as its own click listener so that both the title-bar back view and the system back key run
 * the same result-returning exit.
 */
public class NewFriendListAct extends BaseAct implements View.OnClickListener{

	private View vBack;
	private TextView tvTitle;
	private DefaultListView lvFriends;
	private LayoutInflater mInflater;
	private NewFriendListAdapter mAdapter;
	
	/**
	 * Login hash, user id and device id are copied once in onCreate and then passed to every
	 * contacts request made by this screen.
	 */
	private String mHash;
	private String mUserId;
	private String mDeviceId;
	private String tag = "NewFriendListAct";
	private Animation mAnimation;
	private List<NewUserFriend> mNewFriends;
	
	/**
	 * Starts as the number of loaded entries, drops by one for each successful accept or invite,
	 * and is returned to the caller on exit. For example, 5 loaded entries with 2 handled return
	 * 3.
	 */
	private int mNewFriendCountRemain = 0;
	/**	加载第一组好友列表数据的回调*/
	private class GetNewFriendsCallBack implements IAsyncTaskCallBack<Integer, ResponseParam<List<NewUserFriend>>>{

		@Override
		public void onPreExecute() {}

		@Override
		public void onProgress(Integer[] value) {}

		@Override
		public void onPostExecute(ResponseParam<List<NewUserFriend>> result) {
			try {
				// Completes the refresh before any result check, so the loading header closes even
				// when the result is null or an error.
				lvFriends.onRefreshComplete();
				if(result != null){
					if(result.getCode() == 1){		
						mNewFriends = result.getData();
						// An empty or null list leaves the previous adapter and count untouched;
						// only a non-empty list replaces both.
						if(mNewFriends != null && mNewFriends.size() > 0){
							mNewFriendCountRemain = mNewFriends.size();
							mAdapter = new NewFriendListAdapter(mNewFriends);
							lvFriends.setAdapter(mAdapter);
						}
					}else{
						NewFriendListAct.this.showToast(result.getMessage(), true);
					}
				}				
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}		
		}    	
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mAnimation = AnimationHelper.getNormalAlphaAnimation(getApplicationContext());
			mInflater = LayoutInflater.from(this);
			MyApplicationMember app = MyApplicationMember.getApplication();
			mHash = app.loginHash;
			mUserId = app.getLoginUser().getUserId();
			// lvFriends is assigned only in initView, so the delayed post below depends on
			// initView having already run during super.onCreate.
			mDeviceId = PhoneHelper.getDeviceId(this);
			/**	开始刷新加载好友列表内容*/
			lvFriends.postDelayed(new Runnable() {
				@Override
				public void run() {
					// In the pull-to-refresh library, setRefreshing shows the header and calls the
					// OnRefreshListener registered in initView, which starts the first fetch; the
					// 500 ms delay leaves the layout time to settle.
					lvFriends.setRefreshing();	
				}
			}, 500);		
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}
	
	@Override
	protected void setContentViewId() {
		this.setContentView(R.layout.activity_newfriendlist);
	}

	@Override
	protected void initView() {
		/**	获取控件*/
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView)findViewById(R.id.titleact1_tv_title);
		lvFriends = (DefaultListView)findViewById(R.id.newfriendlist_commonlist);
		/** 初始化控件*/
		tvTitle.setText("新朋友");
		/** 绑定回调方法*/
		vBack.setOnClickListener(this);
		lvFriends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A new callback is created for each pull, so every fetch result reaches
				// GetNewFriendsCallBack.onPostExecute independently.
				IAsyncTaskCallBack<Integer, ResponseParam<List<NewUserFriend>>> callBack = new GetNewFriendsCallBack();
				try {
					BllHelper.getInstance().getContactsBll().getNewFriends(callBack, mHash, mUserId);
				} catch (Exception e) {
					e.printStackTrace();	
				}
				
			}
		});
	}

	@Override
	public void onClick(View view) {
		try {
			view.startAnimation(mAnimation);
			if(view == vBack){
				setResult();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}
	
	/**
	 * Used by both the back view and onBackPressed, so the count is returned however the screen is
	 * left; this overload of setResult taking a Bundle is not Activity's own.
	 */
	private void setResult(){
		Bundle bundle = new Bundle();
		bundle.putInt("newFriendCount", mNewFriendCountRemain);
		setResult(Activity.RESULT_OK, bundle);
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		setResult();
	}
	
	/**
	 * Binds each NewUserFriend to a recycled row. The row shows the user's name, the entry
	 * content, a head image, and an action label chosen from the update type.
	 */
	private class NewFriendListAdapter extends BaseAdapter{
		private List<NewUserFriend> mList;
		private FinalBitmap fb;
		private Bitmap defBitmap;
		
		public NewFriendListAdapter(List<NewUserFriend> list){
			mList = list;
			fb = FinalBitmap.create(NewFriendListAct.this);
			// The default contact bitmap is decoded once per adapter instance, not once per row.
			defBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_contact);
		}
		
		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ContactsListItemViewHolder2 holder;
				// Standard view-holder recycling: a row is inflated only when no convertView is
				// offered, and its holder travels in the view's tag.
				if(convertView == null){
					convertView = mInflater.inflate(R.layout.activity_contacts_list_item2, null);
					holder = new ContactsListItemViewHolder2();
					holder.initViewHolder(convertView);
					convertView.setTag(holder);
				}else{
					holder = (ContactsListItemViewHolder2)convertView.getTag();
				}
				final NewUserFriend newFriend = mList.get(position);
				String imgUrl = newFriend.getUser().getUserImg();
				if(imgUrl != null && !imgUrl.isEmpty()){
					// The head image is bound twice. First the raw URL goes to ImageCacheBll, then
					// a size-adjusted name from ImageHelper, prefixed with Configs.imgPath, is
					// passed to FinalBitmap.
					ImageCacheBll.bindBitmapToView(NewFriendListAct.this, imgUrl, holder.civHead);
				}
				holder.tvName.setText(newFriend.getUser().getUserName());
				holder.tvMsg.setText(newFriend.getContent());
				String userImg = ImageHelper.getDownloadWHStr(holder.civHead, newFriend.getUser().getUserImg());
				if(userImg != null && !userImg.isEmpty()){
					fb.display(holder.civHead, Configs.imgPath + userImg);
				}
				holder.civHead.setTag(newFriend);
				// The update-type code selects the label. Codes 1 and 2 give an active teal
				// button, codes 3 and 4 give a grey button that cannot be clicked, and any other
				// code leaves the label as the recycled row had it.
				final int type = Utils.getInt(newFriend.getUpdateType().trim());
				switch (type) {
				case 1:
					holder.tvAdd.setText(Enums.NewFriendUpdateType.Invite.getChinessTip());
					holder.tvAdd.setClickable(true);
					holder.tvAdd.setTextColor(Color.parseColor("#09C0BB"));
					break;
				case 2:
					holder.tvAdd.setText(Enums.NewFriendUpdateType.Add.getChinessTip());
					holder.tvAdd.setClickable(true);
					holder.tvAdd.setTextColor(Color.parseColor("#09C0BB"));
					break;
				case 3:
					holder.tvAdd.setText(Enums.NewFriendUpdateType.Invited.getChinessTip());
					holder.tvAdd.setTextColor(Color.parseColor("#949494"));
					holder.tvAdd.setClickable(false);
					break;
				case 4:
					holder.tvAdd.setText(Enums.NewFriendUpdateType.Added.getChinessTip());
					holder.tvAdd.setTextColor(Color.parseColor("#949494"));
					holder.tvAdd.setClickable(false);
					break;
				default:
					break;
				}
				// The listener captures this binding's type and entry. After a successful request
				// the callback changes the entry's type and calls notifyDataSetChanged, which
				// rebinds the row with a new listener that reflects the new state.
				holder.tvAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							view.startAnimation(mAnimation);
							final String friendUserId = newFriend.getNewFriendId();
							final String friendUserName = newFriend.getUser().getUserName();
							// For an Add entry, a verify request is sent straight away; for an
							// Invite entry, the user is first asked for a verification message.
							if(type == Enums.NewFriendUpdateType.Add.getValue())
							/**	设置好友的请求 */
								BllHelper.getInstance().getContactsBll().verifyAdd(new tvVerifyAddAsyncCallBack(NewFriendListAct.this, "", newFriend), mHash, MyApplicationMember.getApplication().loginUser.getUserId(), friendUserId);			
							else if(type == Enums.NewFriendUpdateType.Invite.getValue())
							/**	邀请好友的操作*/
								DialogHelper.getInstance(NewFriendListAct.this).showDialogEditText(new IAction2() {
									@Override
									public void doAction(Object result) {
										try {
											// If the dialog returns null, the built-in greeting
											// text is sent in place of a message.
											String msg = result != null ? result.toString() : "加我好友吧";
											BllHelper.getInstance().getContactsBll().inviteFriend(new tvAddAsyncCallBack(NewFriendListAct.this,"",newFriend), 
													mHash, MyApplicationMember.getApplication().loginUser.getUserId(), mDeviceId, friendUserId, friendUserName, msg);
										} catch (Exception e) {
											e.printStackTrace();
											LogHelper.log(e.getMessage(), e);
										}
									}
								}, null, "请输入验证信息");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	
	/**
	 * Handles the invite request's response. On code 1 it moves the entry from Invite to Invited,
	 * clearing its content, or from Add to Added, then decrements the remaining count and redraws
	 * the list.
	 */
	private class tvAddAsyncCallBack extends AbsAsyncTaskCallBack<Object>{
		private NewUserFriend mUserFriend;

		public tvAddAsyncCallBack(Activity context,String progressMsg,NewUserFriend userFriend) {
			super(context, progressMsg);
			mUserFriend = userFriend;
		}
        
		@Override
		public void onPreExecuted() {}

		@Override
		public void onProgressing(Integer[] value) {}

		@Override
		public void onPostExecuted(ResponseParam<Object> response) {
			try {
				if(response!=null){
					/**	判断添加好友操作是否成功*/
					if(response.getCode()==1){
						// The count is reduced before the type check, so any successful response
						// lowers it once, whatever the entry's type.
						mNewFriendCountRemain -= 1;
						/**	提示消息*/
						DialogHelper.getInstance(NewFriendListAct.this).showToastShort("操作成功");
						int type = Utils.getInt(mUserFriend.getUpdateType().trim());
						if(type == Enums.NewFriendUpdateType.Invite.getValue()){
							mUserFriend.setContent("");
							mUserFriend.setUpdateType(String.valueOf(Enums.NewFriendUpdateType.Invited.getValue()));	
						}else if(type == Enums.NewFriendUpdateType.Add.getValue()){
							mUserFriend.setUpdateType(String.valueOf(Enums.NewFriendUpdateType.Added.getValue()));	
						}
						// mAdapter is the adapter that created this row, so the redraw picks up
						// the entry's changed type and greys out its button.
						mAdapter.notifyDataSetChanged();
					}else{
						DialogHelper.getInstance(NewFriendListAct.this).showToastShort(response.getMessage());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Same success handling as tvAddAsyncCallBack, but used for the accept (verify) request, whose
	 * response data is typed as String.
	 */
	private class tvVerifyAddAsyncCallBack extends AbsAsyncTaskCallBack<String>{
		private NewUserFriend mUserFriend;

		public tvVerifyAddAsyncCallBack(Activity context,String progressMsg,NewUserFriend userFriend) {
			super(context, progressMsg);
			mUserFriend = userFriend;
		}
        
		@Override
		public void onPreExecuted() {}

		@Override
		public void onProgressing(Integer[] value) {}

		@Override
		public void onPostExecuted(ResponseParam<String> result) {
			try {
				if(result!=null){
					/**	判断添加好友操作是否成功*/
					if(result.getCode()==1){
						mNewFriendCountRemain -= 1;
						/**	提示消息*/
						DialogHelper.getInstance(NewFriendListAct.this).showToastShort("操作成功");
						// The type is read again at response time from the shared entry object,
						// not from the value captured when the click happened.
						int type = Utils.getInt(mUserFriend.getUpdateType().trim());
						if(type == Enums.NewFriendUpdateType.Invite.getValue()){
							mUserFriend.setContent("");
							mUserFriend.setUpdateType(String.valueOf(Enums.NewFriendUpdateType.Invited.getValue()));	
						}else if(type == Enums.NewFriendUpdateType.Add.getValue()){
							mUserFriend.setUpdateType(String.valueOf(Enums.NewFriendUpdateType.Added.getValue()));	
						}
						mAdapter.notifyDataSetChanged();
					}else{
						DialogHelper.getInstance(NewFriendListAct.this).showToastShort(result.getMessage());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}
	}
}
