/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. One call:
 * its path, its parameters (GET query, POST form or multipart, read the same), uploaded files,
 * cookies and the session user.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {

    /** A file part of a multipart request. */
    public static class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    public final Store store;
    public final String host;
    public final String path;
    /** The request's body as sent (an OSS object's bytes for a PUT). */
    public final byte[] body;
    final HttpExchange exchange;
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, Upload> files = new HashMap<String, Upload>();
    private final Map<String, String> cookies = new HashMap<String, String>();

    Request(Store store, HttpExchange exchange) throws IOException {
        this.store = store;
        this.exchange = exchange;
        URI uri = exchange.getRequestURI();
        String h = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceAll(":\\d+$", "");
        path = uri.getPath() == null ? "/" : uri.getPath();
        readForm(uri.getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0 && !"PUT".equals(exchange.getRequestMethod())) {
            readForm(new String(body, StandardCharsets.UTF_8));
        }
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
    }

    /** The parameter, or null when the call didn't send it. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String defaultValue) {
        String value = params.get(name);
        return value == null || value.length() == 0 ? defaultValue : value;
    }

    public int intParam(String name, int defaultValue) {
        try {
            return Integer.parseInt(param(name, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The parameter; a missing or empty one answers BAD_REQUEST. */
    public String require(String name) throws ApiError {
        String value = params.get(name);
        if (value == null || value.length() == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "Missing parameter: " + name);
        }
        return value;
    }

    public Upload file(String name) {
        return files.get(name);
    }

    public String cookie(String name) {
        return cookies.get(name);
    }

    /** The session's user, or null when the call has no valid session cookie. */
    public JsonObject meOrNull() {
        return store.sessionUser(cookie(Store.SESSION_COOKIE));
    }

    /** The session's user; without one the call is answered NOT_LOGGED_IN. */
    public JsonObject me() throws ApiError {
        JsonObject me = meOrNull();
        if (me == null) {
            throw new ApiError(ApiError.NOT_LOGGED_IN, "Please log in first");
        }
        return me;
    }

    /** Sets a cookie for every host of the app (api. and apil2.); maxAge 0 removes it. */
    public void setCookie(String name, String value, int maxAge) {
        exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value
                + "; Domain=.appsite.example; Path=/" + (maxAge >= 0 ? "; Max-Age=" + maxAge : ""));
    }

    private void readForm(String form) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void readMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0 || partStart > body.length) {
                break;
            }
            byte[] part = Arrays.copyOfRange(body, partStart, next - 2);
            int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headerEnd > 0) {
                String headers = new String(part, 0, headerEnd, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(part, headerEnd + 4, part.length);
                String name = headerValue(headers, "name");
                String filename = headerValue(headers, "filename");
                if (name != null && filename != null) {
                    files.put(name, new Upload(filename, content));
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
