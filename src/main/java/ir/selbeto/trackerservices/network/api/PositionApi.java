/*
 * Fetches one tracker's location history between two datetimes, given as query strings on
 * Position/. Retrofit only URL-encodes them, so callers choose their format.
 */
package ir.selbeto.trackerservices.network.api;

import ir.selbeto.trackerservices.dataModel.response.LocationHistoryResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PositionApi {

    @GET("Position/")
    Call<LocationHistoryResponse.List> get(
            @Query("trackerId") int trackerId,
            @Query("firstDatetime") String firstDatetime,
            @Query("lastDatetime") String lastDatetime

    );
}
