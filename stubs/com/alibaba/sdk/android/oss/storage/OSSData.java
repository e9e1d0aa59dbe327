// Stand-in for the Aliyun OSS Android SDK's object (old storage API). uploadInBackground stores the
// bytes on the app's backend with
//   PUT http://api.appsite.example/oss/<bucket>/<objectKey>   (body: the bytes; Content-Type as given)
// through the JVM's http.proxyHost/http.proxyPort (as HttpURLConnection does). A 2xx answer means
// stored: onSuccess(objectKey); anything else, or no answer, onFailure.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSData {
    private static final String URL_STORE = "http://api.appsite.example/oss/";
    private static final int CHUNK = 8192;

    private final OSSBucket bucket;
    private final String key;
    private byte[] data = new byte[0];
    private String contentType;

    public OSSData(OSSBucket bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    public void setData(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    public void uploadInBackground(final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int code = upload(callback);
                    if (code / 100 == 2) {
                        callback.onSuccess(key);
                    } else {
                        callback.onFailure(key, new OSSException("store answered " + code, null));
                    }
                } catch (IOException e) {
                    callback.onFailure(key, new OSSException("store not reached", e));
                }
            }
        }).start();
    }

    /** Sends the bytes, reporting progress after each chunk; answers the HTTP status. */
    private int upload(SaveCallback callback) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(URL_STORE + bucket.name + "/" + key).openConnection();
        try {
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(data.length);
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            OutputStream out = conn.getOutputStream();
            for (int sent = 0; sent < data.length; ) {
                int n = Math.min(CHUNK, data.length - sent);
                out.write(data, sent, n);
                sent += n;
                callback.onProgress(key, sent, data.length);
            }
            out.close();
            return conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
    }
}
