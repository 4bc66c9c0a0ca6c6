/*
 * Stand-in for the app's backend server: everything it keeps (users, sessions, records, menus,
 * cards, coins, orders, shares, analytics) plus the read-only catalog loaded from
 * stubserver/catalog.json. Times are in seconds, ids are numbers.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

final class State {
    final String base;
    final JsonObject cat;
    final File dir;
    final Random rnd = new Random();
    private long seq = 1000;

    final Map<String, User> usersByEmail = new HashMap<>();
    final Map<Long, User> users = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Set<String> expired = new HashSet<>();
    final Map<Long, Rec> records = new LinkedHashMap<>();
    final Map<String, TreeMap<Integer, File>> chunks = new HashMap<>();
    final Map<String, Blob> blobs = new HashMap<>();
    final Map<String, Share> shares = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> events = new ArrayList<>();
    final List<JsonObject> analyticsErrors = new ArrayList<>();
    final Map<String, byte[]> trackKeys = new HashMap<>();
    final Map<String, String[]> trackSessions = new HashMap<>();
    final Map<String, String> shorthandLocks = new HashMap<>();
    /** The APK of the release StubServer.release published (null until one is). */
    byte[] apk;

    State(String base) {
        this.base = base;
        try (InputStream in = State.class.getResourceAsStream("/stubserver/catalog.json")) {
            if (in == null) throw new IllegalStateException("stubserver/catalog.json is not on the class path");
            cat = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base)).getAsJsonObject();
            dir = Files.createTempDirectory("stub-server").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- model ----

    static final class User {
        long id, created, lastLogin, memberUntil, usedSeconds, recordSeconds, uploads;
        String email, password, nick, photo = "", inviteCode, phoneArea = "", appDownloadArea = "";
        int coins, logEnabled;
        boolean giftPending, deletionPending;
        Long invitedBy;
        final List<Long> invitees = new ArrayList<>();
        final Map<Long, Menu> menus = new LinkedHashMap<>();
        final List<Card> cards = new ArrayList<>();
        final List<JsonObject> ledger = new ArrayList<>();
        final List<String> signDays = new ArrayList<>();
        final Set<Integer> claimed = new HashSet<>();
        final Set<String> packsUsed = new HashSet<>();
        final Set<Integer> noticesRead = new HashSet<>(), noticesShown = new HashSet<>();
        final Map<String, Long> usedByDay = new HashMap<>();
        final List<Transfer> transfers = new ArrayList<>();
    }

    static final class Menu {
        long id, created, updated; String name; boolean isDefault;
    }

    static final class Blob {
        File file; String md5, format; long size, timeLen; int sampleRate;
    }

    static final class Rec {
        long id, owner, textUpdatedMs, asrDue;
        final JsonObject info = new JsonObject();
        Blob blob;
        final List<JsonObject> marks = new ArrayList<>();
        JsonArray asr = new JsonArray();
        String keywords = "", abstracts = "", spk = "", translateTypeId = "", modelCode = "", pendingText;
        int keywordStatus, translateStatus, separation;
        List<String> translation = new ArrayList<>();
        Transfer task;
        String s(String k) { JsonElement e = info.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
        long n(String k) { JsonElement e = info.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsLong(); }
    }

    static final class Card {
        long id, cardId, created, updated, duration, remaining, expires, userId; int source;
        String name, number, notes = "", orderId;
        final List<JsonObject> usage = new ArrayList<>();
        boolean expired(long now) { return expires <= now; }
    }

    /** A transcription order, in the order list's terms: source is shown as is; status 2 reads as an account deleted. */
    static final class Transfer {
        long id, created, total, free, card; String number, source = "Android"; int status;
        final List<Long> fileIds = new ArrayList<>();
    }

    static final class Order {
        String number, goodsName, currency; long userId, created, finished; int goodsId, status; double price;
        JsonObject goods;
    }

    static final class Share {
        long id, owner; String code, userName; Long menuId; final List<Long> fileIds = new ArrayList<>();
    }

    // ---- helpers ----

    long id() { return ++seq; }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String day(long seconds) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000)); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    JsonArray cat(String name) { JsonElement e = cat.get(name); return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray(); }

    JsonObject catObj(String name) { JsonElement e = cat.get(name); return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(); }

    long catNum(String name, long def) { JsonElement e = cat.get(name); return e == null ? def : e.getAsLong(); }

    /** The catalog entry of a list whose member `key` equals value (null if none). */
    JsonObject find(String list, String key, String value) {
        for (JsonElement e : cat(list)) {
            JsonElement k = e.getAsJsonObject().get(key);
            if (k != null && k.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    String code(int len) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(abc.charAt(rnd.nextInt(abc.length())));
        return sb.toString();
    }

    User newUser(String email, String password) {
        User u = new User();
        u.id = 100000 + id();
        u.email = email;
        u.password = password;
        u.nick = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        u.created = u.lastLogin = now();
        u.inviteCode = code(6);
        Menu def = new Menu();
        def.id = 2;
        def.name = cat.has("defaultMenuName") ? cat.get("defaultMenuName").getAsString() : "Default";
        def.isDefault = true;
        def.created = def.updated = now();
        u.menus.put(def.id, def);
        JsonObject gift = catObj("newUserGift");
        if (gift.has("duration")) {
            addCard(u, gift.get("cardName").getAsString(), gift.get("duration").getAsLong(), gift.get("effectiveDays").getAsLong(), 6, null);
            u.giftPending = true;
        }
        users.put(u.id, u);
        usersByEmail.put(email, u);
        return u;
    }

    boolean member(User u) { return u.memberUntil > now(); }

    Card addCard(User u, String name, long seconds, long days, int source, String orderId) {
        Card c = new Card();
        c.id = id();
        c.cardId = c.id;
        c.userId = u.id;
        c.name = name;
        c.number = "TC" + c.id + code(4);
        c.created = c.updated = now();
        c.duration = c.remaining = seconds;
        c.expires = c.created + days * 86400;
        c.source = source;
        c.orderId = orderId;
        u.cards.add(c);
        return c;
    }

    long cardSeconds(User u) {
        long sum = 0;
        for (Card c : u.cards) if (!c.expired(now())) sum += c.remaining;
        return sum;
    }

    /** Free dictation seconds left: catalog freeSeconds in total, at most dailyFreeSeconds a day. */
    long freeLeft(User u) {
        long total = Math.max(0, catNum("freeSeconds", 0) - freeUsed(u));
        long daily = catNum("dailyFreeSeconds", 0);
        return daily > 0 ? Math.min(total, Math.max(0, daily - u.usedByDay.getOrDefault("free" + day(now()), 0L))) : total;
    }

    long freeUsed(User u) { long s = 0; for (Map.Entry<String, Long> e : u.usedByDay.entrySet()) if (e.getKey().startsWith("free")) s += e.getValue(); return s; }

    void coins(User u, int change, String name, String enName) {
        u.coins += change;
        JsonObject l = new JsonObject();
        l.addProperty("coinPicPath", "");
        l.addProperty("coinDetailName", name);
        l.addProperty("enCoinDetailName", enName);
        l.addProperty("changeNumber", change);
        l.addProperty("yearAndMonth", new SimpleDateFormat("yyyyMM").format(new Date()));
        l.addProperty("createTime", System.currentTimeMillis());
        u.ledger.add(0, l);
    }

    /** Grants a reward: type 0 coins, 1 card seconds, 2 membership days. */
    void reward(User u, int type, long number, String why) {
        if (type == 0) coins(u, (int) number, why, why);
        else if (type == 1) addCard(u, why, number, catNum("cardEffectiveDays", 365), 3, null);
        else if (type == 2) u.memberUntil = Math.max(u.memberUntil, now()) + number * 86400;
    }

    Rec newRecord(User u, String fileName, String format, Blob b, long menuId, int fileType, int source) {
        Rec r = new Rec();
        r.id = id();
        r.owner = u.id;
        r.blob = b;
        long now = now();
        JsonObject i = r.info;
        i.addProperty("fileId", r.id);
        i.addProperty("userId", u.id);
        i.addProperty("fileName", fileName);
        i.addProperty("fileType", fileType);
        i.addProperty("format", format == null || format.isEmpty() ? (b == null ? "" : b.format) : format);
        i.addProperty("fileSize", b == null ? 0 : b.size);
        i.addProperty("timeLen", b == null ? 0 : b.timeLen);
        i.addProperty("sampleRate", b == null ? 0 : b.sampleRate);
        i.addProperty("source", source);
        i.addProperty("menuId", u.menus.containsKey(menuId) ? menuId : 2);
        i.addProperty("fileStatus", 0);
        i.addProperty("fileStatusQry", 0);
        i.addProperty("delFlag", 0);
        i.addProperty("progress", 0);
        i.addProperty("createTime", now);
        i.addProperty("updateTime", now);
        i.addProperty("deleteTime", 0);
        i.addProperty("remindTime", 0);
        i.addProperty("finishTime", 0);
        i.addProperty("textContent", "");
        i.addProperty("keywords", "");
        i.addProperty("summary", "");
        i.addProperty("saveConfigStatus", 0);
        i.addProperty("uploadServerStatus", b == null ? 0 : 1);
        i.addProperty("modelType", 0);
        i.addProperty("evaluate", 0);
        i.addProperty("toneEnable", false);
        i.addProperty("separationEnable", false);
        i.addProperty("stampEnable", false);
        i.addProperty("showTranslateTextEnable", false);
        i.addProperty("orderNumber", "");
        records.put(r.id, r);
        return r;
    }

    /** A record as sent to the app: its stored fields plus what follows from state right now. */
    JsonObject info(Rec r) {
        if (r.task != null && r.asrDue > 0 && now() >= r.asrDue) Transcripts.finish(this, r, r.pendingText);
        JsonObject i = r.info;
        String url = r.blob == null ? "" : base + "__files/" + r.id;
        i.addProperty("url", url);
        i.addProperty("audioPath", url);
        Menu m = users.containsKey(r.owner) ? users.get(r.owner).menus.get(r.n("menuId")) : null;
        i.addProperty("menuName", m == null ? "" : m.name);
        i.addProperty("wordCount", r.s("textContent").replaceAll("\\s", "").length());
        return i;
    }

    Rec own(long uid, String fileId) throws StubServer.Fail {
        Rec r = null;
        try { r = records.get(Long.parseLong(fileId.trim())); } catch (RuntimeException ignored) { }
        if (r == null || r.owner != uid) throw new StubServer.Fail(40004, "no such file " + fileId);
        return r;
    }

    List<Rec> own(long uid, String idList, boolean quiet) throws StubServer.Fail {
        List<Rec> out = new ArrayList<>();
        for (String id : String.valueOf(idList).split("[,\\s]+")) {
            if (id.isEmpty()) continue;
            try { out.add(own(uid, id)); } catch (StubServer.Fail f) { if (!quiet) throw f; }
        }
        return out;
    }

    List<Rec> mine(long uid, int delFlag) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : records.values()) if (r.owner == uid && r.n("delFlag") == delFlag) out.add(r);
        return out;
    }

    /** Sorts by any record field (numbers numerically, text by its letters); order asc or desc. */
    List<JsonObject> sorted(List<Rec> recs, String prop, String order) {
        List<JsonObject> out = new ArrayList<>();
        for (Rec r : recs) out.add(info(r));
        String snake = prop == null || prop.isEmpty() ? "updateTime" : prop;
        String p = out.isEmpty() || out.get(0).has(snake) ? snake : java.util.regex.Pattern.compile("_(\\w)").matcher(snake).replaceAll(x -> x.group(1).toUpperCase());
        Comparator<JsonObject> c = (a, b) -> {
            JsonElement x = a.get(p), y = b.get(p);
            if (x == null || y == null || x.isJsonNull() || y.isJsonNull()) return x == null || x.isJsonNull() ? (y == null || y.isJsonNull() ? 0 : -1) : 1;
            try { return Double.compare(x.getAsDouble(), y.getAsDouble()); } catch (RuntimeException e) { return x.getAsString().compareTo(y.getAsString()); }
        };
        out.sort("asc".equalsIgnoreCase(order) ? c : c.reversed());
        return out;
    }

    static <T> List<T> page(List<T> all, long page, long size) {
        if (size <= 0) return all;
        int from = (int) Math.min(all.size(), Math.max(0, (page - 1) * size));
        return new ArrayList<>(all.subList(from, (int) Math.min(all.size(), from + size)));
    }

    static Map<String, Object> pageQueue(List<?> all, long page, long size) {
        return m("records", page(all, page, size), "total", all.size());
    }

    Blob blob(byte[] data, String fileName) {
        String md5 = md5(data);
        Blob b = blobs.get(md5);
        if (b != null) return b;
        b = new Blob();
        b.md5 = md5;
        b.file = new File(dir, "blob-" + md5);
        write(b.file, data);
        b.size = data.length;
        Uploads.probe(b, data, fileName);
        blobs.put(md5, b);
        return b;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(File f, byte[] data) {
        try { Files.write(f.toPath(), data); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    static byte[] read(File f) {
        try { return Files.readAllBytes(f.toPath()); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    void deleteFiles() {
        File[] fs = dir.listFiles();
        if (fs != null) for (File f : fs) f.delete();
        dir.delete();
    }
}
