/*
 * Converts tracker position records into point lists for Google Maps, Mapbox and osmdroid, and
 * supplies the geometry used on them: great-circle distance in meters and initial bearing in
 * degrees. optimizeRoute walks a raw location history once and uses these helpers. getDistance
 * drops far jumps, slow or stopped stretches are folded into the last kept point with checkPark
 * setting park flags, and getBearing gives each moving point a heading toward its raw next point.
 * checkNewRoute applies the same maxDistance limit to four consecutive points, and isGpsOn checks
 * the GPS provider. Every member is static, and no state is kept beyond the two distance
 * constants.
 */
package ir.selbeto.shared.utils;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import ir.selbeto.trackerservices.dataModel.HistoryData;
import ir.selbeto.trackerservices.dataModel.response.LocationHistoryResponse;
import ir.selbeto.trackerservices.model.Position;
import ir.selbeto.trackerservices.model.PositionHistory;
import ir.selbeto.trackerservices.model.RealTimePosition;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;

public class MapUtil {

    public static final int minDistance = 50;
    /**
     * Distance limit in meters. A gap of this size or more fails checkNewRoute, and with
     * TYPE_GT800 optimizeRoute drops a start or end point lying more than this far from its raw
     * neighbour.
     */
    public static final int maxDistance = 1000;
    /**
     * Each converter builds a new list in input order with one point per record, copying only Lat
     * and Lon; an empty input gives an empty list.
     */
    public static List<LatLng> toGoogleLatLang(PositionHistory.List list) {
        List<LatLng> latLngList = new ArrayList<>();
        for (PositionHistory position : list) {
            LatLng latLng = new LatLng(position.Lat, position.Lon);
            latLngList.add(latLng);
        }
        return latLngList;
    }

    public static List<LatLng> toGoogleLatLang(List<PositionHistory> list) {
        List<LatLng> latLngList = new ArrayList<>();
        for (PositionHistory position : list) {
            LatLng latLng = new LatLng(position.Lat, position.Lon);
            latLngList.add(latLng);
        }
        return latLngList;
    }

    public static List<LatLng> toGoogleLatLang(RealTimePosition.List list) {
        List<LatLng> latLngList = new ArrayList<>();
        for (RealTimePosition position : list) {
            LatLng latLng = new LatLng(position.Lat, position.Lon);
            latLngList.add(latLng);
        }
        return latLngList;
    }

    public static List<LatLng> toGoogleLatLang(Position.List list) {
        List<LatLng> latLngList = new ArrayList<>();
        for (Position position : list) {
            LatLng latLng = new LatLng(position.Lat, position.Lon);
            latLngList.add(latLng);
        }
        return latLngList;
    }

    /**
     * Same mapping for the Mapbox LatLng type, written out in full because it shares its simple
     * name with the imported Google LatLng.
     */
    public static List<com.mapbox.mapboxsdk.geometry.LatLng> toMapBoxLatLang(RealTimePosition.List list) {
        List<com.mapbox.mapboxsdk.geometry.LatLng> latLngList = new ArrayList<>();
        for (RealTimePosition position : list) {
            com.mapbox.mapboxsdk.geometry.LatLng latLng = new com.mapbox.mapboxsdk.geometry.LatLng(position.Lat, position.Lon);
            latLngList.add(latLng);
        }
        return latLngList;
    }

    public static List<com.mapbox.mapboxsdk.geometry.LatLng> toMapBoxLatLang(PositionHistory.List list) {
        List<com.mapbox.mapboxsdk.geometry.LatLng> latLngList = new ArrayList<>();
        for (PositionHistory position : list) {
            com.mapbox.mapboxsdk.geometry.LatLng latLng = new com.mapbox.mapboxsdk.geometry.LatLng(position.Lat, position.Lon);
            latLngList.add(latLng);
        }
        return latLngList;
    }

    public static List<com.mapbox.mapboxsdk.geometry.LatLng> toMapBoxLatLang(LocationHistoryResponse.List list) {
        List<com.mapbox.mapboxsdk.geometry.LatLng> latLngList = new ArrayList<>();
        for (LocationHistoryResponse position : list) {
            com.mapbox.mapboxsdk.geometry.LatLng latLng = new com.mapbox.mapboxsdk.geometry.LatLng(position.Lat, position.Lon);
            latLngList.add(latLng);
        }
        return latLngList;
    }

    public static List<com.mapbox.mapboxsdk.geometry.LatLng> toMapBoxLatLang(Position.List list) {
        List<com.mapbox.mapboxsdk.geometry.LatLng> latLngList = new ArrayList<>();
        for (Position position : list) {
            com.mapbox.mapboxsdk.geometry.LatLng latLng = new com.mapbox.mapboxsdk.geometry.LatLng(position.Lat, position.Lon);
            latLngList.add(latLng);
        }
        return latLngList;
    }

    /**
     * Trackers whose Position is null are left out, so the result can be shorter than the input
     * and its indexes need not match the tracker list.
     */
    public static List<GeoPoint> toOsmPoint(Tracker.List list) {
        List<GeoPoint> geoPointList = new ArrayList<>();
        for (Tracker position : list) {
            if (position.Position != null) {
                GeoPoint geoPoint = new GeoPoint(position.Position.Lat, position.Position.Lon);
                geoPointList.add(geoPoint);
            }
        }
        return geoPointList;
    }

    /**
     * The counter starts at 1 and a point is added only once it exceeds limit, so the first limit
     * records are skipped. With limit 2 and five records, the third to fifth are returned; a limit
     * of 0 or below keeps every record.
     */
    public static List<GeoPoint> toOsmPoint(PositionHistory.List list, int limit) {
        List<GeoPoint> geoPointList = new ArrayList<>();
        int i = 1;
        for (PositionHistory position : list) {
            if (i > limit) {
                GeoPoint geoPoint = new GeoPoint(position.Lat, position.Lon);
                geoPointList.add(geoPoint);
            }
            i++;
        }
        return geoPointList;
    }

    /**
     * Builds GeoPoint objects but returns them in a list typed by the IGeoPoint interface.
     */
    public static List<IGeoPoint> toOsmIPoint(PositionHistory.List list) {
        List<IGeoPoint> geoPointList = new ArrayList<>();
        for (PositionHistory position : list) {
            GeoPoint geoPoint = new GeoPoint(position.Lat, position.Lon);
            geoPointList.add(geoPoint);
        }
        return geoPointList;
    }

    public static List<GeoPoint> toOsmPoint(RealTimePosition.List list) {
        List<GeoPoint> geoPointList = new ArrayList<>();
        for (RealTimePosition position : list) {
            GeoPoint geoPoint = new GeoPoint(position.Lat, position.Lon);
            geoPointList.add(geoPoint);
        }
        return geoPointList;
    }


    // Great-circle distance in meters.
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        // theta is the longitude gap; the spherical law of cosines on the next line gives the
        // cosine of the central angle between the two points.
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can push the cosine slightly above 1 for identical or very close points; the
        // clamp keeps acos from returning NaN and yields 0 instead.
        dist = Math.acos(Math.min(1.0, dist));
        dist = rad2deg(dist);
        // Degrees of arc times 60 gives nautical miles, and times 1.1515 statute miles, so one
        // degree becomes 69.09 miles.
        dist = dist * 60 * 1.1515;

        double unit = 1.609344;
        // With unitType set to M the final branch runs, turning miles into kilometres, and unit
        // 1000 turns those into meters. Tracing one degree of latitude: 69.09 miles, 111.19 km,
        // about 111,190 m returned.
        String unitType = "M";
        if (unitType == "N") {
            unit = 0.8684;
        } else if (unitType != "K") {
            dist = dist * 1.609344;
            unit = 1000;
        }
        return dist * unit;
    }

    /**
     * Needs at least four points and looks only at the first four. The result is true when each of
     * the three consecutive gaps is under maxDistance (1000 m); a null or shorter argument gives
     * false, and a fifth or later point is not checked.
     */
    public static boolean checkNewRoute(LocationHistoryResponse... positionHistories) {
        if (positionHistories == null || positionHistories.length < 4)
            return false;

        double d1 = getDistance(positionHistories[0].Lat, positionHistories[0].Lon, positionHistories[1].Lat, positionHistories[1].Lon);
        double d2 = getDistance(positionHistories[1].Lat, positionHistories[1].Lon, positionHistories[2].Lat, positionHistories[2].Lon);
        double d3 = getDistance(positionHistories[2].Lat, positionHistories[2].Lon, positionHistories[3].Lat, positionHistories[3].Lon);
        return !(d1 >= maxDistance) && !(d2 >= maxDistance) && !(d3 >= maxDistance);
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * About 57.2958. The three bearing methods share it to turn radians into degrees.
     */
    private static final double degreesPerRadian = 180.0 / Math.PI;


    /**
     * Initial great-circle bearing from begin to end in degrees clockwise from north, computed as
     * in getBearing but read from a Google LatLng.
     */
    public static double getBearingGoogleMap(LatLng begin, LatLng end) {

        double lat1 = Math.PI * begin.latitude / 180.0;
        double lng1 = Math.PI * begin.longitude / 180.0;
        double lat2 = Math.PI * end.latitude / 180.0;
        double lng2 = Math.PI * end.longitude / 180.0;

        // Compute the angle.
        double angle = -Math.atan2(Math.sin(lng1 - lng2) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(lng1 - lng2));

        // atan2 yields values from -π to π. Adding a full turn to negatives maps the angle into 0
        // up to 2π, so the degrees returned run from 0 up to but not including 360.
        if (angle < 0.0) {
            angle += Math.PI * 2.0;
        }

        //Convert to degrees.
        angle = angle * degreesPerRadian;

        return angle;
    }


    /**
     * Mapbox variant of the same bearing computation, reading coordinates through the getters.
     */
    public static double getBearingMapBox(com.mapbox.mapboxsdk.geometry.LatLng begin, com.mapbox.mapboxsdk.geometry.LatLng end) {

        double lat1 = Math.PI * begin.getLatitude() / 180.0;
        double lng1 = Math.PI * begin.getLongitude() / 180.0;
        double lat2 = Math.PI * end.getLatitude() / 180.0;
        double lng2 = Math.PI * end.getLongitude() / 180.0;

        // Compute the angle.
        double angle = -Math.atan2(Math.sin(lng1 - lng2) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(lng1 - lng2));

        if (angle < 0.0) {
            angle += Math.PI * 2.0;
        }

        //Convert to degrees.
        angle = angle * degreesPerRadian;

        return angle;
    }


    /**
     * Divides x by one more than the number of times dif fits into it; dif is 0 below 10, 4 below
     * 100, and three per full hundred otherwise. For x = 50, 4 fits 12 times, so 50 / 13 = 3. For
     * x = 250, dif is 6 and fits 41 times, so 250 / 42 = 5. Below 10 the result is x itself.
     */
    private static int calc(int x) {

        int dif;
        if (x < 10)
            dif = 0;
        else if (x < 100)
            dif = 4;
        else
            dif = (x / 100) * 3;


        int mod = getDivRem(x, dif);

        return x / mod;
    }

    // Returns one more than the number of times divisor fits into dividend (1 when divisor is 0).
    private static int getDivRem(int dividend, int divisor) {
        int quotient = 1;
        // The divisor != 0 test ends the loop when dif is 0, which would otherwise never reduce
        // the dividend.
        while (divisor != 0 && dividend >= divisor) {
            dividend -= divisor;
            quotient++;
        }
        return (quotient);
    }

    /**
     * Collapses raw history into display points and adds up the distance between kept points.
     * Model 4 (GT800) applies stricter jump filters and gap-based parking. getDistance returns
     * meters, so the returned cost is in kilometres.
     */
    public static HistoryData optimizeRoute(LocationHistoryResponse.List list, int modelId) {
        // Kept points. An entry can still change after it is added when a later point is folded
        // into it.
        PositionHistory.List optimizeList = new PositionHistory.List();
        int size = list.size();

        if (size > 10)
            calc(size);

        // Sum in meters of the gap from the last kept point to each middle point appended after
        // it. The start point serves as the first base, and no gap is added for the final point.
        double cost = 0;
        // Each raw point is added as a new entry, dropped, or folded into the last kept entry.
        for (int i = 0; i < size; i++) {
            LocationHistoryResponse p = list.get(i);

            // A point opens the route when it is the first raw point or when every earlier point
            // was dropped. After a TYPE_GT800 start is rejected, the next point is therefore
            // tested as the start in turn.
            if (i == 0 || optimizeList.size() == 0) {
                if (modelId == Tracker.TYPE_GT800 && i + 1 < size) {
                    // With model 4 this reads the next raw point; a start with none after it is
                    // kept. The start is dropped when it lies more than maxDistance from that
                    // point.
                    LocationHistoryResponse next = list.get(i + 1);
                    double firstLastDistance = getDistance(p.Lat, p.Lon, next.Lat, next.Lon);
                    if (!(firstLastDistance > maxDistance)) {
                        PositionHistory s = new PositionHistory(p.FirstUpdate, p.LastUpdate, p.Lat, p.Lon, p.Speed, -2, false, false);
                        optimizeList.add(s);
                    }
                } else {
                    // Start and end points carry -2 where moving points carry a bearing, and both
                    // flags false.
                    PositionHistory s = new PositionHistory(p.FirstUpdate, p.LastUpdate, p.Lat, p.Lon, p.Speed, -2, false, false);
                    optimizeList.add(s);
                }
            } else {
                // The last point is kept unless the model is 4 and it lies more than maxDistance from
                // its raw predecessor.
                if (i == size - 1) {
                    if (modelId == Tracker.TYPE_GT800) {
                        LocationHistoryResponse last = list.get(i - 1);
                        double firstLastDistance = getDistance(last.Lat, last.Lon, p.Lat, p.Lon);
                        if (!(firstLastDistance > maxDistance)) {
                            PositionHistory s = new PositionHistory(p.FirstUpdate, p.LastUpdate, p.Lat, p.Lon, p.Speed, -2, false, false);
                            optimizeList.add(s);
                        }
                    } else {
                        PositionHistory s = new PositionHistory(p.FirstUpdate, p.LastUpdate, p.Lat, p.Lon, p.Speed, -2, false, false);
                        optimizeList.add(s);
                    }

                } else {

                    // Both raw neighbours exist here because i is neither the first nor the last
                    // index.
                    LocationHistoryResponse old = list.get(i - 1);
                    LocationHistoryResponse next = list.get(i + 1);
                    // Both gaps use raw neighbours, even ones already dropped.
                    double distanceFromPrevious = getDistance(old.Lat, old.Lon, p.Lat, p.Lon);
                    double distanceToNext = getDistance(p.Lat, p.Lon, next.Lat, next.Lon);

                    // Points at exactly 0,0 are skipped. The check comes after the distances, so a
                    // neighbour of a 0,0 point still measures its own gap against it.
                    if (p.Lat == 0 && p.Lon == 0)
                        continue;


                    if (modelId == Tracker.TYPE_GT800) {
                        // Skip an isolated jump when the following points stay close together.
                        if (distanceFromPrevious > 300 && distanceToNext > 300){

                            // Example: gaps of 500 m and 400 m around point i, with points i+1 and
                            // i+2 within 250 m of each other, skip i. If i+2 is also 300 m or more
                            // from i+1, i is kept, and when i+1 is the last raw point, i is
                            // skipped.
                            int afterNextIndex = i+2;

                            if (afterNextIndex>= size)
                                continue;

                            LocationHistoryResponse afterNext = list.get(afterNextIndex);
                           if (getDistance(afterNext.Lat,afterNext.Lon,next.Lat,next.Lon) < 300){
                               continue;
                           }

                        }
                    } else {
                        // For other models, only a point more than 3 km from both neighbours is
                        // dropped.
                        if (distanceFromPrevious > 3000 && distanceToNext > 3000)
                            continue;
                    }


                    if (modelId == Tracker.TYPE_GT800) {
                        // True when at least two whole minutes separate the raw previous point's
                        // last update from this point's first update.
                        boolean diff = checkPark(p.FirstUpdate, old.LastUpdate);
                        // && binds tighter than ||, so the speed test reads as both speeds under
                        // 20, or this under 30 with the previous at 0. With the time gap and a
                        // move under 60 m, the point is folded into the last kept point, which
                        // need not be the raw previous one.
                        if (diff && (p.Speed < 20 && old.Speed < 20 || p.Speed < 30 && old.Speed == 0) && getDistance(old.Lat, old.Lon, p.Lat, p.Lon) < 60) {
                            PositionHistory last = optimizeList.get(optimizeList.size() - 1);
                            // Only the end time and park flag change; the kept point's position,
                            // speed and first update stay, and no distance is added.
                            last.LastUpdate = p.LastUpdate;
                            last.IsPark = true;
                        } else {
                            PositionHistory s;

                            // A point whose own span is two minutes or more becomes a park point
                            // with no heading. Otherwise its heading points at the raw next point,
                            // which may itself be dropped later.
                            if (checkPark(p.FirstUpdate, p.LastUpdate)) {
                                s = new PositionHistory(p.FirstUpdate, p.LastUpdate, p.Lat, p.Lon, p.Speed, -2, false, true);
                            } else {
                                double b = getBearing(p.Lat, p.Lon, next.Lat, next.Lon);
                                s = new PositionHistory(p.FirstUpdate, p.LastUpdate, p.Lat, p.Lon, p.Speed, b, true, false);
                            }

                            if (optimizeList.size() > 0) {
                                // The gap is measured from the last kept point, not from the raw
                                // predecessor.
                                cost += getDistance(optimizeList.get(optimizeList.size() - 1).Lat, optimizeList.get(optimizeList.size() - 1).Lon, s.Lat, s.Lon);
                            }

                            optimizeList.add(s);
                        }

                    } else {
                        // Any two consecutive raw points at speed 20 or below extend the last kept
                        // point, so a slow stretch collapses into one entry. Its park flag is
                        // recomputed over the whole span: three slow points covering five minutes
                        // end as one entry with IsPark true.
                        if (old.Speed <= 20 && p.Speed <= 20) {
                            PositionHistory last = optimizeList.get(optimizeList.size() - 1);
                            last.LastUpdate = p.LastUpdate;
                            last.IsPark = checkPark(last.FirstUpdate, last.LastUpdate);
                        } else {
                            PositionHistory s;
                            if (checkPark(p.FirstUpdate, p.LastUpdate)) {
                                s = new PositionHistory(p.FirstUpdate, p.LastUpdate, p.Lat, p.Lon, p.Speed, -2, false, true);
                            } else {
                                double b = getBearing(p.Lat, p.Lon, next.Lat, next.Lon);
                                s = new PositionHistory(p.FirstUpdate, p.LastUpdate, p.Lat, p.Lon, p.Speed, b, true, false);
                            }

                            if (optimizeList.size() > 0) {
                                cost += getDistance(optimizeList.get(optimizeList.size() - 1).Lat, optimizeList.get(optimizeList.size() - 1).Lon, s.Lat, s.Lon);
                            }

                            optimizeList.add(s);
                        }
                    }

                }
            }
        }

        return new HistoryData(optimizeList, cost / 1000);
    }

    /**
     * Initial great-circle bearing from the first point to the second, in degrees clockwise from
     * north. Example: from (0,0) to (0,1) the atan2 gives -π/2, negation makes it π/2, and 90
     * degrees (due east) is returned. optimizeRoute stores it on moving points.
     */
    public static double getBearing(double lat1, double lng1, double lat2, double lng2) {

        double lt1 = Math.PI * lat1 / 180.0;
        double lg1 = Math.PI * lng1 / 180.0;
        double lt2 = Math.PI * lat2 / 180.0;
        double lg2 = Math.PI * lng2 / 180.0;

        // Compute the angle.
        double angle = -Math.atan2(Math.sin(lg1 - lg2) * Math.cos(lt2),
                Math.cos(lt1) * Math.sin(lt2) - Math.sin(lt1) * Math.cos(lt2) * Math.cos(lg1 - lg2));

        // Negative angles get a full turn added, so the heading never comes out negative.
        if (angle < 0.0) {
            angle += Math.PI * 2.0;
        }

        //Convert to degrees.
        angle = angle * degreesPerRadian;

        return angle;
    }

    /**
     * True when the two timestamps lie at least two minutes apart in either order. If either
     * parsed value is 0 or below, the result is false.
     */
    public static boolean checkPark(String start, String end) {
        long s = DateTimeUtil.getTimeInMilis(start);
        long e = DateTimeUtil.getTimeInMilis(end);

        if (s > 0 && e > 0) {
            // Each time is truncated to whole minutes before subtracting. So 59,999 ms and 120,000
            // ms count as minutes 0 and 2 and pass, although they lie only about a minute apart.
            long diff = TimeUnit.MILLISECONDS.toMinutes(s) - TimeUnit.MILLISECONDS.toMinutes(e);
            if (Math.abs(diff) >= 2) {
                // Logs both raw strings and the gap each time a park is detected.
                Log.i("MapUlit", start + " " + end + " " + Math.abs(diff));
                return true;
            }
        }

        return false;
    }


    /**
     * True only when the GPS provider is enabled; a device with only network location turned on
     * reports false.
     */
    public static boolean isGpsOn(Context mContext) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (isGpsProviderEnabled) {
            return true;
        }

        return false;
    }

}
