import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the SMS still owed for the fee point on screen, one at a time, and counts each one sent in
 * the fee record. A send that fails ends the run; the message says so while sendState (fuel) is still 1.
 */
final class SmsSendThread extends Thread {
    private final GameCanvas canvas;

    SmsSendThread(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        GameCanvas c = canvas;
        try {
            // cameraX counts the SMS already sent for this fee point, bestProgress the number
            // owed. The loop ends when they meet.
            while (c.cameraX < c.bestProgress) {
                // The screen that saw the last count come in has ended the send and reset cameraX.
                if (!c.sending) {
                    break;
                }
                c.sendingMessage = "Sending SMS " + (c.cameraX + 1) + " of " + c.bestProgress + " ...";
                MessageConnection connection = (MessageConnection) Connector.open("sms://" + c.smsNumber);
                try {
                    TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                    message.setPayloadText(c.smsContent);
                    connection.send(message);
                } finally {
                    connection.close();
                }
                // Counted only after send returns, so a failed send leaves every count unchanged.
                c.cameraX++;
                countSent(c);
                // Saved after each SMS, so every message sent stays counted if a later one fails.
                c.saveFeeRecord();
            }
            // Reached only when no send threw.
            c.gameOver = true;
        } catch (Exception e) {
            c.sendingMessage = "Sending failed: " + e.getMessage();
            try {
                // Holds the failure message for 2 s. It shows only while fuel is still 1.
                Thread.sleep(2000L);
            } catch (InterruptedException ignored) {
            }
        }
        // Both the normal end and a failure finish here.
        c.fuel = 0;
        c.sending = false;
    }

    /** Adds the SMS just sent to the count of the fee point whose screen is open. */
    private static void countSent(GameCanvas c) {
        switch (GameCanvas.getScreenState(c)) {
            case 101:
                c.energy++;
                c.ammo = c.bestProgress;
                break;
            case 21:
                c.cameraY++;
                c.remaining = c.bestProgress;
                break;
            default:
                if (c.gameState == 7) {
                    c.bombs++;
                    c.extraScore = c.bestProgress;
                } else {
                    c.itemSmsCount++;
                    c.itemSmsState = c.bestProgress;
                }
                break;
        }
    }
}
