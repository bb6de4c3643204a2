/*
 * Builds one shared OkHttp client and one Retrofit instance on first use, then hands out service
 * proxies and the raw client. Retrofit services return DataResponse through the custom call
 * adapter, with bodies converted by Gson.
 */
package com.cynemex.ai48_1.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit over OkHttp for the app's backend. Its base URL is the system property "backend.url".
 */
public class HttpUtils {
    /**
     * Must end with "/", because relative service paths and AiInterface's string concatenation
     * both resolve under it.
     */
    public static final String BASE_URL = System.getProperty("backend.url", "http://127.0.0.1:18080/");
    private static HttpUtils instance;
    private final OkHttpClient client;
    private final Retrofit retrofit;

    private HttpUtils() {
        // The read timeout limits each wait for data, not the whole reply, so a slow stream
        // survives as long as chunks keep arriving within 60 seconds.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addCallAdapterFactory(new DataResponseCallAdapter.Factory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }

    public OkHttpClient getClient() {
        return client;
    }
}
