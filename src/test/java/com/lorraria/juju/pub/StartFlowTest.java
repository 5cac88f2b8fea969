package com.lorraria.juju.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorraria.juju.actions.GuideAct;
import com.lorraria.juju.common.CommonAct;
import com.lorraria.juju.pub.IndexAct;
import com.lorraria.juju.stubserver.BackendServer;
import com.lorraria.juju.ui.LoginActivity;
import com.valbevia.jujuplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First run: IndexAct shows the guide once, the guide marks itself read and goes on to login. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Before
    public void setUp() {
        BackendServer.reset();
    }

    @Test
    public void firstRunShowsGuideThenLoginAndGuideOnlyOnce() {
        IndexAct index = Robolectric.buildActivity(IndexAct.class).setup().get();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(GuideAct.class.getName(), next.getComponent().getClassName());

        GuideAct guide = Robolectric.buildActivity(GuideAct.class, next).setup().get();
        guide.findViewById(R.id.guide_tv_skip).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(CommonAct.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // No saved login: the user module sends CommonAct to the login screen.
        CommonAct common = Robolectric.buildActivity(CommonAct.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(common).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The guide was marked read for this version: IndexAct now goes straight to CommonAct.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getAll().containsValue(Boolean.TRUE));
        IndexAct again = Robolectric.buildActivity(IndexAct.class).setup().get();
        assertEquals(CommonAct.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
