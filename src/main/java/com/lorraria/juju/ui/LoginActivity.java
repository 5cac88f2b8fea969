/*
 * Sign-in screen that accepts an account and password, or a third-party login through Umeng (Sina
 * Weibo, WeChat), a ShareSDK platform or Tencent QQ, and passes the result to LoginHelper.
 * Password login runs through runLogin and PlatformLoginCallback; the third-party paths put the
 * platform's uid, nickname, avatar and sex into a map for runThirdLogin, and
 * ThirdAuthLoginCallback closes the progress dialog they opened. Both callbacks end in
 * successLogin, which saves name, encrypted password, account and user id under one preference
 * key; onCreate reads that key back to prefill the fields and, with auto-login on, signs in at
 * once. ShareSDK events come back as UIHandler messages that handleMessage turns into toasts. A
 * text watcher on both fields looks up cached users to show a head image and enables the login
 * button.
 */
package com.lorraria.juju.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.accumulation.imageblurring.app.jni.FastBlur;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.lorraria.juju.bll.setter.SetterBll;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.helper.LoginHelper;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.setter.UserThirdAuth;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.EncryptTextHelper;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.userbll.LoginBll;
import com.lorraria.juju.users.GetAuthenticodeAct;
import com.lorraria.juju.users.RegistAct;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.CircleImageView;
import com.valbevia.jujuplus.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseAct implements View.OnClickListener,
        PlatformActionListener, Handler.Callback {
    /**
     * Preference key whose value is "userName,encryptedPassword,account,userId", joined with
     * commas by successLogin and split back by index in onCreate.
     */
    public static final String SHARE_PREFERENCE_KEY_LAST_LOGIN_USER = "SharePreferenceKey_LoginAct_LastLoginUser";
    private BllHelper mBllHelper;
    private View view;
    private SetterBll mSetterBll;

    private EditText etUserName, etPassword;
    private Button btnLogin;
    private LinearLayout llytQQLogin, llytWeiboLogin;
    private TextView tvGetPwdback, tvRegist;

    private Context mContext;
    private MyApplicationMember member = null;

    private LoginBll mLoginBll;
    private LoginHelper mLoginHelper;
    private FinalDb mFinalDb;
    private FinalBitmap mFinalBitmap;
    private Bitmap mBitmapDefaultHead;
    private CircleImageView civHead;
    /**
     * Stays true unless the starting intent passes loginAuto=false; only while it is true does
     * onCreate sign in straight away with the saved name and password.
     */
    private boolean mLoginAuto = true;
    private boolean mNeedReturn = false;// 登录完成后是否需要返回上一页
    private Tencent mTencent = null;
    private LinearLayout llytBackground;
    private Animation mAnimation = null;

    private View vBack;
    private TextView tvTitle;
    /**
     * Codes of the messages posted through ShareSDK's UIHandler to handleMessage, where each one
     * shows its own toast.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    /**
     * Source picture for the blurred background; initView registers the blur only when this is
     * non-null.
     */
    private Bitmap bmp;
    /**
     * Set by the global layout listener so the background is moved back to 0 only when the
     * keyboard goes from shown to hidden, not on every layout with no keyboard.
     */
    private boolean isSoftKeyboardShow;

    /**
     * Umeng social service that does the OAuth step and the profile fetch for Sina Weibo and
     * WeChat in login, getUserInfo, umLogin and loginWeiXin.
     */
    private UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.login");

    /**
     * Created just before a third-party login request and closed by ThirdAuthLoginCallback, so
     * both must be assigned before that callback runs, because it calls cancelProgressDialog on
     * them.
     */
    private DialogHelperNewInstance mDialogHelperNewInstance = null;
    private CustomProgressDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);

            // Paired with ShareSDK.stopSDK in onDestroy.
            ShareSDK.initSDK(LoginActivity.this);

            // 添加微信平台
            UMWXHandler wxHandler = new UMWXHandler(LoginActivity.this, "YOUR_WECHAT_APP_ID",
                    "YOUR_WECHAT_APP_SECRET");
            // Registers the WeChat handler with Umeng here, before any click can reach loginWeiXin
            // or umLogin and ask for SHARE_MEDIA.WEIXIN.
            wxHandler.addToSocialSDK();

            mContext = LoginActivity.this;
            // Local user database that MyTextWatcher searches to find a head image for the typed
            // account.
            mFinalDb = FinalDb.create(LoginActivity.this, Configs.usersDbName);
            mFinalBitmap = FinalBitmap.create(LoginActivity.this);
            // Decoded once and passed to mFinalBitmap.display as both the loading and the failure
            // image for the head view.
            mBitmapDefaultHead = BitmapFactory.decodeResource(
                    LoginActivity.this.getResources(),
                    R.drawable.default_contact);


            // Alpha animation that onClick starts on whichever view was clicked.
            mAnimation = AnimationHelper.getNormalAlphaAnimation(LoginActivity.this);

            // 默认隐藏输入法，输入法弹出时调整布局大小
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // Application-wide state; loginQQ sends its loginHash when binding an account, and
            // onCreate and onBackPressed set and clear its loginUser.
            member = MyApplicationMember.getApplication();
            // 创建对象
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

            // Extras read here: loginAuto (default true) and needReturn (default false); with no
            // extras both keep their field defaults.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // 判断是否自动登录
                mLoginAuto = bundle.getBoolean("loginAuto", true);

                if (!mLoginAuto) {
                    String userName = bundle.getString("userName");
                    String pwd = bundle.getString("password");

                    String deviceId = PhoneHelper.getDeviceId(LoginActivity.this);
                }
                // 登录完成后是否需要返回上一页
                mNeedReturn = bundle.getBoolean("needReturn", false);
            }


            // 设置用户名和密码输入框输入文本内容改变时的监听器
            etUserName.addTextChangedListener(new MyTextWatcher());
            etPassword.addTextChangedListener(new MyTextWatcher());
            // Runs on every global layout of the window and compares the visible display frame
            // with the root view height to tell whether the soft keyboard is open.
            etUserName.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            Rect r = new Rect();
                            //r will be populated with the coordinates of your view that area still visible.
                            LoginActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                            //get screen height and calculate the difference with the useable area from the r
                            int height = LoginActivity.this.getWindow().getDecorView().getRootView().getHeight();
                            // Height taken up by the keyboard, e.g. a root height of 1920 with a
                            // visible bottom of 1200 gives diff 720, and 0 means the whole window
                            // is visible.
                            int diff = height - r.bottom;

                            Log.d("Keyboard Size", "Size: " + diff);
                            if (diff == 0) {
                                // keyboard probably just became hidden
                                if (isSoftKeyboardShow) {
                                    ViewHelper.setTranslationY(llytBackground, 0);
                                }
                                isSoftKeyboardShow = false;
                            } else {
                                // keyboard shown: move the layout up so the login button stays visible
                                if (btnLogin.getBottom() + 10 > r.bottom) {
                                    // Moves the background up just enough that the button bottom
                                    // plus 10 px sits at the visible bottom, e.g. r.bottom 1200
                                    // and button bottom 1300 give a translation of 1200 - 1300 -
                                    // 10 = -110.
                                    ViewHelper.setTranslationY(llytBackground, r.bottom - btnLogin.getBottom() - 10);
                                }
                                isSoftKeyboardShow = true;
                            }
                        }
                    });

            // Restores the last signed-in user that successLogin saved; with nothing saved the
            // default "" has no comma, so the fields stay empty.
            PreferenceHelper preferenceHelper = new PreferenceHelper(LoginActivity.this, null);
            String lastLoginUser = preferenceHelper.getString(LoginActivity.SHARE_PREFERENCE_KEY_LAST_LOGIN_USER, "");
            if (lastLoginUser.length() > 0 && lastLoginUser.contains(",")) {
                // Fields by index: 0 name, 1 encrypted password, 2 account, 3 user id, in the
                // order successLogin writes them.
                String[] userNameAndPwdAndAccountTemp = lastLoginUser.split(",");
                String userName = userNameAndPwdAndAccountTemp[0];
                String pwd = userNameAndPwdAndAccountTemp[1];
                String account = userNameAndPwdAndAccountTemp[2];
                String userId = userNameAndPwdAndAccountTemp[3];

                User ur = new User();
                ur.setUserId(userId);
                ur.setAccount(account);
                // Puts a User holding only the saved id and account into the application before
                // any login runs; onBackPressed clears it again if the user leaves without signing
                // in.
                MyApplicationMember.getApplication().loginUser = ur;

                if (pwd != null && !pwd.isEmpty()) {
                    // A stored literal "null" counts as no password; any other non-empty value is
                    // trimmed and decrypted before it goes into the password field.
                    if (pwd.equals("null")) {
                        pwd = "";
                    } else {
                        pwd = EncryptTextHelper
                                .decrypt(userNameAndPwdAndAccountTemp[1].trim());
                    }

                } else {
                    pwd = "";
                }

                etUserName.setText(userName);
                etPassword.setText(pwd);
                Log.i("TAG", "------------------------------------------242");
                // With auto-login on and a saved name and password the login starts at once, before
                // the user touches anything; otherwise focus goes to the first empty field, if any,
                // and the keyboard is raised.
                if (mLoginAuto && !userName.isEmpty() && !pwd.isEmpty()) {
                    // 登录
                    runLogin(userName, pwd);
                } else if (userName.isEmpty()) {
                    etUserName.requestFocus();
                    showSoftkeyBoard();
                } else if (pwd.isEmpty()) {
                    etPassword.requestFocus();
                    showSoftkeyBoard();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during setup is caught here and reported through showError, so it does
            // not leave onCreate.
            showError(e);
        }
    }

    /**
     * Toggles the input method only while the manager reports it active; failures are logged and
     * reported through showError.
     */
    private void showSoftkeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
            showError(e.getMessage());
        }
    }

    /**
     * 将背景图缩小并模糊后设置为view的背景
     *
     * @param bkg
     * @param view
     */
    @SuppressLint("NewApi")
    private void blur(Bitmap bkg, View view) {
        long startMs = System.currentTimeMillis();

        float scaleFactor = 18;
        float radius = 5;

        // The overlay is the view's measured size divided by 18, e.g. a 1080 x 1920 view gives a
        // 60 x 106 bitmap, because the float results are cut to int.
        Bitmap overlay = Bitmap.createBitmap(
                (int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);

        // Shifting by the view's left and top and scaling by 1/18 draws the part of bkg behind the
        // view into the small overlay, with bitmap filtering to smooth the reduction.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
                / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        // Blurs the small bitmap with radius 5; stretching it back to the view size as a
        // background softens it further.
        overlay = FastBlur.doBlurJniArray(overlay, (int) radius, true);

        view.setBackground(new BitmapDrawable(getResources(), overlay));

    }

    /**
     * 检查用户名和密码保证输入均合法，否则登录按钮不可点击
     *
     * @param username
     * @param password
     */
    private void checkNamePwd(String username, String password) {
        // Enables login only for a name of at least 3 characters and a password of at least 6,
        // e.g. "ab" with "123456" stays disabled and "abc" with "123456" is enabled; null in
        // either turns it off.
        if (username == null || username.length() < 3 || password == null || password.length() < 6) {
            btnLogin.setEnabled(false);
        } else {

            btnLogin.setEnabled(true);
        }
    }

    @Override
    protected void setContentViewId() {
        // Sets the layout and then fetches the LoginHelper and BllHelper singletons that the login
        // paths call.
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        mLoginHelper = LoginHelper.getInstance();
        mBllHelper = BllHelper.getInstance();
    }

    @Override
    protected void initView() {
        // Binds the title bar, head image, inputs and login entries, and routes every clickable
        // one to onClick.
        vBack = (LinearLayout) findViewById(R.id.titleact1_llyt_back);
        tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
        tvTitle.setText("登录");
        civHead = (CircleImageView) findViewById(R.id.loginact_civ_head);
        etUserName = (EditText) findViewById(R.id.loginact_et_account);
        etPassword = (EditText) findViewById(R.id.loginact_et_pwd);
        btnLogin = (Button) findViewById(R.id.loginact_btn_login);
        llytWeiboLogin = (LinearLayout) findViewById(R.id.loginact_llyt_weibo_login);
        // The view bound from the WeChat login layout id; onClick starts loginWeiXin for it.
        llytQQLogin = (LinearLayout) findViewById(R.id.loginact_llyt_weixin_login);
        tvGetPwdback = (TextView) findViewById(R.id.loginact_tv_getpwd_back);
        tvRegist = (TextView) findViewById(R.id.loginact_tv_regist);

        llytBackground = (LinearLayout) findViewById(R.id.login_llyt_background);


        vBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        llytWeiboLogin.setOnClickListener(this);
        llytQQLogin.setOnClickListener(this);
        tvGetPwdback.setOnClickListener(this);
        tvRegist.setOnClickListener(this);

        // Blur needs the background's measured size and position, so it runs in a pre-draw
        // listener that removes itself, which makes it run once on the first draw.
        if (bmp != null) {
            llytBackground.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        public boolean onPreDraw() {
                            llytBackground.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
                            blur(bmp, llytBackground);
                            return true;
                        }
                    });
        }
    }

    /**
     * 运行登录
     *
     * @param userName
     * @param password
     */
    private void runLogin(String userName, String password) {


        // Password login is done by LoginHelper; its result comes back through
        // PlatformLoginCallback to successLogin or failureLogin.
        mLoginHelper.runLogin(LoginActivity.this, userName, password,
                new PlatformLoginCallback());
    }

    /**
     * 登录成功
     *
     * @param user
     */
    private void successLogin(User user) {
        try {
            // Runs for both password and third-party logins: toast, login broadcast, save of the
            // last user, and then the move to the next screen.
            showToast("登录成功", true);
            sendLoginBroadcase();

            PreferenceHelper help = new PreferenceHelper(mContext, null);

            String userName = etUserName.getText().toString();
            String passWord = etPassword.getText().toString();
            String account = user.getAccount();
            String userId = user.getUserId();
            // Name and password are read from the input fields, e.g. "alice" and "secret1" with
            // account "a1" and id "42" are saved as "alice,<encrypted secret1>,a1,42"; after a
            // third-party login these are whatever the fields held.
            String lastLoginUser = new StringBuilder(userName).append(",")
                    .append(EncryptTextHelper.encrypt(passWord)).append(",")
                    .append(account).append(",").append(userId).toString();

            help.putString(LoginActivity.SHARE_PREFERENCE_KEY_LAST_LOGIN_USER,
                    lastLoginUser);

            // Finishing here returns to the screen that asked for login with needReturn; otherwise
            // the main tab page is started.
            if (mNeedReturn) {
                finish();
            } else {
                startActivity(MainPageTabHostAct.class, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 登录失败
     *
     * @param failMsg
     * @param failType
     */
    private void failureLogin(String failMsg, int failType) {
        // Type 0 only shows a toast; type 1 also logs the message and shows it through showError;
        // any other type shows nothing.
        switch (failType) {
            case 0:
                showToast(failMsg, false);
                break;
            case 1:
                LogHelper.log(failMsg);
                showError(failMsg);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // Every click first plays the shared alpha animation on the clicked view.
            v.startAnimation(mAnimation);
            if (v == vBack) {
                finish();
            } else if (v == btnLogin) {
                // Uses the text as typed; the button is only enabled once checkNamePwd accepts
                // both lengths.
                runLogin(etUserName.getText().toString(), etPassword.getText()
                        .toString());
            } else if (v == llytWeiboLogin) {
                //调用新浪微博授权登录
                login(SHARE_MEDIA.SINA);
            } else if (v == llytQQLogin) {
                loginWeiXin();
            } else if (v == tvGetPwdback) {
                Bundle bundle = new Bundle();
                // resetPWD=true makes the code page open for password recovery rather than
                // registration.
                bundle.putBoolean("resetPWD", true);
                startActivity(GetAuthenticodeAct.class, bundle, false);
            } else if (v == tvRegist) {
                startActivity(RegistAct.class, null, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
        }
    }



    private void login(final SHARE_MEDIA share_media) {
        // Umeng OAuth for the given platform; only onComplete acts, moving on to the profile
        // fetch.
        mController.doOauthVerify(mContext, share_media, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
                String uid = bundle.getString("uid");
                // A non-empty uid in the OAuth bundle means authorization succeeded; an empty one
                // only shows a failure toast.
                if (!TextUtils.isEmpty(uid)) {
                    getUserInfo(share_media);
                } else {
                    Toast.makeText(mContext, "授权失败...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        });
    }



    /**
     * 获取userinfo
     *
     * @param share_media
     */
    private void getUserInfo(final SHARE_MEDIA share_media) {
        mController.getPlatformInfo(mContext, share_media, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Only status 200 counts as a usable profile; other codes show the failure toast.
                if (status == 200) {
                    // The dialog fields are assigned before runThirdLogin, because
                    // ThirdAuthLoginCallback closes this dialog on both success and failure.
                    mDialogHelperNewInstance = new DialogHelperNewInstance();
                    mDialog = mDialogHelperNewInstance.showProgressDialog((Activity) mContext, "加载中", null);

                    Map<String, String> userMap = new HashMap<String, String>();
                    // Weibo uid, screen_name and profile_image_url become account, nickName and
                    // qqOrWeChatImg for the server-side third-party login.
                    userMap.put("account", info.get("uid").toString());
                    userMap.put("nickName", info.get("screen_name").toString());
                    userMap.put("qqOrWeChatImg", info.get("profile_image_url").toString());

                    // Sends the platform as the numeric value of ThirdPartLoginType.sinaweibo
                    // converted to a string.
                    mLoginHelper.runThirdLogin((Activity) mContext, "", Enums.ThirdPartLoginType.sinaweibo.getValue() + "",
                            userMap, new ThirdAuthLoginCallback());
                } else {
                    Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void umLogin() {
        // WeChat OAuth that, after the profile fetch, only writes each returned key and value to
        // the debug log; it does not sign the user in.
        mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                Toast.makeText(mContext, "授权完成", Toast.LENGTH_SHORT).show();

                //获取相关授权信息
                mController.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                        Toast.makeText(mContext, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        if (status == 200 && info != null) {
                            StringBuilder sb = new StringBuilder();
                            Set<String> keys = info.keySet();
                            for (String key : keys) {
                                // One "key=value" line per profile entry, joined with CRLF into
                                // one log message.
                                sb.append(key + "=" + info.get(key).toString() + "\r\n");
                            }
                            Log.d("TestData", sb.toString());
                        } else {
                            Log.d("TestData", "发生错误：" + status);
                        }
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loginWeiXin() {
        // WeChat OAuth with a toast at each stage; once authorized it fetches the profile and
        // sends it to the server as a third-party login.
        mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                Toast.makeText(mContext, "授权完成", Toast.LENGTH_SHORT).show();

                //获取相关授权信息
                mController.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                        Toast.makeText(mContext, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        // With a non-200 status or a null profile nothing more happens after the
                        // toasts.
                        if (status == 200 && info != null) {
                            mDialogHelperNewInstance = new DialogHelperNewInstance();
                            mDialog = mDialogHelperNewInstance.showProgressDialog((Activity) mContext, "加载中", null);

                            Map<String, String> userMap = new HashMap<String, String>();
                            // WeChat's unionid is used as the account, and sex, nickname and
                            // headimgurl are copied as strings.
                            userMap.put("sex", info.get("sex").toString());
                            userMap.put("account", info.get("unionid").toString());
                            userMap.put("nickName", info.get("nickname").toString());
                            userMap.put("qqOrWeChatImg", info.get("headimgurl").toString());

                            // Sends ThirdPartLoginType.weichat; ThirdAuthLoginCallback closes the
                            // dialog opened just above.
                            mLoginHelper.runThirdLogin((Activity) mContext, "", Enums.ThirdPartLoginType.weichat.getValue() + "",
                                    userMap, new ThirdAuthLoginCallback());
                        }
                    }
                });
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * ShareSDK login: a platform that is already valid and holds a user id logs in straight away
     * from its stored data; otherwise a user-info request is started and the result comes back to
     * onComplete, onError or onCancel on this activity.
     */
    private void authorize(Platform plat) {
        if (plat.isValid()) {

            String userId = plat.getDb().getUserId();

            System.out.println(userId + "-------------------" + plat.getDb().getUserName() + "---------" + plat.getDb().getUserGender());
            if (!TextUtils.isEmpty(userId)) {

                // Two toasts are posted through UIHandler: the user id was found, and signing in
                // with the platform's name.
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                Message msg = new Message();
                msg.what = MSG_LOGIN;
                msg.obj = plat.getName();
                UIHandler.sendMessage(msg, this);
                Map<String, String> userMap = new HashMap<String, String>();
                // Gender "m" is sent as "0" and any other value as "1".
                userMap.put("sex", plat.getDb().getUserGender().equals("m") ? "0" : "1");
                userMap.put("account", plat.getDb().getUserId());
                userMap.put("nickName", plat.getDb().getUserName());
                userMap.put("qqOrWeChatImg", plat.getDb().getUserIcon());
                mLoginHelper.runThirdLogin(LoginActivity.this, "", Enums.ThirdPartLoginType.weichat.getValue() + "",
                        userMap, new ThirdAuthLoginCallback());
                return;
            }
        }
        // This activity is the listener, with single sign-on allowed, before showUser(null) asks
        // the platform for its user's info.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    public void loginQQ() {
        // QQ login: on completion the Tencent token and expiry are packed into a UserThirdAuth and
        // bound to an account on the server, and BoundAccountCallback then signs in with the
        // returned user.
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                Log.i("test", "绑定成功" + response);

                IAsyncTaskCallBack callBack = new BoundAccountCallback(LoginActivity.this, "");
                UserThirdAuth mUserThirdAuth = new UserThirdAuth();
                mUserThirdAuth.setAccessTokenId(mTencent.getAccessToken());

                mUserThirdAuth.setAuthBeginTime(12345678962L);

                mUserThirdAuth.setAuthEndTime(mTencent.getExpiresIn());
                // Auth type "1" marks QQ, as the inline note says.
                mUserThirdAuth.setAuthType("1");// QQ登录为1
                mUserThirdAuth.setAccountThird("1231");
                String type = "0";
                User user = new User();//用户信息

                mUserThirdAuth.setUser(user);
                // The whole response from QQ is stored as the access token field, next to the
                // token string read from the Tencent instance.
                mUserThirdAuth.setAccessToken(response.toString());//授权返回的json数据

                //绑定账号
                mBllHelper.getSetterBll().postBoundAccountInfo(callBack, mUserThirdAuth, member.loginHash, PhoneHelper.getDeviceId(LoginActivity.this), type);
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        };

        // Starts the Tencent login with scope "all"; the result reaches the listener through
        // onActivityResult.
        mTencent.login(this, "all", listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Hands every activity result to the Tencent instance, whose listener from loginQQ then
        // gets the login outcome.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Leaving with Back clears the user and hash held by the application, including the user
        // that onCreate restored from preferences, and then finishes.
        MyApplicationMember applicationMember = MyApplicationMember
                .getApplication();

        applicationMember.loginUser = null;
        applicationMember.loginHash = "";
        finish();
    }

    private class PlatformLoginCallback implements LoginHelper.JuLoginCallback {

        @Override
        public void preExecute() {
            // Called before the password login request runs; it sets the login button clickable.
            btnLogin.setClickable(true);
        }

        @Override
        public void success(User user) {
            successLogin(user);
        }

        @Override
        public void failure(String msg, int type) {
            failureLogin(msg, type);
        }

    }

    private class ThirdAuthLoginCallback implements LoginHelper.JuLoginCallback {

        @Override
        public void preExecute() {
        }

        @Override
        public void success(final User user) {
            // Closes the dialog opened by the third-party path before the shared success handling.
            mDialogHelperNewInstance.cancelProgressDialog(mDialog);
            successLogin(user);
        }

        @Override
        public void failure(String msg, int type) {
            // Closes the dialog on failure as well, so it is not left on screen.
            mDialogHelperNewInstance.cancelProgressDialog(mDialog);
            failureLogin(msg, type);
        }
    }

    public class BoundAccountCallback extends AbsAsyncTaskCallBack<UserThirdAuth> {

        public BoundAccountCallback(Activity context, String progressMsg) {
            super(context, progressMsg);
        }

        @Override
        public void onProgressing(Integer... value) {
        }

        @Override
        public void onPreExecuted() {
        }

        @Override
        public void onPostExecuted(ResponseParam<UserThirdAuth> result) {
            // A null result and a code other than 1 both end with a toast; only code 1 goes on to
            // sign in.
            if (result != null) {
                if (result.getCode() == 1) {
                    // Signs in with the user and hash that the binding returned, through the same
                    // callback as the other third-party logins.
                    mLoginHelper.login(result.getData().getUser(), result.getHash(), new ThirdAuthLoginCallback());
                } else {
                    showToast(result.getMessage(), false);
                }
            } else {
                showToast("登录失败", false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops ShareSDK, which onCreate started, before the normal teardown.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only a cancelled user-info request gives the cancel toast; other cancelled actions are
        // ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

        System.out.println(platform.getDb().getUserId() + "-------------------" + platform.getDb().getUserName() + "---------" + platform.getDb().getUserGender());

        System.out.println(res);
        // Only the user-info action leads to a server login; other completed actions are just
        // printed.
        if (action == Platform.ACTION_USER_INFOR) {

            Message msg = new Message();
            msg.what = MSG_LOGIN;
            msg.obj = platform.getName();
            UIHandler.sendMessage(msg, this);
            Map<String, String> userMap = new HashMap<String, String>();
            // QQ-style sex "1" is sent as "0" and anything else as "1", e.g. "2" becomes "1".
            userMap.put("sex", res.get("sex").equals("1") ? "0" : "1" + "");
            userMap.put("account", platform.getDb().getUserId());
            userMap.put("nickName", platform.getDb().getUserName());
            // Sends ThirdPartLoginType.weichat as the platform, with the account and nickname read
            // from the platform's stored data.
            mLoginHelper.runThirdLogin(LoginActivity.this, "", Enums.ThirdPartLoginType.weichat.getValue() + "",
                    userMap, new ThirdAuthLoginCallback());

        }
        System.out.println(res);
        System.out.println("------User Name ---------" + platform.getDb().getUserName());
        System.out.println("------User ID ---------" + platform.getDb().getUserId());
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // A missing WeChat client gives the auth-error toast; every error, including that one, has
        // its stack trace printed.
        if (t instanceof WechatClientNotExistException) {

            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        t.printStackTrace();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each known code shows its toast on the UI thread; an unknown code does nothing.
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(mContext, R.string.userid_found, Toast.LENGTH_SHORT)
                        .show();
            }
            break;
            case MSG_LOGIN: {
                String text = getString(R.string.logining, msg.obj);
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();

                System.out.println("---------------" + msg);
            }
            break;
            case MSG_AUTH_CANCEL: {
                Toast.makeText(mContext, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_CANCEL--------");
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(mContext, R.string.auth_error, Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(mContext, R.string.auth_complete, Toast.LENGTH_SHORT).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");

            }
            break;
        }
        // Returning false marks the message as not consumed by this callback.
        return false;
    }

    // 发送正在登录的消息
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        // Posts MSG_LOGIN with the platform name, so handleMessage shows the logining text.
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Shared by both input fields, so any edit to either one refreshes the head image and the
     * login button state.
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any error during the lookup is logged and reported, and the edit itself goes
            // through.
            try {
                // 设置头像
                String userName = etUserName.getText().toString();

                boolean flag_isUserTableExist = mFinalDb.isTableExist(User.class);
                if (flag_isUserTableExist) {
                    // 转义单引号，防止输入内容破坏查询语句
                    String escapedUserName = userName.replace("'", "''");
                    // Finds cached users whose account or mobile starts with the typed text, e.g.
                    // "138" matches "138%"; a quote in "o'ne" is doubled to "o''ne" so it stays
                    // inside the quoted literal.
                    List<User> usersInCache = mFinalDb.findAllByWhere(User.class, "account like '" + escapedUserName + "%' or mobile like '" + escapedUserName + "%'");
                    if (usersInCache == null || usersInCache.size() <= 0) {
                        civHead.setImageResource(R.drawable.default_contact);
                    } else {
                        // When several users match, the first one returned provides the head
                        // image.
                        User user = usersInCache.get(0);
                        String img = ImageHelper.getDownloadWHStr(civHead, user.getUserImg());
                        // With no image path for the match, the head view keeps whatever it was
                        // showing.
                        if (img == null || img.isEmpty()) {

                        } else {
                            mFinalBitmap.display(civHead, Configs.imgPath + img,
                                    mBitmapDefaultHead, mBitmapDefaultHead);
                        }
                    }
                } else {
                    civHead.setImageResource(R.drawable.default_contact);
                }
                // An empty name gives the pattern '%', which matches every cached user, so the
                // default head is set again here after the lookup.
                if (userName.isEmpty()) {
                    civHead.setImageResource(R.drawable.default_contact);
                }
                // 设置登录按钮可点或不可点
                String passWord = etPassword.getText().toString();
                Log.i("TAG", "------------------------------------------331");
                // Re-checks both lengths on every edit, so the button follows the current text of
                // both fields.
                checkNamePwd(userName, passWord);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
                showError(e.getMessage());
            }
        }
    }
}
