/*
 * Retrofit interface that POSTs a NotificationRequest body to Notification/Post under the base URL
 * and reads the reply as a Status.
 */
package ir.selbeto.trackerservices.network.api;

import ir.selbeto.trackerservices.model.NotificationRequest;
import ir.selbeto.trackerservices.model.Status;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NotificationApi {

    @POST("Notification/Post")
    Call<Status> update(@Body NotificationRequest request);


}
