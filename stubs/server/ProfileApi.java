/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. The
 * profile: avatar and wall cover, a user's works and favourites, liking a user, followed topics
 * and places, the live level, membership plans, unread counters, remarks and blocks.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quarerix.mobile.http.ConstantURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileApi {

    /** Live score needed for each level: level n starts at LEVEL_SCORES[n - 1]. */
    static final int[] LEVEL_SCORES = {0, 100, 300, 600, 1000, 1500, 2100, 2800, 3600, 4500};

    static void register() {
        ReplacementServer.on(ConstantURL.SET_AVATAR, ProfileApi::setAvatar);
        ReplacementServer.on(ConstantURL.UPDATE_USER_HOME_COVER, ProfileApi::updateCover);
        ReplacementServer.on(ConstantURL.GET_USERHOMECOVER_SYSTEM, ProfileApi::systemCovers);
        ReplacementServer.on(ConstantURL.GET_USER_WORKS, ProfileApi::works);
        ReplacementServer.on(ConstantURL.GET_USER_COLLECT, ProfileApi::collects);
        ReplacementServer.on(ConstantURL.LIKE_PERSONAL, r -> like(r, true));
        ReplacementServer.on(ConstantURL.UNLIKE_PERSONAL, r -> like(r, false));
        ReplacementServer.on(ConstantURL.FOLLOW_TOPIC_AND_LOCATION, ProfileApi::followedTopics);
        ReplacementServer.on(ConstantURL.ADD_HUATI_FOLLOW, r -> followTopic(r, "1", r.require("htid"), true));
        ReplacementServer.on(ConstantURL.DEL_HUATI_FOLLOW, r -> followTopic(r, "1", r.require("htid"), false));
        ReplacementServer.on(ConstantURL.ADD_POI_FOLLOW, r -> followTopic(r, "2", r.require("poiid"), true));
        ReplacementServer.on(ConstantURL.DEL_POI_FOLLOW, r -> followTopic(r, "2", r.require("poiid"), false));
        ReplacementServer.on(ConstantURL.GET_LIVE_LEVEL, ProfileApi::liveLevel);
        ReplacementServer.on(ConstantURL.GET_OPEN_VIP_INFO, ProfileApi::vipInfo);
        ReplacementServer.on(ConstantURL.USER_MESSAGE_NUM_URL, ProfileApi::messageNum);
        ReplacementServer.on(ConstantURL.SET_REMARK, ProfileApi::setRemark);
        ReplacementServer.on(ConstantURL.BLOCK_USER_TOPIC, r -> block(r, "topic", true));
        ReplacementServer.on(ConstantURL.UNBLOCK_USER_TOPIC, r -> block(r, "topic", false));
        ReplacementServer.on(ConstantURL.BLOCK_MESSAGE_LIST, r -> block(r, "message", true));
        ReplacementServer.on(ConstantURL.UNBLOCK_MESSAGE_LIST, r -> block(r, "message", false));
    }

    /** Keeps the uploaded avatar (served at /avatar/uid) and moves avatartime on. */
    static Object setAvatar(Request r) throws ApiError {
        JsonObject me = r.me();
        Request.Upload avatar = r.file("avatar");
        if (avatar == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "Missing file: avatar");
        }
        r.store.putFile("/avatar/" + Store.str(me, "uid"), avatar.bytes);
        me.addProperty("avatartime", String.valueOf(System.currentTimeMillis() / 1000));
        return r.store.userView(me, me);
    }

    /** covertype "custom": the uploaded coverfile; else the system cover syscoverurl. */
    static Object updateCover(Request r) throws ApiError {
        JsonObject me = r.me();
        String url;
        if ("custom".equals(r.param("covertype"))) {
            Request.Upload file = r.file("coverfile");
            if (file == null) {
                throw new ApiError(ApiError.BAD_REQUEST, "Missing file: coverfile");
            }
            url = r.store.saveUpload(file);
        } else {
            url = r.require("syscoverurl");
        }
        me.addProperty("homecoverurl", url);
        JsonObject cover = new JsonObject();
        cover.addProperty("userhomecoverurl", url);
        return cover;
    }

    /** The system covers by kind, the one the user has marked used. */
    static Object systemCovers(Request r) throws ApiError {
        String mine = Store.str(r.me(), "homecoverurl");
        JsonArray kinds = new JsonArray();
        for (JsonObject kind : r.store.table("syscovers")) {
            JsonObject view = kind.deepCopy();
            for (int i = 0; i < view.getAsJsonArray("list").size(); i++) {
                JsonObject wall = view.getAsJsonArray("list").get(i).getAsJsonObject();
                wall.addProperty("isused", Store.str(wall, "picurl").equals(mine) ? "1" : "0");
            }
            kinds.add(view);
        }
        return kinds;
    }

    /** A user's topics, newest first, from startid on ("down") or all newer ("up"). */
    static Object works(Request r) throws ApiError {
        JsonObject viewer = r.meOrNull();
        List<JsonObject> topics = r.store.findAll("topics", "uid", r.require("uid"));
        topics.sort((a, b) -> Long.compare(id(b, "topicid"), id(a, "topicid")));
        JsonObject answer = new JsonObject();
        answer.add("list", page(r, topics, "topicid", viewer));
        answer.addProperty("total", topics.size());
        return answer;
    }

    /** A user's favourites, the latest favourite first, paged by topic id like the works; each with when it was kept. */
    static Object collects(Request r) throws ApiError {
        JsonObject viewer = r.meOrNull();
        List<JsonObject> topics = new ArrayList<JsonObject>();
        Map<String, String> kept = new HashMap<String, String>();
        for (JsonObject fav : r.store.findAll("favorites", "uid", r.require("uid"))) {
            JsonObject topic = r.store.find("topics", "topicid", Store.str(fav, "topicid"));
            if (topic != null) {
                topics.add(0, topic);
                kept.put(Store.str(topic, "topicid"), Store.str(fav, "addtime"));
            }
        }
        JsonArray list = page(r, topics, "topicid", viewer);
        for (JsonElement item : list) {
            // the favourites screen groups them by the day they were kept (epoch seconds)
            item.getAsJsonObject().addProperty("createtime", kept.get(Store.str(item.getAsJsonObject(), "topicid")));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("total", topics.size());
        return answer;
    }

    /** The rows after startid ("down", at most len) or before it ("up"; all rows when none). */
    private static JsonArray page(Request r, List<JsonObject> rows, String key, JsonObject viewer) {
        int at = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (Store.str(rows.get(i), key).equals(r.param("startid"))) {
                at = i;
            }
        }
        int len = r.intParam("len", 21);
        List<JsonObject> part = "down".equals(r.param("direction"))
                ? rows.subList(at + 1, Math.min(rows.size(), at + 1 + len))
                : rows.subList(0, at >= 0 ? at : Math.min(rows.size(), len));
        JsonArray list = new JsonArray();
        for (JsonObject topic : part) {
            list.add(r.store.topicView(topic, viewer));
        }
        return list;
    }

    static Object like(Request r, boolean like) throws ApiError {
        String me = Store.str(r.me(), "uid");
        String uid = r.require("uid");
        List<JsonObject> likes = r.store.table("userlikes");
        likes.removeIf(row -> me.equals(Store.str(row, "uid")) && uid.equals(Store.str(row, "touid")));
        if (like) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", me);
            row.addProperty("touid", uid);
            likes.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("likenum", r.store.findAll("userlikes", "touid", uid).size());
        return answer;
    }

    /** The topics (restype 1) or places (2) the user follows, newest first, paged by fid. */
    static Object followedTopics(Request r) throws ApiError {
        String me = Store.str(r.me(), "uid");
        String restype = r.require("restype");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : r.store.findAll("topicfollows", "uid", me)) {
            if (restype.equals(Store.str(row, "restype"))) {
                rows.add(0, row);
            }
        }
        int at = -1;
        for (int i = 0; i < rows.size(); i++) {
            at = Store.str(rows.get(i), "fid").equals(r.param("startfid")) ? i : at;
        }
        int len = r.intParam("len", 50);
        List<JsonObject> part = "down".equals(r.param("direction"))
                ? rows.subList(at + 1, Math.min(rows.size(), at + 1 + len))
                : rows.subList(0, at >= 0 ? at : Math.min(rows.size(), len));
        JsonArray list = new JsonArray();
        for (JsonObject row : part) {
            String resid = Store.str(row, "resid");
            JsonObject res = r.store.find("1".equals(restype) ? "huatis" : "pois", "id", resid);
            JsonObject item = new JsonObject();
            item.addProperty("fid", Store.str(row, "fid"));
            item.addProperty("restype", Integer.parseInt(restype));
            item.addProperty("resid", resid);
            item.addProperty("title", res == null ? "" : Store.str(res, "title"));
            item.addProperty("isread", 1);
            item.addProperty("isfollow", 1);
            item.addProperty("usercount", followers(r.store, restype, resid).size());
            JsonArray topics = new JsonArray();
            for (JsonObject topic : r.store.findAll("topics", "1".equals(restype) ? "htid" : "poiid", resid)) {
                JsonObject t = new JsonObject();
                t.addProperty("topicid", Store.str(topic, "topicid"));
                t.addProperty("content", Store.str(topic, "content"));
                topics.add(t);
            }
            item.addProperty("topiccount", topics.size());
            item.add("topiclist", topics);
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("followcount", rows.size());
        answer.add("followlist", list);
        return answer;
    }

    private static List<JsonObject> followers(Store store, String restype, String resid) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : store.findAll("topicfollows", "resid", resid)) {
            if (restype.equals(Store.str(row, "restype"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    static Object followTopic(Request r, String restype, String resid, boolean follow) throws ApiError {
        String me = Store.str(r.me(), "uid");
        List<JsonObject> rows = r.store.table("topicfollows");
        boolean had = rows.removeIf(row -> me.equals(Store.str(row, "uid"))
                && restype.equals(Store.str(row, "restype")) && resid.equals(Store.str(row, "resid")));
        if (follow) {
            JsonObject row = new JsonObject();
            row.addProperty("fid", r.store.nextId("topicfollows", "fid"));
            row.addProperty("uid", me);
            row.addProperty("restype", restype);
            row.addProperty("resid", resid);
            row.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            rows.add(row);
        } else if (!had) {
            throw new ApiError(ApiError.BAD_REQUEST, "Not followed");
        }
        return "";
    }

    /** The level from the user's live score: the rate to the next level and the score missing. */
    static Object liveLevel(Request r) throws ApiError {
        JsonObject me = r.me();
        int score = me.has("livescore") ? me.get("livescore").getAsInt() : 0;
        int level = 1;
        while (level < LEVEL_SCORES.length && score >= LEVEL_SCORES[level]) {
            level++;
        }
        int from = LEVEL_SCORES[level - 1];
        int to = level < LEVEL_SCORES.length ? LEVEL_SCORES[level] : from;
        JsonObject info = new JsonObject();
        info.addProperty("level", String.valueOf(level));
        info.addProperty("nextlevel", String.valueOf(Math.min(level + 1, LEVEL_SCORES.length)));
        info.addProperty("levelrate", to == from ? 100 : (score - from) * 100 / (to - from));
        info.addProperty("differscores", Math.max(0, to - score));
        JsonObject answer = new JsonObject();
        answer.add("userinfo", r.store.userView(me, me));
        answer.add("levelinfo", info);
        return answer;
    }

    static Object vipInfo(Request r) throws ApiError {
        JsonObject answer = new JsonObject();
        answer.add("userinfo", r.store.userView(r.me(), r.me()));
        JsonArray plans = new JsonArray();
        r.store.table("vipplans").forEach(plans::add);
        answer.add("vipinfo", plans);
        return answer;
    }

    /** Unread counters: tips, new fans, followed topics and places with unread posts. */
    static Object messageNum(Request r) throws ApiError {
        String me = Store.str(r.me(), "uid");
        int tips = 0;
        for (JsonObject tip : r.store.findAll("tips", "touid", me)) {
            tips += "1".equals(Store.str(tip, "read")) ? 0 : 1;
        }
        int ht = 0;
        int poi = 0;
        for (JsonObject row : r.store.findAll("topicfollows", "uid", me)) {
            if ("1".equals(Store.str(row, "restype"))) {
                ht++;
            } else {
                poi++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("newtipscount", tips);
        answer.addProperty("newfanscount", r.store.findAll("follows", "touid", me).size());
        answer.addProperty("newfollowhtcount", ht);
        answer.addProperty("newfollowpoicount", poi);
        return answer;
    }

    /** The session user's remark name for uid (empty clears it). */
    static Object setRemark(Request r) throws ApiError {
        String me = Store.str(r.me(), "uid");
        String uid = r.require("uid");
        r.store.table("remarks").removeIf(row -> me.equals(Store.str(row, "uid")) && uid.equals(Store.str(row, "touid")));
        JsonObject row = new JsonObject();
        row.addProperty("uid", me);
        row.addProperty("touid", uid);
        row.addProperty("remarkname", r.param("remarkname", ""));
        r.store.table("remarks").add(row);
        return "";
    }

    /** The session user blocks (or unblocks) uid's topics or messages. */
    static Object block(Request r, String type, boolean block) throws ApiError {
        String me = Store.str(r.me(), "uid");
        String uid = r.require("uid");
        r.store.table("blocks").removeIf(row -> me.equals(Store.str(row, "uid"))
                && uid.equals(Store.str(row, "touid")) && type.equals(Store.str(row, "type")));
        if (block) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", me);
            row.addProperty("touid", uid);
            row.addProperty("type", type);
            r.store.table("blocks").add(row);
        }
        return "";
    }

    private static long id(JsonObject row, String key) {
        return Long.parseLong(Store.str(row, key));
    }
}
