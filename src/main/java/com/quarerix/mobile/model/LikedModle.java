/*
 * Holds a like count as an int, which is zero until it is set.
 */
package com.quarerix.mobile.model;

public class LikedModle {
    public int likenum;

    public int getLikenum() {
        return likenum;
    }

    public void setLikenum(int likenum) {
        this.likenum = likenum;
    }
}
