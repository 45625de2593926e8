/*
 * Carries one active flag, fixed when constructed.
 */
package ir.selbeto.trackerservices.event;

public class RealTimeStatusChangedEvent {
    public boolean isActive;
    public RealTimeStatusChangedEvent(boolean isActive) {
        this.isActive = isActive;
    }
}
