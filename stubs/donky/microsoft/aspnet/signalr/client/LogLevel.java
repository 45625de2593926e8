// Stand-in for the SignalR Java client library (donky fork, not served by any registry): log levels.
package donky.microsoft.aspnet.signalr.client;

public enum LogLevel {
    Critical,
    Information,
    Verbose
}
