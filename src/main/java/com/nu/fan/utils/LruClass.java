package com.nu.fan.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of loaded bitmaps by URL, bounded by their size in bytes.
 */
public class LruClass extends LruCache<String, Bitmap> {

    public LruClass(int maxSizeBytes) {
        super(maxSizeBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
