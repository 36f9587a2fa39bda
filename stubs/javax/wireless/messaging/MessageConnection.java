/*
 * STAND-IN for JSR 120 (WMA) javax.wireless.messaging.MessageConnection, written from the
 * project's own sender. Only the members a sender of one text SMS needs are declared. The
 * implementation the host's Connector hands out for "sms://..." is the stand-in SMS centre
 * org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;
import java.io.InterruptedIOException;

public interface MessageConnection extends javax.microedition.io.Connection {

    /** Message type for newMessage: a text message (a TextMessage). */
    String TEXT_MESSAGE = "text";

    /**
     * New message of the given type, addressed to this connection's address when the connection
     * was opened with one ("sms://number").
     */
    Message newMessage(String type);

    void send(Message msg) throws IOException, InterruptedIOException;
}
