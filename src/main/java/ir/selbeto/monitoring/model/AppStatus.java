/*
 * Holds a status code, message, URL and an untyped data payload, readable only through getters
 * since the class has no setters.
 */
package ir.selbeto.monitoring.model;

public class AppStatus {


    private int Status;
    private String Message;
    private String Url;
    private Object Data;


    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public String getUrl() {
        return Url;
    }

    public Object getData() {
        return Data;
    }
}
