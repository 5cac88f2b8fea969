package com.lorraria.juju.setter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorraria.juju.JobTestSupport;
import com.google.gson.JsonObject;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.setter.AccountAct;
import com.lorraria.juju.setter.BindEmailAct;
import com.lorraria.juju.setter.VerificationPwdAct;
import com.lorraria.juju.stubserver.AccountArea;
import com.lorraria.juju.stubserver.BackendServer;
import com.valbevia.jujuplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/** 账号 → 邮箱 → password check → BindEmailAct sends a link; following it binds the e-mail. */
@RunWith(RobolectricTestRunner.class)
public class BindEmailActTest {

    private JsonObject mUser;

    @Before
    public void setUp() {
        // The helper singletons would still hold an earlier test's Application.
        JobTestSupport.resetServer();
        mUser = new JsonObject();
        mUser.addProperty("userId", "7002");
        mUser.addProperty("account", "13800002222");
        mUser.addProperty("mobile", "13800002222");
        mUser.addProperty("password", "pw1234");
        BackendServer.store().table(AccountArea.USERS).put("7002", mUser);
        User user = new User();
        user.setUserId("7002");
        user.setAccount("13800002222");
        MyApplicationMember.getApplication().loginUser = user;
    }

    @Test
    public void linkBindsEmail() throws Exception {
        AccountAct account = Robolectric.buildActivity(AccountAct.class).setup().get();
        account.findViewById(R.id.account_rlyt_email).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(VerificationPwdAct.class.getName(), next.getComponent().getClassName());

        final BindEmailAct bind = Robolectric.buildActivity(BindEmailAct.class).setup().get();
        ((EditText) bind.findViewById(R.id.bindemail_et_email)).setText("me@example.com");
        ((EditText) bind.findViewById(R.id.bindemail_et_pwd)).setText("pw1234");
        bind.findViewById(R.id.bindemail_tv_send).performClick();
        JobTestSupport.waitUntil(new JobTestSupport.Check() {
            public boolean ok() {
                return bind.isFinishing();
            }
        });
        Map<String, JsonObject> links = AccountArea.emailLinks(BackendServer.store());
        assertEquals(1, links.size());
        String token = links.keySet().iterator().next();
        InputStream in = new URL(BackendServer.baseUrl() + "user/verifyEmail?token=" + token).openStream();
        in.close();
        assertEquals("me@example.com", mUser.get("email").getAsString());
    }
}
