/*
 * Part of the backend stand-in (see BackendServer): the paths of issue 20's screens, each computing
 * its answer from the store and the request.
 */
package stubserver;

import static stubserver.BackendServer.ROUTES;

final class PlayerRoutes {

    private PlayerRoutes() {
    }

    static void register() {
    }
}
