/*
 * Part of the backend stand-in (see StubServer): the paths of the market: buy orders, payments and sales.
 */
package stubserver;

class MarketRoutes {

    static void register(final StubServer server) {
    }
}
