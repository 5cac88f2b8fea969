/*
 * Base for the helper singletons: each subclass instance captures the application object and its
 * application context when it is built.
 */
package com.lorraria.juju.helper;

import android.content.Context;

import com.lorraria.juju.common.MyApplicationMember;

public class Helper {
	protected MyApplicationMember mApp = MyApplicationMember.getApplication();
	protected Context mContext = mApp.getApplicationContext();
}
