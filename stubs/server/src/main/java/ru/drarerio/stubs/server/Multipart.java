package ru.drarerio.stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * Part of the local replacement for the app's backend (see {@link StubServer}).
 * Finds one field of a multipart/form-data body (the uploads send a single part, Filedata).
 */
final class Multipart {
    record Part(String fileName, String contentType, byte[] bytes) {
    }

    private Multipart() {
    }

    /**
     * Unlike a full multipart parser, this reads only CRLF-delimited bodies and returns the first
     * part whose name equals field; a missing boundary, a body cut off before the next delimiter,
     * or reaching the closing delimiter first gives null.
     */
    static Part find(String contentType, byte[] body, String field) {
        if (contentType == null) return null;
        int b = contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (b < 0) return null;
        String boundary = contentType.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') return null;
            start += 2; // CRLF after the boundary
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) return null;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd + 4);
            if (next < 0) return null;
            String name = attr(headers, "name"), file = attr(headers, "filename"), type = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) type = line.substring(13).trim();
            }
            if (field.equals(name)) return new Part(file, type, Arrays.copyOfRange(body, headersEnd + 4, next));
            pos = next + 2;
        }
        return null;
    }

    private static String attr(String headers, String key) {
        String k = key + "=\"";
        int i = headers.indexOf(k);
        while (i > 0 && Character.isLetter(headers.charAt(i - 1))) i = headers.indexOf(k, i + 1);
        if (i < 0) return null;
        int end = headers.indexOf('"', i + k.length());
        return end < 0 ? null : headers.substring(i + k.length(), end);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
