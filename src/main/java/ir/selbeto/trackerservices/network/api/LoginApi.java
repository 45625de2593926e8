/*
 * Declares only the token request, the same form POST to the host-root /token path that AccountApi
 * declares, for callers that need nothing else.
 */
package ir.selbeto.trackerservices.network.api;

import ir.selbeto.trackerservices.network.AccessToken;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginApi {


    @FormUrlEncoded
    @POST("/token")
    Call<AccessToken> getAccessToken(@Field("Grant_type") String Grant_type,
                                     @Field("username") String username,
                                     @Field("password") String password);
}
