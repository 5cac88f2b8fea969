/*
 * Registers circle features with the CModule framework. On creation it registers CreateCircleBll
 * on the module it is handed, and every other lifecycle and activity hook only defers to the
 * superclass.
 */
package com.lorraria.juju.circlebll;

import android.content.res.Configuration;

import com.valbevia.zdnstsdk.CModule;

import java.util.Map;

/**
 * 圈相关业务模块
 */
public class CircleModule extends CModule {

	/**
	 * 当模块注册时 要执行相关模块操作
	 */
	@Override
	public void onCreate(CModule module) {
		super.onCreate(module);
		// Registers on the module passed in, not on this instance, after the base class has done
		// its own creation work.
		module.registerModule(CreateCircleBll.class);
	}

	@Override
	public void onExit(CModule module) {
		super.onExit(module);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public String getActivity() {
		return super.getActivity();
	}

	@Override
	public String getActivity(Map<String, Object> dicMap) {
		return super.getActivity(dicMap);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
