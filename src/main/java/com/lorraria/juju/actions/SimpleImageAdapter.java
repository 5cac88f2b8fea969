package com.lorraria.juju.actions;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.PictureBrowseAct;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

/**
 * 动态/任务里的多张网络图片九宫格，点一张打开图片浏览。
 */
public class SimpleImageAdapter extends BaseAdapter {

	private String[] mPictures;
	private Context mContext;
	private FinalBitmap mFinalBitmap;
	private Animation mAnimation;

	public SimpleImageAdapter(String[] pictures, Context context) {
		mPictures = pictures;
		mContext = context;
		mFinalBitmap = FinalBitmap.create(context);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(context);
	}

	@Override
	public int getCount() {
		return mPictures == null ? 0 : mPictures.length;
	}

	@Override
	public Object getItem(int position) {
		return mPictures[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView == null) {
			iv = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_img, parent, false);
		} else {
			iv = (ImageView) convertView;
		}
		mFinalBitmap.display(iv, Configs.imgPath + ImageHelper.getDownloadWHStr(iv, mPictures[position]));
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(mAnimation);
				Intent intent = new Intent();
				intent.putExtra("pictures", mPictures);
				intent.putExtra("index", position);
				intent.putExtra("isLocal", false);
				intent.setClass(mContext, PictureBrowseAct.class);
				mContext.startActivity(intent);
			}
		});
		return iv;
	}
}
