/*
 * Holds a message to post, made of a title and its body text.
 */
package ir.selbeto.trackerservices.dataModel.request;

public class MessagePostRequest {
    public String Title;
    public String Message;
}
