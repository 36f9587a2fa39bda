import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    private static short screenWidth = 240;
    private static short screenHeight = 320;
    private static final int MAX_BULLETS = 100;

    private static final int END_TIMER_ITEM_PICKUP = 70;
    private static final int END_TIMER_FORM_CHANGE_SKILL = 40;
    private static final int FORM_NORMAL = 0;

    // ── Fields ────────────────────────────────────────────────────────────────

    public int                 cameraX, cameraY;
    public int                 level, ammo;
    int                        bonusScore;
    int                        lastLevelScore;
    boolean                    running;

    private byte               mode;
    private boolean            exitOnFinish;
    private boolean            autoAdvance;

    private Player2            player;
    Controller                 controller;

    private int                cameraX2, cameraY2;

    // ── Resources ─────────────────────────────────────────────────────────────
    private Image[]            bulletFrames;
    private Image[]            offImages;
    private Image[]            menuButtonImages;
    private Image              banner;
    private Image              footerImage;
    private String[]           itemDescriptions;
    private String[]           introLines;

    private byte               screenState;
    private byte               subState;
    private int                menuIndex2;

    private int                playerX, playerY;
    private int                maxEnergy, maxLives;
    private int                introHeight;
    private int                animTick;
    private int                endTimer;
    private int                attackCooldown;
    private int                alertTimer;
    private boolean            fadeActive;
    private int                blocks;
    private int                hitHeight;
    private int                hitRadius;
    private int                backgroundIndex;
    private int                armorLevel;

    private boolean[]          keyHeld;

    private boolean[]          enemyAlive;
    private boolean[]          enemyDefeated;
    private int[]              enemyX, enemyY;

    private boolean            moveUp, moveDown, moveRight, flashing;

    /** Active bullet slots. */
    private boolean[]          bulletActive;
    private int[]              bulletKind;
    private int[]              bulletX, bulletY;
    private int[]              bulletDx, bulletDy;

    private boolean[]          enemyBulletActive;
    private int[]              enemyBulletKind;
    private int[]              enemyBulletX, enemyBulletY;      // position * 10 (fixed-point)
    private int[]              enemyBulletLife;

    private int                formIndex;
    private int                comboTimer;
    private int                alertBlink;

    private int[]              animIndex;
    private boolean[]          animDone;
    private int                animCounter;

    // ── Pointer touch tracking (J2ME touch screens) ───────────────────────────

    private int                pointerX, pointerY;
    private boolean            pointerHeld;

    // ── Logic ─────────────────────────────────────────────────────────────────

    private void updateGame() {

        // Every enemy is stepped before input is read, so this frame's enemy moves use the pointer
        // flags left over from the previous frame.
        for (int i = 0; i < enemyAlive.length; i++) {
                if (enemyAlive[i]) {
                    if (animTick == 1) {
                        if (enemyY[i] > playerY + 10) {
                            // While animTick is 1, an enemy rises by twice maxLives per frame, but
                            // only while it is more than 10 pixels below the player.
                            enemyY[i] -= maxLives << 1;
                        }
                    } else if(enemyY[i] <= (screenHeight - hitHeight)>>1){
                            enemyAlive[i] = false;
                            // Retiring an enemy starts a 50-frame attack countdown, restarts
                            // endTimer and raises effect 0. That effect then clears enemy bullets
                            // every frame until endTimer reaches END_TIMER_ITEM_PICKUP.
                            attackCooldown = 50;
                            endTimer = 0;
                            enemyDefeated[i] = true;
                            keyHeld[0] = true;
                            // All animation slots are marked done and reset here, so only slot 0
                            // below runs again.
                            for (int j = 0; j < animIndex.length; j++) {
                                animIndex[j] = 0;
                                animDone[j] = true;
                            }

                            animDone[0] = false;
                            animCounter = 0;

                            // A kind-3 bullet is placed at the screen centre with zero velocity,
                            // so it stays where it is drawn.
                            addBullet(3, 0, 0,
                        (screenWidth >> 1), (screenHeight >> 1), 0, 0, 0, 0);
                    } else {
	                    enemyY[i] -= 10;
                    }
                }
        }

        // Pointer flags are recomputed only while the pointer is held. After release they keep
        // their last values, so movement continues until something else clears them.
        if(pointerHeld) {

            // The 2-pixel dead zone stops jitter when the pointer sits on the player. A coordinate
            // of 0 counts as "no position", so a touch exactly at x or y of 0 never steers.
            if(pointerX > playerX + 2 && pointerX != 0) {
                moveRight = true;
            } else {
                moveRight = false;
            }

            if(pointerX < playerX - 2 && pointerX != 0) {
                // The flag names do not match the axes. moveDown means the pointer is left of the
                // player and flashing means it is below. The movement code relies on this mapping.
                moveDown = true;
            } else {
                moveDown = false;
            }

            if(pointerY > playerY + 2 && pointerY != 0) {
                flashing = true;
            } else {
                flashing = false;
            }

            if(pointerY < playerY - 2 && pointerY != 0) {
                moveUp = true;
            } else {
                moveUp = false;
            }
        }

                /* ── Player movement ────────────────────────── */

            if (fadeActive && introHeight <= 0 && cameraX2 == 8 && animTick != 2) {
                // This block moves enemy slots 0 and 1 with the player, so it needs at least two
                // enemy slots. At a bound the pair snaps back beside the player: both 10 pixels
                // below, or 35 pixels left and right.
                if (moveUp) {
                    if (playerY <= 35) {
                        enemyY[0] = (playerY + 10);
                        enemyY[1] = (playerY + 10);
                    } else {
                        enemyY[0] -= maxLives;
                        enemyY[1] -= maxLives;
                    }
                }
                if (flashing) {
                    // This is the bottom limit, screenHeight minus 18 minus 25. For example, 320
                    // gives 277. It must match the player clamp below, or the pair and the player
                    // drift apart.
                    if (playerY >= screenHeight-18-(25)) {
                        enemyY[0] = (playerY + 10);
                        enemyY[1] = (playerY + 10);
                    } else {
                        enemyY[0] += maxLives;
                        enemyY[1] += maxLives;
                    }
                }
                if (moveDown) {
                    if (playerX <= 19) {
                        enemyX[0] = (playerX - 35);
                        enemyX[1] = (playerX + 35);
                    } else {
                         enemyX[0] -= maxLives;
                         enemyX[1] -= maxLives;
                    }
                }
                if (moveRight) {
                    if (playerX >= screenWidth-19) {
                         enemyX[0] = (playerX - 35);
                         enemyX[1] = (playerX + 35);
                    } else {
                         enemyX[0] += maxLives;
                         enemyX[1] += maxLives;
                    }
                }
        }

        // While the intro runs, the player and enemy slots 0 and 1 scroll up 4 pixels per frame,
        // and input is ignored.
        if (introHeight > 0) {
            playerY -= 4;
            enemyY[0] -= 4;
            enemyY[1] -= 4;
        } else if ((fadeActive && introHeight <= 0 && cameraX2 == 8) || (screenState != 3)) {
                if (moveUp) {
                    if (playerY <= 35) {
                        // The player is clamped to x in [19, screenWidth-19] and y in [35,
                        // screenHeight-43]. Each step moves maxLives pixels, so the clamp can
                        // overshoot by less than one step before it snaps.
                        playerY = (35);
                    } else {
                        playerY -= maxLives;
                    }
                }
                if (flashing) {
                    if (playerY >= screenHeight-18-(25)) {
                        playerY = (screenHeight-18-(25));
                    } else {
                        playerY += maxLives;
                    }
                }
                if (moveDown) {
                    if (playerX <= 19) {
                        playerX = (19);
                    } else {
                         playerX -= maxLives;
                    }
                }
                if (moveRight) {
                    if (playerX >= screenWidth-19) {
                        playerX = (screenWidth-19);
                    } else {
                         playerX += maxLives;
                    }
                }
        }

        // ── Sequence triggers ───────────────────────────────────────────────────

        if (introHeight > 0) {
            introHeight--;
        } else {
            // Setting introHeight to -5 makes this trigger fire once only, because later frames
            // fail the introHeight == 0 test.
            if (mode == 1 && introHeight == 0 && screenState == 3 && cameraX2 == 0) {
                autoAdvance = false;
                introHeight = -5;
                animTick = 1;
                cameraX2 = 1;
                spawnWave();
            }
        }

        // This is a scripted sequence driven by cameraX2 (1 through 8), with cameraY2 used as a
        // per-step frame counter. Each step hands off by showing a wrapped itemDescriptions line
        // on screen 14.
        if (cameraX2 == 1 && enemyY[0] <= playerY + 10) {
            cameraY2++;
            if (cameraY2 > 20) {
                cameraY2 = 0;
                cameraX2 = 2;
                animTick = 2;
                introLines = wrapText(itemDescriptions[7], 145);
                setScreen((byte) 14);
            }
        }

        // This needs endTimer to equal exactly 70. endTimer is reset to 0 when it reaches
        // END_TIMER_ITEM_PICKUP (70), so this test must run before the effect loop below in the
        // same frame.
        if (cameraX2 == 2 && endTimer == 70) {
            cameraX2 = 3;
            blocks = 2;
            introLines = wrapText(itemDescriptions[8], 145);
            setScreen((byte) 14);
        }

        // This fires when endTimer reaches 39 (70 - 31), partway through the form-change effect
        // started at step 3→4.
        if (cameraX2 == 4 && endTimer == END_TIMER_ITEM_PICKUP-31) {
            cameraX2 = 5;
            alertTimer = maxEnergy;
            if(formIndex == FORM_NORMAL) {
                introLines = wrapText(itemDescriptions[9], 145);
            } else {
                introLines = wrapText(itemDescriptions[10], 145);
            }
            setScreen((byte) 14);
        }

        if (cameraX2 == 5) {
            cameraY2++;
            if (cameraY2 > 50) {
                cameraY2 = 0;
                cameraX2 = 6;

                // For example, with a 320-pixel screen, comboTimer starts at 100 + 64 = 164.
                comboTimer = 100 + (screenHeight / 5);
                initSprites();
                alertBlink--;

                // Every live enemy bullet is turned into a kind-7 item. Kind-4 bullets with life
                // above -26 drop their item under the player's sprite instead of at the bullet's
                // own position.
                for (int i = MAX_BULLETS - 1; i >= 0; i--) {
                    if (enemyBulletActive[i]) {
                        if(enemyBulletKind[i] == 4 && enemyBulletLife[i] > -26) {
                            addItem(7, player.posX,(player.posY +
                                    player.frames[7][1] + player.offsets[0]) + 84);
                            enemyBulletActive[i] = false;
                        } else {
                            // Enemy bullet coordinates are stored times 10, so they are divided
                            // back down to pixels here.
                            addItem(7, enemyBulletX[i]/10, enemyBulletY[i]/10);
                            enemyBulletActive[i] = false;
                        }
                    }
                }
            }
        }

        if (cameraX2 == 6) {
            cameraY2++;
            if (cameraY2 > 30) {
                cameraY2 = 0;
                cameraX2 = 7;
                alertBlink = 1;
                introLines = wrapText(itemDescriptions[11], 145);
                setScreen((byte) 14);
            }
        }

        // ── Attack countdown ────────────────────────────────────────────────────

        if (attackCooldown > 0) {
            attackCooldown--;
        } else if (attackCooldown == 0 && cameraX2 == 3) {
            attackCooldown = -10;
            cameraX2 = 4;
            if (formIndex == FORM_NORMAL) {
                keyHeld[2] = true;
                // In the normal form, ten kind-5 bullets fan out horizontally, diagonally and
                // straight up, each paired with a copy offset further along its own direction.
                addBullet(5, -40, 0,         playerX, playerY, 0, 0, 2, 0);
                addBullet(5, 40, 0,         playerX, playerY, 0, 0, 2, 2);
                addBullet(5, -40, 0,      playerX-50, playerY, 0, 0, 2, 0);
                addBullet(5, 40, 0,       playerX+50, playerY, 0, 0, 2, 2);

                addBullet(5, -40, -25,      playerX, playerY-10, 0, 0, 1, 0);
                addBullet(5, -40, -25, playerX - (20 * 2), playerY-(25 * 2), 0, 0, 1, 0);
                addBullet(5, 40, -25,       playerX, playerY-10, 0, 0, 1, 2);
                addBullet(5, 40, -25, playerX + (20 * 2), playerY-(25 * 2), 0, 0, 1, 2);

                addBullet(5, 0, -80,      playerX, playerY, 0, 0, 0, 0);
                addBullet(5, 0, -80, playerX, (playerY - (40 * 2)), 0, 0, 0, 0);
            } else {
                keyHeld[2] = true;

                // In other forms, three columns (at the player and 80 pixels to each side) each
                // get four upward bullets, stacked so they trail one another.
                addBullet(5, 0, -60,       playerX,  (playerY + 30), 0, 0, 0, 0);
                addBullet(5, 0, -60,       playerX,  (playerY + 30) - 36*2, 0, 0, 1, 0);
                addBullet(5, 0, -60,       playerX,  (playerY + 30) - 36*2 - 32*2, 0, 0, 1, 0);
                addBullet(5, 0, -60,       playerX,  (playerY + 30) - 36*2 - 32*4, 0, 0, 1, 0);

                addBullet(5, 0, -60,       playerX - 40*2,  (playerY + 40), 0, 0, 0, 0);
                addBullet(5, 0, -60,       playerX - 40*2,  (playerY + 40) - 36*2, 0, 0, 1, 0);
                addBullet(5, 0, -60,       playerX - 40*2,  (playerY + 40) - 36*2 - 32*2, 0, 0, 1, 0);
                addBullet(5, 0, -60,       playerX - 40*2,  (playerY + 40) - 36*2 - 32*4, 0, 0, 1, 0);

                addBullet(5, 0, -60,       playerX + 40*2,  (playerY + 40), 0, 0, 0, 0);
                addBullet(5, 0, -60,       playerX + 40*2,  (playerY + 40) - 36*2, 0, 0, 1, 0);
                addBullet(5, 0, -60,       playerX + 40*2,  (playerY + 40) - 36*2 - 32*2, 0, 0, 1, 0);
                addBullet(5, 0, -60,       playerX + 40*2,  (playerY + 40) - 36*2 - 32*4, 0, 0, 1, 0);
            }
        }

        // hitRadius is used as the fire-rate timer. While it is below zero, any shot resets it to
        // 3, so firing happens at most every 4th frame.
        hitRadius--;
        if (hitRadius < 0) {
            // backgroundIndex 1 tops alertTimer up to maxEnergy and backgroundIndex 2 raises
            // armorLevel by one. Both then return to 0, the firing state, on the same frame.
            switch (backgroundIndex) {
                case 0:
                    for (int i = 0; i < enemyAlive.length; i++) {
                        if (enemyAlive[i] && animTick == 1 && enemyY[i] <= playerY + 10) {
                            addBullet(0, 0, -80, enemyX[i]-0, (enemyY[i] - 5 * 2), 3, 7, 0, 0);
                            hitRadius = 3;
                        }
                    }
                    // armorLevel picks the shot pattern, from 1 to 5 bullets. Any value outside
                    // 1..5 fires nothing and leaves hitRadius negative.
                    switch (armorLevel) {
                        case 1:
                            addBullet(2, 0, -90 * 2, (playerX+1), playerY-(6 * 3), 3, 7, 1, 0);
                            hitRadius = 3;
                            break;
                        case 2:
                            addBullet(2, 0, -90 * 2, (playerX-7), playerY-(5 * 2), 3, 7, 1, 0);
                            addBullet(2, 0, -90 * 2, (playerX+9), playerY-(5 * 2), 3, 7, 1, 0);
                            hitRadius = 3;
                            break;
                        case 3:
                            addBullet(2, -25 * 2, -90 * 2, (playerX - 15), playerY - 5, 9, 13, 2, 0);
                            addBullet(2, 0, -90 * 2, (playerX+1), playerY-(6 * 3), 3, 7, 1, 0);
                            addBullet(2, 25 * 2, -90 * 2, (playerX + 15), playerY - 5, 9, 13, 2, 2);
                            hitRadius = 3;
                            break;
                        case 4:
                            addBullet(2, -25 * 2, -90 * 2, (playerX - 15), playerY - 5, 9, 13, 2, 0);
                            addBullet(2, 0, -90 * 2, (playerX+1), playerY-(6 * 3), 3, 7, 4, 0);
                            addBullet(2, 25 * 2, -90 * 2, (playerX + 15), playerY - 5, 9, 13, 2, 2);
                            hitRadius = 3;
                            break;
                        case 5:
                            addBullet(2, -35 * 2, -90 * 2, (playerX - 15), playerY - 5, 9, 13, 3, 0);
                            addBullet(2, 0, -90 * 2, (playerX-7), playerY-(5 * 2), 3, 7, 4, 0);
                            addBullet(2, 0, -90 * 2, (playerX+9), playerY-(5 * 2), 3, 7, 4, 0);
                            addBullet(2, 35 * 2, -90 * 2, (playerX + 15), playerY - 5, 9, 13, 3, 2);
                            hitRadius = 3;
                            break;
                    }
                    break;
                case 1:
                    if (alertTimer < maxEnergy) {
                        alertTimer = maxEnergy;
                    }
                    backgroundIndex = 0;
                    break;
                case 2:
               	   backgroundIndex = 0;
               	   armorLevel++;
                   break;
            }
        }

        // ── Bullet movement ────────────────────────────────────────────────────

        for (int i = MAX_BULLETS - 1; i >= 0; i--) {
            if (bulletActive[i]) {
                // Kinds 10 to 12 speed up upward by 2 pixels per frame on every frame.
                if(bulletKind[i] == 10 || bulletKind[i] == 11 || bulletKind[i] == 12) {
                    bulletDy[i] -= 2;
                }
                bulletX[i] += bulletDx[i];
                bulletY[i] += bulletDy[i];
            }
        }

        // Only the first active effect is advanced; it clears enemy bullets every frame.
        for (int i = 0; i < keyHeld.length; i++) {
            // Because of the return below, any later logic added after this loop is skipped on
            // every frame that has an active effect.
            if (keyHeld[i]) {
                endTimer++;
                for (int j = 0; j < enemyBulletActive.length; j++) {
                    enemyBulletActive[j] = false;
                }
                switch (i) {
                    case 0: {
                        if (endTimer >= END_TIMER_ITEM_PICKUP) {
                            endTimer = 0;
                            keyHeld[0] = false;
                        }
                        break;
                    }
                    case 1: {
                        if (endTimer >= END_TIMER_ITEM_PICKUP) {
                            endTimer = 0;
                            keyHeld[1] = false;
                        }
                        break;
                    }
                    case 2: {
                        if (endTimer >= END_TIMER_FORM_CHANGE_SKILL) {
                            endTimer = 0;
                            keyHeld[2] = false;
                        }
                        break;
                    }
                }
                return;
            }
        }
    }

    // ── Drawing helpers ───────────────────────────────────────────────────────

    private void drawPanel(Graphics g, int y, int mode) {
        // The clip is reset first because drawMenu narrows it before calling this method.
        g.setClip(0, 0, screenWidth, screenHeight);
        if (mode == 0) {
            // Tiled footer image
            for (int x = 0; x < 8; x++) {
                // Eight copies are drawn, each centred on x times the image width, so the first
                // copy hangs half off the left edge.
                g.drawImage(footerImage, x * footerImage.getWidth(), y, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else {
            // Bordered black panel
            g.setColor(0x8Df6);
            // The two outlines are drawn 2 and 4 pixels outside the black fill, so the fill is
            // drawn last and the borders stay visible.
            g.drawRect(8, y - 2, 222, 64);
            g.setColor(0x99D5FF);
            g.drawRect(6, y - 2 - 2, 226, 68);
            g.setColor(0);
            g.fillRect(10, y, 220, 62);
        }
    }

    // ── Menu screen ───────────────────────────────────────────────────────────

    private void drawMenu(Graphics g) {

    	drawBackdrop(g);

        g.drawImage(banner, screenWidth >> 1, 12, Graphics.HCENTER | Graphics.TOP);
        g.drawImage(menuButtonImages[0], screenWidth >> 1, 130, Graphics.HCENTER | Graphics.TOP);

       // exitOnFinish picks which image set is drawn at y = 201, both the normal and the
       // highlighted copy.
       if(exitOnFinish) {
        	g.drawImage(offImages[0], screenWidth >> 1, 201, 0);
        } else {
        	g.drawImage(bulletFrames[0], screenWidth >> 1, 201, 0);
        }
        // The clip is limited to a 24-pixel band for the selected row, so only that row of the
        // highlighted button image shows over the normal one. Row 0 starts at y = 129.
        g.setClip(0, 140 + (-11) + (menuIndex2 * 24), screenWidth, 24);
        g.drawImage(menuButtonImages[1], screenWidth >> 1, 129, Graphics.HCENTER | Graphics.TOP);
        if(exitOnFinish) {
        	g.drawImage(offImages[1], screenWidth >> 1, 201, 0);
        } else {
        	g.drawImage(bulletFrames[1], screenWidth >> 1, 201, 0);
        }

        if (subState == 1) {
            drawPanel(g, screenHeight >> 1, 0);
            drawOutlinedText(g, "Give up the points & go to Main Menu?",
                    screenWidth >> 1, screenHeight >> 1, 0xffffff, 0, Graphics.BASELINE | Graphics.HCENTER);
        }
        if (subState == 2) {
            drawPanel(g, screenHeight >> 1, 0);
            drawOutlinedText(g, "Successfull Saved!", screenWidth >> 1, (screenHeight >> 1), 0xffffff, 0, Graphics.BASELINE | Graphics.HCENTER);
        }
        drawSoftKeys(g, "OK", "Back", 0);
    }

}
