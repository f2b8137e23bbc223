/*
 * Part of the backend stand-in (see BackendServer): sign-in. loginApp/login checks the name and
 * password against users.json and answers the user record (without its password) with the forum's
 * sync-login URL, which sets the cookie that identifies the user to the forum API.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static stubserver.BackendServer.ROUTES;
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
    }
}
