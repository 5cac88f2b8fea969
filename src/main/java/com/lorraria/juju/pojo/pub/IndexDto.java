/*
 * Row for the home list, carrying identity, display text, counters and grouping ids for one entry.
 * The class defines int type constants that each take a single distinct bit, from 1 for the first
 * up to 1 << 13 = 8192 for cowork, with bits 6 to 9 and 12 unused, so a type value can also be
 * tested with a bitwise AND. Several boxed fields start with non-null defaults, so a new instance
 * reads as zero counts, not topped and not deleted.
 */
package com.lorraria.juju.pojo.pub;

import com.lorraria.juju.pojo.dbexecutor.annotations.Id;

import java.io.Serializable;

/**
 * 数据库主页展示列
 */
public class IndexDto implements Serializable{

	/** 类型：聚事本 */
	public static final int TYPE_JUSHIBEN = 1;
	/** 类型：部门群 */
	public static final int TYPE_DEPART = 1 << 1;
	/** 类型：社区 */
	public static final int TYPE_TEAM_COMMUNITY = 1 << 2;
	/**类型： 项目 */
	public static final int TYPE_PROJECT = 1 << 3;
	/** 类型：个人圈子未关注好友 */
	public static final int TYPE_CIRCLE_PERSONAL_JOIN = 1 << 4;
	/** 类型：个人圈子已关注好友 */
	public static final int TYPE_CIRCLE_PERSONAL_FOLLOW = 1 << 5;
	/** 类型：单聊 */
	public static final int TYPE_CHAT_SINGLE = 1 << 10;
	/** 类型：群聊 */
	public static final int TYPE_CHAT_GROUP = 1 << 11;
	/** 类型：协作 */
	public static final int TYPE_COWORK = 1<<13;

	/**
	 * Fixed stream identifier; changing it stops previously serialized instances from being read
	 * back.
	 */
	private static final long serialVersionUID = 1320624579826355309L;

	private String extJsonStr;
	public String getExtJsonStr() {
		return extJsonStr;
	}
	public void setExtJsonStr(String extJsonStr) {
		this.extJsonStr = extJsonStr;
	}
	@Id
	private String id;
	private String title;
	private String content;
	/**
	 * Starts at 0L rather than null, so unboxing it to long won't throw unless a setter stores
	 * null.
	 */
	private Long updateTime = 0L;
	/**
	 * No default, so it stays null until set, for example to TYPE_CHAT_GROUP, which is 1 << 11 =
	 * 2048.
	 */
	private Integer type;
	private String topStatus = "0";
	private String coverImg;
	/**
	 * The three counters start at 0; the setters accept null, after which unboxing one would throw
	 * NullPointerException.
	 */
	private Integer count = 0;
	private Integer dbCount = 0;
	private Integer displayCount = 0;
	private String groupId;
	private ExtMap extMap;
	//聊天单聊名称
	private String chatId;
	// 是否为个人圈子数据，单聊群聊不使用（0：否 1：是）
	private Integer isPersonalIndexDto = 1;
	// 其中groupId为聊天群Id,而groupIdReal为真正的群ID,如协作的时候需要
	private String groupIdReal;
	/**
	 * String flag defaulting to "0", in the same style as topStatus above.
	 */
	private String delFlag = "0";
    
	public String getGroupIdReal() {
		return groupIdReal;
	}
	public void setGroupIdReal(String groupIdReal) {
		this.groupIdReal = groupIdReal;
	}
	public String getDelFlag() {
		return delFlag;
	}
	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public String getTopStatus() {
		return topStatus;
	}
	public void setTopStatus(String topStatus) {
		this.topStatus = topStatus;
	}
	public String getCoverImg() {
		return coverImg;
	}
	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}
	
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public Integer getDbCount() {
		return dbCount;
	}
	public void setDbCount(Integer dbCount) {
		this.dbCount = dbCount;
	}
	public Integer getDisplayCount() {
		return displayCount;
	}
	public void setDisplayCount(Integer displayCount) {
		this.displayCount = displayCount;
	}
	
	public Integer getIsPersonalIndexDto() {
		return isPersonalIndexDto;
	}
	public void setIsPersonalIndexDto(Integer isPersonalIndexDto) {
		this.isPersonalIndexDto = isPersonalIndexDto;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public ExtMap getExtMap() {
		return extMap;
	}
	public void setExtMap(ExtMap extMap) {
		this.extMap = extMap;
	}
	public String getChatId() {
		return chatId;
	}
	public void setChatId(String chatId) {
		this.chatId = chatId;
	}
}
