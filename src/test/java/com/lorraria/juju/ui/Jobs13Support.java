package com.lorraria.juju.ui;

import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.helper.LoginHelper;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.stubserver.Store;

import java.lang.reflect.Field;

/** What the J10–J15 tests add to JobTestSupport: each test gets helpers bound to its own Application. */
final class Jobs13Support {

	private Jobs13Support() {
	}

	/**
	 * Robolectric makes a new Application for every test while the helpers' singletons keep the
	 * first one; they are dropped here so that signIn reaches the Application the screens read.
	 */
	static Store reset() throws Exception {
		for (Class<?> c : new Class<?>[]{AppHelper.class, BllHelper.class, LoginHelper.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		return JobTestSupport.resetServer();
	}

	static User signIn(String userId, String nickName, String mobile) {
		return JobTestSupport.signIn(userId, nickName, mobile);
	}
}
