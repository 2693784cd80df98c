/*
 * Draws a round indicator in one of two modes chosen by a shared spinning flag, which spin,
 * startSpinning, stopSpinning and setProgress set before requesting a redraw. In spin mode each
 * onDraw call draws a 60-degree arc, advances the angle and schedules the next frame 16 ms later,
 * so the animation keeps itself going until the flag is cleared. Otherwise a positive progress is
 * drawn clockwise from the top, capped at a full circle.
 */
package id.co.pelsavio.brispot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round status indicator. While spinning it draws a short turning arc; otherwise it draws an arc
 * of the set progress in degrees, where 360 or more is a full circle.
 */
public class ProgressWheel extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private int progress = 0;
    private int spinAngle = 0;
    private boolean spinning = false;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(Color.WHITE);
    }

    public void spin() {
        startSpinning();
    }

    public void startSpinning() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        progress = 0;
        invalidate();
    }

    /**
     * Leaves spin mode as well, so the arc drawn next is the fixed progress arc; 0 or less draws
     * nothing.
     */
    public void setProgress(int progress) {
        spinning = false;
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side but at least 2 px: a 100 by 60 view gets 6 px,
        // a 15 px view gets 2 px.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        barPaint.setStrokeWidth(stroke);
        circleBounds.set(getPaddingLeft() + stroke, getPaddingTop() + stroke,
                getWidth() - getPaddingRight() - stroke, getHeight() - getPaddingBottom() - stroke);
        if (spinning) {
            canvas.drawArc(circleBounds, spinAngle - 90, 60, false, barPaint);
            // 8 degrees a frame wraps after 45 frames, about 0.72 s a turn at 16 ms a frame.
            spinAngle = (spinAngle + 8) % 360;
            postInvalidateDelayed(16);
        } else if (progress > 0) {
            canvas.drawArc(circleBounds, -90, Math.min(progress, 360), false, barPaint);
        }
    }
}
