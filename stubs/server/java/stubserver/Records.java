/*
 * Stand-in for the app's backend server, records area: the record list and info (AudioApi),
 * rename/delete, the recycle bin, listen menus and moves (ListenApi), save_records, search,
 * filter conditions, sharing (ShareApi) and the shorthand lock (VoiceShorthandApi).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.State.m;
import static stubserver.StubServer.V;

final class Records {
    private Records() { }

    static void register(StubServer s) {
        s.get(V + "api/v1/audio/list", r -> {
            long uid = r.uid();
            Integer qry = r.optInt("fileStatusQry"), state = r.optInt("state"), menu = r.optInt("menuId");
            JsonElement range = r.st.catObj("durationRanges").get(r.str("durationType", "0"));
            List<State.Rec> list = new ArrayList<>();
            for (State.Rec x : r.st.mine(uid, 0)) {
                if (qry != null && x.n("fileStatusQry") != qry) continue;
                if (state != null && state >= 0 && x.n("fileStatus") != state) continue;
                if (menu != null && menu > 0 && x.n("menuId") != menu) continue;
                if (range != null) {
                    long len = x.n("timeLen"), min = range.getAsJsonArray().get(0).getAsLong();
                    JsonElement max = range.getAsJsonArray().get(1);
                    if (len < min || (!max.isJsonNull() && len >= max.getAsLong())) continue;
                }
                list.add(x);
            }
            return State.pageQueue(r.st.sorted(list, r.str("prop"), r.str("order")), r.num("page", 1), r.num("pageSize", 0));
        });
        s.get(V + "api/v1/list/audio_task", r -> {
            List<State.Rec> list = new ArrayList<>();
            for (State.Rec x : r.st.mine(r.uid(), 0)) if (x.n("fileStatus") == r.num("state", -1)) list.add(x);
            return State.pageQueue(r.st.sorted(list, "updateTime", "desc"), r.num("page", 1), r.num("pageSize", 0));
        });
        s.get(V + "api/v1/audio/info", r -> r.st.info(r.st.own(r.uid(), r.need("fileId"))));
        s.post(V + "api/v3/audio/sync_menu_audio", r -> {
            List<State.Rec> list = new ArrayList<>();
            for (State.Rec x : r.st.mine(r.uid(), 0)) if (x.n("menuId") == r.num("menuId", 2)) list.add(x);
            return r.st.sorted(list, r.str("prop"), r.str("order"));
        });
        s.post(V + "api/v1/audio/record/update_record", r -> {
            State.Rec x = r.st.own(r.uid(), r.need("fileId"));
            String name = r.need("fileName").trim();
            if (name.isEmpty()) throw new StubServer.Fail(40000, "empty file name");
            x.info.addProperty("fileName", name);
            x.info.addProperty("updateTime", State.now());
            return null;
        });
        s.post(V + "api/v1/audio/record/delete_record", r -> { trash(r.st.own(r.uid(), r.need("fileId"))); return null; });
        s.post(V + "api/v3/audio/record/delete_batch", r -> {
            for (State.Rec x : r.st.own(r.uid(), r.need("fileIds"), false)) trash(x);
            return null;
        });
        s.get(V + "api/v2/recycle_bin/list", r -> State.pageQueue(
                r.st.sorted(r.st.mine(r.uid(), 1), r.str("prop", "deleteTime"), r.str("order")), r.num("page", 1), r.num("pageSize", 0)));
        s.post(V + "api/v2/recycle_bin/restore/audio", r -> {
            State.User u = r.user();
            for (State.Rec x : r.st.own(u.id, r.need("fileIds"), false)) {
                x.info.addProperty("delFlag", 0);
                x.info.addProperty("deleteTime", 0);
                x.info.addProperty("updateTime", State.now());
                if (!u.menus.containsKey(x.n("menuId"))) x.info.addProperty("menuId", 2);
            }
            return null;
        });
        s.post(V + "api/v2/recycle_bin/delete/audio", r -> {
            for (State.Rec x : r.st.own(r.uid(), r.need("fileIds"), false)) {
                if (x.n("delFlag") != 1) throw new StubServer.Fail(40000, "file " + x.id + " is not in the recycle bin");
                r.st.records.remove(x.id);
            }
            return null;
        });

        s.get(V + "api/v2/menu/sound_list", r -> {
            State.User u = r.user();
            List<Object> out = new ArrayList<>();
            for (State.Menu mn : u.menus.values()) out.add(menu(r.st, u, mn));
            return out;
        });
        s.post(V + "api/v2/menu/create", r -> {
            State.User u = r.user();
            State.Menu mn = new State.Menu();
            mn.id = r.st.id();
            mn.name = menuName(u, r.need("menuName"), null);
            mn.created = mn.updated = State.now();
            u.menus.put(mn.id, mn);
            return menu(r.st, u, mn);
        });
        s.post(V + "api/v2/menu/update", r -> {
            State.User u = r.user();
            State.Menu mn = menu(u, r.num("menuId", -1));
            mn.name = menuName(u, r.need("menuName"), mn);
            mn.updated = State.now();
            return menu(r.st, u, mn);
        });
        s.post(V + "api/v2/menu/delete", r -> {
            State.User u = r.user();
            State.Menu mn = menu(u, r.num("menuId", -1));
            if (mn.isDefault) throw new StubServer.Fail(60001, "the default list can't be deleted");
            u.menus.remove(mn.id);
            for (State.Rec x : r.st.records.values()) if (x.owner == u.id && x.n("menuId") == mn.id) x.info.addProperty("menuId", 2);
            return null;
        });
        s.post(V + "api/v2/audio/move", r -> move(r, r.need("fileId")));
        s.post(V + "api/v2/audio/move_batch", r -> move(r, r.need("fileIdStr")));

        s.post(V + "api/v3/record/save_records", r -> {
            State.User u = r.user();
            List<Object> out = new ArrayList<>();
            if (r.obj().has("records")) for (JsonElement e : r.obj().getAsJsonArray("records")) {
                JsonObject o = e.getAsJsonObject();
                State.Rec x = r.st.newRecord(u, Accounts.str(o, "fileName"), Accounts.str(o, "format"), null, 2,
                        (int) Accounts.num(o, "fileType"), (int) Accounts.num(o, "source"));
                x.info.addProperty("fileSize", Accounts.num(o, "fileSize"));
                x.info.addProperty("timeLen", Accounts.num(o, "timeLen"));
                x.info.addProperty("vhFileId", Accounts.str(o, "vhFileId"));
                out.add(m("vhFileId", Accounts.str(o, "vhFileId"), "fileId", x.id));
            }
            return m("records", out);
        });
        s.get(V + "api/v3/audio/search", r -> {
            String q = r.str("query", "").trim().toLowerCase();
            List<Object> hits = new ArrayList<>();
            for (JsonObject o : r.st.sorted(r.st.mine(r.uid(), 0), "updateTime", "desc")) {
                String name = o.get("fileName").getAsString(), text = o.get("textContent").getAsString();
                if (q.isEmpty() || !(name.toLowerCase().contains(q) || text.toLowerCase().contains(q))) continue;
                int at = Math.max(0, text.toLowerCase().indexOf(q) - 20);
                hits.add(m("fileId", o.get("fileId").getAsLong(), "fileName", name,
                        "text", text.substring(at, Math.min(text.length(), at + 120)), "fileStatus", o.get("fileStatus").getAsInt()));
            }
            return m("total", hits.size(), "list", State.page(hits, r.num("page", 1), r.num("pageSize", 0)));
        });
        s.openGet(V + "api/v3/audio/get_filter_condition", r -> r.st.cat("filterConditions"));

        String sh = V + "api/v2/share/";
        s.post(sh + "get_share_msg_code", r -> {
            State.User u = r.user();
            State.Share share = new State.Share();
            share.id = r.st.id();
            share.owner = u.id;
            share.userName = r.str("userName", u.nick);
            String what;
            if (r.str("menuIds") != null) {
                State.Menu mn = menu(u, Long.parseLong(r.str("menuIds").split(",")[0].trim()));
                share.menuId = mn.id;
                what = mn.name;
            } else {
                List<State.Rec> recs = r.st.own(u.id, r.need("fileIds"), false);
                if (recs.isEmpty()) throw new StubServer.Fail(40000, "nothing to share");
                for (State.Rec x : recs) share.fileIds.add(x.id);
                what = recs.get(0).s("fileName");
            }
            do share.code = r.st.code(8); while (r.st.shares.containsKey(share.code));
            r.st.shares.put(share.code, share);
            return r.st.cat.get("shareTemplate").getAsString().replace("{userName}", share.userName)
                    .replace("{name}", what).replace("{code}", share.code);
        });
        s.post(sh + "get_share_msg_detail_by_share_content", r -> {
            State.Share share = share(r.st, r.need("shareContent"));
            State.User owner = r.st.users.get(share.owner);
            List<JsonObject> audios = r.st.sorted(shared(r.st, share), "createTime", "asc");
            State.Menu mn = share.menuId == null ? null : owner.menus.get(share.menuId);
            // A file share lists its audios; a list share carries them in menuDTO only (the client
            // takes loose audios before the list).
            return m("shareId", share.id, "userId", share.owner, "userName", share.userName, "audios", mn == null ? audios : List.of(),
                    "menuDTO", m("menuId", mn == null ? 0 : mn.id, "menuName", mn == null ? "" : mn.name, "audioList", mn == null ? List.of() : audios,
                            "createTime", mn == null ? 0 : mn.created, "updateTime", mn == null ? 0 : mn.updated, "delFlag", 0,
                            "isDefault", mn != null && mn.isDefault ? 1 : 0, "menuType", 0, "parentMenuId", 0, "sortLevel", 0, "userId", share.owner));
        });
        s.post(sh + "save_share", r -> {
            State.User u = r.user();
            State.Share share = null;
            for (State.Share x : r.st.shares.values()) if (x.id == r.num("shareId", -1)) share = x;
            if (share == null) throw new StubServer.Fail(70004, "share not found");
            List<State.Rec> from = shared(r.st, share);
            long menuId;
            if (r.str("menuName") != null) {
                State.Menu mn = new State.Menu();
                mn.id = r.st.id();
                mn.name = menuName(u, r.str("menuName"), null);
                mn.created = mn.updated = State.now();
                u.menus.put(mn.id, mn);
                menuId = mn.id;
            } else {
                menuId = menu(u, r.num("menuId", 2)).id;
                List<String> wanted = List.of(r.need("fileIds").split("[,\\s]+"));
                from.removeIf(x -> !wanted.contains(String.valueOf(x.id)));
            }
            List<Object> copies = new ArrayList<>();
            for (State.Rec x : from) copies.add(copy(r.st, x, u, menuId).id);
            return copies;
        });

        s.post(V + "api/v2/lock/get_shorthand_lock", r -> {
            String key = String.valueOf(r.uid());
            if (r.st.shorthandLocks.containsKey(key)) return m("getLockFlag", false, "lockId", null);
            String lock = "L" + r.st.id();
            r.st.shorthandLocks.put(key, lock);
            return m("getLockFlag", true, "lockId", lock);
        });
        s.post(V + "api/v2/lock/del_shorthand_lock", r -> {
            boolean held = r.str("lockId", "").equals(r.st.shorthandLocks.get(String.valueOf(r.uid())));
            if (held) r.st.shorthandLocks.remove(String.valueOf(r.uid()));
            return held;
        });
        s.post(V + "api/v2/shorthand/save_shorthand", r -> {
            State.User u = r.user();
            JsonObject o = r.obj();
            State.Rec x = r.st.newRecord(u, r.str("fileName", "Shorthand " + State.day(State.now())), "", null,
                    r.num("menuId", 2), 2, (int) r.num("source", 3));
            Transcripts.finish(r.st, x, r.str("text", r.str("content", "")));
            x.info.addProperty("fileStatus", o.has("fileStatus") ? o.get("fileStatus").getAsInt() : 2);
            return m("fileId", x.id);
        });
    }

    static void trash(State.Rec x) {
        x.info.addProperty("delFlag", 1);
        x.info.addProperty("deleteTime", State.now());
        x.info.addProperty("updateTime", State.now());
    }

    private static Object move(Req r, String ids) throws StubServer.Fail {
        State.User u = r.user();
        State.Menu mn = menu(u, r.num("menuId", -1));
        for (State.Rec x : r.st.own(u.id, ids, false)) {
            x.info.addProperty("menuId", mn.id);
            x.info.addProperty("updateTime", State.now());
        }
        mn.updated = State.now();
        return null;
    }

    static State.Menu menu(State.User u, long id) throws StubServer.Fail {
        State.Menu mn = u.menus.get(id);
        if (mn == null) throw new StubServer.Fail(40004, "no such list " + id);
        return mn;
    }

    /** A list name that is not empty and not already used by another of the user's lists. */
    private static String menuName(State.User u, String name, State.Menu self) throws StubServer.Fail {
        String n = name.trim();
        if (n.isEmpty() || n.length() > 30) throw new StubServer.Fail(40000, "list name must have 1 to 30 characters");
        for (State.Menu mn : u.menus.values()) if (mn != self && mn.name.equals(n)) throw new StubServer.Fail(60002, "a list with this name exists");
        return n;
    }

    static JsonObject menu(State st, State.User u, State.Menu mn) {
        int n = 0;
        for (State.Rec x : st.mine(u.id, 0)) if (x.n("menuId") == mn.id) n++;
        JsonObject o = new JsonObject();
        o.addProperty("menuId", mn.id);
        o.addProperty("menuName", mn.name);
        o.addProperty("fileNum", n);
        o.addProperty("isDefault", mn.isDefault ? 1 : 0);
        o.addProperty("userId", u.id);
        o.addProperty("createTime", mn.created);
        o.addProperty("updateTime", mn.updated);
        return o;
    }

    private static State.Share share(State st, String content) throws StubServer.Fail {
        for (State.Share x : st.shares.values()) if (content.contains(x.code)) return x;
        throw new StubServer.Fail(70004, "share not found");
    }

    private static List<State.Rec> shared(State st, State.Share share) {
        List<State.Rec> out = new ArrayList<>();
        for (State.Rec x : st.mine(share.owner, 0)) {
            if (share.menuId != null ? x.n("menuId") == share.menuId : share.fileIds.contains(x.id)) out.add(x);
        }
        return out;
    }

    /** A copy of a record, with its audio, text and marks, in another user's list. */
    static State.Rec copy(State st, State.Rec x, State.User to, long menuId) {
        State.Rec c = st.newRecord(to, x.s("fileName"), x.s("format"), x.blob, menuId, (int) x.n("fileType"), (int) x.n("source"));
        for (String k : new String[]{"fileSize", "timeLen", "sampleRate", "fileStatus", "progress", "textContent", "keywords", "summary", "finishTime", "remindTime"}) {
            c.info.add(k, x.info.get(k).deepCopy());
        }
        if (x.n("fileStatus") != 2) c.info.addProperty("fileStatus", 0);
        c.asr = x.asr.deepCopy();
        c.keywords = x.keywords;
        c.abstracts = x.abstracts;
        c.keywordStatus = x.keywordStatus;
        c.textUpdatedMs = x.textUpdatedMs;
        for (JsonObject mk : x.marks) {
            JsonObject k = mk.deepCopy();
            k.addProperty("markId", st.id());
            k.addProperty("fileId", c.id);
            c.marks.add(k);
        }
        return c;
    }
}
