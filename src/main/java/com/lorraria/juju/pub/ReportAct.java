/*
 * Shows a list of report reasons and submits a report against one target. `onCreate` reads the
 * target id and a numeric report type from the intent extras. Tapping a reason opens a text-input
 * dialog titled with that reason. The entered text is sent through `ReportBll` together with the
 * id, type, reason and cached login user. `ReportCallback` then either shows the server's reply in
 * a dialog that closes the screen, or shows a toast and keeps the screen open.
 */
package com.lorraria.juju.pub;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lorraria.juju.bll.pub.ReportBll;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IAction;
import com.lorraria.juju.common.IAction2;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

/**
 * 举报的界面
 * 
 */
public class ReportAct extends BaseAct implements View.OnClickListener {

	private ReportBll mReportBll;
	/** 返回按钮 **/
	private View vBack;
	/** 标题 **/
	private TextView tvTitle;
	/** 泄露隐私 的举报 **/
	private TextView tvSelacity;
	/** 欺诈 **/
	private TextView tvCheat;
	/** 辱骂攻击 **/
	private TextView tvInsult;
	/** 广而告之 **/
	private TextView tvAdvertisement;
	/** 政治谣言 **/
	private TextView tvPolitics;
	/** 举报ID **/
	private String mTargetId;
	/** 缓存登录用户 **/
	private User mLoginUser = null;

	/** 点击时的 动画 **/
	private Animation mAnimation;

	/** 举报类型 **/
	private Enums.ReportType mReportType;

	/**
	 * Creates the `ReportBll` on first use and reuses the same instance for every later report.
	 */
	private ReportBll getReportBll() {
		if (null == mReportBll) {
			mReportBll = new ReportBll(this);
		}

		return mReportBll;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {

			super.onCreate(savedInstanceState);

			mAnimation = AnimationHelper.getNormalAlphaAnimation(ReportAct.this);
			// Caches the logged-in user once; the same object is passed to every report sent from
			// this screen.
			mLoginUser = this.checkUserLoginStatus();

			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mTargetId = bundle.getString("targetId");

				// `Bundle.getInt` returns 0 when the key is absent, so a missing type falls
				// through to the default branch.
				int reportType = bundle.getInt("reportType");

				// Maps the numeric type to the enum, e.g. 3 becomes `USER`; any value other than
				// 1, 3 or 5 leaves `mReportType` null.
				switch (reportType) {
				case 1:
					mReportType = Enums.ReportType.ACTION;// 活动举报
					break;
				case 3:
					mReportType = Enums.ReportType.USER;// 用户举报
					break;
				case 5:
					mReportType = Enums.ReportType.DYNAMIC;// 动态举报
					break;
				default:
					break;
				}

			} else {
				// Without extras, both `mTargetId` and `mReportType` stay null.
				showError("发生错误，没有获取到举报类型，和ID");
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			this.showError(e.getMessage());
		}

	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_report);
	}

	@Override
	protected void initView() {
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);

		tvTitle.setText("举报");
		tvSelacity = (TextView) findViewById(R.id.reportact_tv_selacity);
		tvCheat = (TextView) findViewById(R.id.reportact_tv_cheat);
		tvInsult = (TextView) findViewById(R.id.reportact_tv_insult);
		tvAdvertisement = (TextView) findViewById(R.id.reportact_tv_advertisement);
		tvPolitics = (TextView) findViewById(R.id.reportact_tv_politics);

		vBack.setOnClickListener(this);
		tvSelacity.setOnClickListener(this);
		tvCheat.setOnClickListener(this);
		tvInsult.setOnClickListener(this);
		tvAdvertisement.setOnClickListener(this);
		tvPolitics.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		try {
			// The fade animation plays on every registered view, including the back button, before
			// it acts.
			v.startAnimation(mAnimation);
			if (v == vBack) {
				finish();
			} else {//其它都需要经过 显示dialog的方法
				
				// The cast holds because the only views registered with this listener are the back
				// view and the five reason TextViews. The label's visible text becomes the report
				// reason.
				TextView tv = (TextView) v;

				String title = tv.getText().toString();

				report(title);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			this.showError(e.getMessage());
		}
	}

	private void report(String title) {
		// 弹出输入框，输入的内容作为举报原因提交
		DialogHelper.getInstance(this).showDialogEditText(
				new IAction2() {

					@Override
					public void doAction(Object param) {
						// `param` carries the text the user typed in the dialog; it is sent as the
						// report content.
						String content = param.toString();
						IAsyncTaskCallBack callBack = new ReportCallback(ReportAct.this, "正在发送信息");

						// Reads `mTargetId`, `mReportType` and `mLoginUser` when the dialog is
						// confirmed, not when the reason was tapped.
						getReportBll().report(callBack, mTargetId,
								mReportType, title, content, mLoginUser);

					}
				}, null, title, title);

	}

	private class ReportCallback extends AbsAsyncTaskCallBack<String> {

		public ReportCallback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(final ResponseParam<String> result) {
			// A null result does nothing: no dialog and no toast.
			if (null != result) {
				try {
					// Code 1 means success. The returned data is shown as the prompt text, and
					// confirming that prompt finishes the activity.
					if (result.getCode() == 1) {
						String response = result.getData();

						DialogHelper.getInstance(ReportAct.this).showDialog("提示", //
								response, new IAction() {

									@Override
									public void doAction() {
										finish();
									}
								});

					} else {//失败  
						// Any other code shows the server message as a toast and keeps the screen
						// open, so another reason can be chosen.
						showToast(result.getMessage(), false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
					ReportAct.this.showError(e.getMessage());
				}
			}
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

	}

}
