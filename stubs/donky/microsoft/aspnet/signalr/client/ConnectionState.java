// Stand-in for the SignalR Java client library (donky fork, not served by any registry): connection states.
package donky.microsoft.aspnet.signalr.client;

public enum ConnectionState {
    Connecting,
    Connected,
    Reconnecting,
    Disconnected
}
