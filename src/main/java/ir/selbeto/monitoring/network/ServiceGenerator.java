/*
 * Builds Retrofit service proxies against one base URL, using Gson for JSON and an OkHttp client
 * with 20-second timeouts that logs full bodies. Each createService call builds a fresh client and
 * Retrofit instance and replaces the shared static client field.
 */
package ir.selbeto.monitoring.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    /**
     * Fixed once when the class loads: the tracker.server system property if set, otherwise the
     * built-in host, with /api/ appended.
     */
    public static final String API_BASE_URL = System.getProperty("tracker.server", "https://backend.example") + "/api/";

    static String preKey = "";
    /**
     * Only stores the prefix for later reads through getPreKey; nothing in this class applies it
     * to requests.
     */
    public static void setPreKey(String preKey) {
        ServiceGenerator.preKey = preKey;
    }
    public static String getPreKey() {
        return preKey;
    }
    private static Retrofit.Builder builder;

    private static OkHttpClient httpClient;

    public static boolean isTokenExpired;


    /**
     * Nothing is cached, so every call repeats the full client and Retrofit setup in init.
     */
    public static <S> S createService(Class<S> serviceClass, Context context) {
        return init(new Retrofit.Builder(), context).create(serviceClass);
    }


    private static Retrofit init(Retrofit.Builder builder, Context context) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // BODY level logs the headers and full bodies of every request and response.
        httpClient = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).addInterceptor(logging).build();
        builder.baseUrl(API_BASE_URL).client(httpClient).addConverterFactory(GsonConverterFactory.create());

        return builder.build();

    }
}
