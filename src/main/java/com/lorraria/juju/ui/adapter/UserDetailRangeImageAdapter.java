/*
 * Binds image path strings to rounded-corner thumbnails, whose square side is worked out from the
 * screen width so that five fit across a row. The loader and the default_group placeholder are
 * created once in the constructor and shared by every row. Each bind reuses the tagged holder and
 * resizes the view before the URL is built and loaded.
 */
package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.RoundAngleImageView;
import com.valbevia.jujuplus.R;

import java.util.List;

public class UserDetailRangeImageAdapter extends AbstractAdapter<String> {

	/** 圈子的联图加载器 **/
	private FinalBitmap mFinalBitmap;
	/** 默认图片 **/
	private Bitmap mBitmap;

	public UserDetailRangeImageAdapter(Context context, List<String> list) {
		super(context, list);
		mFinalBitmap = FinalBitmap.create(mContext);
		mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_group);
	}

	@Override
	protected View setConvertView(int position, String img, View convertView) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Rows that are inflated fresh get a holder stored as the view's tag. Recycled rows
			// read that holder back.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_userdetail_range_image, null);
			viewHolder.mImg = (RoundAngleImageView) convertView.findViewById(R.id.img_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The side length is (screen width − 30dp)/5 − 12dp. For example, 1080px at density 3
		// gives 198 − 36 = 162px, which is used for both width and height.
		int itemWidth = (int) ((PhoneHelper.getDisplayMetrics(mContext)[0]-DisplayHelper.dip2px(mContext, 30))/5)-DisplayHelper.dip2px(mContext, 12);
		ViewGroup.LayoutParams params = viewHolder.mImg.getLayoutParams();
		params.width=itemWidth;
		params.height=itemWidth;
		viewHolder.mImg.setLayoutParams(params);
		String whStr = ImageHelper.getDownloadWHStr(viewHolder.mImg, img);
		// The size-qualified path from ImageHelper is appended to Configs.imgPath to give the URL
		// that is loaded.
		String imgUrl = Configs.imgPath + whStr;
		// The same placeholder shows while the image loads and if the load fails.
		mFinalBitmap.display(viewHolder.mImg, imgUrl, mBitmap, mBitmap);
		return convertView;
	}

	private static class ViewHolder {
		public RoundAngleImageView mImg;

	}
}
