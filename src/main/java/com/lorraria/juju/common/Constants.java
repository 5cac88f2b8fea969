/*
 * Holds shared string constants: help messages for an open-platform SDK, an app id, key and
 * secret, a redirect address, a permission scope, and a sample title, content, image and link for
 * social sharing. As interface fields, they are all implicitly public, static and final.
 */
package com.lorraria.juju.common;

public interface Constants {

	String TIPS = "请移步官方网站 ";

	String PERMISSION_URL = "请移步官方网站 http://wiki.connect.qq.com/openapi权限申请, 查看相关说明.";

	String TENCENT_OPEN_URL = "请移步官方网站 http://wiki.connect.qq.com/android_sdk使用说明, 查看相关说明.";

	/**
	 * The two help messages above begin with the text of TIPS and end with the text of END_TIPS.
	 */
	String END_TIPS = ", 查看相关说明.";

	public final static String APP_ID = "YOUR_WECHAT_APP_ID";

	public final static String DESCRIPTOR = "com.umeng.share";

	public final static String APP_KEY = "YOUR_SINA_APP_KEY";

	public final static String APP_SCREATE = "YOUR_SINA_APP_SECRET";

	public final static String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

	/**
	 * Built as one comma-separated list with no spaces, by joining the literals.
	 */
	public final static String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

	public final static String SOCIAL_TITLE = "友盟社会化组件帮助应用快速整合分享功能";

	public final static String SOCIAL_CONTENT = "友盟社会化组件（SDK）让移动应用快速"
			+ "整合社交分享功能，我们简化了社交平台的接入，为开发者提供坚实的基础服务：" + "（一）支持各大主流社交平台，"
			+ "（二）支持图片、文字、gif"
			+ "动图、音频、视频；@好友，关注官方微博等功"
			+ "能（三）提供详尽的后台用户社交行为分析。http://www.umeng.com/social";


	public final static String SOCIAL_IMAGE = "http://www.umeng.com/images/pic/banner_module_social.png";

	public final static String SOCIAL_LINK = "http://www.umeng.com/social";

}
