// Part of the Baidu search SDK stand-in: where its places come from. It asks the app's backend
//   GET http://api.appsite.example/poi/nearby.php?lat=<lat>&lng=<lng>&keyword=<text>
// (through the JVM's http.proxyHost/http.proxyPort, as HttpURLConnection does) for the places near
// the point, nearest first, whose name or address holds the keyword (any place for an empty one).
// Answer: {"code":0,"msg":"","data":[{"uid":"...","name":"...","address":"..."}, ...]}.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class NearbyPlaces {
    private static final String URL_NEARBY = "http://api.appsite.example/poi/nearby.php";

    public interface Callback {
        /** On the main thread; places is null when the search failed. */
        void onPlaces(List<PoiInfo> places);
    }

    private NearbyPlaces() {
    }

    public static void search(final LatLng point, final String keyword, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PoiInfo> places = fetch(point, keyword);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPlaces(places);
                    }
                });
            }
        }).start();
    }

    private static List<PoiInfo> fetch(LatLng point, String keyword) {
        try {
            URL url = new URL(URL_NEARBY + "?lat=" + point.latitude + "&lng=" + point.longitude
                    + "&keyword=" + encode(keyword));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                if (conn.getResponseCode() != 200) {
                    return null;
                }
                JSONObject answer = new JSONObject(read(conn.getInputStream()));
                if (answer.optInt("code") != 0) {
                    return null;
                }
                JSONArray data = answer.getJSONArray("data");
                List<PoiInfo> places = new ArrayList<PoiInfo>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    PoiInfo place = new PoiInfo();
                    place.uid = item.optString("uid");
                    place.name = item.optString("name");
                    place.address = item.optString("address");
                    places.add(place);
                }
                return places;
            } finally {
                conn.disconnect();
            }
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text == null ? "" : text, "UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
