/*
 * Part of the backend stand-in (see BackendServer): the settings paths, each computing
 * its answer from the store and the request: password change on the users.json record,
 * sign-out, copyright (copyright.json), feedback, the client apk of versions.json, the user's
 * system messages (messages.json; the forum messages are ForumRoutes' mypm), and the labels
 * (labels.json, with each user's applications in labelapplies).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.AccountRoutes.who;
import static stubserver.BackendServer.ROUTES;
import static stubserver.BackendServer.STORE;
import static stubserver.BackendServer.array;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.find;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;
import static stubserver.BackendServer.str;
import static stubserver.Routes.SITE;

final class SettingsRoutes {

    private SettingsRoutes() {
    }

    /** The system messages of the user, newest first. */
    private static JsonArray messagesOf(JsonObject user) {
        JsonArray out = new JsonArray();
        JsonArray all = array("messages");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (user != null && str(all.get(i).getAsJsonObject(), "uid").equals(str(user, "uid"))) {
                out.add(all.get(i));
            }
        }
        return out;
    }

    /** The label application of the user, or null. */
    private static JsonObject applied(String uid, String labelId) {
        for (JsonElement e : array("labelapplies")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "uid").equals(uid) && str(a, "labelId").equals(labelId)) {
                return a;
            }
        }
        return null;
    }

    static void register() {
        // 修改密码: the old password must be the user's
        ROUTES.put(SITE + "editpwdApp/editpass", req -> {
            JsonObject user = AccountRoutes.user(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            if (!str(user, "password").equals(req.param("oldpassword", ""))) {
                return fail("201", "原密码错误");
            }
            String password = req.param("newpassword", "");
            if (password.length() < 6 || password.length() > 20) {
                return fail("202", "密码长度应为6-20位");
            }
            user.addProperty("password", password);
            return ok(null);
        });
        // 退出登录: clears the forum cookie
        ROUTES.put(SITE + "loginOutApp/loginout", req -> {
            req.replyHeaders.put("Set-Cookie", AccountRoutes.FORUM_COOKIE + "=; path=/; max-age=0");
            return ok(null);
        });
        // 版权声明
        ROUTES.put(SITE + "copyRight/getInfo",
                req -> ok(STORE.get("copyright").getAsJsonObject().get("content")));
        // 意见反馈: the text is required
        ROUTES.put(SITE + "optionFreeBack/optionFreeBack", req -> {
            if (req.param("description", "").trim().isEmpty()) {
                return fail("201", "意见内容不能为空");
            }
            JsonObject f = new JsonObject();
            JsonObject user = who(req);
            f.addProperty("uid", user == null ? "" : str(user, "uid"));
            for (String field : new String[] {"title", "description", "appversion", "phoneversion"}) {
                f.addProperty(field, req.param(field, ""));
            }
            array("feedbacks").add(f);
            return ok(null);
        });
        // 客户端安装包 of the newest android client: its bytes name the version
        ROUTES.put("/download/znj.apk", req -> {
            String version = STORE.get("versions").getAsJsonObject().get("android").getAsJsonObject()
                    .get("version").getAsString();
            StringBuilder apk = new StringBuilder();
            for (int i = 0; i < 4096; i++) {
                apk.append("znj android client ").append(version).append('\n');
            }
            return apk.toString();
        });
        // 系统消息: the user's, page by page
        ROUTES.put(SITE + "ecsMsgPushData/list", req -> ok(page(messagesOf(who(req)),
                req.intParam("currentPage", 1), req.intParam("pageSize", 10))));
        // 是否有未读消息 (the user centre's and the messages screen's flag): the unread system messages,
        // with the forum's unread private messages and the users they come from (pms.json)
        ROUTES.put(SITE + "ecsMsgPushData/hasNotRead", req -> {
            JsonObject user = who(req);
            if (user == null) {
                return fail("201", "请先登录");
            }
            int broadcast = 0;
            for (JsonElement e : messagesOf(user)) {
                if ("0".equals(str(e.getAsJsonObject(), "isRead"))) {
                    broadcast++;
                }
            }
            JsonObject data = ForumRoutes.unread(user);
            data.addProperty("broadcast", broadcast);
            int total = data.get("newpm").getAsInt() + broadcast;
            data.addProperty("hasNotRead", total > 0 ? "1" : "0");
            data.addProperty("totalnum", total);
            return ok(data);
        });
        // 读消息: by the list's msgId
        ROUTES.put(SITE + "ecsMsgPushData/read", req -> {
            JsonObject m = find(messagesOf(who(req)), "msgId", req.param("id", ""));
            if (m == null) {
                return fail("201", "消息不存在");
            }
            m.addProperty("isRead", "1");
            return ok(new JsonArray());
        });
        // 推送消息详情 and 推送消息状态: a pushed message, by its id, read once received
        ROUTES.put(SITE + "msgpush/getMessageDetails", req -> {
            JsonObject m = find(array("messages"), "msgId", req.param("msgid", ""));
            return m == null ? fail("201", "消息不存在") : ok(m);
        });
        ROUTES.put(SITE + "msgpush/msgstatus", req -> {
            JsonObject m = find(array("messages"), "msgId", req.param("msgid", ""));
            if (m == null) {
                return fail("201", "消息不存在");
            }
            m.addProperty("isRead", "1");
            return ok(new JsonArray());
        });
        // 标签: every label with the user's application status; type 1 only the labels granted
        ROUTES.put(SITE + "ecsLabel/list", req -> {
            String uid = req.param("uid", "");
            JsonArray out = new JsonArray();
            for (JsonElement e : array("labels")) {
                JsonObject label = e.getAsJsonObject().deepCopy();
                JsonObject a = applied(uid, str(label, "labelId"));
                label.addProperty("status", a == null ? "0" : str(a, "status"));
                if (!"1".equals(req.param("type", "")) || "1".equals(str(label, "status"))) {
                    out.add(label);
                }
            }
            return ok(out);
        });
        // 申请标签: a label not yet applied for (or refused) goes under review
        ROUTES.put(SITE + "ecsLabel/save", req -> {
            JsonObject user = AccountRoutes.user(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            if (find(array("labels"), "labelId", req.param("id", "")) == null) {
                return fail("201", "标签不存在");
            }
            if (!req.param("phone", "").matches("1\\d{10}") || req.param("userName", "").isEmpty()) {
                return fail("202", "联系信息不完整");
            }
            JsonObject a = applied(str(user, "uid"), req.param("id", ""));
            if (a != null && !"3".equals(str(a, "status"))) {
                return fail("203", "已申请过该标签");
            }
            if (a == null) {
                a = new JsonObject();
                array("labelapplies").add(a);
            }
            a.addProperty("uid", str(user, "uid"));
            a.addProperty("labelId", req.param("id", ""));
            a.addProperty("status", "2");
            a.addProperty("userName", req.param("userName", ""));
            a.addProperty("phone", req.param("phone", ""));
            a.addProperty("contactTime", req.param("contactTime", ""));
            return ok(new JsonArray());
        });
    }
}
