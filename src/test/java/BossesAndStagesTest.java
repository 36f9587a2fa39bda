/*
 * Drives stage endings through the headless emulator: each test reaches a point by keys, then
 * polls with play, whose side effects (screens and boss types seen, capped boss hp, kept ship
 * energy, boss bullet flags) the later assertions read. JUnit makes a new instance per test, so
 * the fields start empty each time, and nextStage clears screens and bosses so a stage's checks
 * see only that stage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Stage ends, played through the game's code and keys. Shortcuts: the level script is skipped to
 * its end, a fighting boss's hp is capped at hpCap and the ship's energy is kept at 2 or more.
 */
public class BossesAndStagesTest {
    /**
     * Every screenState seen while polling; the stage-end checks ask it for 15 and 20.
     */
    private final Set<Integer> screens = new HashSet<>();
    /**
     * Boss types in the order they fought; a type is added only when it differs from the last
     * entry, so one long fight counts once.
     */
    private final List<Integer> bosses = new ArrayList<>();
    private boolean shells, beam;
    /**
     * play caps a fighting boss's hp at this; MAX_VALUE leaves hp alone until a test lowers it.
     */
    private int hpCap = Integer.MAX_VALUE;

    @Test
    public void stageOneBossFightLeadsToStageTwo() {
        toStageOneBoss();
        Object boss = Game.get("player");
        assertEquals(1, n(boss, "type"));
        check("boss comes in", () -> n(boss, "state") == 1, 20000);
        check("boss drawn", () -> drawn(boss), 5000);
        check("boss shells", () -> shells, 10000);
        check("boss beam", () -> beam, 15000);
        // With the cap at 30, a few shots finish the boss, and hp below 30 shows the ship's shots
        // landed.
        hpCap = 30;
        check("hit by the ship's shots", () -> n(boss, "hp") < 30, 20000);
        check("killed", () -> !(Boolean) Emulator.field(boss, "active"), 20000);
        check("wreck explodes", () -> n(boss, "state") == 4, 10000);
        check("star map", () -> Game.screen() == 18, 60000);
        assertTrue(screens.toString(), screens.contains(15) && screens.contains(20));
        assertEquals(4, n(boss, "state"));
        assertEquals(2, Game.i("stage"));
        nextStage();
        // Stage 2 has no boss, so the field is null once it begins.
        assertNull(Game.get("player"));
        noErrors();
    }

    @Test
    public void stageTwoEndsAfterItsScript() {
        toStarMap();
        nextStage();
        assertEquals(2, Game.i("stage"));
        check("script loaded", () -> Game.b("levelLoaded"), 10000);
        assertTrue("script starts at its beginning", Game.i("scriptIndex") < 2);
        check("script runs", () -> Game.i("scriptIndex") >= 2, 15000);
        endScript();
        check("stage ends", () -> Game.b("stageEnding"), 30000);
        check("star map", () -> Game.screen() == 18, 60000);
        assertTrue(screens.toString(), screens.contains(20));
        assertEquals(3, Game.i("stage"));
        nextStage();
        assertEquals(3, n(Game.get("player"), "type"));
        noErrors();
    }

    @Test
    public void stageNineBringsFourBossesThenTheEnding() {
        toStarMap();
        // Set on the star map, so the FIRE in nextStage starts stage 9, whose boss fight brings
        // all four types in turn.
        Emulator.setField(Game.canvas(), "stage", (byte) 9);
        nextStage();
        endScript();
        hpCap = 1;
        check("credits", () -> Game.screen() == 16, 120000);
        assertEquals("[1, 2, 3, 4]", bosses.toString());
        assertTrue(screens.toString(), screens.contains(15) && screens.contains(20));
        // The right soft key leaves the credits for the main menu with its menu open (subState 1).
        Game.press(Game.RIGHT_SOFT, () -> Game.screen() == 1);
        assertEquals(1, Game.screen());
        assertEquals(1, Game.i("subState"));
        noErrors();
    }

    private void toStageOneBoss() {
        Game.startToMenu();
        Game.newGamePaidToPlay();
        check("in play", () -> Game.screen() == 3, 5000);
        assertEquals(1, Game.i("stage"));
        endScript();
        check("boss fight starts", () -> Game.b("bossFightActive"), 10000);
    }

    private void toStarMap() {
        toStageOneBoss();
        hpCap = 1;
        check("star map", () -> Game.screen() == 18, 90000);
    }

    private void nextStage() {
        // FIRE is pressed until screen 7, and the stage then loads into play (screen 3).
        Game.press(Game.FIRE, () -> Game.screen() == 7);
        check("next stage", () -> Game.screen() == 3, 20000);
        screens.clear();
        bosses.clear();
    }

    private void endScript() {
        check("script loaded", () -> Game.b("levelLoaded"), 10000);
        // Moving scriptIndex to the script's length makes the level script look run out, so the
        // boss comes in or the stage ends.
        Emulator.setField(Game.canvas(), "scriptIndex", ((int[]) Game.get("levelScript")).length);
    }

    private void noErrors() {
        assertTrue(Emulator.errors.toString(), Emulator.errors.isEmpty());
    }

    private static int n(Object o, String field) {
        return ((Number) Emulator.field(o, field)).intValue();
    }

    /** A point of the hull, off its centre line, shows the colour of /boss1_0.png or /boss1_1.png. */
    private static boolean drawn(Object boss) {
        try {
            File f = File.createTempFile("boss", ".png");
            Emulator.screenshot(f.getPath());
            // The point 35 px left of and 22 px above the centre lies inside the 100x60 type-1
            // hull, away from its turrets.
            int c = ImageIO.read(f).getRGB(n(boss, "x") - 35, n(boss, "y") - 22);
            f.delete();
            for (int k = 0; k < 2; k++) {
                BufferedImage hull = ImageIO.read(new File("src/main/resources/boss1_" + k + ".png"));
                // The image's top-left pixel stands for the hull colour; either the normal or the
                // hit-flash image counts.
                if (c == hull.getRGB(0, 0)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void check(String what, BooleanSupplier until, long ms) {
        assertTrue(what + " " + Emulator.errors, play(until, ms));
    }

    /** Plays on as Game.playUntilScreen does, noting screens, bosses and the boss's bullets. */
    private boolean play(BooleanSupplier until, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!until.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            int s = Game.screen();
            screens.add(s);
            Object p = Game.get("player");
            if (p != null && Game.b("bossFightActive")) {
                if (bosses.isEmpty() || bosses.get(bosses.size() - 1) != n(p, "type")) {
                    bosses.add(n(p, "type"));
                }
                // Capped only in state 1, so the boss comes in with full hp and the cap takes hold
                // once hits count.
                if (n(p, "state") == 1 && n(p, "hp") > hpCap) {
                    Emulator.setField(p, "hp", hpCap);
                }
            }
            // playerHealth at 1 is raised to 2 on each poll, so the ship survives the fight.
            if (Game.i("playerHealth") == 1) {
                Emulator.setField(Game.canvas(), "playerHealth", 2);
            }
            boolean[] on = (boolean[]) Game.get("bulletActive");
            int[] kind = (int[]) Game.get("bulletKind");
            // The flags stay set: a shell (kind 3) or beam (kind 4) seen in any poll is enough.
            for (int i = 0; i < on.length; i++) {
                shells |= on[i] && kind[i] == 3;
                beam |= on[i] && kind[i] == 4;
            }
            // Closes dialogs and summons wingmen as Game.answer does, pressing no play key.
            Game.answer(0);
            Emulator.sleep(100);
        }
        return true;
    }
}
