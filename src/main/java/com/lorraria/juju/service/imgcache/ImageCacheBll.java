/*
 * Thin front end to ImageCache for loading and binding images, with one ImageCache instance per
 * ImageCacheBll. The static methods return at once for a null or blank URL. Otherwise they pass
 * the work to ImageCache's static methods. The sized variants first rewrite the URL, putting
 * "_TRUE_<width>x<height>" in front of the file extension, so the cache is asked for a resized
 * copy of the image. The instance methods forward asynchronous bitmap requests to the ImageCache,
 * which is created on first use.
 */
package com.lorraria.juju.service.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorraria.juju.pojo.utils.ExecuteResultListener;

public class ImageCacheBll {
	private ImageCache mImageCache;
	/**
	 * Static, so it is shared by every caller; it holds the last ImageView passed to the
	 * three-argument bindBitmapToView, the only method that writes it.
	 */
	private static ImageView view;
	/**
	 * Creates the ImageCache on the first getBitmap or getBitmap2 call and returns the same one
	 * afterwards.
	 */
	private ImageCache getImageCache(){
		if(mImageCache == null){
			this.mImageCache = new ImageCache();
		}
		return this.mImageCache;
		
	}

	public static Bitmap getLocalBitmap(Context context,String url){
		Bitmap result = ImageCache.getLocalBitmap(context, url);
		
		return result;
	}

	public static void bindBitmapToView(Context context,String url,ImageView mview){
		if(url == null || url.trim().equals("")){
			return;
		}
		view = mview;
		ImageCache.bindBitmapToView(context,url,view);
	}
	public static void bindBitmapToView(Context context,String url,ImageView view,int resid,DownloadImage.OnImageBind onImageBind) throws Exception {
		if(url == null || url.trim().equals("")){
			return;
		}
		ImageCache.bindBitmapToView(context, url, view,resid,onImageBind);
	}
	public static void bindBitmapToView(Context context,String url,ImageView view,boolean suitImageView){
		if(!suitImageView){
			bindBitmapToView(context, url, view);
		}else{
			if(url == null || url.trim().equals("")){
				return;
			}
			int width = 400;
			int height = 400;
			// Example: "img/a.jpg" gives suffixStr ".jpg" and targetName "_TRUE_400x400.jpg", so
			// the rewritten URL is "img/a_TRUE_400x400.jpg"; replace swaps every occurrence of the
			// suffix, not just the last.
			String newName = new StringBuilder(String.valueOf(width)).append("x").append(height).toString();
			// The URL must contain a '.', or lastIndexOf gives -1 and substring throws; null or blank
			// URLs have already returned above.
			String suffixStr = url.substring(url.lastIndexOf("."));
			String targetName = "_TRUE_"+newName+suffixStr;
			bindBitmapToView(context, url.replace(suffixStr, targetName), view);
		}
		
	}
	/**
	 * Same rewrite with dimensions from the caller, so the URL also needs a '.'; width 120, height
	 * 80 turns "p.png" into "p_TRUE_120x80.png".
	 */
	public static void bindBitmapToView(Context context,String url,ImageView view,int width,int height){
		if(url == null || url.trim().equals("")){
			return;
		}
		String newName = new StringBuilder(String.valueOf(width)).append("x").append(height).toString();
		String suffixStr = url.substring(url.lastIndexOf("."));
		String targetName = "_TRUE_"+newName+suffixStr;
		bindBitmapToView(context, url.replace(suffixStr, targetName), view);
	}
	
	/**
	 * Sized version of the overload that takes a resource id and an OnImageBind; both are passed
	 * through unchanged after the URL rewrite.
	 */
	public static void bindBitmapToView(Context context,String url,ImageView view,int width,int height,int resid,DownloadImage.OnImageBind onImageBind) throws Exception{
		if(url == null || url.trim().equals("")){
			return;
		}
		String newName = new StringBuilder(String.valueOf(width)).append("x").append(height).toString();
		String suffixStr = url.substring(url.lastIndexOf("."));
		String targetName = "_TRUE_"+newName+suffixStr;
		bindBitmapToView(context, url.replace(suffixStr, targetName), view,resid,onImageBind);
	}

	public void getBitmap(Context context, final String url,
			ExecuteResultListener executeResultListener){
		getImageCache().getBitmap(context, url, executeResultListener);
	}
	
	public void getBitmap2(Context context, final String url,
			ExecuteResultListener executeResultListener,ImageLoadingProgress progress){
		getImageCache().getBitmap2(context, url, executeResultListener,progress);
	}

}
