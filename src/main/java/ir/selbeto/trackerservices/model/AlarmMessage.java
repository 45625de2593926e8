/*
 * Holds one message with an id, text and a Type code; getIsme is true only when Type equals
 * CLIENT, so a Type of 1 gives false.
 */
package ir.selbeto.trackerservices.model;

import java.util.ArrayList;

public class AlarmMessage {
    public static int SERVER=1;
    public static int CLIENT=2;
    public int Type;
    public long   Id;
    public String Message;
    public boolean getIsme() {
        return Type==CLIENT;
    }
    public static class List extends ArrayList<AlarmMessage> { }
}
