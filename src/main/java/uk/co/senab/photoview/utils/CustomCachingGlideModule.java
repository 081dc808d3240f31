/*
 * Points Glide's disk cache at a 100 MB DiskLruCache in a cache folder under the external storage
 * root, inside a folder named by Apps.appLabel(), and turns off manifest module lookup.
 */
package uk.co.senab.photoview.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.hikvision.app.Apps;

import java.io.File;

public class CustomCachingGlideModule extends AppGlideModule {


    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // 100 * 1024 * 1024 = 104,857,600 bytes, the size cap passed to DiskLruCacheFactory.
        int diskSizeInBytes = 100 * 1024 * 1024;

        String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Apps.appLabel() + File.separator + "cache" +File.separator;

        builder.setDiskCache(new DiskLruCacheFactory(cachePath, diskSizeInBytes));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // With false, Glide does not scan AndroidManifest.xml for GlideModule entries, so the
        // options set here are not combined with manifest-declared modules.
        return false;
    }


}
