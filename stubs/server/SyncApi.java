/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. The sync
 * of the device's local tables: what changed for the session's user since the time the device
 * sends ("updatetime"; none: everything), answered with the server's time for the next sync.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quarerix.mobile.http.ConstantURL;

import java.util.LinkedHashMap;
import java.util.Map;

public class SyncApi {

    static void register() {
        ReplacementServer.on(ConstantURL.SYNC_SELG_FRIENDLIST, SyncApi::friends);
        ReplacementServer.on(ConstantURL.SYNC_FRIENDS_APPLY, SyncApi::applies);
        ReplacementServer.on(ConstantURL.READ_FRIENDS_APPLY, SyncApi::readApplies);
        ReplacementServer.on(ConstantURL.SYNC_SELF_INFO, SyncApi::selfInfo);
        ReplacementServer.on(ConstantURL.SYNC_SELF_TOPICLIST, SyncApi::topics);
    }

    private static JsonObject changes(String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("updatetime", String.valueOf(System.currentTimeMillis() / 1000));
        answer.add(key, value);
        return answer;
    }

    /**
     * FriendsInfo of each user whose relation with me began or ended since updatetime, with the
     * relation now ("0" none ... "3" both), addtime (the change) and followtime (mine to them).
     */
    static Object friends(Request r) throws ApiError {
        JsonObject me = r.me();
        String uid = Store.str(me, "uid");
        long since = ChatApi.number(r.param("updatetime"));
        Map<String, Long> changed = new LinkedHashMap<String, Long>();
        for (String table : new String[] { "follows", "unfollows" }) {
            for (JsonObject row : r.store.table(table)) {
                String other = uid.equals(Store.str(row, "uid")) ? Store.str(row, "touid")
                        : uid.equals(Store.str(row, "touid")) ? Store.str(row, "uid") : null;
                long time = ChatApi.number(Store.str(row, table.equals("follows") ? "followtime" : "time"));
                if (other != null && time >= since) {
                    changed.merge(other, time, Math::max);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> e : changed.entrySet()) {
            JsonObject user = r.store.userView(r.store.user(e.getKey()), me);
            user.addProperty("addtime", String.valueOf(e.getValue()));
            for (JsonObject row : r.store.findAll("follows", "uid", uid)) {
                if (e.getKey().equals(Store.str(row, "touid")) && row.has("followtime")) {
                    user.addProperty("followtime", Store.str(row, "followtime"));
                }
            }
            list.add(user);
        }
        return changes("list", list);
    }

    /** ApplyInfo of my requests (sent and received, not deleted by me) with news since updatetime. */
    static Object applies(Request r) throws ApiError {
        JsonObject me = r.me();
        String uid = Store.str(me, "uid");
        long since = ChatApi.number(r.param("updatetime"));
        JsonArray list = new JsonArray();
        for (JsonObject row : r.store.table("applies")) {
            boolean mine = uid.equals(Store.str(row, "uid")) || uid.equals(Store.str(row, "touid"));
            if (mine && !row.getAsJsonArray("delby").toString().contains("\"" + uid + "\"")
                    && ChatApi.number(Store.str(row, "uptime")) >= since) {
                list.add(FriendsApi.applyItem(r.store, row, me));
            }
        }
        return list;
    }

    /** The requests to me are read: the new-request count drops to 0. */
    static Object readApplies(Request r) throws ApiError {
        for (JsonObject row : r.store.findAll("applies", "touid", Store.str(r.me(), "uid"))) {
            row.addProperty("isread", "1");
        }
        return "";
    }

    /** My own profile as login answers it. */
    static Object selfInfo(Request r) throws ApiError {
        return changes("userinfo", UserApi.selfInfo(r, r.me()));
    }

    /** TopicInfo of my topics added since updatetime, createtime being the time added. */
    static Object topics(Request r) throws ApiError {
        JsonObject me = r.me();
        long since = ChatApi.number(r.param("updatetime"));
        JsonArray list = new JsonArray();
        for (JsonObject topic : r.store.findAll("topics", "uid", Store.str(me, "uid"))) {
            if (ChatApi.number(Store.str(topic, "addtime")) >= since) {
                JsonObject view = r.store.topicView(topic, me);
                view.addProperty("createtime", Store.str(topic, "addtime"));
                list.add(view);
            }
        }
        return changes("list", list);
    }
}
