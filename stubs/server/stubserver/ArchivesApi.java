/* Part of the server stand-in (see StubServer): the messageIds and pages of the archives tab. */
package stubserver;

class ArchivesApi {
    static void register(StubServer s) {
    }
}
