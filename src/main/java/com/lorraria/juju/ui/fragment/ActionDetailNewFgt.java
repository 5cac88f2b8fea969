package com.lorraria.juju.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.actions.ActionMemberAct;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.EventDetailAct;
import com.lorraria.juju.common.IAction2;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.SendEventAct;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.ActionAlbumComt;
import com.lorraria.juju.pojo.actions.ActionAlbumComtPage;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.ActionDetailNewActivity;
import com.lorraria.juju.ui.SignAct;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 活动详情（在 ActionDetailNewActivity 中）：封面、名称、时间地点、介绍、参加人数、动态；
 * 参加活动（action/joinOrReject）、被邀请者拒绝（showRefuseButton 时，action/reject/vb）、活动群聊（点击交给
 * Activity）、拍照签到（请求码 1 拍照 → 2 裁剪 → requestSign 打开 SignAct → 3 signSuccess）、发动态（SendEventAct，
 * 请求码 4 → requestDynaData），点动态打开动态详情。参数 actionId、showRefuseButton。
 */
public class ActionDetailNewFgt extends Fragment implements View.OnClickListener {

	private static final int REQUEST_PHOTO = 1;
	private static final int REQUEST_SIGN = 3;
	private static final int REQUEST_DYNAMIC = 4;

	private View mView;
	private ImageView ivCover;
	private TextView tvName, tvGroup, tvTime, tvAddress, tvDesc, tvCreator, tvMembers, tvDynaEmpty;
	private Button btnJoin, btnRefuse, btnSign, btnDynamic;
	private View vChat;
	private boolean mShowRefuse;
	private LinearLayout llytDynamics;

	private String mActionId;
	private Action mAction;
	private boolean mModifyJoinStatus;
	private String mPhotoFullPath;
	private FinalBitmap mFinalBitmap;
	private Bitmap mDefBitmap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fgt_action_detail_new, container, false);
		if (getArguments() != null) {
			mActionId = getArguments().getString("actionId");
			mShowRefuse = getArguments().getBoolean("showRefuseButton", false);
		}
		mFinalBitmap = FinalBitmap.create(getActivity());
		mDefBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_group);
		ivCover = (ImageView) mView.findViewById(R.id.actiondetailfgt_iv_cover);
		tvName = (TextView) mView.findViewById(R.id.actiondetailfgt_tv_name);
		tvGroup = (TextView) mView.findViewById(R.id.actiondetailfgt_tv_group);
		tvTime = (TextView) mView.findViewById(R.id.actiondetailfgt_tv_time);
		tvAddress = (TextView) mView.findViewById(R.id.actiondetailfgt_tv_address);
		tvDesc = (TextView) mView.findViewById(R.id.actiondetailfgt_tv_desc);
		tvCreator = (TextView) mView.findViewById(R.id.actiondetailfgt_tv_creator);
		tvMembers = (TextView) mView.findViewById(R.id.actiondetailfgt_tv_members);
		tvDynaEmpty = (TextView) mView.findViewById(R.id.actiondetailfgt_tv_dynaempty);
		btnJoin = (Button) mView.findViewById(R.id.actiondetailfgt_btn_join);
		btnRefuse = (Button) mView.findViewById(R.id.actiondetailfgt_btn_refuse);
		btnSign = (Button) mView.findViewById(R.id.actiondetailfgt_btn_sign);
		btnDynamic = (Button) mView.findViewById(R.id.actiondetailfgt_btn_dynamic);
		llytDynamics = (LinearLayout) mView.findViewById(R.id.actiondetailfgt_llyt_dynamics);
		tvMembers.setOnClickListener(this);
		btnJoin.setOnClickListener(this);
		btnRefuse.setOnClickListener(this);
		vChat = mView.findViewById(R.id.actiondetail_iv_chat);
		vChat.setOnClickListener((View.OnClickListener) getActivity());
		btnSign.setOnClickListener(this);
		btnDynamic.setOnClickListener(this);
		refreshView();
		return mView;
	}

	private String getUserId() {
		User user = MyApplicationMember.getApplication().getLoginUser();
		return user == null ? null : user.getUserId();
	}

	/** 参加状态在本页改变过时为 true（返回时由 Activity 带给调用者）。 */
	public boolean getModifyJoinStatus() {
		return mModifyJoinStatus;
	}

	public String getPhotoFullPath() {
		return mPhotoFullPath;
	}

	/** 重新读取活动详情和动态。 */
	public void refreshView() {
		if (TextUtils.isEmpty(mActionId)) {
			return;
		}
		BllHelper.getInstance().getAlbumBll().getAlbumInfo(
				new ActionCallBack(getActivity(), ""), getUserId(), mActionId, "20", "1");
	}

	/** 重新读取活动动态。 */
	public void requestDynaData() {
		BllHelper.getInstance().getMyActionBll().getActionEvent(
				new AbsAsyncTaskCallBack<ActionAlbumComtPage>(getActivity(), "") {
					@Override
					public void onPreExecuted() {
					}

					@Override
					public void onProgressing(Integer[] value) {
					}

					@Override
					public void onPostExecuted(ResponseParam<ActionAlbumComtPage> result) {
						if (getActivity() == null) {
							return;
						}
						if (result != null && result.getCode() == 1 && result.getData() != null) {
							bindDynamics(result.getData().getAlbumComtList());
						}
					}
				}, getUserId(), mActionId);
	}

	/** 裁剪后的签到照片：到签到页定位并提交。 */
	public void requestSign(String photoPath) {
		Intent intent = new Intent(getActivity(), SignAct.class);
		intent.putExtra("path", photoPath);
		intent.putExtra("actionId", mActionId);
		getActivity().startActivityForResult(intent, REQUEST_SIGN);
	}

	/** 签到成功。 */
	public void signSuccess() {
		mModifyJoinStatus = true;
		DialogHelper.getInstance(getActivity()).showToastLong("签到成功", false);
		refreshView();
	}

	private void bindAction(Action a) {
		mAction = a;
		Activity act = getActivity();
		if (act instanceof ActionDetailNewActivity) {
			ActionDetailNewActivity detailAct = (ActionDetailNewActivity) act;
			detailAct.setmAction(a);
			detailAct.initLike();
			String userId = getUserId();
			boolean editable = userId != null && userId.equals(a.getUserId())
					&& ("0".equals(a.getActionStatus()) || "1".equals(a.getActionStatus()));
			detailAct.ivEdit.setVisibility(editable ? View.VISIBLE : View.GONE);
		}
		if (!TextUtils.isEmpty(a.getActionCoverImg())) {
			String img = ImageHelper.getDownloadWHStr(ivCover, a.getActionCoverImg());
			mFinalBitmap.display(ivCover, Configs.imgPath + img, mDefBitmap, mDefBitmap);
		} else {
			ivCover.setImageBitmap(mDefBitmap);
		}
		tvName.setText(a.getActionName() == null ? "" : a.getActionName());
		tvGroup.setText(a.getGroupName() == null ? "" : a.getGroupName());
		tvTime.setText(formatTime(a.getBeginTime()) + " 至 " + formatTime(a.getEndTime()));
		tvAddress.setText(a.getAddressDetail() == null ? "" : a.getAddressDetail());
		tvDesc.setText(a.getActionDesc() == null ? "" : a.getActionDesc());
		tvCreator.setText("发起人：" + (a.getNickName() == null ? "" : a.getNickName()));
		tvMembers.setText("已参加 " + (a.getJoinCount() == null ? 0 : a.getJoinCount()) + " 人");

		String joinStatus = a.getJoinStatus() == null ? "0" : a.getJoinStatus();
		boolean ended = "3".equals(a.getActionStatus());
		btnJoin.setVisibility(!ended && ("0".equals(joinStatus) || "2".equals(joinStatus)) ? View.VISIBLE : View.GONE);
		btnRefuse.setVisibility(mShowRefuse && !ended && "0".equals(joinStatus) ? View.VISIBLE : View.GONE);
		btnSign.setVisibility("1".equals(joinStatus) || "3".equals(joinStatus) ? View.VISIBLE : View.GONE);
		vChat.setVisibility(btnSign.getVisibility());
		btnSign.setEnabled("1".equals(joinStatus) && !ended);
		btnSign.setText("3".equals(joinStatus) ? "已签到" : "签到");
	}

	private void bindDynamics(List<ActionAlbumComt> list) {
		llytDynamics.removeAllViews();
		if (list != null) {
			for (final ActionAlbumComt c : list) {
				TextView tv = new TextView(getActivity());
				String who = c.getNickName() == null ? "" : c.getNickName();
				String what = "5".equals(c.getAlbumType()) ? "签到了" : (c.getContent() == null ? "" : c.getContent());
				tv.setText(who + "：" + what);
				tv.setPadding(0, 8, 0, 8);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(), EventDetailAct.class).putExtra("id", c.getAlbComtId()));
					}
				});
				llytDynamics.addView(tv);
			}
		}
		tvDynaEmpty.setVisibility(llytDynamics.getChildCount() == 0 ? View.VISIBLE : View.GONE);
	}

	private String formatTime(Long time) {
		if (time == null || time == 0) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.actiondetailfgt_btn_join:
				join();
				break;
			case R.id.actiondetailfgt_btn_refuse:
				refuse();
				break;
			case R.id.actiondetailfgt_btn_sign:
				takeSignPhoto();
				break;
			case R.id.actiondetailfgt_btn_dynamic:
				Intent intent = new Intent(getActivity(), SendEventAct.class);
				intent.putExtra("actionId", mActionId);
				intent.putExtra("title", "发动态");
				getActivity().startActivityForResult(intent, REQUEST_DYNAMIC);
				break;
			case R.id.actiondetailfgt_tv_members:
				if (mAction != null) {
					Intent mi = new Intent(getActivity(), ActionMemberAct.class);
					Bundle b = new Bundle();
					b.putString("actionId", mActionId);
					b.putBoolean("isCreator", getUserId() != null && getUserId().equals(mAction.getUserId()));
					b.putBoolean("isjoin", "1".equals(mAction.getJoinStatus()) || "3".equals(mAction.getJoinStatus()));
					mi.putExtras(b);
					startActivity(mi);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	private void join() {
		btnJoin.setEnabled(false);
		BllHelper.getInstance().getActionBll().joinAction(
				new AbsAsyncTaskCallBack<Object>(getActivity(), "") {
					@Override
					public void onPreExecuted() {
					}

					@Override
					public void onProgressing(Integer[] value) {
					}

					@Override
					public void onPostExecuted(ResponseParam<Object> result) {
						btnJoin.setEnabled(true);
						if (getActivity() == null) {
							return;
						}
						if (result != null && result.getCode() == 1) {
							mModifyJoinStatus = true;
							DialogHelper.getInstance(getActivity()).showToastLong("参加成功", false);
							Intent intent = new Intent("getNewAction");
							intent.putExtra("operate", "getNewAction");
							getActivity().sendBroadcast(intent);
							refreshView();
						} else {
							String msg = result == null ? null : result.getMessage();
							DialogHelper.getInstance(getActivity()).showToastLong(
									TextUtils.isEmpty(msg) ? "参加失败" : msg, false);
						}
					}
				}, getUserId(), mActionId);
	}

	/** 被邀请者拒绝参加：输入理由后提交，成功后重新读取（参加状态变为 2）。 */
	private void refuse() {
		DialogHelper.getInstance(getActivity()).showDialogEditText(new IAction2() {
			@Override
			public void doAction(Object reason) {
				BllHelper.getInstance().getActionBll().rejectAction(
						new AbsAsyncTaskCallBack<Object>(getActivity(), "") {
							@Override
							public void onPreExecuted() {
							}

							@Override
							public void onProgressing(Integer[] value) {
							}

							@Override
							public void onPostExecuted(ResponseParam<Object> result) {
								if (result != null && result.getCode() == 1) {
									mModifyJoinStatus = true;
									DialogHelper.getInstance(getActivity()).showToastLong("已拒绝", false);
									refreshView();
								} else {
									String msg = result == null ? null : result.getMessage();
									DialogHelper.getInstance(getActivity()).showToastLong(
											TextUtils.isEmpty(msg) ? "拒绝失败" : msg, false);
								}
							}
						}, getUserId(), mActionId, String.valueOf(reason));
			}
		}, null, "请输入拒绝理由");
	}

	/** 拍签到照片，结果由 Activity 的请求码 1 接着处理（裁剪后 requestSign）。 */
	private void takeSignPhoto() {
		File dir = getActivity().getExternalFilesDir(null);
		if (dir == null) {
			dir = getActivity().getFilesDir();
		}
		mPhotoFullPath = new File(dir, UUID.randomUUID().toString() + ".jpg").getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoFullPath)));
		getActivity().startActivityForResult(intent, REQUEST_PHOTO);
	}

	private class ActionCallBack extends AbsAsyncTaskCallBack<Action> {

		public ActionCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<Action> result) {
			try {
				if (getActivity() == null) {
					return;
				}
				if (result != null && result.getCode() == 1 && result.getData() != null) {
					bindAction(result.getData());
					requestDynaData();
				} else {
					String msg = result == null ? null : result.getMessage();
					DialogHelper.getInstance(getActivity()).showToastLong(
							TextUtils.isEmpty(msg) ? "获取活动详情失败" : msg, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}
	}
}
