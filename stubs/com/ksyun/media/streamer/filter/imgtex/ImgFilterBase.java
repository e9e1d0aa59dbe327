// Stand-in for a KSYun streamer image filter: takes the beauty settings; no rendering here.
package com.ksyun.media.streamer.filter.imgtex;

public class ImgFilterBase {
    public void setGrindRatio(float ratio) {
    }

    public void setWhitenRatio(float ratio) {
    }

    public void setRuddyRatio(float ratio) {
    }
}
