/*
 * Holds the app's process-wide settings: storage paths under the sd-card root, the message alert
 * mode, and a long list of server endpoint URLs. Everything is set once, when the class is first
 * initialized. The field initializers run in textual order. Then the static block builds the
 * storage paths and, when external storage is mounted, creates the needed directories and config
 * files and reads the alert mode from the conf file. After that it picks the base URLs for the
 * fixed run mode, lets system properties override them, and joins the endpoint paths onto BaseUrl.
 * Reassigning BaseUrl later does not rebuild any URL already derived from it.
 */
package com.lorraria.juju.pojo.utils;

import android.os.Environment;

import java.io.File;

/**
 * description:  配置相关信息
 */
public class Configs {

    /**
     * A static final String set from a literal is a compile-time constant. The compiler copies its
     * value into every class that reads it, so changing it means recompiling those classes too.
     */
    public static final String CUR_VERSION = "134";
    /**
     * Final and fixed at build time, so exactly one branch of the run-mode chain in the static
     * block can ever run. With OnLine, that is the OnLine branch.
     */
    public final static Enums.RunMode RUNMODE = Enums.RunMode.OnLine;
    /**
     * Also a compile-time constant, inlined into the classes that use it.
     */
    public final static String EXTENSION = ".cach";
    /**
     * A field initializer, so it runs before the static block, because static initializers run in
     * textual order. This directory is not in the list the static block creates.
     */
    public final static String imgCachePath = SdCardHelper.getSdCardPath() + "/juju/Image/";
    /**
     * Starts as SoundOnly. The static block overwrites it only when the conf file holds a value
     * matching one of the three modes. It is public and non-final, so any other code can reassign
     * it at run time.
     */
    public static Enums.MessageCallType messageCallType = Enums.MessageCallType.SoundOnly;
    /**
     * This and the other blank static finals below are assigned in the static block. Java requires
     * each to be assigned exactly once there, so removing or duplicating an assignment is a
     * compile error.
     */
    public static final String jujuPath;
    public static final String logPath;
    public final static String photoPath;
    public static final String dbsPath;
    public static final String usersDbName;
    public static final String confPath;
    public static final String confFileName;
    public static final String confLoginsFileName;
    public static final String mediaPath;
    /**
     * Non-final, but each endpoint final below copies BaseUrl at class initialization. Reassigning
     * BaseUrl afterwards changes only this field, not any URL already built from it.
     */
    public static String BaseUrl;
    /**
     * Chosen by run mode in the static block and open to a system-property override. Unlike
     * BaseUrl, it is not used to build any other field here.
     */
    public static String OfficeURL;
    /**
     * A relative path with no BaseUrl prefix, unlike the endpoints set in the static block, so
     * whatever uses it must add a base itself.
     */
    public static final String SEND_SMS = "pushMsg/sendSms";
    /**
     * This and the other endpoint finals are built from BaseUrl after the run-mode selection and
     * the property override, so they carry whichever base won.
     */
    public static final String imgPath;
    public static final String UpLORDIMG;
    public static final String SERVICE_AGREEMENT_URL;
    //邀请二维码下载地址
    public static String AppDownLoadUrl;
    //--------------------------------LOGIN---------------------------//
    public static final String LOGIN_URL;
    public static final String SENDREGISTERMSG_URL;
    public static final String CHECKCODE_URL;
    public static final String REGISTER_URL;

    //---------------------------------USER-------------------------------//
    public static final String HELPER;
    public static final String USER_DETAIL;
    public static final String USER_DYNCDETAIL;
    public static final String USER_DETAILVE;
    public static final String USER_OTHER;
    public static final String UPDATE_VERSION;
    public static final String EXIT_LOGIN;
    //----------------------------------GROUP------------------------//
    public static final String MINE_CIRCLE_URL;
    public static final String MINE_FOLLOW_CIRCLE_URL;
    public static final String CREATE_CIRCLE_URL;
    public static final String CIRCLE_SETTING_DETAIL;
    public static final String CIRCLE_SETTING_DETAILVE;
    public static final String DELETE_EVENT;
    public static final String CIRCLE_MEMBER_URL;
    public static final String CIRCLE_INFO_URL;
    public static final String CIRCLE_INFO_URL_UPDATE;
    public static final String CIRCLE_INDEX_URL;
    public static final String CIRCLE_INDEX_URL_NEW;
    public static final String CIRCLE_SETTING_URL;
    public static final String CIRCLE_SETTINGUSER_URL;
    public static final String CIRCLE_JOIN_URL;
    public static final String ADD_CIRCLE_EVENT;
    public static final String CIRCLE_EXIT_URL;
    public static final String CIRCLE_ACCEPT_JOIN;
    public static final String PROJECT_ACCEPT_JOIN;
    public static final String INVATE_JOIN;
    public static final String CAN_CHAT;
    public static final String COMMENT_LIST_URL;
    public static final String COMT_COUNT;
    public static final String CIRCLE_CHANGE_MASTER;
    public static final String CIRCLE_COMMENT_URL;
    public static final String PERSONAL_EVENT;
    //-------------------------------------ACTION--------------------//
    public static final String CREATE_ACTION;
    //------------------------------MessageModel------------------------//
    public static final String LIKE_URL;
    //--------------------------------MAIN-PAGE---------------------//
    public static final String MAINPAGE_URL;
    //--------------------------------FRIENDS-----------------------//
    public static final String GETFRIENDS_URL;
    public static final String GETFRIENDS_URL_VB;
    //--------------------------------DISCOVERY------------------//
    public final static String FIND_ACTION;
    public final static String FIND_CIRCLE;
    public final static String FIND_USER;
    //---------------------------------VOTE-----------------------//
    public final static String ACTION_VOTE;
    public final static String GET_ACTION_VOTE;
    public final static String SUBMIT_VOIT;
    public final static String VOTE_MEMBERS;

    //--------------------------------SETTING-------------------------//
    public static final String CHECK_PWD;
    public static final String UPDATE_PWD;
    public static final String FEEd_BOOK;
    public static final String UPDATE_USER;
    public static final String UPDATE_USERVE;
    public static final String FORGOTPWD_URL;
    public static final String JOINUSER_URL;
    public static final String SENDFINDPWDCODE_URL;
    public static final String IMPORT_CONTACTS_URL;
    public static final String CONTACTLIST_URL;
    public static final String INVITE_FRIEND_URL;
    public static final String VERIFYADD_URL;
    public static final String SETTINGS_FRIEND_URL;
    public static final String ADDBLACKLIST_URL;
    public static final String DELETE_FRIEND_URL;
    /**
     * Set to the same path as BLACK_LIST. The two are separate assignments, so editing one leaves
     * the other unchanged.
     */
    public static final String GETBLACKLIST_URL;
    public static final String WAIT_JOIN;
    public static final String MY_JOIN;
    public static final String BOUND_ACCOUNT;
    public static final String VERIFY_NEWMOBILE;
    public static final String VERFY_BOUND;
    public static final String USER_TAGS;
    public static final String RECOMMEND_PAGE;
    public static final String ALBUM_INFO;
    public static final String USER_MESSAGE;
    public static final String BLACK_LIST;
    public static final String DYNAMIC_SECRET;
    public static final String TASK_LIST;
    public static final String TASK_INIT;
    public static final String TASK_DEPTS;
    public static final String TASK_MAP_NEW;
    public static final String DELETE_FOLLOW;
    public static final String CHANGE_CODE;
    public static final String GET_ONE_COMT_AND_DETAIL;
    public static final String SEND_CODE;
    public static final String ACTION_EVENT;
    public static final String ACTION_MEMBER_JOIN;
    public static final String ACTION_MEMBER_INVITE;
    public static final String ACTION_INVITE;
    public static final String CODE_LOGIN;
    public static final String GET_ONEUSER_GROUPDEPARTS;
    public static final String JOIN_ACTION;
    public static final String REFUSE_ACTION;
    public static final String GET_INVITE_CODE;
    public static final String ACCOUNT_USER_URL;
    public static final String ACCOUNT_GROUP_URL;
    public static final String NEWFRIENDS_URL;
    public static final String UPDATE_ACTION_URL;
    /**
     * Set to the same path as GET_PARTNER_URL, through a separate assignment.
     */
    public static final String PARTNERS_URL;
    public static final String COMPANY_PARTNERS_URL_ADD_FRIEND;
    public static final String COMPANY_PARTNERS_URL_ADD_COMPANY;
    public static final String PERSON_RPARTNERS_ADD_URL;
    public static final String COMPANY_RPARTNERS_ADD_URL;
    public static final String PARTNERS_CODE_USER_URL;
    public static final String PARTNERS_PERSONAL_URL;
    public static final String PARTNERS_COMPANY_URL;
    public static final String COMPANY_PARTNERS_RELATION_URL;
    public static final String WORKDONE_URL;
    public static final String GET_USER_MODULE_LIST_URL;
    public static final String GET_MYACTION_VB;
    public static final String THIRD_LOGIN;
    public static final String REPORT;
    public static final String INVITES_MY_RECEIVED_URL;
    public static final String INVITES_MY_SENDED_URL;
    public static final String RECOMMENDACTION_VB_URL;
    public static final String NEARBYACTION_VB_URL;
    public static final String FRIENDSACTION_VB_URL;
    public static final String HOTGROUPS_VB_URL;
    public static final String GET_FRIEND_GROUP_URL;
    public static final String GET_GROUP_INVITECODE_URL;
    public static final String GET_ACTION_INVITECODE_URL;
    //action 打回修改
    public static final String REJECT_ACTION_URL;
    public static final String GET_MAINPAGE_VC;
    public static final String GET_TODO_TASK;
    public static final String POST_TODO_TASK;
    public static final String GET_PROJECT_TAG_TYPES;
    public static final String GET_TASK_TAG_TYPES;
    public static final String GET_GROUP_DYNAMICS_NOTICES;
    public static final String SAVEINADDRESSBOOK_URL;
    public static final String PROJECT_DETAIL_URL;
    public static final String FINISH_PROJECT_URL;
    public static final String GET_PARTNER_URL;
    public static final String GET_COMPANY_MEMBER_URL;
    public static final String GET_ALL_DEPARTMENT;
    public static final String GET_ALL_ACTIONSIGN;
    public static final String GET_MOBILE_MENUS;
    // vc版本创建群
    public static final String CREATE_CIRCLE_NEW_URL;
    public static final String GET_MAINPAGE_VD;
    public static final String GET_TEAM_COMMUNITY_VD;
    public static final String GET_COWORK_COMMUNITY_VD;
    public static final String GET_PARTNER_URL_VC;
    public static final String GET_PARTNER_URL_VD;
    public static final String GET_CHECK_UPGRADE_INVITE_CODE;
    public static final String GET_EFFECT_UPGRADE_INVITE_CODE;
    public static final String GET_GET_UPGRADE_INVITE_CODE;
    public static final String CIRCLE_CREATE_JOIN_COWORK;
    public static final String GET_TEAM_LIST;
    public static final String GET_TEAM_DICTS;
    public static final String UPGRADE_CODE_TEAM_CREATE;
    public static final String GET_TASK_MENU_CREATE_MODELS;
    public static final String GET_NAVI_MENU;
    public static final String GET_ALL_TASK;
    public static final String ADD_TASK;

    /**
     * Set to the same path as TASK_MAP_NEW, through a separate assignment.
     */
    public static final String ADD_PORCESS_TASK;
    public static final String COMPLETE_PORCESS_TASK_NODE;
    public static final String GET_USER_ADDRESS;
    public static final String ADD_USER_ADDRESS;
    public static final String DELETE_USER_ADDRESS;
    public static final String ADD_TASK_COMMENT;
    public static final String QUERY_TASK_COMMENT;
    public static final String INVALID_TASK_COMMENT;
    public static final String WITHDRAW_TASK_COMMENT;
    public static final String GET_ADVERTISEMENTS;
    public static final String PARTNER_DO_TASK;

    static {
        // Each path is the sd-card root from SdCardHelper plus a fixed suffix. It is computed
        // once, so a storage root that changes later is not picked up.
        jujuPath = new StringBuilder().append(SdCardHelper.getSdCardPath()).append("juju/").toString();
        logPath = new StringBuilder().append(SdCardHelper.getSdCardPath()).append("/juju/log/").toString();
        photoPath = new StringBuilder().append(SdCardHelper.getSdCardPath()).append("/juju/photos/").toString();
        dbsPath = new StringBuilder().append(SdCardHelper.getSdCardPath()).append("/juju/dbs/").toString();
        // Built from dbsPath, so it must stay after the dbsPath assignment. Reading a blank final
        // before it is assigned will not compile.
        usersDbName = new StringBuilder().append(dbsPath).append("usersinfo.db").toString();
        confPath = new StringBuilder().append(SdCardHelper.getSdCardPath()).append("/juju/conf/").toString();
        // Repeats the confPath suffix rather than building on confPath. If the conf directory name
        // changes, these two lines must change with it.
        confFileName = new StringBuilder().append(SdCardHelper.getSdCardPath()).append("/juju/conf/conf.txt").toString();
        confLoginsFileName = new StringBuilder().append(SdCardHelper.getSdCardPath()).append("/juju/conf/logins.txt").toString();
        mediaPath = new StringBuilder().append(SdCardHelper.getSdCardPath()).append("/juju/medias/").toString();

        // The try is needed because createNewFile throws IOException, a checked exception that a
        // static initializer cannot let escape. It also catches NumberFormatException from the
        // call-type parse. Either way the error is logged and initialization continues to the URL
        // setup, which sits outside the try.
        try {
            // Only a fully mounted state matches. A read-only mount or no card goes to the else
            // branch, which creates nothing and leaves messageCallType at its default.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // Only these four directories are created here. confPath must exist before the
                // conf files below can be created inside it.
                String[] polePaths = {logPath, photoPath, dbsPath, confPath};
                for (int i = 0; i < polePaths.length; i++) {
                    File polePath = new File(polePaths[i]);
                    // mkdir creates only the last directory level. mkdirs also creates any missing
                    // parents. Neither return value is checked.
                    if (!polePath.exists()) {
                        polePath.mkdir();
                        polePath.mkdirs();
                    }
                }
                // Runs after the directory loop on purpose: createNewFile throws IOException when
                // the parent directory is missing. That would jump to the catch and also skip
                // reading the call type.
                String[] conFiles = {confFileName, confLoginsFileName};
                for (int i = 0; i < conFiles.length; i++) {
                    File conFile = new File(conFiles[i]);
                    if (!conFile.exists()) {
                        // createNewFile makes an empty file only when none exists. An existing
                        // conf or logins file keeps its contents.
                        conFile.createNewFile();
                    }
                }
                // The key is read through ConfHelper. A null or empty result skips the parse and
                // keeps the SoundOnly default set on the field.
                String callType = ConfHelper.readConfValue("Message_Call");
                if (callType != null && !callType.isEmpty()) {
                    // Short.valueOf parses a decimal string. For example, "2" becomes 2 and is
                    // then compared against each mode's value. Text that is not a number, or is
                    // outside the short range, throws NumberFormatException. That is caught below,
                    // and the mode stays unchanged.
                    short callTypeShort = Short.valueOf(callType);
                    // The three checks are tried in order. A number that matches none of the modes
                    // leaves messageCallType as it was, with no log entry.
                    if (callTypeShort == Enums.MessageCallType.SoundOnly.getValue()) {
                        messageCallType = Enums.MessageCallType.SoundOnly;
                    } else if (callTypeShort == Enums.MessageCallType.VibrateOnly.getValue()) {
                        messageCallType = Enums.MessageCallType.VibrateOnly;
                    } else if (callTypeShort == Enums.MessageCallType.SoundAndVibrate.getValue()) {
                        messageCallType = Enums.MessageCallType.SoundAndVibrate;
                    }
                }
            } else {
                // Logged when storage is not mounted. No directories or files are created and the
                // alert mode is not read, but the URLs below are still built.
                LogHelper.log("没有找到SD卡，程序无法正常运行");
            }
        } catch (Exception e) {
            // Only the exception message is logged; the type and stack trace are dropped. Any
            // directories or files made before the failure are kept.
            LogHelper.log(e.getMessage());
        }
        // Both bases get defaults before the mode chain. Demo and Debug set only BaseUrl, so
        // OfficeURL keeps the default assigned next. A run mode with no branch would leave BaseUrl
        // empty, so LOGIN_URL would be just "user/login".
        BaseUrl = "";
        // The default office base, kept for any run mode whose branch does not set OfficeURL.
        OfficeURL = "http://203.0.113.10:10085/maps1.1/office/";//替换office 域名

        // RUNMODE is a constant, so just one branch runs. The others still compile but never
        // execute in this build.
        if (Configs.RUNMODE == Enums.RunMode.Develop) {//开发
            BaseUrl = "http://dev.platform.example:8888/maps1.1/"; //后台接口
            // Only the Develop branch replaces OfficeURL with a different address. Test sets it to
            // the same value as the default.
            OfficeURL = "http://192.168.1.50:8080/docment2pdf/office/";
        } else if (Configs.RUNMODE == Enums.RunMode.Demo) {//客户演示
            // Sets only BaseUrl. OfficeURL keeps its default.
            BaseUrl = "http://demo.service.example:80/maps1.1/";

        } else if (Configs.RUNMODE == Enums.RunMode.Test) {//提供测试
            // Sets BaseUrl and restates the default office base.
            BaseUrl = "http://test.platform.example:8080/maps1.1/";
            OfficeURL = "http://203.0.113.10:10085/maps1.1/office/";//替换office 域名

        } else if (Configs.RUNMODE == Enums.RunMode.OnLine) {
            // The branch taken with RunMode.OnLine. It sets both bases.
            BaseUrl = "http://mo.service.example/";

            // Replaces the default office base for online mode.
            OfficeURL = "http://203.0.113.20:8080/maps1.1/office/";//替换office 域名
        } else if (Configs.RUNMODE == Enums.RunMode.Debug) {
            // Sets only BaseUrl. OfficeURL keeps its default.
            BaseUrl = "http://192.168.1.162:8080/maps1.1/";
        }
        // System.getProperty returns the second argument when the property is unset, so with no
        // property BaseUrl keeps its run-mode value. A property must be set before Configs is
        // first loaded. Setting it later has no effect, because this line runs once.
        BaseUrl = System.getProperty("juju.baseUrl", BaseUrl);
        // Same override rule for OfficeURL: it applies only if the property exists when the class
        // initializes.
        OfficeURL = System.getProperty("juju.officeUrl", OfficeURL);

        // From here on each endpoint is BaseUrl followed by a relative path. The run-mode bases
        // end with a slash, so the paths are written without a leading one; for example, BaseUrl
        // plus "user/login" gives the login URL. The image path keeps a trailing slash of its own.
        imgPath = BaseUrl + "utils/downloadImg/";
        // Fixed once BaseUrl is final for this run. Later changes to BaseUrl do not reach it.
        UpLORDIMG = BaseUrl + "utils/uploadfile/vb";
        //用户协议
        SERVICE_AGREEMENT_URL = BaseUrl + "app/login/userProtocol.html";
        // Ends with a question mark, so any text appended to it lands in the query string. It is
        // not final, so other code may reassign it.
        AppDownLoadUrl = BaseUrl + "mobile/com.user.share/index.html?";

//-----------------------------------LOGIN-------------------------//
        //用户登录
        LOGIN_URL = BaseUrl + "user/login";
        //发送注册验证码
        SENDREGISTERMSG_URL = BaseUrl + "user/sendRegisterMsg";
        //验证注册验证码
        CHECKCODE_URL = BaseUrl + "user/checkCode";
        //注册
        REGISTER_URL = BaseUrl + "user/register/vb";
        // Uses a query-style route under the same base instead of a plain path, so it depends on
        // the backend serving that route under BaseUrl.
        HELPER = BaseUrl + "index.php?route=Index/helpIndex";

//-------------------------------------------USER--------------------------//
        //获取更多用户信息
        USER_DETAIL = BaseUrl + "user/detail";
        // Note the "/ve" suffix. Several endpoints come in pairs, with and without a suffix such
        // as vb, vc, vd or ve, and each variant is a separate field with its own path.
        USER_DYNCDETAIL = BaseUrl + "user/dyncDetaill/ve";
        // The "ve" counterpart alongside USER_DETAIL. Both are built, and callers choose which one
        // to request.
        USER_DETAILVE = BaseUrl + "user/getUserInfo/ve";
        // A plain path with no version suffix.
        USER_OTHER = BaseUrl + "user/updateUserOther";
        // Built once like the rest, so it follows the base chosen for the current run mode.
        UPDATE_VERSION = BaseUrl + "sysParam/updatedVersion";
        // Joined to the same BaseUrl as the login URL.
        EXIT_LOGIN = BaseUrl + "user/exitLogin";
//-------------------------------------------GROUP-------------------------//
        //获取我的小组
        MINE_CIRCLE_URL = BaseUrl + "group/myGroups";
        //获取我关注的小组
        MINE_FOLLOW_CIRCLE_URL = BaseUrl + "group/attention";
        //创建小组
        CREATE_CIRCLE_URL = BaseUrl + "group/create";
        //小组设置获取
        CIRCLE_SETTING_DETAIL = BaseUrl + "group/detail";
        //新的小组设置获取
        CIRCLE_SETTING_DETAILVE = BaseUrl + "group/getGroupSetting/ve";
        //删除动态
        DELETE_EVENT = BaseUrl + "albumComt/del";
        //成员列表
        CIRCLE_MEMBER_URL = BaseUrl + "group/members";
        //修改小组信息时，获取小组动态
        CIRCLE_INFO_URL = BaseUrl + "group/getUserInfoByWm/ve";
        //修改小组信息，POST请求
        CIRCLE_INFO_URL_UPDATE = BaseUrl + "group/updateUserInfoByWm/ve";
        //获取小组和朋友的接口
        CIRCLE_INDEX_URL = BaseUrl + "mainPage/mainGroup";
        // Newer variant of CIRCLE_INDEX_URL, built beside it. Changing one path does not affect
        // the other.
        CIRCLE_INDEX_URL_NEW = BaseUrl + "mainPage/getGroupOrFriend/ve";
        //小组设置修改
        CIRCLE_SETTING_URL = BaseUrl + "group/update";
        //新的小组设置修改
        CIRCLE_SETTINGUSER_URL = BaseUrl + "group/updateGroupSetting/ve";
        //加入群组
        CIRCLE_JOIN_URL = BaseUrl + "group/join";
        //添加动态
        ADD_CIRCLE_EVENT = BaseUrl + "albumComt";
        //退出组织
        CIRCLE_EXIT_URL = BaseUrl + "group/quitOrDelete";
        //确认加入
        CIRCLE_ACCEPT_JOIN = BaseUrl + "group/acceptJoinGroup";
        // 确认加入项目
        PROJECT_ACCEPT_JOIN = BaseUrl + "group/acceptJoinProject";
        // A separate join path from CIRCLE_JOIN_URL, differing only by the "vc" suffix.
        INVATE_JOIN = BaseUrl + "group/join/vc";
        //是否可以聊天
        CAN_CHAT = BaseUrl + "group/canGroupChat";
        //动态评论
        COMMENT_LIST_URL = BaseUrl + "action/getComtDetail";
        //评论数量
        COMT_COUNT = BaseUrl + "action/getComtCount/ve";
        //变更群主
        CIRCLE_CHANGE_MASTER = BaseUrl + "group/changeMaster";
        //评论
        CIRCLE_COMMENT_URL = BaseUrl + "albumComt/saveComtDetail";
        //个人动态
        PERSONAL_EVENT = BaseUrl + "mainPage/userDynamic";
//-------------------------------------ACTION-------------------------------//
        //创建小组动态
        CREATE_ACTION = BaseUrl + "action/create";
//------------------------------------MessageModel-----------------------//
        //点赞
        LIKE_URL = BaseUrl + "like";
//-------------------------------------MAIN-PAGE-------------------------//
        //主页面
        MAINPAGE_URL = BaseUrl + "mainPage";
//---------------------------------------FRIENDS---------------------------//
        //获取联系人
        GETFRIENDS_URL = BaseUrl + "user/getFriends";
        // The "vb" variant of GETFRIENDS_URL. Both are kept as separate fields.
        GETFRIENDS_URL_VB = BaseUrl + "user/getFriends/vb";
//---------------------------------------DISCOVERY----------------------------//
        //活动搜索
        FIND_ACTION = BaseUrl + "action/search";
        //小组发现
        FIND_CIRCLE = BaseUrl + "group/discover";
        //朋友发现
        FIND_USER = BaseUrl + "user/discover";
        //--------------------------------------VOTE------------------------//
        //发布投票
        ACTION_VOTE = BaseUrl + "vote/ve";
        //查看投票详情
        GET_ACTION_VOTE = BaseUrl + "vote/getVoteDetail/ve";
        //提交投票
        SUBMIT_VOIT = BaseUrl + "vote/submitVote/ve";
        //投票成员
        VOTE_MEMBERS = BaseUrl + "vote/getVoteMembers/ve";
        //-------------------------------------SETTING------------------------//
        //检查密码
        CHECK_PWD = BaseUrl + "user/checkPwd";
        //修改密码
        UPDATE_PWD = BaseUrl + "user/updatePwd";
        //反馈意见
        FEEd_BOOK = BaseUrl + "feedback";
        //修改用户信息
        UPDATE_USER = BaseUrl + "user/updateUser";
        //新的修改
        UPDATE_USERVE = BaseUrl + "user/updateUserInfo/ve";
        //忘记密码
        FORGOTPWD_URL = BaseUrl + "user/forgotPwd";
        //用户加入
        JOINUSER_URL = BaseUrl + "user/joinUser";
        //发送忘记验证码
        SENDFINDPWDCODE_URL = BaseUrl + "user/sendFindPwdCode";
        //导入联系人
        IMPORT_CONTACTS_URL = BaseUrl + "user/import";
        //EM用户信息
        CONTACTLIST_URL = BaseUrl + "user/contactList";
        //邀请好友
        INVITE_FRIEND_URL = BaseUrl + "user/invite";
        //同意添加好友
        VERIFYADD_URL = BaseUrl + "user/verifyAdd";
        //好友设置
        SETTINGS_FRIEND_URL = BaseUrl + "user/settingsFriend";
        //添加黑名单
        ADDBLACKLIST_URL = BaseUrl + "user/addBlacklist";
        //删除好友
        DELETE_FRIEND_URL = BaseUrl + "user/deleteFriend";
        //获取黑名单
        GETBLACKLIST_URL = BaseUrl + "user/getBlacklist";
        //等待加入
        WAIT_JOIN = BaseUrl + "action/waitJoin";
        //我的参加
        MY_JOIN = BaseUrl + "action/myJoin";
        //绑定账户
        BOUND_ACCOUNT = BaseUrl + "user/boundAccount";
        //验证新手机号
        VERIFY_NEWMOBILE = BaseUrl + "user/verifyNewMobile";
        //验证绑定手机安全
        VERFY_BOUND = BaseUrl + "user/verfyBound";
        //获取个人兴趣
        USER_TAGS = BaseUrl + "tag/getUserTags";
        //推荐页面
        RECOMMEND_PAGE = BaseUrl + "mainPage/recommend";
        //详情
        ALBUM_INFO = BaseUrl + "action";
        //用户消息
        USER_MESSAGE = BaseUrl + "userMsg";
        //黑名单列表
        BLACK_LIST = BaseUrl + "user/getBlacklist";
        //pcode
        DYNAMIC_SECRET = BaseUrl + "user/pcodeUsers";
        //tasklist
        TASK_LIST = BaseUrl + "taskList";
        //init
        TASK_INIT = BaseUrl + "initTask/ve";
        // Together with TASK_INIT and TASK_MAP_NEW, this forms the task endpoints built from the
        // same base.
        TASK_DEPTS = BaseUrl + "task/getUserDepts/ve";
        // The bare "task" path. ADD_PORCESS_TASK is later set to the same string through a
        // separate assignment.
        TASK_MAP_NEW = BaseUrl + "task";
        //删除关注
        DELETE_FOLLOW = BaseUrl + "group/delAttention";
        //变更邀请码
        CHANGE_CODE = BaseUrl + "group/changeInviteCode";
        //动态详情
        GET_ONE_COMT_AND_DETAIL = BaseUrl + "action/getOneComtAndDetail";
        //验证码
        SEND_CODE = BaseUrl + "user/sendCode";
        //获取活动动态
        ACTION_EVENT = BaseUrl + "action/getComt";
        //加入成员
        ACTION_MEMBER_JOIN = BaseUrl + "action/getJoinMembers";
        //邀请用户及改动成员
        ACTION_MEMBER_INVITE = BaseUrl + "action/getInviteOrRejectMembers";
        //邀请成员
        ACTION_INVITE = BaseUrl + "action/invite";
        //扫码
        CODE_LOGIN = BaseUrl + "user/qrLogin";
        //获取所有部门
        GET_ONEUSER_GROUPDEPARTS = BaseUrl + "group/getOneUserGroupDeparts";
        //加入活动
        JOIN_ACTION = BaseUrl + "action/joinOrReject";
        //删除我的活动
        REFUSE_ACTION = BaseUrl + "action/delJoin";
        //获取用户邀请码
        GET_INVITE_CODE = BaseUrl + "user/getInviteCode";
        //得到用户信息
        ACCOUNT_USER_URL = BaseUrl + "user/getAccountUser";
        //得到群组信息
        ACCOUNT_GROUP_URL = BaseUrl + "group/getImGroupInfo";
        //得到新的朋友信息
        NEWFRIENDS_URL = BaseUrl + "user/newFriends";
        //更新活动
        UPDATE_ACTION_URL = BaseUrl + "action/update";
        //得到合作伙伴信息
        PARTNERS_URL = BaseUrl + "partner/getPartners";
        //邀请好友成为合作伙伴
        COMPANY_PARTNERS_URL_ADD_FRIEND = BaseUrl + "partner/inviteFriendPartnersWithTeamMode/ve";
        //邀请企业成为合作伙伴
        COMPANY_PARTNERS_URL_ADD_COMPANY = BaseUrl + "partner/inviteCompanyPartnersWithTeamMode/ve";
        // Separate from COMPANY_RPARTNERS_ADD_URL below, though both paths are under "partner".
        PERSON_RPARTNERS_ADD_URL = BaseUrl + "partner/batchSavePerPartner/ve";
        //导入企业合作伙伴
        COMPANY_RPARTNERS_ADD_URL = BaseUrl + "partner/importCompanyPartners/ve";
        //通过邀请码处理合作伙伴
        PARTNERS_CODE_USER_URL = BaseUrl + "partner/doByInviteCode/ve";
        // Paired with PARTNERS_COMPANY_URL. The two differ only in the search path segment.
        PARTNERS_PERSONAL_URL = BaseUrl + "partner/searchPersonalPartners/ve";
        // Company counterpart of the personal partner search above.
        PARTNERS_COMPANY_URL = BaseUrl + "partner/searchCompanyPartners/ve";
        //合作伙伴关系
        COMPANY_PARTNERS_RELATION_URL = BaseUrl + "partner/getPartnerRelation/ve";
        //工作布置
        WORKDONE_URL = BaseUrl + "taskList/done";
        //获取权限列表
        GET_USER_MODULE_LIST_URL = BaseUrl + "peModuleUser/userModuleList";
        //获取我发起的或我参与活动
        GET_MYACTION_VB = BaseUrl + "action/myJoin/vb";
        //用户QQ,微信登录  POST
        THIRD_LOGIN = BaseUrl + "user/qqOrWeChatLogin";
        //POST举报小组
        REPORT = BaseUrl + "report/create";
        //邀请activity接口
        INVITES_MY_RECEIVED_URL = BaseUrl + "action/invitemy";
        // Paired with INVITES_MY_RECEIVED_URL. The two paths differ only in word order.
        INVITES_MY_SENDED_URL = BaseUrl + "action/myinvite";
        //主页的新接口
        RECOMMENDACTION_VB_URL = BaseUrl + "mainPage/recommend/vb";
        // One of three "vb" main-page endpoints set together with RECOMMENDACTION_VB_URL.
        NEARBYACTION_VB_URL = BaseUrl + "mainPage/distance/vb";
        // Third endpoint of that main-page group.
        FRIENDSACTION_VB_URL = BaseUrl + "mainPage/friendAction/vb";
        // Same path as FIND_CIRCLE, through a separate assignment, so editing one does not change
        // the other.
        HOTGROUPS_VB_URL = BaseUrl + "group/discover";
        // A "vc" group endpoint under the same base.
        GET_FRIEND_GROUP_URL = BaseUrl + "group/getFirGroups/vc";
        // The group invite-code path. GET_ACTION_INVITECODE_URL below uses the same last segment
        // under "action".
        GET_GROUP_INVITECODE_URL = BaseUrl + "group/getInviteCode";
        // The action counterpart of the group invite-code path.
        GET_ACTION_INVITECODE_URL = BaseUrl + "action/getInviteCode";
        // The "vb" reject path for actions, distinct from JOIN_ACTION and REFUSE_ACTION.
        REJECT_ACTION_URL = BaseUrl + "action/reject/vb";
        // The "vc" main page. GET_MAINPAGE_VD later adds the "vd" counterpart.
        GET_MAINPAGE_VC = BaseUrl + "mainPage/vc";
        // Uses the same relative path text as GET_ALL_TASK but is an independent field.
        GET_TODO_TASK = BaseUrl + "taskList/getAllTasks/ve";
        // Sits next to GET_TODO_TASK under the same "taskList" prefix.
        POST_TODO_TASK = BaseUrl + "taskList/getTaskNodes/ve";
        // Under the "tag" prefix, as is USER_TAGS; later task-menu paths use "taskMenu" instead.
        GET_PROJECT_TAG_TYPES = BaseUrl + "tag/getTagTypes";
        /*
        * 获取项目主页信息
        */
        GET_TASK_TAG_TYPES = BaseUrl + "taskMenu/{userId}/{groupId}/vc";
        /*
        * 获取组织动态
        * */
        GET_GROUP_DYNAMICS_NOTICES = BaseUrl + "albumComt/getGroupComt";
        //保存组织,保存到通信录中
        SAVEINADDRESSBOOK_URL = BaseUrl + "group/saveInAddressBook";
        //项目详情
        PROJECT_DETAIL_URL = BaseUrl + "action/getItemActions/vc";
        //结束项目
        FINISH_PROJECT_URL = BaseUrl + "group/endItem/vc";
        //获取合作伙伴机构
        GET_PARTNER_URL = BaseUrl + "partner/getPartners";
        //获取合作企业成员
        GET_COMPANY_MEMBER_URL = BaseUrl + "group/getCompanyMembers/vc";
        //获取公司下所有部门
        GET_ALL_DEPARTMENT = BaseUrl + "group/getAllDeparts";
        //获取我的报名
        GET_ALL_ACTIONSIGN = BaseUrl + "action/mySignUps/vc";
        //获取移动端菜单
        GET_MOBILE_MENUS = BaseUrl + "sysVpFunction/getMobileMenus";
        //vc版本，创建群组
        CREATE_CIRCLE_NEW_URL = BaseUrl + "group/create/vc";
        //  vd版本主页
        GET_MAINPAGE_VD = BaseUrl + "mainPage/vd";
        //  vd版本团队社区
        GET_TEAM_COMMUNITY_VD = BaseUrl + "mainPage/qyCommunity/vd";
        //  vd版本协作社区
        GET_COWORK_COMMUNITY_VD = BaseUrl + "action/myPartnerActions/vd";
        //   获取合作伙伴组织列表,获取所有伙伴列表
        GET_PARTNER_URL_VC = BaseUrl + "partner/getPartners/vc";
        //获取合作企业成员
        GET_PARTNER_URL_VD = BaseUrl + "partner/getPartnerUsers/vd";
        ////检测升级码是否存在
        GET_CHECK_UPGRADE_INVITE_CODE = BaseUrl + "user/checkInviteCode";
        ////检测升级码是否生效
        GET_EFFECT_UPGRADE_INVITE_CODE = BaseUrl + "user/effectiveInviteCode";
        //获取新的升级码
        GET_GET_UPGRADE_INVITE_CODE = BaseUrl + "user/getInviteCode/vc";
        //根据邀请码创建或加入组织及伙伴关系
        CIRCLE_CREATE_JOIN_COWORK = BaseUrl + "partner";
        //获取团队列表
        GET_TEAM_LIST = BaseUrl + "group/seniorGroups";
        //根据字典类型获取字典信息
        GET_TEAM_DICTS = BaseUrl + "sysParam/getDicts";
        //获取创建团队的升级码
        UPGRADE_CODE_TEAM_CREATE = BaseUrl + "delegateSuit/genVerCodeWhenCreateGroup";
        //  GET;获取任务菜单和创建模块 接口
        GET_TASK_MENU_CREATE_MODELS = BaseUrl + "taskMenu/getCreateModels/ve";
        //GET; 获取 具体模块对应的任务
        GET_NAVI_MENU = BaseUrl + "taskMenu/getNaviMenu/ve";
        //POST,获取全部的任务的列表
        GET_ALL_TASK = BaseUrl + "/taskList/getAllTasks/ve";
        //POST, 添加常规任务（这个需要后台判断用户是否有创建该模块任务的权限）
        ADD_TASK = BaseUrl + "/task/add";
        //POST; 新增流程化任务
        ADD_PORCESS_TASK = BaseUrl + "task";
        //POST; 流程化任务，完成某一个阶段任务
        COMPLETE_PORCESS_TASK_NODE = BaseUrl + "task/complete/ve";
        //GET; 获取个人地址
        GET_USER_ADDRESS = BaseUrl + "address/getUserAddress";
        //POST; 添加个人地址
        ADD_USER_ADDRESS = BaseUrl + "address/add";
        //POST; 删除个人地址
        DELETE_USER_ADDRESS = BaseUrl + "address/del";
        //POST; 添加任务评论
        ADD_TASK_COMMENT = BaseUrl + "taskComment/add";
        //GET; 查询任务评论
        QUERY_TASK_COMMENT = BaseUrl + "taskComment/query";
        //POST; 作废任务及所有任务节
        INVALID_TASK_COMMENT = BaseUrl + "task/invalidAllTask/ve";
        //POST; 撤回任务
        WITHDRAW_TASK_COMMENT = BaseUrl + "task/withdraw/ve";
        //GET; 获取广告信息
        GET_ADVERTISEMENTS = BaseUrl + "utils/getAdvertisements/ve";
        //POST; 同意办理任务
        PARTNER_DO_TASK = BaseUrl + "partner/doTask/ve";
    }
}
