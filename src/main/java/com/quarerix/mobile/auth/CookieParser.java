package com.quarerix.mobile.auth;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * The session cookies as JSON text, so that a screen can keep them in its saved state and give
 * them back after the process was recreated; and the small JSON builders the requests use.
 */
public class CookieParser {

    /** The cookies written by {@link #parseCookies2Json(CookieStore)}, in a new store. */
    public static CookieStore pareseJson2Cookies(String json) throws JSONException {
        CookieStore store = new BasicCookieStore();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            BasicClientCookie cookie = new BasicClientCookie(item.getString("name"), item.getString("value"));
            cookie.setDomain(item.optString("domain", null));
            // the domain as the server set it, so that the cookie goes to its sub-domains again
            cookie.setAttribute(ClientCookie.DOMAIN_ATTR, cookie.getDomain());
            cookie.setPath(item.optString("path", null));
            if (item.has("expiry")) {
                cookie.setExpiryDate(new Date(item.getLong("expiry")));
            }
            store.addCookie(cookie);
        }
        return store;
    }

    /** Every cookie of the store: name, value, domain, path and expiry (ms) when it has one. */
    public static String parseCookies2Json(CookieStore cookieStore) {
        JSONArray array = new JSONArray();
        try {
            for (Cookie cookie : cookieStore.getCookies()) {
                JSONObject item = new JSONObject();
                item.put("name", cookie.getName());
                item.put("value", cookie.getValue());
                item.put("domain", cookie.getDomain());
                item.put("path", cookie.getPath());
                if (cookie.getExpiryDate() != null) {
                    item.put("expiry", cookie.getExpiryDate().getTime());
                }
                array.put(item);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    /** Appends "key":value, to a JSON object being built; the caller drops the last comma. */
    public static void appendIntegerJson(StringBuffer sb, String key, int value) {
        sb.append(JSONObject.quote(key)).append(':').append(value).append(',');
    }
}
