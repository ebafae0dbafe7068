package cn.lansatec.libproject.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A dimmed mask over the camera preview with a clear card-shaped recognition rect in the middle.
 * The rect is in this view's coordinates (the mask is meant to cover the preview exactly) and is
 * sent to the OnChangeRecogRectListener whenever the view's size or the flag changes.
 * <p>
 * The rect is a card standing upright (long side vertical) for a landscape capture on a portrait
 * view, that is when the user holds the phone sideways; otherwise it lies flat. Its border is a
 * full frame or four corners (setRecogRectBorderContinue). startProgress runs a scan line through
 * the rect while capturing; startCircleProgress spins an arc in it while a card is being read.
 */
public class OcrMaskView extends View {

    // ID-1 card: 85.6 mm x 54 mm
    private static final float CARD_RATIO = 85.6f / 54f;

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect recogRect = new Rect();
    private final RectF circleRect = new RectF();
    private final ValueAnimator scanAnimator = ValueAnimator.ofFloat(0f, 1f);
    private final ValueAnimator circleAnimator = ValueAnimator.ofFloat(0f, 360f);
    private int flag;
    private boolean isLand;
    private boolean borderContinue;
    private OnChangeRecogRectListener changeRecogRectListener;

    public OcrMaskView(Context context) {
        this(context, null);
    }

    public OcrMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        maskPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * density);
        borderPaint.setColor(0xFF44D7B6);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF44D7B6);

        ValueAnimator.AnimatorUpdateListener redraw = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        };
        scanAnimator.setDuration(2000);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.addUpdateListener(redraw);
        circleAnimator.setDuration(1000);
        circleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        circleAnimator.setInterpolator(new LinearInterpolator());
        circleAnimator.addUpdateListener(redraw);
    }

    /**
     * @param flag   the card type being captured (kept for getFlag)
     * @param isLand true for a landscape capture (phone held sideways)
     */
    public void setFlag(int flag, boolean isLand) {
        this.flag = flag;
        this.isLand = isLand;
        updateRecogRect();
    }

    public int getFlag() {
        return flag;
    }

    public boolean isLand() {
        return isLand;
    }

    public void setChangeRecogRectListener(OnChangeRecogRectListener listener) {
        this.changeRecogRectListener = listener;
    }

    public void startProgress() {
        if (!scanAnimator.isStarted()) {
            scanAnimator.start();
        }
    }

    public void stopProgress() {
        scanAnimator.cancel();
        invalidate();
    }

    public void startCircleProgress() {
        if (!circleAnimator.isStarted()) {
            circleAnimator.start();
        }
    }

    public void stopCircleProgress() {
        circleAnimator.cancel();
        invalidate();
    }

    /**
     * @param borderContinue true for a full frame around the rect, false for its four corners
     */
    public void setRecogRectBorderContinue(boolean borderContinue) {
        this.borderContinue = borderContinue;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRecogRect();
    }

    private void updateRecogRect() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        int rectWidth;
        int rectHeight;
        if (isLand && height > width) {
            rectWidth = (int) Math.min(width * 0.7f, height * 0.8f / CARD_RATIO);
            rectHeight = (int) (rectWidth * CARD_RATIO);
        } else {
            rectWidth = (int) Math.min(width * 0.85f, height * 0.8f * CARD_RATIO);
            rectHeight = (int) (rectWidth / CARD_RATIO);
        }
        int left = (width - rectWidth) / 2;
        int top = (height - rectHeight) / 2;
        recogRect.set(left, top, left + rectWidth, top + rectHeight);
        invalidate();
        if (changeRecogRectListener != null) {
            changeRecogRectListener.onChange(new Rect(recogRect));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recogRect.isEmpty()) {
            return;
        }
        Rect r = recogRect;
        canvas.drawRect(0, 0, getWidth(), r.top, maskPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, maskPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, maskPaint);

        if (borderContinue) {
            canvas.drawRect(r, borderPaint);
        } else {
            float corner = Math.min(r.width(), r.height()) / 6f;
            canvas.drawLine(r.left, r.top, r.left + corner, r.top, borderPaint);
            canvas.drawLine(r.left, r.top, r.left, r.top + corner, borderPaint);
            canvas.drawLine(r.right, r.top, r.right - corner, r.top, borderPaint);
            canvas.drawLine(r.right, r.top, r.right, r.top + corner, borderPaint);
            canvas.drawLine(r.left, r.bottom, r.left + corner, r.bottom, borderPaint);
            canvas.drawLine(r.left, r.bottom, r.left, r.bottom - corner, borderPaint);
            canvas.drawLine(r.right, r.bottom, r.right - corner, r.bottom, borderPaint);
            canvas.drawLine(r.right, r.bottom, r.right, r.bottom - corner, borderPaint);
        }

        if (scanAnimator.isStarted()) {
            // The line spans the card's long side and sweeps along its short side.
            float fraction = (Float) scanAnimator.getAnimatedValue();
            if (r.height() > r.width()) {
                float x = r.left + r.width() * fraction;
                canvas.drawLine(x, r.top, x, r.bottom, progressPaint);
            } else {
                float y = r.top + r.height() * fraction;
                canvas.drawLine(r.left, y, r.right, y, progressPaint);
            }
        }
        if (circleAnimator.isStarted()) {
            float radius = Math.min(r.width(), r.height()) / 6f;
            circleRect.set(r.exactCenterX() - radius, r.exactCenterY() - radius,
                    r.exactCenterX() + radius, r.exactCenterY() + radius);
            canvas.drawArc(circleRect, (Float) circleAnimator.getAnimatedValue(), 270, false, progressPaint);
        }
    }

    public interface OnChangeRecogRectListener {

        void onChange(Rect rect);
    }
}
