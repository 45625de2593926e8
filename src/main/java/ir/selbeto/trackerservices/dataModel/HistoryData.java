/*
 * Pairs a route of PositionHistory points with the distance covered along it; the constructor sets
 * both and the getters return them as stored, with no copying or checks.
 */
package ir.selbeto.trackerservices.dataModel;

import ir.selbeto.trackerservices.model.PositionHistory;

public class HistoryData {
    PositionHistory.List route;
    double coveredDistance;

    public PositionHistory.List getRoute() {
        return route;
    }

    public double getCoveredDistance() {
        return coveredDistance;
    }

    public HistoryData(PositionHistory.List route,double coveredDistance) {
        this.route=route;
        this.coveredDistance=coveredDistance;
    }
}
