package com.quarerix.mobile.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.quarerix.mobile.application.MyApplication;

/**
 * The app's requests to its backend: one method for each endpoint of {@link ConstantURL}, the
 * arguments sent as request parameters, the answer handed to the handler that comes last.
 */
public class QGHttpRequest {

    private static QGHttpRequest instance;
    private final AsyncHttpClient client;

    private QGHttpRequest() {
        client = new AsyncHttpClient();
        client.setCookieStore(MyApplication.getInstance().getCookieStore());
        // The device's HTTP proxy, as HttpURLConnection honours it for pictures and downloads.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (host != null && host.length() > 0 && port != null) {
            client.setProxy(host, Integer.parseInt(port));
        }
    }

    public static synchronized QGHttpRequest getInstance() {
        if (instance == null) {
            instance = new QGHttpRequest();
        }
        return instance;
    }

    private void post(Context context, String url, RequestParams params, QGHttpHandler<?> handler) {
        client.post(context, url, params, handler);
    }

    private static RequestParams params(Object... keyValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value != null) {
                params.put((String) keyValues[i], String.valueOf(value));
            }
        }
        return params;
    }

    /** The picture the splash screen shows; data is its URL. */
    public void getLoadingPicUrl(Context context, QGHttpHandler<String> handler) {
        post(context, ConstantURL.LOGING_PIC_URL, params(), handler);
    }
}
