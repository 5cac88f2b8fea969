/*
 * Submits an action event of type "5" with a photo and a location picked on a map. The photo path
 * and action id come from the launching intent, and initView shows a scaled-down copy of the
 * photo. The map screen's result fills latitude, longitude and the read-only address field. The
 * action button sends the photo, coordinates and address through the action business layer, and
 * SignCallBack closes the screen with RESULT_OK on success.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.actions.NewActionMapAct;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.Bimp;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

import java.io.File;

public class SignAct extends BaseAct implements View.OnClickListener {

	private String myPhotoFullPath,latitude,longitude;
	private String mActionId;
	private EditText tv_address;
	private Animation mAnimation;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_sign);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
	}

	@Override
	protected void initView() {
		findViewById(R.id.titleact2_llyt_back).setOnClickListener(this);
		((TextView) findViewById(R.id.titleact2_tv_title)).setText("签到");
		findViewById(R.id.titleact2_tv_action).setOnClickListener(this);
		tv_address = (EditText) findViewById(R.id.tv_address);
		// Disabled so the address is filled only from the map screen's result.
		tv_address.setEnabled(false);

		findViewById(R.id.llproject_map).setOnClickListener(this);
		
		// Must run before the bitmap is decoded, since it sets myPhotoFullPath.
		getMyExtras();
		ImageView image =(ImageView) findViewById(R.id.sign_photo);
		Bitmap bitmap = Bimp.getSmallBitmap(myPhotoFullPath);
		image.setImageBitmap(bitmap);
	}

	private void getMyExtras() {
		Intent intent = getIntent();
		myPhotoFullPath = intent.getStringExtra("path");
		mActionId = intent.getStringExtra("actionId");
	}

	@Override
	public void onClick(View view) {
		// Every click, back included, plays the alpha animation on the tapped view.
		view.startAnimation(mAnimation);
		switch (view.getId()) {
		case R.id.titleact2_llyt_back:
			finish();
			break;
		case R.id.titleact2_tv_action:
			// Wraps the single photo; latitude and longitude stay null until a map result arrives
			// and are passed as they are.
			File[] mFile = new File[]{new File(myPhotoFullPath)};

			BllHelper.getInstance().getActionBll().sendActionEvent(new SignCallBack(this, ""), MyApplicationMember.getApplication().loginUser.getUserId(), "5", "", 
					MyApplicationMember.getApplication().loginUser, mActionId,mFile, latitude, longitude,tv_address.getText().toString());
			break;
		case R.id.llproject_map:
			Intent intent = new Intent();
			intent.setClass(this, NewActionMapAct.class);
			// Request code 2 is the one onActivityResult checks.
			startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request 2 that carries data is applied, whatever its result code.
        if (requestCode == 2 && data != null) {
            Bundle bundle = data.getExtras();
            latitude = bundle.getString("latitude");
            longitude = bundle.getString("longitude");
            String detailAddress = bundle.getString("detailAddress");
            tv_address.setText(detailAddress);
        }
	}
	private class SignCallBack extends AbsAsyncTaskCallBack<Object> {

		public SignCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
			
		}

		@Override
		public void onPostExecuted(ResponseParam<Object> result) {
            if (result != null) {
                try {
                    // Code 1 counts as success and closes the screen with RESULT_OK; otherwise the
                    // result's message is shown and the screen stays open for another try.
                    if (result.getCode() == 1) {
                    	Toast.makeText(SignAct.this, "签到成功！", Toast.LENGTH_SHORT).show();
                    	SignAct.this.setResult(RESULT_OK);
                    	SignAct.this.finish();
                    } else {
                    	Toast.makeText(SignAct.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.log(e.getMessage(), e);
                }
            }
		}

		@Override
		public void onProgressing(Integer[] value) {
			
		}
	}
}
