package id.co.pelsavio.brispot.view.kbv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that fills its bounds with the image and slowly zooms and pans over it, back and
 * forth, for the Ken Burns effect.
 */
public class KenBurnsView extends ImageView {

    private static final long TRANSITION_MILLIS = 10000;
    private static final float MAX_ZOOM = 1.2f;

    private final Matrix drawMatrix = new Matrix();
    private long startTime = -1;

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable image = getDrawable();
        if (image == null || image.getIntrinsicWidth() <= 0 || image.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        // t runs 0 -> 1 -> 0 over two transitions.
        float t = ((now - startTime) % (2 * TRANSITION_MILLIS)) / (float) TRANSITION_MILLIS;
        if (t > 1f) {
            t = 2f - t;
        }
        float imageWidth = image.getIntrinsicWidth();
        float imageHeight = image.getIntrinsicHeight();
        float scale = Math.max(getWidth() / imageWidth, getHeight() / imageHeight)
                * (1f + (MAX_ZOOM - 1f) * t);
        // The scaled image is never smaller than the view, so both offsets stay within it.
        float dx = (getWidth() - imageWidth * scale) * (0.5f - 0.25f * t);
        float dy = (getHeight() - imageHeight * scale) * (0.5f + 0.25f * t);
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate(dx, dy);

        int save = canvas.save();
        canvas.concat(drawMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        postInvalidateDelayed(16);
    }
}
