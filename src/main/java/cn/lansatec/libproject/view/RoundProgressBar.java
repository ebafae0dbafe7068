/*
 * Draws a grey ring and, over it, a coloured arc whose sweep is progress/max of 360 degrees from
 * the top; each setter stores its value and calls invalidate so onDraw repaints with it.
 */
package cn.lansatec.libproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc from the top showing progress / max of a full turn. A negative progress
 * draws the arc the other way round.
 */
public class RoundProgressBar extends View {

    /**
     * Protected so RoundProgressBarWidthNumber can colour its number like arcPaint.
     */
    protected final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints share this stroke width, so the inset onDraw takes from ringPaint also keeps
        // the arc inside the view.
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(0xFFE0E0E0);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF1E6FD9);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setArcColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is inset because a stroke is centred on the oval's edge, then the square
        // is centred; for a 200 x 100 view with a 4 px stroke the oval is (2,2,98,98), offset by
        // (50,0).
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawOval(oval, ringPaint);
        // With a max of 0 or less only the ring is drawn, avoiding a divide by zero; progress 25
        // of 100 sweeps 90 degrees clockwise from -90, the top.
        if (max > 0) {
            canvas.drawArc(oval, -90, 360f * progress / max, false, arcPaint);
        }
    }
}
