import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The stage boss (not the ship, which is the canvas's playerX/playerY), built by reloadImages as
 * new Player2(canvas, type) for type 1..4: stage 1 type 1, stage 3 type 3, stage 6 type 2,
 * stage 9 all four in turn. It waits while the level script runs, comes in from the top once
 * finished is set, moves side to side, fires shells (enemy bullet kind 3) and a beam (kind 4),
 * mounts kind-39 turrets and explodes when the canvas finds hp below 0. It reaches the canvas only
 * through GameCanvas's static accessors.
 */
final class Player2 {
    // Hull width and height per type: the size of /bossT_0.png (hull) and /bossT_1.png (hit flash).
    private static final short[][] SIZES = { { 100, 60 }, { 90, 56 }, { 120, 70 }, { 130, 80 } };
    // Hit points per type at stage 1; later stages multiply them by (stage + 1) / 2.
    private static final short[] HP = { 1500, 2500, 2000, 3000 };
    // Bit p set: partOffsets row p carries a turret.
    private static final byte[] TURRETS = { 6, 9, 14, 15 };
    // anchorOffsets in eighths of the hull width and height: rows 0-5 the wreck's blasts, row 6 the
    // shell gun, row 7 the beam muzzle (its x must stay 0: the canvas pins the beam at x).
    private static final byte[][] ANCHORS = { { -3, -2 }, { 2, 1 }, { 0, -3 }, { -2, 2 }, { 3, -1 }, { 0, 0 },
            { 0, 3 }, { 0, 0 } };
    // partOffsets in eighths: the four turret mounts, left to right (the turret's subtype is its row).
    private static final byte[][] PARTS = { { -3, 1 }, { -1, 3 }, { 1, 3 }, { 3, 1 } };
    /**
     * Centre y at which the entry from the top stops and the fight begins.
     */
    private static final int FIGHT_Y = 70;

    private final GameCanvas gc;
    // Centre of the hull; shots hit within hitBoxes[type - 1] of it.
    int x, y;
    final int type;
    // Cleared by the canvas when hp < 0 (the kill), set again for the next stage-9 boss.
    boolean active = true;
    // The hull rams the ship (frameSizes[type - 1]) while it fights.
    boolean attackActive;
    int hp, reward;
    // Hull, hull hit flash, turret.
    Image[] frames = new Image[3];
    final int[][] anchorOffsets = new int[8][2];
    final int[][] partOffsets = new int[4][2];
    // Half heights of frames: the beam is centred 84 px below the hull's lower edge under row 7.
    final int[] heights = new int[3];
    // 0 waiting for the script, 2 coming in, 1 fighting, 3 wreck exploding, 4 gone.
    int state;
    // While fighting: 1 the turrets fire (120 frames), 2 the boss charges and fires its beam.
    int mode;
    // The turrets stay on their mounts only while this is set (cleared when the boss dies).
    boolean attached;
    // Set by the canvas when the level script has run out: the fight starts.
    boolean finished;
    private int tick, vx, flash;
    // Enemy slot of each mount's turret (-1 none) and the frame of its explosion (18 = none).
    private final int[] slots = { -1, -1, -1, -1 };
    private final int[] blasts = { 18, 18, 18, 18 };

    Player2(GameCanvas gc, int type) {
        this.gc = gc;
        this.type = type;
        int w = SIZES[type - 1][0];
        int h = SIZES[type - 1][1];
        for (int r = 0; r < 8; r++) {
            // Integer division truncates toward zero: for type 1, row 0 gives 100 * -3 / 8 = -37
            // and 60 * -2 / 8 = -15.
            anchorOffsets[r][0] = w * ANCHORS[r][0] / 8;
            anchorOffsets[r][1] = h * ANCHORS[r][1] / 8;
        }
        for (int p = 0; p < 4; p++) {
            partOffsets[p][0] = w * PARTS[p][0] / 8;
            partOffsets[p][1] = h * PARTS[p][1] / 8;
        }
        for (int k = 0; k < 3; k++) {
            // Rows 0 and 1 are this type's hull images; row 2 is the turret image that every type
            // shares.
            frames[k] = GameCanvas.loadImage(gc, null, k < 2 ? "/boss" + type + "_" + k + ".png" : "/enemy/e39_0.png");
            // If an image is missing, its half height falls back to half the hull height from
            // SIZES.
            heights[k] = frames[k] != null ? frames[k].getHeight() >> 1 : h >> 1;
        }
        // For example, type 1 has 1500 hp at stage 1, 2250 at stage 2 (1500 * 3 / 2) and 3000 at
        // stage 3.
        hp = HP[type - 1] * (GameCanvas.getStage(gc) + 1) / 2;
        reward = hp;
        x = GameCanvas.getScreenWidth() >> 1;
        // Starts above the screen. At 3 px a frame it takes about 57 frames to reach FIGHT_Y.
        y = -100;
    }

    static void updateMovement(Player2 p) {
        switch (p.state) {
            case 0:
                if (p.finished) {
                    p.state = 2;
                }
                break;
            case 2:
                p.y += 3;
                if (p.y >= FIGHT_Y) {
                    p.y = FIGHT_Y;
                    p.state = 1;
                    p.mode = 1;
                    p.tick = 0;
                    p.attackActive = true;
                    p.attached = true;
                    // Type 1 moves at 1 px a frame, types 2 and 3 at 2, type 4 at 3.
                    p.vx = 1 + (p.type >> 1);
                    mountTurrets(p);
                }
                break;
            case 1: {
                // The hull may hang 20 px over either edge; now and then it turns at random.
                int margin = (SIZES[p.type - 1][0] >> 1) - 20;
                if (p.x < margin) {
                    p.vx = Math.abs(p.vx);
                } else if (p.x > GameCanvas.getScreenWidth() - margin) {
                    p.vx = -Math.abs(p.vx);
                } else if (GameCanvas.getRandom(p.gc).nextInt() % 80 == 0) {
                    p.vx = -p.vx;
                }
                p.x += p.vx;
                break;
            }
            default:
                break;
        }
    }

    // Spawns a turret on each mount of this type and notes the enemy slot it went into.
    private static void mountTurrets(Player2 p) {
        boolean[] alive = GameCanvas.getFlags(p.gc);
        int[] kinds = GameCanvas.getValues(p.gc);
        for (int part = 0; part < 4; part++) {
            if ((TURRETS[p.type - 1] >> part & 1) != 0) {
                GameCanvas.spawnObject(p.gc, 39, p.x + p.partOffsets[part][0], p.y + p.partOffsets[part][1], part);
                // Claims the highest live kind-39 slot that no other mount holds yet. If there is
                // none, the mount stays at -1.
                for (int j = 19; j >= 0; j--) {
                    if (alive[j] && kinds[j] == 39 && j != p.slots[0] && j != p.slots[1] && j != p.slots[2]
                            && j != p.slots[3]) {
                        p.slots[part] = j;
                        break;
                    }
                }
            }
        }
    }

    static void updateAnimation(Player2 p) {
        if (p.flash > 0) {
            p.flash--;
        }
        boolean[] alive = GameCanvas.getFlags(p.gc);
        int[] kinds = GameCanvas.getValues(p.gc);
        for (int part = 0; part < 4; part++) {
            if (p.blasts[part] < 18) {
                p.blasts[part]++;
            }
            int j = p.slots[part];
            // The slot no longer holds a live kind-39 enemy.
            if (j >= 0 && !(alive[j] && kinds[j] == 39)) {
                // the turret was shot down (the canvas scores it): it explodes on its mount
                p.slots[part] = -1;
                p.blasts[part] = 0;
            }
        }
        if (p.state != 1) {
            return;
        }
        // A 200-frame cycle: turrets fire for 120 frames, the beam charges for 20 and fires at 140;
        // it stays pinned under the muzzle for 26 frames and then falls away at 8 px a frame.
        p.tick = (p.tick + 1) % 200;
        p.mode = p.tick < 120 ? 1 : 2;
        if (p.tick == 140) {
            GameCanvas.addBullet(p.gc, 4, p.x, p.y + p.anchorOffsets[7][1] + p.heights[0] + 84, 0, 80, 999);
        }
        if (p.tick % 60 == 30) {
            // Shells burst into a ring after about 10 frames, so each one is sent at the ship (or
            // 50 px to its sides) at a tenth of the distance a frame: 1, 2, 2 and 3 shells by type.
            int gx = p.x + p.anchorOffsets[6][0];
            int gy = p.y + p.anchorOffsets[6][1];
            int tx = GameCanvas.getPlayerX(p.gc);
            int ty = GameCanvas.getPlayerY(p.gc);
            // Offsets i * 50: type 1 fires at 0 px, types 2 and 3 at -50 and +50, type 4 at -100,
            // 0 and +100.
            for (int i = -(p.type >> 1); i <= p.type >> 1; i += 2) {
                GameCanvas.addBullet(p.gc, 3, gx, gy, tx + i * 50 - gx, ty - gy, 999);
            }
        }
    }

    // n may take hp below 0; the canvas kills the boss then. Hits count only while it fights.
    static void damage(Player2 p, int n) {
        // Hits are ignored while the boss waits, comes in or explodes.
        if (p.state == 1) {
            p.hp -= n;
            // The hit-flash image shows while flash is above 0; updateAnimation counts it down.
            p.flash = 2;
            GameCanvas.advance(p.gc, 10);
        }
    }

    static void draw(Player2 p, Graphics g) {
        drawFrame(p, g, p.flash > 0 ? 1 : 0, p.x, p.y);
        for (int part = 0; part < 4; part++) {
            int px = p.x + p.partOffsets[part][0];
            int py = p.y + p.partOffsets[part][1];
            if (p.slots[part] >= 0) {
                drawFrame(p, g, 2, px, py);
            } else if (p.blasts[part] < 18) {
                // Explosion tiles run through frames 0..17; 18 means no blast.
                GameCanvas.drawTile(p.gc, g, p.blasts[part], px, py);
            }
        }
        // the beam charging: a blinking glow under the muzzle
        if (p.state == 1 && p.tick >= 120 && p.tick < 140 && GameCanvas.getFrame(p.gc) % 4 < 2) {
            g.setColor(0xFF4040);
            // Placed at the hull's lower edge under the muzzle; the x of row 7 is 0.
            g.fillArc(p.x - 6, p.y + p.anchorOffsets[7][1] + p.heights[0] - 6, 12, 12, 0, 360);
        }
    }

    /**
     * Called each frame once the canvas has killed the boss: the turrets come off, six blasts run
     * over the blinking hull, then one big explosion. Returns true once, on the frame it is over;
     * the timer stands while another screen is drawn over the game.
     */
    static boolean drawDestroyed(Player2 p, Graphics g) {
        // Once gone, always false, so the end is reported only once.
        if (p.state == 4) {
            return false;
        }
        // The first call switches to the wreck state: the turrets come off and the hull stops
        // ramming.
        if (p.state != 3) {
            p.state = 3;
            p.tick = 0;
            p.mode = 0;
            p.attached = false;
            p.attackActive = false;
        }
        if (p.tick < 24 && GameCanvas.getFrame(p.gc) % 4 < 2) {
            drawFrame(p, g, 0, p.x, p.y);
        }
        for (int r = 0; r < 6; r++) {
            // Blasts start 4 frames apart. Row r covers ticks 4r..4r+17, and the last (r = 5) ends
            // at tick 37.
            int f = p.tick - r * 4;
            if (f >= 0 && f < 18) {
                GameCanvas.drawTile(p.gc, g, f, p.x + p.anchorOffsets[r][0], p.y + p.anchorOffsets[r][1]);
            }
        }
        if (p.tick >= 24) {
            // The big explosion shows cells 0..20 before tick reaches 45.
            GameCanvas.drawCell(p.gc, g, p.tick - 24, p.x, p.y);
        }
        // Short-circuit: the timer advances only while screen state is 3.
        if (GameCanvas.getScreenState(p.gc) == 3 && ++p.tick >= 45) {
            p.state = 4;
            return true;
        }
        return false;
    }

    private static void drawFrame(Player2 p, Graphics g, int k, int x, int y) {
        if (p.frames != null && p.frames[k] != null) {
            g.drawImage(p.frames[k], x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
