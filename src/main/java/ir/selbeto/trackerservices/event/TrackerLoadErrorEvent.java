/*
 * Carries no payload; its type alone is the signal.
 */
package ir.selbeto.trackerservices.event;

public class TrackerLoadErrorEvent {
    public TrackerLoadErrorEvent() {
    }
}
