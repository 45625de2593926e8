// Stand-in for the SignalR Java client library (donky fork, not served by any registry): the
// server-sent events transport, an okhttp-sse stream without read timeout.
package donky.microsoft.aspnet.signalr.client.transport;

import java.util.concurrent.TimeUnit;

import donky.microsoft.aspnet.signalr.client.LogLevel;
import donky.microsoft.aspnet.signalr.client.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

public class ServerSentEventsTransport {
    private final Logger logger;
    private final OkHttpClient client;

    public ServerSentEventsTransport(Logger logger) {
        this.logger = logger;
        this.client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
    }

    public EventSource connect(String url, EventSourceListener listener) {
        if (logger != null) logger.log("SSE connect " + url, LogLevel.Information);
        Request request = new Request.Builder().url(url).header("Accept", "text/event-stream").build();
        return EventSources.createFactory(client).newEventSource(request, listener);
    }
}
