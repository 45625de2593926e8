// Stand-in for the SignalR Java client library (donky fork, not served by any registry): handler of a
// hub method with one argument.
package donky.microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler1<E1> {
    void run(E1 p1);
}
