/*
 * Shows the logged-in user's groups whose validation status is "1". It fills the list first from
 * the local GroupCache, then replaces it with a network fetch of the user's circles. Both sources
 * pass through filterList and then convertToList, so the shared mList holds filtered groups with
 * non-"1" group types ahead of type "1". Pull-to-refresh repeats the fetch; MineCircleCallback
 * then clears and refills mList, writes it back to the cache and notifies the adapter. Tapping a
 * row opens the circle page for that group with request code 1111, and the returned group replaces
 * or removes the tapped row.
 */
package com.lorraria.juju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorraria.juju.circles.CircleIndexActNew;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.db.circles.GroupCache;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.adapter.MyJoinedCircleAdapter;
import com.lorraria.juju.view.DefaultListView;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class GroupChatListActivity extends BaseAct implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tvTitle;
	private LinearLayout llytBack;
	
	private BllHelper mBllHelper;
	private AppHelper mAppHelper;
	private GroupCache mGroupCache;
	private DefaultListView mListView;
	private String mUserId;
	private List<Group> mList;
	private MyJoinedCircleAdapter mAdapter;
	/**
	 * Index into mList of the last tapped row, kept so onActivityResult can update or remove that
	 * same entry.
	 */
	private int mClickedPosition;
	
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_group_chat_list);
		init();
	}

	private void init() {
		mBllHelper = BllHelper.getInstance();
		mAppHelper = AppHelper.getInstance();
		// Built from the login account, so getLoginUser() must return a logged-in user by the time
		// this runs.
		mGroupCache = new GroupCache(this, AppHelper.getInstance().getLoginUser().getAccount());
		
		mUserId = mAppHelper.getLoginUserId();
		mHash = mAppHelper.getLoginHash();
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		llytBack = (LinearLayout) findViewById(R.id.titleact1_llyt_back);
		tvTitle.setText("群聊");
		llytBack.setOnClickListener(this);
		initListView();
	}

	private void initListView() {
		mListView = (DefaultListView) findViewById(R.id.lv);
		mListView.getRefreshableView().setVerticalScrollBarEnabled(false);
		View emptyView = findViewById(R.id.empty);
		mListView.setEmptyView(emptyView);
		
		// Cached groups are shown at once; the network request below replaces them when its
		// callback succeeds.
		List<Group> list = mGroupCache.getFromDb();
		list = filterList(list);
		mList = convertToList(list);
		mAdapter = new MyJoinedCircleAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		mBllHelper.getMineCircleBll().getMineCircle(new MineCircleCallback(), mHash, mAppHelper.getLoginUserId(), "1");
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					mBllHelper.getMineCircleBll().getMineCircle(
							new MineCircleCallback(), mHash, mUserId, "1");
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
			}
		});
		
		mListView.setOnItemClickListener(this);
	}
	
	private class MineCircleCallback implements IAsyncTaskCallBack<Integer, ResponseParam<List<Group>>>{
		@Override
		public void onPreExecute() {
		}
		
		@Override
		public void onPostExecute(ResponseParam<List<Group>> result) {
			try {
				// Ends the pull-to-refresh spinner before any result checks, so it stops on
				// success, on an error code and on a null result alike.
				mListView.onRefreshComplete();
				if (result != null) {
					if (result.getCode() == 1) {
						if (result.getData() != null) {
							// mList is cleared and refilled rather than reassigned, keeping the
							// same list object the adapter was given.
							mList.clear();
							List<Group> list = filterList(result.getData());
							List<Group> tempList = convertToList(list);
							// The cache receives the already filtered and sorted list, so a later
							// getFromDb load starts from the same order.
							mGroupCache.saveToDb(tempList);
							mList.addAll(tempList);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(GroupChatListActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(GroupChatListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}
		
		@Override
		public void onProgress(Integer[] value) {
		}
	}
	
	/**
	 * Keeps only groups whose validation status equals "1", preserving input order; groups with a
	 * null status are dropped.
	 */
	private List<Group> filterList(List<Group> data) {
		List<Group> list = new ArrayList<Group>();
		for (Group group : data) {
			if (group.getValidationStatus() != null) {
				if (group.getValidationStatus().equals("1")) {
					list.add(group);
				}
			}
		}
		return list;
	}
	
	// 普通群（groupType 为 "1"）排在其他群之后
	private List<Group> convertToList(List<Group> list) {
		// Example: types "2", "1", null, "3" give "2", "3", "1"; the null-typed group lands in
		// neither bucket and is dropped.
		List<Group> lsNormal = new ArrayList<Group>();
		List<Group> lsSuper = new ArrayList<Group>();
		for (Group group : list) {
			if (group.getGroupType() != null) {
				if (group.getGroupType().equalsIgnoreCase("1")) {
					lsNormal.add(group);
				} else {
					lsSuper.add(group);
				}
			}
		}
		
		lsSuper.addAll(lsNormal);
		return lsSuper;
	}

	@Override
	public void onClick(View v) {
		if (v == llytBack) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mClickedPosition = position;
		try {
			// Position is used directly as an index into mList; an out-of-range index is caught
			// below and only logged.
			Group group = mList.get(position);

			Intent intent = new Intent();
			intent.setClass(this, CircleIndexActNew.class);
			Bundle bundle = new Bundle();
			bundle.putString("groupId", group.getGroupId());

			intent.putExtras(bundle);
			startActivityForResult(intent, 1111);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1111) {
				if (null != data) {
					try {
						Group mGroup = (Group) data
								.getSerializableExtra("group");
						String joinStatus = mGroup.getJoinStatus();
						// Join status "2" or "3" replaces the row with the returned group, "1"
						// removes it, and any other value leaves mList as it is before the adapter
						// refresh; a null group or status throws and is caught.
						if (joinStatus.equals("2") || joinStatus.equals("3")) {
							mList.set(mClickedPosition, mGroup);
						} else if (joinStatus.equals("1")) {
							mList.remove(mClickedPosition);
						}
						mAdapter.notifyDataSetChanged();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
