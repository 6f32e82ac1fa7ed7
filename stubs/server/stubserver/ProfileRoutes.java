/*
 * Part of the backend stand-in (see StubServer): the paths of the account screens: SMS check, real name, trade password, bank card, money log, withdrawals and the carbon asset log.
 */
package stubserver;

class ProfileRoutes {

    static void register(final StubServer server) {
    }
}
