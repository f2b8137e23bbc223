/*
 * Part of the backend stand-in (see BackendServer): the wallet paths, each computing
 * its answer from the store and the request: the pay password (paypwd on the user record), coupons
 * (coupons.json, usercoupons.json), red envelopes (redenvelopes.json), points (the forum modules
 * credit, getcredit and creditlog over credits.json), medals (medals.json) and businesses
 * (businesses.json). The wallet's own sign-in users (walletusers.json) join users.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stubserver.AccountRoutes.who;
import static stubserver.BackendServer.ROUTES;
import static stubserver.BackendServer.array;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.find;
import static stubserver.BackendServer.now;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;
import static stubserver.RefundRoutes.json;
import static stubserver.RefundRoutes.mine;
import static stubserver.RefundRoutes.uid;
import static stubserver.Routes.SITE;

final class WalletRoutes {

    private WalletRoutes() {
    }

    private static boolean expired(JsonObject o) {
        return Long.parseLong(o.get("endTime").getAsString()) <= System.currentTimeMillis() / 1000;
    }

    private static boolean used(JsonObject o) {
        return o.has("useTime") && !o.get("useTime").getAsString().isEmpty();
    }

    /** Of a user's coupons or envelopes, those of a list type: 2 usable, 3 used, 4 expired. */
    private static boolean ofType(JsonObject o, String type) {
        switch (type) {
            case "2":
                return !used(o) && !expired(o);
            case "3":
                return used(o);
            case "4":
                return !used(o) && expired(o);
            default:
                return false;
        }
    }

    /** The coupons the user may still claim. */
    private static List<JsonObject> claimable(JsonObject user) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : array("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!expired(c) && held(user, c.get("couponId").getAsString()) == null) {
                out.add(c);
            }
        }
        return out;
    }

    private static JsonObject held(JsonObject user, String couponId) {
        return find(json(mine("usercoupons", user)), "couponId", couponId);
    }

    /**
     * The user's record of a coupon (usercoupons) or red envelope (redenvelopes) of that id while it
     * is usable (not used, not expired), for an order to use up; else null.
     */
    static JsonObject usable(JsonObject user, boolean coupon, String id) {
        JsonObject held = coupon ? held(user, id) : find(json(mine("redenvelopes", user)), "redEnvelopeId", id);
        JsonObject c = coupon && held != null ? find(array("coupons"), "couponId", id).deepCopy() : held;
        if (coupon && c != null) {
            c.add("useTime", held.get("useTime"));
        }
        return c != null && ofType(c, "2") ? held : null;
    }

    /** The user now holds the VIP medal of the paid goods: the user's VIP (type 1) medal takes its tier. */
    static void holdVip(JsonObject user, JsonObject goods) {
        JsonObject m = null;
        for (JsonObject o : mine("medals", user)) {
            if ("1".equals(o.get("type").getAsString())) {
                m = o;
            }
        }
        if (m == null) {
            m = new JsonObject();
            m.addProperty("medalId", RefundRoutes.nextId("medals", "medalId"));
            m.addProperty("uid", uid(user));
            m.addProperty("type", "1");
            m.addProperty("remark", "");
            array("medals").add(m);
        }
        m.addProperty("name", "VIP" + goods.get("goodname").getAsString());
        m.addProperty("code", goods.get("medalcode").getAsString());
        m.addProperty("score", goods.get("medalscore").getAsString());
        m.addProperty("conditions", goods.get("groupname").getAsString());
        m.addProperty("status", "1");
        m.addProperty("isUnsubscribe", "0");
        m.addProperty("progressFinished", "1");
        m.addProperty("progressTotal", "1");
    }

    static void register() {
        array("users").addAll(array("walletusers"));
        // 设置支付密码: six digits; replacing a set one needs the bound phone (forgotten password)
        ROUTES.put(SITE + "paymentPasswordApp/setPwd", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            String pwd = req.param("paypwd", "");
            if (!pwd.matches("\\d{6}")) {
                return fail("7002", "支付密码须为6位数字");
            }
            if (!user.get("paypwd").getAsString().isEmpty()
                    && (req.param("vcode", "").isEmpty() || !user.get("mobile").getAsString().equals(req.param("mobile", "")))) {
                return fail("7003", "已设置支付密码");
            }
            user.addProperty("paypwd", pwd);
            return ok(null);
        });
        // 校验支付密码
        ROUTES.put(SITE + "paymentPasswordApp/checkpaypwd", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            String pwd = user.get("paypwd").getAsString();
            return !pwd.isEmpty() && pwd.equals(req.param("oldpaypwd", "")) ? ok(null) : fail("7007", "支付密码错误");
        });
        // 修改支付密码: the old one, then a new one of six digits
        ROUTES.put(SITE + "paymentPasswordApp/resetpwd", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            String pwd = user.get("paypwd").getAsString();
            if (pwd.isEmpty() || !pwd.equals(req.param("oldpaypwd", ""))) {
                return fail("7007", "支付密码错误");
            }
            String next = req.param("paypwd", "");
            if (!next.matches("\\d{6}") || next.equals(pwd)) {
                return fail("7002", "新密码须为6位数字且与原密码不同");
            }
            user.addProperty("paypwd", next);
            return ok(null);
        });
        // 优惠券: type 1 claimable, 2 usable, 3 used, 4 expired; paged by currentPage / pageSize
        ROUTES.put(SITE + "ecsCouponFlow/list", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            String type = req.param("type", "2");
            List<JsonObject> list = new ArrayList<JsonObject>();
            if ("1".equals(type)) {
                list = claimable(user);
            } else {
                for (JsonObject mineOne : mine("usercoupons", user)) {
                    JsonObject c = find(array("coupons"), "couponId", mineOne.get("couponId").getAsString()).deepCopy();
                    c.add("useTime", mineOne.get("useTime"));
                    if (ofType(c, type)) {
                        list.add(c);
                    }
                }
            }
            return ok(page(json(list), req.intParam("currentPage", 1), req.intParam("pageSize", 10)));
        });
        // 是否有可领取的优惠券
        ROUTES.put(SITE + "ecsCouponFlow/canReceive", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonObject out = new JsonObject();
            int n = claimable(user).size();
            out.addProperty("count", String.valueOf(n));
            out.addProperty("canReceive", n > 0 ? "1" : "0");
            return ok(out);
        });
        // 领取优惠券: once a user, before it ends
        ROUTES.put(SITE + "ecsCouponFlow/save", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            String id = req.param("couponId", "");
            JsonObject c = find(array("coupons"), "couponId", id);
            if (c == null || expired(c)) {
                return fail("404", "优惠券不存在或已过期");
            }
            if (held(user, id) != null) {
                return fail("202", "您已领取过该优惠券");
            }
            JsonObject mineOne = new JsonObject();
            mineOne.addProperty("uid", uid(user));
            mineOne.addProperty("couponId", id);
            mineOne.addProperty("useTime", "");
            array("usercoupons").add(mineOne);
            return ok(null);
        });
        // 红包: type 2 usable, 3 used, 4 expired
        ROUTES.put(SITE + "ecsRedEnvelope/list", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject r : mine("redenvelopes", user)) {
                if (ofType(r, req.param("type", "2"))) {
                    list.add(r);
                }
            }
            return ok(page(json(list), req.intParam("currentPage", 1), req.intParam("pageSize", 10)));
        });
        // 可用红包总额
        ROUTES.put(SITE + "ecsRedEnvelope/total", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            BigDecimal total = BigDecimal.ZERO.setScale(2);
            int count = 0;
            for (JsonObject r : mine("redenvelopes", user)) {
                if (ofType(r, "2")) {
                    total = total.add(new BigDecimal(r.get("money").getAsString()));
                    count++;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("total", total.toPlainString());
            out.addProperty("count", String.valueOf(count));
            return ok(out);
        });
        // 商家详情
        ROUTES.put(SITE + "businessDataApp/getBusinessDataInfo", req -> {
            JsonObject b = find(array("businesses"), "bid", req.param("bid", ""));
            return b == null ? fail("404", "商家不存在") : ok(b);
        });
        // 勋章: the user's medals
        ROUTES.put(SITE + "ecsMedal/list", req -> {
            JsonObject user = who(req);
            return user == null ? fail("1001", "请先登录") : ok(json(mine("medals", user)));
        });
        // 领取勋章: only one whose conditions are met (status 2)
        ROUTES.put(SITE + "ecsMedal/update", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonObject m = find(json(mine("medals", user)), "medalId", req.param("id", ""));
            if (m == null) {
                return fail("404", "勋章不存在");
            }
            if (!"2".equals(m.get("status").getAsString())) {
                return fail("202", "1".equals(m.get("status").getAsString()) ? "勋章已领取" : "未达到领取条件");
            }
            m.addProperty("status", "1");
            return ok(null);
        });
        // 订阅的勋章: the held VIP (type 1) medals, with whether they were unsubscribed
        ROUTES.put(SITE + "ecsMedal/findById", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonArray out = new JsonArray();
            for (JsonObject m : mine("medals", user)) {
                if ("1".equals(m.get("type").getAsString()) && "1".equals(m.get("status").getAsString())) {
                    out.add(m);
                }
            }
            return ok(out);
        });
        // 退订勋章
        ROUTES.put(SITE + "ecsMedal/unsubscribe", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonObject m = find(json(mine("medals", user)), "medalId", req.param("id", ""));
            if (m == null || !"1".equals(m.get("type").getAsString()) || !"1".equals(m.get("status").getAsString())) {
                return fail("404", "未订阅该勋章");
            }
            if ("1".equals(m.get("isUnsubscribe").getAsString())) {
                return fail("202", "已退订");
            }
            m.addProperty("isUnsubscribe", "1");
            return ok(m);
        });
        // 积分: the sum of the forum user's credit log
        ForumRoutes.MODULES.put("credit", req -> {
            JsonObject user = AccountRoutes.forumUser(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            int credit = 0;
            for (JsonObject c : mine("credits", user)) {
                credit += c.get("credit").getAsInt();
            }
            JsonObject out = new JsonObject();
            out.addProperty("credit", String.valueOf(credit));
            return ok(out);
        });
        // 积分规则的地址
        ForumRoutes.MODULES.put("getcredit", req ->
                ok(new JsonPrimitive("http://bbs.forum.example/misc.php?mod=faq&action=credit")));
        // 积分记录: newest first
        ForumRoutes.MODULES.put("creditlog", req -> {
            JsonObject user = AccountRoutes.forumUser(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            List<JsonObject> list = mine("credits", user);
            Collections.reverse(list);
            return ok(page(json(list), req.intParam("page", 1), req.intParam("ppp", 10)));
        });
    }
}
