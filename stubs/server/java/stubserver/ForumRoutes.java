/*
 * Part of the backend stand-in (see BackendServer): the forum API, one path whose module parameter
 * picks the call (index.php?...&module=...); each module computes its answer from the store and the
 * request, for the user that the forum cookie names.
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;

import static stubserver.BackendServer.ROUTES;
import static stubserver.BackendServer.fail;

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
    }
}
