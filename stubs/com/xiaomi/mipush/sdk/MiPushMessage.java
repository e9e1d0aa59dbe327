// Stand-in for Xiaomi push's message (com.xiaomi.mipush.sdk.MiPushMessage): its content.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Unlike the SDK message, this holds no title, description or extras.
 */
public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
