/*
 * Part of the backend stand-in (see BackendServer): the cut-price auction paths, each computing
 * its answer from the store and the request. A cut-price auction (auctions.json) starts at its
 * starting price (shopprice) and falls by group_jjfd every group_jjsjjg seconds down to its floor
 * (group_zdj); its start and end are set from starts_in and lasts (seconds from the stand-in's
 * start). A user entrusts a price (an order in auction_orders, paid from the balance, that replaces
 * the user's earlier one on the same auction). Times are unix seconds.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
import static stubserver.Routes.SITE;

final class CutPriceRoutes {

    private static final long STARTED = now();

    private CutPriceRoutes() {
    }

    private static double d(JsonObject o, String field) {
        return Double.parseDouble(str(o, field));
    }

    /** The user's paid (standing) entrusted order on the auction, or null. */
    private static JsonObject standingOrder(JsonObject user, String goodid) {
        for (JsonElement e : array("auction_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (user != null && str(o, "uid").equals(str(user, "uid")) && str(o, "goodid").equals(goodid)
                    && "paid".equals(str(o, "status"))) {
                return o;
            }
        }
        return null;
    }

    /** The auction as the app reads it, its state computed for now and for the user. */
    private static JsonObject state(JsonObject auction, JsonObject user) {
        long now = now();
        long start = STARTED + auction.get("starts_in").getAsLong();
        long end = start + auction.get("lasts").getAsLong();
        long interval = Long.parseLong(str(auction, "group_jjsjjg"));
        boolean soldOut = Integer.parseInt(str(auction, "group_sjkc")) <= 0;
        String finished = now < start ? "0" : now < end && !soldOut ? "1" : "2";
        long drops = Math.max(0, (Math.min(now, end) - start) / interval);
        double price = Math.max(d(auction, "group_zdj"), d(auction, "shopprice") - drops * d(auction, "group_jjfd"));
        JsonObject out = auction.deepCopy();
        out.remove("starts_in");
        out.remove("lasts");
        out.addProperty("start_time", String.valueOf(start));
        out.addProperty("end_time", String.valueOf(end));
        out.addProperty("nexttime", String.valueOf(start));
        out.addProperty("timecell", String.valueOf(interval));
        out.addProperty("lastfinishtime", String.valueOf(start + drops * interval));
        out.addProperty("is_finished", finished);
        out.addProperty("curprice", money(price));
        out.addProperty("conjc", "2".equals(finished) ? "0" : "1");
        JsonObject order = standingOrder(user, str(auction, "goodid"));
        out.addProperty("isoffer", order == null ? "0" : "1");
        out.addProperty("offertime", order == null ? "" : str(order, "offertime"));
        out.addProperty("btnval", "0");
        return out;
    }

    private static JsonObject auction(BackendServer.Req req) {
        return find(array("auctions"), "goodid", req.param("goodid", ""));
    }

    static void register() {
        // 拍品列表: by status (-1 all, 0 not started, 1 on, 2 ended) and category, paged
        ROUTES.put(SITE + "auctionApp/list", req -> {
            String status = req.param("status", "-1");
            String catid = req.param("catid", "");
            JsonObject user = who(req);
            JsonArray all = new JsonArray();
            for (JsonElement e : array("auctions")) {
                JsonObject a = state(e.getAsJsonObject(), user);
                if (("-1".equals(status) || status.equals(str(a, "is_finished")))
                        && (catid.isEmpty() || catid.equals(str(a, "catid")))) {
                    all.add(a);
                }
            }
            return ok(page(all, req.intParam("page", 1), req.intParam("ppp", 10)));
        });
        // 拍品状态: the named auctions' current state, for the count-down blocks
        ROUTES.put(SITE + "auctionApp/forStatus", req -> {
            JsonArray out = new JsonArray();
            for (String id : req.param("goodids", "").split(",")) {
                JsonObject a = find(array("auctions"), "goodid", id.trim());
                if (a != null) {
                    out.add(state(a, who(req)));
                }
            }
            return ok(out);
        });
        // 拍品详情
        ROUTES.put(SITE + "auctionApp/detail", req -> {
            JsonObject a = auction(req);
            return a == null ? fail("201", "拍品不存在") : ok(state(a, who(req)));
        });
        // 出价信息: the highest price one may entrust now, the fee, and the user's standing offer
        ROUTES.put(SITE + "auctionApp/firstshowprice", req -> {
            JsonObject user = who(req);
            JsonObject a = auction(req);
            if (user == null) {
                return fail("201", "请先登录");
            }
            if (a == null || "2".equals(str(state(a, user), "is_finished"))) {
                return fail("202", "活动已结束");
            }
            JsonObject now = state(a, user);
            JsonObject standing = standingOrder(user, str(a, "goodid"));
            JsonObject out = new JsonObject();
            out.addProperty("curmaxprice", str(now, "curprice"));
            out.addProperty("insure", "0".equals(str(now, "is_finished")) ? str(a, "bfinsure") : str(a, "afinsure"));
            out.addProperty("orderid", "0");
            out.addProperty("preorderid", standing == null ? "" : str(standing, "order_Id"));
            out.addProperty("preprice", standing == null ? "" : str(standing, "tprice"));
            return ok(out);
        });
        // 委托出价: an unpaid order at the entrusted price, between the floor and the current price
        ROUTES.put(SITE + "auctionApp/proxyjoin", req -> {
            JsonObject user = who(req);
            JsonObject a = auction(req);
            if (user == null) {
                return fail("201", "请先登录");
            }
            if (a == null || "2".equals(str(state(a, user), "is_finished"))) {
                return fail("202", "活动已结束");
            }
            JsonObject now = state(a, user);
            double price;
            try {
                price = Double.parseDouble(req.param("goodprice", ""));
            } catch (NumberFormatException e) {
                return fail("203", "请输入价格");
            }
            if (price < d(a, "group_zdj")) {
                return fail("204", "出价不能低于最低价￥" + str(a, "group_zdj"));
            }
            if (price > d(now, "curprice")) {
                return fail("205", "出价不能高于当前价￥" + str(now, "curprice"));
            }
            if (req.param("shouhuoid", "").isEmpty()) {
                return fail("206", "收货地址不能为空");
            }
            String fee = "0".equals(str(now, "is_finished")) ? str(a, "bfinsure") : str(a, "afinsure");
            JsonObject order = new JsonObject();
            order.addProperty("order_Id", String.valueOf(9000 + array("auction_orders").size() + 1));
            order.addProperty("uid", str(user, "uid"));
            order.addProperty("goodid", str(a, "goodid"));
            order.addProperty("goodprice", money(price));
            order.addProperty("tprice", money(price + Double.parseDouble(fee)));
            order.addProperty("shouhuoid", req.param("shouhuoid", ""));
            order.addProperty("status", "unpaid");
            array("auction_orders").add(order);
            JsonObject out = new JsonObject();
            out.addProperty("order_Id", str(order, "order_Id"));
            return ok(out);
        });
        // 支付: from the balance with the pay password; the standing offer it replaces is refunded
        ROUTES.put(SITE + "auctionApp/onlypay", req -> {
            JsonObject user = who(req);
            JsonObject order = find(array("auction_orders"), "order_Id", req.param("order_id", ""));
            if (user == null) {
                return fail("201", "请先登录");
            }
            if (order == null || !str(order, "uid").equals(str(user, "uid")) || !"unpaid".equals(str(order, "status"))) {
                return fail("202", "订单不存在");
            }
            if (str(user, "paypwd").isEmpty()) {
                return fail("7001", "未设置支付密码");
            }
            if (!str(user, "paypwd").equals(req.param("paypwd", ""))) {
                return fail("7007", "支付密码错误");
            }
            JsonObject replaced = standingOrder(user, str(order, "goodid"));
            double refund = replaced == null ? 0 : d(replaced, "tprice");
            double balance = d(user, "balance") + refund - d(order, "tprice");
            if (balance < 0) {
                return fail("203", "余额不足");
            }
            if (replaced != null) {
                SignRoutes.changeBalance(user, new java.math.BigDecimal(money(refund)), "竞拍出价退回");
                replaced.addProperty("status", "replaced");
            }
            SignRoutes.changeBalance(user, new java.math.BigDecimal(money(-d(order, "tprice"))), "竞拍支付");
            order.addProperty("status", "paid");
            order.addProperty("offertime", String.valueOf(now()));
            return ok(null);
        });
    }
}
