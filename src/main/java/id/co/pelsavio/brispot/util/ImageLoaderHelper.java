package id.co.pelsavio.brispot.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.d.a.b.c_2;
import com.d.a.b.d_2;

import id.co.pelsavio.brispot.R;

public class ImageLoaderHelper {
    /**
     * Shared display options using power-of-2 downsampling and the default image for every
     * placeholder case, along with a 300 ms display effect.
     */
    private static final c_2.a_2 displayOptions = new c_2.a_2()
            .a(com.d.a.b.a.d.IN_SAMPLE_POWER_OF_2)
            .a(new com.d.a.b.c.b(300, true, false, false))
            .b(R.drawable.default_image)
            .a(R.drawable.default_image)
            .c(R.drawable.default_image)
            .b(true)
            .a(true)
            .a(Bitmap.Config.ARGB_8888);

    private static final c_2 defaultOptions = displayOptions.a();
    /**
     * Same options plus a 500 effect parameter.
     */
    private static final c_2 cachedOptions = displayOptions.a(new com.d.a.b.c.c(500)).a();

    /**
     * An OutOfMemoryError during the load is caught and the loader's c() is called, so the app
     * keeps running.
     */
    public static void loadImage(ImageView imageView, String url, com.d.a.b.f.a_2 listener)
    {
        d_2 iml = d_2.a();
        try {
            iml.a(url, imageView, defaultOptions, listener);
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            iml.c();
        }
    }
}
