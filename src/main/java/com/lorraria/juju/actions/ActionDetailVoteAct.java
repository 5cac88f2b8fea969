package com.lorraria.juju.actions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.ActionVoitItem;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.ui.adapter.VoteItemsListAdapter;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票详情页: shows a vote (subject, description, deadline, how many options may be chosen) and
 * its options; tap options to choose them, then 投票 submits the chosen option ids (SUBMIT_VOIT).
 * Opened with extra "actionId" by ActionVoteAct after creating a vote and by the feeds when the
 * user has not voted yet. After voting it broadcasts "refreshVote" and opens the results.
 */
public class ActionDetailVoteAct extends BaseVoteDetailAct implements View.OnClickListener {

	private Action mAction;
	private VoteItemsListAdapter mAdapter;
	private int mMaxVotes = 1;

	private TextView tvResult;
	private ListView lvItems;
	private Button btnSubmit;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_action_detail_vote);
	}

	@Override
	protected void initView() {
		initVoteHeader(R.id.actiondetailvote_iv_cover, R.id.actiondetailvote_tv_subject,
				R.id.actiondetailvote_tv_desc, R.id.actiondetailvote_tv_info);
		tvResult = (TextView) findViewById(R.id.actiondetailvote_tv_result);
		lvItems = (ListView) findViewById(R.id.actiondetailvote_lv_items);
		btnSubmit = (Button) findViewById(R.id.actiondetailvote_btn_submit);

		mAdapter = new VoteItemsListAdapter(this, mVoteItems);
		lvItems.setAdapter(mAdapter);
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseItem(position);
			}
		});
		btnSubmit.setOnClickListener(this);
		tvResult.setOnClickListener(this);
		btnSubmit.setEnabled(false);

		requestVoteInfo("获取投票信息失败");
	}

	/** 单选时换选; 多选时最多选 mMaxVotes 项. */
	private void chooseItem(int position) {
		ActionVoitItem item = mVoteItems.get(position);
		if (item.isVote()) {
			item.setVote(false);
		} else if (mMaxVotes <= 1) {
			for (ActionVoitItem other : mVoteItems) {
				other.setVote(false);
			}
			item.setVote(true);
		} else if (getChosenIds().size() >= mMaxVotes) {
			Toast.makeText(this, "最多只能选择" + mMaxVotes + "项", Toast.LENGTH_SHORT).show();
		} else {
			item.setVote(true);
		}
		mAdapter.notifyDataSetChanged();
	}

	private List<String> getChosenIds() {
		List<String> ids = new ArrayList<String>();
		for (ActionVoitItem item : mVoteItems) {
			if (item.isVote()) {
				ids.add(item.getActionId());
			}
		}
		return ids;
	}

	@Override
	public void onClick(View v) {
		if (v == btnSubmit) {
			List<String> ids = getChosenIds();
			if (ids.isEmpty()) {
				Toast.makeText(this, "请选择投票选项", Toast.LENGTH_SHORT).show();
				return;
			}
			btnSubmit.setEnabled(false);
			mActionVoteBll.postVoteAction(new SubmitVoteCallBack(), mUserId, TextUtils.join(",", ids));
		} else if (v == tvResult) {
			go2Result();
		}
	}

	private void go2Result() {
		Intent intent = new Intent();
		intent.setClass(this, ActionDetailVoteResultAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("actionId", mActionId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onVoteLoaded(Action action) {
		mAction = action;
		showVoteHeader(action);
		String condition = action.getVoidCondition();
		mMaxVotes = TextUtils.isEmpty(condition) ? 1 : Math.max(1, Utils.getInt(condition));
		StringBuilder info = new StringBuilder();
		if (action.getEndTime() != null) {
			info.append("截止时间：").append(Utils.getDateFormateString(Utils.format5, Utils.getDate(action.getEndTime()))).append("  ");
		}
		info.append(mMaxVotes > 1 ? "最多可选" + mMaxVotes + "项" : "单选");
		tvInfo.setText(info.toString());
		for (ActionVoitItem item : mVoteItems) {
			item.setVote(false);
		}
		mAdapter.setMaxvotes(mMaxVotes);
		mAdapter.notifyDataSetChanged();

		String status = action.getActionStatus();
		if ("1".equals(action.getVoitStatus())) {
			btnSubmit.setText("已投票");
		} else if ("0".equals(status) || "1".equals(status)) {
			btnSubmit.setText("投票还未开始");
		} else if ("3".equals(status)) {
			btnSubmit.setText("投票已结束");
		} else {
			btnSubmit.setEnabled(true);
		}
	}

	private class SubmitVoteCallBack implements IAsyncTaskCallBack<Void, ResponseParam<String>> {
		@Override
		public void onProgress(Void[] values) {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(ResponseParam<String> result) {
			try {
				if (result != null && result.getCode() == 1) {
					Toast.makeText(ActionDetailVoteAct.this, "投票成功", Toast.LENGTH_SHORT).show();
					// 通知列表刷新该投票的状态
					Intent intent = new Intent("refreshVote");
					Bundle bundle = new Bundle();
					bundle.putString("operate", "refreshVote");
					bundle.putString("actionId", mActionId);
					bundle.putString("voteStatus", "1");
					intent.putExtras(bundle);
					sendBroadcast(intent);
					go2Result();
					finish();
				} else {
					btnSubmit.setEnabled(true);
					Toast.makeText(ActionDetailVoteAct.this,
							result == null || result.getMessage() == null ? "投票失败" : result.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e);
			}
		}
	}
}
