package com.lorraria.juju.ui.contants;

/**
 * 编辑个人资料页的标题.
 */
public class UIConstants {
	public static final String TITLE_INTRO = "个人简介";
	public static final String TITLE_REMARK = "备注";
	public static final String TITLE_CONSTELLATION = "星座";
	public static final String TITLE_BLOOD = "血型";
	public static final String TITLE_MARRIED = "婚姻状况";
	public static final String TITLE_BIRTHPLACE = "籍贯";
	public static final String TITLE_INTEREST = "兴趣爱好";
	public static final String TITLE_POSTCODE = "邮编";
	public static final String TITLE_BRITHDAY = "生日";
}
