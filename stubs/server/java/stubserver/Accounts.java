/*
 * Stand-in for the app's backend server, accounts area: e-mail sign-up and login (LoginApi, and
 * the web login page's form),
 * profile and account (UserApi, headImage, add_area), invitations (InviteApi), notices
 * (MessageApi, notify/*), and the read-only catalogs: banner, app config, update notes (with the released APK), member
 * rights, help documents and feedback (with feedback/add).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.State.m;
import static stubserver.StubServer.V;

final class Accounts {
    private Accounts() { }

    static void register(StubServer s) {
        String t = V + "tripartite/";
        s.openPost(t + "check_email", r -> r.st.usersByEmail.containsKey(email(r)) ? 1 : 0);
        s.openPost(t + "send_code", r -> {
            String code = String.format("%06d", r.st.rnd.nextInt(1_000_000));
            r.st.codes.put(email(r), code);
            return null;
        });
        s.openPost(t + "check_verification_code", r -> { checkCode(r, false); return null; });
        s.openPost(t + "email_register", r -> {
            String email = email(r);
            if (r.st.usersByEmail.containsKey(email)) throw new StubServer.Fail(2400002, "email already registered");
            String pw = r.need("password");
            checkCode(r, true);
            State.User u = r.st.newUser(email, pw);
            u.logEnabled = (int) r.st.catNum("logEnabled", 0);
            return true;
        });
        s.openPost(t + "email_login", r -> {
            State.User u = r.st.usersByEmail.get(email(r));
            if (u == null) throw new StubServer.Fail(2400003, "email not registered");
            if (!u.password.equals(r.str("password"))) throw new StubServer.Fail(2400008, "wrong password");
            String token = UUID.randomUUID().toString().replace("-", "");
            r.st.sessions.put(token, u.id);
            u.lastLogin = State.now();
            return m("token", token, "userId", u.id);
        });
        // The web login page's form: answers the cookie line the page hands to the app's
        // loginSuccess bridge handler ("userid=..;u_name=..;sid=..;"); the line is the session.
        s.openPost(t + "web_login", r -> {
            State.User u = r.st.usersByEmail.get(email(r));
            if (u == null) throw new StubServer.Fail(2400003, "email not registered");
            if (!u.password.equals(r.str("password"))) throw new StubServer.Fail(2400008, "wrong password");
            String cookie = "userid=" + u.id + ";u_name=" + u.nick + ";sid=" + UUID.randomUUID().toString().replace("-", "") + ";";
            r.st.sessions.put(cookie, u.id);
            u.lastLogin = State.now();
            return m("userInfo", cookie);
        });
        s.openPost(t + "reset_password", r -> {
            State.User u = r.st.usersByEmail.get(email(r));
            if (u == null) throw new StubServer.Fail(2400003, "email not registered");
            String pw = r.need("password");
            checkCode(r, true);
            u.password = pw;
            r.st.sessions.values().removeIf(id -> id == u.id);
            return true;
        });

        s.put(V + "api/v1/user/info", r -> {
            String nick = r.need("nickName").trim();
            if (nick.isEmpty() || nick.length() > 20) throw new StubServer.Fail(40000, "nickname must have 1 to 20 characters");
            r.user().nick = nick;
            return null;
        });
        s.get(V + "api/v3/user/info", r -> {
            State.User u = r.user();
            JsonObject gift = r.st.catObj("newUserGift");
            boolean shown = u.giftPending;
            u.giftPending = false;
            long giftSeconds = shown && gift.has("duration") ? gift.get("duration").getAsLong() : 0;
            return m("userId", u.id, "nickName", u.nick, "phoneName", u.email, "userPhoto", u.photo,
                    "receiveSuccess", shown ? 1 : 0, "duration", giftSeconds, "received", shown ? 1 : 0,
                    "cardInfo", shown ? m("cardName", gift.get("cardName").getAsString(), "duration", giftSeconds) : null,
                    "isMember", r.st.member(u), "memberEffectiveTime", u.memberUntil,
                    "blackProReceive", 0, "blackProNumber", 0);
        });
        s.post(V + "api/v1/user/login/last_time", r -> { r.user().lastLogin = State.now(); return null; });
        // MainActivity asks on every start, signed in or not: a device without a session gets the
        // catalog's default (a 401 here would put the re-login dialog on a first start).
        s.openGet(V + "api/v3/user/log_gate", r -> {
            Long id = r.st.sessions.get(r.token());
            State.User u = id == null ? null : r.st.users.get(id);
            return m("logEnabled", u != null ? u.logEnabled : (int) r.st.catNum("logEnabled", 0));
        });
        s.post(V + "api/v3/user/user_guide", r -> m("userId", r.uid(), "createTime", r.user().created));
        // A web login confirms its session here (true); a pending deletion is reported afterwards by
        // delete_account_status, which the app asks next.
        s.post(V + "api/v3/user/virtual_login", r -> { r.user(); return true; });
        s.post(V + "api/v3/user/delete_account", r -> { r.user().deletionPending = true; return true; });
        s.post(V + "api/v3/user/delete_account_status", r -> r.user().deletionPending ? 1 : 0);
        s.post(V + "api/v3/user/add_area", r -> {
            State.User u = r.user();
            u.phoneArea = r.str("phoneArea", u.phoneArea);
            u.appDownloadArea = r.str("appDownloadArea", u.appDownloadArea);
            return null;
        });
        s.post(V + "api/v1/user/headImage", r -> {
            State.User u = r.user();
            Req.Part p = r.file("imageFile");
            if (p == null || p.data.length == 0) throw new StubServer.Fail(40000, "missing imageFile");
            State.write(new File(r.st.dir, "head-" + u.id), p.data);
            u.photo = r.st.base + "__files/head/" + u.id + "?v=" + r.st.id();
            return u.photo;
        });

        s.post(V + "api/v1/invite/get_invite", r -> {
            State.User u = r.user();
            JsonObject inv = r.st.catObj("invite");
            List<Object> people = new ArrayList<>();
            for (long id : u.invitees) { State.User p = r.st.users.get(id); people.add(m("invitedName", p.nick, "invitedHeadUrl", p.photo)); }
            return m("cardName", str(inv, "cardName"), "duration", num(inv, "duration"), "effectiveTime", num(inv, "effectiveTime"),
                    "inviteUrl", str(inv, "inviteUrl") + u.inviteCode, "newComer", u.invitedBy == null ? 1 : 0,
                    "selfInviteCode", u.inviteCode, "shareReceive", u.invitedBy == null ? 0 : 1, "invitedUserPoList", people);
        });
        s.post(V + "api/v1/invite/receive_gift", r -> {
            State.User u = r.user();
            String code = r.need("inviteCode").trim();
            State.User inviter = null;
            for (State.User x : r.st.users.values()) if (x.inviteCode.equalsIgnoreCase(code)) inviter = x;
            if (inviter == null || inviter == u) throw new StubServer.Fail(50001, "invalid invite code");
            if (u.invitedBy != null) return m("receiveState", 0, "duration", 0);
            JsonObject inv = r.st.catObj("invite");
            long seconds = num(inv, "duration");
            u.invitedBy = inviter.id;
            inviter.invitees.add(u.id);
            r.st.addCard(u, str(inv, "cardName"), seconds, num(inv, "effectiveTime") / 86400, (int) r.num("cardSource", 7), null);
            r.st.addCard(inviter, str(inv, "cardName"), seconds, num(inv, "effectiveTime") / 86400, (int) r.num("cardSource", 7), null);
            return m("receiveState", 1, "duration", seconds);
        });

        s.get(V + "notify/notify_msg", r -> {
            State.User u = r.user();
            Object next = null;
            for (JsonElement e : r.st.cat("notices")) {
                int id = e.getAsJsonObject().get("notifyId").getAsInt();
                if (!u.noticesRead.contains(id) && u.noticesShown.add(id)) { next = e; break; }
            }
            return m("unRead", unread(r.st, u), "notifyMsg", next);
        });
        s.post(V + "notify/get_unread_size", r -> unread(r.st, r.user()));
        s.post(V + "notify/get_list", r -> {
            State.User u = r.user();
            String sign = r.str("readSign", "");
            List<Object> list = new ArrayList<>();
            for (JsonElement e : r.st.cat("notices")) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                int read = u.noticesRead.contains(n.get("notifyId").getAsInt()) ? 1 : 0;
                n.addProperty("readSign", read);
                // MsgInfo's names: notifyRead, senderName and sendTimeStr (seconds, as text)
                n.addProperty("notifyRead", read);
                n.addProperty("sendTimeStr", String.valueOf(n.get("createTime").getAsLong()));
                if (sign.isEmpty() || sign.equals(String.valueOf(read))) list.add(n);
            }
            return m("total", list.size(), "array", State.page(list, r.num("page", 1), r.num("pageSize", 0)));
        });
        s.post(V + "notify/read_all_msg", r -> {
            State.User u = r.user();
            for (JsonElement e : r.st.cat("notices")) u.noticesRead.add(e.getAsJsonObject().get("notifyId").getAsInt());
            return null;
        });
        s.post(V + "notify/read_msg", r -> { r.user().noticesRead.add((int) r.num("notifyId", -1)); return null; });

        s.openPost(V + "banner/get_banner", r -> r.st.cat("banners"));
        s.openGet(V + "api/v2/app_config", r -> r.st.catObj("appConfig"));
        s.openGet(V + "api/v1/download/notes", r -> StubServer.GSON.toJson(r.st.catObj("appVersion")));
        s.openGet("/__files/release.apk", r -> {
            if (r.st.apk == null) throw new StubServer.Fail(404, 40004, "no release published");
            return new StubServer.Raw(r.st.apk, "application/vnd.android.package-archive");
        });
        s.openGet(V + "api/v1/member/get_member_rights", r -> r.st.cat("memberRights"));
        s.openGet(V + "help_document/get_title", r -> r.st.cat("helpDocuments"));
        s.openGet(V + "help_document/get", r -> {
            JsonObject d = r.st.find("helpDocuments", "id", r.need("titleId"));
            if (d == null) throw new StubServer.Fail(40004, "no such document");
            return d.get("content").getAsString();
        });
        s.openGet(V + "feedback/get_question_category", r -> r.st.cat("feedbackCategories"));
        s.post(V + "feedback/add", r -> {
            State.User u = r.user();
            if (r.st.find("feedbackCategories", "id", r.need("categoryId")) == null) throw new StubServer.Fail(40000, "unknown category");
            JsonObject f = new JsonObject();
            f.addProperty("userId", u.id);
            f.addProperty("createTime", State.now());
            for (Map.Entry<String, List<String>> e : r.params.entrySet()) if (!e.getKey().equals("userId")) f.addProperty(e.getKey(), e.getValue().get(0));
            JsonArray names = new JsonArray();
            if (r.files.get("files") != null) for (Req.Part p : r.files.get("files")) {
                State.write(new File(r.st.dir, "feedback-" + r.st.id() + "-" + p.filename.replaceAll("[^\\w.-]", "_")), p.data);
                names.add(p.filename);
            }
            f.add("files", names);
            r.st.feedback.add(f);
            return null;
        });
    }

    private static String email(Req r) throws StubServer.Fail {
        String e = r.need("email").trim().toLowerCase();
        if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new StubServer.Fail(2400001, "invalid email address");
        return e;
    }

    private static void checkCode(Req r, boolean consume) throws StubServer.Fail {
        String email = email(r);
        String code = r.st.codes.get(email);
        if (code == null || !code.equals(r.str("verificationCode"))) throw new StubServer.Fail(2400005, "wrong verification code");
        if (consume) r.st.codes.remove(email);
    }

    private static int unread(State st, State.User u) {
        int n = 0;
        for (JsonElement e : st.cat("notices")) if (!u.noticesRead.contains(e.getAsJsonObject().get("notifyId").getAsInt())) n++;
        return n;
    }

    static String str(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsString() : ""; }

    static long num(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsLong() : 0; }
}
