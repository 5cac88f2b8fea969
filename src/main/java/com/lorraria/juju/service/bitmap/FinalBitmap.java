package com.lorraria.juju.service.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lorraria.juju.service.bitmap.core.BitmapDisplayConfig;
import com.lorraria.juju.service.bitmap.core.IMemoryCache;
import com.lorraria.juju.service.bitmap.download.Downloader;
import com.lorraria.juju.service.bitmap.download.SimpleDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载: shows the image of a url (or a local path) in a view. Looks in the memory cache,
 * then in the disk cache, then downloads it on a background thread; the loading bitmap is shown
 * meanwhile and the fail bitmap when it can't be had. A view re-used for another url (list rows)
 * shows only the image of its latest url.
 */
public class FinalBitmap {

	private static FinalBitmap mFinalBitmap;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final BitmapDisplayConfig mDefaultConfig = new BitmapDisplayConfig();
	private final Map<View, String> mPending = new WeakHashMap<View, String>();
	private final Downloader mDownloader = new SimpleDownloader();
	private IMemoryCache mMemoryCache;
	private ExecutorService mExecutor;
	private int mThreadSize = 3;
	private int mMemoryCacheSize;
	private File mDiskCacheDir;

	private FinalBitmap(Context context) {
		mContext = context;
	}

	public static synchronized FinalBitmap create(Context ctx) {
		if (mFinalBitmap == null) {
			mFinalBitmap = new FinalBitmap(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
		}
		return mFinalBitmap;
	}

	public FinalBitmap configLoadingImage(int resId) {
		mDefaultConfig.setLoadingBitmap(BitmapFactory.decodeResource(mContext.getResources(), resId));
		return this;
	}

	public FinalBitmap configLoadingImage(Bitmap bitmap) {
		mDefaultConfig.setLoadingBitmap(bitmap);
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		mDefaultConfig.setLoadfailBitmap(BitmapFactory.decodeResource(mContext.getResources(), resId));
		return this;
	}

	public FinalBitmap configLoadfailImage(Bitmap bitmap) {
		mDefaultConfig.setLoadfailBitmap(bitmap);
		return this;
	}

	public FinalBitmap configBitmapMaxWidth(int bitmapWidth) {
		mDefaultConfig.setBitmapWidth(bitmapWidth);
		return this;
	}

	public FinalBitmap configBitmapMaxHeight(int bitmapHeight) {
		mDefaultConfig.setBitmapHeight(bitmapHeight);
		return this;
	}

	public synchronized FinalBitmap configBitmapLoadThreadSize(int size) {
		if (size >= 1 && mExecutor == null) {
			mThreadSize = size;
		}
		return this;
	}

	public synchronized FinalBitmap configMemoryCacheSize(int size) {
		if (size > 0 && mMemoryCache == null) {
			mMemoryCacheSize = size;
		}
		return this;
	}

	public FinalBitmap configMemoryCachePercent(float percent) {
		if (percent > 0.05f && percent < 0.8f) {
			configMemoryCacheSize(Math.round(percent * Runtime.getRuntime().maxMemory()));
		}
		return this;
	}

	/** Accepted for the callers; bitmaps are left to the garbage collector. */
	public FinalBitmap configRecycleImmediately(boolean recycleImmediately) {
		return this;
	}

	public void display(View imageView, String uri) {
		doDisplay(imageView, uri, null);
	}

	public void display(View imageView, String uri, int imageWidth, int imageHeight) {
		BitmapDisplayConfig config = copyDefault();
		config.setBitmapWidth(imageWidth);
		config.setBitmapHeight(imageHeight);
		doDisplay(imageView, uri, config);
	}

	public void display(View imageView, String uri, Bitmap loadingBitmap) {
		BitmapDisplayConfig config = copyDefault();
		config.setLoadingBitmap(loadingBitmap);
		doDisplay(imageView, uri, config);
	}

	public void display(View imageView, String uri, Bitmap loadingBitmap, Bitmap laodfailBitmap) {
		BitmapDisplayConfig config = copyDefault();
		config.setLoadingBitmap(loadingBitmap);
		config.setLoadfailBitmap(laodfailBitmap);
		doDisplay(imageView, uri, config);
	}

	public void display(View imageView, String uri, int imageWidth, int imageHeight,
			Bitmap loadingBitmap, Bitmap laodfailBitmap) {
		BitmapDisplayConfig config = copyDefault();
		config.setBitmapWidth(imageWidth);
		config.setBitmapHeight(imageHeight);
		config.setLoadingBitmap(loadingBitmap);
		config.setLoadfailBitmap(laodfailBitmap);
		doDisplay(imageView, uri, config);
	}

	public void display(View imageView, String uri, BitmapDisplayConfig config) {
		doDisplay(imageView, uri, config);
	}

	/** The cached bitmap of the uri (memory, then disk), or null. Never downloads. */
	public Bitmap getBitmapFromCache(String uri) {
		Bitmap bitmap = getMemoryCache().get(cacheKey(uri, mDefaultConfig));
		if (bitmap == null) {
			bitmap = decode(readDisk(uri), mDefaultConfig);
		}
		return bitmap;
	}

	public void clearMemoryCache() {
		getMemoryCache().evictAll();
	}

	private BitmapDisplayConfig copyDefault() {
		BitmapDisplayConfig c = new BitmapDisplayConfig();
		c.setBitmapWidth(mDefaultConfig.getBitmapWidth());
		c.setBitmapHeight(mDefaultConfig.getBitmapHeight());
		c.setAnimation(mDefaultConfig.getAnimation());
		c.setLoadingBitmap(mDefaultConfig.getLoadingBitmap());
		c.setLoadfailBitmap(mDefaultConfig.getLoadfailBitmap());
		return c;
	}

	private void doDisplay(final View view, final String uri, BitmapDisplayConfig config) {
		if (view == null) {
			return;
		}
		final BitmapDisplayConfig cfg = config == null ? mDefaultConfig : config;
		if (uri == null || uri.length() == 0) {
			synchronized (mPending) {
				mPending.remove(view);
			}
			show(view, cfg.getLoadfailBitmap());
			return;
		}
		final String key = cacheKey(uri, cfg);
		Bitmap cached = getMemoryCache().get(key);
		synchronized (mPending) {
			mPending.put(view, key);
		}
		if (cached != null) {
			show(view, cached);
			return;
		}
		show(view, cfg.getLoadingBitmap());
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, cfg);
				if (bitmap != null) {
					getMemoryCache().put(key, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (mPending) {
							if (!key.equals(mPending.get(view))) {
								return;
							}
							mPending.remove(view);
						}
						show(view, bitmap != null ? bitmap : cfg.getLoadfailBitmap());
					}
				});
			}
		});
	}

	private Bitmap load(String uri, BitmapDisplayConfig cfg) {
		byte[] bytes = readDisk(uri);
		if (bytes == null) {
			bytes = mDownloader.download(uri);
			if (bytes != null && !uri.startsWith("/") && !uri.startsWith("file:")) {
				writeDisk(uri, bytes);
			}
		}
		return decode(bytes, cfg);
	}

	private static Bitmap decode(byte[] bytes, BitmapDisplayConfig cfg) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		int w = cfg.getBitmapWidth();
		int h = cfg.getBitmapHeight();
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (w > 0 || h > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			int sample = 1;
			while ((w > 0 && options.outWidth / (sample * 2) >= w)
					|| (h > 0 && options.outHeight / (sample * 2) >= h)) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	@SuppressWarnings("deprecation")
	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else if (bitmap != null) {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	private static String cacheKey(String uri, BitmapDisplayConfig cfg) {
		return uri + "#" + cfg.getBitmapWidth() + "x" + cfg.getBitmapHeight();
	}

	private synchronized IMemoryCache getMemoryCache() {
		if (mMemoryCache == null) {
			int size = mMemoryCacheSize > 0 ? mMemoryCacheSize : (int) (Runtime.getRuntime().maxMemory() / 8);
			final LruCache<String, Bitmap> lru = new LruCache<String, Bitmap>(size) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return Math.max(1, value.getRowBytes() * value.getHeight());
				}
			};
			mMemoryCache = new IMemoryCache() {
				@Override
				public void put(String key, Bitmap value) {
					lru.put(key, value);
				}

				@Override
				public Bitmap get(String key) {
					return lru.get(key);
				}

				@Override
				public void remove(String key) {
					lru.remove(key);
				}

				@Override
				public void evictAll() {
					lru.evictAll();
				}
			};
		}
		return mMemoryCache;
	}

	private synchronized ExecutorService getExecutor() {
		if (mExecutor == null) {
			mExecutor = Executors.newFixedThreadPool(mThreadSize, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "FinalBitmap");
					t.setDaemon(true);
					t.setPriority(Thread.NORM_PRIORITY - 1);
					return t;
				}
			});
		}
		return mExecutor;
	}

	private synchronized File diskDir() {
		if (mDiskCacheDir == null) {
			mDiskCacheDir = new File(mContext.getCacheDir(), "finalbitmap");
			mDiskCacheDir.mkdirs();
		}
		return mDiskCacheDir;
	}

	private byte[] readDisk(String uri) {
		File f = new File(diskDir(), md5(uri));
		if (!f.isFile() || f.length() == 0) {
			return null;
		}
		try {
			RandomAccessFile raf = new RandomAccessFile(f, "r");
			try {
				byte[] bytes = new byte[(int) raf.length()];
				raf.readFully(bytes);
				return bytes;
			} finally {
				raf.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private void writeDisk(String uri, byte[] bytes) {
		String name = md5(uri);
		File tmp = null;
		try {
			tmp = File.createTempFile("fb_" + name, ".tmp", diskDir());
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			if (!tmp.renameTo(new File(diskDir(), name))) {
				tmp.delete();
			}
		} catch (IOException e) {
			// not cached on disk; the memory cache still has it
			if (tmp != null) {
				tmp.delete();
			}
		}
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
