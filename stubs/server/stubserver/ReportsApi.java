/* Part of the server stand-in (see StubServer): the messageIds and pages of the work reports and contacts. */
package stubserver;

class ReportsApi {
    static void register(StubServer s) {
    }
}
