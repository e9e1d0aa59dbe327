/*
 * Holds an int playing value and a nested LiveGameInfo with six fields. Both classes implement
 * Serializable with fixed serialVersionUIDs, so objects written with Java serialization stay
 * readable as long as the fields remain compatible. LiveGameInfo is a static nested class and can
 * be built or serialized on its own.
 */
package com.quarerix.mobile.model;

import java.io.Serializable;

public class LiveGameInfoFlag implements Serializable {
    /**
     * Changing this value makes objects serialized before the change fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8559032085240556923L;
    private int playing;
    /**
     * The nested type is itself Serializable; otherwise writing a LiveGameInfoFlag with a non-null
     * gameinfo would throw NotSerializableException.
     */
    private LiveGameInfo gameinfo;

    public int getPlaying() {
        return playing;
    }

    public void setPlaying(int playing) {
        this.playing = playing;
    }

    public LiveGameInfo getGameinfo() {
        return gameinfo;
    }

    public void setGameinfo(LiveGameInfo gameinfo) {
        this.gameinfo = gameinfo;
    }

    public static class LiveGameInfo implements Serializable {
        /**
         * Has its own serialVersionUID, separate from the outer class, so the two can change on
         * their own.
         */
        private static final long serialVersionUID = -1071005339169409902L;
        private String gamename;
        private String liveuid;
        private String frienduid;
        /**
         * livenumber and countdown are ints and start at 0, while the uid fields are Strings and
         * start at null.
         */
        private int livenumber;
        private String playuid;
        private int countdown;

        public String getGamename() {
            return gamename;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }

        public String getLiveuid() {
            return liveuid;
        }

        public void setLiveuid(String liveuid) {
            this.liveuid = liveuid;
        }

        public String getFrienduid() {
            return frienduid;
        }

        public void setFrienduid(String frienduid) {
            this.frienduid = frienduid;
        }

        public int getLivenumber() {
            return livenumber;
        }

        public void setLivenumber(int livenumber) {
            this.livenumber = livenumber;
        }

        public String getPlayuid() {
            return playuid;
        }

        public void setPlayuid(String playuid) {
            this.playuid = playuid;
        }

        public int getCountdown() {
            return countdown;
        }

        public void setCountdown(int countdown) {
            this.countdown = countdown;
        }
    }
}
