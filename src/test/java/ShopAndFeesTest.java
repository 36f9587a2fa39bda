/*
 * Tests the in-game shop and the four SMS fee points, driving the game through Game and Emulator.
 * Connection.paid decides whether each message the game sends is accepted. It is reset to false
 * before every test, so a first attempt fails and the test can check that nothing changed before
 * it turns paying on. Connection.sent counts accepted messages, and rec reads the saved fee record
 * back to check what the game persisted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class ShopAndFeesTest {
    /**
     * Positions for rec: each one counts ints after the four strings at the start of record 1.
     */
    private static final int BOMBS = 0, ITEM_SMS = 1, ENERGY = 2, CAMERA_Y = 3, EXTRA = 4, REMAINING = 7;

    @Before
    public void unpaid() {
        // Connection.paid is static and outlives each test, so every test starts unpaid.
        Connection.paid = false;
    }

    @After
    public void noErrors() {
        assertTrue(Emulator.errors.toString(), Emulator.errors.isEmpty());
    }

    private static int i(String f) {
        return Game.i(f);
    }

    /** Plays on, closing dialogs and pressing key (0: none) in play, until the condition holds. */
    private static void play(int key, BooleanSupplier until) {
        // Key 0 means no key. The failure message gives screen, health and ship y to show where
        // play stalled.
        boolean done = Game.playUntil(until, key, 120000);
        assertTrue("stuck on screen " + Game.screen() + ", life " + i("playerHealth") + ", ship y " + i("playerY"), done);
    }

    private static void toPlay() {
        Game.startToMenu();
        Game.newGameToPlay();
        play(0, () -> Game.screen() == 3 && i("tutorialStep") == 8);
    }

    private static void toPaidPlay() {
        Game.startToMenu();
        Game.newGamePaidToPlay();
        // Paid is switched off again after the paid new game, so fees in the test fail until a
        // test turns it on.
        Connection.paid = false;
    }

    private static void openShop() {
        // Plays on with the right soft key as the in-play key until the shop, screen 102, is open.
        play(Game.RIGHT_SOFT, () -> Game.screen() == 102);
    }

    /** Chooses the shop item and presses OK; returns the answer (a refusal or success is closed). */
    private static int buy(int item) {
        // gameState holds the shop cursor row here, and promptIndex is the answer shown once
        // subState leaves 0. Only subState 1 is closed here; other states stay open for the
        // caller.
        Game.press(Game.DOWN, () -> i("gameState") == item);
        Game.press(Game.LEFT_SOFT, () -> i("subState") != 0);
        int r = i("promptIndex");
        if (i("subState") == 1) {
            Game.press(Game.LEFT_SOFT, () -> i("subState") == 0);
        }
        return r;
    }

    /** The shop row's fee fails unpaid, leaving field as it was; back; paid, it goes through. Returns the SMS count before. */
    private static int shopFeeFailsThenPaid(int row, int result, String field) {
        // The unpaid send fails and leaves subState 2, which Back closes. The paid retry must
        // reach subState 3. The count is taken just before the paid purchase, so callers compare
        // against n plus that fee's SMS count.
        assertEquals(result, buy(row));
        sendFails(102, field);
        assertEquals(2, i("subState"));
        Game.press(Game.RIGHT_SOFT, () -> i("subState") == 0);
        Connection.paid = true;
        int n = Connection.sent;
        assertEquals(result, buy(row));
        Game.send();
        assertTrue(Game.waitFor(() -> i("subState") == 3, 5000));
        return n;
    }

    private static void sendFails(int screen, String field) {
        // A failed send must count no message, stay on the screen and leave the field unchanged.
        int n = Connection.sent, had = i(field);
        Game.send();
        assertEquals(n, Connection.sent);
        assertEquals(screen, Game.screen());
        assertEquals(had, i(field));
    }

    /**
     * Record 1 holds four UTF strings and then ints. Example: rec(ENERGY) skips two ints and
     * returns the third.
     */
    private static int rec(int index) throws Exception {
        RecordStore rs = RecordStore.openRecordStore("leidianfee", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        rs.closeRecordStore();
        for (int k = 0; k < 4; k++) {
            in.readUTF();
        }
        for (int k = 0; k < index; k++) {
            in.readInt();
        }
        return in.readInt();
    }

    @Test
    public void shopRepairsOnceRefusesFullAndShortAndBackReturns() {
        toPlay();
        // Key 48 spends health, so the repair has something to refill.
        play(48, () -> i("playerHealth") < i("maxEnergy"));
        openShop();
        // UP from row 0 wraps to row 7, and DOWN wraps back to 0.
        Emulator.key(Game.UP);
        assertTrue(Game.waitFor(() -> i("gameState") == 7, 2000));
        Emulator.key(Game.DOWN);
        assertTrue(Game.waitFor(() -> i("gameState") == 0, 2000));
        int s = i("energyBlocks"), armor = i("armorLevel");
        // Row 0 repairs for 3000 blocks (answer 3). Buying it again at full health answers 0, and
        // row 1 answers 2 with armor and blocks unchanged.
        assertEquals(3, buy(0));
        assertEquals(i("maxEnergy"), i("playerHealth"));
        assertEquals(s - 3000, i("energyBlocks"));
        assertEquals(0, buy(0));
        assertEquals(2, buy(1));
        assertEquals(armor, i("armorLevel"));
        assertEquals(s - 3000, i("energyBlocks"));
        Game.press(Game.RIGHT_SOFT, () -> Game.screen() != 102);
        play(57, () -> Game.screen() == 17);
        // Key 42 opens the shop from the assembly, screen 17; leaving the shop returns there, and
        // Back then returns to play.
        Game.press(42, () -> Game.screen() == 102);
        Game.press(Game.RIGHT_SOFT, () -> Game.screen() != 102);
        assertEquals(17, Game.screen());
        Game.press(Game.RIGHT_SOFT, () -> Game.screen() != 17);
        assertEquals(3, Game.screen());
    }

    @Test
    public void shopSellsEachCrystalOnceAndFirepower() {
        toPaidPlay();
        openShop();
        int s = i("energyBlocks"), armor = i("armorLevel"), wingmen = i("wingmen");
        // Row 4 sells once (3) and then answers 4. After row 1 raises armor, s - 5000 shows that
        // the upgrade cost 2000 on top of the crystal's 3000. Row 2 answers 2 and leaves wingmen
        // unchanged.
        assertEquals(3, buy(4));
        assertEquals(4, buy(4));
        assertEquals(1, i("crystalComposition"));
        assertEquals(s - 3000, i("energyBlocks"));
        assertEquals(3, buy(1));
        assertEquals(armor + 1, i("armorLevel"));
        assertEquals(2, buy(2));
        assertEquals(wingmen, i("wingmen"));
        assertEquals(s - 5000, i("energyBlocks"));
    }

    @Test
    public void fee01ActivationFailsUnpaidBackQuitsPaidGrantsAndIsKept() throws Exception {
        Game.startToMenu();
        Game.newGameToPlay();
        // Screen 101 appears during unpaid play. The failed send leaves the blocks unchanged, and
        // Back quits to the menu.
        play(0, () -> Game.screen() == 101);
        int s = i("energyBlocks");
        sendFails(101, "energy");
        assertEquals(s, i("energyBlocks"));
        Game.press(Game.RIGHT_SOFT, () -> Game.screen() == 1);
        Game.newGameToPlay();
        play(0, () -> Game.screen() == 101);
        s = i("energyBlocks");
        int n = Connection.sent;
        Connection.paid = true;
        // Back pressed while the paid send is running must not stop it. The game reaches screen
        // 22, adds 2000 blocks, sends 4 messages, and stores 4 at ENERGY.
        Game.press(Game.LEFT_SOFT, () -> Game.b("sending"));
        Emulator.key(Game.RIGHT_SOFT);
        assertTrue("Back while sending stays", Game.waitFor(() -> Game.screen() == 22, 5000));
        assertEquals(s + 2000, i("energyBlocks"));
        assertEquals(n + 4, Connection.sent);
        assertEquals(4, rec(ENERGY));
        Game.press(Game.LEFT_SOFT, () -> Game.screen() == 3);
        // After the restart, a new game must play past the point where 101 appeared, up to
        // chapterClears 2, with no new messages.
        Emulator.restart();
        Game.waitFor(() -> Game.screen() == 10, 20000);
        Game.press(Game.LEFT_SOFT, () -> Game.screen() == 1);
        Game.waitFor(() -> i("titleStage") == 3 && i("bannerHold") > 0, 20000);
        Game.press(Game.FIRE, () -> i("subState") == 1);
        Game.newGameToPlay();
        play(0, () -> Game.screen() == 101 || Game.screen() == 3 && i("chapterClears") >= 2);
        assertEquals(3, Game.screen());
        assertEquals("back to play, no briefing again", 2, i("chapterClears"));
        assertEquals(n + 4, Connection.sent);
    }

    @Test
    public void fee02FailsUnpaidBackReturnsPaidGives12000Blocks() throws Exception {
        toPlay();
        openShop();
        int s = i("energyBlocks");
        // Shop row 7 answers 6. Once paid, it adds 12000 blocks over 2 messages, and BOMBS and
        // EXTRA stay 0 in the record.
        int n = shopFeeFailsThenPaid(7, 6, "energyBlocks");
        assertEquals(s + 12000, i("energyBlocks"));
        assertEquals(n + 2, Connection.sent);
        assertEquals(0, rec(BOMBS));
        assertEquals(0, rec(EXTRA));
    }

    @Test
    public void fee03ReviveFailsUnpaidPaidRefillsLifeBackQuits() throws Exception {
        toPaidPlay();
        // Key 48 is held in play until the death screen, 21. The unpaid revive fails with health
        // at or below 0. The paid one returns to play with full health and the ship alive above y
        // 320.
        play(48, () -> Game.screen() == 21);
        sendFails(21, "playerHealth");
        assertTrue(i("playerHealth") <= 0);
        int n = Connection.sent;
        Connection.paid = true;
        Game.send();
        assertTrue(Game.waitFor(() -> Game.screen() == 3, 5000));
        assertEquals(i("maxEnergy"), i("playerHealth"));
        assertTrue("ship y " + i("playerY"), Game.waitFor(() -> Game.b("playerAlive") && i("playerY") < 320, 5000));
        assertEquals(n + 2, Connection.sent);
        assertEquals(0, rec(CAMERA_Y));
        assertEquals(0, rec(REMAINING));
        assertEquals(4, rec(ENERGY));
        // Unpaid again, a second death is left with Back, and no message is sent.
        Connection.paid = false;
        play(48, () -> Game.screen() == 21);
        Game.press(Game.RIGHT_SOFT, () -> Game.screen() == 1);
        assertEquals(n + 2, Connection.sent);
    }

    @Test
    public void fee04RefusedWhileHeldFailsUnpaidPaidGivesAConversion() throws Exception {
        toPlay();
        openShop();
        // Row 6 answers 8 while a conversion is still held. Key 55 then uses it up, after which
        // the fee answers 7 and paying gives back one conversion.
        assertEquals(8, buy(6));
        Game.press(Game.RIGHT_SOFT, () -> Game.screen() != 102);
        play(55, () -> i("specialCount") == 0);
        openShop();
        int n = shopFeeFailsThenPaid(6, 7, "specialCount");
        assertEquals(1, i("specialCount"));
        assertEquals(n + 2, Connection.sent);
        assertEquals(0, rec(ITEM_SMS));
    }
}
