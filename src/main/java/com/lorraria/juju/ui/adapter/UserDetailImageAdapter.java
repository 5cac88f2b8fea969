/*
 * Shows a list of image path strings as square thumbnails, sized from the screen width so that
 * five fit across a row. The constructor creates one FinalBitmap loader and decodes the
 * default_group placeholder a single time. setConvertView reuses a tagged ViewHolder when it is
 * given a recycled view. It then resizes the ImageView and starts the download of the image URL.
 */
package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.List;

public class UserDetailImageAdapter extends AbstractAdapter<String> {
        /** 圈子的联图加载器 **/
	private FinalBitmap mFinalBitmap;
	/** 默认图片 **/
	private Bitmap mBitmap;
        public UserDetailImageAdapter(Context context, List<String> list) {
		super(context, list);
		mFinalBitmap = FinalBitmap.create(mContext);
		mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_group);
	}

	@Override
	protected View setConvertView(int position, String img, View convertView) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// A new row is inflated without a parent, and its holder is stored as the tag so that
			// recycled rows skip the findViewById lookup.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_userdetail_image, null);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.img_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
                
		// The side length is the screen width minus 30dp, divided into five, minus 12dp. For
		// example, a 1080px screen at density 3 gives (1080-90)/5 = 198, and 198-36 = 162px.
		int itemWidth = (int) ((PhoneHelper.getDisplayMetrics(mContext)[0]-DisplayHelper.dip2px(mContext, 30))/5)-DisplayHelper.dip2px(mContext, 12);
		ViewGroup.LayoutParams params = viewHolder.mImg.getLayoutParams();
		params.width=itemWidth;
		params.height=itemWidth;
		viewHolder.mImg.setLayoutParams(params);
		
                //下载图片宽高
                String downLoadWHStr = ImageHelper.getDownloadWHStr(viewHolder.mImg, img);
		// Configs.imgPath is prefixed to the helper's size-qualified path to form the full URL.
		String imgUrl = Configs.imgPath + downLoadWHStr;
		// The placeholder bitmap is passed for both the loading image and the failure image.
		mFinalBitmap.display(viewHolder.mImg, imgUrl, mBitmap, mBitmap);
		return convertView;
	}
	private static class ViewHolder {
		public ImageView mImg;
	}
}
