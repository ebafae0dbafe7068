/*
 * Adds the progress value as text centred inside the ring that RoundProgressBar draws.
 */
package cn.lansatec.libproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A RoundProgressBar with the progress number in its centre (the seconds left of the liveness
 * countdown).
 */
public class RoundProgressBarWidthNumber extends RoundProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundProgressBarWidthNumber(Context context) {
        this(context, null);
    }

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on each draw so the text follows a later setArcColor.
        textPaint.setColor(arcPaint.getColor());
        // Ascent is negative and descent positive, so ascent -15 and descent 4 put the baseline
        // 5.5 px below the middle, centring the glyphs.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(getProgress()), getWidth() / 2f, baseline, textPaint);
    }
}
