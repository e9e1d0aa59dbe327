// Stand-in for the Aliyun OSS Android SDK's error (old storage API).
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
    public OSSException(String message, Throwable cause) {
        super(message, cause);
    }
}
