/*
 * String identifiers for the user, circle, push, IM and manager modules, exposed as public
 * constants.
 */
package com.lorraria.juju.pojo.utils;

public class ModuleConstant {

	public static final String USER_MODULE = "com.valbevia.userModule";
	public static final String CIRCLR_MODULE = "com.valbevia.circleModule";
	public static final String PUSH_MODULE = "com.valbevia.pushModule";
	public static final String IM_MODULE = "com.valbevia.IMModule";
	public static final String MANAGER_MODULE = "com.valbevia.managerModule";
}
