package com.lorraria.juju.service.utils;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.lorraria.juju.pojo.utils.NetworkHelper;

import java.io.IOException;

/**
 * Base of the service classes: hands them a FinalHttp once the device has a network.
 */
public class BaseServiceil {

	private FinalHttp mFinalHttp;

	/**
	 * Throws NetworkErrorException, before any request is made, when no network is connected.
	 */
	protected FinalHttp getFinalHttp(Context context) throws NetworkErrorException, IOException {
		if (context != null && !NetworkHelper.isNetworkConnected(context)) {
			throw new NetworkErrorException("当前网络未连接，请确认网络状况");
		}
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
		}
		return mFinalHttp;
	}
}
