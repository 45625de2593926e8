package ir.selbeto.trackerservices.network;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the bearer token on every request up front. With an empty or null token the request goes
 * out unchanged, as for the /token login itself.
 */
public class AuthenticateInterceptor implements Interceptor {

    String token;

    public AuthenticateInterceptor(String token) {
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (TextUtils.isEmpty(token))
            return chain.proceed(request);
        String authToken = "Bearer " + token;
        return chain.proceed(request.newBuilder()
                .header("Authorization", authToken)
                .header("Accept", "application/json")
                .build());
    }
}
