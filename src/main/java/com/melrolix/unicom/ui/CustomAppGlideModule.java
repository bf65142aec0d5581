/*
 * Configures Glide for the app: applyOptions sizes the memory and disk image caches, with the disk
 * cache in a folder under the app cache directory, and registerComponents builds an OkHttp client
 * with short timeouts and passes it, wrapped in an OkHttpUrlLoader factory, to registry.b together
 * with GlideUrl and InputStream.
 */
package com.melrolix.unicom.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CustomAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        //应用缓存目录下的图片缓存路径
        String cacheFolder = context.getCacheDir().getAbsolutePath() + File.separator + "unicom_cache_image";
        // The folder path goes to the disk cache factory as a string; 104857600 bytes is 100 ×
        // 1024 × 1024 and 209715200 is 200 × 1024 × 1024, matching the inline size notes.
        File folderFile = new File(cacheFolder);
        //设置内存缓存和磁盘缓存大小
        builder.setMemoryCache(new LruResourceCache(104857600))//100M
                .setDiskCache(new DiskLruCacheFactory(folderFile.toString(), 209715200));//200M
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // A connection attempt gives up after 5 seconds, and a read or write gives up after 10
        // seconds without progress.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);
        registry.b(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(builder.build()));
    }

    //声明外部库是否支持本配置解析,默认返回true,如果返回false清单解析不会被执行
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
