package com.valbevia.juju.manager;

import android.os.Looper;

import com.valbevia.juju.model.CubeApplication;
import com.valbevia.juju.model.CubeModule;
import com.valbevia.juju.model.ModuleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块的自动下载与升级检查。没有模块包可取，下载与升级只改模块的状态。
 */
public class CubeModuleManager {

	private static CubeModuleManager instance;

	public static CubeModuleManager getInstance() {
		if (instance == null) {
			instance = new CubeModuleManager();
		}
		return instance;
	}

	private List<CubeModule> modules() {
		CubeApplication app = CubeApplication.getLoaded();
		return app == null ? new ArrayList<CubeModule>() : app.getModules();
	}

	/** 标为自动下载而尚未安装的模块 */
	public List<CubeModule> checkAutoDownload(String userName) {
		List<CubeModule> result = new ArrayList<CubeModule>();
		for (CubeModule module : modules()) {
			if (module.isAutoDownload() && module.getModuleType() == ModuleType.UNINSTALLED) {
				result.add(module);
			}
		}
		return result;
	}

	/** 可升级的模块 */
	public List<CubeModule> checkUpgrade() {
		List<CubeModule> result = new ArrayList<CubeModule>();
		for (CubeModule module : modules()) {
			if (module.getModuleType() == ModuleType.UPDATABLE) {
				result.add(module);
			}
		}
		return result;
	}

	public void autoDownload(List<CubeModule> modules, String userName) {
		install(modules);
	}

	public void autoUpgrade(List<CubeModule> modules) {
		install(modules);
	}

	private void install(List<CubeModule> modules) {
		for (CubeModule module : modules) {
			module.setModuleType(ModuleType.INSTALLED);
		}
		// 调用方在本线程 Looper.prepare() 后会 loop()，做完即让它退出
		Looper looper = Looper.myLooper();
		if (looper != null && looper != Looper.getMainLooper()) {
			looper.quit();
		}
	}
}
