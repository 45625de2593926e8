/*
 * Carries a single public changed flag set by its constructor.
 */
package ir.selbeto.trackerservices.event;

public class OnDataChanged {
    public boolean isChanged;
    public OnDataChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }
}
