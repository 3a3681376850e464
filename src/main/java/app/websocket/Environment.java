/*
 * Maps each deployment and mode pair to a base URL, which getBaseUrl() returns and WebSocketClient
 * extends with its notification subscribe path.
 */
package app.websocket;

public enum Environment {
    PROD_LIVE("https://api.paygate.example"),
    PROD_SANDBOX("https://sandbox.paygate.example"),
    STAGING_LIVE("https://api.staging.paygate.example"),
    STAGING_SANDBOX("https://sandbox.staging.paygate.example"),
    PLAYGROUND_LIVE("http://engine.playground.paygate.example"),
    PLAYGROUND_SANDBOX("http://sandbox.engine.playground.paygate.example");

    public String baseUrl;

    Environment(String baseUrl){
        this.baseUrl = baseUrl;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }
}
