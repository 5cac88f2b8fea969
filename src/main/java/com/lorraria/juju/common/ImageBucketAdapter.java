package com.lorraria.juju.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevia.jujuplus.R;

import java.util.List;

/**
 * 相册列表：封面（第一张图）、相册名、图片数。
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Activity mAct;
	private List<ImageBucket> mDataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		mAct = act;
		mDataList = list;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mAct).inflate(R.layout.widgetsb_item_image_bucket, parent, false);
			holder = new Holder();
			holder.ivCover = (ImageView) convertView.findViewById(R.id.imagebucket_iv_cover);
			holder.tvName = (TextView) convertView.findViewById(R.id.imagebucket_tv_name);
			holder.tvCount = (TextView) convertView.findViewById(R.id.imagebucket_tv_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket bucket = mDataList.get(position);
		holder.tvName.setText(bucket.bucketName);
		holder.tvCount.setText(bucket.count + "");
		Bitmap cover = null;
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageItem first = bucket.imageList.get(0);
			String path = first.thumbnailPath != null ? first.thumbnailPath : first.imagePath;
			cover = decodeThumbnail(path);
		}
		if (cover != null) {
			holder.ivCover.setImageBitmap(cover);
		} else {
			holder.ivCover.setImageResource(R.drawable.juju_default_img);
		}
		return convertView;
	}

	/** 封面按 200 像素以内缩小解码 */
	private Bitmap decodeThumbnail(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= 200 && options.outHeight / (sample * 2) >= 200) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static class Holder {
		ImageView ivCover;
		TextView tvName;
		TextView tvCount;
	}
}
