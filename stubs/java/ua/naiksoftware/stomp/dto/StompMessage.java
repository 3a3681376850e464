// Stand-in for ua.naiksoftware.stomp.dto.StompMessage (StompProtocolAndroid 1.6): one STOMP 1.2 frame,
// its command, headers and body, and its text on the wire (ended by NUL).
package ua.naiksoftware.stomp.dto;

import java.util.LinkedHashMap;
import java.util.Map;

public class StompMessage {

    private final String command;
    private final Map<String, String> headers;
    private final String payload;

    public StompMessage(String command, Map<String, String> headers, String payload) {
        this.command = command;
        this.headers = headers != null ? headers : new LinkedHashMap<String, String>();
        this.payload = payload;
    }

    public String getStompCommand() {
        return command;
    }

    public String getPayload() {
        return payload;
    }

    public String findHeader(String key) {
        return headers.get(key);
    }

    /** The frame as sent; CONNECT's headers are not escaped (STOMP 1.2). */
    public String compile() {
        boolean escape = !"CONNECT".equals(command);
        StringBuilder frame = new StringBuilder(command).append('\n');
        for (Map.Entry<String, String> header : headers.entrySet()) {
            frame.append(escape ? escape(header.getKey()) : header.getKey()).append(':')
                    .append(escape ? escape(header.getValue()) : header.getValue()).append('\n');
        }
        frame.append('\n');
        if (payload != null) {
            frame.append(payload);
        }
        return frame.append('\u0000').toString();
    }

    /** One frame without its NUL; leading end-of-lines (heart-beats) are skipped. Null for none. */
    public static StompMessage from(String frame) {
        int start = 0;
        while (start < frame.length() && (frame.charAt(start) == '\n' || frame.charAt(start) == '\r')) {
            start++;
        }
        if (start == frame.length()) {
            return null;
        }
        String[] parts = frame.substring(start).split("\r?\n\r?\n", 2);
        String[] lines = parts[0].split("\r?\n");
        boolean escaped = !"CONNECTED".equals(lines[0]);
        Map<String, String> headers = new LinkedHashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                String key = escaped ? unescape(lines[i].substring(0, colon)) : lines[i].substring(0, colon);
                // the first of a repeated header counts
                if (!headers.containsKey(key)) {
                    String value = lines[i].substring(colon + 1);
                    headers.put(key, escaped ? unescape(value) : value);
                }
            }
        }
        return new StompMessage(lines[0], headers, parts.length > 1 ? parts[1] : "");
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                out.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next == 'c' ? ':' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return compile();
    }
}
