// Stand-in for the Tencent IM SDK (com.tencent, old API): one size of the picture of an image element.
// Both sizes hand out the bytes of the picture file the sender attached.
package com.tencent;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String path;

    TIMImage(TIMImageType type, String uuid, String path) {
        this.type = type;
        this.uuid = uuid;
        this.path = path;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public void getImage(TIMValueCallBack<byte[]> cb) {
        TIMManager.readFile(path, cb);
    }
}
