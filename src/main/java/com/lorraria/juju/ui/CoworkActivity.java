/*
 * Shows the login user's partners as an expandable list grouped by division, with a title bar that
 * slides away for search and a filter screen that narrows which groups are shown. Partners are
 * first drawn from the local FinalDb cache; a network request then replaces that cache and the
 * list is rebuilt from it. After each rebuild, mData and mAllData hold the same grouped list:
 * mData feeds the adapter, while mAllData keeps the full set so a filter result can be applied to
 * it again. setContentViewId and initView must have run before onCreate's body, because onCreate
 * uses the database, title view and list view that they assign.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.lorraria.juju.circlebll.CircleBll;
import com.lorraria.juju.circles.SearchResultAct;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.circles.Partner;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.pub.PageList;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.adapter.CoworkExpandAdapter;
import com.lorraria.juju.ui.entity.CoworkEntity;
import com.lorraria.juju.ui.entity.CoworkGroupEntity;
import com.lorraria.juju.view.DefaultExpandListView;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoworkActivity extends BaseAct implements View.OnClickListener {

	private TextView tvTitle;
	private FinalDb mFinalDb;
	private String mUserId;
	private String mGroupId;
	private CoworkExpandAdapter mAdapter;
	private DefaultExpandListView mListView;
	/**
	 * Backs the adapter. addCacheData swaps in the full grouping and refreshFilterData swaps in a
	 * subset, and each is followed by notifyDataSetChanged.
	 */
	private CoworkEntity mData = new CoworkEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tvTitle is assigned only in initView, so this must follow super.onCreate. addCacheData
		// shows cached partners before getData's reply arrives.
		tvTitle.setText("合作伙伴");
		addCacheData();
		getData();
	}

	private void getData() {
		CircleBll bll = new CircleBll(this);
		IAsyncTaskCallBack<Integer, ResponseParam<PageList<Partner>>> callback = new IAsyncTaskCallBack<Integer, ResponseParam<PageList<Partner>>>() {

			@Override
			public void onProgress(Integer[] value) {

			}

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(ResponseParam<PageList<Partner>> result) {
				// The refresh indicator ends whatever the outcome. Only a code of 1 with a
				// non-empty page changes anything: the Partner table is cleared, refilled with the
				// returned items and re-read by addCacheData. An empty or failed response leaves
				// the cached list on screen.
				mListView.onRefreshComplete();
				if (null != result && result.getCode() == 1) {
					PageList<Partner> partners = result.getData();
					if (partners != null) {
						List<Partner> list = partners.getPageList();
						if (list != null && !list.isEmpty()) {
							mFinalDb.deleteAll(Partner.class);
							for (Partner p : list) {
								mFinalDb.save(p);
							}

							addCacheData();
						}
					}
				}
			}
		};

		bll.getPartnersVc(callback, mUserId, mGroupId, "1");
	}

	/**
	 * Reads every cached Partner, groups the partners and puts the same grouped list into both
	 * mData and mAllData. It then expands each group, so children show without a tap. Expansion
	 * follows notifyDataSetChanged, so the indices refer to the new groups.
	 */
	private void addCacheData() {
		List<Partner> localData = mFinalDb.findAll(Partner.class);
		ArrayList<CoworkGroupEntity> data = convertToCoworkGroupList(localData);
		mData.setListData(null);
		mData.setListData(data);
		mAllData.setListData(null);
		mAllData.setListData(data);
		mAdapter.notifyDataSetChanged();
		ExpandableListView refreshableView = mListView.getRefreshableView();
		int size = mData.getSize();
		for (int i = 0; i < size; i++) {
			refreshableView.expandGroup(i);
		}
	}

	/**
	 * Filled by convertToCoworkGroupList with the same group objects as its result, and sent to
	 * the filter screen as the list of choices.
	 */
	private ArrayList<CoworkGroupEntity> mFilterList = new ArrayList<CoworkGroupEntity>();

	/**
	 * Groups partners by divide group id, in the order each id first appears; the map finds an
	 * existing group so that later partners join it. For A(g1), B(g2), C(g1) the result is [g1: A,
	 * C], [g2: B]. An empty input returns an empty list, not null. mFilterList is cleared first,
	 * so it mirrors only this call's groups.
	 */
	private ArrayList<CoworkGroupEntity> convertToCoworkGroupList(
			List<Partner> listData) {
		mFilterList.clear();
		ArrayList<CoworkGroupEntity> result = null;
		Map<String, CoworkGroupEntity> map = new HashMap<String, CoworkGroupEntity>();
		int size = listData.size();
		for (int i = 0; i < size; i++) {
			Partner partner = listData.get(i);
			String divideGroupId = partner.getDivideGroupId();
			CoworkGroupEntity group = null;
			if (!map.containsKey(divideGroupId)) {
				if (result == null) {
					result = new ArrayList<CoworkGroupEntity>();
				}
				group = new CoworkGroupEntity();
				ArrayList<Partner> childList = new ArrayList<Partner>();
				group.setName(partner.getDivideName());
				group.setId(divideGroupId);
				childList.add(partner);
				group.setChildList(childList);
				map.put(divideGroupId, group);
				result.add(group);

				mFilterList.add(group);
			} else {
				group = map.get(divideGroupId);
				ArrayList<Partner> childList = group.getChildList();
				childList.add(partner);
				group.setChildList(childList);
				map.put(divideGroupId, group);
			}
		}

		if (result == null) {
			result = new ArrayList<CoworkGroupEntity>();
		}
		return result;
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_cowork);
		// The database is opened with the current account, and the partner cache is read from and
		// written to it.
		mFinalDb = FinalDb.create(this, AppHelper.getInstance().getAccount());
		mUserId = AppHelper.getInstance().getLoginUserId();
		// This groupId from the starting intent is passed to every partner request.
		mGroupId = getIntent().getStringExtra("groupId");

	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.title_tv);
		findViewById(R.id.back_ll).setOnClickListener(this);
		findViewById(R.id.filter_iv).setOnClickListener(this);
		mListView = (DefaultExpandListView) findViewById(R.id.cowork_lv);
		addHeaderView();
		mListView.getRefreshableView().setGroupIndicator(null);
		mAdapter = new CoworkExpandAdapter(this, mData);
		mListView.getRefreshableView().setAdapter(mAdapter);
		// Only pull-down triggers a reload; pull-up does nothing.
		mListView.setOnRefreshListener(new RefreshListener());
	}

	private class RefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ExpandableListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ExpandableListView> refreshView) {
			getData();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ExpandableListView> refreshView) {

		}

	}

	/**
	 * Inflates the search box as a list header. Tapping it starts the animation that hides the
	 * title bar and then leads to the search screen.
	 */
	private void addHeaderView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.ctrl_search_center, null);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startSearch();
			}
		});
		mListView.getRefreshableView().addHeaderView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.filter_iv:
			Intent intent = new Intent(this, CoworkFilterActivity.class);
			// The filter screen gets the groups from the last rebuild. Its reply is read in
			// onActivityResult as a list of group ids under the same "data" key.
			intent.putExtra("data", mFilterList);
			startActivityForResult(intent, REQUEST_FILTER);
			break;

		default:
			break;
		}
	}

	private static final int REQUEST_FILTER = 10;

	/**
	 * Slides the title bar up by animating its top margin from 0 to minus its height over 200 ms,
	 * then opens SearchResultAct for contacts when the animation ends. With a 120 px title, a
	 * value of 0.5 sets the margin to -60. The height is read on every frame; if the title has not
	 * been laid out, getHeight is 0 and the bar does not move.
	 */
	private void startSearch() {

		final View vTitle = this.findViewById(R.id.act_title1);
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vTitle
				.getLayoutParams();

		ValueAnimator anim = ValueAnimator.ofFloat(0, 1.0f);
		anim.setDuration(200);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				try {
					float cVal = (Float) animation.getAnimatedValue();
					System.out.println(cVal);
					params.topMargin = (int) (-vTitle.getHeight() * cVal);
					System.out.println(params.topMargin);
					vTitle.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
			}
		});

		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				try {
					// 跳转到搜索界面
					Intent intent = new Intent();
					intent.setClass(CoworkActivity.this,
							SearchResultAct.class);
					Bundle bundle = new Bundle();

					bundle.putString("type", "contact");
					intent.putExtras(bundle);
					// This request code routes the return to endSearch, which brings the title
					// back.
					startActivityForResult(intent, REQUEST_CODE_SEARCH);
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
		anim.start();

	}

	/**
	 * Differs from REQUEST_FILTER (10), so onActivityResult can tell the two returns apart.
	 */
	private final int REQUEST_CODE_SEARCH = 10007;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A search that returns without RESULT_OK still restores the title bar; other results
		// than RESULT_OK are ignored.
		if (requestCode == REQUEST_CODE_SEARCH && resultCode != Activity.RESULT_OK) {
			endSearch();
		}
		// Together with the check above, every return from search calls endSearch exactly once,
		// whatever its result code. A filter result is applied only with RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SEARCH:
				endSearch();
				break;

			case REQUEST_FILTER:
				ArrayList<String> result = data
						.getStringArrayListExtra("data");
				refreshFilterData(result);
				break;
			}
		}
	}

	/**
	 * Keeps the full grouping from the last addCacheData, so each filter selects from every group
	 * and not from an earlier subset.
	 */
	private CoworkEntity mAllData = new CoworkEntity();

	/**
	 * Keeps the groups of mAllData whose id is among the returned ids, in their original order,
	 * and shows only those. For ids [g2] over groups g1, g2 and g3, the list becomes [g2]. An
	 * empty id list empties the view.
	 */
	private void refreshFilterData(ArrayList<String> result) {
		int size = mAllData.getSize();
		ArrayList<CoworkGroupEntity> list = new ArrayList<CoworkGroupEntity>();
		for (int i = 0; i < size; i++) {
			CoworkGroupEntity group = mAllData.getList(i);
			if (result.contains(group.getId())) {
				list.add(group);
			}
		}

		mData.setListData(null);
		mData.setListData(list);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Reverses startSearch: the top margin runs from minus the title height back to 0 over 200 ms.
	 * Nothing further happens when it ends.
	 */
	private void endSearch() {
		final View vTitle = this.findViewById(R.id.act_title1);
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vTitle
				.getLayoutParams();

		ValueAnimator anim = ValueAnimator.ofFloat(1.0f, 0);
		anim.setDuration(200);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				try {
					float cVal = (Float) animation.getAnimatedValue();
					System.out.println(cVal);
					params.topMargin = (int) (-vTitle.getHeight() * cVal);
					System.out.println(params.topMargin);
					vTitle.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
			}
		});

		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});

		anim.start();
	}

}
