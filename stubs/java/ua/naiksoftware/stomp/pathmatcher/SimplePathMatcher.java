// Stand-in for ua.naiksoftware.stomp.pathmatcher.SimplePathMatcher (StompProtocolAndroid 1.6): a MESSAGE
// belongs to the topic its "destination" header names.
package ua.naiksoftware.stomp.pathmatcher;

import ua.naiksoftware.stomp.dto.StompMessage;

public class SimplePathMatcher implements PathMatcher {

    @Override
    public boolean matches(String path, StompMessage msg) {
        String destination = msg.findHeader("destination");
        return destination != null && destination.equals(path);
    }
}
