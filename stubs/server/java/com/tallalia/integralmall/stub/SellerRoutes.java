// Stand-in for the app's mall server, act=seller: nearby goods and stores, search, store page; and the goods/store
// rows HomeRoutes shares. Distances are great-circle metres from the request's lng/lat to the store.
package com.tallalia.integralmall.stub;

import java.util.*;

import static com.tallalia.integralmall.stub.MallServer.*;

final class SellerRoutes {
    static void register(MallServer s) {
        // goods near the position; NearbyFragment sends point/category, GoodsSearcherActivity keyword
        s.route("seller", "nearby_goods", r -> {
            double[] at = pos(r);
            String kw = lower(r.get("keyword"));
            long[] pts = range(r.get("point"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> g : s.t("goods")) {
                Map<String, Object> st = store(s, g), x = goods(s, g, at);
                if (!near(r, x) || !inCategory(s, str(g.get("goods_class_id")), r.get("category"))) continue;
                if (!has(kw, g.get("goods_name"), g.get("goods_description"), st == null ? "" : st.get("store_name"))) continue;
                if (pts != null && (num(g.get("goods_points")) < pts[0] || num(g.get("goods_points")) > pts[1])) continue;
                l.add(x);
            }
            return list(r, sort(l, r.get("order"), "goods_salenum", "grade", "goods_id"));
        });
        // stores near the position; StoreSearcherActivity (sends order) reads data = array, SearchListActivity (no order) data.items
        s.route("seller", "nearby_seller", r -> {
            double[] at = pos(r);
            String kw = lower(r.get("keyword"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> st : s.t("stores")) {
                Map<String, Object> x = seller(s, st, at);
                if (!near(r, x) || !inCategory(s, str(st.get("goods_class_id")), r.get("category"))) continue;
                if (!has(kw, st.get("store_name"), st.get("store_desc"), st.get("store_all_address"))) continue;
                l.add(x);
            }
            sort(l, r.get("order"), "sales", "score", "store_id");
            if (r.get("order") == null) return reply(1, "", row("count", String.valueOf(l.size()), "items", page(r, l)));
            return list(r, l);
        });
        s.route("seller", "storeInfo", r -> {
            Map<String, Object> st = s.find("stores", "store_id", r.get("store_id"));
            if (st == null) return reply(0, "店铺不存在", new LinkedHashMap<>());
            Map<String, Object> d = storeRow(s, st);
            d.put("isCollect", 0); // the app names no member here
            d.put("map", row("lat", str(st.get("latitude")), "lng", str(st.get("longitude"))));
            return reply(1, "", d);
        });
        s.route("seller", "storeGoods", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> g : s.where("goods", "store_id", r.get("store_id"))) l.add(goods(s, g, pos(r)));
            return list(r, l);
        });
    }

    // ---- shared with HomeRoutes ----

    /** The request's position as {lat, lng}, or null. */
    static double[] pos(Req r) {
        try {
            return new double[]{Double.parseDouble(r.get("lat")), Double.parseDouble(r.get("lng"))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double dbl(Object o) {
        try {
            return Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in whole metres from the position to the store; 0 without a position. */
    static long dist(double[] at, Map<String, Object> st) {
        if (at == null || st == null) return 0;
        double la1 = Math.toRadians(at[0]), la2 = Math.toRadians(dbl(st.get("latitude")));
        double dla = la2 - la1, dlo = Math.toRadians(dbl(st.get("longitude")) - at[1]);
        double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    static Map<String, Object> store(MallServer s, Map<String, Object> g) { return s.find("stores", "store_id", g.get("store_id")); }

    /** Average amount_score of the comments on key=id, one decimal; dflt when there are none. */
    static double score(MallServer s, String key, Object id, double dflt) {
        List<Map<String, Object>> l = s.where("comments", key, id);
        double sum = 0;
        for (Map<String, Object> c : l) sum += dbl(c.get("amount_score"));
        return l.isEmpty() ? dflt : Math.round(sum / l.size() * 10) / 10.0;
    }

    /** A goods row as the lists read it (NearbyEntity/GoodEntity keys), plus its activity keys. */
    static Map<String, Object> goods(MallServer s, Map<String, Object> g, double[] at) {
        Map<String, Object> st = store(s, g);
        Map<String, Object> x = row("goods_id", str(g.get("goods_id")), "goods_name", str(g.get("goods_name")),
                "goods_description", str(g.get("goods_description")), "goods_points", str(g.get("goods_points")),
                "goods_price", str(g.get("goods_price")), "goods_pic", str(g.get("goods_pic")), "store_id", str(g.get("store_id")),
                "store_name", st == null ? "" : str(st.get("store_name")), "distance", dist(at, st),
                "goods_storage", num(g.get("goods_storage")), "goods_salenum", str(num(g.get("goods_salenum"))),
                "grade", score(s, "goods_id", g.get("goods_id"), 0), "comment_sum", String.valueOf(s.where("comments", "goods_id", g.get("goods_id")).size()));
        if (g.get("activity_id") != null) HomeRoutes.activity(s, g, x);
        return x;
    }

    /** A store as goods_detail/storeInfo read it (GoodsDetails.StoreBean keys). */
    static Map<String, Object> storeRow(MallServer s, Map<String, Object> st) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : st.entrySet()) d.put(e.getKey(), str(e.getValue()));
        d.put("store_score", storeScore(s, st));
        d.put("comment_count", String.valueOf(s.where("comments", "store_id", st.get("store_id")).size()));
        d.put("points_instruction", rule(st));
        return d;
    }

    // ---- local ----

    /** A store as nearby_seller's SellerEntity reads it. */
    private static Map<String, Object> seller(MallServer s, Map<String, Object> st, double[] at) {
        long sales = 0;
        for (Map<String, Object> g : s.where("goods", "store_id", st.get("store_id"))) sales += num(g.get("goods_salenum"));
        Map<String, Object> c = category(s, str(st.get("goods_class_id")));
        String[] mr = str(st.get("points_rule")).split(",");
        return row("store_id", str(st.get("store_id")), "store_name", str(st.get("store_name")), "logo", str(st.get("logo")),
                "StorePic", str(st.get("logo")), "Telephone", str(st.get("telephone")), "StoreAddress", str(st.get("store_all_address")),
                "BusinessHour", str(st.get("business_hour")), "StoreDesc", str(st.get("store_desc")),
                "RebateMultiple", str(st.get("rebate_multiple")), "StorePointsInstruction", mr.length == 2 ? str(st.get("points_rule")) : "",
                "score", storeScore(s, st), "goods_class_name", c == null ? "" : str(c.get("goods_class_name")),
                "comment_sum", String.valueOf(s.where("comments", "store_id", st.get("store_id")).size()),
                "distance", dist(at, st), "map", row("lng", str(st.get("longitude")), "lat", str(st.get("latitude"))),
                "IsFavorite", 0, "sales", sales);
    }

    /** "满100送10" rule "100,10" as the store page shows it. */
    private static String rule(Map<String, Object> st) {
        String[] mr = str(st.get("points_rule")).split(",");
        return mr.length == 2 ? "消费满" + mr[0] + "元送" + mr[1] + "积分" : "";
    }

    /** The category (either level) with that goods_class_id, and the parent as "parent" for a son. */
    private static Map<String, Object> category(MallServer s, String id) {
        for (Map<String, Object> c : s.t("categories")) {
            if (str(c.get("goods_class_id")).equals(id)) return c;
            if (c.get("son") instanceof List)
                for (Object o : (List<?>) c.get("son"))
                    if (o instanceof Map && str(((Map<?, ?>) o).get("goods_class_id")).equals(id)) {
                        Map<String, Object> x = new LinkedHashMap<>((Map<String, Object>) o);
                        x.put("parent", str(c.get("goods_class_id")));
                        return x;
                    }
        }
        return null;
    }

    /** Filter "0"/empty = all; else comma-separated ids, each matching the class or its parent. */
    private static boolean inCategory(MallServer s, String classId, String filter) {
        if (empty(filter) || filter.trim().equals("0")) return true;
        Map<String, Object> c = category(s, classId);
        for (String f : filter.split(","))
            if (f.trim().equals(classId) || (c != null && f.trim().equals(c.get("parent")))) return true;
        return false;
    }

    /** Within the distance filter (metres) when one is sent. */
    private static boolean near(Req r, Map<String, Object> x) {
        long d = num(r.get("distance"));
        return d <= 0 || num(x.get("distance")) <= d;
    }

    /** "a-b" as {a, b}, or null. */
    private static long[] range(String v) {
        if (v == null || !v.matches("\\s*\\d+\\s*-\\s*\\d+\\s*")) return null;
        String[] p = v.split("-");
        return new long[]{num(p[0]), num(p[1])};
    }

    /** order 1 nearest first (the default), 2 best-selling first, 3 best-rated first; ties by id. */
    static List<Map<String, Object>> sort(List<Map<String, Object>> l, String order, String sales, String rating, String id) {
        Comparator<Map<String, Object>> c = "2".equals(order) ? Comparator.comparingDouble(x -> -dbl(x.get(sales)))
                : "3".equals(order) ? Comparator.comparingDouble(x -> -dbl(x.get(rating)))
                : Comparator.comparingDouble(x -> dbl(x.get("distance")));
        l.sort(c.thenComparingLong(x -> num(x.get(id))));
        return l;
    }

    /** A page of rows: code 1, or code 0 when there is nothing at all (page 1 empty). */
    static Map<String, Object> list(Req r, List<Map<String, Object>> all) {
        List<Map<String, Object>> l = page(r, all);
        return l.isEmpty() && num(r.get("p")) <= 1 ? reply(0, "暂无数据", NONE) : reply(1, "", l);
    }

    private static String storeScore(MallServer s, Map<String, Object> st) {
        return String.valueOf(score(s, "store_id", st.get("store_id"), dbl(st.get("store_score"))));
    }

    private static String lower(String o) { return empty(o) ? null : o.trim().toLowerCase(); }

    /** No keyword, or the keyword in one of the texts. */
    private static boolean has(String kw, Object... texts) {
        if (kw == null) return true;
        for (Object t : texts) if (str(t).toLowerCase().contains(kw)) return true;
        return false;
    }
}
