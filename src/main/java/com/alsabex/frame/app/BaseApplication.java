/*
 * Sets up app-wide services when the process starts: onCreate first initializes the crash handler,
 * then builds and installs the global ImageLoader configuration. The two getters each build a
 * DisplayImageOptions set on first call and keep it in a field. These sets are separate from the
 * defaults given to the loader.
 */
package com.alsabex.frame.app;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.alsabex.frame.R;
import com.alsabex.frame.exception.UncaughtException;

public class BaseApplication extends Application {
	
    /**
     * Null until the matching getter first runs; after that, the getter returns this same
     * instance.
     */
    private DisplayImageOptions defaultCacheDisplay;
    private DisplayImageOptions defaultDisplay;

    @Override
    public void onCreate() {
        super.onCreate();

        UncaughtException crashHandler = UncaughtException.getInstance();
        crashHandler.init(this);

        
        initImageLoaderConfig(this);
    }
    
    
	private void initImageLoaderConfig(Context context) {
		// Loader threads run at priority 3 (5 minus 2), and the newest request is served first
		// (LIFO). Disk cache files get MD5-hashed names, and the disk cache is capped at 50 * 1024
		// * 1024 = 52,428,800 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.showImageOnLoading(R.mipmap.image_loading) // 设置图片在下载期间显示的图片
						.showImageOnFail(R.mipmap.image_loading) // 设置图片加载/解码过程中错误时候显示的图片
						.showImageForEmptyUri(R.mipmap.image_loading)// 设置图片Uri为空或是错误的时候显示的图片
						.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
						.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
						.build())
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// ImageLoader has to be initialized before any display call, which is why this runs from
		// onCreate.
		ImageLoader.getInstance().init(config);
	}

    /**
     * Built on first call and reused afterwards; unlike the loader defaults, it sets no
     * placeholder images.
     */
    public DisplayImageOptions getDefaultCacheDisplayImageOptions() {
        if (defaultCacheDisplay == null) {
            defaultCacheDisplay = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .build();
        }

        return defaultCacheDisplay;
    }

    /**
     * createSimple gives the library's plain options, which cache neither in memory nor on disk.
     */
    public DisplayImageOptions getDefaultDisplayImageOptions() {
        if (defaultDisplay == null) {
            defaultDisplay = DisplayImageOptions.createSimple();
        }

        return defaultDisplay;
    }

}
