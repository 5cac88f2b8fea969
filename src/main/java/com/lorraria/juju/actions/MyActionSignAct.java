package com.lorraria.juju.actions;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.bll.actions.ActionBll;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.circles.ObjectPage;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.SearchActionAdapter;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动签到: the activities the logged-in user signed in at (GET_ALL_ACTIONSIGN), page by page; a
 * row opens the activity. Opened from MinesAct with no extras.
 */
public class MyActionSignAct extends BaseAct {

	private static final String PAGE_SIZE = "20";

	private String mUserId;
	private int mCurrentPage = 1;
	private boolean mLoading;
	private boolean mEnd;
	private List<Action> mActionList = new ArrayList<Action>();
	private SearchActionAdapter mAdapter;

	private ListView lvActions;
	private TextView tvEmpty;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_my_action_sign);
	}

	@Override
	protected void initView() {
		mUserId = MyApplicationMember.getApplication().getLoginUser().getUserId();
		lvActions = (ListView) findViewById(R.id.myactionsign_lv);
		tvEmpty = (TextView) findViewById(R.id.myactionsign_tv_empty);
		mAdapter = new SearchActionAdapter(this, mActionList);
		lvActions.setAdapter(mAdapter);
		lvActions.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadPage();
				}
			}
		});
		loadPage();
	}

	private void loadPage() {
		if (mLoading || mEnd) {
			return;
		}
		mLoading = true;
		new ActionBll(this).getActionSignList(new GetSignListCallBack(), mUserId, PAGE_SIZE, String.valueOf(mCurrentPage));
	}

	private class GetSignListCallBack implements IAsyncTaskCallBack<Integer, ResponseParam<ObjectPage<Action>>> {
		@Override
		public void onProgress(Integer[] values) {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(ResponseParam<ObjectPage<Action>> result) {
			mLoading = false;
			try {
				if (result != null && result.getCode() == 1 && result.getData() != null) {
					ObjectPage<Action> page = result.getData();
					if (page.getList() != null) {
						mActionList.addAll(page.getList());
					}
					mEnd = "1".equals(page.getEndStatus()) || page.getList() == null || page.getList().isEmpty();
					mCurrentPage++;
					mAdapter.notifyDataSetChanged();
				} else {
					mEnd = true;
					showToast(result == null || result.getMessage() == null ? "获取签到活动失败" : result.getMessage(), false);
				}
				tvEmpty.setVisibility(mActionList.isEmpty() ? View.VISIBLE : View.GONE);
				lvActions.setVisibility(mActionList.isEmpty() ? View.GONE : View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}
	}
}
