/*
 * Holds a latitude and longitude pair, with a concrete list type for collections.
 */
package ir.selbeto.trackerservices.model;

import java.util.ArrayList;

public class Point {
    public double Lat;
    public double Lon;

    public static class List extends ArrayList<Point> { }
}
