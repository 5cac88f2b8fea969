/*
 * Shows one action by hosting ActionDetailNewFgt, which receives the action id and the
 * refuse-button flag from the launching intent. The toolbar images handle back, refresh, share,
 * edit and like, and the chat view shown by the fragment also sends its clicks here. Edit, share,
 * chat and the join-status result read mAction, which comes in through setmAction. Back, by button
 * or by system key, returns RESULT_OK carrying the action id and join status only when the
 * fragment reports a changed join status. onActivityResult relays the fragment's photo sign-in
 * steps: a camera result goes to the cropper, and the cropped path goes back to the fragment.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorraria.juju.actions.ActionEditAct;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CropperPhotoAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.ShareDialog;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.im.activity.ChatActivity;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.ActionLike;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.fragment.ActionDetailNewFgt;
import com.valbevia.jujuplus.R;

public class ActionDetailNewActivity extends BaseAct implements OnClickListener {
	private ImageView ivBack;
	private ImageView ivRefresh;
	private ImageView ivShare;
	/**
	 * Public so that its visibility can be set from outside; setEditViewShow shows it only to the
	 * creator while the status is "0" or "1".
	 */
	public ImageView ivEdit;
	private ImageView ivLike;
	private Animation likeAnimation;
	private String mActionId;
	/**
	 * Stays null until setmAction is called, and initLike, edit, chat, share and both back paths
	 * dereference it.
	 */
	private Action mAction;
	private ActionDetailNewFgt mDetailFragment;
	private boolean showRefuseButton;

	public void setmAction(Action mAction) {
		this.mAction = mAction;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			User loginUser = checkUserLoginStatus();
			// The intent is read and the fragment added only when a login user is returned.
			if (loginUser != null) {
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					// Defaults to false when the extra is absent, and is forwarded unchanged to
					// the fragment.
					showRefuseButton = bundle.getBoolean("showRefuseButton",
							false);
				}
				mActionId = getIntent().getStringExtra("actionId");
				likeAnimation = AnimationUtils.loadAnimation(this,
						R.anim.fade_zoom_out);
				// Runs after mActionId and showRefuseButton are read, because both go into the
				// fragment's arguments.
				addFragment();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}

	public void initLike() {
		// Only a like status of "1" swaps in the liked icon, and any other value keeps the icon
		// the layout set.
		if (mAction.getLikeStatus().equals("1")) {
			ivLike.setImageResource(R.drawable.event_like12x);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_action_detail_new);
	}

	@Override
	protected void initView() {
		ivBack = (ImageView) findViewById(R.id.actiondetail_iv_back);
		ivRefresh = (ImageView) findViewById(R.id.actiondetail_iv_refresh);
		ivShare = (ImageView) findViewById(R.id.actiondetail_iv_share);
		ivEdit = (ImageView) findViewById(R.id.actiondetail_iv_edit);
		ivLike = (ImageView) findViewById(R.id.actiondetail_iv_like);

		ivBack.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivEdit.setOnClickListener(this);
		ivLike.setOnClickListener(this);
	}

	private void addFragment() {
		mDetailFragment = new ActionDetailNewFgt();
		Bundle b = new Bundle();
		b.putString("actionId", mActionId);
		b.putBoolean("showRefuseButton", showRefuseButton);
		mDetailFragment.setArguments(b);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.replaced_layout, mDetailFragment);
		// Allows the commit even after instance state is saved, at the cost of losing the add if
		// that state is restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {// 当为系统按钮时,修改当前activity的关闭方式
		Intent intent = new Intent();
		// Without a reported join change the result intent has no extras, so callers still get
		// RESULT_OK but no actionId or "joinStatue".
		if (mDetailFragment.getModifyJoinStatus()) {
			Bundle bundle = new Bundle();
			bundle.putString("actionId", mActionId);
			bundle.putString("joinStatue", mAction.getJoinStatus());
			intent.putExtras(bundle);
		}
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actiondetail_iv_edit:// 修改
			Intent intent = new Intent();
			intent.setClass(this, ActionEditAct.class);
			intent.putExtra("action", mAction);
			// Request code 5 is kept apart from codes 1 to 4, which the photo sign-in and data
			// refresh steps use.
			startActivityForResult(intent, 5);
			break;
		case R.id.actiondetail_iv_back:// 后退按钮
			Intent intent2 = new Intent();
			if (mDetailFragment.getModifyJoinStatus()) {
				Bundle bundle = new Bundle();
				bundle.putString("actionId", mAction.getActionId());
				bundle.putString("joinStatue", mAction.getJoinStatus());
				intent2.putExtras(bundle);
			}
			this.setResult(RESULT_OK, intent2);
			this.finish();// 后退
			break;
		case R.id.actiondetail_iv_refresh:// 刷新
			mDetailFragment.refreshView();
			break;
		// ActionDetailNewFgt shows the chat view and hands its clicks here.
		case R.id.actiondetail_iv_chat:// 聊天
			Intent intent1 = new Intent();
			intent1.putExtra("chatType", 2);// 2为群聊
			intent1.putExtra("groupId", mAction.getImGroupId());
			intent1.putExtra("groupName", mAction.getActionName());
			intent1.setClass(this, ChatActivity.class);
			startActivity(intent1);
			break;
		case R.id.actiondetail_iv_share:// 分享
			share();
			break;
		case R.id.actiondetail_iv_like:
			// The animation plays at once, before the server answers; the icon changes only in
			// LikeCallBack.
			v.startAnimation(likeAnimation);
			User loginUser = MyApplicationMember.getApplication().loginUser;
			ActionLike like = new ActionLike();
			// The like record names this action and copies the login user's nickname, image and
			// sign.
			like.setObjectId(mActionId);
			like.setNickName(loginUser.getNickName());
			like.setUserImg(loginUser.getUserImg());
			like.setUserSign(loginUser.getUserSign());
			BllHelper
					.getInstance()
					.getLikeBll()
					.like(new LikeCallBack(ActionDetailNewActivity.this, "",
							mAction), loginUser.getUserId(), "1", like);
			break;
		default:
			break;
		}
	}

	private void share() {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("actionId", mAction.getActionId());
			// The share cover is a full path made by prefixing Configs.imgPath to the action's
			// stored cover name.
			bundle.putString("actionCover", Configs.imgPath
					+ mAction.getActionCoverImg());
			bundle.putString("actionName", mAction.getActionName());
			bundle.putBoolean("isPreview", true);
			ShareDialog dialog = new ShareDialog();
			dialog.showDialog(ActionDetailNewActivity.this, bundle,
					Enums.ShareType.ActionShare);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setEditViewShow(Action action) {
		User user = MyApplicationMember.getApplication().getLoginUser();
		if (user.getUserId().equals(action.getUserId())) {// 创建者且活动状态为0或1时，才能修改
			if (action.getActionStatus().equals("0")
					|| action.getActionStatus().equals("1")) {
				ivEdit.setVisibility(View.VISIBLE);
			} else {
				ivEdit.setVisibility(View.GONE);
			}
		} else {
			ivEdit.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child activities are ignored for every request code.
		if (resultCode == RESULT_OK) {
			try {
				switch (requestCode) {
				case 1:
					// Request 1 means a photo was taken; its path is kept by the fragment and
					// passed to the cropper, whose result comes back as request 2.
					String myPhotoFullPath = mDetailFragment.getPhotoFullPath();
					Bundle bundle = new Bundle();
					bundle.putString("photoPath", myPhotoFullPath);
					this.startActivityForResult(CropperPhotoAct.class, bundle,
							2);
					break;
				case 2:
					// Needs a non-null result intent; a missing one throws, and the catch below
					// shows the error.
					Bundle bd = data.getExtras();// 获取CropperPhotoAct中传过来的值
					myPhotoFullPath = bd.getString("photoPath");
					mDetailFragment.requestSign(myPhotoFullPath);
					break;
				case 3:
					mDetailFragment.signSuccess();
					break;
				case 4:
					// Request 4 has the fragment reload its dynamic data.
					mDetailFragment.requestDynaData();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e.getMessage());
			}
		}
	}

	private class LikeCallBack extends AbsAsyncTaskCallBack<ActionLike> {

		/**
		 * The action captured when the like was sent; a null action means the result is not
		 * applied.
		 */
		private Action mAction;

		public LikeCallBack(Activity context, String progressMsg, Action action) {
			super(context, progressMsg);
			this.mAction = action;
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<ActionLike> result) {
			try {
				// Only a code of 1 with data counts as success; anything else leaves the icon
				// unchanged.
				if (result != null && result.getCode() == 1 && mAction != null) {
					String likeStatus = result.getData().getLikeStatus();
					Intent intent1 = new Intent("getNewAction");
					Bundle bundle = new Bundle();
					bundle.putString("operate", "getNewAction");
					intent1.putExtras(bundle);
					// Broadcasts "getNewAction" with the same "operate" extra so that listening
					// screens can reload the action.
					sendBroadcast(intent1);
					// The icon follows the server's like status, not the tap, so a toggled-off
					// like shows the unliked icon.
					if (likeStatus.equals("1")) {
						ivLike.setImageResource(R.drawable.event_like12x);
					} else {
						ivLike.setImageResource(R.drawable.event_like_new);
					}
				}
			} catch (Exception e) {
				// Failures, such as missing data, are only logged here and never shown to the
				// user.
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}

		@Override
		public void onPreExecuted() {
		}

	}

}
