/*
 * Part of the backend stand-in (see BackendServer): the radio paths, each computing
 * its answer from the store and the request. The radio API is one path, /index.php, whose "s"
 * parameter names the call the ThinkPHP way: /home/Module/action/key/value/... (the key/value
 * pairs join the request's parameters). Categories and songs: data/radio.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static stubserver.BackendServer.ROUTES;
import static stubserver.BackendServer.STORE;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.find;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

final class RadioRoutes {

    /** The radio API's calls by "Module/action"; other areas' calls on this path go here too. */
    static final Map<String, BackendServer.Route> CALLS = new HashMap<String, BackendServer.Route>();

    private RadioRoutes() {
    }

    static JsonArray categories() {
        return STORE.get("radio").getAsJsonObject().getAsJsonArray("categories");
    }

    static JsonArray songs() {
        return STORE.get("radio").getAsJsonObject().getAsJsonArray("songs");
    }

    /** The songs of a category, in store order. */
    static JsonArray songsOf(String categoryId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : songs()) {
            if (e.getAsJsonObject().get("category_id").getAsString().equals(categoryId)) {
                out.add(e);
            }
        }
        return out;
    }

    /** A song as the lists send it, with its category's title. */
    static JsonObject song(JsonObject s) {
        JsonObject out = s.deepCopy();
        JsonObject cate = find(categories(), "id", s.get("category_id").getAsString());
        out.addProperty("cate_title", cate == null ? "" : cate.get("title").getAsString());
        return out;
    }

    /** A category with its first five songs and its children, down the tree. */
    static JsonObject node(JsonObject cate) {
        JsonObject out = cate.deepCopy();
        String id = cate.get("id").getAsString();
        out.add("topFiveDocument", page(songsOf(id), 1, 5));
        JsonArray children = new JsonArray();
        for (JsonElement e : categories()) {
            if (e.getAsJsonObject().get("parent").getAsString().equals(id)) {
                children.add(node(e.getAsJsonObject()));
            }
        }
        out.add("children", children);
        return out;
    }

    /** A home row: the category, with its children as the recommended albums ("article"). */
    static JsonObject homeRow(JsonObject cate) {
        JsonObject row = node(cate);
        JsonArray articles = new JsonArray();
        for (JsonElement e : row.getAsJsonArray("children")) {
            JsonObject child = e.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.add("title", child.get("title"));
            info.add("cover_url", child.get("cover_url"));
            JsonArray top = child.getAsJsonArray("topFiveDocument");
            if (top.size() == 0) {
                // an album of albums: the songs of its first album
                for (JsonElement g : child.getAsJsonArray("children")) {
                    top = g.getAsJsonObject().getAsJsonArray("topFiveDocument");
                    break;
                }
            }
            info.add("topFiveDocument", top);
            JsonObject a = new JsonObject();
            a.add("title", child.get("title"));
            a.add("trueCate", child.get("id"));
            a.add("cover_url", child.get("cover_url"));
            a.addProperty("cate_info", info.toString());
            if (top.size() > 0) {
                JsonObject first = top.get(0).getAsJsonObject();
                a.add("link_id", first.get("id"));
                a.add("author", first.get("author"));
                a.add("audio_url", first.get("audio_url"));
                a.add("desc", first.get("desc"));
            }
            articles.add(a);
        }
        row.add("article", articles);
        return row;
    }

    static void register() {
        ROUTES.put("/index.php", req -> {
            String[] parts = req.param("s", "").replaceFirst("^/?home/", "").split("/");
            String name = parts.length < 2 ? parts[0] : parts[0] + "/" + parts[1];
            for (int i = 2; i + 1 < parts.length; i += 2) {
                req.params.put(parts[i], parts[i + 1]);
            }
            BackendServer.Route call = CALLS.get(name);
            return call == null ? fail("404", "no such call: " + name) : call.answer(req);
        });
        // 关于: the about text, as {code, content}
        CALLS.put("about", req -> {
            JsonObject about = new JsonObject();
            about.addProperty("code", "200");
            about.add("content", STORE.get("radio").getAsJsonObject().get("about"));
            return about;
        });
        // 栏目: the whole tree, or one category's subtree (cate/<id>)
        CALLS.put("Cate/allCateList", req -> {
            String id = req.param("cate", "");
            if (!id.isEmpty()) {
                JsonObject cate = find(categories(), "id", id);
                return cate == null ? fail("404", "no such category") : ok(node(cate));
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : categories()) {
                if ("0".equals(e.getAsJsonObject().get("parent").getAsString())) {
                    out.add(node(e.getAsJsonObject()));
                }
            }
            return ok(out);
        });
        // 首页推荐: the categories marked for the home page
        CALLS.put("Index/index", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : categories()) {
                JsonObject cate = e.getAsJsonObject();
                if (cate.has("home") && cate.get("home").getAsBoolean()) {
                    out.add(homeRow(cate));
                }
            }
            return ok(out);
        });
        // 分类歌曲: one page (p, r) of a category's songs, with the category's song count
        CALLS.put("Article/lists", req -> {
            JsonArray all = songsOf(req.param("category", ""));
            JsonArray out = new JsonArray();
            for (JsonElement e : page(all, req.intParam("p", 1), req.intParam("r", 10))) {
                out.add(song(e.getAsJsonObject()));
            }
            JsonObject answer = ok(out);
            answer.addProperty("count", all.size());
            return answer;
        });
        // 歌曲详情: the song, and its category beside it
        CALLS.put("Article/detail", req -> {
            JsonObject s = find(songs(), "id", req.param("id", ""));
            if (s == null) {
                return fail("404", "no such song");
            }
            JsonObject answer = ok(song(s));
            answer.add("category", find(categories(), "id", s.get("category_id").getAsString()));
            return answer;
        });
        // 搜索: songs whose title, author or category title holds the key, paged (p, r)
        CALLS.put("Index/search", req -> {
            String key = req.param("title", "");
            String cate = req.param("cate_id", "");
            JsonArray hits = new JsonArray();
            for (JsonElement e : songs()) {
                JsonObject s = song(e.getAsJsonObject());
                boolean match = s.get("title").getAsString().contains(key) || s.get("author").getAsString().contains(key)
                        || s.get("cate_title").getAsString().contains(key);
                if (!key.isEmpty() && match && (cate.isEmpty() || cate.equals(s.get("category_id").getAsString()))) {
                    hits.add(s);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", page(hits, req.intParam("p", 1), req.intParam("r", 10)));
            data.addProperty("total", hits.size());
            return ok(data);
        });
    }
}
