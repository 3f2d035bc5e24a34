/* Part of the server stand-in (see StubServer): the messageIds and pages of the start-up: version, login, reset password. */
package stubserver;

class CoreApi {
    static void register(StubServer s) {
    }
}
