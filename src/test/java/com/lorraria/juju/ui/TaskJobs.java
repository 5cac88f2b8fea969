package com.lorraria.juju.ui;

import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.users.User;

/** What the task job tests share. */
final class TaskJobs {

	private TaskJobs() {
	}

	/**
	 * JobTestSupport.signIn, and the same user on this test's Application: AppHelper is a JVM-wide
	 * singleton holding the Application of the first test that used it.
	 */
	static User signIn(String userId, String nickName, String mobile) {
		User user = JobTestSupport.signIn(userId, nickName, mobile);
		MyApplicationMember.getApplication().setLoginUser(user);
		MyApplicationMember.getApplication().loginHash = AppHelper.getInstance().getLoginHash();
		return user;
	}
}
