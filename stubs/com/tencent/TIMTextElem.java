// Stand-in for the Tencent IM SDK (com.tencent, old API): a text element.
package com.tencent;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }

    @Override
    int size() {
        return text == null ? 0 : text.getBytes().length;
    }
}
