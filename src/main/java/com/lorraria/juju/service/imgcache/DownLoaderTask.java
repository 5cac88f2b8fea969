/*
 * Downloads one image URL as an AsyncTask, writing it to a cache file under Configs.imgCachePath
 * and showing it in an ImageView. The constructor works out the target file. doInBackground runs
 * at the lowest thread priority: it first confirms the URL answers 200, then download reuses,
 * resumes or rewrites the file and decodes it. onPostExecute runs on the UI thread, sets the
 * bitmap on the view and adds it to an ImageMemoryCache keyed by the URL.
 */
package com.lorraria.juju.service.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lorraria.juju.pojo.utils.Configs;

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
import java.net.URL;
import java.net.URLConnection;

public class DownLoaderTask extends AsyncTask<Void, Long, SoftReference<Bitmap>>{

	private File mFile;
	private URL mUrl;
	private Context mContext;
	private ImageMemoryCache memoryCache;
	private String url;
	private ImageView view;
	
	public DownLoaderTask(Context context,String url,ImageView view){
		super();
		// Any failure here, such as a malformed URL, is only printed, so mUrl and mFile can stay
		// null; checkURL then catches the resulting exception and returns false, and the task
		// yields null.
		try{
			this.view = view;
			File file = new File(Configs.imgCachePath);
			// mkdirs creates every missing parent directory, and its boolean result is not
			// checked.
			if (!file.exists()) {
				file.mkdirs();
			}
			
			mContext = context;
			this.url = url;
			mUrl = new URL(url);
			
			// The cache file name is the last path segment with its extension replaced, e.g.
			// "/a/b/pic.jpg" becomes "pic.cach"; a name without a dot is used whole, as in
			// ImageCache.getImageCacheName.
			String tmp = new File(mUrl.getFile()).getName();// 获得文件名
			int index = tmp.lastIndexOf(".");
			String newName = index >= 0 ? tmp.substring(0, index) : tmp;
			//替换特殊字符
			newName = newName + ".cach";
			if (newName!= null && !newName.isEmpty() &&newName.contains("*"))
			{
				newName = newName.replace("*","_");				
			}
			mFile = new File(Configs.imgCachePath, newName);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onPostExecute(SoftReference<Bitmap> result) {
		// result is null when the URL check fails, when download throws, or when a resumed file is
		// still short; in those cases the view keeps whatever it already shows.
		if (result != null) {
			view.setImageBitmap(result.get());
			
			// The memory cache is created lazily for each task instance, using the task's own
			// context.
			if (memoryCache == null) {
				memoryCache = new ImageMemoryCache(mContext);
			}
			memoryCache.addBitmapToCache(url, result.get());
			
		}
		
		
		
	}

	@Override
	protected SoftReference<Bitmap> doInBackground(Void... arg0) {

		// 下载urlc
		android.os.Process.setThreadPriority(
				android.os.Process.THREAD_PRIORITY_LOWEST);

		if (checkURL()) 
			return download();
		 else 
			return null;
		
	}

	
		// 检查url网址是否有效
		private boolean checkURL() {
			boolean flag = false;
			try {
				HttpURLConnection conn = (HttpURLConnection) mUrl
						.openConnection();
				// Only status 200 counts as valid; any other code, or any exception while
				// connecting, gives false.
				if (conn.getResponseCode() == 200) {
					flag = true;
				} 
			}
			catch (Exception e) {

				e.printStackTrace();
			}
			return flag;
		}


	private SoftReference<Bitmap> download() {
		
		Bitmap map = null;
		SoftReference<Bitmap> softmap = null;
		// RGB_565 stores two bytes per pixel instead of the four used by ARGB_8888, halving memory
		// for opaque images.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inInputShareable = true;
		option.inPurgeable = true;
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		
		try {
			HttpURLConnection connection = (HttpURLConnection) mUrl
					.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			
			// getContentLength returns -1 when the server sends no length; then neither file
			// branch below matches, and the file is rewritten in full.
			int fullLength = connection.getContentLength();
			connection.getInputStream();
			

			// Example: the server reports 50000 and the cache file holds 50000 bytes, so the file
			// is decoded and the response body is not read.
			if (mFile.exists() && fullLength == mFile.length()) {
				//文件已存在
				map = BitmapFactory.decodeStream(new FileInputStream(mFile),
						null, option);
				softmap = new SoftReference<Bitmap>(map);

			}else if (mFile.exists() && fullLength > mFile.length()) {
				//文件存在，没有下载完毕，继续下载
				URLConnection urlConnection = mUrl.openConnection();
				// Example: the file holds 20000 of 50000 bytes, so the header asks for
				// "bytes=20000", the open-ended range from that offset, and the reply is appended
				// to the file.
				urlConnection.setRequestProperty("RANGE",
						"bytes=" + mFile.length());
				InputStream inputStreamFromBreakPoint = new FlushedInputStream(
						urlConnection.getInputStream());
				coppyfromBreakPoint(inputStreamFromBreakPoint, mFile);

				// The file is decoded only if it now matches the reported length; otherwise null
				// is returned and the partial file stays for a later attempt.
				if (mFile.length() == fullLength) {
					map = BitmapFactory.decodeStream(
							new FileInputStream(mFile), null, option);
					softmap = new SoftReference<Bitmap>(map);
				}

			}else
			{
					// FileOutputStream truncates an existing file, so a copy that is longer than
					// reported, or has no reported length, is replaced.
					OutputStream outputStream = new FileOutputStream(mFile);
					InputStream inputStream = new FlushedInputStream(mUrl
							.openConnection().getInputStream());
					copy(inputStream, outputStream);
					map=BitmapFactory.decodeStream(new FileInputStream(
								mFile), null, option);
					softmap = new SoftReference<Bitmap>(map);
					return softmap;
			}

		}catch (Exception e) {

			e.printStackTrace();
		} 

		return softmap;
	}
	
	/**
	 * Appends everything from input at the current end of the file and returns the number of bytes
	 * written. The loop also stops on a read of 0, and on an error it prints it and returns the
	 * count so far.
	 */
	private int coppyfromBreakPoint(InputStream input, File file) {
		int count = 0, n = 0;
		// 缓冲区大小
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
	 * Copies input to output in 8 KB chunks until end of stream, then flushes and closes both
	 * streams in finally. The returned byte count is partial if an exception stopped the loop.
	 */
	private int copy(InputStream input, OutputStream output) {

		// 缓冲区大小
		byte[] buffer = new byte[8192];
		// 长度
		int count = 0;
		BufferedInputStream in = new BufferedInputStream(input, 8192);
		BufferedOutputStream out = new BufferedOutputStream(output, 8192);
		try {
			// 数据结束标记
			int n = 0;
			while (true) {
				n = in.read(buffer, 0, 8192);
				if (n == -1)
					break;
				out.write(buffer, 0, n);
				count += n;
			}
			out.flush();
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
