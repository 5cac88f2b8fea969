/*
 * Shows a floating dialog listing a circle and its departments, and hands the chosen one back to
 * the caller. onCreate reads the logged-in user and the intent extras, then puts the circle itself
 * in both lists. It then requests the user's circles. GetDepartmentCallBack merges the reply into
 * mGroupList and mGroupNameList, which must stay aligned by position: the adapter draws names from
 * one list and clicks read groups from the other. A tap either returns the group's fields directly
 * or, in people-selection mode, opens SelectGroupMemberAct and adds the saved group fields to the
 * result it sends back.
 */
package com.lorraria.juju.circles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AlertDialogType;
import com.lorraria.juju.common.AlertDialogUtil;
import com.lorraria.juju.common.FloatDialogAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.LoginActivity;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCompany_DepartmentAct extends FloatDialogAct {

	private String mCircleId;
	private String mCircleName;
	private String mUserId;
	private boolean mIsSelectPeople;
	/**
	 * These are the fields of the group last tapped in people-selection mode. They are kept so
	 * onActivityResult can add them to the member picker's result, which carries only ids and
	 * names.
	 */
	private String mGroupId;
	private String mGroupName;
	private String mGroupImg;
	private String mGroupType;

	private ListView lstViewDepartment;
	/**
	 * Holds one group per list row; once the reply is merged, row i here belongs to row i of
	 * mGroupNameList.
	 */
	private List<Group> mGroupList = new ArrayList<Group>();
	private List<String> mGroupNameList = new ArrayList<String>();

	private RadioGroup radioGroup;
	private RadioButton rbtnPublic;
	private RadioButton rbtnPrivate;
	private boolean mShowRadioButtons = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			MyApplicationMember app = MyApplicationMember.getApplication();
			User user = app.getLoginUser();
			// Without a logged-in user, mUserId stays null and a dialog asks for a new login;
			// dismissing it opens LoginActivity with requestCode 1000, while the rest of onCreate
			// still runs.
			if (user != null) {
				mUserId = user.getUserId();
			} else {
				new AlertDialogUtil(this, AlertDialogType.Alert,
						"登录信息过期，请重新登录", null, "")
						.show(null, new AlertDialogUtil.OnFinishClickListener() {
							@Override
							public void onFinish() {
								Bundle bundle = new Bundle();
								bundle.putBoolean("requestLogin", true);
								startActivityForResult(LoginActivity.class,
										bundle, 1000);
							}
						});
			}

			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mCircleId = bundle.getString("circleId");
				mIsSelectPeople = bundle.getBoolean("isSelectPeople");
				mCircleName = bundle.getString("circleName");
				mShowRadioButtons = bundle.getBoolean("showRadioButtons", false);
				if (mShowRadioButtons) {
					radioGroup.setVisibility(View.VISIBLE);
				} else {
					radioGroup.setVisibility(View.GONE);
				}
				// Puts the circle itself in row 0 before the reply arrives, adding one entry to
				// each list so the two stay aligned.
				if (mCircleId != null && mCircleName != null) {
					Group group = new Group();
					group.setGroupId(mCircleId);
					group.setGroupName(mCircleName);
					mGroupList.add(group);
					mGroupNameList.add(mCircleName);
				}

			}
			getDepartmentList();

		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}

	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.ctrl_commonlist3);
	}

	@Override
	protected void initView() {

		radioGroup = (RadioGroup) findViewById(R.id.ctrl_commonlist3_rbtngroup);
		rbtnPublic = (RadioButton) findViewById(R.id.ctrl_commonlist3_rbtn_public);
		rbtnPrivate = (RadioButton) findViewById(R.id.ctrl_commonlist3_rbtn_private);
		lstViewDepartment = (ListView) findViewById(R.id.commonlist3);
		View v = findViewById(R.id.v_background);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getDepartmentList() {
		BllHelper.getInstance()
				.getMineCircleBll()
				.getMineCircle(new GetDepartmentCallBack(this, ""),
						this.mUserId, this.mCircleId, 50, 1);
	}

	private class GetDepartmentCallBack extends
			AbsAsyncTaskCallBack<List<Group>> {

		public GetDepartmentCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<List<Group>> result) {
			if (result != null) {
				// shownGroups starts as a copy of the row already in place, so its indexes match
				// mGroupNameList as names are appended below.
				List<Group> shownGroups = new ArrayList<Group>(mGroupList);
				// A code other than 1, or null data, keeps the existing row, and the loop below
				// then matches that row against itself.
				if (result.getCode() == 1) {
					List<Group> data = result.getData();
					if (data != null) {
						mGroupList.clear();
						mGroupList.addAll(data);
					}

				}
				List<String> groupNameList = getGroupNameList(mGroupList);
				if (groupNameList != null) {
					for (int i = 0; i < groupNameList.size(); i++) {
						String groupName = groupNameList.get(i);
						// Names that differ from mCircleName, ignoring case, become new rows in
						// both lists; the circle's own name is skipped so it is not listed twice.
						// Example: circle c1 named A is in row 0 and the reply is [c1 A, d1 B]; at
						// i=0 A matches by id and replaces row 0, and at i=1 B is added, giving
						// names [A, B] and groups [c1, d1].
						if (groupName != null
								&& !groupName
										.equalsIgnoreCase(mCircleName) == true) {
							mGroupNameList.add(groupName);
							shownGroups.add(mGroupList.get(i));
						} else if (!shownGroups.isEmpty() && mCircleId != null
								&& mCircleId.equals(mGroupList.get(i).getGroupId())) {
							// The circle's own entry, with its IM group, stands in row 0 for the seeded one.
							shownGroups.set(0, mGroupList.get(i));
						}

					}
				}
				// From here mGroupList holds exactly the displayed rows, so the click handler can
				// index it by list position.
				mGroupList.clear();
				mGroupList.addAll(shownGroups);

				DepartmentAdapter adapter = new DepartmentAdapter();
				lstViewDepartment.setAdapter(adapter);
				lstViewDepartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						boolean isPublic = false;
						// isPublic follows the public radio button's checked state at tap time,
						// whether or not the radio group is shown.
						if (rbtnPublic.isChecked()) {
							isPublic = true;
						} else {
							isPublic = false;
						}
						Group item = mGroupList.get(position);
						Bundle bundle = new Bundle();
						bundle.putString("imGroupId", item.getImGroupId());
						bundle.putString("groupId", item.getGroupId());
						bundle.putString("groupName", item.getGroupName());
						bundle.putBoolean("isPublic", isPublic);
						bundle.putString("groupImg", item.getGroupImg());
						bundle.putString("groupType", item.getGroupType());
						// In people-selection mode the group's fields are saved and the member
						// picker opens with requestCode 1; otherwise the bundle goes straight back
						// through setResult.
						if (mIsSelectPeople) {
							Intent intent = new Intent();
							intent.putExtra("groupId", item.getGroupId());
							intent.setClass(SelectCompany_DepartmentAct.this,
									SelectGroupMemberAct.class);

							mGroupId = item.getGroupId();
							mGroupName = item.getGroupName();
							mGroupImg = item.getGroupImg();
							mGroupType = item.getGroupType();
							startActivityForResult(intent, 1);

						} else {
							setResult(RESULT_OK, bundle);
						}

					}
				});
			}
		}

		@Override
		public void onProgressing(Integer[] value) {

		}

	}

	/**
	 * Returns the names in the same order as groupList, keeping nulls so indexes still line up; a
	 * null or empty list gives an empty list, never null.
	 */
	private List<String> getGroupNameList(List<Group> groupList) {
		List<String> nameList = new ArrayList<String>();

		if (groupList != null && groupList.size() > 0) {
			for (int i = 0; i < groupList.size(); i++) {
				Group group = groupList.get(i);
				String name = group.getGroupName();
				nameList.add(name);
			}
		}

		return nameList;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateViewLayout1();
	}

	/**
	 * Runs once the dialog is attached to the window: it sets the height to wrap the content,
	 * centres the dialog, and refreshFloatDialog applies mWindowParams.
	 */
	@Override
	protected void updateViewLayout1() {
		mWindowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mWindowParams.gravity = Gravity.CENTER;
		refreshFloatDialog();

	}

	private class DepartmentAdapter extends BaseAdapter {

		/**
		 * The row count comes from mGroupNameList rather than mGroupList; the merge keeps the two
		 * lists the same length.
		 */
		@Override
		public int getCount() {
			return mGroupNameList != null ? mGroupNameList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are not used for lookups; clicks read mGroupList by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DepartmentViewHolder holder;
			// A row is inflated only when the list has none to recycle; the holder stored on the
			// tag saves a findViewById on each later bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						SelectCompany_DepartmentAct.this).inflate(
						R.layout.ctrl_commonlist_item1, null);
				holder = new DepartmentViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.ctrl_commonlist_item1_tv_name);
				convertView.setTag(holder);
			} else {
				holder = (DepartmentViewHolder) convertView.getTag();
			}
			String groupName = mGroupNameList.get(position);
			holder.tvName.setText(groupName);
			return convertView;
		}

	}

	private class DepartmentViewHolder {
		public TextView tvName;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// requestCode 1 is the member picker. Its extras carry the chosen names, which are
			// shown in a toast and sent back along with the group fields saved at tap time.
			case 1:
				Bundle bundle = data.getExtras();
				Toast.makeText(this, bundle.getString("name"),
						Toast.LENGTH_SHORT).show();
				bundle.putString("groupId", mGroupId);
				bundle.putString("groupName", mGroupName);
				bundle.putString("groupImg", mGroupImg);
				bundle.putString("groupType", mGroupType);
				setResult(RESULT_OK, bundle);
				break;
			default:
				break;
			}
		}
	}

}
