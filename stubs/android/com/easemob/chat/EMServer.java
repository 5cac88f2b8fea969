// Stand-in for the EaseMob IM server (com.easemob), kept in this process: accounts, contacts, groups and every
// user's conversations. A message sent is stored in the sender's and the receivers' conversations; when a
// receiver is the user logged in on this device (EMChatManager), the app hears of it through the new-message
// broadcast, as from the SDK. Events for users who are not logged in here wait for their next login.
// Tests play another device with send(message) (the message's from is the sender), loginElsewhere(user) and reset().
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EMServer {

    static final int ERROR_NOT_LOGGED_IN = -1001;
    static final int ERROR_INVALID_USER_OR_PASSWORD = -1005;
    static final int ERROR_USER_EXISTS = -1015;
    static final int ERROR_NO_SUCH_GROUP = -1016;
    static final int ERROR_NOT_ALLOWED = -1017;

    /** A user's messages with one user or group. */
    static final class Box {
        final List<EMMessage> messages = new ArrayList<EMMessage>();
    }

    /** An event for a user's listeners: kind and arguments. */
    static final class Event {
        final String kind;
        final String[] args;

        Event(String kind, String... args) {
            this.kind = kind;
            this.args = args;
        }
    }

    private static final Map<String, String> sAccounts = new HashMap<String, String>();
    private static final Map<String, Set<String>> sContacts = new HashMap<String, Set<String>>();
    private static final Map<String, EMGroup> sGroups = new HashMap<String, EMGroup>();
    private static final Map<String, Map<String, Box>> sBoxes = new HashMap<String, Map<String, Box>>();
    private static final Map<String, Set<String>> sBlockedGroups = new HashMap<String, Set<String>>();
    private static final Map<String, List<Event>> sPending = new HashMap<String, List<Event>>();
    private static long sNextId = System.currentTimeMillis();

    private EMServer() {
    }

    /** Forgets every account, group and message and logs this device out. */
    public static void reset() {
        synchronized (EMServer.class) {
            sAccounts.clear();
            sContacts.clear();
            sGroups.clear();
            sBoxes.clear();
            sBlockedGroups.clear();
            sPending.clear();
        }
        EMChatManager.getInstance().logout();
    }

    /** Sends a message as its sender (getFrom()), e.g. from another device. */
    public static void send(EMMessage message) throws EaseMobException {
        List<EMMessage> forThisDevice = new ArrayList<EMMessage>();
        synchronized (EMServer.class) {
            if (message.msgId == null) {
                message.msgId = String.valueOf(++sNextId);
            }
            String device = EMChatManager.getInstance().getCurrentUser();
            if (message.chatType == EMMessage.ChatType.GroupChat) {
                EMGroup group = sGroups.get(message.to);
                if (group == null) {
                    throw new EaseMobException(ERROR_NO_SUCH_GROUP, "no group " + message.to);
                }
                if (!group.members.contains(message.from)) {
                    throw new EaseMobException(ERROR_NOT_ALLOWED, message.from + " is not in group " + message.to);
                }
                for (String member : group.members) {
                    if (member.equals(message.from)) {
                        store(member, group.groupId, message.copyFor(EMMessage.Direct.SEND, false));
                    } else if (!blocked(member).contains(group.groupId)) {
                        EMMessage copy = message.copyFor(EMMessage.Direct.RECEIVE, true);
                        store(member, group.groupId, copy);
                        if (member.equals(device)) {
                            forThisDevice.add(copy);
                        }
                    }
                }
            } else {
                store(message.from, message.to, message.copyFor(EMMessage.Direct.SEND, false));
                if (!message.to.equals(message.from)) {
                    EMMessage copy = message.copyFor(EMMessage.Direct.RECEIVE, true);
                    store(message.to, message.from, copy);
                    if (message.to.equals(device)) {
                        forThisDevice.add(copy);
                    }
                }
            }
        }
        for (EMMessage copy : forThisDevice) {
            EMChatManager.getInstance().onNewMessage(copy);
        }
    }

    /** The app's backend creates a chat group for its owner (as the IM server's REST call does); answers its id. */
    public static String createGroupFor(String owner, String name, String[] members) {
        return createGroup(owner, name, "", members, true).groupId;
    }

    /** The app's backend adds a member to, or takes one out of, a chat group (as the IM server's REST calls do). */
    public static synchronized void setGroupMember(String groupId, String username, boolean member) {
        EMGroup group = sGroups.get(groupId);
        if (group != null && member != group.members.contains(username)) {
            if (member) {
                group.members.add(username);
            } else {
                group.members.remove(username);
            }
        }
    }

    /** The account logs in on another device: this device, when logged in as it, is disconnected with "conflict". */
    public static void loginElsewhere(String username) {
        EMChatManager manager = EMChatManager.getInstance();
        if (username.equals(manager.getCurrentUser())) {
            manager.onDisconnected("conflict");
        }
    }

    // ---- used by the client classes (callers hold no lock; each method takes it) ----

    static synchronized Box box(String owner, String conversationId) {
        Map<String, Box> boxes = sBoxes.get(owner);
        if (boxes == null) {
            boxes = new LinkedHashMap<String, Box>();
            sBoxes.put(owner, boxes);
        }
        Box box = boxes.get(conversationId);
        if (box == null) {
            box = new Box();
            boxes.put(conversationId, box);
        }
        return box;
    }

    static synchronized Map<String, Box> boxes(String owner) {
        Map<String, Box> boxes = sBoxes.get(owner);
        return boxes == null ? new LinkedHashMap<String, Box>() : new LinkedHashMap<String, Box>(boxes);
    }

    static synchronized boolean deleteBox(String owner, String conversationId) {
        Map<String, Box> boxes = sBoxes.get(owner);
        return boxes != null && boxes.remove(conversationId) != null;
    }

    private static void store(String owner, String conversationId, EMMessage message) {
        Box box = box(owner, conversationId);
        for (EMMessage kept : box.messages) {
            if (kept.msgId.equals(message.msgId)) {
                return;
            }
        }
        box.messages.add(message);
    }

    static synchronized void createAccount(String username, String password) throws EaseMobException {
        if (username == null || username.length() == 0 || sAccounts.containsKey(username)) {
            throw new EaseMobException(ERROR_USER_EXISTS, "user already exists: " + username);
        }
        sAccounts.put(username, password);
    }

    static synchronized boolean checkPassword(String username, String password) {
        String kept = sAccounts.get(username);
        return kept != null && kept.equals(password);
    }

    static synchronized Set<String> contacts(String username) {
        Set<String> set = sContacts.get(username);
        if (set == null) {
            set = new HashSet<String>();
            sContacts.put(username, set);
        }
        return set;
    }

    static synchronized Set<String> blocked(String username) {
        Set<String> set = sBlockedGroups.get(username);
        if (set == null) {
            set = new HashSet<String>();
            sBlockedGroups.put(username, set);
        }
        return set;
    }

    static synchronized EMGroup createGroup(String owner, String name, String desc, String[] members,
            boolean allowInvites) {
        EMGroup group = new EMGroup(String.valueOf(++sNextId), name, desc, owner, allowInvites);
        group.members.add(owner);
        if (members != null) {
            for (String member : members) {
                if (!group.members.contains(member)) {
                    group.members.add(member);
                }
            }
        }
        sGroups.put(group.groupId, group);
        return group;
    }

    static synchronized EMGroup group(String groupId) throws EaseMobException {
        EMGroup group = sGroups.get(groupId);
        if (group == null) {
            throw new EaseMobException(ERROR_NO_SUCH_GROUP, "no group " + groupId);
        }
        return group;
    }

    /** Hands the event to this device's listeners when the user is logged in here, else keeps it. */
    static void tell(String username, Event event) {
        if (username.equals(EMChatManager.getInstance().getCurrentUser())) {
            dispatch(event);
            return;
        }
        synchronized (EMServer.class) {
            List<Event> events = sPending.get(username);
            if (events == null) {
                events = new ArrayList<Event>();
                sPending.put(username, events);
            }
            events.add(event);
        }
    }

    /** At login: the events kept for the user. */
    static void deliverPending(String username) {
        List<Event> events;
        synchronized (EMServer.class) {
            events = sPending.remove(username);
        }
        if (events != null) {
            for (Event event : events) {
                dispatch(event);
            }
        }
    }

    private static void dispatch(Event event) {
        String[] a = event.args;
        EMContactListener contacts = EMContactManager.getInstance().getContactListener();
        if ("contactInvited".equals(event.kind) && contacts != null) {
            contacts.onContactInvited(a[0], a[1]);
        } else if ("contactAgreed".equals(event.kind) && contacts != null) {
            contacts.onContactAgreed(a[0]);
        } else if ("contactAdded".equals(event.kind) && contacts != null) {
            List<String> names = new ArrayList<String>();
            names.add(a[0]);
            contacts.onContactAdded(names);
        }
        for (GroupChangeListener listener : EMGroupManager.getInstance().listeners()) {
            if ("groupInvitation".equals(event.kind)) {
                listener.onInvitationReceived(a[0], a[1], a[2], a[3]);
            } else if ("groupApplication".equals(event.kind)) {
                listener.onApplicationReceived(a[0], a[1], a[2], a[3]);
            } else if ("groupApplicationAccept".equals(event.kind)) {
                listener.onApplicationAccept(a[0], a[1], a[2]);
            } else if ("groupUserRemoved".equals(event.kind)) {
                listener.onUserRemoved(a[0], a[1]);
            }
        }
    }

}
