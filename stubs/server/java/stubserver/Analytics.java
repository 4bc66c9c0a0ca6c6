/*
 * Stand-in for the app's backend server, analytics area (the SDK's /spider/api/v1/ host, served under
 * /cbas/, the path of the app's analytics address item in res/values/arrays.xml; the SDK appends
 * "/spider/..." to that address, and the doubled slash is collapsed):
 * access_token hands out a token and sign, report/track_config the upload key (its Base64 with a
 * filler after every character, as ConfigController reads it) and batch settings,
 * report/track_info decodes what the app sends (Base64, AES with that key, Snappy, JSON array) and
 * keeps the events for StubServer.analyticsEvents(), report/message keeps error reports. Replies
 * use the SDK's {code, msg, data} envelope, code 0 meaning success.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.iq80.snappy.Snappy;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Analytics {
    private Analytics() { }

    static void register(StubServer s) {
        String p = "/cbas/spider/api/v1/";
        s.openPost(p + "access_token", r -> {
            JsonObject o = r.obj();
            String appKey = Accounts.str(o, "app_key").trim(), device = Accounts.str(o, "device_id").trim();
            if (appKey.isEmpty()) return reply(40001, "app key missing", null);
            if (device.isEmpty()) return reply(40006, "device id missing", null);
            String token = UUID.randomUUID().toString(), sign = Long.toHexString(r.st.rnd.nextLong());
            r.st.trackSessions.put(token, new String[]{appKey, sign, device});
            key(r.st, appKey);
            JsonObject d = new JsonObject();
            d.addProperty("token", token);
            d.addProperty("produce_id", String.valueOf(r.st.id()));
            d.addProperty("sign", sign);
            d.addProperty("config_version", configVersion(r.st));
            return reply(0, "success", d);
        });
        s.openPost(p + "report/track_config", r -> {
            String[] session = r.st.trackSessions.get(r.str("token", r.token()));
            if (session == null || !session[1].equals(r.str("sign", ""))) return reply(40002, "token invalid", null);
            String ak = Base64.getEncoder().encodeToString(key(r.st, session[0]));
            StringBuilder mixed = new StringBuilder();
            for (char c : ak.toCharArray()) mixed.append(c).append((char) ('a' + r.st.rnd.nextInt(26)));
            JsonObject cfg = r.st.catObj("analytics"), d = new JsonObject();
            d.addProperty("ak", mixed.toString());
            d.addProperty("batch_size", cfg.has("batchSize") ? cfg.get("batchSize").getAsInt() : 20);
            d.addProperty("buffer_s", cfg.has("bufferSeconds") ? cfg.get("bufferSeconds").getAsInt() : 10);
            d.addProperty("config_version", configVersion(r.st));
            return reply(0, "success", d);
        });
        s.openPost(p + "report/track_info", r -> {
            byte[] sealed;
            try { sealed = Base64.getDecoder().decode(r.str("data", "").trim()); } catch (IllegalArgumentException e) { return reply(40006, "data is not Base64", null); }
            String[] session = r.st.trackSessions.get(r.str("token", r.token()));
            List<byte[]> keys = new ArrayList<>(session != null ? List.of(key(r.st, session[0])) : r.st.trackKeys.values());
            for (byte[] key : keys) {
                try {
                    Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                    byte[] plain = c.doFinal(sealed);
                    String json = new String(Snappy.uncompress(plain, 0, plain.length), StandardCharsets.UTF_8);
                    for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) if (e.isJsonObject()) r.st.events.add(e.getAsJsonObject());
                    return reply(0, "success", null);
                } catch (Exception wrongKey) {
                    // try the next key
                }
            }
            return reply(40004, "decryption failed", null);
        });
        s.openPost(p + "report/message", r -> {
            r.st.analyticsErrors.add(r.obj());
            return reply(0, "success", null);
        });
    }

    private static byte[] key(State st, String appKey) {
        return st.trackKeys.computeIfAbsent(appKey, k -> {
            byte[] b = new byte[16];
            st.rnd.nextBytes(b);
            return b;
        });
    }

    private static String configVersion(State st) {
        JsonObject cfg = st.catObj("analytics");
        return cfg.has("configVersion") ? cfg.get("configVersion").getAsString() : "1";
    }

    private static StubServer.Plain reply(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return new StubServer.Plain(o);
    }
}
