import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

// Game canvas. Among other things it covers music start and stop, screen and image-state handling,
// and the step-by-step loading and releasing of game images and dialog text.
public final class GameCanvas extends Canvas implements Runnable {
   private final int SCREEN_LOAD = 8;
   private byte mode;
   public int bombs;
   public int ammo;
   public int level;
   public int score;
   public int lives;
   int bonusCount;
   private int frameStep;
   private int menuIndex2;
   private boolean exitOnFinish;
   private byte screenState;
   private byte subState;
   private Player bgmPlayer;
   private Player sfxPlayer;
   private Image backgroundImages[];
   private Image backgroundImages2[];
   private Image buttonImages[];
   
   private Image bulletFrames[];
   private Image offImages[];
   private Image gaugeImage;
   private Image background;
   private Image bgImages[];
   private int enemyHp[];
   private int enemyTimers[];
    
   private Image bossFrames[];
   private Image enemyImages[][];
   private Image enemyAltImages[][];
   private Image maskImagesA[][];
   private Image maskImagesB[][];
   
   private Image crystalFrames[];
   private Image crystalImagesA[][];
   private Image alternateSprites[][];
    
   private Image effectFrames[];
   private static Image hudIcons[] = new Image[3];
   
    private Image fontGlyphs[];
    private Image bottomImage;
    private Image healthBarImage;
    private Image alertImages[];
    private Image cursorImage;
    private Image animFrames[];
    private boolean fadeActive;
    private int animTick2;
    private boolean moveUp;
    private boolean flashing;
    private boolean moveDown;
    private boolean flagBS;
    private static Image bombEnemyImages[] = new Image[6];
    private static Image bombEnemyAltImages[] = new Image[6];
   private Image bulletImages[][];
   private Image itemImages[][];
   private Image buttonImages2[];
   String text;
   private int cameraX2;
   private Image menuButtonImages[];
   private Image bannerFrames[];
   private Image banner;
   private String dialogTexts[];
   private Image cgImages[];
   private Image footerImage;
   private Image avatarImages[];
   private int dialogIndex;
   private int chapterClears;
   private Image itemImage;
   private Image loadingImage;
   private Image cloudImages[];
   private Image bannerFrames2[][];
  
   private void resetFlags() {
      moveUp = false;
      flashing = false;
      moveDown = false;
      flagBS = false;
      
   }

   private void playMusic(int track) {
      // The try statement is the body of this if, so nothing plays unless exitOnFinish is true;
      // toggleMusic and hideNotify flip that flag and so act as the sound on/off switch.
      if(this.exitOnFinish)
      try {
        if (track == 0) {
           // A player already PREFETCHED is only restarted, skipping prefetch and setLoopCount;
           // any other state goes through prefetch first so that start has resources.
           if (bgmPlayer.getState() == Player.PREFETCHED) {
              bgmPlayer.start();
              return;
           }

           this.bgmPlayer.prefetch();
           // A loop count of -1 repeats the track without end until stopMusic stops it.
           this.bgmPlayer.setLoopCount(-1);
           this.bgmPlayer.start();
           return;
        }

        // Any track value other than 0 selects sfxPlayer, which is set up and looped the same way
        // as the background music.
        if (this.sfxPlayer.getState() == Player.PREFETCHED) {
           this.sfxPlayer.start();
           return;
        }

        this.sfxPlayer.prefetch();
        this.sfxPlayer.setLoopCount(-1);
        this.sfxPlayer.start();
      } catch (Exception e) {
        return;
      }

   }

   /**
    * Stops only a player that is STARTED; track 0 selects bgmPlayer and any other value selects
    * sfxPlayer. Exceptions are swallowed like in playMusic.
    */
   private void stopMusic(int track) {
      try {
        if (track == 0) {
           if (this.bgmPlayer.getState() == Player.STARTED) {
              this.bgmPlayer.stop();
           }

           return;
        }

        if (this.sfxPlayer.getState() != Player.STARTED) {
           return;
        }

        this.sfxPlayer.stop();
      } catch (Exception e) {
        return;
      }
   }

   private void toggleMusic() {
      // The second player is stopped in both directions, so turning sound back on restarts only
      // the background music.
      this.stopMusic(1);
      this.exitOnFinish = !this.exitOnFinish;
      // The flag is flipped before the check, so the branch tests the new setting: false stops the
      // music and true starts it.
      if (!this.exitOnFinish) {
         this.stopMusic(0);
      } else {
         this.playMusic(0);
      }
   }

   /**
    * Losing the screen stops both players and sets exitOnFinish to false, so sound stays off until
    * toggleMusic turns it on again.
    */
   public final void hideNotify() {
      this.stopMusic(1);
      this.stopMusic(0);
      this.exitOnFinish = false;
      // When the canvas is hidden in screen 3 with fadeActive set, it moves to the loading screen
      // and clears the menu index and the movement flags.
      if (this.screenState == 3 && this.fadeActive) {
         this.setScreen((byte)this.SCREEN_LOAD);
         this.menuIndex2 = 0;
         this.resetFlags();
      }

      // cameraX2 is reset to SCREEN_LOAD (8) on every hide, whatever screen was showing.
      this.cameraX2 = this.SCREEN_LOAD;
   }

   protected final void showNotify() {
   }

    final void setPageIndex(int pageIndex) {
      this.frameStep = pageIndex;
   }

    // Step 0 handles the title images, step 1 loads one group of game images per stage
    // (or releases them all), step 2 is handled by reloadImages.
    private boolean loadStep(int step, boolean load, int stage) {
      switch (step) {
         case 0:
            return this.loadTitleImages(load);
         case 1:
            // A negative stage is rejected before the release branch, so a release with a negative
            // stage also frees nothing.
            if (stage < 0) {
               System.out.println("error in loadData_1 guage < 0");
               return false;
            } else {
               // Release ignores stage and clears every image loaded by stages 6 and 8 to 18,
               // except fontGlyphs, which loadTitleImages also fills; the first enemy and crystal
               // sets are not cleared here.
               if (!load) {
                  for (int i = 0; i < bombEnemyImages.length; ++i) {
                     bombEnemyImages[i] = null;
                     bombEnemyAltImages[i] = null;
                  }

                  this.cloudImages[0] = null;
                  this.cloudImages[1] = null;

                  // bannerFrames2 rows are walked by their own lengths, so rows may differ in
                  // size.
                  for (int i = 0; i < this.bannerFrames2.length; ++i) {
                     for (int j = 0; j < this.bannerFrames2[i].length; ++j) {
                        this.bannerFrames2[i][j] = null;
                     }
                  }

                  for (int i = 0; i < hudIcons.length; ++i) {
                     hudIcons[i] = null;
                  }

                  for (int i = 0; i < this.effectFrames.length; ++i) {
                     this.effectFrames[i] = null;
                  }

                  for (int i = 0; i < this.bulletImages.length; ++i) {
                     for (int j = 0; j < this.bulletImages[i].length; ++j) {
                        this.bulletImages[i][j] = null;
                     }
                  }

                  for (int i = 0; i < this.itemImages.length; ++i) {
                     for (int j = 0; j < this.itemImages[i].length; ++j) {
                        this.itemImages[i][j] = null;
                     }
                  }

                  this.cursorImage = null;

                  for (int i = 0; i < this.animFrames.length; ++i) {
                     this.animFrames[i] = null;
                  }

                  this.alertImages[2] = null;
                  this.alertImages[1] = null;
                  this.alertImages[0] = null;
                  this.bottomImage = null;
                  this.healthBarImage = null;
                  this.gaugeImage = null;

                  for (int i = 0; i < this.menuButtonImages.length; ++i) {
                     this.menuButtonImages[i] = null;
                  }

                  this.itemImage = null;
                  this.footerImage = null;

                  for (int i = 0; i < this.avatarImages.length; ++i) {
                     this.avatarImages[i] = null;
                  }

                  for (int i = 0; i < this.buttonImages2.length; ++i) {
                     this.buttonImages2[i] = null;
                  }

                  // gc is requested after all references are dropped so the memory is free before
                  // the next group loads. Release always returns false.
                  System.gc();
                  return false;
               }
            }
            
            // The return value marks the end of loading: only stage 23 returns true and every
            // other stage returns false, so a caller can step stage upward until it sees true.
            switch (stage) {
               case 0:
                  for (int i = 0; i < this.enemyImages.length; ++i) {
                     for (int j = 0; j < this.enemyImages[i].length; ++j) {
                        this.enemyImages[i][j] = loadImage(this.enemyImages[i][j], new StringBuffer("/player0_").append(i).append("_").append(j).append(".png").toString());
                        this.enemyAltImages[i][j] = loadImage(this.enemyAltImages[i][j], new StringBuffer("/player1_").append(i).append("_").append(j).append(".png").toString());
                        this.maskImagesA[i][j] = loadImage(this.maskImagesA[i][j], new StringBuffer("/player2_").append(i).append("_").append(j).append(".png").toString());
                        this.maskImagesB[i][j] = loadImage(this.maskImagesB[i][j], new StringBuffer("/player3_").append(i).append("_").append(j).append(".png").toString());
                        // crystalFrames is indexed by j alone, so it is loaded again for each row
                        // i and must have at least as many entries as the widest enemyImages row.
                        this.crystalFrames[j] = loadImage(this.crystalFrames[j], new StringBuffer("/jiqiren_").append(j).append(".png").toString());
                     }
                  }
                  break;
               case 1:
                  this.crystalImagesA[0][0] = loadImage(this.crystalImagesA[0][0], "/shotw_0.png");
                  this.crystalImagesA[0][1] = loadImage(this.crystalImagesA[0][1], "/shotw_1.png");
                  // Stage 1 loads the same two files into both crystalImagesA[0] and
                  // alternateSprites[0]; stages 2 to 5 load different files into each.
                  this.alternateSprites[0][0] = loadImage(this.alternateSprites[0][0], "/shotw_0.png");
                  this.alternateSprites[0][1] = loadImage(this.alternateSprites[0][1], "/shotw_1.png");
                  break;
               case 2:
                  this.crystalImagesA[1][0] = loadImage(this.crystalImagesA[1][0], "/shot11_0.png");
                  this.crystalImagesA[1][1] = loadImage(this.crystalImagesA[1][1], "/shot11_1.png");
                  this.alternateSprites[1][0] = loadImage(this.alternateSprites[1][0], "/shot01_0.png");
                  this.alternateSprites[1][1] = loadImage(this.alternateSprites[1][1], "/shot01_1.png");
                  break;
               case 3:
                  this.crystalImagesA[2][0] = loadImage(this.crystalImagesA[2][0], "/shot12_0.png");
                  this.crystalImagesA[2][1] = loadImage(this.crystalImagesA[2][1], "/shot12_1.png");
                  this.alternateSprites[2][0] = loadImage(this.alternateSprites[2][0], "/shot02_0.png");
                  this.alternateSprites[2][1] = loadImage(this.alternateSprites[2][1], "/shot02_1.png");
                  break;
               case 4:
                  this.crystalImagesA[3][0] = loadImage(this.crystalImagesA[3][0], "/shot13_0.png");
                  this.crystalImagesA[3][1] = loadImage(this.crystalImagesA[3][1], "/shot13_1.png");
                  this.alternateSprites[3][0] = loadImage(this.alternateSprites[3][0], "/shot03_0.png");
                  this.alternateSprites[3][1] = loadImage(this.alternateSprites[3][1], "/shot03_1.png");
                  break;
               case 5:
                  this.crystalImagesA[4][0] = loadImage(this.crystalImagesA[4][0], "/shot14_0.png");
                  this.crystalImagesA[4][1] = loadImage(this.crystalImagesA[4][1], "/shot14_1.png");
                  this.alternateSprites[4][0] = loadImage(this.alternateSprites[4][0], "/shot04_0.png");
                  this.alternateSprites[4][1] = loadImage(this.alternateSprites[4][1], "/shot04_1.png");
                  break;
               case 6:
                  for (int i = 0; i < bombEnemyImages.length; ++i) {
                     bombEnemyImages[i] = loadImage(bombEnemyImages[i], new StringBuffer("/bomb_enemy_").append(i).append(".png").toString());
                     // Both bomb arrays load the same file for each index, so the two six-image
                     // sets start out the same.
                     bombEnemyAltImages[i] = loadImage(bombEnemyAltImages[i], new StringBuffer("/bomb_enemy_").append(i).append(".png").toString());
                  }
                  break;
               case 7:
               // Stage 7, and any stage above 23 or between the listed cases, loads nothing and
               // returns false.
               default:
                  break;
               case 8:
                  for (int i = 0; i < this.bannerFrames2.length; ++i) {
                     for (int j = 0; j < this.bannerFrames2[i].length; ++j) {
                        this.bannerFrames2[i][j] = loadImage(this.bannerFrames2[i][j], new StringBuffer("/jiguang").append(i).append("_").append(j).append(".png").toString());
                     }
                  }
                  break;
               case 9:
                  for (int i = 0; i < hudIcons.length; ++i) {
                     hudIcons[i] = loadImage(hudIcons[i], new StringBuffer("/sa3_").append(i).append(".png").toString());
                  }
                  break;
               case 10:
                  this.cloudImages[0] = loadImage(this.cloudImages[0], "/yun0.png");
                  this.cloudImages[1] = loadImage(this.cloudImages[1], "/yun1.png");
                  break;
               case 11:
                  // Only five effect frames are loaded, whatever the array length, so effectFrames
                  // must hold at least five entries.
                  for (int i = 0; i < 5; ++i) {
                     this.effectFrames[i] = loadImage(this.effectFrames[i], new StringBuffer("/hited_").append(i).append(".png").toString());
                  }
                  break;
               case 12:
                  for (int i = 0; i < this.bulletImages.length; ++i) {
                     this.bulletImages[i][0] = loadImage(this.bulletImages[i][0], new StringBuffer("/eshot").append(i).append("_").append(0).append(".png").toString());
                     this.bulletImages[i][1] = loadImage(this.bulletImages[i][1], new StringBuffer("/eshot").append(i).append("_").append(1).append(".png").toString());
                  }
                  break;
               case 13:
                  for (int i = 0; i < this.itemImages.length; ++i) {
                     this.itemImages[i][0] = loadImage(this.itemImages[i][0], new StringBuffer("/item_").append(i).append("_0.png").toString());
                     this.itemImages[i][1] = loadImage(this.itemImages[i][1], new StringBuffer("/item_").append(i).append("_1.png").toString());
                  }
                  break;
               case 14:
                  this.cursorImage = loadImage(this.cursorImage, "/wing.png");

                  // The loop bound comes from cgImages but fills animFrames, so animFrames must be
                  // at least as long as cgImages.
                  for (int i = 0; i < this.cgImages.length; ++i) {
                     this.animFrames[i] = loadImage(this.animFrames[i], new StringBuffer("/cgbaoda").append(i).append(".png").toString());
                  }
                  break;
               case 15:
                  // In game these two glyph slots are loaded from num0.png and num1.png; the title
                  // loader uses num_0 to num_2 in the same array.
                  this.fontGlyphs[0] = loadImage(this.fontGlyphs[0], "/num0.png");
                  this.fontGlyphs[1] = loadImage(this.fontGlyphs[1], "/num1.png");
                  this.bottomImage = loadImage(this.bottomImage, "/ui.png");
                  this.healthBarImage = loadImage(this.healthBarImage, "/xuetiao.png");
                  this.gaugeImage = loadImage(this.gaugeImage, "/gauze.png");
                  this.alertImages[0] = loadImage(this.alertImages[0], "/but_0.png");
                  this.alertImages[1] = loadImage(this.alertImages[1], "/but_1.png");
                  this.alertImages[2] = loadImage(this.alertImages[2], "/but_2.png");
                  break;
               case 16:
                  this.menuButtonImages[0] = loadImage(this.menuButtonImages[0], "/xit1.png");
                  this.menuButtonImages[1] = loadImage(this.menuButtonImages[1], "/xit2.png");
                  break;
               case 17:
                  this.footerImage = loadImage(this.footerImage, "/tisk.png");
                  this.itemImage = loadImage(this.itemImage, "/tk.png");

                  for (int i = 0; i < this.avatarImages.length; ++i) {
                     this.avatarImages[i] = loadImage(this.avatarImages[i], new StringBuffer("/tou").append(i).append(".png").toString());
                  }
                  break;
               case 18:
                  for (int i = 0; i < this.buttonImages2.length; ++i) {
                     this.buttonImages2[i] = loadImage(this.buttonImages2[i], new StringBuffer("/goumai").append(i).append(".png").toString());
                  }
                  break;
               // Stages 19 to 22 load nothing but still report that loading is not yet complete.
               case 19:
               case 20:
               case 21:
               case 22:
                  return false;
               case 23:
                  return true;
            }

            return false;
         case 2:
            return this.reloadImages(load, stage);
         default:
            System.out.println("error in loadData(int step,boolean is)");
            String message = new StringBuffer("step = ").append(step).toString();
            System.out.println(message);
            return false;
      }
   }

   /**
    * With load set, part 0 sets the opening story and part 1 the briefing; part 1 picks the
    * single-line text when chapterClears is 1 and the four-line exchange otherwise. Other parts
    * change nothing and return true.
    */
   private boolean loadDialogText(boolean load, int part) {
      int i;
      if (load) {
         switch(part) {
            case 0:
               this.dialogTexts = new String[]{"  Era in 2012, fell, a strong earthquake, tsunami, crazy, hit the entire planet. This seems to be blindly pursuing their own long-term nature of the development of human punishment. In fact, the maker of all this evil is someone else. This behind the scenes planners is the planet's plant biology Saibo Tan. They are to find new energy, the planet occupied a lot of galaxies. And in the era of 2012, they will stretch the Earth of aggression ..."};
               break;
            case 1:
               // mode is set to 1 for either briefing text.
               this.mode = 1;
               if (this.chapterClears == 1) {
                  this.dialogTexts = new String[]{"Union Fleet Executive: Jack, We have completed created the Earth's Super Robot, but the lack of crystal and can't be activated. You were there from the Sai Botan, find all crystals, for conquering a super robot"};
                  break;
               }
               this.dialogTexts = new String[]{"Union Fleet Executive: Jack, 16 million light years from Earth, Magellan suffered a heavy blow of the planet, the enemy's next target is the Earth. They know that the earth bears a lot of energy. They fired an exception to the Earth's magnetic field beam, resulting in The outbreak of nuclear energy block to create a series of tragic natural disasters", "Jack: So is the case, I will lead all the pilots, the resistance in the end", "Union Fleet Executive: Well, I ordered the behalf of the Union Fleet. Convened on earth to be the best fighter pilots and fight back", "Jack: Yes, sir"};
               break;
            default:
               return true;
         }

         return true;
      } else {
         // Release resets the dialog position and animation tick, then drops the texts, the boss
         // frames and the bgImages slots.
         this.animTick2 = 0;
         this.dialogIndex = 0;
         if (this.dialogTexts != null) {
            for(i = 0; i < this.dialogTexts.length; ++i) {
               this.dialogTexts[i] = null;
            }
         }

         if (this.bossFrames != null) {
            for(i = 0; i < this.bossFrames.length; ++i) {
               this.bossFrames[i] = null;
            }
         }

         // bossFrames is set to null itself, not only emptied, so it must be created again before
         // it is used.
         this.bossFrames = null;
         if (this.bgImages != null) {
            // This range starts at 3 and stops one before the end, so only those slots have their
            // enemyHp and enemyTimers reset; enemyHp and enemyTimers must be at least as long as
            // bgImages minus one.
            for(i = 3; i < this.bgImages.length - 1; ++i) {
               this.bgImages[i] = null;
               this.enemyHp[i] = 0;
               this.enemyTimers[i] = 0;
            }
         }

         // Every bgImages slot, including those skipped by the loop above, is cleared here.
         if (this.bgImages != null) {
            for(i = 0; i < this.bgImages.length; ++i) {
               this.bgImages[i] = null;
            }
         }

         // Only the first two columns of each crystalImagesA row are cleared, which covers every
         // slot stages 1 to 5 fill; alternateSprites is left loaded.
         if (this.crystalImagesA != null) {
            for(i = 0; i < this.crystalImagesA.length; ++i) {
               this.crystalImagesA[i][0] = null;
               this.crystalImagesA[i][1] = null;
            }
         }
      }

      return true;
   }

   /**
    * Loads or releases the title screen images. Both directions return true.
    */
   private boolean loadTitleImages(boolean load) {
      int i;
      if (load) {
         // In subState 0 every title background and banner frame is loaded; otherwise backgrounds
         // from index 2 up are loaded and indices 0 and 1 are left as they are.
         if (this.subState == 0) {
            for(i = 0; i < this.backgroundImages.length; ++i) {
               this.backgroundImages[i] = loadImage(this.backgroundImages[i], new StringBuffer("/title_").append(i).append(".png").toString());
            }

            for(i = 0; i < this.bannerFrames.length; ++i) {
               this.bannerFrames[i] = loadImage(this.bannerFrames[i], new StringBuffer("/name").append(i).append(".png").toString());
            }
         } else {
            for(i = 2; i < this.backgroundImages.length; ++i) {
               this.backgroundImages[i] = loadImage(this.backgroundImages[i], new StringBuffer("/title_").append(i).append(".png").toString());
            }
         }

         // bulletFrames and offImages share one index, so offImages must be at least as long as
         // bulletFrames.
         for(i = 0; i < this.bulletFrames.length; ++i) {
            this.bulletFrames[i] = loadImage(this.bulletFrames[i], new StringBuffer("/on").append(i).append(".png").toString());
            this.offImages[i] = loadImage(this.offImages[i], new StringBuffer("/off").append(i).append(".png").toString());
         }

         // footerImage and fontGlyphs are shared with the in-game loader, so whichever loader ran
         // last decides their content.
         this.footerImage = loadImage(this.footerImage, "/tisk.png");
         this.loadingImage = loadImage(this.loadingImage, "/load.png");
         this.fontGlyphs[0] = loadImage(this.fontGlyphs[0], "/num_0.png");
         this.fontGlyphs[1] = loadImage(this.fontGlyphs[1], "/num_1.png");
         this.fontGlyphs[2] = loadImage(this.fontGlyphs[2], "/num_2.png");
         this.background = loadImage(this.background, "/button.png");
         this.banner = loadImage(this.banner, "/name0.png");
         this.backgroundImages2[0] = loadImage(this.backgroundImages2[0], "/backg0.png");
         this.backgroundImages2[1] = loadImage(this.backgroundImages2[1], "/backg1.png");

         for(i = 0; i < this.buttonImages.length; ++i) {
            this.buttonImages[i] = loadImage(this.buttonImages[i], new StringBuffer("/menu_").append(i).append(".png").toString());
         }

         return true;
      } else {
         // The last three title backgrounds are kept; with seven images only indices 0 to 3 are
         // released.
         for(i = 0; i < this.backgroundImages.length - 3; ++i) {
            this.backgroundImages[i] = null;
         }

         for(i = 0; i < this.bannerFrames.length; ++i) {
            this.bannerFrames[i] = null;
         }

         // The menu buttons stay loaded while screenState is 1.
         if (this.screenState != 1) {
            for(i = 0; i < this.buttonImages.length; ++i) {
               this.buttonImages[i] = null;
            }
         }

         System.gc();
         return true;
      }
   }

}
