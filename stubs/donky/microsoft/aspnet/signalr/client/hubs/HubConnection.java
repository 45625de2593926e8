// Stand-in for the SignalR Java client library (donky fork, not served by any registry): a hub
// connection over one server-sent events stream, GET url + "/connect?hub=" + hub + "&" + queryString;
// each event's name is the hub method and its data the JSON of the single argument.
package donky.microsoft.aspnet.signalr.client.hubs;

import java.util.ArrayList;
import java.util.List;

import donky.microsoft.aspnet.signalr.client.ConnectionState;
import donky.microsoft.aspnet.signalr.client.LogLevel;
import donky.microsoft.aspnet.signalr.client.Logger;
import donky.microsoft.aspnet.signalr.client.SignalRFuture;
import donky.microsoft.aspnet.signalr.client.StateChangedCallback;
import donky.microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

/**
 * Runs the connection as a small state machine. start opens the stream and moves from Disconnected
 * to Connecting; onOpen completes the returned future and moves to Connected; a close, a failure
 * or stop fails that future and returns to Disconnected. Callbacks from a stream that stop or a
 * later start has already replaced are dropped by comparing it with the current one.
 */
public class HubConnection {
    private final String url;
    private final String queryString;
    private final Logger logger;
    private final List<HubProxy> proxies = new ArrayList<>();
    private final List<StateChangedCallback> stateCallbacks = new ArrayList<>();
    private ConnectionState state = ConnectionState.Disconnected;
    private EventSource eventSource;
    private SignalRFuture<Void> startFuture;

    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        if (useDefaultUrl) url = url + (url.endsWith("/") ? "" : "/") + "signalr";
        if (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        this.url = url;
        this.queryString = queryString;
        this.logger = logger;
    }

    public HubProxy createHubProxy(String hubName) {
        HubProxy proxy = new HubProxy(hubName);
        proxies.add(proxy);
        return proxy;
    }

    public Logger getLogger() {
        return logger;
    }

    public synchronized ConnectionState getState() {
        return state;
    }

    // One handler, as the library keeps it: a new one, or null, replaces the one before.
    public void stateChanged(StateChangedCallback callback) {
        synchronized (stateCallbacks) {
            stateCallbacks.clear();
            if (callback != null) stateCallbacks.add(callback);
        }
    }

    public SignalRFuture<Void> start(ServerSentEventsTransport transport) {
        final SignalRFuture<Void> future = new SignalRFuture<>();
        // Only the first proxy's hub is named in the URL, whereas the library sends every hub it
        // was given.
        String hubName = proxies.isEmpty() ? "" : proxies.get(0).getHubName();
        String connectUrl = url + "/connect?hub=" + hubName
                + (queryString == null || queryString.isEmpty() ? "" : "&" + queryString);
        changeState(ConnectionState.Connecting);
        synchronized (this) {
            startFuture = future;
            eventSource = transport.connect(connectUrl, new EventSourceListener() {
                @Override
                public void onOpen(EventSource source, Response response) {
                    if (!isCurrent(source)) return;
                    log("Connected", LogLevel.Information);
                    changeState(ConnectionState.Connected);
                    future.setResult(null);
                }

                @Override
                public void onEvent(EventSource source, String id, String type, String data) {
                    if (!isCurrent(source)) return;
                    log("Event " + type + ": " + data, LogLevel.Verbose);
                    for (HubProxy proxy : proxies) {
                        try {
                            proxy.invokeEvent(type, data);
                        } catch (Exception e) {
                            log("Handler error: " + e, LogLevel.Critical);
                        }
                    }
                }

                @Override
                public void onClosed(EventSource source) {
                    if (!isCurrent(source)) return;
                    log("Stream closed", LogLevel.Information);
                    closed(future, new IllegalStateException("Stream closed"));
                }

                @Override
                public void onFailure(EventSource source, Throwable t, Response response) {
                    if (!isCurrent(source)) return;
                    if (t == null) t = new IllegalStateException("HTTP " + (response == null ? "?" : response.code()));
                    log("Stream failed: " + t, LogLevel.Critical);
                    closed(future, t);
                }
            });
        }
        return future;
    }

    public void disconnect() {
        stop();
    }

    public void stop() {
        EventSource source;
        SignalRFuture<Void> future;
        synchronized (this) {
            source = eventSource;
            future = startFuture;
            eventSource = null;
        }
        if (source != null) source.cancel();
        if (future != null) future.triggerError(new IllegalStateException("Connection stopped"));
        changeState(ConnectionState.Disconnected);
    }

    private synchronized boolean isCurrent(EventSource source) {
        return eventSource == source;
    }

    private void closed(SignalRFuture<Void> future, Throwable error) {
        synchronized (this) {
            eventSource = null;
        }
        future.triggerError(error);
        changeState(ConnectionState.Disconnected);
    }

    private void changeState(ConnectionState newState) {
        ConnectionState oldState;
        synchronized (this) {
            oldState = state;
            state = newState;
        }
        if (oldState == newState) return;
        List<StateChangedCallback> callbacks;
        synchronized (stateCallbacks) {
            callbacks = new ArrayList<>(stateCallbacks);
        }
        for (StateChangedCallback callback : callbacks) callback.stateChanged(oldState, newState);
    }

    private void log(String message, LogLevel level) {
        if (logger != null) logger.log(message, level);
    }
}
