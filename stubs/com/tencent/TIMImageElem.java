// Stand-in for the Tencent IM SDK (com.tencent, old API): an element carrying a picture file.
package com.tencent;

import java.util.ArrayList;
import java.util.UUID;

public class TIMImageElem extends TIMElem {
    private final String id = UUID.randomUUID().toString();
    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    /** The thumbnail and the original of the attached file; empty when none is attached. */
    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> list = new ArrayList<TIMImage>();
        if (path != null) {
            list.add(new TIMImage(TIMImageType.Thumb, id + "_thumb", path));
            list.add(new TIMImage(TIMImageType.Original, id + "_orig", path));
        }
        return list;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
