/*
 * Stand-in for the app's backend server, import and upload area: instant upload by md5, chunk
 * check/upload/merge for both FileApi and UploadApi, the import folder catalog, and link import
 * (LinkApi: fetch a page, feed or audio URL, list its audio, download it into records). Length,
 * sample rate and format of stored audio are read from the bytes (WAV, MP4/M4A, MP3, raw PCM).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.State.m;
import static stubserver.StubServer.V;

final class Uploads {
    private Uploads() { }

    static void register(StubServer s) {
        s.get(V + "api/v1/file/instant_upload", r -> {
            State.User u = r.user();
            String id = r.need("identifier");
            State.Blob b = r.st.blobs.get(id);
            if (b == null) return m("fileId", -1, "sampleRate", 0, "timeLen", 0, "identifier", id, "format", r.str("format", ""));
            State.Rec x = attach(r.st, u, null, b, r.str("filename", b.md5), r.num("menuId", 2), (int) r.num("fileType", 0),
                    (int) r.num("source", 2), r.num("timeLen", 0), null);
            return m("fileId", x.id, "sampleRate", b.sampleRate, "timeLen", x.n("timeLen"), "identifier", id, "format", x.s("format"));
        });
        s.get(V + "api/v1/file/chunk/check", r -> {
            TreeMap<Integer, File> c = r.st.chunks.get(r.uid() + ":" + r.need("identifier"));
            int n = 0;
            while (c != null && c.containsKey(n + 1)) n++;
            return n;
        });
        s.get(V + "api/v1/chunk/check_chunk", r -> {
            TreeMap<Integer, File> c = r.st.chunks.get(r.uid() + ":" + r.need("identifier"));
            return c == null || !c.containsKey((int) r.num("chunkNumber", -1));
        });
        StubServer.Handler chunk = r -> {
            long uid = r.uid();
            String id = r.need("identifier");
            int n = (int) r.num("chunkNumber", -1);
            Req.Part p = r.file("file");
            if (p == null || n < 1) throw new StubServer.Fail(40000, "a chunk needs chunkNumber and file");
            File f = new File(r.st.dir, "chunk-" + uid + "-" + id.replaceAll("[^\\w-]", "_") + "-" + n);
            State.write(f, p.data);
            r.st.chunks.computeIfAbsent(uid + ":" + id, k -> new TreeMap<>()).put(n, f);
            return null;
        };
        s.post(V + "api/v1/file/chunk/upload", chunk);
        s.post(V + "api/v1/chunk/upload_chunk", chunk);
        s.post(V + "api/v1/file/chunk/merge", r -> {
            State.User u = r.user();
            State.Blob b = merge(r, u, (int) r.num("chunkTotalNumber", 0));
            State.Rec x = attach(r.st, u, null, b, r.str("filename", b.md5), r.num("menuId", 2), (int) r.num("fileType", 0),
                    (int) r.num("source", 2), r.num("timeLen", 0), r.obj().get("marks"));
            return m("fileId", x.id, "sampleRate", b.sampleRate, "timeLen", x.n("timeLen"), "identifier", r.str("identifier"), "format", x.s("format"));
        });
        StubServer.Handler mergeFile = r -> {
            State.User u = r.user();
            State.Blob b = merge(r, u, 0);
            State.Rec x = attach(r.st, u, r.str("fileId"), b, r.str("filename", b.md5), r.num("menuId", 2), (int) r.num("fileType", 0),
                    (int) r.num("source", 2), 0, r.obj().get("marks"));
            if (r.str("modelCode") != null) {
                Transcripts.submit(r.st, u, List.of(x), r.str("modelCode"), r.str("hotWords", ""), (int) r.num("separation", 0));
            }
            return result(r.st, x);
        };
        s.post(V + "api/v2/chunk/merge_file", mergeFile);
        s.post(V + "api/v3/chunk/merge_file_json_dictation_batch", mergeFile);
        s.post(V + "api/v2/file/check_md5", r -> {
            State.User u = r.user();
            State.Blob b = r.st.blobs.get(r.str("md5", ""));
            if (b == null) b = r.st.blobs.get(r.str("identifier", ""));
            if (b == null) return null;
            return result(r.st, attach(r.st, u, r.str("fileId"), b, r.str("fileName", b.md5), r.num("menuId", 2),
                    (int) r.num("fileType", 0), 2, 0, null));
        });
        s.openGet(V + "api/v2/audio_import_config", r -> r.st.cat("importFolders"));

        s.postUnlocked(V + "api/v1/link/resolve", r -> {
            synchronized (r.st) { r.uid(); }
            String url = r.need("url").trim();
            List<Object> items = new ArrayList<>();
            Fetched page = fetch(url);
            if (page.audio()) {
                State.Blob probe = new State.Blob();
                probe(probe, page.data, page.name());
                items.add(item(page.name(), probe.format, url, probe.timeLen, ""));
            } else {
                String text = new String(page.data, StandardCharsets.UTF_8);
                String cover = first(text, "<itunes:image[^>]*href=\"([^\"]+)\"");
                Matcher it = Pattern.compile("(?s)<item\\b.*?</item>").matcher(text);
                while (it.find()) {
                    String block = it.group(), link = first(block, "<enclosure[^>]*url=\"([^\"]+)\"");
                    if (link == null) continue;
                    String title = first(block, "(?s)<title>(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</title>");
                    String img = first(block, "<itunes:image[^>]*href=\"([^\"]+)\"");
                    items.add(item(title == null ? name(link) : title.trim(), ext(link), link, seconds(first(block, "<itunes:duration>([^<]+)</itunes:duration>")),
                            img != null ? img : cover == null ? "" : cover));
                }
                if (items.isEmpty()) {
                    Matcher a = Pattern.compile("(?:src|href)=\"([^\"]+\\.(?:mp3|m4a|wav|aac|ogg|flac|amr)(?:\\?[^\"]*)?)\"").matcher(text);
                    while (a.find()) {
                        String link = new URL(new URL(url), a.group(1)).toString();
                        items.add(item(name(link), ext(link), link, 0, ""));
                    }
                }
            }
            if (items.isEmpty()) throw new StubServer.Fail(50010, "no audio found at this link");
            return items;
        });
        s.postUnlocked(V + "api/v1/link/save_audio", r -> {
            JsonArray list = JsonParser.parseString(r.need("data")).getAsJsonArray();
            long wanted = 0;
            for (JsonElement e : list) wanted += Accounts.num(e.getAsJsonObject(), "duration");
            synchronized (r.st) {
                if (!r.st.member(r.user()) && wanted > r.st.catNum("linkFreeSeconds", Long.MAX_VALUE)) throw new StubServer.Fail(30001, "membership needed");
            }
            List<Object[]> got = new ArrayList<>();
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject();
                got.add(new Object[]{o, fetch(Accounts.str(o, "url")).data});
            }
            synchronized (r.st) {
                State.User u = r.user();
                State.Rec first = null;
                for (Object[] g : got) {
                    JsonObject o = (JsonObject) g[0];
                    String format = Accounts.str(o, "format").replace(".", "");
                    State.Blob b = r.st.blob((byte[]) g[1], "x." + format);
                    State.Rec x = attach(r.st, u, null, b, Accounts.str(o, "name"), r.num("menuId", 2), 1, 1, Accounts.num(o, "duration"), null);
                    if (first == null) first = x;
                }
                return m("fileId", first.id, "timeLen", first.n("timeLen"), "format", first.s("format"), "sampleRate", first.n("sampleRate"));
            }
        });
    }

    private static Map<String, Object> item(String name, String format, String url, long duration, String image) {
        return m("name", name, "format", format, "url", url, "duration", duration, "imagePath", image);
    }

    private static Map<String, Object> result(State st, State.Rec x) {
        st.info(x);
        return m("fileId", x.id, "audioPath", x.s("audioPath"), "sampleRate", x.n("sampleRate"), "timeLen", x.n("timeLen"),
                "source", x.n("source"), "format", x.s("format"), "fileSize", x.n("fileSize"));
    }

    /** Joins the user's chunks 1..n (n = total, or as many as are consecutive) into a blob. */
    private static State.Blob merge(Req r, State.User u, int total) throws StubServer.Fail {
        String id = r.need("identifier"), key = u.id + ":" + id;
        TreeMap<Integer, File> c = r.st.chunks.get(key);
        int n = 0;
        while (c != null && c.containsKey(n + 1)) n++;
        if (n == 0 || (total > 0 && n < total)) throw new StubServer.Fail(40005, "chunks missing: have " + n + " of " + (total > 0 ? total : "?"));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 1; i <= n; i++) out.writeBytes(State.read(c.get(i)));
        for (File f : c.values()) f.delete();
        r.st.chunks.remove(key);
        State.Blob b = r.st.blob(out.toByteArray(), r.str("filename", ""));
        r.st.blobs.putIfAbsent(id, b);
        return b;
    }

    /** Puts the audio on the user's record fileId if it owns one, else on a new record. */
    static State.Rec attach(State st, State.User u, String fileId, State.Blob b, String name, long menuId, int fileType, int source,
                            long timeLen, JsonElement marks) {
        State.Rec x = null;
        if (fileId != null && !fileId.isEmpty()) try { x = st.own(u.id, fileId); } catch (StubServer.Fail ignored) { }
        // The app sends file names with their extension; the record keeps the name without it.
        if (x == null) x = st.newRecord(u, name.replaceFirst("\\.[A-Za-z0-9]{1,5}$", ""), b.format, b, menuId, fileType, source);
        x.blob = b;
        x.info.addProperty("format", b.format);
        x.info.addProperty("fileSize", b.size);
        x.info.addProperty("sampleRate", b.sampleRate);
        x.info.addProperty("timeLen", b.timeLen > 0 ? b.timeLen : timeLen);
        x.info.addProperty("uploadServerStatus", 1);
        x.info.addProperty("updateTime", State.now());
        Transcripts.marks(st, x, marks);
        u.uploads++;
        return x;
    }

    // ---- reading audio ----

    /** Sets format, length (s) and sample rate from the bytes; the name's extension is the fallback format. */
    static void probe(State.Blob b, byte[] d, String fileName) {
        b.format = ext(fileName);
        if (d.length >= 12 && ascii(d, 0, 4).equals("RIFF") && ascii(d, 8, 4).equals("WAVE")) {
            b.format = "wav";
            int[] w = wav(d);
            b.sampleRate = w[0];
            b.timeLen = w[1] > 0 ? (long) w[3] / w[1] : 0;
        } else if (d.length >= 12 && ascii(d, 4, 4).equals("ftyp")) {
            if (b.format.isEmpty()) b.format = "m4a";
            int i = Req.indexOf(d, "mvhd".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (i > 0 && i + 36 < d.length) {
                boolean v1 = d[i + 4] == 1;
                long scale = be(d, i + (v1 ? 24 : 16), 4), dur = be(d, i + (v1 ? 28 : 20), v1 ? 8 : 4);
                b.timeLen = scale > 0 ? dur / scale : 0;
            }
            int a = Req.indexOf(d, "mp4a".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (a > 0 && a + 32 < d.length) b.sampleRate = (int) (be(d, a + 28, 4) >>> 16);
        } else if (mp3(b, d)) {
            b.format = "mp3";
        } else if (b.format.equals("pcm")) {
            b.sampleRate = 16000;
            b.timeLen = d.length / 32000;
        }
    }

    /** [sampleRate, byteRate, dataOffset, dataLength] of a WAV file. */
    private static int[] wav(byte[] d) {
        int pos = 12, rate = 0, byteRate = 0;
        while (pos + 8 <= d.length) {
            String id = ascii(d, pos, 4);
            long size = le(d, pos + 4);
            if (id.equals("fmt ")) {
                rate = (int) le(d, pos + 12);
                byteRate = (int) le(d, pos + 16);
            } else if (id.equals("data")) {
                int len = size == 0 || pos + 8 + size > d.length ? d.length - pos - 8 : (int) size;
                return new int[]{rate, byteRate, pos + 8, len};
            }
            pos += 8 + size + (size & 1);
        }
        return new int[]{rate, byteRate, d.length, 0};
    }

    /** The 16-bit PCM samples: a WAV file's data chunk, other files as they are. */
    static byte[] pcm(byte[] d) {
        if (d.length < 12 || !ascii(d, 0, 4).equals("RIFF")) return d;
        int[] w = wav(d);
        return Arrays.copyOfRange(d, w[2], w[2] + w[3]);
    }

    private static final int[] MPEG1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    /** A constant-bitrate estimate from the first MPEG audio layer III frame header. */
    private static boolean mp3(State.Blob b, byte[] d) {
        int i = 0;
        if (d.length > 10 && ascii(d, 0, 3).equals("ID3")) i = 10 + ((d[6] & 0x7f) << 21 | (d[7] & 0x7f) << 14 | (d[8] & 0x7f) << 7 | (d[9] & 0x7f));
        for (; i + 4 < d.length; i++) {
            if ((d[i] & 0xff) != 0xff || (d[i + 1] & 0xe0) != 0xe0 || ((d[i + 1] >> 1) & 3) != 1) continue;
            int version = (d[i + 1] >> 3) & 3, br = (d[i + 2] >> 4) & 0xf, sr = (d[i + 2] >> 2) & 3;
            if (version == 1 || br == 0 || br == 15 || sr == 3) continue;
            int kbps = (version == 3 ? MPEG1 : MPEG2)[br];
            b.sampleRate = new int[]{44100, 48000, 32000}[sr] / (version == 3 ? 1 : version == 2 ? 2 : 4);
            b.timeLen = (d.length - i) * 8L / (kbps * 1000L);
            return true;
        }
        return false;
    }

    private static String ascii(byte[] d, int off, int len) { return new String(d, off, Math.min(len, d.length - off), StandardCharsets.ISO_8859_1); }

    private static long le(byte[] d, int off) {
        return off + 4 > d.length ? 0 : (d[off] & 0xffL) | (d[off + 1] & 0xffL) << 8 | (d[off + 2] & 0xffL) << 16 | (d[off + 3] & 0xffL) << 24;
    }

    private static long be(byte[] d, int off, int len) {
        long v = 0;
        for (int k = 0; k < len && off + k < d.length; k++) v = v << 8 | (d[off + k] & 0xff);
        return v;
    }

    static String ext(String name) {
        String n = name == null ? "" : name.replaceAll("[?#].*$", "");
        int dot = n.lastIndexOf('.');
        return dot < 0 || dot < n.lastIndexOf('/') ? "" : n.substring(dot + 1).toLowerCase();
    }

    private static String name(String url) {
        String n = url.replaceAll("[?#].*$", "");
        n = n.substring(n.lastIndexOf('/') + 1);
        return n.contains(".") ? n.substring(0, n.lastIndexOf('.')) : n;
    }

    private static String first(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    /** itunes:duration as seconds ("hh:mm:ss", "mm:ss" or seconds). */
    private static long seconds(String d) {
        if (d == null) return 0;
        long v = 0;
        try { for (String p : d.trim().split(":")) v = v * 60 + Long.parseLong(p.trim()); } catch (NumberFormatException e) { return 0; }
        return v;
    }

    // ---- fetching links ----

    static final class Fetched {
        String url, type; byte[] data;
        String name() { return Uploads.name(url) + (ext(url).isEmpty() ? "" : "." + ext(url)); }
        boolean audio() { return type.startsWith("audio/") || type.startsWith("video/") || ext(url).matches("mp3|m4a|wav|aac|ogg|flac|amr|pcm"); }
    }

    private static Fetched fetch(String url) throws StubServer.Fail {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10_000);
            c.setReadTimeout(30_000);
            c.setInstanceFollowRedirects(true);
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
            Fetched f = new Fetched();
            f.url = c.getURL().toString();
            f.type = String.valueOf(c.getContentType()).toLowerCase();
            try (InputStream in = c.getInputStream()) { f.data = in.readAllBytes(); }
            return f;
        } catch (IOException | IllegalArgumentException e) {
            throw new StubServer.Fail(50011, "the link could not be opened: " + e.getMessage());
        }
    }
}
