// Stand-in for the Aliyun OSS Android SDK's bucket (old storage API): its name.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {
    final String name;

    public OSSBucket(String name) {
        this.name = name;
    }
}
