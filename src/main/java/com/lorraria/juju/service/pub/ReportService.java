/*
 * Submits a report by wrapping the reporter's details and the report text in a RequestParam. The
 * RequestParam is serialized to JSON with JsonHelper and posted synchronously to Configs.REPORT,
 * and the raw response is returned.
 */
package com.lorraria.juju.service.pub;

import android.content.Context;

import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;

public class ReportService extends BaseServiceil {
	private Context mContext;

	@SuppressWarnings("unused")
	private ReportService() {
	}

	public ReportService(final Context context) {
		this.mContext = context;
	}

	/**
	 * reportUser must be non-null, since its user id, nickname, user name and mobile fill the
	 * request; id identifies the reported item.
	 */
	public String report(String id, Enums.ReportType type, String title,
			String content, User reportUser) throws Exception {
		RequestParam<ReportParams> requestParam = new RequestParam<ReportParams>();
		requestParam.setUserId(reportUser.getUserId());
		requestParam.setId(id);
		ReportParams params = new ReportParams();
		params.title = title;
		params.content = content;
		// userName carries the reporter's nickname, while name carries the account user name.
		params.userName = reportUser.getNickName();
		params.name = reportUser.getUserName();
		// The report type is sent as the string form of its enum value.
		params.feedbackType = String.valueOf(type.getValue());
		params.mobile = reportUser.getMobile();
		requestParam.setParams(params);
		String json = JsonHelper.getInstance().toJson(requestParam);
		String respString = getFinalHttp(mContext).postSyncJson(
				Configs.REPORT, json);
		return respString;
	}

	/**
	 * Inner class holding the report body fields that are serialized under the RequestParam's
	 * params.
	 */
	public class ReportParams {
		public String content;
		public String feedbackType;
		public String mobile;
		public String name;
		public String title;
		public String userName;
	}
}
