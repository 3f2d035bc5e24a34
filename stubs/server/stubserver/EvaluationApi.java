/* Part of the server stand-in (see StubServer): the messageIds and pages of the evaluation flow. */
package stubserver;

class EvaluationApi {
    static void register(StubServer s) {
    }
}
