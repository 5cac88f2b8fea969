package com.lorraria.juju.actions;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.bll.actions.ActionBll;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.FindActionResult;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.SearchActionAdapter;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动 / 他的活动: the activities a user started or joined (GET_MYACTION_VB), page by page;
 * a row opens the activity. Extras "userId" (whose activities) and "title" (他的活动 from
 * UserDetailActivity; 我的活动 when absent).
 */
public class MyActionsAct extends BaseAct {

	private static final String PAGE_SIZE = "20";

	private String mUserId;
	private String mLoginUserId;
	private int mCurrentPage = 1;
	private boolean mLoading;
	private boolean mEnd;
	private List<Action> mActionList = new ArrayList<Action>();
	private SearchActionAdapter mAdapter;

	private ListView lvActions;
	private TextView tvEmpty;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_my_actions);
	}

	@Override
	protected void initView() {
		mUserId = getIntent().getStringExtra("userId");
		String title = getIntent().getStringExtra("title");
		mLoginUserId = MyApplicationMember.getApplication().getLoginUser().getUserId();
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.myactions_tv_title)).setText(title);
		}
		lvActions = (ListView) findViewById(R.id.myactions_lv);
		tvEmpty = (TextView) findViewById(R.id.myactions_tv_empty);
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
		try {
			// Another user's id goes as "id"; my own list needs none.
			String id = mLoginUserId.equals(mUserId) ? null : mUserId;
			new ActionBll(this).getActionsVB(new GetActionsCallBack(), mLoginUserId, id, PAGE_SIZE, String.valueOf(mCurrentPage));
		} catch (Exception e) {
			mLoading = false;
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	private class GetActionsCallBack implements IAsyncTaskCallBack<Void, ResponseParam<FindActionResult>> {
		@Override
		public void onProgress(Void[] values) {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(ResponseParam<FindActionResult> result) {
			mLoading = false;
			try {
				if (result != null && result.getCode() == 1 && result.getData() != null) {
					FindActionResult data = result.getData();
					if (data.getActionList() != null) {
						mActionList.addAll(data.getActionList());
					}
					mEnd = "1".equals(data.getEndStatus()) || data.getActionList() == null || data.getActionList().isEmpty();
					mCurrentPage++;
					mAdapter.notifyDataSetChanged();
				} else {
					mEnd = true;
					showToast(result == null || result.getMessage() == null ? "获取活动失败" : result.getMessage(), false);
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
