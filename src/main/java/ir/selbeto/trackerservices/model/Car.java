/*
 * Holds a car's id, name, plaque and type code, plus a concrete list type.
 */
package ir.selbeto.trackerservices.model;

import java.util.ArrayList;

public class Car {
    public int CarId;
    public String Name;
    public String Plaque;
    public int Type;

    public static class List extends ArrayList<Car> { }
}
