/*
 * Shows a floating dialog that lists the task menus passed in the intent and opens a creation or
 * department-list screen for the tapped menu. onCreate reads every extra into fields. It also
 * registers a one-shot layout listener that measures the status bar and resizes the window. The
 * grid's click handler picks a target activity from the menu's type key and the projectin/departin
 * flags. It always starts that activity with REFUSHDATA. onActivityResult then passes the child's
 * outcome back to the caller and closes the dialog.
 */
package com.lorraria.juju.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.FloatDialogAct;
import com.lorraria.juju.pojo.actions.TaskMenu;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.ui.view.TaskMenuGridView;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseProjectFloatDialogActivity extends FloatDialogAct implements View.OnClickListener {

	private TextView tv_projectAction, tv_projectInstruction, tv_projectMetting, tv_projectBriefing;
	private TaskMenuGridView mGridView;
	private ArrayList<String> userIdList;
	private Animation mAnimation;
	private ImageView iv_cancel;
	private String mProjectId;
	private View vBackground;
	private View view;
	/**
	 * Top of the window's visible display frame, measured once after the first layout;
	 * updateViewLayout1 subtracts it from the display height.
	 */
	private int stateBarHeight;
	private ArrayList<GroupMember> mMemberList;
	private Context mContext;
	private String mGroupId;
	private String mJoinStatus;
	private Group mGroup;
	/**
	 * Request code for every launch from the grid; onActivityResult never checks it, so any child
	 * result closes this dialog.
	 */
	public static final int REFUSHDATA = 106;
	/**
	 * With no extras projectin is true and departin false, so the default route goes to the create
	 * screens with mProjectId as the group id.
	 */
	private boolean projectin,departin;
	private List<TaskMenu> mTaskMenus = new ArrayList<TaskMenu>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		view = getWindow().getDecorView();
		// Window size can only be read after layout, so the frame is measured here instead of
		// directly in onCreate.
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressLint("NewApi")
			@TargetApi(16)
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, using the removal method that
				// exists on the running API level, so the resize runs once.
				if (Build.VERSION.SDK_INT < 16) {
					view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				Rect frame = new Rect();
				view.getWindowVisibleDisplayFrame(frame);
				// For example, a 1920-pixel-high display with a 72-pixel frame top gives a window
				// height of 1848.
				stateBarHeight = frame.top;
				updateViewLayout1();
			}
		});
		mProjectId = getIntent().getStringExtra("projectId");
		mGroupId = getIntent().getStringExtra("groupId");
		mMemberList = (ArrayList<GroupMember>) getIntent().getSerializableExtra("memberList");
		userIdList = (ArrayList<String>) getIntent().getSerializableExtra("userIdList");
		mJoinStatus = getIntent().getStringExtra("join_status");
		mGroup = (Group) getIntent().getSerializableExtra("mGroup");
		projectin = getIntent().getBooleanExtra("projectin", true);
		departin = getIntent().getBooleanExtra("departin", false);
		
		// The "taskmenu" extra must be present, because addAll throws NullPointerException on a
		// null collection.
		mTaskMenus.addAll((List<TaskMenu>) getIntent().getSerializableExtra("taskmenu"));

		// mGridView is read here, so initView must already have assigned it; with an empty menu
		// list the grid gets no data and no click listener.
		if (mTaskMenus.size() > 0) {
			mGridView.setData(mTaskMenus);
			mGridView.setGalleryItemClickListener(new TaskMenuGridView.GalleryItemClickListener() {
				@Override
				public void onGalleryItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent;
					Bundle bundle;
					// position indexes the grid's own data list, which was filled from mTaskMenus
					// above.
					TaskMenu tm = (TaskMenu) mGridView.getData().get(position);
					String typekey = tm.getTypeKey();
					// Every type key other than the two report keys is handled here; the switch
					// below has no case for them, so nothing else runs for them.
					if (!typekey.equals("TEAM_TY_SHENQING") && !typekey.equals("TEAM_TY_BAOGAO")) {
						intent = new Intent();
						bundle = new Bundle();
						bundle.putString("id", tm.getFlowDefId());
						bundle.putSerializable("memberList", mMemberList);
						bundle.putStringArrayList("userIdList", userIdList);
						bundle.putString("companyId", mGroup.getCompanyId());
						// Either flag sends the user straight to the create screen keyed by the
						// project id; with both false the user first picks a department under
						// mGroupId.
						if (departin||projectin) {
							bundle.putBoolean("projectin", projectin);
							bundle.putBoolean("projectin", projectin);
							bundle.putString("groupId", mProjectId);
							intent.setClass(ChooseProjectFloatDialogActivity.this, FlowCreateActivity.class);
						}else {
							bundle.putBoolean("projectin", projectin);
							bundle.putString("groupId", mGroupId);
							// Only the department-list route receives the type key.
							bundle.putString("type", typekey);
							intent.setClass(ChooseProjectFloatDialogActivity.this, DepartmentListActivity.class);		}
						
						intent.putExtras(bundle);
						startActivityForResult(intent, REFUSHDATA);
					}
					// The two report keys share one layout of extras and differ only in the "type"
					// label they pass.
					switch (typekey) {
					
					case "TEAM_TY_SHENQING":
						intent = new Intent();
						bundle = new Bundle();
						bundle.putString("id", tm.getFlowDefId());
						bundle.putString("type","申请");
						bundle.putSerializable("memberList", mMemberList);
						bundle.putStringArrayList("userIdList", userIdList);
						bundle.putString("companyId", mGroup.getCompanyId());
						if (departin||projectin) {
							bundle.putBoolean("projectin", projectin);
							bundle.putBoolean("projectin", projectin);
							bundle.putString("groupId", mProjectId);
							intent.setClass(ChooseProjectFloatDialogActivity.this, ReportCreateActivity.class);
						}else {
							bundle.putBoolean("projectin", projectin);
							bundle.putString("groupId", mGroupId);
							intent.setClass(ChooseProjectFloatDialogActivity.this, DepartmentListActivity.class);		}
						
						intent.putExtras(bundle);
						startActivityForResult(intent, REFUSHDATA);
						break;
					case "TEAM_TY_BAOGAO":
						intent = new Intent();
						bundle = new Bundle();
						bundle.putString("id", tm.getFlowDefId());
						bundle.putString("type","报告");
						bundle.putSerializable("memberList", mMemberList);
						bundle.putStringArrayList("userIdList", userIdList);
						bundle.putString("companyId", mGroup.getCompanyId());
						if (departin||projectin) {
							bundle.putBoolean("projectin", projectin);
							bundle.putString("groupId", mProjectId);
							intent.setClass(ChooseProjectFloatDialogActivity.this, ReportCreateActivity.class);
						}else {
							bundle.putBoolean("projectin", projectin);
							bundle.putString("groupId", mGroupId);
							intent.setClass(ChooseProjectFloatDialogActivity.this, DepartmentListActivity.class);		}
						
						intent.putExtras(bundle);
						startActivityForResult(intent, REFUSHDATA);
						break;
				
					}
				}

			});
		}
		
	}
	/**
	 * Success from the child closes this dialog with RESULT_OK; any other code, including backing
	 * out, closes it as canceled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only the department-list route, where both flags are false, broadcasts
			// "change_todo_data" with mGroupId so listeners can reload that group's items.
			if(!projectin&&!departin){
				Intent  intent = new Intent("change_todo_data");
				intent.putExtra("groupId", mGroupId);
				sendBroadcast(intent);
			}
			setResult(RESULT_OK);
			finish();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_dialog_project_create);
	}

	@Override
	protected void initView() {
		// The dimmed area around the dialog dismisses it when tapped.
		vBackground = (RelativeLayout) findViewById(R.id.touchDimssView);
		vBackground.setOnClickListener(this);
		tv_projectAction = (TextView) findViewById(R.id.tv_projectAction);
		tv_projectAction.setOnClickListener(this);
		tv_projectInstruction = (TextView) findViewById(R.id.tv_projectInstruction);
		tv_projectInstruction.setOnClickListener(this);
		tv_projectMetting = (TextView) findViewById(R.id.tv_projectMetting);
		tv_projectMetting.setOnClickListener(this);
		tv_projectBriefing = (TextView) findViewById(R.id.tv_projectBriefing);
		tv_projectBriefing.setOnClickListener(this);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
		// Assigned here so that onCreate can fill it with menus.
		mGridView = (TaskMenuGridView) findViewById(R.id.gv);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.touchDimssView:
			finish();
			break;
		case R.id.iv_cancel:
			iv_cancel.startAnimation(mAnimation);
			// Rotates the icon from -90 to 0 degrees about its centre over 300 ms.
			RotateAnimation rAnimation = new RotateAnimation(-90.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rAnimation.setDuration(300);
			iv_cancel.startAnimation(rAnimation);
			// Finishing waits 600 ms so that the rotation can play before the window closes.
			iv_cancel.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();

				}
			}, 600);
			break;
		case R.id.tv_projectBriefing:
			intent = new Intent();
			intent.setClass(ChooseProjectFloatDialogActivity.this, DynaSendActivity.class);
			// The briefing screen gets a Group that carries only mProjectId as its id, plus a
			// fixed title and condition "2".
			Group group = new Group();
			group.setGroupId(mProjectId);
			intent.putExtra("group", group);
			intent.putExtra("title", "新建简报");
			intent.putExtra("condition", "2");
			startActivity(intent);
			// The dialog closes at once instead of waiting for a result from the briefing screen.
			finish();
			break;
		}
	}

	@Override
	protected void updateViewLayout1() {
		int[] arr = PhoneHelper.getDisplayMetrics(ChooseProjectFloatDialogActivity.this);
		mWindowParams.width = arr[0];
		mWindowParams.height = PhoneHelper.getDisplayMetrics(ChooseProjectFloatDialogActivity.this)[1] - stateBarHeight;
		updateViewLayout2();
	}
}
