// Stand-in for the Tencent IM SDK (com.tencent, old API): an element of application bytes.
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    @Override
    int size() {
        return data == null ? 0 : data.length;
    }
}
