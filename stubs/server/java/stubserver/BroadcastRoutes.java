/*
 * Part of the backend stand-in (see BackendServer): the broadcast paths, each computing
 * its answer from the store and the request. The station API is one path, /2013/app_njdt/, that
 * dispatches on "a": live (the channels; with doid, that channel and today's programmes) and
 * programs (the channels; with doid, that channel's programmes d days ago). Channels and their
 * daily schedule: data/njgb.json; a programme's recording is served by PlayerRoutes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.BackendServer.ROUTES;
import static stubserver.BackendServer.STORE;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.find;
import static stubserver.BackendServer.ok;

final class BroadcastRoutes {

    private BroadcastRoutes() {
    }

    static JsonArray channels() {
        return STORE.get("njgb").getAsJsonObject().getAsJsonArray("channels");
    }

    /** A channel's programmes of the day d days ago, each with its recording's address. */
    static JsonArray programs(String channelId, int daysAgo) {
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        JsonArray out = new JsonArray();
        for (JsonElement e : STORE.get("njgb").getAsJsonObject().getAsJsonArray("schedule")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("channel").getAsString().equals(channelId)) {
                JsonObject item = p.deepCopy();
                item.addProperty("mp3", "http://www.njgb.com/audio/program.mp3?pid=" + p.get("id").getAsString() + "&date=" + date);
                out.add(item);
            }
        }
        return out;
    }

    static void register() {
        ROUTES.put("/2013/app_njdt/", req -> {
            String a = req.param("a", "");
            if (!"live".equals(a) && !"programs".equals(a)) {
                return fail("404", "no such call: " + a);
            }
            String doid = req.param("doid", "");
            if (doid.isEmpty()) {
                return ok(channels());
            }
            JsonObject channel = find(channels(), "id", doid);
            if (channel == null) {
                return fail("404", "no such channel");
            }
            JsonObject answer = ok(null);
            answer.add("channel", channel);
            answer.add("programs", programs(doid, "live".equals(a) ? 0 : req.intParam("d", 0)));
            return answer;
        });
    }
}
