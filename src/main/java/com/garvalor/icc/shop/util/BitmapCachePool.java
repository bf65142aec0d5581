/*
 * Caches bitmaps by string key and limits the cache both by entry count and by an estimated byte
 * total, using a LinkedHashMap stored in the inherited cacheObject field. put and remove keep a
 * running byte total, and the map's removeEldestEntry hook subtracts the size of each bitmap it
 * evicts. Policy 1 keeps entries in insertion order, so the oldest insert is evicted first; policy
 * 2 keeps access order, so the least recently read entry goes first. clear recycles every cached
 * bitmap before emptying the map and resetting the total to zero.
 */
package com.garvalor.icc.shop.util;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import com.garvalor.icc.util.BitmapHelper;
import com.garvalor.icc.util.ObjectCachePool;

public class BitmapCachePool extends ObjectCachePool<String, Bitmap> {

    private static final int DEFAUTLT_BUFFERSIZE = 1024 * 1024;

    private int mCacheBufferSize = DEFAUTLT_BUFFERSIZE;
    /**
     * Running estimate of the bytes held by the cached bitmaps, in the units returned by
     * getBitmapSize.
     */
    private int mBitmapBufferSizeCount = 0;

    public BitmapCachePool(int bufSize, final int itemCount, int policy) {
        super();
        mCacheBufferSize = bufSize;
        switch (policy) {
        case 1:
            cacheObject = new LinkedHashMap<String, Bitmap>(itemCount) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                    // LinkedHashMap calls this after each insertion. For example, with itemCount
                    // 2, adding a third entry makes size() 3 > 2, so the eldest entry is dropped
                    // and its bytes are taken off the total.
                    boolean evict = size() > itemCount || isCacheBufferFull(eldest.getValue());
                    if (evict) {
                        mBitmapBufferSizeCount -= getBitmapSize(eldest.getValue());
                    }
                    return evict;
                }

            };
            break;
        case 2:
            // The third argument, true, sets access order, so each get moves that entry to the end
            // and eviction drops the least recently used entry.
            cacheObject = new LinkedHashMap<String, Bitmap>(itemCount, 0.75f, true) {
                @Override
                public Bitmap remove(Object key) {
                    // The pool's remove subtracts the bitmap's size.
                    System.gc();
                    return super.remove(key);
                }

                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                    boolean evict = size() > itemCount || isCacheBufferFull(eldest.getValue());
                    if (evict) {
                        mBitmapBufferSizeCount -= getBitmapSize(eldest.getValue());
                    }
                    return evict;
                }
            };
            break;

        }
    }

    /**
     * Estimates the size as width × height × bytes per pixel, so a 100×50 ARGB_8888 bitmap counts
     * as 100*50*4 = 20000. A null bitmap counts 0 and a bitmap with no config counts a flat 4.
     */
    public static int getBitmapSize(Bitmap bmp) {
        if (bmp == null) {
            return 0;
        }
        // Config is unknown
        if (bmp.getConfig() == null) {
            return 4;
        }

        // Any config not listed below keeps this fallback of 3 bytes per pixel.
        int colorDepth = 3;
        switch (bmp.getConfig()) {
        case ALPHA_8:
            colorDepth = 4;
            break;
        case ARGB_4444:
            colorDepth = 2;
            break;
        case ARGB_8888:
            colorDepth = 4;
            break;
        case RGB_565:
            colorDepth = 2;
            break;

        }
        return bmp.getWidth() * bmp.getHeight() * colorDepth;
    }

    /**
     * 判断缓冲池是否需要移除最老的数据
     * 
     * @param bmp
     * @return true 表示需要移除最老的数据
     */
    private boolean isCacheBufferFull(Bitmap bmp) {
        int bmpSize = getBitmapSize(bmp);
        // Example: with a 1048576-byte limit, a total of 1000000 and a 60000-byte bitmap, 1060000
        // > 1048576, so this returns true.
        return mBitmapBufferSizeCount + bmpSize > mCacheBufferSize;
    }

    @Override
    public void clear() {
        // Bitmaps are recycled first because they can no longer be reached once super.clear
        // empties the map.
        freeBitmap();
        super.clear();
        mBitmapBufferSizeCount = 0;
    }

    public void freeBitmap() {
        if (cacheObject != null && !cacheObject.isEmpty()) {
            Iterator<Map.Entry<String, Bitmap>> iter = cacheObject.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                @SuppressWarnings("unused")
                String key = entry.getKey();
                Bitmap val = entry.getValue();
                BitmapHelper.recycle(val);
            }
        }

    }

    @Override
    public Bitmap get(String key) {
        return super.get(key);
    }

    @Override
    public void put(String key, Bitmap value) {
        // When a key is replaced, the old bitmap's size is subtracted first so that the total
        // counts only the new value.
        if (containsKey(key)) {
            Bitmap bmp = get(key);
            mBitmapBufferSizeCount -= getBitmapSize(bmp);
        }
        super.put(key, value);
        int bmpSize = getBitmapSize(value);
        mBitmapBufferSizeCount += bmpSize;
    }

    @Override
    public void remove(String key) {
        // The bitmap is recycled and its size is subtracted before the entry is removed, because
        // the lookup needs the entry to still be present.
        Bitmap bmp = get(key);
        BitmapHelper.recycle(bmp);
        mBitmapBufferSizeCount -= getBitmapSize(bmp);
        super.remove(key);
    }

}
