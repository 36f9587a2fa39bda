import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public int level;
    public int cameraX;
    public int cameraY;
    Controller controller;

    private static short screenWidth = 240;
    private static short screenHeight = 320;
    public int gameState;
    private byte mode;
    private int currentScore;
    private Player2 player;
    private int tick;

    private Image[][] crystalImagesA;
    private Image[][] alternateSprites;

    private Image[] hitSparkFrames;

    private static Image[] hudIcons = new Image[3];

    private int endTimer;

    public int ammo;
    private boolean[] keyHeld;
    private Image[] animFrames;

    private int armorLevel;
    private boolean[] bulletUsed;
    private int[] bulletType;
    // bullet x position, in tenths of a pixel
    private int[] bulletVx;
    // bullet y position, in tenths of a pixel
    private int[] bulletVy;
    private int[] bulletFrame;
    private int[] bulletDelay;
    private int[] bulletLife2;
    private int[] bulletDamage2;
    private boolean[] bulletActive2;
    private int[] bulletX3;
    private int[] bulletY2;
    private int[] bulletWidth;
    private int[] bulletHeight;
    private int[] objSpeed;
    private boolean[] itemVisible;
    String message2;

    private int creditTimer;

    private int formIndex;

    private final short[][] hitBoxes;
    private int[] blinkX;
    private int[] blinkY;
    private boolean[] blinkActive;

    private int[] animPositions;
    private int[] animIndex;
    private boolean[] animDone;
    private int animCounter;

    private Image[][] bannerFrames2;
    private byte bannerState;

    private final int[] scoreMilestones;

    private void drawEntities(Graphics graphics) {
        Graphics drawGraphics = graphics;
        GameCanvas canvas = this;
        for (int i = 0; i < 100; i++) {
            if (canvas.bulletUsed[i]) {
                switch (canvas.bulletType[i]) {
                    case 0:
                    case 1:
                    case 2:
                    case 10:
                    case 11:
                    case 12:
                        // Positions are stored in tenths of a pixel, so /10 gives screen pixels;
                        // only shots on screen horizontally and no more than 10 pixels above the
                        // top are tested, all others are dropped below.
                        if (canvas.bulletVy[i] / 10 >= -10 && canvas.bulletVx[i] / 10 >= 0 && canvas.bulletVx[i] / 10 <= screenWidth) {
                            for (int j = 0; j < 20; j++) {
                                // A hit needs the shot inside the target's half-width plus
                                // bulletFrame[i] horizontally and half-height plus bulletDelay[i]
                                // vertically, so those two act as the shot's own half-extents.
                                if (canvas.bulletActive2[j] && Math.abs(canvas.bulletVx[i] / 10 - canvas.bulletX3[j]) <= (canvas.bulletWidth[j] >> 1) + canvas.bulletFrame[i] && Math.abs(canvas.bulletVy[i] / 10 - canvas.bulletY2[j]) <= (canvas.bulletHeight[j] >> 1) + canvas.bulletDelay[i]) {
                                    // The spark frame follows tick % 10 in pairs: 0-2 gives frame
                                    // 0, 3-4 frame 1, 5-6 frame 2, 7-8 frame 3, 9 frame 4.
                                    // hitSparkFrames must hold at least five images.
                                    if (canvas.tick % 10 > 8) {
                                        drawGraphics.drawImage(canvas.hitSparkFrames[4], canvas.bulletX3[j], canvas.bulletY2[j] + 15, Graphics.HCENTER | Graphics.BOTTOM);
                                    } else if (canvas.tick % 10 > 6) {
                                        drawGraphics.drawImage(canvas.hitSparkFrames[3], canvas.bulletX3[j], canvas.bulletY2[j] + 15, Graphics.HCENTER | Graphics.BOTTOM);
                                    } else if (canvas.tick % 10 > 4) {
                                        drawGraphics.drawImage(canvas.hitSparkFrames[2], canvas.bulletX3[j], canvas.bulletY2[j] + 15, Graphics.HCENTER | Graphics.BOTTOM);
                                    } else if (canvas.tick % 10 > 2) {
                                        drawGraphics.drawImage(canvas.hitSparkFrames[1], canvas.bulletX3[j], canvas.bulletY2[j] + 15, Graphics.HCENTER | Graphics.BOTTOM);
                                    } else {
                                        drawGraphics.drawImage(canvas.hitSparkFrames[0], canvas.bulletX3[j], canvas.bulletY2[j] + 15, Graphics.HCENTER | Graphics.BOTTOM);
                                    }
                                    // A target already at zero or below is released on this hit
                                    // instead of taking more damage, so it takes one extra hit
                                    // after reaching zero.
                                    if (canvas.objSpeed[j] <= 0) {
                                        canvas.releaseObject(j);
                                    } else {
                                        canvas.itemVisible[j] = true;
                                        // Type 0 always costs 5; other types scale with
                                        // armorLevel, where mode 1 raises only level 1 from 10 to
                                        // 14. An armorLevel outside 1..5 deals no damage.
                                        if (canvas.bulletType[i] == 0) {
                                            canvas.objSpeed[j] -= 5;
                                        } else if (canvas.mode == 1) {
                                            switch (canvas.armorLevel) {
                                                case 1:
                                                    canvas.objSpeed[j] -= 14;
                                                    break;
                                                case 2:
                                                    canvas.objSpeed[j] -= 15;
                                                    break;
                                                case 3:
                                                    canvas.objSpeed[j] -= 20;
                                                    break;
                                                case 4:
                                                    canvas.objSpeed[j] -= 25;
                                                    break;
                                                case 5:
                                                    canvas.objSpeed[j] -= 30;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else {
                                            switch (canvas.armorLevel) {
                                                case 1:
                                                    canvas.objSpeed[j] -= 10;
                                                    break;
                                                case 2:
                                                    canvas.objSpeed[j] -= 15;
                                                    break;
                                                case 3:
                                                    canvas.objSpeed[j] -= 20;
                                                    break;
                                                case 4:
                                                    canvas.objSpeed[j] -= 25;
                                                    break;
                                                case 5:
                                                    canvas.objSpeed[j] -= 30;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                    // Type 1 stays alive after a hit and can strike several
                                    // targets, and the same target again on later frames; every
                                    // other type is spent on its first hit.
                                    if (canvas.bulletType[i] != 1) {
                                        canvas.bulletUsed[i] = false;
                                    }
                                }
                            }
                            // hitBoxes is indexed by player.type - 1, so type must start at 1; its
                            // [0] and [1] entries are the player's half-extents in x and y.
                            if (canvas.player != null && canvas.player.active
                                    && Math.abs(canvas.bulletVx[i] / 10 - canvas.player.x) <= canvas.hitBoxes[canvas.player.type - 1][0] + canvas.bulletFrame[i]
                                    && Math.abs(canvas.bulletVy[i] / 10 - canvas.player.y) <= canvas.hitBoxes[canvas.player.type - 1][1] + canvas.bulletDelay[i]) {
                                canvas.blinkActive[i] = true;
                                canvas.blinkX[i] = canvas.bulletVx[i] / 10;
                                canvas.blinkY[i] = canvas.bulletVy[i] / 10;
                                // Only type 0 damages the player through Player2.damage. The other
                                // types subtract from objSpeed at index creditTimer, so
                                // creditTimer must stay within 0..19 while a shot can reach the
                                // player.
                                if (canvas.bulletType[i] == 0) {
                                    Player2.damage(canvas.player, 5);
                                } else if (canvas.mode == 1) {
                                    switch (canvas.armorLevel) {
                                        case 1:
                                            canvas.objSpeed[canvas.creditTimer] -= 14;
                                            break;
                                        case 2:
                                            canvas.objSpeed[canvas.creditTimer] -= 15;
                                            break;
                                        case 3:
                                            canvas.objSpeed[canvas.creditTimer] -= 20;
                                            break;
                                        case 4:
                                            canvas.objSpeed[canvas.creditTimer] -= 25;
                                            break;
                                        case 5:
                                            canvas.objSpeed[canvas.creditTimer] -= 30;
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    switch (canvas.armorLevel) {
                                        case 1:
                                            canvas.objSpeed[canvas.creditTimer] -= 10;
                                            break;
                                        case 2:
                                            canvas.objSpeed[canvas.creditTimer] -= 15;
                                            break;
                                        case 3:
                                            canvas.objSpeed[canvas.creditTimer] -= 20;
                                            break;
                                        case 4:
                                            canvas.objSpeed[canvas.creditTimer] -= 25;
                                            break;
                                        case 5:
                                            canvas.objSpeed[canvas.creditTimer] -= 30;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                canvas.bulletUsed[i] = false;
                            }
                            // This break leaves the switch, so a shot still in range keeps flying
                            // unless it hit something. The reset below runs only for shots that
                            // went out of range.
                            break;
                        }
                        canvas.bulletUsed[i] = false;
                        break;
                    case 3:
                        // keyHeld is indexed by type - 3, so types 3, 4 and 5 use slots 0, 1 and
                        // 2. The effect lasts only while that key is held, and releasing it ends
                        // the shot.
                        if (!canvas.keyHeld[canvas.bulletType[i] - 3]) {
                            canvas.bulletUsed[i] = false;
                            break;
                        } else {
                            // A held type 3 or 4/5 shot hits every active target each frame for
                            // 50, regardless of position, so this drains targets fast while the
                            // key is down.
                            for (int j = 0; j < 20; j++) {
                                if (canvas.bulletActive2[j]) {
                                    if (canvas.objSpeed[j] <= 0) {
                                        canvas.releaseObject(j);
                                    } else {
                                        canvas.itemVisible[j] = true;
                                        canvas.objSpeed[j] -= 50;
                                    }
                                }
                            }
                            // The reach is half the screen plus the player's hitbox around the
                            // shot, so from a central shot this covers almost the whole screen.
                            // Type 3 costs the player 50 per frame, and types 4 and 5 below cost
                            // 15.
                            if (canvas.player != null && canvas.player.active
                                    && Math.abs(canvas.bulletVx[i] / 10 - canvas.player.x) <= canvas.hitBoxes[canvas.player.type - 1][0] + (screenWidth >> 1)
                                    && Math.abs(canvas.bulletVy[i] / 10 - canvas.player.y) <= canvas.hitBoxes[canvas.player.type - 1][1] + (screenHeight >> 1)) {
                                Player2.damage(canvas.player, 50);
                            }
                            break;
                        }

                    case 4:
                    case 5:
                        if (!canvas.keyHeld[canvas.bulletType[i] - 3]) {
                            canvas.bulletUsed[i] = false;
                            break;
                        } else {
                            for (int j = 0; j < 20; j++) {
                                if (canvas.bulletActive2[j]) {
                                    if (canvas.objSpeed[j] <= 0) {
                                        canvas.releaseObject(j);
                                    } else {
                                        canvas.itemVisible[j] = true;
                                        canvas.objSpeed[j] -= 50;
                                    }
                                }
                            }
                            if (canvas.player != null && canvas.player.active
                                    && Math.abs(canvas.bulletVx[i] / 10 - canvas.player.x) <= canvas.hitBoxes[canvas.player.type - 1][0] + (screenWidth >> 1)
                                    && Math.abs(canvas.bulletVy[i] / 10 - canvas.player.y) <= canvas.hitBoxes[canvas.player.type - 1][1] + (screenHeight >> 1)) {
                                Player2.damage(canvas.player, 15);
                            }
                            break;
                        }
                    // Types 3 and 4/5 break out in both branches, so the default case is reached
                    // only by unlisted types.
                    default:
                        break;
                }
            }
        }

        for (int i = 0; i < 100; i++) {
            if (bulletUsed[i]) {
                switch (bulletType[i]) {
                    case 0:
                    case 1:
                    case 2:
    // Types 10 to 12 have no case in this loop and are never drawn, though the loop above tests
    // them for hits.
    int width;
    int height;
    // bulletLife2 picks the sprite set, and tick % 4 / 2 alternates between frame 0 and 1 every
    // two ticks. bulletDamage2 is passed as the drawRegion transform, so it must be a valid Sprite
    // transform constant.
    if (formIndex == 0) {
        width = crystalImagesA[bulletLife2[i]][0].getWidth();
        height = crystalImagesA[bulletLife2[i]][0].getHeight();
        graphics.drawRegion(crystalImagesA[bulletLife2[i]][tick % 4 / 2], 0, 0, width, height, bulletDamage2[i], bulletVx[i] / 10, bulletVy[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
    } else {
        width = alternateSprites[bulletLife2[i]][0].getWidth();
        height = alternateSprites[bulletLife2[i]][0].getHeight();
        graphics.drawRegion(alternateSprites[bulletLife2[i]][tick % 4 / 2], 0, 0, width, height, bulletDamage2[i], bulletVx[i] / 10, bulletVy[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
    }
    break;

                    case 3:
                        // Animations run in a chain: each one starts the next when it reaches
                        // frame 2, so one at a time overlaps the previous. animPositions holds x,y
                        // pairs, so its length must be twice that of animDone.
                        for (int j = 0; j < animDone.length; j++) {
                            if (!animDone[j]) {
                                graphics.drawImage(animFrames[animIndex[j]], animPositions[j << 1], animPositions[(j << 1) + 1], Graphics.HCENTER | Graphics.VCENTER);
    // advance every other tick; each frame at index 2 starts the next one
    if ((tick & 1) == 0) {
        animIndex[j]++;
        if (animIndex[j] > 3) {
            animDone[j] = true;
        } else if (animIndex[j] == 2) {
            animCounter++;
            if (animCounter < animIndex.length) {
                animDone[animCounter] = false;
                animIndex[animCounter] = 0;
            }
        }
    }
                            }
                        }
                        // When the chain has started every animation and the last one has
                        // finished, endTimer is set to 70. This is set again on every later frame
                        // while the type 3 shot stays in use.
                        if (animCounter > animDone.length - 1 && animDone[animDone.length - 1]) {
                            endTimer = 70;
                        }
                        break;

                    case 5:
                        if (formIndex == 0) {
                            // hudIcons holds three images, so bulletLife2 must be 0 to 2 for type
                            // 5 when formIndex is 0.
                            width = hudIcons[bulletLife2[i]].getWidth();
                            height = hudIcons[bulletLife2[i]].getHeight();
                            graphics.drawRegion(hudIcons[bulletLife2[i]], 0, 0, width, height, bulletDamage2[i], bulletVx[i] / 10, bulletVy[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            graphics.drawImage(bannerFrames2[bulletLife2[i]][tick % 4 / 2], bulletVx[i] / 10, bulletVy[i] / 10, Graphics.HCENTER | Graphics.BOTTOM);
                        }
                        break;
                    default:
                        break;
                }
            }
            // The clip is reset to the full screen after each slot so that a clip set elsewhere
            // does not cut the next draw.
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * Adds to the score and moves bannerState up at most one milestone per call, so a large gain
     * that crosses two milestones needs later calls to catch up. scoreMilestones must be ascending
     * and non-empty.
     */
    private void addProgress(int i) {
        currentScore += i;

        // A score that falls below the first milestone, for example after a negative amount,
        // resets the banner to its start.
        if (currentScore < scoreMilestones[0]) {
            if (bannerState != 0) {
                bannerState = 0;
            }
        }

        if (bannerState < scoreMilestones.length && currentScore >= scoreMilestones[bannerState]) {
            bannerState++;
        }
    }

    /**
     * Draws the text at all nine offsets from -1 to 1 in outlineColor, then once in textColor on
     * top, giving a one-pixel outline. The centre outline pass is covered by the final draw.
     */
    private static void drawOutlinedText(Graphics graphics, String text, int x, int y, int textColor, int outlineColor, int anchor) {
        graphics.setColor(outlineColor);
        for (byte dx = -1; dx <= 1; dx++) {
            for (byte dy = -1; dy <= 1; dy++) {
                graphics.drawString(text, x + dx, y + dy, anchor);
            }
        }

        graphics.setColor(textColor);
        graphics.drawString(text, x, y, anchor);
    }

}
