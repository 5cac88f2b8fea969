// Stand-in for the EaseMob IM SDK's EMGroup (com.easemob): a chat group kept by the in-process IM (EMServer).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    final String groupId;
    final String groupName;
    final String description;
    final String owner;
    final boolean allowInvites;
    final List<String> members = new ArrayList<String>();

    EMGroup(String groupId, String groupName, String description, String owner, boolean allowInvites) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.allowInvites = allowInvites;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        synchronized (EMServer.class) {
            return new ArrayList<String>(members);
        }
    }
}
