/*
 * Sends a report about a target id to ReportService in the background and returns the server's
 * answer to a callback as a ResponseParam<String>.
 */
package com.lorraria.juju.bll.pub;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.AbsAsybTask;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.pub.ReportService;

/**
 * Report的业务逻辑类
 */
public class ReportBll {

	/**
	 * Built lazily by getReportService.
	 */
	private ReportService mReportService;
	private Context mContext;

	private ReportBll() {

	}

	public ReportBll(Context context) {
		mContext = context;
	}

	/**
	 * Creates the ReportService on first use and returns that same one afterwards.
	 */
	private ReportService getReportService() {
		if (mReportService == null) {
			mReportService = new ReportService(mContext);
		}
		return mReportService;
	}

	/**
	 * 举报
	 * 
	 * @param callBack
	 *            回调方法
	 * @param targetId
	 *            目标ID（动态或圈子id）
	 * @param reportType
	 *            举报类型
	 * @param title
	 *            标题
	 * @param content
	 *            举报内容
	 * @param reportUser
	 *            举报人信息
	 */
	public void report(
			IAsyncTaskCallBack<Void, ResponseParam<String>> callBack,
			final String targetId, final Enums.ReportType reportType,
			final String title, final String content, final User reportUser) {
		// All five report arguments go to ReportService.report unchanged; the text it returns is
		// checked for an error before Gson parses it.
		new AbsAsybTask<ResponseParam<String>>(callBack) {
			@Override
			protected ResponseParam<String> doInBackground(Void... params) {
				ResponseParam<String> responseType = new ResponseParam<String>();
				try {
					String result = getReportService().report(targetId,
							reportType, title, content, reportUser);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<String>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					// Network failures are matched before the general Exception catch because the
					// subclass must come first; any other exception becomes a ResponseParam
					// holding it.
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<String>(e);
				}
				return responseType;
			}
		}.execute();
	}
}
