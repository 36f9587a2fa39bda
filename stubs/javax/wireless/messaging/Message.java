/*
 * STAND-IN for JSR 120 (WMA) javax.wireless.messaging.Message, written from the project's own
 * sender. No registry serves WMA; only the members a sender of one text SMS needs are declared.
 */
package javax.wireless.messaging;

public interface Message {

    /** Address of the message, e.g. "sms://10660000"; may be null if none was set. */
    String getAddress();

    void setAddress(String address);
}
