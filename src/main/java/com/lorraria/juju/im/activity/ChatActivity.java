package com.lorraria.juju.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.db.circles.RecentChatCache;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.users.RecentChatUser;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.valbevia.jujuplus.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天：单聊（chatType 1，对方IM账号 juhuiAccount）或群聊（chatType 2，IM群 groupId / imGroupId）。
 * 文字、表情和图片消息；打开时读出会话并标为已读，新消息广播到达时刷新。
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	private static final int REQUEST_CODE_SELECT_IMAGE = 3001;

	private int mChatType;
	/** 会话id：单聊为对方IM账号，群聊为IM群id */
	private String mToChatUsername;
	private String mTitle;
	private String mImg;
	private String mGroupIdReal;
	private boolean mIsTalkGroup;
	private boolean mCreateGroup;

	private TextView mTitleTv;
	private ListView mListView;
	private EditText mContentEt;
	private View mEmojiconLayout;
	private MessageAdapter mAdapter;
	private EMConversation mConversation;
	private RecentChatCache mRecentChatCache;

	private BroadcastReceiver mNewMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String msgId = intent.getStringExtra("msgid");
				EMMessage message = EMChatManager.getInstance().getMessage(msgId);
				if (message == null) {
					return;
				}
				// 群消息按群id归到会话，单聊按发送者
				String from = message.getChatType() == ChatType.GroupChat ? message.getTo() : message.getFrom();
				if (from != null && from.equals(mToChatUsername)) {
					refreshMessages();
					saveRecentChat(message);
					// 当前会话的消息到此为止：首页和通知不再处理
					abortBroadcast();
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}
	};

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_chat);
	}

	@Override
	protected void initView() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			extras = new Bundle();
		}
		mChatType = extras.getInt("chatType", CHATTYPE_SINGLE);
		mImg = extras.getString("img");
		if (mChatType == CHATTYPE_SINGLE) {
			mToChatUsername = extras.getString("juhuiAccount");
			mTitle = extras.getString("userName");
		} else {
			mToChatUsername = TextUtils.isEmpty(extras.getString("groupId")) ? extras.getString("imGroupId")
					: extras.getString("groupId");
			mTitle = TextUtils.isEmpty(extras.getString("groupName")) ? extras.getString("imGroupName")
					: extras.getString("groupName");
			mGroupIdReal = extras.getString("groupIdReal");
			mIsTalkGroup = extras.getBoolean("isTalkGroup", false);
			mCreateGroup = extras.getBoolean("createGroup", false);
		}

		mTitleTv = (TextView) findViewById(R.id.chat_tv_title);
		mTitleTv.setText(mTitle == null ? "" : mTitle);
		mListView = (ListView) findViewById(R.id.chat_lv_messages);
		mContentEt = (EditText) findViewById(R.id.chat_et_content);
		mEmojiconLayout = findViewById(R.id.chat_llyt_emojicons);
		findViewById(R.id.chat_llyt_back).setOnClickListener(this);
		findViewById(R.id.chat_btn_send).setOnClickListener(this);
		findViewById(R.id.chat_iv_emoticons).setOnClickListener(this);
		findViewById(R.id.chat_iv_picture).setOnClickListener(this);
		mContentEt.setOnClickListener(this);

		mRecentChatCache = new RecentChatCache(this, AppHelper.getInstance().getAccount());
		mConversation = EMChatManager.getInstance().getConversation(mToChatUsername);
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);
		refreshMessages();

		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// 比ChatManager(3)先收到
		filter.setPriority(5);
		registerReceiver(mNewMessageReceiver, filter);
	}

	/** 重新读出会话，标为已读，滚到底部 */
	private void refreshMessages() {
		mConversation.resetUnsetMsgCount();
		mAdapter.setMessages(mConversation.getAllMessages());
		if (mAdapter.getCount() > 0) {
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_llyt_back:
			back(v);
			break;
		case R.id.chat_btn_send:
			String text = mContentEt.getText().toString();
			if (TextUtils.isEmpty(text.trim())) {
				showToast("不能发送空白消息", false);
				return;
			}
			sendText(text);
			break;
		case R.id.chat_iv_emoticons:
			if (mEmojiconLayout.getVisibility() == View.VISIBLE) {
				mEmojiconLayout.setVisibility(View.GONE);
			} else {
				if (getSupportFragmentManager().findFragmentById(R.id.chat_llyt_emojicons) == null) {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.add(R.id.chat_llyt_emojicons, new EmojiconsFragment());
					ft.commit();
				}
				mEmojiconLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.chat_et_content:
			mEmojiconLayout.setVisibility(View.GONE);
			break;
		case R.id.chat_iv_picture:
			Intent intent = new Intent(this, ImageGridActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(mContentEt, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(mContentEt);
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(Type.TXT);
		message.addBody(new TextMessageBody(content));
		sendMessage(message);
		mContentEt.setText("");
	}

	private void sendPicture(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			showToast("找不到图片", false);
			return;
		}
		EMMessage message = EMMessage.createSendMessage(Type.IMAGE);
		message.addBody(new ImageMessageBody(file));
		sendMessage(message);
	}

	private void sendMessage(final EMMessage message) {
		if (mChatType == CHATTYPE_GROUP) {
			message.setChatType(ChatType.GroupChat);
		}
		message.setReceipt(mToChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshMessages();
						saveRecentChat(message);
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("消息发送失败：" + error, false);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** 更新最近会话（消息页读取），并通知其刷新 */
	private void saveRecentChat(EMMessage message) {
		try {
			RecentChatUser chat = new RecentChatUser();
			chat.setId(mToChatUsername);
			chat.setChatName(mTitle);
			chat.setChatImg(mImg);
			chat.setType(mChatType == CHATTYPE_SINGLE ? 1 : (mIsTalkGroup ? 3 : 2));
			chat.setCompanyId(MyApplicationMember.getGroupId());
			chat.setTime(System.currentTimeMillis());
			chat.setContent(contentOf(message));
			mRecentChatCache.saveToDb(chat);
			sendBroadcast(new Intent("recentchat_message"));
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	private static String contentOf(EMMessage message) {
		if (message.getType() == Type.TXT) {
			return ((TextMessageBody) message.getBody()).getMessage();
		} else if (message.getType() == Type.IMAGE) {
			return "[图片]";
		} else if (message.getType() == Type.VOICE) {
			return "[语音]";
		}
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SELECT_IMAGE && resultCode == RESULT_OK && data != null) {
			String path = data.getStringExtra("path");
			if (!TextUtils.isEmpty(path)) {
				sendPicture(path);
			}
		}
	}

	@Override
	public void back(View view) {
		// 新建的群聊返回时带回IM群id，消息页据此取群信息
		Intent data = new Intent();
		data.putExtra("chatType", mChatType);
		data.putExtra("imGroupId", mToChatUsername);
		data.putExtra("createGroup", mCreateGroup);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		back(null);
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(mNewMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/** 消息列表：自己发的靠右，收到的靠左 */
	private class MessageAdapter extends BaseAdapter {
		private List<EMMessage> mMessages = new ArrayList<EMMessage>();
		private SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		void setMessages(List<EMMessage> messages) {
			mMessages = messages;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ChatActivity.this, R.layout.item_chat_message, null);
			}
			EMMessage message = mMessages.get(position);
			LinearLayout row = (LinearLayout) convertView.findViewById(R.id.chat_item_llyt_row);
			TextView timeTv = (TextView) convertView.findViewById(R.id.chat_item_tv_time);
			TextView fromTv = (TextView) convertView.findViewById(R.id.chat_item_tv_from);
			TextView contentTv = (TextView) convertView.findViewById(R.id.chat_item_tv_content);
			ImageView pictureIv = (ImageView) convertView.findViewById(R.id.chat_item_iv_picture);
			boolean mine = message.direct() == EMMessage.Direct.SEND;
			row.setGravity(mine ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT);
			contentTv.setBackgroundColor(mine ? 0xFFB2E281 : 0xFFFFFFFF);
			timeTv.setText(mFormat.format(new Date(message.getMsgTime())));
			// 群聊里显示收到消息的发送者
			if (!mine && message.getChatType() == ChatType.GroupChat) {
				fromTv.setVisibility(View.VISIBLE);
				fromTv.setText(message.getFrom());
			} else {
				fromTv.setVisibility(View.GONE);
			}
			if (message.getType() == Type.IMAGE) {
				contentTv.setVisibility(View.GONE);
				pictureIv.setVisibility(View.VISIBLE);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				pictureIv.setImageBitmap(BitmapFactory.decodeFile(
						((ImageMessageBody) message.getBody()).getLocalUrl(), options));
			} else {
				pictureIv.setVisibility(View.GONE);
				contentTv.setVisibility(View.VISIBLE);
				contentTv.setText(contentOf(message));
			}
			return convertView;
		}
	}
}
