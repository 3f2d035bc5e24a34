/* Part of the server stand-in (see StubServer): the messageIds and pages of the class album. */
package stubserver;

class AlbumApi {
    static void register(StubServer s) {
    }
}
