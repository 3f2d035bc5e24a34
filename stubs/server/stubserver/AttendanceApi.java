/* Part of the server stand-in (see StubServer): the messageIds and pages of the attendance. */
package stubserver;

class AttendanceApi {
    static void register(StubServer s) {
    }
}
