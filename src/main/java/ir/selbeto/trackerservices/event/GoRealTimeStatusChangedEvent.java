/*
 * Carries a single active flag that is fixed at construction.
 */
package ir.selbeto.trackerservices.event;

public class GoRealTimeStatusChangedEvent {
    public boolean isActive;
    public GoRealTimeStatusChangedEvent(boolean isActive) {
        this.isActive = isActive;
    }
}
