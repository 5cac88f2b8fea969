// Stand-in for the EaseMob IM SDK's EMGroupManager (com.easemob): chat groups kept by the in-process IM
// (EMServer) – create, add, invite, remove, apply, accept, exit, and blocking a group's messages for the
// logged-in user (a blocked group's messages are not delivered to that user).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    private static EMGroupManager sInstance;
    private final List<GroupChangeListener> mListeners = new ArrayList<GroupChangeListener>();

    public static synchronized EMGroupManager getInstance() {
        if (sInstance == null) {
            sInstance = new EMGroupManager();
        }
        return sInstance;
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    List<GroupChangeListener> listeners() {
        synchronized (mListeners) {
            return new ArrayList<GroupChangeListener>(mListeners);
        }
    }

    private static String user() throws EaseMobException {
        return EMChatManager.getInstance().requireUser();
    }

    /** A group owned by the logged-in user with the given members in it. */
    public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean allowInvites)
            throws EaseMobException {
        return EMServer.createGroup(user(), groupName, desc, members, allowInvites);
    }

    public void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
        String user = user();
        synchronized (EMServer.class) {
            EMGroup group = EMServer.group(groupId);
            if (!group.owner.equals(user)) {
                throw new EaseMobException(EMServer.ERROR_NOT_ALLOWED, "only the owner adds members");
            }
            addMembers(group, newMembers);
        }
    }

    /** A member invites users (when the group allows it); they join and are told. */
    public void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws EaseMobException {
        String user = user();
        EMGroup group;
        synchronized (EMServer.class) {
            group = EMServer.group(groupId);
            if (!group.owner.equals(user) && !(group.allowInvites && group.members.contains(user))) {
                throw new EaseMobException(EMServer.ERROR_NOT_ALLOWED, "not allowed to invite");
            }
            addMembers(group, beInvitedUsernames);
        }
        for (String invitee : beInvitedUsernames) {
            EMServer.tell(invitee, new EMServer.Event("groupInvitation", groupId, group.groupName, user,
                    reason == null ? "" : reason));
        }
    }

    private static void addMembers(EMGroup group, String[] names) {
        for (String name : names) {
            if (!group.members.contains(name)) {
                group.members.add(name);
            }
        }
    }

    public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
        String user = user();
        EMGroup group;
        synchronized (EMServer.class) {
            group = EMServer.group(groupId);
            if (!group.owner.equals(user) || username.equals(group.owner)) {
                throw new EaseMobException(EMServer.ERROR_NOT_ALLOWED, "only the owner removes members");
            }
            group.members.remove(username);
        }
        EMServer.tell(username, new EMServer.Event("groupUserRemoved", groupId, group.groupName));
    }

    /** Asks the owner to let the logged-in user in. */
    public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
        String user = user();
        EMGroup group = EMServer.group(groupId);
        EMServer.tell(group.owner, new EMServer.Event("groupApplication", groupId, group.groupName, user,
                reason == null ? "" : reason));
    }

    public void acceptApplication(String username, String groupId) throws EaseMobException {
        String user = user();
        EMGroup group;
        synchronized (EMServer.class) {
            group = EMServer.group(groupId);
            if (!group.owner.equals(user)) {
                throw new EaseMobException(EMServer.ERROR_NOT_ALLOWED, "only the owner accepts");
            }
            addMembers(group, new String[] { username });
        }
        EMServer.tell(username, new EMServer.Event("groupApplicationAccept", groupId, group.groupName, user));
    }

    public void exitFromGroup(String groupId) throws EaseMobException {
        String user = user();
        synchronized (EMServer.class) {
            EMGroup group = EMServer.group(groupId);
            if (group.owner.equals(user)) {
                throw new EaseMobException(EMServer.ERROR_NOT_ALLOWED, "the owner can't leave the group");
            }
            group.members.remove(user);
        }
    }

    public void blockGroupMessage(String groupId) throws EaseMobException {
        String user = user();
        synchronized (EMServer.class) {
            EMServer.blocked(user).add(groupId);
        }
    }

    public void unblockGroupMessage(String groupId) throws EaseMobException {
        String user = user();
        synchronized (EMServer.class) {
            EMServer.blocked(user).remove(groupId);
        }
    }
}
