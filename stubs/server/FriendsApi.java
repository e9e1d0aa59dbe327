/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. Friends,
 * fans and follows: a friend is a user one follows (relation to the viewer "0" none, "1" follows
 * the viewer, "2" followed by the viewer, "3" both); friend requests with their messages.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quarerix.mobile.http.ConstantURL;

import java.util.ArrayList;
import java.util.List;

public class FriendsApi {

    static void register() {
        ReplacementServer.on(ConstantURL.ADD_FOLLOW_URL, r -> follow(r, Store.str(r.me(), "uid"), r.require("uid"), true));
        ReplacementServer.on(ConstantURL.DEL_FOLLOW_URL, r -> follow(r, Store.str(r.me(), "uid"), r.require("uid"), false));
        ReplacementServer.on(ConstantURL.DELETE_FRIENDS, r -> follow(r, Store.str(r.me(), "uid"), r.require("uid"), false));
        ReplacementServer.on(ConstantURL.DEL_FANS_URL, FriendsApi::delFans);
        ReplacementServer.on(ConstantURL.GET_FANS_LIST, r -> users(r, "touid", "uid"));
        ReplacementServer.on(ConstantURL.GET_FOLLOWS_LIST, r -> users(r, "uid", "touid"));
        ReplacementServer.on(ConstantURL.ADD_FRIENDS, FriendsApi::addFriend);
        ReplacementServer.on(ConstantURL.AGREE_APPLY, FriendsApi::agree);
        ReplacementServer.on(ConstantURL.GET_APPLY_INFO, FriendsApi::applies);
        ReplacementServer.on(ConstantURL.ADD_APPLY_MSG, FriendsApi::addApplyMsg);
        ReplacementServer.on(ConstantURL.DEL_APPLY, FriendsApi::delApplies);
        ReplacementServer.on(ConstantURL.GET_NEWAPPLY_COUNT, FriendsApi::newApplyCount);
    }

    /** uid starts (or stops) following touid; answers touid's relation to uid. */
    static String follow(Request r, String uid, String touid, boolean follow) throws ApiError {
        if (r.store.user(touid) == null || uid.equals(touid)) {
            throw new ApiError(ApiError.BAD_REQUEST, "No such user");
        }
        boolean had = r.store.table("follows").removeIf(row -> uid.equals(Store.str(row, "uid")) && touid.equals(Store.str(row, "touid")));
        if (had && !follow) {
            // kept for the sync, which tells the device of relations that ended
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("touid", touid);
            row.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            r.store.table("unfollows").add(row);
        }
        if (follow) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("touid", touid);
            row.addProperty("followtime", String.valueOf(System.currentTimeMillis() / 1000));
            r.store.table("follows").add(row);
            TopicApi.tip(r, touid, "likeuser", "", "");
        }
        return r.store.relation(uid, touid);
    }

    /** Removes a fan: uid no longer follows me. */
    static Object delFans(Request r) throws ApiError {
        String me = Store.str(r.me(), "uid");
        String uid = r.require("uid");
        r.store.table("follows").removeIf(row -> uid.equals(Store.str(row, "uid")) && me.equals(Store.str(row, "touid")));
        return r.store.relation(me, uid);
    }

    /** The fans (by "touid") or follows (by "uid") of uid, newest first, len after startuid. */
    static Object users(Request r, String key, String other) throws ApiError {
        JsonObject viewer = r.meOrNull();
        String uid = r.require("uid");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : r.store.findAll("follows", key, uid)) {
            rows.add(0, row);
        }
        int at = -1;
        for (int i = 0; i < rows.size(); i++) {
            at = Store.str(rows.get(i), other).equals(r.param("startuid")) ? i : at;
        }
        int len = r.intParam("len", 20);
        int from = "down".equals(r.param("direction")) ? at + 1 : 0;
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(from, Math.min(rows.size(), from + len))) {
            JsonObject user = r.store.userView(r.store.user(Store.str(row, other)), viewer);
            user.addProperty("followtime", Store.time(Store.str(row, "followtime"), "MM-dd HH:mm"));
            list.add(user);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", rows.size());
        int ht = 0;
        for (JsonObject row : r.store.findAll("topicfollows", "uid", uid)) {
            ht += "1".equals(Store.str(row, "restype")) ? 1 : 0;
        }
        answer.addProperty("httotal", ht);
        answer.addProperty("poitotal", r.store.findAll("topicfollows", "uid", uid).size() - ht);
        answer.add("list", list);
        return answer;
    }

    /** The request between the two users, either way, or null. */
    private static JsonObject apply(Store store, String a, String b) {
        for (JsonObject row : store.table("applies")) {
            String uid = Store.str(row, "uid");
            String touid = Store.str(row, "touid");
            if (a.equals(uid) && b.equals(touid) || b.equals(uid) && a.equals(touid)) {
                return row;
            }
        }
        return null;
    }

    private static void addMsg(JsonObject apply, String uid, String msg) {
        JsonObject item = new JsonObject();
        item.addProperty("uid", uid);
        item.addProperty("applymsg", msg);
        item.addProperty("uptime", String.valueOf(System.currentTimeMillis() / 1000));
        apply.getAsJsonArray("msgs").add(item);
        apply.addProperty("uptime", Store.str(item, "uptime"));
    }

    /**
     * With msg: a friend request (accepted at once when uid has asked me already). Without:
     * uid becomes my friend straight away. Answers uid's relation to me.
     */
    static Object addFriend(Request r) throws ApiError {
        String me = Store.str(r.me(), "uid");
        String uid = r.require("uid");
        String msg = r.param("msg");
        JsonObject apply = apply(r.store, me, uid);
        if (msg == null || apply != null && uid.equals(Store.str(apply, "uid")) && "0".equals(Store.str(apply, "status"))) {
            return agree(r);
        }
        if (r.store.user(uid) == null || me.equals(uid)) {
            throw new ApiError(ApiError.BAD_REQUEST, "No such user");
        }
        if (apply == null) {
            apply = new JsonObject();
            apply.add("msgs", new JsonArray());
            r.store.table("applies").add(apply);
        }
        apply.addProperty("uid", me);
        apply.addProperty("touid", uid);
        apply.addProperty("status", "0");
        apply.addProperty("isread", "0");
        apply.add("delby", new JsonArray());
        addMsg(apply, me, msg);
        return r.store.relation(me, uid);
    }

    /** Accepts uid's request (if any): both follow each other. */
    static Object agree(Request r) throws ApiError {
        String me = Store.str(r.me(), "uid");
        String uid = r.require("uid");
        JsonObject apply = apply(r.store, me, uid);
        if (apply != null) {
            apply.addProperty("status", "1");
        }
        if (!r.store.follows(me, uid)) {
            follow(r, me, uid, true);
        }
        if (apply != null && !r.store.follows(uid, me)) {
            follow(r, uid, me, true);
        }
        return r.store.relation(me, uid);
    }

    /** My requests (sent and received) that I didn't delete, newest first, paged by the other's uid. */
    static Object applies(Request r) throws ApiError {
        JsonObject me = r.me();
        String uid = Store.str(me, "uid");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : r.store.table("applies")) {
            boolean mine = uid.equals(Store.str(row, "uid")) || uid.equals(Store.str(row, "touid"));
            if (mine && !row.getAsJsonArray("delby").toString().contains("\"" + uid + "\"")) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(Store.str(b, "uptime")), Long.parseLong(Store.str(a, "uptime"))));
        int at = -1;
        for (int i = 0; i < rows.size(); i++) {
            String friend = uid.equals(Store.str(rows.get(i), "uid")) ? Store.str(rows.get(i), "touid") : Store.str(rows.get(i), "uid");
            at = friend.equals(r.param("startuid")) ? i : at;
        }
        int len = r.intParam("len", 20);
        List<JsonObject> part = "down".equals(r.param("direction"))
                ? rows.subList(at + 1, Math.min(rows.size(), at + 1 + len))
                : rows.subList(0, at >= 0 ? at : Math.min(rows.size(), len));
        JsonArray list = new JsonArray();
        for (JsonObject row : part) {
            list.add(applyItem(r.store, row, me));
        }
        return list;
    }

    /** A request as the app keeps it (ApplyInfo): the other user, the status and the messages. */
    static JsonObject applyItem(Store store, JsonObject row, JsonObject me) {
        String uid = Store.str(me, "uid");
        boolean sent = uid.equals(Store.str(row, "uid"));
        JsonObject friend = store.userView(store.user(Store.str(row, sent ? "touid" : "uid")), me);
        JsonObject item = new JsonObject();
        item.addProperty("frienduid", Store.str(friend, "uid"));
        item.addProperty("nickname", Store.str(friend, "nickname"));
        item.addProperty("remarkname", Store.str(friend, "remarkname"));
        item.addProperty("avatartime", Store.str(friend, "avatartime"));
        item.addProperty("applytype", "0");
        boolean dropped = row.getAsJsonArray("delby").size() > 0;
        // "1" friends, "3" waits for me, "0" waits for them, "2" they dropped it: ask again
        item.addProperty("applystatus", "1".equals(Store.str(row, "status")) ? "1" : !sent ? "3" : dropped ? "2" : "0");
        item.addProperty("uptime", Store.str(row, "uptime"));
        item.addProperty("isread", sent ? "1" : Store.str(row, "isread"));
        JsonArray msgs = new JsonArray();
        for (int i = 0; i < row.getAsJsonArray("msgs").size(); i++) {
            JsonObject msg = row.getAsJsonArray("msgs").get(i).getAsJsonObject();
            JsonObject m = new JsonObject();
            m.addProperty("uid", Store.str(msg, "uid"));
            m.addProperty("isme", uid.equals(Store.str(msg, "uid")) ? "1" : "0");
            m.addProperty("applymsg", Store.str(msg, "applymsg"));
            msgs.add(m);
        }
        item.add("applymsglist", msgs);
        return item;
    }

    static Object addApplyMsg(Request r) throws ApiError {
        String me = Store.str(r.me(), "uid");
        JsonObject apply = apply(r.store, me, r.require("uid"));
        if (apply == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "No such request");
        }
        addMsg(apply, me, r.require("msg"));
        return "";
    }

    /** Deletes the requests with these users (comma-separated) from my list. */
    static Object delApplies(Request r) throws ApiError {
        String me = Store.str(r.me(), "uid");
        for (String uid : r.require("uids").split(",")) {
            JsonObject apply = apply(r.store, me, uid.trim());
            if (apply != null && !apply.getAsJsonArray("delby").toString().contains("\"" + me + "\"")) {
                apply.getAsJsonArray("delby").add(me);
            }
        }
        return "";
    }

    static Object newApplyCount(Request r) throws ApiError {
        String me = Store.str(r.me(), "uid");
        int count = 0;
        for (JsonObject row : r.store.findAll("applies", "touid", me)) {
            boolean open = "0".equals(Store.str(row, "status")) && "0".equals(Store.str(row, "isread"));
            count += open && !row.getAsJsonArray("delby").toString().contains("\"" + me + "\"") ? 1 : 0;
        }
        return String.valueOf(count);
    }
}
