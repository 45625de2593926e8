package ir.selbeto.trackerservices.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Enqueues a call and, when it fails without a response (no connection, timeout), sends it again
 * up to DEFAULT_RETRIES times before the callback's onFailure. Any HTTP response, successful or
 * not, goes straight to onResponse.
 */
public class APIHelper {

    public static final int DEFAULT_RETRIES = 3;

    public static <T> void enqueueWithRetry(Call<T> call, final Callback<T> callback) {
        call.enqueue(new Callback<T>() {
            private int retryCount = 0;

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A cancelled call is not sent again.
                if (!call.isCanceled() && retryCount++ < DEFAULT_RETRIES) {
                    call.clone().enqueue(this);
                } else {
                    callback.onFailure(call, t);
                }
            }
        });
    }
}
