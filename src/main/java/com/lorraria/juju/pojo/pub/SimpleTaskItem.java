/*
 * Flattened task or to-do entry for list display, bundling the task id, flow definition and
 * instance ids, node and operation names, creator and assignee, group and company, and timing and
 * status values. It is a mutable serializable bean with no logic: every getter returns the stored
 * field, and every setter overwrites it, including with null. Timing values mix types, with start,
 * end and plan times as Long, and updateTime and taskDay as strings.
 */
package com.lorraria.juju.pojo.pub;

import com.lorraria.juju.pojo.dbexecutor.annotations.Id;

import java.io.Serializable;

public class SimpleTaskItem implements Serializable {
    private String bizName;// 业务名称(聚事)
    private String curDeptId;// 需求部门
    /**
     * Left null when not set, unlike endTime, which starts at 0L, so callers that unbox the two
     * must handle them differently.
     */
    private Long startTime;// 到达时间
    private String flowTag; // 流程标签
    private String instanceName;// 单据名称:String
    private String groupName;
    private String createUserImg;
    private String createUserDept;
    private String albumType;
    private String userId;// 执行人ID
    private String userName;// 执行人名
    private String other3;// 任务备注
    /**
     * Kept as a string, so status codes such as the negative one noted here compare with equals,
     * not numerically.
     */
    private String flowStatus;// 执行状态//-1为无处理设置中:String
    private String isOvertime;// 是否超时
    private String todoName;// 操作
    /**
     * Defaults to 0L, so an item with no completion time reads 0 rather than null.
     */
    private Long endTime=0L;// 完成时间
    private String createUserId;// 创建人:String
    private String createUserName;// 创建人名称:String
    private String flowType;// 任务类型（0：单据 1：回执
    private String groupId;// 群组ID:String
    private String flowTypeId;// 协作类型ID;:String
    private String flowTypeName;// 协作类型名称:String
    /**
     * companyId is a plain string; no link to curDeptId or groupId is enforced here.
     */
    private String companyId;// 当前所在企业
    private String taskSpec;// 任务类型
    
    private String nodeName;// 操作节点

    private String taskFlag;// 任务标识

    /**
     * flowInstanceId and flowDefId are independent strings; nothing here checks that the instance
     * belongs to the definition.
     */
    private String flowInstanceId;// 流程实例ID

    private String flowDefId;// 流程定义ID

    @Id
    private String workTaskId;// ID

    /**
     * Null until set; no range is enforced, so values outside 0 to 100 pass through unchanged.
     */
    private Integer finishPercent;// 完成百分比

    /**
     * Both plan times start at 0L, so an unset plan window reads as 0 to 0 rather than null.
     */
    private Long planStartTime = 0L;// 计划开始时间:Long

    private Long planEndTime = 0L;// 计划结束时间:Long

    /**
     * Nothing here checks the noted format; any string, including null, is kept as given.
     */
    private String taskDay;// 待办日期(格式yyyyMMdd)

    /**
     * Starts as "0", so a new item reads as unread until setUnread stores another value.
     */
    private String unread = "0";// 是否已读取0未读,1已读

    /**
     * Unlike the Long time fields, updateTime is a String with no default, so it is null until
     * set.
     */
    private String updateTime;
    public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
    public String getCurDeptId() {
		return curDeptId;
	}

	public void setCurDeptId(String curDeptId) {
		this.curDeptId = curDeptId;
	}

	/**
     * @return the unread
     */
    public String getUnread() {
        return unread;
    }

    /**
     * @param unread the unread to set
     */
    public void setUnread(String unread) {
        this.unread = unread;
    }

    /**
     * @return the planStartTime
     */
    public Long getPlanStartTime() {
        return planStartTime;
    }

    /**
     * @param planStartTime the planStartTime to set
     */
    public void setPlanStartTime(Long planStartTime) {
        this.planStartTime = planStartTime;
    }

    /**
     * @return the planEndTime
     */
    public Long getPlanEndTime() {
        return planEndTime;
    }

    /**
     * @param planEndTime the planEndTime to set
     */
    public void setPlanEndTime(Long planEndTime) {
        this.planEndTime = planEndTime;
    }

    /**
     * @return the finishPercent
     */
    public Integer getFinishPercent() {
        return finishPercent;
    }

    /**
     * @param finishPercent the finishPercent to set
     */
    public void setFinishPercent(Integer finishPercent) {
        this.finishPercent = finishPercent;
    }

    /**
     * Static serialization id placed among the accessors; its position has no effect, but changing
     * its value breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 6224767206569435330L;

    /**
     * @return the groupName
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * @param groupName the groupName to set
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * @return the createUserImg
     */
    public String getCreateUserImg() {
        return createUserImg;
    }

    /**
     * @param createUserImg the createUserImg to set
     */
    public void setCreateUserImg(String createUserImg) {
        this.createUserImg = createUserImg;
    }

    /**
     * @return the createUserDept
     */
    public String getCreateUserDept() {
        return createUserDept;
    }

    /**
     * @param createUserDept the createUserDept to set
     */
    public void setCreateUserDept(String createUserDept) {
        this.createUserDept = createUserDept;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFlowTag() {
        return flowTag;
    }

    public void setFlowTag(String flowTag) {
        this.flowTag = flowTag;
    }

    public String getWorkTaskId() {
        return workTaskId;
    }

    public void setWorkTaskId(String workTaskId) {
        this.workTaskId = workTaskId;
    }

    public String getFlowDefId() {
        return flowDefId;
    }

    public void setFlowDefId(String flowDefId) {
        this.flowDefId = flowDefId;
    }

    public String getFlowInstanceId() {
        return flowInstanceId;
    }

    public void setFlowInstanceId(String flowInstanceId) {
        this.flowInstanceId = flowInstanceId;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    /**
     * Accepts null, which replaces the 0L default and makes getEndTime return null.
     */
    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getTaskFlag() {
        return taskFlag;
    }

    public void setTaskFlag(String taskFlag) {
        this.taskFlag = taskFlag;
    }

    public String getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(String flowStatus) {
        this.flowStatus = flowStatus;
    }

    public String getTodoName() {
        return todoName;
    }

    public void setTodoName(String todoName) {
        this.todoName = todoName;
    }

    public String getIsOvertime() {
        return isOvertime;
    }

    public void setIsOvertime(String isOvertime) {
        this.isOvertime = isOvertime;
    }

    public String getTaskDay() {
        return taskDay;
    }

    public void setTaskDay(String taskDay) {
        this.taskDay = taskDay;
    }

    public String getFlowType() {
        return flowType;
    }

    /**
     * Stored as text, so a caller comparing against the 0 or 1 codes on the field must use string
     * equality.
     */
    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOther3() {
        return other3;
    }

    public void setOther3(String other3) {
        this.other3 = other3;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getFlowTypeId() {
        return flowTypeId;
    }

    public void setFlowTypeId(String flowTypeId) {
        this.flowTypeId = flowTypeId;
    }

    public String getFlowTypeName() {
        return flowTypeName;
    }

    public void setFlowTypeName(String flowTypeName) {
        this.flowTypeName = flowTypeName;
    }

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getTaskSpec() {
		return taskSpec;
	}

	/**
	 * taskSpec and flowType are separate strings; setting one leaves the other unchanged.
	 */
	public void setTaskSpec(String taskSpec) {
		this.taskSpec = taskSpec;
	}
    
}
