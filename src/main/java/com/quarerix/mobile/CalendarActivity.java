/*
 * Shows this month as a grid. The cells are the weekday names, then empty cells up to the weekday
 * of the 1st, then one cell per day. onCreate builds the day list before the adapter is set, and
 * then asks the server for the signed days. When they arrive, the matches in this month are
 * counted and the grid is redrawn with signed days coloured.
 */
package com.quarerix.mobile;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The sign-in calendar: this month's days, the days the user signed in marked.
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener {

	private TextView month_tv, sign_num_tv;
	private DayAdapter adapter;
	/** Days of this month as yyyy-MM-dd, after the weekday names and the blank cells before the 1st. */
	private ArrayList<String> days = new ArrayList<String>();
	private ArrayList<String> signDays = new ArrayList<String>();
	private String[] week;
	private int blank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		findViewById(R.id.title_tv_left).setOnClickListener(this);
		month_tv = (TextView) findViewById(R.id.calendar_month_tv);
		sign_num_tv = (TextView) findViewById(R.id.calendar_sign_num_tv);

		Calendar calendar = Calendar.getInstance();
		month_tv.setText(String.format(Locale.US, "%1$tY-%1$tm", calendar));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		week = getResources().getStringArray(R.array.square_calendar_week);
		// The header cells plus the offset of the 1st from Sunday. If the 1st is a Wednesday
		// (DAY_OF_WEEK 4) and week has 7 names, blank = 7 + 4 - 1 = 10.
		blank = week.length + calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 1; i <= count; i++) {
			calendar.set(Calendar.DAY_OF_MONTH, i);
			// %tF formats as yyyy-MM-dd, the form the server's day strings must use for contains
			// to match them.
			days.add(String.format(Locale.US, "%tF", calendar));
		}
		adapter = new DayAdapter();
		((GridView) findViewById(R.id.calendar_gv)).setAdapter(adapter);
		getSignDays();
	}

	private void getSignDays() {
		QGHttpRequest.getInstance().getSignDays(this, new QGHttpHandler<ArrayList<String>>(this) {
			@Override
			public void onGetDataSuccess(ArrayList<String> data) {
				if (data != null) {
					signDays = data;
					int num = 0;
					for (String day : days) {
						// Counts only days of this month, so signed days from other months in the
						// reply are ignored.
						num += signDays.contains(day) ? 1 : 0;
					}
					sign_num_tv.setText(getString(R.string.square_calendar_sign_num, num));
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_tv_left) {
			finish();
			animationForOTop();
		}
	}

	private class DayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return blank + days.size();
		}

		@Override
		public Object getItem(int position) {
			return position < blank ? null : days.get(position - blank);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView day_tv = convertView == null ? new TextView(CalendarActivity.this) : (TextView) convertView;
			day_tv.setGravity(Gravity.CENTER);
			day_tv.setPadding(0, 16, 0, 16);
			String day = (String) getItem(position);
			// A signed day shows on the sign colour.
			day_tv.setText(day != null ? String.valueOf(position - blank + 1) : position < week.length ? week[position] : "");
			day_tv.setSelected(day != null && signDays.contains(day));
			// A colour of 0 is transparent, which clears the colour of a recycled cell that was
			// signed before.
			day_tv.setBackgroundColor(day_tv.isSelected() ? getResources().getColor(R.color.square_check_color_normal) : 0);
			return day_tv;
		}
	}
}
