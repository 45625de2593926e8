// Stand-in for the SignalR Java client library (donky fork, not served by any registry): a hub's
// subscriptions; each pushed event's JSON argument is parsed with Gson and handed to its handler.
package donky.microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HubProxy {
    private static final Gson GSON = new Gson();
    private final String hubName;
    private final Map<String, Subscription<?>> subscriptions = new ConcurrentHashMap<>();

    HubProxy(String hubName) {
        this.hubName = hubName;
    }

    String getHubName() {
        return hubName;
    }

    public <E1> void on(String eventName, SubscriptionHandler1<E1> handler, Class<E1> parameter1) {
        subscriptions.put(eventName, new Subscription<>(handler, parameter1));
    }

    public void removeSubscription(String eventName) {
        subscriptions.remove(eventName);
    }

    void invokeEvent(String eventName, String json) {
        Subscription<?> subscription = subscriptions.get(eventName);
        if (subscription != null) subscription.run(json);
    }

    private static class Subscription<E1> {
        final SubscriptionHandler1<E1> handler;
        final Class<E1> type;

        Subscription(SubscriptionHandler1<E1> handler, Class<E1> type) {
            this.handler = handler;
            this.type = type;
        }

        void run(String json) {
            handler.run(GSON.fromJson(json, type));
        }
    }
}
