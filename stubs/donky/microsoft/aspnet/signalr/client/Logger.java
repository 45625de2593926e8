// Stand-in for the SignalR Java client library (donky fork, not served by any registry): log sink.
package donky.microsoft.aspnet.signalr.client;

public interface Logger {
    void log(String message, LogLevel level);
}
