/*
 * Sets Content-Type to application/json on each outgoing request, replacing any value already
 * present, and passes the rebuilt request down the chain; the one shared instance holds no state.
 */
package app.network;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

public final class JsonContentTypeInterceptor implements Interceptor {

    public static final JsonContentTypeInterceptor instance = new JsonContentTypeInterceptor();

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        requestBuilder.header("Content-Type", "application/json");

        return chain.proceed(requestBuilder.build());
    }
}
