// Stand-in for the app's mall server, act=member: account, messages, orders, points, favourites, comments,
// addresses, feedback. Passwords are kept as MD5 hex of what the app sends.
package com.tallalia.integralmall.stub;

import java.util.*;

import static com.tallalia.integralmall.stub.MallServer.*;

final class MemberRoutes {
    static void register(MallServer s) {
        // ---- account ----
        s.route("member", "login", r -> {
            Map<String, Object> m = byName(s, r.get("member_name"));
            String pw = r.get("password"), st = m == null ? "" : str(m.get("password"));
            if (m == null || pw == null || st.isEmpty() || !md5(pw).equalsIgnoreCase(st))
                return reply(0, "用户名或者密码错误", null);
            return reply(1, "登录成功", user(m));
        });
        s.route("member", "member_exists", r -> byName(s, r.get("member_name")) != null
                ? reply(1, "该用户已注册", null) : reply(-2, "该用户未注册", null));
        s.route("member", "register", r -> {
            String mobile = r.get("mobile"), pw = r.get("password");
            if (empty(mobile) || empty(pw)) return reply(0, "手机号码和密码不能为空", null);
            if (byName(s, mobile) != null) return reply(0, "该手机号已注册", null);
            Map<String, Object> m = row("member_id", s.nextId("members", "member_id"), "member_name", mobile,
                    "mobile", mobile, "password", md5(pw), "pay_password", null, "member_point", 0L,
                    "member_total_point", 0L, "is_recruit", 0L, "recruit_integral", 0L, "email", "", "nickname", "",
                    "address", "", "reg_time", now());
            s.t("members").add(m);
            return reply(1, "注册成功", user(m));
        });
        s.route("member", "mCode", r -> {
            String mobile = r.get("mobile");
            if (empty(mobile)) return reply(0, "手机号码不能为空", null);
            String code = String.format("%06d", new Random().nextInt(1000000));
            s.t("sms_codes").add(row("mobile", mobile.trim(), "code", code, "send_time", now()));
            return reply(1, "验证码已发送", row("code", code));
        });
        s.route("member", "reset_pw", r -> {
            Map<String, Object> m = s.find("members", "mobile", r.get("mobile"));
            if (m == null) return reply(0, "该手机号未注册", null);
            if (empty(r.get("newpw"))) return reply(0, "新密码不能为空", null);
            m.put("password", md5(r.get("newpw")));
            return reply(1, "密码重置成功", null);
        });
        s.route("member", "edit_pw", r -> {
            Map<String, Object> m = member(s, r);
            if (m == null) return reply(0, "请先登录", null);
            if (!md5(String.valueOf(r.get("password"))).equalsIgnoreCase(str(m.get("password"))))
                return reply(0, "原密码错误", null);
            if (empty(r.get("newpw"))) return reply(0, "新密码不能为空", null);
            m.put("password", md5(r.get("newpw")));
            return reply(1, "密码修改成功", null);
        });
        s.route("member", "modifypwd", r -> {
            Map<String, Object> m = member(s, r);
            if (m == null) return reply(0, "请先登录", null);
            if (m.get("pay_password") == null) return reply(0, "尚未设置支付密码", null);
            if (!payOk(m, r.get("pay_pw"))) return reply(0, "原支付密码错误", null);
            if (empty(r.get("pay_newpw"))) return reply(0, "新支付密码不能为空", null);
            m.put("pay_password", md5(r.get("pay_newpw")));
            return reply(1, "支付密码修改成功", null);
        });
        s.route("member", "reset_pay_pw", r -> {
            Map<String, Object> m = member(s, r);
            if (m == null) return reply(0, "请先登录", null);
            if (empty(r.get("pay_newpw"))) return reply(0, "支付密码不能为空", null);
            m.put("pay_password", md5(r.get("pay_newpw")));
            return reply(1, "支付密码设置成功", null);
        });
        s.route("member", "edit_info", r -> {
            Map<String, Object> m = member(s, r);
            if (m == null) return reply(0, "请先登录", null);
            if (r.get("nickname") != null) m.put("nickname", r.get("nickname"));
            return reply(1, "修改成功", null);
        });
        s.route("member", "edit_mobile", r -> {
            Map<String, Object> m = member(s, r), o = byName(s, r.get("mobile"));
            if (m == null) return reply(0, "请先登录", null);
            if (empty(r.get("mobile"))) return reply(0, "手机号码不能为空", null);
            if (o != null && o != m) return reply(0, "该手机号已被使用", null);
            m.put("mobile", r.get("mobile").trim());
            return reply(1, "手机号码更改成功", null);
        });
        s.route("member", "getUserInfo", r -> {
            Map<String, Object> m = member(s, r);
            if (m == null) return reply(0, "请先登录", null);
            Map<String, Object> d = row("member", user(m));
            d.put("recruit", num(m.get("is_recruit")) != 1 ? "" : row("integral", m.get("recruit_integral"),
                    "integral_time", num(m.get("integral_time")), "integral_day", num(m.get("integral_day"))));
            return reply(1, "", d);
        });
        s.route("member", "getVipMemIntegral", r -> {
            Map<String, Object> m = member(s, r);
            if (m == null) return reply(0, "请先登录", null);
            if (num(m.get("is_recruit")) != 1) return reply(0, "您不是内测会员", null);
            long left = recruitLeft(m);
            return reply(1, "", row("integral", num(m.get("member_point")) + left, "surplus_integral", left,
                    "consume_integral", num(m.get("recruit_consume"))));
        });

        // ---- messages ----
        s.route("member", "message", r -> reply(1, "", page(r, desc(s.where("messages", "member_id", r.get("member_id")), "_id"))));
        s.route("member", "new_message", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> x : desc(s.where("messages", "member_id", r.get("member_id")), "_id"))
                if (num(x.get("open_time")) == 0) l.add(x);
            return reply(1, "", l);
        });
        s.route("member", "message_detail", r -> {
            Map<String, Object> x = s.find("messages", "_id", r.get("_id"));
            if (x == null || !str(x.get("member_id")).equals(r.get("member_id"))) return reply(0, "消息不存在", null);
            if (num(x.get("open_time")) == 0) x.put("open_time", now());
            return reply(1, "", x);
        });

        // ---- orders ----
        s.route("member", "createOrder", r -> {
            Map<String, Object> m = member(s, r), g = s.find("goods", "goods_id", r.get("goods_id"));
            long n = num(r.get("buy_num"));
            if (m == null) return reply(0, "请先登录", null);
            if (g == null) return reply(0, "商品不存在", null);
            if (n < 1) return reply(0, "购买数量有误", null);
            if (g.get("goods_storage") != null && num(g.get("goods_storage")) < n) return reply(0, "商品库存不足", null);
            // in the goods' activity (act_type = its activity_id): free dinner costs 0, flash sale discount_price
            Map<String, Object> a = s.find("activities", "activity_id", g.get("activity_id"));
            boolean inAct = a != null && str(a.get("activity_id")).equals(r.get("act_type"));
            if (inAct && num(g.get("act_num")) - HomeRoutes.sold(s, g, a) < n) return reply(0, "抢光了", null);
            long unit = !inAct ? num(g.get("goods_points")) : "bawang".equals(str(a.get("act"))) ? 0 : num(g.get("discount_price"));
            if (g.get("goods_storage") != null) g.put("goods_storage", num(g.get("goods_storage")) - n);
            String id = s.nextId("orders", "order_id"), t = now();
            Map<String, Object> o = row("order_id", id, "order_sn", t + String.format("%04d", num(id) % 10000),
                    "member_id", m.get("member_id"), "goods_id", str(g.get("goods_id")), "store_id", str(g.get("store_id")),
                    "goods_name", str(g.get("goods_name")), "goods_image", str(g.get("goods_pic")), "goods_num", String.valueOf(n),
                    "points", unit * n, "add_time", t, "state", "1", "evaluate_state", "0",
                    "refund_state", "0", "arbitration_state", "0", "act_type", r.get("act_type"));
            s.t("orders").add(o);
            return reply(1, "下单成功", row("order_id", id, "order_sn", o.get("order_sn"), "points", o.get("points"),
                    "add_time", t, "member_point", str(m.get("member_point"))));
        });
        s.route("member", "payment", r -> {
            Map<String, Object> o = s.find("orders", "order_id", r.get("orderId"));
            Map<String, Object> m = o == null ? null : s.find("members", "member_id", o.get("member_id"));
            if (m == null) return reply(0, "订单不存在", null);
            if (!"1".equals(str(o.get("state")))) return reply(0, "该订单不是待付款订单", null);
            if (m.get("pay_password") == null) return reply(-2, "请先设置支付密码", null);
            if (!payOk(m, r.get("paypw"))) return reply(0, "支付密码有误", null);
            long cost = num(o.get("points")), left = recruitLeft(m), fromRecruit = Math.min(left, cost);
            if (num(m.get("member_point")) + left < cost) return reply(-3, "您的积分不足或当天积分已用完", null);
            m.put("member_point", num(m.get("member_point")) - (cost - fromRecruit));
            String t = now();
            if (fromRecruit > 0) {
                m.put("recruit_integral", left - fromRecruit);
                m.put("recruit_consume", num(m.get("recruit_consume")) + fromRecruit);
                s.t("recruit_logs").add(row("log_id", s.nextId("recruit_logs", "log_id"), "member_id", m.get("member_id"),
                        "goods_name", o.get("goods_name"), "consume", fromRecruit, "time", t, "goods_image", o.get("goods_image")));
            }
            if (cost > fromRecruit) log(s, m, "2", o.get("goods_name"), cost - fromRecruit, o.get("goods_image"));
            o.put("state", "2");
            o.put("payment_time", t);
            Map<String, Object> g = s.find("goods", "goods_id", o.get("goods_id"));
            if (g != null) g.put("goods_salenum", num(g.get("goods_salenum")) + num(o.get("goods_num")));
            for (long i = 0; i < Math.max(1, num(o.get("goods_num"))); i++)
                s.t("coupons").add(row("order_id", o.get("order_id"), "order_sn", o.get("order_sn"),
                        "goods_pwd", String.format("%06d%06d", new Random().nextInt(1000000), new Random().nextInt(1000000)), "state", "未使用"));
            return reply(1, "支付成功", null);
        });
        s.route("member", "order_list", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> o : desc(s.where("orders", "member_id", r.get("member_id")), "order_id")) {
                // orders under refund are listed only with r_state; the 待评价 tab (state 4) only those not yet commented
                boolean refund = !"0".equals(str(o.get("refund_state"))), rated = !"0".equals(str(o.get("evaluate_state")));
                if (r.get("r_state") != null ? refund : !refund && (r.get("state") == null || r.get("state").equals(str(o.get("state"))))
                        && !("4".equals(r.get("state")) && rated))
                    l.add(o);
            }
            return list(r, l);
        });
        s.route("member", "cancleOrder", r -> {
            Map<String, Object> o = order(s, r);
            if (o == null || !"1".equals(str(o.get("state")))) return reply(0, "该订单不能取消", null);
            o.put("state", "3");
            Map<String, Object> g = s.find("goods", "goods_id", o.get("goods_id"));
            if (g != null && g.get("goods_storage") != null) g.put("goods_storage", num(g.get("goods_storage")) + num(o.get("goods_num")));
            return reply(1, "订单取消成功", null);
        });
        s.route("member", "order_coupon", r -> {
            List<Map<String, Object>> l = s.where("coupons", "order_sn", r.get("order_sn"));
            return l.isEmpty() ? reply(0, "该订单没有兑换码", NONE) : reply(1, "", l);
        });
        s.route("member", "orderRefund", r -> {
            Map<String, Object> o = order(s, r);
            if (o == null || !"2".equals(str(o.get("state"))) || !"0".equals(str(o.get("refund_state"))))
                return reply(0, "该订单不能申请退款", null);
            o.put("refund_state", "6");
            o.put("refund_reason", r.get("reason"));
            o.put("refund_intro", r.get("intro"));
            o.put("refund_time", now());
            return reply(1, "退款申请已提交", null);
        });
        s.route("member", "arbitration", r -> {
            Map<String, Object> o = order(s, r);
            if (o == null || !"8".equals(str(o.get("refund_state"))) || !"0".equals(str(o.get("arbitration_state"))))
                return row("code", 0, "msg", "该订单不能申请仲裁", "value", "0", "desc", "该订单不能申请仲裁");
            o.put("arbitration_state", "11");
            return row("code", 1, "msg", "申请仲裁成功", "value", "1", "desc", "申请仲裁成功");
        });

        // ---- comments ----
        s.route("member", "comment_submit", r -> {
            Map<String, Object> m = member(s, r), o = s.find("orders", "order_sn", r.get("order_sn"));
            if (m == null) return reply(0, "请先登录", null);
            if (o == null || o.get("member_id") == null || !str(o.get("member_id")).equals(str(m.get("member_id")))
                    || !"4".equals(str(o.get("state"))) || !"0".equals(str(o.get("evaluate_state"))))
                return reply(0, "该订单不能评论", null);
            if (empty(r.get("comment"))) return reply(0, "评论内容不能为空", null);
            List<String> imgs = new ArrayList<>();
            for (byte[] f : r.files) imgs.add(s.saveUpload(f));
            s.t("comments").add(row("comment_id", s.nextId("comments", "comment_id"), "member_id", m.get("member_id"),
                    "member_name", m.get("member_name"), "goods_id", o.get("goods_id"), "store_id", o.get("store_id"),
                    "order_sn", o.get("order_sn"), "comment", r.get("comment"),
                    "amount_score", String.valueOf(Math.max(1, Math.min(5, num(r.get("amount_score"))))),
                    "add_time", now(), "imgs", imgs.isEmpty() ? "" : imgs.get(0), "images", imgs, "goods_pic", o.get("goods_image")));
            o.put("evaluate_state", "10");
            return reply(1, "评论成功", null);
        });
        s.route("member", "comment_list", r -> {
            List<Map<String, Object>> all = desc(s.where("comments", "member_id", r.get("member_id")), "comment_id"), l = page(r, all);
            return reply(l.isEmpty() ? 0 : 1, l.isEmpty() ? "暂无评论" : "", row("num", all.size(), "list", l));
        });

        // ---- points ----
        s.route("member", "point_log", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> x : desc(s.where("point_logs", "member_id", r.get("member_id")), "log_id"))
                if (empty(r.get("type")) || r.get("type").equals(str(x.get("type")))) l.add(x);
            return list(r, l);
        });
        s.route("member", "recruit_log", r -> list(r, desc(s.where("recruit_logs", "member_id", r.get("member_id")), "log_id")));
        s.route("member", "donation", r -> {
            Map<String, Object> m = member(s, r), to = byName(s, r.get("member_name"));
            long p = num(r.get("point"));
            if (m == null) return reply(0, "请先登录", null);
            if (to == null) return reply(0, "受赠会员不存在", null);
            if (to == m) return reply(0, "不能转赠给自己", null);
            if (p <= 0 || !String.valueOf(p).equals(str(r.get("point")).trim())) return reply(0, "请输入正确的积分数", null);
            if (m.get("pay_password") == null) return reply(0, "请先设置支付密码", null);
            if (!payOk(m, r.get("password"))) return reply(0, "支付密码有误", null);
            if (num(m.get("member_point")) < p) return reply(-3, "积分余额不足", null);
            m.put("member_point", num(m.get("member_point")) - p);
            to.put("member_point", num(to.get("member_point")) + p);
            to.put("member_total_point", num(to.get("member_total_point")) + p);
            log(s, m, "2", "转赠给" + to.get("member_name"), p, "");
            log(s, to, "1", m.get("member_name") + "转赠", p, "");
            return reply(1, "转赠成功", null);
        });
        s.route("member", "share", r -> {
            Map<String, Object> m = member(s, r);
            if (m == null) return row("code", 0, "msg", "请先登录", "data", "false");
            if (empty(r.get("_id"))) return row("code", 0, "msg", "分享对象有误", "data", "false");
            String type = empty(r.get("type")) ? "1" : r.get("type");
            for (Map<String, Object> x : s.where("shares", "member_id", m.get("member_id")))
                if (str(x.get("_id")).equals(r.get("_id")) && str(x.get("type")).equals(type))
                    return row("code", 0, "msg", "您已经分享过了", "data", "false");
            s.t("shares").add(row("member_id", m.get("member_id"), "_id", r.get("_id"), "type", type,
                    "site", r.get("site"), "share_time", now()));
            m.put("member_point", num(m.get("member_point")) + 10);
            m.put("member_total_point", num(m.get("member_total_point")) + 10);
            log(s, m, "1", "分享奖励", 10, "");
            return row("code", 1, "msg", "10积分已经添加到你的账户了", "data", "true");
        });

        // ---- favourites ----
        s.route("member", "favList", r -> {
            boolean store = isStore(r.get("s_type"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> f : desc(s.where("favorites", "member_id", r.get("member_id")), "fav_id")) {
                if (store != isStore(str(f.get("fav_type")))) continue;
                Map<String, Object> x = s.find(store ? "stores" : "goods", store ? "store_id" : "goods_id", f.get("_id"));
                if (x == null) continue;
                x = store ? SellerRoutes.storeRow(s, x) : new LinkedHashMap<>(x);
                if (store) {
                    x.put("grade", str(x.get("store_score")));
                    x.put("store_description", x.get("store_desc"));
                }
                l.add(x);
            }
            return list(r, l);
        });
        s.route("member", "collect", r -> {
            Map<String, Object> m = member(s, r);
            boolean store = isStore(r.get("fav_type"));
            if (m == null) return reply(0, "请先登录", null);
            if (s.find(store ? "stores" : "goods", store ? "store_id" : "goods_id", r.get("_id")) == null)
                return reply(0, store ? "店铺不存在" : "商品不存在", null);
            if (fav(s, m, store, r.get("_id")) != null) return reply(0, "已经收藏过了", null);
            s.t("favorites").add(row("fav_id", s.nextId("favorites", "fav_id"), "member_id", m.get("member_id"),
                    "fav_type", store ? "store" : "goods", "_id", r.get("_id"), "fav_time", now()));
            return reply(1, "收藏成功", null);
        });
        s.route("member", "del_fav", r -> {
            Map<String, Object> m = member(s, r);
            int n = 0;
            if (m != null && r.get("_id") != null)
                for (String id : r.get("_id").split(",")) n += s.t("favorites").remove(fav(s, m, isStore(r.get("fav_type")), id.trim())) ? 1 : 0;
            return n > 0 ? reply(1, "已经删除收藏", null) : reply(0, "删除收藏失败", null);
        });

        // ---- addresses, feedback ----
        s.route("member", "address_list", r -> {
            List<Map<String, Object>> l = s.where("addresses", "member_id", r.get("memberId"));
            return reply(1, "", row("count", String.valueOf(l.size()), "items", l));
        });
        s.route("member", "address_add", r -> {
            Map<String, Object> m = member(s, r);
            if (m == null) return reply(0, "请先登录", null);
            if (empty(r.get("ContactName")) || empty(r.get("ContactPhone")) || empty(r.get("Address")))
                return reply(0, "请填写收货人、电话和地址", null);
            s.t("addresses").add(row("member_id", m.get("member_id"), "AddressId", s.nextId("addresses", "AddressId"),
                    "ContactName", r.get("ContactName"), "ContactPhone", r.get("ContactPhone"), "Address", r.get("Address"),
                    "ZipCode", str(r.get("ZipCode"))));
            return reply(1, "添加成功", null);
        });
        s.route("member", "feedback", r -> {
            Map<String, Object> m = member(s, r);
            if (m == null) return reply(0, "请先登录", null);
            if (empty(r.get("content"))) return reply(0, "反馈内容不能为空", null);
            List<String> imgs = new ArrayList<>();
            for (byte[] f : r.files) imgs.add(s.saveUpload(f));
            s.t("feedback").add(row("feedback_id", s.nextId("feedback", "feedback_id"), "member_id", m.get("member_id"),
                    "content", r.get("content"), "images", imgs, "add_time", now()));
            return reply(1, "反馈成功", null);
        });
    }

    private static boolean isStore(String type) { return "store".equals(type); }

    private static Map<String, Object> member(MallServer s, MallServer.Req r) {
        return empty(r.get("member_id")) ? null : s.find("members", "member_id", r.get("member_id"));
    }

    /** A member by user name or mobile number. */
    private static Map<String, Object> byName(MallServer s, String name) {
        if (empty(name)) return null;
        Map<String, Object> m = s.find("members", "member_name", name.trim());
        return m != null ? m : s.find("members", "mobile", name.trim());
    }

    /** The member's own order named by order_id. */
    private static Map<String, Object> order(MallServer s, MallServer.Req r) {
        Map<String, Object> o = s.find("orders", "order_id", r.get("order_id"));
        return o != null && str(o.get("member_id")).equals(r.get("member_id")) ? o : null;
    }

    private static Map<String, Object> fav(MallServer s, Map<String, Object> m, boolean store, String id) {
        for (Map<String, Object> f : s.where("favorites", "member_id", m.get("member_id")))
            if (isStore(str(f.get("fav_type"))) == store && str(f.get("_id")).equals(id)) return f;
        return null;
    }

    private static boolean payOk(Map<String, Object> m, String pw) {
        return pw != null && m.get("pay_password") != null && md5(pw).equalsIgnoreCase(str(m.get("pay_password")));
    }

    /** Recruit (内测) points still usable: only for recruit members, until integral_time + integral_day days. */
    private static long recruitLeft(Map<String, Object> m) {
        long end = num(m.get("integral_time")) + num(m.get("integral_day")) * 86400;
        return num(m.get("is_recruit")) == 1 && end > num(now()) ? Math.max(0, num(m.get("recruit_integral"))) : 0;
    }

    /** What the app reads of a member (UserEntity keys); pay_password stays null when none is set. */
    private static Map<String, Object> user(Map<String, Object> m) {
        return row("member_id", str(m.get("member_id")), "member_name", m.get("member_name"), "mobile", m.get("mobile"),
                "member_point", str(m.get("member_point")), "integral", str(m.get("member_point")),
                "member_total_point", str(m.get("member_total_point")), "is_recruit", num(m.get("is_recruit")),
                "recruit_integral", str(recruitLeft(m)), "email", str(m.get("email")), "nickname", str(m.get("nickname")),
                "address", str(m.get("address")), "pay_password", m.get("pay_password"));
    }

    private static void log(MallServer s, Map<String, Object> m, String type, Object name, long score, Object img) {
        s.t("point_logs").add(row("log_id", s.nextId("point_logs", "log_id"), "member_id", m.get("member_id"), "type", type,
                "name", name, "pl_change_score", score, "pl_time", now(), "imgUrl", img));
    }

    /** Newest first by a numeric id. */
    private static List<Map<String, Object>> desc(List<Map<String, Object>> l, String key) {
        l.sort((a, b) -> Long.compare(num(b.get(key)), num(a.get(key))));
        return l;
    }

    /** A page of rows; an empty page answers code 0 (the lists toast msg or "no more data" then). */
    private static Map<String, Object> list(MallServer.Req r, List<Map<String, Object>> all) {
        List<Map<String, Object>> l = page(r, all);
        return l.isEmpty() ? reply(0, "暂无数据", NONE) : reply(1, "", l);
    }
}
