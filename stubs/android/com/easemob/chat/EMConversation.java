// Stand-in for the EaseMob IM SDK's EMConversation (com.easemob): the logged-in user's messages with one user
// or group, read from the in-process IM (EMServer), with its unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String mOwner;
    private final String mUserName;

    /** The logged-in user's conversation with that user or group (empty when there is none yet). */
    public EMConversation(String username) {
        this(EMChatManager.getInstance().getCurrentUser(), username);
    }

    EMConversation(String owner, String username) {
        mOwner = owner;
        mUserName = username;
    }

    public String getUserName() {
        return mUserName;
    }

    public List<EMMessage> getAllMessages() {
        synchronized (EMServer.class) {
            return new ArrayList<EMMessage>(EMServer.box(mOwner, mUserName).messages);
        }
    }

    public EMMessage getMessage(String msgId) {
        synchronized (EMServer.class) {
            for (EMMessage message : EMServer.box(mOwner, mUserName).messages) {
                if (message.msgId.equals(msgId)) {
                    return message;
                }
            }
            return null;
        }
    }

    public EMMessage getLastMessage() {
        synchronized (EMServer.class) {
            List<EMMessage> messages = EMServer.box(mOwner, mUserName).messages;
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public int getMsgCount() {
        synchronized (EMServer.class) {
            return EMServer.box(mOwner, mUserName).messages.size();
        }
    }

    public int getUnreadMsgCount() {
        synchronized (EMServer.class) {
            int count = 0;
            for (EMMessage message : EMServer.box(mOwner, mUserName).messages) {
                if (message.unread) {
                    count++;
                }
            }
            return count;
        }
    }

    /** Marks every message read (the SDK's spelling). */
    public void resetUnsetMsgCount() {
        synchronized (EMServer.class) {
            for (EMMessage message : EMServer.box(mOwner, mUserName).messages) {
                message.unread = false;
            }
        }
    }
}
