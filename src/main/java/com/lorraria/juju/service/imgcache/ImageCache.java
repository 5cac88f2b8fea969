/*
 * Serves bitmaps from a two-level cache, an ImageMemoryCache and an ImageFileCache held in static
 * fields, and falls back to the network. Each entry point first calls initMembers, then checks
 * memory, then the file cache. The bindBitmapToView variants set the view at once on a hit and
 * otherwise pass the URL to DownLoaderTask or DownloadImage. getBitmap and getBitmap2 do the whole
 * lookup in an AsyncTask and report through an ExecuteResultListener on the UI thread, and
 * getImageCacheName maps a URL to its cache file path.
 */
package com.lorraria.juju.service.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageCache {

	/**
	 * These are static, so every ImageCache instance and the download classes share one memory
	 * cache and one file cache.
	 */
	public static ImageMemoryCache memoryCache;
	public static ImageFileCache fileCache;
	/**
	 * Read in onPostExecute, not when the task starts, so overlapping calls on one instance all
	 * report to the listener from the latest call.
	 */
	private ExecuteResultListener mExecuteResultListener;

	/**
	 * Each cache is created only while its field is still null, so repeated calls keep the
	 * existing caches.
	 */
	private static void initMembers(Context context) {
		if (memoryCache == null)
			memoryCache = new ImageMemoryCache(context);
		if (fileCache == null)
			fileCache = new ImageFileCache();
	}

	/**
	 * 获得bitmap，不走网络。先查询内存，然后sd卡。
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	public static Bitmap getLocalBitmap(Context context, String url) {
		Bitmap bitmap = null;
		// Only local sources are checked: null is returned when both miss, and a file hit is added
		// to memory under the same URL key.
		initMembers(context);
		bitmap = memoryCache.getBitmapFromCache(url);
		if (bitmap == null) {
			bitmap = fileCache.getLocalImage(url);
			if (bitmap == null) {
				bitmap = null;
			} else {
				memoryCache.addBitmapToCache(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 说明：先查询内存缓存，然后查询sd卡缓存，如果找不到，再从网络请求，结果通过executeResultListener回调
	 * 
	 * @param context
	 * @param url
	 * @param executeResultListener
	 */
	public void getBitmap(Context context, String url,
			ExecuteResultListener executeResultListener) {
		initMembers(context);
		mExecuteResultListener = executeResultListener;
		// A new AsyncTask is used for each call; execute must be called on the main thread.
		AsyncGetBitmap asyncGetBitmap = new AsyncGetBitmap();
		asyncGetBitmap.execute(url);
	}

	public void getBitmap2(Context context, String url,
			ExecuteResultListener executeResultListener,
			ImageLoadingProgress progress) {
		initMembers(context);
		mExecuteResultListener = executeResultListener;
		AsyncGetBitmap2 asyncGetBitmap = new AsyncGetBitmap2(progress);
		asyncGetBitmap.execute(url);

	}

	/**
	 * 说明：先查询内存缓存，然后查询sd卡缓存，如果找不到，再从网络请求
	 * 
	 * 注意：如果找到，会把bitmap添加到ImageView中去，这个方法在ImageView还显示之前调用会有问题
	 * 
	 * @param context
	 * @param url
	 * @param view
	 */
	public static void bindBitmapToView(Context context, String url,
			ImageView view) {
		DownLoaderTask async;
		initMembers(context);
		// get from memory cache
		Bitmap map = memoryCache.getBitmapFromCache(url);
		// When memory and file both miss, DownLoaderTask sets the view itself once it finishes; a
		// hit instead sets CENTER_CROP and the bitmap right away.
		if (null == map) {
			// get from file cache
			map = fileCache.getImage(url);
			if (null == map) {
				// get from net asyn
				async = new DownLoaderTask(context, url, view);
				async.execute();
			} else {
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setImageBitmap(map);
				view.refreshDrawableState();
				memoryCache.addBitmapToCache(url, map);
			}
		} else {
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setImageBitmap(map);
			view.refreshDrawableState();
		}
	}

	/**
	 * 说明：先查询内存缓存，然后查询sd卡缓存，如果找不到，再从网络请求
	 * 
	 * 注意：如果找到，会把bitmap添加到ImageView中去，这个方法在ImageView还显示之前调用会有问题
	 * 
	 * @param context
	 * @param url
	 * @param view
	 * @param resid
	 * @param imageBindFinish
	 */
	public static void bindBitmapToView(Context context, String url,
			ImageView view, int resid, DownloadImage.OnImageBind imageBindFinish)
			throws Exception {
		// onStart runs before any lookup; on a cache hit onFinish runs immediately, before the
		// bitmap is set.
		if (imageBindFinish != null)
			imageBindFinish.onStart();
		initMembers(context);
		// get from memory cache
		Bitmap map = memoryCache.getBitmapFromCache(url);
		if (null == map) {
			// get from file cache
			map = fileCache.getImage(url);
			if (null == map) {
				// get from net asyn
				try {
					DownloadImage.getInstance().showImageAsyn(view, url, resid,
							imageBindFinish);
				} catch (Exception e) {
					// Any exception from showImageAsyn is replaced by a generic Exception with a
					// fixed message, and the original cause is not attached.
					throw new Exception("图片URL格式有误");
				}
			} else {
				if (imageBindFinish != null)
					imageBindFinish.onFinish();
				view.setImageBitmap(map);
				view.refreshDrawableState();
				memoryCache.addBitmapToCache(url, map);
			}
		} else {
			if (imageBindFinish != null)
				imageBindFinish.onFinish();
			view.setImageBitmap(map);
			view.refreshDrawableState();
		}
	}

	/*
	 * 显示图片 先查询内存缓存，然后查询sd卡缓存，如果找不到，再从网络请求
	 */
	public static void bindBitmapToView(Handler handler, Context context,
			String url, ImageView view, int resid,
			DownloadImage.OnImageBind imageBindFinish) throws Exception {
		// Same lookup order and listener calls as the overload above.
		if (imageBindFinish != null)
			imageBindFinish.onStart();
		initMembers(context);
		// get from memory cache
		Bitmap map = memoryCache.getBitmapFromCache(url);
		if (null == map) {

			// get from file cache
			map = fileCache.getImage(url);
			if (null == map) {

				// 显示图片
				try {
					DownloadImage.getInstance().showImageAsyn(view, url, resid,
							imageBindFinish);
				} catch (Exception e) {
					throw new Exception("图片URL格式有误");
				}

			} else {

				if (imageBindFinish != null)
					imageBindFinish.onFinish();
				view.setImageBitmap(map);
				view.refreshDrawableState();
				memoryCache.addBitmapToCache(url, map);
			}
		} else {

			if (imageBindFinish != null)
				imageBindFinish.onFinish();
			view.setImageBitmap(map);
			view.refreshDrawableState();
		}

	}

	private class AsyncGetBitmap extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			String url = params[0];
			Bitmap bitmap = null;

			// A network result is written to the file cache and the memory cache, both keyed by
			// the URL; a file hit is only copied into memory.
			bitmap = memoryCache.getBitmapFromCache(url);
			if (null == bitmap) {
				bitmap = fileCache.getImage(url);
				if (null == bitmap) {
					bitmap = ImageGetFromHttp.downloadBitmap(url);
					if (null != bitmap) {
						fileCache.saveBitmap(bitmap, url);
						memoryCache.addBitmapToCache(url, bitmap);
					}
				} else {
					memoryCache.addBitmapToCache(url, bitmap);
				}
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// A null result, meaning every source missed, calls failure with null; with no
			// listener the result is dropped.
			if (bitmap != null) {
				if (mExecuteResultListener != null) {
					mExecuteResultListener.success(bitmap);
				}
			} else {
				if (mExecuteResultListener != null)
					mExecuteResultListener.failure(null);
			}
		}
	}

	private class AsyncGetBitmap2 extends AsyncTask<String, Integer, Bitmap> {
		ImageLoadingProgress progress;

		public AsyncGetBitmap2(ImageLoadingProgress progress) {
			this.progress = progress;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String url = params[0];
			Bitmap bitmap = null;
			bitmap = memoryCache.getBitmapFromCache(url);
			if (null == bitmap) {
				bitmap = fileCache.getImage(url);
				if (null == bitmap) {
					// Same lookup as AsyncGetBitmap, except the download goes through
					// ImageGetFromHttpShowProgress with the progress object given to the
					// constructor.
					bitmap = ImageGetFromHttpShowProgress.downloadBitmap(url,
							progress);
					if (null != bitmap) {
						fileCache.saveBitmap(bitmap, url);
						memoryCache.addBitmapToCache(url, bitmap);
					}
				} else {
					memoryCache.addBitmapToCache(url, bitmap);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			if (bitmap != null) {
				if (mExecuteResultListener != null) {
					mExecuteResultListener.success(bitmap);
				}
			} else {
				if (mExecuteResultListener != null)
					mExecuteResultListener.failure(null);
			}
		}
	}

	/*
	 * 根据图片URL生成对应缓存路径 ImageURL必须以/为分隔符，以图片名称为文件名保存，
	 */
	public static String getImageCacheName(String imageURL) {
		URL mUrl = null;
		try {
			mUrl = new URL(imageURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		File mFile;
		// getFile includes any query string, so for "/a/pic.jpg?v=1.2" the name is
		// "pic.jpg?v=1.2", and cutting at the last dot leaves "pic.jpg?v=1".
		String tmp = new File(mUrl.getFile()).getName();// 获得文件名
		int index = tmp.lastIndexOf(".");
		// A file name without a dot is used whole.
		String newName = index >= 0 ? tmp.substring(0, index) : tmp;
		// 替换特殊字符
		newName = newName + ".cach";
		// Only "*" is replaced, with "_"; every other character passes through unchanged.
		if (newName != null && !newName.isEmpty() && newName.contains("*")) {
			newName = newName.replace("*", "_");
		}
		mFile = new File(Configs.imgCachePath, newName);

		// Callers receive the absolute path, not the bare file name.
		return mFile.getAbsolutePath();
	}

}
