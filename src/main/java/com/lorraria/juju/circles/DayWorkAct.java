package com.lorraria.juju.circles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorraria.juju.circlebll.ToDoBll;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.db.circles.ToDoCacheNew;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.im.activity.ChatActivity;
import com.lorraria.juju.pojo.actions.TaskMenu;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.pub.IndexDto;
import com.lorraria.juju.pojo.pub.SimpleTaskItem;
import com.lorraria.juju.pojo.pub.TaskData;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.todo.ToDoAdapter;
import com.lorraria.juju.ui.CircleSettingActivity;
import com.lorraria.juju.ui.MainApplyAct;
import com.lorraria.juju.ui.ProcessTaskDetailActivity;
import com.lorraria.juju.ui.TodoCalendarFilterActivity;
import com.lorraria.juju.ui.fragment.TodoCalendarFragment;
import com.lorraria.juju.ui.view.MemberContainerView;
import com.lorraria.juju.users.ChooseContactsActNew;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.DefaultListView;
import com.lorraria.juju.view.RoundAngleImageView;
import com.valbevia.jujuplus.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部门实时动态
 * 
 */
public class DayWorkAct extends BaseAct implements View.OnClickListener {
	/**
	 * Always this activity; finishForGroupNull casts it to Activity for the dialog.
	 */
	private Context mContext;
	private LinearLayout llytBack;
	private RelativeLayout rlNaviMenu;
	private TextView tvNaviMenu;

	private ImageView ivEdit, ivFilter;
	private TextView tvTitle;
	private DefaultListView lv;
	private TextView tvShow;
	/**
	 * Starts false; each tvShow tap flips it and chooses which cached set getFromDbXZ returns.
	 */
	private boolean isShowFinish;
	private RelativeLayout tvCreate;
	private ToDoCacheNew mCache;
	/**
	 * Loaded once in initView; the tvShow handler clears and refills this same list instead of
	 * replacing it.
	 */
	private List<SimpleTaskItem> mData;
	private ToDoAdapter mpAdapter;
	private ArrayList<String> sections;
	private HashMap<String, Integer> index;
	private IndexDto mDepart;
	private String mDepartId;
	private String mTeamId;
	private PreferenceHelper helper;
	/**
	 * Last sync timestamp read at start; TaskCallback saves the server's new timestamp to
	 * preferences, not to this field, so the new value is only read on the next setContentViewId.
	 */
	private long systime;
	private String mUserId;
	/**
	 * "1" for a personal account, otherwise "2"; recomputed before each cache query and server
	 * request.
	 */
	private String mType;
	private String manageDeptId;
	private Group group;
	private TextView tv_chat;

	private TextView tv_create;

	private String imGroupId;

	private String imGroupName;
	// 圈子详情
	private Group mGroup;
	// 圈子id
	private String mGroupId;

	private View mHeaderView;
	// 封面图片
	private RoundAngleImageView mCoverImg;
	// 圈子名称
	private TextView mProjNameTv;
	// 圈子介绍
	private TextView mProjIntroTv;
	// 成员列表
	private MemberContainerView mMemberContainerView;
	private List<TaskMenu> mTaskMenus;
	private String mTitle;
	private FinalBitmap mFinalBitmap;
	/**
	 * Set only when the logged-in user is the group master, otherwise stays null; it is passed as
	 * managerId to CircleSettingActivity.
	 */
	private String mManerger;
	
	private ArrayList<String> userIdList;
	/**
	 * Shared request code for both the member list and the contact chooser.
	 */
	private final int request_addMember_code = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the two unregisterReceiver calls in onDestroy.
		registerBroadcast();
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_daywork);
		mContext = this;
		// getExtras() must be non-null, so the launching intent has to carry extras; both im
		// values are only copied into the chat intent.
		imGroupId = getIntent().getExtras().getString("imGroupId");
		imGroupName = getIntent().getExtras().getString("imGroupName");
		mDepartId = getIntent().getStringExtra("departId");
		mTeamId = getIntent().getStringExtra("teamId");

		// mDepart supplies the id for the group-detail request and the chat title, and group
		// ("team") supplies the ids for chat and the create menu, so both extras must be present.
		mDepart = (IndexDto) getIntent().getSerializableExtra("depart");
		mTitle = getIntent().getStringExtra("title");
		group = (Group) getIntent().getSerializableExtra("team");

		// mHash and mLoginUser are inherited from BaseAct; getGroupDetailAndTaskMenu sends both
		// with the request.
		mHash = MyApplicationMember.getApplication().loginHash;
		mLoginUser = checkUserLoginStatus();
		mUserId = AppHelper.getInstance().getLoginUserId();
		mGroupId = MyApplicationMember.getGroupId();
		helper = new PreferenceHelper(getApplicationContext(), null);
		// Keyed by department id, so each department keeps its own sync point.
		systime = helper.getLong(mDepartId);
		manageDeptId = getIntent().getStringExtra("manageDeptId");
		mFinalBitmap = FinalBitmap.create(this);
	}

	@Override
	protected void initView() {
		// The header must exist before addHeaderView below, and it is added before requestData
		// sets the first adapter.
		initHeaderView();

		tv_chat = (TextView) findViewById(R.id.tv_chat);
		tv_chat.setText("聊天");
		tvNaviMenu = (TextView) findViewById(R.id.tvNaviMenu);
		tvNaviMenu.setText("创建");
		tv_create = (TextView) findViewById(R.id.tv_create);
		tv_create.setText("筛选");
		rlNaviMenu = (RelativeLayout) findViewById(R.id.rlNaviMenu);
		rlNaviMenu.setOnClickListener(this);
		ivEdit = (ImageView) findViewById(R.id.ivedit);
		llytBack = (LinearLayout) findViewById(R.id.llback);
		tvTitle = (TextView) findViewById(R.id.title_tv);
		findViewById(R.id.rlChat).setOnClickListener(this);
		lv = (DefaultListView) findViewById(R.id.daywork_lv);
		lv.getRefreshableView().addHeaderView(mHeaderView);
		tvShow = (TextView) findViewById(R.id.daywork_tv_show);
		tvCreate = (RelativeLayout) findViewById(R.id.rlCreateProject);
		ivFilter = (ImageView) findViewById(R.id.ivfilter);
		ivFilter.setOnClickListener(this);
		tvTitle.setText("部门动态");
		llytBack.setOnClickListener(this);
		tvShow.setOnClickListener(this);
		tvCreate.setOnClickListener(this);
		// Cache scoped to the logged-in account; it must be created before requestData, which
		// queries it at once.
		mCache = new ToDoCacheNew(this, MyApplicationMember.getApplication()
				.getLoginUser().getAccount());
		requestData();

		getGroupDetailAndTaskMenu();

		ivEdit.setOnClickListener(this);

		mData = mCache.getFromDbXZ(isShowFinish);
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Only pull-from-start is enabled; TaskCallback calls onRefreshComplete to end the
		// spinner.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// Positions include header rows, whose item is null, so the null check ignores
				// taps on the header.
				SimpleTaskItem item = (SimpleTaskItem) adapter.getAdapter()
						.getItem(position);
				if (item == null)
					return;
				Bundle bundle = new Bundle();
				// These keys are what the detail screen receives for the tapped task and its flow
				// instance.
				bundle.putString("todoTaskId", item.getWorkTaskId());
				bundle.putString("todoWorkflowId", item.getFlowInstanceId());
				bundle.putString("flowTypeId", item.getFlowTypeId());
				bundle.putString("flowTypeName", item.getFlowTypeName());
				bundle.putString("createUserDept", item.getCreateUserDept());
				bundle.putString("groupId", item.getGroupId());
				bundle.putString("flowDefId", item.getFlowDefId());
				bundle.putString("companyId", item.getCompanyId());
				Intent intent = new Intent(mContext,
						ProcessTaskDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}

	// 刷新数据广播
	private BroadcastReceiver refreshdata = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			requestData();
		}
	};
	// 删除数据广播
	private BroadcastReceiver deletedata = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent it) {
			// Every cached item of the broadcast flow instance is deleted, then the list is
			// rebuilt from the cache alone, with no server call.
			String flowInstanceId = it.getStringExtra("flowInstanceId");
			List<SimpleTaskItem> items = mCache
					.getItemListByFlowInstanceId(flowInstanceId);

			for (SimpleTaskItem item : items) {
				mCache.delete(item);
			}
			// Same cache query as requestData, so the rebuilt list matches a normal render.
			mType = MyApplicationMember.isPersonal() ? "1" : "2";
			List<SimpleTaskItem> taskData = sortitem(mCache
					.getCalendarList1("", mDepartId, mType, true, "",
							mDepartId, mGroupId));
			initData(taskData);
		}
	};

	// 注册广播
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter(TodoCalendarFragment.REFRESH_TODO);
		this.registerReceiver(refreshdata, filter);

		IntentFilter deleteFilter = new IntentFilter(
				TodoCalendarFragment.DELETE_TODO_TASK);
		this.registerReceiver(deletedata, deleteFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(refreshdata);
		this.unregisterReceiver(deletedata);
	}

	/**
	 * Two stages: an immediate render from the cache, then an incremental server request whose
	 * reply re-renders through TaskCallback.
	 */
	private void requestData() {
		mType = MyApplicationMember.isPersonal() ? "1" : "2";
		List<SimpleTaskItem> taskData = sortitem(mCache.getCalendarList1("",
				mDepartId, mType, true, "", mDepartId, mGroupId));
		initData(taskData);

		// showDialog is true with an empty message; systime limits the reply to changes after the
		// stored sync point.
		new ToDoBll(this).getTodoTaskList3(new TaskCallback(this, "", true),
				mUserId, mDepartId, mGroupId, mType, "", "", false, systime);

	}

	// 圈子详情请求
	private void getGroupDetailAndTaskMenu() {
		// mDepart must be non-null here; its id, not mGroupId, selects the group whose detail is
		// fetched.
		BllHelper
				.getInstance()
				.getCircleSettingBll()
				.getCircleSettingDetail(
						new GetGroupDetailCallBack(this, "", false), mHash,
						mDepart.getId(), mLoginUser.getUserId());
	}

	/**
	 * Keeps only items whose task flag is "2", and for each flow instance only the first such
	 * item, preserving input order. Example: A(f1, "2"), B(f1, "2"), C(f2, "1") yields [A]. Only
	 * the map's keys are consulted; a null task flag would throw.
	 */
	public List<SimpleTaskItem> sortitem(List<SimpleTaskItem> itemList) {
		List<SimpleTaskItem> newitemlist = new ArrayList<SimpleTaskItem>();
		Map<String, List<String>> flowInstanceIdmap = new HashMap<String, List<String>>();

		for (int i = 0; i < itemList.size(); i++) {
			SimpleTaskItem item = itemList.get(i);
			String flowInstanceId = item.getFlowInstanceId();
			if (!flowInstanceIdmap.containsKey(flowInstanceId)
					&& item.getTaskFlag().equals("2")) {
				newitemlist.add(item);
				List<String> idlist = new ArrayList<String>();
				idlist.add(item.getUserId());
				flowInstanceIdmap.put(item.getFlowInstanceId(), idlist);
			}
		}
		return newitemlist;
	}

	/**
	 * Groups the rows by trimmed task day while walking them in order. For days d1, d1, d2 the
	 * loop records sections [d1, d2] and first positions [0, 2], with count being each task's
	 * position in taskData.
	 */
	private void initData(List<SimpleTaskItem> taskData) {
		sections = new ArrayList<String>();
		index = new HashMap<String, Integer>();
		List<Integer> indexer = new ArrayList<Integer>();
		Map<String, List<SimpleTaskItem>> map = new HashMap<String, List<SimpleTaskItem>>();
		int count = 0;
		for (SimpleTaskItem task : taskData) {

			// Keys are trimmed for containsKey, get and put, so days that differ only by
			// surrounding spaces share a section.
			if (map.containsKey(task.getTaskDay().trim())) {
				List<SimpleTaskItem> list = map.get(task.getTaskDay().trim());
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

			count++;
		}
		sections = new ArrayList<String>();
		index = new HashMap<String, Integer>();
		indexer = new ArrayList<Integer>();

		// Each render builds a new adapter and sets it on the list, replacing the previous one,
		// and sets the item-click listener again.
		mpAdapter = new ToDoAdapter(mContext, taskData, sections, indexer,
				true, "depart");
		lv.getRefreshableView().setAdapter(mpAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				SimpleTaskItem item = (SimpleTaskItem) adapter.getAdapter()
						.getItem(position);
				if (item == null)
					return;
				Bundle bundle = new Bundle();
				bundle.putString("todoTaskId", item.getWorkTaskId());
				bundle.putString("todoWorkflowId", item.getFlowInstanceId());
				bundle.putString("flowTypeId", item.getFlowTypeId());
				bundle.putString("flowTypeName", item.getFlowTypeName());
				bundle.putString("createUserDept", item.getCreateUserDept());
				bundle.putString("groupId", item.getGroupId());
				bundle.putString("flowDefId", item.getFlowDefId());
				bundle.putString("companyId", item.getCompanyId());
				Intent intent = new Intent(mContext,
						ProcessTaskDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}

	/**
	 * Renders one row per task from item_task_day: start time as HH:mm, a name built from three
	 * parts, and a state icon.
	 */
	class DayWorkAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private List<SimpleTaskItem> mData;
		private SimpleDateFormat format;

		public DayWorkAdapter(Context context, List<SimpleTaskItem> data) {
			this.mContext = context;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mData = data;
			// Uses the device's default locale and time zone to format times.
			this.format = new SimpleDateFormat("HH:mm");
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled; the ViewHolder stored in the tag avoids repeated findViewById
			// calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_task_day, null);
				holder = new ViewHolder();
				holder.ivState = (ImageView) convertView
						.findViewById(R.id.task_state);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.task_name);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.task_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SimpleTaskItem item = mData.get(position);

			Date date = new Date();
			// getStartTime is treated as epoch milliseconds, since Date.setTime takes
			// milliseconds.
			date.setTime(item.getStartTime());
			holder.tvTime.setText(format.format(date));
			// Example: instance "X", business "Y", node "Z" shows as "X-Y-Z".
			holder.tvName.setText(item.getInstanceName() + "-" + item.getBizName() + "-"
					+ item.getNodeName());
			item.getFlowStatus();
			String isOverTime = item.getIsOvertime();
			// Flag "2" with overtime "1" shows the overtime icon, flag "2" otherwise shows the
			// done icon, and any other flag shows the in-progress icon. The overtime value must be
			// non-null when the flag is "2".
			if (item.getTaskFlag().equals("2")) {//已完成
				if (isOverTime.equals("1"))//超时
				{
					holder.ivState.setImageResource(R.drawable.td_overtime);
				} else
					holder.ivState.setImageResource(R.drawable.td_done);
			} else
				holder.ivState.setImageResource(R.drawable.td_ing);
			return convertView;
		}
	}

	private static class ViewHolder {
		public ImageView ivState;
		public TextView tvName;
		public TextView tvTime;
	}

	@Override
	public void onClick(View v) {
		boolean z = true;
		// Fields are matched by reference, while the chat row and the title icon are matched by
		// view id.
		if (v == llytBack)
			finish();
		else if (v == ivFilter) {
			Intent it = new Intent(mContext, TodoCalendarFilterActivity.class);
			it.putExtra("groupId", mDepartId);
			it.putExtra("in", "depart");
			startActivity(it);
		} else if (v == tvShow) {
			// The label names what the next tap will do. Starting from false, a tap sets "隐藏已完成"
			// and turns on the finished items.
			if (isShowFinish) {
				tvShow.setText("显示已完成");
			} else {
				tvShow.setText("隐藏已完成");
			}
			isShowFinish = !isShowFinish;
			mData.clear();
			mData.addAll(mCache.getFromDbXZ(isShowFinish));
			mpAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.rlChat) {
			startChatActivity();
		} else if (v.getId() == R.id.titleact7_iv_right1) {
			Intent it = new Intent(this, TodoCalendarFilterActivity.class);
			it.putExtra("groupId", group.getGroupId());
			startActivity(it);
		} else if (v == tvCreate) {
			Intent it = new Intent(mContext, TodoCalendarFilterActivity.class);
			it.putExtra("groupId", mDepartId);
			it.putExtra("in", "depart");
			startActivity(it);
		} else if (v == ivEdit) {
			Intent intent = new Intent();
			intent.putExtra("groupId", mDepartId);
			intent.putExtra("managerId", mManerger);
			intent.putExtra("isdepartment", true);
			intent.setClass(this, CircleSettingActivity.class);
			startActivity(intent);
		} else if (v == rlNaviMenu) {
			// mGroup stays null until the group-detail reply arrives, so an early tap passes a
			// null group.
			Intent intent = new Intent(mContext, MainApplyAct.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("backBtnVisible", true);
			bundle.putString("groupId", group.getGroupId());
			bundle.putString("condition", "BM");
			bundle.putSerializable("group", mGroup);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Replaces the userIdList field on each call and returns it; a null or empty input gives an
	 * empty list.
	 */
	private List<String> getUserIds(List<GroupMember> memberList) {
		userIdList = new ArrayList<String>();
		if (memberList != null && !memberList.isEmpty()) {
			for (GroupMember member : memberList) {
				userIdList.add(member.getUserId());
			}
		}
		return userIdList;
	}

	/**
	 * Opens a group chat (chatType 2) carrying both the app group id and the IM group id. The
	 * title prefers the department title over the group name.
	 */
	private void startChatActivity() {
		Intent intent = new Intent();
		intent.putExtra("chatType", 2);
		intent.putExtra("groupIdReal", group.getGroupId());
		intent.putExtra("groupId", group.getImGroupId());
		intent.putExtra("imGroupId", imGroupId);
		intent.putExtra("imGroupName", imGroupName);
		// 显示圈子名
		if (!TextUtils.isEmpty(mDepart.getTitle()))
			intent.putExtra("groupName", mDepart.getTitle());
		else
			intent.putExtra("groupName", group.getGroupName());
		intent.putExtra("img", group.getGroupImg());
		intent.putExtra("isTalkGroup", true);

		intent.setClass(this, ChatActivity.class);
		startActivity(intent);
	}

	@SuppressLint("InflateParams")
	private void initHeaderView() {
		mHeaderView = getLayoutInflater().inflate(
				R.layout.view_header_project_detail_new, null);
		// The time row of the shared header layout is hidden on this screen.
		mHeaderView.findViewById(R.id.layout_time).setVisibility(View.GONE);
		mMemberContainerView = ((MemberContainerView) mHeaderView
				.findViewById(R.id.member_container));
		mMemberContainerView.setInviteGone();
		mMemberContainerView.setMemberListener(new MemberContainerView.MemberListListener() {

			@Override
			public void showMemberList() {
				// Reads mGroup, which is null until GetGroupDetailCallBack has stored the group
				// detail.
				Bundle bundle = new Bundle();
				bundle.putString("groupId",
						mGroup.getGroupId());
				bundle.putBoolean("isDepartment", true);
				startActivityForResult(CircleMemberAct.class, bundle,
						request_addMember_code);
			}

			@Override
			public void inviteClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userIdList", userIdList);
				intent.setClass(DayWorkAct.this, ChooseContactsActNew.class);
				startActivityForResult(intent, request_addMember_code);
			}
		});
		mCoverImg = (RoundAngleImageView) mHeaderView
				.findViewById(R.id.circlenewindexact_riv_head);
		mProjNameTv = (TextView) mHeaderView
				.findViewById(R.id.circlenewindexact_tv_circlename);
		mProjIntroTv = (TextView) mHeaderView
				.findViewById(R.id.circlenewindexact_tv_circledesc);
	}

	/**
	 * Fills the header from a group: the cover loads from Configs.imgPath plus a size-adjusted
	 * path, with the default drawable passed as both placeholder bitmaps. An empty or null image
	 * uses the default directly. Any exception is logged and shown through showError, so a partial
	 * header can remain.
	 */
	public void bindHeadView(Group group) {
		try {
			if (null != group.getGroupImg()
					&& !"".equals(group.getGroupImg())) {
				String groupImg = group.getGroupImg();
				Bitmap bmp = BitmapFactory.decodeResource(
						getResources(), R.drawable.default_group);
				groupImg = ImageHelper.getDownloadWHStr(mCoverImg,
						groupImg);

				mFinalBitmap.display(mCoverImg, Configs.imgPath + groupImg,
						bmp, bmp);
			} else {
				mCoverImg.setImageResource(R.drawable.default_group);
			}
			mProjNameTv.setText(group.getGroupName());
			// getMasterUserId must be non-null; otherwise the exception goes to the catch below.
			if (group.getMasterUserId().equals(mUserId))
				mManerger = group.getMasterUserId();
			// A null description shows as empty text.
			String s = null == group.getGroupDesc() ? "" : group.getGroupDesc();
			mProjIntroTv.setText(s);
			mMemberContainerView.showMemberList(group.getMemberList());

		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}

	/**
	 * 圈子信息
	 * 
	 */
	private class GetGroupDetailCallBack extends
			AbsAsyncTaskCallBack<Group> {

		/**
		 * Carries the group-detail reply into the header, or ends the screen when no group comes
		 * back.
		 */
		public GetGroupDetailCallBack(Activity context, String progressMsg,
				boolean showDialog) {
			super(context, progressMsg, showDialog);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<Group> result) {
			try {
				// A null result or a code other than 1 leads to finishForGroupNull. Code 1 with
				// null data changes nothing.
				if (null != result) {
					if (result.getCode() == 1) {
						if (null != result.getData()) {
							mGroup = result.getData();
							if (mGroup == null) {
								finishForGroupNull();
							} else {
								bindHeadView(mGroup);
							}
						}
					} else {
						finishForGroupNull();
					}
				} else {
					finishForGroupNull();
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}

		@Override
		public void onProgressing(Integer[] value) {
		}
	}

	/**
	 * Acts only while mGroup is still null, so an earlier successful reply suppresses the warning.
	 * Confirming the dialog finishes the activity.
	 */
	private void finishForGroupNull() {
		if (mGroup == null) {
			DialogHelper.getInstance((Activity) mContext).showDialog("警告",
					"当前请求的圈子资料不存在", new IAction() {
						@Override
						public void doAction() {
							finish();
						}
					});
		}
	}

	/**
	 * 任务卡片
	 * 
	 */
	private class GetTaskMenuCreateModelsCallBack extends
			AbsAsyncTaskCallBack<List<TaskMenu>> {

		/**
		 * On code 1 with data, stores the returned task menus in mTaskMenus.
		 */
		public GetTaskMenuCreateModelsCallBack(Activity context,
				String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<List<TaskMenu>> result) {
			// result must be non-null here, since getCode is called on it directly.
			if (result.getCode() == 1) {
				if (null != result.getData()) {
					mTaskMenus = result.getData();
				}
			}
		}

		@Override
		public void onProgressing(Integer[] value) {
		}
	}

	/**
	 * Merges the server delta into the cache and re-renders the list.
	 */
	class TaskCallback extends AbsAsyncTaskCallBack<TaskData> {
		public TaskCallback(Activity context, String progressMsg,
				boolean showDialog) {
			super(context, progressMsg, showDialog);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<TaskData> result) {
			// Ends the pull-to-refresh spinner first, whatever the outcome.
			lv.onRefreshComplete();
			if (null != result && result.getCode() == 1) {
				TaskData data = result.getData();
				List<SimpleTaskItem> taskList = data.getPageList();
				// The new timestamp is saved before the cache writes, so the next request asks
				// only for later changes.
				helper.putLong(mDepartId, result.getTimestamp());
				// 先将所有数据插入到数据库，在以id作为区分
				mType = MyApplicationMember.isPersonal() ? "1" : "2";
				if (taskList.size() > 0) {
					for (SimpleTaskItem simpleTaskItem : taskList) {
						// Upsert by workTaskId: unknown ids are inserted and known ones
						// overwritten.
						SimpleTaskItem item = mCache
								.getFromDbById(simpleTaskItem.getWorkTaskId());
						if (null == item) {
							mCache.saveToDb(simpleTaskItem);
						} else {
							mCache.update(simpleTaskItem);
						}
					}
				}
				// Re-queries the whole cache so the screen shows the merged data, not just the
				// delta.
				List<SimpleTaskItem> sortnewitemlist = mCache
						.getCalendarList1("", mDepartId, mType, true, "",
								mDepartId, mGroupId);
				List<SimpleTaskItem> newitemlist = sortitem(sortnewitemlist);
				initData(newitemlist);
			}
		}

		@Override
		public void onProgressing(Integer[] value) {

		}
	}


}
