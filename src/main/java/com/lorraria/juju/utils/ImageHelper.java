/*
 * Makes blurred, downscaled copies of a background bitmap for a view, and builds size-tagged names
 * for remote images. blur draws the part of bkg under the view into a bitmap reduced by the scale
 * factor, blurs it natively, and sets it as image or background. The two getDownloadWHStr methods
 * build a "_TRUE_WxH" tag and insert it before the file extension.
 */
package com.lorraria.juju.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.accumulation.imageblurring.app.jni.FastBlur;

public class ImageHelper {

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void blur(Context context, Bitmap bkg, View view, Integer times) {
		// 缩小倍数
		float scaleFactor = 8;
		if(null != times)
		{
			// A non-null times replaces the default of 8; with times 4, a 400x200 view gives a
			// 100x50 overlay.
			scaleFactor = times;
		}

		// 模糊半径
		float radius = 5;

		Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// Shifts by the view's position scaled down, e.g. left 80 with factor 8 shifts by -10, so
		// the region of bkg under the view lands at the origin.
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bitmap filtering smooths the downscaled draw before blurring.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		// JNI模糊
		overlay = FastBlur.doBlurJniArray(overlay, (int) radius, true);

		// ImageViews get the result as their image; any other view gets it as its background.
		if(view instanceof ImageView)
		{
			ImageView iv = (ImageView)view;
			iv.setImageDrawable(new BitmapDrawable(context.getResources(), overlay));
		}else{
			view.setBackground(new BitmapDrawable(context.getResources(), overlay));
		}
	}
	
	/**
	 * 获取网络适合的后标，例如_TRUE_100x100
	 * @return
	 */
	public static String getDownloadWHStr (ImageView imageView)
	{
		// Stays empty while the view has zero size, so the name passed in is left unchanged.
		String downWhStr = "";
		if(
			imageView != null
			&&
			imageView.getHeight()!=0 && imageView.getWidth() != 0
		) // 需要缩小后图片必须要先被测量
		{
			downWhStr = "_TRUE_" + imageView.getWidth() + "x" + imageView.getHeight();
		}
		return downWhStr;
	}

	/**
	 * 将图片按照控件大小动态减小尺寸，并插入到对应网络地址内
	 * @param imageView
	 * @param photoNetWorkName
	 * @return
	 */
	public static String getDownloadWHStr (ImageView imageView, String photoNetWorkName)
	{
		if(
			photoNetWorkName != null
				&&
			!photoNetWorkName.isEmpty()
				&&
			photoNetWorkName.contains(".")
		) {
			// 准备下载尺寸的字符
			String downWhStr = getDownloadWHStr(imageView);
			StringBuilder sb = new StringBuilder(photoNetWorkName);
			// Inserts before the last dot: "a/pic.jpg" with a 100x80 view gives
			// "a/pic_TRUE_100x80.jpg"; names without a dot return null.
			return sb.insert(photoNetWorkName.lastIndexOf("."), downWhStr).toString();
		}
		return null;
	}
}
