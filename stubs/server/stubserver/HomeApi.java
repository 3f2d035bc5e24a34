/* Part of the server stand-in (see StubServer): the messageIds and pages of the home tiles and home tab. */
package stubserver;

class HomeApi {
    static void register(StubServer s) {
    }
}
