package ir.selbeto.monitoring.utility;

import android.content.Context;
import android.util.Log;

import ir.selbeto.monitoring.model.AppStatus;
import ir.selbeto.monitoring.model.EventRequest;
import ir.selbeto.monitoring.network.EventApi;
import ir.selbeto.monitoring.network.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports events to the monitoring server.
 */
public class UtilityEvent {
    private static final String TAG = "UtilityEvent";

    /**
     * State sent with an exception report.
     */
    private static final int STATE_EXCEPTION = 1;

    public UtilityEvent() {
    }

    /**
     * Sends the exception with its stack trace, keyed by the app's package name. The request is
     * enqueued and this returns at once; CExceptionHandler waits before the process ends so that
     * it can go out.
     */
    public void RecordException(Context context, Throwable ex) {
        EventRequest request = new EventRequest();
        request.setState(STATE_EXCEPTION);
        request.setKey(context.getPackageName());
        request.setMessage(Log.getStackTraceString(ex));

        EventApi api = ServiceGenerator.createService(EventApi.class, context);
        api.send(request).enqueue(new Callback<AppStatus>() {
            @Override
            public void onResponse(Call<AppStatus> call, Response<AppStatus> response) {
                Log.i(TAG, "event sent: " + response.code());
            }

            @Override
            public void onFailure(Call<AppStatus> call, Throwable t) {
                Log.w(TAG, "event not sent: " + t.getMessage());
            }
        });
    }
}
