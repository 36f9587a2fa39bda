/*
 * Tests that drive the game through its main menu, pause menu and record stores by pressing keys
 * through Emulator and then polling canvas fields through Game until an expected screen or
 * sub-state appears. Most tests begin at the main menu via Game.startToMenu. The @After check
 * fails any test during which Emulator.errors collected something. The saving and high-score tests
 * call Emulator.restart, so values read back afterwards can only come from what the game stored
 * before.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenusAndRecordsTest {
    /**
     * Short names for the two soft keys, which every menu step below uses.
     */
    static final int L = Game.LEFT_SOFT, R = Game.RIGHT_SOFT;

    /**
     * Asserts that the condition holds within the 5000 ms given to Game.waitFor.
     */
    static void ok(BooleanSupplier c) {
        assertTrue(Game.waitFor(c, 5000));
    }

    /**
     * The main menu is screen 1 with subState 1; tests use this to confirm that a page or message
     * has been closed.
     */
    static boolean atMenu() {
        return Game.screen() == 1 && Game.i("subState") == 1;
    }

    /** New game, played past the tutorial (tutorialStep 8) firing, then paused. */
    static void playAndPause() {
        Game.newGameToPlay();
        // The loop is capped at 60 s. If time runs out, pause() is still tried, and it fails the
        // test unless the pause screen shows.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && !(Game.screen() == 3 && Game.i("tutorialStep") == 8 && Game.i("currentScore") > 0)) {
            int s = Game.screen();
            // In play (screen 3) it fires, except at tutorial step 2, where it presses key code 53
            // instead. On any other screen it presses the left soft key to move on.
            Emulator.key(s == 3 ? (Game.i("tutorialStep") == 2 ? 53 : Game.FIRE) : L);
        }
        pause();
    }

    static void pause() {
        // From play, the left soft key must bring up the pause screen, 8.
        assertTrue(Game.press(L, () -> Game.screen() == 8));
    }

    static void pauseRow(int row) {
        // Moves the cursor down until menuIndex equals the row, then selects it. The result of
        // press is not checked, so a row that is never reached only shows in the caller's next
        // wait.
        Game.press(Game.DOWN, () -> Game.i("menuIndex") == row);
        Emulator.key(L);
    }

    @After
    public void noErrors() {
        // The assertion message is the text of the collected errors.
        assertTrue(Emulator.errors.toString(), Emulator.errors.isEmpty());
    }

    @Test
    public void continueWithoutSaveSaysNoArchive() {
        // With nothing saved, row 0 shows a message (subState 2) on the menu screen itself, and
        // the left soft key closes it.
        Game.startToMenu();
        Game.chooseRow(0);
        ok(() -> Game.i("subState") == 2);
        assertEquals(1, Game.screen());
        Emulator.key(L);
        ok(MenusAndRecordsTest::atMenu);
    }

    @Test
    public void savedGameContinuesAfterRestart() {
        Game.startToMenu();
        Game.newGamePaidToPlay();
        pause();
        // a later stage, flown in the second aircraft with one wingman left and the robot built
        Object c = Game.canvas();
        Emulator.setField(c, "stage", (byte) 2);
        Emulator.setField(c, "wingmen", 1);
        Emulator.setField(c, "formIndex", 1);
        Emulator.setField(c, "armorLevel", 5);
        Emulator.setField(c, "robotActivated", true);
        pauseRow(1);
        ok(() -> Game.i("subState") == 2);
        // The expected values are read back after the save from the game itself, not taken from
        // the values just set.
        int stage = Game.i("stage"), score = Game.i("currentScore");
        // After the restart, the path is the same as a cold start: screen 10, left soft key to
        // screen 1, wait for the title state, then fire to reach the menu.
        Emulator.restart();
        Game.waitFor(() -> Game.screen() == 10, 20000);
        Game.press(L, () -> Game.screen() == 1);
        Game.waitFor(() -> Game.i("titleStage") == 3 && Game.i("bannerHold") > 0, 20000);
        Game.press(Game.FIRE, MenusAndRecordsTest::atMenu);
        Game.chooseRow(0);
        // Continuing passes through screen 7 with the saved score before play resumes on screen 3.
        ok(() -> Game.screen() == 7);
        assertEquals(score, Game.i("currentScore"));
        assertTrue(Game.playUntilScreen(3, 30000));
        assertEquals(stage, Game.i("stage"));
        assertEquals(1, Game.i("wingmen"));
        assertEquals(1, Game.i("formIndex"));
        assertEquals(5, Game.i("armorLevel"));
        assertTrue(Game.b("robotActivated"));
    }

    @Test
    public void abandonedRunScoreGoesToHighScores() {
        Game.startToMenu();
        playAndPause();
        int score = Game.i("currentScore");
        assertTrue(score > 0);
        // Abandoning from pause row 4 shows a message (subState 1) on the pause screen. Closing it
        // must reset the score and tutorial, and leave the score first in highScores.
        pauseRow(4);
        ok(() -> Game.i("subState") == 1);
        assertEquals(8, Game.screen());
        Emulator.key(L);
        ok(MenusAndRecordsTest::atMenu);
        assertEquals(0, Game.i("currentScore"));
        assertEquals(0, Game.i("tutorialStep"));
        assertEquals(score, ((int[]) Game.get("highScores"))[0]);
        // Row 2 opens the high-score screen, 9, and the right soft key leaves it.
        Game.chooseRow(2);
        ok(() -> Game.screen() == 9);
        Emulator.key(R);
        ok(MenusAndRecordsTest::atMenu);
    }

    @Test
    public void highScoresAfterRestartAreTheBestFiveOfAllRecords() throws Exception {
        Game.startToMenu();
        // Six scores, 60 down to 10, are written as decimal text straight into the score store.
        // After the restart only the five highest must be loaded, in descending order.
        RecordStore store = RecordStore.openRecordStore("baiChi999", true);
        for (int score = 60; score >= 10; score -= 10) {
            byte[] b = String.valueOf(score).getBytes();
            store.addRecord(b, 0, b.length);
        }
        store.closeRecordStore();
        Emulator.restart();
        assertArrayEquals(new int[] {60, 50, 40, 30, 20}, (int[]) Game.get("highScores"));
    }

    @Test
    public void helpPagesWrapAndBackReturns() {
        Game.startToMenu();
        Game.chooseRow(3);
        ok(() -> Game.screen() == 4);
        // Index of the last help page; LEFT from page 0 must wrap to it, and RIGHT from it must
        // wrap back to 0.
        int last = ((String[]) Game.get("helpPages2")).length - 1;
        Emulator.key(Game.LEFT);
        ok(() -> Game.i("helpPageIndex") == last);
        Emulator.key(Game.RIGHT);
        ok(() -> Game.i("helpPageIndex") == 0);
        Emulator.key(Game.RIGHT);
        // 1 % (last + 1) keeps the expectation right for any page count: with 3 pages, last is 2
        // and page 1 is expected; with one page, 1 % 1 is 0.
        ok(() -> Game.i("helpPageIndex") == 1 % (last + 1));
        Emulator.key(R);
        ok(MenusAndRecordsTest::atMenu);
        Game.chooseRow(3);
        ok(() -> Game.screen() == 4);
        // Reopening help starts again at page 0.
        assertEquals(0, Game.i("helpPageIndex"));
    }

    @Test
    public void aboutAndBack() {
        Game.startToMenu();
        Game.chooseRow(4);
        ok(() -> Game.screen() == 2);
        Emulator.key(R);
        ok(MenusAndRecordsTest::atMenu);
    }

    @Test
    public void soundYesAtStartAndRowFiveToggles() {
        Game.startToMenu();
        // Sound starts enabled; row 5 turns it off, and the left soft key turns it back on while
        // the menu stays open.
        assertTrue(Game.b("soundEnabled"));
        Game.chooseRow(5);
        ok(() -> !Game.b("soundEnabled"));
        Emulator.key(L);
        ok(() -> Game.b("soundEnabled"));
        assertTrue(atMenu());
    }

    @Test
    public void exitPageQuitsWithEitherSoftKey() {
        // Each key gets a fresh start, since exiting stops the emulator. The canvas is kept from
        // before the exit so that its running field can still be read.
        for (int key : new int[] {R, L}) {
            Game.startToMenu();
            Object canvas = Game.canvas();
            Game.chooseRow(6);
            ok(() -> Game.i("subState") == 3);
            Emulator.key(key);
            ok(() -> !Emulator.running());
            assertFalse((Boolean) Emulator.field(canvas, "running"));
        }
    }

    @Test
    public void pauseMenuContinueHelpAndHideNotify() {
        Game.startToMenu();
        playAndPause();
        // The left soft key on the pause screen resumes play.
        Emulator.key(L);
        ok(() -> Game.screen() == 3);
        pause();
        // Pause row 2 opens help (screen 4); Back returns to pause, and Back again returns to
        // play.
        pauseRow(2);
        ok(() -> Game.screen() == 4);
        Emulator.key(R);
        ok(() -> Game.screen() == 8);
        Game.press(R, () -> Game.screen() == 3);
        assertTrue(Game.b("playerAlive"));
        // Pausing the MIDlet through MIDletBridge, as the host does, must bring back the pause
        // screen.
        MIDletBridge.getMIDletAccess().pauseApp();
        ok(() -> Game.screen() == 8);
    }
}
