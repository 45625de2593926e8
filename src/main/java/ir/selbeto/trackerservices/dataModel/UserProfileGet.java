/*
 * Holds user profile fields as read back, including the user id and a last-update timestamp
 * string.
 */
package ir.selbeto.trackerservices.dataModel;

public class UserProfileGet {
    public String Email;
    public String FirstName;
    public String LastName;
    public String LastUpdate;
    public String Mobile;
    public String NationalCode;
    public int UserId;
}
