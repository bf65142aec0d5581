/*
 * Caches bitmaps by string key on top of ObjectCachePool and keeps a running byte estimate of the
 * stored bitmaps alongside the backing map. The constructor picks the map by policy: 1 keeps
 * insertion order, 2 keeps access order so that reads refresh entries, and any other value assigns
 * no map here. After each insertion the map's removeEldestEntry drops the oldest entry when the
 * count exceeds itemCount or when the eldest bitmap would push the byte total past the buffer
 * size. put, remove and clear each adjust the byte count to follow the map's contents.
 */
package com.garvalor.icc.util;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCachePool extends ObjectCachePool<String, Bitmap> {

    /**
     * Byte limit checked on each insertion; it starts at 1 MiB, but the constructor overwrites it.
     */
    private int mCacheBufferSize = DEFAUTLT_BUFFERSIZE;

    /**
     * Estimated bytes of the bitmaps currently held, as computed by getBitmapSize.
     */
    private int mBitmapBufferSizeCount = 0;

    private static final int DEFAUTLT_BUFFERSIZE = 1024 * 1024;

    /**
     * @param bufSize
     *            buffer size
     * @param itemCount
     *            item count
     * @param policy
     *            policy
     */
    public BitmapCachePool(int bufSize, final int itemCount, int policy) {
        mCacheBufferSize = bufSize;

        switch (policy) {

            case 1:
                // LinkedHashMap accessOrder=false means FIFO
                cacheObject = new LinkedHashMap<String, Bitmap>(itemCount) {
                    @Override
                    protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                        // LinkedHashMap calls this after each insertion and removes at most one
                        // entry per call. Example: with a total of 900000, a limit of 1048576 and
                        // an eldest 200x200 ARGB_8888 bitmap (160000 bytes), 1060000 is over the
                        // limit, so the eldest is evicted.
                        boolean evict = (this.size() > itemCount) || isCacheBufferFull(eldest.getValue());
                        if (evict) {
                            // The evicted bitmap's size comes off the count here because eviction
                            // bypasses the pool's remove; unlike remove, it is not recycled.
                            mBitmapBufferSizeCount -= getBitmapSize(eldest.getValue());
                        }
                        return evict;
                    }
                };
                break;

            case 2:
                // LinkedHashMap accessOrder=true means LRU
                cacheObject = new LinkedHashMap<String, Bitmap>(itemCount, 0.75f, true) {
                    /*
                     * (non-Javadoc)
                     * @see java.util.LinkedHashMap#remove(java.lang.Object)
                     */
                    @Override
                    public Bitmap remove(Object key) {
                        // The pool's remove subtracts the bitmap's size.
                        System.gc();
                        return super.remove(key);
                    }

                    /*
                     * (non-Javadoc)
                     * @see java.util.LinkedHashMap#removeEldestEntry(java.util.Map.Entry)
                     */
                    @Override
                    protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                        boolean evict = this.size() > itemCount || isCacheBufferFull(eldest.getValue());
                        if (evict) {
                            mBitmapBufferSizeCount -= getBitmapSize(eldest.getValue());
                        }
                        return evict;
                    }
                };
                break;
            default:
                break;
        }
    }

    /**
     * @param bmp Bitmap
     * @return int BitmapSize
     */
    public static int getBitmapSize(Bitmap bmp) {
        // Estimates bytes as width × height × bytes per pixel; null gives 0, and a bitmap with no
        // config counts as 4 bytes in total. Example: a 100x50 RGB_565 bitmap gives 100*50*2 =
        // 10000.
        if (bmp == null) {
            return 0;
        }

        if (bmp.getConfig() == null) {
            return 4;
        }
        // Configs not listed in the switch fall back to 3 bytes per pixel.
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
            default:
                break;
        }
        return bmp.getWidth() * bmp.getHeight() * colorDepth;

    }

    /**
     * @param bmp bmp
     * @return boolean
     */
    private boolean isCacheBufferFull(Bitmap bmp) {
        // True only when the total plus this bitmap's estimate would exceed the limit, so an exact
        // fit still counts as not full; with a limit of 1048576 and a total of 1000000, a
        // 48576-byte bitmap fits.
        int bmpSize = getBitmapSize(bmp);
        return (mBitmapBufferSizeCount + bmpSize) > mCacheBufferSize;
    }

    @Override
    public void clear() {
        // Bitmaps are recycled while the map still holds them, and the count is zeroed once the
        // base clear has emptied the map.
        freeBitmap();
        super.clear();
        mBitmapBufferSizeCount = 0;
    }

    /**
     * free Bitmap
     */
    public void freeBitmap() {
        // Recycles every cached bitmap through BitmapHelper, but leaves both the entries and the
        // byte count as they are; clear follows this by emptying the map.
        if ((null != cacheObject) && !cacheObject.isEmpty()) {
            Iterator<Map.Entry<String, Bitmap>> iter = cacheObject.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                entry.getKey();
                Bitmap val = entry.getValue();
                BitmapHelper.recycle(val);
            }
        }
    }

    @Override
    public Bitmap get(String key) {
        return super.get(key);
    }

    /*
     * (non-Javadoc)
     * @see com.garvalor.icc.util.ObjectCachePool#put(java.lang.Object, java.lang.Object)
     */
    @Override
    public void put(String key, Bitmap value) {
        // When a key is replaced, the old bitmap's size is subtracted first so it is not counted
        // twice.
        if (this.containsKey(key)) {
            Bitmap bmp = get(key);
            mBitmapBufferSizeCount -= getBitmapSize(bmp);
        }
        super.put(key, value);
        int bmpSize = getBitmapSize(value);
        // The new bitmap is counted after super.put, so any eviction triggered by that put has
        // already been subtracted.
        mBitmapBufferSizeCount += bmpSize;
    }

    /*
     * (non-Javadoc)
     * @see com.garvalor.icc.util.ObjectCachePool#remove(java.lang.Object)
     */
    @Override
    public void remove(String key) {
        // Recycles the cached bitmap and takes its size off the running count before the entry is
        // dropped from the pool.
        Bitmap bmp = get(key);
        BitmapHelper.recycle(bmp);
        mBitmapBufferSizeCount -= getBitmapSize(bmp);
        super.remove(key);
    }

}
