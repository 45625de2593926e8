/*
 * Retrofit interface for account calls: getting a token, registering, and reading or updating the
 * profile. An instance comes from ServiceGenerator.createService.
 */
package ir.selbeto.trackerservices.network.api;

import ir.selbeto.trackerservices.dataModel.UserProfileGet;
import ir.selbeto.trackerservices.dataModel.UserProfileUpdate;
import ir.selbeto.trackerservices.model.RegisterStatus;
import ir.selbeto.trackerservices.model.Status;
import ir.selbeto.trackerservices.model.UserProfile;
import ir.selbeto.trackerservices.network.AccessToken;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface AccountApi {

    /**
     * The leading slash makes Retrofit resolve this path against the host root, so the form POST
     * goes to /token rather than under /v2/api/.
     */
    @FormUrlEncoded
    @POST("/token")
    Call<AccessToken> getAccessToken(@Field("Grant_type") String type,
                                     @Field("username") String username,
                                     @Field("password") String password);

    @POST("Account/Register")
    Call<RegisterStatus> Register(@Body UserProfile userProfile);

    @GET("Account")
    Call<UserProfileGet> getUserProfile();

    /**
     * Register1 posts the same body type to the same path as Register.
     */
    @POST("Account/Register")
    Call<RegisterStatus> Register1(@Body UserProfile userProfile);

    @PUT("Account")
    Call<Status> Update(@Body UserProfileUpdate userProfile);
}
