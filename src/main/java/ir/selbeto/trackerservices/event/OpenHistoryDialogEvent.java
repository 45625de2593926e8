/*
 * Carries one integer id, assigned in its constructor.
 */
package ir.selbeto.trackerservices.event;

public class OpenHistoryDialogEvent {
    public int Id;
    public OpenHistoryDialogEvent(int id){
        Id=id;
    }
}
