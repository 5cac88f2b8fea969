package com.lorraria.juju.service.imgcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorraria.juju.pojo.utils.SdCardHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 文件缓存: bitmaps kept as files under the image cache folder (Configs.imgCachePath). A key is
 * either an absolute path (as ImageCache.getImageCacheName makes) or a url, whose file there is
 * named after the url's hash.
 */
public class ImageFileCache {

	/** Same folder as Configs.imgCachePath. */
	private static final String CACHE_DIR = SdCardHelper.getSdCardPath() + "/juju/Image/";
	private static final String EXTENSION = ".cach";

	public ImageFileCache() {
	}

	/** The cached bitmap of the url or cache path, or null. */
	public Bitmap getImage(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		File file = fileOf(url);
		if (!file.isFile() || file.length() == 0) {
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bmp == null) {
			file.delete();
		} else {
			file.setLastModified(System.currentTimeMillis());
		}
		return bmp;
	}

	/** A bitmap from a local file path (a photo just taken or picked), or null. */
	public Bitmap getLocalImage(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return getImage(path);
		}
		return BitmapFactory.decodeFile(path);
	}

	public void saveBitmap(Bitmap bm, String url) {
		if (bm == null || url == null) {
			return;
		}
		File file = fileOf(url);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			file.delete();
		}
	}

	private static File fileOf(String url) {
		if (url.startsWith("/")) {
			return new File(url);
		}
		return new File(CACHE_DIR, md5(url) + EXTENSION);
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}
}
