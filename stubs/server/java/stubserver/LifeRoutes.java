/*
 * Part of the backend stand-in (see BackendServer): the life service paths, each computing
 * its answer from the store and the request. Local services (conveniences.json) take appointments;
 * utility bills (utilitybills.json, by pay unit of payunits.json and account) are queried and paid
 * from the balance; phone top-ups (phoneorders) cost 97% of their face value, paid from the balance
 * with the pay password, or left open for another pay method (orderApp/extrapay); balance
 * recharges and face-to-face payments (recharges) the same way.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import static stubserver.AccountRoutes.who;
import static stubserver.BackendServer.ROUTES;
import static stubserver.BackendServer.array;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.now;
import static stubserver.BackendServer.ok;
import static stubserver.Routes.SITE;
import static stubserver.SignRoutes.money;
import static stubserver.SignRoutes.num;

final class LifeRoutes {

    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final BigDecimal PHONE_DISCOUNT = new BigDecimal("0.97");

    private LifeRoutes() {
    }

    private static JsonObject bill(BackendServer.Req req) {
        for (JsonElement e : array("utilitybills")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("payunitid").getAsString().equals(req.param("company_id", ""))
                    && b.get("account").getAsString().equals(req.param("account", ""))
                    && b.get("type").getAsString().equals(req.param("type", "0"))) {
                return b;
            }
        }
        return null;
    }

    private static JsonObject order(String uid, String kind, BigDecimal amount, BigDecimal surplus) {
        JsonArray orders = array(kind);
        JsonObject o = new JsonObject();
        String id = String.valueOf(orders.size() + 1);
        o.addProperty("order_id", (kind.startsWith("phone") ? "71" : "91") + "00" + id);
        o.addProperty("order_sn", kind + id);
        o.addProperty("uid", uid);
        o.addProperty("goods_amount", money(amount));
        o.addProperty("surplus", money(surplus));
        o.addProperty("order_amount", money(amount.subtract(surplus)));
        o.addProperty("pay_status", amount.compareTo(surplus) <= 0 ? "2" : "0");
        orders.add(o);
        return o;
    }

    static void register() {
        // 便民服务列表
        ROUTES.put(SITE + "convenience/list", req -> ok(array("conveniences")));
        // 预约服务: name, phone and address are needed, the phone a mobile number
        ROUTES.put(SITE + "convenience/addAppointInfo", req -> {
            String name = req.param("name", "").trim();
            String phone = req.param("phone", "").trim();
            int service = req.intParam("service", -1);
            if (name.isEmpty() || req.param("address", "").trim().isEmpty()) {
                return fail("201", "请填写姓名和地址");
            }
            if (!MOBILE.matcher(phone).matches()) {
                return fail("202", "请输入正确的手机号");
            }
            if (service < 0 || service > 5) {
                return fail("203", "没有该服务");
            }
            JsonObject a = new JsonObject();
            a.addProperty("name", name);
            a.addProperty("phone", phone);
            a.addProperty("address", req.param("address", ""));
            a.addProperty("notes", req.param("notes", ""));
            a.addProperty("service", String.valueOf(service));
            a.addProperty("ctime", String.valueOf(now()));
            array("appointments").add(a);
            return ok(a);
        });
        // 缴费单位 of a charge type (0 water, 1 electricity, 2 gas)
        ROUTES.put(SITE + "tufangbianApp/payunitlist", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : array("payunits")) {
                if (e.getAsJsonObject().get("type").getAsString().equals(req.param("type", "0"))) {
                    out.add(e);
                }
            }
            return ok(out);
        });
        // 缴费查询: the contract and the amount owed of an account; contract "0" for no such account
        ROUTES.put(SITE + "tufangbianApp/payutility", req -> {
            JsonObject b = bill(req);
            JsonObject out = new JsonObject();
            out.addProperty("contractNo", b == null ? "0" : b.get("contractNo").getAsString());
            out.addProperty("balance", b == null ? "0.00" : b.get("owed").getAsString());
            return ok(out);
        });
        // 缴费: pays what the account owes from the balance
        ROUTES.put(SITE + "tufangbianApp/queryutility", req -> {
            JsonObject user = who(req);
            JsonObject b = bill(req);
            if (user == null) {
                return fail("201", "请先登录");
            }
            if (b == null || num(b, "owed").signum() <= 0) {
                return fail("202", "该账户无需缴费");
            }
            BigDecimal owed = num(b, "owed");
            if (new BigDecimal(req.param("money", "0")).compareTo(owed) != 0) {
                return fail("203", "缴费金额不符");
            }
            if (num(user, "balance").compareTo(owed) < 0) {
                return fail("7003", "您的余额不足,请充值");
            }
            SignRoutes.changeBalance(user, owed.negate(), new String[] {"水费", "电费", "燃气费"}[b.get("type").getAsInt()] + "缴费");
            b.addProperty("owed", "0.00");
            return ok(null);
        });
        // 话费充值: 97% of the face value; from the balance with the pay password (payment_id -1),
        // else an open order for the other pay method
        ROUTES.put(SITE + "tufangbianApp/payphone", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("201", "请先登录");
            }
            if (!MOBILE.matcher(req.param("mobile", "")).matches()) {
                return fail("202", "请输入正确的手机号");
            }
            BigDecimal face;
            try {
                face = new BigDecimal(req.param("tprice", ""));
            } catch (NumberFormatException e) {
                return fail("203", "充值金额不正确");
            }
            if (user.get("paypwd").getAsString().isEmpty()) {
                return fail("7001", "未设置支付密码");
            }
            if (!user.get("paypwd").getAsString().equals(req.param("paypwd", ""))) {
                return fail("7007", "支付密码错误");
            }
            BigDecimal price = face.multiply(PHONE_DISCOUNT);
            boolean byBalance = "-1".equals(req.param("payment_id", "-1"));
            if (byBalance && num(user, "balance").compareTo(price) < 0) {
                return fail("7003", "您的余额不足,请充值");
            }
            JsonObject o = order(user.get("uid").getAsString(), "phoneorders", price, byBalance ? price : BigDecimal.ZERO);
            o.addProperty("mobile", req.param("mobile", ""));
            o.addProperty("subject", "话费充值" + money(face) + "元");
            if (byBalance) {
                SignRoutes.changeBalance(user, price.negate(), "话费充值");
            }
            return ok(o);
        });
        // 余额充值, or 面对面付款 to a business (ftf, bid): an order of the amount; a face-to-face
        // payment takes its surplus from the balance with the pay password, the rest is left open
        // for the pay method
        ROUTES.put(SITE + "balanceRecharge/charge", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("201", "请先登录");
            }
            BigDecimal amount;
            BigDecimal surplus;
            try {
                amount = new BigDecimal(req.param("amount", ""));
                surplus = "1".equals(req.param("ftf", "")) ? new BigDecimal(req.param("surplus", "0")) : BigDecimal.ZERO;
            } catch (NumberFormatException e) {
                return fail("203", "请输入正确的金额");
            }
            if (amount.signum() <= 0 || surplus.signum() < 0 || surplus.compareTo(amount) > 0) {
                return fail("203", "请输入正确的金额");
            }
            if (surplus.signum() > 0) {
                if (!user.get("paypwd").getAsString().equals(req.param("paypwd", "")) || req.param("paypwd", "").isEmpty()) {
                    return fail("7007", "支付密码错误");
                }
                if (num(user, "balance").compareTo(surplus) < 0) {
                    return fail("7003", "您的余额不足,请充值");
                }
                SignRoutes.changeBalance(user, surplus.negate(), "面对面付款");
            }
            JsonObject o = order(user.get("uid").getAsString(), "recharges", amount, surplus);
            o.addProperty("subject", ("1".equals(req.param("ftf", "")) ? "面对面付款" : "余额充值") + money(amount) + "元");
            return ok(o);
        });
    }
}
