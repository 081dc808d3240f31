/*
 * Configures Glide through the annotation-based app module: images are cached on disk in an LRU
 * cache under Config.CACHE_PATH, capped at 100 MB, and modules declared in the manifest are not
 * scanned.
 */
package com.hikvision.automobileblack;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.hikvision.automobile.constant.Config;

/**
 * GlideModule
 */

public class CustomCachingGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 104857600 is 100 × 1024 × 1024 bytes.
        final int cacheSize100MegaBytes = 104857600;
        builder.setDiskCache(new DiskLruCacheFactory(Config.CACHE_PATH, cacheSize100MegaBytes));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
