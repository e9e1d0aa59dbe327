package com.quarerix.mobile.http;

import android.content.Context;

/**
 * The handler of the upload requests (pictures, videos, new posts); it reads the answer as
 * {@link QGHttpHandler} does.
 */
public abstract class QGHttpHandlerAsyn<T> extends QGHttpHandler<T> {

    public QGHttpHandlerAsyn(Context context) {
        super(context);
    }

    public QGHttpHandlerAsyn(Context context, boolean isShowTip) {
        super(context, isShowTip);
    }
}
