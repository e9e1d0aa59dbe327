/*
 * Draws a ring and a progress arc that fit the smaller side of the view, the arc starting at the
 * top and running clockwise. Attributes are read once in the constructor. Progress sits under the
 * instance lock, so setProgress, which redraws through postInvalidate, and onDraw read the same
 * value.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quarerix.mobile.R;

/**
 * A round progress bar: a ring in roundColor over which the progress is drawn in
 * roundProgressColor, as an arc (style 0) or a filled sector (style 1), with the percentage in
 * the middle when textIsDisplayable. Attributes of R.styleable.RoundProgressBar. setProgress may
 * be called from any thread.
 */
public class RoundProgressBar extends View {

	/**
	 * Style value for an outlined arc; any other value draws a filled sector and hides the text.
	 */
	private static final int STROKE = 0;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final int mRoundColor;
	private final int mRoundProgressColor;
	private final float mRoundWidth;
	private final int mTextColor;
	private final float mTextSize;
	private final int mMax;
	private final boolean mTextIsDisplayable;
	private final int mStyle;
	private int mProgress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		mRoundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		mRoundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		mRoundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * density);
		mTextColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		mTextSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * density);
		mMax = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		mTextIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		mStyle = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	public synchronized int getProgress() {
		return mProgress;
	}

	public synchronized void setProgress(int progress) {
		// Clamped to 0..max: -5 becomes 0, and 150 with max 100 becomes 100.
		mProgress = Math.max(0, Math.min(progress, mMax));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float center = getWidth() / 2f;
		// Half the stroke is taken off so the ring's outer edge touches the smaller side: a 100×80
		// view with a 10 px ring gives 40 − 5 = 35.
		float radius = Math.min(center, getHeight() / 2f) - mRoundWidth / 2;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRoundWidth);
		mPaint.setColor(mRoundColor);
		canvas.drawCircle(center, getHeight() / 2f, radius, mPaint);

		// Read once so the arc and the text show the same value.
		int progress = getProgress();
		mOval.set(center - radius, getHeight() / 2f - radius, center + radius, getHeight() / 2f + radius);
		mPaint.setColor(mRoundProgressColor);
		mPaint.setStyle(mStyle == STROKE ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
		// The sweep is progress's share of 360°, so 25 of 100 gives 90° from −90° (the top);
		// useCenter closes a sector for the fill style.
		canvas.drawArc(mOval, -90, 360f * progress / mMax, mStyle != STROKE, mPaint);

		if (mTextIsDisplayable && mStyle == STROKE) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(0);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			// Integer math truncates: 1 of max 3 shows 33%.
			String text = 100 * progress / mMax + "%";
			// x centers the text by its measured width; y puts the baseline half a text size below
			// the middle.
			canvas.drawText(text, center - mPaint.measureText(text) / 2, getHeight() / 2f + mTextSize / 2, mPaint);
		}
	}
}
