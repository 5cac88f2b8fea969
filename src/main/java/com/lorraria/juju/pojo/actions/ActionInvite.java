/*
 * Describes one invitation of an actor, keyed by the Id-annotated actorId and tied to an
 * ActionBase through the parent field. A new instance starts with inviteTime 0, joinStatus "0", an
 * empty inviteStatus and a fresh UserInvite, so those getters return non-null until a setter
 * stores null.
 */
package com.lorraria.juju.pojo.actions;

import com.lorraria.juju.pojo.annotation.Id;
import com.lorraria.juju.pojo.annotation.ManyToOne;

import java.io.Serializable;

public class ActionInvite implements Serializable {

	/**
	 * Keep this value when adding fields; a mismatch makes previously serialized invites fail to
	 * load.
	 */
	private static final long serialVersionUID = -3541334758086081228L;
	@Id
	private String actorId;
	private Long inviteTime = 0L;
	private String joinStatus = "0";
	private String inviteStatus = "";
	private UserInvite user = new UserInvite();
	private String myFlag;
	
	/**
	 * Serializing an invite also writes parent and user, which works only if both of their classes
	 * are serializable.
	 */
	@ManyToOne(column = "parentId")
	private ActionBase parent;
	
	public String getActorId() {
		return actorId;
	}
	public void setActorId(String actorId) {
		this.actorId = actorId;
	}
	public Long getInviteTime() {
		return inviteTime;
	}
	public void setInviteTime(Long inviteTime) {
		this.inviteTime = inviteTime;
	}
	public String getJoinStatus() {
		return joinStatus;
	}
	public void setJoinStatus(String joinStatus) {
		this.joinStatus = joinStatus;
	}
	public String getInviteStatus() {
		return inviteStatus;
	}
	public void setInviteStatus(String inviteStatus) {
		this.inviteStatus = inviteStatus;
	}
	public UserInvite getUser() {
		return user;
	}
	public void setUser(UserInvite user) {
		this.user = user;
	}
	public String getMyFlag() {
		return myFlag;
	}
	public void setMyFlag(String myFlag) {
		this.myFlag = myFlag;
	}
	public ActionBase getParent() {
		return parent;
	}
	public void setParent(ActionBase parent) {
		this.parent = parent;
	}
	
}
