/*
 * Lists community items for a partner group page by page and sends a tapped item to the matching
 * screen according to its numeric type. requestData fetches one page at a time. mPage is the next
 * page to ask for and mPrevPage is the last page asked for; together they stop the same page from
 * being requested twice. Pull-down clears the list and restarts from page 1, and pull-up asks for
 * mPage. For one item type the album info is loaded first, and voteClickEvent then picks the vote
 * screen or the result screen from the action's status and the user's right to vote.
 */
package com.lorraria.juju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorraria.juju.actions.ActionDetailVoteAct;
import com.lorraria.juju.actions.ActionDetailVoteResultAct;
import com.lorraria.juju.bll.actions.AlbumBll;
import com.lorraria.juju.circles.CircleEventAct;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.plugin.CommonStore;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.pub.IndexDto;
import com.lorraria.juju.pojo.pub.PageList;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.adapter.TeamCommunityAdapter;
import com.lorraria.juju.view.DefaultListView;
import com.valbevia.juju.view.CubeAndroid;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 合作伙伴社区
 * 
 */
public class CoworkCommunityActivity extends BaseAct implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView mTitleTv;
	private String mId;
	private DefaultListView mListView;
	private TeamCommunityAdapter mAdapter;
	private static final int PAGE_SIZE = 10;
	private List<IndexDto> mList = new ArrayList<IndexDto>();
	private String mUserId;
	private String mGroupId;
	private String imGroupId;
	private String imGroupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentExtras();
		// mPage is already 1 and mPrevPage is 0 here, so this first call passes the repeat check.
		mPage = 1;
		requestData(mPage);
	}

	private void getIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		// mId is the group whose community is loaded. It is also looked up among the user's
		// companies when an item is clicked.
		mId = bundle.getString("id");
		imGroupId = bundle.getString("imGroupId");
		imGroupName = bundle.getString("imGroupName");
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_team_comunity);
		mUserId = AppHelper.getInstance().getLoginUserId();
		mFinalDb = FinalDb.create(this, AppHelper.getInstance().getAccount());
	}

	private int mPage = 1;
	private int mPrevPage = 0;
	private FinalDb mFinalDb;

	/**
	 * If page equals the last page requested, no request is made and only the refresh indicator is
	 * closed. For example, after page 1 loads, mPage is 2 and mPrevPage is 1, so pull-up requests
	 * page 2. If page 2 comes back empty, mPage stays 2, and the next pull-up finds mPrevPage
	 * equal to 2 and stops. mPrevPage is set before the request, so a page whose reply fails is
	 * not asked for again until pull-down resets it.
	 */
	private void requestData(final int page) {
		if (mPrevPage == page) {
			completeRefresh();
		} else {
			mPrevPage = page;
			IAsyncTaskCallBack<Integer, ResponseParam<PageList<IndexDto>>> callback = new IAsyncTaskCallBack<Integer, ResponseParam<PageList<IndexDto>>>() {

				@Override
				public void onProgress(Integer[] value) {

				}

				@Override
				public void onPreExecute() {

				}

				@Override
				public void onPostExecute(ResponseParam<PageList<IndexDto>> result) {
					mListView.onRefreshComplete();
					if (null != result && result.getCode() == 1) {
						PageList<IndexDto> list = result.getData();
						if (list != null) {
							List<IndexDto> pageItems = list.getPageList();
							if (pageItems != null && !pageItems.isEmpty()) {
								// Page 1 replaces the list and later pages append to it. mPage
								// advances only when items arrive.
								if (page == 1) {
									mList.clear();
								}
								mList.addAll(pageItems);
								mAdapter.notifyDataSetChanged();
								mPage++;
							}
						}
					}
				}
			};

			BllHelper.getInstance().getCoworkCommunityBll()
					.getCoworkCommunity(callback, mUserId, mId, page, PAGE_SIZE);
		}

	}

	@Override
	protected void initView() {
		findViewById(R.id.titleact1_llyt_back).setOnClickListener(this);
		mTitleTv = (TextView) this.findViewById(R.id.titleact1_tv_title);
		mTitleTv.setText("合作伙伴社区");

		mListView = (DefaultListView) findViewById(R.id.lv);

		mAdapter = new TeamCommunityAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting mPrevPage to 0 lets page 1 pass the repeat check even if it was the
				// last page requested.
				mList.clear();
				mAdapter.notifyDataSetChanged();
				mPrevPage = 0;
				mPage = 1;
				requestData(mPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData(mPage);
			}
		});
		mListView.setOnItemClickListener(this);

	}

	private void completeRefresh() {
		if (mListView != null && mListView.isRefreshing()) {
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleact1_llyt_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// mGroupId keeps the tapped item's id. hasVotePower later uses it to find the group
		// members who may vote.
		IndexDto indexDto = mList.get(position);
		mGroupId = indexDto.getId();
		switch (indexDto.getType()) {
		case 64:
		case 256:
			Bundle extras = new Bundle();
			extras.putString("groupId", indexDto.getId());
			// getGroup returns null when mId is not among the login user's companies, and the
			// group name is then left out.
			Group group = getGroup(mId);
			if (group != null) {
				extras.putString("groupName", group.getGroupName());
			}
			startActivity(CircleEventAct.class, extras, false);
			break;
		case 512:
			String actionId3 = indexDto.getId();
			// The user id and the item id go into CommonStore rather than into the intent. The
			// path passed is a folder named after this package on external storage.
			CommonStore.shareInstance().put("userId", mUserId);
			CommonStore.shareInstance().put("actorId", actionId3);
			Intent intent3 = new Intent();
			intent3.putExtra("path", Environment.getExternalStorageDirectory().getPath() + "/" + this.getPackageName());
			intent3.putExtra("identify", "com.app.share/signIn");
			intent3.putExtra("from", "mainHtml");
			intent3.setClass(this, CubeAndroid.class);
			startActivity(intent3);
			break;
		case 1024:
			Intent intent = new Intent();
			intent.putExtra("actionId", indexDto.getId());
			intent.setClass(this, ActionDetailNewActivity.class);
			startActivity(intent);
			break;
		case 2048:
			// The album's action is fetched first, and AlbumInfoCallback hands it to
			// voteClickEvent.
			IAsyncTaskCallBack<Integer, ResponseParam<Action>> callback = new AlbumInfoCallback();
			AlbumBll bll = new AlbumBll(this);
			bll.getAlbumInfo(callback, mUserId, indexDto.getId(), "1", "1");
			break;
		default:
			break;
		}
	}

	/**
	 * Searches the login user's company list one by one for the group id. Returns null if the list
	 * is null or empty or has no match.
	 */
	private Group getGroup(String groupId) {
		Group result = null;
		List<Group> list = AppHelper.getInstance().getLoginUser().getCompanyList();
		if (list != null && list.size() > 0) {
			for (Group group : list) {
				if (group.getGroupId().equals(groupId)) {
					result = group;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Shows a progress dialog for the album request and dismisses it in finally, even if handling
	 * the reply throws. A reply code other than 1 is dropped without notice; a null action shows a
	 * toast, and an exception shows its message.
	 */
	private class AlbumInfoCallback implements
			IAsyncTaskCallBack<Integer, ResponseParam<Action>> {
		private DialogHelperNewInstance mDialogHelperNewInstance = null;
		private CustomProgressDialog mDialog = null;

		@Override
		public void onProgress(Integer[] value) {

		}

		@Override
		public void onPreExecute() {
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mDialog = mDialogHelperNewInstance.showProgressDialog(
					CoworkCommunityActivity.this, "", null);
		}

		@Override
		public void onPostExecute(ResponseParam<Action> result) {
			try {
				if (null != result) {
					if (result.getCode() == 1) {
						Action action = result.getData();
						if (null != action) {

							voteClickEvent(action);
						} else {
							showToast("无法活动活动信息", false);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e.getMessage());
			} finally {
				if (null != mDialog) {
					mDialogHelperNewInstance.cancelProgressDialog(mDialog);
				}
			}
		}

	}

	/**
	 * Picks the screen from actionStatus. "0" or "1" shows a not-started toast, and "3" opens the
	 * results. "2" opens the vote screen only for a user with vote power whose voitStatus is null,
	 * empty or "0"; with power and voitStatus "1", or without power, the results open. Any other
	 * actionStatus, or any other voitStatus for a user with power, opens nothing. actionStatus
	 * must be non-null.
	 */
	private void voteClickEvent(Action action) {
		String actionStatus = action.getActionStatus();

		String voitStatus = action.getVoitStatus();
		if (actionStatus.equals("0")
				|| actionStatus.equals("1")) {
			// 还没进行，不能投票
			Toast.makeText(CoworkCommunityActivity.this, "投票还未开始，不能进行投票", Toast.LENGTH_SHORT)
					.show();
		} else if (actionStatus.equals("2")) {
			boolean needNext = false;
			if (hasVotePower(action)) {
				if (voitStatus == null || voitStatus.isEmpty()
						|| voitStatus.equals("0")) {
					go2ActionDetailVoteAct(action);
				} else if (voitStatus.equals("1")) {
					go2ActionDetailVoteResultAct(action);
				}
			} else {
				needNext = true;
			}
			if (needNext) {
				go2ActionDetailVoteResultAct(action);
			}
		} else if (actionStatus.equals("3")) {
			go2ActionDetailVoteResultAct(action);
		}

	}

	/**
	 * Returns false when an exception occurs, so a failed lookup denies voting.
	 */
	private boolean hasVotePower(Action action) {
		boolean result = false;
		try {
			// 1表示公开投票，所有人都可以去投票
			if (action.getPublicType() != null && action.getPublicType().equals("1")) {
				result = true;
			} else {
				// 判断我是不是对应的投票人员，即裁判员
				String groupIdValue = mGroupId == null ? null : mGroupId.replace("'", "''");
				List<GroupMember> list = mFinalDb.findAllByWhere(GroupMember.class,
						"groupId='" + groupIdValue + "'");
				// Only a null result grants power here. A non-null empty list leaves result false,
				// and a member entry must match mUserId exactly.
				if (list != null) {
					for (GroupMember gm : list) {
						if (gm != null && gm.getUserId().equals(mUserId)) {
							result = true;
							break;
						}
					}
				} else {
					result = true;// 列表为空表示都可以去投票，所以给权利
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * 跳到活动详情查看投票结果页面
	 */
	private void go2ActionDetailVoteResultAct(Action action) {
		Intent intent = new Intent();
		intent.setClass(this, ActionDetailVoteResultAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("actionId", action.getActionId());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 跳到活动详情投票页面
	 */
	private void go2ActionDetailVoteAct(Action action) {
		Intent intent = new Intent();
		intent.setClass(this, ActionDetailVoteAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("actionId", action.getActionId());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
