/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. Sharing and
 * the background channels: a post shared into a chat is recorded, a #topic or place is reported,
 * and the uid of the system IM account (the one that pings the app and pushes live lists) is told.
 */
package server;

import com.google.gson.JsonObject;
import com.quarerix.mobile.http.ConstantURL;

public class SharePushApi {

    static void register() {
        ReplacementServer.on(ConstantURL.SHARE_TOPIC_TO_MESSAGE, SharePushApi::shareToMessage);
        ReplacementServer.on(ConstantURL.REPORT_HUATI_OR_POI, SharePushApi::reportHuaTi);
        ReplacementServer.on(ConstantURL.GET_SYSTEM_IM_UID, SharePushApi::systemImUid);
    }

    /** Records that the user shared a post (or page) into the chat with to_uid. */
    static Object shareToMessage(Request r) throws ApiError {
        if (r.store.user(r.require("to_uid")) == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "No such user");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", Store.str(r.me(), "uid"));
        for (String key : new String[] {"to_uid", "topicid", "title", "content", "text"}) {
            row.addProperty(key, r.param(key));
        }
        row.addProperty("time", System.currentTimeMillis() / 1000);
        r.store.table("shares").add(row);
        return "";
    }

    /** A report of a #topic (type huati) or a place (type poi), by its id. */
    static Object reportHuaTi(Request r) throws ApiError {
        JsonObject row = new JsonObject();
        row.addProperty("uid", Store.str(r.me(), "uid"));
        row.addProperty("type", r.require("type"));
        row.addProperty("ids", r.require("ids"));
        r.store.table("htreports").add(row);
        return "";
    }

    /** {"systemimuid": the IM account the app answers with its keep-alive}. */
    static Object systemImUid(Request r) throws ApiError {
        r.me();
        JsonObject data = new JsonObject();
        data.add("systemimuid", r.store.settings.get("systemimuid"));
        return data;
    }
}
