package com.lorraria.juju.actions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.bll.actions.ActionVoteBll;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.ActionUser;
import com.lorraria.juju.pojo.actions.ActionVoitItem;
import com.lorraria.juju.pojo.circles.ObjectPage;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.adapter.VotesResultAdapter;
import com.valbevia.jujuplus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投票结果页: each option with its count and share (GET_ACTION_VOTE), and the people who voted
 * (VOTE_MEMBERS), which open VoteMemberAct ("pageList"). Extra "actionId".
 */
public class ActionDetailVoteResultAct extends BaseAct implements View.OnClickListener {

	private String mActionId;
	private String mUserId;
	private List<ActionVoitItem> mVoteItems = new ArrayList<ActionVoitItem>();
	private ArrayList<ActionUser> mVoteMembers = new ArrayList<ActionUser>();
	private VotesResultAdapter mAdapter;
	private ActionVoteBll mActionVoteBll;

	private ImageView ivCover;
	private TextView tvSubject;
	private TextView tvDesc;
	private TextView tvInfo;
	private TextView tvMembers;
	private LinearLayout llytMembers;
	private ListView lvItems;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_action_detail_vote_result);
	}

	@Override
	protected void initView() {
		mActionId = getIntent().getStringExtra("actionId");
		mUserId = MyApplicationMember.getApplication().getLoginUser().getUserId();
		mActionVoteBll = new ActionVoteBll(this);

		ivCover = (ImageView) findViewById(R.id.actionvoteresult_iv_cover);
		tvSubject = (TextView) findViewById(R.id.actionvoteresult_tv_subject);
		tvDesc = (TextView) findViewById(R.id.actionvoteresult_tv_desc);
		tvInfo = (TextView) findViewById(R.id.actionvoteresult_tv_info);
		tvMembers = (TextView) findViewById(R.id.actionvoteresult_tv_members);
		llytMembers = (LinearLayout) findViewById(R.id.actionvoteresult_llyt_members);
		lvItems = (ListView) findViewById(R.id.actionvoteresult_lv_items);

		mAdapter = new VotesResultAdapter(this, mVoteItems);
		lvItems.setAdapter(mAdapter);
		llytMembers.setOnClickListener(this);

		mActionVoteBll.getActionVoteInfo(new VoteInfoCallBack(), mUserId, mActionId);
		mActionVoteBll.getActionVotePersonInfo(new VoteMembersCallBack(), mUserId, mActionId);
	}

	@Override
	public void onClick(View v) {
		if (v == llytMembers) {
			if (mVoteMembers.isEmpty()) {
				showToast("还没有人投票", false);
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, VoteMemberAct.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("pageList", (Serializable) mVoteMembers);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void showResult(Action action) {
		tvSubject.setText(action.getActionName());
		tvDesc.setText(action.getActionDesc() == null ? "" : action.getActionDesc());
		int total = 0;
		mVoteItems.clear();
		if (action.getVoitList() != null) {
			mVoteItems.addAll(action.getVoitList());
		}
		for (ActionVoitItem item : mVoteItems) {
			total += TextUtils.isEmpty(item.getVoteCount()) ? 0 : Utils.getInt(item.getVoteCount());
		}
		StringBuilder info = new StringBuilder();
		info.append("共").append(total).append("票");
		if ("3".equals(action.getActionStatus())) {
			info.append("  投票已结束");
		} else if (action.getEndTime() != null) {
			info.append("  截止时间：").append(Utils.getDateFormateString(Utils.format5, Utils.getDate(action.getEndTime())));
		}
		tvInfo.setText(info.toString());
		if (!TextUtils.isEmpty(action.getActionCoverImg())) {
			ivCover.setVisibility(View.VISIBLE);
			FinalBitmap.create(this).display(ivCover, Configs.imgPath + action.getActionCoverImg());
		}
		mAdapter.setTotalVoteCount(total);
		mAdapter.notifyDataSetChanged();
	}

	private class VoteInfoCallBack implements IAsyncTaskCallBack<Void, ResponseParam<Action>> {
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
					showResult(result.getData());
				} else {
					showToast(result == null || result.getMessage() == null ? "获取投票结果失败" : result.getMessage(), false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e);
			}
		}
	}

	private class VoteMembersCallBack implements IAsyncTaskCallBack<Void, ResponseParam<String>> {
		@Override
		public void onProgress(Void[] values) {
		}

		@Override
		public void onPreExecute() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecute(ResponseParam<String> result) {
			try {
				// ActionVoteBll parses this answer as a page of ActionUser under a String type.
				Object data = result == null ? null : ((ResponseParam<?>) result).getData();
				if (result != null && result.getCode() == 1 && data instanceof ObjectPage) {
					List<ActionUser> list = ((ObjectPage<ActionUser>) data).getList();
					mVoteMembers.clear();
					if (list != null) {
						mVoteMembers.addAll(list);
					}
					tvMembers.setText(mVoteMembers.size() + "人");
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}
	}
}
