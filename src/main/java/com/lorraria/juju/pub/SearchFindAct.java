/*
 * Runs a keyword search screen whose three ViewPager pages list actions, circles and people, each
 * in its own pull-to-refresh list backed by a DataHolder that keeps that tab's rows, page number,
 * pull direction and load state. A pull (or the keyboard search key) runs searchData, which sends
 * the find request that matches currentHolder. A SearchCallBack bound to that holder then replaces
 * or appends rows, advances the page and sets whether pulling from the bottom stays enabled. Tab
 * taps and page swipes change currentHolder, recolor the tabs, slide the indicator bar and load a
 * tab that has no results yet. onCreate uses views bound in initView, so those must be found
 * before its body runs.
 */
package com.lorraria.juju.pub;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.FindActionResult;
import com.lorraria.juju.pojo.circles.FindCircleResult;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.users.FindUserResult;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFindAct extends BaseAct implements View.OnClickListener {

	// 图标，搜索输入框
	private ImageView searchcommon_iv_delete = null;
	private TextView searchcommon_tv_cancel = null;
	private AutoCompleteTextView searchcommon_et_keyword = null;

	/**
	 * Indicator bar under the tabs; it moves by changing its leftMargin, using sizes measured
	 * after the first layout.
	 */
	private TextView tvSide;
	/**
	 * Despite the field names, the three tabs are labelled actions, circles and people, and they
	 * map to pages 0, 1 and 2.
	 */
	private TextView tabNews;
	private TextView tabTodo;
	private TextView tabShare;
	private ViewPager vpSearchResult;
	
	/**
	 * Same list object as circleHolder.data, kept so onActivityResult can replace one circle in
	 * place.
	 */
	private List<Group> circleList;
	private FindCircleAdapter circleAdapter;
	/**
	 * Used by onActivityResult as the circle to look up in circleList before it is overwritten
	 * with the returned one.
	 */
	public Group group;
	
	/**
	 * Holder of the selected page; the refresh listener and searchData act on it, not on whichever
	 * list raised the event.
	 */
	private DataHolder<?, ?> currentHolder;

	private String keyword = "";
	/**
	 * Login hash and user id, read from the application in onCreate and sent with every find
	 * request; userId stays null when no user is logged in.
	 */
	private String hash = null;
	private String userId = null;

	// 一页条数
	private static final int PAGE_SIZE = 20;
	/**
	 * refreshData starts an automatic load only for a holder in NEVER state, or in LOADED state
	 * with no rows.
	 */
	private static final int LOAD_STATE_NEVER = 0;
	private static final int LOAD_STATE_LOADING = 1;
	private static final int LOAD_STATE_LOADED = 2;

	/**
	 * Equal to the page positions, so they can be passed directly to setCurrentItem.
	 */
	private static final int SEARCH_TYPE_ACTION = 0;
	private static final int SEARCH_TYPE_CIRCLE = 1;
	private static final int SEARCH_TYPE_PEOPLE = 2;
	/**
	 * Last selected page, passed to selectSide as the index the bar moves away from.
	 */
	private int currentType = 0;

	private ViewGroup.MarginLayoutParams params;
	/**
	 * Gap in pixels on each side of one bar slot; set with sideWidth in onGlobalLayout.
	 */
	private int offset;
	private int sideWidth;

	/**
	 * Each animation starts at a horizontal offset and ends at 0, so after the margin jumps the
	 * bar is drawn sliding into its new place.
	 */
	private TranslateAnimation goAnimation;
	private TranslateAnimation backAnimation;
	private TranslateAnimation go2Animation;
	private TranslateAnimation back2Animation;

	private DataHolder<FindActionResult, Action> actionHolder;
	private DataHolder<FindCircleResult, Group> circleHolder;
	private DataHolder<FindUserResult, User> peopleHolder;
	
	private PullToRefreshListView ptrlstvAction;
	private PullToRefreshListView ptrlstvCircle;
	private PullToRefreshListView ptrlstvPeople;

	/**
	 * Per-tab search state; subclasses only say how to pull rows and the end flag out of a result
	 * and which adapter shows them.
	 */
	private abstract class DataHolder<TResult,TList> {
		public PullToRefreshListView listView;
		public List<TList> data;
		/**
		 * Last page merged into data; a load-more asks for currentPage + 1.
		 */
		public int currentPage;
		/**
		 * PULL_FROM_START means reload from page 1, PULL_FROM_END means fetch the next page; set
		 * by the refresh listener before each request.
		 */
		public Mode directionMode;
		public int loadState = LOAD_STATE_NEVER;
		public BaseAdapter adapter;

		protected abstract List<TList> getList(TResult result);
		protected abstract String getEndSStatus(TResult result);
		/**
		 * Must be called after data is assigned, because the adapters are built on that list.
		 */
		protected abstract BaseAdapter createAdapter();
	}

	private class ActionDataHolder extends DataHolder<FindActionResult, Action> {

		@Override
		protected List<Action> getList(FindActionResult result) {
			
			return result.getActionList();
		}

		@Override
		protected String getEndSStatus(FindActionResult result) {
			return result.getEndStatus();
		}
		
		@Override
		protected BaseAdapter createAdapter() {
			// The adapter shares the data list, so clear and addAll on data appear after
			// notifyDataSetChanged.
			return new SearchActionAdapter(SearchFindAct.this, data);
		}
	}
	
	private class CircleDataHolder extends DataHolder<FindCircleResult, Group> {
		
		@Override
		protected List<Group> getList(FindCircleResult result) {
			
			return result.getList();
		}
		
		@Override
		protected String getEndSStatus(FindCircleResult result) {
			return result.getEndStatus();
		}
		
		@Override
		protected BaseAdapter createAdapter() {
			// Also stores the list and adapter in activity fields for onActivityResult.
			circleList = data;
			circleAdapter = new FindCircleAdapter(SearchFindAct.this, circleList);
			return circleAdapter;
		}
	}
	
	private class PeopleDataHolder extends DataHolder<FindUserResult, User> {
		
		@Override
		protected List<User> getList(FindUserResult result) {
			
			return result.getList();
		}
		
		@Override
		protected String getEndSStatus(FindUserResult result) {
			return result.getEndStatus();
		}
		
		@Override
		protected BaseAdapter createAdapter() {
			return new SearchPeopleAdapter(SearchFindAct.this, data);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.searchfindact);
	}

	@Override
	protected void initView() {
		try {
			searchcommon_iv_delete = (ImageView) findViewById(R.id.searchcommon_iv_delete);
			searchcommon_tv_cancel = (TextView) findViewById(R.id.searchcommon_tv_cancel);
			// Hidden until text is typed; textWatcher toggles it.
			searchcommon_iv_delete.setVisibility(View.INVISIBLE);

			searchcommon_et_keyword = (AutoCompleteTextView) findViewById(R.id.searchcommon_et_keyword);

			searchcommon_et_keyword.addTextChangedListener(textWatcher);
			// 设置(搜索)键
			searchcommon_et_keyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

			tvSide = (TextView) findViewById(R.id.ctrl_tvtab_three_tv_side);

			tabNews = (TextView) findViewById(R.id.ctrl_tvtab_three_tv_one);
			tabTodo = (TextView) findViewById(R.id.ctrl_tvtab_three_tv_two);
			tabShare = (TextView) findViewById(R.id.ctrl_tvtab_three_tv_three);

			tabNews.setText("活动");
			tabNews.setGravity(Gravity.CENTER);
			tabTodo.setText("圈子");
			tabTodo.setGravity(Gravity.CENTER);
			tabShare.setText("人");
			tabShare.setGravity(Gravity.CENTER);
			vpSearchResult = (ViewPager) findViewById(R.id.vp_search_result);
			// With three pages and a limit of 3, no page is ever destroyed, so each list keeps its
			// rows and scroll position.
			vpSearchResult.setOffscreenPageLimit(3);

			searchcommon_iv_delete.setOnClickListener(this);
			searchcommon_tv_cancel.setOnClickListener(this);
			tabNews.setOnClickListener(this);
			tabTodo.setOnClickListener(this);
			tabShare.setOnClickListener(this);

			// The bar's width is only known after layout, so the margin and animations are
			// computed here.
			tvSide.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {

					// Removed at once so the margins are computed a single time; later layouts
					// would otherwise reset the bar's position.
					tvSide.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					sideWidth = tvSide.getWidth();
					offset = getSideOffset(sideWidth);
					params = (ViewGroup.MarginLayoutParams) tvSide.getLayoutParams();
					// Centers the bar under the first tab: on a 1080 px screen with a 200 px bar,
					// offset is 80, so the bar spans 80 to 280 with center 180, the middle of the
					// first third.
					params.leftMargin = offset;
					tvSide.setLayoutParams(params);

					goAnimation = new TranslateAnimation(offset * -2 - sideWidth, 0, 0, 0);
					goAnimation.setDuration(400);
					go2Animation = new TranslateAnimation(-4 - offset - sideWidth * 2, 0, 0, 0);
					go2Animation.setDuration(400);
					backAnimation = new TranslateAnimation(offset * 2 + sideWidth, 0, 0, 0);
					backAnimation.setDuration(400);
					back2Animation = new TranslateAnimation(offset * 4 + sideWidth * 2, 0, 0, 0);
					back2Animation.setDuration(400);

				}
			});

		} catch (Exception e) {
			// Failures while binding views are only logged, so later code can meet null views.
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			MyApplicationMember app = MyApplicationMember.getApplication();
			hash = app.loginHash;
			//获取用户id
			if(app.loginUser != null){
				userId = app.loginUser.getUserId();
			}

			// 获得键盘输入的监听事件
			searchcommon_et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean resulted = false;
					// Accepts the keyboard's search action or a hardware search key.
					if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
						String content = searchcommon_et_keyword.getText().toString();
						// The length check runs on the untrimmed text; searchData trims and checks
						// again.
						if (content != null && content.length() >= 1 && content.length() <= 30) {
							keyword = content.trim();
							// Forces top-pull mode so the refresh listener records PULL_FROM_START
							// and reloads from page 1.
							currentHolder.listView.setMode(Mode.PULL_FROM_START);
							
							// Ends any refresh in progress so setRefreshing starts a new one,
							// whose listener calls searchData.
							currentHolder.listView.onRefreshComplete();
							currentHolder.listView.setRefreshing();
							
							resulted = true;
						} else {
							showToast(R.string.serch_result_length);
						}
					}
					// Returns false when the key is not handled, so the keyboard keeps its default
					// behavior.
					return resulted;
				}
			});

			// One list per tab, each wired to the same refresh listener.
			ptrlstvAction = createPullToRefreshListView();
			ptrlstvCircle = createPullToRefreshListView();
			ptrlstvPeople = createPullToRefreshListView();
			
			// Each holder starts at page 1 with an empty list; createAdapter comes after data is
			// set because the adapter wraps it.
			actionHolder = new ActionDataHolder();
			actionHolder.currentPage = 1;
			actionHolder.data = new ArrayList<>();
			actionHolder.adapter = actionHolder.createAdapter();
			actionHolder.listView = ptrlstvAction;
			actionHolder.listView.setDividerDrawable(null);
			actionHolder.listView.setAdapter(actionHolder.adapter);
			
			circleHolder = new CircleDataHolder();
			circleHolder.currentPage = 1;
			circleHolder.data = new ArrayList<>();
			circleHolder.adapter = circleHolder.createAdapter();
			circleHolder.listView = ptrlstvCircle;
			circleHolder.listView.setDividerDrawable(null);
			circleHolder.listView.setAdapter(circleHolder.adapter);
			
			
			peopleHolder = new PeopleDataHolder();
			peopleHolder.currentPage = 1;
			peopleHolder.data = new ArrayList<>();
			peopleHolder.adapter = peopleHolder.createAdapter();
			peopleHolder.listView = ptrlstvPeople;
			peopleHolder.listView.getRefreshableView().setDivider(null);
			peopleHolder.listView.setAdapter(peopleHolder.adapter);

			
			// Page 0 is shown first, so the actions holder starts as current.
			currentHolder = actionHolder;

			List<View> list = new ArrayList<View>();
			list.add(ptrlstvAction);
			list.add(ptrlstvCircle);
			list.add(ptrlstvPeople);
			// Order of the views fixes the page positions that onPageSelected and the SEARCH_TYPE
			// constants rely on.
			MyPagerAdapter myPagerAdapter = new MyPagerAdapter(list);
			vpSearchResult.setAdapter(myPagerAdapter);

			vpSearchResult.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Called before currentType is updated so the bar moves from the old index.
					selectSide(currentType, position);
					currentType = position;

					switch (position) {
					case 0:
						currentHolder=actionHolder;
						break;
					case 1:
						currentHolder=circleHolder;
						break;
					case 2:
						currentHolder=peopleHolder;
						break;

					default:
						break;
					}

					// Runs after currentHolder switches, so it auto-loads the newly shown tab if
					// needed.
					refreshData();
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}

	}

	/**
	 * Reads the text again rather than using keyword, so every request uses the trimmed text in
	 * the box.
	 */
	private void searchData() {

		keyword = searchcommon_et_keyword.getText().toString().trim();
		if (keyword != null && keyword.length() >= 1 && keyword.length() <= 30) {
			
			int nextPage=1;
			
			// Example: currentPage 2 with a bottom pull requests page 3; the callback raises
			// currentPage to 3 only if rows come back.
			if (currentHolder.directionMode == Mode.PULL_FROM_END) {
				nextPage = currentHolder.currentPage + 1;
			}
			
			// The callback is bound to the holder chosen now, so a reply that arrives after a tab
			// switch still fills the right list.
			if (currentHolder == actionHolder) {
				IAsyncTaskCallBack<Void, ResponseParam<FindActionResult>> callBack = new SearchCallBack<FindActionResult, Action>(actionHolder);
				BllHelper.getInstance().getFindBll().findSearchActionInfo(callBack, userId, PAGE_SIZE + "", nextPage+"", hash, keyword);
			} else if (currentHolder == circleHolder) {


				IAsyncTaskCallBack<Void, ResponseParam<FindCircleResult>> callBack = new SearchCallBack<FindCircleResult, Group>(circleHolder);
				BllHelper.getInstance().getFindBll().findSearchCircleInfo(callBack, userId, PAGE_SIZE + "", nextPage+"", hash, keyword);

			} else if (currentHolder == peopleHolder) {
			
				IAsyncTaskCallBack<Void, ResponseParam<FindUserResult>> callBack = new SearchCallBack<FindUserResult, User>(peopleHolder);
				BllHelper.getInstance().getFindBll().findSearchUserInfo(callBack, userId, PAGE_SIZE + "", nextPage+"", hash, keyword);
			
			}

		} else {
			showToast(R.string.serch_result_length);
			// No request is sent, so the spinner is stopped here.
			currentHolder.listView.onRefreshComplete();
		}
	}

	/**
	 * Resets only the selected tab; the other holders keep their rows and pages.
	 */
	public void clearAdapter() {
		currentHolder.currentPage = 1;
		currentHolder.data.clear();
		currentHolder.adapter.notifyDataSetChanged();
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		if (v == searchcommon_tv_cancel) {
			finish();
		} else if (v == searchcommon_iv_delete) {
			// Clearing the text makes textWatcher hide this icon again.
			searchcommon_et_keyword.setText("");
		} else if (v == tabNews || v == tabTodo || v == tabShare) {
			int nextIndex =0;
			if (v == tabNews) {
				nextIndex=SEARCH_TYPE_ACTION;

			} else if (v == tabTodo) {
				nextIndex=SEARCH_TYPE_CIRCLE;

			} else if (v == tabShare) {
				//查询人
				nextIndex=SEARCH_TYPE_PEOPLE;

			}

			// Page switching, recoloring and loading happen in onPageSelected; tapping the tab
			// already shown does nothing.
			vpSearchResult.setCurrentItem(nextIndex,true);
		}
	}

	/**
	 * Auto-loads the current tab on page change, but only if it is not already refreshing and has
	 * never loaded or loaded nothing.
	 */
	private void refreshData() {

		String content = searchcommon_et_keyword.getText().toString();
		if (content != null && content.length() >= 1) {

			keyword = content;

			if (!currentHolder.listView.isRefreshing()) {
				// A tab that already has rows keeps them, even if the keyword changed since it
				// loaded.
				if (currentHolder.loadState == LOAD_STATE_NEVER || (currentHolder.loadState == LOAD_STATE_LOADED && currentHolder.data.isEmpty())) {
					// Marked LOADING before the refresh starts, so a second page change does not
					// start another load.
					currentHolder.loadState = LOAD_STATE_LOADING;
					
					clearAdapter();

					currentHolder.listView.onRefreshComplete();
					// Triggers the refresh listener, which records the pull direction and calls
					// searchData.
					currentHolder.listView.setRefreshing(true);
				}
			}

		} else {
			// Empty box: nothing is loaded and a hint asks for input.
			searchcommon_et_keyword.setHint("请输入内容");
		}
	}

	/**
	 * Serves a fixed list of page views; instantiateItem adds the view and returns it as the page
	 * key, so isViewFromObject compares by identity.
	 */
	class MyPagerAdapter extends PagerAdapter {

		private List<View> list;

		public MyPagerAdapter(List<View> list) {
			this.list = list;

		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(list.get(position));

		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(list.get(position), 0);

			return list.get(position);
		}

	}

	/**
	 * Handles one find reply for the holder given at creation.
	 */
	public class SearchCallBack<TResult, TList> implements IAsyncTaskCallBack<Void, ResponseParam<TResult>> {

		private DataHolder<TResult, TList> dataHolder;
		
		public SearchCallBack(DataHolder<TResult, TList> dataHolder){
			this.dataHolder=dataHolder;
		}
		
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgress(Void[] value) {

		}

		@Override
		public void onPostExecute(ResponseParam<TResult> result) {
			
			// Runs for every reply, including failures, so a tab that ends empty can be loaded
			// again on its next selection.
			dataHolder.listView.onRefreshComplete();
			dataHolder.loadState = LOAD_STATE_LOADED;

			// Result code 1 is success; any other code shows the server's message.
			if (result != null && result.getCode() == 1) {
				
				List<TList> list=dataHolder.getList(result.getData());
		
				// Load-more appends; the page counter moves only when the page returned rows.
				if (dataHolder.directionMode == Mode.PULL_FROM_END) {
					if (list != null && !list.isEmpty()) {

						dataHolder.currentPage++;
						

					} else {
						Toast.makeText(SearchFindAct.this, "没有下一批新数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					
					// A fresh search drops the old rows before the new page is added.
					dataHolder.currentPage = 1;
					dataHolder.data.clear();
					dataHolder.adapter.notifyDataSetChanged();
					
				}
				
				String endStatus = dataHolder.getEndSStatus(result.getData());
				
				// End status "1" enables both pull directions so the user can fetch more; anything
				// else allows only pull to reload.
				if (endStatus.equalsIgnoreCase("1")) {
					dataHolder.listView.setMode(Mode.BOTH);
				} else {
					dataHolder.listView.setMode(Mode.PULL_FROM_START);
				}
				
				
				if (list != null) {
					dataHolder.data.addAll(list);
				}
				dataHolder.adapter.notifyDataSetChanged();

			} else if (result != null && result.getCode() != 1) {
				Toast.makeText(SearchFindAct.this, result.getMessage(), Toast.LENGTH_SHORT).show();

			} else {
				// A null result means no reply reached here, so a no-data message is shown.
				showToast(R.string.serch_result_nodata);
			}

		}

	}

	private PullToRefreshListView createPullToRefreshListView() {
		
		// Inflated with the ViewPager as parent only for layout params; the pager adds it later in
		// instantiateItem.
		PullToRefreshListView listView=(PullToRefreshListView)this.getLayoutInflater().inflate(R.layout.ctrl_search_find_list_view, vpSearchResult,false);
		
		
		
		listView.getRefreshableView().setDivider(null);
		listView.getRefreshableView().setDividerHeight(0);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Mode BOTH only says both ends may be pulled, so the current mode tells which end
				// the user pulled.
				currentHolder.directionMode = currentHolder.listView.getMode();
				if (currentHolder.directionMode == Mode.BOTH) {
					currentHolder.directionMode = currentHolder.listView.getCurrentMode();
				}

				searchData();
			}
		});
		return listView;
	}

	/**
	 * Shows the delete icon while the box has text and removes it from layout when empty.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			String content = searchcommon_et_keyword.getText().toString();
			if (content != null && content.length() >= 1) {
				searchcommon_iv_delete.setVisibility(View.VISIBLE);
			} else {
				searchcommon_iv_delete.setVisibility(View.GONE);

			}

		}
	};

	/**
	 * Splits the width left over after three bars into six equal gaps, one on each side of every
	 * bar; integer division drops any remainder.
	 */
	public int getSideOffset(int sideWidth) {
		int screentWidth = PhoneHelper.getDisplayMetrics(this)[0];

		int offset = (screentWidth - sideWidth * 3) / 6;
		return offset;
	}

	/**
	 * Colors the chosen tab with the theme color and moves the bar by one slot (2 × offset +
	 * sideWidth) per index step; params and the animations come from onGlobalLayout, so this needs
	 * the first layout to have run.
	 */
	public void selectSide(int currentIndex, int nextIndex) {
		if (nextIndex == 0) { // 选中第一项
			tabNews.setTextColor(Color.parseColor(getResources().getString(R.color.theme_color)));
			tabTodo.setTextColor(Color.BLACK);
			tabShare.setTextColor(Color.BLACK);
		} else if (nextIndex == 1) {
			tabNews.setTextColor(Color.BLACK);
			tabTodo.setTextColor(Color.parseColor(getResources().getString(R.color.theme_color)));
			tabShare.setTextColor(Color.BLACK);

		} else if (nextIndex == 2) {
			tabNews.setTextColor(Color.BLACK);
			tabTodo.setTextColor(Color.BLACK);
			tabShare.setTextColor(Color.parseColor(getResources().getString(R.color.theme_color)));
		}

		if (Math.abs(nextIndex - currentIndex) == 1) {
			if (nextIndex > currentIndex) {
				params.leftMargin = params.leftMargin + offset * 2 + sideWidth;
				tvSide.setLayoutParams(params);
				tvSide.startAnimation(goAnimation);
			} else if (nextIndex < currentIndex) {
				params.leftMargin = params.leftMargin - offset * 2 - sideWidth;
				tvSide.setLayoutParams(params);
				tvSide.startAnimation(backAnimation);
			}
		} else if (Math.abs(nextIndex - currentIndex) == 2) {
			if (nextIndex > currentIndex) {
				params.leftMargin = params.leftMargin + offset * 4 + sideWidth * 2;
				tvSide.setLayoutParams(params);
				tvSide.startAnimation(go2Animation);
			} else if (nextIndex < currentIndex) {
				params.leftMargin = params.leftMargin - offset * 4 - sideWidth * 2;
				tvSide.setLayoutParams(params);
				tvSide.startAnimation(back2Animation);
			}
		}
	}
	
	
	/**
	 * Request 1 returns an updated circle; its index is found from the old group before group is
	 * overwritten, then the row is replaced and the list redrawn.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				int index = circleList.indexOf(group);
				group = (Group) data.getSerializableExtra("group");
				circleList.set(index, group);
				circleAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

}
