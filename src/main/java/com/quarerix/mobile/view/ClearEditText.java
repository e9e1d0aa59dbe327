/*
 * The clear drawable is held once and swapped in and out of the right compound slot by
 * setClearIconVisible. Focus changes, and the view's own TextWatcher, decide whether it shows. A
 * touch that ends over the icon empties the text, and that change hides the icon again through
 * onTextChanged.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text. A tap on
 * the button empties it. The button is the right compound drawable, or a default one.
 */
public class ClearEditText extends EditText implements TextWatcher {

	private final Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right drawable. setBounds is needed because setCompoundDrawables draws a
		// drawable with the bounds it already has.
		Drawable right = getCompoundDrawables()[2];
		if (right == null) {
			right = getResources().getDrawable(android.R.drawable.ic_input_delete);
		}
		right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
		mClearDrawable = right;
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight includes the icon and its padding, so the hit area is the icon's
		// vertical band; only x is tested. The check on the right drawable limits this to while
		// the icon shows. The event still goes to super, so focus and the cursor behave as usual.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// The focus check keeps text set on an unfocused field from showing the icon.
		setClearIconVisible(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are kept as they are.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
