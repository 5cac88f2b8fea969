package com.lorraria.juju.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.bll.actions.EditActionBll;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.Bimp;
import com.lorraria.juju.common.DatePickDialog;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.common.PictureBrowseAct;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.valbevia.jujuplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 修改活动: the creator edits an activity's name, description, times, place and pictures, and
 * saves with UPDATE_ACTION_URL (new pictures as file0.., the removed ones in condition). Opened by
 * ActionDetailNewActivity with extra "action" (the Action shown); answers RESULT_OK when saved and
 * broadcasts "getNewAction" so lists reload.
 *
 * The pictures are kept in Bimp.drr: stored ones as Configs.imgPath + name, new ones as local
 * paths. PictureBrowseAct (isSetCover) removes from Bimp.drr and records the removed stored names
 * in deletePicList.
 */
public class ActionEditAct extends BaseAct implements View.OnClickListener {

	/** Stored picture names removed while editing (filled by PictureBrowseAct). */
	public static List<String> deletePicList = new ArrayList<String>();

	private static final int REQUEST_PHOTO = 1;
	private static final int REQUEST_MAP = 2;
	private static final int REQUEST_BROWSE = 3;

	private Action mAction;
	private Calendar mBeginTime;
	private Calendar mEndTime;
	private String mLatitude;
	private String mLongitude;
	private String mDetailAddress;
	private String mInputAddress;

	private EditText etName;
	private EditText etDesc;
	private TextView tvBeginTime;
	private TextView tvEndTime;
	private TextView tvAddress;
	private TextView tvPictures;
	private TextView tvSave;
	private LinearLayout llytPhotos;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_action_edit);
	}

	@Override
	protected void initView() {
		mAction = (Action) getIntent().getSerializableExtra("action");
		deletePicList.clear();
		Bimp.drr.clear();

		etName = (EditText) findViewById(R.id.actionedit_et_name);
		etDesc = (EditText) findViewById(R.id.actionedit_et_desc);
		tvBeginTime = (TextView) findViewById(R.id.actionedit_tv_begintime);
		tvEndTime = (TextView) findViewById(R.id.actionedit_tv_endtime);
		tvAddress = (TextView) findViewById(R.id.actionedit_tv_address);
		tvPictures = (TextView) findViewById(R.id.actionedit_tv_pictures);
		tvSave = (TextView) findViewById(R.id.actionedit_tv_save);
		llytPhotos = (LinearLayout) findViewById(R.id.actionedit_llyt_photos);

		tvSave.setOnClickListener(this);
		findViewById(R.id.actionedit_llyt_begintime).setOnClickListener(this);
		findViewById(R.id.actionedit_llyt_endtime).setOnClickListener(this);
		findViewById(R.id.actionedit_llyt_address).setOnClickListener(this);
		findViewById(R.id.actionedit_llyt_pictures).setOnClickListener(this);
		llytPhotos.setOnClickListener(this);

		if (mAction == null) {
			showToast("活动信息不存在", false);
			finish();
			return;
		}
		etName.setText(mAction.getActionName());
		etDesc.setText(mAction.getActionDesc());
		if (mAction.getBeginTime() != null) {
			mBeginTime = Calendar.getInstance();
			mBeginTime.setTimeInMillis(mAction.getBeginTime());
		}
		if (mAction.getEndTime() != null) {
			mEndTime = Calendar.getInstance();
			mEndTime.setTimeInMillis(mAction.getEndTime());
		}
		showTimes();
		mDetailAddress = mAction.getAddressDetail();
		mInputAddress = mAction.getActionAdd();
		mLatitude = mAction.getOy();
		mLongitude = mAction.getOx();
		tvAddress.setText(TextUtils.isEmpty(mDetailAddress) ? mInputAddress : mDetailAddress);
		if (!TextUtils.isEmpty(mAction.getAlbumImgs())) {
			for (String img : mAction.getAlbumImgs().split(",")) {
				if (img.trim().length() > 0) {
					Bimp.drr.add(Configs.imgPath + img.trim());
				}
			}
		}
		showPictures();
	}

	private void showTimes() {
		tvBeginTime.setText(mBeginTime == null ? "" : Utils.getDateFormateString(Utils.format5, mBeginTime.getTime()));
		tvEndTime.setText(mEndTime == null ? "" : Utils.getDateFormateString(Utils.format5, mEndTime.getTime()));
	}

	private void showPictures() {
		llytPhotos.removeAllViews();
		int size = DisplayHelper.dip2px(this, 60);
		FinalBitmap finalBitmap = FinalBitmap.create(this);
		for (String path : Bimp.drr) {
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = DisplayHelper.dip2px(this, 6);
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (path.startsWith(Configs.imgPath)) {
				finalBitmap.display(iv, path);
			} else {
				iv.setImageBitmap(Bimp.getSmallBitmap(path));
			}
			llytPhotos.addView(iv);
		}
		tvPictures.setText(Bimp.drr.size() + "张，点击添加");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionedit_tv_save:
			save();
			break;
		case R.id.actionedit_llyt_begintime:
			new DatePickDialog().showDialog(this, mBeginTime == null ? Calendar.getInstance() : mBeginTime,
					new DatePickDialog.OnDialogFinishListener() {
						@Override
						public void onFinish(String result, String timeStamp, Calendar time) {
							if (mEndTime != null && time.after(mEndTime)) {
								showToast("开始时间不能晚于结束时间", true);
								return;
							}
							mBeginTime = time;
							showTimes();
						}
					});
			break;
		case R.id.actionedit_llyt_endtime:
			new DatePickDialog().showDialog(this, mEndTime == null ? Calendar.getInstance() : mEndTime,
					new DatePickDialog.OnDialogFinishListener() {
						@Override
						public void onFinish(String result, String timeStamp, Calendar time) {
							if (mBeginTime != null && time.before(mBeginTime)) {
								showToast("结束时间不能早于开始时间", true);
								return;
							}
							mEndTime = time;
							showTimes();
						}
					});
			break;
		case R.id.actionedit_llyt_address: {
			Intent intent = new Intent();
			intent.setClass(this, NewActionMapAct.class);
			if (!TextUtils.isEmpty(mLatitude) && !TextUtils.isEmpty(mLongitude)) {
				intent.putExtra("latitude", mLatitude);
				intent.putExtra("longitude", mLongitude);
			}
			startActivityForResult(intent, REQUEST_MAP);
			break;
		}
		case R.id.actionedit_llyt_pictures: {
			Bundle bundle = new Bundle();
			bundle.putInt("maxCount", 1);
			startActivityForResult(PhotoFloatDialogAct.class, bundle, REQUEST_PHOTO);
			break;
		}
		case R.id.actionedit_llyt_photos: {
			if (Bimp.drr.isEmpty()) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, PictureBrowseAct.class);
			intent.putExtra("pictures", Bimp.drr.toArray(new String[Bimp.drr.size()]));
			intent.putExtra("index", 0);
			intent.putExtra("isSetCover", true);
			startActivityForResult(intent, REQUEST_BROWSE);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				String photoPath = data.getExtras().getString("photoPath");
				if (!TextUtils.isEmpty(photoPath)) {
					Bimp.drr.add(photoPath);
				}
				showPictures();
			} else if (requestCode == REQUEST_MAP && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				Bundle bundle = data.getExtras();
				mLatitude = bundle.getString("latitude");
				mLongitude = bundle.getString("longitude");
				mDetailAddress = bundle.getString("detailAddress");
				mInputAddress = bundle.getString("inputAddress");
				tvAddress.setText(mDetailAddress);
			} else if (requestCode == REQUEST_BROWSE) {
				showPictures();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	private void save() {
		String name = etName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入活动名称", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mBeginTime != null && mEndTime != null && !mEndTime.after(mBeginTime)) {
			Toast.makeText(this, "结束时间必须晚于开始时间", Toast.LENGTH_SHORT).show();
			return;
		}
		Action action = new Action();
		action.setActionId(mAction.getActionId());
		action.setActionName(name);
		action.setActionDesc(etDesc.getText().toString());
		action.setGroupId(mAction.getGroupId());
		if (mBeginTime != null) {
			action.setBeginTime(mBeginTime.getTimeInMillis());
		}
		if (mEndTime != null) {
			action.setEndTime(mEndTime.getTimeInMillis());
		}
		action.setAddressDetail(mDetailAddress);
		action.setActionAdd(TextUtils.isEmpty(mInputAddress) ? mDetailAddress : mInputAddress);
		action.setOy(mLatitude);
		action.setOx(mLongitude);

		List<File> files = new ArrayList<File>();
		for (String path : Bimp.drr) {
			if (!path.startsWith(Configs.imgPath)) {
				files.add(new File(path));
			}
		}
		StringBuilder deleted = new StringBuilder();
		for (String img : deletePicList) {
			String stored = img.replace(Configs.imgPath, "");
			if (!Bimp.drr.contains(Configs.imgPath + stored)) {
				deleted.append(deleted.length() > 0 ? "," : "").append(stored);
			}
		}
		String userId = MyApplicationMember.getApplication().getLoginUser().getUserId();
		String hash = MyApplicationMember.getApplication().loginHash;
		new EditActionBll(this).editAction(new EditCallBack(this, "正在保存..."), hash == null ? "" : hash, userId, action,
				files.toArray(new File[files.size()]), false, deleted.toString(), mAction.getActionId(), null);
	}

	private class EditCallBack extends AbsAsyncTaskCallBack<String> {

		public EditCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<String> result) {
			try {
				if (result != null && result.getCode() == 1) {
					Toast.makeText(ActionEditAct.this, "修改成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent("getNewAction");
					Bundle bundle = new Bundle();
					bundle.putString("operate", "getNewAction");
					intent.putExtras(bundle);
					sendBroadcast(intent);
					deletePicList.clear();
					Bimp.drr.clear();
					setResult(RESULT_OK, new Bundle());
					finish();
				} else {
					Toast.makeText(ActionEditAct.this,
							result == null || result.getMessage() == null ? "修改失败" : result.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e);
			}
		}
	}
}
