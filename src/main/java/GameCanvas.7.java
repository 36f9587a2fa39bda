import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
   public int cameraX;
   public int ammo;
   public int bombs;

   public int gameState;

   public int energy = 0;

   public int cameraY;

   public int level = 0;

   public int stage;

   int bonusCount = 0;

   boolean paused;
   boolean gameOver;

   /**
    * Contains the font for the game.
    */
   private final Font font;

   // size related variables
   private static short screenWidth = 240;
   private static short screenHeight = 320;

   private byte mode;

   private boolean exitOnFinish;

   /**
    * Screen asking whether to enable sound.
    */
   protected final static byte SCREEN_SETTINGS = 10;
   
   protected final static byte SCREEN_EXIT = 102;
   
   private final static byte SCREEN_CREDITS = 16;
   
   private final static byte SCREEN_GAMEOVER = 7;

   /**
    * Used to show the high scores.
    */
   protected final static byte SCREEN_HISCORE = 9;
   
   /**
    * Used to show the aircraft choice.
    */
   protected final static byte SCREEN_CHOICE = 11;
   
   protected final static byte SCREEN_HELP = 4;

   /**
    * Array to save the high scores.
    */
   private int[] highScores;

   /**
    * Contains the current score.
    */
   private int score = 0;

   boolean enabled;

   /**
    * Counts the painted frames, used for blinking and animation timing.
    */
   private int frameCount;

   /**
    * Current screen.
    */
   private byte screenState;

   /**
    * Sub state of the current screen.
    */
   private byte subState;

   /**
    * Selected main menu entry.
    */
   private int menuIndex2;

   /**
    * Contains the background images for the menu intro.
    */
   private Image[] backgroundImages;

   /**
    * Contains the buttons for the menu.
    */
   private Image[] buttonImages;

   private Image[] backgroundImages2;

   private Image[] bulletFrames;
   
   private Image[] offImages;

   private Image[][] enemyImages;

   private Image[][] enemyAltImages;

   private Image[][] maskImagesA;

   private Image[][] maskImagesB;
   
   private boolean[] keyHeld;

   private int animTick = 0;

   private int playerX;

   private int playerY;
   
   private int introHeight;
   
   private boolean flashing;
   
   private boolean moveDown;

   private boolean flagBS;
   
   private Image logoImage;
   
   int levelNo;

   String message;
   
   String message2;

   int bestProgress;
   
   private int cameraX2;
   private long elapsedTicks;
   
   private int[] rankScores;
   
   private int[] colorTable;
   private int colorIndex = 0;
   private int hudY;
   private Image[] bannerFrames;
   private Image banner;
   private int bannerFrame = 0;
   private int bannerX = 0;
   private int bannerY = 0;
   private int[] bannerDx;
   private int[] bannerDy;
   private int bannerTop = 0;
   private int bannerSpeed;
   private int bannerHold;
   private Image gaugeImage2;
   private String[] wrappedLines;
   private int lineHeight;
   private int[] sourceRects;
   private int[] choiceResults;
   private boolean[] choiceEnabled;
   private int activeRect = 0;
   private Image creditsBg;
   private Image[] cgImages;
   private int creditScroll;
   private int creditStart;
   private int creditTimer;
   private int closingTimer;
   private Image footerImage;
   private Image[] avatarImages;
   private boolean fireKeyDown;
   private boolean flagVisible;
   private int dialogIndex;
   private int cloudX;
   private int cloudY;
   private Image cloudImage;
   private Image[] cloudFrames;
   private int[] buttonX;
   private int[] buttonY;
   private int buttonCount;
   private Image itemImage;
   private int formIndex;
   private Image[] partImages;
   private Image selectTitle;
   private int costStep;
   private Image backImage;
   private Image[] backFrames;
   private Image composeBg;
   private int blinkCount;
   private int fuel = 0;
   private String[] introLines;


   /**
    * paints the screen depending on the actual status.
    * 
    * @param g the graphics object
    */
   protected final void paint(Graphics g)
   {
     // Wraps before Integer.MAX_VALUE so the counter never goes negative; every frameCount % n
     // test (blinking at %4<2, the banner step at %4, the colour band step at %5) keeps working
     // across the wrap.
     frameCount = (frameCount+1)%2147483646;
       g.setFont(font);
       switch (screenState) {       
       
         case 0:
           showSplash(g);
           return;
         case 1:
           {
             Graphics g2 = g;
             GameCanvas canvas = this;
             // draw the main menu
             g2.setColor(0x000000);
             g2.fillRect(0, 0, screenWidth, screenHeight);
            
             if (canvas.subState == 0) {
               // hudY steps the intro through phases 0 to 3. The colour band below bumps it
               // through 0 and 1, the banner animation bumps it from 2, and phase 3 holds until a
               // key is pressed.
               switch (canvas.hudY) {
                 case 0:
                     g2.setColor(12,12,12);
                     g2.fillRect(0,53,101,canvas.backgroundImages[0].getHeight());
                     g2.drawImage(canvas.backgroundImages[0], 100, 53, Graphics.TOP|Graphics.LEFT);
                     break;
                 case 1:
                     g2.drawImage(canvas.backgroundImages[1], screenWidth >> 1, 53, Graphics.TOP|Graphics.HCENTER);
                     break;
                 case 2:
                     g2.drawImage(canvas.backgroundImages[2], screenWidth >> 1, screenHeight, Graphics.BOTTOM|Graphics.HCENTER);
                     g2.drawImage(canvas.backgroundImages[3], 140, 54, Graphics.TOP|Graphics.LEFT);
                     g2.drawImage(canvas.bannerFrames[canvas.bannerFrame], canvas.bannerX, canvas.bannerY, Graphics.LEFT | Graphics.TOP);
                     // The banner advances one frame every 4 paints. bannerDx and bannerDy are
                     // indexed by the new frame number, so they need at least as many entries as
                     // bannerFrames.
                     if (frameCount % 4==0) {
                        if (canvas.bannerFrame < canvas.bannerFrames.length-1) {
                          canvas.bannerFrame++;
                          canvas.bannerX+=canvas.bannerDx[canvas.bannerFrame];
                          // Subtracting bannerDy moves the banner upward on screen for positive
                          // table values.
                          canvas.bannerY-=canvas.bannerDy[canvas.bannerFrame];
                        } else {
                          canvas.bannerFrame = 0;
                          canvas.bannerX = 0;
                          canvas.bannerY = 0;
                          canvas.hudY++;                
                        }
                      }
                     break;
                 case 3:
                     g2.drawImage(canvas.backgroundImages[4], 0, 0, Graphics.TOP | Graphics.LEFT);
                     g2.drawImage(canvas.backgroundImages[2], screenWidth >> 1, screenHeight, Graphics.BOTTOM|Graphics.HCENTER);
                     g2.drawImage(canvas.banner, 0, canvas.bannerTop, Graphics.LEFT | Graphics.TOP);
                     // Slides the banner down by bannerSpeed per frame until it reaches y = 190.
                     // It is then snapped back to 180 once, and bannerHold marks that the settle
                     // has happened.
                     if (canvas.bannerTop<190) {
                       canvas.bannerTop+=canvas.bannerSpeed;
                     }else {
                         if (canvas.bannerHold > 0) {
                           g2.setColor(0xFFFFFF);
                           // Shows the prompt on 2 frames out of every 4, so it blinks.
                           if (frameCount%4<2) {
                               g2.drawString("Press Any Key to Continue!", screenWidth >> 1, screenHeight-5, Graphics.BOTTOM|Graphics.HCENTER);
                           }
                         } else {
                             canvas.bannerHold++;
                             canvas.bannerTop = 180;
                         }
                     }
                     break;
                 default:
                     break;
              }
               // fading color band behind the first intro images
               if (canvas.hudY < 2) {
                 // A fresh full-width pixel buffer is allocated every frame while the band is
                 // visible. With 240 columns and a 60-pixel image that is 14,400 ints per paint.
                 canvas.rankScores = new int[screenWidth*canvas.backgroundImages[0].getHeight()];
                 for (int i=0; i<screenWidth*canvas.backgroundImages[0].getHeight(); i++) {
                    canvas.rankScores[i] = canvas.colorTable[canvas.colorIndex];
                 }
              
                 // processAlpha is true, so the alpha byte of each colorTable entry sets how
                 // strongly the band covers what is beneath it.
                 g2.drawRGB(canvas.rankScores, 0, screenWidth, 0, 53, screenWidth,canvas.backgroundImages[0].getHeight(), true);
                 // Every 5 frames the band moves to the next colour. After the last colour it
                 // wraps to 0 and advances hudY, so phases 0 and 1 each last colorTable.length × 5
                 // frames.
                 if (frameCount%5==0) {
                    if (canvas.colorIndex < canvas.colorTable.length-1) {
                       canvas.colorIndex++;
                   }else {
                      canvas.colorIndex = 0;
                       canvas.hudY++;                    
                  }
               }
             } else {
                // Releases the band buffer once the intro has moved past phase 1.
                canvas.rankScores = null;
              }
            } else if ((canvas.subState == 1) || (canvas.subState == 2)) {
            
              canvas.drawBackdrop(g2);
              g2.drawImage(canvas.banner, screenWidth >> 1, 12, Graphics.TOP|Graphics.HCENTER);
              g2.drawImage(canvas.buttonImages[0],screenWidth >> 1,112,Graphics.TOP|Graphics.HCENTER);
              if(canvas.exitOnFinish) {
                 g2.drawImage(canvas.offImages[0], screenWidth >> 1,234,0);
                 
              } else {
                  g2.drawImage(canvas.bulletFrames[0], screenWidth >> 1,234,0);
                  
              }
              // highlight the selected entry
              g2.setClip(0,111+canvas.menuIndex2*24,screenWidth,24);
              g2.drawImage(canvas.buttonImages[1],(screenWidth >> 1)-1,111,Graphics.TOP|Graphics.HCENTER);
              if(canvas.exitOnFinish) {
                 g2.drawImage(canvas.offImages[1], screenWidth >> 1,233,0);
            
              } else {
                 g2.drawImage(canvas.bulletFrames[1], screenWidth >> 1,233,0);
                 
             }
           if (canvas.subState == 2) {
                canvas.drawCenterLine(g2, screenHeight >> 1, 0x000000);
                
                drawOutlinedText(g2, "NO ARCHIVE !", screenWidth >> 1, screenHeight >> 1, 0xFFFFFF, 0x000000, Graphics.BASELINE|Graphics.HCENTER);
         }
         canvas.drawSoftKeys(g2, "OK", "Back", 0);
         
       } else if (canvas.subState == 3) {
              
             // The image is loaded on the first paint of this substate and only drawn from the
             // next frame on. The text loop below still reads its height, so the load has to
             // succeed on that first frame.
             if (canvas.gaugeImage2 == null) {
              canvas.gaugeImage2 = loadImage(canvas.gaugeImage2, "/tuijian.png");
             } else {
              g2.drawImage(canvas.gaugeImage2, screenWidth >> 1,5,Graphics.TOP|Graphics.HCENTER);
             }
             g2.setColor(0xFFFFFF);
              for (int i=0; i<canvas.wrappedLines.length; i++){
                  // Text lines start below the header image with one line of spacing. Line i sits
                  // at y = (i+1)·lineHeight + image height + 5.
                  g2.drawString(canvas.wrappedLines[i], screenWidth >> 1, (i+1)*canvas.lineHeight+canvas.gaugeImage2.getHeight()+5, Graphics.TOP|Graphics.HCENTER);
                }
              canvas.drawSoftKeys(g2, "Download", "Exit", 1);   
          } 
          break;
        }
        case 2:
          drawMainMenu(g);
          return;
        case 3:
        case 14:
        case 15:
        case 20:
        case 21:
          drawScene(g);
          break;
        case SCREEN_HELP:
          drawHelpScreen(g);
          return;
        case SCREEN_GAMEOVER:
          drawGameOver(g);
          return;
        case 8:
          drawLoading(g);
          return;
        case SCREEN_HISCORE:
          {
            Graphics g2 = g;
            GameCanvas canvas = this;
            // draw the info screen
            canvas.drawBackdrop(g2);
            g2.setColor(0xFFFFFF);
            g2.setClip(0,0,screenWidth,screenHeight);
            drawOutlinedText(g2, "High Scores", screenWidth >> 1, 30, 0xFFFFFF, 0x000000, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i < canvas.highScores.length; i++) {
              canvas.drawBitmapText(g2, 1, new StringBuffer(String.valueOf(i + 1)).toString(), 20, 98 + i * 20);
              canvas.drawBitmapText(g2, 0, new StringBuffer(String.valueOf(canvas.highScores[i])).toString(), (screenWidth >> 1) + 10, 98 + i * 20);
            }

            canvas.drawSoftKeys(g2, "", "Back", 0);
          }
          return;
        case SCREEN_SETTINGS: 
          {
            Graphics g2 = g;
            GameCanvas canvas = this;
            canvas.drawBackdrop(g2);
            drawOutlinedText(g2, "Enable Sound?", screenWidth >> 1, screenHeight >> 1, 0xFFFFFF, 0x000000, Graphics.BASELINE | Graphics.HCENTER);
            canvas.drawSoftKeys(g2, "YES", "NO", 1);
          }
          return;
        case SCREEN_CHOICE: 
          {
            Graphics g2 = g;
            GameCanvas canvas = this;
            if (canvas.subState == 1) { 
               canvas.drawCenterLine(g2, screenHeight >> 1, 0x000000);
               drawOutlinedText(g2, "Choice this Aircraft?", screenWidth >> 1, screenHeight >> 1, 0xFFFFFF, 0x000000, Graphics.BASELINE | Graphics.HCENTER);
               canvas.drawSoftKeys(g2, "OK", "Back", 0);
             } else if (canvas.subState == 0) {
                 g2.setColor(0x000000);
                 g2.fillRect(0, 0, screenWidth, screenHeight);
                 g2.drawImage(canvas.selectTitle, 0, 0, Graphics.TOP | Graphics.LEFT);
                 g2.drawImage(canvas.partImages[0], screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);
                if (frameCount % 4 < 2) {
                    drawOutlinedText(g2, "9'Key: open the Assembly Menu", screenWidth >> 1, 100, 0xFFFFFF, 0x2F3132, Graphics.TOP | Graphics.HCENTER);
                }
                g2.drawImage(canvas.enemyAltImages[0][0], 46, 135, Graphics.TOP | Graphics.LEFT);
                g2.drawImage(canvas.maskImagesB[0][0], 160, 130, Graphics.TOP | Graphics.LEFT);
                g2.drawImage(canvas.partImages[1], 28, 119, Graphics.TOP | Graphics.LEFT);
                g2.drawImage(canvas.partImages[1], 145, 119, Graphics.TOP | Graphics.LEFT);
                g2.drawImage(canvas.partImages[2], 56, 192, Graphics.TOP | Graphics.LEFT);
                g2.drawImage(canvas.partImages[2], 173, 192, Graphics.TOP | Graphics.LEFT);
                
                g2.drawImage(canvas.partImages[1], 28, 210, Graphics.TOP | Graphics.LEFT);
                g2.drawImage(canvas.partImages[1], 145, 210, Graphics.TOP | Graphics.LEFT);
           if (canvas.formIndex == 0) {
                g2.drawImage(canvas.partImages[3], 28, 210, Graphics.TOP | Graphics.LEFT);
           } else {
                g2.drawImage(canvas.partImages[3], 145, 210, Graphics.TOP | Graphics.LEFT);}
                g2.drawImage(canvas.enemyImages[0][frameCount % 4 / 2], 46, 225, Graphics.TOP | Graphics.LEFT);
                g2.drawImage(canvas.maskImagesA[0][frameCount % 4 / 2], 160, 220, Graphics.TOP | Graphics.LEFT);
                canvas.drawSoftKeys(g2, "OK", "", 0);
              }
          }
          return;
        case 13:
          drawCredits(g);
          return;
        case SCREEN_CREDITS:
          drawCredits2(g);
          return;
        case 17:
          drawStore(g);
          return;
        case 18:
          drawIntroSprites(g);
          return;
        case 22: {
           Graphics g2 = g;
           GameCanvas canvas = this;
           g2.setClip(0, 0, screenWidth, screenHeight);
           g2.setColor(0x000000);
           g2.fillRect(0, 0, screenWidth, screenHeight);
           g2.setFont(canvas.font);
           g2.setColor(0xFFFFFF);
           g2.drawString("Purchase successful!", screenWidth >> 1, (screenHeight-canvas.lineHeight) >> 1, Graphics.TOP | Graphics.HCENTER);
           canvas.drawSoftKeys(g2, "OK", "", 1);
           return;
         }
       case 101:
           {
             Graphics g2 = g;
             GameCanvas canvas = this;
             // The offer text stays on screen while energy differs from bestProgress. Once they
             // match, the purchase takes effect in this paint: the state is reset, 2000 is added
             // to score, and the screen switches to 22.
             if (canvas.energy != canvas.bestProgress) {
              g2.setFont(canvas.font);
             g2.setColor(0x000000);
             g2.setClip(0, 0, screenWidth, screenHeight);
             g2.fillRect(0, 0, screenWidth, screenHeight);

             canvas.drawFeeText(g2,
                               " Activate all the game levels.'s Plan to destroy Saibo Tan, managing super robot to complete the mission to save the universe, presented in 2000 points of energy block, ");
             return;
             }else{
             canvas.resetFlags();
              canvas.fuel = 0;
              canvas.bonusCount = 0;
              canvas.gameOver = false;
              canvas.paused = false;
              canvas.cameraX = 0;
              canvas.score += 2000;
              canvas.setScreen((byte) 22);
           }
           }break;
       case SCREEN_EXIT:
          drawAboutScreen(g);
          return;
       default:
          break;
        }
   }
        
        
   /**
    * Displays the splash.
    * 
    * @param g the graphics object which is used for displaying
    * the splash.
    */
   private void showSplash(Graphics g) {
      try {
       switch (subState) {
       case 0:
           // Each logo stays up for 20 painted frames, not a fixed time, so its duration depends
           // on how often repaint runs.
           elapsedTicks++;    
             logoImage = loadImage(logoImage,"/logo1.png");
             g.setClip(0, 0, screenWidth, screenHeight);
             
             g.setColor(0xFFFFFF);
             g.fillRect(0,0,screenWidth,screenHeight);
             g.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER|Graphics.VCENTER);
             // check if enough frames elapsed
             
             if (elapsedTicks >= 20L) {
               subState = 1;
               elapsedTicks = 0;
               return;
             }
             break;
           case 1:
              elapsedTicks++;  
              // The previous logo is released before the next one is loaded, so only one splash
              // image is held at a time.
              logoImage = null;
              logoImage = loadImage(logoImage,"/logo2.png");

              g.setClip(0, 0, screenWidth, screenHeight);
              g.setColor(0xFFFFFF);
              g.fillRect(0,0,screenWidth,screenHeight);
              g.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER|Graphics.VCENTER);
             
             if (elapsedTicks >= 20L) {
              elapsedTicks = 0;
              subState = 2;
              return;
              }
              break;
             case 2:
              elapsedTicks++;
              logoImage = null;
              logoImage = loadImage(logoImage,"/logo3.png");
              
              g.setClip(0, 0, screenWidth, screenHeight);
              
              g.setColor(0x000000);
              g.fillRect(0,0,screenWidth,screenHeight);
              g.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER|Graphics.VCENTER);
             
           if (elapsedTicks >= 20L) {
              subState = 3;
              elapsedTicks = 0;
              return;
             }
              break;
             
             case 3:
              {                
          
             // Drop the logo reference before System.gc() so the last splash image can be
             // reclaimed before loading begins.
             logoImage = null;
             System.gc();
       
             subState = 0;
             
             // Loading runs here, after the last logo is released and System.gc() has run, so the
             // splash images and the game assets are not held in memory together.
             loadStep(0, true, 999);
             
             setScreen(SCREEN_SETTINGS);

                // elapsedTicks was reset to 0 by the previous logo step, so this compares
                // wall-clock time against 0 and the difference is hugely negative; the sleep
                // therefore only runs if the clock reads under one second.
                if (1000L - (System.currentTimeMillis() - elapsedTicks) > 0L) {
                    Thread.sleep(1000L - (System.currentTimeMillis() - elapsedTicks));
                    return;
                }
            break;
            }
           default:
             return;
          }

        }
        catch (Exception e)
        {
        }
    }

   /**
    * Draws the background color.
    * 
    * @param g the graphics for painting
    */
   private void drawBackdrop(Graphics g) {
     g.setClip(0, 0, screenWidth, screenHeight);
     g.setColor(0x000000);
     g.fillRect(0,0,screenWidth,screenHeight);
     g.drawImage(backgroundImages2[0], 0, 0, Graphics.TOP | Graphics.LEFT);
     g.drawImage(backgroundImages2[1], screenWidth >> 1, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
   }

   private void drawCredits(Graphics g2) {
     // closingTimer reaching 45 ends the sequence. Credit resources are released, the assembly
     // screen images and text are loaded, and the screen switches to 17 without drawing this
     // frame.
     if ( closingTimer==45) {
       creditStart=0;
       creditScroll = 0;
       // Holds x,y pairs, with effect i drawn at (sourceRects[2i], sourceRects[2i+1]). The array
       // therefore needs at least twice as many entries as choiceEnabled.
       sourceRects = new int[]{19, 72, 56, 93, 101, 67, 153, 61, 119, 108, 206, 62, 216, 89, 118, 96, 101, 67, 153, 61, 119, 108, 206, 62, 19, 72, 56, 93, 119, 108, 206, 62, 216, 89, 118, 96, 101, 67, 153, 61, 101, 67, 153, 61, 119, 108, 206, 62, 216, 89, 118, 96, 101, 67, 153, 61, 119, 108, 206, 62, 216, 89, 118, 96, 101, 67, 153, 61, 119, 1};
       closingTimer = 0;
       creditTimer = 0;
       creditsBg = null;
       for (int j = 0; j < cgImages.length; j++) {
          cgImages[j] = null;
       }
       backImage = loadImage(backImage, "/hechengb.png");
       composeBg = loadImage(composeBg, "/nt.png");
       for (int k = 0; k < backFrames.length; k++) {
        backFrames[k] = loadImage(backFrames[k], new StringBuffer("/bujian").append(k).append(".png").toString());
       }
       blinkCount = 0;
       wrappedLines = wrapText(new StringBuffer(" Collected 3 of crystals, when the energy full reaches").append(costStep).append(", Can synthesis of super robots, super-cool gaming experience to be enjoy").toString(), screenWidth - 20);
       setScreen((byte) 17);
       return;
   }

       g2.setFont(font);
       g2.setColor(0x000000);
       g2.fillRect(0, 0, screenWidth, screenHeight);
       g2.setClip(0, 50, screenWidth, 135);

       creditScroll++;
      
       // The background scrolls down at half the frame rate. For example, at creditScroll 40 its
       // bottom edge sits at y 205.
       g2.drawImage(creditsBg, 0, 185 + creditScroll / 2, Graphics.BOTTOM | Graphics.LEFT);
       g2.setClip(0, 0, screenWidth, screenHeight);
      
       // scripted demo sequence driven by the timer
       creditTimer++;
       // Frames 5 to 100 are scripted windows that set movement and fire flags. Frames outside
       // every window drift the player up by one pixel and clear the flags.
       if (creditTimer == 5) {
         keyHeld[0] = true; 
         animTick=1;
         spawnWave();
         animTick=2;
       }
      
       if (creditTimer > 20 && creditTimer < 30) {
         introHeight = 0;
         moveDown = true;
       } else if (creditTimer > 40 && creditTimer < 60) {
         flagBS = true;
       } else if (creditTimer > 70 && creditTimer < 80) {
         flashing = true;
         moveDown = true;
       } else if (creditTimer > 90 && creditTimer < 100) {
         // The volley fires only on frame 91, not on every frame of the window, so each bullet is
         // added once.
         if (creditTimer == 91) {
           keyHeld[2] = true;
           addBullet(5, -40, 0, playerX, playerY, 0, 0, 2, 0);
           addBullet(5, 40, 0, playerX, playerY, 0, 0, 2, 2);
           addBullet(5, -40, 0, playerX - 50, playerY, 0, 0, 2, 0);
           addBullet(5, 40, 0, playerX + 50, playerY, 0, 0, 2, 2);
           addBullet(5, -40, -25, playerX, playerY - 10, 0, 0, 1, 0);
           addBullet(5, -40, -25, playerX - 40, playerY - 50, 0, 0, 1, 0);
           addBullet(5,  40, -25, playerX, playerY - 10, 0, 0, 1, 2);
           addBullet(5,  40, -25, playerX + 40, playerY - 50, 0, 0, 1, 2);
           addBullet(5, 0, -80, playerX, playerY, 0, 0, 0, 0);
           addBullet(5, 0, -80, playerX, playerY - 80, 0, 0, 0, 0);
         }
       } else {
         playerY--;
         resetFlags();
       }
      
       drawEntities(g2);
       drawGame(g2);
      
       if (creditTimer > 110) {
         for (int i = 0; i < choiceEnabled.length; i++) {
           if (!choiceEnabled[i]) {
             g2.drawImage(cgImages[choiceResults[i]], sourceRects[i << 1], sourceRects[(i << 1) + 1], Graphics.VCENTER | Graphics.HCENTER);
             if (frameCount % 2 == 0) {
               // Each active effect advances one image every 2 frames. When it reaches image 2 the
               // next effect is started, so the effects run as a staggered chain. An effect is
               // done after its last image.
               choiceResults[i]++;
               if (choiceResults[i] > cgImages.length - 1) {
                 choiceEnabled[i] = true;
               } else if (choiceResults[i] == 2) {
                 activeRect++;
                 if (activeRect < choiceResults.length) {
                   choiceEnabled[activeRect] = false;
                   choiceResults[activeRect] = 0;
                 }
               }
             }
           }
         }
       }
      
       // Closing starts once the chain has reached the last effect and the second-to-last effect
       // has finished. The top and bottom black bars then grow until closingTimer reaches 45.
       if (activeRect > choiceEnabled.length - 2&& choiceEnabled[choiceEnabled.length - 2])
         closingTimer++;   
       g2.setColor(0x000000);
       g2.fillRect(0, 0, screenWidth, 50+(closingTimer<<1));
       g2.setColor(0x000000);
       g2.fillRect(0, 185-closingTimer, screenWidth, screenHeight);
       g2.setClip(0,190,screenWidth,screenHeight);
       g2.setColor(0xB6C1D5);
       for (int i = creditStart; i < wrappedLines.length; i++) {
         // Lines that have scrolled above the top advance creditStart, so later frames skip them.
         if (185+i*(lineHeight<<1)-creditScroll*3 < 0)
             creditStart++;
           // A line is shown only after the scroll has moved 2·lineHeight pixels for each earlier
           // line. Lines rise 3 pixels per frame from the bottom edge.
           if (creditScroll*3 < i*(lineHeight<<1)) {
             break;
         }
         g2.drawString(wrappedLines[i], screenWidth >> 1, screenHeight + i * (lineHeight<<1) - creditScroll * 3, Graphics.TOP | Graphics.HCENTER);
       }
     
   }

   private void drawScrollingText(Graphics g2) {
       for (int i = 0; i < 8; i++)
         g2.drawImage(footerImage, i * footerImage.getWidth(), screenHeight, Graphics.BOTTOM | Graphics.LEFT);  
       g2.setColor(0xFFFFFF);
       // cloudX is the first visible line. When the panel is full, cloudY records how far the next
       // page should start. fireKeyDown marks that the last line has been shown.
       for (int i = 0; i < wrappedLines.length - cloudX; i++) {
         if (footerImage.getHeight() < (i + 1) * (lineHeight + 2) + 5) {
           if (cloudX == cloudY) {
             cloudY += i;
             fireKeyDown = false;
           }
           break;
         }
         g2.drawString(wrappedLines[i + cloudX], 5, screenHeight - footerImage.getHeight() + i * (lineHeight + 2) + 5, 0);
         if ((cloudX + i + 1 == wrappedLines.length) && !fireKeyDown) {
           fireKeyDown = true;
           break;
         }
       }
       // Even dialog indices show the left avatar and odd ones show the right avatar.
       if (dialogIndex % 2 == 0) {
         if (flagVisible) {
           g2.drawImage(avatarImages[0], 0, screenHeight - footerImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
         }
       } else if (flagVisible) {
         g2.drawImage(avatarImages[1], screenWidth, screenHeight - footerImage.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
       }
   }

     private void drawIntroSprites(Graphics g2) {
       g2.setColor(0xFF, 0xFF, 0xFF);
       g2.fillRect(0,0,screenWidth,screenHeight);
       g2.drawImage(cloudImage,0, 0, Graphics.LEFT | Graphics.TOP);
      
       buttonCount++;
       // the newest sprite blinks for the first frames
       for (int i = 0; i < mode; i++) {
         // Only the newest sprite, index mode − 1, blinks during the first 20 frames. Older
         // sprites are always drawn, and from frame 21 on all of them are.
         if ((frameCount % 4 < 2) && (buttonCount < 20) && (i == mode - 1))
           g2.drawImage(cloudFrames[i], buttonX[i], buttonY[i], Graphics.LEFT | Graphics.TOP);
         else if (buttonCount > 20)
           g2.drawImage(cloudFrames[i], buttonX[i], buttonY[i], Graphics.LEFT | Graphics.TOP);
         else if (i < mode - 1)
           g2.drawImage(cloudFrames[i], buttonX[i], buttonY[i], Graphics.LEFT | Graphics.TOP);
       }
       // The continue prompt appears only after 30 frames, so a key press from the previous screen
       // is not needed to see the sprites first.
       if (buttonCount > 30) {
        g2.setColor(0xFFFFFF);
        if (frameCount % 4 < 2)
          g2.drawString("Press Any Key to Continue!", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
       }
     }
  
   private void drawTextPanel(Graphics g) {
       // A cameraX2 above 7 uses the footer panel layout. Otherwise the text is centred over
       // itemImage.
       if (cameraX2 > 7) {
       for (int i = 0; i < 8; i++)
         g.drawImage(footerImage, i * footerImage.getWidth(), screenHeight, Graphics.BOTTOM | Graphics.LEFT);
  
       g.setColor(0xFF0000);
       for (int i = 0; i < introLines.length - cloudX; i++) {
         if (footerImage.getHeight() < (i + 1) * (lineHeight + 2) + 5) {
           if (cloudX == cloudY) {
             cloudY += i;
             fireKeyDown = false;
           }
           break;
         }
         g.drawString(introLines[i + cloudX], screenWidth >> 1, screenHeight - footerImage.getHeight() + i * (lineHeight + 2) + 10, Graphics.TOP | Graphics.HCENTER);
         if ((cloudX + i + 1 == introLines.length) && !fireKeyDown) {
           fireKeyDown = true;
           break;
         }
       }
       } else {
       g.drawImage(itemImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
       g.setColor(0xFF, 0xD0, 0xD7);
       for (int i = 0; i < introLines.length - cloudX; i++) {
           // A line is drawn only while it fits inside the item image with a 30-pixel margin. The
           // first line that does not fit ends the page, the same way the footer panel does.
           if (itemImage.getHeight() - 30 >= (i + 1) * (lineHeight + 2))
           {
             // Text longer than 3 lines is anchored 35 pixels above the centre. Shorter text is
             // centred vertically as a block.
             if (introLines.length > 3){
          g.drawString(introLines[i + cloudX], screenWidth >> 1, (screenHeight >> 1) - 35 + i * (lineHeight + 2), Graphics.TOP | Graphics.HCENTER);
         
             }
             else
               g.drawString(introLines[i + cloudX], screenWidth >> 1, ((screenHeight - introLines.length * (lineHeight + 2)) >> 1) + i * (lineHeight + 2), Graphics.TOP | Graphics.HCENTER);
             if ((cloudX + i + 1 == introLines.length) && !fireKeyDown) {
               fireKeyDown = true;
               break;
             }
             drawSoftKeys(g, "OK", "", 1);
           }
           else {
             if (cloudX == cloudY) {
               cloudY += i;
               fireKeyDown = false;
             }
             break;
           }
         }
       }
     }
     
	}
