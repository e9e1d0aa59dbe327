/*
 * Loads the address passed by openWebView into a WebView with JavaScript on, shows each finished
 * page's title in the bar, and closes only through finish, where the notification case is handled.
 */
package com.quarerix.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quarerix.mobile.base.BaseActivity;

/**
 * Shows the page of the "web_url" extra. Opened from a notification ("fromWeb"), closing it goes
 * to the main screen when that is not running.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private TextView title_tv;
	private boolean fromWeb;

	public static void openWebView(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("web_url", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		fromWeb = getIntent().getBooleanExtra("fromWeb", false);
		findViewById(R.id.title_tv_left).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every page the WebView finishes, including pages reached by links, so
				// the bar follows navigation.
				title_tv.setText(view.getTitle());
			}
		});
		String url = getIntent().getStringExtra("web_url");
		// Without the extra nothing is loaded and the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView's own history first; only with none left does it close.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_tv_left) {
			finish();
		}
	}

	@Override
	public void finish() {
		// A null TabMainActivity.getInstance() is taken to mean the main screen is not running; it
		// is started before super.finish so closing this page lands there.
		if (fromWeb && TabMainActivity.getInstance() == null) {
			startActivity(new Intent(this, TabMainActivity.class));
		}
		super.finish();
	}
}
