/*
 * Lets a user carry out one step of a work task: it reads task ids and an operator type from the
 * launching intent, shows or hides panels by that type, and collects text, photos, a location and
 * a star rating. The send, agree and disagree buttons all build a ProcessTaskExecuteEntity in
 * onClick. If photos are pending in the class-level list Bimp.drr, they are uploaded first and
 * UploadImgCallBack hands the returned file records to executerProcessTask; otherwise
 * executerProcessTask runs at once. It posts the entity as Gson JSON on a background thread; on
 * success it sets RESULT_OK, broadcasts a to-do refresh and closes. Photo and location pickers
 * report back through onActivityResult with request codes 1 and 2, and Bimp.drr is cleared in
 * onDestroy.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.actions.NewActionMapAct;
import com.lorraria.juju.circlebll.CircleEventBll;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.Bimp;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.common.PictureBrowseAct;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.pub.FileVoList;
import com.lorraria.juju.pojo.pub.Imgfile;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.entity.TaskEntity;
import com.lorraria.juju.ui.fragment.TodoCalendarFragment;
import com.lorraria.juju.ui.view.ImageGridView;
import com.valbevia.jujuplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 执行审批文档任务
 */
public class ProcessTaskExecuteActivity extends BaseAct implements
		View.OnClickListener {
	/**
	 * Rebuilt on every submit click; executerProcessTask reads it later, possibly after an upload
	 * round trip, so it must stay assigned until the background post has serialized it.
	 */
	private ProcessTaskExecuteEntity mProcessTaskExecuteEntity;
	private TextView tvTitle;
	private TextView tvAction;
	private Context mContext;
	private Animation mAnimation;
	private View llytBack;
	private ImageGridView mIgv;
	private EditText etContent;
	/**
	 * Thumbnail width in pixels, computed once in initImgGridView and reused by showImages.
	 */
	private int mImgWidth;
	private String workTaskId;
	private String userId;
	private String mTitle;
	/**
	 * Operator type code from the intent ("1" to "6"); it selects the visible panels in initView,
	 * the picker mode in showPhotoDialog and the validation rules in onClick.
	 */
	private String operatorType;
	private String curDeptId;
	private LinearLayout llScore;
	private LinearLayout llControl;
	private LinearLayout location_rl;
	private TextView tvDisagree;
	private TextView tvAgree;
	private RatingBar mRatingBar;
	/** 评分的值 */
	private float ratingCount = 0;
	private int photoHeight;
	/**
	 * Latitude and longitude are filled only from the location picker result (request code 2);
	 * they stay null and are sent as null when no location is picked.
	 */
	private String latitude;
	private String longitude;

	/** 位置View */
	private View mLocationView;
	private TextView tvEventLocation;
	private CustomProgressDialog pgDialog;
	private String[] pictures;
	/* --------初始化附加-------- */
	private FinalBitmap fb;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_process_task_execute);
		mContext = ProcessTaskExecuteActivity.this;
		// initView reads mTitle and operatorType, so these extras must be loaded before initView
		// runs.
		getIntentExtras();

	}

	private void getIntentExtras() {
		mTitle = getIntent().getStringExtra("title");
		userId = getIntent().getStringExtra("userId");
		workTaskId = getIntent().getStringExtra("workTaskId");
		operatorType = getIntent().getStringExtra("operatorType");
		curDeptId = getIntent().getStringExtra("curDeptId");
	}

	private void initImgGridView() {
		mIgv = (ImageGridView) findViewById(R.id.images_igv);
		// Screen width minus a 110dp margin, split into three columns with integer division. For
		// example, if dip2px returns 330 on a 1080-px-wide screen, each thumbnail is (1080 - 330)
		// / 3 = 250 px.
		mImgWidth = (PhoneHelper.getDisplayMetrics(this)[0] - DisplayHelper
				.dip2px(this, 110)) / 3;
		List<String> paths = new ArrayList<String>();
		// The grid starts empty; showImages refills it from Bimp.drr after a picker returns.
		mIgv.setImages(paths, mImgWidth);
		mIgv.setOnImageItemClickListener(new ImageGridView.OnImageItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到图片浏览
				String[] mPicture = new String[Bimp.drr.size()];

				Intent intent = new Intent();
				intent.setClass(mContext, PictureBrowseAct.class);
				intent.putExtra("index", position);
				intent.putExtra("pictures", Bimp.drr.toArray(mPicture));
				intent.putExtra("isSetCover", true);
				// The browser shares request code 1 with the photo picker, so a RESULT_OK from it
				// goes through the same branch in onActivityResult that appends a "photoPath"
				// extra to Bimp.drr.
				startActivityForResult(intent, 1);
			}

			@Override
			public void onAddImage(AdapterView<?> parent, View view,
					int position, long id) {
				// 选择图片
				showPhotoDialog();
			}

		});
		mIgv.setMaxadd(1);
	}

	protected void showPhotoDialog() {
		Intent intent = new Intent();
		// Type "4" (photo upload) opens the camera directly with a max count of 1; every other
		// type opens the picker with up to 9. operatorType must be non-null here.
		if (operatorType.equals("4")) {
			Bundle mBundleForPhotoAct = new Bundle();
			mBundleForPhotoAct.putInt("PositionX",
					PhoneHelper.getDisplayMetrics(this)[0]);
			mBundleForPhotoAct.putInt("PositionY",
					PhoneHelper.getDisplayMetrics(this)[1]);
			// 直接开启照像页面
			intent.setClass(this, PhotoFloatDialogAct.class);
			mBundleForPhotoAct.putBoolean("takePhotoStraight", true);
			mBundleForPhotoAct.putInt("maxCount", 1);
			intent.putExtras(mBundleForPhotoAct);
			startActivityForResult(intent, 1);
		} else {
			Bundle mBundleForPhotoAct = new Bundle();
			mBundleForPhotoAct.putInt("PositionX",
					PhoneHelper.getDisplayMetrics(this)[0]);
			mBundleForPhotoAct.putInt("PositionY",
					PhoneHelper.getDisplayMetrics(this)[1]);
			intent.setClass(this, PhotoFloatDialogAct.class);
			mBundleForPhotoAct.putInt("maxCount", 9);
			intent.putExtras(mBundleForPhotoAct);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void initView() {
		location_rl = (LinearLayout) findViewById(R.id.location_rl);
		llScore = (LinearLayout) findViewById(R.id.llScore);
		llControl = (LinearLayout) findViewById(R.id.llControl);
		tvAgree = (TextView) findViewById(R.id.tvAgree);
		tvAgree.setOnClickListener(this);
		tvDisagree = (TextView) findViewById(R.id.tvDisagree);
		tvDisagree.setOnClickListener(this);
		fb = FinalBitmap.create(this);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		llytBack = findViewById(R.id.titleact2_llyt_back);
		tvAction = (TextView) findViewById(R.id.titleact2_tv_action);

		initImgGridView();
		etContent = (EditText) findViewById(R.id.actionuploadphotosact_et_content);
		mLocationView = findViewById(R.id.location_rl);
		mLocationView.setVisibility(View.GONE);
		tvEventLocation = (TextView) findViewById(R.id.createaction_et_position);

		// Falls back to a fixed title when the intent carries none.
		if (!TextUtils.isEmpty(mTitle)) {
			tvTitle.setText(mTitle);
		} else {
			tvTitle.setText("发动态");
		}
		tvAction.setText("发送");
		tvAction.setTextColor(getResources().getColor(R.color.def_image));
		// Send starts grayed and disabled; typing text or picking photos (showImages) enables it.
		tvAction.setEnabled(false);

		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Clearing the text disables send only when no photos are selected, so photos
				// alone keep it enabled.
				if (TextUtils.isEmpty(arg0)) {
					if (Bimp.drr.size() == 0) {
						tvAction.setTextColor(getResources().getColor(
								R.color.def_image));
						tvAction.setEnabled(false);
					}
				} else {
					tvAction.setTextColor(getResources().getColor(
							R.color.themegreen));
					tvAction.setEnabled(true);
				}
			}
		});
		llytBack.setOnClickListener(this);
		tvAction.setOnClickListener(this);
		mLocationView.setOnClickListener(this);
		mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
		mRatingBar.setRating(0);
		// "3" shows location and hides the score and agree/disagree rows; "4" also hides the text
		// box, since only photos are wanted; "5" hides location, send and the image grid, leaving
		// the rating and agree/disagree as the way to submit; other types keep the layout
		// defaults.
		switch (operatorType) {
		case "1":// 拣活
			break;
		case "2":// 审批
			break;
		case "3":// 回复反馈
			location_rl.setVisibility(View.VISIBLE);
			llScore.setVisibility(View.GONE);
			llControl.setVisibility(View.GONE);
			break;
		case "4":// 拍照上传
			location_rl.setVisibility(View.VISIBLE);
			etContent.setVisibility(View.GONE);
			llScore.setVisibility(View.GONE);
			llControl.setVisibility(View.GONE);
			break;
		case "5":// 评论
			location_rl.setVisibility(View.GONE);
			tvAction.setVisibility(View.GONE);
			mIgv.setVisibility(View.GONE);
			break;
		case "6":// 分配接单员
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == llytBack) {
			v.startAnimation(mAnimation);
			this.finish();
		} else if (v == tvAction || v == tvAgree || v == tvDisagree) {
			// Send, agree and disagree share this path, and each click starts a fresh entity, so
			// attachments from an earlier failed attempt do not carry over.
			mProcessTaskExecuteEntity = new ProcessTaskExecuteEntity();
			mProcessTaskExecuteEntity.setUserId(userId);
			mProcessTaskExecuteEntity.setWorkTaskId(workTaskId);
			ProcessTaskExecuteEntity.task task = new ProcessTaskExecuteEntity.task();
			task.setWorkTaskId(workTaskId);
			// handleResult is always "1"; agree versus disagree travels in the entity's optype
			// instead.
			task.setHandleResult("1");
			task.setUserId(userId);
			task.setCurDeptId(curDeptId);
			// Sent as whatever the location text view shows, which is empty if no location was
			// picked.
			task.setExeAddress(tvEventLocation.getText().toString());
			task.setExeLat(latitude);
			task.setExeLng(longitude);
			// Type "3" needs text or at least one photo, and type "4" needs a photo. On failure it
			// returns before the animation and progress dialog, and nothing is sent.
			if (operatorType.equals("3") && Bimp.drr.size() == 0
					&& etContent != null
					&& TextUtils.isEmpty(etContent.getText())) {
				showToast("请选择图片或者填写动态内容！", false);
				return;
			}
			if (operatorType.equals("4") && Bimp.drr.size() == 0) {
				showToast("请选择图片！", false);
				return;
			}
			if (operatorType.equals("5")) {
				// The rating is truncated to an int, so 3.5 stars sends "3". Only type "5" sends a
				// score; all other types send an empty string.
				task.setScore(String.valueOf((int)mRatingBar.getRating()));
			} else {
				task.setScore("");
			}
			v.startAnimation(mAnimation);
			String agreeStr = null;
			// optype stays "1" for send and agree, and only disagree sets "0". agreeStr stays null
			// for the send button.
			String optype = "1";
			if (v == tvAgree) {
				agreeStr = "同意";
			} else if (v == tvDisagree) {
				agreeStr = "不同意";
				optype = "0";
			}
			mProcessTaskExecuteEntity.setOptype(optype);
			// Typed text takes priority over the agree/disagree label; sending photos with no text
			// leaves the memo null.
			if (!TextUtils.isEmpty(etContent.getText().toString())) {
				task.setHandleMemo(etContent.getText().toString());
			} else {
				task.setHandleMemo(agreeStr);
			}
			mProcessTaskExecuteEntity.setTask(task);
			// Dismissed by cancelProgressDialog, either on upload failure in UploadImgCallBack or
			// in the post's onPostExecute.
			showProgressDialog("");
			if (Bimp.drr.size() != 0) {
				// Each selected path becomes a File; UploadImgCallBack continues the submission
				// once the upload finishes.
				File[] files = new File[Bimp.drr.size()];
				for (int i = 0; i < Bimp.drr.size(); i++) {
					files[i] = new File(Bimp.drr.get(i));
				}
				if (Bimp.drr != null && Bimp.drr.size() != 0) {
					BllHelper.getInstance().getToDoBll()
							.upLordimg(new UploadImgCallBack(), files, "", "", "", "");
				}
			} else {
				// With no photos, the task is posted directly with no attachments.
				this.executerProcessTask(null);
			}
			return;
		} else if (v == mLocationView) {
			v.startAnimation(mAnimation);
			Intent intent = new Intent();
			intent.setClass(this, NewActionMapAct.class);
			// Request code 2 routes the picked coordinates and address back through
			// onActivityResult.
			startActivityForResult(intent, 2);
		}
	}
	/**
	 * Bridges the upload to the post: code 1 passes the uploaded file records on to
	 * executerProcessTask, and anything else, including a null result, closes the dialog and shows
	 * a failure toast without posting.
	 */
	private class UploadImgCallBack implements IAsyncTaskCallBack<java.lang.Integer, ResponseParam<Imgfile>>{
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(ResponseParam<Imgfile> result) {
			if(result!=null&&result.getCode()==1){
				Imgfile imgfile = result.getData();
				List<FileVoList> fileVoList = imgfile.getFileVoList();
				executerProcessTask(fileVoList);
			} else {
				cancelProgressDialog();
				showToast("发送失败", false);
			}
		}

		@Override
		public void onProgress(java.lang.Integer[] value) {

		}
	}
	/**
	 *处理流程任务
	 * @param fileVoList
	 */
	private void executerProcessTask(List<FileVoList> fileVoList) {
		// Each uploaded file becomes an attachment: upload name as name, stored file name as path,
		// plus size. Without records, attachment stays null on the fresh entity, and Gson omits
		// null fields by default.
		if(fileVoList!=null&&fileVoList.size()>0){
			List<TaskEntity.Attachment> attachments = new ArrayList<>();
			for (FileVoList file:fileVoList) {
				TaskEntity.Attachment attachment = new TaskEntity.Attachment();
				attachment.setName(file.getFileUploadName());
				attachment.setPath(file.getFileName());
				attachment.setSize(file.getFileSize());
				attachments.add(attachment);
			}
			if(attachments!=null&&attachments.size()>0){
				mProcessTaskExecuteEntity.setAttachment(attachments);
			}
		}
		// The network call runs in doInBackground off the main thread; onPostExecute returns to
		// the UI thread to touch the dialog and finish the activity.
		new AsyncTask<String,java.lang.Integer,ResponseParam<String>>(){
			@Override
			protected ResponseParam<String> doInBackground(String... arg0) {
				ResponseParam<String> responseType = new ResponseParam<String>();
				try {
					Gson g = new Gson();
					String requestStr = g
							.toJson(mProcessTaskExecuteEntity);
					// The request body is the Gson JSON of the whole entity, including the nested
					// task and any attachments.
					String result = new CircleEventBll(mContext)
							.completePorcessTaskNode(requestStr);
					// Error payloads are converted through ResponseParamUtil; all others are
					// parsed as ResponseParam<String>.
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(result,
								new TypeToken<ResponseParam<String>>(){}.getType());
					}
				} catch(Exception e){
					// Any exception leaves responseType as the empty instance created above, and
					// onPostExecute then judges it by its code.
					e.printStackTrace();
				} return responseType;
			}
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(ResponseParam<String> result) {
				super.onPostExecute(result);
				cancelProgressDialog();
				if(result.getCode()==1){
					ProcessTaskExecuteActivity.this.setResult(RESULT_OK);
					Intent intent = new Intent(TodoCalendarFragment.REFRESH_TODO);
					sendBroadcast(intent);
					finish();
				}else {
					showToast("发送失败", false);
				}
			}
		}.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker results are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {// 选择图片回来
				if (null != data) {
					Bundle extras = data.getExtras();
					// Each picker return appends a single path from the "photoPath" extra.
					Bimp.drr.add(extras.getString("photoPath"));
				}
				// Runs even when data is null, so the grid and send state always reflect Bimp.drr.
				showImages();
			} else if (requestCode == 2) {// 选择位置返回
				if (null != data) {
					Bundle bundle = data.getExtras();
					latitude = bundle.getString("latitude");
					longitude = bundle.getString("longitude");
					String addressName = bundle.getString("addressName");
					String detailAddress = bundle.getString("detailAddress");
					// Only the detail address is shown, and onClick later sends that text as
					// exeAddress.
					tvEventLocation.setText(detailAddress);
				}
			}
		}

	}

	private void showImages() {
		// This only enables send; it never disables it, even when the list is empty.
		if (Bimp.drr.size() > 0) {
			tvAction.setTextColor(getResources().getColor(R.color.themegreen));
			tvAction.setEnabled(true);
		}
		// Passes the shared list itself, so the grid shows the photos collected so far.
		mIgv.setImages(Bimp.drr, mImgWidth);
	}

	@Override
	public void onDestroy() {
		// Bimp.drr lives beyond this activity, so it is cleared here to keep this screen's photos
		// out of the next one that uses the list.
		Bimp.drr.clear();
		super.onDestroy();
	}

	/** 与cancelProgressDialog成对使用 **/
	public void showProgressDialog(String msgContent) {
		// Each call creates a new dialog and replaces pgDialog, so cancelProgressDialog dismisses
		// only the most recent one.
		pgDialog = CustomProgressDialog.createDialog(this);
		pgDialog.setMessage(msgContent);
		pgDialog.show();
	}

	/** 与showProgressDialog成对使用 **/
	public void cancelProgressDialog() {
		// Does nothing when no dialog was created or it is already hidden.
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.dismiss();
		}
	}

	/**
	 * Serialized by Gson in executerProcessTask, so field names become JSON keys and renaming a
	 * field changes the request sent.
	 */
	public static class ProcessTaskExecuteEntity {
		private String optype;
		private task task;
		private String userId;
		private String workTaskId;
		private List<TaskEntity.Attachment> attachment;
		public String getOptype() {
			return optype;
		}

		public void setOptype(String optype) {
			this.optype = optype;
		}

		public task getTask() {
			return task;
		}

		public void setTask(task task) {
			this.task = task;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getWorkTaskId() {
			return workTaskId;
		}

		public void setWorkTaskId(String workTaskId) {
			this.workTaskId = workTaskId;
		}

		/**
		 * Per-step payload nested under the entity's task key; its field names are JSON keys as
		 * well.
		 */
		public static class task {

			private String curDeptId;
			private String workTaskId;
			private String handleMemo;
			private String score;
			private String handleResult;
			private String userId;
			private String exeLng;
			private String exeLat;
			private String exeAddress;

			public String getCurDeptId() {
				return curDeptId;
			}

			public void setCurDeptId(String curDeptId) {
				this.curDeptId = curDeptId;
			}

			public String getWorkTaskId() {
				return workTaskId;
			}

			public void setWorkTaskId(String workTaskId) {
				this.workTaskId = workTaskId;
			}

			public String getHandleMemo() {
				return handleMemo;
			}

			public void setHandleMemo(String handleMemo) {
				this.handleMemo = handleMemo;
			}

			public String getScore() {
				return score;
			}

			public void setScore(String score) {
				this.score = score;
			}

			public String getHandleResult() {
				return handleResult;
			}

			public void setHandleResult(String handleResult) {
				this.handleResult = handleResult;
			}

			public String getUserId() {
				return userId;
			}

			public void setUserId(String userId) {
				this.userId = userId;
			}

			public String getExeLng() {
				return exeLng;
			}

			public void setExeLng(String exeLng) {
				this.exeLng = exeLng;
			}

			public String getExeLat() {
				return exeLat;
			}

			public void setExeLat(String exeLat) {
				this.exeLat = exeLat;
			}

			public String getExeAddress() {
				return exeAddress;
			}

			public void setExeAddress(String exeAddress) {
				this.exeAddress = exeAddress;
			}

		}

		public List<TaskEntity.Attachment> getAttachment() {
			return attachment;
		}

		public void setAttachment(List<TaskEntity.Attachment> attachment) {
			this.attachment = attachment;
		}
	}

	class SendActionEventCallBack extends
			AbsAsyncTaskCallBack<Object> {

		/**
		 * 自定义构造器，自己接收需要传递过来的参数
		 * 
		 * @param context
		 *            跟Activity或者Fragment相关的上下文，
		 * @param progressMsg
		 *            显示ProgressDialog的Msg
		 */
		public SendActionEventCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<Object> result) {
			// Code 1 shows a success toast, sets RESULT_OK, finishes, and broadcasts the
			// "postNotifictionCommand" action through mContext; a null result or other code does
			// nothing.
			if (result != null) {
				if (result.getCode() == 1) {
					Toast.makeText(mContext, "发布成功！", Toast.LENGTH_SHORT).show();
					ProcessTaskExecuteActivity.this.setResult(RESULT_OK);
					ProcessTaskExecuteActivity.this.finish();

					Intent boradcast = new Intent("postNotifictionCommand");
					mContext.sendBroadcast(boradcast);

				}
			}
		}

		@Override
		public void onProgressing(java.lang.Integer[] value) {

		}
	}
	class SendCircleEventCallBack extends
			AbsAsyncTaskCallBack<Object> {

		/**
		 * 自定义构造器，自己接收需要传递过来的参数
		 * 
		 * @param context
		 *            跟Activity或者Fragment相关的上下文，
		 * @param progressMsg
		 *            显示ProgressDialog的Msg
		 */
		public SendCircleEventCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<Object> result) {
			if (result != null) {
				if (result.getCode() == 1) {
				}
			}
		}

		@Override
		public void onProgressing(java.lang.Integer[] value) {

		}
	}
}
