package com.lorraria.juju.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMServer;
import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.actions.GuideAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.helper.LoginHelper;
import com.lorraria.juju.im.activity.AccountExitAct;
import com.lorraria.juju.pojo.utils.EncryptTextHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pub.IndexAct;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.setter.SetterAct;
import com.lorraria.juju.stubserver.AccountArea;
import com.lorraria.juju.stubserver.BackendServer;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.ui.LoginActivity;
import com.lorraria.juju.users.GetAuthenticodeAct;
import com.lorraria.juju.users.RegistAct;
import com.lorraria.juju.users.ResetPasswordAct;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.valbevia.jujuplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** Start, log in, third-party login, register, reset the password, forced and own logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    static final String MOBILE = "13900001111";
    static final String PASSWORD = "secret88";

    private Store mStore;

    @Before
    public void setUp() {
        mStore = JobTestSupport.resetServer();
        UMSocialService.giveIdentity(SHARE_MEDIA.WEIXIN, null);
    }

    @After
    public void tearDown() {
        UMSocialService.giveIdentity(SHARE_MEDIA.WEIXIN, null);
    }

    /** A user the server knows, as registration leaves him. */
    static JsonObject addUser(Store store, String userId, String mobile, String password) {
        JsonObject u = ContactsArea.addUser(store, userId, "老王", mobile, mobile);
        u.addProperty("password", password);
        return u;
    }

    /** The screen the activity opened, created and shown as the system would. */
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was opened from " + from.getClass().getSimpleName(), next);
        return (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String nextScreen(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Runs the main looper until the screen opened from the activity is the given one. Robolectric keeps one
     * started-screen list for the application, so an earlier screen (e.g. the login screen a password reset
     * opened) can still be the latest one while the awaited screen is on its way.
     */
    static void waitForScreen(final Activity from, final Class<? extends Activity> screen) throws InterruptedException {
        JobTestSupport.waitUntil(new JobTestSupport.Check() {
            public boolean ok() {
                return screen.getName().equals(nextScreen(from));
            }
        });
    }

    static LoginActivity typeLogin(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginact_et_account)).setText(name);
        ((EditText) login.findViewById(R.id.loginact_et_pwd)).setText(password);
        return login;
    }

    /** Logs in through the login screen as the user does; answers the screen once the main host was opened. */
    static LoginActivity loginAsUser(String name, String password) throws Exception {
        final LoginActivity login = typeLogin(name, password);
        // an earlier login or reset may have opened screens already: wait for the one this login opens
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        login.findViewById(R.id.loginact_btn_login).performClick();
        waitForScreen(login, MainPageTabHostAct.class);
        assertEquals(MainPageTabHostAct.class.getName(), nextScreen(login));
        return login;
    }

    static String savedLogin() {
        return new PreferenceHelper(RuntimeEnvironment.getApplication(), null)
                .getString(LoginActivity.SHARE_PREFERENCE_KEY_LAST_LOGIN_USER, "");
    }

    @Test
    public void startWithSavedLoginOpensMainHost() throws Exception {
        addUser(mStore, "5001", MOBILE, PASSWORD);
        JsonObject team = CircleArea.createGroup(mStore, "松涛建筑", "3", "5001");
        team.addProperty("companyId", team.get("groupId").getAsString());
        loginAsUser(MOBILE, PASSWORD);
        // A new process: only what the app saved is left.
        MyApplicationMember.getApplication().loginUser = null;
        MyApplicationMember.getApplication().loginHash = null;
        JobTestSupport.freshHelpers();

        // The next start: the guide on this version's first run, then the router, then the main host.
        Activity screen = Robolectric.buildActivity(IndexAct.class).setup().get();
        screen = follow(screen);
        if (screen instanceof GuideAct) {
            screen.findViewById(R.id.guide_tv_skip).performClick();
            screen = follow(screen);
        }
        screen = follow(screen);
        assertTrue(screen instanceof MainPageTabHostAct);
        MainPageTabHostAct host = (MainPageTabHostAct) screen;
        final Activity home = JobTestSupport.openTab(host, MainPageTabHostAct.TAB_INDEX);
        JobTestSupport.waitUntil(new JobTestSupport.Check() {
            public boolean ok() {
                return JobTestSupport.hasText(home.findViewById(R.id.title_name_tv), "老王");
            }
        });
        // the role switch asks the server for the teams the saved user doesn't hold
        home.findViewById(R.id.title_change_role_layout).performClick();
        final Activity roles = JobTestSupport.start(shadowOf(home).getNextStartedActivity(), null);
        JobTestSupport.waitUntil(new JobTestSupport.Check() {
            public boolean ok() {
                android.view.View d = roles.getWindow().getDecorView();
                d.measure(720 | android.view.View.MeasureSpec.EXACTLY, 1280 | android.view.View.MeasureSpec.EXACTLY);
                d.layout(0, 0, 720, 1280);
                return JobTestSupport.hasText(d, "松涛建筑");
            }
        });
        Activity mine = JobTestSupport.openTab(host, MainPageTabHostAct.TAB_MINE);
        assertEquals("老王", ((TextView) mine.findViewById(R.id.minesact_tv_username)).getText().toString());
    }

    @Test
    public void loginWithPhoneOrAccountAndPassword() throws Exception {
        JsonObject u = addUser(mStore, "5002", MOBILE, PASSWORD);
        u.addProperty("account", "laowang");
        loginAsUser("laowang", PASSWORD);

        String[] saved = savedLogin().split(",");
        assertEquals("laowang", saved[0]);
        assertEquals(PASSWORD, EncryptTextHelper.decrypt(saved[1]));
        assertEquals("5002", saved[3]);
        assertEquals("5002", mStore.userOfHash(MyApplicationMember.getApplication().loginHash));
        JobTestSupport.waitUntil(new JobTestSupport.Check() {
            public boolean ok() {
                return "laowang".equals(EMChatManager.getInstance().getCurrentUser());
            }
        });

        loginAsUser(MOBILE, PASSWORD);
        assertEquals("5002", MyApplicationMember.getApplication().loginUser.getUserId());
    }

    @Test
    public void thirdPartyLoginCancelledThenWithIdentity() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginact_llyt_weixin_login).performClick();
        JobTestSupport.waitUntil(new JobTestSupport.Check() {
            public boolean ok() {
                return "授权取消".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(nextScreen(login));

        Map<String, Object> me = new HashMap<String, Object>();
        me.put("unionid", "wx-union-77");
        me.put("nickname", "微信老李");
        me.put("sex", "1");
        me.put("headimgurl", "http://img.example/77.png");
        UMSocialService.giveIdentity(SHARE_MEDIA.WEIXIN, me);
        final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.loginact_llyt_weixin_login).performClick();
        waitForScreen(again, MainPageTabHostAct.class);
        assertEquals(MainPageTabHostAct.class.getName(), nextScreen(again));
        JsonObject user = mStore.table(AccountArea.USERS).values().iterator().next();
        assertEquals("wx-union-77", user.get("thirdAccount").getAsString());
        assertEquals("微信老李", MyApplicationMember.getApplication().loginUser.getNickName());
    }

    @Test
    public void refusedThirdPartyLoginShowsWhy() throws Exception {
        Map<String, Object> me = new HashMap<String, Object>();
        me.put("unionid", "");
        me.put("nickname", "微信老李");
        me.put("sex", "1");
        me.put("headimgurl", "http://img.example/77.png");
        UMSocialService.giveIdentity(SHARE_MEDIA.WEIXIN, me);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginact_llyt_weixin_login).performClick();
        JobTestSupport.waitUntil(new JobTestSupport.Check() {
            public boolean ok() {
                return "授权信息不完整".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(nextScreen(login));
    }

    @Test
    public void registerWithSmsCodeThenLoggedIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginact_tv_regist).performClick();
        final RegistAct regist = (RegistAct) follow(login);
        ((EditText) regist.findViewById(R.id.registact_et_phone)).setText(MOBILE);
        regist.findViewById(R.id.registact_tv_resend_recover_code).performClick();
        JobTestSupport.waitUntil(new JobTestSupport.Check() {
            public boolean ok() {
                return AccountArea.smsCode(mStore, AccountArea.PURPOSE_REGISTER, MOBILE) != null;
            }
        });
        String code = AccountArea.smsCode(mStore, AccountArea.PURPOSE_REGISTER, MOBILE);
        ((EditText) regist.findViewById(R.id.registact_et_recovercode)).setText(code);
        ((EditText) regist.findViewById(R.id.registact_et_pwd)).setText(PASSWORD);
        ((EditText) regist.findViewById(R.id.registact_et_nickname)).setText("小周");
        ((ToggleButton) regist.findViewById(R.id.registact_tbtn_service_agreement)).setChecked(true);
        regist.findViewById(R.id.registact_btn_registfinish_login).performClick();
        waitForScreen(regist, MainPageTabHostAct.class);
        assertEquals(MainPageTabHostAct.class.getName(), nextScreen(regist));
        JsonObject user = AccountArea.findUser(mStore, MOBILE);
        assertEquals("小周", user.get("nickName").getAsString());
        assertEquals(PASSWORD, user.get("password").getAsString());
        MyApplicationMember.getApplication().loginUser = null; // a new process restores him from what was saved
        assertEquals(user.get("userId").getAsString(), MyApplicationMember.getApplication().getLoginUser().getUserId());
        assertEquals(MOBILE, savedLogin().split(",")[0]);
        JobTestSupport.endCountdown(regist);
    }

    @Test
    public void resetForgottenPasswordThenLogIn() throws Exception {
        JsonObject user = addUser(mStore, "5005", MOBILE, "old12345");
        final ResetPasswordAct reset = (ResetPasswordAct) follow(askForResetCode());
        assertEquals(MOBILE, ((EditText) reset.findViewById(R.id.resetpwdact_et_phonenum)).getText().toString());
        String code = AccountArea.smsCode(mStore, AccountArea.PURPOSE_FIND_PWD, MOBILE);
        ((EditText) reset.findViewById(R.id.resetpwdact_et_recovercode)).setText(code);
        ((EditText) reset.findViewById(R.id.resetpwdact_et_pwd)).setText("new45678");
        ((EditText) reset.findViewById(R.id.resetpwdact_et_pwd_confirm)).setText("new45678");
        reset.findViewById(R.id.resetpwdact_btn_resetpwd).performClick();
        waitForScreen(reset, LoginActivity.class);
        assertEquals(LoginActivity.class.getName(), nextScreen(reset));
        assertEquals("new45678", user.get("password").getAsString());
        loginAsUser(MOBILE, "new45678");
    }

    /** On the login screen 忘记密码, my number, 下一步: answers the screen that has opened 找回密码. */
    static GetAuthenticodeAct askForResetCode() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginact_tv_getpwd_back).performClick();
        GetAuthenticodeAct getCode = (GetAuthenticodeAct) follow(login);
        ((EditText) getCode.findViewById(R.id.getauthcode_et_phone)).setText(MOBILE);
        getCode.findViewById(R.id.getauthcode_tv_next).performClick();
        waitForScreen(getCode, ResetPasswordAct.class);
        return getCode;
    }

    @Test
    public void conflictForcesLogoutToLogin() throws Exception {
        addUser(mStore, "5008", MOBILE, PASSWORD);
        loginAsUser(MOBILE, PASSWORD);
        JobTestSupport.waitUntil(new JobTestSupport.Check() {
            public boolean ok() {
                return MOBILE.equals(EMChatManager.getInstance().getCurrentUser());
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        EMServer.loginElsewhere(MOBILE);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountExitAct.class.getName(), next.getComponent().getClassName());
        AccountExitAct exit = Robolectric.buildActivity(AccountExitAct.class, next).setup().get();
        assertTrue(JobTestSupport.hasText(exit.getWindow().getDecorView(), "确定"));
        exit.findViewById(R.id.alert_tv_sure).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(exit));
        String[] saved = savedLogin().split(",", -1);
        assertEquals(MOBILE, saved[0]);
        assertEquals("", saved[1]);
        // Back on the login screen the name is kept and nothing logs in by itself.
        LoginActivity login = (LoginActivity) follow(exit);
        assertEquals(MOBILE, ((EditText) login.findViewById(R.id.loginact_et_account)).getText().toString());
        assertNull(nextScreen(login));
    }

    @Test
    public void logoutFromSettings() throws Exception {
        addUser(mStore, "5009", MOBILE, PASSWORD);
        loginAsUser(MOBILE, PASSWORD);
        String hash = MyApplicationMember.getApplication().loginHash;
        assertEquals("5009", mStore.userOfHash(hash));
        // the main host the login opened is still the latest started screen: wait for the next one
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        final SetterAct setter = Robolectric.buildActivity(SetterAct.class).setup().get();
        setter.findViewById(R.id.setting_btn_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(JobTestSupport.hasText(confirm.getWindow().getDecorView(), "确定要退出到登录吗?"));
        confirm.findViewById(R.id.alert_tv_sure).performClick();
        waitForScreen(setter, LoginActivity.class);
        assertEquals(LoginActivity.class.getName(), nextScreen(setter));
        assertNull(mStore.userOfHash(hash));
        assertNull(MyApplicationMember.getApplication().loginUser);
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertEquals("null", savedLogin().split(",")[1]);
        assertFalse(savedLogin().contains("5009"));
    }
}
