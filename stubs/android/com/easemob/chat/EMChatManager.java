// Stand-in for the EaseMob IM SDK's EMChatManager (com.easemob): this device's IM client – login and logout,
// sending, conversations, and the broadcasts and connection events the app listens to. The server side is
// EMServer, in the same process.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static EMChatManager sInstance;

    private Context mContext;
    private String mCurrentUser;
    private final EMChatOptions mOptions = new EMChatOptions();
    private final List<ConnectionListener> mConnectionListeners = new ArrayList<ConnectionListener>();

    public static synchronized EMChatManager getInstance() {
        if (sInstance == null) {
            sInstance = new EMChatManager();
        }
        return sInstance;
    }

    synchronized void setContext(Context context) {
        mContext = context;
    }

    synchronized Context getContext() {
        return mContext;
    }

    public synchronized String getCurrentUser() {
        return mCurrentUser;
    }

    public EMChatOptions getChatOptions() {
        return mOptions;
    }

    public void createAccountOnServer(String username, String password) throws EaseMobException {
        EMServer.createAccount(username, password);
    }

    /** Logs in at once; the callback hears the result before this returns. */
    public void login(String username, String password, EMCallBack callback) {
        if (!EMServer.checkPassword(username, password)) {
            callback.onError(EMServer.ERROR_INVALID_USER_OR_PASSWORD, "invalid user or password");
            return;
        }
        synchronized (this) {
            mCurrentUser = username;
        }
        for (ConnectionListener listener : connectionListeners()) {
            listener.onConnected();
        }
        callback.onSuccess();
        EMServer.deliverPending(username);
        sendOfflineBroadcast(username);
    }

    public void logout() {
        synchronized (this) {
            mCurrentUser = null;
        }
    }

    public void addConnectionListener(ConnectionListener listener) {
        synchronized (mConnectionListeners) {
            if (!mConnectionListeners.contains(listener)) {
                mConnectionListeners.add(listener);
            }
        }
    }

    private List<ConnectionListener> connectionListeners() {
        synchronized (mConnectionListeners) {
            return new ArrayList<ConnectionListener>(mConnectionListeners);
        }
    }

    void onDisconnected(String error) {
        for (ConnectionListener listener : connectionListeners()) {
            listener.onDisConnected(error);
        }
    }

    /** Sends as the logged-in user; the message lands in both sides' conversations. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        String user = getCurrentUser();
        if (user == null) {
            callback.onError(EMServer.ERROR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        message.from = user;
        try {
            EMServer.send(message);
            callback.onSuccess();
        } catch (EaseMobException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
        }
    }

    public EMConversation getConversation(String username) {
        return new EMConversation(getCurrentUser(), username);
    }

    /** A message of the logged-in user's conversations, by id. */
    public EMMessage getMessage(String msgId) {
        for (Map.Entry<String, EMServer.Box> entry : EMServer.boxes(getCurrentUser()).entrySet()) {
            EMMessage message = new EMConversation(getCurrentUser(), entry.getKey()).getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public boolean deleteConversation(String username, boolean deleteMessages) {
        return EMServer.deleteBox(getCurrentUser(), username);
    }

    /** Accepts a contact invitation: both become contacts and the inviter is told. */
    public void acceptInvitation(String username) throws EaseMobException {
        String user = requireUser();
        synchronized (EMServer.class) {
            EMServer.contacts(user).add(username);
            EMServer.contacts(username).add(user);
        }
        EMServer.tell(username, new EMServer.Event("contactAgreed", user));
        EMServer.tell(username, new EMServer.Event("contactAdded", user));
        EMServer.tell(user, new EMServer.Event("contactAdded", username));
    }

    public void activityResumed() {
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg." + packageName();
    }

    public String getAckMessageBroadcastAction() {
        return "easemob.ackmsg." + packageName();
    }

    public String getOfflineMessageBroadcastAction() {
        return "easemob.offlinemsg." + packageName();
    }

    private String packageName() {
        Context context = getContext();
        return context == null ? "" : context.getPackageName();
    }

    String requireUser() throws EaseMobException {
        String user = getCurrentUser();
        if (user == null) {
            throw new EaseMobException(EMServer.ERROR_NOT_LOGGED_IN, "not logged in");
        }
        return user;
    }

    /** A message for the logged-in user has arrived: the app's receivers get it as an ordered broadcast. */
    void onNewMessage(EMMessage message) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(getNewMessageBroadcastAction()).setPackage(context.getPackageName());
        intent.putExtra("msgid", message.msgId);
        intent.putExtra("from", message.from);
        intent.putExtra("type", message.type.ordinal());
        context.sendOrderedBroadcast(intent, null);
    }

    /** At login: names the conversations that got messages while the user was away. */
    private void sendOfflineBroadcast(String user) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ArrayList<String> users = new ArrayList<String>();
        ArrayList<String> groups = new ArrayList<String>();
        for (String id : EMServer.boxes(user).keySet()) {
            EMConversation conversation = new EMConversation(user, id);
            if (conversation.getUnreadMsgCount() > 0) {
                EMMessage last = conversation.getLastMessage();
                (last.chatType == EMMessage.ChatType.GroupChat ? groups : users).add(id);
            }
        }
        if (users.isEmpty() && groups.isEmpty()) {
            return;
        }
        Intent intent = new Intent(getOfflineMessageBroadcastAction()).setPackage(context.getPackageName());
        intent.putExtra("fromuser", users.toArray(new String[users.size()]));
        intent.putExtra("fromgroup", groups.toArray(new String[groups.size()]));
        context.sendOrderedBroadcast(intent, null);
    }
}
