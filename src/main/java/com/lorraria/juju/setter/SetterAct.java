/*
 * Settings screen that sends taps on its rows to other screens, logs the user out, checks for app
 * updates and clears the cached photo directory. initView looks up the views, shows the installed
 * versionName, and connects every row to one shared click listener. It also shows an update badge
 * when a stored versionCode is newer than the installed one. Logout has two steps: a confirmation
 * dialog sends a server request, and only when ExitLogin receives code 1 does exitLogin wipe saved
 * login data and open the login screen. Cache clearing runs in ClearCacheAsyncTask, which deletes
 * files in the background and reports counts through progressDialog.
 */
package com.lorraria.juju.setter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AlertDialogType;
import com.lorraria.juju.common.AlertDialogUtil;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.helper.ScreenManager;
import com.lorraria.juju.im.ChatManager;
import com.lorraria.juju.pojo.utils.ConfHelper;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.LoginActivity;
import com.lorraria.juju.ui.PersonalInfoActivity;
import com.valbevia.jujuplus.R;

import java.io.File;

/**
 * 设置Activity
 *
 */
public class SetterAct extends BaseAct {

    private View vBack = null;
    private RelativeLayout clear_cache_layout;
    private RelativeLayout update_pwd_layout;
    private RelativeLayout update_app_laytou;
    private TextView tvTitle;
    private RelativeLayout llytPersonal;
    private RelativeLayout llytAccount;
    private RelativeLayout llytSecert;
    private RelativeLayout llytMessage;
    private RelativeLayout llytAbout;
    private View rlytInformation;
    private RelativeLayout rlytHelper = null;
    private RelativeLayout rlytFeedback = null;
    private RelativeLayout rlytCommentUs;
    private TextView btnExit;
    /**
     * Kept across taps so a second confirmation does not start a parallel run while one is still
     * going; an AsyncTask instance can execute only once, so a fresh one is created per run.
     */
    private ClearCacheAsyncTask clearCacheAsyncTask;
    /**
     * Shared with ClearCacheAsyncTask: created in its onPreExecute, updated in onProgressUpdate
     * and dismissed in onPostExecute, all on the UI thread.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Passed as-is in the Bundle sent to SecretAct together with userFlag.
     */
    private String groupFlag;
    private String userFlag;
    private TextView app_version;


    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_setting);
    }

    /**
     * 实例化控件实例
     */
    @Override
    protected void initView() {
        // Any failure while looking up or wiring views is logged rather than crashing the screen,
        // which leaves later listeners unset.
        try {
            tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
            vBack = findViewById(R.id.titleact1_llyt_back);
            llytPersonal = (RelativeLayout) findViewById(R.id.setting_llyt_personal);
            llytAccount = (RelativeLayout) findViewById(R.id.setting_llyt_account);
            llytMessage = (RelativeLayout) findViewById(R.id.setting_llyt_message);
            llytSecert = (RelativeLayout) findViewById(R.id.setting_llyt_secert);
            llytAbout = (RelativeLayout) findViewById(R.id.setting_llyt_about);
            rlytHelper = (RelativeLayout) findViewById(R.id.setting_llyt_helper);
            rlytFeedback = (RelativeLayout) findViewById(R.id.setting_llyt_feedback);
            rlytCommentUs = (RelativeLayout) findViewById(R.id.setting_rlyt_commentus);
            rlytInformation = findViewById(R.id.setting_llyt_information);
            btnExit = (TextView) findViewById(R.id.setting_btn_exit);
            update_pwd_layout = (RelativeLayout) findViewById(R.id.update_pwd_layout);
            update_app_laytou = (RelativeLayout) findViewById(R.id.update_app_laytou);
            clear_cache_layout = (RelativeLayout) findViewById(R.id.clear_cache_layout);
            update_icon = (Button)findViewById(R.id.update_icon);
            app_version = (TextView)findViewById(R.id.app_version);
            try {
                // A NameNotFoundException is only printed here, so the version label keeps its
                // layout text and setup continues.
                PackageInfo pi= getPackageManager().getPackageInfo(getPackageName(), 0);
                app_version.setText("V"+pi.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Every row shares onClickListener, which tells them apart by comparing the clicked
            // view against these fields.
            vBack.setOnClickListener(onClickListener);
            llytPersonal.setOnClickListener(onClickListener);
            llytAccount.setOnClickListener(onClickListener);
            llytMessage.setOnClickListener(onClickListener);
            llytSecert.setOnClickListener(onClickListener);
            llytAbout.setOnClickListener(onClickListener);
            rlytHelper.setOnClickListener(onClickListener);
            rlytFeedback.setOnClickListener(onClickListener);
            rlytCommentUs.setOnClickListener(onClickListener);
            btnExit.setOnClickListener(onClickListener);
            update_pwd_layout.setOnClickListener(onClickListener);
            update_app_laytou.setOnClickListener(onClickListener);
            clear_cache_layout.setOnClickListener(onClickListener);
            rlytInformation.setOnClickListener(onClickListener);
            tvTitle.setText("设置");
            PreferenceHelper helper = new PreferenceHelper(this, null);
            // Shows the badge only when the installed versionCode is lower than the stored one,
            // e.g. stored 12 and installed 10 make it VISIBLE, while 12 and 12 hide it. INVISIBLE
            // keeps the badge's layout space.
            int version = helper.getInt("versionCode");
            int localVersion = ConfHelper.getVersionCode(this);
            if(localVersion < version) {
                update_icon.setVisibility(View.VISIBLE);
            } else {
                update_icon.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
        }
    }

    /**
     * 组件点击事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        // Matches the clicked view by reference against the fields assigned in initView; a view
        // that matches none does nothing. Exceptions from any branch are logged, not thrown.
        @Override
        public void onClick(View arg0) {
            try {
                if (arg0 == vBack) { // 返回
                    finish();
                } else if (arg0 == llytPersonal) { // 个人信息
                    startActivity(PersonalInfoActivity.class, false);
                } else if (arg0 == llytAccount) {// 账号
                    startActivity(AccountAct.class, false);
                } else if (arg0 == llytMessage) {// 消息提示
                    startActivity(MessageToastAct.class, false);
                } else if (arg0 == llytSecert) {// 安全与隐私
                    // Starts SecretAct with request code 1 so its result comes back to this
                    // activity.
                    Bundle bundle = new Bundle();
                    bundle.putString("groupFlag", groupFlag);
                    bundle.putString("userFlag", userFlag);
                    startActivityForResult(SecretAct.class, bundle, 1);
                } else if (arg0 == llytAbout) { // 关于
                    startActivity(AboutAct.class, false);
                } else if (arg0 == btnExit) {// 注销
                    // The cancel handler is empty; only the confirm button leads to logout.
                    AlertDialogUtil alert = new AlertDialogUtil(SetterAct.this, AlertDialogType.Alert,
                            "确定要退出到登录吗?", "取消", "确定");
                    alert.show(new AlertDialogUtil.OnCancleClickListener() {

                        @Override
                        public void onCancle() {
                        }
                    }, new AlertDialogUtil.OnFinishClickListener() {

                        @Override
                        public void onFinish() {
                            // The server call only starts logout; local data is cleared later, in
                            // ExitLogin.onPostExecuted, and only if the reply has code 1.
                            IAsyncTaskCallBack asyncTaskCallBack = new ExitLogin(SetterAct.this, "");
                            String loginHash = MyApplicationMember.getApplication().loginHash;
                            BllHelper.getInstance().getLoginBll().exitLogin(asyncTaskCallBack,
                                    loginHash);
                        }
                    });
                } else if (arg0 == update_pwd_layout) {
                    startActivity(ResetPasswdAct.class, false);
                } else if (arg0 == update_app_laytou) {
                    // The reply is handled by CheckUpdateCallBack; "0" is passed through to
                    // getVersionInfo unchanged.
                    IAsyncTaskCallBack callback = new CheckUpdateCallBack(SetterAct.this, "", true);
                    BllHelper.getInstance().getSetterBll().getVersionInfo(callback, "0");
                } else if (arg0 == rlytCommentUs) {
                    // 调用Market的Intent
                    Intent it = new Intent();
                    // 指定Data,Action
                    Uri data = Uri.parse("market://search?q=pname:" + getPackageName());
                    // If no installed app handles the market scheme, startActivity throws
                    // ActivityNotFoundException, which the surrounding catch logs.
                    it.setAction("android.intent.action.VIEW");
                    it.setData(data);
                    // 开始跳转
                    startActivity(it);
                } else if (arg0 == rlytHelper) {
                    startActivity(HelpAct.class, false);
                } else if (arg0 == rlytFeedback) {
                    startActivity(FeedbackAct.class, false);
                } else if (arg0 == clear_cache_layout) {
                    // Confirms only when the photo directory exists and has at least one entry;
                    // otherwise a toast reports there is nothing to clear.
                    File file = new File(Configs.photoPath);
                    if (file.exists() && file.list().length > 0) {
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil(SetterAct.this, AlertDialogType.Alert,
                                "确认清理缓存数据？", "取消", "确定");
                        alertDialogUtil.show(null, new AlertDialogUtil.OnFinishClickListener() {
                            @Override
                            public void onFinish() {
                                // Starts a new task only if none has run yet or the last one has
                                // finished, so repeated confirmations never overlap.
                                if (clearCacheAsyncTask == null ||
                                        clearCacheAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                                    clearCacheAsyncTask = new ClearCacheAsyncTask();
                                    clearCacheAsyncTask.execute();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(SetterAct.this, "没有要清理的缓存数据!", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
            }
        }

    };

    /**
     * Deletes the top-level entries of Configs.photoPath off the UI thread and reports each
     * deletion as a count for the progress dialog.
     */
    private class ClearCacheAsyncTask extends AsyncTask<Integer, ClearCacheAsyncTaskProgress, ClearCacheAsyncTaskResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog exists before any
            // progress update uses it.
            progressDialog = new DialogHelperNewInstance().showProgressDialog(SetterAct.this, "正在计算数据...", null);
            progressDialog.setCustomMessage("正在计算数据...");
        }

        @Override
        protected void onPostExecute(ClearCacheAsyncTaskResult result) {
            super.onPostExecute(result);
            // Dismissed whatever the outcome; the failure toast appears only when doInBackground
            // caught an exception.
            progressDialog.dismiss();
            if (!result.success) {
                result.exception.printStackTrace();
                Toast.makeText(SetterAct.this, "清理缓存数据失败！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(ClearCacheAsyncTaskProgress... values) {
            super.onProgressUpdate(values);
            // Shows the running count against the total, e.g. with 3 files the message moves
            // through 1/3, 2/3 and 3/3.
            progressDialog.setCustomMessage("正在清理图片数据： " + values[0].progress + "/" + values[0].total);
        }

        @Override
        protected ClearCacheAsyncTaskResult doInBackground(Integer... params) {
            // Starts as success, so the result stays successful unless an exception is caught
            // below, including the early return when the directory is missing or empty.
            ClearCacheAsyncTaskResult result = new ClearCacheAsyncTaskResult();
            result.success = true;
            try {
                File file = new File(Configs.photoPath);
                // Checked again here because the directory may have changed between the
                // confirmation and the task running.
                if (file.exists() && file.list().length > 0) {
                    File[] fhildFilesArray = file.listFiles();
                    // One progress object is reused and published after each deletion, with total
                    // fixed to the number of entries listed at the start.
                    ClearCacheAsyncTaskProgress progres = new ClearCacheAsyncTaskProgress();
                    progres.progress = 0;
                    progres.total = fhildFilesArray.length;
                    for (File fhildFile : fhildFilesArray) {
                        // The boolean returned by delete is not checked, so an entry that fails to
                        // delete still advances the count.
                        fhildFile.delete();
                        progres.progress ++;
                        publishProgress(progres);
                    }
                } else {
                    return result;
                }
            } catch (Exception e) {
                // The exception is kept so onPostExecute can print it before showing the failure
                // toast.
                result.success = false;
                result.exception = e;
            }
            return result;
        }
    }

    /**
     * Result of a cache-clearing run: success flag and, on failure, the caught exception.
     */
    private class ClearCacheAsyncTaskResult {
        private boolean success;
        private Throwable exception;
    }

    /**
     * Progress report: entries deleted so far and total entries in the directory.
     */
    private class ClearCacheAsyncTaskProgress {
        private int progress;
        private int total;
    }

    /**
     * 退出登录
     */
    private void exitLogin() {
        try {
            PreferenceHelper helper = new PreferenceHelper(this, null);
            // Rewrites the saved last-login record so only its first comma-separated field
            // survives, e.g. "a,b,c,d" becomes "a,null, , "; a value without a comma is written
            // back unchanged.
            String lastUser = helper.getString("SharePreferenceKey_LoginAct_LastLoginUser");
            if (lastUser.length() > 0 && lastUser.contains(",")) {
                String inputTxt = lastUser.split(",")[0];
                String password = "null";
                String roleid = " ";
                String userid = " ";
                lastUser = inputTxt + "," + password + "," + roleid + "," + userid;
            }
            // 清除密码
            String roleid = helper.getString("roleId");
            // Clears the value stored under a key built from the inherited mLoginUser and the
            // saved roleId, e.g. "u1" and "2" give "useru1roleId2". roleId is read before it is
            // nulled below.
            String key = "user" + this.mLoginUser + "roleId" + roleid;
            helper.putString(key, "");
            helper.putString("SharePreferenceKey_LoginAct_LastLoginUser", lastUser);
            helper.putString("roleId", null);
            helper.putString("roleName", null);
            helper.putInt("roleType", 0);
            // 清除cookie等数据
            MyApplicationMember application = MyApplicationMember.getApplication();
            application.loginUser = null;
            application.loginHash = "";
            ChatManager.getInstance().logOut();
            // 清理页面
            ScreenManager.getScreenManager().exit();

            // 打开登录页面
            Intent intent = new Intent();
            // Started after ScreenManager.exit is called; any exception along the way is logged
            // and shown through showError.
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
            showError(e.getMessage());
        }
    }

    /**
     * 异步执行：退出登录
     *
     */
    public class ExitLogin extends AbsAsyncTaskCallBack<String> {

        /**
         * Callback for the exitLogin server request; it clears local login state only after the
         * server confirms.
         */
        public ExitLogin(Activity context, String progressMsg) {
            super(context, progressMsg);
        }

        @Override
        public void onPreExecuted() {
        }

        @Override
        public void onProgressing(Integer[] value) {
        }

        @Override
        public void onPostExecuted(ResponseParam<String> result) {
            try {
                if (result != null) {// 加载成功
                    // Code 1 counts as success and runs the local logout; any other code shows the
                    // server's message, and a null result shows the generic load failure string.
                    if (result.getCode() == 1) {
                        exitLogin();
                    } else {
                        showToast(result.getMessage(), false);
                    }
                } else {// 加载失败
                    showToast(R.string.load_data_fail);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
                showError(e.getMessage());
            }
        }
    }

    /**
     * Update badge found in initView; its visibility follows the version comparison there.
     */
    private Button update_icon;
}
