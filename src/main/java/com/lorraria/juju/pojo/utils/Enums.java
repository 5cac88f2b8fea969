/*
 * Groups the app's enums. Most pair a numeric code with a Chinese label, read through getValue and
 * getChinessTip. WeatherIconKey and MessageCallType carry only a short code, and ReportType,
 * ThirdPartLoginType and TimeMeterMsgType only an int. LookDynamic carries only a string, while
 * SettingsFriendType, TagType and OperataType have nothing but their names. None offers a lookup
 * from code back to constant, so code that decodes a stored number must match it itself.
 */
package com.lorraria.juju.pojo.utils;

public class Enums {

	/**
	 * Codes 0 to 3 follow declaration order, so getValue equals ordinal() here.
	 */
	public enum ActionStatus {

		/**
		 * 草稿箱
		 */
		Draft(0, "草稿"),

		/**
		 * 未开始
		 */
		BeforeStart(1, "未开始"),

		/**
		 * 活动已开始正在进行中
		 */
		Running(2, "进行中"),

		/**
		 * 活动已结束
		 */
		Finish(3, "已结束");

		private int value;
		private String chinessTip;

		public int getValue() {
			return this.value;
		}

		public String getChinessTip() {
			return chinessTip;
		}

		private ActionStatus(int var, String chinessTip) {
			this.value = var;
			this.chinessTip = chinessTip;
		}
	}

	/**
	 * Codes rise by one from 100, so getValue is ordinal() plus 100, giving 108 for Vote.
	 */
	public enum ModuleType {
		/**
		 * 通用
		 */
		Common(100, "通用"),

		/**
		 * 活动模块
		 */
		Actions(101, "活动"),

		/**
		 * 业务模块
		 */
		Business(102, "业务"),

		/**
		 * 人力资源
		 */
		HumanResources(103, "人力资源"),

		/**
		 * 行政管理模块
		 */
		Administration(104, "行政"),

		/**
		 * 财务管理模块
		 */
		Finance(105, "财务"),

		/**
		 * 客户管理模块
		 */
		CRM(106, "客户管理"),
		/**
		 * 项目模块
		 */
		Project(107, "项目"),
		/**
		 * 投票模块
		 */
		Vote(108, "投票");

		private int value;
		private String chinessTip;

		public int getValue() {
			return this.value;
		}

		public String getChinessTip() {
			return chinessTip;
		}

		private ModuleType(int var, String chinessTip) {
			this.value = var;
			this.chinessTip = chinessTip;
		}
	}

	/**
	 * Codes 1 to 11 are ordinal() plus 1, stored as short.
	 */
	public enum WeatherIconKey {
		/**
		 * 暴雨
		 */
		Baoyu((short) 1),

		/**
		 * 冰雹
		 */
		Bingbao((short) 2),

		/**
		 * 多云
		 */
		Duoyun((short) 3),

		/**
		 * 雷爆
		 */
		Leibao((short) 4),

		/**
		 * 雷阵雨
		 */
		Leizhenyu((short) 5),

		/**
		 * 晴
		 */
		Qing((short) 6),
		/**
		 * 晴转多云
		 */
		QingZhuanDuoyun((short) 7),
		/**
		 * 晴转雨
		 */
		QingZhuanyu((short) 8),
		/**
		 * 雾霾
		 */
		Wumai((short) 9),
		/**
		 * 雪
		 */
		Xue((short) 10),
		/**
		 * 阵雨
		 */
		Zhenyu((short) 11);

		private short value;

		public short getValue() {
			return this.value;
		}

		private WeatherIconKey(short var) {
			this.value = var;
		}
	}

	/**
	 * Codes 0 to 4 match declaration order.
	 */
	public enum RunMode {
		/**
		 * 开发模式
		 */
		Develop(0, "开发模式"),

		/**
		 * 测试模式
		 */
		Test(1, "测试模式"),

		/**
		 * 演示模式
		 */
		Demo(2, "演示模式"),

		/**
		 * 上线模式
		 */
		OnLine(3, "上线模式"),

		/**
		 * 调试模式
		 */
		Debug(4, "调试模式");

		private int value;
		private String chinessTip;

		public int getValue() {
			return this.value;
		}

		public String getChinessTip() {
			return chinessTip;
		}

		private RunMode(int var, String chinessTip) {
			this.value = var;
			this.chinessTip = chinessTip;
		}

	}

	/**
	 * CircleShare and UserShare both carry code 2, so getValue cannot tell them apart, and a
	 * search by code returns whichever it checks first.
	 */
	public enum ShareType {

		/**
		 * 分享活动
		 */
		ActionShare(1, "分享活动"),
		CircleShare(2, "分享圈子"),
		UserShare(2, "分享用户"),
		VoteShare(3, "分享投票");

		private int value;
		private String chinessTip;

		public int getValue() {
			return this.value;
		}

		public String getChinessTip() {
			return chinessTip;
		}

		private ShareType(int var, String chinessTip) {
			this.value = var;
			this.chinessTip = chinessTip;
		}

	}

	/**
	 * Codes are 1, 3 and 5, so ordinal() cannot stand in for getValue.
	 */
	public enum ReportType {
		ACTION(1), // 活动
		USER(3), // 用户
		DYNAMIC(5);// 动态

		private int value;

		public int getValue() {
			return this.value;
		}

		private ReportType(int value) {
			this.value = value;
		}
	}

	/**
	 * Codes 1 to 3 are ordinal() plus 1.
	 */
	public enum MainPageChooseType {
		SeeActionOnly(1, "只看活动"), SeeDynamicOnly(2, "只看动态"), SeeAll(3, "全部内容");

		private int value;
		private String chinessTip;

		public int getValue() {
			return this.value;
		}

		public String getChinessTip() {
			return chinessTip;
		}

		private MainPageChooseType(int var, String chinessTip) {
			this.value = var;
			this.chinessTip = chinessTip;
		}
	}

	/**
	 * 消息提醒方式
	 */
	public enum MessageCallType {
		/**
		 * 只有声音
		 */
		SoundOnly((short) 1),

		/**
		 * 只有震动
		 */
		VibrateOnly((short) 2),

		/**
		 * 声音和震动同时提醒
		 */
		SoundAndVibrate((short) 3);

		/**
		 * SoundAndVibrate's 3 equals SoundOnly's 1 plus VibrateOnly's 2.
		 */
		private short value;

		public short getValue() {
			return this.value;
		}

		private MessageCallType(short var) {
			this.value = var;
		}
	}

	/**
	 * Codes 1, 2 and 4 are distinct powers of two, and 3 is unused.
	 */
	public enum ThirdPartLoginType {

		/**
		 * QQ
		 */
		qq(1),

		/**
		 * 新浪微博
		 */
		sinaweibo(2),

		/**
		 * 微信
		 */
		weichat(4);
		private int value;

		public int getValue() {
			return this.value;
		}

		private ThirdPartLoginType(int var) {
			this.value = var;
		}
	}

	/**
	 * Invited and Added share one label, so only getValue separates codes 3 and 4.
	 */
	public enum NewFriendUpdateType {

		/**
		 * 邀请
		 */
		Invite(1, "加好友"),

		/**
		 * 添加
		 */
		Add(2, "添加"),

		/**
		 * 已邀请
		 */
		Invited(3, "已添加"),

		/**
		 * 已添加
		 */
		Added(4, "已添加");

		private int value;
		private String chinessTip;

		public int getValue() {
			return this.value;
		}

		public String getChinessTip() {
			return chinessTip;
		}

		private NewFriendUpdateType(int var, String chinessTip) {
			this.value = var;
			this.chinessTip = chinessTip;
		}
	}
	
	public enum SettingsFriendType {
		lookHisDynamic,
		lookMyDynamic
	}
	
	/**
	 * Each label equals the name of a SettingsFriendType constant, so
	 * SettingsFriendType.valueOf(getChinessTip()) maps one to the other.
	 */
	public enum LookDynamic {
		NotLookHisDynamic("lookHisDynamic"),
		NotlookMyDynamic("lookMyDynamic");
		
		private String chinessTip;

		public String getChinessTip() {
			return chinessTip;
		}

		private LookDynamic(String chinessTip) {
			this.chinessTip = chinessTip;
		}
	}

	/**
	 * Codes 0 and 1 match the ordinals.
	 */
	public enum AddBlackListCondition {
		RemoveFromBlackList(0,"移除黑名单"),
		AddToBlackList(1,"加入黑名单");

		private int value;
		private String chinessTip;

		public int getValue() {
			return this.value;
		}

		public String getChinessTip() {
			return chinessTip;
		}

		private AddBlackListCondition(int value, String chinessTip) {
			this.value = value;
			this.chinessTip = chinessTip;
		}
	}

	public enum TimeMeterMsgType {
		/*
		 * 记录 
		 */
		Record(1);

		private int value;
		public int getValue() {
			return this.value;
		}

		private TimeMeterMsgType(int borrow) {
			this.value = borrow;
		}
		
	}

	/**
	 * Has no code field; only name() and ordinal() identify a constant.
	 */
	public enum TagType {
		/*
		 * 任务标签 
		 */
		TaskTagType,	

		/*
		 * 项目标签 
		 */
		ProjectTagType;

	}
	/**
	 * Like TagType, carries no code, so only name() and ordinal() identify a constant.
	 */
	public enum OperataType {
		Create,
		Delete,
		Modify;

	}

}
