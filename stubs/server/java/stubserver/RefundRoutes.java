/*
 * Part of the backend stand-in (see BackendServer): the refund paths, each computing
 * its answer from the store and the request: bank cards (banks.json), withdrawals from the balance
 * (refundlogs.json), the real-name check (authentications.json) and goods returns (returns.json).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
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
import static stubserver.Routes.SITE;

final class RefundRoutes {

    private RefundRoutes() {
    }

    static String uid(JsonObject user) {
        return user.get("uid").getAsString();
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The records of a kind that belong to the user. */
    static List<JsonObject> mine(String kind, JsonObject user) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : array(kind)) {
            if (uid(user).equals(e.getAsJsonObject().get("uid").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** One more than the largest numeric id of a kind. */
    static String nextId(String kind, String field) {
        long max = 0;
        for (JsonElement e : array(kind)) {
            max = Math.max(max, Long.parseLong(e.getAsJsonObject().get(field).getAsString()));
        }
        return String.valueOf(max + 1);
    }

    static JsonArray json(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o);
        }
        return out;
    }

    /** The withdrawal fee: 1.5% with a floor of 10, none on the 1st and 16th. */
    private static BigDecimal fee(BigDecimal amount) {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (day == 1 || day == 16) {
            return BigDecimal.ZERO.setScale(2);
        }
        return amount.multiply(new BigDecimal("0.015")).max(BigDecimal.TEN).setScale(2, RoundingMode.HALF_UP);
    }

    static void register() {
        // 我的银行卡
        ROUTES.put(SITE + "memberMentionApp/mybank", req -> {
            JsonObject user = who(req);
            return user == null ? fail("1001", "请先登录") : ok(json(mine("banks", user)));
        });
        // 添加银行卡: answers the new card's id; the first card becomes the default
        ROUTES.put(SITE + "memberMentionApp/addbank", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            String num = req.param("banknum", "");
            if (req.param("bankitem", "").isEmpty() || req.param("bankowner", "").isEmpty()
                    || !num.matches("\\d{15,19}")) {
                return fail("201", "银行卡信息不完整");
            }
            for (JsonObject card : mine("banks", user)) {
                if (num.equals(card.get("banknum").getAsString())) {
                    return fail("202", "该银行卡已添加");
                }
            }
            JsonObject card = new JsonObject();
            card.addProperty("bankid", nextId("banks", "bankid"));
            card.addProperty("uid", uid(user));
            card.addProperty("banktype", req.param("banktype", "0"));
            card.addProperty("bankitem", req.param("bankitem", ""));
            card.addProperty("banknum", num);
            card.addProperty("bankowner", req.param("bankowner", ""));
            card.addProperty("bankplace", req.param("bankplace", ""));
            card.addProperty("isdefault", mine("banks", user).isEmpty() ? "1" : "0");
            array("banks").add(card);
            return ok(card.get("bankid"));
        });
        // 设为默认银行卡
        ROUTES.put(SITE + "memberMentionApp/defaultbank", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonObject card = find(json(mine("banks", user)), "bankid", req.param("bankid", ""));
            if (card == null) {
                return fail("404", "银行卡不存在");
            }
            for (JsonObject c : mine("banks", user)) {
                c.addProperty("isdefault", c == card ? "1" : "0");
            }
            return ok(null);
        });
        // 删除银行卡
        ROUTES.put(SITE + "memberMentionApp/delbank", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonObject card = find(json(mine("banks", user)), "bankid", req.param("bankid", ""));
            if (card == null) {
                return fail("404", "银行卡不存在");
            }
            array("banks").remove(card);
            List<JsonObject> rest = mine("banks", user);
            if ("1".equals(card.get("isdefault").getAsString()) && !rest.isEmpty()) {
                rest.get(0).addProperty("isdefault", "1");
            }
            return ok(null);
        });
        // 申请提现: checks the card, the pay password, the balance and, from 1000 on, the phone's code,
        // then takes amount and fee
        ROUTES.put(SITE + "memberMentionApp/getmoneybacknew", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonObject card = find(json(mine("banks", user)), "bankid", req.param("bankid", ""));
            if (card == null) {
                return fail("404", "银行卡不存在");
            }
            String paypwd = user.get("paypwd").getAsString();
            if (paypwd.isEmpty()) {
                return fail("7001", "未设置支付密码");
            }
            if (!paypwd.equals(req.param("paypwd", ""))) {
                return fail("7007", "支付密码错误");
            }
            BigDecimal amount = money(req.param("backmoney", ""));
            if (amount == null || amount.signum() <= 0) {
                return fail("203", "请输入退款金额");
            }
            BigDecimal fee = fee(amount);
            BigDecimal balance = money(user.get("balance").getAsString());
            if (amount.add(fee).compareTo(balance) > 0) {
                return fail("204", "退款金额（含手续费）已超出账户内余额");
            }
            String wrongCode = AccountRoutes.checkCode(req.param("mobile", ""), req.param("vcode", ""));
            if (amount.compareTo(new BigDecimal(1000)) >= 0 && wrongCode != null) {
                return fail("205", wrongCode);
            }
            SignRoutes.changeBalance(user, amount.add(fee).negate(), "余额提现");
            JsonObject log = new JsonObject();
            log.addProperty("logid", nextId("refundlogs", "logid"));
            log.addProperty("uid", uid(user));
            log.addProperty("usermoney", amount.toPlainString());
            log.addProperty("reason", req.param("reason", ""));
            log.addProperty("dateline", String.valueOf(now()));
            log.addProperty("status", "0");
            for (String f : new String[] {"bankitem", "banknum", "banktype", "bankplace", "bankowner"}) {
                log.add(f, card.get(f));
            }
            array("refundlogs").add(log);
            JsonObject out = ok(null);
            out.addProperty("backmoney", amount.toPlainString());
            out.addProperty("handCharge", fee.toPlainString());
            return out;
        });
        // 提现记录: by status (-1 all), newest first unless order=1, paged
        ROUTES.put(SITE + "memberMentionApp/log", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            String status = req.param("status", "-1");
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject log : mine("refundlogs", user)) {
                if ("-1".equals(status) || status.equals(log.get("status").getAsString())) {
                    list.add(log);
                }
            }
            if (!"1".equals(req.param("order", "0"))) {
                Collections.reverse(list);
            }
            return ok(page(json(list), req.intParam("page", 1), req.intParam("ppp", 10)));
        });
        // 实名认证: a name and an 18- or 15-digit id; three failures in a month use up the tries
        ROUTES.put(SITE + "ecsAuthentication/authentication", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonObject auth = find(array("authentications"), "uid", uid(user));
            if (auth == null) {
                auth = new JsonObject();
                auth.addProperty("uid", uid(user));
                auth.addProperty("hasAuthentication", "0");
                auth.addProperty("failures", 0);
                array("authentications").add(auth);
            }
            if ("1".equals(auth.get("hasAuthentication").getAsString())) {
                return fail("202", "已完成实名认证");
            }
            if (auth.get("failures").getAsInt() >= 3) {
                return fail("11002", "本月认证次数已满");
            }
            String id = req.param("identityId", "");
            if (req.param("name", "").length() < 2 || !id.matches("\\d{15}|\\d{17}[0-9X]")) {
                auth.addProperty("failures", auth.get("failures").getAsInt() + 1);
                return fail(auth.get("failures").getAsInt() >= 3 ? "11002" : "11001", "身份信息不匹配");
            }
            auth.addProperty("name", req.param("name", ""));
            auth.addProperty("identityId", id);
            auth.addProperty("createTime", String.valueOf(now()));
            auth.addProperty("hasAuthentication", "1");
            return ok(null);
        });
        // 实名认证结果 / 是否已实名认证
        BackendServer.Route record = req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonObject auth = find(array("authentications"), "uid", uid(user));
            if (auth != null && auth.get("failures").getAsInt() >= 3
                    && !"1".equals(auth.get("hasAuthentication").getAsString())) {
                return fail("11002", "本月认证次数已满");
            }
            JsonObject out = auth == null ? new JsonObject() : auth.deepCopy();
            out.remove("failures");
            out.remove("uid");
            if (auth == null) {
                out.addProperty("hasAuthentication", "0");
            }
            return ok(out);
        };
        ROUTES.put(SITE + "ecsAuthentication/findByUid", record);
        ROUTES.put(SITE + "ecsAuthentication/hasAuthentication", record);
        // 申请退货: the chosen consumer codes of one order, each returned once
        ROUTES.put(SITE + "benefitGoodApp/consumToBack", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            String cardsn = req.param("cardsn", "");
            if (req.param("orderid", "").isEmpty() || cardsn.isEmpty() || req.param("reason", "").isEmpty()) {
                return fail("201", "请选择消费券号和退货原因");
            }
            for (String sn : cardsn.split(",")) {
                if (find(array("returns"), "cardsn", sn) != null) {
                    return fail("202", "消费券" + sn + "已申请退货");
                }
            }
            for (String sn : cardsn.split(",")) {
                JsonObject ret = new JsonObject();
                ret.addProperty("uid", uid(user));
                ret.addProperty("orderid", req.param("orderid", ""));
                ret.addProperty("cardsn", sn);
                ret.addProperty("reason", req.param("reason", ""));
                ret.addProperty("dateline", String.valueOf(now()));
                array("returns").add(ret);
            }
            return ok(new JsonPrimitive(cardsn.split(",").length));
        });
    }
}
