package com.lorraria.juju.circles;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.bll.pub.ModuleBll;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CircleIndexPageMenuDlg;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.im.activity.ChatActivity;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.circles.CircleIndexDataNew;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.pub.Module;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.CaptureAct;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.ActionDetailNewActivity;
import com.lorraria.juju.ui.CircleSettingActivity;
import com.lorraria.juju.ui.adapter.JushibenAdapter;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子/团队主页：圈子资料、动态、成员、聊天、设置，以及圈子下的活动；成员可从「创建」菜单（圈子的模块）
 * 建活动或投票，非成员可加入或关注（group/attention）。
 * 传入 groupId（必需），imGroupId、imGroupName（聊天用），isaccpet（从邀请消息进入），
 * CaptureAct.isCap、ispartner、isperson（扫码进入）。返回时带回最新的 group（含 joinStatus）。
 */
public class CircleIndexActNew extends BaseAct implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final int REQUEST_SETTING = 1;
	private static final int REQUEST_MEMBER = 2;

	private ImageView ivHead;
	private TextView tvTitle, tvName, tvDesc, tvMemberCount, tvManager, tvEmpty;
	private View vSetting, vDynamic, vMember, vChat, vCreate;
	private Button btnJoin, btnFollow;
	private ListView lvActions;

	private String mGroupId, mImGroupId, mImGroupName, mUserId;
	private boolean isAccept, isCapture, isPartner, isPerson;
	private Group mGroup;
	private List<Action> mActionList = new ArrayList<Action>();
	private JushibenAdapter mAdapter;
	private FinalBitmap mFinalBitmap;
	private Bitmap mDefBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			if (checkUserLoginStatus() == null) {
				return;
			}
			mUserId = MyApplicationMember.getApplication().getLoginUser().getUserId();
			mHash = MyApplicationMember.getApplication().loginHash;
			IntentFilter filter = new IntentFilter();
			filter.addAction("getNewAction");
			registerReceiver(mReceiver, filter);
			if (TextUtils.isEmpty(mGroupId)) {
				showToast("没有传入圈子ID", false);
				finish();
				return;
			}
			loadGroup();
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_circle_index_new);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mGroupId = bundle.getString("groupId");
			mImGroupId = bundle.getString("imGroupId");
			mImGroupName = bundle.getString("imGroupName");
			isAccept = bundle.getBoolean("isaccpet", false);
			isCapture = bundle.getBoolean(CaptureAct.isCap, false);
			isPartner = bundle.getBoolean("ispartner", false);
			isPerson = bundle.getBoolean("isperson", false);
		}
		mFinalBitmap = FinalBitmap.create(this);
		mDefBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_group);
	}

	@Override
	protected void initView() {
		findViewById(R.id.circleindexnew_llyt_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.circleindexnew_tv_title);
		vSetting = findViewById(R.id.circleindexnew_iv_setting);
		ivHead = (ImageView) findViewById(R.id.circleindexnew_iv_head);
		tvName = (TextView) findViewById(R.id.circleindexnew_tv_name);
		tvDesc = (TextView) findViewById(R.id.circleindexnew_tv_desc);
		tvMemberCount = (TextView) findViewById(R.id.circleindexnew_tv_membercount);
		tvManager = (TextView) findViewById(R.id.circleindexnew_tv_manager);
		vDynamic = findViewById(R.id.circleindexnew_llyt_dynamic);
		vMember = findViewById(R.id.circleindexnew_llyt_member);
		vChat = findViewById(R.id.circleindexnew_llyt_chat);
		vCreate = findViewById(R.id.circleindexnew_llyt_create);
		btnJoin = (Button) findViewById(R.id.circleindexnew_btn_join);
		btnFollow = (Button) findViewById(R.id.circleindexnew_btn_follow);
		tvEmpty = (TextView) findViewById(R.id.circleindexnew_tv_empty);
		lvActions = (ListView) findViewById(R.id.circleindexnew_lv_actions);

		mAdapter = new JushibenAdapter(this, mActionList);
		lvActions.setAdapter(mAdapter);
		lvActions.setOnItemClickListener(this);

		vSetting.setOnClickListener(this);
		vDynamic.setOnClickListener(this);
		vMember.setOnClickListener(this);
		vChat.setOnClickListener(this);
		btnJoin.setOnClickListener(this);
		vCreate.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		vSetting.setVisibility(View.GONE);
		vChat.setVisibility(View.GONE);
		vCreate.setVisibility(View.GONE);
		btnJoin.setVisibility(View.GONE);
		btnFollow.setVisibility(View.GONE);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadActions();
		}
	};

	private void loadGroup() {
		BllHelper.getInstance().getCircleSettingBll().getCircleSettingDetail(
				new GroupCallBack(this, ""), mHash, mGroupId, mUserId);
	}

	private void loadActions() {
		if (mGroup == null) {
			return;
		}
		String condition = isMember() ? "1" : "0";
		BllHelper.getInstance().getCircleIndexBll().getCircleIndexActions(
				new ActionsCallBack(this, ""), mUserId, mGroupId, "100", "1", condition);
	}

	public boolean isMember() {
		return mGroup != null && "3".equals(mGroup.getJoinStatus());
	}

	public boolean isManager() {
		return mGroup != null && mUserId != null && mUserId.equals(mGroup.getManagerId());
	}

	private void bindGroup(Group g) {
		if (!TextUtils.isEmpty(g.getGroupImg())) {
			String img = ImageHelper.getDownloadWHStr(ivHead, g.getGroupImg());
			mFinalBitmap.display(ivHead, Configs.imgPath + img, mDefBitmap, mDefBitmap);
		} else {
			ivHead.setImageBitmap(mDefBitmap);
		}
		tvTitle.setText("3".equals(g.getGroupType()) ? "团队主页" : "圈子主页");
		tvName.setText(g.getGroupName() == null ? "" : g.getGroupName());
		tvDesc.setText(g.getGroupDesc() == null ? "" : g.getGroupDesc());
		List<GroupMember> members = g.getMemberList();
		int count = members == null ? 0 : members.size();
		tvMemberCount.setText(count + "名成员");
		String managerName = "";
		if (members != null) {
			for (GroupMember m : members) {
				if (m.getUserId() != null && m.getUserId().equals(g.getManagerId())) {
					managerName = m.getUserName();
				}
			}
		}
		tvManager.setText(TextUtils.isEmpty(managerName) ? "" : "管理员：" + managerName);
		if (TextUtils.isEmpty(mImGroupId)) {
			mImGroupId = g.getImGroupId();
		}
		if (TextUtils.isEmpty(mImGroupName)) {
			mImGroupName = g.getGroupName();
		}
		boolean member = isMember();
		vSetting.setVisibility(member ? View.VISIBLE : View.GONE);
		vChat.setVisibility(member && !TextUtils.isEmpty(mImGroupId) ? View.VISIBLE : View.GONE);
		vCreate.setVisibility(member ? View.VISIBLE : View.GONE);
		btnJoin.setVisibility(member ? View.GONE : View.VISIBLE);
		btnFollow.setVisibility(btnJoin.getVisibility());
		btnJoin.setText(isAccept ? "接受邀请" : "加入圈子");
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.circleindexnew_llyt_back:
				finish();
				break;
			case R.id.circleindexnew_iv_setting:
				Bundle bundle = new Bundle();
				bundle.putString("groupId", mGroupId);
				bundle.putString("managerId", mGroup.getManagerId());
				bundle.putBoolean("isteam", "3".equals(mGroup.getGroupType()));
				bundle.putBoolean("isdepartment", "2".equals(mGroup.getGroupType()));
				startActivityForResult(CircleSettingActivity.class, bundle, REQUEST_SETTING);
				break;
			case R.id.circleindexnew_llyt_dynamic:
				Bundle b = new Bundle();
				b.putString("groupId", mGroupId);
				b.putString("groupName", mGroup == null ? "" : mGroup.getGroupName());
				startActivity(CircleEventAct.class, b, false);
				break;
			case R.id.circleindexnew_llyt_member:
				Bundle mb = new Bundle();
				mb.putString("groupId", mGroupId);
				mb.putBoolean("isManager", isManager());
				mb.putBoolean("isProject", false);
				mb.putBoolean("isjoin", isMember());
				mb.putBoolean("isDepartment", mGroup != null && "2".equals(mGroup.getGroupType()));
				mb.putString("managerId", mGroup == null ? null : mGroup.getManagerId());
				startActivityForResult(CircleMemberAct.class, mb, REQUEST_MEMBER);
				break;
			case R.id.circleindexnew_llyt_chat:
				Intent intent = new Intent();
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", mImGroupId);
				intent.putExtra("groupName", mImGroupName);
				intent.putExtra("groupIdReal", mGroupId);
				intent.putExtra("img", mGroup.getGroupImg());
				intent.setClass(this, ChatActivity.class);
				startActivity(intent);
				break;
			case R.id.circleindexnew_btn_join:
				join();
				break;
			case R.id.circleindexnew_btn_follow:
				follow();
				break;
			case R.id.circleindexnew_llyt_create:
				showCreateMenu();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	/** 加入圈子（或接受邀请）：把自己加入成员，成功后重新读取圈子资料。 */
	private void join() {
		btnJoin.setEnabled(false);
		CircleJoinHelper.inviteJoin(new CircleJoinHelper.JoinCallBack(this, "加入失败") {
			@Override
			protected void onJoined() {
				btnJoin.setEnabled(true);
				showToast(isAccept ? "已接受邀请" : "加入成功", false);
				sendBroadcast(new Intent("refreshCircleList"));
				loadGroup();
			}

			@Override
			protected void onJoinFailed(String msg) {
				btnJoin.setEnabled(true);
				showToast(msg, false);
			}
		}, mHash, mGroupId, mUserId, mUserId);
	}

	/** 关注圈子（group/attention），之后出现在「关注的圈子」里。 */
	private void follow() {
		btnFollow.setEnabled(false);
		BllHelper.getInstance().getMineCircleBll().followCircle(new AbsAsyncTaskCallBack<Object>(this, "") {
			@Override
			public void onPreExecuted() {
			}

			@Override
			public void onProgressing(Integer[] value) {
			}

			@Override
			public void onPostExecuted(ResponseParam<Object> result) {
				boolean ok = result != null && result.getCode() == 1;
				btnFollow.setEnabled(!ok);
				btnFollow.setText(ok ? "已关注" : "关注");
				showToast(ok ? "关注成功" : CircleJoinHelper.messageOr(result, "关注失败"), false);
			}
		}, mHash, mUserId, mGroupId);
	}

	/** 圈子的创建菜单：按圈子的模块（peModuleUser/userModuleList）建活动或投票。 */
	private void showCreateMenu() {
		new ModuleBll(this, AppHelper.getInstance().getAccount()).getModuleList(
				new IAsyncTaskCallBack<Void, ResponseParam<List<Module>>>() {
					@Override
					public void onProgress(Void[] values) {
					}

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(ResponseParam<List<Module>> result) {
						if (result != null && result.getCode() == 1 && result.getData() != null && !result.getData().isEmpty()) {
							new CircleIndexPageMenuDlg(CircleIndexActNew.this, null, result.getData(), mGroupId,
									mGroup.getGroupName(), mGroup.getGroupImg(), !"0".equals(mGroup.getPublicFlag()),
									mGroup.getGroupType()).show();
						} else {
							showToast(CircleJoinHelper.messageOr(result, "没有可创建的内容"), false);
						}
					}
				}, mUserId, mGroupId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Action a = mActionList.get(position);
		Intent i = new Intent();
		i.putExtra("actionId", a.getActionId());
		i.setClass(this, ActionDetailNewActivity.class);
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_SETTING && data != null
				&& "bottom".equals(data.getStringExtra("type"))) {
			// 已退出圈子
			if (mGroup != null) {
				mGroup.setJoinStatus("1");
			}
			finish();
			return;
		}
		loadGroup();
	}

	@Override
	public void finish() {
		if (mGroup != null) {
			Intent intent = new Intent();
			intent.putExtra("group", mGroup);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class GroupCallBack extends AbsAsyncTaskCallBack<Group> {

		public GroupCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<Group> result) {
			try {
				if (result != null && result.getCode() == 1 && result.getData() != null) {
					mGroup = result.getData();
					bindGroup(mGroup);
					loadActions();
				} else {
					DialogHelper.getInstance(CircleIndexActNew.this).showDialog("警告",
							CircleJoinHelper.messageOr(result, "当前请求的圈子资料不存在"), new IAction() {
								@Override
								public void doAction() {
									CircleIndexActNew.this.finish();
								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}
	}

	private class ActionsCallBack extends AbsAsyncTaskCallBack<CircleIndexDataNew> {

		public ActionsCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<CircleIndexDataNew> result) {
			try {
				List<Action> list = new ArrayList<Action>();
				if (result != null && result.getCode() == 1 && result.getData() != null
						&& result.getData().actions != null) {
					list = result.getData().actions;
				}
				mActionList.clear();
				mAdapter.refreshActionList(list);
				tvEmpty.setVisibility(mActionList.isEmpty() ? View.VISIBLE : View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}
	}
}
