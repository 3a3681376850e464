/*
 * Builds PaymentApi implementations through Retrofit, and also plain OkHttp clients. createApi
 * reads the Environment's base URL and builds a fresh OkHttp client carrying a logging interceptor
 * and the shared JSON content-type network interceptor. It then adds RxJava2 call adaptation and
 * Gson conversion before Retrofit creates the interface. Every call builds new Retrofit and OkHttp
 * objects; the only shared state is the singleton instances. createHttpClient returns a client
 * with logging alone and no Content-Type rewrite.
 */
package app.network;

import app.network.api.PaymentApi;
import app.websocket.Environment;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClientFactory {

    public static final ApiClientFactory instance = new ApiClientFactory();

    private final Retrofit createRetrofit(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(createHttpClientBuilder().build());

        return builder.build();
    }

    private final OkHttpClient.Builder createHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Logging stays at its default level, so card data in request bodies is not written out
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        builder.addInterceptor(loggingInterceptor);
        // As a network interceptor it runs after OkHttp fills in headers from the request body, so
        // its Content-Type replaces the derived one.
        builder.networkInterceptors().add(JsonContentTypeInterceptor.instance);

        return builder;
    }

    public final PaymentApi createApi(Environment environment) {
        Intrinsics.checkParameterIsNotNull(environment, "environment");

        return this.createRetrofit(environment.getBaseUrl()).create(PaymentApi.class);
    }

    public final OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Logging stays at its default level, so request bodies are not written out
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        builder.interceptors().add(loggingInterceptor);

        return builder.build();
    }
}
