/*
 * Draws a round timer badge: a translucent dark disc, a white ring, a centered number, and a
 * progress arc that grows clockwise from the top. The isCountdown flag picks one of two modes.
 * setNumber shows a fixed number, fills the arc over five seconds, then notifies the ITimeOut
 * listener. startCountdown shows the seconds left, fills the arc over the given duration, then
 * notifies its ICountdown callback. The animation comes from onDraw calling invalidate while an
 * arc is still growing, and both modes measure time from startCountdownTime.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quarerix.mobile.R;

import shouji.gexing.framework.utils.UiUtils;

/**
 * Grab30 计时器
 */
public class Grab30ProgressView extends ImageView {

    /**
     * One Paint is reused for the fill, ring, text and arc, so onDraw resets its color, style and
     * stroke width before each use.
     */
    private Paint mPaint;
    private int mWidth, mHeight;
    /**
     * Duration in milliseconds of the arc in number mode.
     */
    private int TIME_OUT = 5000;
    private int mTextColor = 0;
    private float sweepAngle = 0;
    private int number = 0;
    private boolean showText = true;
    /**
     * Wall-clock millisecond time at which the current number or countdown began; both modes share
     * it.
     */
    private long startCountdownTime = 0;
    /**
     * Countdown length in seconds, as passed to startCountdown.
     */
    private long countdownTotalTime =0;
    private ITimeOut timeOutListener = null;
    private ICountdown countdownListener = null;
    private boolean isCountdown = false;
    private boolean cancelTimeout = false;
    private boolean timeOutFired = false;

    public interface ITimeOut {
        void timeOut();
    }

    public interface ICountdown {
        void countdownEnd();
    }


    public Grab30ProgressView(Context context) {
        this(context, null);
    }

    public Grab30ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Grab30ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
        mTextColor = getResources().getColor(R.color.white);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(UiUtils.getInstance(getContext()).DipToPixels(3));
        mPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Stored for onDraw, which builds the oval and centers text from these values; both stay 0
        // until the first layout.
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Set again each frame because the text step below sets the stroke width of the same Paint
        // to 0.
        mPaint.setStrokeWidth(UiUtils.getInstance(getContext()).DipToPixels(3));
        float strokeWidth = mPaint.getStrokeWidth();
        float strokeWidthHalf = strokeWidth / 2;

        mPaint.setColor(Color.BLACK);
        // Inset by half the stroke so the 3 dp ring lies fully inside the view bounds and is not
        // clipped at the edges.
        RectF rectF = new RectF(0 + strokeWidthHalf, 0 + strokeWidthHalf, mWidth - strokeWidthHalf, mHeight - strokeWidthHalf);

        mPaint.setColor(Color.parseColor("#80000000"));
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawOval(rectF, mPaint);

        mPaint.setColor(getResources().getColor(R.color.white));
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawOval(rectF, mPaint);

        mPaint.setColor(mTextColor);
        mPaint.setTextSize(UiUtils.sp2px(41, getContext()));
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);
        if(isCountdown){
            Rect bounds = new Rect();
            // Seconds left, with 200 ms added before the integer division so the shown value steps
            // down slightly early. Example: for 30 s and 800 ms elapsed, (800 + 200) / 1000 is 1,
            // so 29 is shown; at 700 ms elapsed it still shows 30.
            long countDown = countdownTotalTime - ((System.currentTimeMillis() - startCountdownTime +200)/ 1000);
            String textCountDown = String.valueOf(countDown);
            mPaint.getTextBounds(textCountDown, 0, textCountDown.length(), bounds);
            mPaint.setColor(getResources().getColor(R.color.white));
            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            // Centers the text vertically. Example: with height 100, font top -40 and bottom 10,
            // (100 - 10 - 40) / 2 + 40 gives a baseline of 65.
            int baseline2 = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(textCountDown, mWidth / 2 - bounds.width() / 2, baseline2, mPaint);
            long completeCountdownTime = System.currentTimeMillis();

            if(completeCountdownTime - startCountdownTime <= countdownTotalTime*1000) {
                mPaint.setColor(getResources().getColor(R.color.action_bar_bg));
                mPaint.setStrokeWidth(UiUtils.getInstance(getContext()).DipToPixels(3));
                mPaint.setStyle(Paint.Style.STROKE);
                // Elapsed share of the total times 360. For a 30 s countdown at 15000 ms this is
                // 180 degrees, drawn from -90 so the arc starts at 12 o'clock.
                float countDownSweepAngle = 360 * ((float)(completeCountdownTime - startCountdownTime) / (float) (countdownTotalTime*1000));
                canvas.drawArc(rectF, -90, countDownSweepAngle, false, mPaint);
                // Requests the next frame; the arc keeps animating only while this branch is
                // reached.
                invalidate();
            } else {
                // Cleared before the callback so countdownEnd runs once and no further invalidate
                // is requested.
                isCountdown = false;
                if(countdownListener != null) countdownListener.countdownEnd();
            }
        } else {
            if (showText) {

                Rect bounds = new Rect();
                String text = String.valueOf(number);
                mPaint.getTextBounds(text, 0, text.length(), bounds);

                Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
                int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
                canvas.drawText(text, mWidth / 2 - bounds.width() / 2, baseline, mPaint);
                long completeTime = System.currentTimeMillis();
                if (completeTime - startCountdownTime < TIME_OUT) {
                    mPaint.setColor(getResources().getColor(R.color.action_bar_bg));
                    mPaint.setStrokeWidth(UiUtils.getInstance(getContext()).DipToPixels(3));
                    mPaint.setStyle(Paint.Style.STROKE);
                    // Elapsed share of TIME_OUT; at 2500 ms this is 180 degrees.
                    float sweepAngel = 360 * ((float) (completeTime - startCountdownTime) / (float) TIME_OUT);
                    canvas.drawArc(rectF, -90, sweepAngel, false, mPaint);
                    invalidate();
                } else {
                    // There is no invalidate here, so the animation stops; timeOut runs once per
                    // setNumber or startCountdown unless cancelTimeout is set.
                    if (!cancelTimeout && !timeOutFired && timeOutListener != null) {
                        timeOutFired = true;
                        timeOutListener.timeOut();
                    }
                }

            }
        }
    }

    public void setNumber(int number) {
        this.number = number;
        // Restarts number-mode timing and re-arms the timeout. It does not clear isCountdown, so
        // while a countdown is running, that countdown is drawn instead.
        cancelTimeout = false;
        timeOutFired = false;
        startCountdownTime = System.currentTimeMillis();
        invalidate();
    }

    /**
     * When true, the arc still stops after TIME_OUT but the ITimeOut listener is not called;
     * setNumber resets this to false.
     */
    public void setCancelTimeout(boolean cancelTimeout) {
        this.cancelTimeout = cancelTimeout;
    }

    public void startCountdown(int time, ICountdown countdown)
    {
        isCountdown = true;
        // The time is in seconds: onDraw multiplies it by 1000 for the arc and subtracts whole
        // elapsed seconds for the label.
        countdownTotalTime = (long) time;
        timeOutFired = false;
        startCountdownTime = System.currentTimeMillis();
        countdownListener = countdown;
        invalidate();
    }

    /**
     * Affects only the text in number mode; countdown text is always drawn white.
     */
    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    /**
     * When false, number mode draws only the disc and ring, with no arc and no timeout callback.
     */
    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public void setTimeOutListener(ITimeOut timeOutListener) {
        this.timeOutListener = timeOutListener;
    }
}
