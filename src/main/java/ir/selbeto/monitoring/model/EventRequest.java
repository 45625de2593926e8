/*
 * Carries a state number, a key and a message; the fields are public and also reachable through
 * plain getters and setters that read and write them directly.
 */
package ir.selbeto.monitoring.model;

public class EventRequest {

    public int State;
    public String Key;
    public String Message;

    public int getState() {
        return State;
    }

    public String getKey() {
        return Key;
    }

    public String getMessage() {
        return Message;
    }

    public void setState(int state) {
        State = state;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
