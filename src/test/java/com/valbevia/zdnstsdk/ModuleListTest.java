package com.valbevia.zdnstsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.ModuleConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The app's start-up (MyApplicationMember.onCreate) creates and starts the modules that assets/bsl.json lists. */
@RunWith(RobolectricTestRunner.class)
public class ModuleListTest {

	@Test
	public void modulesListedInBslJsonAreCreatedAndStarted() throws Exception {
		MyApplicationMember app = (MyApplicationMember) RuntimeEnvironment.getApplication();
		CApplication cApplication = app.getCApplication();

		HashMap<String, CModule> modules = cApplication.getModules();
		CModule user = modules.get(ModuleConstant.USER_MODULE);
		CModule circle = modules.get(ModuleConstant.CIRCLR_MODULE);
		assertNotNull(user);
		assertEquals("com.lorraria.juju.userbll.UserModule", user.getClass().getName());
		assertTrue(user.isCreated());
		assertSame(app, user.getcApplication().getmContext());
		assertNotNull(circle);
		assertEquals("com.lorraria.juju.circlebll.CircleModule", circle.getClass().getName());
		assertTrue(circle.isCreated());
		// CircleModule's start registers the circle business, which ChatManager reaches by id.
		assertSame(circle, CApplication.getInstance().getModule(ModuleConstant.CIRCLR_MODULE));
		assertEquals(1, circle.getRegisteredModules().size());
		assertEquals(ModuleConstant.CIRCLR_MODULE, circle.getRegisteredModules().get(0).identifier);
	}
}
