package com.valbevia.juju.model;

import android.content.Context;
import android.util.Log;

import com.valbevia.juju.manager.ApplicationSyncListener;
import com.valbevia.zdnstsdk.config.CubeConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 平台应用：标识和模块清单，来自运行模式配置（res/raw/cube*.json，见 CubeConstants）。
 * 配置格式：{"identifier":"...","modules":[{"identifier","name","version","build","autoDownload","moduleType"}]}，
 * moduleType 缺省为 UNINSTALLED（ModuleType 的名字）。
 */
public class CubeApplication {

	private static CubeApplication instance;

	private String identifier;

	private List<CubeModule> modules = new ArrayList<CubeModule>();

	public static CubeApplication getInstance(Context context) {
		if (instance == null) {
			instance = new CubeApplication();
			instance.load(context);
		}
		return instance;
	}

	/** 已加载的实例，未加载时为 null */
	public static CubeApplication getLoaded() {
		return instance;
	}

	public String getIdentifier() {
		return identifier;
	}

	public List<CubeModule> getModules() {
		return modules;
	}

	private void load(Context context) {
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(CubeConstants.CUBE_CONFIG);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			JSONObject config = new JSONObject(new String(out.toByteArray(), "UTF-8"));
			identifier = config.optString("identifier");
			List<CubeModule> list = new ArrayList<CubeModule>();
			JSONArray array = config.optJSONArray("modules");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				CubeModule module = new CubeModule();
				module.setIdentifier(item.getString("identifier"));
				module.setName(item.optString("name", module.getIdentifier()));
				module.setVersion(item.optString("version", ""));
				module.setBuild(item.optInt("build", 0));
				module.setAutoDownload(item.optBoolean("autoDownload", false));
				ModuleType type = ModuleType.returnModuleType(item.optString("moduleType", null));
				module.setModuleType(type == null ? ModuleType.UNINSTALLED : type);
				list.add(module);
			}
			modules = list;
		} catch (Exception e) {
			Log.e("CubeApplication", "cube config unreadable", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 同步应用的模块清单（重新读取配置），完成后回调 syncFinish()。
	 */
	public void sync(ApplicationSyncListener listener, CubeApplication app, Context context,
			boolean showDialog, String tip) {
		listener.syncStart();
		app.load(context);
		listener.syncFinish();
	}

	/**
	 * 同步用户角色可用的模块：回调 syncFinish(JSON 数组)，数组为可用模块的标识。
	 */
	public void syncPrivilege(boolean showDialog, Context context, String userName,
			ApplicationSyncListener listener, String tip) {
		listener.syncStart();
		JSONArray privileges = new JSONArray();
		for (CubeModule module : modules) {
			privileges.put(module.getIdentifier());
		}
		listener.syncFinish(privileges.toString());
	}
}
