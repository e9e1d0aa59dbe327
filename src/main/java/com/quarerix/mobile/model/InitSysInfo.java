/*
 * Gathers several values in one object: the badwordskey, livedimension and homepic Strings, a
 * VersionInfo, a list of TutuGame entries, an ArrayList of GiftModel and a ResourcesUpdateTime.
 * VersionInfo and TutuGame are static nested classes and can be created alone, while
 * ResourcesUpdateTime is an inner class and needs an enclosing InitSysInfo to be built with new.
 * All members are plain fields with getters and setters and no checks, so the nested objects and
 * lists stay null until set.
 */
package com.quarerix.mobile.model;

import java.util.ArrayList;
import java.util.List;

public class InitSysInfo {
    private String badwordskey;
    /**
     * Null until setAdrversioninfo is called, so callers must check it before reading its fields.
     */
    private VersionInfo adrversioninfo;
    private String livedimension;
    /**
     * Declared as List while giftlist is an ArrayList, so setGamelist accepts any List but
     * setGiftlist only an ArrayList.
     */
    private List<TutuGame> gamelist;
    private String homepic;
    private ArrayList<GiftModel> giftlist;
    private ResourcesUpdateTime resourcesupdatetime;

    public String getHomepic() {
        return homepic;
    }

    public void setHomepic(String homepic) {
        this.homepic = homepic;
    }

    public ArrayList<GiftModel> getGiftlist() {
        return giftlist;
    }

    public void setGiftlist(ArrayList<GiftModel> giftlist) {
        this.giftlist = giftlist;
    }

    public ResourcesUpdateTime getResourcesupdatetime() {
        return resourcesupdatetime;
    }

    public void setResourcesupdatetime(ResourcesUpdateTime resourcesupdatetime) {
        this.resourcesupdatetime = resourcesupdatetime;
    }

    public String getBadwordskey() {
        return badwordskey;
    }

    public void setBadwordskey(String badwordskey) {
        this.badwordskey = badwordskey;
    }

    public VersionInfo getAdrversioninfo() {
        return adrversioninfo;
    }

    public void setAdrversioninfo(VersionInfo adrversioninfo) {
        this.adrversioninfo = adrversioninfo;
    }

    public String getLivedimension() {
        return livedimension;
    }

    public void setLivedimension(String livedimension) {
        this.livedimension = livedimension;
    }

    public List<TutuGame> getGamelist() {
        return gamelist;
    }

    public void setGamelist(List<TutuGame> gamelist) {
        this.gamelist = gamelist;
    }

    /**
     * Keeps every version value as a String; sorting them as text with compareTo puts "1.10"
     * before "1.9", because '1' is compared with '9' at the third character.
     */
    public static class VersionInfo {
        private String nowversion;
        private String forceupdateversion;
        private String apkdownurl;
        /**
         * The only int field here; it reads 0 when never set.
         */
        private int autoupdate;
        private String vertiondesc;

        public String getNowversion() {
            return nowversion;
        }

        public void setNowversion(String nowversion) {
            this.nowversion = nowversion;
        }

        public String getForceupdateversion() {
            return forceupdateversion;
        }

        public void setForceupdateversion(String forceupdateversion) {
            this.forceupdateversion = forceupdateversion;
        }

        public String getApkdownurl() {
            return apkdownurl;
        }

        public void setApkdownurl(String apkdownurl) {
            this.apkdownurl = apkdownurl;
        }

        public int getAutoupdate() {
            return autoupdate;
        }

        public void setAutoupdate(int autoupdate) {
            this.autoupdate = autoupdate;
        }

        public String getVertiondesc() {
            return vertiondesc;
        }

        public void setVertiondesc(String vertiondesc) {
            this.vertiondesc = vertiondesc;
        }
    }
    /**
     * Static nested class with gamename, showname and an int status; no values for status are
     * defined in this class.
     */
    public static class TutuGame{
        private String gamename;
        private String showname;
        private int status;

        public String getGamename() {
            return gamename;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getShowname() {
            return showname;
        }

        public void setShowname(String showname) {
            this.showname = showname;
        }
    }
    /**
     * Inner (non-static) class holding three long values; outside an InitSysInfo instance it is
     * built as info.new ResourcesUpdateTime().
     */
    public class ResourcesUpdateTime{
        /**
         * long fields start at 0, so an unset value reads as 0 rather than null.
         */
        private long pasterlist;
        private long emotionlist;
        private long commentinputboxlist;

        public long getPasterlist() {
            return pasterlist;
        }

        public void setPasterlist(long pasterlist) {
            this.pasterlist = pasterlist;
        }

        public long getEmotionlist() {
            return emotionlist;
        }

        public void setEmotionlist(long emotionlist) {
            this.emotionlist = emotionlist;
        }

        public long getCommentinputboxlist() {
            return commentinputboxlist;
        }

        public void setCommentinputboxlist(long commentinputboxlist) {
            this.commentinputboxlist = commentinputboxlist;
        }
    }
}
