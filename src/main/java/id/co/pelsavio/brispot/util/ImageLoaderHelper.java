/*
 * Loads images into ImageViews with Universal Image Loader using one shared set of display
 * options: power-of-two downsampling, a 300 ms fade-in, and a default placeholder while loading
 * and for empty or failed URIs. Images are cached in memory and on disk.
 */
package id.co.pelsavio.brispot.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import id.co.pelsavio.brispot.R;

public class ImageLoaderHelper {
    private static final DisplayImageOptions.Builder displayOptions = new DisplayImageOptions.Builder()
            .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300, true, false, false))
            .showImageForEmptyUri(R.drawable.default_image)
            .showImageOnLoading(R.drawable.default_image)
            .showImageOnFail(R.drawable.default_image)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888);

    private static final DisplayImageOptions defaultOptions = displayOptions.build();
    /**
     * This is built after defaultOptions from the same builder, so it swaps in a rounded displayer
     * while defaultOptions keeps the fade-in; building them in the other order would give both the
     * rounded style.
     */
    private static final DisplayImageOptions cachedOptions = displayOptions.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(500)).build();

    /**
     * An OutOfMemoryError during the load is caught and the loader's clearMemoryCache() is called, so the app
     * keeps running.
     */
    public static void loadImage(ImageView imageView, String url, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener)
    {
        ImageLoader imageLoader = ImageLoader.getInstance();
        try {
            imageLoader.displayImage(url, imageView, defaultOptions, listener);
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            imageLoader.clearMemoryCache();
        }
    }
}
