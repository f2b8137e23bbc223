/*
 * Part of the backend stand-in (see BackendServer): the map screens' paths, each computing
 * its answer from the store and the request.
 */
package stubserver;

import static stubserver.BackendServer.ROUTES;

final class MapRoutes {

    private MapRoutes() {
    }

    static void register() {
    }
}
