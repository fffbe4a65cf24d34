/*
 * Wraps the Universal Image Loader singleton. initDefaultConfig sets up its global configuration,
 * and setImage loads a URL into an ImageView using either the caller's options or one shared
 * default set. The helper itself is a lazily created singleton whose only state is that cached
 * default option set. cleanCache empties both the memory and the disc caches.
 */
package hl.view.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torratix.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class ImageLoaderHelper {

	private static ImageLoaderHelper mHelper;
	private DisplayImageOptions mOptions;

	private ImageLoaderHelper() {
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static ImageLoaderHelper getInstance() {
		if (mHelper == null) {
			mHelper = new ImageLoaderHelper();
		}
		return mHelper;
	}

	public void setImage(ImageView iv, String imageUrl) {
		setImage(iv, imageUrl, null);
	}

	public void setImage(ImageView iv, String imageUrl, DisplayImageOptions options) {
		if (options == null) {
			options = getDefaultImageLoaderOptions();
		}
		// Relies on initDefaultConfig having already initialized the global ImageLoader.
		ImageLoader.getInstance().displayImage(imageUrl, iv, options);
	}

	public void initDefaultConfig(Context context) {
		// Sets three download threads below normal priority, with the newest requests served first
		// (LIFO). Memory uses a weak-reference cache capped at 30 MB, and the disc cache is capped
		// at 50 MB or 100 files. Downloads use a 5 s connect timeout and a 30 s read timeout.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(30 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100).defaultDisplayImageOptions(
						DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
		ImageLoader.getInstance().init(configuration);
	}

	private DisplayImageOptions getDefaultImageLoaderOptions() {
		if (mOptions != null) {
			return mOptions;
		}
		// Built once and then reused. RGB_565 keeps two bytes per pixel, and the error drawable
		// covers both an empty URI and a failed load.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.white)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		return mOptions;
	}

	public void cleanCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
	}

}
