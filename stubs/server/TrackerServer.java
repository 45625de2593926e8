// Stand-in for the tracker backend (not available here): one in-memory HTTP server for the REST
// API (/v2/api/...), the token endpoint (/token), the real-time feed (/signalr/connect, as
// server-sent events) and the monitoring endpoint (/api/Event). Bodies are the Gson forms of the
// app's model classes (same field names). Devices report positions to /device/position; an
// operator registers devices and app versions through /admin/Device and /admin/App.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Every request enters handle, which hands the feed its own long-lived GET and sends everything
 * else through route; route's result goes back as Gson JSON with status 200, while an HttpError,
 * malformed input or any other exception becomes its own status code. Accounts, tokens, devices,
 * apps, events, messages and the id counters are changed only under the instance lock. Bearer
 * tokens from /token resolve to accounts for every API call except registration and GET App. A
 * position report updates the device's history under that lock, then queues a server-sent event
 * for each feed client of the device's owner; each feed thread drains its own queue and writes a
 * keep-alive after 15 quiet seconds.
 */
public class TrackerServer {

    /** REST base path (ServiceGenerator.API_BASE_URL's path). */
    public static final String API = "/v2/api/";
    /** Monitoring event path (monitoring ServiceGenerator base /api/ plus the interface's "Event"). */
    public static final String MONITORING_EVENT = "/api/Event";
    /** Real-time feed path (CustomerDataService.serverUrl's path plus the client's "/connect"). */
    public static final String FEED = "/signalr/connect";
    /** Every date the app sends or parses: UTC, e.g. 2024-03-05-09-07-00. */
    public static final String DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Gson gson = new Gson();

    private final Map<String, Account> accounts = new HashMap<>();     // by NationalCode (user name)
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<Integer, Device> devices = new LinkedHashMap<>(); // by TrackerId
    private final Map<Integer, UpdateInfo> apps = new HashMap<>();
    private final List<Event> events = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<FeedClient> feedClients = new CopyOnWriteArrayList<>();
    private int nextUserId = 1, nextTrackerId = 1, nextPositionId = 1;

    // ---- wire forms: the same field names as the app's model classes ----

    /** UserProfile / UserProfileGet / UserProfileUpdate. */
    static class Profile {
        int UserId;
        String FirstName, LastName, Mobile, Password, ConfirmPassword, Email, NationalCode, LastUpdate;
    }

    static class Account {
        Profile profile;
        Set<String> notificationTokens = new LinkedHashSet<>();
    }

    /** TrackerAddRequest and TrackerUpdateRequest. */
    static class TrackerRequest {
        int TrackerId;
        long SerialNumber;
        String Title, Mobile, Password, SetupCode, CarName, Plaque, DriverName;
    }

    /** Tracker (with its Position). */
    static class TrackerOut {
        String LastUpdate, Title, Mobile, Password, DriverName, ModelName, StoreName, CompanyLogo, CompanyName;
        int ModelId, TrackerId, Status;
        boolean IsExpired;
        PositionOut Position = new PositionOut();
    }

    static class PositionOut {
        String LastUpdate = "";
        double Lat, Lon;
    }

    /** LocationHistoryResponse. */
    static class HistoryOut {
        String LastUpdate, FirstUpdate;
        double Lat, Lon, Speed;
        int Direction, LatDirection, LonDirection, PositionId;
        boolean GPS = true;
        transient long first, last;
    }

    /** A device as stocked by the operator (POST /admin/Device). */
    static class Device {
        int TrackerId, ModelId;
        long SerialNumber;
        String SetupCode, ModelName, StoreName, CompanyName, CompanyLogo;
        boolean IsExpired;
        transient int ownerId;
        transient TrackerRequest settings;
        transient List<HistoryOut> history = new ArrayList<>();
    }

    /** A device's position report (POST /device/position); also the feed's RealTimeData. */
    static class Report {
        int TrackerId;
        Long SerialNumber;
        double Lat, Lon, Speed;
        String Dt;
    }

    /** UpdateRequest. */
    public static class UpdateInfo {
        public int AppId;
        public boolean Required;
        public String AppLink;
        public String LastUpdate;
        public int Version;
    }

    /** EventRequest, kept for tests. */
    public static class Event {
        public int State;
        public String Key;
        public String Message;
    }

    /** MessagePostRequest, kept with its sender. */
    public static class Message {
        public int UserId;
        public String Title;
        public String Message;
    }

    static class FeedClient {
        final Account account;
        final BlockingQueue<String> queue = new LinkedBlockingQueue<>();

        FeedClient(Account account) {
            this.account = account;
        }
    }

    static class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- start and stop ----

    private TrackerServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "tracker-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static TrackerServer start(int port) throws IOException {
        return new TrackerServer(port);
    }

    /** Scheme and host, e.g. http://127.0.0.1:8080: the value for the tracker.server property. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        executor.shutdownNow();
        http.stop(0);
    }

    /** Standalone start: java server.TrackerServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        TrackerServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Tracker server at " + server.url() + "  (run the app with -Dtracker.server=" + server.url() + ")");
    }

    // ---- in-process helpers (the same work as the /admin and /device endpoints) ----

    /** Stocks a device that a user can then add with its serial and setup code; returns its TrackerId. */
    public synchronized int addDevice(long serialNumber, String setupCode, int modelId) {
        Device d = new Device();
        d.SerialNumber = serialNumber;
        d.SetupCode = setupCode;
        d.ModelId = modelId;
        return saveDevice(d).TrackerId;
    }

    public synchronized void setExpired(int trackerId, boolean expired) {
        devices.get(trackerId).IsExpired = expired;
    }

    public synchronized void setApp(int appId, int version, boolean required, String appLink) {
        UpdateInfo info = new UpdateInfo();
        info.AppId = appId;
        info.Version = version;
        info.Required = required;
        info.AppLink = appLink;
        info.LastUpdate = now();
        apps.put(appId, info);
    }

    public synchronized List<Event> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<Message> messages() {
        return new ArrayList<>(messages);
    }

    public synchronized Set<String> notificationTokens(String nationalCode) {
        Account a = accounts.get(nationalCode);
        return a == null ? new LinkedHashSet<>() : new LinkedHashSet<>(a.notificationTokens);
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (path.equals(FEED) && method.equals("GET")) {
                feed(ex, query);
                return;
            }
            Object result = route(ex, method, path, query);
            send(ex, 200, gson.toJson(result));
        } catch (HttpError e) {
            send(ex, e.code, e.getMessage());
        } catch (JsonSyntaxException | NumberFormatException e) {
            send(ex, 400, "{\"Message\":\"The request is invalid.\"}");
        } catch (Exception e) {
            send(ex, 500, "{\"Message\":\"An error has occurred.\"}");
        }
    }

    private Object route(HttpExchange ex, String method, String path, Map<String, String> query) throws Exception {
        String body = readBody(ex);
        if (path.equals("/token") && method.equals("POST"))
            return token(parseForm(body));
        if (path.equals(MONITORING_EVENT) && method.equals("POST"))
            return event(gson.fromJson(body, Event.class));
        if (path.equals("/device/position") && method.equals("POST"))
            return report(gson.fromJson(body, Report.class));
        if (path.equals("/admin/Device") && method.equals("POST")) {
            Device d = gson.fromJson(body, Device.class);
            if (d == null || d.SerialNumber <= 0)
                throw new HttpError(400, "{\"Message\":\"SerialNumber is required.\"}");
            return saveDevice(d);
        }
        if (path.equals("/admin/App") && method.equals("POST"))
            return saveApp(gson.fromJson(body, UpdateInfo.class));
        if (!path.startsWith(API))
            throw new HttpError(404, "{\"Message\":\"No HTTP resource was found that matches the request URI.\"}");

        String resource = path.substring(API.length());
        if (resource.endsWith("/"))
            resource = resource.substring(0, resource.length() - 1);
        String call = method + " " + resource;
        if (call.equals("POST Account/Register") || call.equals("POST UserProfiles"))
            return register(gson.fromJson(body, Profile.class));
        if (call.equals("GET App"))
            return app(Integer.parseInt(required(query, "appId")));

        Account account = authorize(ex.getRequestHeaders().getFirst("Authorization"));
        switch (call) {
            case "GET Account":
            case "GET UserProfiles":
                return profileOf(account);
            case "PUT Account":
            case "PUT UserProfiles":
                return updateProfile(account, gson.fromJson(body, Profile.class));
            case "GET Tracker":
                return trackersOf(account);
            case "POST Tracker":
                return addTracker(account, gson.fromJson(body, TrackerRequest.class));
            case "PUT Tracker":
                return updateTracker(account, gson.fromJson(body, TrackerRequest.class));
            case "DELETE Tracker":
                return deleteTracker(account, Integer.parseInt(required(query, "trackerId")));
            case "GET Position":
                return history(account, Integer.parseInt(required(query, "trackerId")),
                        parseDate(required(query, "firstDatetime")), parseDate(required(query, "lastDatetime")));
            case "POST Message":
                return message(account, gson.fromJson(body, Message.class));
            case "POST Notification/Post":
                return notificationToken(account, gson.fromJson(body, Map.class));
        }
        throw new HttpError(404, "{\"Message\":\"No HTTP resource was found that matches the request URI.\"}");
    }

    // ---- accounts and tokens ----

    private synchronized Map<String, Object> register(Profile p) {
        Map<String, Object> status = new LinkedHashMap<>();
        if (p == null || isEmpty(p.NationalCode) || isEmpty(p.FirstName) || isEmpty(p.LastName) || isEmpty(p.Mobile)
                || isEmpty(p.Password) || p.Password.length() < 6 || !p.Password.equals(p.ConfirmPassword)) {
            status.put("Status", -1); // MODEL_ERROR
        } else if (accounts.containsKey(p.NationalCode)) {
            status.put("Status", -2); // ALREADY_REGISTERED
        } else {
            Account a = new Account();
            a.profile = p;
            p.UserId = nextUserId++;
            p.ConfirmPassword = null;
            p.LastUpdate = now();
            accounts.put(p.NationalCode, a);
            status.put("UserId", p.UserId);
            status.put("Status", 1); // REGISTER_COMPLETE
        }
        return status;
    }

    /** OAuth password grant; the form names its grant type "Grant_type" or "grant_type". */
    private synchronized Map<String, Object> token(Map<String, String> form) throws HttpError {
        String grantType = form.containsKey("grant_type") ? form.get("grant_type") : form.get("Grant_type");
        if (!"password".equals(grantType))
            throw new HttpError(400, "{\"error\":\"unsupported_grant_type\"}");
        Account a = accounts.get(form.get("username"));
        if (a == null || !a.profile.Password.equals(form.get("password")))
            throw new HttpError(400, "{\"error\":\"invalid_grant\",\"error_description\":\"The user name or password is incorrect.\"}");
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("access_token", token);
        result.put("token_type", "bearer");
        result.put("userName", a.profile.NationalCode);
        return result;
    }

    private synchronized Account authorize(String header) throws HttpError {
        Account a = null;
        if (header != null && header.regionMatches(true, 0, "Bearer ", 0, 7))
            a = tokens.get(header.substring(7).trim());
        if (a == null)
            throw new HttpError(401, "{\"Message\":\"Authorization has been denied for this request.\"}");
        return a;
    }

    private synchronized Profile profileOf(Account a) {
        Profile p = new Profile();
        p.UserId = a.profile.UserId;
        p.FirstName = a.profile.FirstName;
        p.LastName = a.profile.LastName;
        p.Mobile = a.profile.Mobile;
        p.Email = a.profile.Email;
        p.NationalCode = a.profile.NationalCode;
        p.LastUpdate = a.profile.LastUpdate;
        return p;
    }

    /** PUT Account carries Email, FirstName, LastName; PUT UserProfiles may add Mobile and a new password. */
    private synchronized Map<String, Object> updateProfile(Account a, Profile p) {
        if (p == null || isEmpty(p.FirstName) || isEmpty(p.LastName)
                || (!isEmpty(p.Password) && (p.Password.length() < 6 || !p.Password.equals(p.ConfirmPassword))))
            return status(-4, "The request is invalid."); // MODEL_ERROR
        a.profile.FirstName = p.FirstName;
        a.profile.LastName = p.LastName;
        a.profile.Email = p.Email;
        if (!isEmpty(p.Mobile))
            a.profile.Mobile = p.Mobile;
        if (!isEmpty(p.Password))
            a.profile.Password = p.Password;
        a.profile.LastUpdate = now();
        return status(1, "OK");
    }

    // ---- trackers ----

    private synchronized Device saveDevice(Device d) {
        Device old = null;
        for (Device e : devices.values())
            if (e.SerialNumber == d.SerialNumber)
                old = e;
        if (old == null) {
            d.TrackerId = nextTrackerId++;
            d.history = new ArrayList<>();
            devices.put(d.TrackerId, d);
            return d;
        }
        old.SetupCode = d.SetupCode != null ? d.SetupCode : old.SetupCode;
        old.ModelId = d.ModelId != 0 ? d.ModelId : old.ModelId;
        old.ModelName = d.ModelName != null ? d.ModelName : old.ModelName;
        old.StoreName = d.StoreName != null ? d.StoreName : old.StoreName;
        old.CompanyName = d.CompanyName != null ? d.CompanyName : old.CompanyName;
        old.CompanyLogo = d.CompanyLogo != null ? d.CompanyLogo : old.CompanyLogo;
        old.IsExpired = d.IsExpired;
        return old;
    }

    private synchronized List<TrackerOut> trackersOf(Account a) {
        List<TrackerOut> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.ownerId != a.profile.UserId)
                continue;
            TrackerOut t = new TrackerOut();
            t.TrackerId = d.TrackerId;
            t.ModelId = d.ModelId;
            t.ModelName = d.ModelName;
            t.StoreName = d.StoreName;
            t.CompanyName = d.CompanyName;
            t.CompanyLogo = d.CompanyLogo;
            t.IsExpired = d.IsExpired;
            t.Title = d.settings.Title;
            t.Mobile = d.settings.Mobile;
            t.Password = d.settings.Password;
            t.DriverName = d.settings.DriverName;
            if (!d.history.isEmpty()) {
                HistoryOut last = d.history.get(d.history.size() - 1);
                t.LastUpdate = last.LastUpdate;
                t.Position.LastUpdate = last.LastUpdate;
                t.Position.Lat = last.Lat;
                t.Position.Lon = last.Lon;
            }
            list.add(t);
        }
        return list;
    }

    private synchronized Map<String, Object> addTracker(Account a, TrackerRequest r) {
        Map<String, Object> result = new LinkedHashMap<>();
        Device d = null;
        if (r != null)
            for (Device e : devices.values())
                if (e.SerialNumber == r.SerialNumber && e.SetupCode != null && e.SetupCode.equals(r.SetupCode))
                    d = e;
        if (r == null || r.SerialNumber <= 0 || isEmpty(r.SetupCode) || isEmpty(r.Title))
            result.put("Status", -1); // STATUS_MODEL_ERROR
        else if (d == null)
            result.put("Status", -2); // STATUS_TRACKER_NOT_FOUND
        else if (d.ownerId == a.profile.UserId)
            result.put("Status", -4); // STATUS_ALREADY_ADDED
        else if (d.ownerId != 0)
            result.put("Status", -3); // STATUS_TRACKER_HAS_ANOTHER_ADMIN
        else {
            d.ownerId = a.profile.UserId;
            d.settings = r;
            result.put("Status", 1);
            result.put("TrackerId", d.TrackerId);
        }
        return result;
    }

    private synchronized Map<String, Object> updateTracker(Account a, TrackerRequest r) {
        if (r == null || r.TrackerId <= 0 || isEmpty(r.Title))
            return status(-1, null); // STATUS_MODEL_ERROR
        Device d = devices.get(r.TrackerId);
        if (d == null)
            return status(-2, null); // STATUS_TRACKER_NOT_FOUND
        if (d.ownerId != a.profile.UserId)
            return status(-3, null); // STATUS_NO_ACCESS
        d.settings.Title = r.Title;
        d.settings.Mobile = r.Mobile;
        d.settings.Password = r.Password;
        return status(1, null);
    }

    private synchronized Map<String, Object> deleteTracker(Account a, int trackerId) {
        if (trackerId <= 0)
            return status(-1, null); // STATUS_MODEL_ERROR
        Device d = devices.get(trackerId);
        if (d == null || d.ownerId != a.profile.UserId)
            return status(-2, null); // STATUS_NO_ACCESS
        d.ownerId = 0;
        d.settings = null;
        return status(1, null);
    }

    // ---- positions ----

    /** Stores a device's fix: a fix at the same place as the last one extends it (parked span). */
    private Map<String, Object> report(Report r) throws HttpError {
        String push;
        List<FeedClient> receivers = new ArrayList<>();
        synchronized (this) {
            Device d = r.SerialNumber != null ? null : devices.get(r.TrackerId);
            if (r.SerialNumber != null)
                for (Device e : devices.values())
                    if (e.SerialNumber == r.SerialNumber)
                        d = e;
            if (d == null)
                throw new HttpError(404, "{\"Message\":\"Unknown device.\"}");
            if (isEmpty(r.Dt))
                r.Dt = now();
            long time = parseDate(r.Dt);
            HistoryOut last = d.history.isEmpty() ? null : d.history.get(d.history.size() - 1);
            if (last != null && last.Lat == r.Lat && last.Lon == r.Lon && time >= last.last) {
                last.last = time;
                last.LastUpdate = r.Dt;
                last.Speed = r.Speed;
            } else {
                HistoryOut h = new HistoryOut();
                h.PositionId = nextPositionId++;
                h.first = h.last = time;
                h.FirstUpdate = h.LastUpdate = r.Dt;
                h.Lat = r.Lat;
                h.Lon = r.Lon;
                h.Speed = r.Speed;
                int i = d.history.size();
                while (i > 0 && d.history.get(i - 1).first > time)
                    i--;
                d.history.add(i, h);
            }
            r.TrackerId = d.TrackerId;
            r.SerialNumber = null;
            push = "event: position\ndata: " + gson.toJson(r) + "\n\n";
            for (FeedClient c : feedClients)
                if (d.ownerId != 0 && c.account.profile.UserId == d.ownerId)
                    receivers.add(c);
        }
        for (FeedClient c : receivers)
            c.queue.add(push);
        return status(1, null);
    }

    private synchronized List<HistoryOut> history(Account a, int trackerId, long from, long to) throws HttpError {
        Device d = devices.get(trackerId);
        if (d == null || d.ownerId != a.profile.UserId)
            throw new HttpError(403, "{\"Message\":\"Authorization has been denied for this request.\"}");
        List<HistoryOut> list = new ArrayList<>();
        for (HistoryOut h : d.history)
            if (h.last >= from && h.first <= to)
                list.add(h);
        return list;
    }

    /** GET /signalr/connect?hub=tracker&access_token=TOKEN: an open event stream of "position" events. */
    private void feed(HttpExchange ex, Map<String, String> query) throws IOException {
        Account account;
        synchronized (this) {
            account = tokens.get(query.get("access_token"));
        }
        if (account == null) {
            send(ex, 401, "{\"Message\":\"Authorization has been denied for this request.\"}");
            return;
        }
        if (!"tracker".equalsIgnoreCase(query.get("hub"))) {
            send(ex, 404, "{\"Message\":\"Unknown hub.\"}");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        FeedClient client = new FeedClient(account);
        feedClients.add(client);
        OutputStream out = ex.getResponseBody();
        try {
            out.write(": connected\n\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            while (true) {
                String event = client.queue.poll(15, TimeUnit.SECONDS);
                out.write((event != null ? event : ": keep-alive\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException | InterruptedException ignored) {
            // client gone or server stopping
        } finally {
            feedClients.remove(client);
            ex.close();
        }
    }

    // ---- the rest ----

    private synchronized Map<String, Object> message(Account a, Message m) {
        if (m == null || isEmpty(m.Message))
            return status(-1, null);
        m.UserId = a.profile.UserId;
        messages.add(m);
        return status(1, null);
    }

    private synchronized Map<String, Object> notificationToken(Account a, Map<?, ?> request) {
        Object token = request == null ? null : request.get("Token");
        if (!(token instanceof String) || isEmpty((String) token))
            return status(-4, "The request is invalid.");
        a.notificationTokens.add((String) token);
        return status(1, "OK");
    }

    private synchronized UpdateInfo app(int appId) throws HttpError {
        UpdateInfo info = apps.get(appId);
        if (info == null)
            throw new HttpError(404, "{\"Message\":\"Unknown app.\"}");
        return info;
    }

    private synchronized UpdateInfo saveApp(UpdateInfo info) {
        if (isEmpty(info.LastUpdate))
            info.LastUpdate = now();
        apps.put(info.AppId, info);
        return info;
    }

    /** Answers in AppStatus form. */
    private synchronized Map<String, Object> event(Event e) {
        events.add(e);
        return status(1, "OK");
    }

    // ---- helpers ----

    private static Map<String, Object> status(int status, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("Status", status);
        if (message != null)
            result.put("Message", message);
        return result;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String required(Map<String, String> query, String name) throws HttpError {
        String value = query.get(name);
        if (isEmpty(value))
            throw new HttpError(400, "{\"Message\":\"The request is invalid.\"}");
        return value;
    }

    static String now() {
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date());
    }

    static long parseDate(String date) throws HttpError {
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        df.setLenient(false);
        try {
            return df.parse(date).getTime();
        } catch (ParseException e) {
            throw new HttpError(400, "{\"Message\":\"Dates are " + DATE_FORMAT + " (UTC).\"}");
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new HashMap<>();
        if (raw == null || raw.isEmpty())
            return form;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0)
            buffer.write(chunk, 0, n);
        return buffer.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (code == 401)
            ex.getResponseHeaders().set("WWW-Authenticate", "Bearer");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
