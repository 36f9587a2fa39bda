/*
 * STAND-IN for JSR 120 (WMA) javax.wireless.messaging.TextMessage, written from the project's own
 * sender. Only the members a sender of one text SMS needs are declared.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    String getPayloadText();

    void setPayloadText(String data);
}
