/*
 * Starts the game to the title, opens the main menu with FIRE and checks that its cursor moves
 * both ways.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void startReachesTheMainMenuWhoseCursorMoves() {
        Game.startToTitle();
        assertEquals(1, Game.screen());
        assertEquals(0, Game.i("subState"));
        Game.press(Game.FIRE, () -> Game.i("subState") == 1);
        assertEquals(1, Game.i("subState"));
        Emulator.key(Game.DOWN);
        assertTrue(Game.waitFor(() -> Game.i("menuIndex") == 1, 2000));
        // Two UPs from row 1 pass row 0 and wrap round to row 6.
        Emulator.key(Game.UP);
        Emulator.key(Game.UP);
        assertTrue(Game.waitFor(() -> Game.i("menuIndex") == 6, 2000));
        assertTrue(Emulator.errors.toString(), Emulator.errors.isEmpty());
    }
}
