/*
 * Wraps one STOMP client over OkHttp that connects to the notification endpoint of a chosen
 * Environment and streams messages for a transaction reference. getInstance() builds the shared
 * instance once under a class lock, and later calls return it even when a different environment is
 * passed. connectLifecycle() opens the connection that topic streams use, and clearInstance() lets
 * a new environment take effect.
 */
package app.websocket;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

import app.network.ApiClientFactory;
import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.StompClient;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompMessage;
import ua.naiksoftware.stomp.pathmatcher.SimplePathMatcher;

/**
 * Single STOMP client for transaction notifications; obtain it through getInstance().
 */
public final class WebSocketClient {

    private StompClient stompClient;
    private static volatile WebSocketClient instance;

    public WebSocketClient(@NotNull Environment environment){

            // Once an instance is stored, direct construction fails, so callers must go through
            // getInstance().
            if (instance != null) {
                throw new RuntimeException(
                        "Use getInstance() method to get the single instance of this class."
                );
            }
        this.stompClient = Stomp.over(
                    Stomp.ConnectionProvider.OKHTTP,
                    environment.getBaseUrl()+"/websocket/v1/notification/legacy/subscribe",null,
                    ApiClientFactory.instance.createHttpClient()
                );
        stompClient.setPathMatcher(new SimplePathMatcher());
        }

    public Flowable<LifecycleEvent> connectLifecycle() {
        // Heartbeats of 1000 ms each way are set before connect(); the returned stream reports
        // open, error and close events.
        stompClient.withClientHeartbeat(1000);
        stompClient.withServerHeartbeat(1000);
        stompClient.connect();
        return stompClient.lifecycle();
    }

    public Flowable<StompMessage> subscribeToTransaction(@NotNull String transactionReference){
        return stompClient.topic("/transaction/" + transactionReference);
    }

    public void disconnect(){
        if(isConnected()){
            stompClient.disconnect();
        }
    }

    public boolean isConnected(){
        return stompClient.isConnected();
    }

    public void dispose(){
        stompClient.dispose();
    }

    public static WebSocketClient getInstance(@NotNull Environment environment) {
        if (instance == null) {
            synchronized (WebSocketClient.class) {
                if (instance == null) {
                    instance = new WebSocketClient(environment);
                }
            }
        }
        return instance;
    }
    /**
     * Only drops the stored reference; the old client is neither disconnected nor disposed.
     */
    public static void clearInstance(){
        instance = null;
    }

}
