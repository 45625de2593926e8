/*
 * Two text-to-text methods, one for answer messages, one for requests.
 */
package ir.selbeto.trackerservices.sms;

public interface SmsDecoder {

    String decodeAnswer(String message);

    String decodeRequest(String message);
}
