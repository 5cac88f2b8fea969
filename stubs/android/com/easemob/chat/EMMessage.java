// Stand-in for the EaseMob IM SDK's EMMessage (com.easemob): one chat message. The in-process IM (EMServer)
// keeps a copy of it in each side's conversation.
package com.easemob.chat;

public class EMMessage {

    public static enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public static enum ChatType {
        Chat, GroupChat
    }

    public static enum Direct {
        SEND, RECEIVE
    }

    Type type;
    ChatType chatType = ChatType.Chat;
    Direct direct;
    String msgId;
    String from;
    String to;
    long msgTime;
    MessageBody body;
    public boolean isAcked;
    boolean unread;

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgTime = System.currentTimeMillis();
    }

    /** A message to be sent by the logged-in user; set its body and receipt, then EMChatManager.sendMessage. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    /** The receiving user, or the group id of a group message. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    /** The copy one side keeps. */
    EMMessage copyFor(Direct direct, boolean unread) {
        EMMessage copy = new EMMessage(type, direct);
        copy.chatType = chatType;
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.body = body;
        copy.unread = unread;
        return copy;
    }
}
