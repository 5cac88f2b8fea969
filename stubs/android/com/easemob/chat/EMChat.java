// Stand-in for the EaseMob IM SDK's EMChat (com.easemob): start-up of the in-process IM client (see EMServer).
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static EMChat sInstance;
    private boolean mDebugMode;
    private boolean mAppInited;

    public static synchronized EMChat getInstance() {
        if (sInstance == null) {
            sInstance = new EMChat();
        }
        return sInstance;
    }

    /** Gives the client the context it sends its broadcasts with. */
    public void init(Context context) {
        EMChatManager.getInstance().setContext(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    /** The app's receivers and listeners are in place. */
    public void setAppInited() {
        mAppInited = true;
    }
}
