/* Part of the server stand-in (see StubServer): a small multipart/form-data reader. */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {
    static class Part { String name, filename; byte[] data; }

    static List<Part> parse(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (n.find()) p.name = n.group(1);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fn.find()) p.filename = fn.group(1);
            int dataStart = headEnd + 4, dataEnd = next - 2;
            p.data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            parts.add(p);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
