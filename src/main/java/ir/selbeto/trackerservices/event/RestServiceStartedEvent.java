/*
 * Carries no payload; only its type means anything to receivers.
 */
package ir.selbeto.trackerservices.event;

public class RestServiceStartedEvent {

    public RestServiceStartedEvent() {
    }
}
