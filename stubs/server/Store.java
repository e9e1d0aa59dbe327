/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. The
 * in-memory store, filled from the seed file: tables of JSON rows (users, follows, topics, gifts...),
 * the sessions, and the files the app loads by URL (uploaded, or seeded pictures made as plain PNGs).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class Store {

    public static final String SESSION_COOKIE = "token";
    /** Host of the files the store serves (uploads and seeded pictures). */
    public static final String FILE_HOST = "http://www.appsite.example";

    /** The seed's single values (version, homepic...). */
    public final JsonObject settings = new JsonObject();
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<String, List<JsonObject>>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    /** Reads the seed: each array becomes a table, "pictures" ({path: "#rrggbb"}) plain PNGs. */
    public Store(String seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    table(e.getKey()).add(row.getAsJsonObject());
                }
            } else if (e.getKey().equals("pictures")) {
                for (Map.Entry<String, JsonElement> p : e.getValue().getAsJsonObject().entrySet()) {
                    files.put(p.getKey(), picture(p.getValue().getAsString()));
                }
            } else {
                settings.add(e.getKey(), e.getValue());
            }
        }
    }

    /** A table, made empty when new: tests read the store while the server's thread writes it. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<JsonObject>());
    }

    /** The first row of the table whose key has this value, or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(str(row, key))) {
                return row;
            }
        }
        return null;
    }

    /** The rows of the table whose key has this value. */
    public List<JsonObject> findAll(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(str(row, key))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** One more than the largest numeric key of the table. */
    public String nextId(String table, String key) {
        long max = 0;
        for (JsonObject row : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(row, key)));
            } catch (NumberFormatException e) {
                // not numeric: ignored
            }
        }
        return String.valueOf(max + 1);
    }

    public static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? null
                : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** A time as the rows keep it (epoch seconds) in the form a screen reads (a SimpleDateFormat pattern); null stays null. */
    public static String time(String seconds, String pattern) {
        return seconds == null ? null : new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000));
    }

    public JsonObject user(String uid) {
        return find("users", "uid", uid);
    }

    // ---- sessions

    public String newSession(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, uid);
        return token;
    }

    public void endSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    public JsonObject sessionUser(String token) {
        return token == null ? null : user(sessions.get(token));
    }

    // ---- relations

    public boolean follows(String uid, String touid) {
        for (JsonObject row : findAll("follows", "uid", uid)) {
            if (touid != null && touid.equals(str(row, "touid"))) {
                return true;
            }
        }
        return false;
    }

    /** The relation of user to viewer: "0" none, "1" follows the viewer, "2" followed, "3" both. */
    public String relation(String viewer, String user) {
        if (viewer == null) {
            return "0";
        }
        return String.valueOf((follows(user, viewer) ? 1 : 0) + (follows(viewer, user) ? 2 : 0));
    }

    /** A user as others see it: no password or phone, counts and the relation to the viewer. */
    public JsonObject userView(JsonObject user, JsonObject viewer) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        view.remove("phone");
        view.remove("avatarcolor");
        String uid = str(user, "uid");
        String me = viewer == null ? null : str(viewer, "uid");
        view.addProperty("fansnum", findAll("follows", "touid", uid).size());
        view.addProperty("follownum", findAll("follows", "uid", uid).size());
        view.addProperty("relation", relation(me, uid));
        List<JsonObject> likes = findAll("userlikes", "touid", uid);
        view.addProperty("likenum", String.valueOf(likes.size()));
        boolean liked = false;
        for (JsonObject like : likes) {
            liked |= me != null && me.equals(str(like, "uid"));
        }
        view.addProperty("isliked", liked ? "1" : "0");
        // the viewer's own marks on the user: remark name and blocked topics / messages
        view.addProperty("remarkname", "");
        view.addProperty("topicblock", 0);
        view.addProperty("isblock", 0);
        for (JsonObject row : me == null ? new ArrayList<JsonObject>() : findAll("remarks", "uid", me)) {
            view.addProperty("remarkname", uid.equals(str(row, "touid")) ? str(row, "remarkname") : str(view, "remarkname"));
        }
        for (JsonObject row : me == null ? new ArrayList<JsonObject>() : findAll("blocks", "uid", me)) {
            if (uid.equals(str(row, "touid"))) {
                view.addProperty("topic".equals(str(row, "type")) ? "topicblock" : "isblock", 1);
            }
        }
        return view;
    }

    public JsonArray userViews(List<JsonObject> users, JsonObject viewer) {
        JsonArray list = new JsonArray();
        for (JsonObject user : users) {
            list.add(userView(user, viewer));
        }
        return list;
    }

    /** A topic as the viewer sees it: its owner's view, likes, favourite and comment counts, its time as lists and pages read it. */
    public JsonObject topicView(JsonObject topic, JsonObject viewer) {
        JsonObject view = topic.deepCopy();
        view.addProperty("addtime", time(str(topic, "addtime"), "yyyy-MM-dd HH:mm:ss"));
        view.addProperty("formattime", time(str(topic, "addtime"), "MM-dd HH:mm"));
        String topicid = str(topic, "topicid");
        String me = viewer == null ? null : str(viewer, "uid");
        JsonObject owner = user(str(topic, "uid"));
        if (owner != null) {
            view.add("userinfo", userView(owner, viewer));
        }
        List<JsonObject> likes = findAll("topiclikes", "topicid", topicid);
        view.addProperty("likenum", likes.size());
        view.addProperty("islike", me != null && hasRow(likes, "uid", me) ? 1 : 0);
        view.addProperty("isfav", me != null && hasRow(findAll("favorites", "topicid", topicid), "uid", me) ? 1 : 0);
        view.addProperty("totalcomment", findAll("comments", "topicid", topicid).size());
        return view;
    }

    /** The user's topics, newest first, at most len of them. */
    public JsonArray userTopics(String uid, int len, JsonObject viewer) {
        List<JsonObject> topics = findAll("topics", "uid", uid);
        topics.sort((a, b) -> Long.compare(Long.parseLong(str(b, "topicid")), Long.parseLong(str(a, "topicid"))));
        JsonArray list = new JsonArray();
        for (JsonObject topic : topics.subList(0, Math.min(len, topics.size()))) {
            list.add(topicView(topic, viewer));
        }
        return list;
    }

    private static boolean hasRow(List<JsonObject> rows, String key, String value) {
        for (JsonObject row : rows) {
            if (value.equals(str(row, key))) {
                return true;
            }
        }
        return false;
    }

    // ---- files

    public byte[] file(String path) {
        byte[] bytes = files.get(path);
        if (bytes == null && path.startsWith("/avatar/")) {
            // /avatar/<uid>[/<avatartime>[/<size>]]: the uploaded avatar, else the user's colour
            String uid = path.substring(8).split("[/_.]")[0];
            JsonObject user = user(uid);
            bytes = files.get("/avatar/" + uid);
            if (bytes == null && user != null) {
                bytes = picture(user.has("avatarcolor") ? str(user, "avatarcolor") : "#888888");
            }
        }
        return bytes;
    }

    /** Keeps uploaded bytes under /upload/ and returns the URL that serves them. */
    public String saveUpload(Request.Upload upload) {
        String name = upload.filename == null ? "" : upload.filename;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
        String path = "/upload/" + (files.size() + 1) + ext;
        files.put(path, upload.bytes);
        return FILE_HOST + path;
    }

    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** A plain 64x64 PNG of one colour ("#rrggbb"). */
    public static byte[] picture(String color) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
