package com.lorraria.juju.pojo.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 字符串缓存：每个键一个文件，放在给定目录下的 ACache 子目录中。总字节数或文件数超过上限时先删最久未写的
 * 文件，刚写入的一项总是保留。
 */
public class ACache {

	private static final Map<String, ACache> sInstances = new HashMap<String, ACache>();

	private final File mCacheDir;
	private final long mSizeLimit;
	private final int mCountLimit;

	private ACache(File cacheDir, long sizeLimit, int countLimit) {
		mCacheDir = cacheDir;
		mSizeLimit = sizeLimit;
		mCountLimit = countLimit;
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
	}

	public static synchronized ACache get(File dir, long maxSize, int maxCount) {
		File cacheDir = new File(dir, "ACache");
		String key = cacheDir.getAbsolutePath();
		ACache cache = sInstances.get(key);
		if (cache == null) {
			cache = new ACache(cacheDir, maxSize, maxCount);
			sInstances.put(key, cache);
		}
		return cache;
	}

	private File fileOf(String key) {
		return new File(mCacheDir, String.valueOf(key.hashCode()));
	}

	public synchronized void put(String key, String value) {
		mCacheDir.mkdirs();
		File file = fileOf(key);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
		trim(file);
	}

	/**
	 * @return null when the key is not cached
	 */
	public synchronized String getAsString(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public synchronized boolean remove(String key) {
		return fileOf(key).delete();
	}

	private void trim(File newest) {
		File[] files = mCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		int count = files.length;
		while (size > mSizeLimit || count > mCountLimit) {
			File oldest = null;
			for (File f : files) {
				if (f != null && !f.equals(newest) && (oldest == null || f.lastModified() < oldest.lastModified())) {
					oldest = f;
				}
			}
			if (oldest == null) {
				return;
			}
			size -= oldest.length();
			count--;
			oldest.delete();
			for (int i = 0; i < files.length; i++) {
				if (oldest.equals(files[i])) {
					files[i] = null;
				}
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
