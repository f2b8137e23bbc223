/*
 * Part of the backend stand-in (see BackendServer): the paths the app calls, each computing its
 * answer from the store and the request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static stubserver.BackendServer.ROUTES;
import static stubserver.BackendServer.STORE;
import static stubserver.BackendServer.array;
import static stubserver.BackendServer.ok;

final class Routes {

    static final String SITE = "/siteapp/";

    private Routes() {
    }

    static void register() {
        AccountRoutes.register();
        NewsRoutes.register();
        SettingsRoutes.register();
        ForumRoutes.register();
        UploadRoutes.register();
        CheapRoutes.register();
        OrderRoutes.register();
        DiscountRoutes.register();
        CutPriceRoutes.register();
        MapRoutes.register();
        SignRoutes.register();
        LifeRoutes.register();
        RefundRoutes.register();
        WalletRoutes.register();
        BroadcastRoutes.register();
        RadioRoutes.register();
        PlayerRoutes.register();
        // 地区: the province / city / district tree
        ROUTES.put(SITE + "regionInfoApp/regions", req -> ok(array("regions")));
        // 服务器时间, in seconds as a string (the app appends "000")
        ROUTES.put(SITE + "timeutil/servertimestamp",
                req -> ok(new JsonPrimitive(String.valueOf(System.currentTimeMillis() / 1000))));
        // 广告位: the ads of the requested position
        ROUTES.put(SITE + "adverPositionApp/getAdverPositionInfo", req -> {
            String position = req.param("position", "1");
            JsonArray out = new JsonArray();
            for (JsonElement e : array("ads")) {
                if (position.equals(e.getAsJsonObject().get("position").getAsString())) {
                    out.add(e);
                }
            }
            return ok(out);
        });
        // 版本更新: the newest client of the requested device type
        ROUTES.put(SITE + "versionApp/client", req -> {
            JsonObject versions = STORE.get("versions").getAsJsonObject();
            JsonElement v = versions.get(req.param("device_type", "android"));
            return v == null ? BackendServer.fail("404", "no client") : ok(v);
        });
    }
}
