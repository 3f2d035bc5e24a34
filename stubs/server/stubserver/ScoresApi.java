/* Part of the server stand-in (see StubServer): the messageIds and pages of the evaluation scores (the 8 test items). */
package stubserver;

class ScoresApi {
    static void register(StubServer s) {
    }
}
