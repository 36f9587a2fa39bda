/*
 * STAND-IN SMS centre for MicroEmulator 2.0.4, which has no "sms:" protocol. Own code, not part
 * of MicroEmulator or of any operator's SDK.
 *
 * How the host finds it: javax.microedition.io.Connector.open(name) goes to
 * org.microemu.microedition.io.ConnectorImpl, which takes the scheme before the first ':' and
 * does Class.forName("org.microemu.cldc." + scheme + ".Connection").newInstance(); an instance of
 * ConnectionImplementation then gets openConnection(name, mode, timeouts). Class.forName there
 * uses ConnectorImpl's own class loader, so this class (and javax.wireless.messaging, which the
 * emulator's MIDletClassLoader always leaves to its parent) must be on the emulator's own
 * classpath, not only inside the MIDlet jar.
 *
 * Behaviour: each send() takes {@link #TRANSIT_MILLIS}, as a message takes its time to reach a
 * real centre (so the game's sending screen shows and a key still held does not skip what follows);
 * then it refuses with an IOException ("SMS centre stand-in: not paid") unless a test
 * has set the static field {@link #paid} to true. Every accepted message is
 * counted in {@link #sent}, and its address and text are kept in {@link #lastAddress} and
 * {@link #lastText}. Only tests set or reset these fields.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

    /** Test switch: false (default) = every send() fails as unpaid; true = sends are accepted. */
    public static volatile boolean paid = false;

    /** Messages accepted so far (only counted while paid is true). */
    public static volatile int sent = 0;

    /** Address and text of the last accepted message; null until one is accepted. */
    public static volatile String lastAddress = null;
    public static volatile String lastText = null;

    private static final String SCHEME = "sms://";

    /** How long the centre takes to answer each message. */
    static final long TRANSIT_MILLIS = 300;

    /** "sms://number" this connection was opened with; null for the factory instance. */
    private String address;

    private boolean closed;

    /** The host's Connector creates one with Class.newInstance(), then calls openConnection. */
    public Connection() {
    }

    private Connection(String address) {
        this.address = address;
    }

    /** Called by the host's Connector for "sms://number". mode and timeouts are ignored. */
    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        if (name == null || !name.startsWith(SCHEME) || name.length() == SCHEME.length()
                || name.charAt(SCHEME.length()) == ':') {
            throw new IllegalArgumentException("SMS centre stand-in: needs sms://<number>, got " + name);
        }
        return new Connection(name);
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("SMS centre stand-in: only \"" + TEXT_MESSAGE + "\" messages");
        }
        SmsText m = new SmsText();
        m.setAddress(address);
        return m;
    }

    public void send(Message msg) throws IOException {
        if (msg == null) {
            throw new NullPointerException("message");
        }
        if (closed) {
            throw new IOException("SMS centre stand-in: connection closed");
        }
        if (!(msg instanceof TextMessage)) {
            throw new IllegalArgumentException("SMS centre stand-in: only text messages");
        }
        String to = msg.getAddress();
        if (to == null) {
            throw new IllegalArgumentException("SMS centre stand-in: message has no address");
        }
        try {
            Thread.sleep(TRANSIT_MILLIS);
        } catch (InterruptedException e) {
            throw new java.io.InterruptedIOException("SMS centre stand-in: interrupted");
        }
        if (!paid) {
            throw new IOException("SMS centre stand-in: not paid");
        }
        synchronized (Connection.class) {
            lastAddress = to;
            lastText = ((TextMessage) msg).getPayloadText();
            sent++;
        }
    }

    public void close() throws IOException {
        closed = true;
    }

    /** The one message type this centre hands out. */
    private static final class SmsText implements TextMessage {
        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String data) {
            this.text = data;
        }
    }
}
