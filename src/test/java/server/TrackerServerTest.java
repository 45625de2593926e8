package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ir.selbeto.trackerservices.dataModel.RealTimeData;
import ir.selbeto.trackerservices.dataModel.request.TrackerAddRequest;
import ir.selbeto.trackerservices.dataModel.response.TrackerAddResponse;
import ir.selbeto.trackerservices.model.NotificationRequest;
import ir.selbeto.trackerservices.model.RegisterStatus;
import ir.selbeto.trackerservices.model.Status;
import ir.selbeto.trackerservices.model.UpdateRequest;
import ir.selbeto.trackerservices.model.UserProfile;
import ir.selbeto.trackerservices.network.api.NotificationApi;
import ir.selbeto.trackerservices.network.api.UpdateApi;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TrackerServerTest {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final Gson gson = new Gson();
    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build();
    private TrackerServer server;

    @Before
    public void setUp() throws Exception {
        server = TrackerServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String call(String method, String path, String token, RequestBody body, int expectedCode) throws Exception {
        Request.Builder request = new Request.Builder().url(server.url() + path).method(method, body);
        if (token != null)
            request.header("Authorization", "Bearer " + token);
        try (Response response = client.newCall(request.build()).execute()) {
            assertEquals(expectedCode, response.code());
            return response.body().string();
        }
    }

    @Test
    public void registerSignInAddTrackerReportAndFollow() throws Exception {
        UserProfile profile = new UserProfile();
        profile.FirstName = "Ali";
        profile.LastName = "Rezaei";
        profile.Mobile = "09121234567";
        profile.NationalCode = "az_0012345679";
        profile.Password = "123456";
        profile.ConfirmPassword = "123457";
        RegisterStatus invalid = gson.fromJson(call("POST", "/v2/api/Account/Register", null,
                RequestBody.create(JSON, gson.toJson(profile)), 200), RegisterStatus.class);
        assertEquals(RegisterStatus.MODEL_ERROR, invalid.Status);
        profile.ConfirmPassword = "123456";
        RegisterStatus registered = gson.fromJson(call("POST", "/v2/api/Account/Register", null,
                RequestBody.create(JSON, gson.toJson(profile)), 200), RegisterStatus.class);
        assertEquals(RegisterStatus.REGISTER_COMPLETE, registered.Status);

        FormBody wrong = new FormBody.Builder().add("Grant_type", "password").add("username", "az_0012345679").add("password", "000000").build();
        assertTrue(call("POST", "/token", null, wrong, 400).contains("invalid_grant"));
        FormBody form = new FormBody.Builder().add("Grant_type", "password").add("username", "az_0012345679").add("password", "123456").build();
        String token = gson.fromJson(call("POST", "/token", null, form, 200), JsonObject.class).get("access_token").getAsString();
        call("GET", "/v2/api/Tracker", null, null, 401);

        long serial = 3520000012L;
        server.addDevice(serial, "A1B2C3", 4);
        TrackerAddRequest add = new TrackerAddRequest();
        add.Title = "Pride";
        add.SerialNumber = serial;
        add.SetupCode = "A1B2C3";
        add.Mobile = "09351234567";
        add.Password = "123456";
        TrackerAddResponse added = gson.fromJson(call("POST", "/v2/api/Tracker", token,
                RequestBody.create(JSON, gson.toJson(add)), 200), TrackerAddResponse.class);
        assertEquals(TrackerAddResponse.STATUS_OK, added.Status);

        final BlockingQueue<String> pushes = new LinkedBlockingQueue<>();
        EventSource feed = EventSources.createFactory(client).newEventSource(
                new Request.Builder().url(server.url() + "/signalr/connect?hub=tracker&access_token=" + token).build(),
                new EventSourceListener() {
                    @Override
                    public void onEvent(EventSource source, String id, String type, String data) {
                        if ("position".equals(type))
                            pushes.add(data);
                    }
                });
        Thread.sleep(500);
        call("POST", "/device/position", null, RequestBody.create(JSON,
                "{\"SerialNumber\":" + serial + ",\"Lat\":35.7,\"Lon\":51.4,\"Speed\":42,\"Dt\":\"2024-03-05-09-07-00\"}"), 200);
        String pushed = pushes.poll(10, TimeUnit.SECONDS);
        feed.cancel();
        assertNotNull(pushed);
        RealTimeData live = gson.fromJson(pushed, RealTimeData.class);
        assertEquals(added.TrackerId, live.TrackerId);
        assertEquals("2024-03-05-09-07-00", live.Dt);

        JsonArray history = gson.fromJson(call("GET", "/v2/api/Position/?trackerId=" + added.TrackerId
                + "&firstDatetime=2024-03-05-09-00-00&lastDatetime=2024-03-05-10-00-00", token, null, 200), JsonArray.class);
        assertEquals(1, history.size());
        assertEquals(35.7, history.get(0).getAsJsonObject().get("Lat").getAsDouble(), 0);
        JsonArray trackers = gson.fromJson(call("GET", "/v2/api/Tracker", token, null, 200), JsonArray.class);
        assertEquals("2024-03-05-09-07-00", trackers.get(0).getAsJsonObject().getAsJsonObject("Position").get("LastUpdate").getAsString());

        // the app's own Retrofit interfaces
        Retrofit retrofit = new Retrofit.Builder().baseUrl(server.url() + "/v2/api/")
                .client(client.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "Bearer " + token).build())).build())
                .addConverterFactory(GsonConverterFactory.create()).build();
        NotificationRequest fcm = new NotificationRequest();
        fcm.Token = "fcm-token";
        Status sent = retrofit.create(NotificationApi.class).update(fcm).execute().body();
        assertEquals(Status.REQUEST_SUCCESSFUL, sent.Status);
        assertTrue(server.notificationTokens("az_0012345679").contains("fcm-token"));
        server.setApp(6, 99, true, "https://example.org/app.apk");
        UpdateRequest update = retrofit.create(UpdateApi.class).getUpdate(6).execute().body();
        assertEquals(99, update.Version);
        assertTrue(update.Required);
    }
}
