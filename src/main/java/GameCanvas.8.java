import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public int cameraX;
    public int cameraY;
    public int exDirection;
    public int combo;
    public int delay;
    public int extraScore;
    public int crystalA;
    int currentEvent;
    Controller controller;
    boolean gameOver;
    boolean paused;
    private String statusText;
    private final Font font;
    private static short screenWidth = 240;
    private static short screenHeight = 320;
    private byte stage;
    private int currentScore;
    private int crystalChips;
    private int crystalComposition;
    private int warheadCrystal;
    private int energyBlocks;
    private Boss currentBoss;
    boolean bossActive;
    private int frameTick;
    private int stageEndTimer;
    private byte screenState;
    private byte menuIndex;
    private byte subState;
    private Image bottomImage;
    private Image[] backgroundImages;
    private Image[] scrollBackgrounds;
    private Image[][] enemyImages;
    private Image[][] enemyAltImages;
    private Image[][] maskImagesA;
    private Image[][] maskImagesB;
    private Image[][] crystalImagesA;
    private Image[][] alternateSprites;
    private static Image[] hudIcons = new Image[3];
    private Image hudFrameImage;
    private Image healthBarImage;
    private Image[] bottomPanelImages;
    private int hitFlashTimer;
    private int[] escortY;
    private int playerY;
    private boolean openingCurtain;
    private int playerHealth;
    private int ammo;
    private int backdropIndex;
    private int armorLevel;
    private int scrollY;
    private static Image[][] itemImages = new Image[60][6];
    private boolean[] itemAlive;
    private int[] itemType;
    private int[] itemX;
    private int[] itemY;
    private int[] itemSubtype;
    private int[] itemScore;
    private int[] itemAge;
    private boolean[] itemCaught;
    private boolean[] itemFlagged;
    private boolean[] enemyBulletActive;
    private int loadTick;
    private boolean battleActive;
    private int gameOverTicks;
    private boolean stageCleared;
    String message;
    String message2;
    String message3;
    String codeHint;
    private boolean autoAdvance;
    private byte bossIndex;
    private Boss[] bosses;
    private int readyDelay;
    private boolean robotActivated;
    private String[] dialogTexts;
    private String[] wrappedLines;
    private int lineHeight;
    private int[] choiceResults;
    private boolean[] choiceEnabled;
    private int activeRect;
    private int curtainTimer;
    private int cloudX;
    private int cloudY;
    private int creditsScroll;
    private int creditsFirstLine;
    private int formIndex;
    private int energyRequired;
    private Image storeBackground;
    private Image[] crystalImages;
    private Image energyGauge;
    private boolean[] crystalShown;
    private int blinkCount;
    private int storeIntroTimer;
    byte formationState;
    private short[][] formationPoints;
    private Image loadImage;
    private int loadProgress;
    private int loadBarX;
    private int[] backgroundHeights;
    private Image[] decorImages;
    private int burstFrame;
    private int[] burstX;
    private int[] burstY;
    private boolean[] burstActive;
    private int shakeOffset;
    private Image[][] bannerFrames;
    private int specialCount;

    private void drawCredits2(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        creditsScroll += 2;
        graphics.setColor(11977173);
        // Credits are done once the scroll has passed the full screen height plus every line at
        // double line height; e.g. with 10 lines and lineHeight 12 that is 320 + 240 = 560 pixels,
        // reached after 280 frames at 2 pixels per frame.
        if (creditsScroll >= screenHeight + wrappedLines.length * (lineHeight << 1)) {
            creditsScroll = 0;
            this.creditsFirstLine = 0;
            setScreen((byte) 6);
            return;
        }
        // Starting at creditsFirstLine skips lines already counted as gone; it is reset to 0
        // together with creditsScroll when the credits end, so the next run starts from the first
        // line again.
        for (int line = this.creditsFirstLine; line < wrappedLines.length; line++) {
            // lines scrolled off the top are skipped from now on
            if (screenHeight + line * (lineHeight << 1) - creditsScroll < -lineHeight) {
                this.creditsFirstLine++;
            }
            // Lines further down have not started scrolling in yet, so the loop stops at the first
            // one not yet reached rather than drawing them below the screen.
            if (creditsScroll < line * (lineHeight << 1)) {
                break;
            }
            // Each line starts just below the bottom edge and moves up with creditsScroll, spaced
            // two line heights apart.
            graphics.drawString(wrappedLines[line], 5, screenHeight + line * (lineHeight << 1) - creditsScroll, 0);
        }
    }

    private void drawStore(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(storeBackground, 0, 0, 0);
        // energy gauge fills up to the collected blocks, capped at the required amount
        if (energyBlocks < energyRequired) {
            graphics.setClip(227, 159 - energyBlocks / 100, 8, screenHeight);
        } else {
            graphics.setClip(227, 159 - energyRequired / 100, 8, screenHeight);
        }
        graphics.drawImage(energyGauge, 227, 34, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (crystalChips > 0) {
            // Each crystal blinks while blinkCount is below 20 and it has not been marked shown;
            // blinkCount is shared, so several crystals acquired together advance it faster and
            // stop blinking sooner.
            if (blinkCount < 20 && !crystalShown[0]) {
                blinkCount++;
                // Visible on two frames out of every four of the blink count.
                if (blinkCount % 4 < 2) {
                    graphics.drawImage(crystalImages[0], 144, 149, 0);
                }
            } else {
                // Once marked shown the crystal is drawn steadily on every later visit without
                // blinking again.
                crystalShown[0] = true;
                graphics.drawImage(crystalImages[0], 144, 149, 0);
            }
        }
        if (crystalComposition > 0) {
            if (blinkCount < 20 && !crystalShown[1]) {
                blinkCount++;
                if (blinkCount % 4 < 2) {
                    graphics.drawImage(crystalImages[1], 140, 210, 0);
                }
            } else {
                crystalShown[1] = true;
                graphics.drawImage(crystalImages[1], 140, 210, 0);
            }
        }
        if (warheadCrystal > 0) {
            if (blinkCount < 20 && !crystalShown[2]) {
                blinkCount++;
                if (blinkCount % 4 < 2) {
                    graphics.drawImage(crystalImages[2], 23, 209, 0);
                }
            } else {
                crystalShown[2] = true;
                graphics.drawImage(crystalImages[2], 23, 209, 0);
            }
        }
        // Outside the two store menu values the screen shows the intro message, then the prompt to
        // press a key, and returns before the synthesis soft keys are drawn.
        if (menuIndex != 3 && menuIndex != 102) {
            // storeIntroTimer only counts while it is 10 or below, so after reaching 11 it stays
            // there and the message stays up; the later checks against 30 and 50 compare against
            // that value.
            if (storeIntroTimer > 10 && storeIntroTimer < 50) {
                drawSeparator(graphics, screenHeight >> 1, 0);
                for (int i = 0; i < wrappedLines.length; i++) {
                    drawOutlinedText(graphics, wrappedLines[i], screenWidth >> 1,
                            (screenHeight >> 1) - 31 + i * lineHeight, 16777215, 0, 17);
                }
                drawSoftKeys(graphics, "OK", "", 0);
            } else if (storeIntroTimer <= 10) {
                storeIntroTimer++;
            }
            // The prompt blinks with frameTick, two frames on and two off.
            if (frameTick % 4 < 2 && storeIntroTimer > 30) {
                drawOutlinedText(graphics, "Press Any Key!", screenWidth >> 1, screenHeight, 16777215, 3092786, 33);
            }
            return;
        }
        // Synthesis needs all three crystals, strictly more energy blocks than required, and the
        // robot not yet activated; equal to the requirement is not enough.
        if (crystalChips > 0 && crystalComposition > 0 && warheadCrystal > 0 && energyBlocks > energyRequired
                && !robotActivated) {
            drawSoftKeys(graphics, "Synthesis", "Back", 1);
        } else {
            // synthesis not available: grey label
            drawOutlinedText(graphics, "Synthesis", 1, screenHeight - 1, 3092786, 1842462, 36);
            drawSoftKeys(graphics, "", "Back", 1);
        }
        drawOutlinedText(graphics, "* Key: Store Interface", screenWidth >> 1, screenHeight, 16711680, 0, 33);
    }

    private void drawItems(Graphics graphics) {
        // Slots are drawn from 19 down to 0, so lower slots end up on top; only 20 slots are used
        // here.
        for (int i = 19; i >= 0; i--) {
            // Types 40 and above are drawn in this pass; types 10 to 29 are drawn earlier in
            // drawGame, underneath the boss and enemies.
            if (itemType[i] >= 40) {
                if (itemAlive[i]) {
                    switch (itemType[i]) {
                        case 40:
                        case 41:
                        case 42:
                        case 50:
                            graphics.drawImage(itemImages[itemType[i]][0], itemX[i], itemY[i], 3);
                            break;
                        case 46:
                            graphics.drawImage(itemImages[itemType[i]][0], itemX[i], itemY[i], 3);
                            break;
                        case 51:
                            graphics.drawImage(itemImages[itemType[i]][0], itemX[i], itemY[i], 3);
                            break;
                        case 52:
                            switch (itemSubtype[i]) {
                                case 1:
                                case 2:
                                case 3:
                                    graphics.drawImage(itemImages[itemType[i]][0], itemX[i], itemY[i], 3);
                                    break;
                                case 4:
                                    graphics.drawImage(itemImages[itemType[i]][0], itemX[i], itemY[i], 3);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    // Both flags are cleared each frame while the item is alive, so they only hold
                    // for the frame in which they were set.
                    itemFlagged[i] = false;
                    itemCaught[i] = false;
                } else if (itemAge[i] < 18) {
                    // pickup burst with the score rising above it
                    drawBurst(graphics, itemAge[i], itemX[i], itemY[i]);
                    // The score text is shown only for the first 8 frames, rising 3 pixels per
                    // frame, so it climbs at most 21 pixels.
                    if (itemAge[i] < 8) {
                        drawBitmapText(graphics, 1, String.valueOf(itemScore[i]), itemX[i], itemY[i] - itemAge[i] * 3);
                    }
                    itemAge[i]++;
                }
            }
        }
    }

    private void drawGame(Graphics graphics) {
        // horizontal shake while hit
        if (hitFlashTimer > 0 && hitFlashTimer < 10) {
            // Alternating -2 and 4 moves the whole backdrop 6 pixels back and forth on each frame
            // of the hit.
            if (hitFlashTimer % 2 == 0) {
                shakeOffset = -2;
            } else {
                shakeOffset = 4;
            }
        } else {
            shakeOffset = 0;
        }
        // The background is drawn twice, one copy above the other, so the scroll wraps without a
        // gap; the modulus uses height plus one, so the offset runs from 0 to the full image
        // height.
        graphics.drawImage(scrollBackgrounds[0], 0 + shakeOffset, scrollY % (backgroundHeights[0] + 1), 20);
        graphics.drawImage(scrollBackgrounds[0], 0 + shakeOffset,
                scrollY % (backgroundHeights[0] + 1) - backgroundHeights[0], 20);
        if (stage == 3) {
            // A negative state is the start request: every point's current position (columns 8 and
            // 9) is set to its start (columns 0 and 1), and the state becomes the idle value 127.
            if (formationState < 0) {
                formationState = 127;
                for (int i = 0; i < formationPoints.length; i++) {
                    formationPoints[i][8] = formationPoints[i][0];
                    formationPoints[i][9] = formationPoints[i][1];
                }
            } else {
                switch (formationState) {
                    case 1: {
                        // move every point towards its target position
                        for (int i = 0; i < formationPoints.length; i++) {
                            // When the remaining distance is below one step the point snaps onto
                            // the target, so it neither overshoots nor oscillates; the step in
                            // column 4 or 5 must point towards the target or the point never
                            // arrives.
                            if (Math.abs(formationPoints[i][8] - formationPoints[i][2]) < Math.abs(formationPoints[i][4])) {
                                formationPoints[i][8] = formationPoints[i][2];
                            } else {
                                formationPoints[i][8] += formationPoints[i][4];
                            }
                            if (Math.abs(formationPoints[i][9] - formationPoints[i][3]) < Math.abs(formationPoints[i][5])) {
                                formationPoints[i][9] = formationPoints[i][3];
                            } else {
                                formationPoints[i][9] += formationPoints[i][5];
                            }
                        }
                        // State 1 drops to 0 only when every point has reached its target, so the
                        // move continues across frames until all arrive.
                        formationState = 0;
                        for (int i = 0; i < formationPoints.length; i++) {
                            if (formationPoints[i][8] != formationPoints[i][2]
                                    || formationPoints[i][9] != formationPoints[i][3]) {
                                formationState = 1;
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        // move every point back to its start position
                        for (int i = 0; i < formationPoints.length; i++) {
                            if (Math.abs(formationPoints[i][8] - formationPoints[i][0]) < Math.abs(formationPoints[i][6])) {
                                formationPoints[i][8] = formationPoints[i][0];
                            } else {
                                formationPoints[i][8] += formationPoints[i][6];
                            }
                            if (Math.abs(formationPoints[i][9] - formationPoints[i][1]) < Math.abs(formationPoints[i][7])) {
                                formationPoints[i][9] = formationPoints[i][1];
                            } else {
                                formationPoints[i][9] += formationPoints[i][7];
                            }
                        }
                        // After the move back the formation returns to idle 127, the same value
                        // the start request sets.
                        formationState = 127;
                        for (int i = 0; i < formationPoints.length; i++) {
                            if (formationPoints[i][8] != formationPoints[i][0]
                                    || formationPoints[i][9] != formationPoints[i][1]) {
                                formationState = 2;
                                break;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // On even hit frames the screen is filled with a flat colour chosen by backdropIndex,
        // drawn over the background; any other backdropIndex keeps the previous colour.
        if (hitFlashTimer > 0 && hitFlashTimer < 10 && hitFlashTimer % 2 == 0) {
            switch (backdropIndex) {
                case 0:
                    graphics.setColor(205, 243, 250);
                    break;
                case 1:
                    graphics.setColor(207, 255, 172);
                    break;
                case 2:
                    graphics.setColor(252, 241, 143);
                    break;
                default:
                    break;
            }
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(16777215);
        }
        for (int i = 19; i >= 0; i--) {
            if (itemType[i] >= 10 && itemType[i] <= 29) {
                if (itemAlive[i]) {
                    switch (itemType[i]) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            graphics.drawImage(itemImages[itemType[i]][0], itemX[i], itemY[i], 3);
                            break;
                        default:
                            break;
                    }
                    itemFlagged[i] = false;
                    itemCaught[i] = false;
                } else if (itemAge[i] < 18) {
                    drawBurst(graphics, itemAge[i], itemX[i], itemY[i]);
                    if (itemAge[i] < 8) {
                        drawBitmapText(graphics, 1, String.valueOf(itemScore[i]), itemX[i], itemY[i] - itemAge[i] * 3);
                    }
                    itemAge[i]++;
                }
            }
        }
        if (battleActive) {
            // The reward is granted once, because alive is cleared in the same step; all 100 enemy
            // bullets are removed at that moment as well.
            if (currentBoss.hp < 0 && currentBoss.alive) {
                currentBoss.alive = false;
                grantReward(currentBoss.reward);
                for (int i = 0; i < 100; i++) {
                    enemyBulletActive[i] = false;
                }
            }
            if (currentBoss.alive) {
                Boss.draw(currentBoss, graphics);
                for (int i = 0; i < 100; i++) {
                    if (burstActive[i]) {
                        // burstFrame is a single counter shared by every active burst, so several
                        // bursts at once advance it together and finish early.
                        if (burstFrame < 18) {
                            burstFrame++;
                            drawBurst(graphics, burstFrame, burstX[i], burstY[i]);
                        } else {
                            burstFrame = 0;
                            burstActive[i] = false;
                        }
                    }
                }
            } else if (Boss.drawDestroyed(currentBoss, graphics)) {
                if (bossIndex < bosses.length - 1) {
                    // next boss takes over the position of the defeated one
                    currentBoss = bosses[++bossIndex];
                    currentBoss.alive = true;
                    currentBoss.x = bosses[bossIndex - 1].x;
                    currentBoss.y = bosses[bossIndex - 1].y;
                    switch (currentBoss.kind) {
                        // Boss kind 4 sends the formation back to its start positions.
                        case 4:
                            formationState = 2;
                            break;
                        default:
                            break;
                    }
                } else {
                    if (stage == 1) {
                        dialogTexts = new String[]{"Union Fleet Executive: Jack, thank for Your  contribution of galaxies Union, the Earth will thank to you. You defeated the enemy's first fleet. You have to advance a more distant is the Magellan planet. In addition, you should pay particular attention to the collection, we have robots crystal Body, hope you can soon defeat the master of Super Robot League",
                                "Jack: Yes, sir. I will do my best to finish the job"};
                    } else if (stage == 3) {
                        dialogTexts = new String[]{"Union Fleet Executive: Great, Jack. You have completely defeated the Sai Botan. We want to completely defeat them, find their headquarters. Let the robot to collect all the necessary crystal and energy. Go on!",
                                "Jack: Yes, sir. The battle on Earth, we have found the Departure of crystal silicon robot, and soon I can find other crystals. We will certainly be an across - Sai Botan people!"};
                    } else if (stage == 6) {
                        dialogTexts = new String[]{"Union Fleet Executive: Jack, good kind. We have liberated the Magellan planet. The following people should be made to Saibo Tan embarked on a nest"};
                    } else if (stage == 9) {
                        dialogTexts = new String[]{"Union Fleet Executive: Dear Jack, you have been awarded of Union Medal fleet. You lead the fleet completely destroyed the Saibo Tan's. Our planet has also resumed its former calm. We will shoulder the task of defending of whole galaxy"};
                    }
                    // Stages other than 1, 3, 6 and 9 leave dialogTexts as it was, so the message
                    // shown is whatever text was loaded last.
                    stageCleared = true;
                    battleActive = false;
                    // stageEndTimer starts at 100; the ship starts to leave below 95 and the
                    // summary opens at exactly 90.
                    stageEndTimer = 100;
                    wrappedLines = wrapText(dialogTexts[0], screenWidth - 20);
                    setScreen((byte) 15);
                }
            }
        }
        drawItems(graphics);
        drawEnemies(graphics);
        drawPlayer(graphics);
        drawBullets(graphics);
        drawEffects(graphics);
        if (stage == 1) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawImage(decorImages[0], screenWidth - decorImages[0].getWidth() - 15,
                    (scrollY << 1) % (screenHeight << 2) - decorImages[0].getHeight(), 0);
            graphics.drawImage(decorImages[1], 10,
                    (scrollY << 1) % (screenHeight << 2) - decorImages[1].getHeight() - decorImages[0].getHeight(), 0);
        }
        // top HUD: health bar, points, ammo and energy blocks
        graphics.drawImage(hudFrameImage, 0, 0, 0);
        // The clip width is 14 pixels per health point, so the bar shrinks with health; the clip
        // is not reset before the HUD text that follows.
        graphics.setClip(0, 3, playerHealth * 14, 3);
        graphics.drawImage(healthBarImage, 0, 3, 0);
        drawBitmapText(graphics, 0, String.valueOf(currentScore), 100, 4);
        drawBitmapText(graphics, 1, String.valueOf(ammo), 213, 7);
        drawBitmapText(graphics, 2, String.valueOf(energyBlocks), 13, 11);
        if (playerHealth > 0 && screenState != 14 && screenState != 20) {
            graphics.drawImage(bottomPanelImages[0], screenWidth >> 1, screenHeight, 33);
            if (specialCount > 0) {
                if (frameTick % 6 < 3) {
                    graphics.drawImage(bottomPanelImages[1], 159, screenHeight - 4, 36);
                }
            } else {
                graphics.drawImage(bottomPanelImages[2], 159, screenHeight - 4, 36);
            }
        }
        if (screenState != 15 && screenState != 20) {
            if (stageCleared) {
                stageEndTimer--;
                // ship and escorts fly off the top of the screen
                if (stageEndTimer < 95 && playerY + 28 > 0) {
                    // The climb speeds up as the timer falls: (95 - timer) / 20 is 0 for the first
                    // frames and then 1, 2 and more pixels per frame.
                    playerY -= (95 - stageEndTimer) / 20;
                    escortY[0] -= (95 - stageEndTimer) / 20;
                    escortY[1] -= (95 - stageEndTimer) / 20;
                }
                // The summary is built only on the frame the timer equals 90, so it opens once.
                if (stageEndTimer == 90) {
                    if (!robotActivated) {
                        String chipsText = "No";
                        String compositionText = "No";
                        String warheadText = "No";
                        String blocksText;
                        // A zero or negative shortfall counts as a full tank.
                        if (energyRequired - energyBlocks > 0) {
                            blocksText = "Blocks need to: " + (energyRequired - energyBlocks);
                        } else {
                            blocksText = "Tank is full !";
                        }
                        if (crystalChips > 0) {
                            chipsText = "Acquired";
                        }
                        if (crystalComposition > 0) {
                            compositionText = "Acquired";
                        }
                        if (warheadCrystal > 0) {
                            warheadText = "Acquired";
                        }
                        dialogTexts = new String[]{"Current Points: " + currentScore + "\n\n"
                                + "Energy Block: " + energyBlocks + "\n\n" + "Crystal chips: "
                                + chipsText + "\n\n" + "Crystal composition: " + compositionText + "\n\n"
                                + "Warhead Crystal: " + warheadText + "\n\n" + "Energy robot assembly"
                                + blocksText};
                    } else {
                        dialogTexts = new String[]{"Current Points: " + currentScore + "\n\n"
                                + "Energy Block: " + energyBlocks + "\n\n"
                                + "Robot has been activated"};
                    }
                    wrappedLines = wrapText(dialogTexts[0], screenWidth - 20);
                    setScreen((byte) 20);
                }
                // Once the ship is more than 25 pixels above the top the stage is over: stages
                // below 9 go to the next stage screen and stage 9 loads the ending story.
                if (playerY + 25 < 0) {
                    stageEndTimer = 0;
                    if (stage < 9) {
                        setScreen((byte) 5);
                    } else {
                        releaseStageImages();
                        loadDialogText(false, 5);
                        loadStep(2, false, 999);
                        openingCurtain = false;
                        playMusic(1);
                        setCursor(0);
                        dialogTexts = new String[]{"Sai Botan's plan is completely failed to preserve the earth eventually. Jack's heroic defense of the entire universe, people applauded him, but also realize the importance of maintaining the natural balance. Earth is, therefore, become the brightest planet in the universe. Present-day record, 2012, lightning protection of ecological balance of all developers to pay tribute to the people. Earth's beautiful because of you!"};
                        wrappedLines = wrapText(dialogTexts[0], screenWidth - 20);
                        setScreen((byte) 16);
                    }
                }
            }
        }
        if (screenState == 14) {
            drawDialogScreen(graphics);
        }
        if (screenState == 15) {
            drawMessageScreen(graphics);
        }
        if (screenState == 20) {
            drawPanel(graphics, 0, 30, screenWidth, screenHeight - 60, false);
            graphics.setFont(font);
            for (int i = 0; i < wrappedLines.length; i++) {
                drawOutlinedText(graphics, wrappedLines[i], 10, (i + 1) * lineHeight + 10, 16777215, 0, 0);
            }
            drawSoftKeys(graphics, "Continue", "", 1);
        }
        if (screenState == 21) {
            if (playerHealth <= 0) {
                // The panel appears only from the second frame at zero health on, because
                // gameOverTicks is checked before it is incremented.
                if (gameOverTicks > 0) {
                    drawPanel(graphics, 0, hudFrameImage.getHeight() + 5, screenWidth,
                            screenHeight - (bottomImage.getHeight() + hudFrameImage.getHeight() + 5), false);
                    drawPrompt(graphics, " SMS on demand, full of Life, a resurrection. ");
                }
                gameOverTicks++;
            }
        }
        // opening curtain on the first stage
        if (curtainTimer <= 80 && stage == 1 && openingCurtain) {
            curtainTimer++;
            graphics.setColor(0);
            graphics.fillRect(0, 0 - (curtainTimer << 2), screenWidth, screenHeight >> 1);
            graphics.fillRect(0, (screenHeight >> 1) + (curtainTimer << 2), screenWidth, screenHeight >> 1);
        }
    }

    private void drawLoading(Graphics graphics) {
        loadTick++;
        loadProgress++;
        drawBackdrop(graphics);
        graphics.drawImage(loadImage, screenWidth >> 1, screenHeight >> 1, 3);
        // The bar grows 3 pixels per loading frame through the clip; 42 segments of 3 pixels make
        // 126 pixels, so it is full after 42 frames.
        graphics.setClip(loadBarX, (screenHeight >> 1) + 7, loadProgress * 3, 6);
        graphics.setColor(16711680);
        for (int i = 0; i < 42; i++) {
            graphics.fillRect(loadBarX + i * 3, (screenHeight >> 1) + 7, 2, 6);
        }
        switch (subState) {
            case 0: {
                // Step 0 and step 2 run at once with the non-incremental flag before the
                // incremental loading of step 1 and then step 2.
                loadStep(0, false, 999);
                loadStep(2, false, 999);
                // loadTick is set to -1 because it is incremented at the top of the next call, so
                // each step starts counting at 0.
                loadTick = -1;
                subState++;
                return;
            }
            case 1:
                // The incremental step gets the tick count and returns true once it is finished;
                // until then this state repeats every frame.
                if (loadStep(1, true, loadTick)) {
                    loadTick = -1;
                    subState++;
                    return;
                }
                break;
            case 2:
                if (loadStep(2, true, loadTick)) {
                    resetBoard();
                    loadProgress = 0;
                    loadTick = -1;
                    // new game on the first stage starts with the intro story
                    if (stage == 1 && currentScore == 0) {
                        for (int i = 0; i < backgroundImages.length; i++) {
                            backgroundImages[i] = null;
                        }
                        cloudY = 0;
                        cloudX = 0;
                        loadDialogText(true, 0);
                        wrappedLines = wrapText(dialogTexts[0], screenWidth - 40);
                        playerY = 230;
                        curtainTimer = 0;
                        for (int i = 0; i < choiceResults.length; i++) {
                            choiceResults[i] = 0;
                            choiceEnabled[i] = true;
                        }
                        // The first choice starts disabled while all others are enabled with zero
                        // results.
                        choiceEnabled[0] = false;
                        activeRect = 0;
                        robotActivated = true;
                        armorLevel = 5;
                        autoAdvance = false;
                        setScreen((byte) 13);
                        return;
                    }
                    // Only one sprite form is kept in memory: form 0 frees the mask images, any
                    // other form frees the normal and alternate enemy images.
                    for (int i = 0; i < enemyImages.length; i++) {
                        for (int j = 0; j < enemyImages[i].length; j++) {
                            if (formIndex == 0) {
                                maskImagesA[i][j] = null;
                                maskImagesB[i][j] = null;
                            } else {
                                enemyImages[i][j] = null;
                                enemyAltImages[i][j] = null;
                            }
                        }
                    }
                    if (formIndex == 0) {
                        for (int i = 0; i < bannerFrames.length; i++) {
                            for (int j = 0; j < bannerFrames[i].length; j++) {
                                bannerFrames[i][j] = null;
                            }
                        }
                        // Both loops use the length of crystalImagesA, so alternateSprites must
                        // have at least as many rows.
                        for (int i = 0; i < crystalImagesA.length; i++) {
                            alternateSprites[i][0] = null;
                            alternateSprites[i][1] = null;
                        }
                    } else {
                        for (int i = 0; i < crystalImagesA.length; i++) {
                            crystalImagesA[i][0] = null;
                            crystalImagesA[i][1] = null;
                        }
                        for (int i = 0; i < hudIcons.length; i++) {
                            hudIcons[i] = null;
                        }
                    }
                    // The game screen starts after a short ready delay of 8.
                    readyDelay = 8;
                    resetFlags();
                    setScreen((byte) 3);
                }
                break;
            default:
                break;
        }
    }
}
