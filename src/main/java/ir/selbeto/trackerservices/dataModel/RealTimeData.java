/*
 * Holds one live tracker fix: timestamp text, coordinates, speed and tracker id.
 */
package ir.selbeto.trackerservices.dataModel;

public class RealTimeData {
    public String Dt;
    public double Lat;
    public double Lon;
    public double Speed;
    public int TrackerId;
}
