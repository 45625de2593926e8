/*
 * Carries one integer id, set by its constructor.
 */
package ir.selbeto.trackerservices.event;

public class OpenAlarmFragmentEvent {
    public int Id;
    public OpenAlarmFragmentEvent(int id){
        Id=id;
    }
}
