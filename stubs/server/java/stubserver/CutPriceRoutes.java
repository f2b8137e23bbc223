/*
 * Part of the backend stand-in (see BackendServer): the paths of issue 11's screens, each computing
 * its answer from the store and the request.
 */
package stubserver;

import static stubserver.BackendServer.ROUTES;

final class CutPriceRoutes {

    private CutPriceRoutes() {
    }

    static void register() {
    }
}
