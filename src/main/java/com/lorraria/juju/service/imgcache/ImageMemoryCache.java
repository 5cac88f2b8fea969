package com.lorraria.juju.service.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存缓存: decoded bitmaps by key, the least recently used dropped past an eighth of the heap.
 */
public class ImageMemoryCache {

	private final LruCache<String, Bitmap> mLruCache;

	public ImageMemoryCache(Context context) {
		int size = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value == null ? 1 : Math.max(1, value.getRowBytes() * value.getHeight());
			}
		};
	}

	public Bitmap getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		return mLruCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			mLruCache.put(url, bitmap);
		}
	}

	public void clearCache() {
		mLruCache.evictAll();
	}
}
