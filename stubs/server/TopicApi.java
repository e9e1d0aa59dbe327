/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. Posts and
 * their topics: one post with its comments, comments (add, delete, report, pages), likes,
 * favourites, reports, the #topic and place pages and their followers (following them and blocking
 * a user's posts are ProfileApi's, on the same tables), the pickers of
 * the composer (#topics, users to @, places near a point), the comment emotions, sending and
 * deleting a post, and the object store the posts' pictures and videos are put in first.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quarerix.mobile.http.ConstantURL;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicApi {

    /** A #topic in a post's text: up to a blank or the next #. */
    private static final Pattern TAG = Pattern.compile("#([^#\\s]+)");

    static void register() {
        ReplacementServer.on(ConstantURL.TOPIC_DETAIL, TopicApi::detail);
        ReplacementServer.on(ConstantURL.NEW_COMMENT_LIST, TopicApi::comments);
        ReplacementServer.on(ConstantURL.ADD_COMMENT_URL, TopicApi::addComment);
        ReplacementServer.on(ConstantURL.DELETE_COMMENT, TopicApi::delComment);
        ReplacementServer.on(ConstantURL.REPORT_COMMENT, r -> report(r, "commentreports", "commentid"));
        ReplacementServer.on(ConstantURL.REPORT_TOPIC, r -> report(r, "topicreports", "topicid"));
        ReplacementServer.on(ConstantURL.LIKE_TOPIC, r -> like(r, true));
        ReplacementServer.on(ConstantURL.DISLIKE_TOPIC, r -> like(r, false));
        ReplacementServer.on(ConstantURL.GET_TOPIC_LIKE_LIST, TopicApi::likes);
        ReplacementServer.on(ConstantURL.GET_TOPIC_RECIVE_LIST, TopicApi::receivers);
        ReplacementServer.on(ConstantURL.RECIVER_REDPACKET_TOPIC, TopicApi::receive);
        ReplacementServer.on(ConstantURL.REPOST_TOPIC_URL, r -> repost(r, true));
        ReplacementServer.on(ConstantURL.DEL_REPOST_TOPIC_URL, r -> repost(r, false));
        ReplacementServer.on(ConstantURL.ADD_FAVORITE, r -> favorite(r, true));
        ReplacementServer.on(ConstantURL.DEL_FAVORITE, r -> favorite(r, false));
        ReplacementServer.on(ConstantURL.THEME_MESSAGE, r -> theme(r, false));
        ReplacementServer.on(ConstantURL.POI_THEME_MESSAGE, r -> theme(r, true));
        ReplacementServer.on(ConstantURL.TOPIC_FOLLOW_USERS, r -> followers(r, false));
        ReplacementServer.on(ConstantURL.POI_FOLLOW_USERS, r -> followers(r, true));
        ReplacementServer.on(ConstantURL.AT_SUBJECTS, TopicApi::subjects);
        ReplacementServer.on(ConstantURL.AT_FRIENDS, TopicApi::atFriends);
        ReplacementServer.on(ConstantURL.TOPIC_EMOTION_URL, TopicApi::emotions);
        ReplacementServer.on(ConstantURL.SEND_TOPIC, TopicApi::send);
        ReplacementServer.on(ConstantURL.DEL_TOPIC, TopicApi::delTopic);
        ReplacementServer.on(ConstantURL.DOMAIN + "/poi/nearby.php", TopicApi::nearby);
        ReplacementServer.onPrefix(ConstantURL.DOMAIN + "/oss/", TopicApi::putObject);
    }

    // ---- one post and its comments

    /** TopicInfoList{list:[the post with its newest comments]}. */
    static Object detail(Request r) throws ApiError {
        JsonObject list = new JsonObject();
        JsonArray topics = new JsonArray();
        topics.add(post(r, topic(r)));
        list.add("list", topics);
        return list;
    }

    static JsonObject topic(Request r) throws ApiError {
        JsonObject topic = r.store.find("topics", "topicid", r.require("topicid"));
        if (topic == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "The post was deleted");
        }
        return topic;
    }

    /** The post as the viewer sees it, with its newest comments. */
    static JsonObject post(Request r, JsonObject topic) {
        JsonObject view = r.store.topicView(topic, r.meOrNull());
        List<JsonObject> reposts = r.store.findAll("reposts", "topicid", Store.str(topic, "topicid"));
        view.addProperty("repostnum", reposts.size());
        view.addProperty("userisrepost", r.meOrNull() != null && row(reposts, "uid", Store.str(r.meOrNull(), "uid")) != null ? 1 : 0);
        view.add("commentlist", commentViews(r, page(newest(r.store.findAll("comments", "topicid",
                Store.str(topic, "topicid")), "commentid"), "commentid", null, "down", 30, false)));
        return view;
    }

    /** NewCommentList (and HotCommentList): a page of the post's comments, newest first. */
    static Object comments(Request r) throws ApiError {
        String topicid = Store.str(topic(r), "topicid");
        List<JsonObject> all = newest(r.store.findAll("comments", "topicid", topicid), "commentid");
        JsonArray page = commentViews(r, page(all, "commentid", r.param("startcommentid"),
                r.param("direction", "down"), r.intParam("len", 30), false));
        JsonObject list = new JsonObject();
        list.addProperty("totalcomment", String.valueOf(all.size()));
        list.add("commentlist", page);
        list.add("newcommentlist", page);
        list.add("hotcommentlist", page);
        return list;
    }

    /** Stores a comment or a reply, tells the post's owner; answers the comment with the post's comments. */
    static Object addComment(Request r) throws ApiError {
        JsonObject me = r.me();
        JsonObject topic = topic(r);
        String content = r.require("content");
        JsonObject comment = new JsonObject();
        comment.addProperty("commentid", r.store.nextId("comments", "commentid"));
        comment.addProperty("topicid", Store.str(topic, "topicid"));
        comment.addProperty("uid", Store.str(me, "uid"));
        comment.addProperty("content", content);
        comment.addProperty("replyCommentId", r.param("replycommentid", ""));
        comment.addProperty("txtframe", r.param("txtframe", r.param("inputname", "")));
        comment.addProperty("locationx", r.param("locationx", ""));
        comment.addProperty("locationy", r.param("locationy", ""));
        comment.addProperty("invideotime", r.intParam("invideotime", 0));
        comment.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        r.store.table("comments").add(comment);
        JsonObject replied = r.store.find("comments", "commentid", r.param("replycommentid"));
        tip(r, replied != null ? Store.str(replied, "uid") : Store.str(topic, "uid"), "comment", Store.str(topic, "topicid"),
                Store.str(comment, "commentid"));
        JsonObject answer = commentView(r, comment);
        List<JsonObject> all = r.store.findAll("comments", "topicid", Store.str(topic, "topicid"));
        answer.addProperty("total", String.valueOf(all.size()));
        answer.add("commentlist", commentViews(r, page(newest(all, "commentid"), "commentid", null, "down", 30, false)));
        return answer;
    }

    /** The writer of a comment, or the owner of its post, deletes it. */
    static Object delComment(Request r) throws ApiError {
        String me = Store.str(r.me(), "uid");
        JsonObject comment = r.store.find("comments", "commentid", r.require("commentid"));
        if (comment == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "The comment was deleted");
        }
        JsonObject topic = r.store.find("topics", "topicid", Store.str(comment, "topicid"));
        if (!me.equals(Store.str(comment, "uid")) && (topic == null || !me.equals(Store.str(topic, "uid")))) {
            throw new ApiError(ApiError.BAD_REQUEST, "Not your comment");
        }
        r.store.table("comments").remove(comment);
        return "";
    }

    static Object report(Request r, String table, String key) throws ApiError {
        JsonObject row = new JsonObject();
        row.addProperty("uid", Store.str(r.me(), "uid"));
        row.addProperty(key, r.require(key));
        r.store.table(table).add(row);
        return "";
    }

    static JsonArray commentViews(Request r, List<JsonObject> comments) {
        JsonArray list = new JsonArray();
        for (JsonObject comment : comments) {
            list.add(commentView(r, comment));
        }
        return list;
    }

    static JsonObject commentView(Request r, JsonObject comment) {
        JsonObject view = comment.deepCopy();
        JsonObject writer = r.store.user(Store.str(comment, "uid"));
        if (writer != null) {
            view.add("userinfo", r.store.userView(writer, r.meOrNull()));
            view.addProperty("nickname", Store.str(writer, "nickname"));
            view.addProperty("avatartime", Store.str(writer, "avatartime"));
        }
        JsonObject replied = r.store.find("comments", "commentid", Store.str(comment, "replyCommentId"));
        if (replied != null) {
            view.add("replydata", commentView(r, replied));
        }
        return view;
    }

    // ---- likes, favourites, blocks

    /** Praise{likecount, repostnum}: the post's likes after the viewer's like (or unlike). */
    static Object like(Request r, boolean like) throws ApiError {
        String me = Store.str(r.me(), "uid");
        String topicid = Store.str(topic(r), "topicid");
        JsonObject mine = row(r.store.findAll("topiclikes", "topicid", topicid), "uid", me);
        if (like && mine == null) {
            JsonObject row = new JsonObject();
            row.addProperty("topicid", topicid);
            row.addProperty("uid", me);
            row.addProperty("likeflag", r.store.nextId("topiclikes", "likeflag"));
            row.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            r.store.table("topiclikes").add(row);
            tip(r, Store.str(topic(r), "uid"), "like", topicid, topicid);
        } else if (!like && mine != null) {
            r.store.table("topiclikes").remove(mine);
        }
        JsonObject praise = new JsonObject();
        praise.addProperty("likecount", r.store.findAll("topiclikes", "topicid", topicid).size());
        praise.addProperty("repostnum", r.store.findAll("reposts", "topicid", topicid).size());
        return praise;
    }

    /** TopicZanModel{likenum, list[{userinfo, addtime, likeflag}]}, newest first. */
    static Object likes(Request r) throws ApiError {
        List<JsonObject> all = newest(r.store.findAll("topiclikes", "topicid", Store.str(topic(r), "topicid")), "likeflag");
        JsonArray list = new JsonArray();
        for (JsonObject like : page(all, "likeflag", r.param("startlikeflag"), r.param("direction", "down"),
                r.intParam("len", 50), false)) {
            JsonObject item = like.deepCopy();
            JsonObject user = r.store.user(Store.str(like, "uid"));
            if (user != null) {
                item.add("userinfo", r.store.userView(user, r.meOrNull()));
            }
            list.add(item);
        }
        JsonObject model = new JsonObject();
        model.addProperty("likenum", all.size());
        model.add("list", list);
        return model;
    }

    /** TopicReciveRedPacketModel: the post's red packet and who received from it. */
    static Object receivers(Request r) throws ApiError {
        JsonObject topic = topic(r);
        List<JsonObject> all = newest(r.store.findAll("redpacketrecives", "topicid", Store.str(topic, "topicid")), "itemflag");
        JsonArray list = new JsonArray();
        for (JsonObject item : page(all, "itemflag", r.param("startflag"), r.param("direction", "down"),
                r.intParam("len", 50), false)) {
            JsonObject view = item.deepCopy();
            JsonObject user = r.store.user(Store.str(item, "uid"));
            if (user != null) {
                view.add("userinfo", r.store.userView(user, r.meOrNull()));
            }
            list.add(view);
        }
        JsonObject info = new JsonObject();
        info.addProperty("totalnum", topic.has("redpacketnum") ? topic.get("redpacketnum").getAsInt() : 0);
        info.addProperty("recivenum", all.size());
        JsonObject model = new JsonObject();
        model.add("redpacketinfo", info);
        model.add("recivelist", list);
        return model;
    }

    /**
     * The viewer takes a share of the post's red packet (redpacketnum shares of redpacketmoney
     * fen): the rest split over the shares left, once a user; answers the fen received.
     */
    static Object receive(Request r) throws ApiError {
        String me = Store.str(r.me(), "uid");
        JsonObject topic = topic(r);
        String topicid = Store.str(topic, "topicid");
        List<JsonObject> taken = r.store.findAll("redpacketrecives", "topicid", topicid);
        int shares = topic.has("redpacketnum") ? topic.get("redpacketnum").getAsInt() : 0;
        if (!"1".equals(Store.str(topic, "isredpacket")) || taken.size() >= shares) {
            throw new ApiError(ApiError.BAD_REQUEST, "The red packet is all taken");
        }
        if (row(taken, "uid", me) != null) {
            throw new ApiError(ApiError.BAD_REQUEST, "You already took your share");
        }
        int left = topic.get("redpacketmoney").getAsInt();
        for (JsonObject item : taken) {
            left -= item.get("money").getAsInt();
        }
        int money = left / (shares - taken.size());
        JsonObject item = new JsonObject();
        item.addProperty("itemflag", r.store.nextId("redpacketrecives", "itemflag"));
        item.addProperty("topicid", topicid);
        item.addProperty("uid", me);
        item.addProperty("money", money);
        item.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        r.store.table("redpacketrecives").add(item);
        return String.valueOf(money);
    }

    /** Praise{likecount, repostnum}: the post's reposts after the viewer's repost (or taking it back). */
    static Object repost(Request r, boolean repost) throws ApiError {
        String me = Store.str(r.me(), "uid");
        String topicid = Store.str(topic(r), "topicid");
        JsonObject mine = row(r.store.findAll("reposts", "topicid", topicid), "uid", me);
        if (repost && mine == null) {
            JsonObject row = new JsonObject();
            row.addProperty("topicid", topicid);
            row.addProperty("uid", me);
            r.store.table("reposts").add(row);
        } else if (!repost && mine != null) {
            r.store.table("reposts").remove(mine);
        }
        JsonObject praise = new JsonObject();
        praise.addProperty("likecount", r.store.findAll("topiclikes", "topicid", topicid).size());
        praise.addProperty("repostnum", r.store.findAll("reposts", "topicid", topicid).size());
        return praise;
    }

    static Object favorite(Request r, boolean add) throws ApiError {
        String me = Store.str(r.me(), "uid");
        String topicid = Store.str(topic(r), "topicid");
        JsonObject mine = row(r.store.findAll("favorites", "uid", me), "topicid", topicid);
        if (add && mine == null) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", me);
            row.addProperty("topicid", topicid);
            row.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            r.store.table("favorites").add(row);
        } else if (!add && mine != null) {
            r.store.table("favorites").remove(mine);
        }
        return "";
    }

    // ---- #topic and place pages

    /**
     * ThemeInfoList: the #topic (by name; "huatis") or place (by poiid; "pois"), its followers
     * ("topicfollows" of restype 1 or 2) and a page of its posts: the posts naming the #topic in
     * their text or by htid, or at the place.
     */
    static Object theme(Request r, boolean place) throws ApiError {
        JsonObject viewer = r.meOrNull();
        // the app names a #topic with or without its "#" marks (the square's entries: "#city")
        JsonObject theme = place ? r.store.find("pois", "id", r.require("poiid"))
                : huati(r, r.require("htname").replaceAll("^#|#$", ""));
        if (theme == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "No such place");
        }
        String id = Store.str(theme, "id");
        String name = Store.str(theme, "title");
        List<JsonObject> posts = new ArrayList<JsonObject>();
        int views = 0;
        for (JsonObject topic : newest(r.store.table("topics"), "topicid")) {
            if (place ? id.equals(Store.str(topic, "poiid"))
                    : id.equals(Store.str(topic, "htid")) || tags(Store.str(topic, "desc")).contains(name)) {
                posts.add(topic);
                views += topic.has("views") ? topic.get("views").getAsInt() : 0;
            }
        }
        if ("true".equals(r.param("ishot"))) {
            posts.sort(Comparator.comparingInt((JsonObject t) -> -score(r.store, t)));
        }
        hideBlocked(r, posts);
        JsonArray topiclist = new JsonArray();
        for (JsonObject topic : page(posts, "topicid", r.param("starttopicid"), r.param("direction", "down"),
                r.intParam("len", 17), "1".equals(r.param("iscontain")))) {
            topiclist.add(post(r, topic));
        }
        List<JsonObject> followers = followRows(r.store, place ? "2" : "1", id);
        List<JsonObject> users = new ArrayList<JsonObject>();
        for (JsonObject follow : followers) {
            users.add(r.store.user(Store.str(follow, "uid")));
        }
        JsonObject info = new JsonObject();
        info.addProperty("ids", id);
        info.addProperty("idtext", name);
        info.addProperty("isfollow", viewer != null && row(followers, "uid", Store.str(viewer, "uid")) != null ? 1 : 0);
        info.addProperty("usercount", followers.size());
        info.add("userlist", r.store.userViews(users, viewer));
        info.addProperty("topiccount", String.valueOf(posts.size()));
        info.addProperty("viewhumancount", String.valueOf(views));
        info.add("topiclist", topiclist);
        return info;
    }

    /** The #topic of this name, made when first named. */
    static JsonObject huati(Request r, String name) {
        JsonObject huati = r.store.find("huatis", "title", name);
        if (huati == null) {
            huati = new JsonObject();
            huati.addProperty("id", r.store.nextId("huatis", "id"));
            huati.addProperty("title", name);
            r.store.table("huatis").add(huati);
        }
        return huati;
    }

    /** The follows of a #topic (restype "1") or a place ("2"), newest first. */
    static List<JsonObject> followRows(Store store, String restype, String resid) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : store.findAll("topicfollows", "resid", resid)) {
            if (restype.equals(Store.str(row, "restype"))) {
                rows.add(row);
            }
        }
        return newest(rows, "fid");
    }

    /** HuaTiFollowModel{usercount, userlist[user + fid, addtime]}: a page of the followers, newest first. */
    static Object followers(Request r, boolean place) throws ApiError {
        List<JsonObject> all = followRows(r.store, place ? "2" : "1", r.require("htid"));
        JsonArray list = new JsonArray();
        for (JsonObject follow : page(all, "fid", r.param("startfid"), r.param("direction", "down"),
                r.intParam("len", 50), false)) {
            JsonObject item = r.store.userView(r.store.user(Store.str(follow, "uid")), r.meOrNull());
            item.addProperty("fid", Store.str(follow, "fid"));
            item.addProperty("addtime", Store.time(Store.str(follow, "addtime"), "MM-dd HH:mm"));
            list.add(item);
        }
        JsonObject model = new JsonObject();
        model.addProperty("usercount", all.size());
        model.add("userlist", list);
        return model;
    }

    // ---- the composer's pickers

    /** SubjectList{list[{httext}]}: the #topics holding the text, most used first. */
    static Object subjects(Request r) {
        String text = r.param("searchtxt", "").toLowerCase();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject huati : r.store.table("huatis")) {
            if (Store.str(huati, "title").toLowerCase().contains(text)) {
                found.add(huati);
            }
        }
        found.sort(Comparator.comparingInt((JsonObject h) -> -uses(r.store, Store.str(h, "title"))));
        JsonArray list = new JsonArray();
        for (JsonObject huati : found.subList(0, Math.min(found.size(), r.intParam("len", 20)))) {
            JsonObject subject = new JsonObject();
            subject.addProperty("httext", Store.str(huati, "title"));
            list.add(subject);
        }
        JsonObject model = new JsonObject();
        model.add("list", list);
        return model;
    }

    /** SearchFriendsList{list[user + sortLetters]}: other users whose name holds the text. */
    static Object atFriends(Request r) throws ApiError {
        JsonObject me = r.me();
        String text = r.param("searchtxt", "").toLowerCase();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject user : r.store.table("users")) {
            if (!Store.str(user, "uid").equals(Store.str(me, "uid"))
                    && Store.str(user, "nickname").toLowerCase().contains(text) && found.size() < r.intParam("len", 20)) {
                found.add(user);
            }
        }
        JsonArray list = r.store.userViews(found, me);
        for (int i = 0; i < list.size(); i++) {
            // the A-Z letter the picker groups the users by ("#" for a name not starting with a letter)
            String first = Store.str(found.get(i), "nickname").substring(0, 1).toUpperCase();
            list.get(i).getAsJsonObject().addProperty("sortLetters", first.matches("[A-Z]") ? first : "#");
        }
        JsonObject model = new JsonObject();
        model.add("list", list);
        return model;
    }

    /** [{uid, name, address}]: the map's places ("places") near lat/lng holding the keyword, nearest first. */
    static Object nearby(Request r) {
        double lat = Double.parseDouble(r.param("lat", "0"));
        double lng = Double.parseDouble(r.param("lng", "0"));
        String keyword = r.param("keyword", "").toLowerCase();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject poi : r.store.table("places")) {
            if ((Store.str(poi, "name") + " " + Store.str(poi, "address")).toLowerCase().contains(keyword) && poi.has("lat")) {
                found.add(poi);
            }
        }
        found.sort(Comparator.comparingDouble((JsonObject p) -> Math.hypot(p.get("lat").getAsDouble() - lat,
                p.get("lng").getAsDouble() - lng)));
        JsonArray list = new JsonArray();
        for (JsonObject poi : found) {
            JsonObject place = new JsonObject();
            place.addProperty("uid", Store.str(poi, "uid"));
            place.addProperty("name", Store.str(poi, "name"));
            place.addProperty("address", Store.str(poi, "address"));
            list.add(place);
        }
        return list;
    }

    /** The comment emotion sets: [{list[picture name]}], pictures under TOPIC_DOWNLOAD_EMOTION. */
    static Object emotions(Request r) {
        JsonArray sets = new JsonArray();
        r.store.table("emotions").forEach(sets::add);
        return sets;
    }

    // ---- sending and deleting a post

    /** PUT /oss/<bucket>/<key>: keeps the bytes where the post will point at them. */
    static Object putObject(Request r) throws ApiError {
        if (r.body.length == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "Empty object");
        }
        String key = r.path.substring(r.path.indexOf('/', "/oss/".length()) + 1);
        r.store.putFile(r.path, r.body);
        JsonObject object = new JsonObject();
        object.addProperty("key", key);
        object.addProperty("path", r.path);
        r.store.table("ossobjects").add(object);
        return "";
    }

    /** The served URL of a stored object, or null when nothing was stored under the key. */
    static String objectUrl(Request r, String key) {
        JsonObject object = r.store.find("ossobjects", "key", key);
        return object == null ? null : Store.FILE_HOST + Store.str(object, "path");
    }

    /**
     * A post of a picture (type 1) or a video with its cover (5), both stored before (osspicuri,
     * ossvideouri) or uploaded with it (pic, video; then commentcontent is its first comment):
     * answers the new TopicInfo.
     */
    static Object send(Request r) throws ApiError {
        JsonObject me = r.me();
        int type = r.intParam("type", 1);
        String content = r.file("pic") != null ? r.store.saveUpload(r.file("pic")) : objectUrl(r, r.param("osspicuri"));
        String video = type != 5 ? null
                : r.file("video") != null ? r.store.saveUpload(r.file("video")) : objectUrl(r, r.param("ossvideouri"));
        if (content == null || (type == 5 && video == null)) {
            throw new ApiError(ApiError.BAD_REQUEST, "The picture or video was not stored");
        }
        JsonObject topic = new JsonObject();
        topic.addProperty("topicid", r.store.nextId("topics", "topicid"));
        topic.addProperty("uid", Store.str(me, "uid"));
        topic.addProperty("type", type);
        topic.addProperty("content", content);
        if (video != null) {
            topic.addProperty("videourl", video);
            topic.addProperty("videotimes", r.intParam("videotime", 0));
        }
        topic.addProperty("desc", r.param("desc", ""));
        topic.addProperty("width", r.param("width", ""));
        topic.addProperty("height", r.param("height", ""));
        topic.addProperty("iskana", r.param("isname", "0"));
        topic.addProperty("poiid", r.param("poiid", ""));
        topic.addProperty("poitext", r.param("poitext", ""));
        topic.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        topic.addProperty("views", 0);
        topic.addProperty("isredpacket", "0");
        r.store.table("topics").add(topic);
        for (String tag : tags(r.param("desc"))) {
            JsonObject huati = huati(r, tag);
            if (!topic.has("htid")) {
                topic.add("htid", huati.get("id"));
            }
        }
        if (!r.param("commentcontent", "").isEmpty()) {
            JsonObject comment = new JsonObject();
            comment.addProperty("commentid", r.store.nextId("comments", "commentid"));
            comment.addProperty("topicid", Store.str(topic, "topicid"));
            comment.addProperty("uid", Store.str(me, "uid"));
            comment.addProperty("content", r.param("commentcontent"));
            comment.addProperty("locationx", r.param("locationx", ""));
            comment.addProperty("locationy", r.param("locationy", ""));
            comment.addProperty("txtframe", r.param("txtframe", ""));
            r.store.table("comments").add(comment);
        }
        if (!r.param("poiid", "").isEmpty() && r.store.find("pois", "id", r.param("poiid")) == null) {
            JsonObject poi = new JsonObject();
            poi.addProperty("id", r.param("poiid"));
            poi.addProperty("title", r.param("poitext", ""));
            r.store.table("pois").add(poi);
        }
        return post(r, topic);
    }

    /** The owner deletes the post with its comments, likes and favourites. */
    static Object delTopic(Request r) throws ApiError {
        JsonObject topic = topic(r);
        if (!Store.str(r.me(), "uid").equals(Store.str(topic, "uid"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "Not your post");
        }
        String topicid = Store.str(topic, "topicid");
        r.store.table("topics").remove(topic);
        for (String table : new String[] {"comments", "topiclikes", "favorites"}) {
            r.store.table(table).removeAll(r.store.findAll(table, "topicid", topicid));
        }
        return "";
    }

    // ---- helpers

    static List<String> tags(String desc) {
        List<String> tags = new ArrayList<String>();
        Matcher m = TAG.matcher(desc == null ? "" : desc);
        while (m.find()) {
            tags.add(m.group(1));
        }
        return tags;
    }

    private static int uses(Store store, String tag) {
        int uses = 0;
        for (JsonObject topic : store.table("topics")) {
            uses += tags(Store.str(topic, "desc")).contains(tag) ? 1 : 0;
        }
        return uses;
    }

    /** How hot a post is: its likes and comments. */
    private static int score(Store store, JsonObject topic) {
        String topicid = Store.str(topic, "topicid");
        return store.findAll("topiclikes", "topicid", topicid).size() + store.findAll("comments", "topicid", topicid).size();
    }

    /** Leaves out the posts of the users the viewer blocked. */
    private static void hideBlocked(Request r, List<JsonObject> posts) {
        JsonObject viewer = r.meOrNull();
        if (viewer != null) {
            for (JsonObject blocked : r.store.findAll("blocks", "uid", Store.str(viewer, "uid"))) {
                if ("topic".equals(Store.str(blocked, "type"))) {
                    posts.removeAll(r.store.findAll("topics", "uid", Store.str(blocked, "touid")));
                }
            }
        }
    }

    /** Tells touid of the caller's action on the post routeid (actionid: the comment, or the post). */
    static void tip(Request r, String touid, String action, String routeid, String actionid) throws ApiError {
        String me = Store.str(r.me(), "uid");
        if (touid != null && !touid.equals(me)) {
            JsonObject tip = new JsonObject();
            tip.addProperty("tipid", r.store.nextId("tips", "tipid"));
            tip.addProperty("touid", touid);
            tip.addProperty("action", action);
            tip.addProperty("routeid", routeid);
            tip.addProperty("actionid", actionid);
            tip.addProperty("actionuid", me);
            tip.addProperty("read", "0");
            tip.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            r.store.table("tips").add(tip);
        }
    }

    private static JsonObject row(List<JsonObject> rows, String key, String value) {
        for (JsonObject row : rows) {
            if (value != null && value.equals(Store.str(row, key))) {
                return row;
            }
        }
        return null;
    }

    /** The rows by their numeric key, largest (newest) first. */
    static List<JsonObject> newest(List<JsonObject> rows, String key) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
        sorted.sort(Comparator.comparingLong((JsonObject row) -> -number(Store.str(row, key))));
        return sorted;
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The paging of every list: "down" gives the len rows after the start row (older), "up" the len
     * rows before it (newer); with no start (empty, "0" or unknown) the first len rows. contain
     * keeps the start row itself in a "down" page.
     */
    static List<JsonObject> page(List<JsonObject> ordered, String key, String start, String direction, int len,
            boolean contain) {
        int at = -1;
        for (int i = 0; i < ordered.size() && start != null; i++) {
            at = start.equals(Store.str(ordered.get(i), key)) ? i : at;
        }
        if (at < 0) {
            return ordered.subList(0, Math.min(len, ordered.size()));
        }
        if ("up".equals(direction)) {
            return ordered.subList(Math.max(0, at - len), at);
        }
        int from = contain ? at : at + 1;
        return ordered.subList(from, Math.min(ordered.size(), from + len));
    }
}
