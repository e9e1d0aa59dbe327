// Stand-in for RongCloud's message body base (io.rong.imlib.model.MessageContent): the extra JSON an
// app attaches.
package io.rong.imlib.model;

public abstract class MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
