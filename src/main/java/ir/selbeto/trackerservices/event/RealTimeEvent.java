/*
 * Carries one live position of a tracker: id, latitude, longitude, speed and timestamp string, all
 * copied in as given.
 */
package ir.selbeto.trackerservices.event;

public class RealTimeEvent {
    public int TrackerId;
    public double Lat;
    public double Lon;
    public double Speed;
    public String Datetime;

    public RealTimeEvent(int trackerId, double lat, double lon, double speed, String datetime) {
        TrackerId = trackerId;
        Lat = lat;
        Lon = lon;
        Speed = speed;
        Datetime = datetime;
    }
}
