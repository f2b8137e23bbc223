/*
 * Part of the backend stand-in (see BackendServer): the news paths, each computing
 * its answer from the store and the request: news categories and lists (news.json), the TV video
 * pages (videos.json), collections of every kind (collects, per uid and ctype), comments of every
 * kind (comments.json, per itemid and ttype) and the search of news, cheap goods (goods.json),
 * discount goods (discount_goods.json) and forum posts (the forum's threads.json).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static stubserver.BackendServer.ROUTES;
import static stubserver.BackendServer.array;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.find;
import static stubserver.BackendServer.now;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;
import static stubserver.BackendServer.str;
import static stubserver.Routes.SITE;

final class NewsRoutes {

    /** The TV category's video list (its videoList without ".json"); pages _1, _2 ... follow. */
    static final String TV_LIST = "/news/3/innj_video_1374";
    private static final int TV_PAGE = 3;

    private NewsRoutes() {
    }

    /** The user's collection of the item of that kind, or null. */
    static JsonObject collected(String uid, String ctype, String itemid) {
        for (JsonElement e : array("collects")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "uid").equals(uid) && str(c, "ctype").equals(ctype) && str(c, "itemid").equals(itemid)) {
                return c;
            }
        }
        return null;
    }

    /** A news record as the request's user sees it: collected or not. */
    private static JsonObject forUser(JsonObject news, String uid) {
        JsonObject out = news.deepCopy();
        JsonObject c = uid.isEmpty() ? null : collected(uid, "2", str(news, "article_id"));
        out.addProperty("iscollect", c == null ? 0 : 1);
        out.addProperty("collectedid", c == null ? "0" : str(c, "collectedid"));
        return out;
    }

    /** The comments of one item and kind, newest first. */
    private static JsonArray commentsOf(String itemid, String ttype) {
        JsonArray out = new JsonArray();
        JsonArray all = array("comments");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            if (str(c, "itemid").equals(itemid) && str(c, "ttype").equals(ttype)) {
                out.add(c);
            }
        }
        return out;
    }

    /** The records of one store whose name field holds the word. */
    static JsonArray search(String store, String nameField, String word) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(store)) {
            if (str(e.getAsJsonObject(), nameField).contains(word)) {
                out.add(e);
            }
        }
        return out;
    }

    static void register() {
        // 新闻类别
        ROUTES.put(SITE + "siteNewsTypeApp/category", req -> ok(array("newscategories")));
        // 新闻列表: one category's news, page by page
        ROUTES.put(SITE + "siteNewsContentApp/list", req -> {
            String cat = req.param("cat_id", "");
            String uid = req.param("uid", "");
            JsonArray list = new JsonArray();
            for (JsonElement e : array("news")) {
                if (cat.isEmpty() || cat.equals(str(e.getAsJsonObject(), "cate_id"))) {
                    list.add(forUser(e.getAsJsonObject(), uid));
                }
            }
            int ppp = req.intParam("ppp", 10);
            JsonObject out = ok(page(list, req.intParam("page", 1), ppp));
            out.addProperty("pagecount", (list.size() + ppp - 1) / ppp);
            out.addProperty("currentpage", req.intParam("page", 1));
            return out;
        });
        // 新闻详情, with its newest comments and the user's collection
        ROUTES.put(SITE + "siteNewsContentApp/details", req -> {
            JsonObject news = find(array("news"), "article_id", req.param("article_id", ""));
            if (news == null) {
                return fail("201", "新闻不存在");
            }
            JsonObject out = forUser(news, req.param("uid", ""));
            out.add("comments", page(commentsOf(str(news, "article_id"), "news"), 1, 3));
            return ok(out);
        });
        // 新闻的wap页 (the shared link)
        ROUTES.put("/wap/news/detail", req -> {
            JsonObject news = find(array("news"), "article_id", req.param("id", ""));
            return news == null ? "<html><body>新闻不存在</body></html>"
                    : "<html><head><title>" + str(news, "title") + "</title></head><body>"
                    + str(news, "content") + "</body></html>";
        });
        // 电视台视频: page 0 at TV_LIST.json, page n at TV_LIST_n.json; each page ends with a
        // trailer record, which the list drops
        for (int n = 0; n < 5; n++) {
            final int index = n;
            ROUTES.put(TV_LIST + (n == 0 ? "" : "_" + n) + ".json", req -> {
                JsonArray videos = array("videos");
                JsonArray list = page(videos, index + 1, TV_PAGE);
                list.add(new JsonObject());
                JsonObject out = ok(list);
                out.addProperty("pagecount", (videos.size() + TV_PAGE - 1) / TV_PAGE);
                out.addProperty("currentpage", index);
                return out;
            });
        }
        // 收藏: ctype 0 goods, 1 discount, 2 news, 3 radio; answers the collection id
        ROUTES.put(SITE + "siteCollectApp/addcollect", req -> {
            if (AccountRoutes.user(req) == null) {
                return fail("1001", "请先登录");
            }
            String itemid = req.param("itemid", "");
            if (itemid.isEmpty()) {
                return fail("201", "收藏内容不存在");
            }
            JsonObject c = collected(req.param("uid", ""), req.param("ctype", ""), itemid);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("collectedid", CheapRoutes.nextId(5000));
                c.addProperty("uid", req.param("uid", ""));
                c.addProperty("ctype", req.param("ctype", ""));
                c.addProperty("itemid", itemid);
                c.addProperty("itemname", req.param("itemname", ""));
                c.addProperty("add_time", String.valueOf(now()));
                array("collects").add(c);
            }
            return ok(new JsonPrimitive(str(c, "collectedid")));
        });
        // 取消收藏: the user's collection of that id and kind
        ROUTES.put(SITE + "siteCollectApp/deletecollect", req -> {
            JsonArray all = array("collects");
            for (int i = 0; i < all.size(); i++) {
                JsonObject c = all.get(i).getAsJsonObject();
                if (str(c, "collectedid").equals(req.param("collectedid", "")) && str(c, "uid").equals(req.param("uid", ""))
                        && str(c, "ctype").equals(req.param("ctype", ""))) {
                    all.remove(i);
                    return ok(null);
                }
            }
            return fail("201", "收藏不存在");
        });
        // 是否已收藏: the collection id of the first of the items (comma-separated) collected, or "0"
        ROUTES.put(SITE + "siteCollectApp/isCollected", req -> {
            for (String itemid : req.param("itemids", "").split(",")) {
                JsonObject c = collected(req.param("uid", ""), req.param("ctype", ""), itemid.trim());
                if (c != null) {
                    return ok(new JsonPrimitive(str(c, "collectedid")));
                }
            }
            return ok(new JsonPrimitive("0"));
        });
        // 评论列表 of one item and kind, page by page, with the score summary
        ROUTES.put(SITE + "commentApp/getCommentList", req -> {
            JsonArray list = commentsOf(req.param("itemid", ""), req.param("ttype", ""));
            int scored = 0, sum = 0, good = 0, middle = 0, bad = 0;
            for (JsonElement e : list) {
                String s = str(e.getAsJsonObject(), "score");
                if (!s.isEmpty()) {
                    int score = Integer.parseInt(s);
                    scored++;
                    sum += score;
                    if (score >= 4) {
                        good++;
                    } else if (score == 3) {
                        middle++;
                    } else {
                        bad++;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("avgscore", scored == 0 ? 0f : Math.round(10f * sum / scored) / 10f);
            data.addProperty("comtotal", list.size());
            data.addProperty("goodcomtotal", good);
            data.addProperty("middcomtotal", middle);
            data.addProperty("badcomtotal", bad);
            data.add("list", page(list, req.intParam("page", 1), req.intParam("ppp", 10)));
            return ok(data);
        });
        // 发表评论 (or an order's review, with its score) by the request's user
        ROUTES.put(SITE + "commentApp/addComment", req -> {
            JsonObject user = AccountRoutes.user(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            String content = req.param("content", "").trim();
            if (content.isEmpty()) {
                return fail("201", "请输入评论内容");
            }
            if (req.param("itemid", "").isEmpty()) {
                return fail("202", "评论对象不存在");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(array("comments").size() + 1));
            c.addProperty("itemid", req.param("itemid", ""));
            c.addProperty("ttype", req.param("ttype", ""));
            c.addProperty("uid", str(user, "uid"));
            c.addProperty("username", str(user, "username"));
            c.addProperty("headimg", str(user, "avatar"));
            c.addProperty("content", content);
            c.addProperty("ctime", String.valueOf(now()));
            if (!req.param("score", "").isEmpty()) {
                c.addProperty("score", String.valueOf(Math.round(Float.parseFloat(req.param("score", "0")))));
            }
            array("comments").add(c);
            return ok(null);
        });
        // 搜索: type 0 cheap goods, 1 news, 2 discount goods; by keyword, page by page
        ROUTES.put(SITE + "search/info", req -> {
            String word = req.param("keyword", "");
            if (word.isEmpty()) {
                return fail("201", "请输入搜索关键字");
            }
            JsonArray found;
            switch (req.param("type", "")) {
                case "0":
                    found = search("goods", "goodname", word);
                    break;
                case "1":
                    found = new JsonArray();
                    for (JsonElement e : search("news", "title", word)) {
                        found.add(forUser(e.getAsJsonObject(), req.param("uid", "")));
                    }
                    break;
                case "2":
                    found = search("discount_goods", "goodname", word);
                    break;
                default:
                    return fail("202", "搜索类型不存在");
            }
            return ok(page(found, req.intParam("page", 1), req.intParam("ppp", 10)));
        });
        // 论坛搜索: posts whose subject holds the key
        ForumRoutes.MODULES.put("globalsearch", req -> {
            String key = req.param("key", "");
            if (key.isEmpty()) {
                return fail("201", "请输入搜索关键字");
            }
            JsonArray found = new JsonArray();
            for (JsonElement e : array("threads")) {
                if (str(e.getAsJsonObject(), "subject").contains(key)) {
                    found.add(ForumRoutes.thread(e.getAsJsonObject()));
                }
            }
            return ok(page(found, req.intParam("page", 1), req.intParam("ppp", 10)));
        });
    }
}
