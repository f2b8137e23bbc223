/*
 * Part of the backend stand-in (see BackendServer): the picture uploads. The app posts
 * a picture as multipart/form-data (its file in the part "Filedata") to the forum API's modules
 * forumupload (a post's picture) and uploadavatar (the user's head image); the stand-in stores the
 * file under target/stubs/uploads, records it in the store's "uploads" list and answers its id and
 * URL, which later posts name by attach_id.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static stubserver.BackendServer.array;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.ok;

final class UploadRoutes {

    private UploadRoutes() {
    }

    static void register() {
        // 论坛图片上传: the picture's attachment id
        ForumRoutes.MODULES.put("forumupload", req -> {
            JsonObject user = AccountRoutes.forumUser(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonObject stored = store(req, user, req.params);
            if (stored == null) {
                return fail("201", "请选择图片");
            }
            JsonObject data = new JsonObject();
            data.addProperty("imageid", stored.get("aid").getAsString());
            data.addProperty("url", stored.get("attach_url").getAsString());
            return ok(data);
        });
        // 头像上传: the user's new head image
        ForumRoutes.MODULES.put("uploadavatar", req -> {
            JsonObject user = AccountRoutes.forumUser(req);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JsonObject stored = store(req, user, req.params);
            if (stored == null) {
                return fail("201", "请选择图片");
            }
            user.addProperty("avatar", stored.get("attach_url").getAsString());
            JsonObject out = ok(null);
            out.addProperty("member_uid", user.get("uid").getAsString());
            out.addProperty("member_avatar", stored.get("attach_url").getAsString());
            return out;
        });
    }

    /**
     * Reads a multipart request: its text parts go into fields, its file part "Filedata" is stored
     * for the user and returned as an attachment (aid, attach_url); null when it carries no file.
     */
    static JsonObject store(BackendServer.Req req, JsonObject user, Map<String, String> fields) {
        String type = req.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || b < 0) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.body;
        byte[] file = null;
        String fileName = null;
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headStart = at + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int nextPart = indexOf(body, boundary, headStart);
            if (headEnd < 0 || nextPart < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, nextPart - 2);
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            if (filename != null && "Filedata".equals(name)) {
                file = content;
                fileName = filename;
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = nextPart;
        }
        if (file == null || file.length == 0) {
            return null;
        }
        String aid = String.valueOf(array("uploads").size() + 1);
        String saved = aid + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        File dir = new File(BackendServer.dir(), "../../target/stubs/uploads");
        try {
            dir.mkdirs();
            Files.write(new File(dir, saved).toPath(), file);
        } catch (IOException e) {
            return null;
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("aid", aid);
        upload.addProperty("uid", user.get("uid").getAsString());
        upload.addProperty("name", fileName);
        upload.addProperty("size", file.length);
        upload.addProperty("url", "http://bbs.forum.example/data/attachment/forum/" + saved);
        array("uploads").add(upload);
        JsonObject out = new JsonObject();
        out.addProperty("aid", aid);
        out.addProperty("attach_url", upload.get("url").getAsString());
        return out;
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
