package com.lorraria.juju.actions;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.SearchActionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表分页共用 (我的活动、活动签到): a list of activities loaded page by page when scrolled to
 * the end, with an empty hint; a row opens the activity (SearchActionAdapter).
 */
abstract class BaseActionPageAct extends BaseAct {

	protected static final String PAGE_SIZE = "20";

	protected int mCurrentPage = 1;
	protected boolean mLoading;
	protected boolean mEnd;
	protected List<Action> mActionList = new ArrayList<Action>();
	protected SearchActionAdapter mAdapter;

	protected ListView lvActions;
	protected TextView tvEmpty;

	/** 列表、空提示与翻页, 然后取第一页 */
	protected void initActionList(int listId, int emptyId) {
		lvActions = (ListView) findViewById(listId);
		tvEmpty = (TextView) findViewById(emptyId);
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
		requestPage(String.valueOf(mCurrentPage));
	}

	/** 向服务端取第 page 页 (每页 PAGE_SIZE 条) */
	protected abstract void requestPage(String page);

	/** 一页的结果: 追加到列表, 记下是否已到最后一页; 失败时提示 failMsg (或服务端消息) */
	protected void onPageResult(ResponseParam<?> result, List<Action> list, String endStatus, String failMsg) {
		mLoading = false;
		try {
			if (result != null && result.getCode() == 1 && result.getData() != null) {
				if (list != null) {
					mActionList.addAll(list);
				}
				mEnd = "1".equals(endStatus) || list == null || list.isEmpty();
				mCurrentPage++;
				mAdapter.notifyDataSetChanged();
			} else {
				mEnd = true;
				showToast(result == null || result.getMessage() == null ? failMsg : result.getMessage(), false);
			}
			tvEmpty.setVisibility(mActionList.isEmpty() ? View.VISIBLE : View.GONE);
			lvActions.setVisibility(mActionList.isEmpty() ? View.GONE : View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}
}
