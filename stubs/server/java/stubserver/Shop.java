/*
 * Stand-in for the app's backend server, shop and rewards area: coins and their ledger, daily
 * sign-in, coin goods (StoreApi), paid goods, orders and payment (PayApi; nothing is paid until a
 * test calls StubServer.markPaid), challenges (ChallengeApi), gift codes, duration cards and the
 * transcription quota (get_limit).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.State.m;
import static stubserver.StubServer.V;

final class Shop {
    private Shop() { }

    static void register(StubServer s) {
        String st = V + "api/v1/store/";
        s.post(st + "get_asset", r -> { State.User u = r.user(); return m("allCoinNumber", u.coins, "allTimeCard", r.st.cardSeconds(u)); });
        s.post(st + "bean_detail", r -> {
            State.User u = r.user();
            Map<String, int[]> months = new LinkedHashMap<>();
            for (JsonObject l : u.ledger) {
                int[] gc = months.computeIfAbsent(l.get("yearAndMonth").getAsString(), k -> new int[2]);
                int n = l.get("changeNumber").getAsInt();
                gc[n >= 0 ? 0 : 1] += Math.abs(n);
            }
            List<Object> monthList = new ArrayList<>();
            months.forEach((k, v) -> monthList.add(m("yearMonth", k, "gainCoin", v[0], "costCoin", v[1])));
            return m("total", u.ledger.size(), "list", State.page(u.ledger, r.num("page", 1), r.num("pageSize", 0)), "monthList", monthList);
        });
        s.post(st + "sign_info", r -> {
            State.User u = r.user();
            LocalDate today = LocalDate.parse(State.day(State.now()));
            boolean signed = u.signDays.contains(today.toString());
            int streak = streak(u, signed ? today : today.minusDays(1));
            JsonObject reward = signReward(r.st, signed ? streak - 1 : streak);
            return m("todaySign", signed, "allSignDay", streak, "nowMonth", today.getMonthValue(),
                    "todayRewardType", Accounts.num(reward, "signRewardType"), "todayRewardNumber", Accounts.num(reward, "signRewardNumber"),
                    "rewardContentList", r.st.cat("signRewards"));
        });
        s.post(st + "sign", r -> {
            State.User u = r.user();
            long ms = r.num("timeStamp", System.currentTimeMillis());
            LocalDate day = LocalDate.parse(State.day(ms / 1000));
            int times = r.st.member(u) ? (int) r.st.catNum("memberTimes", 1) : 1;
            if (u.signDays.contains(day.toString())) return m("signCheck", 0, "signRewardNumber", 0, "signRewardType", 0, "memberTimes", times);
            JsonObject reward = signReward(r.st, streak(u, day.minusDays(1)));
            u.signDays.add(day.toString());
            int type = (int) Accounts.num(reward, "signRewardType");
            long number = Accounts.num(reward, "signRewardNumber");
            r.st.reward(u, type, number * times, "Sign-in");
            return m("signCheck", 1, "signRewardNumber", number, "signRewardType", type, "memberTimes", times);
        });
        s.post(st + "goods_list", r -> {
            List<JsonElement> all = new ArrayList<>();
            r.st.cat("goods").forEach(all::add);
            return m("total", all.size(), "list", State.page(all, r.num("page", 1), r.num("pageSize", 0)));
        });
        s.post(st + "purchase_goods", r -> {
            State.User u = r.user();
            JsonObject g = r.st.find("goods", "goodsId", r.need("goodsId"));
            if (g == null) throw new StubServer.Fail(40004, "no such goods");
            int qty = (int) Math.max(1, r.num("exchangeAmount", 1)), cost = (int) Accounts.num(g, "exchangeCoin") * qty;
            if (u.coins < cost) throw new StubServer.Fail(90001, "not enough coins");
            r.st.coins(u, -cost, Accounts.str(g, "goodsName"), Accounts.str(g, "enGoodsName"));
            for (int i = 0; i < qty; i++) r.st.addCard(u, Accounts.str(g, "goodsName"), Accounts.num(g, "duration"), Accounts.num(g, "effectiveTime") / 86400, 2, null);
            return m("exchangeAmount", qty, "signRewardNumber", Accounts.num(g, "duration"), "signRewardType", 1);
        });
        s.get(st + "pay_order_list", r -> {
            State.User u = r.user();
            Integer status = r.optInt("orderStatus");
            List<Object> list = new ArrayList<>();
            for (State.Order o : r.st.orders.values()) {
                if (o.userId != u.id || (status != null && o.status != status)) continue;
                list.add(0, m("orderNumber", o.number, "goodsName", o.goodsName, "payChannels", "alipay", "orderStatus", o.status,
                        "price", o.price, "createTime", o.created, "finishTime", o.finished, "currency", o.currency));
            }
            return m("total", list.size(), "list", State.page(list, r.num("page", 1), r.num("pageSize", 0)));
        });
        s.get(st + "pay_goods_list", r -> {
            r.uid();
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement g : r.st.cat("payGoods")) if (Accounts.num(g.getAsJsonObject(), "goodsType") == r.num("goodsType", -1)) out.add(g);
            return out;
        });

        s.post(V + "api/v1/pay/execute_payment_app_alipay", r -> {
            State.User u = r.user();
            JsonObject g = r.st.find("payGoods", "goodsId", r.need("goodsId"));
            if (g == null) throw new StubServer.Fail(40004, "no such goods");
            State.Order o = new State.Order();
            o.number = "PO" + r.st.id();
            o.userId = u.id;
            o.goods = g;
            o.goodsId = (int) Accounts.num(g, "goodsId");
            o.goodsName = Accounts.str(g, "goodsName");
            o.price = Double.parseDouble(Accounts.str(g, "price"));
            o.currency = Accounts.str(g, "currency");
            o.created = State.now();
            r.st.orders.put(o.number, o);
            return m("orderStr", "out_trade_no=" + o.number + "&total_amount=" + o.price + "&subject=" + o.goodsName, "orderNumber", o.number);
        });
        s.post(V + "api/v1/pay/check_app_pay_result", r -> {
            State.Order o = r.st.orders.get(r.need("orderNumber"));
            if (o == null || o.userId != r.uid()) throw new StubServer.Fail(40004, "no such order");
            return m("isPay", o.status == 2);
        });

        String ch = V + "api/v1/challenge/";
        s.get(ch + "task_list", r -> {
            State.User u = r.user();
            Map<String, List<Object>> groups = new LinkedHashMap<>();
            for (JsonElement e : r.st.cat("tasks")) {
                JsonObject t = e.getAsJsonObject();
                long amount = Accounts.num(t, "progressAmount"), done = Math.min(amount, progress(u, (int) Accounts.num(t, "challengeType")));
                int id = (int) Accounts.num(t, "challengeId");
                groups.computeIfAbsent(Accounts.str(t, "taskName"), k -> new ArrayList<>()).add(m("challengeId", id, "progressFinish", done,
                        "progressStatus", u.claimed.contains(id) ? 2 : done >= amount ? 1 : 0, "challengeName", Accounts.str(t, "challengeName"),
                        "challengeDesc", Accounts.str(t, "challengeDesc"), "challengeType", Accounts.num(t, "challengeType"),
                        "rewardType", Accounts.num(t, "rewardType"), "rewardNumber", Accounts.num(t, "rewardNumber"), "progressAmount", amount));
            }
            List<Object> out = new ArrayList<>();
            groups.forEach((k, v) -> out.add(m("taskName", k, "taskList", v)));
            return out;
        });
        s.post(ch + "receive_reward", r -> {
            State.User u = r.user();
            JsonObject t = r.st.find("tasks", "challengeId", r.need("challengeId"));
            if (t == null) throw new StubServer.Fail(40004, "no such challenge");
            int id = (int) Accounts.num(t, "challengeId");
            if (u.claimed.contains(id)) throw new StubServer.Fail(60011, "reward already received");
            if (progress(u, (int) Accounts.num(t, "challengeType")) < Accounts.num(t, "progressAmount")) throw new StubServer.Fail(60010, "challenge not finished");
            int times = r.st.member(u) ? (int) r.st.catNum("memberTimes", 1) : 1, type = (int) Accounts.num(t, "rewardType");
            long number = Accounts.num(t, "rewardNumber");
            u.claimed.add(id);
            r.st.reward(u, type, number * times, Accounts.str(t, "challengeName"));
            return m("resultList", List.of(m("memberTimes", times, "rewardType", type, "rewardNumber", number)));
        });
        s.post(ch + "sync_recording", r -> { r.user().recordSeconds += Math.max(0, r.num("recordingDuration", 0)); return null; });

        s.post(V + "api/v1/gift_pack/gift_code_exchange", r -> {
            State.User u = r.user();
            String code = r.need("packCode").trim();
            JsonObject p = r.st.find("giftPacks", "packCode", code);
            if (p == null) throw new StubServer.Fail(80001, "invalid gift code");
            if (!u.packsUsed.add(code)) throw new StubServer.Fail(80002, "gift code already used");
            int type = (int) Accounts.num(p, "rewardType");
            r.st.reward(u, type, Accounts.num(p, "rewardNumber"), "Gift code");
            return m("rewardType", type, "rewardNumber", Accounts.num(p, "rewardNumber"));
        });

        StubServer.Handler limit = r -> {
            State.User u = r.user();
            long cards = 0;
            for (State.Card c : u.cards) if (!c.expired(State.now())) cards += c.duration;
            return m("userId", u.id, "timeLimit", r.st.catNum("freeSeconds", 0) + cards, "timeLimitToday", r.st.freeLeft(u) + r.st.cardSeconds(u),
                    "timeUsed", u.usedSeconds, "timeUsedToday", u.usedByDay.getOrDefault(State.day(State.now()), 0L));
        };
        s.get(V + "api/v3/limit/time/get_limit", limit);
        s.get(V + "api/v1/limit/time/get_limit", limit);
        s.get(V + "api/v3/user/get_user_duration_card_list", r -> {
            State.User u = r.user();
            Integer available = r.optInt("available");
            List<State.Card> cards = new ArrayList<>(u.cards);
            cards.sort((a, b) -> Long.compare(a.expires, b.expires));
            List<Object> out = new ArrayList<>();
            // The app's tabs: available 0 all cards, 1 the expired ones.
            for (State.Card c : cards) if (available == null || available != 1 || c.expired(State.now())) out.add(card(r.st, c));
            return m("array", State.page(out, r.num("page", 1), r.num("pageSize", 0)), "total", out.size());
        });
        s.get(V + "api/v3/user/get_duration_detail", r -> {
            for (State.Card c : r.user().cards) {
                if (c.number.equals(r.need("cardNumber"))) return m("detail", card(r.st, c), "array", c.usage);
            }
            throw new StubServer.Fail(40004, "no such card");
        });
    }

    /**
     * Marks an order paid and grants its goods: goodsType 1 membership days, else a duration card.
     * Order states as the app reads them: 0 unpaid, 1 processing, 2 completed, 3 cancelled.
     */
    static boolean pay(State st, String number) {
        State.Order o = st.orders.get(number);
        if (o == null || o.status != 0) return false;
        State.User u = st.users.get(o.userId);
        o.status = 2;
        o.finished = State.now();
        if (Accounts.num(o.goods, "goodsType") == 1) st.reward(u, 2, Accounts.num(o.goods, "effectiveTime") / 86400, o.goodsName);
        else st.addCard(u, o.goodsName, Accounts.num(o.goods, "duration"), Accounts.num(o.goods, "effectiveTime") / 86400, 1, o.number);
        return true;
    }

    private static Map<String, Object> card(State st, State.Card c) {
        JsonElement name = st.catObj("cardSources").get(String.valueOf(c.source));
        return m("id", c.id, "cardId", c.cardId, "activityId", "", "cardName", c.name, "cardNumber", c.number, "createTime", c.created,
                "delFlag", 0, "duration", c.duration, "expirationTime", c.expires, "isExpired", c.expired(State.now()), "notes", c.notes,
                "orderId", c.orderId, "orderDetail", c.orderId, "remainingDuration", c.remaining, "source", c.source,
                "sourceName", name == null ? "" : name.getAsString(), "tableName", "", "updateTime", c.updated, "userId", c.userId);
    }

    private static int streak(State.User u, LocalDate end) {
        int n = 0;
        while (u.signDays.contains(end.minusDays(n).toString())) n++;
        return n;
    }

    private static JsonObject signReward(State st, int index) {
        int size = st.cat("signRewards").size();
        return size == 0 ? new JsonObject() : st.cat("signRewards").get(Math.max(0, index) % size).getAsJsonObject();
    }

    /** A challenge's progress: 1 recorded minutes, 2 sign-in days, 3 uploads, 4 invited users, 5 transcribed minutes. */
    private static long progress(State.User u, int type) {
        switch (type) {
            case 1: return u.recordSeconds / 60;
            case 2: return u.signDays.size();
            case 3: return u.uploads;
            case 4: return u.invitees.size();
            case 5: return u.usedSeconds / 60;
            default: return 0;
        }
    }
}
