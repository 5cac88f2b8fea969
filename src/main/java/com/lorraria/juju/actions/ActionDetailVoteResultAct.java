package com.lorraria.juju.actions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.ActionUser;
import com.lorraria.juju.pojo.actions.ActionVoitItem;
import com.lorraria.juju.pojo.circles.ObjectPage;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.ui.adapter.VotesResultAdapter;
import com.valbevia.jujuplus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投票结果页: each option with its count and share (GET_ACTION_VOTE), and the people who voted
 * (VOTE_MEMBERS), which open VoteMemberAct ("pageList"). Extra "actionId".
 */
public class ActionDetailVoteResultAct extends BaseVoteDetailAct implements View.OnClickListener {

	private ArrayList<ActionUser> mVoteMembers = new ArrayList<ActionUser>();
	private VotesResultAdapter mAdapter;

	private TextView tvMembers;
	private LinearLayout llytMembers;
	private ListView lvItems;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_action_detail_vote_result);
	}

	@Override
	protected void initView() {
		initVoteHeader(R.id.actionvoteresult_iv_cover, R.id.actionvoteresult_tv_subject,
				R.id.actionvoteresult_tv_desc, R.id.actionvoteresult_tv_info);
		tvMembers = (TextView) findViewById(R.id.actionvoteresult_tv_members);
		llytMembers = (LinearLayout) findViewById(R.id.actionvoteresult_llyt_members);
		lvItems = (ListView) findViewById(R.id.actionvoteresult_lv_items);

		mAdapter = new VotesResultAdapter(this, mVoteItems);
		lvItems.setAdapter(mAdapter);
		llytMembers.setOnClickListener(this);

		requestVoteInfo("获取投票结果失败");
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

	@Override
	protected void onVoteLoaded(Action action) {
		showVoteHeader(action);
		int total = 0;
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
		mAdapter.setTotalVoteCount(total);
		mAdapter.notifyDataSetChanged();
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
