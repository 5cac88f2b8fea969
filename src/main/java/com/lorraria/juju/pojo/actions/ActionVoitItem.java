/*
 * Describes one action as an entry in a voting list: name, place, coordinates, times, cover image,
 * sequence number, counts and several status strings, plus a boolean flag. Every accessor passes
 * values through unchanged, and all fields except the flag start null.
 */
package com.lorraria.juju.pojo.actions;

import java.io.Serializable;

public class ActionVoitItem implements Serializable {
	private static final long serialVersionUID = 4924185170139279211L;

	/**
	 * maxVoitStatus, voitStatus and voteStatus are three separate fields; setting one never
	 * changes another, so read the one that was written.
	 */
	private String maxVoitStatus;
	private String voitStatus;
	private Long beginTime;
	/**
	 * ox and oy are kept as strings; arithmetic needs parsing first, which fails on null or
	 * non-numeric text.
	 */
	private String ox;
	private String oy;
	private String addressDetail;
	private Long endTime;
	private String actionName;
	private String actionAdd;
	private String actionId;
	private String actionDesc;
	private String voteStatus;
	private String actionCoverImg;
	/**
	 * voitCount and voteCount are independent strings, not numbers, and nothing here increments
	 * them.
	 */
	private String voitCount;
	private String voteCount;
	private String seqNo;
	/**
	 * Primitive, so it reads false rather than null when unset; by the bean rule for booleans, its
	 * accessors isVote and setVote form a property named vote.
	 */
	private boolean isVote = false;

	public String getVoteStatus() {
		return voteStatus;
	}

	public void setVoteStatus(String voteStatus) {
		this.voteStatus = voteStatus;
	}

	public String getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(String voteCount) {
		this.voteCount = voteCount;
	}

	public boolean isVote() {
		return isVote;
	}

	public void setVote(boolean isVote) {
		this.isVote = isVote;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getActionAdd() {
		return actionAdd;
	}

	public void setActionAdd(String actionAdd) {
		this.actionAdd = actionAdd;
	}

	public Long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Long beginTime) {
		this.beginTime = beginTime;
	}


	public String getOx() {
		return ox;
	}

	public void setOx(String ox) {
		this.ox = ox;
	}

	public String getOy() {
		return oy;
	}

	public void setOy(String oy) {
		this.oy = oy;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public String getActionDesc() {
		return actionDesc;
	}

	public void setActionDesc(String actionDesc) {
		this.actionDesc = actionDesc;
	}

	public String getVoitStatus() {
		return voitStatus;
	}

	public void setVoitStatus(String voitStatus) {
		this.voitStatus = voitStatus;
	}

	public String getVoitCount() {
		return voitCount;
	}

	public void setVoitCount(String voitCount) {
		this.voitCount = voitCount;
	}

	public String getMaxVoitStatus() {
		return maxVoitStatus;
	}

	public void setMaxVoitStatus(String maxVoitStatus) {
		this.maxVoitStatus = maxVoitStatus;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public String getActionCoverImg() {
		return actionCoverImg;
	}

	public void setActionCoverImg(String actionCoverImg) {
		this.actionCoverImg = actionCoverImg;
	}
}
