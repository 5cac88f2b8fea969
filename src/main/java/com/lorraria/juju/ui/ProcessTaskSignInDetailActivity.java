/*
 * Shows one person's sign-in details passed from the list screen: name, formatted update time,
 * address, avatar and a photo. The photo is the first attachment whose business item value equals
 * the person's work task id. initView sets a fixed title, finds the views, then calls initData,
 * which reads "user" and "files" and fills the views.
 */
package com.lorraria.juju.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.pub.ProcessTaskDetailItem;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.AppUtils;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.CircleImageView;
import com.valbevia.jujuplus.R;

import java.text.ParseException;
import java.util.List;

public class ProcessTaskSignInDetailActivity extends BaseAct{

	private TextView title_tv;
	private Context mContext;

	private LinearLayout more_ll;

	private CircleImageView civPhoto;
	private ImageView ivSignInPhoto;
	private TextView tvUserName;
	private TextView tvStartTime;
	private TextView tvAddress;

	private List<ProcessTaskDetailItem.file> files;
	private FinalBitmap mFinalBitmap;
	private ProcessTaskDetailItem.user user;

	private String title;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_process_task_signin_detail);
		mContext = this;
	}

	@Override
	protected void initView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("签到详情");
		more_ll = (LinearLayout) findViewById(R.id.more_ll);
		more_ll.setVisibility(View.INVISIBLE);

		civPhoto = (CircleImageView) findViewById(R.id.civPhoto);
		ivSignInPhoto = (ImageView) findViewById(R.id.ivSignInPhoto);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		initData();
	}

	private void initData() {
		// The loader is created here, before any display call below uses it.
		mFinalBitmap = FinalBitmap.create(this);
		Bundle bundle = ProcessTaskSignInDetailActivity.this.getIntent().getExtras();
		user = (ProcessTaskDetailItem.user) bundle.getSerializable("user");
		files = (List<ProcessTaskDetailItem.file>) bundle.getSerializable("files");
		tvUserName.setText(user.getUserName());
		// If handleTime throws ParseException, the trace is printed and the time view keeps its
		// layout text while the other fields still fill.
		try {
			tvStartTime.setText(AppUtils.handleTime(user.getUpdateTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tvAddress.setText(user.getExeAddress());
		mFinalBitmap.display(civPhoto,
				Configs.imgPath
						+ ImageHelper.getDownloadWHStr(civPhoto,
								user.getUserImg()));
		for (ProcessTaskDetailItem.file file : files) {
			if (file.getBizItemVal().equals(user.getWorkTaskId())) {
				
				mFinalBitmap.display(ivSignInPhoto, Configs.imgPath + ImageHelper.getDownloadWHStr(ivSignInPhoto,file.getAttachPath()));
				// Breaking on the first match means later matching attachments are never shown on
				// this screen.
				break;
			}
		}
	}
}
