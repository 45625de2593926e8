/*
 * Pairs a LocationHistoryResponse.List with the tracker id it belongs to. Both are fixed at
 * construction and returned by reference through the getters, so every receiver shares the same
 * list instance.
 */
package ir.selbeto.trackerservices.event;

import ir.selbeto.trackerservices.dataModel.response.LocationHistoryResponse;

public class HistoryLoadedEvent {
    private LocationHistoryResponse.List historyResponses;
    private int trackerId;
    public HistoryLoadedEvent(LocationHistoryResponse.List historyResponses,int trackerId){
        this.historyResponses=historyResponses;
        this.trackerId=trackerId;
    }
    public LocationHistoryResponse.List getHistory(){
        return historyResponses;
    }

    public int getTrackerId() {
        return trackerId;
    }
}
