/*
 * Contract for a string-keyed in-memory bitmap store with single-entry and full eviction.
 */
package com.lorraria.juju.service.bitmap.core;

import android.graphics.Bitmap;

public interface IMemoryCache {
    void put(String key, Bitmap value);

    Bitmap get(String key);

    void remove(String key);

    void evictAll();
}
