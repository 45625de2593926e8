/*
 * Reports a connection state held in a private flag that can only be read through isConnected().
 */
package ir.selbeto.trackerservices.event;

public class SocketConnectionEvent {
    private boolean isConnected;
    public SocketConnectionEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }
}
