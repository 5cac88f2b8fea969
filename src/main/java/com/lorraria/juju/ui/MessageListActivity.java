/*
 * Shows the logged-in account's recent chats inside the main tab host, read from RecentChatCache
 * rows filtered by the current app group id. Three broadcast receivers keep the screen current:
 * one reloads the list from the cache, one turns an incoming chat SDK message into a cache row,
 * and one refreshes the unread-notice header. The incoming-message path looks the sender or group
 * up in the per-account FinalDb, and if it is not there, fetches it through IMBll with
 * GetUserCallback or GetGroupCallback. When a path adds a row, it saves it to the cache, clears
 * mList, refills it from the cache, then notifies the adapter. Chats and group creation are
 * started through getParent(), so their results come back through onTabActivityResult.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.OnTabActivityResultListener;
import com.lorraria.juju.db.circles.RecentChatCache;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.im.activity.ChatActivity;
import com.lorraria.juju.pojo.actions.ActionMessage;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.users.RecentChatUser;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.adapter.MsgListAdapter;
import com.lorraria.juju.userbll.IMBll;
import com.lorraria.juju.users.ChooseContactsActNew;
import com.lorraria.juju.users.MyMessageListAct;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.BaseSwipeListViewListener;
import com.lorraria.juju.view.CircleImageView;
import com.lorraria.juju.view.SwipeListView;
import com.valbevia.jujuplus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseAct implements
		OnTabActivityResultListener, OnClickListener {

	private LinearLayout mBackLl; // 左边返回
	private LinearLayout mAddLl; // 右边新建群
	private TextView mTitleTv; // 标题

	private View mHeaderView;

	private SwipeListView mListView;

	/**
	 * Login account; it selects which per-account FinalDb and RecentChatCache are opened.
	 */
	private String mAccount;

	private FinalDb mFinalDb;
	/**
	 * The same list object is handed to MsgListAdapter, so every update clears and refills it in
	 * place; assigning a new list would leave the adapter showing the old one.
	 */
	private List<RecentChatUser> mList;
	private MsgListAdapter mAdapter;
	private FinalBitmap mFinalBitmap;
	private Animation mAnimation;
	private RecentChatCache mRecentChatCache;
	/**
	 * 新消息头view
	 */
	private LinearLayout mNewMsgLl;
	private CircleImageView mNewMsgAvatar;
	private TextView mMsgCountTv;

	/**
	 * Code for the chat opened right after a group is created; its result triggers a group
	 * re-fetch.
	 */
	private static final int REQUEST_CHAT = 2;
	/**
	 * Code for chats opened by tapping a row; its result only re-notifies the adapter.
	 */
	private static final int REQUEST_CODE_CHAT = 11001;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	/**
	 * On a "dynamic_message" broadcast, re-reads the ActionMessage table to update the unread
	 * header.
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleDynamicMessage();

		}
	};

	@Override
	protected void setContentViewId() {
		// Stores this instance in slot 1 of the tab host's subActivities array before the layout
		// is set.
		MainPageTabHostAct.subActivities[1] = MessageListActivity.this;
		setContentView(R.layout.activity_msglist);
	}

	@Override
	protected void initView() {
		// init must run first because registerBroadcast and initListView both use mRecentChatCache
		// and mFinalDb, which it creates.
		init();
		mTitleTv = (TextView) findViewById(R.id.titleact3_tv_title);
		mBackLl = (LinearLayout) findViewById(R.id.titleact3_llyt_back);
		mAddLl = (LinearLayout) findViewById(R.id.titleact3_llyt_right);
		((ImageView) mAddLl.getChildAt(0)).setImageResource(R.drawable.new_create);
		mBackLl.setVisibility(View.GONE);
		mTitleTv.setText("消息");

		mAddLl.setOnClickListener(this);
		// The receivers registered here stay registered until onDestroy unregisters each of them.
		registerBroadcast();
		initListView();

	}

	private void init() {
		mAccount = MyApplicationMember.getApplication().getLoginUser()
				.getAccount();

		mFinalDb = FinalDb.create(MessageListActivity.this, mAccount);
		mFinalBitmap = FinalBitmap.create(MessageListActivity.this);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		mRecentChatCache = new RecentChatCache(MessageListActivity.this,
				mAccount);

	}

	// doubles single quotes so the value stays inside the SQL string literal
	private static String escapeSql(String value) {
		// Null passes through unchanged; for example, o'k becomes o''k.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * On a "recentchat_message" broadcast, reloads the list from the cache without saving
	 * anything; CreateCircleCallBack sends this after storing a new group row.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mList.clear();
			mList.addAll(mRecentChatCache.getFromDb(AppHelper.getInstance().getApp().getGroupId()));
			mAdapter.notifyDataSetChanged();
		}

	};
	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				RecentChatUser chat = new RecentChatUser();
				// The message is looked up by the "msgid" extra; if the lookup yields null, the
				// next dereference throws and the outer catch drops this message.
				String msgId = intent.getStringExtra("msgid");
				EMMessage message = EMChatManager.getInstance().getMessage(
						msgId);
				String username = intent.getStringExtra("from");
				// A message starts as type 1, a single chat keyed by sender; for a group chat the
				// key becomes the recipient group id and the type becomes 2.
				chat.setType(1);
				if (message.getChatType() == ChatType.GroupChat) {
					username = message.getTo();
					chat.setType(2);
				}
				chat.setId(username);
				// The row's time is the local receive time, not a time read from the message.
				chat.setTime(System.currentTimeMillis());
				// Text messages show their body, images and voice show fixed labels, and any other
				// type leaves the content unset.
				if (message.getType() == Type.TXT) {

					TextMessageBody body = (TextMessageBody) message.getBody();
					chat.setContent(body.getMessage());
				} else if (message.getType() == Type.IMAGE) {
					chat.setContent("[图片]");
				} else if (message.getType() == Type.VOICE) {
					chat.setContent("[语音]");
				}
				// A sender already in FinalDb is saved at once; otherwise the row waits in
				// GetUserCallback until the user is fetched.
				if (message.getChatType() == ChatType.Chat) {
					List<User> list = mFinalDb.findAllByWhere(User.class,
							"account='" + escapeSql(username) + "'");
					if (list.size() >= 1) {
						User mUser = list.get(0);
						chat.setChatImg(mUser.getUserImg());
						chat.setChatName(mUser.getUserName());
						chat.setCompanyId(AppHelper.getInstance().getApp().getGroupId());
						mRecentChatCache.saveToDb(chat);
						mList.clear();
						mList.addAll(mRecentChatCache.getFromDb(AppHelper.getInstance().getApp().getGroupId()));
						mAdapter.notifyDataSetChanged();
					} else {
						IMBll mIMBll = new IMBll(MessageListActivity.this);
						mIMBll.getUserByAccount(
								new GetUserCallback(chat),
								MyApplicationMember.getApplication()
										.getLoginUser().getUserId(), username);
					}
				} else if (message.getChatType() == ChatType.GroupChat) {
					List<Group> list = mFinalDb.findAllByWhere(Group.class,
							"imGroupId='" + escapeSql(username) + "'");

					if (list.size() >= 1) {
						Group group = list.get(0);
						chat.setChatImg(group.getGroupImg());
						chat.setChatName(group.getGroupName());
						// Group type "-1" turns the row into type 3, which a tap later opens with
						// isTalkGroup set.
						if (group.getGroupType().equals("-1")) { // 多人会话
							chat.setType(3);
						}
						chat.setCompanyId(AppHelper.getInstance().getApp().getGroupId());
						mRecentChatCache.saveToDb(chat);
						mList.clear();
						mList.addAll(mRecentChatCache.getFromDb(AppHelper.getInstance().getApp().getGroupId()));
						mAdapter.notifyDataSetChanged();
					} else {
						IMBll mIMBll = new IMBll(MessageListActivity.this);
						mIMBll.getGroupByAccount(
								new GetGroupCallback(chat),
								MyApplicationMember.getApplication()
										.getLoginUser().getUserId(), username);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Actions listened for: "recentchat_message", the chat SDK's new-message action, and
	 * "dynamic_message"; onDestroy must unregister all three.
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("recentchat_message");
		registerReceiver(receiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		this.registerReceiver(newMessageReceiver, filter2);

		IntentFilter dynaFilter = new IntentFilter();
		dynaFilter.addAction("dynamic_message");
		this.registerReceiver(dynamicReceiver, dynaFilter);

	}

	private void initListView() {
		mListView = (SwipeListView) findViewById(R.id.recentchat_listview);
		View empty = findViewById(R.id.empty);
		mListView.setEmptyView(empty);
		// Sets swipe mode 3 on the SwipeListView.
		mListView.setSwipeMode(3);
		mListView.setSwipeListViewListener(new ListViewListener());
		// The left offset is the first value from PhoneHelper.getDisplayMetrics minus 80dp in
		// pixels; if that value is 1080 and 80dp is 240px, the offset is 840.
		mListView.setOffsetLeft(PhoneHelper.getDisplayMetrics(
				MessageListActivity.this)[0]
				- DisplayHelper.dip2px(MessageListActivity.this, 80));
		mList = mRecentChatCache.getFromDb(AppHelper.getInstance().getApp().getGroupId());

		mAdapter = new MsgListAdapter(MessageListActivity.this, mList);

		mListView.setVerticalScrollBarEnabled(false);

		// addHeaderView must run before handleDynamicMessage, which reads the mNewMsgLl and
		// mMsgCountTv views it creates, and it runs before setAdapter.
		addHeaderView();
		handleDynamicMessage();
		mListView.setAdapter(mAdapter);

		mAdapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				mRecentChatCache.getFromDb(AppHelper.getInstance().getApp().getGroupId());
			}
		});
	}

	/**
	 * Builds the list header holding the unread-notice row (avatar and count); tapping it opens
	 * MyMessageListAct.
	 */
	private void addHeaderView() {
		mHeaderView = getLayoutInflater().inflate(R.layout.ctrl_message, null);

		mNewMsgLl = (LinearLayout) mHeaderView
				.findViewById(R.id.activity_mainpage_llyt_newmsg);
		mNewMsgAvatar = (CircleImageView) mNewMsgLl
				.findViewById(R.id.activity_mainpage_civ_head);
		mMsgCountTv = (TextView) mNewMsgLl
				.findViewById(R.id.activity_mainpage_tv_msgcount);

		mNewMsgLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MessageListActivity.this, MyMessageListAct.class);
				startActivity(intent);

			}
		});

		mListView.addHeaderView(mHeaderView);
	}

	/**
	 * Receives the create-group response started from onActivityResult. A missing result or a code
	 * other than 1 does nothing.
	 */
	class CreateCircleCallBack extends AbsAsyncTaskCallBack<Group> {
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
						Group group = result.getData();
						if (group != null) {
							System.out.println(group.getGroupName());
							System.out.println(group.getImGroupId());
							// Builds a type-3 row with empty image and content under the new IM
							// group id, saves it, and broadcasts "recentchat_message" so receiver
							// reloads the list.
							RecentChatCache mCache = new RecentChatCache(MessageListActivity.this,
									MyApplicationMember.getApplication()
											.getLoginUser().getAccount());
							RecentChatUser chat = new RecentChatUser();
							chat.setChatImg("");
							chat.setChatName(group.getGroupName());
							chat.setContent("");
							chat.setType(3);
							chat.setId(group.getImGroupId());
							chat.setTime(System.currentTimeMillis());
							chat.setCompanyId(AppHelper.getInstance().getApp().getGroupId());
							mCache.saveToDb(chat);
							Intent i = new Intent("recentchat_message");
							sendBroadcast(i);
							Intent intent = new Intent();
							intent.putExtra("chatType", 2);
							intent.putExtra("groupIdReal", group.getGroupId());
							intent.putExtra("groupId", group.getImGroupId());
							intent.putExtra("groupName", group.getGroupName());
							intent.putExtra("isTalkGroup", true);
							intent.putExtra("img", "");
							intent.putExtra("createGroup", true);
							intent.setClass(MessageListActivity.this,
									ChatActivity.class);
							// Started through the parent so the result goes through
							// onTabActivityResult with REQUEST_CHAT, where the group is fetched
							// again to rebuild its row.
							getParent().startActivityForResult(intent,
									REQUEST_CHAT);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				// Any failure in this path is logged and shown to the user.
				showError(e.getMessage());
			}
		}

		@Override
		public void onProgressing(Integer[] value) {
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(newMessageReceiver);
		unregisterReceiver(dynamicReceiver);

	}

	/**
	 * The header shows the number of ActionMessage rows and the avatar of the last row. For
	 * example, with three rows the count text is message_not_read formatted with "3", and the
	 * third row's image is shown. A missing table or zero rows hides the header. Only
	 * Resources.NotFoundException is caught here; any other exception reaches the caller.
	 */
	private void handleDynamicMessage() {
		List<ActionMessage> list = null;
		try {
			if (mFinalDb.isTableExist(ActionMessage.class))
				list = mFinalDb.findAll(ActionMessage.class);
			if (list != null) {
				if (list.size() != 0) {
					mNewMsgLl.setVisibility(View.VISIBLE);
					mMsgCountTv.setText(String.format(
							getResources().getString(R.string.message_not_read),
							list.size() + ""));
					// 即将显示的头像
					String userImg = ImageHelper.getDownloadWHStr(mNewMsgAvatar,list.get(list.size() - 1).getUserImg());

					mFinalBitmap.display(mNewMsgAvatar, Configs.imgPath
							+ userImg);
				} else {

					mNewMsgLl.setVisibility(View.GONE);

				}
			} else {// 无消息
				mNewMsgLl.setVisibility(View.GONE);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			LogHelper.log(e.getCause() + " " + e.getMessage());
		}
	}

	/**
	 * Finishes a single-chat row from newMessageReceiver whose sender was not in FinalDb.
	 */
	private class GetUserCallback implements
			IAsyncTaskCallBack<Integer, ResponseParam<User>> {

		private RecentChatUser mChat;

		public GetUserCallback(RecentChatUser user) {
			mChat = user;
		}

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(ResponseParam<User> result) {
			try {
				if (result != null) {
					if (result.getCode() == 1) {
						User user = result.getData();

						// Saving the fetched user means the next message from this account is
						// resolved locally without a network call.
						mFinalDb.save(user);
						mChat.setChatName(user.getUserName());

						mChat.setChatImg(user.getUserImg());

						// The row's time is replaced with the user's update time instead of the
						// receive time.
						mChat.setTime(user.getUpdateTime());

						mChat.setCompanyId(AppHelper.getInstance().getApp().getGroupId());
						mRecentChatCache.saveToDb(mChat);
						mList.clear();
						mList.addAll(mRecentChatCache.getFromDb(AppHelper.getInstance().getApp().getGroupId()));
						mAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getCause() + e.getMessage());
			}
		}

		@Override
		public void onProgress(Integer[] value) {

		}

	}

	/**
	 * Finishes a group row, either from newMessageReceiver or from the REQUEST_CHAT result, where
	 * mChat carries only the id.
	 */
	private class GetGroupCallback implements
			IAsyncTaskCallBack<Integer, ResponseParam<Group>> {

		private RecentChatUser mChat;

		public GetGroupCallback(RecentChatUser user) {
			mChat = user;
		}

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(ResponseParam<Group> result) {
			try {
				if (result != null) {
					if (result.getCode() == 1) {
						Group group = result.getData();
						mFinalDb.save(group);
						String imGroupId = mChat.getId();
						// Any cached row for this group id is deleted before the rebuilt row is
						// saved.
						mRecentChatCache.deleteFromDbById(imGroupId);
						mChat.setChatImg(group.getGroupImg());

						mChat.setChatName(group.getGroupName());
						// Only groups of type "-1" are marked as type 3; otherwise the type
						// already on mChat is kept.
						if (group.getGroupType().equals("-1")) { // 多人会话
							mChat.setType(3);
						}

						mChat.setTime(group.getUpdateTime());

						mChat.setCompanyId(AppHelper.getInstance().getApp().getGroupId());
						mRecentChatCache.saveToDb(mChat);
						mList.clear();
						mList.addAll(mRecentChatCache.getFromDb(AppHelper.getInstance().getApp().getGroupId()));
						mAdapter.notifyDataSetChanged();

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getCause() + e.getMessage());
			}
		}

		@Override
		public void onProgress(Integer[] value) {

		}

	}

	/**
	 * A front tap opens ChatActivity with extras chosen by row type: 1 is a single chat keyed by
	 * account, 2 is a group, and 3 is a group opened with isTalkGroup. Other types do nothing.
	 */
	private class ListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			RecentChatUser user = (RecentChatUser) mListView.getAdapter()
					.getItem(position);
			int type = user.getType(); // 单人聊天 1，群聊 2
			if (type == 1) {
				Intent intent = new Intent();

				intent.putExtra("userName", user.getChatName());
				intent.putExtra("juhuiAccount", user.getId());
				intent.putExtra("chatType", 1);
				intent.putExtra("img", user.getChatImg());
				intent.setClass(MessageListActivity.this, ChatActivity.class);

				getParent().startActivityForResult(intent, REQUEST_CODE_CHAT);

			} else if (type == 2) {

				Intent intent = new Intent();
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", user.getId());
				intent.putExtra("groupName", user.getChatName());
				intent.putExtra("img", user.getChatImg());
				intent.setClass(MessageListActivity.this, ChatActivity.class);

				getParent().startActivityForResult(intent, REQUEST_CODE_CHAT);
			} else if (type == 3) {

				Intent intent = new Intent();
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", user.getId());
				intent.putExtra("groupName", user.getChatName());
				intent.putExtra("img", user.getChatImg());
				intent.putExtra("isTalkGroup", true);
				intent.setClass(MessageListActivity.this, ChatActivity.class);

				getParent().startActivityForResult(intent, REQUEST_CODE_CHAT);
			}
		}

		@Override
		public void onClickBackView(int position) {
			// A back-view tap closes the swipe, deletes the cached row, and removes the same
			// object from mList; it does not reload from the cache.
			mListView.closeAnimate(position);
			RecentChatUser user = (RecentChatUser) mListView.getAdapter()
					.getItem(position);
			mRecentChatCache.deleteFromDbById(user.getId());
			mList.remove(user);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests started with getParent().startActivityForResult deliver their results to the
	 * parent, which hands them here; they are passed on to onActivityResult, and errors are shown
	 * to the user.
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}

	}

	/**
	 * Left empty, so the back key does nothing on this tab.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Only the right title button is handled. It opens ChooseContactsActNew with an empty
	 * userIdList under request code 1, whose result creates the group.
	 */
	@Override
	public void onClick(View v) {
		try {
			if (v == mAddLl) {
				v.startAnimation(mAnimation);
				Intent intent = new Intent();
				intent.setClass(MessageListActivity.this,
						ChooseContactsActNew.class);
				List<Integer> userIdList = new ArrayList<Integer>();

				intent.putExtra("userIdList", (Serializable) userIdList);

				getParent().startActivityForResult(intent, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK) {
				// 创建多人会话
				if (requestCode == 1) {

					Bundle bundle = data.getExtras();

					// The selected ids are passed unchanged to createCircle as the group's
					// members.
					String ids = bundle.getString("userIds");
					String nickNames = bundle.getString("nickNames");
					// The login nickname is put first; for example, "Ann" and "Bo、Cy" give
					// "Ann、Bo、Cy". A null nickNames extra becomes the literal text "null".
					nickNames = MyApplicationMember.getApplication()
							.getLoginUser().getNickName()
							+ "、" + nickNames;
					// ChooseContactsActNew already strips its trailing ",": only a trailing separator is dropped
					if (nickNames.endsWith("、") || nickNames.endsWith(","))
						nickNames = nickNames.substring(0, nickNames.length() - 1);
					// Names longer than ten characters keep the first ten and add "..."; for
					// example, "Ann、Bo、Cy、Dee" becomes "Ann、Bo、Cy、...".
					if (nickNames.length() > 10) {
						nickNames = nickNames.substring(0, 10) + "...";
					}

					// 创建条目
					Group group = new Group();
					group.setGroupName(nickNames);
					group.setGroupType("-1"); // -1表示多人会话，这里固定
					group.setPublicFlag("0"); // 0表示不公开，这里固定
					// 调用创建圈子接口
					IAsyncTaskCallBack<Integer, ResponseParam<Group>> callBack = new CreateCircleCallBack(
							this, "");
					String loginHash = MyApplicationMember.getApplication().loginHash;
					String userId = MyApplicationMember.getApplication()
							.getLoginUser().getUserId();

					// The outcome arrives in CreateCircleCallBack.onPostExecuted, which saves the
					// row and opens the new chat.
					BllHelper.getInstance().getCreateCircleBll()
							.createCircle(callBack, loginHash, userId, group,
									null, null, ids);
				}
				// 聊天返回
				else if (requestCode == REQUEST_CHAT) {
					Bundle bundle = data.getExtras();
					// The returned "imGroupId" extra is the only field set on the row;
					// GetGroupCallback fills in the rest from the fetched group.
					String userName = bundle.getString("imGroupId");
					RecentChatUser chat = new RecentChatUser();
					chat.setId(userName);
					IMBll mIMBll = new IMBll(MessageListActivity.this);
					mIMBll.getGroupByAccount(
							new GetGroupCallback(chat),
							MyApplicationMember.getApplication()
									.getLoginUser().getUserId(), userName);
				}
				else if (requestCode == REQUEST_CODE_CHAT) {
					// Only re-notifies the adapter; mList is not reloaded from the cache here.
					mAdapter.notifyDataSetChanged();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}
}
