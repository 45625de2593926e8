package ir.selbeto.monitoring.network;

import ir.selbeto.monitoring.model.AppStatus;
import ir.selbeto.monitoring.model.EventRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EventApi {

    /**
     * Resolves to Event under the monitoring base URL, with the request as the Gson JSON body.
     */
    @POST("Event")
    Call<AppStatus> send(@Body EventRequest request);
}
