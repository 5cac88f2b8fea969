package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.List;

/**
 * Grid of the pictures picked for a new post (local file paths), each shown as a square of the
 * given width.
 */
public class DynaImageShowAdapter extends AbstractAdapter<String> {

	private int mImageWidth;

	public DynaImageShowAdapter(Context context, List<String> list, int imageWidth) {
		super(context, list);
		mImageWidth = imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		mImageWidth = imageWidth;
	}

	@Override
	protected View setConvertView(int position, String path, View convertView) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		iv.setLayoutParams(new AbsListView.LayoutParams(mImageWidth, mImageWidth));
		iv.setImageBitmap(decode(path, mImageWidth));
		return iv;
	}

	/** The picture scaled down by a power of two to about the cell size; null if unreadable. */
	private static Bitmap decode(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (size > 0 && opts.outWidth / (sample * 2) >= size && opts.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
