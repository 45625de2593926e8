/*
 * Retrofit interface for UserProfiles. It sends a UserProfile body with POST to register or with
 * PUT to update, and reads one back with GET; AccountApi declares similar calls on other paths.
 */
package ir.selbeto.trackerservices.network.api;

import ir.selbeto.trackerservices.model.RegisterStatus;
import ir.selbeto.trackerservices.model.Status;
import ir.selbeto.trackerservices.model.UserProfile;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface UserProfileApi {

    @POST("UserProfiles")
    Call<RegisterStatus> Register(@Body UserProfile userProfile);

    @PUT("UserProfiles")
    Call<Status> Update(@Body UserProfile userProfile);

    @GET("UserProfiles")
    Call<UserProfile> getUserProfile();

}
