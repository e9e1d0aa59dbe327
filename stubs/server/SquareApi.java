/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. The square:
 * its index (ads, hot and red-packet posts, newest posts, the caller's sign-in), the daily sign-in
 * and its days, the hot and red-packet post lists, super stars, the rankings (gifts by day,
 * yesterday, week or total; rookies; fans; red packets), the old sign and new walls, and what is
 * near a position (users with a known position in "locations", their posts).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quarerix.mobile.http.ConstantURL;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SquareApi {

    /** A second sign-in on one day. */
    public static final int SIGNED_TODAY = 100501;
    /** Coins a sign-in gives; the one that completes a week of days gives twice as many. */
    static final int SIGN_COINS = 5;
    static final int SIGN_WEEK = 7;
    /** Posts of the hot and red-packet strips of the index; newest posts of its first page. */
    static final int STRIP_LEN = 4;
    static final int PAGE_LEN = 50;
    /** Users up to this level are rookies (young stars). */
    static final int ROOKIE_LEVEL = 2;
    /** Users shown at the top of the nearby page. */
    static final int NEARBY_USERS = 6;

    static void register() {
        ReplacementServer.on(ConstantURL.SQUARE_MAIN, SquareApi::index);
        ReplacementServer.on(ConstantURL.SQUARE_NEW_TOPIC_LIST, r -> topics(r, page(newest(r.store.table("topics")),
                "topicid", r.param("starttopicid"), "down", r.intParam("len", PAGE_LEN))));
        ReplacementServer.on(ConstantURL.GET_HOT_TOPIC_LIST, SquareApi::hotTopics);
        ReplacementServer.on(ConstantURL.GET_REDPACKET_TOPIC_LIST, r -> topics(r, page(redTopics(r.store), "topicid",
                r.param("starttopicid"), "down", r.intParam("len", PAGE_LEN))));
        ReplacementServer.on(ConstantURL.USER_SIGN_URL, SquareApi::sign);
        ReplacementServer.on(ConstantURL.SIGN_DAY_URL, SquareApi::signDays);
        ReplacementServer.on(ConstantURL.SQUARE_STAR_MASTER_LIST, SquareApi::stars);
        ReplacementServer.on(ConstantURL.SQUARE_HOT_USER_LIST, r -> {
            JsonObject data = new JsonObject();
            data.add("hotuserlist", hotUserViews(r, page(hotUsers(r.store), "uid", r.param("startuid"), "down",
                    r.intParam("len", PAGE_LEN))));
            return data;
        });
        ReplacementServer.on(ConstantURL.GET_SQUARE_SEND_COIN_USERS, r -> giftRanking(r, "uid", "coinnum"));
        ReplacementServer.on(ConstantURL.GET_SQUARE_TAKE_BEAN_USERS, r -> giftRanking(r, "liveuid", "beannum"));
        ReplacementServer.on(ConstantURL.GET_SQUARE_YOUNG_STAR_USERS, SquareApi::youngStars);
        ReplacementServer.on(ConstantURL.SQUARE_FANS, SquareApi::fansRanking);
        ReplacementServer.on(ConstantURL.SQUARE_PLUTE, SquareApi::redPacketRanking);
        ReplacementServer.on(ConstantURL.SIGN_WALL_URL, SquareApi::signWall);
        ReplacementServer.on(ConstantURL.NEW_WALL_URL, SquareApi::newWall);
        ReplacementServer.on(ConstantURL.SQUARE_NEARBY, SquareApi::nearby);
        ReplacementServer.on(ConstantURL.SERACH_SAME_CITY_USERS, SquareApi::nearbyUsers);
    }

    // ---- index and post lists

    static Object index(Request r) {
        JsonObject data = new JsonObject();
        JsonArray ads = new JsonArray();
        r.store.table("squareads").forEach(ads::add);
        data.add("adlist", ads);
        data.add("hottopiclist", topics(r, page(hot(r.store), "topicid", null, "down", STRIP_LEN)));
        data.add("redpacketlist", topics(r, page(redTopics(r.store), "topicid", null, "down", STRIP_LEN)));
        data.add("newtopiclist", topics(r, page(newest(r.store.table("topics")), "topicid", null, "down", PAGE_LEN)));
        JsonObject me = r.meOrNull();
        data.add("signinfo", signInfo(r.store, me == null ? null : Store.str(me, "uid"), 0));
        return data;
    }

    /**
     * The hot posts after starttopicid in the order of the listkey's snapshot; without a known
     * listkey the order is taken now and kept under a new key.
     */
    static Object hotTopics(Request r) {
        JsonObject snapshot = r.store.find("hotlists", "listkey", r.param("listkey"));
        if (snapshot == null) {
            StringBuilder ids = new StringBuilder();
            for (JsonObject topic : hot(r.store)) {
                ids.append(ids.length() > 0 ? "," : "").append(Store.str(topic, "topicid"));
            }
            snapshot = new JsonObject();
            snapshot.addProperty("listkey", UUID.randomUUID().toString().replace("-", ""));
            snapshot.addProperty("ids", ids.toString());
            r.store.table("hotlists").add(snapshot);
        }
        List<JsonObject> ordered = new ArrayList<JsonObject>();
        for (String id : Store.str(snapshot, "ids").split(",")) {
            JsonObject topic = r.store.find("topics", "topicid", id);
            if (topic != null) {
                ordered.add(topic);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("listkey", Store.str(snapshot, "listkey"));
        data.add("topiclist", topics(r, page(ordered, "topicid", r.param("starttopicid"), "down",
                r.intParam("len", PAGE_LEN))));
        return data;
    }

    /** Posts by heat (likes, comments and views), the newest first among equals. */
    static List<JsonObject> hot(Store store) {
        List<JsonObject> topics = newest(store.table("topics"));
        Map<JsonObject, Integer> heat = new HashMap<JsonObject, Integer>();
        for (JsonObject topic : topics) {
            String id = Store.str(topic, "topicid");
            heat.put(topic, store.findAll("topiclikes", "topicid", id).size()
                    + store.findAll("comments", "topicid", id).size() + number(topic, "views"));
        }
        topics.sort((a, b) -> heat.get(b) - heat.get(a));
        return topics;
    }

    static List<JsonObject> redTopics(Store store) {
        return newest(store.findAll("topics", "isredpacket", "1"));
    }

    static List<JsonObject> newest(List<JsonObject> topics) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(topics);
        sorted.sort(Comparator.comparingLong((JsonObject t) -> Long.parseLong(Store.str(t, "topicid"))).reversed());
        return sorted;
    }

    static JsonArray topics(Request r, List<JsonObject> topics) {
        JsonArray list = new JsonArray();
        for (JsonObject topic : topics) {
            list.add(topicView(r, topic));
        }
        return list;
    }

    /** The post as the caller sees it; without the flags it is neither anonymous (iskana) nor with a red packet. */
    static JsonObject topicView(Request r, JsonObject topic) {
        JsonObject view = r.store.topicView(topic, r.meOrNull());
        for (String flag : new String[] {"iskana", "isredpacket"}) {
            if (!view.has(flag)) {
                view.addProperty(flag, "0");
            }
        }
        return view;
    }

    // ---- sign-in

    /** Today's sign-in: coins to the caller; a second one on the same day is refused. */
    static Object sign(Request r) throws ApiError {
        JsonObject me = r.me();
        String uid = Store.str(me, "uid");
        String today = LocalDate.now().toString();
        for (JsonObject row : r.store.findAll("signs", "uid", uid)) {
            if (today.equals(Store.str(row, "day"))) {
                throw new ApiError(SIGNED_TODAY, "You have already signed in today");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("day", today);
        r.store.table("signs").add(row);
        int coins = streak(r.store, uid) % SIGN_WEEK == 0 ? 2 * SIGN_COINS : SIGN_COINS;
        me.addProperty("coinnum", String.valueOf(number(me, "coinnum") + coins));
        return signInfo(r.store, uid, coins);
    }

    /** SignInfo{signday (days in a row), diffday (days to a full week), coinnum, issign (today)}. */
    static JsonObject signInfo(Store store, String uid, int coins) {
        int days = uid == null ? 0 : streak(store, uid);
        JsonObject info = new JsonObject();
        info.addProperty("signday", days);
        info.addProperty("diffday", SIGN_WEEK - days % SIGN_WEEK);
        info.addProperty("coinnum", coins);
        info.addProperty("issign", uid != null && signed(store, uid, LocalDate.now()) ? 1 : 0);
        return info;
    }

    /** Days signed in a row up to today (or up to yesterday while today is not signed). */
    static int streak(Store store, String uid) {
        LocalDate day = LocalDate.now();
        if (!signed(store, uid, day)) {
            day = day.minusDays(1);
        }
        int days = 0;
        while (signed(store, uid, day)) {
            days++;
            day = day.minusDays(1);
        }
        return days;
    }

    static boolean signed(Store store, String uid, LocalDate day) {
        for (JsonObject row : store.findAll("signs", "uid", uid)) {
            if (day.toString().equals(Store.str(row, "day"))) {
                return true;
            }
        }
        return false;
    }

    /** The days (yyyy-MM-dd) the caller signed in. */
    static Object signDays(Request r) throws ApiError {
        JsonArray days = new JsonArray();
        for (JsonObject row : r.store.findAll("signs", "uid", Store.str(r.me(), "uid"))) {
            days.add(Store.str(row, "day"));
        }
        return days;
    }

    // ---- users and rankings

    /** Verified users (isauth 1 or 2) and the first page of hot users. */
    static Object stars(Request r) {
        List<JsonObject> masters = new ArrayList<JsonObject>();
        for (JsonObject user : r.store.table("users")) {
            if ("1".equals(Store.str(user, "isauth")) || "2".equals(Store.str(user, "isauth"))) {
                masters.add(user);
            }
        }
        JsonObject data = new JsonObject();
        data.add("masterlist", users(r, masters));
        data.add("hotuserlist", hotUserViews(r, page(hotUsers(r.store), "uid", null, "down", PAGE_LEN)));
        return data;
    }

    /** Users by fans and likes. */
    static List<JsonObject> hotUsers(Store store) {
        return ranked(store, u -> fans(store, u) + store.findAll("userlikes", "touid", Store.str(u, "uid")).size());
    }

    /** Hot users, each with its three newest posts. */
    static JsonArray hotUserViews(Request r, List<JsonObject> users) {
        JsonArray list = users(r, users);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).getAsJsonObject().add("topiclist", r.store.userTopics(Store.str(users.get(i), "uid"), 3, r.meOrNull()));
        }
        return list;
    }

    static int fans(Store store, JsonObject user) {
        return store.findAll("follows", "touid", Store.str(user, "uid")).size();
    }

    /** The users by score, highest first (the lower uid first among equals). */
    static List<JsonObject> ranked(Store store, java.util.function.ToIntFunction<JsonObject> score) {
        List<JsonObject> users = new ArrayList<JsonObject>(store.table("users"));
        users.sort(Comparator.comparingInt((JsonObject u) -> -score.applyAsInt(u))
                .thenComparing(u -> Store.str(u, "uid")));
        return users;
    }

    static JsonArray users(Request r, List<JsonObject> users) {
        return r.store.userViews(users, r.meOrNull());
    }

    /**
     * Gift senders (key uid, by coins given) or receivers (key liveuid, by beans taken) of the
     * ranktype's days: "day", "yesterday", "week" (the last seven days) or "" (all).
     */
    static Object giftRanking(Request r, String key, String amountName) {
        LocalDate today = LocalDate.now();
        String ranktype = r.param("ranktype", "");
        LocalDate from = "yesterday".equals(ranktype) ? today.minusDays(1)
                : "week".equals(ranktype) ? today.minusDays(SIGN_WEEK - 1) : "day".equals(ranktype) ? today : null;
        LocalDate to = "yesterday".equals(ranktype) ? today.minusDays(1) : today;
        Map<String, Integer> amounts = new HashMap<String, Integer>();
        for (JsonObject gift : r.store.table("livegifts")) {
            if (from != null) {
                String time = Store.str(gift, "addtime");
                LocalDate day = time == null ? null : java.time.Instant.ofEpochSecond(Long.parseLong(time))
                        .atZone(ZoneId.systemDefault()).toLocalDate();
                if (day == null || day.isBefore(from) || day.isAfter(to)) {
                    continue;
                }
            }
            amounts.merge(Store.str(gift, key), number(gift, "coinnum"), Integer::sum);
        }
        JsonArray list = new JsonArray();
        for (JsonObject user : ranked(r.store, u -> amounts.getOrDefault(Store.str(u, "uid"), 0))) {
            Integer amount = amounts.get(Store.str(user, "uid"));
            if (amount != null && amount > 0) {
                list.add(rankItem(r, user, list.size() + 1, amountName, amount));
            }
        }
        return list;
    }

    /** Rookies (level up to ROOKIE_LEVEL) by fans and the likes of their posts. */
    static Object youngStars(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject user : ranked(r.store, u -> rookieScore(r.store, u))) {
            if (number(user, "userhonorlevel") <= ROOKIE_LEVEL) {
                list.add(rankItem(r, user, list.size() + 1, "score", rookieScore(r.store, user)));
            }
        }
        return list;
    }

    static int rookieScore(Store store, JsonObject user) {
        int likes = 0;
        for (JsonObject topic : store.findAll("topics", "uid", Store.str(user, "uid"))) {
            likes += store.findAll("topiclikes", "topicid", Store.str(topic, "topicid")).size();
        }
        return fans(store, user) + likes;
    }

    static JsonObject rankItem(Request r, JsonObject user, int rank, String amountName, int amount) {
        JsonObject item = new JsonObject();
        item.addProperty("ranknum", rank);
        item.addProperty(amountName, amount);
        item.add("userinfo", r.store.userView(user, r.meOrNull()));
        return item;
    }

    /** Users with fans, by fans: a page of SquareFans and the caller's own rank. */
    static Object fansRanking(Request r) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject user : ranked(r.store, u -> fans(r.store, u))) {
            if (fans(r.store, user) > 0) {
                all.add(user);
            }
        }
        JsonObject data = rankPage(r, all, null, r.param("starthtid"));
        if (!all.isEmpty()) {
            data.addProperty("firstuid", Store.str(all.get(0), "uid"));
            data.addProperty("lastuid", Store.str(all.get(all.size() - 1), "uid"));
        }
        return data;
    }

    /** Users by the money of their red-packet posts (cents, answered in yuan), with the caller's rank. */
    static Object redPacketRanking(Request r) {
        Map<String, Integer> money = new HashMap<String, Integer>();
        for (JsonObject topic : redTopics(r.store)) {
            money.merge(Store.str(topic, "uid"), number(topic, "redpacketmoney"), Integer::sum);
        }
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject user : ranked(r.store, u -> money.getOrDefault(Store.str(u, "uid"), 0))) {
            if (money.getOrDefault(Store.str(user, "uid"), 0) > 0) {
                all.add(user);
            }
        }
        return rankPage(r, all, money, r.param("startuid"));
    }

    static JsonObject rankPage(Request r, List<JsonObject> all, Map<String, Integer> money, String start) {
        JsonObject me = r.meOrNull();
        JsonArray list = new JsonArray();
        for (JsonObject user : page(all, "uid", start, r.param("direction", "down"), r.intParam("len", PAGE_LEN))) {
            JsonObject item = r.store.userView(user, me);
            String uid = Store.str(user, "uid");
            item.addProperty("ranknum", all.indexOf(user) + 1);
            item.addProperty("totalmoney", money == null ? 0 : money.get(uid) / 100f);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("ownrank", me == null ? 0 : all.indexOf(r.store.user(Store.str(me, "uid"))) + 1);
        data.add("list", list);
        return data;
    }

    // ---- the old walls

    /** Today's signed users (the latest first) with their newest post, and the caller's sign-in. */
    static Object signWall(Request r) {
        String today = LocalDate.now().toString();
        List<JsonObject> signers = new ArrayList<JsonObject>();
        for (JsonObject row : r.store.findAll("signs", "day", today)) {
            signers.add(0, r.store.user(Store.str(row, "uid")));
        }
        JsonObject me = r.meOrNull();
        JsonArray list = new JsonArray();
        for (JsonObject user : page(signers, "uid", r.param("startuid"), r.param("direction", "down"),
                r.intParam("len", PAGE_LEN))) {
            JsonObject view = r.store.userView(user, me);
            JsonObject item = new JsonObject();
            for (String key : new String[] {"uid", "nickname", "avatartime", "isauth", "homecoverurl", "likenum"}) {
                item.add(key, view.get(key));
            }
            item.addProperty("isliked", number(view, "isliked"));
            List<JsonObject> posts = newest(r.store.findAll("topics", "uid", Store.str(user, "uid")));
            item.addProperty("topicid", posts.isEmpty() ? "" : Store.str(posts.get(0), "topicid"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        JsonObject sign = signInfo(r.store, me == null ? null : Store.str(me, "uid"), 0);
        data.addProperty("signday", Store.str(sign, "signday"));
        data.addProperty("issign", number(sign, "issign"));
        addEnds(data, list);
        data.add("list", list);
        return data;
    }

    /** Users by their newest post, each with that post. */
    static Object newWall(Request r) {
        List<JsonObject> posters = new ArrayList<JsonObject>();
        List<JsonObject> posts = new ArrayList<JsonObject>();
        for (JsonObject topic : newest(r.store.table("topics"))) {
            JsonObject user = r.store.user(Store.str(topic, "uid"));
            if (user != null && !posters.contains(user)) {
                posters.add(user);
                posts.add(topic);
            }
        }
        JsonObject me = r.meOrNull();
        JsonArray list = new JsonArray();
        for (JsonObject user : page(posters, "uid", r.param("startuid"), r.param("direction", "down"),
                r.intParam("len", PAGE_LEN))) {
            JsonObject item = new JsonObject();
            for (String key : new String[] {"uid", "nickname", "avatartime", "isauth", "userhonorlevel"}) {
                item.add(key, user.get(key));
            }
            item.add("topicinfo", topicView(r, posts.get(posters.indexOf(user))));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        addEnds(data, list);
        data.add("list", list);
        return data;
    }

    static void addEnds(JsonObject data, JsonArray list) {
        if (list.size() > 0) {
            data.add("firstuid", list.get(0).getAsJsonObject().get("uid"));
            data.add("lastuid", list.get(list.size() - 1).getAsJsonObject().get("uid"));
        }
    }

    // ---- nearby

    /** The nearest users (not the caller) and the posts of users near the position, nearest first. */
    static Object nearby(Request r) {
        double[] at = position(r);
        JsonObject me = r.meOrNull();
        List<JsonObject> near = near(r, at);
        JsonArray users = new JsonArray();
        for (JsonObject location : near) {
            if (users.size() < NEARBY_USERS && (me == null || !Store.str(me, "uid").equals(Store.str(location, "uid")))) {
                users.add(nearbyItem(r, location, at, "userinfo", r.store.userView(r.store.user(Store.str(location, "uid")), me)));
            }
        }
        List<JsonObject> posts = new ArrayList<JsonObject>();
        Map<JsonObject, JsonObject> where = new HashMap<JsonObject, JsonObject>();
        for (JsonObject location : near) {
            for (JsonObject topic : newest(r.store.findAll("topics", "uid", Store.str(location, "uid")))) {
                posts.add(topic);
                where.put(topic, location);
            }
        }
        JsonArray topics = new JsonArray();
        for (JsonObject topic : page(posts, "topicid", r.param("starttopicid"), r.param("direction", "down"),
                r.intParam("len", PAGE_LEN))) {
            topics.add(nearbyItem(r, where.get(topic), at, "topicinfo", topicView(r, topic)));
        }
        JsonObject data = new JsonObject();
        data.add("userlist", users);
        data.add("topiclist", topics);
        return data;
    }

    /** Users near the position (not the caller; of the gender when one is asked), nearest first, after startuid. */
    static Object nearbyUsers(Request r) {
        double[] at = position(r);
        JsonObject me = r.meOrNull();
        String gender = r.param("gender", "");
        List<JsonObject> others = new ArrayList<JsonObject>();
        for (JsonObject location : near(r, at)) {
            String uid = Store.str(location, "uid");
            if ((me == null || !Store.str(me, "uid").equals(uid))
                    && (gender.isEmpty() || gender.equals(Store.str(r.store.user(uid), "gender")))) {
                others.add(location);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject location : page(others, "uid", r.param("startuid"), "down", r.intParam("len", PAGE_LEN))) {
            list.add(nearbyItem(r, location, at, "userinfo", r.store.userView(r.store.user(Store.str(location, "uid")), me)));
        }
        return list;
    }

    /**
     * The position asked about; a caller who sends one is kept there (others find them near it).
     * Without one, the caller's last kept position.
     */
    static double[] position(Request r) {
        double lat = decimal(r.param("latitude")), lng = decimal(r.param("longitude"));
        JsonObject me = r.meOrNull();
        JsonObject kept = me == null ? null : r.store.find("locations", "uid", Store.str(me, "uid"));
        if (lat != 0 || lng != 0) {
            if (me != null) {
                if (kept == null) {
                    kept = new JsonObject();
                    kept.addProperty("uid", Store.str(me, "uid"));
                    r.store.table("locations").add(kept);
                }
                kept.addProperty("latitude", lat);
                kept.addProperty("longitude", lng);
                kept.addProperty("lasttime", String.valueOf(System.currentTimeMillis() / 1000));
            }
            return new double[] {lat, lng};
        }
        return kept == null ? new double[] {0, 0} : new double[] {decimal(Store.str(kept, "latitude")),
                decimal(Store.str(kept, "longitude"))};
    }

    /** The kept positions of users, nearest to at first. */
    static List<JsonObject> near(Request r, double[] at) {
        List<JsonObject> near = new ArrayList<JsonObject>();
        for (JsonObject location : r.store.table("locations")) {
            if (r.store.user(Store.str(location, "uid")) != null) {
                near.add(location);
            }
        }
        near.sort(Comparator.comparingDouble(l -> km(at, l)));
        return near;
    }

    static JsonObject nearbyItem(Request r, JsonObject location, double[] at, String name, JsonObject info) {
        JsonObject item = new JsonObject();
        item.addProperty("distance", String.format(java.util.Locale.US, "%.1f", km(at, location)));
        item.addProperty("lasttime", Store.str(location, "lasttime"));
        item.add(name, info);
        return item;
    }

    /** Great-circle distance in km. */
    static double km(double[] at, JsonObject location) {
        double lat1 = Math.toRadians(at[0]), lat2 = Math.toRadians(decimal(Store.str(location, "latitude")));
        double dLat = lat2 - lat1, dLng = Math.toRadians(decimal(Store.str(location, "longitude")) - at[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    // ---- helpers

    /** "down": the len rows after start; "up": the len rows before it; no or unknown start: the first len. */
    static List<JsonObject> page(List<JsonObject> ordered, String key, String start, String direction, int len) {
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
        return ordered.subList(at + 1, Math.min(ordered.size(), at + 1 + len));
    }

    static int number(JsonObject row, String key) {
        try {
            return Integer.parseInt(Store.str(row, key));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    static double decimal(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
