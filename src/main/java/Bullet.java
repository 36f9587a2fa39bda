import java.util.Random;

/**
 * One of the 30 particles that fly out from the ship after key 7 (made by initSprites, moved and
 * drawn by the ship's drawPlayer): it moves out along angle, speed pixels a frame, and shows
 * animation frames 0, 1 and 2 for period ticks each.
 */
final class Bullet {
    private static final Random random = new Random();
    // Row of particleFrames (0 or 1).
    int kind = Math.abs(random.nextInt() % 2);
    // Degrees 0..359, an index into the sine table.
    int angle = Math.abs(random.nextInt() % 360);
    /**
     * 3 to 7 pixels a frame: nextInt() % 5 lies in -4..4, so its absolute value is 0..4.
     */
    int speed = 3 + Math.abs(random.nextInt() % 5);
    /**
     * 1 to 3 ticks for each animation frame.
     */
    int period = 1 + Math.abs(random.nextInt() % 3);
    int tick;
    // -1 because the caller steps the frame on the first tick (0 % period == 0) before drawing.
    int frame = -1;
    // Offset from the ship, and distance flown.
    int x, y, distance;
}
