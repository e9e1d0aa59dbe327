/*
 * Lets a TextView in a list row take a touch only when it lands on a link. onTouchEvent clears
 * mLinkHit, the movement method run by the super call sets it when it finds a ClickableSpan, and
 * the view returns that flag. Other touches stay unconsumed for the row. The text needs
 * LocalLinkMovementMethod set as its movement method, or the flag is never set.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView with links inside a list row: a touch on a link is its own, any other touch goes on
 * to the row. Used with LocalLinkMovementMethod.
 */
public class TextViewFixTouchConsume extends TextView {

	private boolean mLinkHit;

	public TextViewFixTouchConsume(Context context) {
		super(context);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mLinkHit = false;
		super.onTouchEvent(event);
		// Returning false on ACTION_DOWN means the rest of that gesture is not sent here.
		return mLinkHit;
	}

	/** Clicks the link under the finger and tells the view a link was hit. */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {

		private static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				// Converts the touch point to layout coordinates (padding removed, scroll added),
				// then maps it to a character offset.
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				int line = widget.getLayout().getLineForVertical(y);
				int offset = widget.getLayout().getOffsetForHorizontal(line, x);
				ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
				if (links.length != 0) {
					// Down selects the link's text; up clicks the first span at that offset.
					if (action == MotionEvent.ACTION_UP) {
						links[0].onClick(widget);
					} else {
						Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
					}
					if (widget instanceof TextViewFixTouchConsume) {
						((TextViewFixTouchConsume) widget).mLinkHit = true;
					}
					return true;
				}
				Selection.removeSelection(buffer);
			}
			// Off a link, the selection is cleared and the touch is handled as plain text
			// scrolling.
			return Touch.onTouchEvent(widget, buffer, event);
		}
	}
}
