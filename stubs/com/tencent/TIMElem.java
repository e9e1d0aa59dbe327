// Stand-in for the Tencent IM SDK (com.tencent, old API): one element of a message.
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();

    /** Bytes this element adds to a message, for the size limit. */
    int size() {
        return 0;
    }
}
