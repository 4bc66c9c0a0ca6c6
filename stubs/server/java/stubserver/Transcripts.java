/*
 * Stand-in for the app's backend server, transcripts and playback area: dictation models,
 * checkout and submission (billing free time, then duration cards), transfer orders, the text
 * (plain, compressed over SSE, preview, exports), keywords and abstracts, marks, translation,
 * show-config, and the audio itself (files, get_bytes, pcm_data). There is no ASR or MT engine:
 * a submitted task finishes after catalog asrSeconds with empty text, or with the text a test
 * hands to StubServer.finishTranscription; translations wait for StubServer.finishTranslation.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

import static stubserver.State.m;
import static stubserver.StubServer.V;

/**
 * Routes are wired onto the StubServer by register, each handler looking up the caller's record
 * through State and replying with plain maps, raw bytes or a StubServer.Fail code. submit checks
 * the model and the files, charges free seconds and then the cards in order of expiry, logs the
 * use on each card and stamps the records with a Transfer and an asrDue time; cancel hands that
 * time back. finish and translated fill in the paragraphs, keywords or translation lines, and
 * touch moves the text update time that check_audio_update_time compares against. Text replies
 * carry the paragraph JSON deflated and Base64-encoded, while Word exports are written as RTF
 * under a .doc name.
 */
final class Transcripts {
    private Transcripts() { }

    static void register(StubServer s) {
        s.openGet(V + "api/v1/dictation/configuration", r -> r.st.cat("languages"));
        s.openGet(V + "api/v1/dictation/configuration_ext", r -> m("separation", r.st.catNum("separation", 1), "dictationConfiguration", r.st.cat("languages")));
        s.get(V + "order/get_checkout", r -> {
            State.User u = r.user();
            JsonObject[] model = model(r.st, r.need("modelCode"));
            long total = 0;
            for (State.Rec x : r.st.own(u.id, r.need("fileIds"), false)) total += x.n("timeLen");
            long free = Math.min(r.st.freeLeft(u), total), cards = r.st.cardSeconds(u), rest = total - free;
            return m("modelName", model[0].get("modelLanguageName").getAsString(), "modelFieldName", model[1].get("modelFieldName").getAsString(),
                    "hotWords", r.str("hotWords", ""), "deductTotalTime", total, "deductFreeTime", free, "deductCardTime", Math.min(rest, cards),
                    "isTimeEnough", rest <= cards, "availableCardTime", cards, "availableFreeTime", r.st.freeLeft(u), "overDuration", Math.max(0, rest - cards));
        });
        StubServer.Handler batch = r -> {
            JsonObject p = JsonParser.parseString(r.need("dictationParam")).getAsJsonObject();
            return submit(r.st, r.user(), r.st.own(r.uid(), Accounts.str(p, "fileIds"), false), Accounts.str(p, "modelCode"),
                    Accounts.str(p, "hotWords"), (int) Accounts.num(p, "separation"));
        };
        s.post(V + "api/v1/dictation/audio/dictation_batch", batch);
        s.post(V + "api/v2/dictation/audio/dictation_batch", batch);
        s.post(V + "api/v1/dictation/audio/dictation_audio", r -> submit(r.st, r.user(), List.of(r.st.own(r.uid(), r.need("fileId"))),
                r.need("modelCode"), "", (int) r.num("separation", 0)));
        s.get(V + "api/v3/task/cancel", r -> cancel(r.st, r.user(), r.st.own(r.uid(), r.need("fileId"))));
        s.get(V + "order/get_transfer_order", r -> {
            State.User u = r.user();
            List<Object> list = new ArrayList<>();
            for (int i = u.transfers.size() - 1; i >= 0; i--) {
                State.Transfer t = u.transfers.get(i);
                List<Object> files = new ArrayList<>();
                for (long id : t.fileIds) { State.Rec x = r.st.records.get(id); if (x != null) files.add(m("fileName", x.s("fileName"), "timeLen", x.n("timeLen"))); }
                list.add(m("orderId", t.id, "orderNumber", t.number, "createTime", t.created, "audioFile", files, "totalDuration", t.total,
                        "freeDuration", t.free, "cardDuration", t.card, "source", t.source, "status", t.status));
            }
            return m("total", list.size(), "array", State.page(list, r.num("page", 1), r.num("pageSize", 0)));
        });

        s.get(V + "api/v1/audio/text/evaluate", r -> r.st.info(r.st.own(r.uid(), r.need("fileId"))));
        StubServer.Handler text = r -> textBean(r.st, r.st.own(r.uid(), r.need("fileId")));
        s.get(V + "api/v1/audio/text/get_text", text);
        s.get(V + "api/v2/audio/text/get_text", text);
        s.get(V + "audio/text/get_text_compressed_split", r -> {
            String json = StubServer.GSON.toJson(textBean(r.st, r.st.own(r.uid(), r.need("fileId"))));
            return new StubServer.Raw(("id: 1\nevent: text\ndata: " + json + "\n\n").getBytes(StandardCharsets.UTF_8), "text/event-stream");
        });
        s.post(V + "api/v1/audio/text/check_audio_update_time", r -> {
            State.Rec x = r.st.own(r.uid(), r.need("fileId"));
            long local = r.num("updateTime", 0);
            return x.textUpdatedMs > (local < 100_000_000_000L ? local * 1000 : local);
        });
        s.post(V + "api/v1/audio/text/update_text", r -> {
            State.Rec x = r.st.own(r.uid(), r.need("fileId"));
            if (r.str("fileName") != null && !r.str("fileName").trim().isEmpty()) x.info.addProperty("fileName", r.str("fileName").trim());
            JsonObject o = r.obj();
            if (o.has("asrResult") && o.get("asrResult").isJsonArray()) {
                x.asr = o.getAsJsonArray("asrResult");
                x.info.addProperty("textContent", o.has("text") ? Accounts.str(o, "text") : joined(x.asr));
                x.spk = Accounts.str(o, "spk");
            }
            x.textUpdatedMs = System.currentTimeMillis();
            x.info.addProperty("updateTime", State.now());
            return null;
        });
        s.get(V + "api/v3/audio/text/get_text_preview", r -> render(r.st.own(r.uid(), r.need("fileId")), r.num("stampEnable", 0) == 1, r.num("separation", 0) == 1));
        s.get(V + "text/get_status", r -> r.st.own(r.uid(), r.need("fileId")).keywordStatus);
        s.post(V + "text/update_abstracts", r -> { State.Rec x = r.st.own(r.uid(), r.need("fileId")); x.abstracts = r.str("abstracts", ""); touch(x); return null; });
        s.post(V + "text/generate_abstracts", r -> {
            State.Rec x = r.st.own(r.uid(), r.need("fileId"));
            String t = x.s("textContent").trim();
            if (t.isEmpty()) throw new StubServer.Fail(60004, "the file has no text yet");
            x.abstracts = abstractOf(t);
            x.info.addProperty("summary", x.abstracts);
            touch(x);
            return x.abstracts;
        });
        s.post(V + "text/update_keywords", r -> {
            State.Rec x = r.st.own(r.uid(), r.need("fileId"));
            x.keywords = r.str("keywords", "");
            x.keywordStatus = 2;
            x.info.addProperty("keywords", x.keywords);
            touch(x);
            return null;
        });
        s.post(V + "api/v3/audio/record/update_text_show_config", r -> {
            State.Rec x = r.st.own(r.uid(), r.need("fileId"));
            for (String k : new String[]{"toneEnable", "separationEnable", "stampEnable", "showTranslateTextEnable"}) x.info.addProperty(k, r.num(k, 0) == 1);
            x.info.addProperty("saveConfigStatus", 1);
            return null;
        });

        String mk = V + "api/v2/audio/mark/";
        s.get(mk + "get_all_mark_by_file_id", r -> {
            State.Rec x = r.st.own(r.uid(), r.need("fileId"));
            long last = 0;
            for (JsonObject k : x.marks) last = Math.max(last, k.get("appMarkTime").getAsLong());
            return m("marks", x.marks, "lastAppMarkTime", last);
        });
        s.post(mk + "insert_marks", r -> {
            long uid = r.uid();
            JsonObject o = r.obj();
            if (!o.has("marks")) { touch(r.st.own(uid, r.need("fileId"))); return null; }
            JsonArray in = o.getAsJsonArray("marks");
            boolean cover = o.has("isCover") && o.get("isCover").getAsBoolean();
            for (JsonElement e : in) {
                State.Rec x = r.st.own(uid, Accounts.str(e.getAsJsonObject(), "fileId"));
                if (cover) { x.marks.clear(); cover = false; }
                addMark(r.st, x, e.getAsJsonObject());
            }
            return null;
        });
        s.post(mk + "delete_marks", r -> {
            State.Rec x = r.st.own(r.uid(), r.need("fileId"));
            List<String> ids = new ArrayList<>();
            for (JsonElement e : r.obj().getAsJsonArray("markIds")) ids.add(e.getAsString());
            boolean removed = x.marks.removeIf(k -> ids.contains(k.get("markId").getAsString()));
            touch(x);
            return removed ? 1 : 0;
        });
        s.get(V + "api/v3/audio/record/export_mark_by_file_id", r -> {
            State.Rec x = r.st.own(r.uid(), r.need("fileId"));
            StringBuilder sb = new StringBuilder();
            x.marks.sort((a, b) -> Long.compare(a.get("timeStamp").getAsLong(), b.get("timeStamp").getAsLong()));
            for (JsonObject k : x.marks) sb.append(clock(k.get("timeStamp").getAsLong())).append(' ').append(Accounts.str(k, "text")).append('\n');
            return export(x.s("fileName") + "-marks", sb.toString(), "word".equals(r.str("type")));
        });
        StubServer.Handler exportText = r -> {
            State.Rec x = r.st.own(r.uid(), r.need("fileId"));
            return export(x.s("fileName"), render(x, r.num("stampEnable", 0) == 1, r.num("separation", 0) == 1), r.path.endsWith("word"));
        };
        s.get(V + "api/v3/audio/text/export_txt", exportText);
        s.get(V + "api/v3/audio/text/export_word", exportText);
        StubServer.Handler exportTranslation = r -> {
            State.Rec x = r.st.own(r.uid(), r.need("fileId"));
            if (x.translateStatus != 3) throw new StubServer.Fail(60005, "no translation yet");
            return export(x.s("fileName") + "-translation", String.join("\n", x.translation), r.path.endsWith("word"));
        };
        s.get(V + "api/v1/translation/export_txt", exportTranslation);
        s.get(V + "api/v1/translation/export_word", exportTranslation);

        s.post(V + "api/v1/translation", r -> {
            State.Rec x = startTranslation(r, r.need("type"));
            return m("translationId", x.id, "fileId", x.id, "fileName", x.s("fileName"), "original", x.s("textContent"),
                    "translation", String.join("\n", x.translation), "translationTime", State.now(), "modelType", r.num("type", 0), "size", x.asr.size());
        });
        s.post(V + "api/v1/new_translation", r -> { startTranslation(r, r.need("translateTypeId")); return null; });
        s.get(V + "api/v1/translation/result", r -> {
            State.Rec x = r.st.own(r.uid(), r.need("fileId"));
            int start = (int) r.num("start", 0), range = (int) r.num("range", x.translation.size());
            return x.translation.subList(Math.min(start, x.translation.size()), Math.min(x.translation.size(), start + Math.max(0, range)));
        });
        s.get(V + "api/v1/translation/check_open", r -> { r.uid(); return r.st.catNum("translateOpen", 0); });
        s.post(V + "api/v1/translation/get_translate_type_list", r -> r.st.cat("translateTypes"));
        s.post(V + "api/v1/translation/get_translate_status", r -> r.st.own(r.uid(), r.need("fileId")).translateStatus);

        s.openGet("/__files/", r -> {
            String[] p = r.path.substring("/__files/".length()).split("/");
            if (p.length == 2 && p[0].equals("static")) {
                try (java.io.InputStream in = Transcripts.class.getResourceAsStream("/stubserver/static/" + p[1].replaceAll("[^\\w.-]", ""))) {
                    if (in == null) throw new StubServer.Fail(404, 40004, "no such file");
                    return new StubServer.Raw(in.readAllBytes(), p[1].endsWith(".png") ? "image/png" : "application/octet-stream");
                }
            }
            if (p.length == 2 && p[0].equals("head")) {
                File f = new File(r.st.dir, "head-" + p[1]);
                if (!f.exists()) throw new StubServer.Fail(404, 40004, "no such image");
                return new StubServer.Raw(State.read(f), "image/*");
            }
            State.Rec x = r.st.records.get(Long.parseLong(p[0]));
            if (x == null || x.blob == null) throw new StubServer.Fail(404, 40004, "no such file");
            return audio(x);
        });
        s.get(V + "api/v1/audio/bytes/get_bytes", r -> {
            State.Rec x = r.st.own(r.uid(), r.need("fileId"));
            if (x.blob == null) throw new StubServer.Fail(40004, "the file has no audio");
            return audio(x);
        });
        s.get(V + "api/v2/audio/pcm_data", r -> {
            State.Rec x = r.st.own(r.uid(), r.need("fileId"));
            if (x.blob == null) throw new StubServer.Fail(40004, "the file has no audio");
            byte[] pcm = Uploads.pcm(State.read(x.blob.file));
            long start = Math.max(0, r.num("start", 0)), range = Math.max(2, r.num("range", 32000));
            int from = (int) Math.min(pcm.length, start), to = (int) Math.min(pcm.length, start + range);
            return new StubServer.Raw(Arrays.copyOfRange(pcm, from, to), "application/octet-stream")
                    .header("end", to >= pcm.length ? "1" : "0").header("range", String.valueOf(range));
        });
    }

    private static StubServer.Raw audio(State.Rec x) {
        String f = x.blob.format;
        String type = f.equals("wav") ? "audio/wav" : f.equals("mp3") ? "audio/mpeg" : f.equals("m4a") || f.equals("mp4") ? "audio/mp4" : "application/octet-stream";
        return new StubServer.Raw(State.read(x.blob.file), type);
    }

    /** [language, field] of a model code from the languages catalog; 40000 if unknown. */
    static JsonObject[] model(State st, String code) throws StubServer.Fail {
        for (JsonElement l : st.cat("languages")) {
            for (JsonElement d : l.getAsJsonObject().getAsJsonArray("modelData")) {
                if (d.getAsJsonObject().get("modelCode").getAsString().equals(code.trim())) return new JsonObject[]{l.getAsJsonObject(), d.getAsJsonObject()};
            }
        }
        throw new StubServer.Fail(40000, "unknown model " + code);
    }

    /** Bills the files (free time first, then cards by expiry) and starts their transcription. */
    static Object submit(State st, State.User u, List<State.Rec> recs, String modelCode, String hotWords, int separation) throws StubServer.Fail {
        JsonObject[] model = model(st, modelCode);
        if (recs.isEmpty()) throw new StubServer.Fail(40000, "no files");
        long total = 0;
        for (State.Rec x : recs) {
            if (x.blob == null) throw new StubServer.Fail(60006, "file " + x.id + " is not uploaded");
            if (x.n("fileStatus") == 1 || x.n("fileStatus") == 3) throw new StubServer.Fail(60007, "file " + x.id + " is already being transcribed");
            total += x.n("timeLen");
        }
        long free = Math.min(st.freeLeft(u), total), rest = total - free;
        if (rest > st.cardSeconds(u)) throw new StubServer.Fail(60003, "not enough transcription time");
        State.Transfer t = new State.Transfer();
        t.id = st.id();
        t.number = "TO" + t.id;
        t.created = State.now();
        t.total = total;
        t.free = free;
        t.card = rest;
        t.status = 1;
        String today = State.day(t.created);
        u.usedByDay.merge("free" + today, free, Long::sum);
        u.usedByDay.merge(today, total, Long::sum);
        u.usedSeconds += total;
        List<State.Card> cards = new ArrayList<>(u.cards);
        cards.sort((a, b) -> Long.compare(a.expires, b.expires));
        for (State.Card c : cards) {
            if (rest == 0) break;
            if (c.expired(t.created) || c.remaining == 0) continue;
            long take = Math.min(rest, c.remaining);
            c.remaining -= take;
            c.updated = t.created;
            rest -= take;
            c.usage.add(StubServer.GSON.toJsonTree(m("leftDuration", c.remaining, "orderId", t.id, "orderNumber", t.number,
                    "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "used", take)).getAsJsonObject());
        }
        for (State.Rec x : recs) {
            t.fileIds.add(x.id);
            x.task = t;
            x.asrDue = t.created + st.catNum("asrSeconds", 2);
            x.pendingText = null;
            x.modelCode = modelCode;
            x.separation = separation;
            x.info.addProperty("fileStatus", 1);
            x.info.addProperty("progress", 0);
            x.info.addProperty("modelType", model[0].get("modelLanguageType").getAsInt());
            x.info.addProperty("orderNumber", t.number);
            x.info.addProperty("keywords", hotWords == null ? "" : hotWords);
            x.info.addProperty("separationEnable", separation == 1);
            x.info.addProperty("updateTime", t.created);
        }
        u.transfers.add(t);
        return t.number;
    }

    /** Stops a running transcription and gives its time back (cards first, then free time). */
    private static Object cancel(State st, State.User u, State.Rec x) throws StubServer.Fail {
        State.Transfer t = x.task;
        if (t == null || x.asrDue == 0) throw new StubServer.Fail(60008, "the file is not being transcribed");
        long back = x.n("timeLen");
        for (State.Card c : u.cards) {
            for (JsonObject use : c.usage) {
                if (back == 0 || use.get("orderId").getAsLong() != t.id) continue;
                long give = Math.min(back, use.get("used").getAsLong());
                c.remaining += give;
                use.addProperty("used", use.get("used").getAsLong() - give);
                back -= give;
                t.card -= give;
            }
        }
        long free = Math.min(back, t.free);
        u.usedByDay.merge("free" + State.day(t.created), -free, Long::sum);
        u.usedByDay.merge(State.day(t.created), -x.n("timeLen"), Long::sum);
        u.usedSeconds -= x.n("timeLen");
        t.free -= free;
        t.total -= x.n("timeLen");
        t.fileIds.remove(x.id);
        if (t.fileIds.isEmpty()) t.status = 3;
        x.task = null;
        x.asrDue = 0;
        x.info.addProperty("fileStatus", 0);
        x.info.addProperty("progress", 0);
        return true;
    }

    /** Ends a record's transcription: the text becomes paragraphs, keywords and the record text. */
    static void finish(State st, State.Rec x, String text) {
        if (x == null) return;
        x.asrDue = 0;
        String t = text == null ? "" : text.trim();
        x.asr = paragraphs(t, x.n("timeLen") * 1000);
        x.info.addProperty("textContent", t);
        x.info.addProperty("fileStatus", 2);
        x.info.addProperty("progress", 100);
        x.info.addProperty("finishTime", State.now());
        x.info.addProperty("remindTime", State.now());
        x.info.addProperty("updateTime", State.now());
        x.keywords = keywords(t);
        x.keywordStatus = 2;
        x.info.addProperty("keywords", x.keywords);
        x.textUpdatedMs = System.currentTimeMillis();
    }

    private static State.Rec startTranslation(Req r, String type) throws StubServer.Fail {
        State.User u = r.user();
        State.Rec x = r.st.own(u.id, r.need("fileId"));
        if (x.s("textContent").trim().isEmpty()) throw new StubServer.Fail(60004, "the file has no text yet");
        JsonObject tt = r.st.find("translateTypes", "translate_type_id", type);
        if (tt == null) throw new StubServer.Fail(40000, "unknown translation type " + type);
        // isFree 1 marks a members-only pair: the app sends those users to the VIP center
        if (tt.get("isFree").getAsInt() == 1 && !r.st.member(u)) throw new StubServer.Fail(30001, "membership needed");
        x.translateTypeId = type;
        x.translateStatus = 1;
        x.translation = new ArrayList<>();
        touch(x);
        return x;
    }

    static void translated(State st, State.Rec x, String... lines) {
        if (x == null) return;
        x.translation = new ArrayList<>(Arrays.asList(lines));
        for (int i = 0; i < x.asr.size(); i++) x.asr.get(i).getAsJsonObject().addProperty("translateText", i < lines.length ? lines[i] : "");
        x.translateStatus = 3;
        touch(x);
    }

    private static void touch(State.Rec x) {
        x.textUpdatedMs = System.currentTimeMillis();
        x.info.addProperty("updateTime", State.now());
    }

    private static void addMark(State st, State.Rec x, JsonObject in) {
        JsonObject k = null;
        String id = Accounts.str(in, "markId");
        for (JsonObject o : x.marks) if (!id.isEmpty() && o.get("markId").getAsString().equals(id)) k = o;
        long now = State.now();
        if (k == null) {
            k = new JsonObject();
            k.addProperty("markId", st.id());
            k.addProperty("fileId", x.id);
            k.addProperty("createTime", now);
            x.marks.add(k);
        }
        k.addProperty("timeStamp", Accounts.num(in, "timeStamp"));
        k.addProperty("text", Accounts.str(in, "text"));
        k.addProperty("appMarkTime", in.has("appMarkTime") ? in.get("appMarkTime").getAsLong() : now);
        k.addProperty("updateTime", now);
        touch(x);
    }

    static void marks(State st, State.Rec x, JsonElement marks) {
        if (marks != null && marks.isJsonArray()) for (JsonElement e : marks.getAsJsonArray()) addMark(st, x, e.getAsJsonObject());
    }

    private static Object textBean(State st, State.Rec x) {
        st.info(x);
        String asr = StubServer.GSON.toJson(x.asr);
        Deflater d = new Deflater(Deflater.BEST_COMPRESSION);
        d.setInput(asr.getBytes(StandardCharsets.UTF_8));
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) out.write(buf, 0, d.deflate(buf));
        d.end();
        Map<String, Integer> speakers = new LinkedHashMap<>();
        for (JsonElement p : x.asr) speakers.putIfAbsent(Accounts.str(p.getAsJsonObject(), "spkName"), speakers.size());
        return m("fileId", x.id, "text", x.s("textContent"), "asrResult", Base64.getEncoder().encodeToString(out.toByteArray()),
                "keywords", x.keywords, "keywordStatus", x.keywordStatus, "abstracts", x.abstracts, "canGenerateAbs", !x.s("textContent").isEmpty(),
                "modelCode", x.modelCode, "modelType", x.n("modelType"), "separation", x.separation,
                "showTranslationText", x.info.get("showTranslateTextEnable").getAsBoolean() ? 1 : 0, "spk", x.spk, "spkNumber", speakers.size(),
                "translateTypeId", x.translateTypeId, "translationStatus", x.translateStatus, "updateTime", x.textUpdatedMs, "version", 3);
    }

    /**
     * One paragraph a line, its sentences and words spread over the audio by their length. A word
     * keeps the spaces after it, and so does a sentence: the page lays segments back to back, so
     * their texts add up to the paragraph's.
     */
    private static JsonArray paragraphs(String text, long totalMs) {
        JsonArray out = new JsonArray();
        if (text.isEmpty()) return out;
        long chars = Math.max(1, text.replaceAll("\\s", "").length()), at = 0;
        for (String line : text.split("\\n+")) {
            if (line.trim().isEmpty()) continue;
            long start = at;
            JsonArray sentences = new JsonArray();
            for (String sentence : pieces(line.trim(), "[^.!?。！？]+[.!?。！？]*\\s*|[.!?。！？]+\\s*")) {
                long len = totalMs * sentence.replaceAll("\\s", "").length() / chars, s0 = at;
                JsonArray words = new JsonArray();
                for (String w : pieces(sentence, "\\s*\\S+\\s*")) {
                    long wl = totalMs * w.trim().length() / chars;
                    words.add(StubServer.GSON.toJsonTree(m("bg", at, "ed", at + wl, "text", w, "type", "word")));
                    at += wl;
                }
                at = s0 + len;
                sentences.add(StubServer.GSON.toJsonTree(m("sentenceBgTime", s0, "sentenceEdTime", at, "sentenceUUID", s0 + 1,
                        "spkName", "Speaker 1", "text", sentence, "data", words)));
            }
            out.add(StubServer.GSON.toJsonTree(m("sectionBgTime", start, "sectionEdTime", at, "sectionUUID", start + 1,
                    "spkName", "Speaker 1", "text", line.trim(), "translateText", "", "data", sentences)));
        }
        return out;
    }

    private static List<String> pieces(String text, String regex) {
        List<String> out = new ArrayList<>();
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile(regex).matcher(text);
        while (mt.find()) out.add(mt.group());
        return out;
    }

    private static String joined(JsonArray asr) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement p : asr) sb.append(sb.length() > 0 ? "\n" : "").append(Accounts.str(p.getAsJsonObject(), "text"));
        return sb.toString();
    }

    /** The text as the app shows it: optional [mm:ss] stamps and speaker names per paragraph. */
    private static String render(State.Rec x, boolean stamps, boolean speakers) {
        if (x.asr.size() == 0) return x.s("textContent");
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : x.asr) {
            JsonObject p = e.getAsJsonObject();
            if (stamps) sb.append('[').append(clock(Accounts.num(p, "sectionBgTime"))).append("] ");
            if (speakers) sb.append(Accounts.str(p, "spkName")).append(": ");
            sb.append(Accounts.str(p, "text")).append('\n');
        }
        return sb.toString();
    }

    private static String clock(long ms) { return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60); }

    /** A .txt, or for Word an RTF document (which Word opens), named after the file. */
    private static StubServer.Raw export(String name, String text, boolean word) {
        String body = text;
        if (word) {
            StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\f0\\fs22 ");
            for (char c : text.toCharArray()) {
                if (c == '\n') rtf.append("\\par\n");
                else if (c == '\\' || c == '{' || c == '}') rtf.append('\\').append(c);
                else if (c > 127) rtf.append("\\u").append((int) (short) c).append('?');
                else rtf.append(c);
            }
            body = rtf.append('}').toString();
        }
        String file = name.replaceAll("[\\\\/:*?\"<>|]", "_") + (word ? ".doc" : ".txt");
        return new StubServer.Raw(body.getBytes(StandardCharsets.UTF_8), word ? "application/msword" : "text/plain;charset=utf-8")
                .header("Content-Disposition", "attachment; filename=\"" + file + "\"");
    }

    /** The most frequent words of four letters or more (up to five), comma-separated. */
    private static String keywords(String text) {
        Map<String, Integer> count = new HashMap<>();
        for (String w : text.toLowerCase().split("[^\\p{L}\\p{N}]+")) if (w.length() >= 4) count.merge(w, 1, Integer::sum);
        List<Map.Entry<String, Integer>> top = new ArrayList<>(count.entrySet());
        top.sort((a, b) -> b.getValue() != a.getValue().intValue() ? b.getValue() - a.getValue() : a.getKey().compareTo(b.getKey()));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(5, top.size()); i++) sb.append(i > 0 ? "," : "").append(top.get(i).getKey());
        return sb.toString();
    }

    /** The leading sentences of the text, up to 200 characters. */
    private static String abstractOf(String text) {
        StringBuilder sb = new StringBuilder();
        for (String s : text.replace('\n', ' ').split("(?<=[.!?。！？])\\s*")) {
            if (sb.length() > 0 && sb.length() + s.length() > 200) break;
            sb.append(sb.length() > 0 ? " " : "").append(s);
        }
        return sb.length() > 200 ? sb.substring(0, 200) : sb.toString();
    }
}
