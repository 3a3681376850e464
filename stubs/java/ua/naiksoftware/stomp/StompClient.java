// Stand-in for ua.naiksoftware.stomp.StompClient (StompProtocolAndroid 1.6, served only by JitPack):
// STOMP 1.2 over OkHttp's WebSocket. CONNECT with the heart-beats, SUBSCRIBE/UNSUBSCRIBE per topic,
// MESSAGE frames dispatched by the path matcher, client heart-beats, DISCONNECT. dispose() is the call
// the app makes to end the client (the library itself has none): it closes the connection as it stands.
package ua.naiksoftware.stomp;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompMessage;
import ua.naiksoftware.stomp.pathmatcher.PathMatcher;
import ua.naiksoftware.stomp.pathmatcher.SimplePathMatcher;

public class StompClient {

    private final String uri;
    private final Map<String, String> connectHttpHeaders;
    private final OkHttpClient okHttpClient;
    private final FlowableProcessor<LifecycleEvent> lifecycle = PublishProcessor.<LifecycleEvent>create().toSerialized();
    private final FlowableProcessor<StompMessage> messages = PublishProcessor.<StompMessage>create().toSerialized();
    private final Map<String, Flowable<StompMessage>> streams = new LinkedHashMap<>();
    /** Subscription id -> destination of every topic someone listens to. */
    private final Map<String, String> subscriptions = new LinkedHashMap<>();
    private final CompositeDisposable heartBeats = new CompositeDisposable();
    private PathMatcher pathMatcher = new SimplePathMatcher();
    private int clientHeartbeat;
    private int serverHeartbeat;
    private WebSocket webSocket;
    private volatile boolean connected;
    private volatile long lastReceived;

    StompClient(String uri, Map<String, String> connectHttpHeaders, OkHttpClient okHttpClient) {
        this.uri = uri;
        this.connectHttpHeaders = connectHttpHeaders;
        this.okHttpClient = okHttpClient;
    }

    /** The least interval in ms at which this client sends heart-beats; 0 sends none. */
    public StompClient withClientHeartbeat(int ms) {
        clientHeartbeat = ms;
        return this;
    }

    /** The interval in ms at which the server is asked to send heart-beats; 0 asks for none. */
    public StompClient withServerHeartbeat(int ms) {
        serverHeartbeat = ms;
        return this;
    }

    public void setPathMatcher(PathMatcher pathMatcher) {
        this.pathMatcher = pathMatcher;
    }

    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycle.onBackpressureBuffer();
    }

    public boolean isConnected() {
        return connected;
    }

    /** Opens the WebSocket; once open, sends CONNECT. Does nothing while a connection stands. */
    public synchronized void connect() {
        if (webSocket != null) {
            return;
        }
        Request.Builder request = new Request.Builder().url(uri);
        if (connectHttpHeaders != null) {
            for (Map.Entry<String, String> header : connectHttpHeaders.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        webSocket = okHttpClient.newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("accept-version", "1.2");
                headers.put("heart-beat", clientHeartbeat + "," + serverHeartbeat);
                headers.put("host", response.request().url().host());
                socket.send(new StompMessage("CONNECT", headers, null).compile());
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                received(socket, text);
            }

            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
                received(socket, bytes.utf8());
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                if (closed(socket)) {
                    lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
                }
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                if (closed(socket)) {
                    Exception exception = t instanceof Exception ? (Exception) t : new Exception(t);
                    lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, exception));
                }
            }
        });
    }

    /**
     * The MESSAGE frames of one destination. The first subscriber sends SUBSCRIBE (when connected,
     * or on CONNECTED); the last one cancelling sends UNSUBSCRIBE.
     */
    public synchronized Flowable<StompMessage> topic(final String destinationPath) {
        Flowable<StompMessage> stream = streams.get(destinationPath);
        if (stream == null) {
            final String id = UUID.randomUUID().toString();
            stream = messages.onBackpressureBuffer()
                    .filter(message -> pathMatcher.matches(destinationPath, message))
                    .doOnSubscribe(s -> subscribe(id, destinationPath))
                    .doFinally(() -> unsubscribe(id))
                    .share();
            streams.put(destinationPath, stream);
        }
        return stream;
    }

    /** Sends DISCONNECT and closes the WebSocket; CLOSED follows when the server has closed it. */
    public synchronized void disconnect() {
        heartBeats.clear();
        if (webSocket != null) {
            if (connected) {
                webSocket.send(new StompMessage("DISCONNECT", null, null).compile());
            }
            connected = false;
            webSocket.close(1000, null);
            webSocket = null;
            lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
        }
    }

    /** Ends the client's connection whatever its state (connecting or connected). */
    public void dispose() {
        disconnect();
    }

    private synchronized void subscribe(String id, String destination) {
        subscriptions.put(id, destination);
        if (connected) {
            sendSubscribe(id, destination);
        }
    }

    private synchronized void unsubscribe(String id) {
        if (subscriptions.remove(id) != null && connected) {
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("id", id);
            webSocket.send(new StompMessage("UNSUBSCRIBE", headers, null).compile());
        }
    }

    private void sendSubscribe(String id, String destination) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("id", id);
        headers.put("destination", destination);
        headers.put("ack", "auto");
        webSocket.send(new StompMessage("SUBSCRIBE", headers, null).compile());
    }

    /** Returns whether the socket was this client's current one, forgetting it. */
    private synchronized boolean closed(WebSocket socket) {
        if (socket != webSocket) {
            return false;
        }
        heartBeats.clear();
        connected = false;
        webSocket = null;
        return true;
    }

    private void received(WebSocket socket, String text) {
        lastReceived = System.currentTimeMillis();
        for (String frame : text.split("\u0000")) {
            StompMessage message = StompMessage.from(frame);
            if (message == null) {
                continue; // a heart-beat
            }
            switch (message.getStompCommand()) {
                case "CONNECTED":
                    connected(socket, message.findHeader("heart-beat"));
                    break;
                case "MESSAGE":
                    messages.onNext(message);
                    break;
                case "ERROR":
                    lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR,
                            new Exception(message.findHeader("message")), message.getPayload()));
                    break;
                default:
                    break;
            }
        }
    }

    /** Starts the negotiated heart-beats and sends the SUBSCRIBE of every topic listened to. */
    private synchronized void connected(final WebSocket socket, String serverHeartBeat) {
        if (socket != webSocket) {
            return;
        }
        connected = true;
        long serverSends = 0;
        long serverWants = 0;
        if (serverHeartBeat != null && serverHeartBeat.contains(",")) {
            String[] beats = serverHeartBeat.split(",");
            serverSends = Long.parseLong(beats[0].trim());
            serverWants = Long.parseLong(beats[1].trim());
        }
        long send = clientHeartbeat == 0 || serverWants == 0 ? 0 : Math.max(clientHeartbeat, serverWants);
        final long expect = serverHeartbeat == 0 || serverSends == 0 ? 0 : Math.max(serverHeartbeat, serverSends);
        if (send > 0) {
            heartBeats.add(Flowable.interval(send, send, TimeUnit.MILLISECONDS)
                    .subscribe(tick -> socket.send("\n")));
        }
        if (expect > 0) {
            // a lapse of more than twice the agreed interval is reported, once a lapse
            heartBeats.add(Flowable.interval(expect, expect, TimeUnit.MILLISECONDS)
                    .subscribe(tick -> {
                        if (System.currentTimeMillis() - lastReceived > 2 * expect) {
                            lastReceived = System.currentTimeMillis();
                            lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT));
                        }
                    }));
        }
        for (Map.Entry<String, String> subscription : subscriptions.entrySet()) {
            sendSubscribe(subscription.getKey(), subscription.getValue());
        }
    }
}
