// Stand-in for Mapbox's TelemetryEnabler (mapbox-android-telemetry): the Mapbox SDK's renderer is
// native GL, which can't load on the JVM, so the SDK is replaced by plain stand-ins. The state is
// only kept; nothing is sent.
package com.mapbox.android.telemetry;

public class TelemetryEnabler {
    private static State telemetryState = State.ENABLED;

    public static State updateTelemetryState(State state) {
        telemetryState = state;
        return telemetryState;
    }

    public enum State {
        ENABLED, DISABLED
    }
}
