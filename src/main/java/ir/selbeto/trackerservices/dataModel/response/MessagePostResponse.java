/*
 * Holds the result of posting a message as a single integer status code.
 */
package ir.selbeto.trackerservices.dataModel.response;

public class MessagePostResponse {
    public int Status;
}
