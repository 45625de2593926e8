/*
 * Holds the fields sent to add a tracker: mobile, password and setup code, vehicle details, driver
 * and a numeric serial.
 */
package ir.selbeto.trackerservices.dataModel.request;

public class TrackerAddRequest {
    public String Title;
    public String Mobile;
    public String Password;
    public String SetupCode;
    public String CarName;
    public String Plaque;
    public String DriverName;
    public long SerialNumber;
}
