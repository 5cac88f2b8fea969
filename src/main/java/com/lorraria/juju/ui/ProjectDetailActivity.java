package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorraria.juju.circlebll.CircleEventBll;
import com.lorraria.juju.circlebll.ToDoBll;
import com.lorraria.juju.circles.CircleMemberAct;
import com.lorraria.juju.circles.WorkDynamicAct;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.db.circles.ToDoCacheNew;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.helper.TimeUtils;
import com.lorraria.juju.im.activity.ChatActivity;
import com.lorraria.juju.pojo.actions.ActionAlbumComt;
import com.lorraria.juju.pojo.actions.ActionAlbumComtPage;
import com.lorraria.juju.pojo.actions.ActionMain;
import com.lorraria.juju.pojo.actions.TaskMenu;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.pub.SimpleTaskItem;
import com.lorraria.juju.pojo.pub.TaskData;
import com.lorraria.juju.pojo.pub.TaskUser;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.todo.ToDoAdapter;
import com.lorraria.juju.ui.fragment.TodoCalendarFragment;
import com.lorraria.juju.ui.view.MemberContainerView;
import com.lorraria.juju.users.ChooseContactsActNew;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.CircleImageView;
import com.lorraria.juju.view.DefaultListView;
import com.lorraria.juju.view.RoundAngleImageView;
import com.valbevia.jujuplus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectDetailActivity extends BaseAct implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; request_addMember_code is used both by the contact
	 * chooser and by the member list, so onActivityResult handles both returns in one branch.
	 */
	private static final int	request_addMember_code				= 100;
	private static final int	request_circleSettingAct_Code		= 101;
	private static final int	request_circleNew_Code				= 102;

	private Context				mContext;
	private ToDoAdapter			mpAdapter;
	/**
	 * Both are replaced with new empty collections on every initData call.
	 */
	private Map<String, Integer>	 index;
	private List<String>			 sections;

	/**
	 * Starts empty and is only replaced by GetTaskMenuCreateModelsCallBack; while it stays empty
	 * the create button shows a toast instead of opening the task chooser.
	 */
	private List<TaskMenu>				mTaskMenus	= new ArrayList<TaskMenu>();	
	private RoundAngleImageView			mCoverImg;
	private TextView					mProjNameTv;
	private TextView					mProjIntroTv;
	private TextView					tvBeginTime;
	private TextView					tvEndTime;
	private TextView					mDynaCreateTv;
	private RelativeLayout				mActionDetailRl;

	private Group						mGroup;

	/**
	 * loginUser
	 */
	private User						mLoginUser;
	private String						mUserId;
	private String						mHash;

	/**
	 * Bundle param
	 */
	private String						mProjectId;
	private String						mGroupId;
	private String						mManagerId;

	/**
	 * Set to true by either checkGroupManager overload and never set back to false; it decides
	 * which settings screen opens and is passed on to the member list.
	 */
	private boolean						mIsManager;
	private TextView					tvNaviMenu;
	private View						iv_filter;
	private ImageView					ivSetting;
	private TextView					tvTitle;
	private RelativeLayout				rlCreateProject;
	private RelativeLayout				rlChat;
	private DefaultListView				mListView;
	private FinalBitmap					mFinalBitmap;
	private MemberContainerView			mMemberContainerView;
	public List<TaskUser>				taskUserList;
	/**
	 * Member user ids, filled by getUserIds once the member list loads; null until then, and
	 * passed as is to the contact chooser and the create-task dialog.
	 */
	private ArrayList<String>			userIdList;
	private Group						group;
	private TextView					tv_chat;
	private TextView					tv_create;
	private String						mActionId;
	private Animation					mAnimation;

	private LinearLayout				llytTodoDynamic;
	private CircleImageView				civTodoDynamicUser;
	private TextView					tvTodoDynamicUserName;
	private TextView					tvTodoDynamicDesc;
	private View						mHeaderView;
	private TextView					btnAcceptJoin;

	private View						creat_chat;
	private View						acceptJoin;
	private boolean						isAccpet;
	/**
	 * Read from the launching intent in onCreate and forwarded to ChatActivity alongside the ids
	 * taken from mGroup.
	 */
	private String						imGroupId;
	private String						imGroupName;
	private ToDoCacheNew				mCache;
	private PreferenceHelper			helper;
	private long						systime;
	/**
	 * "1" when MyApplicationMember.isPersonal() is true, otherwise "2"; used as the type filter
	 * for both the cache query and the server request.
	 */
	private String						mType	= "1";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// getExtras() is dereferenced directly, so a launch without extras throws here and the
			// catch below reports the error.
			imGroupId = getIntent().getExtras().getString("imGroupId");
			imGroupName = getIntent().getExtras().getString("imGroupName");
			registerBroadcast();
			mFinalBitmap = FinalBitmap.create(this);
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
			mContext = this;
			group = (Group) getIntent().getSerializableExtra("team");
			mLoginUser = checkUserLoginStatus();
			mHash = MyApplicationMember.getApplication().loginHash;
			// Opens the per-account database that GetGroupDetailCallBack and saveGroupMemberToDb
			// write the group and its members into.
			mFinalDb = FinalDb.create(this, mLoginUser.getAccount());
			mType = MyApplicationMember.isPersonal()? "1":"2";
			registerAddDataReceiver();
			// helper and mProjectId are assigned only in setContentViewId, so that method must
			// have run by this point or this line fails.
			systime = helper.getLong(mProjectId);
			// Loading needs a project id; without one the screen only shows an error.
			if (!TextUtils.isEmpty(mProjectId)) {
				loadDatas();
			} else {
				showError("没有传入项目ID");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter(TodoCalendarFragment.REFRESH_TODO);
		registerReceiver(refreshdata, filter);
	}

	private BroadcastReceiver	refreshdata	= new BroadcastReceiver() {

												@Override
												public void onReceive(Context context, Intent intent) {
													refresh();
												}
											};

	/**
	 * Besides the layout, reads the launch parameters and creates the cache and preference helper
	 * that onCreate and refresh rely on.
	 */
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_project_detail_new);
		mCache = new ToDoCacheNew(this, AppHelper.getInstance().getAccount());
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mProjectId = bundle.getString("projectId");
			mGroupId = bundle.getString("groupId");
			// When true, initView shows the accept-join bar in place of the chat and create bar.
			isAccpet = bundle.getBoolean("isaccpet", false);
		}
		helper = new PreferenceHelper(getApplicationContext(), null);
	}

	@Override
	protected void initView() {

		tv_chat = (TextView) findViewById(R.id.tv_chat);
		tv_chat.setText("聊天");

		tvNaviMenu = (TextView) findViewById(R.id.tvNaviMenu);
		tvNaviMenu.setText("创建");

		tv_create = (TextView) findViewById(R.id.tv_create);
		tv_create.setText("筛选");
		tv_chat.setOnClickListener(this);
		tvNaviMenu.setOnClickListener(this);
		tv_create.setOnClickListener(this);

		findViewById(R.id.titleact7_llyt_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.titleact7_tv_title);

		iv_filter = findViewById(R.id.titleact7_iv_right1);
		ivSetting = (ImageView) findViewById(R.id.titleact7_iv_right2);

		iv_filter.setOnClickListener(this);
		ivSetting.setOnClickListener(this);

		tvTitle.setText("项目动态");

		/** 新建项目 */
		rlCreateProject = (RelativeLayout) findViewById(R.id.rlCreateProject);
		rlCreateProject.setOnClickListener(this);
		/** 聊天 */
		rlChat = (RelativeLayout) findViewById(R.id.rlChat);
		rlChat.setOnClickListener(this);

		acceptJoin = findViewById(R.id.circlenewindexact_llyt_btnfour);
		creat_chat = findViewById(R.id.projectdetail_ctrl_btntwo);
		btnAcceptJoin = (TextView) findViewById(R.id.ctrlbuttontwo_btn3);
		if (isAccpet) {
			acceptJoin.setVisibility(View.VISIBLE);
			creat_chat.setVisibility(View.GONE);
		}
		btnAcceptJoin.setOnClickListener(this);
		// The header is inflated and added to the list here, before initData sets the adapter;
		// older Android versions reject addHeaderView after setAdapter.
		initHeaderView();
		mListView = (DefaultListView) findViewById(R.id.lv);
		mListView.getRefreshableView().addHeaderView(mHeaderView);
		// 设置刷新监听
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

		});
		mDynaCreateTv = (TextView) findViewById(R.id.project_dyna_tv);
		mDynaCreateTv.setOnClickListener(this);

	}

	/**
	 * 初始化header view
	 */
	private void initHeaderView() {

		mHeaderView = getLayoutInflater().inflate(R.layout.view_header_project_detail_new, null);

		/** 最新动态 */
		llytTodoDynamic = (LinearLayout) mHeaderView.findViewById(R.id.circlenewindexact_llyt_tododynamic);
		civTodoDynamicUser = (CircleImageView) mHeaderView.findViewById(R.id.circlenewindexact_civ_userimg);
		tvTodoDynamicUserName = (TextView) mHeaderView.findViewById(R.id.circlenewindexact_tv_dynamicusername);
		tvTodoDynamicDesc = (TextView) mHeaderView.findViewById(R.id.circlenewindexact_tv_dynamicdes);
		llytTodoDynamic.setOnClickListener(this);
		/** 项目开始时间和结束时间 */
		tvBeginTime = (TextView) mHeaderView.findViewById(R.id.actiondetail_tv_begintime_date);
		tvEndTime = (TextView) mHeaderView.findViewById(R.id.actiondetail_tv_endtime_date);

		/** 成员容器 */
		mMemberContainerView = (MemberContainerView) mHeaderView.findViewById(R.id.member_container);
		// Hidden at first; requestMemberList later fills it with the loaded members.
		mMemberContainerView.setVisibility(View.GONE);
		mMemberContainerView.setMemberListener(new MemberContainerView.MemberListListener() {

			@Override
			public void inviteClick(View v) {
				Intent intent = new Intent();
				// The extra is null if this is pressed before the member list has loaded.
				intent.putExtra("userIdList", userIdList);
				intent.setClass(ProjectDetailActivity.this, ChooseContactsActNew.class);
				startActivityForResult(intent, request_addMember_code);
			}

			@Override
			public void showMemberList() {
				Bundle bundle = new Bundle();
				// Uses mGroup, which is set only once GetGroupDetailCallBack or
				// GetGroupDetailCallBackForChat has received group data.
				bundle.putString("groupId", mGroup.getGroupId());
				bundle.putBoolean("isManager", mIsManager);
				bundle.putBoolean("isProject", true);
				bundle.putString("managerId", mManagerId);
				startActivityForResult(CircleMemberAct.class, bundle, request_addMember_code);
			}

		});

		mCoverImg = (RoundAngleImageView) mHeaderView.findViewById(R.id.circlenewindexact_riv_head);
		mProjNameTv = (TextView) mHeaderView.findViewById(R.id.circlenewindexact_tv_circlename);
		mProjIntroTv = (TextView) mHeaderView.findViewById(R.id.circlenewindexact_tv_circledesc);

		mActionDetailRl = (RelativeLayout) mHeaderView.findViewById(R.id.action_detail_rl);
		// Stays hidden until bindHeadView finds a related action id.
		mActionDetailRl.setVisibility(View.GONE);
		mActionDetailRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click plays the shared fade animation on the pressed view before acting.
		v.startAnimation(mAnimation);
		switch (v.getId()) {

		case R.id.circlenewindexact_llyt_tododynamic:
			Bundle bundle = new Bundle();
			// The dynamics screen receives the project id under the key groupId.
			bundle.putString("groupId", mProjectId);
			startActivity(WorkDynamicAct.class, bundle, false);
			break;

		case R.id.project_dyna_tv: {
			Intent intent = new Intent();
			intent.setClass(ProjectDetailActivity.this, DynaSendActivity.class);
			// The new-brief screen gets a fresh Group carrying only the project id, not the loaded
			// mGroup.
			Group group = new Group();
			group.setGroupId(mProjectId);
			intent.putExtra("group", group);
			intent.putExtra("title", "新建简报");
			intent.putExtra("condition", "2");

			startActivity(intent);
			break;
		}

		case R.id.titleact7_llyt_back:
			finish();
			break;

		case R.id.titleact7_iv_right1:
        case R.id.tv_create: {
			Intent it = new Intent(mContext, TodoCalendarFilterActivity.class);
			it.putExtra("groupId", mProjectId);
			it.putExtra("in", "project");
			startActivity(it);
			break;
		}

		case R.id.titleact7_iv_right2:
			// Managers open ProjectSettingCreatorActivity, which also gets the project id; others
			// open ProjectSettingActivity. Both return through request_circleSettingAct_Code.
			if (mIsManager) {
				Intent intent4 = new Intent();
				intent4.putExtra("groupId", mGroup.getGroupId());
				intent4.putExtra("managerId", mManagerId);
				intent4.putExtra("projectId", mProjectId);
				intent4.setClass(this, ProjectSettingCreatorActivity.class);
				startActivityForResult(intent4, request_circleSettingAct_Code);
			} else {
				Intent intent = new Intent();
				intent.putExtra("groupId", mGroup.getGroupId());
				intent.putExtra("managerId", mManagerId);
				intent.setClass(this, ProjectSettingActivity.class);
				startActivityForResult(intent, request_circleSettingAct_Code);
			}
			break;
		case R.id.ctrlbuttontwo_btn3:
			// JoinCallBack swaps the accept-join bar for the chat and create bar when the server
			// answers with code 1.
			BllHelper.getInstance().getCircleJoinBll().postAcceptJoinProject(new JoinCallBack(this, ""),
					mLoginUser.getUserId(), mProjectId);
			break;
		case R.id.tv_chat:
        case R.id.rlChat:
			// When the group details or its IM group id are missing, the group details are fetched
			// again and the chat starts from that callback.
			if (mGroup != null && mGroup.getImGroupId() != null && !TextUtils.isEmpty(mGroup.getImGroupId())) {
				startChatActivity();
			} else {

				BllHelper.getInstance().getCircleSettingBll()
						.getCircleSettingDetail(new GetGroupDetailCallBackForChat(this, ""), mHash, mProjectId,
								mLoginUser.getUserId());
			}
			break;
		case R.id.tvNaviMenu:
			// Ignored until group details have loaded, because the apply screen needs the group
			// and its company id.
			if (mGroup == null) {
				break;
			}
			Intent intent = new Intent(mContext, MainApplyAct.class);
			Bundle bundle3 = new Bundle();
			bundle3.putBoolean("backBtnVisible", true);
			bundle3.putString("groupId", mGroup.getCompanyId());
		    bundle3.putString("condition", "XM");
		    bundle3.putSerializable("group", mGroup);
			intent.putExtras(bundle3);
		    startActivity(intent);
			break;
		case R.id.rlCreateProject:
			// mTaskMenus is only filled by the task-menu request that GetGroupDetailCallBack
			// starts after storing a non-null mGroup, and mGroup is never set back to null, so
			// mGroup is non-null inside this branch even where it is read without a check.
			if(mTaskMenus != null && mTaskMenus.size() > 0)
			{
				Intent it = new Intent();
				it.putExtra("projectId", mProjectId);
				it.putExtra("groupId", mGroupId);
				if (mGroup != null) {
					it.putExtra("join_status", mGroup.getJoinStatus());
					it.putExtra("memberList", (ArrayList<GroupMember>) mGroup.getMemberList());
					it.putExtra("mGroup", mGroup);
				}
				it.putExtra("userIdList", userIdList);
				it.putExtra("projectin", true);
				it.putExtra("taskmenu", (Serializable) mTaskMenus);
				it.putExtra("companyId", mGroup.getCompanyId());
				it.setClass(this, ChooseProjectFloatDialogActivity.class);

				startActivityForResult(it, request_circleNew_Code);
			}else
			{
				Toast.makeText(mContext, "您没有权限创建任务", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.action_detail_rl:
			Intent intent2 = new Intent(this, ActionDetailNewActivity.class);
			intent2.putExtra("actionId", mActionId);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Only RESULT_OK returns are handled; cancelled screens change nothing.
			if (resultCode == RESULT_OK) {
				if (requestCode == request_addMember_code && data != null) {

					// Ids come back from the contact chooser; once the invite request completes,
					// group details are fetched again whatever its result, which redraws the
					// header and reloads members.
					String userIds = data.getStringExtra("userIds");
					if (userIds != null) {
						BllHelper.getInstance()
								.getCircleJoinBll()
								.inviteJoin(new IAsyncTaskCallBack<Integer, ResponseParam<Boolean>>() {

									@Override
									public void onProgress(Integer[] value) {
									}

									@Override
									public void onPreExecute() {
									}

									@Override
									public void onPostExecute(ResponseParam<Boolean> result) {
										BllHelper
												.getInstance()
												.getCircleSettingBll()
												.getCircleSettingDetail(
														new GetGroupDetailCallBack(ProjectDetailActivity.this, ""),
														mHash, mProjectId, mLoginUser.getUserId());
									}
								}, mHash, mProjectId, mLoginUser.getUserId(), "0", userIds, "");
					}
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// Set by the member list when members changed; group details, and through
						// them the members, are then reloaded.
						boolean groupMemberChanged = bundle.getBoolean("groupMemberChanged", false);
						if (groupMemberChanged) {
							BllHelper.getInstance().getCircleSettingBll()
									.getCircleSettingDetail(new GetGroupDetailCallBack(this, ""), mHash, mProjectId, mLoginUser.getUserId());
						}
					}

				} else if (requestCode == request_circleSettingAct_Code && data != null) {

					// A group returned by the settings screens is drawn into the header without
					// refetching; a null one is ignored.
					Group group = (Group) data.getSerializableExtra("group");
					if (group != null) {
						bindHeadView(group);
					}

				} else if (requestCode == request_circleNew_Code) {
					// After a task is created, both group details and the task list are reloaded.
					loadDatas();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}

	/**
	 * On the "sendEventSuccess" broadcast, fetches the project's dynamics notices and hands them
	 * to RefreshEventCallback, which replaces mList.
	 */
	private BroadcastReceiver	addDataReceiver	= new BroadcastReceiver() {

													@Override
													public void onReceive(Context context, Intent intent) {

														new CircleEventBll(ProjectDetailActivity.this)
																.getGroupDynamicsNotices(
																		new RefreshEventCallback(ProjectDetailActivity.this, ""),
																		MyApplicationMember.getApplication().getLoginUser().getUserId(),
																		mProjectId, "5", "");
													}

												};

	private void registerAddDataReceiver() {
		IntentFilter filter = new IntentFilter("sendEventSuccess");
		registerReceiver(addDataReceiver, filter);
	}

	/**
	 * Callers must ensure mGroup is set: the click handler checks it, and
	 * GetGroupDetailCallBackForChat calls this only after storing non-null data. The intent
	 * carries the IM ids from the launching intent and those from mGroup under separate keys.
	 */
	private void startChatActivity() {
		Intent intent = new Intent();
		intent.putExtra("chatType", 2);
		intent.putExtra("imGroupId", imGroupId);
		intent.putExtra("imGroupName", imGroupName);
		intent.putExtra("groupIdReal", mGroup.getGroupId());
		intent.putExtra("groupId", mGroup.getImGroupId());
		intent.putExtra("groupName", mGroup.getGroupName());
		intent.putExtra("img", mGroup.getGroupImg());
		intent.putExtra("isTalkGroup", true);
		intent.setClass(this, ChatActivity.class);
		startActivity(intent);
	}

	/**
	 * The two requests run independently: group detail drives the header and member chain, while
	 * refresh drives the task list.
	 */
	private void loadDatas() {
		BllHelper.getInstance().getCircleSettingBll()
				.getCircleSettingDetail(new GetGroupDetailCallBack(this, ""), mHash, mProjectId, mLoginUser.getUserId());
		refresh();
	}


	private void refresh() {
		// The user id is read again on each refresh for requestData.
		mUserId = AppHelper.getInstance().getLoginUserId();
		List<SimpleTaskItem> dtoList = mCache.getCalendarList("", mProjectId, mType, true, "", mGroupId);
		initData(sortitem(dtoList));
		requestData();
	}

	private void initData(List<SimpleTaskItem> taskData) {
		sections = new ArrayList<String>();
		index = new HashMap<String, Integer>();
		List<Integer> indexer = new ArrayList<Integer>();
		int count = 0;

		Map<String, List<SimpleTaskItem>> map = new HashMap<String, List<SimpleTaskItem>>();
		for (SimpleTaskItem task : taskData) {
			// Keys are trimmed for containsKey, get and put, so a day with surrounding spaces
			// shares a section with the same day without them.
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
		mpAdapter = new ToDoAdapter(mContext, taskData, sections, indexer, true, "project");
		mListView.getRefreshableView().setAdapter(mpAdapter);
		// Item clicks open the process task detail for the tapped task, tagged with condition
		// "XM".
		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With an empty list only header rows can be tapped.
				if (taskData.size() > 0) {
					// parent.getAdapter() is the header-wrapping adapter, whose getItem returns
					// null for header positions such as the project header, hence the check below.
					SimpleTaskItem item = (SimpleTaskItem) parent.getAdapter().getItem(position);
					if (item == null) {
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putString("todoTaskId", item.getWorkTaskId());
					bundle.putString("todoWorkflowId", item.getFlowInstanceId());
					bundle.putString("flowTypeId", item.getFlowTypeId());
					bundle.putString("flowTypeName", item.getFlowTypeName());
					bundle.putString("createUserDept", item.getCreateUserDept());
					bundle.putString("groupId", item.getGroupId());
					bundle.putString("flowDefId", item.getFlowDefId());
					bundle.putString("companyId", item.getCompanyId());
					bundle.putString("condition", "XM");
					Intent intent = new Intent(mContext, ProcessTaskDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	
	private void requestData() {
		new ToDoBll(mContext).getTodoTaskList3(new TodoCallback((Activity)mContext, ""), 
				mUserId, mProjectId, mGroupId == null ? "" : mGroupId, mType,
				"", "", false, systime);
	}

	/**
	 * Keeps input order and filters: only items whose task flag is "2" survive, and of those only
	 * the first per flow instance id. Example: A(flow f1, flag 2), B(f1, 2), C(f2, 1), D(f2, 2)
	 * gives [A, D]; C does not claim f2 because only kept items enter the map.
	 */
	public List<SimpleTaskItem> sortitem(List<SimpleTaskItem> itemList) {
		List<SimpleTaskItem> newitemlist = new ArrayList<SimpleTaskItem>();
		Map<String,List<String>> flowInstanceIdmap = new HashMap<String,List<String>>();
		for (int i = 0; i < itemList.size(); i++) {
			SimpleTaskItem item = itemList.get(i);
			String flowInstanceId = item.getFlowInstanceId();
			if(!flowInstanceIdmap.containsKey(flowInstanceId) && item.getTaskFlag().equals("2")){
				newitemlist.add(item);
				List<String> idlist= new ArrayList<String>();
				idlist.add(item.getUserId());
				flowInstanceIdmap.put(item.getFlowInstanceId(), idlist);
			}
		}
		return newitemlist;
	}

	/**
	 * One ActionMain per comment, in the same order.
	 */
	private List<ActionMain> convertToActionMainList(List<ActionAlbumComt> list) {
		List<ActionMain> mainList = new ArrayList<ActionMain>();
		for (ActionAlbumComt comt : list) {
			ActionMain action = convertToActionMain(comt);
			mainList.add(action);
		}
		return mainList;
	}

	/**
	 * 随手记comt转换为main
	 * 
	 * @param actionComt
	 * @return
	 */
	private ActionMain convertToActionMain(ActionAlbumComt actionComt) {
		ActionMain actionMain = new ActionMain();
		actionMain.setActionId(actionComt.getAlbComtId());
		actionMain.setLikeCount(actionComt.getLikeCount());
		actionMain.setLikeStatus(actionComt.getLikeStatus());

		actionMain.setUserId(actionComt.getUserId());
		actionMain.setUserImg(actionComt.getUserImg());
		actionMain.setNickName(actionComt.getNickName());
		actionMain.setUpdateTime(actionComt.getUpdateTime());

		actionMain.setContent(actionComt.getContent());
		actionMain.setAlbumImgs(actionComt.getAlbumImgs());
		actionMain.setAlbumCount(actionComt.getAlbumCount());

		// Every converted item carries index type "21".
		actionMain.setIndexType("21");
		return actionMain;
	}

	private List<ActionMain>	mList	= new ArrayList<ActionMain>();

	
	/**
	 * Called only from GetGroupDetailCallBack after mGroup is set. On code 1, manager state is
	 * checked first, then the id list, the member view and the database copy are all updated from
	 * the same list.
	 */
	private void requestMemberList() {
		BllHelper.getInstance()
				.getCircleMemberBll()
				.getCircleMembers(new IAsyncTaskCallBack<Integer, ResponseParam<List<GroupMember>>>() {

					@Override
					public void onProgress(Integer[] value) {
					}

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(ResponseParam<List<GroupMember>> result) {
						if (result != null && result.getCode() == 1) {
							List<GroupMember> list = result.getData();
							checkGroupManager(list);
							getUserIds(list);
							mMemberContainerView.showMemberList(list);
							saveGroupMemberToDb(list);
						}
					}
				}, mHash, mLoginUser.getUserId(), mGroup.getGroupId());
	}

	/**
	 * SQL字符串值中的单引号转义
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a single-quoted SQL literal: "a'b"
		// becomes "a''b". A null value stays null and concatenates as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 保存GroupMember至数据库
	 * 
	 */
	private void saveGroupMemberToDb(List<GroupMember> list) {
		// A null or empty list writes nothing.
		if (list == null || list.size() <= 0) {
			return;
		}
		for (GroupMember member : list) {
			// Deleting by groupId and memberId before saving keeps one row per member; saving the
			// same list twice leaves one copy of each.
			String strWhere = "groupId='" + escapeSql(member.getGroupId()) + "' and memberId='" + escapeSql(member.getMemberId()) + "'";
			mFinalDb.deleteByWhere(GroupMember.class, strWhere);
			mFinalDb.save(member);
		}
	}
	
	/**
	 * mManagerId takes the user id of each member whose master status is "1", and the loop stops
	 * at the first such member who is the logged-in user. With masters U1 then U2 and login U2,
	 * mManagerId ends as U2 and mIsManager becomes true; with login U3 it ends as U2 and
	 * mIsManager keeps its old value.
	 */
	private void checkGroupManager(List<GroupMember> list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			GroupMember member = list.get(i);
			if ("1".equals(member.getMasterStatus())) {
				mManagerId = member.getUserId();
				if (mLoginUser.getUserId().equals(member.getUserId())) {
					mIsManager = true;
					break;
				}
			}
		}
	}

	/**
	 * Shows the warning only when no group has been loaded; if an earlier load succeeded, a failed
	 * reload leaves the screen on the old data. Confirming the dialog closes the activity.
	 */
	private void finishForGroupNull() {
		if(mGroup == null){
			DialogHelper.getInstance(this).showDialog("警告", "当前请求的圈子资料不存在", new IAction() {

				@Override
				public void doAction() {
					ProjectDetailActivity.this.finish();
				}
			});
		}
	}

	/**
	 * 填充圈头
	 * 
	 * @param group
	 */
	public void bindHeadView(Group group) {
		// An exception at any step, such as a null name or join status, is logged and shown, and
		// the header steps after it are skipped.
		try {
			// 初始化圈头数据
			if (group.getGroupImg() != null && !group.getGroupImg().equals("")) {
				String groupImg = group.getGroupImg();
				// The default group image serves as both the loading and the failure image.
				Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_group);
				groupImg = ImageHelper.getDownloadWHStr(mCoverImg, groupImg);
				mFinalBitmap.display(mCoverImg, Configs.imgPath + groupImg, bmp, bmp);
			} else {
				mCoverImg.setImageResource(R.drawable.default_group);
			}
			// Names over 8 characters are cut to the first 8 plus "...", so a 10-character name
			// shows as 11 characters.
			if (group.getGroupName().length() > 8) {
				String groupName = group.getGroupName().substring(0, 8) + "...";
				mProjNameTv.setText(groupName);
			} else {
				mProjNameTv.setText(group.getGroupName());
			}
	
			String s = group.getGroupDesc() == null ? "" : group.getGroupDesc();
			mProjIntroTv.setText(s);
	
			// The action row is shown for a non-empty first id and is not hidden again by later
			// calls.
			mActionId = getFirstActionId(group.getRelationActionIds());
			if (!TextUtils.isEmpty(mActionId)) {
				mActionDetailRl.setVisibility(View.VISIBLE);
			}
			
			// These steps run in order, so the ended-project checks below override this
			// join-status reveal.
			if(group.getJoinStatus().equals("3")){
				ivSetting.setVisibility(View.VISIBLE);
				rlChat.setVisibility(View.VISIBLE);
				rlCreateProject.setVisibility(View.VISIBLE);
			}
			// State "3" hides every action, including the navigation menu and the bottom bar.
			if("3".equals(group.getState()))
			{
				ivSetting.setVisibility(View.GONE);
				rlChat.setVisibility(View.GONE);
				rlCreateProject.setVisibility(View.GONE);
				tvNaviMenu.setVisibility(View.GONE);
				findViewById(R.id.llprojectdetail_ctrl_btntwo).setVisibility(View.GONE);
				showToast("该项目已结束", false);
			}
			// Dates show only when both are non-zero; the end is compared with
			// System.currentTimeMillis(), so it is epoch milliseconds, and a past end hides
			// settings, chat and create. With state "3" and a past end, the toast appears twice.
			if(group.getBeginTime() != 0 && group.getEndTime() != 0)
			{
				tvBeginTime.setText(TimeUtils.getDate(group.getBeginTime()));
				tvEndTime.setText(TimeUtils.getDate(group.getEndTime()));
				if(System.currentTimeMillis() > group.getEndTime())
				{
					ivSetting.setVisibility(View.GONE);
					rlChat.setVisibility(View.GONE);
					rlCreateProject.setVisibility(View.GONE);
					showToast("该项目已结束", false);
				}
			}
			// Unlike the list overload, this one only sets mIsManager and leaves mManagerId alone.
			checkGroupManager(group);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}

	/**
	 * 检测当前用户是否为项目管理者
	 */
	private void checkGroupManager(Group group) {
		if (mLoginUser.getUserId().equals(group.getMasterUserId())) {
			mIsManager = true;
		}
	}

	/**
	 * Replaces userIdList with a new list on every call, keeping member order and duplicates; null
	 * or empty input gives an empty list.
	 */
	private List<String> getUserIds(List<GroupMember> memberList) {
		userIdList = new ArrayList<String>();
		if (memberList == null || memberList.isEmpty()) {
			return userIdList;
		}
		for (GroupMember member : memberList) {
			userIdList.add(member.getUserId());
		}
		return userIdList;
	}

	/**
	 * 获取第一个随手记id
	 * 
	 * @param ids
	 * @return
	 */
	private String getFirstActionId(String ids) {
		// Returns the text before the first comma, or the whole string when there is none: "a,b"
		// gives "a", "a" gives "a", ",b" gives "" which bindHeadView treats as no action, and null
		// gives null.
		String id = null;
		if (ids != null) {
			if (ids.contains(",")) {
				id = ids.split(",")[0];
			} else {
				id = ids;
			}
		}

		return id;
	}

	@Override
	public void onBackPressed() {
		// Returns mGroup, null if details never loaded, with result code -1, the value of
		// RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("group", mGroup);
		setResult(-1, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers registered in onCreate are removed here.
		unregisterReceiver(addDataReceiver);
		unregisterReceiver(refreshdata);
	}

	/**
	 * ************************************************* Sub classes
	 * ***************************************** ***
	 */

	/**
	 * 群组详情回调
	 */
	private class GetGroupDetailCallBack extends AbsAsyncTaskCallBack<Group> {

		public GetGroupDetailCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		/**
		 * On success the cached row for this group id is replaced, the header redrawn, and the
		 * member and task-menu requests started, in that order. A null result or a code other than
		 * 1 only closes the screen when no group was ever loaded.
		 */
		@Override
		public void onPostExecuted(ResponseParam<Group> result) {
			try {
				if (result != null) {
					if (result.getCode() == 1) {
						if (result.getData() != null) {
							mGroup = result.getData();
							if (mGroup == null) {
								finishForGroupNull();
							} else {
								// 缓存，先删除旧数据再保存
								mFinalDb.deleteByWhere(Group.class, "groupId='" + escapeSql(mGroup.getGroupId()) + "'");
								mFinalDb.save(mGroup);
								bindHeadView(mGroup);
								requestMemberList();
								// The task-menu request uses the group's company id; its result
								// decides whether the create-task button works.
								new CircleEventBll(ProjectDetailActivity.this).getTaskMenuCreateModels(new GetTaskMenuCreateModelsCallBack(
										ProjectDetailActivity.this, ""), mLoginUser.getUserId(), mGroup.getCompanyId(), "2", "200", "XM");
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

	private class GetTaskMenuCreateModelsCallBack extends AbsAsyncTaskCallBack<List<TaskMenu>> {

		public GetTaskMenuCreateModelsCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<List<TaskMenu>> result) {
			// result is checked for null before use.
			if (result != null && result.getCode() == 1 && result.getData() != null) {
				// A non-empty list assigned here enables the create-task flow in onClick.
				mTaskMenus =  result.getData();
				if(mTaskMenus == null)
				{
					finishForGroupNull();
				}

			}
		}

		@Override
		public void onProgressing(Integer[] value) {
		}
	}

	private class GetGroupDetailCallBackForChat extends AbsAsyncTaskCallBack<Group> {
		public GetGroupDetailCallBackForChat(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		/**
		 * Stores the group without caching it or redrawing the header, then opens the chat; it
		 * opens even if the fetched group still has no IM group id. Failures do nothing.
		 */
		@Override
		public void onPostExecuted(ResponseParam<Group> result) {
			try {
				if (result != null && result.getCode() == 1) {
					if (result.getData() != null) {
						mGroup = result.getData();
						startChatActivity();
					}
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

	private class JoinCallBack extends AbsAsyncTaskCallBack<Boolean> {

		public JoinCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<Boolean> result) {
			if (result != null) {
				try {
					if (result.getCode() == 1) {
						// On success the accept-join bar gives way to the chat and create bar;
						// otherwise the server message is shown. A null result is ignored.
						Toast.makeText(ProjectDetailActivity.this, "加入成功！", Toast.LENGTH_SHORT).show();

						acceptJoin.setVisibility(View.GONE);
						creat_chat.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(ProjectDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
					showError(e.getMessage());
				}
			}
		}

		@Override
		public void onProgressing(Integer[] value) {
		}
	}

	/**
	 * Assigned in onCreate; null until then.
	 */
	private FinalDb	mFinalDb	= null;

	/**
	 * 随手记回调
	 */
	private class RefreshEventCallback extends AbsAsyncTaskCallBack<ActionAlbumComtPage> {

		public RefreshEventCallback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<ActionAlbumComtPage> result) {
			// The spinner is stopped before the result is checked, so failures end it too.
			mListView.onRefreshComplete();
			if (result != null && result.getCode() == 1) {
				ActionAlbumComtPage page = result.getData();
				List<ActionAlbumComt> list = page.getAlbumComtList();
				
				List<ActionMain> data = convertToActionMainList(list);
				
				// Clearing first makes this a replace; EventCallback below appends instead.
				mList.clear();
				mList.addAll(data);
				
				mpAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onProgressing(Integer[] value) {
		}
	}

	private class EventCallback extends AbsAsyncTaskCallBack<ActionAlbumComtPage> {

		public EventCallback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<ActionAlbumComtPage> result) {
			mListView.onRefreshComplete();
			if (result != null && result.getCode() == 1) {
				ActionAlbumComtPage page = result.getData();
				List<ActionAlbumComt> list = page.getAlbumComtList();

				List<ActionMain> data = convertToActionMainList(list);
				// Appends to the existing items rather than replacing them.
				mList.addAll(data);
				mpAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onProgressing(Integer[] value) {
		}
	}

	private List<SimpleTaskItem>	taskData;
	private class GetAllTasks extends AbsAsyncTaskCallBack<List<SimpleTaskItem>> {
		public GetAllTasks(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<List<SimpleTaskItem>> result) {
			// Saves the list and redraws; null data shows the missing-group warning only if no
			// group is loaded.
			if (result.getCode() == 1) {
				if (result.getData() != null) {
					taskData = result.getData();
					initData(result.getData());
				}else{
					finishForGroupNull();
				}
			}
		}

		@Override
		public void onProgressing(Integer[] value) {
		}
	}

	private class TodoCallback extends AbsAsyncTaskCallBack<TaskData> {
		public TodoCallback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<TaskData> result) {
			// Stops the spinner whatever the result.
			mListView.onRefreshComplete();
			if (result != null && result.getCode() == 1) {
				TaskData data = result.getData();
				long timestamp = result.getTimestamp();
				// The server timestamp is saved under the project id; onCreate reads it as systime
				// the next time the screen opens.
				helper.putLong(mProjectId, timestamp);
				List<SimpleTaskItem> taskList = data.getPageList();
				mType = MyApplicationMember.isPersonal()? "1":"2";
				if (taskList.size() > 0) {
					for (SimpleTaskItem simpleTaskItem : taskList) {
						// Items are matched by work task id: new ones are saved and known ones
						// updated, and no cached row is removed here.
						SimpleTaskItem item = mCache.getFromDbById(simpleTaskItem.getWorkTaskId());
						if (item == null) {
							//新增
							mCache.saveToDb(simpleTaskItem);
						} else {
							//更新
							mCache.update(simpleTaskItem);
						}
					}
				}

				// The list is re-read from the whole cache, so cached tasks missing from this
				// reply still show, and an empty reply leaves the list as it was.
				List<SimpleTaskItem> sortnewitemlist = mCache.getCalendarList("", mProjectId, mType, true, "", mGroupId);
				List<SimpleTaskItem> sortitem = sortitem(sortnewitemlist);
				initData(sortitem);
			}
		}

		@Override
		public void onProgressing(Integer[] value) {
		}
	}
}
