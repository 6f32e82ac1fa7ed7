/*
 * Part of the backend stand-in (see StubServer): the paths of the main screen: steps, step history, carbon exchange, market parameters, the authorization (licence) check and the update check.
 */
package stubserver;

class StepRoutes {

    static void register(final StubServer server) {
    }
}
