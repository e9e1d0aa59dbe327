package com.quarerix.mobile.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarerix.mobile.R;

/**
 * A small popup of choices in a row, shown just above a view. Each choice is a TextView whose tag
 * is its label, handed to the click listener. showLeft shows a given view to a view's left.
 */
public class TipPop extends PopupWindow {

	public TipPop() {
		super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public TipPop(Context context, String[] items, View.OnClickListener listener) {
		this();
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(context.getResources().getColor(R.color.tip_pop_bg));
		int width = context.getResources().getDimensionPixelSize(R.dimen.tip_pop_width);
		int divider = context.getResources().getDimensionPixelSize(R.dimen.tip_pop_divider_height);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(context.getResources().getColor(R.color.tip_pop_divider_color));
				layout.addView(line, new LinearLayout.LayoutParams(divider, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			TextView item = new TextView(context);
			item.setText(items[i]);
			item.setTag(items[i]);
			item.setGravity(Gravity.CENTER);
			item.setMinWidth(width);
			item.setPadding(padding, padding, padding, padding);
			item.setTextColor(context.getResources().getColor(R.color.tip_pop_text_color));
			item.setOnClickListener(listener);
			layout.addView(item);
		}
		setContentView(layout);
	}

	public TipPop(Context context, String[] items, View.OnClickListener listener,
			PopupWindow.OnDismissListener dismissListener) {
		this(context, items, listener);
		setOnDismissListener(dismissListener);
	}

	public void show(View anchor) {
		show(anchor, 0);
	}

	/** Centred above the view, moved down by offset px. */
	public void show(View anchor, int offset) {
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		View content = getContentView();
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2,
				location[1] - content.getMeasuredHeight() + offset);
	}

	/** Shows contentView left of the anchor, margin px away from it and centred on its height. */
	public void showLeft(View contentView, View anchor, int margin) {
		if (isShowing()) {
			dismiss();
		}
		setContentView(contentView);
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - contentView.getMeasuredWidth() - margin,
				location[1] + (anchor.getHeight() - contentView.getMeasuredHeight()) / 2);
	}
}
