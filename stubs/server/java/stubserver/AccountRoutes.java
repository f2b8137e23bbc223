/*
 * Part of the backend stand-in (see BackendServer): the account. loginApp/login checks the name and
 * password (or the phone number and its code) against users.json and answers the user record
 * (without its password) with the forum's sync-login URL, which sets the cookie that identifies the
 * user to the forum API. Register, password reset, phone binding, profile and the user centre's
 * counts act on the same records.
 *
 * Verification codes: users/sendmobile "sends" the code that verifycodes.json keeps for the number
 * (a number not listed there gets a fresh random code, kept the same way) and marks it sent;
 * every check (users/checkVerify, phone sign-in, register, resetpass, bindphone, unbindphone)
 * accepts only the kept code of a number that a code was sent to.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Random;

import static stubserver.BackendServer.ROUTES;
import static stubserver.BackendServer.STORE;
import static stubserver.BackendServer.array;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.find;
import static stubserver.BackendServer.ok;
import static stubserver.Routes.SITE;

final class AccountRoutes {

    /** The cookie the forum sync-login sets: the signed-in user's uid. */
    static final String FORUM_COOKIE = "forum_auth";

    private AccountRoutes() {
    }

    /** The stored user of the request's uid parameter, or null. */
    static JsonObject user(BackendServer.Req req) {
        return find(array("users"), "uid", req.param("uid", ""));
    }

    /** The request's user: by its uid parameter, else by the forum cookie the app sends along. */
    static JsonObject who(BackendServer.Req req) {
        JsonObject user = user(req);
        return user != null ? user : forumUser(req);
    }

    /** The stored user that the forum cookie names, or null. */
    static JsonObject forumUser(BackendServer.Req req) {
        String uid = req.cookie(FORUM_COOKIE);
        return uid == null ? null : find(array("users"), "uid", uid);
    }

    /** The record the app stores at sign-in: the user without the secrets, with its sync URLs. */
    static JsonObject publicRecord(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        out.remove("paypwd");
        out.remove("balance");
        out.addProperty("token", "t" + user.get("uid").getAsString() + "-" + System.nanoTime());
        JsonArray sync = new JsonArray();
        sync.add("http://bbs.forum.example/api/uc.php?action=synlogin&uid=" + user.get("uid").getAsString());
        out.add("syncUrl", sync);
        return out;
    }

    static void register() {
        // 登录: by name (or phone number) and password
        ROUTES.put(SITE + "loginApp/login", req -> {
            if ("1".equals(req.param("logintype", "0"))) {
                JsonObject byPhone = find(array("users"), "mobile", req.param("mobile", "-"));
                if (byPhone == null) {
                    return fail("201", "该手机号未注册");
                }
                String wrong = checkCode(req.param("mobile", ""), req.param("vcode", ""));
                return wrong != null ? fail("203", wrong) : ok(publicRecord(byPhone));
            }
            String name = req.param("loginname", "");
            JsonObject user = find(array("users"), "username", name);
            if (user == null && !name.isEmpty()) {
                user = find(array("users"), "mobile", name);
            }
            if (user == null) {
                return fail("201", "用户不存在");
            }
            if (!user.get("password").getAsString().equals(req.param("password", ""))) {
                return fail("202", "密码错误");
            }
            return ok(publicRecord(user));
        });
        // 论坛同步登录: sets the forum cookie
        ROUTES.put("/api/uc.php", req -> {
            JsonObject user = find(array("users"), "uid", req.param("uid", ""));
            if (user == null) {
                return fail("201", "用户不存在");
            }
            req.replyHeaders.put("Set-Cookie", FORUM_COOKIE + "=" + user.get("uid").getAsString() + "; path=/");
            return ok(null);
        });
        // 是否绑定手机: the bound number, or "0"
        ROUTES.put(SITE + "users/hasbindphone", req -> {
            JsonObject user = user(req);
            String mobile = user == null ? "" : user.get("mobile").getAsString();
            return ok(new JsonPrimitive(mobile.isEmpty() ? "0" : mobile));
        });
        // 是否已设置支付密码: 200 when set, 7001 when not
        ROUTES.put(SITE + "paymentPasswordApp/isExist", req -> {
            JsonObject user = user(req);
            if (user == null || user.get("paypwd").getAsString().isEmpty()) {
                return fail("7001", "未设置支付密码");
            }
            return ok(null);
        });
        registerCodes();
        registerAccount();
        registerCentre();
    }

    /** The code kept for a number: the seeded one, or a new random one kept from now on. */
    private static JsonObject code(String mobile) {
        JsonObject code = find(array("verifycodes"), "mobile", mobile);
        if (code == null) {
            code = new JsonObject();
            code.addProperty("mobile", mobile);
            code.addProperty("code", String.valueOf(100000 + new Random().nextInt(900000)));
            array("verifycodes").add(code);
        }
        return code;
    }

    /** Null when the code was sent to the number and matches, else why not. */
    static String checkCode(String mobile, String vcode) {
        JsonObject code = find(array("verifycodes"), "mobile", mobile);
        if (code == null || !code.has("sent")) {
            return "请先获取验证码";
        }
        return code.get("code").getAsString().equals(vcode) ? null : "验证码错误";
    }

    private static boolean isPhone(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    private static void registerCodes() {
        // 发送短信验证码: by type, register needs a new number, phone sign-in a known one, binding a free one
        ROUTES.put(SITE + "users/sendmobile", req -> {
            String mobile = req.param("mobile", "");
            if (!isPhone(mobile)) {
                return fail("201", "手机号码格式不正确");
            }
            JsonObject owner = find(array("users"), "mobile", mobile);
            String type = req.param("type", "");
            if (owner != null && ("sendcode".equals(type) || "sendbindingcode".equals(type))) {
                return fail("202", "该手机号已被注册");
            }
            if (owner == null && "senddylogin".equals(type)) {
                return fail("203", "该手机号未注册");
            }
            code(mobile).addProperty("sent", type);
            return ok(null);
        });
        // 校验短信验证码
        ROUTES.put(SITE + "users/checkVerify", req -> {
            String wrong = checkCode(req.param("mobile", ""), req.param("vcode", ""));
            return wrong == null ? ok(null) : fail("201", wrong);
        });
    }

    private static void registerAccount() {
        // 注册: the name must be free
        ROUTES.put(SITE + "membersRegistApp/checkuname", req ->
                find(array("users"), "username", req.param("username", "")) != null
                        ? fail("201", "用户名已存在") : ok(null));
        // 注册: phone with its code, a free name and a password of 6-20 characters; signs the user in
        ROUTES.put(SITE + "membersRegistApp/register", req -> {
            String mobile = req.param("mobile", "");
            String name = req.param("username", "");
            String password = req.param("password", "");
            String wrong = checkCode(mobile, req.param("vcode", ""));
            if (wrong != null) {
                return fail("201", wrong);
            }
            if (name.isEmpty() || find(array("users"), "username", name) != null) {
                return fail("202", "用户名已存在");
            }
            if (find(array("users"), "mobile", mobile) != null) {
                return fail("203", "该手机号已被注册");
            }
            if (password.length() < 6 || password.length() > 20) {
                return fail("204", "密码必须是6-20位的字符串");
            }
            int uid = 1000;
            for (JsonElement e : array("users")) {
                uid = Math.max(uid, e.getAsJsonObject().get("uid").getAsInt());
            }
            JsonObject user = new JsonObject();
            user.addProperty("uid", String.valueOf(uid + 1));
            user.addProperty("username", name);
            user.addProperty("password", password);
            user.addProperty("fullname", "");
            user.addProperty("mobile", mobile);
            user.addProperty("avatar", "");
            user.addProperty("gender", "2");
            user.addProperty("birthday", "");
            user.addProperty("balance", "0.00");
            user.addProperty("paypwd", "");
            user.addProperty("email", "");
            array("users").add(user);
            return ok(publicRecord(user));
        });
        // 找回密码: by phone (stype 0) sends a code and answers the uid; by e-mail (stype 1) mails a link
        ROUTES.put(SITE + "retrievepwdApp/searchbackpass", req -> {
            boolean byPhone = "0".equals(req.param("stype", "0"));
            String key = req.param("type", "-");
            JsonObject user = find(array("users"), byPhone ? "mobile" : "email", key);
            if (user == null) {
                return fail("201", byPhone ? "该手机号未注册" : "该邮箱未注册");
            }
            if (!byPhone) {
                return ok(null);
            }
            code(key).addProperty("sent", "searchbackpass");
            JsonObject out = new JsonObject();
            out.addProperty("uid", user.get("uid").getAsString());
            return ok(out);
        });
        // 重置密码: the user's own number and its code
        ROUTES.put(SITE + "retrievepwdApp/resetpass", req -> {
            JsonObject user = user(req);
            String mobile = req.param("mobile", "");
            if (user == null || !mobile.equals(user.get("mobile").getAsString())) {
                return fail("201", "用户不存在");
            }
            String wrong = checkCode(mobile, req.param("vcode", ""));
            if (wrong != null) {
                return fail("202", wrong);
            }
            String password = req.param("password", "");
            if (password.length() < 6 || password.length() > 20) {
                return fail("203", "密码必须是6-20位的字符串");
            }
            user.addProperty("password", password);
            return ok(null);
        });
        // 绑定手机: a number no one else has, with its code
        ROUTES.put(SITE + "users/bindphone", req -> {
            JsonObject user = user(req);
            String mobile = req.param("mobile", "");
            if (user == null) {
                return fail("201", "用户不存在");
            }
            JsonObject owner = find(array("users"), "mobile", mobile);
            if (owner != null && owner != user) {
                return fail("202", "该手机号已被绑定");
            }
            String wrong = checkCode(mobile, req.param("vcode", ""));
            if (wrong != null) {
                return fail("203", wrong);
            }
            user.addProperty("mobile", mobile);
            return ok(null);
        });
        // 解绑手机: the code sent to the bound number
        ROUTES.put(SITE + "users/unbindphone", req -> {
            JsonObject user = user(req);
            if (user == null || user.get("mobile").getAsString().isEmpty()) {
                return fail("201", "未绑定手机");
            }
            String wrong = checkCode(user.get("mobile").getAsString(), req.param("vcode", ""));
            if (wrong != null) {
                return fail("202", wrong);
            }
            user.addProperty("mobile", "");
            return ok(null);
        });
        // 用户画像: the choices of each extra field, comma separated
        ROUTES.put(SITE + "users/getuinfo", req ->
                user(req) == null ? fail("201", "用户不存在") : ok(STORE.get("profileoptions")));
        // 修改个人信息: the fields sent; a new name must be free
        ROUTES.put(SITE + "users/edituserinfo", req -> {
            JsonObject user = user(req);
            if (user == null) {
                return fail("201", "用户不存在");
            }
            JsonObject other = find(array("users"), "username", req.param("username", ""));
            if (other != null && other != user) {
                return fail("202", "用户名已存在");
            }
            for (String field : new String[] {"username", "fullname", "gender", "birthday", "favourite",
                    "education", "income", "job", "ismarried", "hascar"}) {
                if (req.params.containsKey(field)) {
                    user.addProperty(field, req.params.get(field));
                }
            }
            return ok(null);
        });
    }

    private static void registerCentre() {
        // 勋章: the user's level and medals; canReceive while a finished medal is not yet received
        ROUTES.put(SITE + "ecsMedal/index", req -> {
            JsonObject user = user(req);
            if (user == null) {
                return fail("201", "请先登录");
            }
            JsonObject out;
            if (user.has("medal")) {
                out = user.getAsJsonObject("medal").deepCopy();
            } else {
                // a user without a medal record (a new one) has the lowest level and no medals yet
                out = new JsonObject();
                out.addProperty("catId", "3"); // the VIP medal goods' category (discount_goods)
                out.addProperty("lv", "0");
                out.addProperty("maxLv", "5");
                out.add("list", new JsonArray());
            }
            String canReceive = "0";
            for (JsonElement e : out.getAsJsonArray("list")) {
                JsonObject m = e.getAsJsonObject();
                if ("0".equals(m.get("status").getAsString())
                        && m.get("progressFinished").getAsInt() >= m.get("progressTotal").getAsInt()) {
                    canReceive = "1";
                }
            }
            out.addProperty("canReceive", canReceive);
            return ok(out);
        });
        // 论坛积分: the forum user's credits
        ForumRoutes.MODULES.put("creditnew", req -> {
            JsonObject user = forumUser(req);
            if (user == null) {
                return fail("201", "请先登录");
            }
            JsonObject out = new JsonObject();
            out.addProperty("uid", user.get("uid").getAsString());
            out.addProperty("credits", user.has("credits") ? user.get("credits").getAsString() : "0");
            return ok(out);
        });
    }
}
