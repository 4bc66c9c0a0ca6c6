/*
 * Stand-in for the app's backend server: one incoming request, parsed the way the app sends it
 * (query, url-encoded form, any multipart/* by each part's Content-Disposition, or a JSON body).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    static final class Part {
        final String name, filename; final byte[] data;
        Part(String name, String filename, byte[] data) { this.name = name; this.filename = filename; this.data = data; }
    }

    final HttpExchange ex;
    final String path;
    final State st;
    final byte[] body;
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final Map<String, List<Part>> files = new LinkedHashMap<>();
    JsonElement json;

    Req(HttpExchange ex, String path, State st) throws IOException {
        this.ex = ex;
        this.path = path;
        this.st = st;
        this.body = ex.getRequestBody().readAllBytes();
        parseForm(ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) parseMultipart(m.group(1));
        } else if (type.contains("x-www-form-urlencoded")) {
            parseForm(text);
        } else if (text.startsWith("{") || text.startsWith("[")) {
            json = JsonParser.parseString(text);
        }
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            add(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private void add(String k, String v) { params.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private void parseMultipart(String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, next, headEnd + 4);
            if (headEnd < 0 || end < 0) break;
            String disposition = "";
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) disposition = line.substring(20);
            }
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            Matcher n = NAME.matcher(disposition), f = FILENAME.matcher(disposition);
            if (n.find()) {
                if (f.find()) files.computeIfAbsent(n.group(1), x -> new ArrayList<>()).add(new Part(n.group(1), f.group(1), data));
                else add(n.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** First value of a query, form or multipart field, or of a top-level JSON member. */
    String str(String k) {
        List<String> v = params.get(k);
        if (v != null && !v.isEmpty()) return v.get(0);
        if (json != null && json.isJsonObject()) {
            JsonElement e = json.getAsJsonObject().get(k);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    String str(String k, String def) { String v = str(k); return v == null ? def : v; }

    /** A required field: a missing one is refused with status 40000. */
    String need(String k) throws StubServer.Fail {
        String v = str(k);
        if (v == null || v.isEmpty()) throw new StubServer.Fail(40000, "missing parameter " + k);
        return v;
    }

    long num(String k, long def) {
        String v = str(k);
        try { return v == null || v.isEmpty() ? def : (long) Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    Integer optInt(String k) { String v = str(k); return v == null || v.isEmpty() ? null : (int) num(k, 0); }

    Part file(String k) { List<Part> p = files.get(k); return p == null || p.isEmpty() ? null : p.get(0); }

    JsonObject obj() { return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject(); }

    /** The session token: header "token" (or the name the app switches to, "cookie"). */
    String token() {
        String t = ex.getRequestHeaders().getFirst("token");
        if (t == null || t.isEmpty()) t = ex.getRequestHeaders().getFirst("cookie");
        return t == null ? "" : t.trim();
    }

    /** The caller's userId: HTTP 401 / 10001 without a valid session, 10006 for an expired one. */
    long uid() throws StubServer.Fail {
        String t = token();
        Long id = st.sessions.get(t);
        if (id != null && st.users.containsKey(id)) return id;
        if (st.expired.contains(t)) throw new StubServer.Fail(10006, "login expired");
        throw new StubServer.Fail(401, 10001, "not logged in");
    }

    State.User user() throws StubServer.Fail { return st.users.get(uid()); }
}
