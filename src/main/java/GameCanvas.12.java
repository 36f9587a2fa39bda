import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
   private String downloadUrl = "http://downloads.example/cp/718/";

   public int cameraX;
   public int cameraY;
   public int bombs;
   public int level;
   public int gameState;
   public int ammo;
   private int menuSelection;

   private static short screenWidth = 240;
    // 设备屏幕高度(像素)
    private static short screenHeight = 320;

   private int currentScore;
   private int crystalA;
   private int combo;
   private int delay;
   private int score;
   private Random random;

   private Actor player;

   private int frame;

   private final byte[] bulletOffsetX;
   private final byte[] bulletOffsetY;

   private byte[] hitBox;
   private int hitWidth;
   private int hitHeight;

   private boolean[] enemyAlive;
   private int[] enemyHealth;
   private int[] enemyX;
   private int[] enemyY;
   private int animTick;
   private boolean[] enemyDefeated;
   private int playerX;
   private int playerY;

   private boolean fadeActive;

   private int attackCooldown;
   private int blocks;
   private int backgroundIndex;
   private int armorLevel;
   private int frameStep;

   private static Image[][] effectFrames2 = new Image[60][6];

   private boolean[] bulletActive2;
   private int[] itemKind;
   private int[] bulletX3;
   private int[] bulletY2;
   private int[] itemSubtype;
   private int[] objVelX;
   private int[] objVelY;
   private int[] bulletWidth;
   private int[] bulletHeight;
   private int[] objSpeed;
   private int[] itemValue;
   private int[] itemX;
   private int[] itemAge;
   private int[] missileDamage;
   private boolean[] itemVisible;
   private boolean[] itemDone;

   private Image[][] bulletImages;
   private boolean[] bulletActive;
   private int[] bulletKind;
   private int[] bulletX;
   private int[] bulletDx;
   private int[] bulletDy;
   private int[] bulletDamage;
   private int[] bulletLife;
   private int[] indexes;

   private Image[][] itemImages;
   private boolean[] debrisActive;
   private int[] debrisX;
   private int[] debrisY;
   private int[] debrisSpeed;
   private int[] debrisTimer;
   private int[] itemVelY;
   private int[] itemLife;
    String message;
    String codeHint;
    String statusText;
    int bestProgress;

   private String[] itemDescriptions;


   private int blinkCount;
   byte animState;

   private short[] powerTable;
   private byte[][] dropTable;
   private byte[][] dirTable;
   private int comboTimer;
   private String[] introLines;

   private String[] achievementNames;
   private int[] achievementUnlocked;
   private boolean achievementsShown;
   private int achievementX;
   private int achievementY;
   private int achievementTimer;
   private int achievementIndex;

   private int keyCode;

   /**
    * Slots are taken from 19 down. A slot is reused only when it is inactive and its itemAge is at
    * least 18; releaseObject resets itemAge to 0, so a released slot stays closed until something
    * raises its age again. When nothing qualifies the spawn is dropped without any signal.
    */
   private void spawnObject(int kind, int x, int y, int subtype, int value) {
      for (int slot = 19; slot >= 0; slot--) {
         if (!bulletActive2[slot] && itemAge[slot] >= 18) {
            bulletActive2[slot] = true;
            itemAge[slot] = 99;
            missileDamage[slot] = 0;
            itemVisible[slot] = false;
            itemDone[slot] = false;
            itemKind[slot] = kind;
            bulletX3[slot] = x;
            bulletY2[slot] = y;
            itemSubtype[slot] = subtype;
            itemX[slot] = value;
            int[] objVelY = this.objVelY;
            objVelX[slot] = 0;
            objVelY[slot] = 0;
            // kind indexes effectFrames2, which has 60 rows, and kind - 10 indexes powerTable.
            // Callers must therefore pass a kind from 10 up to 59 whose first effect frame is
            // loaded.
            bulletWidth[slot] = effectFrames2[kind][0].getWidth();
            bulletHeight[slot] = effectFrames2[kind][0].getHeight();
            objSpeed[slot] = powerTable[kind - 10];
            // itemValue starts equal to the table power. releaseObject later passes it to
            // addProgress.
            itemValue[slot] = objSpeed[slot];
            return;
         }
      }
   }

   private void spawnObjectAt(int kind, int x, int y, int subtype) {
      // A value of 99 normally makes releaseObject skip the item drop, because the drop only
      // happens when the value is below itemImages.length.
      spawnObject(kind, x, y, subtype, 99);
   }

   private void spawnObjectOfType(int kind, int x, int y, int subtype, int value) {
      spawnObject(kind, x, y, subtype, value);
   }

   private void updateObjects() {
      // Objects more than 100 px beyond either side, more than 100 px above or more than 50 px
      // below the screen are switched off here. The bounds check runs even for slots that are
      // already inactive.
      for (int index = 0; index < 20; index++) {
         if (this.bulletX3[index] >= -100 && this.bulletX3[index] <= screenWidth + 100 && this.bulletY2[index] >= -100 && this.bulletY2[index] <= screenHeight + 50) {
            if (this.bulletActive2[index]) {
               switch (this.itemKind[index]) {
                  // For kinds 10, 11, 12 and 40, a subtype that holds a given value for exactly
                  // one frame is what triggerActions reacts to. The case that falls through to the
                  // increment ensures each firing state lasts a single update.
                  case 10:
                     this.objVelY[index] = this.frameStep + 1;
                     switch (this.itemSubtype[index]) {
                        case 0:
                           if (this.bulletY2[index] >= screenHeight / 100) {
                              this.itemSubtype[index]++;
                           }
                           break;
                        case 1:
                           this.itemSubtype[index]++;
                        case 2:
                        default:
                           break;
                     }
                     break;
                  case 11:
                  case 12:
                     // A subtype below 100 is read once as extra downward speed, and then replaced
                     // by the state 100. Kinds 11 and 12 currently share the same threshold.
                     if (this.itemSubtype[index] < 100 && this.itemSubtype[index] >= 0) {
                        this.objVelY[index] = this.frameStep + this.itemSubtype[index];
                        this.itemSubtype[index] = 100;
                     }

                     switch (this.itemSubtype[index]) {
                        case 100:
                           if (this.itemKind[index] == 11 && this.bulletY2[index] >= screenHeight / 12) {
                              this.itemSubtype[index]++;
                           }

                           if (this.itemKind[index] == 12 && this.bulletY2[index] >= screenHeight / 12) {
                              this.itemSubtype[index]++;
                           }
                           break;
                        case 101:
                           this.itemSubtype[index]++;
                        default:
                           break;
                     }
                     break;
                  case 13:
                     switch (this.itemSubtype[index]) {
                        case -1:
                        case 1:
                           this.objVelY[index] = this.frameStep + 1;
                           // A subtype of -1 or 1 sets the horizontal direction to -2 or 2, and
                           // the shot timer in triggerActions only fires after the subtype has
                           // been reset to 0.
                           this.objVelX[index] = this.itemSubtype[index] << 1;
                           this.itemSubtype[index] = 0;
                           break;
                        case 14:
                        case 15:
                        case 16:
                           this.objVelY[index] = this.frameStep + 2;
                           this.itemSubtype[index] = 99;
                           break;
                        default:
                           break;
                     }
                     break;
                  case 39:
                     // A kind 39 object follows a part of the player through partOffsets[subtype].
                     // It is turned off as soon as the player leaves state 1 or is no longer
                     // attached. Its subtype must be a valid part index.
                     if (this.player.state != 1 || this.player.state == 1 && !this.player.attached) {
                        this.bulletActive2[index] = false;
                     } else {
                        this.bulletX3[index] = this.player.x + this.player.partOffsets[this.itemSubtype[index]][0];
                        this.bulletY2[index] = this.player.y + this.player.partOffsets[this.itemSubtype[index]][1];
                     }
                     break;
                  case 40:
                     this.objVelY[index] = 3;
                     switch (this.itemSubtype[index]) {
                        case 0:
                           // Shifting by 10 makes this threshold 0 for any plausible screen
                           // height, so the object moves on to the next state on almost its first
                           // frame on screen.
                           if (this.bulletY2[index] >= screenHeight >> 10) {
                              this.itemSubtype[index]++;
                           }
                           break;
                        case 1:
                           this.itemSubtype[index]++;
                        case 2:
                        default:
                           break;
                     }
                     break;
                  case 41:
                  case 42:
                     switch (this.itemSubtype[index]) {
                        case 0:
                           this.objVelX[index] = 3;
                           this.objVelY[index] = 5;
                           // Subtype 0 enters from the left and subtype 1 from the right. Both
                           // move to state 2 once they reach one sixth or five sixths of the
                           // width; for a width of 240 those points are 40 and 200.
                           if (this.bulletX3[index] >= screenWidth / 6) {
                              this.itemSubtype[index] = 2;
                           }
                           break;
                        case 1:
                           this.objVelX[index] = -3;
                           this.objVelY[index] = 5;
                           if (this.bulletX3[index] <= screenWidth / 6 * 5) {
                              this.itemSubtype[index] = 2;
                           }
                           break;
                        case 2:
                           this.itemSubtype[index]++;
                           break;
                        case 3:
                           // In state 3 the object slows down, and later rises, by 1 each frame
                           // whose y is a multiple of 4. How often that happens depends on the
                           // current speed.
                           if (this.bulletY2[index] % 4 == 0) {
                              int[] objVelY = this.objVelY;
                              objVelY[index]--;
                           }
                        default:
                           break;
                     }
                     break;
                  case 46:
                     this.objVelY[index] = (this.frameStep << 1) + 1;
                     break;
                  case 50:
                     // Subtypes 0 to 9 seed the falling speed once. The special value 58 is a
                     // second entry point that sets speed frameStep + 1.
                     if (this.itemSubtype[index] >= 0 && this.itemSubtype[index] < 10) {
                        this.objVelX[index] = 0;
                        this.objVelY[index] = this.frameStep + this.itemSubtype[index];
                        this.itemSubtype[index] = 10;
                     }

                     if (this.itemSubtype[index] == 58) {
                        this.objVelX[index] = 0;
                        this.objVelY[index] = this.frameStep + 1;
                        this.itemSubtype[index]++;
                     }

                     switch (this.itemSubtype[index]) {
                        case 10:
                           if (this.bulletY2[index] >= screenHeight / 10) {
                              this.itemSubtype[index] = 11;
                           }
                           break;
                        case 11:
                           this.itemSubtype[index] = 12;
                     }
                     break;
                  case 51:
                     switch (this.itemSubtype[index]) {
                        case 0:
                           this.objVelY[index] = 4;
                           if (this.bulletY2[index] >= screenHeight / 9) {
                              this.objVelY[index] = 0;
                              this.itemSubtype[index]++;
                           }
                           break;
                        case 10:
                           this.objVelY[index] = -4;
                           break;
                        // Subtype 10 is a rising state at -4. Every other state counts up by one
                        // per frame, so state 5 fires the shot in triggerActions and then gives
                        // way at 6.
                        default:
                           this.itemSubtype[index]++;
                     }
                     break;
                  case 52:
                     switch (this.itemSubtype[index]) {
                        case 1:
                           this.objVelY[index] = this.frameStep + 1;
                           this.itemSubtype[index]++;
                           break;
                        case 2:
                           // The object stops when it lands within one step of a twelfth of the
                           // screen height. An exact test could be stepped past.
                           if (Math.abs(this.bulletY2[index] - screenHeight / 12) < this.objVelY[index]) {
                              this.itemSubtype[index]++;
                           }
                           break;
                        case 3:
                           this.objVelY[index] = this.frameStep << 2;
                           this.itemDone[index] = true;
                           this.itemSubtype[index]++;
                     }
                     break;
                  default:
                     break;
               }

               // Velocities are applied only after each kind's state logic has run, so a speed
               // change takes effect in the same frame.
               this.bulletX3[index] += this.objVelX[index];
               this.bulletY2[index] += this.objVelY[index];
            }
         } else {
            this.bulletActive2[index] = false;
         }
      }
   }

   private void spawnPattern(int pattern, int x, int y, int owner) {
      switch (pattern) {
         case 0:
            this.addBullet(2, x, y, -40, 20, owner);
            this.addBullet(2, x, y, -10, 25, owner);
            this.addBullet(2, x, y, 10, 25, owner);
            this.addBullet(2, x, y, 40, 25, owner);
            break;
         case 1:
            this.addBullet(1, x, y, -18, 25, owner);
            this.addBullet(1, x, y, 0, 35, owner);
            this.addBullet(1, x, y, 18, 25, owner);
            break;
         case 2:
            // Pattern 2 aims one shot at the player and a second one 10 px to the player's right.
            // The result of computeVelocity is tripled into tenth-pixel units.
            this.indexes = computeVelocity(x, y, this.playerX, this.playerY, 4);
            this.addBullet(0, x, y, this.indexes[0] * 3, this.indexes[1] * 3, owner);
            this.indexes = computeVelocity(x, y, this.playerX + 10, this.playerY, 4);
            this.addBullet(0, x, y, this.indexes[0] * 3, this.indexes[1] * 3, owner);
      }
   }

   private void triggerActions() {
      for (int index = 0; index < 20; index++) {
         if (this.bulletActive2[index]) {
            switch (this.itemKind[index]) {
               case 10:
                  if (this.itemSubtype[index] == 1) {
                     // A random int below zero is about a 50/50 choice.
                     if (this.random.nextInt() < 0) {
                        this.spawnPattern(1, this.bulletX3[index], this.bulletY2[index], index);
                     } else {
                        this.spawnPattern(2, this.bulletX3[index], this.bulletY2[index], index);
                     }
                  }
                  break;
               case 11:
               case 12:
                  if (this.itemSubtype[index] == 101) {
                     if (this.random.nextInt() < 0) {
                        this.spawnPattern(1, this.bulletX3[index], this.bulletY2[index], index);
                     } else {
                        this.spawnPattern(2, this.bulletX3[index], this.bulletY2[index], index);
                     }
                  }
                  break;
               case 13:
                  // Kind 13 fires once, when its counter reaches 30, and only if it has settled
                  // into subtype 0. Later frames keep counting past 30 without firing again.
                  if (++this.missileDamage[index] == 30 && this.itemSubtype[index] == 0) {
                     this.spawnPattern(1, this.bulletX3[index], this.bulletY2[index], index);
                  }
                  break;
               case 20:
                  this.missileDamage[index]++;
                  break;
               case 39:
                  if (this.player.state == 1 && this.player.mode == 1) {
                     this.missileDamage[index]++;
                     // The attack script runs in a 120-frame cycle. Counter values 20 to 48 in
                     // steps of 4 fire staggered side volleys; subtype 3 mirrors subtype 0 with
                     // negative offsets and velocities.
                     this.missileDamage[index] = this.missileDamage[index] % 120;
                     switch (this.itemSubtype[index]) {
                        case 0:
                           if (this.missileDamage[index] == 1) {
                              this.spawnPattern(0, this.bulletX3[index], this.bulletY2[index], index);
                           }

                           if (this.missileDamage[index] >= 20 && this.missileDamage[index] <= 32 && this.missileDamage[index] % 4 == 0) {
                              this.addBullet(2, this.bulletX3[index] + 40, this.bulletY2[index], 30, 40, index);
                           }

                           if (this.missileDamage[index] >= 28 && this.missileDamage[index] <= 40 && this.missileDamage[index] % 4 == 0) {
                              this.addBullet(2, this.bulletX3[index] + 20, this.bulletY2[index], 30, 40, index);
                           }

                           if (this.missileDamage[index] >= 36 && this.missileDamage[index] <= 48 && this.missileDamage[index] % 4 == 0) {
                              this.addBullet(2, this.bulletX3[index], this.bulletY2[index], 30, 40, index);
                           }

                           if (this.missileDamage[index] == 52 || this.missileDamage[index] == 84) {
                              this.spawnPattern(1, this.bulletX3[index], this.bulletY2[index], index);
                           }
                           break;
                        case 1:
                           if (this.missileDamage[index] == 5) {
                              this.spawnPattern(1, this.bulletX3[index], this.bulletY2[index], index);
                           }

                           if (this.missileDamage[index] == 60 || this.missileDamage[index] == 90) {
                              this.spawnPattern(1, this.bulletX3[index], this.bulletY2[index], index);
                           }
                           break;
                        case 2:
                           if (this.missileDamage[index] == 5) {
                              this.spawnPattern(1, this.bulletX3[index], this.bulletY2[index], index);
                           }

                           if (this.missileDamage[index] == 68 || this.missileDamage[index] == 98) {
                              this.spawnPattern(1, this.bulletX3[index], this.bulletY2[index], index);
                           }
                           break;
                        case 3:
                           if (this.missileDamage[index] == 1) {
                              this.spawnPattern(0, this.bulletX3[index], this.bulletY2[index], index);
                           }

                           if (this.missileDamage[index] >= 24 && this.missileDamage[index] <= 36 && this.missileDamage[index] % 4 == 0) {
                              this.addBullet(2, this.bulletX3[index] - 40, this.bulletY2[index], -30, 40, index);
                           }

                           if (this.missileDamage[index] >= 32 && this.missileDamage[index] <= 44 && this.missileDamage[index] % 4 == 0) {
                              this.addBullet(2, this.bulletX3[index] - 20, this.bulletY2[index], -30, 40, index);
                           }

                           if (this.missileDamage[index] >= 40 && this.missileDamage[index] <= 52 && this.missileDamage[index] % 4 == 0) {
                              this.addBullet(2, this.bulletX3[index], this.bulletY2[index], -30, 40, index);
                           }

                           if (this.missileDamage[index] == 76 || this.missileDamage[index] == 106) {
                              this.spawnPattern(1, this.bulletX3[index], this.bulletY2[index], index);
                           }
                     }
                  }
                  break;
               case 41:
                  if (this.itemSubtype[index] == 2) {
                     this.spawnPattern(1, this.bulletX3[index], this.bulletY2[index], index);
                  }
                  break;
               case 42:
                  if (this.itemSubtype[index] == 2) {
                     this.spawnPattern(2, this.bulletX3[index], this.bulletY2[index], index);
                  }
                  break;
               case 50:
                  if (this.itemSubtype[index] == 11) {
                     if (this.random.nextInt() < 0) {
                        this.spawnPattern(2, this.bulletX3[index], this.bulletY2[index], index);
                     } else {
                        this.spawnPattern(1, this.bulletX3[index], this.bulletY2[index], index);
                     }
                  }
                  break;
               case 51:
                  if (this.itemSubtype[index] == 5) {
                     if (this.random.nextInt() < 0) {
                        this.spawnPattern(1, this.bulletX3[index], this.bulletY2[index], index);
                     } else {
                        this.spawnPattern(2, this.bulletX3[index], this.bulletY2[index], index);
                     }
                  }
                  break;
               case 52:
                  // itemDone stays set after the shot, and every addBullet with this owner sets it
                  // again, so a kind 52 object fires every frame from then on.
                  if (this.itemDone[index]) {
                     this.spawnPattern(1, this.bulletX3[index], this.bulletY2[index], index);
                  }
            }
         }
      }
   }

   private void releaseObject(int index) {
      // A drop is made only when the stored value is a valid item kind. Progress and the slot
      // reset always happen.
      if (this.itemX[index] < this.itemImages.length) {
         this.addItem(this.itemX[index], this.bulletX3[index], this.bulletY2[index]);
      }

      this.addProgress(this.itemValue[index]);
      this.bulletActive2[index] = false;
      this.itemAge[index] = 0;
   }

   /**
    * Positions are kept times ten so that per-frame steps below one pixel still add up. Note that
    * bulletDx holds the scaled y, bulletDy holds the x step and bulletDamage holds the y step,
    * whatever the names say.
    */
   private void addBullet(int kind, int x, int y, int dx, int dy, int owner) {
      // Free slots are searched from 99 down. When all 100 slots are busy the loop ends and the
      // bullet is dropped without any signal.
      int slot = 99;

      while (slot >= 0) {
         if (this.bulletActive[slot]) {
            slot--;
         } else {
            this.bulletActive[slot] = true;
            this.bulletKind[slot] = kind;
            this.bulletX[slot] = x * 10;
            this.bulletDx[slot] = y * 10;
            this.bulletDy[slot] = dx;
            this.bulletDamage[slot] = dy;
            // Kind 3 starts with a life of 10 frames. checkBulletHits turns it into a burst once
            // its life goes below zero; every other kind starts at 0 and simply counts down.
            if (kind == 3) {
               this.bulletLife[slot] = 10;
            } else {
               this.bulletLife[slot] = 0;
            }

            // The owner value 999 marks a bullet with no source object, such as a burst fragment.
            // Any other value must be a valid index below 20 into itemDone.
            if (owner != 999) {
               this.itemDone[owner] = true;
            }
            break;
         }
      }
   }

   private void drawBullets(Graphics graphics) {
      for (int index = 99; index >= 0; index--) {
         if (this.bulletActive[index]) {
            switch (this.bulletKind[index]) {
               case 0:
               case 1:
               case 2:
               case 3:
               case 4:
                  graphics.drawImage(
                          this.bulletImages[this.bulletKind[index]][this.frame % 4 / 2],
                          this.bulletX[index] / 10,
                          this.bulletDx[index] / 10,
                          3
                  );
               default:
            }
         }
      }
   }

   private void moveBullets() {
      for (int index = 99; index >= 0; index--) {
         if (this.bulletActive[index]) {
            // A kind 4 bullet stays pinned below the player while its life is above -26 and then
            // drifts with its stored step. Life falls by 1 every frame in checkBulletHits, so the
            // pinned phase lasts 26 frames.
            if (this.bulletKind[index] == 4 && this.bulletLife[index] > -26) {
               this.bulletX[index] = this.player.x * 10;
               this.bulletDx[index] = (this.player.y + this.player.anchorOffsets[7][1] + this.player.heights[0] + 84) * 10;
            } else {
               this.bulletX[index] += this.bulletDy[index];
               this.bulletDx[index] += this.bulletDamage[index];
            }
         }
      }
   }

   private void checkBulletHits() {
      for (int index = 99; index >= 0; index--) {
         if (this.bulletActive[index]) {
            this.bulletLife[index]--;
            if (this.bulletKind[index] == 3 && this.bulletLife[index] < 0) {
               this.bulletActive[index] = false;
               int hitX = this.bulletX[index] / 10;
               int hitY = this.bulletDx[index] / 10;

               // Only the even entries of the offset tables are used, and each is doubled to
               // become a fragment velocity. The fragments use owner 999 so that no object is
               // marked.
               for (int k = 0; k < this.bulletOffsetX.length; k += 2) {
                  this.addBullet(0, hitX, hitY, this.bulletOffsetX[k] << 1, this.bulletOffsetY[k] << 1, 999);
               }
            }

            // Division truncates toward zero, so a scaled position of -9 still reads as 0 and
            // counts as on screen for one extra pixel.
            if (this.bulletX[index] / 10 < 0
                    || this.bulletX[index] / 10 > screenWidth
                    || this.bulletDx[index] / 10 < 0
                    || this.bulletDx[index] / 10 > screenHeight) {
               this.bulletActive[index] = false;
            }

            if (this.fadeActive
                    && Math.abs(this.bulletX[index] / 10 - this.playerX) <= this.hitBox[0] + this.dropTable[this.bulletKind[index]][0]
                    && Math.abs(this.bulletDx[index] / 10 - this.playerY) <= this.hitBox[1] + this.dropTable[this.bulletKind[index]][1]) {
               // Kind 4 passes through whatever it hits and stays active. Other kinds are used up
               // on the first hit.
               if (this.bulletKind[index] != 4) {
                  this.bulletActive[index] = false;
               }

               this.updateCountdown();
            }

            // Enemy hits are skipped completely while animTick is 2.
            if (this.animTick != 2) {
               for (int enemy = 0; enemy < this.enemyAlive.length; enemy++) {
                  if (this.enemyAlive[enemy]
                          && Math.abs(this.bulletX[index] / 10 - this.enemyX[enemy]) <= (this.hitWidth >> 1) + this.dropTable[this.bulletKind[index]][0]
                          && Math.abs(this.bulletDx[index] / 10 - this.enemyY[enemy]) <= (this.hitHeight >> 1) + this.dropTable[this.bulletKind[index]][1]) {
                     if (this.bulletKind[index] != 4) {
                        this.bulletActive[index] = false;
                     }

                     // Damage only counts against enemies at most 10 px below the player's y; a
                     // hit further down still removes the bullet but does no harm.
                     if (this.enemyY[enemy] <= this.playerY + 10) {
                        this.enemyHealth[enemy]--;
                        if (this.enemyHealth[enemy] <= 0) {
                           this.enemyAlive[enemy] = false;
                           this.enemyDefeated[enemy] = true;
                        }
                     }
                  }
               }
            }
         }
      }
   }

   private void drawEffects(Graphics graphics) {
      for (int index = 99; index >= 0; index--) {
         // A kind equal to itemImages.length passes this check. Kind 7 is drawn with the images of
         // kind 2.
         if (this.debrisActive[index] && this.debrisX[index] <= this.itemImages.length) {
            if (this.debrisX[index] == 7) {
               graphics.drawImage(
                       this.itemImages[2][this.frame % 10 / 5], this.debrisY[index], this.debrisSpeed[index], 3
               );
            } else {
               graphics.drawImage(
                       this.itemImages[this.debrisX[index]][this.frame % 10 / 5], this.debrisY[index], this.debrisSpeed[index], 3
               );
            }
         }
      }

      if (this.achievementsShown) {
         this.achievementTimer++;
         // The popup rises 3 px per frame for 8 frames and is then cleared. Index 0 shows the
         // armor text only at armor level 3.
         if (this.achievementTimer < 8) {
            if (this.achievementIndex != 0) {
               drawOutlinedText(graphics, this.achievementNames[this.achievementIndex], this.achievementX, this.achievementY - this.achievementTimer * 3, 0xffff00, 0x000000, Graphics.HCENTER | Graphics.BOTTOM);

            } else if (this.armorLevel == 3) {
               drawOutlinedText(graphics, "Armor Upgrade", this.achievementX, this.achievementY - this.achievementTimer * 3, 0xff0000, 0x000000, Graphics.HCENTER | Graphics.BOTTOM);
            }
         } else {
            this.achievementTimer = 0;
            this.achievementsShown = false;
         }
      }
   }

   private void addItem(int kind, int x, int y) {
      for (int slot = 99; slot >= 0; slot--) {
         if (!this.debrisActive[slot]) {
            this.debrisActive[slot] = true;
            this.debrisX[slot] = kind;
            // Items bounce inside a 10 px margin for 500 frames and are then free to drift off
            // screen, where they are removed.
            this.debrisTimer[slot] = 500;
            this.debrisY[slot] = x;
            this.debrisSpeed[slot] = y;
            byte dirIndex;
            // % on a negative int stays negative, so abs is needed to get 0 to 7. Values 4 to 7
            // reuse the first four directions reversed.
            if ((dirIndex = (byte)Math.abs(this.random.nextInt() % 8)) < 4) {
               this.itemVelY[slot] = this.dirTable[dirIndex][0];
               this.itemLife[slot] = this.dirTable[dirIndex][1];
            } else {
               this.itemVelY[slot] = -this.dirTable[dirIndex - 4][0];
               this.itemLife[slot] = -this.dirTable[dirIndex - 4][1];
            }
            break;
         }
      }
   }

   private void moveItems() {
      for (int index = 99; index >= 0; index--) {
         if (this.debrisActive[index]) {
            if (this.debrisX[index] == 7) {
               if (this.debrisY[index] < -10
                       || this.debrisY[index] > screenWidth + 10
                       || this.debrisSpeed[index] < -13
                       || this.debrisSpeed[index] > screenHeight + 13) {
                  this.debrisActive[index] = false;
               }

               this.comboTimer--;
               // Every kind 7 item decrements the shared comboTimer each frame, so several of them
               // make it run out faster. Above a fifth of the height the item rises by 1; below
               // that it falls by 5 per frame.
               if (this.comboTimer > screenHeight / 5) {
                  this.debrisSpeed[index]--;
               } else {
                  this.debrisSpeed[index] += 5;
               }
            } else {
               if (--this.debrisTimer[index] > 0) {
                  // bounce off the screen edges while the item is still alive
                  if (this.debrisY[index] < 10 || this.debrisY[index] > screenWidth - 10) {
                     if (this.debrisY[index] < 10) {
                        this.debrisY[index] = 10;
                     }

                     if (this.debrisY[index] > screenWidth - 10) {
                        this.debrisY[index] = screenWidth - 10;
                     }

                     int[] itemVelY = this.itemVelY;
                     itemVelY[index] = -itemVelY[index];
                  }

                  if (this.debrisSpeed[index] < 10 || this.debrisSpeed[index] > screenHeight - 10) {
                     if (this.debrisSpeed[index] < 10) {
                        this.debrisSpeed[index] = 10;
                     }

                     if (this.debrisSpeed[index] > screenHeight - 10) {
                        this.debrisSpeed[index] = screenHeight - 10;
                     }

                     int[] itemLife = this.itemLife;
                     itemLife[index] = -itemLife[index];
                  }
               } else if (this.debrisY[index] < -10
                       || this.debrisY[index] > screenWidth + 10
                       || this.debrisSpeed[index] < -10
                       || this.debrisSpeed[index] > screenHeight + 10) {
                  this.debrisActive[index] = false;
               }

               this.debrisY[index] += this.itemVelY[index];
               this.debrisSpeed[index] += this.itemLife[index];
            }
         }
      }
   }

   private void collectItems() {
      for (int index = 99; index >= 0; index--) {
         if (this.debrisActive[index]
                 && this.fadeActive
                 && Math.abs(this.playerX - this.debrisY[index]) <= 21
                 && Math.abs(this.playerY - this.debrisSpeed[index]) <= 12) {
            int type = this.debrisX[index];
            GameCanvas game = this;
            if (type < 2) {
               // Picking up the current background type upgrades armor, capped at 4; further
               // pickups then score 1000 points each. Reaching level 3 sets a cooldown of 30. A
               // different type switches the background instead.
               if (game.backgroundIndex == type) {
                  if (game.armorLevel >= 4) {
                     game.currentScore += 1000;
                  } else {
                     game.armorLevel++;
                     if (game.armorLevel < 4 && game.armorLevel > 2) {
                        game.attackCooldown = 30;
                     }
                  }
               } else {
                  game.backgroundIndex = type;
               }
            } else if (type != 2 && type != 7) {
               if (type == 3) {
                  game.blocks++;
               } else if (type == 4) {
                  game.crystalA++;
                  // The first pickup of types 4, 5 and 6 only counts; later ones add 10 points
                  // each.
                  if (game.crystalA > 1) {
                     game.score += 10;
                  }
               } else if (type == 5) {
                  game.combo++;
                  if (game.combo > 1) {
                     game.score += 10;
                  }
               } else if (type == 6) {
                  game.delay++;
                  if (game.delay > 1) {
                     game.score += 10;
                  }
               }
            } else {
               game.score += 200;
            }

            this.debrisActive[index] = false;
            // A first pickup of a kind that has a name, except the last name, unlocks it. Kinds
            // below 4 open screen 14 with wrapped text, and the rest set a key code. Repeat
            // pickups show the floating popup instead.
            if (this.achievementUnlocked[this.debrisX[index]] <= 0 && this.debrisX[index] < this.achievementNames.length - 1) {
               this.achievementUnlocked[this.debrisX[index]]++;
               if (this.debrisX[index] < 4) {
                  this.introLines = this.wrapText(this.itemDescriptions[this.debrisX[index]], screenWidth - 20);
                  this.setScreen((byte)14);
               } else {
                  this.blinkCount = 0;
                  this.keyCode = 57;
               }
            } else {
               this.achievementsShown = true;
               this.achievementX = this.debrisY[index];
               this.achievementY = this.debrisSpeed[index];
               this.achievementIndex = this.debrisX[index];
            }
         }
      }
   }

   // Step of 4 along the longer axis toward the target, scaled by speed.
   public static int[] computeVelocity(int x, int y, int targetX, int targetY, int speed) {
      int dirX;
      int dirY;
      // The longer axis always gets exactly 4 and the shorter axis gets 4 * short / long,
      // truncated toward zero. From (0,0) to (100,30) that gives (4, 1), since 120 / 100 is 1.
      if (Math.abs(x - targetX) > Math.abs(y - targetY)) {
         if (targetX < x) {
            dirX = -4;
         } else {
            dirX = 4;
         }

         if (targetY < y) {
            // The shift applies before the sign and the division, so the result truncates toward
            // zero on both sides and the step stays symmetric.
            dirY = -(Math.abs(y - targetY) << 2) / Math.abs(x - targetX);
         } else {
            dirY = (Math.abs(y - targetY) << 2) / Math.abs(x - targetX);
         }
      } else if (Math.abs(x - targetX) < Math.abs(y - targetY)) {
         if (targetY < y) {
            dirY = -4;
         } else {
            dirY = 4;
         }

         if (targetX < x) {
            dirX = -(Math.abs(x - targetX) << 2) / Math.abs(y - targetY);
         } else {
            dirX = (Math.abs(x - targetX) << 2) / Math.abs(y - targetY);
         }
      } else {
         if (targetX < x) {
            dirX = -4;
         } else {
            dirX = 4;
         }

         if (targetY < y) {
            dirY = -4;
         } else {
            dirY = 4;
         }
      }

      int[] result;
      // Each component is a 4-unit step times speed; with speed 4 a step along one axis is 16, and
      // spawnPattern multiplies it by 3 again to reach 48 in the bullet's tenth-pixel units.
      return result = new int[]{dirX * speed, dirY * speed};
   }
}
