// Stand-in for the Tencent IM SDK (com.tencent, old API): result of a call that yields a value.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String desc);
}
