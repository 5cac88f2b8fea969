package com.lorraria.juju.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.OnTabActivityResultListener;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.ActionBase;
import com.lorraria.juju.pojo.pub.PageList;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.ActionDetailNewActivity;
import com.lorraria.juju.ui.adapter.MineInviteReceivedAdapter;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收到的活动邀请（action/invitemy），分页加载，点击进入活动详情；详情返回的参加状态更新到行上。
 */
public class MineInviteReceivedFragment extends Fragment implements OnTabActivityResultListener,
		AdapterView.OnItemClickListener {

	/** 打开活动详情的请求码（MineActionInvitesListActivity 把结果分发给每个页）。 */
	public static final int REQUEST_DETAIL = 301;
	private static final int PAGE_SIZE = 20;

	protected ListView mListView;
	protected TextView tvEmpty;
	protected List<ActionBase> mList = new ArrayList<ActionBase>();
	protected BaseAdapter mAdapter;
	private int mCurrentPage = 1;
	private boolean mLoading;
	private boolean mEnd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fgt_mine_invites, container, false);
		mListView = (ListView) view.findViewById(R.id.mineinvitesfgt_lv);
		tvEmpty = (TextView) view.findViewById(R.id.mineinvitesfgt_tv_empty);
		mAdapter = createAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 0 && first + visible >= total && !mLoading && !mEnd) {
					loadPage(mCurrentPage + 1);
				}
			}
		});
		loadPage(1);
		return view;
	}

	protected BaseAdapter createAdapter() {
		return new MineInviteReceivedAdapter(getActivity(), mList);
	}

	protected void request(AbsAsyncTaskCallBack<PageList<ActionBase>> callBack, String userId, int page) {
		BllHelper.getInstance().getActionBll().getInvitesMyReceived(callBack, userId, PAGE_SIZE, page);
	}

	protected String emptyText() {
		return "还没有收到活动邀请";
	}

	private void loadPage(final int page) {
		User user = MyApplicationMember.getApplication().getLoginUser();
		if (user == null) {
			return;
		}
		mLoading = true;
		request(new AbsAsyncTaskCallBack<PageList<ActionBase>>(getActivity(), "") {
			@Override
			public void onPreExecuted() {
			}

			@Override
			public void onProgressing(Integer[] value) {
			}

			@Override
			public void onPostExecuted(ResponseParam<PageList<ActionBase>> result) {
				mLoading = false;
				try {
					if (getActivity() == null) {
						return;
					}
					if (result != null && result.getCode() == 1 && result.getData() != null) {
						if (page == 1) {
							mList.clear();
						}
						List<ActionBase> list = result.getData().getPageList();
						if (list != null) {
							mList.addAll(list);
						}
						mCurrentPage = page;
						mEnd = "1".equals(result.getData().getEndStatus()) || list == null || list.isEmpty();
						mAdapter.notifyDataSetChanged();
					} else {
						mEnd = true;
						String msg = result == null ? null : result.getMessage();
						DialogHelper.getInstance(getActivity()).showToastLong(
								TextUtils.isEmpty(msg) ? "获取邀请失败" : msg, false);
					}
					tvEmpty.setText(emptyText());
					tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
			}
		}, user.getUserId(), page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ActionBase action = mList.get(position);
		Intent intent = new Intent(getActivity(), ActionDetailNewActivity.class);
		intent.putExtra("actionId", action.getActionId());
		intent.putExtra("showRefuseButton", "1".equals(action.getReceived()));
		getActivity().startActivityForResult(intent, REQUEST_DETAIL);
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_DETAIL || resultCode != android.app.Activity.RESULT_OK || data == null) {
			return;
		}
		String actionId = data.getStringExtra("actionId");
		String joinStatus = data.getStringExtra("joinStatue");
		if (actionId == null || joinStatus == null) {
			return;
		}
		for (ActionBase a : mList) {
			if (actionId.equals(a.getActionId())) {
				a.setJoinStatus(joinStatus);
			}
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
