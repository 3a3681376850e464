// Stand-in for ua.naiksoftware.stomp.pathmatcher.PathMatcher (StompProtocolAndroid 1.6): decides which
// topic a MESSAGE frame belongs to.
package ua.naiksoftware.stomp.pathmatcher;

import ua.naiksoftware.stomp.dto.StompMessage;

public interface PathMatcher {

    boolean matches(String path, StompMessage msg);
}
