// Stand-in for the Aliyun OSS Android SDK's service (old storage API): hands out buckets and the
// objects to store in them; objects are stored on the app's backend (see OSSData).
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

public class OSSService {
    public OSSBucket getOssBucket(String name) {
        return new OSSBucket(name);
    }

    public OSSData getOssData(OSSBucket bucket, String key) {
        return new OSSData(bucket, key);
    }
}
