import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public int cameraX;
    public int cameraY;
    public int targetScore;
    public int stageScore;
    public int remaining;
    public int bonusScore;
    public int hitCount;
    public int missCount;
    int ammo;
    boolean gameOver;
    boolean paused;
    private final Font font;
    private static short screenWidth = 240;
    private static short screenHeight = 320;
    private byte mode;
    private int savedLevel;
    private int kills;
    private int delay;
    private int travel;
    private int score;
    boolean running;
    private int frameCount;
    private byte menuIndex;
    private Image background;
    private Image gaugeImage;
    private Image[] bossFrames;
    private Image[][] enemyImages;
    private Image[][] enemyAltImages;
    private Image[][] maskImagesA;
    private Image[][] maskImagesB;
    private Image[] crystalFrames;
    private Image[] effectFrames;
    private Image[] fontGlyphs;
    private boolean[] keyHeld;
    private boolean[] enemyAlive;
    private int[] enemyHealth;
    private int[] enemyX;
    private int[] enemyY;
    private int animTick;
    private Image cursorImage;
    private boolean[] enemyDefeated;
    private int flashIndex;
    private Image[][] particleFrames;
    private Bullet[] bullets;
    private int playerX;
    private int playerY;
    private boolean fadeActive;
    private int introTimer;
    private int introHeight;
    private int attackCooldown;
    private int alertTimer;
    private int maxEnergy;
    private int bombCount;
    private boolean bossActive;
    private int backgroundIndex;
    private int armorLevel;
    private boolean[] bulletUsed;
    private int[] bulletType;
    private int[] bulletVx;
    private int[] bulletVy;
    private int[] bulletX2;
    private int[] bulletY;
    private int[] bulletFrame;
    private int[] bulletDelay;
    private int[] bulletLife2;
    private int hitRadius;
    private int[] bulletDamage2;
    private int animTick2;
    private int frameStep;
    private boolean moveDown;
    private boolean flagBS;
    private static Image[] bombEnemyImages = new Image[6];
    private static Image[] bombEnemyAltImages = new Image[6];
    private boolean[] bulletActive2;
    private int[] itemX;
    private int[] itemAge;
    private boolean[] bulletActive;
    private boolean[] debrisActive;
    private boolean levelLoaded;
    private boolean battleActive;
    private int idleCounter;
    private boolean bossActive2;
    private static short[] scoreTable;
    int level;
    String message;
    int bestProgress;
    private int cameraX2;
    private boolean bossMode;
    private String[] wrappedLines;
    private int lineHeight;
    private int dx;
    private int formIndex;
    private boolean[] exitEnabled;
    private int levelNo;
    byte animState;
    private String[] helpPages2;
    private int helpPageIndex;
    private boolean helpWrapped;
    private int fuel;
    private int effectIndex;
    private int charWidth;
    private int initStep;
    private int bossStage;
    private int spinCounter;
    private int alertBlink;
    /**
     * Field list ends here; the code below keeps many arrays in parallel by index, so a slot in
     * one array belongs with the same slot in the others.
     */
    private int[] achievementUnlocked;

    //  Resets every piece of transient run state for a fresh level; a new game
    //  (mode 1) also clears the persistent counters.
    private void resetState() {
        // Music 0 is stopped before music 1 starts, so the two never play together when a level
        // restarts.
        stopMusic(0);
        playMusic(1);

        if (mode == 1) {
            bombCount = 2;
            score = 3000;
            travel = 0;
            delay = 0;
            kills = 0;
            backgroundIndex = 0;
            armorLevel = 1;
            dx = 0;
            animTick = 0;

            for (int i = 0; i < enemyAlive.length; i++) {
                enemyAlive[i] = false;
            }
            for (int i = 0; i < achievementUnlocked.length; i++) {
                achievementUnlocked[i] = 0;
            }
            cameraX2 = 0;
            for (int i = 0; i < exitEnabled.length; i++) {
                exitEnabled[i] = false;
            }
            bossMode = false;
            levelNo = 0;
        } else {
            // A continued run keeps its counters and only sets cameraX2 to 8; a new game in mode 1
            // sets it to 0 above.
            cameraX2 = 8;
        }

        idleCounter = 0;
        // alertTimer starts each level at maxEnergy; updateCountdown lowers it by initStep per hit
        // and ends the run once it reaches 1 or less.
        alertTimer = maxEnergy;

        // initLevel runs after the counters above are set and before the intro fields below, so
        // anything it sets among those intro fields is overwritten.
        initLevel();

        fadeActive = true;

        introTimer = 0;
        attackCooldown = 60;
        introHeight = 32;
        hitRadius = 20;
        playerX = screenWidth >> 1;
        // The player starts 20 pixels below the bottom edge, off screen, for the fly-in.
        playerY = screenHeight + 20;

        alertBlink = 1;
        for (int i = 0; i < enemyAlive.length; i++) {
            if (enemyAlive[i]) {
                // Live escorts are placed 10 pixels below the player, so they also start off
                // screen.
                enemyY[i] = playerY + 10;
                enemyHealth[i] = 5;
            }
        }
        // Only slots 0 and 1 get x offsets, 35 pixels left and right of the player; with a 240
        // wide screen that is 85 and 155.
        if (enemyAlive[0] || enemyAlive[1]) {
            enemyX[0] = playerX - 35;
            enemyX[1] = playerX + 35;
        }

        levelLoaded = false;
        spinCounter = 0;
        frameCount = 0;
        animTick2 = 0;

        // A boss sheet with more than one frame steps by 4, a single frame by 2.
        if (bossFrames.length > 1) {
            frameStep = 4;
        } else {
            frameStep = 2;
        }

        animState = -1;
        battleActive = false;
        bossActive2 = false;

        for (int i = 0; i < keyHeld.length; i++) {
            keyHeld[i] = false;
        }
        // The loop bounds of 100 and 20 are fixed, so bulletUsed, bulletActive and debrisActive
        // need at least 100 slots, and bulletActive2, itemAge and itemX need at least 20.
        for (int i = 0; i < 100; i++) {
            bulletUsed[i] = false;
        }
        for (int i = 0; i < 20; i++) {
            bulletActive2[i] = false;
            // 99 marks an item slot as empty.
            itemAge[i] = 99;
            itemX[i] = 99;
        }
        for (int i = 0; i < 100; i++) {
            bulletActive[i] = false;
        }
        for (int i = 0; i < 100; i++) {
            debrisActive[i] = false;
        }
        // Resuming a saved game: restore state from the stored record.
        if (menuIndex == 1 && savedLevel > 0) {
            loadGameRecord();
            for (int i = 0; i < achievementUnlocked.length; i++) {
                // A resumed game has every achievement slot set to 1.
                achievementUnlocked[i] = 1;
            }
            for (int i = 0; i < enemyAlive.length; i++) {
                if (enemyAlive[i]) {
                    enemyY[i] = playerY + 10;
                    enemyHealth[i] = 5;
                }
            }
            if (enemyAlive[0] || enemyAlive[1]) {
                // animTick = 1 is the condition spawnWave checks before it sends out a new escort
                // wave.
                animTick = 1;
                enemyX[0] = playerX - 35;
                enemyX[1] = playerX + 35;
            }
        }
    }


    private void drawSoftKeys(Graphics g, String leftText, String rightText, int idx) {
        int h = screenHeight;

        // With idx 0 only the bar image is drawn. An empty left label clips to the area from x 184
        // rightward, and an empty right label clips to the left 56 pixels. The text arguments are
        // not drawn in this case.
        if (idx == 0) {
            int barH = background.getHeight();
            if (leftText.equals("")) {
                g.setClip(184, h - barH, screenWidth, h - barH);
                // Anchor 36 is BOTTOM|LEFT, so the bar sits on the bottom screen edge.
                g.drawImage(background, 0, h, 36);
            } else if (rightText.equals("")) {
                g.setClip(0, h - barH, 56, h - barH);
                g.drawImage(background, 0, h, 36);
            } else {
                g.setClip(0, h - barH, screenWidth, h - barH);
                g.drawImage(background, 0, h, 36);
            }
            return;
        }

        g.setClip(0, 0, screenWidth, h);
        if (leftText.length() != 0) {
            drawOutlinedText(g, leftText, 1, h - 1, 0xffffff, 0x0, 36);
        }
        if (rightText.length() != 0) {
            // Anchor 40 is BOTTOM|RIGHT, which keeps the right label against the right edge one
            // pixel in.
            drawOutlinedText(g, rightText, screenWidth - 1, h - 1, 0xffffff, 0x0, 40);
        }
    }


    private void drawTiledStrip(Graphics g, int idx, int y, int w, int h, boolean flag) {
        g.setClip(0, y, w, h);
        // The +1 on both counts covers a partial last tile; the clip cuts off the overflow. For
        // example, w 240 and h 25 give 5 columns and 3 rows of 60 by 10 tiles.
        for (int row = 0; row < h / 10 + 1; row++) {
            for (int col = 0; col < w / 60 + 1; col++) {
                g.drawImage(gaugeImage, 0 + col * 60, y + row * 10, 20);
            }
        }
        // The full-screen clip is restored so later drawing is not cut.
        g.setClip(0, 0, screenWidth, screenHeight);
    }


    private void drawHelpScreen(Graphics g) {
        drawBackdrop(g);
        g.setClip(0, 0, screenWidth, screenHeight);

        drawOutlinedText(g, "Help", screenWidth >> 1, 5, 0xffffff, 0, 17);

        // Text wrapping is done once and cached; helpWrapped must be cleared whenever
        // helpPageIndex changes, or the old page stays on screen.
        if (!helpWrapped) {
            wrappedLines = wrapText(helpPages2[helpPageIndex], screenWidth - font.stringWidth("Help"));
            helpWrapped = true;
        }

        g.setFont(font);
        for (int i = 0; i < wrappedLines.length; i++) {
            drawOutlinedText(g, wrappedLines[i], 10, (i + 1) * lineHeight + 10, 0xffffff, 0, 0);
        }

        g.setColor(0xff0000);
        g.drawString(new StringBuffer(String.valueOf(helpPageIndex + 1)).append("/").append(helpPages2.length).toString(),
                screenWidth >> 1, screenHeight - 2, 33);
        drawSoftKeys(g, "", "Back", 0);
    }



    private void drawAboutScreen(Graphics g) {
        drawBackdrop(g);
        g.setClip(0, 0, screenWidth, screenHeight);

        drawOutlinedText(g, "About", screenWidth >> 1, 5, 0xffffff, 0, 17);

        g.setFont(font);
        // wrappedLines must already hold the about text when this screen is drawn, because nothing
        // here refills it.
        for (int i = 0; i < wrappedLines.length; i++) {
            drawOutlinedText(g, wrappedLines[i], 10, i * lineHeight + 40, 0xffffff, 0, 0);
        }

        drawSoftKeys(g, "", "Back", 0);
    }

    private void drawGame(Graphics g) {
        // While fadeActive is set, the in-play scene is drawn and the method returns early, so the
        // level-end and intro code below runs only when it is cleared.
        if (fadeActive) {
            g.setClip(0, 0, screenWidth, screenHeight);

            //enemies
            for (int i = 0; i < enemyAlive.length; i++) {
                if (enemyAlive[i]) {
                    g.drawImage(cursorImage, enemyX[i], enemyY[i], 3);
                } else if (enemyDefeated[i]) {
                    // flashIndex is one shared counter for all defeated escorts. After 6 frames it
                    // clears the current one and leaves the loop, so only one flash plays per
                    // frame.
                    if (flashIndex >= 6) {
                        enemyDefeated[i] = false;
                        flashIndex = 0;
                        break;
                    }
                    flashIndex++;
                    drawAnimFrame(g, 6, enemyX[i], enemyY[i]);
                }
            }

            //player
            if (formIndex == 0) {
                if (armorLevel < 3) {
                    // While attackCooldown is positive, the sprite is drawn only on even ticks,
                    // which makes it blink during invulnerability.
                    if (attackCooldown > 0 && (attackCooldown % 2 == 0)) {
                        if (moveDown) {
                            // The index frameCount % 4 / 2 switches between frames 0 and 1 every
                            // two ticks.
                            g.drawImage(enemyImages[1][frameCount % 4 / 2], playerX, playerY, 3);
                        } else if (flagBS) {
                            g.drawImage(enemyImages[2][frameCount % 4 / 2], playerX, playerY, 3);
                        } else {
                            g.drawImage(enemyImages[0][frameCount % 4 / 2], playerX, playerY, 3);
                        }
                    } else if (attackCooldown <= 0) {
                        if (moveDown) {
                            g.drawImage(enemyImages[1][frameCount % 4 / 2], playerX, playerY, 3);
                        } else if (flagBS) {
                            g.drawImage(enemyImages[2][frameCount % 4 / 2], playerX, playerY, 3);
                        } else {
                            g.drawImage(enemyImages[0][frameCount % 4 / 2], playerX, playerY, 3);
                        }
                    }
                } else if (bossMode) {
                    if (attackCooldown > 0 && (attackCooldown % 2 == 0)) {
                        g.drawImage(crystalFrames[frameCount % 4 / 2], playerX, playerY, 3);
                    } else if (attackCooldown <= 0) {
                        g.drawImage(crystalFrames[frameCount % 4 / 2], playerX, playerY, 3);
                    }
                } else {
                    if (attackCooldown > 0 && (attackCooldown % 2 == 0)) {
                        if (moveDown) {
                            g.drawImage(enemyAltImages[1][frameCount % 4 / 2], playerX, playerY, 3);
                        } else if (flagBS) {
                            g.drawImage(enemyAltImages[2][frameCount % 4 / 2], playerX, playerY, 3);
                        } else {
                            g.drawImage(enemyAltImages[0][frameCount % 4 / 2], playerX, playerY, 3);
                        }
                    } else if (attackCooldown <= 0) {
                        if (moveDown) {
                            g.drawImage(enemyAltImages[1][frameCount % 4 / 2], playerX, playerY, 3);
                        } else if (flagBS) {
                            g.drawImage(enemyAltImages[2][frameCount % 4 / 2], playerX, playerY, 3);
                        } else {
                            g.drawImage(enemyAltImages[0][frameCount % 4 / 2], playerX, playerY, 3);
                        }
                    }
                }
            } else {
                if (armorLevel < 3) {
                    if (attackCooldown > 0 && (attackCooldown % 2 == 0)) {
                        if (moveDown) {
                            g.drawImage(maskImagesA[1][frameCount % 4 / 2], playerX, playerY, 3);
                        } else if (flagBS) {
                            g.drawImage(maskImagesA[2][frameCount % 4 / 2], playerX, playerY, 3);
                        } else {
                            g.drawImage(maskImagesA[0][frameCount % 4 / 2], playerX, playerY, 3);
                        }
                    } else if (attackCooldown <= 0) {
                        if (moveDown) {
                            g.drawImage(maskImagesA[1][frameCount % 4 / 2], playerX, playerY, 3);
                        } else if (flagBS) {
                            g.drawImage(maskImagesA[2][frameCount % 4 / 2], playerX, playerY, 3);
                        } else {
                            g.drawImage(maskImagesA[0][frameCount % 4 / 2], playerX, playerY, 3);
                        }
                    }
                } else if (bossMode) {
                    if (attackCooldown > 0 && (attackCooldown % 2 == 0)) {
                        g.drawImage(crystalFrames[frameCount % 4 / 2], playerX, playerY, 3);
                    } else if (attackCooldown <= 0) {
                        g.drawImage(crystalFrames[frameCount % 4 / 2], playerX, playerY, 3);
                    }
                } else {
                    if (attackCooldown > 0 && (attackCooldown % 2 == 0)) {
                        if (moveDown) {
                            g.drawImage(maskImagesB[1][frameCount % 4 / 2], playerX, playerY, 3);
                        } else if (flagBS) {
                            g.drawImage(maskImagesB[2][frameCount % 4 / 2], playerX, playerY, 3);
                        } else {
                            g.drawImage(maskImagesB[0][frameCount % 4 / 2], playerX, playerY, 3);
                        }
                    } else if (attackCooldown <= 0) {
                        if (moveDown) {
                            g.drawImage(maskImagesB[1][frameCount % 4 / 2], playerX, playerY, 3);
                        } else if (flagBS) {
                            g.drawImage(maskImagesB[2][frameCount % 4 / 2], playerX, playerY, 3);
                        } else {
                            g.drawImage(maskImagesB[0][frameCount % 4 / 2], playerX, playerY, 3);
                        }
                    }
                }
            }

            //effect
            if (bossActive) {
                if (effectIndex < 15) {
                    // The effect runs for 15 ticks and shows each of its 5 frames for 3 ticks, so
                    // effectFrames needs at least 5 entries.
                    g.drawImage(effectFrames[effectIndex / 3], playerX, playerY, 3);
                    effectIndex++;
                } else {
                    bossActive = false;
                    effectIndex = 0;
                }
            }

            //bullets
            for (int i = 0; i < bullets.length; i++) {
                if (bullets[i] != null) {
                    // frame moves forward every period ticks, and a particle is removed after
                    // frame 3 is reached, so it lasts 3 × period ticks. A period of 0 would cause
                    // a division by zero here.
                    if (bullets[i].tick++ % bullets[i].period == 0) {
                        bullets[i].frame++;
                        if (bullets[i].frame >= 3) {
                            bullets[i] = null;
                            continue;
                        }
                    }
                    g.drawImage(particleFrames[bullets[i].kind][bullets[i].frame],
                            playerX + bullets[i].x, playerY + bullets[i].y, 3);

                    bullets[i].distance += bullets[i].speed;

                    // Fixed-point polar motion: the lookup values are scaled by 1024. For example,
                    // at distance 50 with a table value of 512, x = 25.
                    bullets[i].x = bullets[i].distance * scoreTable[bullets[i].angle] / 1024;
                    bullets[i].y = bullets[i].distance * cos(bullets[i].angle) / 1024;
                }
            }
            return;
        }

        // Reaching bestProgress ends the run: the counters are reset and the canvas switches to
        // screen 3.
        if (cameraY == bestProgress) {
            ammo = 0;
            paused = false;
            gameOver = false;
            cameraX = 0;
            cameraY = 0;
            fuel = 0;
            remaining = 0;
            action_data_path();
            alertTimer = maxEnergy;
            initLevel();
            setCanvas((byte) 3);
        }

        // Intro flight lasts 40 ticks. For the first 6 ticks the ship climbs 2 pixels and drifts
        // right 1 pixel per tick, after which playerY grows by introTimer - 1 each tick.
        if (introTimer < 40) {
            if (formIndex == 0) {
                g.drawImage(enemyImages[0][frameCount % 4 / 2], playerX, playerY, 3);
            } else {
                g.drawImage(maskImagesA[0][frameCount % 4 / 2], playerX, playerY, 3);
            }

            //shuttle move up
            if (introTimer < 6) {
                drawAnimFrame(g, introTimer, playerX, playerY);
                playerY -= 2;
                playerX++;
            } else {
                playerY += introTimer - 1;
            }

            introTimer++;
            return;
        }

        // With energy left, the next life re-arms: invulnerability of 60 ticks, and a hit radius
        // of half the intro height, which is 10.
        if (alertTimer > 0) {
            fadeActive = true;
            alertTimer = maxEnergy;
            introTimer = 0;
            attackCooldown = 60;
            introHeight = 20;
            hitRadius = introHeight >> 1;
            playerX = screenWidth / 2;
            playerY = screenHeight + 20;
            backgroundIndex = 0;
            dx = 0;
        }
    }


    private void drawBitmapText(Graphics g, int fontStyle, String text, int x, int y) {
        String str;
        int length = text.length();

        int lm = 0;
        while (lm < length) {
            str = text.substring(lm, lm + 1);
            // The hash of a one-character String equals that character's code, so code is the
            // character value.
            int code = str.hashCode();

            // charWidth is read here before the style branch sets it, so the first glyph uses the
            // advance left by the previous call.
            int glyphX = lm * charWidth + x;
            int offset = code - 32;

            // each style sets its own glyph advance before clipping to one glyph
            if (fontStyle == 0) {
                charWidth = 9;
                g.setClip(glyphX, y, charWidth, fontGlyphs[0].getHeight());

                // The sheet starts 16 places after space, so for example '0' (48) goes to offset
                // 16 and column 0.
                g.drawImage(fontGlyphs[0], glyphX - (offset - 16) * charWidth, y, 20);
            }
            if (fontStyle == 1) {
                charWidth = 13;
                g.setClip(glyphX, y, charWidth, fontGlyphs[1].getHeight());

                g.drawImage(fontGlyphs[1], glyphX - (offset - 16) * charWidth, y, 20);
            }
            if (fontStyle == 2) {
                charWidth = 9;
                // Style 2 clips with the height of sheet 1 but draws sheet 2, so the two sheets
                // must be the same height.
                g.setClip(glyphX, y, charWidth, fontGlyphs[1].getHeight());

                g.drawImage(fontGlyphs[2], glyphX - (offset - 16) * charWidth, y, 20);
            }

            lm++;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private static void drawAnimFrame(Graphics graphics, int offsetIndex, int x, int y) {
        // The 21-tick cycle shows seven images for 3 ticks each, in this order: images 0, alt 0,
        // alt 1, then images 1 to 4.
        if (offsetIndex % 21 < 3) {
            graphics.drawImage(bombEnemyImages[0], x, y, 3);
        } else if (offsetIndex % 21 < 6) {
            graphics.drawImage(bombEnemyAltImages[0], x, y, 3);
        } else if (offsetIndex % 21 < 9) {
            graphics.drawImage(bombEnemyAltImages[1], x, y, 3);
        } else if (offsetIndex % 21 < 12) {
            graphics.drawImage(bombEnemyImages[1], x, y, 3);
        } else if (offsetIndex % 21 < 15) {
            graphics.drawImage(bombEnemyImages[2], x, y, 3);
        } else if (offsetIndex % 21 < 18) {
            graphics.drawImage(bombEnemyImages[3], x, y, 3);
        } else if (offsetIndex % 21 < 21) {
            graphics.drawImage(bombEnemyImages[4], x, y, 3);
        }
    }

    private static void drawIconFrame(Graphics graphics, int offsetIndex, int x, int y) {
        // Indices outside 0 to 17 draw nothing, which protects the six-slot array from
        // out-of-range access.
        if (offsetIndex >= 0 && offsetIndex < 18) {
            graphics.drawImage(bombEnemyImages[offsetIndex / 3], x, y, 3);
        }
    }

    private void spawnWave() {
        // A wave spawns only if bombs are left, play is active, and neither key 1 nor key 2 is
        // held. Each wave uses one bomb.
        if (bombCount > 0 && fadeActive && !keyHeld[1] && !keyHeld[2]) {
            switch (backgroundIndex) {
                case 0:
                    if (animTick == 1) {
                        for (int i = 0; i < enemyAlive.length; i++) {
                            enemyHealth[i] = 5;
                            enemyAlive[i] = true;
                            enemyY[i] = screenHeight;
                        }
                        enemyX[0] = playerX - 35;
                        enemyX[1] = playerX + 35;
                        bombCount--;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void updateCountdown() {
        if (attackCooldown <= 0) {
            // Pending boss stages use up the cooldown first, in 10-tick steps, before any energy
            // is taken.
            if (bossStage > 0) {
                bossStage--;
                attackCooldown = 10;
            } else if (alertTimer > 1) {
                alertTimer -= initStep;
                // Each hit lowers armor by one, but not below 1, and boss mode keeps its armor.
                if (armorLevel > 1 && !bossMode) {
                    armorLevel--;
                }
                attackCooldown = 30;
                bossActive = true;
            } else {
                alertTimer--;
                fadeActive = false;
                for (int i = 0; i < enemyAlive.length; i++) {
                    enemyAlive[i] = false;
                }
                resetFlags();
                // The fee prompt appears only when progress is 0 or less.
                if (cameraY <= 0) {
                    loadFeeInfo("03", "2");
                }
                cameraX = cameraY;

                if (remaining > 0) {
                    bestProgress = remaining;
                }

                idleCounter = 0;
                setCanvas((byte) 21);
            }
        }
    }

    private void addBullet(int kind, int limitX, int limitY, int speed, int angle, int frame, int period, int ttlTicks, int radius) {
        // No projectiles are added outside active play.
        if (!fadeActive) return;
        // Speed and angle are stored times 10.
        speed *= 10;
        angle *= 10;

        // The first free slot out of 100 is used; when all are taken, the request is silently
        // dropped.
        for (int i = 0; i < 100; i++) {
            if (!bulletUsed[i]) {
                bulletUsed[i] = true;
                bulletType[i] = kind;
                bulletX2[i] = limitX;
                bulletY[i] = limitY;
                bulletVx[i] = speed;
                bulletVy[i] = angle;
                bulletFrame[i] = frame;
                bulletDelay[i] = period;
                bulletLife2[i] = ttlTicks;
                bulletDamage2[i] = radius;

                break;
            }
        }
    }

}
