package ir.selbeto;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.dataModel.request.TrackerAddRequest;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.model.UserProfile;
import ir.selbeto.trackerservices.network.AccessToken;
import ir.selbeto.trackerservices.network.ServiceGenerator;
import ir.selbeto.trackerservices.network.api.AccountApi;
import ir.selbeto.trackerservices.network.api.TrackerApi;
import ir.selbeto.trackerservices.service.RestClientService;
import ir.selbeto.trackerservices.service.TrackerService;
import server.TrackerServer;

/**
 * The backend stand-in for the tests: started once on the port that the build reserved
 * (tracker.server), with accounts made through the app's own API.
 */
public final class Backend {

    public static final TrackerServer SERVER = start();

    private static TrackerServer start() {
        try {
            return TrackerServer.start(Integer.parseInt(System.getProperty("tracker.server").replaceAll(".*:", "")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers an account (national code without the "az_" prefix) and returns its token. As a
     * new user's start in a new process, it also clears what the app keeps in static fields: the
     * default EventBus (screens of earlier tests, which no one destroyed, would still take its
     * events), the cached trackers and the REST service's running flag.
     */
    public static AccessToken register(String nationalCode, String password) throws Exception {
        clear(EventBus.class, "defaultInstance", null);
        clear(TrackerService.class, "instance", null);
        clear(TrackerService.class, "mTrackers", new Tracker.List());
        RestClientService.isServiceRunning = false;
        Context context = RuntimeEnvironment.getApplication();
        UserProfile profile = new UserProfile();
        profile.NationalCode = "az_" + nationalCode;
        profile.Mobile = "09123456789";
        profile.Password = password;
        profile.ConfirmPassword = password;
        profile.FirstName = "Ali";
        profile.LastName = "Rezaei";
        profile.Email = "ali@example.com";
        AccountApi api = ServiceGenerator.createService(AccountApi.class, context);
        api.Register(profile).execute();
        return api.getAccessToken("password", "az_" + nationalCode, password).execute().body();
    }

    private static void clear(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Registers an account and stores its token as a signed-in app does. */
    public static AccessToken signIn(String nationalCode) throws Exception {
        AccessToken token = register(nationalCode, "secret1");
        new PrefManager(RuntimeEnvironment.getApplication()).saveAccessToken(token);
        return token;
    }

    /** Stocks a device and adds it to the token's account as the app does (POST Tracker); returns its TrackerId. */
    public static int addTracker(String token, long serial, int modelId, String title, String mobile) throws Exception {
        int trackerId = SERVER.addDevice(serial, "S" + serial, modelId);
        TrackerAddRequest request = new TrackerAddRequest();
        request.SerialNumber = serial;
        request.SetupCode = "S" + serial;
        request.Title = title;
        request.Mobile = mobile;
        ServiceGenerator.setToken(token);
        ServiceGenerator.createService(TrackerApi.class, RuntimeEnvironment.getApplication()).add(request).execute();
        return trackerId;
    }

    /** A device's fix as the device reports it (POST /device/position), millisAgo before now. */
    public static void report(long serial, double lat, double lon, double speed, long millisAgo) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String json = "{\"SerialNumber\":" + serial + ",\"Lat\":" + lat + ",\"Lon\":" + lon + ",\"Speed\":" + speed
                + ",\"Dt\":\"" + utc.format(new Date(System.currentTimeMillis() - millisAgo)) + "\"}";
        Request request = new Request.Builder().url(SERVER.url() + "/device/position")
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        try {
            new OkHttpClient().newCall(request).execute().close();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
