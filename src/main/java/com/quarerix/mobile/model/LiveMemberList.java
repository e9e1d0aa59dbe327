/*
 * Holds a member count, a digg count, a list of LiveMemberModel entries, a TutuUsers for the room
 * and a LiveGameInfoFlag. It is a plain container: total and list.size() are stored apart, and
 * nothing checks that they match.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

import java.util.ArrayList;

public class LiveMemberList {
    //直播间人数
    private int total;

    //点赞数
    private int diggcount;

    /**
     * Typed as ArrayList, not List, so setList accepts only an ArrayList and getList hands back
     * the stored instance.
     */
    private
    ArrayList<LiveMemberModel> list;//用户列表

    /**
     * 房间用户信息
     */
    private
    TutuUsers liveroomuserinfo;

    /**
     * 游戏信息
     */
    private LiveGameInfoFlag gameinfo;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getDiggcount() {
        return diggcount;
    }

    public void setDiggcount(int diggcount) {
        this.diggcount = diggcount;
    }

    public ArrayList<LiveMemberModel> getList() {
        return list;
    }

    public void setList(ArrayList<LiveMemberModel> list) {
        this.list = list;
    }

    public TutuUsers getLiveroomuserinfo() {
        return liveroomuserinfo;
    }

    public void setLiveroomuserinfo(TutuUsers liveroomuserinfo) {
        this.liveroomuserinfo = liveroomuserinfo;
    }

    /**
     * Null until setGameinfo is called; LiveGameInfoFlag is Serializable, but this class is not.
     */
    public LiveGameInfoFlag getGameinfo() {
        return gameinfo;
    }

    public void setGameinfo(LiveGameInfoFlag gameinfo) {
        this.gameinfo = gameinfo;
    }
}
