/*
 * Requests App with an appId query parameter and reads the reply as an UpdateRequest.
 */
package ir.selbeto.trackerservices.network.api;

import ir.selbeto.trackerservices.model.UpdateRequest;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UpdateApi {

    @GET("App")
    Call<UpdateRequest> getUpdate(@Query("appId") int appId);
}
