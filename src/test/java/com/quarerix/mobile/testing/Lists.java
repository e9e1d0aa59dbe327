package com.quarerix.mobile.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/** Taps in the swipe-menu lists as a finger does: a row's menu button found by its title. */
public class Lists {

    /** Taps the menu button titled title of the row at adapter position (after the list's header). */
    public static void clickMenu(ListView list, int position, String title) {
        View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        find(row, title).performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
