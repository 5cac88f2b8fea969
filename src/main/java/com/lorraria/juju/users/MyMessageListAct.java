/*
 * Shows the login user's message notices as a paged pull-to-refresh list and opens the screen each
 * notice points to. A pull from the start requests page 1 and replaces the list; a pull from the
 * end requests currentPage + 1 and appends. directionMode carries the pull direction from the
 * refresh listener into GetUserMessageCallback, which also clears the stored ActionMessage rows
 * and broadcasts "dynamic_message" on each successful load. Tapping a notice switches on its
 * business type: some types first fetch comment details through GetOneComtAndDetailSyncCallback
 * and then open EventDetailAct, while others open a detail screen directly from ids carried in the
 * notice.
 */
package com.lorraria.juju.users;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorraria.juju.circles.CircleIndexActNew;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.EventDetailAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.ActionAlbumComt;
import com.lorraria.juju.pojo.actions.ActionMain;
import com.lorraria.juju.pojo.actions.ActionMessage;
import com.lorraria.juju.pojo.actions.ActionMessageNotice;
import com.lorraria.juju.pojo.actions.ActionMessagePage;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.ActionDetailNewActivity;
import com.lorraria.juju.ui.ProjectDetailActivity;
import com.lorraria.juju.ui.adapter.MessageNoticeAdapter;
import com.lorraria.juju.view.DefaultListView;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class MyMessageListAct extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {
	private DialogHelperNewInstance mDialogHelper = null;
	private CustomProgressDialog mLoadDialog = null;
	private String mLoginUserId;
	private LinearLayout llytBack;
	private TextView tvTitle;
	private Animation mAnimation;
	private DefaultListView lvMessage;
	private List<ActionMessageNotice> msgNotices = new ArrayList<ActionMessageNotice>();
	private MessageNoticeAdapter messageNoticeAdapter;
	private IAsyncTaskCallBack<Integer, ResponseParam<ActionAlbumComt>> mCallback;
	/**
	 * Written by the refresh listener and read when the response arrives, so it decides whether
	 * the returned notices replace or extend msgNotices.
	 */
	private PullToRefreshBase.Mode directionMode = PullToRefreshBase.Mode.PULL_FROM_START;
	/**
	 * The last page merged into the list; 0 until the first successful response, set to 1 on each
	 * pull from the start.
	 */
	private int currentPage = 0;
	private static final int PAGE_SIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			MyApplicationMember app = MyApplicationMember.getApplication();
			mLoginUserId = app.loginUser.getUserId();

			mCallback = new GetOneComtAndDetailSyncCallback();

			mDialogHelper = new DialogHelperNewInstance();
			// Starts the first load through the list's own refresh, so it takes the same onRefresh
			// path as a user pull; the delay is 400 ms.
			lvMessage.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					lvMessage.setRefreshing();
				}
			}, 400);
			
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_message_list);
	}

	@Override
	protected void initView() {
		
		try {
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
			llytBack = (LinearLayout) findViewById(R.id.titleact1_llyt_back);
			tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
			lvMessage = (DefaultListView) findViewById(R.id.messagelist_lv);

			// The adapter is built over msgNotices; the response callback changes that list in
			// place and then calls notifyDataSetChanged.
			messageNoticeAdapter = new MessageNoticeAdapter(this, msgNotices);
			lvMessage.setAdapter(messageNoticeAdapter);
			lvMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// In BOTH mode getMode cannot tell which end was pulled, so the current
					// gesture mode is used instead.
					directionMode = lvMessage.getMode();							
					if (directionMode == PullToRefreshBase.Mode.BOTH) {
						directionMode = lvMessage.getCurrentMode();
					}
					
					int nextPage = 1;
					
					if (directionMode == PullToRefreshBase.Mode.PULL_FROM_END) {	
						// Example: with currentPage 2 a pull from the end asks for page 3, while a
						// pull from the start always asks for page 1.
						nextPage = currentPage + 1;
					}

					BllHelper.getInstance()
							.getUserBll()
							.getUserMessage(new GetUserMessageCallback(), mLoginUserId,PAGE_SIZE,nextPage);
				}
			});
			lvMessage.setOnItemClickListener(this);
			tvTitle.setText("消息列表");
			llytBack.setOnClickListener(this);
			lvMessage.getRefreshableView().setOnItemClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == llytBack) {
			v.startAnimation(mAnimation);
			finish();
		}
	}

	class GetUserMessageCallback implements
	IAsyncTaskCallBack<Void, ResponseParam<ActionMessagePage>> {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(ResponseParam<ActionMessagePage> result) {
			// Refreshing is ended before the result is checked, so a null or failed response stops
			// the indicator and leaves the list and currentPage unchanged.
			lvMessage.onRefreshComplete();
			if (result != null) {
				if (result.getCode() == 1) {
					String account = MyApplicationMember.getApplication().loginUser
							.getAccount();
					// Each successful load deletes every ActionMessage row in the account's
					// FinalDb and then broadcasts "dynamic_message".
					FinalDb mFinalDb = FinalDb.create(MyMessageListAct.this, account);
					mFinalDb.deleteAll(ActionMessage.class);

					Intent intent = new Intent("dynamic_message");				
					sendBroadcast(intent);
					ActionMessagePage data = result.getData();
					List<ActionMessageNotice> notices = data.getMsgList();

					// Page 3 requested from the end: an empty result shows a toast and currentPage
					// stays 2, a non-empty one moves it to 3. A pull from the start resets
					// currentPage to 1 and empties the list before the new notices are added.
					if (directionMode == PullToRefreshBase.Mode.PULL_FROM_END) {						
						if (notices == null || notices.isEmpty()) {						
							Toast.makeText(MyMessageListAct.this, "数据已经加载完毕", Toast.LENGTH_SHORT)
							.show();
						}else {
							currentPage++;
						}
					} else {
						currentPage = 1;
						msgNotices.clear();
						messageNoticeAdapter.notifyDataSetChanged();
					}
					
					// endStatus "1" enables pulling from both ends; any other value allows only a
					// pull from the start and shows a toast.
					if (data.getEndStatus().equalsIgnoreCase("1")) {
						lvMessage.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						lvMessage.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						showToast("已经加载完全部数据！", true);
					}
					
					// A null notice list adds nothing, but the adapter is still notified.
					if (notices != null) {
						msgNotices.addAll(notices);
					}
					messageNoticeAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onProgress(Void[] value) {

		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		try {
			MessageNoticeAdapter adapter = (MessageNoticeAdapter) parent
					.getAdapter();
			ActionMessageNotice message = (ActionMessageNotice) adapter
					.getItem(position);

			// Four type values all go through the same detail fetch, which reuses the single
			// mCallback; it opens EventDetailAct when the response arrives.
			if (message.getMsgBizType().equalsIgnoreCase("3003")
					|| message.getMsgBizType().equalsIgnoreCase("3004")
					|| message.getMsgBizType().equals("ACTION_DYNAMIC_LIKE")
					|| message.getMsgBizType().equalsIgnoreCase("3002")) {
				BllHelper
				.getInstance()
				.getActionBll()
				.getOneComtAndDetail(mCallback, mLoginUserId,
						message.getMsgContent().getObjectId());
			} else if (message.getMsgBizType().equalsIgnoreCase("3001")) {
				// The notice's objectId is used as the action id for this type.
				Intent intent = new Intent();
				intent.putExtra("actionId", message.getMsgContent().getObjectId());
				intent.setClass(MyMessageListAct.this, ActionDetailNewActivity.class);
				MyMessageListAct.this.startActivity(intent);
			} else if (message.getMsgBizType().equalsIgnoreCase("2005")) {
				// The notice supplies both the project id and its group id.
				Intent intent = new Intent();
				intent.setClass(MyMessageListAct.this, ProjectDetailActivity.class);
				intent.putExtra("projectId", message.getMsgContent().getObjectId());
				intent.putExtra("groupId", message.getMsgContent().getGroupId());
				intent.putExtra("isaccpet", true);
				MyMessageListAct.this.startActivity(intent);
			} else if (message.getMsgBizType().equalsIgnoreCase("2006")) {
				// For this type objectId is passed as the group id.
				Bundle bundle = new Bundle();
				bundle.putString("groupId", message.getMsgContent().getObjectId());
				bundle.putBoolean("isaccpet", true);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(MyMessageListAct.this, CircleIndexActNew.class);
				MyMessageListAct.this.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}

	}
	/**
	 * 
	 * @ClassName: GetOneComtAndDetailSyncCallback
	 * @Description: 获取数据回调,在同步的情况下
	 * 
	 */
	class GetOneComtAndDetailSyncCallback
	implements IAsyncTaskCallBack<Integer, ResponseParam<ActionAlbumComt>> {

		/**
		 * A new progress dialog replaces mLoadDialog at the start of each fetch, and onPostExecute
		 * cancels it.
		 */
		@Override
		public void onPreExecute() {
			mLoadDialog = mDialogHelper.showProgressDialog(MyMessageListAct.this, "",
					null);
		}

		@Override
		public void onPostExecute(ResponseParam<ActionAlbumComt> result) {
			try {
				mDialogHelper.cancelProgressDialog(mLoadDialog);

				if (result != null) {
					if (result.getCode() == 1) {
						if (result.getData() != null) {
							try {
								ActionAlbumComt actionComt = result.getData();

								// The fetched comment is copied field by field into an ActionMain
								// because EventDetailAct receives an ActionMain; the comment id is
								// used as the action id.
								ActionMain actionMain = new ActionMain();
								actionMain
								.setActionId(actionComt.getAlbComtId());
								actionMain.setLikeCount(actionComt
										.getLikeCount());
								actionMain
								.setLikeStatus(actionComt
										.getLikeStatus());
								actionMain.setUserId(actionComt
										.getUserId());
								actionMain.setUserImg(actionComt
										.getUserImg());
								actionMain.setNickName(actionComt
										.getNickName());

								actionMain.setUpdateTime(actionComt
										.getUpdateTime());
								actionMain.setContent(actionComt
										.getContent());
								actionMain.setAlbumImgs(actionComt
										.getAlbumImgs());
								actionMain.setAlbumCount(actionComt
										.getAlbumCount());
								actionMain.setGroupName(actionComt
										.getGroupName());
								actionMain.setOx(actionComt.getOx());
								actionMain.setOy(actionComt.getOy());
								actionMain.setActionAdd(actionComt
										.getAddress());

								// albumType "1" gives indexType "21" and "2" gives "22"; any other
								// value leaves indexType unset.
								if (actionComt.getAlbumType().equals("1")) {
									actionMain.setIndexType("21");
								} else if (actionComt.getAlbumType().equals("2")) {
									actionMain.setIndexType("22");
								}

								Intent intent = new Intent();
								// Passing it as an extra requires ActionMain to be Serializable or
								// Parcelable.
								intent.putExtra("main", actionMain);
								intent.setClass(MyMessageListAct.this,
										EventDetailAct.class);
								MyMessageListAct.this.startActivity(intent);

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// A successful response without data and a null response both show the
							// same toast.
							showToast("没有获取到动态的相关数据", false);
						}
					} else {
						// For any code other than 1 the server's own message is shown.
						showToast(result.getMessage(), true);
					}
				} else {
					showToast("没有获取到动态的相关数据", false);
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
}
