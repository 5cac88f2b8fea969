/*
 * Wraps the Easemob IM SDK for the app as a singleton module: initIMModule sets up the SDK, the
 * invite and user DAOs and the notification options, and bindService then registers broadcast
 * receivers plus connection, contact and group listeners. Incoming chat messages become system
 * notifications that open ChatActivity. The sender's nickname or group name comes from the
 * per-account FinalDb cache, or from the server through IMBll when it is missing, with
 * UserCallback or GroupCallback saving the reply and posting the notification. Friend invitations
 * and agreements are stored through InviteMessgeDao and accepted later by agreeOrCancelInvite, so
 * initIMModule must run before bindService or those listeners.
 */
package com.lorraria.juju.im;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.db.circles.RecentChatCache;
import com.lorraria.juju.im.activity.ChatActivity;
import com.lorraria.juju.im.listener.MyConnectionListener;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.userbll.IMBll;
import com.valbevia.jujuim.dao.InviteMessgeDao;
import com.valbevia.jujuim.dao.UserDao;
import com.valbevia.jujuim.domain.InviteMessage;
import com.valbevia.jujuim.domain.User;
import com.valbevia.jujuplus.R;
import com.valbevia.zdnstsdk.BusinessInterface;
import com.valbevia.zdnstsdk.CApplication;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IM的API封装
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChatManager extends BusinessInterface {

	/**
	 * Single shared instance, created on the first getInstance call and returned on every later
	 * one.
	 */
	private static ChatManager instance = null;
	/**
	 * Receiver for new-message broadcasts; bindService replaces it with a fresh instance before
	 * registering it.
	 */
	private NewMessageBroadcastReceiver msgReceiver = new NewMessageBroadcastReceiver();

	/**
	 * Set only in initIMModule; the contact listeners and agreeOrCancelInvite read and update
	 * invite messages through it, so they depend on initIMModule having run.
	 */
	private InviteMessgeDao inviteMessgeDao;
	private UserDao userDao;

	/**
	 * Context used by the group listener, the notifier and IMBll; initIMModule and bindService
	 * both overwrite it with their argument.
	 */
	private Context mctx;
	private IMBll mImBll;

	public static ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	/**
	 * Creates IMBll on first use with whatever mctx holds at that moment, then keeps returning the
	 * same instance.
	 */
	private IMBll getImBll() {
		if (mImBll == null)
			mImBll = new IMBll(mctx);
		return mImBll;
	}

	/**
	 * 初始化基本信息
	 * @param ctx
	 */
	public void initIMModule(Context ctx) {
		mctx = ctx;
		inviteMessgeDao = new InviteMessgeDao(ctx);
		userDao = new UserDao(ctx);
		PreferenceHelper helper = new PreferenceHelper(ctx, null);
		boolean isSound = helper.getBoolean("isSound");// 获取声音提醒的状态
		boolean isVibrate = helper.getBoolean("isVibrate");// 获取震动的状态

		// The SDK is initialised before its chat options are fetched and changed below.
		EMChat.getInstance().init(ctx);
		EMChat.getInstance().setDebugMode(false);// 在做打包混淆时，要关闭debug模式，避免消耗不必要的资源
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();

		// Friend invitations are not accepted automatically, so they reach onContactInvited and
		// are accepted later through agreeOrCancelInvite.
		options.setAcceptInvitationAlways(false);
		// Sound and vibration follow the user's saved preferences read above.
		options.setNoticeBySound(isSound);
		options.setNoticedByVibrate(isVibrate);
		options.setUseSpeaker(true);
		options.setShowNotificationInBackgroud(false);
	}

	/**
	 * 绑定service和broadcastreceiver
	 * @param ctx
	 */
	public void bindService(Context ctx) {
		mctx = ctx;
		// 注册新消息广播
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance() != null ? EMChatManager.getInstance().getNewMessageBroadcastAction() : "");
		// Priority 3 here and on the ack filter places these receivers in the order of the ordered
		// broadcast; receivers with higher values get it first.
		intentFilter.setPriority(3);
		ctx.registerReceiver(msgReceiver, intentFilter);

		// 注册消息回执广播
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		// ackMessageReceiver is a field initialised with the instance, so it already exists when
		// registered here.
		ctx.registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		// 注册离线消息的广播接收者
		IntentFilter offlineMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getOfflineMessageBroadcastAction());
		OffLineMsgBroadcastReceiver offlineMessageReceiver = new OffLineMsgBroadcastReceiver();
		// Registered without a priority, unlike the two receivers above.
		ctx.registerReceiver(offlineMessageReceiver, offlineMessageIntentFilter);

		// 监听连接状态，setContactListener监听联系人的变化等
		EMChatManager.getInstance().addConnectionListener(new MyConnectionListener(ctx));
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			@Override
			public void onContactAdded(List<String> usernameList) {
				// Builds one User per added name with an index header letter; the map is filled
				// per name and stays local to this callback.
				Map<String, User> toAddUsers = new HashMap<String, User>();
				for (String username : usernameList) {
					User user = new User();
					user.setUsername(username);
					String headerName = null;
					// The header is taken from the nick when it is set, otherwise from the
					// username.
					if (!TextUtils.isEmpty(user.getNick())) {
						headerName = user.getNick();
					} else {
						headerName = user.getUsername();
					}
					// Header rule: the special entry gets an empty header, a leading digit gives
					// "#", otherwise the upper-cased first letter of the first character's pinyin
					// is used, and anything outside a to z after that becomes "#"; for example
					// "9lives" gives "#".
					if (username.equals("item_new_friends")) {
						user.setHeader("");
					} else if (Character.isDigit(headerName.charAt(0))) {
						user.setHeader("#");
					} else {
						user.setHeader(((HanziToPinyin.Token) HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0)).target.substring(0, 1).toUpperCase());
						char header = user.getHeader().toLowerCase().charAt(0);
						if (header < 'a' || header > 'z') {
							user.setHeader("#");
						}
					}
					toAddUsers.put(username, user);
				}
			}

			@Override
			public void onContactDeleted(List<String> usernameList) {
			}

			@Override
			public void onContactInvited(String username, String reason) {
				// 已有该用户的好友邀请消息时不重复提醒

				List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();

				for (InviteMessage inviteMessage : msgs) {
					if (inviteMessage.getGroupId() == null && inviteMessage.getFrom().equals(username)) {
						return;
					}
				}
				// 自己封装的javabean
				InviteMessage msg = new InviteMessage();
				msg.setFrom(username);
				msg.setTime(System.currentTimeMillis());
				msg.setReason(reason);
				// 设置相应status
				msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);

				notifyNewIviteMessage(msg);

			}

			@Override
			public void onContactAgreed(String username) {
				// Unlike onContactInvited, any stored message from this user, group ones included,
				// suppresses the agreement notice.
				List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
				for (InviteMessage inviteMessage : msgs) {
					if (inviteMessage.getFrom().equals(username)) {
						return;
					}
				}
				// 自己封装的javabean
				InviteMessage msg = new InviteMessage();
				msg.setFrom(username);
				msg.setTime(System.currentTimeMillis());
				msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
				notifyNewIviteMessage(msg);
			}

			@Override
			public void onContactRefused(String username) {
			}
		});
		// 通过GroupChangeListener来监听群的变化
		EMGroupManager.getInstance().addGroupChangeListener(new GroupChangeListener() {
			@Override
			public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {

				// 接收到群邀请
			}

			@Override
			public void onApplicationReceived(String groupId, String groupName, String applyer, final String reason) {
				// 接收到加入群申请
			}

			@Override
			public void onApplicationAccept(String groupId, String groupName, String accepter) {
				// 加群申请被对方接受

			}

			@Override
			public void onApplicationDeclined(String groupId, String groupName, String decliner, final String reason) {

				// 加群申请被拒绝
			}

			@Override
			public void onInvitationAccpted(String groupId, String inviter, String reason) {
				// 群成员同意加入群
			}

			@Override
			public void onInvitationDeclined(String groupId, String invitee, String reason) {
				// 群成员拒绝加入群

			}

			@Override
			public void onUserRemoved(String groupId, String groupName) {
				// 用户从某群里被删除

			}

			@Override
			public void onGroupDestroy(String groupId, String groupName) {
				// 解散群
				RecentChatCache mCache = new RecentChatCache(mctx, MyApplicationMember.getApplication().getLoginUser().getAccount());
				mCache.deleteFromDbById(groupId);
				Intent intent = new Intent("recentchat_message");
				mctx.sendBroadcast(intent);
			}
		});

		// Called last, once every receiver and listener above is registered.
		EMChat.getInstance().setAppInited();
	}

	/**
	 * 退出登陆
	 */
	public void logOut() {
		EMChatManager.getInstance().logout();
	}

	/**
	 * 登录到IM，失败时先注册再重新登录
	 * @param userName IM账号
	 * @param password password
	 */
	public void login(final String userName, final String password) {
		// Asynchronous login; on any error code it creates the account and calls login again, and
		// that call builds another callback of this same kind, so each further failure repeats the
		// register-and-login step.
		EMChatManager.getInstance().login(userName, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				System.out.println("IM登录成功！");

			}

			@Override
			public void onProgress(final int progress, final String status) {

			}

			@Override
			public void onError(int code, final String message) {
				try {
					// If register throws, the second login is skipped and the exception is only
					// printed.
					register(userName, password);
					login(userName, password);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/***
	 * 注册到IM，密码与用户名相同
	 * @param userName
	 * @param password
	 * @throws EaseMobException
	 */
	public void register(final String userName, final String password) throws EaseMobException {
		// Reports failure by throwing EaseMobException to the caller.
		EMChatManager.getInstance().createAccountOnServer(userName, userName);
	}

	/**
	 * 创建IM群组，成功后交给圈子模块处理
	 * @param callBack
	 * @param hash
	 * @param userId
	 * @param group
	 * @param members
	 * @throws EaseMobException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public void createGroup(IAsyncTaskCallBack<java.lang.Integer, ResponseParam<Group>> callBack, String hash, String userId, Group group, String[] members) throws EaseMobException, InstantiationException, IllegalAccessException, ClassNotFoundException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
		// Creates a public IM group; the returned group id links the app's Group to the IM group
		// through setImGroupId.
		EMGroup imGroup = EMGroupManager.getInstance().createPublicGroup(group.getGroupName(), group.getGroupDesc(), members, true);
		if (!Utils.isEmpty(imGroup)) {
			group.setImGroupId(imGroup.getGroupId());
			// The circle module receives callback, hash, userId and group in this order and takes
			// over the reply; on this path callBack is not invoked here.
			Object[] objs = new Object[] { callBack, hash, userId, group };
			CApplication.getInstance().getModule("com.valbevia.circleModule").executeMethod("", objs);
		} else {
			// When the SDK returns no group, the caller gets code 0 with a failure message and the
			// circle module is never reached.
			ResponseParam<Group> result = new ResponseParam<Group>();
			result.setCode(0);
			result.setMessage("圈子创建失败");
			callBack.onPostExecute(result);
		}

	}

	/**
	 * 邀请成员
	 * @param groupId
	 * @param members
	 * @throws EaseMobException
	 */
	public void inviteMember(String groupId, String[] members) throws EaseMobException {
		EMGroupManager.getInstance().inviteUser(groupId, members, null);
	}

	/**
	 * 添加成员
	 * @param groupId
	 * @param members
	 *            要加入到群聊的人员[m1,m2,m3]
	 * @throws EaseMobException
	 */
	public void addMember(String groupId, String[] members) throws EaseMobException {
		// Adds the users to the group directly, whereas inviteMember goes through inviteUser.
		EMGroupManager.getInstance().addUsersToGroup(groupId, members);
	}

	/**
	 * 删除成员
	 * @param groupId
	 *            群ID
	 * @param userId
	 *            要删除的成员ID
	 * @throws EaseMobException
	 */
	public void deleteMembersFromGroup(String groupId, String userId) throws EaseMobException {
		EMGroupManager.getInstance().removeUserFromGroup(groupId, userId);
	}

	/**
	 * 加群申请
	 * @param groupId
	 * @param userId
	 * @throws EaseMobException
	 */
	public void applyToJoinGroup(String groupId, String userId) throws EaseMobException {
		EMGroupManager.getInstance().applyJoinToGroup(groupId, userId);
	}

	/**
	 * 保存并提示邀请消息
	 * @param msg
	 */
	private void notifyNewIviteMessage(InviteMessage msg) {
		// Persists the message first, then asks EMNotifier for its new-message alert using mctx.
		saveInviteMsg(msg);
		// 提示有新消息
		EMNotifier.getInstance(mctx).notifyOnNewMsg();
	}

	/**
	 * 保存邀请等msg
	 * @param msg
	 */
	private void saveInviteMsg(InviteMessage msg) {
		// 保存msg
		inviteMessgeDao.saveMessage(msg);
	}

	/**
	 * 将邀请消息的状态更新为已同意
	 * @param msg
	 */
	private void updateInvitemsgStatus(InviteMessage msg) {
		// The in-memory object changes as well as the stored row.
		msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
		ContentValues values = new ContentValues();
		// Stored as the enum ordinal, so reordering InviteMesageStatus would change what saved
		// rows mean.
		values.put("status", msg.getStatus().ordinal());
		inviteMessgeDao.updateMessage(msg.getId(), values);
	}

	/**
	 * 同意好友申请或者入圈申请
	 * @param from
	 * @param groupId
	 */
	public void agreeOrCancelInvite(String from, String groupId) {
		// Exactly one of from and groupId must be non-empty: groupId alone accepts every stored
		// application for that group, from alone accepts that user's friend invitation, and both
		// or neither set does nothing. Example: from null and groupId "g1" accepts each message
		// whose group id is "g1" and marks it AGREED.
		List<InviteMessage> msgList = inviteMessgeDao.getMessagesList();
		for (InviteMessage inviteMessage : msgList) {
			try {
				if (Utils.isEmpty(from) && !Utils.isEmpty(groupId)) {
					if (groupId.equals(inviteMessage.getGroupId())) {
						EMGroupManager.getInstance().acceptApplication(inviteMessage.getFrom(), inviteMessage.getGroupId());
						updateInvitemsgStatus(inviteMessage);
					}
				} else if (!Utils.isEmpty(from) && Utils.isEmpty(groupId)) {
					if (inviteMessage.getFrom().equals(from)) {
						EMChatManager.getInstance().acceptInvitation(inviteMessage.getFrom());
						updateInvitemsgStatus(inviteMessage);
					}
				}

			} catch (EaseMobException e) {
				// Failures are caught per message, so one failed acceptance does not stop the
				// rest; since the status update follows the accept call, the failed message keeps
				// its old status.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 新消息广播接收者
	 * 
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Turns each new message into a notification: it resolves a display name from the local
		 * cache or the server, picks the text by message type, and targets ChatActivity with
		 * single-chat or group-chat extras.
		 */
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// 消息id
				String msgId = intent.getStringExtra("msgid");
				// 收到这个广播的时候，message已经在db和内存里了，可以通过id获取mesage对象
				EMMessage message = EMChatManager.getInstance().getMessage(msgId);
				// 如果是群聊消息，获取到group id

				String username = intent.getStringExtra("from");
				// For group messages the key becomes the group id from getTo(), used below to look
				// up the Group by imGroupId.
				if (message.getChatType() == ChatType.GroupChat) {
					username = message.getTo();
				} 
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				Builder builder = new Builder(context);
				// The builder is configured once here and, when the name is not cached, handed to
				// a callback that finishes it after the server reply.
				builder.setAutoCancel(true).setSound(null).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.app_icon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));

				
				// Text messages show their text, images and voice show fixed labels, and any other
				// type leaves the content empty.
				String content="";
				if (message.getType()==Type.TXT){
					TextMessageBody body=(TextMessageBody) message.getBody();
					content=body.getMessage();
				}else if (message.getType()==Type.IMAGE){
					ImageMessageBody body=(ImageMessageBody) message.getBody();
					content="[图片]";
				}else if (message.getType()==Type.VOICE){
					VoiceMessageBody body=(VoiceMessageBody) message.getBody();
					content="[语音]";
				}
				
				// 从缓存中获取用户信息
				MyApplicationMember.getApplication().getLoginUser();
				String account = MyApplicationMember.getApplication().getLoginUser().getAccount();
				// The cache database is opened per logged-in account.
				FinalDb mFinalDb = FinalDb.create(context, account);
				

				if (message.getChatType() == ChatType.Chat) {
					// Single quotes in the key are doubled so it stays one SQL string literal, for
					// example O'Neil becomes O''Neil.
					List<com.lorraria.juju.pojo.users.User> list = mFinalDb.findAllByWhere(com.lorraria.juju.pojo.users.User.class, "account='" + String.valueOf(username).replace("'", "''") + "'");
					if (list != null && list.size() >= 1) {
						username = list.get(0).getNickName();
						// With a cached friend the notification is posted at once, titled with the
						// nickname.
						builder.setTicker(username + ":" + content);
						Intent i = new Intent();
						i.putExtra("userName", username);
						i.putExtra("juhuiAccount", list.get(0).getAccount());
						// 1：单聊
						i.putExtra("chatType", 1);
						i.setClass(context, ChatActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for
						// ChatActivity, updating its extras to the latest sender.
						PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
						builder.setContentTitle(username);
						builder.setContentText(content);
						builder.setContentIntent(contentIntent);
						// Id 112 is shared by every chat notification here and in the callbacks,
						// so each new message replaces the previous notification.
						manager.notify(112, builder.build());
					} else {// 本地没有该好友时，从服务端获取该好友信息
						// Not cached: the server lookup runs asynchronously and UserCallback saves
						// the user and posts the notification; nothing is shown if the lookup
						// fails.
						getImBll().getUserByAccount(new UserCallback(context, mFinalDb, manager, builder, content), MyApplicationMember.getApplication().loginUser.getUserId(), username);
					}
				} else if (message.getChatType() == ChatType.GroupChat) {
					List<Group> list = mFinalDb.findAllByWhere(Group.class, "imGroupId='" + String.valueOf(username).replace("'", "''") + "'");
					if (list != null && list.size() >= 1) {
						username = list.get(0).getGroupName();
						builder.setTicker(username + ":" + content);
						Intent intent2 = new Intent();
						// 2：群聊
						intent2.putExtra("chatType", 2);
						intent2.putExtra("groupId", list.get(0).getImGroupId());
						intent2.putExtra("groupName", username);
						// isTalkGroup is true only when the cached group's type is exactly "-1".
						intent2.putExtra("isTalkGroup", list.get(0).getGroupType().equals("-1"));
						intent2.setClass(context, ChatActivity.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
						builder.setContentTitle(username);
						builder.setContentText(content);
						builder.setContentIntent(contentIntent);
						manager.notify(112, builder.build());
					} else {
						// Not cached: GroupCallback saves the group returned by the server and
						// posts the notification.
						getImBll().getGroupByAccount(new GroupCallback(context, mFinalDb, manager, builder, content), MyApplicationMember.getApplication().loginUser.getUserId(), username);
						FinalBitmap.create(context);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}

	}

	/**
	 * Finishes a group notification after the server returns the group: on code 1 it saves the
	 * group to the account cache and posts through the shared builder; a null result or other code
	 * shows nothing.
	 */
	@SuppressLint("NewApi")
	class GroupCallback implements IAsyncTaskCallBack<java.lang.Integer, ResponseParam<Group>> {

		Context context;
		Builder builder;
		FinalDb mFinalDb;
		NotificationManager nm;
		String content;

		public GroupCallback(Context context, FinalDb mFinalDb, NotificationManager nm, Builder builder, String content) {
			this.context = context;
			this.builder = builder;
			this.mFinalDb = mFinalDb;
			this.nm = nm;
			this.content = content;
		}

		@Override
		public void onPreExecute() {

		}

		@SuppressLint("NewApi")
		@Override
		public void onPostExecute(ResponseParam<Group> result) {
			if (result != null && result.getCode() == 1) {
				Group group = result.getData();
				mFinalDb.save(group);
				builder.setTicker(group.getGroupName() + ":" + content);
				Intent i = new Intent();
				i.putExtra("chatType", 2);
				i.putExtra("groupId", group.getImGroupId());
				i.putExtra("groupName", group.getGroupName());
				i.setClass(context, ChatActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentTitle(group.getGroupName());
				builder.setContentText(content);
				builder.setContentIntent(contentIntent);
				nm.notify(112, builder.build());
			}
		}

		@Override
		public void onProgress(java.lang.Integer[] value) {
		}

	}

	/**
	 * Same flow as GroupCallback for a single-chat sender; once the user is saved on code 1, later
	 * messages from them are resolved from the cache.
	 */
	class UserCallback implements IAsyncTaskCallBack<java.lang.Integer, ResponseParam<com.lorraria.juju.pojo.users.User>> {

		NotificationManager nm;
		Builder builder;
		FinalDb mFinalDb;
		String content;
		Context context;

		public UserCallback(Context context, FinalDb mFinalDb, NotificationManager nm, Builder builder, String content) {
			this.nm = nm;
			this.builder = builder;
			this.mFinalDb = mFinalDb;
			this.content = content;
			this.context = context;
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgress(java.lang.Integer[] value) {
		}

		@Override
		public void onPostExecute(ResponseParam<com.lorraria.juju.pojo.users.User> result) {
			if (result != null && result.getCode() == 1) {
				com.lorraria.juju.pojo.users.User user = result.getData();
				mFinalDb.save(user);
				builder.setTicker(user.getNickName() + ":" + content);
				Intent i = new Intent();
				i.putExtra("userName", user.getNickName());
				i.putExtra("juhuiAccount", user.getAccount());
				i.putExtra("chatType", 1);
				i.setClass(context, ChatActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(contentIntent);
				builder.setContentTitle(user.getNickName());
				builder.setContentText(content);
				nm.notify(112, builder.build());
			}
		}

	}

	/**
	 * Receives offline-message broadcasts without acting on them.
	 */
	class OffLineMsgBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * 消息回执BroadcastReceiver
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		// Marks the sent message as acknowledged in the in-memory conversation keyed by the
		// sender, so only a message still held there is updated.
		@Override
		public void onReceive(Context context, Intent intent) {
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				// 把message设为已被对方确认
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {
					msg.isAcked = true;
				}
			}
			// Ends the ordered broadcast even when the conversation or message is not found, so
			// lower-priority receivers never get it.
			abortBroadcast();
		}
	};

	/**
	 * Identifier this module reports through BusinessInterface; createGroup looks up the circle
	 * module by a string of the same form via CApplication.getModule.
	 */
	@Override
	public String getModuleIdentifier() {
		return "com.valbevia.IMModule";
	}

	@Override
	public Class getInfoClass() {
		// Returns the runtime class of this instance.
		return this.getClass();
	}

}
