package app.network;

import java.io.IOException;

import k.a0;
import k.c0;
import k.u;

/**
 * It holds no state, so one shared instance serves every client it is added to.
 */
public final class JsonContentTypeInterceptor implements u {

    public static final JsonContentTypeInterceptor instance = new JsonContentTypeInterceptor();

    @Override
    public final c0 a(u.a_2 chain) throws IOException {
        a0.a_2 requestBuilder = chain.a().h();
        requestBuilder.d("Content-Type", "application/json");

        return chain.c(requestBuilder.b());
    }
}
