/*
 * The constructor builds a ViewPager whose adapter makes one GridView per page through createPage,
 * and a row of dots, one per page, kept in step by onPageSelected and selectDot. A cell maps to
 * face number first + position + 1, and its picture is looked up by the resource name taken from
 * the face's code. A tap on a cell calls insertFace or deleteBeforeCursor. Both edit the given
 * EditText's text at its selection.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarerix.mobile.R;

/**
 * The emoji keyboard under a chat input: pages of faces with a delete key, and a dot per page.
 * A face goes into the EditText as its code, "[face001]" ... "[face081]" (see FaceUtils), shown as
 * its picture; the delete key removes the face or character before the cursor.
 */
public class FaceView extends LinearLayout {

	private static final int FACE_COUNT = 81;
	private static final int COLUMNS = 7;
	/** Faces on a page; the page's last cell is the delete key. */
	private static final int PAGE_FACES = COLUMNS * 3 - 1;

	private final EditText mEditText;
	private final int mCellSize;
	private final LinearLayout mDots;

	public FaceView(Context context, EditText editText) {
		super(context);
		mEditText = editText;
		mCellSize = (int) (32 * getResources().getDisplayMetrics().density);
		setOrientation(VERTICAL);
		ViewPager pager = new ViewPager(context);
		pager.setId(R.id.faceViewpager);
		// Rounding up: (81 + 19) / 20 = 5 pages, the last holding only face 81.
		final int pages = (FACE_COUNT + PAGE_FACES - 1) / PAGE_FACES;
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = createPage(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, mCellSize * 4));
		mDots = new LinearLayout(context);
		mDots.setId(R.id.main_news_face_ll_faceimg);
		mDots.setGravity(Gravity.CENTER);
		for (int i = 0; i < pages; i++) {
			ImageView dot = new ImageView(context);
			dot.setPadding(4, 4, 4, 4);
			mDots.addView(dot);
		}
		addView(mDots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// onPageSelected is not called for the starting page, so its dot is marked here.
		selectDot(0);
	}

	private void selectDot(int page) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((ImageView) mDots.getChildAt(i)).setImageResource(i == page ? R.drawable.face_dot_color : R.drawable.face_dot_gray);
		}
	}

	private View createPage(final int page) {
		final int first = page * PAGE_FACES;
		// Page 1 gives first = 20 and faces 20, that is faces 21 to 40. Page 4 gives first = 80
		// and faces 1.
		final int faces = Math.min(PAGE_FACES, FACE_COUNT - first);
		GridView grid = new GridView(getContext());
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// The extra cell is the delete key, always right after the page's last face, so on
				// the short last page it sits second.
				return faces + 1;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView cell = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				// The size is set again on each call because a reused cell keeps whatever it had.
				cell.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
				// On page 0, position 0 is face 1, and position faces is the delete key.
				cell.setImageResource(position == faces ? R.drawable.chat_delete_bt : faceDrawableId(first + position + 1));
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == faces) {
					deleteBeforeCursor();
				} else {
					insertFace(first + position + 1);
				}
			}
		});
		return grid;
	}

	private int faceDrawableId(int number) {
		// substring(1, 8) drops the brackets: "[face001]" gives the resource name "face001".
		return getResources().getIdentifier(faceCode(number).substring(1, 8), "drawable", getContext().getPackageName());
	}

	private static String faceCode(int number) {
		// %03d pads to three digits, so 5 gives "[face005]".
		return String.format("[face%03d]", number);
	}

	private void insertFace(int number) {
		String code = faceCode(number);
		SpannableString face = new SpannableString(code);
		Drawable drawable = getResources().getDrawable(faceDrawableId(number));
		// The picture is sized to the text, so it sits in the line like a character.
		int size = (int) mEditText.getTextSize();
		drawable.setBounds(0, 0, size, size);
		// The span covers the whole code, so the text keeps "[faceNNN]" while showing the picture.
		// Exclusive edges keep text typed next to it out of the span.
		face.setSpan(new ImageSpan(drawable), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A missing selection (-1) is clamped to 0. min and max order a backwards selection, so
		// the face replaces the selected text.
		int start = Math.max(mEditText.getSelectionStart(), 0);
		int end = Math.max(mEditText.getSelectionEnd(), 0);
		mEditText.getText().replace(Math.min(start, end), Math.max(start, end), face);
	}

	private void deleteBeforeCursor() {
		Editable text = mEditText.getText();
		int end = Math.max(mEditText.getSelectionStart(), 0);
		// With the cursor at the start, there is nothing before it to delete.
		if (end == 0) {
			return;
		}
		int start = end - 1;
		ImageSpan[] faces = text.getSpans(start, end, ImageSpan.class);
		// When the character before the cursor ends a face span, the whole code goes. With a span
		// at 3..12 and the cursor at 12, 3..12 is deleted instead of only the "]".
		if (faces.length > 0 && text.getSpanEnd(faces[0]) == end) {
			start = text.getSpanStart(faces[0]);
		}
		text.delete(start, end);
	}
}
