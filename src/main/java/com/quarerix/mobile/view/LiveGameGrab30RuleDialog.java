package com.quarerix.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarerix.mobile.R;

/**
 * The rules of the grab-30 game, shown over the game dialogs; a tap closes it.
 */
public class LiveGameGrab30RuleDialog extends Dialog {

	public LiveGameGrab30RuleDialog(Context context) {
		super(context, R.style.live_share_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
		TextView title = new TextView(getContext());
		title.setGravity(Gravity.CENTER);
		title.setText(R.string.grab30_rule_title);
		layout.addView(title);
		TextView text = new TextView(getContext());
		text.setText(R.string.grab30_rule_text);
		layout.addView(text);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(layout);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
