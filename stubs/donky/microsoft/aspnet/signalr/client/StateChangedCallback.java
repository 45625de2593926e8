// Stand-in for the SignalR Java client library (donky fork, not served by any registry): state listener.
package donky.microsoft.aspnet.signalr.client;

public interface StateChangedCallback {
    void stateChanged(ConnectionState oldState, ConnectionState newState);
}
