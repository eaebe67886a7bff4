// Stand-in for the app's mall server, act=home: home page blocks, free dinner, flash sale, share-and-earn, goods
// details, comments. Activities: "bawang" rows are the day's free-dinner slots (activity_type "HH:mm" until the next
// slot), "xs" rows flash sales (start_time..end_time); a goods row joins one by activity_id, act_num units.
package com.tallalia.integralmall.stub;

import java.util.*;

import static com.tallalia.integralmall.stub.MallServer.*;
import static com.tallalia.integralmall.stub.SellerRoutes.*;

final class HomeRoutes {
    static void register(MallServer s) {
        s.route("home", "indexCarousel", r -> reply(1, "", s.t("banners")));
        s.route("home", "feature_list", r -> reply(1, "", s.t("features")));
        s.route("home", "goodsCategory", r -> reply(1, "", s.t("categories")));
        s.route("home", "sift", r -> list(r, rows(s, r, g -> true)));

        s.route("home", "bwc_act", r -> {
            List<Map<String, Object>> sl = slots(s), l = new ArrayList<>();
            for (Map<String, Object> a : sl) l.add(row("activity_id", str(a.get("activity_id")), "activity_type", str(a.get("activity_type"))));
            if (sl.isEmpty()) return reply(0, "暂无活动", null);
            return reply(1, "", row("curr_activity_id", sl.indexOf(current(s)) + 1, "curr_time", now(), "list", l));
        });
        // free goods of slot activity_id (1..n); another value means the current slot
        s.route("home", "bawang_list", r -> list(r, rows(s, r, g -> str(g.get("activity_id")).equals(slotId(s, r.get("activity_id"))))));
        s.route("home", "bawang_index", r -> first(rows(s, r, g -> str(g.get("activity_id")).equals(slotId(s, null))), 3));
        s.route("home", "xs_list", r -> list(r, rows(s, r, g -> onSale(s, g))));
        s.route("home", "xs_index", r -> first(rows(s, r, g -> onSale(s, g)), 4));
        // the app sends no paging: every share goods row
        s.route("home", "qm_list", r -> first(rows(s, r, g -> g.get("share_num") != null), Integer.MAX_VALUE));
        s.route("home", "qm_index", r -> first(rows(s, r, g -> g.get("share_num") != null), 4));

        s.route("home", "goods_detail", r -> {
            Map<String, Object> g = s.find("goods", "goods_id", r.get("goods_id"));
            if (g == null) return reply(0, "商品不存在", null);
            Map<String, Object> x = goods(s, g, pos(r)), st = store(s, g);
            for (String k : new String[]{"start_time", "end_time", "goods_order", "goods_regulations", "goods_others"}) x.put(k, str(g.get(k)));
            x.put("act_type", "");
            x.put("isCollect", 0); // the app names no member here
            Map<String, Object> a = s.find("activities", "activity_id", g.get("activity_id"));
            if (a != null && str(a.get("activity_id")).equals(r.get("act_id"))) {
                long[] w = window(s, a);
                x.put("start_time", String.valueOf(w[0]));
                x.put("end_time", String.valueOf(w[1]));
                x.put("act_type", str(a.get("activity_type")));
                x.put("goods_storage", Math.max(0, Math.min(num(g.get("goods_storage")), num(g.get("act_num")) - sold(s, g, a))));
            }
            return reply(1, "", row("goods", x, "store", st == null ? new LinkedHashMap<>() : storeRow(s, st)));
        });
        // type 1: the store's comments, type 2: the goods' comments; newest first
        s.route("home", "comment", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : s.where("comments", "1".equals(r.get("type")) ? "store_id" : "goods_id", r.get("_id")))
                l.add(row("comment_id", str(c.get("comment_id")), "member_name", str(c.get("member_name")), "comment", str(c.get("comment")),
                        "add_time", str(c.get("add_time")), "amount_score", str(c.get("amount_score")), "imgs", str(c.get("imgs"))));
            l.sort((a, b) -> Long.compare(num(b.get("add_time")) * 100000 + num(b.get("comment_id")), num(a.get("add_time")) * 100000 + num(a.get("comment_id"))));
            return list(r, l);
        });
    }

    /** Adds a goods row's activity keys: activity_id, goods_num, cash_num, current ("yes" while running), discount_price. */
    static void activity(MallServer s, Map<String, Object> g, Map<String, Object> x) {
        Map<String, Object> a = s.find("activities", "activity_id", g.get("activity_id"));
        if (a == null) return;
        long[] w = window(s, a);
        long t = num(now());
        x.put("activity_id", str(a.get("activity_id")));
        x.put("goods_num", num(g.get("act_num")));
        x.put("cash_num", sold(s, g, a));
        x.put("current", t >= w[0] && t < w[1] ? "yes" : "no");
        x.put("discount_price", str(g.get("discount_price")));
    }

    /** The goods rows that pass p, nearest first. */
    private static List<Map<String, Object>> rows(MallServer s, Req r, java.util.function.Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> g : filter(s.t("goods"), p)) {
            Map<String, Object> x = goods(s, g, pos(r));
            if (g.get("share_num") != null) x.put("share_num", str(g.get("share_num")));
            l.add(x);
        }
        return sort(l, "1", "", "", "goods_id");
    }

    private static Map<String, Object> first(List<Map<String, Object>> l, int n) {
        return l.isEmpty() ? reply(0, "暂无数据", l) : reply(1, "", l.subList(0, Math.min(n, l.size())));
    }

    /** The day's free-dinner slots, in activity_id order. */
    private static List<Map<String, Object>> slots(MallServer s) {
        List<Map<String, Object>> l = s.where("activities", "act", "bawang");
        l.sort(Comparator.comparingLong(a -> num(a.get("activity_id"))));
        return l;
    }

    /** The running slot: the last one started today, or the first before any has. */
    private static Map<String, Object> current(MallServer s) {
        List<Map<String, Object>> sl = slots(s);
        Map<String, Object> cur = sl.isEmpty() ? null : sl.get(0);
        for (Map<String, Object> a : sl) if (num(now()) >= window(s, a)[0]) cur = a;
        return cur;
    }

    private static String slotId(MallServer s, String id) {
        for (Map<String, Object> a : slots(s)) if (str(a.get("activity_id")).equals(id)) return id;
        Map<String, Object> cur = current(s);
        return cur == null ? "" : str(cur.get("activity_id"));
    }

    /** Start and end (unix seconds) of an activity: today's slot for "bawang", start_time..end_time otherwise. */
    static long[] window(MallServer s, Map<String, Object> a) {
        if (!"bawang".equals(str(a.get("act")))) return new long[]{num(a.get("start_time")), num(a.get("end_time"))};
        List<Map<String, Object>> sl = slots(s);
        int i = sl.indexOf(a);
        return new long[]{today(str(a.get("activity_type"))), i + 1 < sl.size() ? today(str(sl.get(i + 1).get("activity_type"))) : today("24:00")};
    }

    private static long today(String hhmm) {
        String[] p = hhmm.split(":");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MINUTE, (int) (num(p[0]) * 60 + num(p.length > 1 ? p[1] : "0")));
        return c.getTimeInMillis() / 1000;
    }

    /** Units of the goods ordered in the activity (act_type = activity_id) since it started, cancelled orders left out. */
    static long sold(MallServer s, Map<String, Object> g, Map<String, Object> a) {
        long from = window(s, a)[0], n = 0;
        for (Map<String, Object> o : s.where("orders", "goods_id", g.get("goods_id")))
            if (str(a.get("activity_id")).equals(str(o.get("act_type"))) && !"3".equals(str(o.get("state"))) && num(o.get("add_time")) >= from)
                n += num(o.get("goods_num"));
        return n;
    }

    /** In a flash sale ("xs") running now. */
    private static boolean onSale(MallServer s, Map<String, Object> g) {
        Map<String, Object> a = s.find("activities", "activity_id", g.get("activity_id"));
        if (a == null || !"xs".equals(str(a.get("act")))) return false;
        long[] w = window(s, a);
        return num(now()) >= w[0] && num(now()) < w[1];
    }
}
