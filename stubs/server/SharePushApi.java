/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. Sharing and
 * the background work: a post shared into a chat is recorded, a #topic or place is reported, the
 * uid of the system IM account (the one that pings the app and pushes live lists) is told, the
 * phone's contacts are matched with the users, and the earlier private messages a user has
 * waiting ("exportmessages") are handed out for import.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarerix.mobile.http.ConstantURL;

import java.util.Comparator;
import java.util.List;

public class SharePushApi {

    static void register() {
        ReplacementServer.on(ConstantURL.SHARE_TOPIC_TO_MESSAGE, SharePushApi::shareToMessage);
        ReplacementServer.on(ConstantURL.REPORT_HUATI_OR_POI, SharePushApi::reportHuaTi);
        ReplacementServer.on(ConstantURL.GET_SYSTEM_IM_UID, SharePushApi::systemImUid);
        ReplacementServer.on(ConstantURL.SERACH_CONTACTS_USERS, SharePushApi::contacts);
        ReplacementServer.on(ConstantURL.CHECK_NEED_IMPORT, SharePushApi::needImport);
        ReplacementServer.on(ConstantURL.GET_EXPORTMSG_MESSAGE, r -> exportMessages(r, false));
        ReplacementServer.on(ConstantURL.END_EXPORT_MESSAGE, r -> exportMessages(r, true));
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

    /** Keeps the device's contacts; answers those whose number is a user's: local_id, phonenumber, tutu_uid, relation. */
    static Object contacts(Request r) throws ApiError {
        JsonObject me = r.me();
        JsonArray matches = new JsonArray();
        for (JsonElement e : JsonParser.parseString(r.require("contacts")).getAsJsonArray()) {
            JsonObject contact = e.getAsJsonObject();
            contact.addProperty("uid", Store.str(me, "uid"));
            contact.addProperty("devicesid", r.param("devicesid"));
            r.store.table("contacts").add(contact);
            JsonObject user = r.store.find("users", "phone", Store.str(contact, "phonenumber"));
            if (user != null) {
                JsonObject match = new JsonObject();
                match.addProperty("local_id", Store.str(contact, "local_id"));
                match.addProperty("phonenumber", Store.str(contact, "phonenumber"));
                match.addProperty("tutu_uid", Store.str(user, "uid"));
                match.addProperty("relation", r.store.relation(Store.str(me, "uid"), Store.str(user, "uid")));
                matches.add(match);
            }
        }
        return matches;
    }

    /** CheckImport when the user has messages waiting; else an error (nothing to import). */
    static Object needImport(Request r) throws ApiError {
        if (r.store.findAll("exportmessages", "uid", Store.str(r.me(), "uid")).isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "Nothing to import");
        }
        JsonObject data = new JsonObject();
        data.addProperty("needimport", "1");
        return data;
    }

    /** The user's waiting messages (oldest first); with end, the import is over and they are gone. */
    static Object exportMessages(Request r, boolean end) throws ApiError {
        List<JsonObject> rows = r.store.findAll("exportmessages", "uid", Store.str(r.me(), "uid"));
        if (end) {
            r.store.table("exportmessages").removeAll(rows);
            return "";
        }
        rows.sort(Comparator.comparing(row -> Store.str(row, "send_time")));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return list;
    }
}
