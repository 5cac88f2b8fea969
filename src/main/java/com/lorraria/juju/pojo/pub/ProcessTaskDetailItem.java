package com.lorraria.juju.pojo.pub;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ProcessTaskDetailItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private ProcessTaskDetailItem.data data;

	public ProcessTaskDetailItem.data getData() {
		return data;
	}
	public void setData(ProcessTaskDetailItem.data data) {
		this.data = data;
	}

	public static class ShareData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String partnerType;
		private String inviteCode;

		public String getPartnerType() {
			return partnerType;
		}
		public String getInviteCode() {
			return inviteCode;
		}
	}

	public static class data implements Serializable {
		private static final long serialVersionUID = 1L;
		private ProcessTaskDetailItem.task task;
		private List<ProcessTaskDetailItem.file> file;
		private List<ProcessTaskDetailItem.user> user;
		private List<ProcessTaskDetailItem.flowRelationList> flowRelationList;
		private ProcessTaskDetailItem.flow flow;
		private List<ProcessTaskDetailItem.nodes> nodes;
		private List<ProcessTaskDetailItem.extDetail> extDetail;
		private String copyStatus;
		private List<ProcessTaskDetailItem.temp> temp;
		private ProcessTaskDetailItem.ext ext;
		private ProcessTaskDetailItem.flowDef flowDef;
		private Map<String,List<ProcessTaskDetailItem.extDetailm1>> selectedUsersFromUI;

		public ProcessTaskDetailItem.task getTask() {
			return task;
		}
		public void setTask(ProcessTaskDetailItem.task task) {
			this.task = task;
		}
		public List<ProcessTaskDetailItem.file> getFile() {
			return file;
		}
		public void setFile(List<ProcessTaskDetailItem.file> file) {
			this.file = file;
		}
		public List<ProcessTaskDetailItem.user> getUser() {
			return user;
		}
		public void setUser(List<ProcessTaskDetailItem.user> user) {
			this.user = user;
		}
		public List<ProcessTaskDetailItem.flowRelationList> getFlowRelationList() {
			return flowRelationList;
		}
		public void setFlowRelationList(List<ProcessTaskDetailItem.flowRelationList> flowRelationList) {
			this.flowRelationList = flowRelationList;
		}
		public ProcessTaskDetailItem.flow getFlow() {
			return flow;
		}
		public void setFlow(ProcessTaskDetailItem.flow flow) {
			this.flow = flow;
		}
		public List<ProcessTaskDetailItem.nodes> getNodes() {
			return nodes;
		}
		public void setNodes(List<ProcessTaskDetailItem.nodes> nodes) {
			this.nodes = nodes;
		}
		public List<ProcessTaskDetailItem.extDetail> getExtDetail() {
			return extDetail;
		}
		public void setExtDetail(List<ProcessTaskDetailItem.extDetail> extDetail) {
			this.extDetail = extDetail;
		}
		public String getCopyStatus() {
			return copyStatus;
		}
		public void setCopyStatus(String copyStatus) {
			this.copyStatus = copyStatus;
		}
		public List<ProcessTaskDetailItem.temp> getTemp() {
			return temp;
		}
		public void setTemp(List<ProcessTaskDetailItem.temp> temp) {
			this.temp = temp;
		}
		public void setExt(ProcessTaskDetailItem.ext ext) {
			this.ext = ext;
		}
		public void setFlowDef(ProcessTaskDetailItem.flowDef flowDef) {
			this.flowDef = flowDef;
		}
		public void setSelectedUsersFromUI(Map<String,List<ProcessTaskDetailItem.extDetailm1>> selectedUsersFromUI) {
			this.selectedUsersFromUI = selectedUsersFromUI;
		}
	}

	public static class ext implements Serializable {
		private static final long serialVersionUID = 1L;
	}

	public static class extDetail implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<ProcessTaskDetailItem.extDetailm1> extDetailm1;
		private String m1;
		private String s4;

		public List<ProcessTaskDetailItem.extDetailm1> getExtDetailm1() {
			return extDetailm1;
		}
		public void setExtDetailm1(List<ProcessTaskDetailItem.extDetailm1> extDetailm1) {
			this.extDetailm1 = extDetailm1;
		}
		public String getM1() {
			return m1;
		}
		public String getS4() {
			return s4;
		}
	}

	public static class extDetailm1 implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;
		private String coverImg;

		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getCoverImg() {
			return coverImg;
		}
	}

	public static class file implements Serializable {
		private static final long serialVersionUID = 1L;
		private String attachPath;
		private String bizItemVal;

		public String getAttachPath() {
			return attachPath;
		}
		public String getBizItemVal() {
			return bizItemVal;
		}
	}

	public static class flow implements Serializable {
		private static final long serialVersionUID = 1L;
		private String flowDefId;
		private String shareData;
		private String flowStatus;
		/** 由 shareData 解析而来, 不上传. */
		private transient ShareData mShareData;

		public ShareData getmShareData() {
			return mShareData;
		}
		public void setmShareData(ShareData mShareData) {
			this.mShareData = mShareData;
		}

		public String getFlowDefId() {
			return flowDefId;
		}
		public String getShareData() {
			return shareData;
		}
		public String getFlowStatus() {
			return flowStatus;
		}
	}

	public static class flowDef implements Serializable {
		private static final long serialVersionUID = 1L;
	}

	public static class flowRelationList implements Serializable {
		private static final long serialVersionUID = 1L;
		private String bizName;
		private String flowTypeId;
		private String relationFlowId;
		private String relationType;

		public String getBizName() {
			return bizName;
		}
		public String getFlowTypeId() {
			return flowTypeId;
		}
		public String getRelationFlowId() {
			return relationFlowId;
		}
		public String getRelationType() {
			return relationType;
		}
	}

	public static class nodes implements Serializable {
		private static final long serialVersionUID = 1L;
		private String taskTypeId;
		private int taskNum;
		private String operatorType;
		private String relationNodeKey;
		private String taskName;

		public String getTaskTypeId() {
			return taskTypeId;
		}
		public int getTaskNum() {
			return taskNum;
		}
		public String getOperatorType() {
			return operatorType;
		}
		public String getRelationNodeKey() {
			return relationNodeKey;
		}
		public String getTaskName() {
			return taskName;
		}
	}

	public static class options implements Serializable {
		private static final long serialVersionUID = 1L;
		private String createViewStatus;

		public String getCreateViewStatus() {
			return createViewStatus;
		}
	}

	public static class task implements Serializable {
		private static final long serialVersionUID = 1L;
		private String taskTag;
		private String userCanSign;
		private String bizName;
		private String flowInstanceId;
		private String taskFlag;
		private String userId;
		private String workTaskId;
		private String instanceName;
		private String docNumb;
		private String nodeName;
		private String taskTypeId;
		private String other6;
		private String albumType;
		private String groupId;
		private String taskHandleType;

		public String getTaskTag() {
			return taskTag;
		}
		public String getUserCanSign() {
			return userCanSign;
		}
		public String getBizName() {
			return bizName;
		}
		public String getFlowInstanceId() {
			return flowInstanceId;
		}
		public String getTaskFlag() {
			return taskFlag;
		}
		public String getUserId() {
			return userId;
		}
		public String getWorkTaskId() {
			return workTaskId;
		}
		public String getInstanceName() {
			return instanceName;
		}
		public String getDocNumb() {
			return docNumb;
		}
		public String getNodeName() {
			return nodeName;
		}
		public String getTaskTypeId() {
			return taskTypeId;
		}
		public String getOther6() {
			return other6;
		}
		public String getAlbumType() {
			return albumType;
		}
		public String getGroupId() {
			return groupId;
		}
		public String getTaskHandleType() {
			return taskHandleType;
		}
	}

	public static class temp implements Serializable {
		private static final long serialVersionUID = 1L;
		private String data;
		private String key;
		private String name;
		private ProcessTaskDetailItem.options options;
		private String tpl;
		private String type;
		private String required;

		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public ProcessTaskDetailItem.options getOptions() {
			return options;
		}
		public void setOptions(ProcessTaskDetailItem.options options) {
			this.options = options;
		}
		public String getTpl() {
			return tpl;
		}
		public void setTpl(String tpl) {
			this.tpl = tpl;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public void setRequired(String required) {
			this.required = required;
		}
	}

	public static class user implements Serializable {
		private static final long serialVersionUID = 1L;
		private String userName;
		private String taskHandleType;
		private String userId;
		private String userImg;
		private String exeAddress;
		private String other6;
		private String taskTypeId;
		private String workTaskId;
		private String score;
		private String taskSpec;
		private long updateTime;
		private String endStatus;
		private String exeLat;
		private String exeLng;
		private String handleMemo;

		public String getUserName() {
			return userName;
		}
		public String getTaskHandleType() {
			return taskHandleType;
		}
		public String getUserId() {
			return userId;
		}
		public String getUserImg() {
			return userImg;
		}
		public String getExeAddress() {
			return exeAddress;
		}
		public String getOther6() {
			return other6;
		}
		public String getTaskTypeId() {
			return taskTypeId;
		}
		public String getWorkTaskId() {
			return workTaskId;
		}
		public String getScore() {
			return score;
		}
		public String getTaskSpec() {
			return taskSpec;
		}
		public long getUpdateTime() {
			return updateTime;
		}
		public String getEndStatus() {
			return endStatus;
		}
		public String getExeLat() {
			return exeLat;
		}
		public String getExeLng() {
			return exeLng;
		}
		public String getHandleMemo() {
			return handleMemo;
		}
	}
}
