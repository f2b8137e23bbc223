/*
 * Part of the backend stand-in (see BackendServer): the order paths, each computing
 * its answer from the store and the request:
 * - delivery addresses (addresses.json: aid, uid, reciver, mobile, provinceid, cityid, areaid,
 *   address, isdefault), answered with the region names from regions.json;
 * - orders (orders.json: order_id, order_sn, uid, dateline, orderprice, surplus (paid from the
 *   balance), due (still to pay), status (0 unpaid, 1 paid, 2 cancelled), pay_status (2 paid),
 *   shipping_status,
 *   extension_code, pay_name, the address fields and goods [{goodid, goodname, gimg, marketprice,
 *   shopprice, goodnum, attrid, attrname, attrvalue}]), made by orderApp/createGroupOrder (less the
 *   coupons and red envelopes the user chose, which it marks used) and paid
 *   from the user's "balance" in users.json by the pay password or by orderApp/extrapay, each
 *   change through SignRoutes.changeBalance, which records it as an account flow; paying lowers
 *   the stock of the goods or discount bought, and a paid discount (but for delivered goods,
 *   goods_type 2) gets one consumer voucher per item in "vouchers" (see DiscountRoutes), which
 *   the order's answers carry (group_card when paid, coupons in its detail); a VIP medal (a
 *   discount with a medalcode) is paid from the balance in full and held (WalletRoutes.holdVip);
 * - the pay types (paytypes.json: pay_id, pay_name) and the balance (users/balance);
 * - the collections list (siteCollectApp/mycollect) over the store the collect paths write,
 *   "collects": {collectedid, uid, ctype (0 goods, 1 discount, 2 news, 3 radio), itemid, itemname,
 *   add_time}; each row is shown with the collected item's fields (goods.json, discount_goods,
 *   news).
 * The user of a request is its uid parameter or, for the pay calls that send none, the forum
 * cookie's user.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static stubserver.AccountRoutes.who;
import static stubserver.BackendServer.ROUTES;
import static stubserver.BackendServer.array;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.find;
import static stubserver.BackendServer.now;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;
import static stubserver.BackendServer.str;
import static stubserver.CheapRoutes.money;
import static stubserver.CheapRoutes.num;
import static stubserver.Routes.SITE;

final class OrderRoutes {

    private OrderRoutes() {
    }

    private static final Random VOUCHER_PWD = new Random();

    /** The name of a region of the tree, by id, or "". */
    private static String region(JsonArray tree, String id) {
        for (JsonElement e : tree) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "id").equals(id)) {
                return str(r, "name");
            }
            String inner = r.has("childs") ? region(r.getAsJsonArray("childs"), id) : "";
            if (!inner.isEmpty()) {
                return inner;
            }
        }
        return "";
    }

    /** An address with its region names. */
    private static JsonObject withNames(JsonObject a) {
        JsonObject out = a.deepCopy();
        out.addProperty("provincename", region(array("regions"), str(a, "provinceid")));
        out.addProperty("cityname", region(array("regions"), str(a, "cityid")));
        out.addProperty("areaname", region(array("regions"), str(a, "areaid")));
        return out;
    }

    private static JsonObject address(BackendServer.Req req) {
        JsonObject a = find(array("addresses"), "aid", req.param("aid", ""));
        return a != null && str(a, "uid").equals(req.param("uid", "")) ? a : null;
    }

    /** The user's only default address becomes the one of that aid. */
    private static void makeDefault(String uid, String aid) {
        for (JsonElement e : array("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "uid").equals(uid)) {
                a.addProperty("isdefault", str(a, "aid").equals(aid) ? 1 : 0);
            }
        }
    }

    /** Fills an address from the request, or answers why it can't be: an empty field or region. */
    private static String fill(JsonObject a, BackendServer.Req req) {
        for (String f : new String[] {"reciver", "mobile", "address", "proviceid", "cityid", "areaid"}) {
            if (req.param(f, "").trim().isEmpty()) {
                return "reciver".equals(f) ? "收件人不能为空" : "mobile".equals(f) ? "联系电话不能为空"
                        : "address".equals(f) ? "详细地址不能为空" : "请选择省市区";
            }
        }
        a.addProperty("reciver", req.param("reciver", "").trim());
        a.addProperty("mobile", req.param("mobile", "").trim());
        a.addProperty("address", req.param("address", "").trim());
        a.addProperty("provinceid", req.param("proviceid", ""));
        a.addProperty("cityid", req.param("cityid", ""));
        a.addProperty("areaid", req.param("areaid", ""));
        return null;
    }

    private static JsonObject addrId(JsonObject a) {
        JsonObject out = new JsonObject();
        out.addProperty("aid", str(a, "aid"));
        out.addProperty("areaid", str(a, "areaid"));
        return out;
    }

    /** The order of the request's order id (orderid or order_id) of that user, or null. */
    private static JsonObject order(JsonObject user, String id) {
        JsonObject o = find(array("orders"), "order_id", id);
        return o != null && user != null && str(o, "uid").equals(str(user, "uid")) ? o : null;
    }

    /** A recharge or phone top-up order of the user, as LifeRoutes keeps them, or null. */
    private static JsonObject lifeOrder(JsonObject user, String id) {
        for (String kind : new String[] {"recharges", "phoneorders"}) {
            JsonObject o = find(array(kind), "order_id", id);
            if (o != null && str(o, "uid").equals(str(user, "uid"))) {
                return o;
            }
        }
        return null;
    }

    /** Takes an amount from the user's balance for an order; the order is paid once nothing is due. */
    private static void pay(JsonObject user, JsonObject order, double amount) {
        if (amount > 0) {
            SignRoutes.changeBalance(user, BigDecimal.valueOf(-amount), order == null ? "余额支付" : "购物消费");
        }
        if (order == null) {
            return;
        }
        order.addProperty("surplus", money(num(order, "surplus") + amount));
        order.addProperty("due", money(num(order, "due") - amount));
        if (num(order, "due") < 0.005) {
            order.addProperty("status", 1);
            order.addProperty("pay_status", 2);
            order.addProperty("pay_name", "余额支付");
            for (JsonElement e : order.getAsJsonArray("goods")) {
                JsonObject g = CheapRoutes.goods(str(e.getAsJsonObject(), "goodid"));
                int n = e.getAsJsonObject().get("goodnum").getAsInt();
                if (g != null) {
                    g.addProperty("leftnum", g.get("leftnum").getAsInt() - n);
                    g.addProperty("buynum", String.valueOf((int) num(g, "buynum") + n));
                }
                JsonObject d = find(array("discount_goods"), "goodid", str(e.getAsJsonObject(), "goodid"));
                if (g == null && d != null) {
                    d.addProperty("leftnum", d.get("leftnum").getAsInt() - n);
                    d.addProperty("sellnum", String.valueOf((int) num(d, "sellnum") + n));
                    for (int i = 1; i <= n && !"2".equals(str(d, "goods_type")) && !d.has("medalcode"); i++) {
                        issueVoucher(order, d, i);
                    }
                }
            }
        }
    }

    /** The i-th consumer voucher of a paid discount order, valid until the discount ends. */
    private static void issueVoucher(JsonObject order, JsonObject discount, int i) {
        JsonObject v = new JsonObject();
        v.addProperty("card_sn", String.format("88%08d%02d", (int) num(order, "order_id"), i));
        v.addProperty("card_password", String.format("%04d", VOUCHER_PWD.nextInt(10000)));
        v.addProperty("order_id", str(order, "order_id"));
        v.addProperty("uid", str(order, "uid"));
        v.addProperty("goodid", str(discount, "goodid"));
        v.addProperty("status", "0");
        v.addProperty("consumetime", "");
        v.addProperty("endtime", str(discount, "end_date"));
        array("vouchers").add(v);
    }

    /** The consumer vouchers of an order. */
    private static JsonArray vouchers(JsonObject order) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array("vouchers")) {
            if (str(e.getAsJsonObject(), "order_id").equals(str(order, "order_id"))) {
                out.add(e);
            }
        }
        return out;
    }

    /** What the app shows of a new or paid order (OrderInfoItem). */
    private static JsonObject orderInfo(JsonObject order) {
        JsonObject out = new JsonObject();
        out.addProperty("order_id", str(order, "order_id"));
        out.addProperty("order_sn", str(order, "order_sn"));
        out.addProperty("subject", order.getAsJsonArray("goods").size() == 0 ? ""
                : str(order.getAsJsonArray("goods").get(0).getAsJsonObject(), "goodname"));
        out.addProperty("mobile", str(order, "mobile"));
        out.addProperty("pay_name", str(order, "pay_name"));
        out.addProperty("goods_amount", str(order, "orderprice"));
        out.addProperty("shipping_fee", "0.00");
        out.addProperty("surplus", str(order, "surplus"));
        out.addProperty("order_amount", str(order, "due"));
        out.addProperty("notify_url", "http://app.example/pay/notify");
        out.addProperty("tn", str(order, "order_sn"));
        out.add("pay_config", new JsonObject());
        out.add("group_card", vouchers(order));
        return out;
    }

    /** A collection as its list row shows it: the collected item's fields. */
    private static JsonObject collectRow(JsonObject c) {
        JsonObject out = new JsonObject();
        String ctype = str(c, "ctype");
        String kind = "0".equals(ctype) ? "goods" : "1".equals(ctype) ? "discount_goods" : "2".equals(ctype) ? "news" : null;
        JsonObject item = kind == null ? null : find(array(kind), "2".equals(ctype) ? "article_id" : "goodid", str(c, "itemid"));
        if (item != null) {
            for (String f : item.keySet()) {
                out.add(f, item.get(f));
            }
        }
        out.addProperty("collect_id", str(c, "collectedid"));
        out.addProperty("itemid", str(c, "itemid"));
        out.addProperty("itemname", item == null ? str(c, "itemname") : str(item, "2".equals(ctype) ? "title" : "goodname"));
        out.addProperty("ctime", str(c, "add_time"));
        out.addProperty("newsid", str(c, "itemid"));
        out.addProperty("goodimg", str(item, "coverimg"));
        out.addProperty("groupimage", str(item, "coverimg"));
        out.addProperty("groupid", str(c, "itemid"));
        return out;
    }

    static void register() {
        // 收货地址 of the user, the default first
        ROUTES.put(SITE + "usersAddressAction/address", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : array("addresses")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "uid").equals(req.param("uid", ""))) {
                    if ("1".equals(str(a, "isdefault"))) {
                        JsonArray first = new JsonArray();
                        first.add(withNames(a));
                        first.addAll(out);
                        out = first;
                    } else {
                        out.add(withNames(a));
                    }
                }
            }
            return out.size() == 0 ? fail("5009", "暂无收货地址") : ok(out);
        });
        // 新增地址: every field is needed; the user's first address is the default
        ROUTES.put(SITE + "usersAddressAction/newaddress", req -> {
            if (AccountRoutes.user(req) == null) {
                return fail("1001", "请先登录");
            }
            JsonObject a = new JsonObject();
            String refused = fill(a, req);
            if (refused != null) {
                return fail("201", refused);
            }
            boolean first = true;
            for (JsonElement e : array("addresses")) {
                first &= !str(e.getAsJsonObject(), "uid").equals(req.param("uid", ""));
            }
            a.addProperty("aid", CheapRoutes.nextId(300));
            a.addProperty("uid", req.param("uid", ""));
            a.addProperty("isdefault", 0);
            array("addresses").add(a);
            if (first || "1".equals(req.param("isdefault", ""))) {
                makeDefault(req.param("uid", ""), str(a, "aid"));
            }
            return ok(addrId(a));
        });
        // 编辑地址 of the user
        ROUTES.put(SITE + "usersAddressAction/editaddress", req -> {
            JsonObject a = address(req);
            if (a == null) {
                return fail("202", "地址不存在");
            }
            JsonObject edited = a.deepCopy();
            String refused = fill(edited, req);
            if (refused != null) {
                return fail("201", refused);
            }
            for (String f : edited.keySet()) {
                a.add(f, edited.get(f));
            }
            if ("1".equals(req.param("isdefault", ""))) {
                makeDefault(req.param("uid", ""), str(a, "aid"));
            }
            return ok(addrId(a));
        });
        // 设为默认地址
        ROUTES.put(SITE + "usersAddressAction/defaultaddress", req -> {
            JsonObject a = address(req);
            if (a == null) {
                return fail("202", "地址不存在");
            }
            makeDefault(req.param("uid", ""), str(a, "aid"));
            return ok(null);
        });
        // 删除地址
        ROUTES.put(SITE + "usersAddressAction/deleteaddress", req -> {
            JsonObject a = address(req);
            if (a == null) {
                return fail("202", "地址不存在");
            }
            array("addresses").remove(a);
            return ok(null);
        });
        // 我的余额
        ROUTES.put(SITE + "users/balance", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonObject out = new JsonObject();
            out.addProperty("balance", money(num(user, "balance")));
            out.addProperty("ymoneyurl", "");
            return ok(out);
        });
        // 支付方式
        ROUTES.put(SITE + "orderApp/category", req -> ok(array("paytypes")));
        // 下单 (goods by goodid or groupid): the pay password is checked and the balance it
        // allows (surplus) is paid at once; order_amount is what is still due
        ROUTES.put(SITE + "orderApp/createGroupOrder", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            if (str(user, "paypwd").isEmpty()) {
                return fail("7001", "未设置支付密码");
            }
            if (!str(user, "paypwd").equals(req.param("paypwd", ""))) {
                return fail("7007", "支付密码错误");
            }
            String id = req.param("goodid", req.param("groupid", ""));
            JsonObject g = CheapRoutes.goods(id);
            if (g == null) {
                g = find(array("discount_goods"), "goodid", id);
            }
            int num = req.intParam("goodnum", 1);
            if (g != null && num > num(g, "leftnum")) {
                return fail("203", "库存不足");
            }
            JsonObject addr = find(array("addresses"), "aid", req.param("shouhuoid", ""));
            if (addr != null && !str(addr, "uid").equals(str(user, "uid"))) {
                addr = null;
            }
            if (g != null && "2".equals(str(g, "goods_type")) && addr == null) {
                return fail("204", "收货地址不能为空");
            }
            double total = g == null ? num(req.param("tprice", "0")) : CheapRoutes.price(g) * num;
            // the chosen 现金券 (couponIds) and 红包 (redEnvelopeIds, joined by "_"), each the user's
            // and usable, come off what is due and are used up with the order
            List<JsonObject> used = new ArrayList<JsonObject>();
            double off = 0;
            for (String kind : new String[] {"couponIds", "redEnvelopeIds"}) {
                boolean coupon = "couponIds".equals(kind);
                for (String one : req.param(kind, "").split("_")) {
                    if (one.isEmpty()) {
                        continue;
                    }
                    JsonObject held = WalletRoutes.usable(user, coupon, one);
                    if (held == null) {
                        return fail("208", coupon ? "该现金券不可用" : "该红包不可用");
                    }
                    used.add(held);
                    off += num(coupon ? find(array("coupons"), "couponId", one) : held, "money");
                }
            }
            double due = Math.max(0, total - off);
            // a VIP medal (discount goods with a medalcode) is paid from the balance alone
            boolean vip = g != null && g.has("medalcode");
            if (vip && num(user, "balance") < due - 0.005) {
                return fail("7008", "余额不足，请先充值");
            }
            JsonObject o = new JsonObject();
            o.addProperty("order_id", CheapRoutes.nextId(8000));
            o.addProperty("order_sn", "2026" + str(o, "order_id"));
            o.addProperty("uid", str(user, "uid"));
            o.addProperty("dateline", String.valueOf(now()));
            o.addProperty("add_time", String.valueOf(now()));
            o.addProperty("orderprice", money(total));
            o.addProperty("surplus", "0.00");
            o.addProperty("due", money(due));
            o.addProperty("status", 0);
            o.addProperty("pay_status", 0);
            o.addProperty("shipping_status", 0);
            o.addProperty("extension_code", g == null || CheapRoutes.goods(id) != null ? "" : "group_buy");
            o.addProperty("pay_name", "");
            o.addProperty("mobile", addr == null ? str(user, "mobile") : str(addr, "mobile"));
            o.addProperty("reciver", addr == null ? str(user, "fullname") : str(addr, "reciver"));
            if (addr != null) {
                JsonObject named = withNames(addr);
                for (String f : new String[] {"provincename", "cityname", "areaname", "address"}) {
                    o.addProperty(f, str(named, f));
                }
            }
            JsonObject line = new JsonObject();
            line.addProperty("goodid", id);
            line.addProperty("goodname", str(g, "goodname"));
            line.addProperty("gimg", str(g, "coverimg"));
            line.addProperty("marketprice", str(g, "marketprice"));
            line.addProperty("shopprice", money(g == null ? total : CheapRoutes.price(g)));
            line.addProperty("goodnum", num);
            line.addProperty("attrid", req.param("attrid", ""));
            JsonArray goods = new JsonArray();
            goods.add(line);
            o.add("goods", goods);
            array("orders").add(o);
            for (JsonObject held : used) {
                held.addProperty("useTime", String.valueOf(now()));
            }
            double surplus = vip ? due : Math.min(num(req.param("surplus", "0")), Math.min(due, num(user, "balance")));
            if (surplus > 0 || off > 0) {
                pay(user, o, surplus);
            }
            if (vip) {
                WalletRoutes.holdVip(user, g);
            }
            return ok(orderInfo(o));
        });
        // 支付 of an order (order_id, else the user's newest unpaid one; a recharge or phone top-up
        // by its order_id too): from the balance when no paymentid is sent, else the pay data that
        // the Alipay, UnionPay or WeChat client takes
        ROUTES.put(SITE + "orderApp/extrapay", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonObject o = order(user, req.param("order_id", ""));
            if (o == null && req.param("order_id", "").isEmpty()) {
                for (JsonElement e : array("orders")) {
                    JsonObject c = e.getAsJsonObject();
                    if (str(c, "uid").equals(str(user, "uid")) && "0".equals(str(c, "status"))) {
                        o = c;
                    }
                }
            }
            JsonObject life = o == null ? lifeOrder(user, req.param("order_id", "")) : null;
            if (o != null && !"0".equals(str(o, "status")) || life != null && "2".equals(str(life, "pay_status"))) {
                return fail("205", "订单已支付或已取消");
            }
            if (!req.param("paymentid", "").isEmpty()) {
                JsonObject info = o != null ? orderInfo(o) : life != null ? life.deepCopy() : new JsonObject();
                if (life != null) {
                    info.addProperty("notify_url", "http://app.example/pay/notify");
                    info.addProperty("tn", str(life, "order_sn"));
                    info.add("pay_config", new JsonObject());
                } else if (o == null) {
                    info.addProperty("order_sn", req.param("order_id", ""));
                    info.addProperty("order_amount", req.param("surplus", "0.00"));
                    info.add("pay_config", new JsonObject());
                }
                return ok(info);
            }
            double amount = num(req.param("surplus", "0"));
            if (o != null) {
                amount = Math.min(amount, num(o, "due"));
            }
            if (amount <= 0) {
                return fail("206", "支付金额有误");
            }
            if (amount > num(user, "balance") + 0.005) {
                return fail("207", "您的余额不足，请先充值。");
            }
            pay(user, o, amount);
            return ok(null);
        });
        // 订单列表 of the user, the newest first
        ROUTES.put(SITE + "orderApp/list", req -> {
            JsonArray mine = new JsonArray();
            JsonArray all = array("orders");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (str(all.get(i).getAsJsonObject(), "uid").equals(req.param("uid", ""))) {
                    mine.add(all.get(i));
                }
            }
            return ok(page(mine, req.intParam("page", 1), req.intParam("ppp", 10)));
        });
        // 订单详情
        ROUTES.put(SITE + "orderApp/detail", req -> {
            JsonObject o = order(AccountRoutes.user(req), req.param("orderid", ""));
            if (o == null) {
                return fail("201", "订单不存在");
            }
            JsonObject out = o.deepCopy();
            out.add("coupons", vouchers(o));
            return ok(out);
        });
        // 取消订单: only an unpaid, open order
        ROUTES.put(SITE + "orderApp/cancel", req -> {
            JsonObject o = order(AccountRoutes.user(req), req.param("orderid", ""));
            if (o == null) {
                return fail("201", "订单不存在");
            }
            if (!"0".equals(str(o, "status"))) {
                return fail("202", "该订单不能取消");
            }
            JsonObject user = AccountRoutes.user(req);
            if (num(o, "surplus") > 0) {
                SignRoutes.changeBalance(user, BigDecimal.valueOf(num(o, "surplus")), "取消订单退款");
            }
            o.addProperty("status", 2);
            return ok(null);
        });
        // 我的收藏 of one kind, the newest first, page by page
        ROUTES.put(SITE + "siteCollectApp/mycollect", req -> {
            JsonArray mine = new JsonArray();
            JsonArray all = array("collects");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject c = all.get(i).getAsJsonObject();
                if (str(c, "uid").equals(req.param("uid", "")) && str(c, "ctype").equals(req.param("ctype", ""))) {
                    mine.add(collectRow(c));
                }
            }
            return ok(page(mine, req.intParam("page", 1), req.intParam("ppp", 10)));
        });
    }
}
