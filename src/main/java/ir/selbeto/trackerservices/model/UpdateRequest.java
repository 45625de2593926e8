/*
 * Holds an app-update record: app id, required flag, app link, last update text and version
 * number.
 */
package ir.selbeto.trackerservices.model;

public class UpdateRequest {
    public int AppId;
    public boolean Required;
    public String AppLink;
    public String LastUpdate;
    public int Version;
}
