/*
 * Runs as the process-wide Application object. It sets up the shared module runtime from a bundled
 * JSON asset and starts each module. It also registers a receiver for pushed messages, starts the
 * IM layer and crash reporting, and fans later lifecycle events out to the same modules. The
 * receiver parses each push payload and may play a one-shot alert sound. Depending on the
 * message's business type, it saves a record to a per-account database, posts a status-bar
 * notification and broadcasts refresh intents for open screens. Static fields hold the instance
 * and the current group and mode state shared between screens, and the login user is cached lazily
 * from preferences and the database. initModule, onTerminate, exitApp and onConfigurationChanged
 * read cApplication directly, so getCApplication must run first, as onCreate does.
 */
package com.lorraria.juju.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lorraria.juju.common.acra.CrashReport;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.im.ChatManager;
import com.lorraria.juju.pojo.actions.ActionMessage;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.pub.IndexDto;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.users.UserFriend;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.NetworkHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.ui.MainPageNewActivity;
import com.lorraria.juju.ui.UserDetailActivity;
import com.lorraria.juju.ui.fragment.TodoCalendarFragment;
import com.lorraria.juju.users.MyMessageListAct;
import com.lorraria.juju.users.NewFriendListAct;
import com.valbevia.bsl.util.BroadcastConstans;
import com.valbevia.bsl.util.Preferences;
import com.valbevia.juju.manager.ModuleDownloadService;
import com.valbevia.jujuplus.R;
import com.valbevia.push.tool.PadUtils;
import com.valbevia.zdnstsdk.CApplication;
import com.valbevia.zdnstsdk.CModule;
import com.valbevia.zdnstsdk.config.URL;
import com.valbevia.zillasdk.Zilla;
import com.valbevia.zillasdk.ZillaDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android creates one instance per process. The static getApplication only returns it after
 * onCreate has passed the process-name check and reached the assignment.
 */
public class MyApplicationMember extends Application {

    /**
     * Built once by getCApplication from the bsl.json asset. The module-dispatch methods below
     * read this field directly rather than through the getter, so they rely on it already being
     * set.
     */
    public CApplication cApplication;

    /**
     * Assigned in onCreate only after the process name resolves. It stays null in a process where
     * onCreate returns early or throws before that point. authentication's success path uses it to
     * start the download service.
     */
    private static MyApplicationMember mMyApplicationMember;

    public String loginHash;

    /**
     * Cache for getLoginUser. It is filled either lazily from preferences and the database, or
     * eagerly by setLoginUser.
     */
    public User loginUser;

    /**
     * Static, so every screen sees the same group until another setCurrentGroup call. It is held
     * only in memory and is gone once the process ends.
     */
    private static Group currentGroup;

    /**
     * Written through setActionId or directly, since it is public. It is read elsewhere as a plain
     * static field.
     */
    public static String mActionId;

    /**
     * Starts as true until a caller switches it with setPersonal.
     */
    private static boolean isPersonal = true;

    private static String mGroupId;

    /**
     * startAlarm creates a new player on each call and overwrites this field with it.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Gates the long-alert window for tipsFlag "2". The receiver sets it to true and the handler
     * clears it when Times runs out. While it is true, further tipsFlag "2" messages start neither
     * a new countdown thread nor another sound.
     */
    private boolean ringing = false;

    /**
     * Remaining ticks of the alert window. The countdown thread decrements it about once per
     * second, and the handler resets it to 60. Starting from 60, the handler sees 0 after roughly
     * sixty ticks, then restores 60 and ends the window.
     */
    private int Times = 60;

    // tipsFlag：0接收数据，不提醒，1接收数据，提醒，2接收数据,长响60s

    /* 首页类型 */
    private static final String SYS_INDEX_GROUP = "7001";

    /* 今日 */
    private static final String SYS_INDEX_DAYWORK = "5001";

    /* 项目 */
    private static final String SYS_INDEX_PROJECT = "5002";

    /* 团队 */
    private static final String SYS_INDEX_TEAM_DYNA = "2003";

    /* 桔事本 */
    private static final String SYS_INDEX_JUSHIBEN = "6001";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the Application, so
     * each tick posted by the countdown thread is handled there. The message carries no data; only
     * the current value of Times matters.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The check uses <= rather than == because the thread may decrement again before this
            // message is handled, leaving Times below zero.
            if (Times <= 0) {
                Times = 60;
                ringing = false;
            }
        }
    };

    /**
     * Static mode flag, read by other screens; it defaults to true.
     */
    public static boolean isPersonal() {
        return isPersonal;
    }


    public static void setPersonal(boolean isPersonal) {
        MyApplicationMember.isPersonal = isPersonal;
    }

    public static void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public static String getGroupId() {
        return mGroupId;
    }

    public static void setCurrentGroup(Group group) {
        currentGroup = group;
    }

    public static Group getCurrentGroup() {
        return currentGroup;
    }

    /**
     * Returns null before onCreate assigns the instance, and in any process where onCreate
     * returned early.
     */
    public static MyApplicationMember getApplication() {
        return mMyApplicationMember;
    }

    /**
     * The notification always uses the app icon, with the title doubling as ticker text, and
     * FLAG_AUTO_CANCEL. A tap target exists only when an activity class is given; otherwise the
     * PendingIntent stays null. The system service comes from the Application itself, while the
     * context argument is used only for the intent and the event info.
     */
    private void sendNotification(Context context, String title, String content, Class<? extends Activity> activity,
                                  Intent intent) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification mNotification = new Notification(R.drawable.app_icon, title,
                System.currentTimeMillis());
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

        PendingIntent pendingIntent = null;

        if (activity != null) {
            // When an intent is passed, that same object is retargeted and its flags replaced. Any
            // extras the caller put on it, such as userId, travel to the opened activity.
            intent = intent != null ? intent : new Intent();
            intent.setClass(context, activity);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Every call uses request code 0 with FLAG_UPDATE_CURRENT. So a later PendingIntent
            // for an equal intent, meaning the same target activity, reuses the earlier one with
            // its extras replaced by the new ones.
            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        mNotification.setLatestEventInfo(context, title, content, pendingIntent);
        // Fixed id 112 means each new notification replaces the one shown before, so at most one
        // from this method is visible.
        mNotificationManager.notify(112, mNotification);

    }


    /**
     * Builds the push receiver and registers it on the Application context for the life of the
     * process. Only the ReceiveMessages action passes the filter.
     */
    private void initBroadCast() {

        // 接收广播
        final BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // 如果不是平板，则执行推送逻辑
                if (!PadUtils.isPad(MyApplicationMember.this)) {
                    if (BroadcastConstans.ReceiveMessages.equals(intent.getAction())) {
                        // The payload is a JSON string in the "message" extra. If the extras are
                        // missing, the resulting exception reaches the generic catch below and the
                        // message is dropped.
                        String msg = intent.getExtras().getString("message");

                        try {
                            // The expected shape is a top-level "attachment" whose text is itself
                            // JSON holding content, bizType and tipsFlag. getString returns the
                            // text whether attachment is a nested object or a string. Any missing
                            // key throws JSONException, which ends processing of this message.
                            JSONObject jb = new JSONObject(msg);
                            String attachment = jb.getString("attachment");
                            JSONObject attachmentsJb = new JSONObject(attachment);
                            String content = attachmentsJb.getString("content");
                            String bizType = attachmentsJb.getString("bizType");
                            String title = "";
                            String text = "";
                            // With tipsFlag "0", nothing below runs: no record is saved, no
                            // notification is posted and no broadcast is sent.
                            String tips = attachmentsJb.getString("tipsFlag");
                            // Example: a "2" arrives, so ringing becomes true, a countdown starts
                            // and the sound plays. A second "2" ten seconds later finds ringing
                            // true, so it only gets its notification below.
                            if (tips.equals("2") && ringing == false) {
                                ringing = true;
                                // The background countdown loops while ringing stays true, posting
                                // one tick per pass and sleeping about a second. It exits on the
                                // first check after the handler clears ringing, which is roughly
                                // sixty seconds with Times starting at 60.
                                new Thread() {
                                    public void run() {
                                        while (ringing) {
                                            Times--;
                                            Message message = mHandler.obtainMessage();
                                            mHandler.sendMessage(message);
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                }.start();

                                // Plays the default notification sound once. The sixty-second
                                // window only keeps later tipsFlag "2" messages from starting it
                                // again.
                                startAlarm();
                            }
                            // Every business-type branch lives inside this check. A bizType that
                            // matches none of them does nothing, and each branch parses content
                            // into its own model through JsonHelper.
                            if (!tips.equals("0")) {
                                // bizType comes from getString, so it is never null here and
                                // calling equals on it directly is safe.
                                if (bizType.equals("1001")) {
                                    // 请求添加好友
                                    UserFriend userFriend = JsonHelper.getInstance().fromJson(
                                            content, UserFriend.class);
                                    title = userFriend.getNickName() + "请求加你为好友";
                                    // text is still empty here, so only the title shows.
                                    sendNotification(context, title, text,
                                            NewFriendListAct.class, null);
                                } else if (bizType.equals("1002")) {
                                    // 接受好友请求
                                    final UserFriend userFriend = JsonHelper.getInstance()
                                            .fromJson(content, UserFriend.class);
                                    Intent intent1 = new Intent();
                                    // The userId extra carries the friend's id to
                                    // UserDetailActivity through sendNotification.
                                    intent1.putExtra("userId", userFriend.getFriendId());
                                    title = userFriend.getNickName() + "接受了你的好友请求";
                                    sendNotification(context, title, text,
                                            UserDetailActivity.class, intent1);
                                } else if (bizType.equals("1003")) {
                                    // 激活邮箱绑定
                                    User user = JsonHelper.getInstance().fromJson(content,
                                            User.class);
                                    title = user.getNickName() + "激活邮箱绑定";
                                    sendNotification(context, title, text, null, null);
                                } else if (bizType.equals("1004")) {
                                    // 添加好友
                                    UserFriend userFriend = JsonHelper.getInstance()
                                            .fromJson(content, UserFriend.class);
                                    title = userFriend.getNickName() + "已添加您为好友";
                                    Intent intent1 = new Intent();
                                    intent1.putExtra("userId", userFriend.getFriendId());
                                    sendNotification(context, title, text,
                                            UserDetailActivity.class, intent1);
                                } else if (bizType.equals("1005")) {
                                    // 解除好友关系
                                    UserFriend userFriend = JsonHelper.getInstance()
                                            .fromJson(content, UserFriend.class);
                                    title = userFriend.getNickName() + "已解除和您的好友关系";
                                    sendNotification(context, title, text, null, null);
                                } else if (bizType.equals("1006")) {
                                    // 好友已注册
                                    UserFriend userFriend = JsonHelper.getInstance()
                                            .fromJson(content, UserFriend.class);
                                    title = userFriend.getNickName() + "已注册";
                                    Intent intent1 = new Intent();
                                    intent1.putExtra("userId", userFriend.getFriendId());
                                    sendNotification(context, title, text,
                                            UserDetailActivity.class, intent1);
                                } else if (bizType.equals("2001")) {
                                    // 群聊 do nothing
                                } else if (bizType.equals("3001")) {
                                    // 您的好友对您的活动点赞
                                    ActionMessage actionMessage = JsonHelper.getInstance()
                                            .fromJson(content, ActionMessage.class);
                                    FinalDb.create(getApplicationContext(),
                                            AppHelper.getInstance().getAccount());
                                    // The database is opened by the current account name, so each
                                    // account keeps its own message records. The record is saved
                                    // before notifying, so the message list can read it when the
                                    // notification is tapped.
                                    FinalDb
                                            .create(getApplicationContext(),
                                                    AppHelper.getInstance().getAccount())
                                            .save(actionMessage);
                                    title = actionMessage.getNickName() + "赞了你的活动";
                                    sendNotification(context, title, text,
                                            MyMessageListAct.class, null);

                                    // 通知消息中心，更新数据 start
                                    Intent temp_intent = new Intent("dynamic_message");
                                    // An implicit broadcast by action name; whatever receivers
                                    // registered for "dynamic_message" refresh from the saved
                                    // records.
                                    context.sendBroadcast(temp_intent);
                                    // 通知消息中心，更新数据 end
                                } else if (bizType.equals("3002")) {
                                    // 赞了你的动态
                                    ActionMessage actionMessage = JsonHelper.getInstance()
                                            .fromJson(content, ActionMessage.class);
                                    // 插入数据
                                    FinalDb.create(getApplicationContext(),
                                            AppHelper.getInstance().getAccount()).save(
                                            actionMessage);
                                    title = actionMessage.getNickName() + "赞了你的动态";
                                    // Unlike 3001, this branch fills the body text from the
                                    // message's push content.
                                    text = actionMessage.getPushContent();
                                    sendNotification(context, title, text,
                                            MyMessageListAct.class, null);

                                    // 通知消息中心，更新数据 start
                                    Intent temp_intent = new Intent("dynamic_message");
                                    context.sendBroadcast(temp_intent);
                                    // 通知消息中心，更新数据 end
                                } else if (bizType.equals("3003")) {
                                    // 您的好友对您的动态评论
                                    ActionMessage actionMessage = JsonHelper.getInstance()
                                            .fromJson(content, ActionMessage.class);
                                    // 插入数据
                                    FinalDb.create(getApplicationContext(),
                                            AppHelper.getInstance().getAccount()).save(
                                            actionMessage);
                                    // The title carries the push content, and the body carries the
                                    // comment text itself.
                                    title = actionMessage.getNickName() + "评论了你的动态：" + actionMessage.getPushContent();
                                    text = actionMessage.getContent();
                                    sendNotification(context, title, text,
                                            MyMessageListAct.class, null);
                                    // 通知消息中心，更新数据 start
                                    Intent temp_intent = new Intent("dynamic_message");
                                    context.sendBroadcast(temp_intent);
                                    // 通知消息中心，更新数据 end
                                } else if (bizType.equals("3004")) {
                                    // 您的好友回复您的评论
                                    ActionMessage actionMessage = JsonHelper.getInstance()
                                            .fromJson(content, ActionMessage.class);
                                    // 插入数据
                                    FinalDb.create(getApplicationContext(),
                                            AppHelper.getInstance().getAccount()).save(
                                            actionMessage);
                                    title = actionMessage.getNickName() + "回复了你的评论：" + actionMessage.getPushContent();
                                    text = actionMessage.getContent();
                                    sendNotification(context, title, text,
                                            MyMessageListAct.class, null);
                                    // 通知消息中心，更新数据 start
                                    Intent temp_intent = new Intent("dynamic_message");
                                    context.sendBroadcast(temp_intent);
                                    // 通知消息中心，更新数据 end
                                } else if (bizType.equals("3005")) {
                                    // 群通知
                                    title = content;
                                    // This branch and the 3006 to 3008 and 3010 branches use
                                    // content as raw text for the title. They do no parsing and no
                                    // storage, and have no tap target.
                                    sendNotification(context, title, "", null, null);
                                } else if (bizType.equals("3006")) {
                                    // 群对象通知
                                    title = content;
                                    sendNotification(context, title, "", null, null);
                                } else if (bizType.equals("3007")) {
                                    // 您撤回了一条新消息
                                    title = content;
                                    sendNotification(context, title, "", null, null);
                                } else if (bizType.equals("3008")) {
                                    // 您的好友撤回了一条新消息
                                    title = content;
                                    sendNotification(context, title, "", null, null);
                                } else if (bizType.equals("3009")) {
                                    // 评论审批提醒
                                    try {
                                        // This branch catches its own parse failure, so a bad
                                        // payload only prints a trace. The other branches reach
                                        // the outer catch, with the same outcome of no
                                        // notification.
                                        ActionMessage actionMessage = JsonHelper.getInstance()
                                                .fromJson(content, ActionMessage.class);
                                        title = actionMessage.getContent();
                                        sendNotification(context, title, "", null, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else if (bizType.equals("3010")) {
                                    // 评论推送
                                    title = content;
                                    sendNotification(context, title, "", null, null);
                                } else if (bizType.equals("3011")) {
                                    // 评论推送
                                    ActionMessage actionMessage = JsonHelper.getInstance()
                                            .fromJson(content, ActionMessage.class);
                                    title = actionMessage.getContent();
                                    sendNotification(context, title, "", null, null);
                                } else if (SYS_INDEX_GROUP.equals(bizType)) {
                                    // 首页通知
                                    IndexDto noticeMessage = JsonHelper.getInstance().fromJson(
                                            content, IndexDto.class);
                                    // Home-index messages are saved as IndexDto records in the
                                    // account database. The parsed object is then passed on as the
                                    // "indexDto" extra so the main screen can show it without
                                    // reloading.
                                    FinalDb fDb = FinalDb.create(getApplicationContext(),
                                            AppHelper.getInstance().getAccount());
                                    fDb.save(noticeMessage);
                                    title = noticeMessage.getTitle();
                                    text = noticeMessage.getContent();
                                    sendNotification(context, title, text,
                                            MainPageNewActivity.class, null);
                                    Intent temp_intent = new Intent("mainindex_push");
                                    temp_intent.putExtra("indexDto", noticeMessage);
                                    context.sendBroadcast(temp_intent);

                                    // 通知待办列表更新数据
                                    Intent refresh_todo_intent = new Intent(
                                            TodoCalendarFragment.REFRESH_TODO);
                                    // Sent through the Application's own sendBroadcast, so the
                                    // to-do list refreshes as well, on top of the home-page
                                    // broadcast.
                                    sendBroadcast(refresh_todo_intent);

                                } else if (SYS_INDEX_JUSHIBEN.equals(bizType)) {
                                    // 桔事本通知
                                    IndexDto noticeMessage = JsonHelper.getInstance().fromJson(
                                            content, IndexDto.class);
                                    FinalDb fDb = FinalDb.create(getApplicationContext(),
                                            AppHelper.getInstance().getAccount());
                                    fDb.save(noticeMessage);
                                    title = noticeMessage.getTitle();
                                    text = noticeMessage.getContent();
                                    sendNotification(context, title, text,
                                            MainPageNewActivity.class, null);
                                    // Each home-index type uses its own action name, so only the
                                    // screen listening for that section refreshes.
                                    Intent temp_intent = new Intent("mainindex_push_jushiben");
                                    temp_intent.putExtra("indexDto", noticeMessage);
                                    context.sendBroadcast(temp_intent);
                                } else if (SYS_INDEX_DAYWORK.equals(bizType)) {
                                    // 今日通知
                                    IndexDto noticeMessage = JsonHelper.getInstance().fromJson(
                                            content, IndexDto.class);
                                    FinalDb fDb = FinalDb.create(getApplicationContext(),
                                            AppHelper.getInstance().getAccount());
                                    fDb.save(noticeMessage);
                                    title = noticeMessage.getTitle();
                                    text = noticeMessage.getContent();
                                    sendNotification(context, title, text,
                                            MainPageNewActivity.class, null);
                                    Intent temp_intent = new Intent("mainindex_push_daywork");
                                    temp_intent.putExtra("indexDto", noticeMessage);
                                    context.sendBroadcast(temp_intent);
                                } else if (SYS_INDEX_TEAM_DYNA.equals(bizType)) {
                                    // 团队动态通知
                                    IndexDto noticeMessage = JsonHelper.getInstance().fromJson(
                                            content, IndexDto.class);
                                    FinalDb fDb = FinalDb.create(getApplicationContext(),
                                            AppHelper.getInstance().getAccount());
                                    fDb.save(noticeMessage);
                                    fDb = FinalDb.create(getApplicationContext(),
                                            AppHelper.getInstance().getAccount());
                                    fDb.save(noticeMessage);
                                    // Title and body come from the IndexDto's title and content
                                    // fields.
                                    title = noticeMessage.getTitle();
                                    text = noticeMessage.getContent();
                                    sendNotification(context, title, text,
                                            MainPageNewActivity.class, null);
                                    Intent temp_intent = new Intent("mainindex_push_team_dyna");
                                    temp_intent.putExtra("indexDto", noticeMessage);
                                    context.sendBroadcast(temp_intent);
                                } else if (SYS_INDEX_PROJECT.equals(bizType)) {
                                    // 项目通知
                                    IndexDto noticeMessage = JsonHelper.getInstance().fromJson(
                                            content, IndexDto.class);
                                    FinalDb fDb = FinalDb.create(getApplicationContext(),
                                            AppHelper.getInstance().getAccount());
                                    fDb.save(noticeMessage);
                                    title = noticeMessage.getTitle();
                                    text = noticeMessage.getContent();
                                    sendNotification(context, title, text,
                                            MainPageNewActivity.class, null);
                                    Intent temp_intent = new Intent("mainindex_push_project");
                                    temp_intent.putExtra("indexDto", noticeMessage);
                                    context.sendBroadcast(temp_intent);
                                } else if ("2005".equals(bizType)) {
                                    // 邀请加入项目
                                    ActionMessage actionMessage = JsonHelper.getInstance()
                                            .fromJson(content, ActionMessage.class);
                                    // 插入数据
                                    FinalDb.create(getApplicationContext(),
                                            AppHelper.getInstance().getAccount()).save(
                                            actionMessage);
                                    // The title joins the inviter's nickname with the push
                                    // content. The empty intent adds no extras when it opens the
                                    // message list.
                                    title = actionMessage.getNickName()
                                            + "邀请您加入项目：" + actionMessage.getPushContent();
                                    text = actionMessage.getContent();
                                    Intent intent1 = new Intent();
                                    sendNotification(context, title, text,
                                            MyMessageListAct.class, intent1);

                                    // 通知消息中心，更新数据 start
                                    Intent temp_intent = new Intent("dynamic_message");
                                    context.sendBroadcast(temp_intent);
                                    // 通知消息中心，更新数据 end
                                } else if ("2005".equals(bizType)) {
                                    // 邀请加入圈子
                                    ActionMessage actionMessage = JsonHelper.getInstance()
                                            .fromJson(content, ActionMessage.class);
                                    // 插入数据
                                    FinalDb.create(getApplicationContext(),
                                            AppHelper.getInstance().getAccount()).save(
                                            actionMessage);
                                    title = actionMessage.getNickName()
                                            + "邀请您加入圈子：" + actionMessage.getPushContent();
                                    text = actionMessage.getContent();
                                    Intent intent1 = new Intent();
                                    sendNotification(context, title, text,
                                            MyMessageListAct.class, intent1);

                                    // 通知消息中心，更新数据 start
                                    Intent temp_intent = new Intent("dynamic_message");
                                    context.sendBroadcast(temp_intent);
                                    // 通知消息中心，更新数据 end
                                } else if ("2008".equals(bizType)) {
                                    // This type is saved and opens the main page, using the same
                                    // content for title and body. It sends no refresh broadcast.
                                    ActionMessage actionMessage = JsonHelper.getInstance()
                                            .fromJson(content, ActionMessage.class);
                                    // 插入数据
                                    FinalDb.create(getApplicationContext(),
                                            AppHelper.getInstance().getAccount()).save(
                                            actionMessage);
                                    title = actionMessage.getContent();
                                    text = actionMessage.getContent();
                                    sendNotification(context, title, text,
                                            MainPageNewActivity.class, null);
                                }

                            }

                        } catch (JSONException e) {
                            // JSON errors and any other runtime failure are printed and swallowed.
                            // That message is lost, but the receiver keeps handling later ones.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastConstans.ReceiveMessages);
        registerReceiver(receiver, filter);
    }

    /**
     * Despite its name, this returns the process name of the given pid, found by scanning the
     * running app processes. It returns null when no entry matches. onCreate uses a null or empty
     * result to skip all setup.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this
                .getSystemService(ACTIVITY_SERVICE);
        List runningProcesses = am.getRunningAppProcesses();
        Iterator i = runningProcesses.iterator();
        this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
                    .next());
            // An entry that throws while being read is skipped, and the scan moves on to the next
            // process.
            try {
                if (info.pid == pID) {

                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                // 忽略，继续查找下一个进程
            }
        }
        return processName;
    }

    /**
     * The whole body runs inside one try, so an exception in any step skips every later step and
     * is only printed. The instance is assigned before the module runtime is built, so module code
     * calling getApplication already gets it.
     */
    @Override
    public void onCreate() {

        try {
            super.onCreate();

            int pid = android.os.Process.myPid();
            String processAppName = getAppName(pid);

            // When the process name cannot be resolved, only super.onCreate has run. The static
            // instance stays null and no module, receiver or IM setup happens.
            if (processAppName == null || processAppName.equals("")) {
                return;
            }

            // 检验网络链接
            if (NetworkHelper.isNetworkConnected(this) == false) {
                // The missing-network toast is only a warning; setup continues.
                Toast.makeText(this, "没有检测到网络连接", Toast.LENGTH_LONG).show();
            }

            Log.i("MyApplicationMember", "onTerminate() are called");
            mMyApplicationMember = this;

            // Called for its side effect of building cApplication, which initModule reads directly
            // on the next lines.
            getCApplication();
            Preferences.getInstance(this.getApplicationContext());
            URL.initUrl(getApplicationContext());
            initModule();
            initBroadCast();

            /**
             * 初始化IM
             */
            ChatManager.getInstance().initIMModule(this);
            // 错误日志记录
            CrashReport crashReport = new CrashReport();
            crashReport.start(this);
            // The IM module is initialised before its service is bound, with crash reporting
            // started in between.
            ChatManager.getInstance().bindService(this);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns early when MediaPlayer.create cannot build a player for the default notification
     * sound. Looping is off, so the sound plays once per call.
     */
    private void startAlarm() {
        // 1.定义播放器
        mMediaPlayer = MediaPlayer.create(this, getSystemDefultRingtoneUri());
        if (mMediaPlayer == null) {
            return;
        }
        // 2.设置为不循环播放
        mMediaPlayer.setLooping(false);
        // 3.准备
        try {
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 4.播放
        mMediaPlayer.start();
    }

    /***
     * 获取系统默认通知铃声的Uri
     *
     * @return
     */
    private Uri getSystemDefultRingtoneUri() {
        // Asks the ringtone settings for the current default notification sound.
        return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
    }


    /**
     * Lazy initialiser. The first call opens bsl.json from assets and hands that stream to the
     * CApplication constructor, and later calls return the same object.
     */
    public CApplication getCApplication() {
        if (cApplication == null) {
            // getFromAssets returns null if the asset cannot be opened, and that null is then
            // passed to the constructor.
            InputStream is = getFromAssets("bsl.json");
            cApplication = new CApplication(this, is);
        }

        return cApplication;
    }


    /**
     * Calls onCreate on each registered module. The modules come from a HashMap, whose iteration
     * order is unspecified, so no module can rely on another having started first.
     */
    private void initModule() {
        HashMap<String, CModule> cModule = cApplication.getModules();
        for (CModule module : cModule.values()) {
            module.onCreate(module);
        }
    }

    /**
     * Returns an open asset stream, or null after printing the error. The caller receives the open
     * stream.
     */
    public InputStream getFromAssets(String filename) {

        InputStream is = null;
        try {
            is = getResources().getAssets().open(filename);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return is;
    }

    /**
     * Forwards termination to every module. Android calls onTerminate only in emulated process
     * environments, not on production devices.
     */
    @Override
    public void onTerminate() {

        HashMap<String, CModule> cModule = cApplication.getModules();
        for (CModule module : cModule.values()) {
            module.onTerminate();
        }

        Log.i("MyApplication", "onTerminate() are called");
    }

    /**
     * 退出程序
     */
    public void exitApp() {
        HashMap<String, CModule> cModule = cApplication.getModules();
        for (CModule module : cModule.values()) {
            module.onExit(module);
        }

        Intent itent = new Intent();
        itent.setClass(this, ModuleDownloadService.class);
        stopService(itent);

        // 退出程序时，退出IM
        ChatManager.getInstance().logOut();
    }

    /**
     * Lets the framework update first, then hands the new configuration to every module in map
     * order.
     */
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        HashMap<String, CModule> cModule = cApplication.getModules();
        for (CModule module : cModule.values()) {
            module.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Runs the app-auth request for the given context, whose result arrives through the delegate.
     * The raw replies "403" and "400" each show an alert dialog on the caller's context, so that
     * context must be able to host a dialog, such as an Activity. Any other reply is parsed as
     * JSON.
     */
    public void authentication(final Context context) {
        Log.i("ljltest", "CAdminActivity, authentication()");
        ZillaDelegate delegate = new ZillaDelegate() {

            @Override
            public void requestSuccess(String msg) {
                try {
                    Log.i("AAAAA", "json = " + msg);
                    if (msg.equals("403")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("应用验证失败");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.show();

                    } else if (msg.equals("400")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("应用已删除");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.show();

                    } else {
                        // A success reply holds token and expired. If either is missing,
                        // JSONException is caught, nothing is saved and the download service is
                        // not started.
                        JSONObject jb = new JSONObject(msg);
                        String token = jb.getString("token");
                        String expired = jb.getString("expired");

                        // The token and its expiry are stored before the download service starts,
                        // so the service can read them.
                        Preferences.saveToken(token, expired);

                        Intent itent = new Intent();
                        itent.setClass(mMyApplicationMember, ModuleDownloadService.class);
                        mMyApplicationMember.startService(itent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestStart() {
            }

            @Override
            public void requestFailed(String errorMessage) {
                // Network or request failures show only a toast; no token is stored.
                Toast.makeText(getApplicationContext(), "应用验证失败，请检查网络", Toast.LENGTH_LONG).show();
            }
        };
        Zilla.getZilla().appAuth(context, delegate);
    }

    /**
     * Lazily restores the user. The stored last-login preference is split on commas, and its third
     * part names the database. Example: "a,b,acct" opens the database named "acct" and takes its
     * first User row. A missing or comma-free value, or an empty table, returns null and leaves
     * the cache empty, so the next call tries again.
     */
    public User getLoginUser() {
        if (loginUser == null) {
            String new_sharPath = null;
            PreferenceHelper mPreferenceHelper = new PreferenceHelper(this, new_sharPath);
            String loginToken = mPreferenceHelper.getString(
                    "SharePreferenceKey_LoginAct_LastLoginUser", "");
            if (loginToken.length() > 0 && loginToken.contains(",")) {
                String[] dbName = loginToken.split(",");
                // The stored value must have at least three comma-separated parts for this index
                // to exist.
                String name = dbName[2];
                FinalDb fb = FinalDb.create(this.getApplicationContext(), name);
                List<User> userList = fb.findAll(User.class);

                if (userList.size() > 0) {
                    loginUser = userList.get(0);
                }
            }
        }
        return loginUser;
    }

    /**
     * The database name is the account turned into text by string concatenation; an account of 42
     * gives "42". Deleting all users before saving keeps a single row, so a later get(0) on that
     * database returns this user. Sets the in-memory cache last.
     */
    public void setLoginUser(User loginUser) {
        FinalDb fb = FinalDb.create(this.getApplicationContext(), loginUser.getAccount() + "");
        fb.deleteAll(User.class);
        fb.save(loginUser);
        this.loginUser = loginUser;
    }

    /**
     * Static setter for the shared action id; the same field can also be written directly.
     */
    public static void setActionId(String actionId) {
        MyApplicationMember.mActionId = actionId;
    }

}
