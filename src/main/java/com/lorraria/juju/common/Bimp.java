package com.lorraria.juju.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图页面之间共享的已选图片路径，以及本地图片的缩小加载。
 */
public class Bimp {

	/** 已选图片的本地路径，各发布页面共用，离开页面时清空 */
	public static List<String> drr = new ArrayList<String>();

	private static final int SMALL_WIDTH = 480;
	private static final int SMALL_HEIGHT = 800;

	/** 按 480x800 以内缩小解码本地图片，文件不存在或不是图片时返回 null */
	public static Bitmap getSmallBitmap(String filePath) {
		if (filePath == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, SMALL_WIDTH, SMALL_HEIGHT);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize < 1 ? 1 : inSampleSize;
	}
}
