/*
 * Part of the backend stand-in (see BackendServer): the cheap goods paths, each computing
 * its answer from the store and the request: the cheap goods' categories (goodscategories.json,
 * with their childs) and goods (goods.json: goodid, catid, prices, leftnum, buynum, gallery,
 * attrinfo, goods_type "2" for goods that are sent to a delivery address ...), the goods check
 * before an order (cheap goods, or the discount area's discount_goods for action "groupon") and the
 * shopping cart (cart.json: rec_id, uid, goods_id, goods_number, attrid), whose rows are shown with
 * the goods' current name and prices; and the count of the user's coupons (the wallet area's
 * usercoupons and coupons) that an order of the goods can use.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.BackendServer.ROUTES;
import static stubserver.BackendServer.array;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.find;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;
import static stubserver.BackendServer.str;
import static stubserver.Routes.SITE;

final class CheapRoutes {

    /** Starts past the seed data's ids (cart 701-705, orders 8001-8002 ...). */
    private static int seq = 100;

    private CheapRoutes() {
    }

    /** A new record id: the base plus a number this run has not given out. */
    static String nextId(int base) {
        return String.valueOf(base + ++seq);
    }

    static double num(JsonObject o, String field) {
        return num(str(o, field));
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** The price a buyer pays now: the promotion price while the promotion runs, else the shop price. */
    static double price(JsonObject goods) {
        long now = System.currentTimeMillis() / 1000;
        if ("1".equals(str(goods, "is_promote")) && num(goods, "promote_start_date") < now
                && num(goods, "promote_end_date") > now) {
            return num(goods, "promoteprice");
        }
        return num(goods, "shopprice");
    }

    static JsonObject goods(String id) {
        return find(array("goods"), "goodid", id);
    }

    /** The ids of a category and of its childs. */
    private static List<String> catids(String catid) {
        List<String> ids = new ArrayList<String>();
        ids.add(catid);
        for (JsonElement e : array("goodscategories")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "catid").equals(catid) && c.has("childs")) {
                for (JsonElement child : c.getAsJsonArray("childs")) {
                    ids.add(str(child.getAsJsonObject(), "catid"));
                }
            }
        }
        return ids;
    }

    /** A cart row as the cart list shows it: the goods' current name, prices and stock. */
    private static JsonObject cartRow(JsonObject rec) {
        JsonObject out = rec.deepCopy();
        JsonObject g = goods(str(rec, "goods_id"));
        out.addProperty("goods_name", str(g, "goodname"));
        out.addProperty("goods_price", money(price(g)));
        out.addProperty("market_price", str(g, "marketprice"));
        out.addProperty("total_price", money(price(g) * num(rec, "goods_number")));
        out.addProperty("img_url", str(g, "coverimg"));
        out.addProperty("is_on_sale", g == null ? 0 : g.get("is_on_sale").getAsInt());
        out.addProperty("leftnum", g == null ? 0 : g.get("leftnum").getAsInt());
        if (g != null && !str(rec, "attrid").isEmpty()) {
            for (JsonElement a : g.getAsJsonArray("attrinfo")) {
                for (JsonElement d : a.getAsJsonObject().getAsJsonArray("attrdetail")) {
                    if (str(d.getAsJsonObject(), "attrid").equals(str(rec, "attrid"))) {
                        out.addProperty("attrname", str(a.getAsJsonObject(), "attrname"));
                        out.addProperty("attrvalue", str(d.getAsJsonObject(), "attrvalue"));
                        out.addProperty("attr_value", str(d.getAsJsonObject(), "attrvalue"));
                    }
                }
            }
        }
        return out;
    }

    /** The request's cart record of its user, or null. */
    private static JsonObject cartRecord(BackendServer.Req req) {
        JsonObject rec = find(array("cart"), "rec_id", req.param("rec_id", ""));
        return rec != null && str(rec, "uid").equals(req.param("uid", "")) ? rec : null;
    }

    static void register() {
        // 特产分类, with their sub-categories
        ROUTES.put(SITE + "choicenessGoodApp/category", req -> ok(array("goodscategories")));
        // 推荐商品: the goods on sale marked best
        ROUTES.put(SITE + "choicenessGoodApp/topgoods", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : array("goods")) {
                JsonObject g = e.getAsJsonObject();
                if ("1".equals(str(g, "is_best")) && "1".equals(str(g, "is_on_sale"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("goods_id", str(g, "goodid"));
                    row.addProperty("goods_name", str(g, "goodname"));
                    row.addProperty("goods_img", str(g, "coverimg"));
                    out.add(row);
                }
            }
            return ok(out);
        });
        // 商品列表 of a category (and its childs), sorted by sales (hot=1) or price (1 high to low,
        // 2 low to high), page by page
        ROUTES.put(SITE + "choicenessGoodApp/list", req -> {
            String catid = req.param("catid", "");
            List<String> ids = catids(catid);
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement e : array("goods")) {
                JsonObject g = e.getAsJsonObject();
                if ("1".equals(str(g, "is_on_sale")) && (catid.isEmpty() || ids.contains(str(g, "catid")))) {
                    found.add(g);
                }
            }
            if ("1".equals(req.param("hot", ""))) {
                found.sort(Comparator.comparingDouble((JsonObject g) -> num(g, "buynum")).reversed());
            } else if ("1".equals(req.param("price", ""))) {
                found.sort(Comparator.comparingDouble((JsonObject g) -> price(g)).reversed());
            } else if ("2".equals(req.param("price", ""))) {
                found.sort(Comparator.comparingDouble((JsonObject g) -> price(g)));
            }
            JsonArray all = new JsonArray();
            found.forEach(all::add);
            return ok(page(all, req.intParam("page", 1), req.intParam("ppp", 10)));
        });
        // 商品详情, with the user's collection (ctype 0) and the number of its evaluations
        ROUTES.put(SITE + "choicenessGoodApp/detail", req -> {
            JsonObject g = goods(req.param("goodid", ""));
            if (g == null) {
                return fail("201", "商品不存在");
            }
            JsonObject out = g.deepCopy();
            String uid = req.param("uid", "");
            JsonObject c = uid.isEmpty() ? null : NewsRoutes.collected(uid, "0", str(g, "goodid"));
            out.addProperty("iscollected", c == null ? "0" : "1");
            out.addProperty("collect_id", c == null ? "" : str(c, "collectedid"));
            int comments = 0;
            for (JsonElement e : array("comments")) {
                if (str(e.getAsJsonObject(), "itemid").equals(str(g, "goodid"))
                        && str(e.getAsJsonObject(), "ttype").equals("good")) {
                    comments++;
                }
            }
            out.addProperty("commentnum", String.valueOf(comments));
            return ok(out);
        });
        // 检测库存 before an order: the goods on sale and in stock for the number asked
        ROUTES.put(SITE + "choicenessGoodApp/goodscheck", req -> {
            String kind = "groupon".equals(req.param("action", "")) ? "discount_goods" : "goods";
            JsonObject g = find(array(kind), "goodid", req.param("goodsid", ""));
            if (g == null) {
                return fail("201", "商品不存在");
            }
            if (!"1".equals(str(g, "is_on_sale"))) {
                return fail("202", "商品已下架");
            }
            if (req.intParam("goodsnum", 1) > num(g, "leftnum")) {
                return fail("203", "库存不足");
            }
            return ok(null);
        });
        // 可用优惠券数 for an order of the goods: the user's coupons (the wallet's usercoupons and
        // coupons) unused, unexpired, for any goods or these, whose threshold the order reaches
        ROUTES.put(SITE + "ecsCouponFlow/count", req -> {
            JsonObject user = AccountRoutes.who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            double amount = price(goods(req.param("goodsId", ""))) * req.intParam("goodsnum", 1);
            int count = 0;
            for (JsonElement e : array("usercoupons")) {
                JsonObject mine = e.getAsJsonObject();
                JsonObject c = find(array("coupons"), "couponId", str(mine, "couponId"));
                if (c != null && str(mine, "uid").equals(str(user, "uid")) && str(mine, "useTime").isEmpty()
                        && num(c, "endTime") > System.currentTimeMillis() / 1000
                        && (str(c, "goodsId").isEmpty() || str(c, "goodsId").equals(req.param("goodsId", "")))
                        && num(c, "archiveMoney") <= amount) {
                    count++;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("count", String.valueOf(count));
            return ok(out);
        });
        // 加入购物车: the same goods and attribute add up in one row
        ROUTES.put(SITE + "shoppingCartApp/addtocart", req -> {
            if (AccountRoutes.user(req) == null) {
                return fail("1001", "请先登录");
            }
            JsonObject g = goods(req.param("goodid", ""));
            if (g == null) {
                return fail("201", "商品不存在");
            }
            int num = req.intParam("goodnum", 1);
            JsonObject rec = null;
            for (JsonElement e : array("cart")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "uid").equals(req.param("uid", "")) && str(o, "goods_id").equals(str(g, "goodid"))
                        && str(o, "attrid").equals(req.param("gattrid", ""))) {
                    rec = o;
                }
            }
            int total = num + (rec == null ? 0 : rec.get("goods_number").getAsInt());
            if (num <= 0 || total > num(g, "leftnum")) {
                return fail("203", "库存不足");
            }
            if (rec == null) {
                rec = new JsonObject();
                rec.addProperty("rec_id", nextId(700));
                rec.addProperty("uid", req.param("uid", ""));
                rec.addProperty("goods_id", str(g, "goodid"));
                rec.addProperty("attrid", req.param("gattrid", ""));
                array("cart").add(rec);
            }
            rec.addProperty("goods_number", total);
            return ok(null);
        });
        // 购物车列表 of the user
        ROUTES.put(SITE + "shoppingCartApp/cartlist", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : array("cart")) {
                if (str(e.getAsJsonObject(), "uid").equals(req.param("uid", ""))) {
                    out.add(cartRow(e.getAsJsonObject()));
                }
            }
            return ok(out);
        });
        // 修改数量 of one of the user's rows, within the stock
        ROUTES.put(SITE + "shoppingCartApp/updatecart", req -> {
            JsonObject rec = cartRecord(req);
            if (rec == null) {
                return fail("201", "购物车中没有该商品");
            }
            int num = req.intParam("goodnum", 0);
            if (num <= 0 || num > num(goods(str(rec, "goods_id")), "leftnum")) {
                return fail("203", "库存不足");
            }
            rec.addProperty("goods_number", num);
            return ok(null);
        });
        // 删除 one of the user's rows
        ROUTES.put(SITE + "shoppingCartApp/removefromcart", req -> {
            JsonObject rec = cartRecord(req);
            if (rec == null) {
                return fail("201", "购物车中没有该商品");
            }
            array("cart").remove(rec);
            return ok(null);
        });
        // 移入收藏夹: the goods leave the cart and join the user's collections (ctype 0)
        ROUTES.put(SITE + "shoppingCartApp/movecollect", req -> {
            String uid = req.param("uid", "");
            String goodsid = req.param("goodsid", "");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : array("cart")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "uid").equals(uid) && str(o, "goods_id").equals(goodsid)) {
                    rows.add(o);
                }
            }
            if (rows.isEmpty()) {
                return fail("201", "购物车中没有该商品");
            }
            rows.forEach(array("cart")::remove);
            if (NewsRoutes.collected(uid, "0", goodsid) == null) {
                JsonObject c = new JsonObject();
                c.addProperty("collectedid", nextId(9000));
                c.addProperty("uid", uid);
                c.addProperty("ctype", "0");
                c.addProperty("itemid", goodsid);
                c.addProperty("itemname", str(goods(goodsid), "goodname"));
                c.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
                array("collects").add(c);
            }
            return ok(null);
        });
    }
}
