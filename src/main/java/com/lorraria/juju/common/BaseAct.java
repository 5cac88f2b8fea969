/*
 * Base activity for the app's screens. On creation it registers itself with ScreenManager and
 * installs a crash handler whose action is exit_all. It then calls setTitleStyle, setContentViewId
 * and initView in that order, and snapshots the application's login user. It removes itself from
 * ScreenManager on destroy. Subclasses supply the layout and view wiring, and inherit helpers for
 * launching screens, returning results, reporting errors and checking login.
 */
package com.lorraria.juju.common;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.lorraria.juju.helper.ScreenManager;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.NetworkHelper;
import com.lorraria.juju.pojo.utils.ThreadPoolUtils;
import com.lorraria.juju.ui.LoginActivity;
import com.valbevia.jujuplus.R;

import java.io.IOException;

@TargetApi(19)
public abstract class BaseAct extends FragmentActivity {
    public static final String Exit_BroadCase_DataKey_Filter_Class = "ExitBroadCase_DataKey_FilderClass";
    public static final String FINISH_BroadCastAction = "com.lorraria.juju.common.broadcastreceive.exit";
    public static final String LOGIN_BroadCaseAction = "com.lorraria.juju.common.broadcastreceive.login";
    public static final int DATA_UPDATE = 1009;
    public Handler mHandler;
    protected User mLoginUser;
    protected String mHash = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            ScreenManager.getScreenManager().pushActivity(BaseAct.this);

            // This replaces the process-wide default handler each time any subclass is created.
            // The action it receives calls exit_all, which clears the login and reopens
            // LoginActivity.
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtException(this, new IAction() {
                @Override
                public void doAction() {
                    exit_all();
                }
            }));
            // The title feature must be requested before content is set, so setTitleStyle has to
            // run ahead of setContentViewId.
            setTitleStyle();
            setContentViewId();
            // initView runs only after the layout is set, so findViewById in subclasses can find
            // their views.
            initView();
            mHandler = new Handler();
            // This is a snapshot taken at creation, so a later login or logout is not reflected
            // here; isLogined reads the current value instead.
            mLoginUser = MyApplicationMember.getApplication().loginUser;
            try {
                // A missing network only produces a toast warning, and creation continues.
                if (!NetworkHelper.isNetworkConnected(this)) {
                    DialogHelper.getInstance(this).showToastLong("当前网络不可用，请确认网络状况", false);
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
        }
    }

    public void execute(Runnable runnable) {
        ThreadPoolUtils.getInstance().execute(runnable);
    }

    public void executeSingle(Runnable runnable) {
        ThreadPoolUtils.getInstance().executeSingle(runnable);
    }

    protected abstract void setContentViewId();

    protected abstract void initView();

    protected void setTitleStyle() {
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void startActivity(Class<?> cls, boolean leave) {
        startActivity(cls, null, leave);
    }

    /**
     * When leave is true this activity finishes right after launching, so back does not return to
     * it. For example, passing LoginActivity with true replaces the current screen.
     */
    protected void startActivity(Class<?> cls, Bundle bundle, boolean leave) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (leave) {
            finish();
        }
    }

    protected void startActivityForResult(Class<?> cls, Bundle bundle, int RequestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, RequestCode);
    }

    /**
     * Finishes immediately after setting the result, so the caller receives it in onActivityResult
     * as soon as this screen closes.
     */
    protected void setResult(int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
    }

    protected void showError(Exception ex) {
        showError(ex.getMessage());
    }

    protected void showError(String msg) {
        // Error dialogs appear only when the run mode is not OnLine; in OnLine mode errors are not
        // shown. A null or empty message is replaced by a generic text.
        if (Configs.RUNMODE != Enums.RunMode.OnLine) {
            if (msg == null || msg.isEmpty()) {
                msg = "程序发生未知异常";
            }
            AlertDialogUtil dialog = new AlertDialogUtil(this,
                    AlertDialogType.Error, msg, null, "");
            dialog.show(null, null);
        }
    }

    public void showToast(String msg, boolean longTime) {
        DialogHelper.getInstance(this).showToastLong(msg, longTime);
    }

    protected void showToast(int resId) {
        showToast(getString(resId), false);
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            ScreenManager.getScreenManager().removeActivity(BaseAct.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shared login user and hash, closes the tracked screens through ScreenManager,
     * then opens LoginActivity from this context.
     */
    protected void exit_all() {
        MyApplicationMember applicationMember = MyApplicationMember.getApplication();
        applicationMember.loginUser = null;
        applicationMember.loginHash = "";
        ScreenManager.getScreenManager().exit();
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    protected void sendLoginBroadcase() {
        try {
            // Any receiver registered for the login action gets a "msg" extra; a failure to send
            // is routed to showError.
            Intent intent = new Intent(LOGIN_BroadCaseAction);
            intent.putExtra("msg", "登录成功");
            sendBroadcast(intent);
        } catch (Exception e) {
            showError(e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade transition to every finish, including back(View) and the leave option
        // of startActivity.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    protected User isLogined() {
        return MyApplicationMember.getApplication().getLoginUser();
    }

    protected void go2LoginAct(boolean showLoginMsg) {
        AlertDialogUtil dialogEmail = new AlertDialogUtil(BaseAct.this,
                AlertDialogType.Alert, "您尚未登录，请先登录", null, "");
        // Only after the alert is confirmed does it open LoginActivity with needReturn set to
        // true, finishing this screen.
        dialogEmail.show(null, new AlertDialogUtil.OnFinishClickListener() {
            @Override
            public void onFinish() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("needReturn",
                        true);
                startActivity(LoginActivity.class, bundle, true);
            }
        });
    }

    /**
     * Returns null when no user is logged in, after showing the login prompt, so callers must
     * check the result before using it.
     */
    protected User checkUserLoginStatus() {
        User user = isLogined();
        if (user == null) {
            go2LoginAct(true);
        }
        return user;
    }

    /**
     * Has the View parameter so a layout's onClick attribute can bind to it.
     */
    public void back(View view) {
        finish();
    }

}
