/*
 * Retrofit interface that POSTs a MessagePostRequest as a Gson-built body to Message under the
 * base URL and reads a MessagePostResponse back.
 */
package ir.selbeto.trackerservices.network.api;

import ir.selbeto.trackerservices.dataModel.request.MessagePostRequest;
import ir.selbeto.trackerservices.dataModel.response.MessagePostResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MessageApi {

    @POST("Message")
    Call<MessagePostResponse> send(@Body MessagePostRequest messagePostRequest);
}
