/*
 * Part of the backend stand-in (see BackendServer): the sign-in reward paths, each computing
 * its answer from the store and the request. Daily sign-in pays the newest daily rate (a fraction,
 * signrates.json, newest first) on the user's balance into that balance; sign-ins are kept in
 * signs.json, and every change of a balance is kept as an account flow (flows.json), which
 * siteAccountFlowApp/month and list read back by month.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;

import static stubserver.BackendServer.ROUTES;
import static stubserver.BackendServer.array;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.now;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;
import static stubserver.Routes.SITE;

final class SignRoutes {

    private static final ZoneId ZONE = ZoneId.systemDefault();

    private SignRoutes() {
    }

    static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal num(JsonObject o, String field) {
        try {
            return new BigDecimal(o.get(field).getAsString());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /** Adds the amount (negative to take) to the user's balance and records it as an account flow. */
    static void changeBalance(JsonObject user, BigDecimal amount, String cname) {
        user.addProperty("balance", money(num(user, "balance").add(amount)));
        JsonObject flow = new JsonObject();
        flow.addProperty("uid", user.get("uid").getAsString());
        flow.addProperty("cname", cname);
        flow.addProperty("tprice", (amount.signum() < 0 ? "" : "+") + money(amount));
        flow.addProperty("ctime", String.valueOf(now()));
        array("flows").add(flow);
    }

    private static LocalDate day(String seconds) {
        return java.time.Instant.ofEpochSecond(Long.parseLong(seconds)).atZone(ZONE).toLocalDate();
    }

    /** The start of the month that the PHP time (seconds) falls in; null without one. */
    private static LocalDate month(String seconds) {
        try {
            return day(seconds).withDayOfMonth(1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The records of the uid, newest first, within the month of monthtime when it is given. */
    private static JsonArray mine(String kind, String time, String uid, String monthtime) {
        LocalDate month = month(monthtime);
        JsonArray out = new JsonArray();
        JsonArray all = array(kind);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (o.get("uid").getAsString().equals(uid)
                    && (month == null || month.equals(month(o.get(time).getAsString())))) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject signOn(String uid, LocalDate date) {
        for (JsonElement e : array("signs")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("uid").getAsString().equals(uid) && day(s.get("dateline").getAsString()).equals(date)) {
                return s;
            }
        }
        return null;
    }

    /** A rate as the app reads it: a fraction to four places ("0.0240" for 2.40%). */
    private static String rate(BigDecimal d) {
        return d.setScale(4, RoundingMode.HALF_UP).toPlainString();
    }

    /** Average of the daily rates. */
    private static String avgRate(JsonArray rates) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : rates) {
            sum = sum.add(num(e.getAsJsonObject(), "dayrate"));
        }
        return rates.size() == 0 ? rate(BigDecimal.ZERO)
                : rate(sum.divide(BigDecimal.valueOf(rates.size()), 4, RoundingMode.HALF_UP));
    }

    static void register() {
        // 今日是否已签到: "1" or "0"
        ROUTES.put(SITE + "ecsQianDao/hasreg", req ->
                ok(new JsonPrimitive(signOn(req.param("uid", ""), LocalDate.now(ZONE)) == null ? "0" : "1")));
        // 签到: once a day; the newest daily rate on the balance is paid into the balance
        ROUTES.put(SITE + "ecsQianDao/qd", req -> {
            JsonObject user = AccountRoutes.user(req);
            if (user == null) {
                return fail("201", "请先登录");
            }
            String uid = user.get("uid").getAsString();
            if (signOn(uid, LocalDate.now(ZONE)) != null) {
                return fail("2101", "今日已签到");
            }
            JsonArray rates = array("signrates");
            BigDecimal rate = rates.size() == 0 ? BigDecimal.ZERO : num(rates.get(0).getAsJsonObject(), "dayrate");
            BigDecimal reward = num(user, "balance").multiply(rate).setScale(2, RoundingMode.HALF_UP);
            JsonObject sign = new JsonObject();
            sign.addProperty("uid", uid);
            sign.addProperty("dateline", String.valueOf(now()));
            sign.addProperty("usermoney", money(reward));
            array("signs").add(sign);
            changeBalance(user, reward, "签到奖励");
            return ok(sign);
        });
        // 签到收益: totals of the user's sign-in rewards and the balance
        ROUTES.put(SITE + "ecsQianDao/shouyi", req -> {
            JsonObject user = AccountRoutes.user(req);
            if (user == null) {
                return fail("201", "请先登录");
            }
            String uid = user.get("uid").getAsString();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : mine("signs", "dateline", uid, null)) {
                total = total.add(num(e.getAsJsonObject(), "usermoney"));
            }
            JsonObject yesterday = signOn(uid, LocalDate.now(ZONE).minusDays(1));
            JsonArray rates = array("signrates");
            JsonObject out = new JsonObject();
            out.addProperty("totalincome", money(total));
            out.addProperty("yesincome", yesterday == null ? "0.00" : yesterday.get("usermoney").getAsString());
            out.addProperty("usermoney", user.get("balance").getAsString());
            out.addProperty("yesdayrate", rates.size() < 2 ? rate(BigDecimal.ZERO)
                    : rate(num(rates.get(1).getAsJsonObject(), "dayrate")));
            out.addProperty("avgrate", avgRate(page(rates, 1, 7)));
            return ok(out);
        });
        // 七天收益率
        ROUTES.put(SITE + "ecsQianDao/rate", req -> {
            JsonArray seven = page(array("signrates"), 1, 7);
            BigDecimal max = BigDecimal.ZERO;
            for (JsonElement e : seven) {
                max = max.max(num(e.getAsJsonObject(), "dayrate"));
            }
            JsonObject out = new JsonObject();
            out.addProperty("avgrate", avgRate(seven));
            out.addProperty("maxrate", rate(max));
            out.add("sevendaysrate", seven);
            return ok(out);
        });
        // 收益率列表, paged
        ROUTES.put(SITE + "ecsQianDao/ratelist", req -> {
            JsonArray rates = array("signrates");
            JsonObject out = new JsonObject();
            out.addProperty("avgrate", avgRate(page(rates, 1, 7)));
            out.add("list", page(rates, req.intParam("page", 1), req.intParam("ppp", 7)));
            return ok(out);
        });
        // 我的奖励: the user's sign-in rewards of a month, paged, with the month's sum
        ROUTES.put(SITE + "ecsQianDao/mlist", req -> {
            JsonArray signs = mine("signs", "dateline", req.param("uid", ""), req.param("monthtime", ""));
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement e : signs) {
                sum = sum.add(num(e.getAsJsonObject(), "usermoney"));
            }
            JsonObject out = new JsonObject();
            out.addProperty("shouyi", money(sum));
            out.add("list", page(signs, req.intParam("page", 1), req.intParam("ppp", 10)));
            return ok(out);
        });
        // 月份: the starts (PHP time) of the last six months, oldest first
        ROUTES.put(SITE + "siteAccountFlowApp/month", req -> {
            JsonArray out = new JsonArray();
            LocalDate first = LocalDate.now(ZONE).withDayOfMonth(1);
            for (int i = 5; i >= 0; i--) {
                out.add(String.valueOf(first.minusMonths(i).atStartOfDay(ZONE).toEpochSecond()));
            }
            return ok(out);
        });
        // 零钱明细: the user's account flows, newest first, of a month when monthtime is given, paged,
        // with what the user spent in them
        ROUTES.put(SITE + "siteAccountFlowApp/list", req -> {
            JsonArray flows = mine("flows", "ctime", req.param("uid", ""), req.param("monthtime", ""));
            BigDecimal spent = BigDecimal.ZERO;
            for (JsonElement e : flows) {
                BigDecimal t = num(e.getAsJsonObject(), "tprice");
                spent = t.signum() < 0 ? spent.subtract(t) : spent;
            }
            JsonObject out = new JsonObject();
            out.addProperty("money", money(spent));
            out.add("list", page(flows, req.intParam("page", 1), req.intParam("ppp", 10)));
            return ok(out);
        });
        // 签到广告: the sign-in ads
        ROUTES.put(SITE + "adverPositionApp/adQianDaolist", req -> ok(array("signads")));
        // 配置说明: the shop settings of the code, or all of them for an empty code
        ROUTES.put(SITE + "ecsShopConfig/qdset", req -> {
            String code = req.param("code", "");
            JsonArray out = new JsonArray();
            for (JsonElement e : array("shopconfig")) {
                if (code.isEmpty() || code.equals(e.getAsJsonObject().get("setcode").getAsString())) {
                    out.add(e);
                }
            }
            return out.size() == 0 ? fail("404", "没有该配置") : ok(out);
        });
    }
}
