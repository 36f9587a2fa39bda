import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.cldc.sms.Connection;

/**
 * Plays the MIDlet in the headless emulator the way a player does: key codes in, and the state the
 * canvas keeps read back by field name.
 */
final class Game {
    /**
     * MIDP key codes: soft keys -6 and -7, arrows -1 to -4, fire -5.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    private Game() {
    }

    static Object canvas() {
        return Emulator.current();
    }

    static int i(String field) {
        return ((Number) Emulator.field(canvas(), field)).intValue();
    }

    static boolean b(String field) {
        return ((Boolean) Emulator.field(canvas(), field)).booleanValue();
    }

    static Object get(String field) {
        return Emulator.field(canvas(), field);
    }

    static int screen() {
        return i("screenState");
    }

    static boolean waitFor(BooleanSupplier condition, long ms) {
        return Emulator.waitUntil(condition, ms);
    }

    /** Presses the key, again and again, until the condition holds (a player presses again too). */
    static boolean press(int key, BooleanSupplier until) {
        // At most 25 presses of about 190 ms each, plus up to 700 ms of waiting after each: about
        // 22 s in all.
        for (int n = 0; n < 25; n++) {
            if (until.getAsBoolean()) {
                return true;
            }
            Emulator.key(key);
            waitFor(until, 700);
        }
        // A final check after the last press.
        return until.getAsBoolean();
    }

    /** Starts the MIDlet and answers YES to sound; the title waits for a key. */
    static void startToTitle() {
        Emulator.start("Main");
        // Compared by name because the canvas class comes from the emulator's class loader.
        waitFor(() -> canvas() != null && canvas().getClass().getName().equals("GameCanvas") && screen() == 10, 20000);
        press(LEFT_SOFT, () -> screen() == 1);
        waitFor(() -> i("titleStage") == 3 && i("bannerHold") > 0, 20000);
    }

    static void startToMenu() {
        startToTitle();
        press(FIRE, () -> i("subState") == 1);
    }

    /** Moves the main-menu cursor to the row and presses OK. */
    static void chooseRow(int row) {
        press(DOWN, () -> i("menuIndex") == row);
        // A single OK with no check that the screen changed.
        Emulator.key(LEFT_SOFT);
    }

    /** New game from the main menu through the intro, the aircraft choice and the star map to play. */
    static void newGameToPlay() {
        press(FIRE, () -> i("subState") == 1);
        press(DOWN, () -> i("menuIndex") == 1);
        press(LEFT_SOFT, () -> screen() != 1);
        waitFor(() -> screen() == 13, 30000);
        press(RIGHT_SOFT, () -> screen() == 17);
        assertTrue("intro message ends by itself", waitFor(() -> i("storeIntroTimer") == 50, 10000));
        press(LEFT_SOFT, () -> screen() == 11);
        press(LEFT_SOFT, () -> i("subState") == 1);
        press(LEFT_SOFT, () -> screen() == 18);
        waitFor(() -> i("starMapTimer") > 30, 10000);
        press(FIRE, () -> screen() == 3);
    }

    /** Plays on, closing each dialog with OK and summoning the wingmen when told, until the screen. */
    static boolean playUntilScreen(int target, long ms) {
        return playUntil(() -> screen() == target, 0, ms);
    }

    /** Plays on, answering each screen as {@link #answer} does with key in play, until the condition holds. */
    static boolean playUntil(BooleanSupplier until, int key, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (until.getAsBoolean()) {
                return true;
            }
            answer(key);
            // 200 ms between answers, longer than a key press of about 190 ms.
            Emulator.sleep(200);
        }
        return until.getAsBoolean();
    }

    /** A player's answer to the screen: OK closes a dialog, 5 summons the wingmen when told, else key in play (0: none). */
    static void answer(int key) {
        int s = screen();
        // Dialog screens are closed with the left soft key (OK).
        if (s == 14 || s == 15 || s == 20 || s == 22) {
            Emulator.key(LEFT_SOFT);
        } else if (s == 3 && i("tutorialStep") == 2) {
            // Key code 53 is the digit 5, which summons the wingmen.
            Emulator.key(53);
        } else if (s == 3 && key != 0) {
            Emulator.key(key);
        }
    }

    /**
     * New game to the full-game activation (fee point 01, the second stage-1 briefing), which the
     * test pays through the SMS centre stand-in; back in play afterwards.
     */
    static void newGamePaidToPlay() {
        newGameToPlay();
        assertTrue("activation page", playUntilScreen(101, 240000));
        // From here on, the sends count as paid.
        Connection.paid = true;
        send();
        assertTrue("paid", waitFor(() -> screen() == 22, 30000));
        assertTrue("back in play", press(LEFT_SOFT, () -> screen() == 3));
    }

    /** Turns the fee pages until a send starts (or already went through), then waits for it to end. */
    static void send() {
        int n = Connection.sent;
        // Stops once a send has started or the sent count has already grown.
        press(LEFT_SOFT, () -> b("sending") || Connection.sent > n);
        // The send thread ends with sending false and fuel 0.
        assertTrue("send ends", waitFor(() -> !b("sending") && i("fuel") == 0, 10000));
    }
}
