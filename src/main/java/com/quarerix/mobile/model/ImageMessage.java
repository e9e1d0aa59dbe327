/*
 * Builds a message carrying an image element whose path is imgurl, followed by the same JSON
 * MessageInfo element that BaseMessage adds.
 */
package com.quarerix.mobile.model;

import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;

public class ImageMessage extends BaseMessage {

    private TIMImageElem imageElem;
    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public TIMImageElem getImageElem() {
        return imageElem;
    }

    public void setImageElem(TIMImageElem imageElem) {
        this.imageElem = imageElem;
    }

    /**
     * Replaces imageElem with a fresh element on each call, so getImageElem returns the one from
     * the latest buildMessage.
     */
    private TIMImageElem buildImage(){
        imageElem = new TIMImageElem();
        imageElem.setPath(getImgurl());
        return imageElem;
    }

    /**
     * The image element goes first and the info element second, and setImgurl must run before
     * this.
     */
    @Override
    public TIMMessage buildMessage() {
        TIMMessage timMessage = new TIMMessage();
        timMessage.addElement(buildImage());
        timMessage.addElement(buildMessageInfo());
        tag = timMessage.getMsgId();
        bindTIMMessage(timMessage);
        return timMessage;
    }
}
