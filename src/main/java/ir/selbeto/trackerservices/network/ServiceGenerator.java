/*
 * Builds a Retrofit service for any API interface, using one base URL and a bearer token held in
 * static fields. Each createService call builds a fresh OkHttpClient and Retrofit. setToken must
 * therefore come before createService: the token is handed to the authenticator and interceptor
 * while the client is built, so services created earlier keep the old value.
 */
package ir.selbeto.trackerservices.network;

import android.content.Context;

import ir.selbeto.trackerservices.data.PrefManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    /**
     * The server root comes from the tracker.server system property when it is set. The appended
     * path ends in a slash, which Retrofit needs so that relative paths such as Tracker land under
     * /v2/api/.
     */
    public static final String API_BASE_URL = System.getProperty("tracker.server", "https://ws.tracker.example") + "/v2/api/";
    static String preKey = "";
    static String token;
    public static boolean isTokenExpired = false;

    private static OkHttpClient httpClient;

    private static Retrofit.Builder builder;

    public static void setToken(String token) {
        ServiceGenerator.token = token;
    }

    public static void setPreKey(String key) {
        preKey = key;
    }

    public static String getPreKey() {
        return preKey;
    }

    public static <S> S createService(Class<S> serviceClass, Context context) {
        return init(new Retrofit.Builder(), context).create(serviceClass);

    }

    private static Retrofit init(Retrofit.Builder builderRef, Context context) {

        // While this flag is set, every init saves an access token whose access_token is empty;
        // the flag is not cleared here.
        if(isTokenExpired){
            PrefManager prefManager = new PrefManager(context);
            AccessToken accessToken = new AccessToken();
            accessToken.access_token = "";
            prefManager.saveAccessToken(accessToken);
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC   // basic, body, none
        );

        httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS) // connect timeout
                .readTimeout(20, TimeUnit.SECONDS)    // socket timeout
                .writeTimeout(20, TimeUnit.SECONDS)
                .authenticator(new BearerTokenAuthenticator(token))
                .addInterceptor(new AuthenticateInterceptor(token))
                .addInterceptor(logging)
                .build();


        builderRef.baseUrl(API_BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create());

        return builderRef.build();
    }
}
