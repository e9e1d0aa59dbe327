/*
 * Umeng share is driven through Builder, an inner class that needs a ShareUtils instance to create
 * it. Builder collects the platform, title, text, target URL, an optional image and a listener,
 * and build(activity) passes them to one ShareAction. Results from a platform's own screen come
 * back through the static onActivityResult.
 */
package com.quarerix.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Sharing to another platform through Umeng share: new ShareUtils().new Builder() ... build(activity).
 */
public class ShareUtils {

    /** Hands a platform screen's result back to Umeng share, which then calls the listener. */
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // The activity's onActivityResult must forward here. Without that, the listener set in
        // Builder gets no outcome from platforms that answer through an activity.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    public class Builder {
        private SHARE_MEDIA platform;
        private String title;
        private String text;
        private String targetUrl;
        private UMImage image;
        private UMShareListener listener;

        public Builder setPlatform(SHARE_MEDIA platform) {
            this.platform = platform;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public Builder setImage(UMImage image) {
            this.image = image;
            return this;
        }

        public Builder setShareListener(UMShareListener listener) {
            this.listener = listener;
            return this;
        }

        /** Shares on the platform. */
        public void build(Activity activity) {
            ShareAction action = new ShareAction(activity).setPlatform(platform).withTitle(title)
                    .withText(text).withTargetUrl(targetUrl).setCallback(listener);
            // The image is added only when one was set, so a text-only share needs none.
            if (image != null) {
                action.withMedia(image);
            }
            // share() starts the share, and its outcome reaches the listener set by
            // setShareListener.
            action.share();
        }
    }
}
