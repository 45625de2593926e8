/*
 * Holds the full set of user profile fields, with a password and its confirmation as separate
 * strings.
 */
package ir.selbeto.trackerservices.model;

public class UserProfile {
    public int UserId;
    public String FirstName;
    public String LastName;
    public String Mobile;
    public String Password;
    public String ConfirmPassword;
    public String Email;
    public String NationalCode;
}
