package com.lorraria.juju.ui.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.circlebll.CircleEventBll;
import com.lorraria.juju.circlebll.ToDoBll;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.db.circles.ToDoCacheNew;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.TaskMenu;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.pub.SimpleTaskItem;
import com.lorraria.juju.pojo.pub.TaskData;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.todo.DayModle;
import com.lorraria.juju.todo.InterceptRelativeLayout;
import com.lorraria.juju.todo.MonthModle;
import com.lorraria.juju.todo.MonthPagerAdapter;
import com.lorraria.juju.todo.PinnedHeaderListView;
import com.lorraria.juju.todo.ToDoAdapter;
import com.lorraria.juju.todo.WeekModle;
import com.lorraria.juju.todo.WeekPagerAdapter;
import com.lorraria.juju.ui.ChooseProjectFloatDialogActivity;
import com.lorraria.juju.ui.CreateSimpleTaskActivity;
import com.lorraria.juju.ui.ProcessTaskDetailActivity;
import com.lorraria.juju.ui.TodoCalendarFilterActivity;
import com.valbevia.jujuplus.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Handles its own toolbar clicks, task list item clicks and the vertical swipes reported by the
 * layout that wraps the calendar pager.
 */
public class TodoCalendarFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, InterceptRelativeLayout.SwipeListener {

	/**
	 * Broadcast action that makes the fragment fetch the list from the server again; the receivers
	 * are registered only between onViewCreated and onDestroyView.
	 */
	public static String REFRESH_TODO = "refresh_todo";
	/**
	 * Broadcast action for removing a task; the intent is expected to carry a "flowInstanceId"
	 * extra naming the cached items to delete.
	 */
	public static String DELETE_TODO_TASK = "delete_todo_task";
	private Context mContext;
	
	public TextView tvTitle;
	private ImageView ivRefresh;
	private ImageView imAblepull;
	private PinnedHeaderListView lvTodo;
	private ImageView ivAdd;
	private ImageView ivFilter;
	private InterceptRelativeLayout rlytTodo;

	private Animation mAnimation;
	private String mHash;
	private String mUserId;
	private PreferenceHelper helper;
	private ToDoCacheNew mCache;
	private ViewPager vpMonth;
	private List<MonthModle> monthData;
	private List<WeekModle> weekData;
	private MonthPagerAdapter monthAdapter;
	private WeekPagerAdapter weekAdapter;
	private DayModle lastDay;
	/**
	 * False at start, so the pager opens in month mode; onSwipe flips it, and the header callback
	 * in initData uses it to pick indexWeek or indexMonth.
	 */
	private boolean isWeek;
	private int screenWidth;
	/**
	 * The four range fields hold years and 1-based months, set once in initCalendarView; every
	 * page and week index in this class is counted from this start month.
	 */
	private int mStartYear;
	private int mStartMonth;
	private int mEndYear;
	private int mEndMonth;
	/**
	 * Month page of the current month, which is 12 because the range starts twelve months before
	 * the current month.
	 */
	private int todayPage;
	/**
	 * monthPage and weekPage store the pager position at the moment the pager switches between
	 * month and week adapters.
	 */
	private int monthPage;
	private int weekPage;
	/**
	 * Distinct task days in the order they first appear in the task list, as trimmed "yyyy-MM-dd"
	 * strings; rebuilt by each initData call.
	 */
	private List<String> sections;
	/**
	 * Maps a task day to the list position of the first task on that day; updateListView uses it
	 * to scroll the list. Null until the first initData call.
	 */
	private Map<String, java.lang.Integer> index;
	/**
	 * Values are two-element lists: the week page as an Integer, then the shared DayModle for that
	 * date.
	 */
	private Map<String, List> indexWeek;
	/**
	 * Same layout as indexWeek, but holding the month page and the in-month DayModle of that date.
	 */
	private Map<String, List<Object>> indexMonth;
	private List<TaskMenu> mTaskMenus;
	private CustomProgressDialog pgDialog;
	private Group group;

	/**
	 * getExtras replaces both values from stored preferences; a type of "1" clears the group id,
	 * and any other type takes the stored role id as the group.
	 */
	private String mGroupId = "";
	private String mType = "1";// 1代表个人,2代表企业

	private List<SimpleTaskItem> taskLists = new ArrayList<SimpleTaskItem>();

	/**
	 * 点击浮层传递选择的参数TASKMENU
	 */
	private int reshdate = 105;

	private BroadcastReceiver refreshdata = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			requestData();
		}
	};
	/**
	 * 广播接收器--删除任务
	 */
	private BroadcastReceiver deletedata = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent it) {
			// Deletes every cached item that has this flow instance id, re-reads the calendar list
			// with the same filter refresh uses, broadcasts the new count and rebuilds the list.
			String flowInstanceId = it.getStringExtra("flowInstanceId");
			List<SimpleTaskItem> items = mCache.getItemListByFlowInstanceId(flowInstanceId);
			for (SimpleTaskItem item : items) {
				mCache.delete(item);
			}
			List<SimpleTaskItem> sortnewitemlist;
			// Type "1" reads without a group filter; any other type limits the cached list to
			// mGroupId.
			if (mType.equals("1")) {
				sortnewitemlist = mCache.getCalendarList1(mUserId, "",
						mType,false,"1",true);
			} else {
				sortnewitemlist = mCache.getCalendarList1(mUserId, "",
						mType,false,"1",true,mGroupId);
			}
			Intent intent = new Intent("todocount");
			intent.putExtra("count", sortnewitemlist.size());
			// The company name is an empty string when mGroupId matches none of the login user's
			// companies.
			Group mGroupSelect = getGroup(mGroupId);
			if (mGroupSelect != null) {
				intent.putExtra("companyname", mGroupSelect.getGroupName());
			}else{
				intent.putExtra("companyname", "");
			}
			getActivity().sendBroadcast(intent);
			initData(sortnewitemlist);
		}
	};

	/**
	 * The order matters: getExtras sets mType before setAddVisibility reads it, init creates
	 * mCache and screenWidth, initCalendarView needs tvTitle and builds weekData and both
	 * adapters, and only then can refresh call initFlag, which uses them.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getExtras();
		init();
		// Each register here is matched by an unregister in onDestroyView, so the receivers live
		// exactly as long as the view.
		registerBroadcast();
		tvTitle = (TextView) view.findViewById(R.id.title);
		ivRefresh = (ImageView) view.findViewById(R.id.iv_refresh);
		ivFilter = (ImageView) view.findViewById(R.id.iv_filter);
		imAblepull = (ImageView) view.findViewById(R.id.im_enabletopull);
		lvTodo = (PinnedHeaderListView) view.findViewById(R.id.lv);
		ivAdd = (ImageView) view.findViewById(R.id.iv_add);
		setAddVisibility();
		rlytTodo = (InterceptRelativeLayout) view.findViewById(R.id.todo_rlyt);
		ivRefresh.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		ivFilter.setOnClickListener(this);
		lvTodo.setOnItemClickListener(this);
		rlytTodo.setSwipeListener(this);
		initCalendarView(view);
		// Fills the list from cache at once, then starts the server request.
		refresh();
	}

	/**
	 * Unregisters both receivers registered in onViewCreated; the receiver code reads views and
	 * adapters, so it must not run after the view is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(refreshdata);
		getActivity().unregisterReceiver(deletedata);
	}

	private void registerBroadcast() {
		IntentFilter filter2 = new IntentFilter(REFRESH_TODO);
		getActivity().registerReceiver(refreshdata, filter2);
		IntentFilter deleteFilter = new IntentFilter(DELETE_TODO_TASK);
		getActivity().registerReceiver(deletedata, deleteFilter);
	}

	private void refresh() {
		List<SimpleTaskItem> sortnewitemlist;
		if (mType.equals("1")) {
			sortnewitemlist = mCache.getCalendarList1(mUserId, "", mType,
					false,"1",true);
		} else {
			sortnewitemlist = mCache.getCalendarList1(mUserId, "", mType,
					false, "1",true,mGroupId);
		}
		initData(sortnewitemlist);
		requestData();
	}

	/**
	 * Public entry for switching to another group; unlike getExtras, the type here comes from
	 * MyApplicationMember.isPersonal, giving "1" for personal and "2" otherwise.
	 */
	public void refresh(String groupId) {
		this.mGroupId = groupId;
		mType = MyApplicationMember.isPersonal() ? "1" : "2";
		setAddVisibility();
		refresh();
	}

	/**
	 * Reads the role from preferences. The groupId argument taken from the Bundle is then replaced
	 * by the role branch below in every case.
	 */
	private void getExtras() {
		helper = new PreferenceHelper(getActivity().getApplicationContext(),
				null);
		Bundle b = this.getArguments();
		if (b != null) {
			mGroupId = b.getString("groupId");
		}
		String roleId;
		// When no roleId is stored, the login user id is used in its place.
		if (helper.getString("roleId")==null) {
			roleId = AppHelper.getInstance().getLoginUserId();
		}else{
			roleId = helper.getString("roleId");
		}
		java.lang.Integer roleType;
		// A stored roleType of 0 is treated as 1.
		if (helper.getInt("roleType")==0) {
			roleType = 1;
		}else {
			roleType = helper.getInt("roleType");
		}
		// Role type 1 clears the group; any other role uses roleId as the group id.
		if (roleType == 1) {
			
			mGroupId = "";
		} else {
			mGroupId = roleId;
		}
		// mType becomes the role type as text, so a role type of 2 gives "2".
		mType = roleType + "";
	}

	/**
	 * The add button is hidden only for type "2" and shown for every other value; ivAdd must
	 * already be found before this runs.
	 */
	private void setAddVisibility() {
		if (mType.equals("2")) {
			ivAdd.setVisibility(View.GONE);
		} else {
			ivAdd.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fgt_todo_calendar, null);
	}

	private void requestData() {
		new ToDoBll(getActivity()).getTodoTaskList3(new TodoCallback(
				getActivity(), "", false), mUserId, "", mGroupId, mType, "",
				"", true, 0L);
	}

	/**
	 * mCache is opened for the logged-in account, so every cache read and write in this class
	 * belongs to that account.
	 */
	private void init() {
		mContext = getActivity();
		mUserId = AppHelper.getInstance().getLoginUserId();
		mAnimation = AnimationHelper.getNormalAlphaAnimation(getActivity());
		mCache = new ToDoCacheNew(getActivity(), AppHelper.getInstance().getAccount());
		// Each calendar cell is screenWidth / 7 pixels high, so seven cells fill one row.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		mHash = MyApplicationMember.getApplication().loginHash;
	}

	private void initCalendarView(View view) {
		vpMonth = (ViewPager) view.findViewById(R.id.vp_month);
		// 设置ViewPager的高度为4行日格的高度
		ViewGroup.LayoutParams params = vpMonth.getLayoutParams();
		// For a 1080 px wide screen: 1080 / 7 = 154.28, times 4 = 617 px.
		params.height = (int) (screenWidth / 7f * 4);
		vpMonth.setLayoutParams(params);

		// 设置ViewPager需要加载的月份数据: 去年本月至明年本月
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is 0-based, hence the +1. If today is in month M of year Y, the range
		// runs from month M of Y-1 to month M of Y+1, inclusive: 25 month pages.
		mStartYear = calendar.get(Calendar.YEAR) - 1;
		mStartMonth = calendar.get(Calendar.MONTH) + 1;
		mEndYear = calendar.get(Calendar.YEAR) + 1;
		mEndMonth = calendar.get(Calendar.MONTH) + 1;

		// 根据起始年月构造的月份对象集合
		monthData = getMonths(mStartYear, mStartMonth, mEndYear, mEndMonth);
		// 生成对应范围月份的周对象集合
		weekData = getWeek(mStartYear, mStartMonth, mEndYear, mEndMonth);

		// 让周对象集合与月对象集合共用相同日期的日对象
		synchronousData(weekData, monthData);

		monthAdapter = new MonthPagerAdapter(monthData, getActivity());
		// 设置ViewPager显示,从当前页开始
		todayPage = getCurrentPage(mStartYear, mStartMonth, isWeek);
		vpMonth.setAdapter(monthAdapter);
		vpMonth.setCurrentItem(todayPage);
		MonthModle month = monthData.get(todayPage);
		String year = month.getYear();
		String yue = month.getMonth();
		tvTitle.setText(year + "年" + yue + "月");

		// Created now but attached to the pager only when onSwipe switches to week mode.
		weekAdapter = new WeekPagerAdapter(weekData, getActivity());

		// 给适配器设置日单击回调
		monthAdapter.setCallback(new DayCallback());
		// Month clicks go to DayCallback and week clicks to WorkDayCallback; both move lastDay and
		// scroll the list.
		weekAdapter.setCallback(new WorkDayCallback());
		vpMonth.setOnPageChangeListener(new MonthPageChangeListener());
	}

	/**
	 * Builds a zero-padded key to match the task day strings used in index; month 3 and day 7 give
	 * "<year>-03-07".
	 */
	private void updateListView(DayModle day) {
		int month = java.lang.Integer.parseInt(day.getMonth());
		String sMonth;
		if (month < 10) {
			sMonth = "0" + month;
		} else {
			sMonth = month + "";
		}
		int day_ = java.lang.Integer.parseInt(day.getDay());
		String sDay;
		if (day_ < 10) {
			sDay = "0" + day_;
		} else {
			sDay = day_ + "";
		}
		// The year is used exactly as stored in the DayModle.
		String key = day.getYear() + "-" + sMonth + "-" + sDay;
		// If no task falls on that day, or no list has been loaded yet, the list stays where it
		// is.
		if (index != null && index.containsKey(key)) {
			int position = index.get(key);
			lvTodo.setSelection(position);
		}
	}

	/**
	 * 在月对象集合指定页中查找与给定日期相同的日对象
	 * 
	 * @param data
	 *            月对象集合
	 * @param position
	 *            在月对象集合中的位置
	 * @param day
	 *            要查找的日期
	 * @return 找到的DayModle, null-没有找到
	 */
	private DayModle getSelectedDay(List<MonthModle> data, int position,
			DayModle day) {
		// Searches the whole 6x7 grid, neighbour-month cells included, and returns the first cell
		// whose date equals day; a page outside monthData returns null. Because callers pass the
		// page of the day's own month, the match is the in-month cell.
		if (position >= 0 && position < data.size()) {
			MonthModle month = data.get(position);
			DayModle[][] days = month.getDays();
			DayModle modle;
			Calendar calendar = Calendar.getInstance();
			Calendar currCalendar = Calendar.getInstance();
			// clear() sets every time field to zero, so compareTo compares dates only.
			currCalendar.clear();
			currCalendar.set(Calendar.YEAR, java.lang.Integer.parseInt(day.getYear()));
			currCalendar.set(Calendar.MONTH,
					java.lang.Integer.parseInt(day.getMonth()) - 1);
			currCalendar.set(Calendar.DAY_OF_MONTH,
					java.lang.Integer.parseInt(day.getDay()));
			for (int i = 0; i < days.length; i++) {
				for (int j = 0; j < days[i].length; j++) {
					modle = days[i][j];
					calendar.clear();
					calendar.set(Calendar.YEAR,
							java.lang.Integer.parseInt(modle.getYear()));
					calendar.set(Calendar.MONTH,
							java.lang.Integer.parseInt(modle.getMonth()) - 1);
					calendar.set(Calendar.DAY_OF_MONTH,
							java.lang.Integer.parseInt(modle.getDay()));
					if (calendar.compareTo(currCalendar) == 0) {
						return modle;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 获取指定日对象所在月在月对象集合中的坐标值
	 * 
	 * @param day
	 *            需要获取坐标的日对象数据
	 * @param startYear
	 *            起始年份
	 * @param startMonth
	 *            起始月份
	 * @return
	 */
	private int getPageOfDay(DayModle day, int startYear, int startMonth) {
		// Counts months from the start month to the day's month by stepping one month at a time;
		// days keep only year and month here, so any day in a month gives the same page.
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.clear();
		startCalendar.set(Calendar.YEAR, startYear);
		startCalendar.set(Calendar.MONTH, startMonth - 1);
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.clear();
		currentCalendar.set(Calendar.YEAR,
				java.lang.Integer.parseInt(day.getYear()));
		currentCalendar.set(Calendar.MONTH,
				java.lang.Integer.parseInt(day.getMonth()) - 1);

		int count = 0;
		// A day before the start month gives page 0.
		if (startCalendar.compareTo(currentCalendar) == 1) {
			return count;
		}
		// A day after the end month gives a count past the last page; callers check the range
		// before using it.
		while (startCalendar.compareTo(currentCalendar) != 0) {
			startCalendar.add(Calendar.MONTH, 1);
			count++;
		}
		return count;
	}

	/**
	 * Makes every week cell inside the range point at the same DayModle object as the matching
	 * in-month cell of the month grids, so setting selected or hasTask on one shows in both views.
	 */
	public void synchronousData(List<WeekModle> weekData,
			List<MonthModle> monthData) {
		List<DayModle> mData = new ArrayList<DayModle>();
		for (MonthModle month : monthData) {
			DayModle[][] days = month.getDays();
			for (int i = 0; i < days.length; i++) {
				for (int j = 0; j < days[i].length; j++) {
					if (days[i][j].isBelongCurrentMonth()) {
						mData.add(days[i][j]);
					}
				}
			}
		}

		// Both bounds are month-level: clear() leaves the day at 1 and the time at zero.
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.clear();
		startCalendar.set(Calendar.YEAR, mStartYear);
		startCalendar.set(Calendar.MONTH, mStartMonth - 1);

		Calendar endCalendar = Calendar.getInstance();
		endCalendar.clear();
		endCalendar.set(Calendar.YEAR, mEndYear);
		endCalendar.set(Calendar.MONTH, mEndMonth - 1);

		Calendar calendar = Calendar.getInstance();

		// Both walks go forward in date order, so taking from the front of mData hands each
		// in-range week cell the month cell with the same date. This needs the in-range week cell
		// count to equal mData's size.
		for (int i = 0; i < weekData.size(); i++) {
			DayModle[] days = weekData.get(i).getDasy();
			for (int j = 0; j < days.length; j++) {
				calendar.clear();
				calendar.set(Calendar.YEAR,
						java.lang.Integer.parseInt(days[j].getYear()));
				calendar.set(Calendar.MONTH,
						java.lang.Integer.parseInt(days[j].getMonth()) - 1);
				// Leading days before the start month and trailing days after the end month fail
				// this test and keep the week's own DayModle.
				if (calendar.compareTo(startCalendar) == -1
						|| calendar.compareTo(endCalendar) == 1) {
					continue;
				}
				// Takes from the front of mData because both walks are in date order.
				days[j] = mData.remove(0);
			}
		}
	}

	/**
	 * 获取指定年月段的月对象的集合(包含指定年月) 月份传1~12
	 * 
	 * @param startYear
	 *            起始日期年份(包含的)
	 * @param startMonth
	 *            起始日期月份(包含的) 传1~12
	 * @param endYear
	 *            结束日期年份(包含的)
	 * @param endMonth
	 *            结束日期月份(包含的) 传1~12
	 * @return
	 */
	private ArrayList<MonthModle> getMonths(int startYear, int startMonth,
			int endYear, int endMonth) {
		// Builds one MonthModle per month from start to end, both inclusive; start must not be
		// after end, or the equality check never stops the loop.
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.clear();
		startCalendar.set(Calendar.YEAR, startYear);
		startCalendar.set(Calendar.MONTH, startMonth - 1);
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.clear();
		endCalendar.set(Calendar.YEAR, endYear);
		endCalendar.set(Calendar.MONTH, endMonth - 1);

		ArrayList<MonthModle> data = new ArrayList<MonthModle>();

		int year;
		int month;
		// The loop adds the month first and then tests for the end, so the end month is included.
		while (true) {
			year = startCalendar.get(Calendar.YEAR);
			month = startCalendar.get(Calendar.MONTH) + 1;
			MonthModle modle = getDayOfMonth(year, month);
			data.add(modle);
			if (startCalendar.compareTo(endCalendar) == 0) {
				break;
			}
			startCalendar.add(Calendar.MONTH, 1);
		}

		return data;
	}

	/**
	 * 根据给定的年份和月份返回对应的月对象(6行7列的日对象)
	 * 
	 * @param year
	 *            int
	 * @param month
	 *            int 1~12
	 * @return MonthModle
	 */
	private MonthModle getDayOfMonth(int year, int month) {
		// Builds a 6x7 grid starting on the Sunday on or before the 1st; 42 cells always cover the
		// month, since at most 6 leading days plus 31 days is 37.
		DayModle[][] days = new DayModle[6][7];
		Calendar calendar = Calendar
				.getInstance(TimeZone.getDefault(), Locale.ENGLISH);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, 1);
		// DAY_OF_WEEK is 1 for Sunday through 7 for Saturday; each case steps back dayOfWeek - 1
		// days, so a 1st on a Wednesday (4) starts the grid 3 days earlier. Sunday needs no case.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		switch (dayOfWeek) {
		case 2:
			calendar.add(Calendar.DATE, -1);
			break;
		case 3:
			calendar.add(Calendar.DATE, -2);
			break;
		case 4:
			calendar.add(Calendar.DATE, -3);
			break;
		case 5:
			calendar.add(Calendar.DATE, -4);
			break;
		case 6:
			calendar.add(Calendar.DATE, -5);
			break;
		case 7:
			calendar.add(Calendar.DATE, -6);
			break;
		}

		// Cells are filled row by row, moving the calendar one day per cell, so days[i][j] is the
		// date (i*7 + j) days after the first Sunday.
		for (int i = 0; i < days.length; i++) {
			for (int j = 0; j < days[i].length; j++) {
				DayModle modle = new DayModle();
				modle.setYear(calendar.get(Calendar.YEAR) + "");
				modle.setMonth(calendar.get(Calendar.MONTH) + 1 + "");
				if (calendar.get(Calendar.MONTH) + 1 == month) {
					modle.setBelongCurrentMonth(true);
				} else {
					modle.setBelongCurrentMonth(false);
				}
				modle.setDay(calendar.get(Calendar.DATE) + "");
				// When this grid's year and the cell's month and date match today, the cell is
				// flagged as today; only the in-month copy is also selected and stored in lastDay.
				if (year == Calendar.getInstance().get(Calendar.YEAR)
						&& calendar.get(Calendar.MONTH) == Calendar
								.getInstance().get(Calendar.MONTH)
						&& calendar.get(Calendar.DATE) == Calendar
								.getInstance().get(Calendar.DATE)) {
					modle.setToDay(true);
					if (modle.isBelongCurrentMonth()) {
						modle.setSelected(true);
						lastDay = modle;
					}
				} else {
					modle.setToDay(false);
				}
				days[i][j] = modle;
				// Moves to the next day.
				calendar.add(Calendar.DATE, 1);
			}
		}
		MonthModle monthModle = new MonthModle();
		monthModle.setYear(year + "");
		monthModle.setDays(days);
		monthModle.setMonth(month + "");
		return monthModle;
	}

	@Override
	public void onClick(View v) {
		// Every click plays the shared fade animation on the clicked view first.
		v.startAnimation(mAnimation);
		if (v == ivAdd) {
			// Personal mode opens the simple task screen directly; other modes first load the
			// group details, then the task menus, then open the chooser.
			if (MyApplicationMember.isPersonal()) {
				Intent intent = new Intent(mContext,
						CreateSimpleTaskActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("taskType", "简单任务");
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// GetGroupDetailCallBack starts GetTaskMenuCreateModelsCallBack, which opens
				// ChooseProjectFloatDialogActivity.
				BllHelper.getInstance()
						.getCircleSettingBll()
						.getCircleSettingDetail(
								new GetGroupDetailCallBack((Activity) mContext,
										"", false), mHash, mGroupId, mUserId);
			}
		} else if (v == ivRefresh) {
			// The type comes from the application's current mode, so a refresh after a mode change
			// fetches for the new type.
			mType = MyApplicationMember.isPersonal() ? "1" : "2";
			requestData();
		} else if (v == ivFilter) {
			Intent intent = new Intent(getActivity(),
					TodoCalendarFilterActivity.class);
			intent.putExtra("groupId", mGroupId);
			intent.putExtra("in", "todo");
			startActivity(intent);
		}
	}

	/**
	 * 将月份转化为周
	 * 
	 * @param monthData
	 *            月对象数据
	 * @param currentMonthPage
	 *            当前月的页码
	 * @param startYear
	 *            起始年份
	 * @param startMonth
	 *            起始月份
	 * @return 当前日所在周的index
	 */
	private int MonthToWeek(List<MonthModle> monthData, int currentMonthPage,
			int startYear, int startMonth) {
		// Picks the selected cell of the month grid; if none is selected, it falls back to row 2,
		// column 0, a Sunday from day 8 to day 14 of that month.
		DayModle day = null;
		MonthModle month = monthData.get(currentMonthPage);
		DayModle[][] days = month.getDays();
		out: for (int i = 0; i < days.length; i++) {
			for (int j = 0; j < days[i].length; j++) {
				if (days[i][j].isSelected()) {
					day = days[i][j];
					break out;
				}
			}
		}
		// The fallback always lies in the grid's own month because row 0 holds the 1st.
		if (day == null) {
			day = days[2][0];
		}
		// 起始月第一天所在周的周日
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.clear();
		startCalendar.set(Calendar.YEAR, startYear);
		startCalendar.set(Calendar.MONTH, startMonth - 1);
		startCalendar.set(Calendar.DATE, 1);
		// Same step back to Sunday as in getDayOfMonth, giving the first day of week page 0.
		int xingqi = startCalendar.get(Calendar.DAY_OF_WEEK);
		switch (xingqi) {
		case 2:
			startCalendar.add(Calendar.DATE, -1);
			break;
		case 3:
			startCalendar.add(Calendar.DATE, -2);
			break;
		case 4:
			startCalendar.add(Calendar.DATE, -3);
			break;
		case 5:
			startCalendar.add(Calendar.DATE, -4);
			break;
		case 6:
			startCalendar.add(Calendar.DATE, -5);
			break;
		case 7:
			startCalendar.add(Calendar.DATE, -6);
			break;
		}

		// 获取选中日的日历对象
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, java.lang.Integer.parseInt(day.getYear()));
		calendar.set(Calendar.MONTH, java.lang.Integer.parseInt(day.getMonth()) - 1);
		calendar.set(Calendar.DAY_OF_MONTH, java.lang.Integer.parseInt(day.getDay()));

		// Both calendars hold midnight of their dates, so the difference counts whole days.
		long startTime = startCalendar.getTimeInMillis();
		long currTime = calendar.getTimeInMillis();

		int weekIndex;
		// A selected day before week 0, which can only be a leading cell of the first grid, maps
		// to page 0.
		if (currTime < startTime) {
			weekIndex = 0;
		} else {
			// 一周7天
			int totalDay = (int) ((currTime - startTime) / (1000 * 60 * 60 * 24));
			weekIndex = totalDay / 7;
		}
		return weekIndex;
	}

	/**
	 * 获取当前日期所在日期段或周的位置
	 * 
	 * @param startYear
	 *            : 起始年份
	 * @param startMonth
	 *            ：起始月份(1~12)
	 * @param isWeek
	 *            : 是否为周
	 * @return : 坐标值
	 */
	private int getCurrentPage(int startYear, int startMonth, boolean isWeek) {
		// Month mode counts months from the start month to the current month; week mode counts
		// whole weeks from the Sunday before the start month's 1st to today. It is called once,
		// from initCalendarView, while isWeek is still false.
		int count = 0;
		// The month loop only stops at the current month, so the start must not be after it.
		if (!isWeek) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(Calendar.YEAR, Calendar.getInstance()
					.get(Calendar.YEAR));
			calendar.set(Calendar.MONTH, Calendar.getInstance()
					.get(Calendar.MONTH));
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.clear();
			startCalendar.set(Calendar.YEAR, startYear);
			startCalendar.set(Calendar.MONTH, startMonth - 1);
			while (calendar.compareTo(startCalendar) != 0) {
				count++;
				startCalendar.add(Calendar.MONTH, 1);
			}
		} else {
			// Week 0 begins on the Sunday on or before the 1st of the start month, as in getWeek.
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.clear();
			startCalendar.set(Calendar.YEAR, startYear);
			startCalendar.set(Calendar.MONTH, startMonth - 1);
			startCalendar.set(Calendar.DATE, 1);
			int xingqi = startCalendar.get(Calendar.DAY_OF_WEEK);
			switch (xingqi) {
			case 2:
				startCalendar.add(Calendar.DATE, -1);
				break;
			case 3:
				startCalendar.add(Calendar.DATE, -2);
				break;
			case 4:
				startCalendar.add(Calendar.DATE, -3);
				break;
			case 5:
				startCalendar.add(Calendar.DATE, -4);
				break;
			case 6:
				startCalendar.add(Calendar.DATE, -5);
				break;
			case 7:
				startCalendar.add(Calendar.DATE, -6);
				break;
			}

			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			// Date's getYear counts from 1900 and getMonth is 0-based, which fits Calendar.MONTH
			// directly.
			calendar.set(Calendar.YEAR, new Date().getYear() + 1900);
			calendar.set(Calendar.MONTH, new Date().getMonth());
			calendar.set(Calendar.DAY_OF_MONTH, new Date().getDate());
			long currentTime = calendar.getTimeInMillis();
			long startTime = startCalendar.getTimeInMillis();
			// Whole weeks: a today 20 days after the start Sunday gives 20 / 7 = 2.
			count = (int) ((currentTime - startTime) / (1000 * 60 * 60 * 24 * 7));
		}
		return count;
	}

	/**
	 * 初始化任务标识
	 * 
	 * @param sections
	 * @throws ParseException
	 */
	public void initFlag(List<String> sections) throws ParseException {
		// 获取起始时间的周对象
		Calendar startCalendar = Calendar.getInstance();
		// Finds the Sunday that starts week page 0, then flags each task day on its week cell;
		// in-range week cells are shared with the month grids, so the flag shows there too.
		startCalendar.clear();
		startCalendar.set(Calendar.YEAR, mStartYear);
		startCalendar.set(Calendar.MONTH, mStartMonth - 1);
		startCalendar.set(Calendar.DATE, 1);
		int day = startCalendar.get(Calendar.DAY_OF_WEEK);
		switch (day) {
		case 2:
			startCalendar.add(Calendar.DATE, -1);
			break;
		case 3:
			startCalendar.add(Calendar.DATE, -2);
			break;
		case 4:
			startCalendar.add(Calendar.DATE, -3);
			break;
		case 5:
			startCalendar.add(Calendar.DATE, -4);
			break;
		case 6:
			startCalendar.add(Calendar.DATE, -5);
			break;
		case 7:
			startCalendar.add(Calendar.DATE, -6);
			break;
		}

		// Section keys must parse as "yyyy-MM-dd"; a ParseException leaves this method and is
		// caught in initData.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// 根据存在任务的时间,设置周对象的标识
		for (String key : sections) {
			// Flags set by earlier calls are not cleared here; this method only adds them.
			Date date = format.parse(key);
			calendar.clear();
			calendar.setTime(date);
			long startTime = startCalendar.getTimeInMillis();
			long time = calendar.getTimeInMillis();
			// Whole weeks from the start Sunday pick the page; a day 10 days after it lands on
			// page 1.
			int page = (int) ((time - startTime) / (1000 * 60 * 60 * 24 * 7));
			if (time < startTime || page >= weekData.size()) {
				continue;
			}
			// Days mod 7 gives the column, 0 for Sunday; 10 days gives column 3.
			int dayIndex = (int) (((time - startTime) / (1000 * 60 * 60 * 24)) % 7);
			weekData.get(page).getDasy()[dayIndex].setHasTask(true);
		}
		// Both adapters are notified, so whichever one is attached to the pager redraws.
		monthAdapter.notifyDataSetChanged();
		weekAdapter.notifyDataSetChanged();
	}

	/**
	 * 根据list数据进行数据加载
	 * 
	 * @param taskData
	 */
	public void initData(List<SimpleTaskItem> taskData) {
		// Groups in one pass: only the first task of a day creates a section. For task days A, A,
		// B the result is sections [A, B], index {A: 0, B: 2} and indexer [0, 2], each position
		// being the index of that day's first task in taskData.
		try {
			sections = new ArrayList<String>();
			index = new HashMap<String, java.lang.Integer>();
			List<java.lang.Integer> indexer = new ArrayList<java.lang.Integer>();
			Map<String, List<SimpleTaskItem>> map = new HashMap<String, List<SimpleTaskItem>>();
			int count = 0;
			// The day strings are trimmed before use, so keys with surrounding spaces still group
			// together.
			for (SimpleTaskItem task : taskData) {
				if (map.containsKey(task.getTaskDay().trim())) {
					List<SimpleTaskItem> list = map
							.get(task.getTaskDay().trim());
					list.add(task);
				} else {
					List<SimpleTaskItem> list = new ArrayList<SimpleTaskItem>();
					list.add(task);
					map.put(task.getTaskDay().trim(), list);

					sections.add(task.getTaskDay().trim());
					index.put(task.getTaskDay().trim(), count);
					System.out.println("key:" + task.getTaskDay());
					indexer.add(count);
				}
				// count follows the position in taskData, so recorded positions match what the
				// adapter shows.
				count++;
			}

			// initFlag and the two index builders all depend on weekData, monthData and both
			// adapters from initCalendarView.
			initFlag(sections);
			indexWeek = getIndexForWeek(sections);
			indexMonth = getIndexForMonth(sections);
			// A new adapter and pinned header are created on every call, so the list restarts from
			// its top after each reload.
			ToDoAdapter adapter = new ToDoAdapter(getActivity(), taskData,
					sections, indexer, true,"todo");
			// The adapter also acts as the scroll listener, which is how it reports header changes
			// to the callback below.
			lvTodo.setAdapter(adapter);
			lvTodo.setPinnedHeaderView(LayoutInflater.from(getActivity())
					.inflate(R.layout.item_todo_header, lvTodo, false));
			lvTodo.setOnScrollListener(adapter);
			// When the pinned header moves to a new day, that day is selected in whichever
			// calendar mode is showing, and the pager turns to its page when needed.
			adapter.setCallback(new ToDoAdapter.HeaderChangeCallback() {
				@Override
				public void headerChaned(String key) {
					System.out.println(key);
					// indexWeek的值为列表:
					// 索引0-当前日期所在周的index,1-对应日的DayModle对象
					if (isWeek) {
						if (indexWeek.containsKey(key)) {
							List index = indexWeek.get(key);
							int page = (java.lang.Integer) index.get(0);
							DayModle day = (DayModle) index.get(1);
							// Nothing changes when the header's day is already lastDay.
							if (lastDay == null || !lastDay.equals(day)) {

								day.setSelected(true);
								if (lastDay != null) {
									lastDay.setSelected(false);
								}

								// On the same page the redraw happens now; otherwise the page
								// turns and the redraw waits for MonthPageChangeListener to see
								// the pager idle.
								if (vpMonth.getCurrentItem() == page) {
									weekAdapter.notifyDataSetChanged();
								} else {
									vpMonth.setCurrentItem(page);
									weekAdapter.isDataSetChanged = true;
								}
								lastDay = day;
							}
						}
					} else {
						// indexMonth的值为列表:
						// 索引0-当前日期所在月的index,1-对应日的DayModle对象
						if (indexMonth.containsKey(key)) {
							// Month mode uses the in-month cell, so selecting it also shows in the
							// week strip through the shared objects.
							List<Object> index = indexMonth.get(key);
							int page = (java.lang.Integer) index.get(0);
							DayModle day = (DayModle) index.get(1);
							if (lastDay == null || !lastDay.equals(day)) {

								day.setSelected(true);
								if (lastDay != null) {
									lastDay.setSelected(false);
								}

								if (vpMonth.getCurrentItem() == page) {
									monthAdapter.notifyDataSetChanged();
								} else {
									vpMonth.setCurrentItem(page);
									monthAdapter.isDateSetChanged = true;
								}
								lastDay = day;
							}
						}
					}
				}
			});
		} catch (ParseException e) {
			// A bad date string stops the rebuild at this point; the previous adapter stays on the
			// list.
			e.printStackTrace();
		}
	}

	/**
	 * 获取日期对应的indexforWeek map
	 * 
	 * @param sections
	 *            有任务的日期(yyyy-MM-dd)
	 * 
	 * @return
	 */
	public Map<String, List> getIndexForWeek(List<String> sections) {
		// 起始月初所处的周
		Calendar startCalendar = Calendar.getInstance();
		// Week page 0 starts on the Sunday on or before the start month's 1st, matching getWeek
		// and initFlag.
		startCalendar.clear();
		startCalendar.set(Calendar.YEAR, mStartYear);
		startCalendar.set(Calendar.MONTH, mStartMonth - 1);
		startCalendar.set(Calendar.DATE, 1);
		int day = startCalendar.get(Calendar.DAY_OF_WEEK);
		switch (day) {
		case 2:
			startCalendar.add(Calendar.DATE, -1);
			break;
		case 3:
			startCalendar.add(Calendar.DATE, -2);
			break;
		case 4:
			startCalendar.add(Calendar.DATE, -3);
			break;
		case 5:
			startCalendar.add(Calendar.DATE, -4);
			break;
		case 6:
			startCalendar.add(Calendar.DATE, -5);
			break;
		case 7:
			startCalendar.add(Calendar.DATE, -6);
			break;
		}

		// Local map that becomes indexWeek; it shadows the field of the same name.
		Map<String, List> index = new HashMap<String, List>();
		Calendar calendar = Calendar.getInstance();
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			for (int i = 0; i < sections.size(); i++) {
				String key = sections.get(i);
				Date date = format.parse(key);
				calendar.clear();
				calendar.setTime(date);
				long startTime = startCalendar.getTimeInMillis();

				long currentTime = calendar.getTimeInMillis();

				// Days before week 0 are left out of the map.
				if (currentTime >= startTime) {
					List list = new ArrayList();
					int page = (int) ((currentTime - startTime) / (1000 * 60
							* 60 * 24 * 7));
					list.add(page);
					int dayIndex = (int) (((currentTime - startTime) / (1000 * 60 * 60 * 24)) % 7);
					// A key beyond the last week makes weekData.get throw, and the catch below
					// returns the entries gathered so far.
					WeekModle week = weekData.get(page);
					list.add(week.getDasy()[dayIndex]);
					index.put(key, list);
				}
			}
			return index;
		} catch (Exception e) {
			// Exceptions are printed and the partly built map is returned.
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * 获取日期对应的indexformonth map
	 * 
	 * @param sections
	 *            有任务的日期(yyyy-MM-dd)
	 * 
	 * @return
	 */
	public Map<String, List<Object>> getIndexForMonth(List<String> sections) {
		// For each task day: the month page, counted from the start month, and the in-month
		// DayModle of that date.
		Map<String, List<Object>> index = new HashMap<String, List<Object>>();
		try {
			Calendar startCalendar = Calendar.getInstance();
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			for (int i = 0; i < sections.size(); i++) {
				// The start is reset on every pass because the counting loop below moves it
				// forward.
				startCalendar.clear();
				startCalendar.set(Calendar.YEAR, mStartYear);
				startCalendar.set(Calendar.MONTH, mStartMonth - 1);

				String key = sections.get(i);
				Date date = format.parse(key);
				calendar.clear();
				// Date's getYear counts from 1900 and getMonth is 0-based; with the day left at 1,
				// the comparison is by month only.
				calendar.set(Calendar.YEAR, date.getYear() + 1900);
				int month1 = date.getMonth();
				calendar.set(Calendar.MONTH, date.getMonth());

				// Days before the start month are skipped.
				if (calendar.compareTo(startCalendar) == -1)
					continue;
				int count = 0;
				while (calendar.compareTo(startCalendar) != 0) {
					count++;
					startCalendar.add(Calendar.MONTH, 1);
				}
				List<Object> list = new ArrayList<Object>();
				list.add(count);
				// A month past the end throws here, and the catch returns the map built so far.
				MonthModle month = monthData.get(count);
				DayModle[][] days = month.getDays();
				out: for (int j = 0; j < days.length; j++) {

					for (int k = 0; k < days[j].length; k++) {
						if (days[j][k].isBelongCurrentMonth()) {
							// The calendar is reset to the full date so the day can be compared
							// with the cell's stored strings.
							calendar.clear();
							calendar.setTime(date);

							DayModle day = days[j][k];
							// DayModle strings are unpadded numbers such as "7", which matches the
							// int-to-String conversion used here.
							if (day.getYear().equals(
									calendar.get(Calendar.YEAR) + "")
									&& day.getMonth().equals(
											calendar.get(Calendar.MONTH) + 1
													+ "")
									&& day.getDay().equals(
											calendar.get(Calendar.DAY_OF_MONTH)
													+ "")) {
								list.add(day);
								break out;
							}
						}
					}
				}
				// The list holds the page and, when found, the matching cell.
				index.put(key, list);
			}
			return index;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	private int weekToMonth(List<WeekModle> weekData, int currentWeekPage,
			int startYear, int startMonth, int endYear, int endMonth) {
		// Uses the selected cell of the week, or its Sunday when none is selected, and returns
		// that day's month page.
		WeekModle week = weekData.get(currentWeekPage);
		DayModle day = null;
		for (DayModle dayModle : week.getDasy()) {
			if (dayModle.isSelected()) {
				day = dayModle;
				break;
			}
		}
		// The first cell is the week's Sunday.
		if (day == null) {
			day = week.getDasy()[0];
		}
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, java.lang.Integer.parseInt(day.getYear()));
		calendar.set(Calendar.MONTH, java.lang.Integer.parseInt(day.getMonth()) - 1);
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.clear();
		startCalendar.set(Calendar.YEAR, startYear);
		startCalendar.set(Calendar.MONTH, startMonth - 1);
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.clear();
		endCalendar.set(Calendar.YEAR, endYear);
		endCalendar.set(Calendar.MONTH, endMonth - 1);
		int count = 0;
		// Weeks before the start month map to page 0.
		if (calendar.compareTo(startCalendar) == -1) {
			count = 0;
		} else {
			// Weeks after the end month return monthData.size(), one past the last page.
			if (calendar.compareTo(endCalendar) == 1) {
				count = monthData.size();
			} else {
				while (calendar.compareTo(startCalendar) != 0) {
					count++;
					startCalendar.add(Calendar.MONTH, 1);
				}
			}
		}
		return count;
	}

	/**
	 * 获取给定年月段落对应的周对象<br>
	 * 从起始月初所在周的周日开始, 到结束月末所在周的周六结束
	 * 
	 * @return
	 */
	private List<WeekModle> getWeek(int startYear, int startMonth, int endYear,
			int endMonth) {
		// Builds consecutive 7-day weeks from the Sunday on or before the start month's 1st to the
		// Saturday on or after the end month's last day, so the cell count is always a multiple of
		// 7.
		ArrayList<WeekModle> data = new ArrayList<WeekModle>();
		// 起始月初所处的周
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.clear();
		startCalendar.set(Calendar.YEAR, startYear);
		startCalendar.set(Calendar.MONTH, startMonth - 1);
		startCalendar.set(Calendar.DATE, 1);
		// 结束月末所处的周
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.clear();
		endCalendar.set(Calendar.YEAR, endYear);
		endCalendar.set(Calendar.MONTH, endMonth - 1);
		// getActualMaximum gives the real length of the end month, 28 to 31, so endCalendar lands
		// on its last day.
		int dayCountOfMonth = endCalendar
				.getActualMaximum(Calendar.DAY_OF_MONTH); // 获得结束月的总天数
		endCalendar.set(Calendar.DATE, dayCountOfMonth);
		// Same step back to Sunday as in getDayOfMonth.
		int startDay = startCalendar.get(Calendar.DAY_OF_WEEK);
		switch (startDay) {
		case 2:
			startCalendar.add(Calendar.DATE, -1);
			break;
		case 3:
			startCalendar.add(Calendar.DATE, -2);
			break;
		case 4:
			startCalendar.add(Calendar.DATE, -3);
			break;
		case 5:
			startCalendar.add(Calendar.DATE, -4);
			break;
		case 6:
			startCalendar.add(Calendar.DATE, -5);
			break;
		case 7:
			startCalendar.add(Calendar.DATE, -6);
			break;
		}
		// Steps forward 7 - DAY_OF_WEEK days to Saturday: a last day on Wednesday (4) moves 3
		// days; a Saturday (7) has no case and stays.
		int endDay = endCalendar.get(Calendar.DAY_OF_WEEK);
		switch (endDay) {
		case 1:
			endCalendar.add(Calendar.DATE, 6);
			break;
		case 2:
			endCalendar.add(Calendar.DATE, 5);
			break;
		case 3:
			endCalendar.add(Calendar.DATE, 4);
			break;
		case 4:
			endCalendar.add(Calendar.DATE, 3);
			break;
		case 5:
			endCalendar.add(Calendar.DATE, 2);
			break;
		case 6:
			endCalendar.add(Calendar.DATE, 1);
			break;
		}
		// Each new week gets 7 fresh DayModle objects; synchronousData later replaces the in-range
		// ones with the month grid objects.
		WeekModle modle = null;
		for (int i = 0;; i++) {
			// Every seventh day starts a new week, and its start month and year come from that
			// Sunday.
			if (i % 7 == 0) {
				modle = new WeekModle();
				data.add(modle);
				DayModle[] days = new DayModle[7];
				for (int j = 0; j < days.length; j++) {
					days[j] = new DayModle();
				}
				modle.setStartMonth(startCalendar.get(Calendar.MONTH) + 1 + "");
				modle.setStartYear(startCalendar.get(Calendar.YEAR) + "");
				modle.setDasy(days);
			}
			modle.getDasy()[i % 7].setDay(startCalendar.get(Calendar.DAY_OF_MONTH) + "");
			modle.getDasy()[i % 7].setMonth(startCalendar.get(Calendar.MONTH) + 1 + "");
			modle.getDasy()[i % 7].setYear(startCalendar.get(Calendar.YEAR) + "");
			// Today is flagged by comparing year, month and date with the current time.
			if (startCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
					&& startCalendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)
					&& startCalendar.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
				modle.getDasy()[i % 7].setToDay(true);
			} else {
				modle.getDasy()[i % 7].setToDay(false);
			}
			// The seventh cell sets the week's end month and year, which onPageSelected uses for
			// the title.
			if (i % 7 == 6) {
				modle.setEndMonth(startCalendar.get(Calendar.MONTH) + 1 + "");
				modle.setEndYear(startCalendar.get(Calendar.YEAR) + "");
			}
			// Both calendars were cleared, so the times are equal midnights and this check ends
			// the loop exactly on the final Saturday.
			if (startCalendar.compareTo(endCalendar) == 0) {
				break;
			}
			startCalendar.add(Calendar.DATE, 1);
		}
		return data;
	}

	private Group getGroup(String groupId) {
		List<Group> mCompanyList;
		Group mGroupSelect;
		// Linear search of the login user's companies; returns null when the list is null, empty
		// or has no match.
		mCompanyList = AppHelper.getInstance().getLoginUser().getCompanyList();
		if (mCompanyList != null && mCompanyList.size() > 0) {
			for (Group group : mCompanyList) {
				if (group.getGroupId().equals(groupId)) {
					mGroupSelect = group;
					return mGroupSelect;
				}
			}
		}
		return null;
	}

	/**
	 * Handles a click in the month grid; a click on a neighbour-month cell turns to that date's
	 * own month page and selects its in-month cell there.
	 */
	private class DayCallback implements MonthPagerAdapter.DayClickCallback {
		@Override
		public void onDayClick(DayModle day) {
			@SuppressWarnings("unused")
			String selectDate = day.getYear() + "-" + day.getMonth() + "-"	+ day.getDay();
			// The old selection is cleared before the new day is looked up.
			if (lastDay != null) {
				lastDay.setSelected(false);
			}
			// Page of the clicked day's month; it is out of range for cells outside the loaded
			// months, and then getSelectedDay returns null.
			int page = getPageOfDay(day, mStartYear, mStartMonth);
			// The found cell is the shared object, so the selection also shows in the week strip.
			DayModle modle = getSelectedDay(monthData, page, day);
			if (modle != null) {
				lastDay = modle;
				modle.setSelected(true);
				
				// Same page redraws now; another page turns the pager and defers the redraw until
				// the pager is idle.
				int currentPage = vpMonth.getCurrentItem();
				if(page >= 0 && page <monthData.size()){
				
					if (currentPage == page) {
						monthAdapter.notifyDataSetChanged();
					} else {
						vpMonth.setCurrentItem(page);
						monthAdapter.isDateSetChanged = true;
					}
				}
				
				// Scrolls the list to the first task of that day, if it has any.
				updateListView(modle);
			}
		}
	}

	/**
	 * Handles a click in the week strip; it selects the clicked object directly, because in-range
	 * cells are shared with the month grids.
	 */
	private class WorkDayCallback implements WeekPagerAdapter.WeekDayClickCallback {
		@Override
		public void onDayClick(DayModle day) {
			@SuppressWarnings("unused")
			String selectDate = day.getYear() + "-" + day.getMonth() + "-"
					+ day.getDay();
			// The old selection is cleared before the range check, so a click outside the range
			// leaves no day selected.
			if (lastDay != null) {
				lastDay.setSelected(false);
			}
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.clear();
			startCalendar.set(Calendar.YEAR, mStartYear);
			startCalendar.set(Calendar.MONTH, mStartMonth - 1);
			Calendar endCalendar = Calendar.getInstance();
			endCalendar.clear();
			endCalendar.set(Calendar.YEAR, mEndYear);
			endCalendar.set(Calendar.MONTH, mEndMonth - 1);
			
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(Calendar.YEAR,
					java.lang.Integer.parseInt(day.getYear()));
			calendar.set(Calendar.MONTH,
					java.lang.Integer.parseInt(day.getMonth()) - 1);

			// Comparison is by month; cells from months outside the range are not shared with a
			// month grid, so the method returns here.
			if (calendar.compareTo(startCalendar) == -1
					|| calendar.compareTo(endCalendar) == 1) {
				return;
			}
				
			// Only the week adapter is redrawn here; the month adapter is not attached in week
			// mode.
			day.setSelected(true);
			lastDay = day;
			// Stores the pager position, the same field onSwipe later reads.
			weekPage = vpMonth.getCurrentItem();
			weekAdapter.notifyDataSetChanged();
			
			updateListView(day);
		}
	}

	/**
	 * Listens on the pager for both adapters; the adapter currently attached decides which data
	 * each callback reads.
	 */
	private class MonthPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Applies a redraw deferred by a page turn only once scrolling has stopped, then
			// clears the flag so it runs once.
			if (arg0 == ViewPager.SCROLL_STATE_IDLE) {

				if (vpMonth.getAdapter() instanceof MonthPagerAdapter) {
					if (monthAdapter.isDateSetChanged) {
						monthAdapter.notifyDataSetChanged();
						monthAdapter.isDateSetChanged = false;
					}
				} else if (vpMonth.getAdapter() instanceof WeekPagerAdapter) {

					if (weekAdapter.isDataSetChanged) {
						weekAdapter.notifyDataSetChanged();
						weekAdapter.isDataSetChanged = false;
					}
				}

			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Month mode shows "year年month月" and the up-arrow icon.
			if (vpMonth.getAdapter() instanceof MonthPagerAdapter) {
				MonthModle month = monthData.get(arg0);
				String year = month.getYear();
				String yue = month.getMonth();
				tvTitle.setText(year + "年" + yue + "月");
			imAblepull.setImageResource(R.drawable.td_upx);
			} else if (vpMonth.getAdapter() instanceof WeekPagerAdapter) {
				WeekModle week = weekData.get(arg0);
				String startYear = week.getStarYear();
				String startMonth = week.getStartMonth();
				String endYear = week.getEndYear();
				String endMonth = week.getEndMonth();
				imAblepull.setImageResource(R.drawable.td_pullx);
				// Week titles: the same month shows one month, two months in one year show
				// "Y年M月至N月", and weeks across a year end show both years.
				if (startYear.equals(endYear)) {
					if (endMonth.equals(startMonth)) {
						tvTitle.setText(startYear + "年" + startMonth + "月");
					} else {
						tvTitle.setText(startYear + "年" + startMonth + "月至"
								+ endMonth + "月");
					}
				} else {
					tvTitle.setText(startYear + "年" + startMonth + "月至"
							+ endYear + "年" + endMonth + "月");
				}
			}
		}
	}

	/**
	 * Stores the server's to-do list in the local cache, then reloads the list from the cache on
	 * the UI thread.
	 */
	private class TodoCallback extends AbsAsyncTaskCallBack<TaskData> {
		public TodoCallback(Activity context, String progressMsg,
				boolean showDialog) {
			super(context, progressMsg, showDialog);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(final ResponseParam<TaskData> result) {
			// Cache writes and the re-read run on a background thread; onPostExecute then calls
			// initData on the UI thread.
			new AsyncTask<Void, java.lang.Integer, List<SimpleTaskItem>>() {

				@SuppressWarnings({ "unused", "unchecked" })
				@Override
				protected List<SimpleTaskItem> doInBackground(Void... params) {
					List<SimpleTaskItem> calendarList1 = null;
					// Only code 1 is treated as success; any other result returns null, and the
					// list keeps its current content.
					if (result != null && result.getCode() == 1) {
						TaskData data = result.getData();

						List<SimpleTaskItem> taskList = data
								.getPageList();
						if (taskList.size() > 0) {
							for (SimpleTaskItem simpleTaskItem : taskList) {
								// Insert-or-update keyed on the work task id: unknown ids are
								// saved, known ones are updated.
								SimpleTaskItem item = mCache
										.getFromDbById(simpleTaskItem
												.getWorkTaskId());
								if (item == null) {
									mCache.saveToDb(simpleTaskItem);
								} else {
									mCache.update(simpleTaskItem);
								}
							}
						}
						if (mType.equals("1")) {
							
							 calendarList1 = mCache.getCalendarList1(mUserId,
							 "",
							 mType,false,"1",true);
						} else {
							calendarList1 = mCache.getCalendarList1(mUserId,
									"", mType, false, "1",true,mGroupId);
						}
						// Broadcasts the new count, and the company name or an empty string, so
						// other screens can update their count.
						Intent intent = new Intent("todocount");
						intent.putExtra("count", calendarList1.size());
						Group mGroupSelect = getGroup(mGroupId);
						if (mGroupSelect != null) {
							intent.putExtra("companyname",
									mGroupSelect.getGroupName());
						} else {
							intent.putExtra("companyname",
									"");
						}
						mContext.sendBroadcast(intent);
					}
					// The list returned is re-read from the cache, so it includes items that were
					// cached but absent from this response.
					return calendarList1;
				}

				protected void onPostExecute(List<SimpleTaskItem> result) {
					// initData runs only when the fetch succeeded.
					if (result != null)
						initData(result);
				};
			}.execute();
		}

		@Override
		public void onProgressing(java.lang.Integer[] value) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Copies the clicked task's identifiers into the extras of the task detail screen.
		SimpleTaskItem item = (SimpleTaskItem) parent.getAdapter().getItem(
				position);
		Bundle bundle = new Bundle();
		bundle.putString("todoTaskId", item.getWorkTaskId());
		bundle.putString("todoWorkflowId", item.getFlowInstanceId());
		bundle.putString("flowTypeId", item.getFlowTypeId());
		bundle.putString("flowTypeName", item.getFlowTypeName());
		bundle.putString("createUserDept", item.getCreateUserDept());
		bundle.putString("groupId", item.getGroupId());
		bundle.putString("flowDefId", item.getFlowDefId());
		bundle.putString("companyId", item.getCompanyId());
		bundle.putBoolean("ProcessTaskDetailActivity",true);
		bundle.putBoolean("isllHistoryDisplay", true);
		Intent intent = new Intent(mContext, ProcessTaskDetailActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onSwipe(InterceptRelativeLayout.Direct direct) {
		// The same params object is changed on each animation frame and set on the pager again.
		final ViewGroup.LayoutParams params = vpMonth.getLayoutParams();
		
			// Only a down swipe acts in week mode and only an up swipe in month mode; other swipes
			// are ignored.
			if (isWeek) {
				if (direct == InterceptRelativeLayout.Direct.DOWN) {
					
					// Growing by six times undoes the shrink below: a 617 px month pager shrinks
					// to about 102 px, and a down swipe grows that to about 612 px.
					ValueAnimator va = ValueAnimator.ofFloat(params.height,
							params.height * 6);
					va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float height = (Float) animation.getAnimatedValue();
							params.height = (int) height;
							vpMonth.setLayoutParams(params);
						}
					});
					va.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
							
							// The adapter switches at the start, so the month grid is visible
							// while the pager grows.
							weekPage = vpMonth.getCurrentItem();
							vpMonth.setAdapter(monthAdapter);
							int page = weekToMonth(weekData, weekPage,
									mStartYear, mStartMonth, mEndYear, mEndMonth);
							vpMonth.setCurrentItem(page);
							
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
					va.setDuration(300);
					va.start();
					// isWeek flips when the animation starts, not when it ends.
					isWeek = false;
				}
			} else {
				if (direct == InterceptRelativeLayout.Direct.UP) {
					// Shrinks the pager to one sixth of its height; the month grid stays until the
					// end of the animation.
					ValueAnimator va = ValueAnimator.ofFloat(params.height,
							params.height / 6.0f);
					va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float height = (Float) animation.getAnimatedValue();
							params.height = (int) height;
							vpMonth.setLayoutParams(params);
						}
					});
					va.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							// The week adapter is attached only after the shrink ends, then the
							// pager jumps to the week of the selected day.
							monthPage = vpMonth.getCurrentItem();
							vpMonth.setAdapter(weekAdapter);
							long page = MonthToWeek(monthData, monthPage, mStartYear, mStartMonth);
							vpMonth.setCurrentItem((int) page);
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
					va.setDuration(300);
					va.start();
					// isWeek becomes true at once, even though the adapter changes only at the end
					// of the animation.
					isWeek = true;
					
				}
			}
	}

	/**
	 * First step of creating a task outside personal mode: load the group's details, then ask for
	 * the task menus of its company.
	 */
	private class GetGroupDetailCallBack extends
			AbsAsyncTaskCallBack<Group> {
		public GetGroupDetailCallBack(Activity context,
				String progressMsg) {
			super(context, progressMsg);
		}

		public GetGroupDetailCallBack(Activity context,
				String progressMsg, boolean showDialog) {
			super(context, progressMsg, showDialog);
		}

		@Override
		public void onPreExecuted() {
			// The progress dialog stays open until GetTaskMenuCreateModelsCallBack or a failure
			// branch below closes it.
			showProgressDialog("");
		}

		@Override
		public void onPostExecuted(ResponseParam<Group> result) {

			try {
				if (result != null) {

					if (result.getCode() == 1) {

						if (result.getData() != null) {
							// Stored in the field, where the menu callback reads it to fill the
							// chooser's extras.
							group = result.getData();
							// The menu request passes the group's company id together with the
							// fixed values given here.
							new CircleEventBll(mContext)
									.getTaskMenuCreateModels(
											new GetTaskMenuCreateModelsCallBack(
													(Activity) mContext, "",
													false),
											mUserId, group.getCompanyId(),
											"2",
											"200", "XM");

						}
					} else {
						// finishForGroupNull shows a warning only when no group has been loaded; a
						// group from an earlier request stops the warning.
						cancelProgressDialog();
						finishForGroupNull();
					}
				} else {
					cancelProgressDialog();
					finishForGroupNull();
				}
			} catch (Exception e) {
				cancelProgressDialog();
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}

		}

		@Override
		public void onProgressing(java.lang.Integer[] value) {
		}
	}

	/**
	 * Shows a warning dialog with an empty action when group is still null.
	 */
	private void finishForGroupNull() {
		if (group == null) {

			DialogHelper.getInstance((Activity) mContext).showDialog("警告",
					"当前请求的圈子资料不存在", new IAction() {
						@Override
						public void doAction() {
						}
					});
		}
	}

	private class GetTaskMenuCreateModelsCallBack extends
			AbsAsyncTaskCallBack<List<TaskMenu>> {
		public GetTaskMenuCreateModelsCallBack(Activity context,
				String progressMsg) {
			super(context, progressMsg);
		}

		public GetTaskMenuCreateModelsCallBack(Activity context,
				String progressMsg, boolean showDialog) {
			super(context, progressMsg, showDialog);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<List<TaskMenu>> result) {
			// Closes the dialog opened by GetGroupDetailCallBack before handling the result.
			cancelProgressDialog();
			if (result.getCode() == 1) {

				if (result.getData() != null) {
					// The chooser gets the task menus, the group id and, when a group is loaded,
					// its join status, members and the group itself.
					mTaskMenus = result.getData();
					if (mTaskMenus == null) {

						finishForGroupNull();
					} else {

						Intent it = new Intent();
						it.putExtra("groupId", mGroupId);
						if (group != null) {
							it.putExtra("join_status", group.getJoinStatus());
							it.putExtra("memberList", (ArrayList) group.getMemberList());
							it.putExtra("mGroup", group);
						}
						
					
						it.putExtra("companyId", group.getCompanyId());
						it.putExtra("taskmenu", (Serializable) mTaskMenus);
						/**
						 * 不是项目中进来
						 */
						it.putExtra("projectin", false);
						it.setClass(mContext,
								ChooseProjectFloatDialogActivity.class);
						// Opened for a result using the request code reshdate.
						startActivityForResult(it, reshdate);
					}
				} else {

					// A success code without data and a failure code both show the same
					// no-permission toast.
					Toast.makeText(getActivity(), "您没有权限创建任务",
							Toast.LENGTH_SHORT).show();
				}
			} else {

				Toast.makeText(getActivity(), "您没有权限创建任务",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onProgressing(java.lang.Integer[] value) {
		}
	}

	/**
	 * Creates a new dialog on each call and keeps only the latest in pgDialog.
	 */
	public void showProgressDialog(String msgContent) {
		pgDialog = CustomProgressDialog.createDialog(getActivity());
		pgDialog.setMessage(msgContent);
		pgDialog.show();
	}

	public void cancelProgressDialog() {
		// Does nothing when no dialog has been created or the dialog is already closed.
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.dismiss();
		}
	}

}
