/*
 * Carries no payload; receivers react to its type alone.
 */
package ir.selbeto.trackerservices.event;

public class HistoryLoadErrorEvent {
    public HistoryLoadErrorEvent() {
    }
}
