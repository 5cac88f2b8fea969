// Stand-in for the EaseMob IM SDK's EMNotifier (com.easemob): the new-message alert. The stand-in makes no
// sound and does not vibrate.
package com.easemob.chat;

import android.content.Context;

public class EMNotifier {

    private static EMNotifier sInstance;

    public static synchronized EMNotifier getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EMNotifier();
        }
        return sInstance;
    }

    public void notifyOnNewMsg() {
    }
}
