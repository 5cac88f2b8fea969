// Stand-in for the EaseMob IM SDK's EMChatOptions (com.easemob): notice settings of the IM client.
package com.easemob.chat;

public class EMChatOptions {

    private boolean mAcceptInvitationAlways = true;
    private boolean mNoticeBySound = true;
    private boolean mNoticedByVibrate = true;
    private boolean mUseSpeaker = true;
    private boolean mShowNotificationInBackgroud = true;

    public void setAcceptInvitationAlways(boolean value) {
        mAcceptInvitationAlways = value;
    }

    public void setNoticeBySound(boolean value) {
        mNoticeBySound = value;
    }

    public void setNoticedByVibrate(boolean value) {
        mNoticedByVibrate = value;
    }

    public void setUseSpeaker(boolean value) {
        mUseSpeaker = value;
    }

    public void setShowNotificationInBackgroud(boolean value) {
        mShowNotificationInBackgroud = value;
    }
}
