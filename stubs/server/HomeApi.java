/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. The home
 * screens: the live rooms (all, or the followed users'), the following feed with each post's
 * newest comments, the video views counted offline, and the user search.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarerix.mobile.http.ConstantURL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeApi {

    /** Seconds a fetched live list stays valid on the device. */
    static final int LIVE_EXPIRES = 60;
    /** Comments a topic of the feed brings along (the next ones come page by page from the comment list). */
    static final int COMMENT_PAGE = 10;

    static void register() {
        ReplacementServer.on(ConstantURL.GET_All_LIVE_LIST, HomeApi::liveList);
        ReplacementServer.on(ConstantURL.HOME_LIST, HomeApi::homeList);
        ReplacementServer.on(ConstantURL.VIEW_TOPIC, HomeApi::viewTopic);
        ReplacementServer.on(ConstantURL.SERACH_USERS, HomeApi::searchUsers);
    }

    /** The rooms on air (type "friend": only those of users the caller follows), newest first. */
    static Object liveList(Request r) {
        JsonObject me = r.meOrNull();
        String uid = me == null ? null : Store.str(me, "uid");
        boolean friends = "friend".equals(r.param("type"));
        JsonArray livelist = new JsonArray();
        JsonArray history = new JsonArray();
        List<JsonObject> rooms = new ArrayList<JsonObject>(r.store.table("liverooms"));
        rooms.sort((a, b) -> Long.compare(Long.parseLong(Store.str(b, "topicid")), Long.parseLong(Store.str(a, "topicid"))));
        for (JsonObject room : rooms) {
            boolean followed = uid != null && r.store.follows(uid, Store.str(room, "uid"));
            if ("1".equals(Store.str(room, "isliving"))) {
                if (!friends || followed) {
                    JsonObject item = new JsonObject();
                    item.addProperty("sortvalue", Long.parseLong(Store.str(room, "topicid")));
                    item.add("topicinfo", liveTopic(r, room, me));
                    livelist.add(item);
                }
            } else if (followed && !"1".equals(Store.str(room, "deleted"))) {
                history.add(liveTopic(r, room, me));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("servertime", System.currentTimeMillis() / 1000);
        data.addProperty("expirestime", LIVE_EXPIRES);
        data.add("livelist", livelist);
        data.add("friendlivehistory", history);
        data.add("indexshowcount", r.store.settings.get("indexshowcount"));
        data.add("fullscreenlivecount", r.store.settings.get("fullscreenlivecount"));
        return data;
    }

    /** A room as a live topic (type 2): its own topic row when there is one, else made from the room. */
    static JsonObject liveTopic(Request r, JsonObject room, JsonObject viewer) {
        JsonObject topic = r.store.find("topics", "topicid", Store.str(room, "topicid"));
        if (topic == null) {
            topic = LiveApi.topicRow(room);
        }
        return feedTopic(r, topic, viewer);
    }

    /**
     * The following feed: the caller's own topics and those of the users it follows and did not
     * block (everyone's for a guest). direction "up": newer than starttopicid, "down": older;
     * newest first, len at most.
     */
    static Object homeList(Request r) {
        JsonObject me = r.meOrNull();
        String uid = me == null ? null : Store.str(me, "uid");
        long start = r.intParam("starttopicid", 0);
        boolean down = "down".equals(r.param("direction"));
        int len = r.intParam("len", 20);
        List<JsonObject> topics = new ArrayList<JsonObject>();
        for (JsonObject topic : r.store.table("topics")) {
            long id = Long.parseLong(Store.str(topic, "topicid"));
            String owner = Store.str(topic, "uid");
            boolean mine = uid == null || uid.equals(owner) || r.store.follows(uid, owner) && !blocked(r, uid, owner);
            if (mine && (start == 0 || (down ? id < start : id > start))) {
                topics.add(topic);
            }
        }
        topics.sort((a, b) -> Long.compare(Long.parseLong(Store.str(b, "topicid")), Long.parseLong(Store.str(a, "topicid"))));
        JsonArray list = new JsonArray();
        for (JsonObject topic : topics.subList(0, Math.min(len, topics.size()))) {
            list.add(feedTopic(r, topic, me));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        int unread = 0;
        for (JsonObject tip : uid == null ? new ArrayList<JsonObject>() : r.store.findAll("tips", "touid", uid)) {
            unread += "1".equals(Store.str(tip, "read")) ? 0 : 1;
        }
        data.addProperty("newtipscount", unread);
        return data;
    }

    /** uid blocked owner's topics. */
    static boolean blocked(Request r, String uid, String owner) {
        for (JsonObject block : r.store.findAll("blocks", "uid", uid)) {
            if (owner.equals(Store.str(block, "touid")) && "topic".equals(Store.str(block, "type"))) {
                return true;
            }
        }
        return false;
    }

    /** A topic as a list shows it: the viewer's view plus its first comments. */
    static JsonObject feedTopic(Request r, JsonObject topic, JsonObject viewer) {
        JsonObject view = r.store.topicView(topic, viewer);
        if (!view.has("iskana")) {
            view.addProperty("iskana", "0");
        }
        view.add("commentlist", comments(r, Store.str(topic, "topicid")));
        return view;
    }

    /** The topic's newest comments, newest first, as the comment list pages them. */
    static JsonArray comments(Request r, String topicid) {
        List<JsonObject> all = r.store.findAll("comments", "topicid", topicid);
        all.sort((a, b) -> Long.compare(Long.parseLong(Store.str(b, "commentid")), Long.parseLong(Store.str(a, "commentid"))));
        JsonArray list = new JsonArray();
        for (JsonObject comment : all) {
            if (list.size() < COMMENT_PAGE) {
                JsonObject view = comment.deepCopy();
                JsonObject writer = r.store.user(Store.str(comment, "uid"));
                if (writer != null) {
                    view.addProperty("nickname", Store.str(writer, "nickname"));
                    view.addProperty("avatartime", Store.str(writer, "avatartime"));
                }
                list.add(view);
            }
        }
        return list;
    }

    /** views = {"topicid": count, ...}: adds the counts to the topics' views. */
    static Object viewTopic(Request r) throws ApiError {
        JsonObject views = JsonParser.parseString(r.require("views")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : views.entrySet()) {
            JsonObject topic = r.store.find("topics", "topicid", e.getKey());
            if (topic != null) {
                int before = topic.has("views") ? topic.get("views").getAsInt() : 0;
                topic.addProperty("views", before + e.getValue().getAsInt());
            }
        }
        return "";
    }

    /** Users whose uid is the text or whose nickname holds it, each with its three newest topics. */
    static Object searchUsers(Request r) throws ApiError {
        String text = r.require("searchtxt").trim().toLowerCase();
        JsonObject me = r.meOrNull();
        JsonArray list = new JsonArray();
        for (JsonObject user : r.store.table("users")) {
            String nickname = Store.str(user, "nickname");
            if (text.equals(Store.str(user, "uid")) || (nickname != null && nickname.toLowerCase().contains(text))) {
                JsonObject view = r.store.userView(user, me);
                view.addProperty("descinfo", Store.str(user, "sign"));
                view.add("topiclist", r.store.userTopics(Store.str(user, "uid"), 3, me));
                list.add(view);
            }
        }
        return list;
    }
}
