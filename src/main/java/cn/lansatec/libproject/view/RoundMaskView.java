/*
 * Draws a round camera mask: a filled disc with an inner circle erased through it, a ring of tick
 * marks coloured by the current animation, and a tip text over a translucent arc at the top.
 * onSizeChanged computes the centred square, radius and text position that onDraw and its draw
 * helpers read. The view is its own Runnable: startAnim posts it, run dispatches on animType to a
 * step method that changes innerRadius or greenLineCount, invalidates and posts again. stopAnim,
 * also called on detach, removes the pending posts, clears the run flag and cancels the rotation.
 */
package cn.lansatec.libproject.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import cn.lansatec.libproject.R;

public class RoundMaskView extends View implements Runnable {

    /**
     * These values select the branches in startAnim, run and drawLine; any other value leaves
     * every tick grey and runs no frame step.
     */
    public static final int ANIM_TYPE_START_PREVIEW = 0; //预览动画
    public static final int ANIM_TYPE_NEXT_ACTION = 1; //快速滚动动画
    public static final int ANIM_TYPE_WAIT = 2;   //缓慢滚动动画

    private boolean showOuterCircle; //是否显示外部圆环
    private boolean showInnerCircle; //是否展示内部圆
    private Rect circumscribedRect; //外切矩形
    private int defaultLineColor;    //默认未点亮刻度颜色
    private int greenLineColor;     //动画点亮刻度颜色
    private int lineCount;  //绘制刻度条数
    private int lineLength; //刻度的长度
    /**
     * 360 / lineCount; 40 ticks give 9 degrees.
     */
    private float sweepAngle;   //刻度转动角
    private Paint outerPaint;   //外部圆环
    private Paint innerPaint;   //里层的大圆
    private Paint linePaint;    //刻度线画笔
    private int outerRadius;    //外圆半径
    private float innerRadius;  //大圆半径
    /**
     * 1000 / lineCount in integer milliseconds; 40 ticks give 25 ms, so one pass of the action
     * animation lasts about a second.
     */
    private int updateLineDelay;    //刻度线更新点亮刻度颜色间隔
    private int animType = ANIM_TYPE_START_PREVIEW; //当前动画类型
    private boolean isShowLine; //是否绘制刻度线
    private boolean isShowText; //是否绘制文字
    private RectF ovalRectF;    //外壳半透明圆
    private Paint ovalPaint;    //外壳半透明绘制画笔
    private int textBackgroundColor;    //外壳半透明颜色
    private Paint tipsPaint;    //温馨提示绘制画笔
    private int textColor;  //文字颜色
    private int tipsMessageX;   //提示语X坐标
    private int tipsMessageY;   //提示语Y坐标
    /**
     * Empty until set, so drawTipsText draws nothing at first.
     */
    private String tipsMessage = "";    //提示语

    /**
     * Checked by run, so a frame that runs after stopAnim does no step and posts nothing.
     */
    private boolean isCanStartAnim; //是否可以开启动画
    private AnimatorSet previewStartAnimSet; //获取初始预览并执行一轮动画
    private static final int DEFAULT_LINE_COUNT = 40; //默认刻度数量
    private static final int DEFAULT_LINE_LENGTH = 40;//默认刻度长度
    private static final int DEFAULT_WAIT_LINE_COUNT = 9; //等待开始时，默认点亮刻度数量
    /**
     * In action mode, the number of lit ticks counted from tick 0; in wait mode, the index where
     * the lit window starts.
     */
    private int greenLineCount = 0; //记录点亮刻度的数量


    public RoundMaskView(Context context) {
        this(context, null);
    }

    public RoundMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.NewLiveMaskView);
        /////////////////////////////////////圆环////////////////////////////////////////////////////
        showOuterCircle = ta.getBoolean(R.styleable.NewLiveMaskView_cwShowOuterCircle, true);
        showInnerCircle = ta.getBoolean(R.styleable.NewLiveMaskView_cwShowInnerCircle, true);
        int circleColor = ta.getInteger(R.styleable.NewLiveMaskView_cwCircleColor, getResources().getColor(R.color.cw_black));


        //////////////////////////////////刻度线/////////////////////////////////////////////////////
        isShowLine = ta.getBoolean(R.styleable.NewLiveMaskView_cwShowTickMarks, true);
        lineCount = ta.getInteger(R.styleable.NewLiveMaskView_cwTickMarksCount, DEFAULT_LINE_COUNT);
        lineLength = ta.getInteger(R.styleable.NewLiveMaskView_cwTickMarksLength, DEFAULT_LINE_LENGTH);
        defaultLineColor = ta.getInteger(R.styleable.NewLiveMaskView_cwTickMarksColor, getResources().getColor(R.color.cw_grey_A0A0A0));
        greenLineColor = ta.getInteger(R.styleable.NewLiveMaskView_cwTickMarksColor2, getResources().getColor(R.color.cw_green_44d7b6));
        // A tick count of 0 from the attributes makes the integer division on the next line throw
        // ArithmeticException.
        sweepAngle = (float) 360 / lineCount;
        updateLineDelay = 1000 / lineCount;


        //////////////////////////////文字显示///////////////////////////////////////////////////////
        isShowText = ta.getBoolean(R.styleable.NewLiveMaskView_cwShowText, true);
        textColor = ta.getInteger(R.styleable.NewLiveMaskView_cwTextColor, getResources().getColor(R.color.cw_white));
        textBackgroundColor = ta.getInteger(R.styleable.NewLiveMaskView_cwTextBackground, getResources().getColor(R.color.cw_red_70f44e58));
        ta.recycle();

        circumscribedRect = new Rect(); //初始化矩形

        //使用软件绘制层，CLEAR混合模式需要
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // CLEAR erases every pixel the inner circle covers, cutting a hole through the outer disc
        // so content behind the view shows; the paint's colour plays no part.
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        innerPaint.setXfermode(xfermode);
        innerPaint.setAntiAlias(true);

        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        outerPaint.setStrokeWidth(4);
        outerPaint.setColor(circleColor);
        outerPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setStrokeWidth(6);
        linePaint.setAntiAlias(true);
        linePaint.setColor(defaultLineColor);

        ovalRectF = new RectF();

        tipsPaint = new Paint();
        tipsPaint.setAntiAlias(true);
        tipsPaint.setStrokeWidth(4);
        tipsPaint.setColor(textColor);
        tipsPaint.setStyle(Paint.Style.FILL);
        tipsPaint.setTextAlign(Paint.Align.CENTER);
        tipsPaint.setTextSize(sp2px(15));

        ovalPaint = new Paint();
        ovalPaint.setAntiAlias(true);
        ovalPaint.setStrokeWidth(4);
        ovalPaint.setColor(textBackgroundColor);
        ovalPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view keeps posting itself, so the chain is stopped here to leave no frames queued
        // after detach.
        stopAnim();
    }

    public void setLineColor(int lineColor) {
        linePaint.setColor(lineColor);
    }

    //设置温馨提示
    public void setTipsMessage(String tipsMessage) {
        // Null is ignored, and an equal string skips the redraw.
        if (tipsMessage != null && !tipsMessage.equals(this.tipsMessage)) {
            this.tipsMessage = tipsMessage;
            invalidate();
        }
    }

    //设置外圆圆半径
    public void setOuterRadius(int radius) {
        // onSizeChanged overwrites this with half the shorter side on the next size change.
        outerRadius = radius;
        invalidate();
    }

    //获取外圆圆半径
    public int getOuterRadius() {
        return outerRadius;
    }

    //设置里圆半径
    public void setInnerRadius(int radius) {
        // startAnim(ANIM_TYPE_START_PREVIEW) resets this to 0 and startPreviewAnim then grows it.
        innerRadius = radius;
        invalidate();
    }

    //开始动画
    public void startAnim(int animType) {
        // Preview resets the hole to 0 and spins the whole view once through a decelerating 1000
        // ms rotation, built on first use and reused; the two tick modes restart from
        // greenLineCount 0.
        this.animType = animType;
        switch (animType) {
            case ANIM_TYPE_START_PREVIEW:
                innerRadius = 0;
                if (previewStartAnimSet == null) {
                    previewStartAnimSet = new AnimatorSet();
                    ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(
                            this,
                            "rotation",
                            0f,
                            360f).
                            setDuration(1000);
                    previewStartAnimSet.setInterpolator(new DecelerateInterpolator());
                    previewStartAnimSet.play(rotationAnim);
                }
                previewStartAnimSet.start();
                break;
            case ANIM_TYPE_NEXT_ACTION:
            case ANIM_TYPE_WAIT:
                greenLineCount = 0;
                break;
            default:
                break;
        }

        // The flag must be true before the post, or run would skip its step.
        isCanStartAnim = true;
        // A frame still pending from an earlier call is removed first, so only one chain of
        // frames runs. stopAnim removes every pending post of it.
        removeCallbacks(getRunnable());
        post(getRunnable());
    }

    //停止动画
    public void stopAnim() {
        removeCallbacks(getRunnable());
        isCanStartAnim = false;
        if (previewStartAnimSet != null && previewStartAnimSet.isRunning()) {
            previewStartAnimSet.cancel();
        }
    }

    //返回执行动画的任务
    private Runnable getRunnable() {
        // Returning this makes post and removeCallbacks refer to the same object, which is how
        // removal finds earlier posts.
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //得到view的宽高
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        //高度大于宽度，上下居中
        if (measuredHeight >= measuredWidth) {
            int top = (measuredHeight - measuredWidth) / 2;
            int buttom = measuredHeight - top;
            int left = 0;
            int right = measuredWidth;
            int radius = measuredWidth / 2;
            circumscribedRect.set(left, top, right, buttom); //设置外切正方形
            outerRadius = radius;
        } else { //左右居中
            // E.g. 1920x1080 gives left 420, right 1500, top 0, bottom 1080, radius 540.
            int left = (measuredWidth - measuredHeight) / 2;
            int right = measuredWidth - left;
            int radius = measuredHeight / 2;
            int top = 0;
            int buttom = measuredHeight;
            circumscribedRect.set(left, top, right, buttom);
            outerRadius = radius;
        }

        //提示语背景圆弧区域
        ovalRectF.set(circumscribedRect.left + lineLength,
                circumscribedRect.top + lineLength,
                circumscribedRect.right - lineLength,
                circumscribedRect.bottom - lineLength);

        int tipsMessageRadius = outerRadius - (lineLength / 2);

        tipsMessageX = circumscribedRect.centerX();
        // Half the tick-inner radius above centre, minus 14sp; with radius 540 and length 40: 520
        // / 2 = 260, so 960 - 260 = 700, minus sp2px(14).
        tipsMessageY = (circumscribedRect.centerY() - (int) (0.5 * tipsMessageRadius)) - sp2px(14);

    }


    /************************************绘制 ********************************************************/
    @Override
    protected void onDraw(Canvas canvas) {
        // Circles are drawn first so the ticks and text sit on top of the erased hole.
        super.onDraw(canvas);

        //绘制外圆和内部的满圆
        drawCircle(canvas);
        if (isShowLine) { //绘制刻度线
            drawLine(canvas);
        }

        //绘制文字温馨提示
        if (isShowText) {
            drawTipsText(canvas);
        }

    }

    private void drawCircle(Canvas canvas) {
        if (showOuterCircle) { //绘制外圆圆环
            canvas.save();
            // Translating by the radius and then drawing at the square's top-left corner puts the
            // centre at the square's centre; e.g. (0 + 540, 420 + 540) = (540, 960).
            canvas.translate(outerRadius, outerRadius);
            canvas.drawCircle(circumscribedRect.left, circumscribedRect.top, outerRadius, outerPaint);
            canvas.restore();
        }

        if (showInnerCircle) {//绘制里层的大圆
            canvas.save();
            canvas.translate(outerRadius, outerRadius);
            // With innerRadius 0 nothing is erased; the preview step widens the hole frame by
            // frame.
            canvas.drawCircle(circumscribedRect.left, circumscribedRect.top, innerRadius, innerPaint);
            canvas.restore();
        }
    }

    private void drawLine(Canvas canvas) {
        //为了方便计算合理移动坐标和旋转角度
        canvas.save();
        canvas.translate(circumscribedRect.centerX(), circumscribedRect.centerY());
        // The 180-degree turn makes tick 0 start at the top. Each tick runs from outerRadius
        // inward by half of lineLength, then the canvas turns by sweepAngle for the next one.
        canvas.rotate(180);
        for (int i = 0; i < lineCount; i++) {
            // Action mode lights ticks 0 to greenLineCount - 1; e.g. greenLineCount 10 lights
            // ticks 0..9.
            if (animType == ANIM_TYPE_NEXT_ACTION) {
                if (i < greenLineCount) { //绿色
                    setLineColor(greenLineColor);
                } else { //默认
                    setLineColor(defaultLineColor);
                }
            } else if (animType == ANIM_TYPE_WAIT) {
                // In wait mode, a window of DEFAULT_WAIT_LINE_COUNT green ticks starts at
                // greenLineCount and wraps past the last tick. For example, with 40 ticks and
                // greenLineCount 35, ticks 4..34 are grey and 35..39 plus 0..3 are green.
                if (greenLineCount + DEFAULT_WAIT_LINE_COUNT >= lineCount) {
                    if (i >= greenLineCount + DEFAULT_WAIT_LINE_COUNT - lineCount && i < greenLineCount) {
                        setLineColor(defaultLineColor);
                    } else {
                        setLineColor(greenLineColor);
                    }
                } else {
                    // Window that does not wrap; e.g. greenLineCount 5 lights ticks 5..13.
                    if (i >= greenLineCount && i < greenLineCount + DEFAULT_WAIT_LINE_COUNT) { //绿色
                        setLineColor(greenLineColor);
                    } else { //默认
                        setLineColor(defaultLineColor);
                    }
                }
            } else { //默认
                setLineColor(defaultLineColor);
            }
            // linePaint carries the colour chosen above, and after the loop it keeps the last
            // tick's colour.
            canvas.drawLine(0,
                    outerRadius,
                    0,
                    1.0f * outerRadius - ((1.0f * lineLength / 2.0f)),
                    linePaint);
            canvas.rotate(sweepAngle);  //平移坐标轴和旋转角度一起使用
        }
        canvas.restore();
    }

    private void drawTipsText(Canvas canvas) {
        if (!TextUtils.isEmpty(tipsMessage)) { //显示文字
            canvas.save();
            // Sweeps counter-clockwise from -30 to -150 degrees, and without the centre the fill
            // is the cap between the arc and its chord, at the top of the oval where the text is
            // drawn.
            canvas.drawArc(ovalRectF, -30, -120, false, ovalPaint);
            canvas.drawText(tipsMessage, tipsMessageX, tipsMessageY, tipsPaint);
            canvas.restore();
        }
    }

    @Override
    public void run() {
        if (isCanStartAnim) {
            switch (animType) {
                case ANIM_TYPE_START_PREVIEW: //预览动画，逐步扩大内圆
                    startPreviewAnim();
                    break;
                case ANIM_TYPE_NEXT_ACTION: //快速滚动动画
                    startActionAnim();
                    break;
                case ANIM_TYPE_WAIT: //缓慢滚动动画
                    startWaitAnim();
                    break;
            }
        }

    }

    /************************************动画 ********************************************************/

    //开始预览并且执行一轮动画
    private void startPreviewAnim() {
        // Grows the hole 5 px per frame, posted with no delay, until it passes outerRadius; a
        // radius of 540 takes 109 growth steps to reach 545.
        if (innerRadius > outerRadius) {
            removeCallbacks(getRunnable());
        } else {
            innerRadius += 5;
            invalidate(); //刷新画布
            post(getRunnable()); //重新执行耗时操作
        }
    }

    //正在执行序列，快速滚动动画表示
    private void startActionAnim() {
        // Counts up one tick per updateLineDelay until greenLineCount passes lineCount, then
        // resets to 0 and stops, leaving every tick grey.
        if (greenLineCount > lineCount) { //已经超过了刻度线总数，动画结束
            removeCallbacks(getRunnable());
            greenLineCount = 0;
            setLineColor(defaultLineColor);
            invalidate();
        } else {
            greenLineCount++;
            invalidate(); //刷新画布
            postDelayed(getRunnable(), updateLineDelay); //重新执行耗时操作
        }
    }

    //缓慢滚动的动画
    private void startWaitAnim() {
        // Never stops on its own; it steps every 25 ms and, after passing lineCount, starts again
        // from 1 until stopAnim is called.
        if (greenLineCount > lineCount) { //已经超过了刻度线总数，动画重新执行
            greenLineCount = 0;
        }

        greenLineCount++;
        invalidate(); //刷新画布
        postDelayed(getRunnable(), 25); //重新执行耗时操作
    }


    /**
     * sp转px的方法。
     */
    private int sp2px(float spValue) {
        // Multiplies by the font scale and rounds half up; e.g. 15sp at scaledDensity 3 gives
        // (int) 45.5 = 45.
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
