/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. The user's
 * settings: which pushes come (likes, comments, @ and follows: 0 none, 1 from everyone, 2 from
 * followed users), messages from strangers, the users blocked from messaging, and who sees one's
 * location (the hidden mode: locationstatus 1 everyone, 2 friends, 0 nobody).
 */
package server;

import com.google.gson.JsonObject;
import com.quarerix.mobile.http.ConstantURL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsApi {

    static final List<String> PUSH_TYPES = Arrays.asList("like", "comment", "at", "follow");

    static void register() {
        ReplacementServer.on(ConstantURL.GET_PUSH_OPTION, r -> pushOptions(r.store, Store.str(r.me(), "uid")));
        ReplacementServer.on(ConstantURL.SET_PUSH_OPTION, SettingsApi::setPushOption);
        ReplacementServer.on(ConstantURL.OPEN_RECEIVE_MESSAGE, r -> receiveStrangers(r, "1"));
        ReplacementServer.on(ConstantURL.CLOSE_RECEIVE_MESSAGE, r -> receiveStrangers(r, "0"));
        ReplacementServer.on(ConstantURL.BOLCK_USER_MESSAGE_LIST, SettingsApi::blockedUsers);
        ReplacementServer.on(ConstantURL.UPLOAD_LOCATION, SettingsApi::locationStatus);
    }

    /** PushOptionModel of the user: everything on (1) until the user changes it. */
    static JsonObject pushOptions(Store store, String uid) {
        JsonObject options = store.find("pushoptions", "uid", uid);
        if (options == null) {
            options = new JsonObject();
            options.addProperty("uid", uid);
            for (String type : PUSH_TYPES) {
                options.addProperty(type, 1);
            }
            store.table("pushoptions").add(options);
        }
        return options;
    }

    static Object setPushOption(Request r) throws ApiError {
        String type = r.require("set_type");
        int value = r.intParam("value", -1);
        if (!PUSH_TYPES.contains(type) || value < 0 || value > 2) {
            throw new ApiError(ApiError.BAD_REQUEST, "No such push option");
        }
        pushOptions(r.store, Store.str(r.me(), "uid")).addProperty(type, value);
        return "";
    }

    /** Messages from users one has no relation with: allowed ("1") or refused ("0"). */
    static Object receiveStrangers(Request r, String receive) throws ApiError {
        r.me().addProperty("receivestrange", receive);
        return "";
    }

    /** The users the session's user blocked from messaging, as users. */
    static Object blockedUsers(Request r) throws ApiError {
        JsonObject me = r.me();
        List<JsonObject> users = new ArrayList<JsonObject>();
        for (JsonObject row : r.store.findAll("blocks", "uid", Store.str(me, "uid"))) {
            JsonObject user = r.store.user(Store.str(row, "touid"));
            if ("message".equals(Store.str(row, "type")) && user != null) {
                users.add(user);
            }
        }
        return r.store.userViews(users, me);
    }

    static Object locationStatus(Request r) throws ApiError {
        String status = r.require("locationstatus");
        if (!Arrays.asList("0", "1", "2").contains(status)) {
            throw new ApiError(ApiError.BAD_REQUEST, "No such mode");
        }
        r.me().addProperty("locationstatus", status);
        return "";
    }
}
