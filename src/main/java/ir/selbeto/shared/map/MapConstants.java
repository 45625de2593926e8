/*
 * Integer codes for the map's tracking status and for the choice of map provider and style. The
 * provider and style codes run from 1 to 10, each value used once, so any choice can be told apart
 * by its value.
 */
package ir.selbeto.shared.map;

public class MapConstants {
    /**
     * Status codes form a separate set and share the values 1 and 2 with the first map codes.
     */
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_LOCATION_HISTORY = 2;
    public static final int GOOGLE_MAP_NORMAL = 1;
    public static final int GOOGLE_MAP_SATELLITE = 2;
    public static final int GOOGLE_MAP_HYBRID = 3;
    public static final int OSM_MAP = 4;
    public static final int BULMAK_MAP_NORMAL = 10;
    public static final int GOOGLE_MAP_TRAFFIC = 9;

    public static final int MAP_BOX_STYLE_LIGHT = 5;
    public static final int MAP_BOX_STYLE_SATELLITE = 6;
    public static final int MAP_BOX_STYLE_STREETS = 7;
    public static final int MAP_BOX_STYLE_OUTDOOR = 8;
}
