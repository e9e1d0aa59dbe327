/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. Private
 * messages and notifications: whether the user may message others (a user who closed messages
 * from strangers, in SettingsApi, hears only from those they follow; a user who blocked you hears
 * nothing), the tips (notifications) with read and delete, reports on users, and the probe for old
 * chat history.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quarerix.mobile.http.ConstantURL;

import java.util.Arrays;
import java.util.List;

public class ChatApi {

    /** Answer of the history probe when there is no earlier message. */
    static final int NO_HISTORY = 109106;
    private static final List<String> REASONS = Arrays.asList("seqing", "qizha", "wuru", "guanggao", "zhengzhi", "daotu", "zhibo");

    static void register() {
        ReplacementServer.on(ConstantURL.MESSAGE_RELATION, ChatApi::relation);
        ReplacementServer.on(ConstantURL.GET_TIPS_LIST, ChatApi::tips);
        ReplacementServer.on(ConstantURL.READ_TIP, r -> {
            tip(r).addProperty("read", "1");
            return "";
        });
        ReplacementServer.on(ConstantURL.DELETE_TIP, r -> {
            r.store.table("tips").remove(tip(r));
            return "";
        });
        ReplacementServer.on(ConstantURL.REPORT_USER, ChatApi::report);
        ReplacementServer.on(ConstantURL.HAS_MSG_DATA, ChatApi::history);
    }

    /** MesageConversationModel: the users of uidlist as I see them, and whether I may message them. */
    static Object relation(Request r) throws ApiError {
        JsonObject me = r.me();
        String uid = Store.str(me, "uid");
        String error = "";
        JsonArray list = new JsonArray();
        for (String touid : r.require("uidlist").split(",")) {
            JsonObject user = r.store.user(touid.trim());
            if (user == null) {
                continue;
            }
            list.add(r.store.userView(user, me));
            boolean blocksMe = false;
            for (JsonObject block : r.store.findAll("blocks", "uid", Store.str(user, "uid"))) {
                blocksMe |= uid.equals(Store.str(block, "touid")) && !"topic".equals(Store.str(block, "type"));
            }
            if (blocksMe) {
                error = "This user does not receive your messages";
            } else if ("0".equals(Store.str(user, "receivestrange")) && !r.store.follows(Store.str(user, "uid"), uid)) {
                error = "This user only receives messages from people they follow";
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("cansendmessage", error.isEmpty() ? "1" : "0");
        answer.addProperty("errormsg", error);
        answer.add("list", list);
        return answer;
    }

    /** TipsList: my tips, newest first, len of them paged by tipid; each with the acting user. */
    static Object tips(Request r) throws ApiError {
        List<JsonObject> mine = TopicApi.newest(r.store.findAll("tips", "touid", Store.str(r.me(), "uid")), "tipid");
        JsonArray tiplist = new JsonArray();
        for (JsonObject row : TopicApi.page(mine, "tipid", r.param("tipid"), r.param("direction", "down"),
                r.intParam("len", 20), false)) {
            JsonObject tip = row.deepCopy();
            // a tip on a post keeps the post as its action object when no other route is stored
            tip.addProperty("routeid", row.has("routeid") ? Store.str(row, "routeid") : Store.str(row, "actionid"));
            tip.addProperty("addtime", row.has("addtime") ? Store.str(row, "addtime") : "0");
            JsonObject user = r.store.user(Store.str(row, "actionuid"));
            if (user != null) {
                tip.addProperty("nickname", Store.str(user, "nickname"));
                tip.addProperty("avatartime", Store.str(user, "avatartime"));
            }
            tiplist.add(tip);
        }
        JsonObject answer = new JsonObject();
        answer.add("tiplist", tiplist);
        return answer;
    }

    /** My tip named by tipid. */
    private static JsonObject tip(Request r) throws ApiError {
        String uid = Store.str(r.me(), "uid");
        for (JsonObject tip : r.store.findAll("tips", "tipid", r.require("tipid"))) {
            if (uid.equals(Store.str(tip, "touid"))) {
                return tip;
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "No such tip");
    }

    static Object report(Request r) throws ApiError {
        JsonObject me = r.me();
        String touid = r.require("uid");
        String reason = r.require("reasontype");
        if (r.store.user(touid) == null || !REASONS.contains(reason)) {
            throw new ApiError(ApiError.BAD_REQUEST, "No such user or reason");
        }
        JsonObject report = new JsonObject();
        report.addProperty("uid", Store.str(me, "uid"));
        report.addProperty("touid", touid);
        report.addProperty("reasontype", reason);
        report.addProperty("userinput", r.param("userinput", ""));
        report.addProperty("isuploadmesage", r.param("isuploadmesage", "0"));
        report.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        r.store.table("userreports").add(report);
        return "";
    }

    /** Succeeds when the server keeps a message between the two users older than time. */
    static Object history(Request r) throws ApiError {
        r.me();
        String a = r.param("senduid", "");
        String b = r.param("otheruid", "");
        long time = number(r.param("time"));
        for (JsonObject row : r.store.table("msghistory")) {
            String from = Store.str(row, "uid");
            String to = Store.str(row, "touid");
            if ((a.equals(from) && b.equals(to) || b.equals(from) && a.equals(to))
                    && (time == 0 || number(Store.str(row, "addtime")) < time)) {
                return "";
            }
        }
        throw new ApiError(NO_HISTORY, "No earlier messages");
    }

    /** A number the store keeps as text; 0 for none. */
    static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
