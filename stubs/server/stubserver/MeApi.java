/* Part of the server stand-in (see StubServer): the messageIds and pages of the Me tab. */
package stubserver;

class MeApi {
    static void register(StubServer s) {
    }
}
