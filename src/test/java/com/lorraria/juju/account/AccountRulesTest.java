package com.lorraria.juju.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import java.io.ByteArrayOutputStream;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.SmsReceiver;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.EncryptTextHelper;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.stubserver.AccountArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.ui.LoginActivity;
import com.lorraria.juju.users.RegistAct;
import com.lorraria.juju.users.ResetPasswordAct;
import com.valbevia.jujuplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: the login checks, the SMS code, the saved password's encryption, the answer envelope. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    private Store mStore;

    @Before
    public void setUp() {
        mStore = JobTestSupport.resetServer();
    }

    @Test
    public void wrongPasswordIsToldAndNothingIsSaved() throws Exception {
        AccountJobsTest.addUser(mStore, "6001", AccountJobsTest.MOBILE, AccountJobsTest.PASSWORD);
        final LoginActivity login = AccountJobsTest.typeLogin(AccountJobsTest.MOBILE, "wrong-pw");
        login.findViewById(R.id.loginact_btn_login).performClick();
        JobTestSupport.waitUntil(new JobTestSupport.Check() {
            public boolean ok() {
                return "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(AccountJobsTest.nextScreen(login));
        assertEquals("", AccountJobsTest.savedLogin());
    }

    @Test
    public void loginButtonNeedsThreeCharacterNameAndSixCharacterPassword() {
        assertFalse(AccountJobsTest.typeLogin("", "").findViewById(R.id.loginact_btn_login).isEnabled());
        assertFalse(AccountJobsTest.typeLogin("ab", "123456").findViewById(R.id.loginact_btn_login).isEnabled());
        assertFalse(AccountJobsTest.typeLogin("abc", "12345").findViewById(R.id.loginact_btn_login).isEnabled());
        assertTrue(AccountJobsTest.typeLogin("abc", "123456").findViewById(R.id.loginact_btn_login).isEnabled());
    }

    @Test
    public void registrationRefusesBadCodeAndTakenPhone() throws Exception {
        final String mobile = "13700002222";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistAct.class).putExtra("phonenum", mobile);
        RegistAct regist = Robolectric.buildActivity(RegistAct.class, intent).setup().get();
        regist.findViewById(R.id.registact_tv_resend_recover_code).performClick();
        JobTestSupport.waitUntil(new JobTestSupport.Check() {
            public boolean ok() {
                return AccountArea.smsCode(mStore, AccountArea.PURPOSE_REGISTER, mobile) != null;
            }
        });
        String code = AccountArea.smsCode(mStore, AccountArea.PURPOSE_REGISTER, mobile);
        receiveSms("回复TD退订] 验证码 [" + code + "]");
        assertEquals(code, ((EditText) regist.findViewById(R.id.registact_et_recovercode)).getText().toString());
        ((EditText) regist.findViewById(R.id.registact_et_recovercode)).setText(code.equals("1234") ? "4321" : "1234");
        ((EditText) regist.findViewById(R.id.registact_et_pwd)).setText("abcdef1");
        ((EditText) regist.findViewById(R.id.registact_et_nickname)).setText("阿明");
        ((ToggleButton) regist.findViewById(R.id.registact_tbtn_service_agreement)).setChecked(true);
        regist.findViewById(R.id.registact_btn_registfinish_login).performClick();
        JobTestSupport.waitUntil(new JobTestSupport.Check() {
            public boolean ok() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(AccountArea.findUser(mStore, mobile));

        // A phone already registered gets no code; the phone field shows why.
        AccountJobsTest.addUser(mStore, "6003", AccountJobsTest.MOBILE, "whatever1");
        final RegistAct again = Robolectric.buildActivity(RegistAct.class,
                new Intent(intent).putExtra("phonenum", AccountJobsTest.MOBILE)).setup().get();
        again.findViewById(R.id.registact_tv_resend_recover_code).performClick();
        JobTestSupport.waitUntil(new JobTestSupport.Check() {
            public boolean ok() {
                return ((EditText) again.findViewById(R.id.registact_et_phone)).getError() != null;
            }
        });
        assertEquals("该用户已存在", ((EditText) again.findViewById(R.id.registact_et_phone)).getError().toString());
        assertNull(AccountArea.smsCode(mStore, AccountArea.PURPOSE_REGISTER, AccountJobsTest.MOBILE));
        JobTestSupport.endCountdown(regist);
    }

    /**
     * 找回密码's resend: a bad number sends nothing and leaves the button as it was; each resend counts down
     * from the top again; the screen's SMS listener goes when the screen does.
     */
    @Test
    public void resetPasswordResendCountsDownOnlyForASentCode() throws Exception {
        AccountJobsTest.addUser(mStore, "6004", AccountJobsTest.MOBILE, "old12345");
        ActivityController<ResetPasswordAct> screen = Robolectric.buildActivity(ResetPasswordAct.class,
                shadowOf(AccountJobsTest.askForResetCode()).getNextStartedActivity()).setup();
        ResetPasswordAct reset = screen.get();
        final Button resend = (Button) reset.findViewById(R.id.resetpwdact_btn_getcode_onceagain);
        EditText phone = (EditText) reset.findViewById(R.id.resetpwdact_et_phonenum);
        String idle = resend.getText().toString();

        phone.setText("");
        resend.performClick();
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(resend.isEnabled());
        assertEquals(idle, resend.getText().toString());

        phone.setText(AccountJobsTest.MOBILE);
        resend.performClick();
        JobTestSupport.waitUntil(new JobTestSupport.Check() {
            public boolean ok() {
                return secondsLeft(resend) > 0 && secondsLeft(resend) <= 58;
            }
        });
        receiveSms("回复TD退订] 验证码 [2468]");
        assertEquals("2468", ((EditText) reset.findViewById(R.id.resetpwdact_et_recovercode)).getText().toString());
        JobTestSupport.endCountdown(reset);
        final int left = secondsLeft(resend);
        resend.performClick();
        JobTestSupport.waitUntil(new JobTestSupport.Check() {
            public boolean ok() {
                return secondsLeft(resend) > left;
            }
        });
        JobTestSupport.endCountdown(reset);

        screen.destroy();
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = w.getBroadcastReceiver();
            assertFalse(receiver instanceof SmsReceiver);
        }
    }

    /** An SMS as the radio hands it on: a 3GPP SMS-DELIVER from 10086, its text in UCS-2. */
    private static void receiveSms(String text) throws Exception {
        byte[] body = text.getBytes("UTF-16BE");
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] {0x00, 0x04, 0x05, (byte) 0x81, 0x01, (byte) 0x80, (byte) 0xF6, 0x00, 0x08,
                0x62, 0x21, (byte) 0x81, 0x21, 0x43, 0x65, 0x00, (byte) body.length});
        pdu.write(body);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The seconds the resend button shows, as in "再次发送到手机 [59]"; -1 when it shows none. */
    private static int secondsLeft(Button resend) {
        String text = resend.getText().toString();
        int open = text.indexOf('[');
        return open < 0 ? -1 : Integer.parseInt(text.substring(open + 1, text.indexOf(']')));
    }

    @Test
    public void savedPasswordEncryptionRoundTrips() {
        String sealed = EncryptTextHelper.encrypt("密码,pw 123");
        assertFalse(sealed.contains("pw 123"));
        assertFalse(sealed.contains(","));
        assertEquals("密码,pw 123", EncryptTextHelper.decrypt(sealed));
        assertEquals("", EncryptTextHelper.decrypt("not-made-by-encrypt"));
    }

    @Test
    public void answerEnvelopeParsesSuccessAndError() throws Exception {
        String ok = "{\"code\":1,\"message\":\"成功\",\"data\":{\"userId\":\"7\",\"account\":\"laowang\"},\"hash\":\"h1\",\"timestamp\":5}";
        assertFalse(ResponseParamUtil.hasError(ok));
        ResponseParam<User> user = JsonHelper.getInstance().fromJson(ok, new TypeToken<ResponseParam<User>>() {
        }.getType());
        assertEquals("laowang", user.getData().getAccount());
        assertEquals("h1", user.getHash());

        String refused = "{\"code\":0,\"message\":\"用户名或密码错误\",\"data\":null,\"hash\":null,\"timestamp\":5}";
        assertTrue(ResponseParamUtil.hasError(refused));
        ResponseParam<User> error = ResponseParamUtil.getErrorType(refused, new ResponseParam<User>());
        assertEquals(0, error.getCode());
        assertEquals("用户名或密码错误", error.getMessage());
        assertNull(error.getData());
    }
}
