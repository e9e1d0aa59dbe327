/*
 * Keeps one boolean and paints it: onDraw sizes the track and knob from the view's height. A click
 * flips the state and then reports the new value; the view receives clicks by registering itself
 * as its own click listener. Colours and the starting state come from XML attributes, with
 * resource defaults.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quarerix.mobile.R;

/**
 * An on/off switch: a rounded track with a round knob, at the right when on. A tap turns it over
 * and tells the OnCheckedChangeListener; setChecked changes it without telling. Colours come from
 * the attributes of R.styleable.SwitchButton.
 */
public class SwitchButton extends View implements View.OnClickListener {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SwitchButton view, boolean isChecked);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final int mSelectBg;
	private final int mUnselectBg;
	private final int mSelectBorderColor;
	private final int mSelectCircleColor;
	private final int mUnselectCircleColor;
	private boolean mChecked;
	private OnCheckedChangeListener mListener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// When attrs is null (the one-argument constructor), every value falls back to its
		// default; the array is recycled once read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		mSelectBg = a.getColor(R.styleable.SwitchButton_select_bg,
				getResources().getColor(R.color.default_switch_button_select_bg));
		mUnselectBg = a.getColor(R.styleable.SwitchButton_unselect_bg,
				getResources().getColor(R.color.default_switch_button_unselect_bg));
		mSelectBorderColor = a.getColor(R.styleable.SwitchButton_select_border_color,
				getResources().getColor(R.color.default_switch_button_border_color));
		mSelectCircleColor = a.getColor(R.styleable.SwitchButton_select_cricle_color,
				getResources().getColor(R.color.default_switch_button_select_color));
		mUnselectCircleColor = a.getColor(R.styleable.SwitchButton_unselect_cricle_color,
				getResources().getColor(R.color.default_switch_button_unselect_color));
		mChecked = a.getBoolean(R.styleable.SwitchButton_isChecked, false);
		a.recycle();
		// The view is its own click listener, so a later setOnClickListener replaces the toggle.
		setOnClickListener(this);
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The state flips before the listener runs, so the listener gets the new value.
		setChecked(!mChecked);
		if (mListener != null) {
			mListener.onCheckedChanged(this, mChecked);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		// Sizes follow the height: h = 64 gives a border of 4, a track corner radius of 28 and a
		// knob radius of 24, centred 32 px from the nearer end.
		float border = h / 16;
		float radius = h / 2 - border;
		mRect.set(border, border, getWidth() - border, h - border);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mChecked ? mSelectBg : mUnselectBg);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		if (mChecked) {
			// The border ring is drawn only when on; the style goes back to FILL so the knob is
			// filled.
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(border);
			mPaint.setColor(mSelectBorderColor);
			canvas.drawRoundRect(mRect, radius, radius, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
		}
		mPaint.setColor(mChecked ? mSelectCircleColor : mUnselectCircleColor);
		canvas.drawCircle(mChecked ? getWidth() - h / 2 : h / 2, h / 2, radius - border, mPaint);
	}
}
