/*
 * Loads images for views through a queue of download tasks run on a shared thread pool, with a
 * Handler carrying results back to its own thread. loadImageAsyn answers at once on a memory-cache
 * hit. On a full cache miss it queues a DownTask and submits the runnable. The runnable takes the
 * oldest task, downloads it with getbitmap, stores the image in both caches and posts the task to
 * the handler. The handler either calls the task's callback or, when no bitmap came back, submits
 * the runnable again so the next queued task runs.
 */
package com.lorraria.juju.service.imgcache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.ThreadPoolUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class DownloadImage {
	private String TAG = "DownloadImage";

	private static DownloadImage mDownloadImage;

	/**
	 * Tasks are shared between the caller thread and pool threads through a plain ArrayList that
	 * is accessed while holding its own lock.
	 */
	private static List<DownTask> mTaskList;// 线程池里的任务队列

	public interface OnImageBind {
		public void onStart();

		public void onFinish();
	}

	public interface ImageCallback {
		public void loadImage(String path, Bitmap bitmap,
				OnImageBind imageBindFinish);
	}

	private DownloadImage() {
	}

	/**
	 * Creates the singleton and its task list on the first call. The Handler field is built with
	 * the instance and binds to the Looper of the thread making that call, so the first call
	 * should happen on the main thread for callbacks to touch views.
	 */
	public static DownloadImage getInstance() {
		if (mDownloadImage == null)
			mDownloadImage = new DownloadImage();

		if (mTaskList == null)
			mTaskList = new ArrayList<DownTask>();

		return mDownloadImage;
	}

	/*
	 * 显示指定URL的图片
	 */
	public void showImageAsyn(ImageView imageView, String path, int resId,
			OnImageBind imageBindFinish) throws MalformedURLException {
		// Errors from building the callback or starting the load are logged and swallowed, so this
		// body never throws the declared MalformedURLException to the caller.
		try {
			ImageCallback callback = getImageCallback(imageView, resId,imageBindFinish);
			loadImageAsyn(path, callback,imageBindFinish);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, e.getMessage());
		}
	}

	/*
	 * 在主线程中处理下载结果：成功则更新View，失败则继续执行队列中的任务
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg != null) {
				//从消息中取出任务
				DownTask task = (DownTask) msg.obj;
				// A task whose softBitmap is null (the URL check failed) or empty (decode failed
				// or the reference was cleared) is dropped, not queued again. Submitting the
				// runnable only moves on to the next queued task.
				if (task != null) {
					if (task.softBitmap == null
							|| task.softBitmap.get() == null) {
						ThreadPoolUtils.getInstance().execute(runnable);
					} else {
						task.callback.loadImage(task.path, task.softBitmap.get(),
								task.imageBindFinish);
						if (task.imageBindFinish != null) {
							task.imageBindFinish.onFinish();
							Log.i(TAG, "执行了, task.imageBindFinish.onFinish()");
						}
					}
				}
			}

		}
	};

	public void loadImageAsyn(String path, ImageCallback callback,
			OnImageBind imageBindFinish) {
			try {
				Bitmap bitmap = null;

				// Here the memory cache is keyed by the raw URL passed in as path.
				bitmap = ImageCache.memoryCache.getBitmapFromCache(path);

				if (bitmap == null) {
					// 内存缓存没找到

					bitmap = ImageCache.fileCache.getImage(path);
					if (bitmap == null) {
						// 本地图片缓存没找到,先将任务放到任务队列，等待下载
						DownTask task = new DownTask();
						task.path = path;
						task.callback = callback;
						task.imageBindFinish = imageBindFinish;

						// Every request is queued, so each caller's view and callback get the result.
						synchronized (mTaskList) {
							mTaskList.add(task);
						}
						// Each queued task is matched by one runnable submission, and each run
						// removes one task, so tasks start in insertion order as pool threads
						// become free.
						ThreadPoolUtils.getInstance().execute(runnable);
					}
				} else {
					// 内存缓存中找到，更新View
					callback.loadImage(path, bitmap, imageBindFinish);
				}
			}
				

				catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, e.getMessage());
			}
	}

	/**
	 * Decodes the image at full size with default options, straight from the response stream.
	 * Returns null on an IOException or when BitmapFactory cannot decode the data.
	 */
	public Bitmap getbitmap(DownTask task) {
		Bitmap bitmap = null;
		// 显示网络上的图片
		try {
			// 使用HttpURLConnection下载图片
			URL myFileUrl = new URL(task.path);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			Log.i(TAG, "image download finished." + task.path);
		} catch (IOException e) {
			e.printStackTrace();
			Log.i(TAG, e.getMessage());
		}
		return bitmap;
	}
	/*
	 * 从任务队列中下载图片
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// 当队列中还有未处理的任务时，执行下载任务
			DownTask task = null;
			// Only the removal is locked; the download runs outside the lock, so other pool
			// threads can take tasks in the meantime.
			synchronized (mTaskList) {
				if (mTaskList.size() > 0) {
					// 把下载任务从队列中删除
					task = mTaskList.remove(0);
				}
			}
			if (task != null) {
				// If the URL check fails, softBitmap stays null but the task is still posted, and
				// the handler treats it as a failure.
				if (checkURL(task.path)) {
					Bitmap bitmap = getbitmap(task);
					// The reference is set even for a null bitmap, so the handler sees get() ==
					// null and takes its failure path.
					task.softBitmap = new SoftReference<Bitmap>(bitmap);
					if (bitmap != null) {
						//下载完成，图片缓存到内存中
						String imageCacheName=ImageCache.getImageCacheName(task.path);
						boolean IsExist=ImageCache.memoryCache.getBitmapFromCache(imageCacheName) != null;
						if (!IsExist)
						{
							ImageCache.memoryCache.addBitmapToCache(imageCacheName,task.softBitmap.get());
							
						}
						final boolean isBitmapExists;
		                isBitmapExists =( ImageCache.fileCache.getImage(imageCacheName) != null);
						if (!isBitmapExists)
							ImageCache.fileCache.saveBitmap(task.softBitmap.get(),imageCacheName);
					}
				}
				//通知主线程处理下载结果
				if (handler != null) {
					//发送一个消息到消息队列里
					Message msg = handler.obtainMessage();
					msg.obj = task;
					handler.sendMessage(msg);
				}
			}
		}
	};
	/*
	 * 任务队列中是否包含该任务
	 */
	private boolean isTaskQueueContainsTask(DownTask task) {
		boolean flag = false;
		// Returns false for a null task, an empty queue, or a null or empty path; otherwise
		// returns true as soon as any queued task has an equal path.
		if (task == null || mTaskList.size() == 0 || task.path == null
				|| task.path.isEmpty()) {
			return flag;
		}
		for (int i = 0; i < mTaskList.size(); i++) {
			DownTask mTask = mTaskList.get(i);
			if (mTask != null && mTask.path.equals(task.path)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	/*
	 * 异步加载图片
	 */
	private ImageCallback getImageCallback(final ImageView imageView,final int resId,
			final OnImageBind imageBindFinish) {
		return new ImageCallback() {

			@Override
			public void loadImage(String path, Bitmap bitmap,
					OnImageBind imageBindFinish) {
				try {
					// A null bitmap shows the placeholder resId, and a null view does nothing.
					// onFinish is called only after a real bitmap is set.
					if (bitmap == null || imageView == null) {
						if (imageView != null)
							imageView.setImageResource(resId);
					} else if (imageView != null) {
						// 加载图片到ImageView
						imageView.setImageBitmap(bitmap);
						if (imageBindFinish != null) {
							imageBindFinish.onFinish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, e.getMessage());
				}
			}

		};
	}


	// 检查url网址是否有效
	private boolean checkURL(String urlstr) {
		boolean flag = false;
		try {
			URL url = new URL(urlstr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only status 200 counts; any other code or connection error gives false.
			if (conn.getResponseCode() == 200) {
				flag = true;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * One queued request: the URL in path, the callback and listener to notify, and the result,
	 * which a pool thread fills in before posting the task to the handler.
	 */
	private class DownTask {
		int runTimes = 0;// 任务执行的次数
		String path = "";
		ImageCallback callback = null;
		SoftReference<Bitmap> softBitmap = null;
		OnImageBind imageBindFinish = null;
	}

	/**
	 * Reuses a complete cache file, resumes a shorter one with a range request, or downloads a
	 * missing one, then decodes it. inSampleSize 2 halves each dimension, so an 800x600 image
	 * decodes to 400x300. Returns null on any exception, when a resumed file is still short, and
	 * when an existing file is longer than the reported length or the length is unknown.
	 */
	public Bitmap downloadBitmap(DownTask task) {

		// 显示网络上的图片

		Bitmap map = null;
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inInputShareable = true;
		option.inPurgeable = true;
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		option.inSampleSize = 2;
		URL mUrl;
		File mFile;
		try {
			mUrl = new URL(task.path);

			HttpURLConnection connection = (HttpURLConnection) mUrl
					.openConnection();
			connection.setRequestMethod("GET");
			// Identity encoding keeps the reported content length equal to the number of bytes
			// written to the file, which the length comparisons below rely on.
			connection.setRequestProperty("Accept-Encoding", "identity"); // 设置请求编码格式
			connection.connect();

			// Full length of the file (not including what was coppied yet)
			// (-1 if unknown)
			int fullLength = connection.getContentLength();

			connection.getInputStream();

			String imageCacheName=ImageCache.getImageCacheName(task.path);
			mFile =  new File(Configs.imgCachePath, imageCacheName);

			// A complete file is loaded through the file cache, so this branch does not apply the
			// sampled options above.
			if (mFile.exists() && fullLength == mFile.length()) {
				map = ImageCache.fileCache.getImage(imageCacheName);
			}else if (mFile.exists() && fullLength > mFile.length()) {
				URLConnection urlConnection = mUrl.openConnection();
				// Asks for the open-ended range from the current file length and appends the
				// reply; decoding happens only if the file then reaches the reported length.
				urlConnection.setRequestProperty("RANGE",
						"bytes=" + mFile.length());
				InputStream inputStreamFromBreakPoint = new FlushedInputStream(
						urlConnection.getInputStream());
				coppyfromBreakPoint(inputStreamFromBreakPoint, mFile);

				if (mFile.length() == fullLength) {
					map = BitmapFactory.decodeStream(
							new FileInputStream(mFile), null, option);
				}

			}else if (!mFile.exists()) {
				int coppylen = 0;
				OutputStream outputStream = new FileOutputStream(mFile);
				InputStream inputStream = new FlushedInputStream(mUrl
						.openConnection().getInputStream());
				coppylen = copy(inputStream, outputStream);
				System.out.println("! file Exits");
				System.out.println(coppylen);
				Log.i(TAG, "bytes copied " + coppylen);
				map = BitmapFactory.decodeStream(new FileInputStream(mFile),
						null, option);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return map;
	}
	
	/**
	 * Appends input at the end of the file until a read returns 0 or -1, and returns the number of
	 * bytes appended. On an error it prints it and returns the count so far.
	 */
	private int coppyfromBreakPoint(InputStream input, File file) {
		int count = 0, n = 0;
		byte[] buffer = new byte[8192];
		try {
			RandomAccessFile fos = new RandomAccessFile(file, "rw");
			fos.seek(file.length());

			// Read bytes to the buffer
			while ((n = input.read(buffer)) > 0) {
				count += n;
				fos.write(buffer, 0, n);
			}
			input.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Copies in 8 KB chunks until end of stream, flushing at the end and closing both streams in
	 * finally. The returned count is partial if an exception stopped the loop.
	 */
	private int copy(InputStream input, OutputStream output) {

		byte[] buffer = new byte[8192];
		int count = 0;
		BufferedInputStream in = new BufferedInputStream(input, 8192);
		BufferedOutputStream out = new BufferedOutputStream(output, 8192);
		try {
			int n = 0;
			// Read bytes to the buffer
			while (true) {
				n = in.read(buffer, 0, 8192);
				if (n == -1) {
					out.flush();
					break;
				}
				out.write(buffer, 0, n);
				count += n;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return count;
	}
}
