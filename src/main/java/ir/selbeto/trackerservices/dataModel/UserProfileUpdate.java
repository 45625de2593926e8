/*
 * Holds the three profile fields an update carries: email and both names.
 */
package ir.selbeto.trackerservices.dataModel;

public class UserProfileUpdate {
    public String Email;
    public String FirstName;
    public String LastName;
}
