/*
 * Part of the backend stand-in (see BackendServer): the discount paths, each computing
 * its answer from the store and the request. Discounts (discount_goods.json) belong to a category
 * (discount_categories.json, two levels), a business market (discount_markets.json, by district)
 * and a business (discount_shops.json); times are unix seconds. The consumer vouchers of bought
 * discounts (vouchers.json: card_sn, card_password, order_id, uid, goodid, status 0 unused or 1
 * used, consumetime, endtime), issued when a discount order is paid (OrderRoutes), are listed by
 * benefitGoodApp/consum; one with a return (returns.json, by cardsn) shows as returned (3), an
 * unused one past its end date as expired (2).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static stubserver.BackendServer.ROUTES;
import static stubserver.BackendServer.array;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.find;
import static stubserver.BackendServer.now;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;
import static stubserver.BackendServer.str;
import static stubserver.Routes.SITE;

final class DiscountRoutes {

    private DiscountRoutes() {
    }

    /** A discount still on offer: not past its end date. */
    private static boolean current(JsonObject good) {
        return Long.parseLong(str(good, "end_date")) > now();
    }

    /** The category's id and those of its children: a first-level category lists its children's goods. */
    private static List<String> categoryIds(String catid) {
        List<String> ids = new ArrayList<String>();
        ids.add(catid);
        for (JsonElement e : array("discount_categories")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "catid").equals(catid)) {
                for (JsonElement child : c.getAsJsonArray("childs")) {
                    ids.add(str(child.getAsJsonObject(), "catid"));
                }
            }
        }
        return ids;
    }

    private static JsonArray goods(Predicate<JsonObject> which) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array("discount_goods")) {
            JsonObject g = e.getAsJsonObject();
            if (current(g) && which.test(g)) {
                out.add(g);
            }
        }
        return out;
    }

    private static JsonArray paged(BackendServer.Req req, JsonArray all) {
        return page(all, req.intParam("page", 1), req.intParam("ppp", 10));
    }

    /** sortby: 0 best selling, 2 dearest, 3 cheapest; anything else keeps the stored order. */
    private static JsonArray sorted(JsonArray all, String sortby) {
        Comparator<JsonElement> by;
        if ("0".equals(sortby)) {
            by = Comparator.comparingDouble(e -> -Double.parseDouble(str(e.getAsJsonObject(), "sellnum")));
        } else if ("2".equals(sortby)) {
            by = Comparator.comparingDouble(e -> -Double.parseDouble(str(e.getAsJsonObject(), "shopprice")));
        } else if ("3".equals(sortby)) {
            by = Comparator.comparingDouble(e -> Double.parseDouble(str(e.getAsJsonObject(), "shopprice")));
        } else {
            return all;
        }
        List<JsonElement> list = new ArrayList<JsonElement>();
        all.forEach(list::add);
        list.sort(by);
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    static void register() {
        // 优惠分类: the category tree
        ROUTES.put(SITE + "benefitGoodApp/category", req -> ok(array("discount_categories")));
        // 商圈: the business markets of a district (all of them when none is named)
        ROUTES.put(SITE + "benefitGoodApp/bmarket", req -> {
            String aid = req.param("aid", "");
            JsonArray out = new JsonArray();
            for (JsonElement e : array("discount_markets")) {
                if (aid.isEmpty() || aid.equals(str(e.getAsJsonObject(), "aid"))) {
                    out.add(e);
                }
            }
            return ok(out);
        });
        // 推荐优惠: the current discounts marked top, paged
        ROUTES.put(SITE + "benefitGoodApp/topgoods",
                req -> ok(paged(req, goods(g -> "1".equals(str(g, "top"))))));
        // 优惠列表: by category (with its children), business market, sorted and paged
        ROUTES.put(SITE + "benefitGoodApp/list", req -> {
            String catid = req.param("catid", "");
            String market = req.param("bmarktid", "");
            List<String> cats = categoryIds(catid);
            JsonArray all = goods(g -> (catid.isEmpty() || cats.contains(str(g, "catid")))
                    && (market.isEmpty() || market.equals(str(g, "bmarktid"))));
            return ok(paged(req, sorted(all, req.param("sortby", ""))));
        });
        // 商家其他优惠: the business's current discounts, paged
        ROUTES.put(SITE + "benefitGoodApp/otherCheap", req -> {
            String bid = req.param("bid", "");
            return ok(paged(req, goods(g -> bid.equals(str(g, "bid")))));
        });
        // 优惠详情: the discount with its business; an ended or withdrawn one is refused (2086)
        ROUTES.put(SITE + "benefitGoodApp/detail", req -> {
            JsonObject good = find(array("discount_goods"), "goodid", req.param("goodid", ""));
            if (good == null || !current(good) || good.get("is_on_sale").getAsInt() != 1) {
                return fail("2086", "该商品已经下架");
            }
            JsonObject out = good.deepCopy();
            out.add("shopinfo", find(array("discount_shops"), "bid", str(good, "bid")));
            // the user's collection of this discount (ctype 1), as siteCollectApp keeps them
            JsonObject collect = NewsRoutes.collected(req.param("uid", "-"), "1", str(good, "goodid"));
            out.addProperty("iscollected", collect == null ? "0" : "1");
            out.addProperty("collect_id", collect == null ? "" : str(collect, "collectedid"));
            return ok(out);
        });
        // 我的消费券: the user's vouchers of one status (0 unused, 1 used or returned, 2 expired),
        // grouped by order with the discount's name, the orders paged
        ROUTES.put(SITE + "benefitGoodApp/consum", req -> {
            JsonObject user = AccountRoutes.user(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            String status = req.param("status", "0");
            JsonArray orders = new JsonArray();
            for (JsonElement e : array("vouchers")) {
                JsonObject v = e.getAsJsonObject().deepCopy();
                if (!str(v, "uid").equals(str(user, "uid"))) {
                    continue;
                }
                if (find(array("returns"), "cardsn", str(v, "card_sn")) != null) {
                    v.addProperty("status", "3");
                } else if ("0".equals(str(v, "status")) && Long.parseLong(str(v, "endtime")) < now()) {
                    v.addProperty("status", "2");
                }
                if (!status.equals("3".equals(str(v, "status")) ? "1" : str(v, "status"))) {
                    continue;
                }
                JsonObject good = find(array("discount_goods"), "goodid", str(v, "goodid"));
                v.addProperty("price", good == null ? "" : str(good, "shopprice"));
                JsonObject order = find(orders, "order_id", str(v, "order_id"));
                if (order == null) {
                    order = new JsonObject();
                    order.addProperty("order_id", str(v, "order_id"));
                    order.addProperty("goodname", good == null ? "" : str(good, "goodname"));
                    order.add("coupons", new JsonArray());
                    orders.add(order);
                }
                order.getAsJsonArray("coupons").add(v);
            }
            return ok(paged(req, orders));
        });
    }
}
