package com.valbevia.zdnstsdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 业务模块基类：由 CApplication 按清单创建，随应用的生命周期回调；
 * 模块可注册业务类（BusinessInterface），别的模块经 executeMethod 调用它们。
 */
public class CModule {

	/** 模块标识（清单中的 identifier） */
	public String identifier;

	/** 清单中给出的入口界面类名，可为空 */
	String activity;

	CApplication cApplication;

	private boolean created;

	private List<BusinessInterface> businesses = new ArrayList<BusinessInterface>();

	public void onCreate(CModule cModule) {
		created = true;
		Log.i("CModule", "onCreate " + identifier);
	}

	public void onExit(CModule cModule) {
		created = false;
	}

	public void onLowMemory() {
	}

	public void onTerminate() {
		created = false;
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	/** onCreate 已执行且尚未退出 */
	public boolean isCreated() {
		return created;
	}

	public CApplication getcApplication() {
		return cApplication;
	}

	/** 模块的入口界面类名 */
	public String getActivity() {
		return activity;
	}

	public String getActivity(Map<String, Object> dicMap) {
		return getActivity();
	}

	/**
	 * 注册业务类：用 (Context) 构造器创建，没有时用无参构造器。
	 */
	public void registerModule(Class<? extends BusinessInterface> clazz) {
		try {
			BusinessInterface business;
			try {
				Constructor<? extends BusinessInterface> c = clazz.getConstructor(Context.class);
				business = c.newInstance(cApplication == null ? null : cApplication.getmContext());
			} catch (NoSuchMethodException e) {
				Constructor<? extends BusinessInterface> c = clazz.getDeclaredConstructor();
				c.setAccessible(true);
				business = c.newInstance();
			}
			business.identifier = business.getModuleIdentifier();
			businesses.add(business);
		} catch (Exception e) {
			Log.e("CModule", "register " + clazz.getName() + " failed", e);
		}
	}

	public List<BusinessInterface> getRegisteredModules() {
		return businesses;
	}

	/**
	 * 调用已注册业务类的公开方法。methodName 为空时取第一个前几个参数能接收 args 的方法，
	 * 其余参数传 null。
	 */
	public Object executeMethod(String methodName, Object[] args)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		if (args == null) {
			args = new Object[0];
		}
		for (BusinessInterface business : businesses) {
			for (Method m : business.getClass().getMethods()) {
				if (m.getDeclaringClass() == Object.class) {
					continue;
				}
				boolean named = methodName != null && methodName.length() > 0;
				if (named && !m.getName().equals(methodName)) {
					continue;
				}
				Class<?>[] types = m.getParameterTypes();
				if (named ? types.length != args.length : types.length < args.length) {
					continue;
				}
				if (!accepts(types, args)) {
					continue;
				}
				Object[] callArgs = new Object[types.length];
				System.arraycopy(args, 0, callArgs, 0, args.length);
				return m.invoke(business, callArgs);
			}
		}
		throw new NoSuchMethodException(identifier + "." + methodName);
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		// 补 null 的参数不能是基本类型
		for (int i = args.length; i < types.length; i++) {
			if (types[i].isPrimitive()) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> wrap(Class<?> t) {
		if (!t.isPrimitive()) return t;
		if (t == int.class) return Integer.class;
		if (t == long.class) return Long.class;
		if (t == boolean.class) return Boolean.class;
		if (t == double.class) return Double.class;
		if (t == float.class) return Float.class;
		if (t == short.class) return Short.class;
		if (t == byte.class) return Byte.class;
		if (t == char.class) return Character.class;
		return t;
	}
}
