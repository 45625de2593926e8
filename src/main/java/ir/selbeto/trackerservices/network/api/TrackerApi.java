/*
 * Retrofit interface for tracker records, all on the same Tracker path, where the HTTP verb picks
 * the action: GET lists, POST adds and PUT updates. The writes each send a request body.
 */
package ir.selbeto.trackerservices.network.api;

import ir.selbeto.trackerservices.dataModel.request.TrackerAddRequest;
import ir.selbeto.trackerservices.dataModel.request.TrackerUpdateRequest;
import ir.selbeto.trackerservices.dataModel.response.TrackerAddResponse;
import ir.selbeto.trackerservices.dataModel.response.TrackerDeleteResponse;
import ir.selbeto.trackerservices.dataModel.response.TrackerUpdateResponse;
import ir.selbeto.trackerservices.model.Tracker;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface TrackerApi {

    @GET("Tracker")
    Call<Tracker.List> get();

    @POST("Tracker")
    Call<TrackerAddResponse> add(@Body TrackerAddRequest trackerAddRequest);

    @PUT("Tracker")
    Call<TrackerUpdateResponse> update(@Body TrackerUpdateRequest trackerUpdateRequest);

    /**
     * The delete carries no body; the tracker id travels as the trackerId query parameter.
     */
    @DELETE("Tracker")
    Call<TrackerDeleteResponse> delete(@Query("trackerId") int trackerId);

}
