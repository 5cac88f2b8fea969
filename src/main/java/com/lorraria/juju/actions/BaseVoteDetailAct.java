package com.lorraria.juju.actions;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.bll.actions.ActionVoteBll;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.ActionVoitItem;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票详情页与投票结果页共用: extra "actionId", the vote header (cover, subject, description,
 * info line), the options list and loading the vote (GET_ACTION_VOTE).
 */
abstract class BaseVoteDetailAct extends BaseAct {

	protected String mActionId;
	protected String mUserId;
	protected List<ActionVoitItem> mVoteItems = new ArrayList<ActionVoitItem>();
	protected ActionVoteBll mActionVoteBll;

	protected ImageView ivCover;
	protected TextView tvSubject;
	protected TextView tvDesc;
	protected TextView tvInfo;

	/** 读取 actionId、登录用户与头部控件 */
	protected void initVoteHeader(int coverId, int subjectId, int descId, int infoId) {
		mActionId = getIntent().getStringExtra("actionId");
		mUserId = MyApplicationMember.getApplication().getLoginUser().getUserId();
		mActionVoteBll = new ActionVoteBll(this);

		ivCover = (ImageView) findViewById(coverId);
		tvSubject = (TextView) findViewById(subjectId);
		tvDesc = (TextView) findViewById(descId);
		tvInfo = (TextView) findViewById(infoId);
	}

	/** 取投票信息; 成功时 onVoteLoaded, 失败时提示 failMsg (或服务端消息) */
	protected void requestVoteInfo(String failMsg) {
		mActionVoteBll.getActionVoteInfo(new VoteInfoCallBack(failMsg), mUserId, mActionId);
	}

	protected abstract void onVoteLoaded(Action action);

	/** 主题、描述、封面, 并把选项放入 mVoteItems */
	protected void showVoteHeader(Action action) {
		tvSubject.setText(action.getActionName());
		tvDesc.setText(action.getActionDesc() == null ? "" : action.getActionDesc());
		if (!TextUtils.isEmpty(action.getActionCoverImg())) {
			ivCover.setVisibility(View.VISIBLE);
			FinalBitmap.create(this).display(ivCover, Configs.imgPath + action.getActionCoverImg());
		}
		mVoteItems.clear();
		if (action.getVoitList() != null) {
			mVoteItems.addAll(action.getVoitList());
		}
	}

	private class VoteInfoCallBack implements IAsyncTaskCallBack<Void, ResponseParam<Action>> {
		private final String mFailMsg;

		VoteInfoCallBack(String failMsg) {
			mFailMsg = failMsg;
		}

		@Override
		public void onProgress(Void[] values) {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(ResponseParam<Action> result) {
			try {
				if (result != null && result.getCode() == 1 && result.getData() != null) {
					onVoteLoaded(result.getData());
				} else {
					showToast(result == null || result.getMessage() == null ? mFailMsg : result.getMessage(), false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e);
			}
		}
	}
}
