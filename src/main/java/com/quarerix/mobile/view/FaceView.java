package com.quarerix.mobile.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.quarerix.mobile.R;

/**
 * 表情面板: the faces face001 ... face081; a tap puts the face ("[face001]") into the text at the
 * cursor, where FaceUtils shows it as its picture.
 */
public class FaceView extends GridView {
	private static final int FACES = 81;

	public FaceView(final Context context, final EditText target) {
		super(context);
		setNumColumns(7);
		setAdapter(new BaseAdapter() {
			public int getCount() {
				return FACES;
			}

			public Object getItem(int position) {
				return name(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView face = convertView == null ? new ImageView(context) : (ImageView) convertView;
				int size = getResources().getDisplayMetrics().widthPixels / 8;
				face.setLayoutParams(new AbsListView.LayoutParams(size, size));
				face.setImageResource(getResources().getIdentifier(name(position), "drawable", context.getPackageName()));
				return face;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				target.getText().insert(Math.max(target.getSelectionStart(), 0), "[" + name(position) + "]");
			}
		});
	}

	private static String name(int position) {
		return String.format("face%03d", position + 1);
	}
}
