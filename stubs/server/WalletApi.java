/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. The wallet:
 * coins, live income (the beans that gifts bring), red packets received, withdrawals to an Alipay
 * account with an SMS code, the coin packages, and the charges for coins, a red-packet post and
 * membership. A charge is made unpaid; it takes effect only when the payment service reports it paid
 * to the webhook (the Ping++ stand-in does so only when a test lets a payment succeed).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarerix.mobile.http.ConstantURL;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class WalletApi {

    /** Where the payment service reports a paid charge (an event {"type","data":{"object":charge}}). */
    static final String WEBHOOK = ConstantURL.DOMAIN + "/apppay/webhooks.php";
    /** Fen of live income one bean is worth. */
    static final int BEAN_FEN = 10;
    /** Withdrawal kinds (ExtractListItem.types). */
    static final int FROM_REDPACKET = 1;
    static final int FROM_LIVE = 2;
    /** Withdrawal states: under review, paid out, refused (a refused one gives the money back). */
    static final int REFUSED = 2;

    static void register() {
        ReplacementServer.on(ConstantURL.GET_MY_WALLET, WalletApi::wallet);
        ReplacementServer.on(ConstantURL.GET_COIN_BUG_LIST, r -> rows(r.store.table("coinpackages")));
        ReplacementServer.on(ConstantURL.GET_USER_WALLET_DETAIL, WalletApi::ledger);
        ReplacementServer.on(ConstantURL.GET_WALLET_ITEM_DETAIL, WalletApi::ledgerItem);
        ReplacementServer.on(ConstantURL.GET_EXTR_INFO, WalletApi::extractInfo);
        ReplacementServer.on(ConstantURL.GET_EXTRACT_LIST, WalletApi::extractList);
        ReplacementServer.on(ConstantURL.GET_PHONE_CODE, WalletApi::phoneCode);
        ReplacementServer.on(ConstantURL.SEND_USER_EXTRACTION, r -> extract(r, FROM_LIVE));
        ReplacementServer.on(ConstantURL.SEND_REDPACKET_EXTRACTION, r -> extract(r, FROM_REDPACKET));
        ReplacementServer.on(ConstantURL.LIVE_PAY_CHARGE, WalletApi::coinCharge);
        ReplacementServer.on(ConstantURL.TUTU_PAY_CHARGE, WalletApi::redPacketCharge);
        ReplacementServer.on(ConstantURL.MEMBER_VIP_CHARGE, WalletApi::vipCharge);
        ReplacementServer.on(WEBHOOK, WalletApi::paid);
    }

    /** WalletModel: coins and beans, red-packet money and live income (fen) that can be withdrawn. */
    static Object wallet(Request r) throws ApiError {
        JsonObject me = r.me();
        JsonObject wallet = new JsonObject();
        wallet.addProperty("coinnum", Store.str(me, "coinnum"));
        wallet.addProperty("beannum", Store.str(me, "beannum"));
        wallet.addProperty("redpacketmoney", redPacketMoney(r.store, Store.str(me, "uid")));
        wallet.addProperty("incomemoney", income(r.store, Store.str(me, "uid")));
        return wallet;
    }

    /** The beans' worth less what was withdrawn or is under review. */
    static int income(Store store, String uid) {
        return SquareApi.number(store.user(uid), "beannum") * BEAN_FEN - withdrawn(store, uid, FROM_LIVE);
    }

    /** The red packets received less what was withdrawn or is under review. */
    static int redPacketMoney(Store store, String uid) {
        int money = 0;
        for (JsonObject item : store.findAll("redpacketrecives", "uid", uid)) {
            money += SquareApi.number(item, "money");
        }
        return money - withdrawn(store, uid, FROM_REDPACKET);
    }

    private static int withdrawn(Store store, String uid, int type) {
        int money = 0;
        for (JsonObject row : store.findAll("extractions", "uid", uid)) {
            if (SquareApi.number(row, "types") == type && SquareApi.number(row, "status") != REFUSED) {
                money += SquareApi.number(row, "money");
            }
        }
        return money;
    }

    /**
     * RedPacketModel: the red-packet balance (fen) and its ledger, newest first: red packets received
     * and (isgetmoney=1) the withdrawals of red-packet money, paged by id.
     */
    static Object ledger(Request r) throws ApiError {
        JsonObject me = r.me();
        JsonArray list = new JsonArray();
        for (JsonObject entry : TopicApi.page(entries(r, me, "1".equals(r.param("isgetmoney"))), "id",
                r.param("startid"), r.param("direction", "down"), r.intParam("len", 50), false)) {
            list.add(entry);
        }
        JsonObject model = new JsonObject();
        model.addProperty("totalmoney", redPacketMoney(r.store, Store.str(me, "uid")));
        model.add("flowlist", list);
        return model;
    }

    /** One ledger entry of the session's user (RedpacketItem). */
    static Object ledgerItem(Request r) throws ApiError {
        String id = r.require("id");
        for (JsonObject entry : entries(r, r.me(), true)) {
            if (id.equals(Store.str(entry, "id"))) {
                return entry;
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "No such entry");
    }

    private static List<JsonObject> entries(Request r, JsonObject me, boolean withdrawals) {
        String uid = Store.str(me, "uid");
        List<JsonObject> entries = new ArrayList<JsonObject>();
        for (JsonObject item : r.store.findAll("redpacketrecives", "uid", uid)) {
            JsonObject topic = r.store.find("topics", "topicid", Store.str(item, "topicid"));
            JsonObject from = topic == null ? me : r.store.user(Store.str(topic, "uid"));
            entries.add(entry(r, "RP" + Store.str(item, "itemflag"), item, SquareApi.number(item, "money"),
                    "Red packet received", "Red packet of a post", from == null ? me : from, me));
        }
        for (JsonObject row : r.store.findAll("extractions", "uid", uid)) {
            if (withdrawals && SquareApi.number(row, "types") == FROM_REDPACKET) {
                entries.add(entry(r, "EX" + Store.str(row, "eid"), row, -SquareApi.number(row, "money"),
                        "Withdrawal", "To Alipay " + Store.str(row, "alipayuser"), me, me));
            }
        }
        entries.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return entries;
    }

    private static JsonObject entry(Request r, String id, JsonObject source, int money, String type, String remark,
            JsonObject other, JsonObject me) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty("time", Long.parseLong(Store.str(source, "addtime")));
        entry.addProperty("addtime", time(source));
        entry.addProperty("money", money);
        entry.addProperty("moneytype", type);
        entry.addProperty("order_no", id);
        entry.addProperty("restypename", remark);
        entry.add("userinfo", r.store.userView(other, me));
        return entry;
    }

    private static String time(JsonObject row) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(Store.str(row, "addtime")) * 1000));
    }

    /** ExtractInfo: what can be withdrawn (yuan) and the account of the last withdrawal. */
    static Object extractInfo(Request r) throws ApiError {
        String uid = Store.str(r.me(), "uid");
        JsonObject info = new JsonObject();
        info.addProperty("maxmoney", income(r.store, uid) / 100f);
        info.addProperty("maxredmoney", redPacketMoney(r.store, uid) / 100f);
        List<JsonObject> mine = TopicApi.newest(r.store.findAll("extractions", "uid", uid), "eid");
        if (!mine.isEmpty()) {
            JsonObject account = new JsonObject();
            for (String key : new String[] {"uid", "alipayuser", "phone", "username", "addtime"}) {
                account.add(key, mine.get(0).get(key));
            }
            info.add("extrinfo", account);
        }
        return info;
    }

    /** The session user's withdrawals (ExtractListItem), newest first, paged by eid. */
    static Object extractList(Request r) throws ApiError {
        JsonArray list = new JsonArray();
        for (JsonObject row : TopicApi.page(TopicApi.newest(r.store.findAll("extractions", "uid", Store.str(r.me(), "uid")), "eid"),
                "eid", r.param("starteid"), r.param("direction", "down"), r.intParam("len", 50), false)) {
            JsonObject item = row.deepCopy();
            item.remove("phone");
            item.addProperty("addtime", time(row));
            list.add(item);
        }
        return list;
    }

    /** Sends a withdrawal code to the phone: here the SMS is the "phonecodes" row it leaves. */
    static Object phoneCode(Request r) throws ApiError {
        String uid = Store.str(r.me(), "uid");
        String phone = r.require("phone").replace(" ", "");
        r.store.table("phonecodes").removeIf(row -> uid.equals(Store.str(row, "uid")));
        JsonObject code = new JsonObject();
        code.addProperty("uid", uid);
        code.addProperty("phone", phone);
        code.addProperty("code", String.format("%06d", new Random().nextInt(1000000)));
        r.store.table("phonecodes").add(code);
        return "";
    }

    /**
     * A withdrawal of live income or red-packet money: an amount (yuan) up to what can be withdrawn,
     * the Alipay account, the real name and the code sent to the phone; it waits for review.
     */
    static Object extract(Request r, int type) throws ApiError {
        String uid = Store.str(r.me(), "uid");
        int money;
        try {
            money = (int) Math.round(Double.parseDouble(r.param("extrnum", "").trim()) * 100);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "Enter the amount to withdraw");
        }
        if (money <= 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "Enter the amount to withdraw");
        }
        if (money > (type == FROM_LIVE ? income(r.store, uid) : redPacketMoney(r.store, uid))) {
            throw new ApiError(ApiError.BAD_REQUEST, "The amount is more than you can withdraw");
        }
        String phone = r.require("phone").replace(" ", "");
        JsonObject code = r.store.find("phonecodes", "uid", uid);
        if (code == null || !phone.equals(Store.str(code, "phone")) || !Store.str(code, "code").equals(r.param("phonecode"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "Wrong verification code");
        }
        r.store.table("phonecodes").remove(code);
        JsonObject row = new JsonObject();
        row.addProperty("eid", r.store.nextId("extractions", "eid"));
        row.addProperty("uid", uid);
        row.addProperty("types", type);
        row.addProperty("money", money);
        row.addProperty("extrnum", String.format("%.2f", money / 100.0));
        row.addProperty("alipayuser", r.require("alipayuser"));
        row.addProperty("username", r.require("username"));
        row.addProperty("phone", phone);
        row.addProperty("status", 0);
        row.addProperty("reason", "");
        row.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        r.store.table("extractions").add(row);
        return "";
    }

    /** A charge for a coin package (the coins of one of the packages). */
    static Object coinCharge(Request r) throws ApiError {
        String uid = Store.str(r.me(), "uid");
        if (r.store.find("coinpackages", "coinnum", r.require("coin")) == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "No such coin package");
        }
        JsonObject charge = charge(r, uid, "coin", r.require("amount"));
        charge.addProperty("coin", r.require("coin"));
        return view(charge);
    }

    /** A charge for the red packet of one's own post: amount fen in totalnum shares. */
    static Object redPacketCharge(Request r) throws ApiError {
        String uid = Store.str(r.me(), "uid");
        JsonObject topic = r.store.find("topics", "topicid", r.require("topicid"));
        if (topic == null || !uid.equals(Store.str(topic, "uid"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "No such post");
        }
        JsonObject charge = charge(r, uid, "redpacket", r.require("amount"));
        charge.addProperty("topicid", Store.str(topic, "topicid"));
        charge.addProperty("totalnum", r.intParam("totalnum", 1));
        return view(charge);
    }

    /** A charge for month months of membership at the plan's price. */
    static Object vipCharge(Request r) throws ApiError {
        String uid = Store.str(r.me(), "uid");
        JsonObject plan = r.store.find("vipplans", "month", r.require("month"));
        if (plan == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "No such membership plan");
        }
        JsonObject charge = charge(r, uid, "vip", String.valueOf(Math.round(Double.parseDouble(Store.str(plan, "price")) * 100)));
        charge.addProperty("month", SquareApi.number(plan, "month"));
        return view(charge);
    }

    private static JsonObject charge(Request r, String uid, String kind, String amount) throws ApiError {
        int money;
        try {
            money = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "Wrong amount");
        }
        JsonObject charge = new JsonObject();
        String no = r.store.nextId("charges", "order_no");
        charge.addProperty("id", "ch_" + no);
        charge.addProperty("order_no", no);
        charge.addProperty("uid", uid);
        charge.addProperty("kind", kind);
        charge.addProperty("channel", r.require("channel"));
        charge.addProperty("amount", money);
        charge.addProperty("paid", false);
        r.store.table("charges").add(charge);
        return charge;
    }

    /** The charge as the payment service takes it. */
    private static JsonObject view(JsonObject charge) {
        JsonObject view = new JsonObject();
        view.addProperty("object", "charge");
        for (String key : new String[] {"id", "order_no", "channel", "amount", "paid"}) {
            view.add(key, charge.get(key));
        }
        return view;
    }

    /**
     * The payment service's report of a paid charge: once, the coins go to the buyer, the post
     * becomes a red-packet post, or the membership is extended.
     */
    static Object paid(Request r) throws ApiError {
        JsonObject event = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (!"charge.succeeded".equals(Store.str(event, "type"))) {
            return "";
        }
        JsonObject charge = r.store.find("charges", "id", Store.str(event.getAsJsonObject("data").getAsJsonObject("object"), "id"));
        if (charge == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "No such charge");
        }
        if (charge.get("paid").getAsBoolean()) {
            return "";
        }
        charge.addProperty("paid", true);
        JsonObject user = r.store.user(Store.str(charge, "uid"));
        String kind = Store.str(charge, "kind");
        if ("coin".equals(kind)) {
            user.addProperty("coinnum", String.valueOf(SquareApi.number(user, "coinnum") + SquareApi.number(charge, "coin")));
        } else if ("redpacket".equals(kind)) {
            JsonObject topic = r.store.find("topics", "topicid", Store.str(charge, "topicid"));
            topic.addProperty("isredpacket", "1");
            topic.addProperty("redpacketnum", SquareApi.number(charge, "totalnum"));
            topic.addProperty("redpacketmoney", SquareApi.number(charge, "amount"));
        } else if ("vip".equals(kind)) {
            long now = System.currentTimeMillis() / 1000;
            long from = Math.max(now, user.has("vipendtime") ? user.get("vipendtime").getAsLong() : 0);
            user.addProperty("isvip", 1);
            user.addProperty("vipendtime", from + SquareApi.number(charge, "month") * 30L * 24 * 3600);
        }
        return "";
    }

    private static JsonArray rows(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return list;
    }
}
