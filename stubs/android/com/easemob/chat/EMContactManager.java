// Stand-in for the EaseMob IM SDK's EMContactManager (com.easemob): the logged-in user's contacts, kept by the
// in-process IM (EMServer); invitations reach the invitee's EMContactListener (at once, or at its next login).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private static EMContactManager sInstance;
    private EMContactListener mContactListener;

    public static synchronized EMContactManager getInstance() {
        if (sInstance == null) {
            sInstance = new EMContactManager();
        }
        return sInstance;
    }

    public synchronized void setContactListener(EMContactListener listener) {
        mContactListener = listener;
    }

    synchronized EMContactListener getContactListener() {
        return mContactListener;
    }

    public void addContact(String username, String reason) throws EaseMobException {
        String user = EMChatManager.getInstance().requireUser();
        EMServer.tell(username, new EMServer.Event("contactInvited", user, reason));
    }

    public List<String> getContactUserNames() throws EaseMobException {
        String user = EMChatManager.getInstance().requireUser();
        synchronized (EMServer.class) {
            return new ArrayList<String>(EMServer.contacts(user));
        }
    }
}
