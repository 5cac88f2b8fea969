/*
 * Shows one circle's settings for the logged-in user and lets them change them. setContentViewId
 * reads the login and the intent extras and works out whether the user manages the circle.
 * initView binds the views and hides rows by circle kind and role. requestData then asks for the
 * settings detail; its callback fills data, mGroup, mUser and config and redraws. The two switches
 * save the notice flags to the server through CircleSettingCallBack, and the chat switch also
 * mutes the IM group and stores a local BlockGroupMessage row. Edit rows open sub-screens whose
 * results come back through onActivityResult by request code, while exiting and handing over the
 * manager role call the member BLL.
 */
package com.lorraria.juju.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lorraria.juju.circles.ChooseCircleMemberAct;
import com.lorraria.juju.circles.CircleExitDlg;
import com.lorraria.juju.circles.CircleMemberAct;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.db.actions.IndexCache;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.BlockGroupMessage;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupConfig;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.circles.UrUserSystemConfig;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.SlipButton;
import com.valbevia.jujuplus.R;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Settings screen for a circle or department; it listens to its own clicks and also implements the
 * switch interface, though the switches use SlipCheckChangeListener instead.
 */
public class CircleSettingActivity extends BaseAct implements View.OnClickListener,
		SlipButton.SlipButtonChangeListener {
	private ImageView ivHead;
	private TextView tvClear, tvExit, tvTitle, mNameTv, mIntroTv,tvNickName;
	private RelativeLayout rlytMember, rlytChange;

	private View rlytSecert;
	private SlipButton spDynaNotify, spMessage;
	/**
	 * mUserId comes from the login, and mGroupId and mManagerId from the launching intent's
	 * extras.
	 */
	private String mGroupId, mUserId, mManagerId;
	// 是部门
	private boolean isDepartment;
	// 是工作组
	private boolean isTeam;
	/**
	 * Stays null until the detail request succeeds; checkMessage and checkDynaNotify return early
	 * while it is null.
	 */
	private Group mGroup;
	/**
	 * Set by each successful setCircle reply; once non-null, finishTheActivity returns the group
	 * to the caller as a result.
	 */
	protected Group modifyGroup;
	/**
	 * Full settings reply, also handed whole to the privacy screen.
	 */
	protected GroupConfig data;
	protected GroupMember mUser;
	/**
	 * True only when the login user id equals the managerId extra; set back to false after a
	 * successful manager handover.
	 */
	protected boolean mIsManager;
	private FinalDb mFinalDb;
	/**
	 * Static, so it is shared by every instance and overwritten by each successful detail reply.
	 */
	public static Map<String, UrUserSystemConfig> config;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request uses mUserId and mGroupId, which setContentViewId fills in.
		requestData();
	}
	

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_circle_setting_new);
		mUserId = AppHelper.getInstance().getLoginUserId();
		mHash = AppHelper.getInstance().getLoginHash();
		// The launching intent must carry extras, because getExtras() returns null without them
		// and these reads would throw.
		mGroupId = getIntent().getExtras().getString("groupId");
		mManagerId = getIntent().getExtras().getString("managerId");
		// Both flags default to false when the caller leaves them out.
		isDepartment = getIntent().getExtras().getBoolean("isdepartment",false);
		isTeam = getIntent().getExtras().getBoolean("isteam", false);
		// Must come after mUserId and mManagerId are read, since it compares them.
		checkManger();
		mFinalDb = FinalDb.create(this, AppHelper.getInstance().getAccount());
		// Placeholder shown while a newly picked head image loads in onActivityResult.
		defaultGroup = BitmapFactory.decodeResource(getResources(),R.drawable.default_group);
		
	}

	private void checkManger() {
		// A missing managerId extra gives false, so the user is treated as an ordinary member;
		// mUserId must be non-null here.
		if (mUserId.equals(mManagerId)) {//设置者和创建者是一个人
			mIsManager = true;
		}
	}

	private void requestData() {
		// The login user id is passed for both user parameters of the detail call.
		BllHelper.getInstance().getCircleSettingBll()
				.getCircleSettingDetailVe(SetcallBack, mUserId, mUserId, mGroupId);
	}

	// 设置详情网络请求
	IAsyncTaskCallBack<Integer, ResponseParam<GroupConfig>> SetcallBack = new IAsyncTaskCallBack<Integer, ResponseParam<GroupConfig>>() {

		@Override
		public void onProgress(Integer[] value) {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(ResponseParam<GroupConfig> result) {
			// Only code 1 with data counts as success; any other reply leaves the fields and views
			// unchanged and shows nothing.
			if (result != null && result.getCode() == 1 && result.getData() != null) {
				data = result.getData();
				mGroup = data.getGroup();
				mUser=data.getUser();
				config = data.getConfig();
				refresh();// 刷新view
			}
		}
	};
	private Bitmap defaultGroup;

	private void refresh() {
		// The image loads only when the group has one and ImageHelper returns a non-empty sized
		// path, which is then appended to Configs.imgPath.
		if (mGroup.getGroupImg() != null) {
			FinalBitmap fb = FinalBitmap.create(this);
			String imgUrl = ImageHelper.getDownloadWHStr(ivHead, mGroup.getGroupImg());
			if (!TextUtils.isEmpty(imgUrl)) {
				fb.display(ivHead, Configs.imgPath + imgUrl);
			}
		}
		tvNickName.setText(mUser.getUserName());
		mNameTv.setText(mGroup.getGroupName() != null ? mGroup.getGroupName()
				: "");
		mIntroTv.setText(mGroup.getGroupDesc() != null ? mGroup.getGroupDesc()
				: "");
			// "1" turns the switch on and any other non-null value turns it off; null leaves the
			// switch as it is.
			if (mGroup.getDynamicNotice() !=null) {
				if (mGroup.getDynamicNotice().equals("1")) {
					spDynaNotify.setChecked(true);
				} else {
					spDynaNotify.setChecked(false);
				}
			}
			if (mGroup.getGroupChatNotice() !=null) {
				if (mGroup.getGroupChatNotice().equals("1")) {
					spMessage.setChecked(true);
				} else {
					spMessage.setChecked(false);
				}
			}
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		findViewById(R.id.titleact1_llyt_back).setOnClickListener(this);
		rlytMember = (RelativeLayout) findViewById(R.id.circle_setting_rlyt_member);
		rlytChange = (RelativeLayout) findViewById(R.id.circle_setting_change_circle);
		rlytSecert = findViewById(R.id.circle_setting_secert);
		// Departments and teams have no privacy row.
		if (isDepartment||isTeam) {
			rlytSecert.setVisibility(View.GONE);
		}
		spDynaNotify = (SlipButton) findViewById(R.id.circle_setting_sp_dyna_notify);
		spMessage = (SlipButton) findViewById(R.id.circle_setting_sp_message_notification);
		tvClear = (TextView) findViewById(R.id.circle_setting_tv_clear);
		tvExit = (TextView) findViewById(R.id.circle_setting_tv_exit);
		ivHead = (ImageView) findViewById(R.id.circle_setting_iv_head);
		mNameTv = (TextView) findViewById(R.id.circle_setting_tv_name);
		mIntroTv=(TextView) findViewById(R.id.intro_tv);
		tvNickName =(TextView) findViewById(R.id.circle_setting_tv_nickname);
		if(isDepartment||isTeam){
			rlytChange.setVisibility(View.GONE);
		}
		rlytSecert.setOnClickListener(this);
		tvClear.setOnClickListener(this);
		rlytMember.setOnClickListener(this);
		rlytChange.setOnClickListener(this);
		tvExit.setOnClickListener(this);
		if(isDepartment||isTeam){
			tvExit.setVisibility(View.GONE);
		}
		// Each switch gets its own listener tagged with a type, so one class can route both to the
		// right handler.
		spDynaNotify.setOnChangedListener(new SlipCheckChangeListener(SlipCheckChangeListener.TYPE_DYNA_NOTITY));
		spMessage.setOnChangedListener(new SlipCheckChangeListener(SlipCheckChangeListener.TYPE_MESSAGE));
		mIntroTv.setOnClickListener(this);
		// Only the manager can open the head, name and intro editors; the nickname row is open to
		// every member.
		if (mIsManager) {
			ivHead.setOnClickListener(this);
			findViewById(R.id.name_layout).setOnClickListener(this);
			findViewById(R.id.intro_layout).setOnClickListener(this);
		}
		findViewById(R.id.circle_nickname_layout).setOnClickListener(this);
		if(isDepartment)
			tvTitle.setText("部门设置");
		else
			tvTitle.setText("圈子设置");
		// Runs with mIsManager as set in setContentViewId, hiding the manager-only parts for other
		// members.
		setMemberLayout();
		
	}

	/**
	 * Maps a switch change to checkDynaNotify or checkMessage by the type given when it was built;
	 * any other type does nothing.
	 */
	private class SlipCheckChangeListener implements SlipButton.SlipButtonChangeListener {
		public static final int TYPE_DYNA_NOTITY = 0;
		public static final int TYPE_MESSAGE = 1;
		private int mType;

		public SlipCheckChangeListener(int type) {
			mType = type;
		}

		@Override
		public void onChanged(boolean checkState) {
			switch (mType) {
			case TYPE_DYNA_NOTITY:
				CircleSettingActivity.this.checkDynaNotify(checkState);
				break;
			case TYPE_MESSAGE:
				CircleSettingActivity.this.checkMessage(checkState);
				break;
			default:
				break;
			}
		}
	}

	// 转义单引号，用于拼接查询条件
	private static String escapeSql(String value) {
		// Doubles each single quote so a value stays inside its quoted literal, e.g. a'b becomes
		// a''b.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Mutes or unmutes the IM group, records the choice locally, then saves groupChatNotice on the
	 * server. An IM failure is only printed, and the local and server steps still run.
	 */
	private void checkMessage(boolean checkState) {
		if (mGroup == null) {
			return;
		}
		String imGroupId = mGroup.getImGroupId();
		try {
			if (checkState) {
				EMGroupManager.getInstance().unblockGroupMessage(imGroupId);
			} else {
				EMGroupManager.getInstance().blockGroupMessage(imGroupId);
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		// group is the same object as mGroup, so the notice flag on mGroup changes right away,
		// before the server answers.
		Group group = mGroup;
		group.setGroupType(mGroup.getGroupType());
		if (checkState) {
			group.setGroupChatNotice("1");
		} else {
			group.setGroupChatNotice("0");
		}
		// Finds the local row for this IM group and this user.
		String where = "imGroupId='" + escapeSql(imGroupId) + "' and "
				+ "userId='" + escapeSql(mUserId) + "'";
		List<BlockGroupMessage> blockGroupMessages = mFinalDb
				.findAllByWhere(BlockGroupMessage.class, where);
		// Old rows for the pair are deleted first, so after the save exactly one row holds the
		// current choice.
		if (null != blockGroupMessages && blockGroupMessages.size() > 0) {
			mFinalDb.deleteByWhere(BlockGroupMessage.class, where);
		}
		BlockGroupMessage myBlockGroupMessage = new BlockGroupMessage(
				mGroup.getGroupId(), imGroupId, mUserId, checkState);
		// Each saved row gets a fresh random id.
		myBlockGroupMessage.set_id(UUID.randomUUID().toString());
		mFinalDb.save(myBlockGroupMessage);
		// On success the callback copies the server's groupChatNotice back into mGroup and closes
		// the screen.
		BllHelper
				.getInstance()
				.getCircleSettingBll()
				.setCircle(
						new CircleSettingCallBack(this, "",
								"groupChatNotice"), mHash, mUserId,
						mGroup.getGroupId(), group, null);
	}

	/**
	 * Saves dynamicNotice on the server and, without waiting for the reply, broadcasts
	 * refreshGroupTalk with the group id and the new switch state as validationStatus.
	 */
	public void checkDynaNotify(boolean checkState) {
		if (mGroup == null) {
			return;
		}
		Group group = mGroup;
		group.setGroupType(mGroup.getGroupType());
		if (checkState) {
			group.setDynamicNotice("1");
		} else {
			group.setDynamicNotice("0");
		}
		BllHelper
				.getInstance()
				.getCircleSettingBll()
				.setCircle(
						new CircleSettingCallBack(this, "",
								"dynamicNotice"), mHash, mUserId,
						mGroup.getGroupId(), group, null);
		Intent intent = new Intent();
		intent.setAction("refreshGroupTalk");
		Bundle bundle = new Bundle();
		bundle.putString("groupId", group.getGroupId());
		bundle.putBoolean("validationStatus", checkState);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	/**
	 * Handles a setCircle reply; mKey picks which field of the returned group is copied into
	 * mGroup.
	 */
	private class CircleSettingCallBack extends AbsAsyncTaskCallBack<Group> {
		private String mKey;

		public CircleSettingCallBack(Activity context, String progressMsg,
				String key) {
			super(context, progressMsg);
			mKey = key;
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<Group> result) {
			// A null reply does nothing, and a code other than 1 shows the server's message. Code
			// 1 shows the toast and closes the screen even when no group data came back.
			if (result != null) {
				if (result.getCode() == 1) {

					modifyGroup = result.getData();

					if (null != modifyGroup) {
						if (mKey.equals("groupImg")) {
							mGroup.setGroupImg(modifyGroup.getGroupImg());
						} else if (mKey.equals("dynamicNotice")) {
							mGroup.setDynamicNotice(modifyGroup
									.getDynamicNotice());
						} else if (mKey.equals("groupChatNotice")) {
							mGroup.setGroupChatNotice(modifyGroup
									.getGroupChatNotice());
						} else if (mKey.equals("date")) {
							mGroup.setBeginTime(modifyGroup
									.getBeginTime());
							mGroup.setEndTime(modifyGroup.getEndTime());
						}
					}
					showToast("修改成功", false);
					finishTheActivity();
				} else {
					Toast.makeText(CircleSettingActivity.this,
							result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onProgressing(Integer[] values) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the photo picker with the two values from PhoneHelper.getDisplayMetrics as the
		// position extras; request code 1 brings back the picked photo path.
		case R.id.circle_setting_iv_head: {
			Bundle mBundleForPhotoAct = new Bundle();
			mBundleForPhotoAct.putInt("PositionX",
					PhoneHelper.getDisplayMetrics(this)[0]);
			mBundleForPhotoAct.putInt("PositionY",
					PhoneHelper.getDisplayMetrics(this)[1]);
			Intent intent = new Intent();
			intent.setClass(this, PhotoFloatDialogAct.class);
			intent.putExtras(mBundleForPhotoAct);
			this.startActivityForResult(intent, 1);
		}
			break;
		case R.id.circle_setting_rlyt_member:// 查看成员列表
			Bundle bundle = new Bundle();
			// Group types "-1", "1" and "0" mean not a department, and any other value means a
			// department. For example, "2" sets isDepartment true, which overwrites the field
			// taken from the intent.
			if (mGroup.getGroupType().equals("-1")) {
				isDepartment = false;
			} else if (mGroup.getGroupType().equals("1")) {
				isDepartment = false;
			} else if (mGroup.getGroupType().equals("0")) {
			isDepartment = false;
			} else{isDepartment = true;}
			bundle.putString("groupId", mGroup.getGroupId());
			bundle.putBoolean("isManager", mIsManager);
			bundle.putBoolean("isProject", false);
			bundle.putString("managerId", mManagerId);
			bundle.putBoolean("isjoin", true);
			bundle.putBoolean("isDepartment", isDepartment);
			startActivity(CircleMemberAct.class, bundle, false);
			break;
		case R.id.circle_setting_tv_clear:
			// Deletes the local IM conversation for this group; the toast is shown without
			// checking the result.
			EMChatManager.getInstance().deleteConversation(
					mGroup.getImGroupId(), true);
			Toast.makeText(this, "清除成功！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.circle_setting_tv_exit:// 退出圈子
			// Leaving happens only after the user confirms in the dialog.
			CircleExitDlg dialog = new CircleExitDlg(this);
			dialog.setOnExitClickListener(new CircleExitDlg.OnExitClickListener() {
				@Override
				public void onExitClick() {
					requestExit();
				}
			});
			dialog.show();
			break;
		case R.id.name_layout:
			// The name editor gets the current label text and the group; REQUEST_NAME brings back
			// the new name.
			Intent intent = new Intent(this, ProjectEditNameActivity.class);
			intent.putExtra("name", mNameTv.getText().toString());
			intent.putExtra("group", mGroup);
			intent.putExtra("title", "圈子名称");
			startActivityForResult(intent, REQUEST_NAME);
			break;
		case R.id.circle_nickname_layout:
			intent = new Intent(this, ProjectEditNameActivity.class);
			// The same editor, with the nick flag set, is used for the member's nickname in this
			// circle.
			intent.putExtra("nick", true);
			intent.putExtra("name", tvNickName.getText().toString());
			intent.putExtra("group", mGroup);
			intent.putExtra("title", "群昵称");
			startActivityForResult(intent, REQUEST_NICK);
			break;
		case R.id.intro_layout:
			intent = new Intent(this, ProjectEditIntroActivity.class);
			intent.putExtra("intro", mIntroTv.getText().toString());
			intent.putExtra("group", mGroup);
			intent.putExtra("title", "圈子描述");
			startActivityForResult(intent, REQUEST_INTRO);
			break;
		case R.id.circle_setting_change_circle:
			bundle = new Bundle();
			bundle.putString("groupId", mGroup.getGroupId());
			// The member picker returns the chosen user id, which is handled as
			// REQUEST_CHANGE_CIRCLE_MANAGER.
			startActivityForResult(ChooseCircleMemberAct.class, bundle, REQUEST_CHANGE_CIRCLE_MANAGER);
			break;
		case R.id.circle_setting_secert:
			intent = new Intent(this, PersonalInfoActivity.class);
			bundle = new Bundle();
			bundle.putBoolean("iscirclein", true);
			// The privacy screen receives the whole settings reply under the key "groupcofig".
			bundle.putSerializable("groupcofig", data);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.titleact1_llyt_back:
			finishTheActivity();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Asks the server to remove the login user from the circle. Code 1 updates the group, returns
	 * it with type "bottom", closes the screen and removes the circle from the local index cache.
	 * Code 311 means the user is the manager and cannot leave; other codes show nothing.
	 */
	private void requestExit() {
		BllHelper
				.getInstance()
				.getCircleMemberBll()
				.quitOrDelete(new IAsyncTaskCallBack<Integer, ResponseParam<String>>() {

					@Override
					public void onProgress(Integer[] value) {

					}

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onPostExecute(ResponseParam<String> result) {
						if (result != null) {
							if (result.getCode() == 1) {
								Toast.makeText(CircleSettingActivity.this,
										"退出成功！", Toast.LENGTH_SHORT).show();
								// Join status "1" is what the caller receives for a circle the
								// user has left.
								mGroup.setJoinStatus("1");
								List<GroupMember> members = mGroup
										.getMemberList();
								String loginUserId = MyApplicationMember
										.getApplication().loginUser.getUserId();
								if (members != null && members.size() > 0) {
									for (GroupMember member : members) {
										if (member.getUserId().equals(
												loginUserId)) {
											// The loop must stop right after removing, because
											// going on with a for-each loop after a remove would
											// throw ConcurrentModificationException.
											members.remove(member);
											break;
										}
									}
								}
								Intent intent = new Intent();
								intent.putExtra("type", "bottom");
								intent.putExtra("group", mGroup);
								setResult(RESULT_OK, intent);
								finish();
								// 删除本地数据库中的圈子信息
								IndexCache cache = new IndexCache(
										CircleSettingActivity.this, mLoginUser
												.getAccount());
								// Deleted by mGroupId, the id from the launching intent.
								cache.deleteById(mGroupId);
							} else if (result.getCode() == 311) {
								Toast.makeText(CircleSettingActivity.this,
										"您是管理员，不能直接退出！", Toast.LENGTH_LONG)
										.show();
							}
						}
					}
				}, mHash, mUserId, mGroup.getGroupId(), mUserId);
	}

	/**
	 * Does nothing; both switches report through SlipCheckChangeListener.
	 */
	@Override
	public void onChanged(boolean checkState) {

	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled sub-screens are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				String imgPath = data.getExtras().getString("photoPath");
				if (null != imgPath && !imgPath.isEmpty()) {
					FinalBitmap fb = FinalBitmap.create(this);
					// Shows the local file at once, with the default group image as a placeholder.
					fb.display(ivHead, imgPath, defaultGroup);
					// The upload sends an empty Group plus the file; the "groupImg" callback
					// copies the returned image path into mGroup.
					BllHelper
							.getInstance()
							.getCircleSettingBll()
							.setCircle(
									new CircleSettingCallBack(this, "",
											"groupImg"), mHash, mUserId,
									mGroup.getGroupId(), new Group(),
									new File(imgPath));
				}
			} else if (requestCode == REQUEST_NAME) {//修改名字
				// The returned name is written into mGroup and the label.
				String groupName = data.getExtras().getString("name");
				mGroup.setGroupName(groupName);
				mNameTv.setText(groupName);
			}else if (requestCode == REQUEST_INTRO) {//修改圈子介绍
				String intro = data.getExtras().getString("intro");
				mGroup.setGroupDesc(intro);
				mIntroTv.setText(intro);
			}else if (requestCode == REQUEST_CHANGE_CIRCLE_MANAGER) {//更改管理员
				// A manager change goes to the server before any local state changes.
				String newUserId = data.getStringExtra("userId");
				requestChangeCircleManager(newUserId);
			}else if (requestCode == REQUEST_NICK) {//更改群昵称
				String nick = data.getExtras().getString("name");
				// The nickname is stored on the member record from the detail reply.
				mUser.setUserName(nick);
				tvNickName.setText(nick);
			}
		}
	}
	/**
	 * These request codes differ from the photo picker's code 1, so onActivityResult can tell the
	 * results apart.
	 */
	private static final int REQUEST_NAME = 10;
	private static final int REQUEST_INTRO = 11;
	private static final int REQUEST_CHANGE_CIRCLE_MANAGER = 12;
	private static final int REQUEST_NICK = 13;
	/**
	 * Hands the manager role to newUserId. On code 1 it clears mIsManager, hides the manager-only
	 * parts and records the new creator id; any other reply is silent.
	 */
	private void requestChangeCircleManager(final String newUserId) {
		BllHelper
				.getInstance()
				.getCircleMemberBll()
				.changeMaster(
						new IAsyncTaskCallBack<Integer, ResponseParam<String>>() {

							@Override
							public void onProgress(Integer[] value) {

							}

							@Override
							public void onPreExecute() {

							}

							@Override
							public void onPostExecute(ResponseParam<String> result) {
								if (result != null) {
									if (result.getCode() == 1) {
										Toast.makeText(CircleSettingActivity.this,
												"更改管理员成功！", Toast.LENGTH_SHORT)
												.show();
										mIsManager = false;
										setMemberLayout();
										mGroup.setCreateUserId(newUserId);
									} 
								}
							}
						}, mHash, mUserId, mGroup.getGroupId(), newUserId);
	}

	
	/**
	 * Once a setCircle call has succeeded, the updated mGroup goes back with type "headView" and
	 * RESULT_OK; otherwise the screen just closes. Any exception is logged and shown instead of
	 * crashing.
	 */
	private void finishTheActivity() {
		try {
			if (modifyGroup != null) {
				Intent intent = new Intent();
				intent.putExtra("type", "headView");
				intent.putExtra("group", mGroup);
				setResult(RESULT_OK, intent);
				super.finish();
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishTheActivity();
	}

	/**
	 * For non-managers it hides the change-manager row and disables the name, intro and head
	 * views; it never enables them again.
	 */
	private void setMemberLayout() {
		if (!mIsManager) {
			rlytChange.setVisibility(View.GONE);
			mNameTv.setEnabled(false);
			mIntroTv.setEnabled(false);
			ivHead.setEnabled(false);
		}
	}
}
