/*
 * Shows the activity feed of one circle in a pull-to-refresh list. The circle id and name come
 * from the intent; a missing bundle or id opens a warning dialog that closes the screen when its
 * action fires. The feed is loaded once on creation and again on each pull. Both requests go
 * through GetCircleEventCallBack, which converts the returned album comments into ActionMain items
 * and swaps them into the list the adapter was built on. Exceptions thrown during setup or click
 * handling are shown to the user through showError.
 */
package com.lorraria.juju.circles;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.ActionAlbumComt;
import com.lorraria.juju.pojo.actions.ActionAlbumComtPage;
import com.lorraria.juju.pojo.actions.ActionMain;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.view.DefaultListView;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class CircleEventAct extends BaseAct implements View.OnClickListener {

	private LinearLayout llytBack;

	/**
	 * Created once in onCreate and handed to CircleEventAdapter; later loads refill this same list
	 * rather than replacing it, so the adapter keeps seeing current data.
	 */
	private List<ActionMain> mData;
	// 日志列表Adapter
	private CircleEventAdapter mAdapter;

	private LayoutInflater mInflater;
	/** 动画 */
	private Animation mAnimation;

	private User mLoginUser;
	private Bitmap mDefBitmap;
	private FinalBitmap mFinalBitmap;

	private TextView tvTitle;
	private DefaultListView lvCircleEvent;
	/**
	 * 当前圈子的id
	 */
	private String mGroupId;
	/** 控件的高 */
	private int photoHeight;

	private String mGroupName;

	private List<ActionAlbumComt> mActionAlbumComts = new ArrayList<ActionAlbumComt>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// tvTitle and lvCircleEvent are used right after super.onCreate, so initView must already
		// have run by then.
		try {
			super.onCreate(savedInstanceState);

			// 传入的参数
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mGroupId = bundle.getString("groupId");
				mGroupName = bundle.getString("groupName");
				// showDlgAndFinish only shows the dialog, so the rest of onCreate still runs; the
				// screen closes when the dialog's action calls finish.
				if (mGroupId == null) {
					showDlgAndFinish();
				}
				tvTitle.setText(mGroupName);
			} else {
				showDlgAndFinish();
			}

			mFinalBitmap = FinalBitmap.create(this);
			mDefBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.juju_default_img);
			mInflater = LayoutInflater.from(this);
			// 数据
			mData = new ArrayList<ActionMain>();
			mAdapter = new CircleEventAdapter(this, mData, 0);
			lvCircleEvent.setAdapter(mAdapter);
			// Each pull sends the same request as the first load. mLoginUser is read when the pull
			// happens, after onCreate has assigned it.
			lvCircleEvent
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								GetCircleEventCallBack callBack = new GetCircleEventCallBack(
										CircleEventAct.this, "");
								BllHelper
										.getInstance()
										.getCircleEventBll()
										.getGroupDynamicsNotices(callBack,
												mLoginUser.getUserId(),
												mGroupId, "5", "");
							} catch (Exception e) {
								e.printStackTrace();
								LogHelper.log(e.getMessage(), e);
								showError(e.getMessage());
							}
						}

					});
			// The login user must be set before the first request below, because that request
			// reads its id.
			mLoginUser = MyApplicationMember.getApplication().loginUser;
			GetCircleEventCallBack callBack = new GetCircleEventCallBack(this,
					"");
			BllHelper
					.getInstance()
					.getCircleEventBll()
					.getGroupDynamicsNotices(callBack, mLoginUser.getUserId(),
							mGroupId, "5", "");

		} catch (Exception e) {
			e.printStackTrace();
			showError(e.getMessage());
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_circle_event);

	}

	@Override
	protected void initView() {

		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

		llytBack = (LinearLayout) findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);

		lvCircleEvent = (DefaultListView) findViewById(R.id.circleeventact_lv);

		// 事件绑定
		llytBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		try {
			if (v == llytBack) {
				v.startAnimation(mAnimation);

				finish();

				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showError(e.getMessage());
		}
	}

	/**
	 * 如果传入的圈子为空，则弹出提示框并关闭当前页面
	 */
	private void showDlgAndFinish() {

		DialogHelper.getInstance(this)
				.showDialog("警告", "传入该页面的的圈子为空", new IAction() {

					@Override
					public void doAction() {

						CircleEventAct.this.finish();
					}
				});

	}

	/**
	 * 圈子异步回调接口
	 */
	private class GetCircleEventCallBack extends
			AbsAsyncTaskCallBack<ActionAlbumComtPage> {

		public GetCircleEventCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onProgressing(Integer... values) {

		}

		@Override
		public void onPostExecuted(
				ResponseParam<ActionAlbumComtPage> actionAlbumComtPage) {
			// The refresh indicator is stopped first, so it ends whether the response is null,
			// failed or empty.
			lvCircleEvent.onRefreshComplete();
			if (actionAlbumComtPage != null) {
				// Code 1 means success, and any other code shows the server's message as a toast;
				// a null response does nothing beyond stopping the refresh.
				if (actionAlbumComtPage.getCode() == 1) {

					ActionAlbumComtPage actionAlbumComtPage2 = actionAlbumComtPage
							.getData();
					if (actionAlbumComtPage2 != null) {
						List<ActionAlbumComt> actionAlbumComts = actionAlbumComtPage2
								.getAlbumComtList();
						// A null or empty comment list leaves the current items in place instead
						// of clearing them.
						if (actionAlbumComts != null
								&& actionAlbumComts.size() > 0) {
							List<ActionMain> data = convertToActionMainList(actionAlbumComts);
							// clear and addAll keep the list object the adapter holds, so
							// notifyDataSetChanged shows the new items.
							mData.clear();
							mData.addAll(data);
							mAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// 提示
					showToast(actionAlbumComtPage.getMessage(), false);
				}
			}
		}

		@Override
		public void onPreExecuted() {
			
		}
	}

	/**
	 * ActionAlbumComt 转ActionMain类型
	 * 
	 * @param actionComt
	 * @return
	 */
	public ActionMain convertToActionMain(ActionAlbumComt actionComt) {
		ActionMain actionMain = new ActionMain();
		// The album comment id becomes the action id. Only the fields set here are carried over,
		// and every other ActionMain field keeps its default.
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
		actionMain.setIndexType("21");// 圈子动态是21
		return actionMain;
	}

	/**
	 * ActionAlbumComt列表 转ActionMain列表
	 * 
	 * @param list
	 * @return
	 */
	public List<ActionMain> convertToActionMainList(
			List<ActionAlbumComt> list) {
		List<ActionMain> mainList = new ArrayList<ActionMain>();
		// Keeps the input order and yields one item per comment; an empty input gives an empty
		// list.
		for (ActionAlbumComt comt : list) {
			ActionMain action = convertToActionMain(comt);
			mainList.add(action);
		}
		return mainList;
	}
}
