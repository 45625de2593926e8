/*
 * Holds a coordinate pair with its LastUpdate timestamp text, plus a list type.
 */
package ir.selbeto.trackerservices.model;

import java.util.ArrayList;

public class Position {
    public String LastUpdate;
    public double Lat;
    public double Lon;
    public static class List extends ArrayList<Position> { }
}
