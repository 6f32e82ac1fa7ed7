/*
 * Part of the backend stand-in (see StubServer): the paths of sign-in and the user: SMS codes, phone and third-party sign-in, the user's profile, phone binding and the avatar upload.
 */
package stubserver;

class AccountRoutes {

    static void register(final StubServer server) {
    }
}
