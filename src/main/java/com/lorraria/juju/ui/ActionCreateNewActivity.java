/*
 * Lets a user fill in a new activity (name, description, start and end time, location, cover
 * image, extra photos, and who may vote) and submits it to the server as one multipart upload. The
 * screen's fields and the results of the picker screens it opens (photo picker, map, picture
 * browser, cover photo) build up state in this class's fields and in the shared static path list
 * Bimp.drr. createActionClick checks that state in a fixed order and, only when every check
 * passes, builds an Action and hands it to requestActionCreate. That method posts on a background
 * thread, and a response code of 1 leads to completeCreate, which broadcasts the change, opens the
 * detail screen for the returned id and finishes.
 */
package com.lorraria.juju.ui;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.actions.NewActionMapAct;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.Bimp;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DatePickDialog;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.common.PictureBrowseAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.utils.BitmapHelper;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.actions.CreateActionService;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.entity.TodoFilterFirstEntity;
import com.lorraria.juju.ui.view.ImageGridView;
import com.lorraria.juju.ui.view.TodoFilterView;
import com.valbevia.jujuplus.R;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActionCreateNewActivity extends BaseAct implements
		View.OnClickListener {

	private TextView tvTitle;
	private EditText etActionName;
	private EditText etActionDesc;
	private View rl_cover;
	private ImageView iv_cover;
	private View begintime;
	private View endtime;
	private TextView tvEndDay;
	private TextView tvEndTime;
	private TextView tvCreateAction;
	private EditText tvAddress;
	private TextView tvStartDay;

	private TextView tvStartTime;
	private TextView tvStarttimes;
	private TextView tvEndtimes;

	private View ivSelectPosition;

	private Animation mAnimation;
	private CustomProgressDialog pgDialog;

	/**
	 * Filled only by a map result (request code 2) and stay null otherwise; latitude is sent as
	 * the Action's oy and longitude as its ox.
	 */
	private String latitude;
	private String longitude;
	private String mRecordFileName = "";
	private String mUserId;

	/**
	 * Millisecond timestamps as strings, taken from the date dialogs; each stays null until its
	 * dialog is confirmed, which is how createActionClick tells a picked time from a missing one.
	 */
	private String startTimeStmap, endTimeStmap;

	/**
	 * Points at the cover ImageView once the cover area is tapped; its tag first holds the chosen
	 * photo's path and then the path of the copy saved by BitmapTask, and requestActionCreate
	 * uploads whatever path the tag holds.
	 */
	public ImageView ivPhotoing;

	private FinalBitmap mFinalBitmap;

	private View VoteCan;
	private TextView tvVoteCan;

	/**
	 * Sent as publicType "1" when true and "0" when false; it stays false unless the vote-scope
	 * filter confirms the "everyone" entry.
	 */
	private boolean isPublic = false;

	private TextView tvTag;
	private TodoFilterView mFilter_view;

	private String tagTypeId, actionType;
	private String groupId;

	private String groupType;

	private int height;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reads groupId from the extras bundle and the other values through getStringExtra; any extra
	 * that is absent leaves its field null, and a null groupType keeps the vote-scope row visible.
	 */
	private void getIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		groupId = bundle.getString("groupId");
		tagTypeId = getIntent().getStringExtra("tagTypeId");
		actionType = getIntent().getStringExtra("actionType");
		groupType = getIntent().getStringExtra("groupType");
	}

	/**
	 * Sets the layout, then reads the intent extras, then runs init, so groupType and the login
	 * values are ready before anything later reads them.
	 */
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_create_action_new);

		getIntentExtras();

		init();

	}

	/**
	 * Stores the login hash and user id, which requestActionCreate later sends as the "hash" and
	 * "userId" parts of the upload.
	 */
	private void init() {
		mFinalBitmap = FinalBitmap.create(this);

		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

		mHash = AppHelper.getInstance().getLoginHash();

		mUserId = AppHelper.getInstance().getLoginUserId();

	}

	@Override
	protected void initView() {

		// 返回
		findViewById(R.id.titleact2_llyt_back).setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);

		etActionName = (EditText) findViewById(R.id.createaction_et_actionname);
		etActionDesc = (EditText) findViewById(R.id.createaction_et_desc);
		rl_cover = findViewById(R.id.actionvoteact_rlyt_cover);

		iv_cover = (ImageView) findViewById(R.id.actionvateact_iv_cover);

		begintime = findViewById(R.id.actiondetail_llyt_begintime);
		endtime = findViewById(R.id.actiondetail_llyt_endtime);

		tvStartTime = (TextView) findViewById(R.id.createaction_tv_begintime);

		tvStartDay = (TextView) findViewById(R.id.actiondetail_tv_begintime_date);
		tvStarttimes = (TextView) findViewById(R.id.actiondetail_tv_begintime_time);

		tvEndTime = (TextView) findViewById(R.id.createaction_tv_endtime);
		tvEndDay = (TextView) findViewById(R.id.actiondetail_tv_endtime_date);
		tvEndtimes = (TextView) findViewById(R.id.actiondetail_tv_endtime_time);

		tvCreateAction = (TextView) findViewById(R.id.titleact2_tv_action);

		ivSelectPosition = findViewById(R.id.location_rl);
		tvAddress = (EditText) findViewById(R.id.createaction_et_position);

		tvTitle.setText("活动");

		tvCreateAction.setText("创建活动");
		tvCreateAction.setTextColor(getResources().getColor(
				R.color.def_image));

		begintime.setOnClickListener(this);
		endtime.setOnClickListener(this);
		tvCreateAction.setOnClickListener(this);
		ivSelectPosition.setOnClickListener(this);

		initImgGridView();

		rl_cover.setOnClickListener(new PhotoViewListener());

		etActionName.addTextChangedListener(textWather);
		etActionDesc.addTextChangedListener(textWather);

		// The create button starts disabled; only the text watcher turns it on, once both name and
		// description hold text.
		tvCreateAction.setEnabled(false);

		VoteCan = findViewById(R.id.action_ll_membercanvote);
		
		// 这两类圈子不显示投票范围选项
		if("-1".equals(groupType)||"1".equals(groupType)) {
			// For groupType "-1" or "1" the scope row is hidden, so the filter can never be opened
			// and the action is always sent as publicType "0".
			isPublic = false;
			VoteCan.setVisibility(View.GONE);
		}
		
		VoteCan.setOnClickListener(this);
		mFilter_view = (TodoFilterView) findViewById(R.id.filter_view);
		tvVoteCan = (TextView) findViewById(R.id.action_rb_even_membercanvote);

		// The filter reports the chosen label, and the scope is decided by comparing that label
		// text with the first entry built in getCanVotes, not by its id.
		mFilter_view.setOnButtonClickListener(new TodoFilterView.OnButtonClickListener() {

			@Override
			public void onSure(View v, int type, int selectIndex1,
					String item1, int selectIndex2, String item2) {
				if (item1.equals("所有人")) {
					isPublic = true;
				} else {
					isPublic = false;
				}
				tvVoteCan.setText(item1);

			}

			@Override
			public void onCancel(View v, int type) {

			}
		});

	}

	private ImageGridView mIgv;
	private int mImgWidth;

	/**
	 * 添加照片控件
	 */
	private void initImgGridView() {
		mIgv = (ImageGridView) findViewById(R.id.images_igv);
		// Fits three thumbnails per row beside a 100dp margin; with a 1080px-wide screen and
		// dip2px(this, 100) giving 300px, each image is (1080 - 300) / 3 = 260px wide.
		mImgWidth = (PhoneHelper.getDisplayMetrics(this)[0] - DisplayHelper
				.dip2px(this, 100)) / 3;

		List<String> paths = new ArrayList<String>();
		mIgv.setImages(paths, mImgWidth);
		mIgv.setOnImageItemClickListener(new ImageGridView.OnImageItemClickListener () {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hands the picture browser every selected path plus the tapped position; its
				// result (code 3) just redraws the grid from Bimp.drr.
				String[] array = new String[Bimp.drr.size()];
				Intent intent = new Intent();
				intent.setClass(ActionCreateNewActivity.this,
						PictureBrowseAct.class);
				intent.putExtra("index", position);
				intent.putExtra("pictures", Bimp.drr.toArray(array));
				intent.putExtra("isSetCover", true);
				startActivityForResult(intent, 3);
			}

			@Override
			public void onAddImage(AdapterView<?> parent, View view,
					int position, long id) {
				showPhotoDialog();
			}
		});
	}

	/**
	 * Builds the two scope choices with ids "1" and "2"; onSure matches only on the first entry's
	 * label, so the label text here and in onSure must stay identical.
	 */
	private List<TodoFilterFirstEntity> getCanVotes() {
		List<TodoFilterFirstEntity> data = new ArrayList<TodoFilterFirstEntity>();

		TodoFilterFirstEntity e1 = new TodoFilterFirstEntity();
		e1.setId("1");
		e1.setName("所有人");
		data.add(e1);

		TodoFilterFirstEntity e2 = new TodoFilterFirstEntity();
		e2.setId("2");
		e2.setName("仅圈内");
		data.add(e2);

		return data;
	}

	TextWatcher textWather = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs for either field's edits and always checks both, so deleting the text from
			// either one disables the button again; text made only of spaces still enables it, and
			// createActionClick then rejects the name after trimming it.
			if (!TextUtils.isEmpty(etActionName.getText())
					&& !TextUtils.isEmpty(etActionDesc.getText())) {
				// 激活确认按钮并显示相应文本
				tvCreateAction.setTextColor(getResources().getColor(
						R.color.themegreen));

				tvCreateAction.setEnabled(true);
			} else {
				tvCreateAction.setTextColor(getResources().getColor(
						R.color.def_image));
				tvCreateAction.setEnabled(false);
			}
		}
	};
	/**
	 * Request code for the single cover photo; it is kept apart from code 1, the multi-photo
	 * picker that fills the grid.
	 */
	private final int REQUEST_PHOTO_CODE = 101;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleact2_llyt_back:// 返回
			v.startAnimation(mAnimation);

			// Bimp.drr is static and shared, so the selection is emptied on leaving; otherwise the
			// next screen that uses it would start with these photos.
			Bimp.drr.clear();
			finish();
			break;
		case R.id.titleact2_tv_action:// 创建
			createActionClick(v);
			break;
		case R.id.location_rl:// 选择地址
			v.startAnimation(mAnimation);
			Intent intent = new Intent();
			intent.setClass(this, NewActionMapAct.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.actiondetail_llyt_begintime:// 开始时间
			Calendar beginTime = Calendar.getInstance();
			// The tag holds the last confirmed Calendar; a null tag passes null to the dialog, so
			// the Calendar.getInstance() value assigned above is never used.
			if (begintime.getTag() == null)
				beginTime = null;
			else
				beginTime = (Calendar) begintime.getTag();

			new DatePickDialog().showDialog(ActionCreateNewActivity.this,
					beginTime, new DatePickDialog.OnDialogFinishListener() {
						@Override
						public void onFinish(String result,
								String timeStamp, Calendar time) {

							// Rejects a start strictly after an already chosen end; an equal start
							// is let through here, but createActionClick refuses end <= start when
							// submitting.
							if (endtime.getTag() != null) {
								Calendar endtimes = (Calendar) endtime
										.getTag();
								if (time.after(endtimes)) {
									showToast("开始时间不能晚于结束时间", true);
									return;
								}
							}

							// The dialog's timestamp is read as milliseconds since the epoch and
							// shown as "MM/dd" and "HH:mm", e.g. a picked 9 March 14:05 shows
							// "03/09" and "14:05".
							long beginTime = Long.parseLong(timeStamp);

							SimpleDateFormat formatday = new SimpleDateFormat(
									"MM/dd");
							SimpleDateFormat formattime = new SimpleDateFormat(
									"HH:mm");

							tvStartDay.setText(formatday
									.format(new Date(beginTime)));
							tvStartDay.setVisibility(View.VISIBLE);
							tvStarttimes.setText(formattime
									.format(new Date(beginTime)));
							tvStartTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,
									12);
							// Both the string timestamp and the Calendar tag are updated only
							// after the range check passes, so a rejected pick leaves the earlier
							// choice in place.
							startTimeStmap = timeStamp;
							begintime.setTag(time);
						}
					});

			break;
		case R.id.actiondetail_llyt_endtime:// 结束时间
			Calendar endTime = Calendar.getInstance();
			if (endtime.getTag() == null)
				endTime = null;
			else
				endTime = (Calendar) endtime.getTag();

			new DatePickDialog().showDialog(ActionCreateNewActivity.this, endTime,
					new DatePickDialog.OnDialogFinishListener() {
						@Override
						public void onFinish(String result, String timeStamp,
								Calendar time) {

							if (begintime.getTag() != null) {
								Calendar begintimes = (Calendar) begintime
										.getTag();
								// Mirror of the start check: an end strictly before the chosen
								// start is refused, and an end equal to it passes here.
								if (time.before(begintimes)) {
									showToast("结束时间不能早于开始时间", true);
									return;
								}
							}

							long endTimes = Long.parseLong(timeStamp);
							SimpleDateFormat formatday = new SimpleDateFormat(
									"MM/dd");
							SimpleDateFormat formattime = new SimpleDateFormat(
									"HH:mm");
							tvEndDay.setText(formatday
									.format(new Date(endTimes)));

							tvEndtimes.setText(formattime.format(new Date(
									endTimes)));
							tvEndTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,
									12);

							tvEndDay.setVisibility(View.VISIBLE);
							endTimeStmap = timeStamp;
							endtime.setTag(time);
						}
					});
			break;
		case R.id.action_ll_membercanvote:// 选择谁可以投票
			// Clears the filter and fills it again on every tap, so the list is rebuilt each time
			// and never holds two copies of its entries.
			mFilter_view.clearDataSet();
			mFilter_view.setDataSet(getCanVotes(), 1);

			mFilter_view.show();

			break;
		}
	}

	private void showPhotoDialog() {
		Intent intent = new Intent();
		Bundle mBundleForPhotoAct = new Bundle();
		mBundleForPhotoAct.putInt("PositionX", PhoneHelper
				.getDisplayMetrics(this)[0]);
		mBundleForPhotoAct.putInt("PositionY", PhoneHelper
				.getDisplayMetrics(this)[1]);
		intent.setClass(ActionCreateNewActivity.this,
				PhotoFloatDialogAct.class);
		// Lets the photo picker return at most 9 images; the picked paths reach this screen
		// through Bimp.drr, which showImages reads once request code 1 comes back.
		mBundleForPhotoAct.putInt("maxCount", 9);
		intent.putExtras(mBundleForPhotoAct);
		int type = 1;
		startActivityForResult(intent, type);
	}

	private void createActionClick(View v) {

		v.startAnimation(mAnimation);
		// Checks run in a fixed order and stop at the first failure with one toast: name, start
		// time present, start not in the past, end after start, then address; the end time may be
		// left out.
		if (etActionName.getText().toString().trim().equals("")) {
			Toast.makeText(ActionCreateNewActivity.this, "请输入活动名称！",
					Toast.LENGTH_SHORT).show();
		} else {

			long currentTimes = System.currentTimeMillis();

			// Checks for a missing start before any parse, so Long.parseLong below only ever sees
			// a timestamp that came from the date dialog.
			if (startTimeStmap == null || startTimeStmap.trim().equals("")) {
				Toast.makeText(ActionCreateNewActivity.this, "请输入开始时间！",
						Toast.LENGTH_SHORT).show();

			} else if (Long.parseLong(startTimeStmap) < currentTimes) {

				Toast
						.makeText(ActionCreateNewActivity.this, "活动开始时间不能早于当前时间！",
								Toast.LENGTH_SHORT).show();

			}
			else if (endTimeStmap != null
					&& Long.parseLong(endTimeStmap) <= Long
							.parseLong(startTimeStmap)) {

				// Reached when an end was picked that is not later than the start, e.g. start 1000
				// and end 1000 fails because the check uses <=.
				Toast.makeText(ActionCreateNewActivity.this, "活动结束时间不能早于开始时间！",
						Toast.LENGTH_SHORT).show();

			} else if (tvAddress.getText().toString().trim().equals("")) {
				Toast.makeText(ActionCreateNewActivity.this, "请输入或选择活动地点！",
						Toast.LENGTH_SHORT).show();
			} else {
				Action action = new Action();
				action.setTagTypeId(tagTypeId);
				action.setActionName(etActionName.getText().toString());
				action.setActionDesc(etActionDesc.getText().toString());
				action.setActionAdd(tvAddress.getText().toString());
				action.setAddressDetail(tvAddress.getText().toString());
				// Every earlier check has passed by this point; the address text fills both the
				// address and the address detail.
				action.setPublicType(isPublic ? "1" : "0");

				if (startTimeStmap != null) {
					action.setBeginTime(Long.parseLong(startTimeStmap));
				}

				if (endTimeStmap != null) {
					action.setEndTime(Long.parseLong(endTimeStmap));
				}

				action.setGroupId(groupId);

				// Without a map pick these stay null while the typed address still satisfies the
				// address check.
				action.setOy(latitude);
				action.setOx(longitude);

				// Turns each selected path into a File in order; the upload names them file1,
				// file2 and so on from this order.
				File[] files = new File[Bimp.drr.size()];
				for (int i = 0; i < Bimp.drr.size(); i++) {
					files[i] = new File(Bimp.drr.get(i));
				}
				File mediaFile = null;

				requestActionCreate(action, files, mediaFile);

			}
		}
	}

	// 向服务器提交创建活动请求
	private void requestActionCreate(final Action action, final File[] files,
			final File mediaFile) {

		// The upload runs off the UI thread; onPreExecute shows the progress dialog and
		// onPostExecute closes it whatever the result.
		new AsyncTask<String, Integer, ResponseParam<String>>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog("");
			}

			@Override
			protected ResponseParam<String> doInBackground(String... params) {

				ResponseParam<String> responseType = new ResponseParam<String>();

				try {
					MultipartEntity entity = new MultipartEntity();
					// ivPhotoing is only set after the cover was tapped. Its tag holds the
					// local path of the saved cover image once one was picked.
					if (ivPhotoing != null && ivPhotoing.getTag() != null) {
						String filepath = (String) ivPhotoing
								.getTag();
						System.out.println(filepath);
						entity.addPart("actionCoverImg", new FileBody(new File(
								filepath)));
					}
					// Part names count from 1, so the three selected photos go up as "file1",
					// "file2" and "file3".
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							entity.addPart("file" + (i + 1), new FileBody(
									files[i]));
						}
					}
					if (mediaFile != null) {
						entity.addPart("media", new FileBody(mediaFile));
					}

					// The login values and the Action serialized to JSON travel as UTF-8 text
					// parts next to the files.
					entity.addPart("hash", new StringBody(mHash, Charset
							.forName("UTF-8")));
					entity.addPart("userId", new StringBody(mUserId, Charset
							.forName("UTF-8")));
					entity.addPart("params", new StringBody(JsonHelper
							.getInstance().toJson(action), Charset
							.forName("UTF-8")));

					String jsonString = new CreateActionService(
							ActionCreateNewActivity.this)
							.createAction(entity);

					System.out.println(jsonString);

					// A reply flagged as an error is turned into an error ResponseParam and
					// returned at once; only other replies are parsed as a ResponseParam<String>
					// whose data is the new action's id.
					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(
								jsonString, responseType);

						return responseType;
					} else {
						responseType = (ResponseParam<String>) JsonHelper.getInstance().fromJson(
								jsonString,
								new TypeToken<ResponseParam<String>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);

					return responseType;
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<String> result) {
				super.onPostExecute(result);
				cancelProgressDialog();
				// Only code 1 moves on to completeCreate; any other result just closes the dialog
				// and leaves the form as it is, so the user can submit again.
				if (result != null) {
					if (result.getCode() == 1) {
						completeCreate(result.getData());
					}
				}
			}
		}.execute();
	}

	public void showProgressDialog(String msgContent) {
		pgDialog = CustomProgressDialog.createDialog(this);
		pgDialog.setMessage(msgContent);
		pgDialog.show();
	}

	public void cancelProgressDialog() {
		if (pgDialog != null) {
			if (pgDialog.isShowing())
				pgDialog.dismiss();
		}
	}

	/**
	 * Sends two broadcasts (action "getNewAction" and action "newData") so other screens can
	 * refresh, empties the shared photo list, then opens the detail screen with the returned id
	 * and finishes this screen.
	 */
	private void completeCreate(String actionId) {

		Intent intent1 = new Intent();
		Bundle bundle1 = new Bundle();
		bundle1.putString("operate", "getNewAction");
		intent1.putExtras(bundle1);
		intent1.setAction("getNewAction");
		sendBroadcast(intent1);

		Intent intentNewData = new Intent("newData");
		Bundle bundleNewData = new Bundle();
		bundleNewData.putBoolean("newData", true);
		intentNewData.putExtras(bundleNewData);
		sendBroadcast(intentNewData);

		// Cleared before leaving so the next screen that uses Bimp.drr does not start with this
		// activity's photos.
		Bimp.drr.clear();

		Toast.makeText(ActionCreateNewActivity.this, "创建成功！", Toast.LENGTH_SHORT)
				.show();

		Intent intent4 = new Intent();
		intent4.setClass(ActionCreateNewActivity.this, ActionDetailNewActivity.class);
		intent4.putExtra("actionId", actionId);
		startActivity(intent4);

		finish();

	}

	private void showImages() {
		// The grid is always redrawn from the shared list, so whatever the picker or the browser
		// left in Bimp.drr is what the grid shows.
		mIgv.setImages(Bimp.drr, mImgWidth);
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK) {
				// Request code 1 is the multi-photo picker from showPhotoDialog; it leaves its
				// paths in Bimp.drr, so only a redraw is needed here.
				if (requestCode == 1) {// 选择本地图片
					try {
						showImages();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}else if (requestCode==2) {

					// The map result fills the coordinates and puts the detailed address into the
					// address box, which the user may still edit before submitting.
					if (data != null) {
						Bundle bundle = data.getExtras();
						latitude = bundle.getString("latitude");
						longitude = bundle.getString("longitude");
						String inputAddress = bundle.getString("inputAddress");
						String detailAddress = bundle.getString("detailAddress");

						tvAddress.setText(detailAddress);
					}

				} else if (requestCode==3) {

					showImages();

				}else if(requestCode==REQUEST_PHOTO_CODE){
					// Result of the cover picker from PhotoViewListener; an empty path shows a
					// toast asking for another pick, while a real path is decoded and saved off
					// the UI thread.
					String filePath = data.getExtras().getString(
							"photoPath");
					if (filePath != null&&!TextUtils.isEmpty(filePath)) {
						BitmapTask task=new BitmapTask();
						task.execute(filePath);

					} else {
						showToast("请重新选择图片", false);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initAlbumListener() {
		try {
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(mAnimation);

					Intent intent = new Intent();
					Bundle mBundleForPhotoAct = new Bundle();
					mBundleForPhotoAct.putInt("PositionX", PhoneHelper
							.getDisplayMetrics(ActionCreateNewActivity.this)[0]);
					mBundleForPhotoAct.putInt("PositionY", PhoneHelper
							.getDisplayMetrics(ActionCreateNewActivity.this)[1]);
					mBundleForPhotoAct.putInt("maxCount", 9);
					intent.setClass(ActionCreateNewActivity.this,
							PhotoFloatDialogAct.class);
					intent.putExtras(mBundleForPhotoAct);
					int type = 1;
					startActivityForResult(intent, type);
				}
			};
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Empties the shared photo list as the back button closes the screen, as the title-bar
		// back button does.
		Bimp.drr.clear();
	}

	/**
	 * Loads the picked cover image, shows it in ivPhotoing and saves a copy, then points the
	 * view's tag at that copy.
	 */
	private class BitmapTask extends
	AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Bitmap doInBackground(String... strings) {
			String path = strings[0];
			// The tag is set to the source path before decoding, so onPostExecute can read it to
			// name the saved copy.
			ivPhotoing.setTag(path);
			InputStream is = null;
			Bitmap bitmap=null;
			try {
				is = new URL(path).openStream();
				// Reads the path through java.net.URL, so the string must carry a URL scheme; if
				// opening fails the IOException is ignored and null is returned.
				bitmap=BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
							}
				}
			}

			return bitmap;

		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			ivPhotoing.setImageBitmap(bitmap);
			
			String mPhotoPath=(String) ivPhotoing.getTag();
			// Keeps only the file name after the last "/", e.g. "/a/b/pic.jpg" gives "pic.jpg",
			// and BitmapHelper builds the full save path from that name.
			String bitmapName=mPhotoPath.substring(mPhotoPath.lastIndexOf("/")+1);
			mPhotoPath=BitmapHelper.getFullPathNameOfPhoto(bitmapName);
			
			try {
				BitmapHelper.saveBitMapToSDCard(mPhotoPath, bitmap);
				// Only after a successful save does the tag point at the copy; if saving throws,
				// the tag keeps the source path, and that is what the upload sends.
				ivPhotoing.setTag(mPhotoPath);
			} catch (IOException e) {
					e.printStackTrace();
			}
		}

	}

	/**
	 * Opens the picture browser at a fixed index given in the constructor, the same way the grid's
	 * item click does, and returns with request code 3.
	 */
	class DaTuListener implements View.OnClickListener {
		private int mIndex;

		public DaTuListener(int index) {
			mIndex = index;
		}

		@Override
		public void onClick(View v) {
			String[] array = new String[Bimp.drr.size()];
			Intent intent = new Intent();
			intent.setClass(ActionCreateNewActivity.this,
					PictureBrowseAct.class);
			intent.putExtra("index", mIndex);
			intent.putExtra("pictures", Bimp.drr.toArray(array));
			intent.putExtra("isSetCover", true);
			startActivityForResult(intent, 3);
		}
	}

	private class PhotoViewListener implements View.OnClickListener {

		public PhotoViewListener() {
		}

		@Override
		public void onClick(View v) {

			try {
				// Points ivPhotoing at the cover view before launching the picker, because both
				// BitmapTask and requestActionCreate read the cover through ivPhotoing.
				ivPhotoing = iv_cover;
				int[] mScreenWidthHeight = PhoneHelper
						.getDisplayMetrics(ActionCreateNewActivity.this);
				int x = mScreenWidthHeight[0];
				int y = mScreenWidthHeight[1];
				Bundle mBundleForPhotoAct = new Bundle();
				mBundleForPhotoAct.putInt("PositionX", x);
				mBundleForPhotoAct.putInt("PositionY", y);
				// Asks the picker to crop to a fixed ratio; the chosen path returns under
				// REQUEST_PHOTO_CODE as the "photoPath" extra.
				mBundleForPhotoAct.putBoolean("isRatio", true);
				startActivityForResult(PhotoFloatDialogAct.class,
						mBundleForPhotoAct, REQUEST_PHOTO_CODE);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e.getMessage());
			}

		}

	}
}
