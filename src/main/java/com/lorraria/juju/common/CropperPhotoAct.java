package com.lorraria.juju.common;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.solbetix.lib.Cropper;
import com.valbevia.jujuplus.R;

import java.io.File;

/**
 * 裁剪图片：photoPath 为原图，isSquare 时裁成正方形，否则 3:4；确定后以 photoPath 返回裁剪后的图片路径。
 */
public class CropperPhotoAct extends BaseAct implements View.OnClickListener {

	private String mSourcePath;
	private boolean mIsSquare;
	private String mCroppedPath;
	private ImageView mPreviewIv;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_cropper_photo);
	}

	@Override
	protected void initView() {
		Bundle extras = getIntent().getExtras();
		mSourcePath = extras == null ? null : extras.getString("photoPath");
		mIsSquare = extras != null && extras.getBoolean("isSquare", false);
		((TextView) findViewById(R.id.titleact1_tv_title)).setText("裁剪图片");
		findViewById(R.id.titleact1_llyt_back).setOnClickListener(this);
		findViewById(R.id.cropper_btn_ok).setOnClickListener(this);
		findViewById(R.id.cropper_btn_cancel).setOnClickListener(this);
		mPreviewIv = (ImageView) findViewById(R.id.cropper_iv_preview);
		crop();
	}

	/** 按比例裁出中间部分写入缓存目录，并显示出来 */
	private void crop() {
		if (TextUtils.isEmpty(mSourcePath) || !new File(mSourcePath).exists()) {
			showToast("图片不存在", false);
			return;
		}
		try {
			File dir = new File(Configs.imgCachePath);
			if (!dir.exists() && !dir.mkdirs()) {
				dir = getCacheDir();
			}
			File target = new File(dir, "cropped_" + System.currentTimeMillis() + ".jpg");
			Cropper cropper = Cropper.crop(getApplicationContext(), Uri.fromFile(new File(mSourcePath)),
					Uri.fromFile(target)).scale(true);
			if (mIsSquare) {
				cropper.aspectRatio(1, 1).outputSize(400, 400);
			} else {
				cropper.aspectRatio(3, 4).outputSize(300, 400);
			}
			cropper.start(this);
			mCroppedPath = target.getAbsolutePath();
			mPreviewIv.setImageBitmap(BitmapFactory.decodeFile(mCroppedPath));
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showToast("图片裁剪失败", false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cropper_btn_ok:
			if (mCroppedPath == null) {
				showToast("图片裁剪失败", false);
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("photoPath", mCroppedPath);
			bundle.putBoolean("isSquare", mIsSquare);
			setResult(RESULT_OK, bundle);
			break;
		case R.id.cropper_btn_cancel:
		case R.id.titleact1_llyt_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
}
