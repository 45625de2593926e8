/*
 * Carries one public flag, clearOld, fixed by its constructor.
 */
package ir.selbeto.trackerservices.event;

public class LoadTrackersEvent {
    public boolean clearOld;
    public  LoadTrackersEvent(boolean clearOld){
        this.clearOld=clearOld;
    }
}
