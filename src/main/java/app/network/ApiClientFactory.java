package app.network;

import app.network.api.PaymentApi;
import app.websocket.Environment2;

import j.n.b.d_2;

import k.j0.a_2;
import k.x;

import n.s;
import n.x.a.h_2;

public final class ApiClientFactory {

    public static final ApiClientFactory instance = new ApiClientFactory();

    /**
     * Each call makes a new builder and HTTP client, and nothing is cached, so every createApi
     * result has its own client.
     */
    private final s createRetrofit(String baseUrl) {
        s.b_2 builder = new s.b_2();
        builder.c(baseUrl);
        builder.a(h_2.d());
        builder.b(n.y.a.a_2.f());
        builder.g(createHttpClientBuilder().b());

        s retrofit = builder.e();
        d_2.b(retrofit, "Retrofit.Builder()\n     \u2026d())\n            .build()");
        return retrofit;
    }

    private final x.b_2 createHttpClientBuilder() {
        x.b_2 builder = new x.b_2();
        // Logging stays at its default level, so card data in request bodies is not written out
        a_2 loggingInterceptor = new a_2();
        builder.a(loggingInterceptor);
        builder.g().add(JsonContentTypeInterceptor.instance);

        return builder;
    }

    /**
     * The returned PaymentApi resolves its relative endpoint paths against
     * environment.getBaseUrl().
     */
    public final PaymentApi createApi(Environment2 environment) {
        d_2.c(environment, "environment");

        Object o = this.createRetrofit(environment.getBaseUrl()).b(PaymentApi.class);
        d_2.b(o, "getRetrofitClient(baseUR\u2026ifyAPIClient::class.java)");
        return (PaymentApi) o;
    }

    /**
     * Only the logging interceptor is added here, so requests from this client do not get the JSON
     * Content-Type header that the payment API client sets.
     */
    public final x createHttpClient() {
        x.b_2 builder = new x.b_2();
        // Logging stays at its default level, so request bodies are not written out
        a_2 loggingInterceptor = new a_2();
        builder.f().add(loggingInterceptor);

        x client = builder.b();
        d_2.b(client, "httpClientBuilder.build()");
        return client;
    }
}
