/*
 * Shows a floating dialog that lists the roles the logged-in user can switch to: the user first,
 * then one entry per company group. onCreate fills roleObjects from the cached login user. After
 * the first layout pass it resizes the window to the screen minus the status bar. initView wires
 * the close controls, creates the gallery and asks the server for the team list, which can rebuild
 * roleObjects. Tapping an entry broadcasts its id, name and type under the action "getRole" and
 * closes the dialog. buildUserRole, buildTeamList and requestTeamList all read mLoginUser, which
 * setContentViewId assigns.
 */
package com.lorraria.juju.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.FloatDialogAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.entity.RoleObject;
import com.lorraria.juju.ui.view.GridViewGallery;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换角色
 */
public class SwitchRoleFloatDialogActivity extends FloatDialogAct implements View.OnClickListener {
	private static final String NEW_TEAM_GUIDE = "NEW_TEAM_GUIDE";
	private View vBackground;
	private ImageView ivCancel;
	private GridViewGallery mGallery;
	private View view;
	private Animation mAnimation;
	/**
	 * Backing list for the gallery: position n in the gallery is roleObjects.get(n), so the item
	 * click depends on both keeping the same order.
	 */
	private List<RoleObject> roleObjects = new ArrayList<RoleObject>();
	private PreferenceHelper sharedPreferences;
	private boolean mNewTeamGuide = true;
	/**
	 * Pixels covered by the status bar, taken from the top of the visible display frame after the
	 * first layout; 0 until then.
	 */
	private int stateBarHeight;
	private FrameLayout frameLayout;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_dialog_float_role);
		// Must be set before buildView runs, since buildUserRole dereferences it without a null
		// check.
		mLoginUser = AppHelper.getInstance().getLoginUser();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mAnimation = AnimationHelper.getNormalAlphaAnimation(SwitchRoleFloatDialogActivity.this);
			getIntent().getExtras();
			view = getWindow().getDecorView();
			// The window can only be sized once the decor view has been laid out and the visible
			// frame is known, so the listener waits for the first layout.
			view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onGlobalLayout() {
					// The listener removes itself on its first call so the resize happens once;
					// below API 16 only the older-named removal method exists.
					if (Build.VERSION.SDK_INT < 16) {
						view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					}
					Rect frame = new Rect();
					view.getWindowVisibleDisplayFrame(frame);
					// For example, with a display 1920 px high and frame.top = 72,
					// updateViewLayout1 sets the window height to 1848.
					stateBarHeight = frame.top;
					updateViewLayout1();
				}
			});
			buildView();
			// The list is handed over after buildView has filled it, so the first draw already
			// shows the user and any cached groups.
			mGallery.setData(roleObjects);
		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}
	}

	private void buildView() {
		buildUserRole();
		buildTeamList();
	}

	private void buildUserRole() {
		// Clearing first lets buildView run again after a server refresh without duplicating
		// entries; the user entry is always index 0.
		roleObjects.clear();
		RoleObject userRole = new RoleObject();
		userRole.img = mLoginUser.getUserImg();
		userRole.name = mLoginUser.getNickName();
		userRole.roleId = mLoginUser.getUserId();
		// Type 1 marks the personal role and type 2 a group; the value is sent as roleType in the
		// broadcast.
		userRole.type = 1;
		roleObjects.add(userRole);
	}

	private void buildTeamList() {
		List<Group> groupList = mLoginUser.getCompanyList();
		// A null or empty company list leaves the user as the only entry.
		if (groupList != null && groupList.size() > 0) {
			for (Group group : groupList) {
				RoleObject groupRole = new RoleObject();
				groupRole.img = group.getGroupImg();
				groupRole.name = group.getGroupName();
				groupRole.roleId = group.getGroupId();
				groupRole.type = 2;
				roleObjects.add(groupRole);
			}

		}
	}

	private void requestTeamList() {
		BllHelper.getInstance().getTeamListBll().getTeamList(new IAsyncTaskCallBack<Integer, ResponseParam<List<Group>>>() {

			@Override
			public void onProgress(Integer[] value) {

			}

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(ResponseParam<List<Group>> result) {
				// Only code 1 counts as success; a null result or any other code leaves the
				// current list untouched.
				if (result != null && result.getCode() == 1) {
					List<Group> list = result.getData();
					// a user restored from the saved login holds no company list
					if (list != null && !list.isEmpty() && (mLoginUser.getCompanyList() == null || mLoginUser.getCompanyList().size() != list.size())) {
						mLoginUser.setCompanyList(list);
						buildView();
						mGallery.addList(roleObjects);
					}
				}
			}
		}, mLoginUser.getUserId());
	}

	private void addNewTeamIcon() {
		RoleObject role = new RoleObject();
		role.name = "新建团队";
		roleObjects.add(role);
	}

	@Override
	protected void initView() {
		// A tap on the dimmed background and a tap on the cancel icon both end in finish, through
		// onClick.
		vBackground = findViewById(R.id.dialogfloatgetrole_v_background);
		ivCancel = (ImageView) findViewById(R.id.dialogfloatgetrole_iv_cancel);
		vBackground.setOnClickListener(this);
		ivCancel.setOnClickListener(this);
		initViewGallery();
		// Called after initViewGallery because the callback's onPostExecute uses mGallery.
		requestTeamList();
	}

	private void initViewGallery() {
		mGallery = (GridViewGallery) findViewById(R.id.gv);
		mGallery.setData(roleObjects);
		mGallery.setGalleryItemClickListener(new GridViewGallery.GalleryItemClickListener() {
			@Override
			public void onGalleryItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The clicked position maps straight into roleObjects, so an index the list
					// lacks throws and is reported through showError.
					RoleObject roleObject = roleObjects.get(position);
					String roleId = roleObject.roleId;
					String roleName = roleObject.name;
					int roleType = roleObject.type;
					Bundle bundle = new Bundle();
					bundle.putString("roleId", roleId);
					bundle.putString("roleName", roleName);
					bundle.putInt("roleType", roleType);
					// Receivers registered for "getRole" get the extras roleId, roleName and
					// roleType.
					Intent intent = new Intent("getRole");
					intent.putExtras(bundle);
					sendBroadcast(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
					showError(e.getMessage());
				}
			}
		});

	}

	@Override
	protected void updateViewLayout1() {
		int[] arr = PhoneHelper.getDisplayMetrics(SwitchRoleFloatDialogActivity.this);
		mWindowParams.width = arr[0];
		// Full display width, and display height less the status bar measured in onGlobalLayout.
		mWindowParams.height = PhoneHelper.getDisplayMetrics(SwitchRoleFloatDialogActivity.this)[1] - stateBarHeight;
		updateViewLayout2();
	}

	@Override
	public void onClick(View v) {
		try {
			// The background closes the dialog at once, with no animation.
			if (v == vBackground) {
				finish();
			} else if (v == ivCancel) {
				ivCancel.startAnimation(mAnimation);
				// Pivot type 1 is Animation.RELATIVE_TO_SELF, so the icon turns from -90 to 0
				// degrees about its centre. Starting it replaces the alpha animation started just
				// before.
				RotateAnimation rAnimation = new RotateAnimation(-90, 0, 1, 0.5f, 1, 0.5f);
				rAnimation.setDuration(300);
				ivCancel.startAnimation(rAnimation);
				// Finishing after 600 ms lets the 300 ms rotation finish on screen before the
				// dialog closes.
				ivCancel.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 600);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}

	}

}
