/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. Sign-in
 * and profiles: phone login (sets the session cookie), logout, own and other users' profiles.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quarerix.mobile.http.ConstantURL;

public class UserApi {

    static void register() {
        ReplacementServer.on(ConstantURL.LOGIN, UserApi::login);
        ReplacementServer.on(ConstantURL.LOGOUT, UserApi::logout);
        ReplacementServer.on(ConstantURL.GET_SELF_INFO, r -> selfInfo(r, r.me()));
        ReplacementServer.on(ConstantURL.GET_USER_INFO, UserApi::userInfo);
    }

    /** phone + password: opens a session (cookie) and answers the user's own profile. */
    static Object login(Request r) throws ApiError {
        JsonObject user = r.store.find("users", "phone", r.require("phone"));
        if (user == null || !r.require("password").equals(Store.str(user, "password"))) {
            throw new ApiError(ApiError.LOGIN_FAILED, "Wrong phone number or password");
        }
        r.setCookie(Store.SESSION_COOKIE, r.store.newSession(Store.str(user, "uid")), -1);
        return selfInfo(r, user);
    }

    static Object logout(Request r) {
        r.store.endSession(r.cookie(Store.SESSION_COOKIE));
        r.setCookie(Store.SESSION_COOKIE, "", 0);
        return "";
    }

    /** The own profile: the user's view plus unread tips, counts and (gettopiclist=1) its first len topics. */
    static JsonObject selfInfo(Request r, JsonObject me) {
        String uid = Store.str(me, "uid");
        JsonObject info = profile(r, me, me);
        int unread = 0;
        for (JsonObject tip : r.store.findAll("tips", "touid", uid)) {
            unread += "1".equals(Store.str(tip, "read")) ? 0 : 1;
        }
        info.addProperty("newtipscount", unread);
        if ("1".equals(r.param("gettopiclist"))) {
            // the own page shows its favourites tab too
            info.add("favlist", favlist(r, uid, me));
        }
        return info;
    }

    /** Another user's profile, with its relation to the session's user (if any). */
    static Object userInfo(Request r) throws ApiError {
        JsonObject user = r.store.user(r.require("uid"));
        if (user == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "No such user");
        }
        return profile(r, user, r.meOrNull());
    }

    private static JsonObject profile(Request r, JsonObject user, JsonObject viewer) {
        String uid = Store.str(user, "uid");
        JsonObject info = r.store.userView(user, viewer);
        info.addProperty("topicnum", String.valueOf(r.store.findAll("topics", "uid", uid).size()));
        info.addProperty("favnum", String.valueOf(r.store.findAll("favorites", "uid", uid).size()));
        if ("1".equals(r.param("gettopiclist"))) {
            info.add("topiclist", r.store.userTopics(uid, r.intParam("len", 0), viewer));
        }
        if ("1".equals(r.param("getfavlist"))) {
            info.add("favlist", favlist(r, uid, viewer));
        }
        return info;
    }

    private static JsonArray favlist(Request r, String uid, JsonObject viewer) {
        JsonArray favlist = new JsonArray();
        java.util.List<JsonObject> favs = r.store.findAll("favorites", "uid", uid);
        java.util.Collections.reverse(favs);
        for (JsonObject fav : favs) {
            JsonObject topic = r.store.find("topics", "topicid", Store.str(fav, "topicid"));
            if (topic != null) {
                favlist.add(r.store.topicView(topic, viewer));
            }
        }
        return favlist;
    }
}
