/*
 * Runs once per process start: it initialises Firebase with crash reporting on, then, only when
 * stored preferences hold a non-empty access token, starts two independent asynchronous jobs. The
 * first fetches the Firebase Messaging token when none is saved and registers it with the server.
 * The second asks the server for update information and, when a newer required version exists,
 * records the time and broadcasts the response on the default EventBus after a delay. Both jobs
 * share one PrefManager and report only through callbacks, so neither holds up startup.
 */
package ir.selbeto.azarradyab.application;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.model.NotificationRequest;
import ir.selbeto.trackerservices.model.Status;
import ir.selbeto.trackerservices.model.UpdateRequest;
import ir.selbeto.trackerservices.network.APIHelper;
import ir.selbeto.trackerservices.network.ServiceGenerator;
import ir.selbeto.trackerservices.network.api.NotificationApi;
import ir.selbeto.trackerservices.network.api.UpdateApi;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomApplication extends MultiDexApplication {
    private static final String TAG = "CustomApplication";

    @Override
    public void onCreate() {
        super.onCreate();

        // Firebase has to be initialised before the Crashlytics and Messaging instances below are
        // requested.
        FirebaseApp.initializeApp(getApplicationContext());
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);


        ServiceGenerator.setPreKey("az_");

        // This single PrefManager is captured by both asynchronous callbacks below, which write to
        // it after onCreate has already returned.
        PrefManager prefManager = new PrefManager(CustomApplication.this);

        // Catches only exceptions thrown synchronously while reading preferences or creating and
        // enqueuing calls; the callbacks run later, outside this block.
        try {
            if (!TextUtils.isEmpty(prefManager.getAccessToken().access_token)) {
                // In this file the FCM token is saved only after the server accepts it, so an
                // empty value makes the fetch and registration repeat on each launch until one
                // succeeds.
                if (TextUtils.isEmpty(prefManager.getUserFCMToken())) {
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // On failure nothing is saved, so the stored token stays empty and the
                            // next launch tries again.
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            final String token = task.getResult();
                            NotificationRequest notificationRequest = new NotificationRequest();
                            notificationRequest.Token = token;


                            NotificationApi notificationApi = ServiceGenerator.createService(NotificationApi.class, getApplicationContext());

                            Call<Status> status = notificationApi.update(notificationRequest);

                            // The call goes out through APIHelper.enqueueWithRetry; the token is
                            // persisted only when the body's Status equals REQUEST_SUCCESSFUL, and
                            // a failure is silently ignored.
                            APIHelper.enqueueWithRetry(status, new Callback<Status>() {
                                @Override
                                public void onResponse(Call<Status> call, Response<Status> response) {
                                    if (response.body() != null && response.body().Status == Status.REQUEST_SUCCESSFUL) {
                                        prefManager.setUserFCMToken(token);
                                    }
                                }

                                @Override
                                public void onFailure(Call<Status> call, Throwable t) {

                                }
                            });
                        }
                    });
                }


                UpdateApi updateApi = ServiceGenerator.createService(UpdateApi.class, CustomApplication.this);

                // The update check runs on every launch that has an access token, whether or not
                // the FCM branch above ran.
                Call<UpdateRequest> call = updateApi.getUpdate(6);

                call.enqueue(new Callback<UpdateRequest>() {
                    @Override
                    public void onResponse(Call<UpdateRequest> call, final Response<UpdateRequest> response) {

                        final UpdateRequest updateRequest = response.body();
                        if (updateRequest != null) {
                            // If the installed version cannot be read, versionCode stays 0, so any
                            // server Version above 0 counts as newer.
                            int versionCode = 0;
                            try {
                                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                versionCode = packageInfo.versionCode;
                            } catch (Exception e) {
                            }
                            Log.d(TAG, versionCode + " version code");
                            Log.d(TAG, updateRequest.Version + " version");

                            Log.d(TAG, updateRequest.Required + " required");

                            // Both conditions must hold: with installed code 40, a server Version
                            // of 41 with Required true starts the broadcast, while Version 41 with
                            // Required false, or Version 40, does nothing.
                            if (updateRequest.Version > versionCode && updateRequest.Required) {
                                // A separate thread does the 10-second wait so the callback's own
                                // thread is not held; an interrupt only cuts the wait short and
                                // the broadcast still happens.
                                Thread t = new Thread() {

                                    public void run() {
                                        try {
                                            sleep(10000);
                                        } catch (InterruptedException e) {
                                        }

                                        prefManager.setUpdate((new Date().getTime()));
                                        // EventBus post is not sticky, so the UpdateRequest
                                        // reaches only subscribers that are registered when the
                                        // delay ends; the time is stored just before it is posted.
                                        EventBus.getDefault().post(updateRequest);
                                        Log.d(TAG, "Send Message " + "UpdateRequest");
                                    }
                                };
                                t.start();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateRequest> call, Throwable t) {
                    }
                });
            }
        } catch (Exception e) {

            // An exception here only skips the token and update work; the application still
            // finishes starting.
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }
}
