/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. Live rooms:
 * going live (a live topic and its play URL), joining and leaving, the viewers, gifts that move
 * coins from the sender to the host's beans, coin rankings, the grab-30 game, the end summary,
 * reports, the own live history and the IM sign. A room is a "liverooms" row (its state) and a
 * "topics" row of type 2 (what lists show); the play URL serves a still frame while the room is on.
 * A seeded live room's IM group is opened at start in the IM stand-in, which runs in the same process.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quarerix.mobile.http.ConstantURL;
import com.tencent.TIMGroupManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LiveApi {

    /** The room has ended (or never was). */
    static final int LIVE_ENDED = 100301;
    /** The sender's coins don't cover the gift. */
    static final int COINS_SHORT = 100302;
    /** A VIP gift sent by a user who is not VIP. */
    static final int VIP_ONLY = 100303;
    /** A game move or invite that the game's state does not allow. */
    static final int GAME_REFUSED = 100304;
    /** Coins the loser of a grab-30 game pays, beans the winner gets. */
    static final int GRAB30_STAKE = 100;
    static final String PLAY_HOST = "http://live.appsite.example";

    static void register() {
        ReplacementServer.on(ConstantURL.CHECK_CAN_LIVE, LiveApi::checkCanLive);
        ReplacementServer.on(ConstantURL.GET_LIVE_SIGN, LiveApi::liveSign);
        ReplacementServer.on(ConstantURL.PUBLISH_LIVE_ROOM, LiveApi::publish);
        ReplacementServer.on(ConstantURL.JOIN_LIVE_ROOM, LiveApi::join);
        ReplacementServer.on(ConstantURL.EXIT_LIVE_ROOM, LiveApi::exit);
        ReplacementServer.on(ConstantURL.GET_LIVE_ROOM_TOPICINFO, r -> roomModel(r, room(r)));
        ReplacementServer.on(ConstantURL.GET_TOPIC_LIVE_INFO, LiveApi::summary);
        ReplacementServer.on(ConstantURL.GET_LIVE_MEMBER_LIST, LiveApi::members);
        ReplacementServer.on(ConstantURL.SET_LIVE_CHAT_STATUE, LiveApi::chatStatus);
        ReplacementServer.on(ConstantURL.REPORT_LIVE_ROOM, LiveApi::report);
        ReplacementServer.on(ConstantURL.SEND_GIFT_PRESENT, LiveApi::gift);
        ReplacementServer.on(ConstantURL.SINGLE_SEND_COIN_USER_LIST, r -> ranking(r, "topicid", r.require("topicid")));
        ReplacementServer.on(ConstantURL.ALL_SEND_COIN_USER_LIST, r -> ranking(r, "liveuid", r.require("liveuid")));
        ReplacementServer.on(ConstantURL.GET_USER_LIVE_LIST, LiveApi::myLives);
        ReplacementServer.on(ConstantURL.DEL_LIVE_HISTORY, LiveApi::deleteHistory);
        ReplacementServer.on(ConstantURL.GET_GAME_ROOM_MEMBERS, LiveApi::gameMembers);
        ReplacementServer.on(ConstantURL.INVITE_GAME_GRAB30, LiveApi::invite);
        ReplacementServer.on(ConstantURL.ACCEPT_GAME_GRAB30, LiveApi::accept);
        ReplacementServer.on(ConstantURL.PLAYING_GAME, LiveApi::move);
        ReplacementServer.on(ConstantURL.FINISH_GAME, LiveApi::finishGame);
        for (JsonObject room : ReplacementServer.store().table("liverooms")) {
            if (living(room)) {
                ReplacementServer.store().putFile(playPath(Store.str(room, "topicid")), frame(ReplacementServer.store(), room));
                // a seeded room's IM group, which a new room's host app makes itself
                TIMGroupManager.openLiveGroup(Store.str(room, "livechatgroupid"), Store.str(room, "uid"));
            }
        }
    }

    // ---- going live

    /** Anyone signed in may go live; the answer carries the welcome text shown in the room. */
    static Object checkCanLive(Request r) throws ApiError {
        r.me();
        JsonObject data = new JsonObject();
        data.addProperty("jionroomsystemmsg", Store.str(r.store.settings, "jionroomsystemmsg"));
        return data.toString();
    }

    /** A new sign for the IM login of the session's user. */
    static Object liveSign(Request r) throws ApiError {
        r.me();
        String sign = UUID.randomUUID().toString().replace("-", "");
        JsonObject data = new JsonObject();
        data.addProperty("livesign", sign);
        return data;
    }

    /** The room and its live topic (title, IM group, location when shown), the push URL. */
    static Object publish(Request r) throws ApiError {
        JsonObject me = r.me();
        String uid = Store.str(me, "uid");
        String groupid = r.require("groupid");
        String topicid = String.valueOf(Math.max(Long.parseLong(r.store.nextId("topics", "topicid")),
                Long.parseLong(r.store.nextId("liverooms", "topicid"))));
        long now = System.currentTimeMillis() / 1000;
        JsonObject room = new JsonObject();
        room.addProperty("topicid", topicid);
        room.addProperty("uid", uid);
        room.addProperty("title", r.param("title", ""));
        room.addProperty("livechatgroupid", groupid);
        room.addProperty("isliving", 1);
        room.addProperty("views", 0);
        room.addProperty("addtime", String.valueOf(now));
        if ("1".equals(r.param("show_location"))) {
            String province = Store.str(me, "province");
            String city = Store.str(me, "city");
            room.addProperty("location", province == null || province.equals(city) ? city : province + city);
        }
        r.store.table("liverooms").add(room);
        r.store.table("topics").add(topicRow(room));
        r.store.putFile(playPath(topicid), frame(r.store, room));
        JsonObject data = roomModel(r, room);
        data.addProperty("publishurl", "rtmp://push.appsite.example/live/" + topicid);
        return data;
    }

    // ---- in the room

    /** A viewer comes in (counted once per user); an ended room answers isliving 0. */
    static Object join(Request r) throws ApiError {
        JsonObject me = r.me();
        JsonObject room = room(r);
        String uid = Store.str(me, "uid");
        String topicid = Store.str(room, "topicid");
        if (living(room) && !uid.equals(Store.str(room, "uid")) && member(r.store, topicid, uid) == null) {
            JsonObject member = new JsonObject();
            member.addProperty("topicid", topicid);
            member.addProperty("uid", uid);
            member.addProperty("listflag", r.store.nextId("livemembers", "listflag"));
            r.store.table("livemembers").add(member);
            if (!hasRow(r.store.findAll("liveviewers", "topicid", topicid), "uid", uid)) {
                JsonObject viewer = new JsonObject();
                viewer.addProperty("topicid", topicid);
                viewer.addProperty("uid", uid);
                r.store.table("liveviewers").add(viewer);
                int views = r.store.findAll("liveviewers", "topicid", topicid).size();
                room.addProperty("views", views);
                JsonObject topic = r.store.find("topics", "topicid", topicid);
                if (topic != null) {
                    topic.addProperty("views", views);
                }
            }
        }
        return roomModel(r, room);
    }

    /** A viewer leaves; the host leaving ends the room, its game and its stream. */
    static Object exit(Request r) throws ApiError {
        String uid = Store.str(r.me(), "uid");
        JsonObject room = room(r);
        String topicid = Store.str(room, "topicid");
        if (uid.equals(Store.str(room, "uid"))) {
            if (living(room)) {
                room.addProperty("isliving", 0);
                room.addProperty("endtime", String.valueOf(System.currentTimeMillis() / 1000));
                r.store.putFile(playPath(topicid), null);
                r.store.table("livemembers").removeIf(row -> topicid.equals(Store.str(row, "topicid")));
                JsonObject game = playingGame(r.store, topicid);
                if (game != null) {
                    endGame(r.store, game);
                }
            }
        } else {
            r.store.table("livemembers").remove(member(r.store, topicid, uid));
        }
        return "";
    }

    /** The viewers after startflag ("0": from the first), the host with its beans, the game on. */
    static Object members(Request r) throws ApiError {
        JsonObject me = r.meOrNull();
        JsonObject room = room(r);
        String topicid = Store.str(room, "topicid");
        long start = r.intParam("startflag", 0);
        int len = r.intParam("len", 10);
        List<JsonObject> all = r.store.findAll("livemembers", "topicid", topicid);
        JsonArray list = new JsonArray();
        for (JsonObject member : all) {
            if (list.size() < len && Long.parseLong(Store.str(member, "listflag")) > start) {
                JsonObject item = new JsonObject();
                item.add("userinfo", r.store.userView(r.store.user(Store.str(member, "uid")), me));
                item.addProperty("listflag", Store.str(member, "listflag"));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.addProperty("diggcount", r.store.findAll("livelights", "topicid", topicid).size());
        data.add("list", list);
        data.add("liveroomuserinfo", r.store.userView(r.store.user(Store.str(room, "uid")), me));
        JsonObject gameinfo = new JsonObject();
        JsonObject game = playingGame(r.store, topicid);
        gameinfo.addProperty("playing", game == null ? 0 : 1);
        if (game != null) {
            gameinfo.add("gameinfo", game.deepCopy());
        }
        data.add("gameinfo", gameinfo);
        return data;
    }

    /** The host silences ("forbidden") or frees ("unforbidden") a viewer's chat. */
    static Object chatStatus(Request r) throws ApiError {
        JsonObject room = hostRoom(r);
        String topicid = Store.str(room, "topicid");
        String touid = r.require("touid");
        r.store.table("livesilences").removeIf(row -> topicid.equals(Store.str(row, "topicid"))
                && touid.equals(Store.str(row, "uid")));
        if ("forbidden".equals(r.require("action"))) {
            JsonObject row = new JsonObject();
            row.addProperty("topicid", topicid);
            row.addProperty("uid", touid);
            r.store.table("livesilences").add(row);
        }
        return "";
    }

    static Object report(Request r) throws ApiError {
        JsonObject row = new JsonObject();
        row.addProperty("topicid", Store.str(room(r), "topicid"));
        row.addProperty("uid", Store.str(r.me(), "uid"));
        r.store.table("livereports").add(row);
        return "";
    }

    /** num of a gift: its coins leave the sender and become the host's beans. */
    static Object gift(Request r) throws ApiError {
        JsonObject me = r.me();
        JsonObject room = room(r);
        if (!living(room)) {
            throw new ApiError(LIVE_ENDED, "The live has ended");
        }
        JsonObject gift = r.store.find("gifts", "picname", r.require("giftpicname"));
        int num = r.intParam("num", 0);
        if (gift == null || num <= 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "No such gift");
        }
        if ("1".equals(Store.str(gift, "isvip")) && !"1".equals(Store.str(me, "isvip"))) {
            throw new ApiError(VIP_ONLY, "Only members can send this gift");
        }
        int cost = Integer.parseInt(Store.str(gift, "coinnum")) * num;
        if (number(me, "coinnum") < cost) {
            throw new ApiError(COINS_SHORT, "Not enough Tu coins");
        }
        JsonObject host = r.store.user(Store.str(room, "uid"));
        add(me, "coinnum", -cost);
        add(me, "sendcoinnum", cost);
        add(host, "beannum", cost);
        JsonObject sent = new JsonObject();
        sent.addProperty("topicid", Store.str(room, "topicid"));
        sent.addProperty("liveuid", Store.str(host, "uid"));
        sent.addProperty("uid", Store.str(me, "uid"));
        sent.addProperty("giftname", Store.str(gift, "picname"));
        sent.addProperty("num", num);
        sent.addProperty("coinnum", cost);
        // when: the square's gift rankings count it in its day
        sent.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        r.store.table("livegifts").add(sent);
        JsonObject data = new JsonObject();
        data.addProperty("giftnum", num);
        data.addProperty("giftname", Store.str(gift, "picname"));
        data.addProperty("showname", Store.str(gift, "showname"));
        data.addProperty("coinnum", cost);
        data.add("userinfo", r.store.userView(me, me));
        return data;
    }

    /** Senders by coins given (in one room, or to one host), after startuid ("down"), len at most. */
    static Object ranking(Request r, String key, String value) {
        Map<String, Integer> coins = new LinkedHashMap<String, Integer>();
        for (JsonObject sent : r.store.findAll("livegifts", key, value)) {
            coins.merge(Store.str(sent, "uid"), sent.get("coinnum").getAsInt(), Integer::sum);
        }
        List<Map.Entry<String, Integer>> ranks = new ArrayList<Map.Entry<String, Integer>>(coins.entrySet());
        ranks.sort((a, b) -> b.getValue() - a.getValue());
        int from = 0;
        String startuid = r.param("startuid", "0");
        for (int i = 0; i < ranks.size(); i++) {
            if (ranks.get(i).getKey().equals(startuid)) {
                from = i + 1;
            }
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < ranks.size() && list.size() < r.intParam("len", 20); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("ranknum", i + 1);
            item.addProperty("coinnum", ranks.get(i).getValue());
            item.add("userinfo", r.store.userView(r.store.user(ranks.get(i).getKey()), r.meOrNull()));
            list.add(item);
        }
        return list;
    }

    /** Viewers, the duration, the beans given and the viewer's relation to the host. */
    static Object summary(Request r) throws ApiError {
        JsonObject room = room(r);
        String topicid = Store.str(room, "topicid");
        JsonObject me = r.meOrNull();
        long end = living(room) || Store.str(room, "endtime") == null ? System.currentTimeMillis() / 1000
                : Long.parseLong(Store.str(room, "endtime"));
        long start = room.has("addtime") ? Long.parseLong(Store.str(room, "addtime")) : end;
        int beans = 0;
        for (JsonObject sent : r.store.findAll("livegifts", "topicid", topicid)) {
            beans += sent.get("coinnum").getAsInt();
        }
        long secs = Math.max(0, end - start);
        JsonObject data = new JsonObject();
        data.addProperty("viewernum", String.valueOf(r.store.findAll("liveviewers", "topicid", topicid).size()));
        data.addProperty("beannum", String.valueOf(beans));
        data.addProperty("livetimes", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60));
        data.addProperty("diggcount", r.store.findAll("livelights", "topicid", topicid).size());
        data.addProperty("likenum", String.valueOf(r.store.findAll("livelights", "topicid", topicid).size()));
        String viewer = me == null ? null : Store.str(me, "uid");
        // the host follows his own lives: no reminder to offer him
        data.addProperty("relation", Store.str(room, "uid").equals(viewer) ? 2
                : Integer.parseInt(r.store.relation(viewer, Store.str(room, "uid"))));
        return data;
    }

    // ---- own history

    /** The caller's rooms, newest first: "up" newer than starttopicid ("0": the newest), "down" older. */
    static Object myLives(Request r) throws ApiError {
        JsonObject me = r.me();
        long start = r.intParam("starttopicid", 0);
        boolean down = "down".equals(r.param("direction"));
        List<JsonObject> rooms = new ArrayList<JsonObject>();
        for (JsonObject room : r.store.findAll("liverooms", "uid", Store.str(me, "uid"))) {
            long id = Long.parseLong(Store.str(room, "topicid"));
            if (!"1".equals(Store.str(room, "deleted")) && (start == 0 || (down ? id < start : id > start))) {
                rooms.add(room);
            }
        }
        rooms.sort((a, b) -> Long.compare(Long.parseLong(Store.str(b, "topicid")), Long.parseLong(Store.str(a, "topicid"))));
        JsonArray list = new JsonArray();
        for (JsonObject room : rooms.subList(0, Math.min(r.intParam("len", 20), rooms.size()))) {
            JsonObject item = new JsonObject();
            item.add("topicinfo", liveTopic(r.store, room, me));
            item.addProperty("islive", living(room) ? 1 : 0);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", rooms.size());
        data.add("list", list);
        return data;
    }

    /** Takes one of the caller's rooms out of its history. */
    static Object deleteHistory(Request r) throws ApiError {
        JsonObject room = hostRoom(r);
        room.addProperty("deleted", "1");
        return "";
    }

    // ---- grab 30

    /** The viewers the host may invite; those with the stake in coins can play. */
    static Object gameMembers(Request r) throws ApiError {
        JsonObject room = hostRoom(r);
        JsonArray list = new JsonArray();
        for (JsonObject member : r.store.findAll("livemembers", "topicid", Store.str(room, "topicid"))) {
            JsonObject user = r.store.user(Store.str(member, "uid"));
            JsonObject view = r.store.userView(user, r.me());
            view.addProperty("canplaygame", number(user, "coinnum") >= GRAB30_STAKE ? 1 : 0);
            JsonObject item = new JsonObject();
            item.add("userinfo", view);
            list.add(item);
        }
        return list;
    }

    /** The host invites a viewer who is in the room and has the stake. */
    static Object invite(Request r) throws ApiError {
        JsonObject room = hostRoom(r);
        String topicid = Store.str(room, "topicid");
        String uid = r.require("uid");
        if (!living(room) || member(r.store, topicid, uid) == null || number(r.store.user(uid), "coinnum") < GRAB30_STAKE
                || playingGame(r.store, topicid) != null) {
            throw new ApiError(GAME_REFUSED, "This viewer can't play now");
        }
        r.store.table("liveinvites").removeIf(row -> topicid.equals(Store.str(row, "topicid")));
        JsonObject row = new JsonObject();
        row.addProperty("topicid", topicid);
        row.addProperty("uid", uid);
        r.store.table("liveinvites").add(row);
        return null;
    }

    /** The invited viewer answers: "1" opens a game room with the host, "0" drops the invite. */
    static Object accept(Request r) throws ApiError {
        String uid = Store.str(r.me(), "uid");
        JsonObject room = room(r);
        String topicid = Store.str(room, "topicid");
        JsonObject invite = r.store.find("liveinvites", "topicid", topicid);
        if (invite == null || !uid.equals(Store.str(invite, "uid"))) {
            throw new ApiError(GAME_REFUSED, "No invite");
        }
        r.store.table("liveinvites").remove(invite);
        Map<String, String> data = new LinkedHashMap<String, String>();
        if ("1".equals(r.require("accept"))) {
            JsonObject game = new JsonObject();
            game.addProperty("gameroomid", r.store.nextId("livegames", "gameroomid"));
            game.addProperty("topicid", topicid);
            game.addProperty("gamename", "grab30");
            game.addProperty("liveuid", Store.str(room, "uid"));
            game.addProperty("frienduid", uid);
            game.addProperty("livenumber", 0);
            game.addProperty("playuid", "");
            game.addProperty("countdown", 0);
            game.addProperty("playing", 1);
            r.store.table("livegames").add(game);
            data.put("gameroomid", Store.str(game, "gameroomid"));
        }
        return data;
    }

    /** A player counts on: 1 to 3 more than the game's number. */
    static Object move(Request r) throws ApiError {
        String uid = Store.str(r.me(), "uid");
        JsonObject game = game(r);
        int number = r.intParam("number", 0);
        int step = number - game.get("livenumber").getAsInt();
        if (!"1".equals(Store.str(game, "playing")) || uid.equals(Store.str(game, "playuid")) || step < 1 || step > 3
                || !(uid.equals(Store.str(game, "liveuid")) || uid.equals(Store.str(game, "frienduid")))) {
            throw new ApiError(GAME_REFUSED, "Not your turn");
        }
        game.addProperty("livenumber", number);
        game.addProperty("playuid", uid);
        return null;
    }

    /** Ends the game: the last to count wins the stake in beans, the other pays it in coins. */
    static Object finishGame(Request r) throws ApiError {
        r.me();
        JsonObject game = game(r);
        if ("1".equals(Store.str(game, "playing"))) {
            endGame(r.store, game);
        }
        return null;
    }

    private static void endGame(Store store, JsonObject game) {
        game.addProperty("playing", 0);
        String winner = Store.str(game, "playuid");
        if (winner != null && winner.length() > 0) {
            String loser = winner.equals(Store.str(game, "liveuid")) ? Store.str(game, "frienduid") : Store.str(game, "liveuid");
            JsonObject user = store.user(loser);
            add(user, "coinnum", -Math.min(GRAB30_STAKE, number(user, "coinnum")));
            add(store.user(winner), "beannum", GRAB30_STAKE);
        }
    }

    // ---- helpers

    /** The room of the topicid parameter. */
    static JsonObject room(Request r) throws ApiError {
        JsonObject room = r.store.find("liverooms", "topicid", r.require("topicid"));
        if (room == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "No such live");
        }
        return room;
    }

    /** The room of the topicid parameter, which must be the caller's. */
    static JsonObject hostRoom(Request r) throws ApiError {
        JsonObject room = room(r);
        if (!Store.str(r.me(), "uid").equals(Store.str(room, "uid"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "Not your live");
        }
        return room;
    }

    static JsonObject game(Request r) throws ApiError {
        JsonObject game = r.store.find("livegames", "gameroomid", r.require("gameroomid"));
        if (game == null || !r.require("topicid").equals(Store.str(game, "topicid"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "No such game");
        }
        return game;
    }

    static JsonObject playingGame(Store store, String topicid) {
        for (JsonObject game : store.findAll("livegames", "topicid", topicid)) {
            if ("1".equals(Store.str(game, "playing"))) {
                return game;
            }
        }
        return null;
    }

    static JsonObject member(Store store, String topicid, String uid) {
        for (JsonObject row : store.findAll("livemembers", "topicid", topicid)) {
            if (uid.equals(Store.str(row, "uid"))) {
                return row;
            }
        }
        return null;
    }

    static boolean living(JsonObject room) {
        return "1".equals(Store.str(room, "isliving"));
    }

    /** PublishLiveModel: the room's state and live topic, the welcome text. */
    static JsonObject roomModel(Request r, JsonObject room) {
        JsonObject data = new JsonObject();
        data.addProperty("isliving", living(room) ? 1 : 0);
        data.add("topicinfo", liveTopic(r.store, room, r.meOrNull()));
        data.addProperty("jionroomsystemmsg", Store.str(r.store.settings, "jionroomsystemmsg"));
        return data;
    }

    /** The room's live topic as the viewer sees it (its topics row, or one made from the room). */
    static JsonObject liveTopic(Store store, JsonObject room, JsonObject viewer) {
        JsonObject topic = store.find("topics", "topicid", Store.str(room, "topicid"));
        return store.topicView(topic == null ? topicRow(room) : topic, viewer);
    }

    /** A live topic (type 2) for the room: its title, cover, play URL, IM group and location. */
    static JsonObject topicRow(JsonObject room) {
        String topicid = Store.str(room, "topicid");
        JsonObject topic = new JsonObject();
        topic.addProperty("topicid", topicid);
        topic.addProperty("uid", Store.str(room, "uid"));
        topic.addProperty("type", 2);
        topic.addProperty("desc", Store.str(room, "title"));
        topic.addProperty("content", ConstantURL.AVATAR_DOMAIN + Store.str(room, "uid"));
        topic.addProperty("videourl", PLAY_HOST + playPath(topicid));
        topic.addProperty("livechatgroupid", Store.str(room, "livechatgroupid"));
        topic.addProperty("poitext", room.has("location") ? Store.str(room, "location") : "");
        topic.addProperty("views", room.has("views") ? room.get("views").getAsInt() : 0);
        topic.addProperty("addtime", room.has("addtime") ? Store.str(room, "addtime") : "0");
        return topic;
    }

    static String playPath(String topicid) {
        return "/live/" + topicid + ".flv";
    }

    /** What the play URL serves while the room is on: a still frame in the host's colour. */
    static byte[] frame(Store store, JsonObject room) {
        JsonObject host = store.user(Store.str(room, "uid"));
        return Store.picture(host != null && host.has("avatarcolor") ? Store.str(host, "avatarcolor") : "#888888");
    }

    static int number(JsonObject row, String key) {
        String value = Store.str(row, key);
        return value == null || value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    static void add(JsonObject row, String key, int amount) {
        row.addProperty(key, String.valueOf(number(row, key) + amount));
    }

    private static boolean hasRow(List<JsonObject> rows, String key, String value) {
        for (JsonObject row : rows) {
            if (value.equals(Store.str(row, key))) {
                return true;
            }
        }
        return false;
    }
}
