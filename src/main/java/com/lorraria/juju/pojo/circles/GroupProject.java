package com.lorraria.juju.pojo.circles;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GroupProject implements Serializable {
	private static final long serialVersionUID = 1L;
	private long beginTime;
	private String groupDesc;
	private String groupName;
	private String groupType;
	private String publicFlag;
	private List<Map> reqUserList;
	private String adminUserId;
	private String companyId;
	private String createUserId;
	private long endTime;

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}
	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
	public void setPublicFlag(String publicFlag) {
		this.publicFlag = publicFlag;
	}
	public void setReqUserList(List<Map> reqUserList) {
		this.reqUserList = reqUserList;
	}
	public void setAdminUserId(String adminUserId) {
		this.adminUserId = adminUserId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
