// Stand-in for the Tencent IM SDK (com.tencent, old API): result of a call without a value.
package com.tencent;

public interface TIMCallBack {
    void onSuccess();

    void onError(int code, String desc);
}
