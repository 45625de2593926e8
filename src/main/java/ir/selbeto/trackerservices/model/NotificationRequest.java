/*
 * Holds one public token string and nothing else.
 */
package ir.selbeto.trackerservices.model;

public class NotificationRequest {
    public String Token;
}
