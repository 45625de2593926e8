/*
 * Carries a tracker id with start and end date strings, stored exactly as given and not parsed.
 */
package ir.selbeto.trackerservices.event;

public class LoadHistoryEvent {
    public int trackerId;
    public String startDate;
    public String endDate;
    public  LoadHistoryEvent(int trackerId,String start,String end){
        this.trackerId=trackerId;
        startDate=start;
        endDate=end;
    }
}
