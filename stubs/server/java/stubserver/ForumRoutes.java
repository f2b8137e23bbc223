/*
 * Part of the backend stand-in (see BackendServer): the forum API, one path whose module parameter
 * picks the call (index.php?...&module=...); each module computes its answer from the store and the
 * request, for the user that the forum cookie names. Boards in forums.json, threads in
 * threads.json, posts (the first post of a thread and its replies) in posts.json, followed boards
 * and favourite threads in favorites.json, private messages in pms.json (isnew 1 while the
 * receiver has not viewed it).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.BackendServer.ROUTES;
import static stubserver.BackendServer.array;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.find;
import static stubserver.BackendServer.now;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;
import static stubserver.BackendServer.str;

final class ForumRoutes {

    /** The forum API's modules, by the module parameter; other areas add theirs (credit ...). */
    static final Map<String, BackendServer.Route> MODULES = new HashMap<String, BackendServer.Route>();

    private ForumRoutes() {
    }

    static void register() {
        ROUTES.put("/api/zainj/index.php", req -> {
            BackendServer.Route module = MODULES.get(req.param("module", ""));
            return module == null ? fail("404", "no such module") : module.answer(req);
        });
        // 热门帖子: threads by replies, then views
        MODULES.put("hotthread", req -> {
            List<JsonObject> threads = threads(null);
            threads.sort(Comparator.comparingInt((JsonObject t) -> replies(t)).thenComparingInt(t -> t.get("views").getAsInt()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject t : threads) {
                JsonObject o = new JsonObject();
                o.addProperty("tid", str(t, "tid"));
                o.addProperty("fid", str(t, "fid"));
                o.addProperty("fname", str(board(str(t, "fid")), "name"));
                o.addProperty("title", str(t, "subject"));
                o.addProperty("lasttime", str(t, "lastpost"));
                o.addProperty("view_nums", str(t, "views"));
                o.addProperty("reply_nums", String.valueOf(replies(t)));
                out.add(o);
            }
            return ok(paged(out, req));
        });
        // 版块导航: the boards grouped by category, with today's posts and the newest post's time
        MODULES.put("forumnav", req -> {
            Map<String, JsonArray> cats = new LinkedHashMap<String, JsonArray>();
            long dayStart = now() - now() % 86400;
            for (JsonElement e : array("forums")) {
                JsonObject f = e.getAsJsonObject();
                int today = 0;
                long last = 0;
                for (JsonObject t : threads(str(f, "fid"))) {
                    for (JsonObject p : posts(str(t, "tid"))) {
                        long at = p.get("dateline").getAsLong();
                        today += at >= dayStart ? 1 : 0;
                        last = Math.max(last, at);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("fid", str(f, "fid"));
                o.addProperty("icon", str(f, "icon"));
                o.addProperty("name", str(f, "name"));
                o.addProperty("todayposts", String.valueOf(today));
                o.addProperty("lastupdate", last == 0 ? "" : String.valueOf(last));
                cats.computeIfAbsent(str(f, "cat_name"), k -> new JsonArray()).add(o);
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> c : cats.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("cat_name", c.getKey());
                o.add("forums", c.getValue());
                out.add(o);
            }
            return ok(out);
        });
        // 版块帖子: pinned threads apart, the others newest first and paged, and the follow state
        MODULES.put("forumdisplay", req -> {
            JsonObject board = board(req.param("fid", ""));
            if (board == null) {
                return fail("404", "版块不存在");
            }
            JsonArray top = new JsonArray();
            JsonArray rest = new JsonArray();
            for (JsonObject t : threads(str(board, "fid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("tid", str(t, "tid"));
                o.addProperty("subject", str(t, "subject"));
                o.addProperty("author", str(t, "author"));
                o.addProperty("avatar", avatar(str(t, "authorid")));
                o.addProperty("lastpost", lastpostDate(t));
                o.addProperty("attachment", str(t, "attachment"));
                o.addProperty("displayorder", str(t, "displayorder"));
                (t.get("displayorder").getAsInt() > 0 ? top : rest).add(o);
            }
            JsonObject data = ok(null);
            JsonObject fav = favorite(req, "fid", str(board, "fid"));
            data.addProperty("is_favorited", fav == null ? "0" : str(fav, "favid"));
            data.add("top_threadlist", top);
            data.add("forum_threadlist", paged(rest, req));
            return data;
        });
        // 帖子详情: the thread's posts paged (the first post first), its reply count and favourite
        MODULES.put("viewthread", req -> {
            JsonObject t = find(array("threads"), "tid", req.param("tid", ""));
            if (t == null) {
                return fail("404", "抱歉，指定的主题不存在或已被删除或正在被审核");
            }
            t.addProperty("views", t.get("views").getAsInt() + 1);
            JsonArray out = new JsonArray();
            for (JsonObject p : posts(str(t, "tid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("tid", str(t, "tid"));
                o.addProperty("pid", str(p, "pid"));
                o.addProperty("subject", str(t, "subject"));
                o.addProperty("message", str(p, "message"));
                o.addProperty("avatar", avatar(str(p, "authorid")));
                o.addProperty("authorid", str(p, "authorid"));
                o.addProperty("author", str(p, "author"));
                o.addProperty("last_time", str(t, "lastpost"));
                o.addProperty("reply_time", str(p, "dateline"));
                o.add("attachments", p.get("attachments"));
                out.add(o);
            }
            JsonObject data = ok(paged(out, req));
            data.addProperty("replies", String.valueOf(replies(t)));
            JsonObject fav = favorite(req, "tid", str(t, "tid"));
            data.addProperty("is_favorited", fav == null ? "0" : str(fav, "favid"));
            return data;
        });
        // 表单hash: the signed-in user's, which posting and replying must send back
        MODULES.put("getformhash", req -> {
            JsonObject data = ok(null);
            data.addProperty("formhash", formhash(AccountRoutes.forumUser(req)));
            return data;
        });
        // 发帖: subject and message, in a board, with the uploaded pictures of attach_id
        MODULES.put("newthread", req -> {
            JsonObject user = AccountRoutes.forumUser(req);
            JsonObject refused = refused(req, user);
            if (refused != null) {
                return refused;
            }
            if (board(req.param("fid", "")) == null) {
                return fail("201", "请选择版块");
            }
            if (req.param("subject", "").trim().isEmpty()) {
                return fail("201", "抱歉，您尚未输入标题");
            }
            long at = now();
            JsonObject t = new JsonObject();
            t.addProperty("tid", String.valueOf(next(array("threads"), "tid")));
            t.addProperty("fid", req.param("fid", ""));
            t.addProperty("subject", req.param("subject", "").trim());
            t.addProperty("authorid", str(user, "uid"));
            t.addProperty("author", str(user, "username"));
            t.addProperty("dateline", at);
            t.addProperty("lastpost", at);
            t.addProperty("views", 0);
            t.addProperty("displayorder", 0);
            JsonObject p = post(req, user, str(t, "tid"), true);
            t.addProperty("attachment", p.getAsJsonArray("attachments").size() > 0 ? "1" : "0");
            array("threads").add(t);
            JsonObject data = new JsonObject();
            data.addProperty("tid", str(t, "tid"));
            data.addProperty("pid", str(p, "pid"));
            return ok(data);
        });
        // 回复: a post in the thread, with the uploaded pictures of attach_id
        MODULES.put("sendreply", req -> {
            JsonObject user = AccountRoutes.forumUser(req);
            JsonObject refused = refused(req, user);
            if (refused != null) {
                return refused;
            }
            JsonObject t = find(array("threads"), "tid", req.param("tid", ""));
            if (t == null) {
                return fail("404", "抱歉，指定的主题不存在或已被删除或正在被审核");
            }
            JsonObject p = post(req, user, str(t, "tid"), false);
            t.addProperty("lastpost", p.get("dateline").getAsLong());
            JsonObject data = new JsonObject();
            data.addProperty("tid", str(t, "tid"));
            data.addProperty("pid", str(p, "pid"));
            return ok(data);
        });
        // 关注版块 / 收藏帖子: the new (or the existing) favourite's id
        MODULES.put("favforum", req -> addFavorite(req, "fid", board(req.param("id", "")) != null));
        MODULES.put("favthread", req -> addFavorite(req, "tid", find(array("threads"), "tid", req.param("id", "")) != null));
        // 取消关注 / 取消收藏: one of the user's favourites, by favid
        MODULES.put("deletefav", req -> {
            JsonObject user = AccountRoutes.forumUser(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            for (Iterator<JsonElement> it = array("favorites").iterator(); it.hasNext(); ) {
                JsonObject f = it.next().getAsJsonObject();
                if (str(f, "favid").equals(req.param("favid", "")) && str(f, "uid").equals(str(user, "uid"))) {
                    it.remove();
                    return ok(null);
                }
            }
            return fail("201", "收藏不存在");
        });
        // 我关注的版块: with the board's thread count and the user's replies there
        MODULES.put("myfavforum", req -> {
            JsonObject user = AccountRoutes.forumUser(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonArray out = new JsonArray();
            for (JsonObject f : favorites(user, "fid")) {
                JsonObject board = board(str(f, "id"));
                int mine = 0;
                for (JsonObject t : threads(str(f, "id"))) {
                    for (JsonObject p : posts(str(t, "tid"))) {
                        mine += !p.get("first").getAsBoolean() && str(p, "authorid").equals(str(user, "uid")) ? 1 : 0;
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("favid", str(f, "favid"));
                o.addProperty("uid", str(user, "uid"));
                o.addProperty("fid", str(f, "id"));
                o.addProperty("icon", str(board, "icon"));
                o.addProperty("title", str(board, "name"));
                o.addProperty("t_nums", String.valueOf(threads(str(f, "id")).size()));
                o.addProperty("my_replies", String.valueOf(mine));
                out.add(o);
            }
            return ok(paged(out, req));
        });
        // 我收藏的帖子
        MODULES.put("myfavthread", req -> {
            JsonObject user = AccountRoutes.forumUser(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonArray out = new JsonArray();
            for (JsonObject f : favorites(user, "tid")) {
                JsonObject t = find(array("threads"), "tid", str(f, "id"));
                if (t != null) {
                    JsonObject o = thread(t);
                    o.addProperty("favid", str(f, "favid"));
                    out.add(o);
                }
            }
            return ok(paged(out, req));
        });
        // 我的帖子: the user's threads, newest first
        MODULES.put("mythread", req -> {
            JsonObject user = AccountRoutes.forumUser(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonArray out = new JsonArray();
            List<JsonObject> threads = threads(null);
            threads.sort(Comparator.comparingLong((JsonObject t) -> t.get("dateline").getAsLong()).reversed());
            for (JsonObject t : threads) {
                if (str(t, "authorid").equals(str(user, "uid"))) {
                    JsonObject o = thread(t);
                    // this list shows last_time as it comes: the date, as the board's list shows it
                    o.addProperty("last_time", lastpostDate(t));
                    out.add(o);
                }
            }
            return ok(paged(out, req));
        });
        // 我的回复: the threads the user replied to, with the newest reply's text
        MODULES.put("myreply", req -> {
            JsonObject user = AccountRoutes.forumUser(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            Map<String, JsonObject> byThread = new LinkedHashMap<String, JsonObject>();
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonElement e : array("posts")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.get("first").getAsBoolean() && str(p, "authorid").equals(str(user, "uid"))) {
                    mine.add(p);
                }
            }
            mine.sort(Comparator.comparingLong((JsonObject p) -> p.get("dateline").getAsLong()).reversed());
            for (JsonObject p : mine) {
                JsonObject t = find(array("threads"), "tid", str(p, "tid"));
                if (t != null && !byThread.containsKey(str(t, "tid"))) {
                    JsonObject o = thread(t);
                    o.addProperty("last_time", str(p, "dateline"));
                    o.addProperty("new_reply_text", str(p, "message"));
                    byThread.put(str(t, "tid"), o);
                }
            }
            JsonArray out = new JsonArray();
            byThread.values().forEach(out::add);
            return ok(paged(out, req));
        });
        // 我的消息: one row a correspondent, with the newest message
        MODULES.put("mypm", req -> {
            JsonObject user = AccountRoutes.forumUser(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            Map<String, JsonObject> byPeer = new LinkedHashMap<String, JsonObject>();
            for (JsonObject pm : pms(user, null)) {
                String peer = peer(pm, user);
                JsonObject o = new JsonObject();
                o.addProperty("plid", peer);
                o.addProperty("pmid", str(pm, "pmid"));
                o.addProperty("avatar", avatar(peer));
                o.addProperty("uname", str(find(array("users"), "uid", peer), "username"));
                o.addProperty("touid", peer);
                o.addProperty("lastsummary", str(pm, "message"));
                o.addProperty("lastupdate", str(pm, "dateline"));
                byPeer.remove(peer);
                byPeer.put(peer, o);
            }
            List<JsonObject> rows = new ArrayList<JsonObject>(byPeer.values());
            java.util.Collections.reverse(rows);
            JsonArray out = new JsonArray();
            rows.forEach(out::add);
            return ok(paged(out, req));
        });
        // 消息详情: the messages between the user and touid, oldest first; those to the user are read now
        MODULES.put("viewpm", req -> {
            JsonObject user = AccountRoutes.forumUser(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonArray out = new JsonArray();
            for (JsonObject pm : pms(user, req.param("touid", ""))) {
                if (str(pm, "touid").equals(str(user, "uid"))) {
                    pm.addProperty("isnew", 0);
                }
                JsonObject from = find(array("users"), "uid", str(pm, "fromuid"));
                JsonObject o = new JsonObject();
                o.addProperty("plid", peer(pm, user));
                o.addProperty("pmid", str(pm, "pmid"));
                o.addProperty("avatar", str(from, "avatar"));
                o.addProperty("uname", str(from, "username"));
                o.addProperty("uid", str(from, "uid"));
                o.addProperty("text", str(pm, "message"));
                o.addProperty("last_time", str(pm, "dateline"));
                out.add(o);
            }
            return ok(out);
        });
        // 发消息: text, or a picture sent as a multipart upload with touid and message
        MODULES.put("sendpm", req -> {
            JsonObject user = AccountRoutes.forumUser(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            Map<String, String> fields = new HashMap<String, String>(req.params);
            JsonObject picture = UploadRoutes.store(req, user, fields);
            String touid = fields.getOrDefault("touid", "");
            String message = fields.getOrDefault("message", "").trim();
            if (find(array("users"), "uid", touid) == null || touid.equals(str(user, "uid"))) {
                return fail("201", "收件人不存在");
            }
            JsonArray pics = attachments(user, fields.getOrDefault("attach_id", ""));
            if (picture != null) {
                pics.add(picture);
            }
            if (message.isEmpty() && pics.size() == 0) {
                return fail("201", "请输入消息内容");
            }
            JsonObject pm = new JsonObject();
            pm.addProperty("pmid", String.valueOf(next(array("pms"), "pmid")));
            pm.addProperty("fromuid", str(user, "uid"));
            pm.addProperty("touid", touid);
            StringBuilder text = new StringBuilder(message);
            for (JsonElement a : pics) {
                text.append("<img src=\"").append(str(a.getAsJsonObject(), "attach_url")).append("\" />");
            }
            pm.addProperty("message", text.toString());
            pm.addProperty("dateline", now());
            pm.addProperty("isnew", 1);
            pm.add("deleted", new JsonArray());
            array("pms").add(pm);
            JsonObject data = new JsonObject();
            data.addProperty("pmid", str(pm, "pmid"));
            return ok(data);
        });
        // 删除消息: the user's side of the conversation with deletepm_deluid
        MODULES.put("deletepm", req -> {
            JsonObject user = AccountRoutes.forumUser(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            List<JsonObject> talk = pms(user, req.param("deletepm_deluid", ""));
            if (talk.isEmpty()) {
                return fail("201", "消息不存在");
            }
            for (JsonObject pm : talk) {
                pm.getAsJsonArray("deleted").add(str(user, "uid"));
            }
            return ok(null);
        });
    }

    /** The highest numeric id of a list, plus one. */
    private static long next(JsonArray all, String field) {
        long max = 0;
        for (JsonElement e : all) {
            max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), field)));
        }
        return max + 1;
    }

    /** A page of a list by the request's page and ppp (10 a page unless asked). */
    private static JsonArray paged(JsonArray all, BackendServer.Req req) {
        return page(all, req.intParam("page", 1), req.intParam("ppp", 10));
    }

    private static JsonObject board(String fid) {
        return find(array("forums"), "fid", fid);
    }

    private static String avatar(String uid) {
        return str(find(array("users"), "uid", uid), "avatar");
    }

    static String formhash(JsonObject user) {
        return Integer.toHexString(("formhash:" + (user == null ? "0" : str(user, "uid"))).hashCode());
    }

    /** A board's threads (all threads for null), newest post first. */
    private static List<JsonObject> threads(String fid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : array("threads")) {
            if (fid == null || fid.equals(str(e.getAsJsonObject(), "fid"))) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort(Comparator.comparingLong((JsonObject t) -> t.get("lastpost").getAsLong()).reversed());
        return out;
    }

    /** A thread's posts in the order they were written, the first post first. */
    private static List<JsonObject> posts(String tid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : array("posts")) {
            if (tid.equals(str(e.getAsJsonObject(), "tid"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static int replies(JsonObject t) {
        return Math.max(0, posts(str(t, "tid")).size() - 1);
    }

    /** The time of a thread's newest post as a date, yyyy-MM-dd HH:mm. */
    private static String lastpostDate(JsonObject t) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(t.get("lastpost").getAsLong() * 1000));
    }

    /** A thread as the lists of "mine" read it. */
    static JsonObject thread(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("tid", str(t, "tid"));
        o.addProperty("fid", str(t, "fid"));
        o.addProperty("fname", str(board(str(t, "fid")), "name"));
        o.addProperty("title", str(t, "subject"));
        o.addProperty("subject", str(t, "subject"));
        o.addProperty("replies", String.valueOf(replies(t)));
        o.addProperty("reply_nums", String.valueOf(replies(t)));
        o.addProperty("views", str(t, "views"));
        o.addProperty("view_nums", str(t, "views"));
        o.addProperty("last_time", str(t, "lastpost"));
        o.addProperty("lastpost", str(t, "lastpost"));
        o.addProperty("author", str(t, "author"));
        o.addProperty("authorid", str(t, "authorid"));
        o.addProperty("avatar", avatar(str(t, "authorid")));
        o.addProperty("attachment", str(t, "attachment"));
        return o;
    }

    /** Why a post is refused: no user, a formhash not the user's, an empty message; else null. */
    private static JsonObject refused(BackendServer.Req req, JsonObject user) {
        if (user == null) {
            return fail("1001", "请先登录");
        }
        if (!formhash(user).equals(req.param("formhash", ""))) {
            return fail("201", "抱歉，您的请求来路不正确或表单验证串不符，无法提交");
        }
        if (req.param("message", "").trim().isEmpty()) {
            return fail("201", "抱歉，您尚未输入内容");
        }
        return null;
    }

    /** Stores a post of the thread with the uploaded pictures that attach_id names. */
    private static JsonObject post(BackendServer.Req req, JsonObject user, String tid, boolean first) {
        JsonObject p = new JsonObject();
        p.addProperty("pid", String.valueOf(next(array("posts"), "pid")));
        p.addProperty("tid", tid);
        p.addProperty("first", first);
        p.addProperty("authorid", str(user, "uid"));
        p.addProperty("author", str(user, "username"));
        p.addProperty("message", req.param("message", "").trim());
        p.addProperty("dateline", now());
        p.add("attachments", attachments(user, req.param("attach_id", "")));
        for (JsonElement a : p.getAsJsonArray("attachments")) {
            // a picture the message places by [attach]aid[/attach] is "1"; one it leaves out, "-1"
            boolean placed = str(p, "message").contains("[attach]" + str(a.getAsJsonObject(), "aid") + "[/attach]");
            a.getAsJsonObject().addProperty("isimage", placed ? "1" : "-1");
        }
        array("posts").add(p);
        return p;
    }

    /** The user's uploads among the comma-separated ids, as a post's attachments. */
    private static JsonArray attachments(JsonObject user, String ids) {
        JsonArray out = new JsonArray();
        for (String aid : ids.split(",")) {
            JsonObject a = find(array("uploads"), "aid", aid.trim());
            if (a != null && str(a, "uid").equals(str(user, "uid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("aid", str(a, "aid"));
                o.addProperty("attach_url", str(a, "url"));
                o.addProperty("isimage", "1");
                out.add(o);
            }
        }
        return out;
    }

    private static List<JsonObject> favorites(JsonObject user, String idtype) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : array("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "uid").equals(str(user, "uid")) && str(f, "idtype").equals(idtype)) {
                out.add(f);
            }
        }
        return out;
    }

    /** The request's user's favourite of the board or thread, or null. */
    private static JsonObject favorite(BackendServer.Req req, String idtype, String id) {
        JsonObject user = AccountRoutes.forumUser(req);
        if (user != null) {
            for (JsonObject f : favorites(user, idtype)) {
                if (str(f, "id").equals(id)) {
                    return f;
                }
            }
        }
        return null;
    }

    private static JsonObject addFavorite(BackendServer.Req req, String idtype, boolean exists) {
        JsonObject user = AccountRoutes.forumUser(req);
        if (user == null) {
            return fail("1001", "请先登录");
        }
        if (!exists) {
            return fail("404", "fid".equals(idtype) ? "版块不存在" : "主题不存在");
        }
        JsonObject f = favorite(req, idtype, req.param("id", ""));
        if (f == null) {
            f = new JsonObject();
            f.addProperty("favid", String.valueOf(next(array("favorites"), "favid")));
            f.addProperty("uid", str(user, "uid"));
            f.addProperty("idtype", idtype);
            f.addProperty("id", req.param("id", ""));
            f.addProperty("dateline", now());
            array("favorites").add(f);
        }
        JsonObject data = new JsonObject();
        data.addProperty("favid", str(f, "favid"));
        return ok(data);
    }

    /** The user's messages (with one correspondent, or all for null) that the user kept, oldest first. */
    private static List<JsonObject> pms(JsonObject user, String peer) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : array("pms")) {
            JsonObject pm = e.getAsJsonObject();
            boolean mine = str(pm, "fromuid").equals(str(user, "uid")) || str(pm, "touid").equals(str(user, "uid"));
            if (mine && (peer == null || peer.equals(peer(pm, user)))
                    && !pm.getAsJsonArray("deleted").contains(new com.google.gson.JsonPrimitive(str(user, "uid")))) {
                out.add(pm);
            }
        }
        out.sort(Comparator.comparingLong(pm -> pm.get("dateline").getAsLong()));
        return out;
    }

    /**
     * The user's unread forum messages (isnew 1, until the user views the conversation): newpm,
     * the messages, and usermsg, the users they come from.
     */
    static JsonObject unread(JsonObject user) {
        int newpm = 0;
        Set<String> from = new HashSet<String>();
        for (JsonObject pm : pms(user, null)) {
            if (str(pm, "touid").equals(str(user, "uid")) && "1".equals(str(pm, "isnew"))) {
                newpm++;
                from.add(str(pm, "fromuid"));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("newpm", newpm);
        out.addProperty("usermsg", from.size());
        return out;
    }

    private static String peer(JsonObject pm, JsonObject user) {
        return str(pm, "fromuid").equals(str(user, "uid")) ? str(pm, "touid") : str(pm, "fromuid");
    }
}
