// Stand-in for ua.naiksoftware.stomp.Stomp (StompProtocolAndroid 1.6, served only by JitPack): makes a
// STOMP client over OkHttp's WebSocket.
package ua.naiksoftware.stomp;

import java.util.Map;

import okhttp3.OkHttpClient;

public class Stomp {

    public enum ConnectionProvider {
        OKHTTP
    }

    /** connectHttpHeaders go with the WebSocket handshake; null sends none. */
    public static StompClient over(ConnectionProvider connectionProvider, String uri,
                                   Map<String, String> connectHttpHeaders, OkHttpClient okHttpClient) {
        return new StompClient(uri, connectHttpHeaders, okHttpClient != null ? okHttpClient : new OkHttpClient());
    }
}
