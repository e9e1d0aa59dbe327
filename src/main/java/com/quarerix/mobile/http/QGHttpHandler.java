/*
 * Turns a text HTTP response into one of two callbacks. onResponse reads the envelope: a body that
 * isn't a JSON object, or a non-zero code, goes to onFailure; otherwise data is converted to the
 * subclass's type argument for onGetDataSuccess. onFailure logs the failure and, when isShowTip is
 * set, shows a TopTip in mContainer or a toast.
 */
package com.quarerix.mobile.http;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quarerix.mobile.view.TopTip;

import org.apache.http.Header;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import shouji.gexing.framework.utils.DebugUtils;

/**
 * Reads the backend's answer {"code":0,"msg":"","data":...}: data goes to onGetDataSuccess as T
 * (its text when T is String), a non-zero code to onFailure with that code and the message.
 */
public abstract class QGHttpHandler<T> extends TextHttpResponseHandler {

    protected Context mContext;
    /** Show the failure to the user. */
    protected boolean isShowTip = true;
    /** Where the failure banner (TopTip) shows; without one a toast shows. */
    protected View mContainer;

    public QGHttpHandler(Context context) {
        this.mContext = context;
    }

    public QGHttpHandler(Context context, boolean isShowTip) {
        this(context);
        this.isShowTip = isShowTip;
    }

    public QGHttpHandler(Context context, View container) {
        this(context);
        this.mContainer = container;
    }

    /**
     * The constructors chain, so isShowTip defaults to true and mContainer to null unless they are
     * given.
     */
    public QGHttpHandler(Context context, boolean isShowTip, View container) {
        this(context, isShowTip);
        this.mContainer = container;
    }

    public abstract void onGetDataSuccess(T data);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        onResponse(responseString);
    }

    /** The raw body, before the envelope is read. */
    public void onResponse(String responseString) {
        JsonObject json;
        try {
            // Malformed text or a body that is not an object throws, and is reported as code -1
            // with the raw body.
            json = JsonParser.parseString(responseString).getAsJsonObject();
        } catch (RuntimeException e) {
            onFailure(-1, null, responseString, e);
            return;
        }
        // A missing code counts as success, 0.
        int code = json.has("code") ? json.get("code").getAsInt() : 0;
        if (code != 0) {
            String msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
            // The server message goes through as responseString with no throwable, which lets
            // onFailure show it in place of the network text.
            onFailure(code, null, msg, null);
            return;
        }
        onGetDataSuccess(parseData(json.get("data")));
    }

    @SuppressWarnings("unchecked")
    private T parseData(JsonElement data) {
        Type type = dataType();
        // Void as T, a missing data field or a JSON null all give null to onGetDataSuccess.
        if (data == null || data.isJsonNull() || type == Void.class) {
            return null;
        }
        if (type == String.class || type == Object.class) {
            // A primitive gives its text, e.g. 5 becomes "5"; an object or array gives its JSON
            // text.
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        return new Gson().fromJson(data, type);
    }

    private Type dataType() {
        Class<?> c = getClass();
        // Walks up from the concrete class to the first superclass written as a parameterized
        // QGHttpHandler or subtype and takes its first type argument; e.g. an anonymous new
        // QGHttpHandler<User>(ctx){...} yields User, and a raw subclass falls back to Object.
        while (c != null && c.getSuperclass() != null) {
            Type s = c.getGenericSuperclass();
            if (s instanceof ParameterizedType && ((ParameterizedType) s).getRawType() instanceof Class
                    && QGHttpHandler.class.isAssignableFrom((Class<?>) ((ParameterizedType) s).getRawType())) {
                return ((ParameterizedType) s).getActualTypeArguments()[0];
            }
            c = c.getSuperclass();
        }
        return Object.class;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        DebugUtils.error("request failed: " + statusCode + " " + responseString);
        if (isShowTip && mContext != null) {
            // The server message is shown as it is; a throwable or an empty body falls back to the
            // check_network text.
            String text = throwable == null && responseString != null && responseString.length() > 0
                    ? responseString : mContext.getString(com.quarerix.mobile.R.string.check_network);
            // Anything but a ViewGroup, null included, gets a toast.
            if (mContainer instanceof ViewGroup) {
                TopTip.show(mContext, (ViewGroup) mContainer, mContext.getString(com.quarerix.mobile.R.string.err_tips), text, -1);
            } else {
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
