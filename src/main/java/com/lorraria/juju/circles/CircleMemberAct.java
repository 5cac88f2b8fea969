package com.lorraria.juju.circles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.UserDetailActivity;
import com.lorraria.juju.ui.adapter.CircleMemberAdapter;
import com.lorraria.juju.users.ChooseContactsActNew;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子/团队/项目成员：成员网格，已加入的成员可以邀请（ChooseContactsActNew 选人后 group/join），
 * 管理员可以删除成员（group/quitOrDelete）。传入 groupId、isManager、isProject、isDepartment、
 * isjoin、managerId、projectId（项目成员时邀请进项目）。成员有变化时返回 RESULT_OK 和
 * groupMemberChanged=true。
 */
public class CircleMemberAct extends BaseAct implements View.OnClickListener,
		AdapterView.OnItemClickListener, CircleMemberAdapter.DelListener {

	private static final int REQUEST_INVITE = 1;

	private TextView tvTitle;
	private GridView gvMembers;
	private CircleMemberAdapter mAdapter;
	private List<GroupMember> mShowList = new ArrayList<GroupMember>();
	private List<GroupMember> mMembers = new ArrayList<GroupMember>();

	private String mGroupId, mManagerId, mProjectId, mUserId;
	private boolean isManager, isProject, isDepartment, isJoin;
	private boolean isDeleting;
	private boolean mChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			if (checkUserLoginStatus() == null) {
				return;
			}
			mUserId = MyApplicationMember.getApplication().getLoginUser().getUserId();
			mHash = MyApplicationMember.getApplication().loginHash;
			if (mManagerId != null && mManagerId.equals(mUserId)) {
				isManager = true;
			}
			loadMembers();
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_circle_member);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mGroupId = bundle.getString("groupId");
			mManagerId = bundle.getString("managerId");
			mProjectId = bundle.getString("projectId");
			isManager = bundle.getBoolean("isManager", false);
			isProject = bundle.getBoolean("isProject", false);
			isDepartment = bundle.getBoolean("isDepartment", false);
			// 部门和项目成员页由已加入的成员打开，没有传 isjoin 时按已加入处理
			isJoin = bundle.getBoolean("isjoin", true);
		}
	}

	@Override
	protected void initView() {
		findViewById(R.id.circlememberact_llyt_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.circlememberact_tv_title);
		gvMembers = (GridView) findViewById(R.id.circlememberact_gv_members);
		mAdapter = new CircleMemberAdapter(this, mShowList);
		mAdapter.setDelListener(this);
		gvMembers.setAdapter(mAdapter);
		gvMembers.setOnItemClickListener(this);
	}

	private void loadMembers() {
		BllHelper.getInstance().getCircleMemberBll().getCircleMembers(
				new MembersCallBack(this, ""), mHash, mUserId, mGroupId);
	}

	/** 成员之后，已加入者多一格“邀请”，管理员再多一格“删除”（部门成员由组织架构维护，不在这里邀请或删除）。 */
	private void refreshGrid() {
		mShowList.clear();
		for (GroupMember m : mMembers) {
			m.setMyDelFlag(isDeleting && isManager && m.getUserId() != null
					&& !m.getUserId().equals(mUserId));
			mShowList.add(m);
		}
		if (isJoin && !isDepartment) {
			mShowList.add(new FlagMember("1"));
			if (isManager && mMembers.size() > 1) {
				mShowList.add(new FlagMember("2"));
			}
		}
		mAdapter.setGroupManagerId(mManagerId);
		mAdapter.notifyDataSetChanged();
		String title = isProject ? "项目成员" : (isDepartment ? "部门成员" : "成员");
		tvTitle.setText(title + "(" + mMembers.size() + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupMember member = mShowList.get(position);
		if ("1".equals(member.getMyFlag())) {
			invite();
		} else if ("2".equals(member.getMyFlag())) {
			isDeleting = !isDeleting;
			refreshGrid();
		} else if (isDeleting) {
			isDeleting = false;
			refreshGrid();
		} else if (member.getUserId() != null) {
			Intent intent = new Intent(this, UserDetailActivity.class);
			intent.putExtra("userId", member.getUserId());
			startActivity(intent);
		}
	}

	private void invite() {
		ArrayList<String> userIdList = new ArrayList<String>();
		for (GroupMember m : mMembers) {
			userIdList.add(m.getUserId());
		}
		Intent intent = new Intent(this, ChooseContactsActNew.class);
		intent.putExtra("userIdList", userIdList);
		startActivityForResult(intent, REQUEST_INVITE);
	}

	@Override
	public void del(final GroupMember member) {
		BllHelper.getInstance().getCircleMemberBll().quitOrDelete(
				new AbsAsyncTaskCallBack<String>(this, "") {
					@Override
					public void onPreExecuted() {
					}

					@Override
					public void onProgressing(Integer[] value) {
					}

					@Override
					public void onPostExecuted(ResponseParam<String> result) {
						if (result != null && result.getCode() == 1) {
							mChanged = true;
							mMembers.remove(member);
							showToast("删除成功", false);
							refreshGrid();
						} else {
							showToast(CircleJoinHelper.messageOr(result, "删除失败"), false);
						}
					}
				}, mHash, mUserId, mGroupId, member.getUserId());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_INVITE && resultCode == RESULT_OK && data != null) {
			String userIds = data.getStringExtra("userIds");
			if (TextUtils.isEmpty(userIds)) {
				return;
			}
			String id = isProject && !TextUtils.isEmpty(mProjectId) ? mProjectId : mGroupId;
			CircleJoinHelper.inviteJoin(new CircleJoinHelper.JoinCallBack(this, "邀请失败") {
				@Override
				protected void onJoined() {
					mChanged = true;
					showToast("邀请成功", false);
					loadMembers();
				}

				@Override
				protected void onJoinFailed(String msg) {
					showToast(msg, false);
				}
			}, mHash, id, mUserId, userIds);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.circlememberact_llyt_back) {
			finish();
		}
	}

	@Override
	public void finish() {
		if (mChanged) {
			Intent intent = new Intent();
			intent.putExtra("groupMemberChanged", true);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	/** 网格里的“邀请”（1）和“删除”（2）格。 */
	private static class FlagMember extends GroupMember {
		private static final long serialVersionUID = 1L;
		private final String mFlag;

		FlagMember(String flag) {
			mFlag = flag;
		}

		@Override
		public String getMyFlag() {
			return mFlag;
		}
	}

	private class MembersCallBack extends AbsAsyncTaskCallBack<List<GroupMember>> {

		public MembersCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<List<GroupMember>> result) {
			try {
				if (result != null && result.getCode() == 1 && result.getData() != null) {
					mMembers.clear();
					mMembers.addAll(result.getData());
					refreshGrid();
				} else {
					showToast(CircleJoinHelper.messageOr(result, "获取成员失败"), false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}
	}
}
