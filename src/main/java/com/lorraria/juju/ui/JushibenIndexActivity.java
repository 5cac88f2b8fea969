/*
 * Shows one group's header (image, name, description, creator) above a pull-to-refresh list of its
 * actions, and sends taps on actions to a detail, vote or vote-result screen. onCreate registers a
 * broadcast receiver, reads the groupId extra and asks for the group's details.
 * GetGroupDetailCallBack stores the group and its members in the per-account database, derives the
 * list condition from the join status, asks for the actions if none are loaded yet, and binds the
 * header. CircleIndexCallBack puts the returned actions into the adapter. The receiver either
 * patches one action's vote status in place or asks for the action list again; mActionList and
 * group are the state these paths share.
 */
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorraria.juju.actions.ActionDetailVoteAct;
import com.lorraria.juju.actions.ActionDetailVoteResultAct;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.circles.CircleIndexDataNew;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.pub.TaskUser;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.adapter.JushibenAdapter;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.CircleImageView;
import com.lorraria.juju.view.DefaultListView;
import com.lorraria.juju.view.RoundAngleImageView;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明：圈子详情页（显示出圈子的基本信息，可用浏览圈子下的全部活动项目履历）
 */
public class JushibenIndexActivity extends BaseAct implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set only from the "groupId" intent extra; every detail and action request uses it.
	 */
	private String mGroupId;
	private RoundAngleImageView mHeadIcon;
	private TextView mNameTv;
	private TextView mIntroTv;
	private DefaultListView mListView;

	/**
	 * Built over mActionList, so the adapter and onItemClick work on the same list instance.
	 */
	public JushibenAdapter mAdapter;
	private FinalBitmap mFinalBitmap;
	private BllHelper mBllHelper;
	private FinalDb mFinalDb;
	/**
	 * onItemClick looks items up here by row position, so it must hold the same items, in the same
	 * order, that the adapter shows.
	 */
	private List<Action> mActionList = new ArrayList<Action>();
	/**
	 * Nothing in this class changes it, so every action request asks for page "1" along with the
	 * literal "100".
	 */
	private int currentPage = 1;

	// 请求活动列表时使用的条件参数
	public String condition = "0";
	/**
	 * Assigned by GetGroupDetailCallBack. While it is still null, hasVotePower throws inside its
	 * try for any non-public action and returns false.
	 */
	public Group group;
	public List<TaskUser> taskUserList;
	private CircleImageView mCreatorIcon;
	private TextView mNameCreatorTv;
	// 默认图片
	private Bitmap mDefBitmap;

	
	
	/**
	 * Any exception from registering the receiver or starting the request is logged and passed to
	 * showError instead of crashing the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// 注册广播
			registerBroadcast();
			// 获取传入的圈子ID，如果没有则提示错误
			getGroupId();

		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}

	// 获取传入的圈子ID，如果没有则提示错误
	private void getGroupId() {
		// Without the extra, mGroupId stays null; TextUtils.isEmpty below treats null and "" alike
		// and shows the error instead of loading.
		if (getIntent().hasExtra("groupId")) {
			mGroupId = getIntent().getStringExtra("groupId");
		}
		if (!TextUtils.isEmpty(mGroupId)) {
			loadDatas(mGroupId);
		} else {
			showError("没有传入圈子ID");
		}
	}

	// 注册广播
	private void registerBroadcast() {
		// The receiver decides what to do from the "operate" extra, not from the intent action, so
		// a sender must set the action so the filter matches and also put the matching "operate"
		// value.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refreshVote");
		intentFilter.addAction("getNewAction");
		registerReceiver(myBroadcastReceiver, intentFilter);

	}

	// 动态广播：接收投票状态变化后更新对应活动的投票状态，或重新加载活动列表
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		// For "refreshVote" the first action whose id matches has its vote status changed in the
		// list object itself, and voteClickEvent reads that field on the next tap. For
		// "getNewAction" the current page and condition are requested again.
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent != null && intent.getExtras() != null) {
					Bundle bundle = intent.getExtras();
					String operate = bundle.getString("operate");
					if (operate != null && operate.equals("refreshVote")) {
						String actionId = bundle.getString("actionId");// 当前活动或项目ID
						String voteStatus = bundle.getString("voteStatus");// 当前用户投票状态，0未投票，1已投票
						if (actionId != null && voteStatus != null
								&& mActionList != null) {
							for (Action action : mActionList) {
								if (action.getActionId().equals(actionId)) {
									action.setVoitStatus(voteStatus);
									break;
								}
							}
						}
					}else if (operate != null && operate.equals("getNewAction")) {
						// 重新加载活动列表
						mBllHelper.getCircleIndexBll()
								.getCircleIndexActions(
										new CircleIndexCallBack(JushibenIndexActivity.this, ""),
										mLoginUser.getUserId(), mGroupId, "100",
										currentPage + "", condition);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e.getMessage());
			}
		}
	};

	@Override
	protected void setContentViewId() {
		// init() runs right after the layout is set, so mLoginUser, mHash and mFinalDb are ready
		// only if this runs before getGroupId in onCreate.
		setContentView(R.layout.activity_jushiben);
		init();
	}

	// 初始化配置
	private void init() {
		mFinalBitmap = FinalBitmap.create(this);
		mBllHelper = BllHelper.getInstance();
		mLoginUser = this.checkUserLoginStatus();
		mHash = MyApplicationMember.getApplication().loginHash;
		// The database is opened per login account, so each user's cached groups and members are
		// kept apart.
		mFinalDb = FinalDb.create(this, mLoginUser.getAccount());

		// Decoded once and reused as both the loading image and the failure image for the creator
		// avatar.
		mDefBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_contact);
	}

	@Override
	protected void initView() {

		findViewById(R.id.back_ll).setOnClickListener(this);
		mHeadIcon = (RoundAngleImageView) findViewById(R.id.head_icon);
		mNameTv = (TextView) findViewById(R.id.name_tv);
		mIntroTv = (TextView) findViewById(R.id.intro_tv);

		mCreatorIcon = (CircleImageView) findViewById(R.id.head_icon_creator);
		mNameCreatorTv = (TextView) findViewById(R.id.name_creator);

		mListView = (DefaultListView) findViewById(R.id.lv);
		mAdapter = new JushibenAdapter(this, mActionList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// 设置刷新监听
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull refresh repeats the same request with the same page and condition; the
				// callback's onPostExecuted ends the refresh indicator.
				mBllHelper.getCircleIndexBll().getCircleIndexActions(
						new CircleIndexCallBack(JushibenIndexActivity.this, ""),
						mLoginUser.getUserId(), mGroupId, "100",
						currentPage + "", condition);
			}

		});

	}

	// 加载本圈子信息
	private void loadDatas(String circleId) {
		try {
			// Only the group detail is fetched here; its callback then starts the action list
			// request.
			mBllHelper.getCircleSettingBll().getCircleSettingDetail(
					new GetGroupDetailCallBack(this, ""), mHash, circleId,
					mLoginUser.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}

	}

	// 根据获得的圈子信息显示
	public void bindHeadView(Group g) {
		try {
			// The stored image path is adjusted to the view's size by getDownloadWHStr and
			// prefixed with Configs.imgPath; default_group is both the placeholder and the
			// fallback when the image fails.
			if (g.getGroupImg() != null && !g.getGroupImg().equals("")) {
				String director = g.getGroupImg();
				Bitmap bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.default_group);
				director = ImageHelper.getDownloadWHStr(mHeadIcon, director);
				mFinalBitmap.display(mHeadIcon,
						Configs.imgPath + director, bm, bm);
			} else {
				mHeadIcon.setImageResource(R.drawable.default_group);
			}
			// 如果名字大于8个字符，则截取
			if (g.getGroupName().length() > 8) {
				// A 10-character name "ABCDEFGHIJ" becomes "ABCDEFGH..."; names of 8 characters or
				// fewer are shown unchanged.
				String str = g.getGroupName().substring(0, 8) + "...";
				mNameTv.setText(str);
			} else {
				mNameTv.setText(g.getGroupName());
			}

			String des = g.getGroupDesc() == null ? "" : g.getGroupDesc();
			mIntroTv.setText(des);

			// 获取创建人显示到界面
			List<GroupMember> tm = g.getMemberList();
			// The loop does not break, so if several members match the creator id, each one
			// overwrites the avatar and name and the last match is what is shown.
			if (tm != null && tm.size() > 0) {
				int size = tm.size();
				for (int i = 0; i < size; i++) {
					GroupMember member = tm.get(i);
					if (member.getUserId().equals(g.getCreateUserId())) {
						setAvatarAndName(member, mCreatorIcon, mNameCreatorTv);
					}
				}

			}
		} catch (Exception e) {
			// Errors are only printed, so a failure part way through leaves the header partly
			// bound.
			e.printStackTrace();
		}
	}

	// 设置图像与名字
	private void setAvatarAndName(GroupMember tu, CircleImageView civ, TextView tv) {
		String director = ImageHelper.getDownloadWHStr(civ,
				tu.getUserImg());
		// The creator avatar URL is built the same way as the group image, with the shared default
		// contact bitmap as placeholder and fallback.
		mFinalBitmap.display(civ, Configs.imgPath +
				director, mDefBitmap, mDefBitmap);

		tv.setText(tu.getUserName());
	}

	// 如果群组为空，结束当前页
	private void finishForGroupNull() {
		// It acts only while group is null; the dialog's action is what closes the activity.
		if (group == null) {
			DialogHelper.getInstance(this).showDialog("警告",
					"当前请求的圈子资料不存在", new IAction() {
						@Override
						public void doAction() {
							JushibenIndexActivity.this.finish();
						}
					});
		}
	}

	// 回调-获取圈子资料
	private class GetGroupDetailCallBack extends AbsAsyncTaskCallBack<Group> {

		public GetGroupDetailCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onProgressing(Integer... value) {

		}

		@Override
		public void onPostExecuted(ResponseParam<Group> result) {
			// Code 1 means success. A success with null data does nothing, while a null result or
			// any other code leads to finishForGroupNull.
			try {
				if (result != null) {
					if (result.getCode() == 1) {
						if (result.getData() != null) {
							group = result.getData();
							if (group == null) {
								finishForGroupNull();
							} else {
								// 保存当前圈子信息到数据库
								mFinalDb.deleteByWhere(Group.class,
										"groupId='" + String.valueOf(group.getGroupId()).replace("'", "''") + "'");
								// The stored row is deleted by id first, so saving replaces it
								// instead of adding a duplicate. Single quotes are doubled to keep
								// the id inside the SQL literal, e.g. O'Neil becomes O''Neil.
								mFinalDb.save(group);

								List<GroupMember> gmList = group
										.getMemberList();
								if (gmList != null && gmList.size() > 0) {
									for (GroupMember gm : gmList) {
										// Each member row is keyed by groupId and memberId
										// together and replaced the same way as the group row.
										String strWhere = "groupId='"
												+ String.valueOf(gm.getGroupId()).replace("'", "''")
												+ "' and memberId='"
												+ String.valueOf(gm.getMemberId()).replace("'", "''") + "'";
										mFinalDb.deleteByWhere(GroupMember.class,
												strWhere);
										mFinalDb.save(gm);
									}
								}
							}
							// 加载圈子活动项目
							if(mActionList.size()==0){
								// A join status of "3" asks with condition "1", and any other
								// value asks with "0". Because of the size check, this only
								// happens while the list is still empty. A null join status throws
								// here and skips bindHeadView.
								condition = group.getJoinStatus().equals("3") ? "1" : "0";// 根据加入状态设置请求条件
								mBllHelper
										.getCircleIndexBll()
										.getCircleIndexActions(
												new CircleIndexCallBack(
														JushibenIndexActivity.this,
														""),
												mLoginUser.getUserId(),
												mGroupId, "100",
												currentPage + "", condition);
							}
							
							bindHeadView(group);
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

	}

	// 回调-获取活动列表
	private class CircleIndexCallBack extends
			AbsAsyncTaskCallBack<CircleIndexDataNew> {

		public CircleIndexCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
			// The refresh indicator is shown for every request, including those started by the
			// receiver and by onPostExecuted of the detail call.
			mListView.setRefreshing();
		}

		@Override
		public void onProgressing(Integer... value) {

		}

		@Override
		public void onPostExecuted(ResponseParam<CircleIndexDataNew> result) {
			try {
				// Ending the refresh first stops the indicator even when the response fails or is
				// empty.
				mListView.onRefreshComplete();
				if (result != null
						&& result.getCode() == 1) {
					if (result.getData() != null) {
						if (result.getData().actions != null
								&& result.getData().actions.size() > 0) {
							List<Action> l = result.getData().actions;
							// The list is cleared only when the response has actions, so a failed
							// or empty response keeps the old items on screen.
							mActionList.clear();
							mAdapter.refreshActionList(l);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(myBroadcastReceiver!=null){
			// Removes the receiver registered in onCreate so it does not outlive the activity.
			unregisterReceiver(myBroadcastReceiver);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only the back area is handled; it closes this screen.
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> view, View v, int position, long id) {

		// Type "1" opens the action detail, "10" goes through the vote rules, "2" shows a notice,
		// and any other type or a null type does nothing.
		Action a = mActionList.get(position);
		String actionId = a.getActionId();
		String type = a.getActionType();
		if (type != null) {
			if (type.equals("1")) {
				Intent i = new Intent();
				i.putExtra("actionId", actionId);
				i.setClass(this, ActionDetailNewActivity.class);
				this.startActivity(i);
			} else if (type.equals("10")) {// 投票活动
				// 先判断活动的状态，未开始(0和1)，进行中(2)，已经结束(3)，然后决定跳转到哪里
				voteClickEvent(a);
			} else if (type.equals("2")) {
				Toast.makeText(JushibenIndexActivity.this, "项目组类型，暂无具体页面支持",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	// 投票活动处理
	private void voteClickEvent(Action a) {
		// Status "0" or "1" shows a toast. "2" sends a voter who may vote and has status null, ""
		// or "0" to the vote page, a voter with "1" to the results, and a voter without vote power
		// to the results. "3" goes to the results. Any other combination, such as vote status "5",
		// does nothing.
		String actionStatus = a.getActionStatus();
		String voteStatus = a.getVoitStatus();
		if (actionStatus.equals("0") || actionStatus.equals("1")) {// 未开始
			Toast.makeText(this, "投票还未开始，不能进行投票", Toast.LENGTH_SHORT).show();
		} else if (actionStatus.equals("2")) {// 进行中
			// 是否有投票权力
			boolean canVote = hasVotePower(a);

			if (canVote) {
				if (voteStatus == null || voteStatus.isEmpty()
						|| voteStatus.equals("0")) {// 未投票
					go2ActionDetailVoteAct(a);
				} else if (voteStatus.equals("1")) {// 已投票
					go2ActionDetailVoteResultAct(a);
				}
			} else {
				go2ActionDetailVoteResultAct(a);// 没有投票权力时只能查看结果
			}

		} else if (actionStatus.equals("3")) {// 已经结束
			go2ActionDetailVoteResultAct(a);

		}

	}

	// 判断当前用户是否有投票权力
	private boolean hasVotePower(Action a) {
		// A publicType of "1" allows anyone to vote. Otherwise the logged-in user must appear in
		// the group's member list by userId, and a null list allows voting. Any exception, such as
		// group still being null, returns false.
		boolean canVote = false;
		try {
			if (a.getPublicType() != null && a.getPublicType().equals("1")) {
				canVote = true;
			} else {// 判定当前用户是否为圈子会员
				User user = (MyApplicationMember.getApplication()).loginUser;
				String userId = user.getUserId();
				List<GroupMember> groupMemberList = group.getMemberList();
				if (groupMemberList != null) {
					for (GroupMember gm : groupMemberList) {
						if (gm != null) {
							if (gm.getUserId().equals(userId)) {
								canVote = true;
								break;
							}
						}
					}
				} else {// 如果没有成员数据，默认能投票
					canVote = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}

		return canVote;
	}

	// 跳转到投票结果页面
	private void go2ActionDetailVoteResultAct(Action a) {
		// Only the action id is passed; the result screen is opened the same way whether the
		// action has ended or the user cannot vote.
		Intent intent = new Intent();
		intent.setClass(this, ActionDetailVoteResultAct.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("actionId", a.getActionId());
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	// 跳转到投票页面
	private void go2ActionDetailVoteAct(Action a) {
		// Passes the action id in the same Bundle layout that the result screen gets.
		Intent intent = new Intent();
		intent.setClass(this, ActionDetailVoteAct.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("actionId", a.getActionId());
		intent.putExtras(mBundle);
		startActivity(intent);
	}

}
