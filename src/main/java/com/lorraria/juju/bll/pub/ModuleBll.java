/*
 * Fetches a user's module list from ModuleService in the background and keeps a per-account local
 * copy of modules in a FinalDb. The remote call parses the JSON into a ResponseParam or an error
 * response, while the cache methods read, add to and clear the Module table directly.
 */
package com.lorraria.juju.bll.pub;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.AbsAsybTask;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.pub.Module;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.pub.ModuleService;

import java.util.ArrayList;
import java.util.List;

public class ModuleBll {

	private Context mContext = null;

	private ModuleService mModuleService = null;
	private FinalDb mFinalDb = null;

	private ModuleBll() {

	}

	/**
	 * The FinalDb is opened for the given account at once, so every cache method works on that
	 * account's store.
	 */
	public ModuleBll(Context context, String account) {
		mContext = context;
		mFinalDb = FinalDb.create(context,
				account);
	}

	private ModuleService getModuleService() {
		if (mModuleService == null) {
			mModuleService = new ModuleService(mContext);
		}
		return mModuleService;
	}

	public void getModuleList(
			IAsyncTaskCallBack<Void, ResponseParam<List<Module>>> callBack,
			final String userId, final String id) {

		new AbsAsybTask<ResponseParam<List<Module>>>(callBack) {
			@Override
			protected ResponseParam<List<Module>> doInBackground(Void... params) {
				ResponseParam<List<Module>> responseType = new ResponseParam<List<Module>>();
				try {
					// Both ids go to getUserModuleList unchanged; a network failure, a server
					// error or any other exception each ends up as the returned ResponseParam.
					String result = getModuleService().getUserModuleList(userId,
							id);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<List<Module>>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<List<Module>>(e);
				}
				return responseType;
			}

		}.execute();
	}

	public List<Module> getModuleListFromCache() {
		List<Module> list = new ArrayList<Module>();
		// The empty ArrayList is replaced by whatever findAll returns for the Module table.
		list = mFinalDb.findAll(Module.class);
		return list;
	}

	/**
	 * 在我的圈子模块列表中，查找动态模块用于请求数据
	 * @param moduleList	模块列表
	 * @return 动态列表模块
	 */
	public List<Module> getModuleListOfMyCircle(List<Module> moduleList) {
		String moduleTypeOfActions = String
				.valueOf(Enums.ModuleType.Actions.getValue());
		List<Module> list = new ArrayList<Module>();
		// A null or empty input yields an empty list, never null.
		if (moduleList != null && moduleList.size() > 0) {
			for (Module m : moduleList) {
				// Module types are compared as strings, so the enum value is turned into text
				// first; if Actions had the value 5, only modules whose type is "5" would be kept.
				if (m.getModuleType().equals(moduleTypeOfActions)) {
					list.add(m);
				}
			}
		}
		return list;
	}

	/**
	 * Inserts only modules whose id has no stored row yet; a row that already exists is left as it
	 * is and not updated.
	 */
	public void saveModuleList(List<Module> moduleList) {
		if (moduleList != null && moduleList.size() > 0) {
			for (Module m : moduleList) {
				Module temp = mFinalDb.findById(m.getModuleId(),
						Module.class);
				if (temp == null) {
					mFinalDb.save(m);
				}
			}
		}
	}

	public void clearAllModuleList() {
		mFinalDb.deleteAll(Module.class);
	}
}
