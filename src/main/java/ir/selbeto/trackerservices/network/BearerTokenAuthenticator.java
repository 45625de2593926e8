package ir.selbeto.trackerservices.network;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class BearerTokenAuthenticator implements Authenticator {

    String token;

    public BearerTokenAuthenticator(String token) {
        this.token = token;
    }

    /**
     * An empty or null token returns null, which makes OkHttp give up on the 401 and return it to
     * the caller instead of retrying; so does a 401 to a request that already carried this token.
     */
    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        if (TextUtils.isEmpty(token))
            return null;
        String authToken = "Bearer " + token;
        if (authToken.equals(response.request().header("Authorization")))
            return null;
        return response.request().newBuilder()
                .header("Authorization", authToken)
                .header("Accept", "application/json")
                .build();
    }
}
