package com.lorraria.juju.circles;

import android.app.Activity;
import android.text.TextUtils;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;

/**
 * 圈子主页与成员页共用：加入/邀请加入圈子（group/join）和服务端失败提示。
 */
final class CircleJoinHelper {

	private CircleJoinHelper() {
	}

	/** 服务端的消息，没有时用 fallback */
	static String messageOr(ResponseParam<?> result, String fallback) {
		String msg = result == null ? null : result.getMessage();
		return TextUtils.isEmpty(msg) ? fallback : msg;
	}

	/** 由 userId 把 userIds（逗号分隔，自己加入时是自己）加入 groupId */
	static void inviteJoin(JoinCallBack callBack, String hash, String groupId, String userId, String userIds) {
		BllHelper.getInstance().getCircleJoinBll().inviteJoin(callBack, hash, groupId, userId, "0", userIds, "");
	}

	/** 加入的结果：成功 onJoined，失败 onJoinFailed（带提示语） */
	abstract static class JoinCallBack extends AbsAsyncTaskCallBack<Boolean> {
		private final String mFailMsg;

		JoinCallBack(Activity context, String failMsg) {
			super(context, "");
			mFailMsg = failMsg;
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<Boolean> result) {
			if (result != null && result.getCode() == 1) {
				onJoined();
			} else {
				onJoinFailed(messageOr(result, mFailMsg));
			}
		}

		protected abstract void onJoined();

		protected abstract void onJoinFailed(String msg);
	}
}
