/*
 * Floating input dialog for writing a comment on a workflow task. onCreate reads the user,
 * flowInstanceId, workTaskId and parentId from the intent extras, and sizes the window to the
 * screen minus the status bar after the first layout. The face icon shows or hides an emoji panel
 * that types into the same text field. Send serializes a TaskComment with Gson and posts it
 * through CircleEventBll on an AsyncTask, with a progress dialog shown meanwhile. When the task
 * returns a response, the dialog sets RESULT_OK and closes.
 */
package com.lorraria.juju.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.lorraria.juju.circlebll.CircleEventBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.FloatDialogAct;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.ui.entity.TaskComment;
import com.valbevia.jujuplus.R;

/**
 * 任务评论输入
 */
public class TaskCommentDialogActivity extends FloatDialogAct implements View.OnClickListener,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	private EditText etInput;
	private ImageView ivFace;
	private TextView tvSend;
	private Fragment emojFragment;
	private Animation mAnimation;
	private RelativeLayout rlyt;
	private InputMethodManager imm;
	private String hintContent;
	private String flowInstanceId;
	private String workTaskId;
	private String parentId;
	/**
	 * Serializable user taken from the "user" extra; its id, name and image are written into every
	 * comment sent.
	 */
	private User mUser;
	private Context mContext;
	private View view;
	/**
	 * Height of the status bar, read from the visible display frame on the first layout; it is
	 * subtracted from the window height.
	 */
	private int stateBarHeight;
	/**
	 * Holds the dialog most recently created by showProgressDialog, so cancelProgressDialog can
	 * dismiss it.
	 */
	private CustomProgressDialog pgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = TaskCommentDialogActivity.this;
		mAnimation = AnimationHelper.getNormalAlphaAnimation(TaskCommentDialogActivity.this);
		view = getWindow().getDecorView();
		// The listener removes itself on its first call, so the window is resized only once per
		// creation; below API 16 the older-named removal method is used.
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT < 16) {
					view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				}
				Rect frame = new Rect();
				view.getWindowVisibleDisplayFrame(frame);
				stateBarHeight = frame.top;
				updateViewLayout1();
			}
		});

		// initData writes the hint into etInput, so etInput must already have been assigned by
		// initView when this runs.
		initData();
	}

	@Override
	protected void updateViewLayout1() {
		int[] arr = PhoneHelper.getDisplayMetrics(TaskCommentDialogActivity.this);
		mWindowParams.width = arr[0];
		// For example, a 1280 px display with a 50 px status bar gives a window 1230 px high and
		// as wide as the display.
		mWindowParams.height = PhoneHelper.getDisplayMetrics(TaskCommentDialogActivity.this)[1] - stateBarHeight;
		updateViewLayout2();
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.message_software_input_view);
	}

	@Override
	protected void initView() {
		ivFace = (ImageView) findViewById(R.id.event_detail_iv_face);
		ivFace.setOnClickListener(this);
		emojFragment = getSupportFragmentManager().findFragmentById(R.id.emoj_fragment_container);
		// The emoji panel starts hidden; ivFace toggles it through onClick.
		getSupportFragmentManager().beginTransaction().hide(emojFragment).commit();
		rlyt = (RelativeLayout) findViewById(R.id.rlyt);
		tvSend = (TextView) findViewById(R.id.event_detail_tv_send);
		tvSend.setOnClickListener(this);
		etInput = (EditText) findViewById(R.id.editEmojicon);
	}

	private void initData() {
		// getExtras returns null when the intent carries no extras, and the next line would then
		// throw, so callers must pass at least the "user" extra.
		Bundle bundle = getIntent().getExtras();
		mUser = (User) bundle.getSerializable("user");
		flowInstanceId = bundle.getString("flowInstanceId");
		workTaskId = bundle.getString("workTaskId");
		parentId = bundle.getString("parentId");
		hintContent = bundle.getString(hintContent);
		etInput.setHint(hintContent);

	}

	@Override
	public void onClick(View v) {
		if (v == ivFace) {
			// Each tap flips the panel's visibility in its own transaction; the text field stays
			// usable in both states.
			if (emojFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction().hide(emojFragment).commit();
			} else {
				getSupportFragmentManager().beginTransaction().show(emojFragment).commit();
			}
		} else if (v == tvSend) {
			addTaskComment();
		}
	}

	/**
	 * 评论
	 */

	private void addTaskComment() {
		new AsyncTask<String, Integer, ResponseParam<TaskComment>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				showProgressDialog("");
			}

			@Override
			protected ResponseParam<TaskComment> doInBackground(String... args) {
				// The comment text is read when the background work starts, so text typed after
				// tapping send is not included.
				String content = etInput.getText().toString();
				String userId = mUser.getUserId();
				String userName = mUser.getUserName();
				String userImg = mUser.getUserImg();
				ResponseParam<TaskComment> responseType = new ResponseParam<TaskComment>();
				TaskComment taskComment = new TaskComment();
				taskComment.setUserId(userId);
				TaskComment.params taskCommentParams = new TaskComment.params();
				taskCommentParams.setFlowInstanceId(flowInstanceId);
				taskCommentParams.setWorkTaskId(workTaskId);
				taskCommentParams.setContent(content);
				taskCommentParams.setUserId(userId);
				taskCommentParams.setUserName(userName);
				taskCommentParams.setUserImg(userImg);
				taskCommentParams.setParentId(parentId);
				// Identifiers, content and author details travel in the nested params object; only
				// userId is also set on the outer TaskComment.
				taskComment.setParams(taskCommentParams);

				String requestStr = new Gson().toJson(taskComment);

				try {

					String result = new CircleEventBll(mContext).addTaskComment(requestStr);
					// When the server reply carries an error, getErrorType fills responseType;
					// otherwise the empty ResponseParam made above is returned.
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result, responseType);
					}
				} catch (Exception e) {

					e.printStackTrace();
					// A null result tells onPostExecute that the request threw.
					return null;
				}

				return responseType;

			}

			@Override
			protected void onPostExecute(ResponseParam<TaskComment> result) {
				super.onPostExecute(result);
				cancelProgressDialog();
				// When the request threw, the screen stays open so the comment can be sent again;
				// otherwise it returns RESULT_OK and closes.
				if (result == null) {
					return;
				}
				// Any non-null response, including one filled from an error reply, closes the
				// dialog with RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
		}.execute();
	}

	public void showProgressDialog(String msgContent) {
		// A new dialog is created on every call, so pgDialog always refers to the latest one.
		pgDialog = CustomProgressDialog.createDialog(TaskCommentDialogActivity.this);
		pgDialog.setMessage(msgContent);
		pgDialog.show();
	}

	public void cancelProgressDialog() {
		// Does nothing if no dialog was created or it is already closed.
		if (pgDialog != null && pgDialog.isShowing())
			pgDialog.dismiss();
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Deletes from etInput, the same field the emoji clicks write into.
		EmojiconsFragment.backspace(etInput);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(etInput, emojicon);
	}

}
