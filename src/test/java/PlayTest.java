import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One paid new game, played on by each test in turn: moving, firing, the number keys, dying. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    @BeforeClass
    public static void newGame() {
        Game.startToMenu();
        Game.newGamePaidToPlay();
    }

    /**
     * Counts the true entries in a boolean array field, such as the used bullet or escort slots.
     */
    private static int count(String field) {
        int n = 0;
        for (boolean on : (boolean[]) Game.get(field)) {
            n += on ? 1 : 0;
        }
        return n;
    }

    /**
     * The result is ignored; if play is not reached, the test's own assertions fail instead.
     */
    private static void inPlay() {
        Game.playUntilScreen(3, 30000);
    }

    @Test
    public void a_shipMovesAndFiresByItselfWhileEnemiesComeAndDieForPoints() {
        inPlay();
        int x = Game.i("playerX"), y = Game.i("playerY"), points = Game.i("currentScore");
        // A single key press must move the ship at once, because the positions are read straight
        // afterwards.
        Emulator.key(Game.LEFT);
        Emulator.key(Game.UP);
        assertTrue(Game.i("playerX") < x);
        assertTrue(Game.i("playerY") < y);
        // bulletUsed fills without FIRE ever being pressed. The later waits keep playing with no
        // key (0) until enemy bullets appear and the score rises.
        assertTrue(Game.waitFor(() -> count("bulletUsed") > 0, 3000));
        assertTrue(Game.playUntil(() -> count("bulletActive2") > 0, 0, 20000));
        assertTrue(Game.playUntil(() -> Game.i("currentScore") > points, 0, 30000));
    }

    @Test
    public void b_fiveSummonsTheWingmen() {
        inPlay();
        // Two wingmen are given, and key 53 must bring out two escorts and leave wingmen at 1, so
        // one press spends one wingman.
        Emulator.setField(Game.canvas(), "wingmen", 2);
        Game.press(53, () -> count("escortAlive") == 2);
        assertEquals(1, Game.i("wingmen"));
    }

    @Test
    public void c_zeroFiresTheSpecialAttackForTwoLifeAndIsRefusedWhenLow() {
        inPlay();
        // Waits for effect slot 2 to be off first, so the check below sees it switched on by this
        // press.
        Game.waitFor(() -> !((boolean[]) Game.get("effectActive"))[2], 5000);
        Emulator.setField(Game.canvas(), "playerHealth", 5);
        // Key 48 costs two health, so 5 becomes 3. At 2 health the same key is refused and health
        // stays at 2.
        Emulator.key(48);
        assertEquals(3, Game.i("playerHealth"));
        assertTrue(((boolean[]) Game.get("effectActive"))[2]);
        Game.waitFor(() -> !((boolean[]) Game.get("effectActive"))[2], 5000);
        Emulator.setField(Game.canvas(), "playerHealth", 2);
        Emulator.key(48);
        assertEquals(2, Game.i("playerHealth"));
    }

    @Test
    public void d_sevenConvertsEnemyBulletsOncePerLevel() {
        inPlay();
        // specialCount may already be 0 from earlier play. Example: if left is 1, two presses of
        // 55 leave 0; if left is 0, both presses leave 0.
        int left = Game.i("specialCount");
        Emulator.key(55);
        if (left > 0) {
            assertEquals(left - 1, Game.i("specialCount"));
            assertEquals(0, count("bulletActive"));
        }
        Emulator.key(55);
        assertEquals(Math.max(0, left - 1), Game.i("specialCount"));
    }

    @Test
    public void e_nineOpensTheAssemblyWhichBuildsTheRobotOnlyWithCrystalsAndBlocks() {
        inPlay();
        // Key 57 opens screen 17. Without crystals, the left soft key leaves the robot unbuilt.
        // With the three crystals set to 1 and 20000 blocks, it builds the robot for 12500,
        // leaving 7500.
        Game.press(57, () -> Game.screen() == 17);
        Emulator.key(Game.LEFT_SOFT);
        assertFalse(Game.b("robotActivated"));
        Game.press(Game.RIGHT_SOFT, () -> Game.screen() == 3);
        for (String crystal : new String[] {"crystalChips", "crystalComposition", "warheadCrystal"}) {
            Emulator.setField(Game.canvas(), crystal, 1);
        }
        Emulator.setField(Game.canvas(), "energyBlocks", 20000);
        Game.press(57, () -> Game.screen() == 17);
        Game.press(Game.LEFT_SOFT, () -> Game.screen() == 3);
        assertTrue(Game.b("robotActivated"));
        assertEquals(20000 - 12500, Game.i("energyBlocks"));
    }

    @Test
    public void f_deathEndsTheRunAndBackReturnsToTheMenu() {
        // No inPlay here; play carries on from where the previous test stopped.
        int points = Game.i("currentScore");
        // Shortcut: the ship's energy is held at 1, so that no pick-up refills it and a hit kills.
        assertTrue(Game.playUntil(() -> {
            if (Game.screen() == 3 && Game.i("playerHealth") > 1) {
                Emulator.setField(Game.canvas(), "playerHealth", 1);
            }
            return Game.screen() == 21;
        }, 0, 180000));
        // From the death screen, 21, the right soft key goes to the menu. The score resets, and
        // highScores[0] must be at least the points held when this test began.
        Game.press(Game.RIGHT_SOFT, () -> Game.screen() == 1);
        assertEquals(0, Game.i("currentScore"));
        assertTrue(((int[]) Game.get("highScores"))[0] >= points);
        // Checked inline, as this class has no @After check.
        assertTrue(Emulator.errors.toString(), Emulator.errors.isEmpty());
    }
}
