/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. The
 * app-wide settings: the splash picture and the start-up info (version, gifts, games).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quarerix.mobile.http.ConstantURL;

public class SysApi {

    static void register() {
        ReplacementServer.on(ConstantURL.LOGING_PIC_URL, r -> homePic(r.store));
        ReplacementServer.on(ConstantURL.INIT_SYS_INFO, SysApi::initSysInfo);
    }

    /** The URL of the splash picture (served from the seed's pictures). */
    static String homePic(Store store) {
        return store.settings.has("homepic") ? Store.FILE_HOST + store.settings.get("homepic").getAsString() : "";
    }

    static Object initSysInfo(Request r) {
        JsonObject info = new JsonObject();
        info.add("adrversioninfo", r.store.settings.get("version"));
        info.addProperty("homepic", homePic(r.store));
        JsonArray gifts = new JsonArray();
        r.store.table("gifts").forEach(gifts::add);
        info.add("giftlist", gifts);
        JsonArray games = new JsonArray();
        r.store.table("games").forEach(games::add);
        info.add("gamelist", games);
        info.add("resourcesupdatetime", r.store.settings.get("resourcesupdatetime"));
        info.add("badwordskey", r.store.settings.get("badwordskey"));
        info.add("livedimension", r.store.settings.get("livedimension"));
        return info;
    }
}
