/*
 * Runs a vertical-scrolling shooter on one canvas. The same canvas also shows the menus, shop,
 * story and tutorial text, aircraft choice, star map and SMS fee pages, and screenState decides
 * which one. Key presses land in keyCode and four movement flags; the game thread consumes them,
 * moves enemies, shots and pickups, and paint draws whatever screenState names. Many arrays are
 * declared under two names and joined in the instance initializer, so each of the enemy,
 * enemy-shot, player-shot and pickup pools is one set of parallel arrays. Images load one step per
 * frame through loadStep while the loading screen shows. Progress, fee counters and high scores
 * live in three record stores.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 游戏画面类：商店/计费界面绘制、计费与存档的 RMS 读写、正弦查表
 * Game screen and its single game-loop thread: run() reads the last key, acts on it per screen,
 * advances gameplay only on screens 3 and 13, repaints, and paces each pass to about 60 ms.
 */
// Game canvas. Among other things it covers music start and stop, screen and image-state handling,
// and the step-by-step loading and releasing of game images and dialog text.
public final class GameCanvas extends Canvas implements Runnable {

    private String gameUrl = "http://games.example/more/";

    // 已发送的短信条数

    public int cameraX;


    /**
     * Count of revive SMS already sent, kept in the fee record. When the ship dies,
     * updateCountdown copies it into cameraX for the fee page. drawPlayer completes the paid
     * revive once cameraY equals bestProgress, and then clears it.
     */
    public int cameraY;


    /**
     * Stored target SMS count for the energy purchase at shop position 7. When it is above 0 it
     * replaces the bestProgress loaded from the fee configuration on that page. It is cleared
     * together with bombs once the purchase completes.
     */
    public int extraScore;


    /**
     * SMS count already sent for the level unlock. After the second briefing on stage 1, screen 15
     * opens the unlock page (101) while energy is below bestProgress. paint grants the unlock as
     * soon as the two are equal.
     */
    public int energy;


    /**
     * SMS count already sent for the energy purchase at shop position 7. Once it equals
     * bestProgress on that page, drawShop adds 12000 energy blocks, saves the fee record and
     * resets it to 0.
     */
    public int bombs;


    /**
     * Stored target SMS count for the level unlock. When it is above 0 it replaces the
     * bestProgress loaded from the fee configuration.
     */
    public int ammo;


    public int level;


    /**
     * Shop cursor. It runs from 0 to maxMenuItems (7) and wraps at both ends, and it indexes
     * hintTexts, whose eight entries cover those positions. Positions 0 to 5 are bought with
     * energy blocks; 6 and 7 go through the SMS fee page.
     */
    public int gameState;


    /**
     * Wingman summons in stock, shown in the top HUD. spawnWave spends one for each pair it sends
     * out, a kind-3 pickup adds one, shop item 2 adds two, and a new game starts with 2.
     */
    public int wingmen;


    int frameCounter;


    /**
     * Set to 100 when the stage-end sequence starts and lowered once per drawn play frame by
     * drawScene. The ship begins to leave the screen below 95, and the summary screen opens when
     * it reaches exactly 90.
     */
    private int stageEndTimer;


    private String infoText = " Information crack, please wait ...\n";


    /**
     * Current boss actor, always actors[bossIndex]. It stays null on stages for which loading step
     * 2 creates no actors, and the boss collision and drawing code checks it before use.
     */
    Player2 player;


    boolean gameOver;


    /**
     * True from the key press that starts an SMS send until the purchase completes. drawShop,
     * drawPlayer and the unlock screen clear it again when their counters reach bestProgress.
     */
    boolean sending;


    private String statusMessage;

   /**
    * Contains the font for the game.
    */

    private final Font font = Font.getFont(64, 0, 8);

        /**
         * Logical canvas size, shared by all instances through static fields.
         */
   // size related variables

    private static short screenWidth = 240;

               // 逻辑画布宽
    // 设备屏幕高度(像素)

    private static short screenHeight = 320;

             // 逻辑画布高

    private byte stage = 1;


    /**
     * The player's answer to the sound prompt. playMusic plays nothing while it is false,
     * toggleMusic flips it from both menus, and hideNotify clears it whenever the canvas is
     * hidden.
     */
    private boolean soundEnabled = false;


    /**
     * Looping music from /0.mid, played as track 0 on the menus. If the resource or player cannot
     * be created it stays null, and the catch blocks in playMusic and stopMusic absorb the
     * resulting exceptions.
     */
    private Player bgmPlayer;


    /**
     * Second looping track from /1.mid, played as track 1 during play and stopped when a menu
     * opens.
     */
    private Player sfxPlayer;


    /**
     * Record ids read from or added to the high-score store. loadScores empties it before
     * refilling it, and saveRecord appends each new record.
     */
    private Vector scoreRecordIds = new Vector();

   /**
    * Array to save the high scores.
    */

    private int[] highScores = new int[5];

                        // 前5名成绩

    private int currentScore = 0;


    private int crystalCount = 0;


    /**
     * Crystal composition count, the second of the three crystals the robot synthesis on screen 17
     * needs. Shop item 4 and kind-5 pickups raise it, and the synthesis sets it back to 0.
     */
    private int crystalComposition = 0;


    /**
     * Warhead crystal count, the third synthesis ingredient. Shop item 5 and kind-6 pickups raise
     * it.
     */
    private int warheadCrystal = 0;

   /**
    * Contains the current energyBlocks.
    */

    private int energyBlocks = 3000;


    /**
     * Owning MIDlet. The exit page uses it to open the download address, and run uses it to
     * destroy the application after the loop ends.
     */
    private Main midlet;


    /**
     * Game thread started by the constructor. Its run method is the only place that consumes key
     * codes and advances game logic.
     */
    private Thread gameThread;


    /**
     * Shared generator for wave sizes, spawn heights, firing choices and pickup directions. Other
     * classes reach it through getRandom.
     */
    private Random random = new Random();


    /**
     * Loop flag for run. quit clears it, and after the current pass finishes run calls destroyApp
     * on the MIDlet.
     */
    boolean running = true;


    private int stateTimer = 0;


    private int stateStep = 0;

   /**
    * Current screen.
    */

    private byte screenState = 0;


    /**
     * Screen shown before the current one, written by setScreen. Back keys and follow-on screens
     * use it to decide where to go. For example, help returns to the pause menu when
     * previousScreen is 8, and the star map starts play when it is 11.
     */
    private byte previousScreen = 0;

   /**
    * Sub state of the current screen.
    */
// 进入当前界面之前的界面

    private byte subState = 0;


    /**
     * Burst directions, paired index by index with bulletOffsetY and lying roughly on a circle of
     * radius 10. checkBulletHits reads every second entry, indexes 0 to 32, so a burst yields 17
     * fragments. Each fragment moves twice the listed offset in tenths of a pixel per frame, so
     * (10, 0) becomes 2 pixels per frame to the right.
     */
    private final byte[] bulletOffsetX = { 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9,
            -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10 };


    /**
     * Y halves of the burst directions. It must keep the same length as bulletOffsetX, since both
     * are read with one index.
     */
    private final byte[] bulletOffsetY = { 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3,
            6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0 };


    /**
     * The player's half-width and half-height for collisions. Every test against the player adds
     * the other object's own half-extents to these two values.
     */
    private byte[] hitBox = { 6, 8 };

   /**
    * Selected main menu entry.
    */

    private int menuIndex = 0;


    /**
     * Highest main-menu index. The menu cursor wraps between 0 and this value, which matches the
     * seven menu entries handled in run for screen 1.
     */
    private int frameRate = 6;


    /**
     * Soft-key bar image from /button.png. Besides its use in drawSoftKeys, its height sets the
     * bottom limit of the fee text pages and of the revive panel.
     */
    private Image background;

   /**
    * Contains the background images for the menu intro.
    */

    private Image[] backgroundImages = new Image[5];

   /**
    * Contains the buttons for the menu.
    */

    private Image[] buttonImages = new Image[2];


    /**
     * Menu backdrop pair. drawBackdrop draws the first at the top-left corner and the second
     * centred on the bottom edge.
     */
    private Image[] backgroundImages2 = new Image[2];

    // ── Resources ─────────────────────────────────────────────────────────────

    private Image[] onImages = new Image[2];


    /**
     * Sound-off labels, indexed like onImages: [0] normal and [1] highlighted. The menus draw
     * these while soundEnabled is true and the on labels otherwise.
     */
    private Image[] offImages = new Image[2];


    private Image boss;


    private Image[] bgImages = new Image[6];


    private int[] enemyHp = new int[6];


    private int[] enemyTimers = new int[6];


    /**
     * Boss frame count per stage, indexed by stage - 1, so it needs one entry for each stage 1 to
     * 9. Loading step 7 sizes bossFrames from it.
     */
    private static byte[] activeFlags = { 1, 1, 1, 1, 1, 1, 1, 1, 1 };


    private Image[] iconImages;


    /**
     * Aircraft 0 sprites below armor level 3. Row 0 is straight flight, row 1 moving left and row
     * 2 moving right, and the two columns alternate every two frames through frameCount % 4 / 2.
     */
    private Image[][] playerImages0 = new Image[3][2];


    /**
     * Aircraft 0 sprites from armor level 3 up while the robot is not active, with the same row
     * and column layout as playerImages0.
     */
    private Image[][] playerImages1 = new Image[3][2];


    /**
     * Aircraft 1 sprites below armor level 3, with the same layout as playerImages0.
     */
    private Image[][] playerImages2 = new Image[3][2];


    /**
     * Aircraft 1 sprites from armor level 3 up while the robot is not active.
     */
    private Image[][] playerImages3 = new Image[3][2];


    /**
     * Two robot frames, drawn for either aircraft once robotActivated is set and armorLevel is 3
     * or more.
     */
    private Image[] crystalFrames = new Image[2];


    /**
     * Player shot sprites used while formIndex is 0. The row is the shot's bulletImage and the two
     * columns are animation frames.
     */
    private Image[][] shotImages1 = new Image[5][2];


    /**
     * Player shot sprites used while formIndex is 1, with the same layout as shotImages1.
     */
    private Image[][] shotImages0 = new Image[5][2];


    /**
     * Five hit frames. drawPlayer shows frame effectIndex / 3 over 15 frames after a damaging hit,
     * and drawEntities reads the same array as hitSparkFrames for shot impacts.
     */
    private Image[] effectFrames = new Image[5];


    /**
     * Three special-attack sprites for aircraft 0, the type-5 shots, indexed by bulletImage.
     */
    private static Image[] hudIcons = new Image[3];


    /**
     * Digit strips for drawBitmapText, one per style. Each strip holds its glyphs side by side,
     * starting with the digit 0.
     */
    private Image[] fontGlyphs = new Image[3];


    /**
     * HUD frame from /ui.png. Its height also sets where the fee text and the revive panel begin.
     */
    private Image hudFrameImage;


    /**
     * Health bar image. drawScene clips it to playerHealth × 14 pixels, so full health (5) shows
     * 70 pixels.
     */
    private Image healthBarImage;


    /**
     * Bottom panel images, also read as bottomPanelImages. [0] is the panel, [1] the special-ready
     * icon that blinks while specialCount is above 0, and [2] the icon shown when none is left.
     */
    private Image[] alertImages = new Image[3];


    /**
     * Frame counter shared by the timed effects in updateGame. Its values 1 to 9 also drive the
     * screen shake and colour flash in drawScene, and the tutorial waits for it to reach
     * particular values.
     */
    private int endTimer = 0;


    /**
     * Screen-wide effect flags: [0] the wingman detonation and [2] the special attack, with [1] a
     * third slot that blocks the same actions as [2]. While any flag is set, updateGame clears
     * every enemy shot each frame and times the effect out through endTimer.
     */
    private boolean[] effectActive = new boolean[3];


    /**
     * Wingman collision box as full width and height. The tests halve both values and add the
     * other object's half-extents.
     */
    private int hitWidth = 14;


    private int hitHeight = 23;


    /**
     * escortAlive, escortHealth, escortX and escortY are indexed together, two slots each.
     */
    private boolean[] escortAlive = new boolean[2];


    private int[] escortHealth = new int[2];


    private int[] escortX = new int[2];


    private int[] escortY = new int[2];


    /**
     * Wingman state: 0 none out, 1 flying beside the player and firing, 2 sent up the screen to
     * detonate. While it is 2 the wingmen no longer follow the player's moves, and neither enemy
     * bodies nor enemy shots touch them.
     */
    private int wingmanPhase;


    /**
     * Wingman sprite, drawn once for each live escort.
     */
    private Image cursorImage;


    /**
     * Four frames of the detonation sparkles, which drawEntities steps through for each position
     * in animPositions.
     */
    private Image[] animFrames = new Image[4];


    /**
     * Set when a wingman dies, so that drawPlayer plays its six-frame explosion. Only indexes 0
     * and 1 are used, matching escortAlive.
     */
    private boolean[] enemyDefeated = new boolean[4];


    /**
     * Explosion frame counter shared by both wingmen. drawPlayer resets it after six frames.
     */
    private int flashIndex;


    /**
     * Particle frames loaded by initSprites: row 0 from /0.png to /3.png and row 1 from /10.png to
     * /13.png. A particle draws frames 0 to 2 of the row named by its kind.
     */
    private Image[][] particleFrames = new Image[2][4];


    /**
     * Particle slots around the player. initSprites fills every slot with a new Bullet, and
     * drawPlayer empties a slot once its particle passes its third frame.
     */
    private Bullet[] bullets = new Bullet[30];


    /**
     * Player centre x in pixels. Sprites are drawn with anchor 3, which is HCENTER | VCENTER.
     */
    private int playerX;


    /**
     * Player centre y in pixels. A new life starts it at screenHeight + 20, below the screen, and
     * entryTicks lifts it into view.
     */
    private int playerY;


    /**
     * Pixels moved per frame, by the player and the wingmen, for each held direction.
     */
    private int moveSpeed = 7;


    /**
     * False while the ship is dead, exploding or not yet revived. It blocks firing, pickups, hits,
     * new player shots and the play keys of screen 3.
     */
    private boolean playerAlive = true;


    /**
     * Frame counter for the death animation in drawPlayer. Frames 0 to 5 show the explosion and
     * frames 6 to 39 let the ship fall away.
     */
    private int introTimer = 0;


    /**
     * Frames left of the automatic climb at the start of a life. Each frame moves the ship and
     * wingmen up 4 pixels, and keys do not steer meanwhile: 32 frames from y 340 end at y 212. A
     * value of -5 marks that stage 1's opening wingman trigger has fired.
     */
    private int entryTicks = 0;


    /**
     * Frames of invulnerability left. updateCountdown ignores hits while it is above 0, and
     * drawPlayer makes the ship blink. The tutorial also uses negative values to mark steps as
     * done.
     */
    private int invulnerableTimer = 0;


    private int spawnTimer;


    /**
     * Full health. The shop repair, each level start and a revive all set playerHealth to it.
     */
    private int maxEnergy = 5;


    private int spawnInterval = 2;


    /**
     * Set by a damaging hit so that drawPlayer overlays the five hit frames for 15 frames.
     */
    private boolean hitEffectActive;


    private int bossTimer = 0;


    /**
     * Player firepower from 1 to 5. updateGame picks the shot pattern from it and drawEntities the
     * damage per shot. Hits lower it by one unless the robot is active. The shop and pickups raise
     * it only while it is below 4, so 5 comes only from the synthesis or the opening demo.
     */
    private int armorLevel = 1;

    /** Active bullet slots. */

    private boolean[] bulletUsed = new boolean[100];


    /**
     * Player shot kind. 0 is a wingman shot, 2 the main gun, 3 the detonation and 5 the special
     * attack. Kind 1 is not used up when it hits an enemy, and kinds 10 to 12 gain upward speed
     * each frame.
     */
    private int[] bulletType = new int[100];

    // bullet x position, in tenths of a pixel

    private int[] bulletPosX = new int[100];

    // bullet y position, in tenths of a pixel

    private int[] bulletPosY = new int[100];


    /**
     * Per-frame x step in tenths of a pixel, so the 50 used by spread shots moves them 5 pixels
     * sideways each frame.
     */
    private int[] bulletStepX = new int[100];


    /**
     * Per-frame y step in tenths of a pixel. The main gun uses -180, which is 18 pixels up per
     * frame.
     */
    private int[] bulletStepY = new int[100];


    /**
     * Shot half-width added to an enemy's half-width in the overlap test.
     */
    private int[] bulletHitWidth = new int[100];


    /**
     * Shot half-height added to an enemy's half-height in the overlap test.
     */
    private int[] bulletHitHeight = new int[100];


    /**
     * Row of the sprite table for the shot: shotImages1 or shotImages0 for kinds 0 to 2, and
     * hudIcons or bannerFrames2 for kind 5, depending on the aircraft.
     */
    private int[] bulletImage = new int[100];


    private int bulletRadius;


    /**
     * Transform passed to drawRegion. The calls here use 0, no transform, and 2, which the MIDP
     * Sprite class defines as TRANS_MIRROR, for the right-hand shots.
     */
    private int[] bulletTransform = new int[100];


    /**
     * Scroll distance. It grows by frameStep each play frame, positions the repeating background,
     * and paces the level script, which runs a command whenever it is a multiple of
     * menuItemHeight.
     */
    private int scrollY;


    /**
     * Scroll speed in pixels per frame: 4 when the stage has more than one background frame,
     * otherwise 2, and 0 once the final stage ends.
     */
    private int frameStep = 1;


    /**
     * Direction flags set by the keys, by touch or by the scripted demo, and read by updateGame
     * and drawPlayer. resetFlags clears all four.
     */
    private boolean moveUp = false;


    private boolean moveDown = false;


    private boolean moveLeft = false;


    private boolean moveRight = false;


    /**
     * Explosion frames. drawIconFrame shows all six over 18 frames, and drawAnimFrame mixes five
     * of them with two of bombEnemyAltImages.
     */
    private static Image[] bombEnemyImages = new Image[6];


    private static Image[] bombEnemyAltImages = new Image[6];


    private static Image[][] explosionFrames = new Image[60][6];


    /**
     * Enemy slot in use, also read as bulletActive2 and itemAlive. There are 20 slots, filled by
     * spawnObject.
     */
    private boolean[] itemActive = new boolean[20];


    private int[] itemKind = new int[20];


    private int[] bulletX3 = new int[20];


    private int[] itemY = new int[20];


    private int[] itemSubtype = new int[20];


    private int[] itemVelX = new int[20];


    private int[] objVelY = new int[20];


    private int[] itemWidth = new int[20];


    private int[] itemHeight = new int[20];


    private int[] itemSpeed = new int[20];


    private int[] itemValue = new int[20];


    private int[] itemTargetX = new int[20];


    private int[] itemAge = new int[20];


    private int[] itemDamage = new int[20];


    private boolean[] itemVisible = new boolean[20];


    private boolean[] itemDone = new boolean[20];


    private Image[][] bulletImages = new Image[5][4];


    private boolean[] shotActive = new boolean[100];


    private int[] shotKind = new int[100];


    private int[] shotX = new int[100];


    private int[] shotY = new int[100];


    private int[] shotDx = new int[100];


    private int[] shotDy = new int[100];


    private int[] shotLife = new int[100];


    private int[] slotIndexes = new int[2];


    private Image[][] itemImages = new Image[7][2];


    private boolean[] debrisActive = new boolean[100];


    private int[] debrisX = new int[100];


    private int[] debrisY = new int[100];


    private int[] debrisSpeed = new int[100];


    private int[] debrisTimer = new int[100];


    private int[] debrisVelY = new int[100];


    private int[] debrisLife = new int[100];


    private int sparkCount = 0;


    private Image logoImage = null;


    private boolean levelLoaded = false;


    private int[] levelScript = null;

 // Данные для игрового алгоритма

    private boolean bossFightActive = false;


    private int idleCounter = 0;


    private boolean stageEnding = false;

    // 正弦表，放大 1024 倍

    private static short[] sinTable;


    int levelNo = 0;


    private int maxMenuItems = 7;


    private int[] itemPrices = { 3000, 2000, 3000, 3000, 3000, 3000 };


    private int selectedItem;


    private String[] hintTexts = { "AirCraft Repair Conversion by " + itemPrices[0] + "Energy Block",
            "Fire'Power Upgrade Conversion by " + itemPrices[1] + "Energy Block",
            "2 Wingmans aircraft firepower conversion by " + itemPrices[2] + "Energy Block",
            "Crystal Chip, Conversion by " + itemPrices[3] + "Energy Block",
            "crystal composite is required!" + itemPrices[4] + "Energy Block",
            "Warhead Crystal, Conversion by " + itemPrices[5] + "Energy Block", "Energy Conversion",
            " 10000+ block energy " };


    private String[] shopMessages = { "Full without adding the blood serum",
            "Weapons is doesn't need to upgrade is the highest", "Lack of energy block",
            "Buy success! Please save, in order to avoid the loss of data!", "Crystal is already purchased!",
            "Robot Synthesis is already purchased",
            " 10000+ block energy, another energy block comes with 2000 ", " Get an energy conversion opportunity ",
            "Feature is already exists! No need to purchase!" };


    private Image[] buttonImages2 = new Image[4];


    private boolean cursorMoved;


    private boolean confirmPending;


    private Track feeInfo = null;


    String message = "";


    String message2 = "";

                      // 瓦片索引

    String statusText;


    String statusText2;


    private String feeDescription;

    // 需要发送的短信总条数

    int bestProgress;


    private int bestScore;


    private String feeArg1 = "535";


    private String feeArg2 = "009";


    private String feeArg3 = "108";


    private long lastTickTime;


    private long elapsedTime;


    private long delayMs = 4000L;


    private boolean autoAdvance;


    private byte bossIndex = 0;


    private byte[][] stageLayouts = { { 1 }, { 2 }, { 3 }, { 1, 2, 3, 4 } };


    private Player2[] actors;


    private short[][] frameSizes = { { -1, -1 }, { 27, 27 }, { 27, 27 }, { 27, 27 } };


    private int tutorialStep;


    private int tutorialTimer;


    private boolean robotActivated;


    private int menuItemHeight = 45;


    private String[] pauseMenuItems = { "Continue", "Save Game", "Game Help", "Sound", "Main Menu" };


    private Image[] menuButtonImages = new Image[2];


    private long elapsedTicks = 0L;


    private int[] grad;


    private int[] colorTable = { 0xBB000000, 0x77000000, 0x55000000, 0 };


    private int colorIndex;


    private int titleStage = 0;


    private Image[] bannerFrames = new Image[5];


    private Image glow;


    private int bannerFrame = 0;


    private int bannerSpeed = 1;


    private int bannerTop = 212;


    private int[] bannerWidths = { 0, 29, 45, 45, 23 };


    private int[] bannerHeights = { 0, 25, 26, 18, 16 };


    private int bannerX = -25;


    private int bannerY = 20;


    private int bannerHold;


    private Image dialogImage;


    private String[] wrappedLines;


    private String[] dialogLines;


    private int lineHeight = font.getHeight();


    // x, y pairs
    private int[] sparklePositions = { 19, 72, 56, 93, 101, 67, 153, 61, 119, 108, 206, 62, 216, 89, 118, 96, 101,
            67, 153, 61, 119, 108, 206, 62, 19, 72, 56, 93, 119, 108, 206, 62, 216, 89, 118, 96, 101, 67, 153, 61,
            101, 67, 153, 61, 119, 108, 206, 62, 216, 89, 118, 96, 101, 67, 153, 61, 119, 108, 206, 62, 216, 89, 118,
            96, 101, 67, 153, 61, 119, 1 };


    private int[] sparkleFrames = new int[sparklePositions.length >> 1];


    private boolean[] sparkleDone = new boolean[sparklePositions.length >> 1];


    private int activeRect = 0;


    private Image sparkleImage;


    private Image[] softKeyImages = new Image[4];


    private int charBaseX;


    private int charBaseY;


    private int charWidth;


    private int charHeight;


    private Image bgCloud;


    private Image[] borders = new Image[2];


    private boolean showCursor = true;


    private boolean showHud = true;


    private int dialogIndex = 0;


    private int lockX;


    private int lockY;


    private int borderHeight;


    private Image cloudImage;


    private Image[] cloudFrames = new Image[9];


    private int[] buttonX = { 187, 112, 3, 162, 94, 5, 180, 140, 24 };


    private int[] buttonY = { 16, 36, 33, 84, 129, 167, 166, 230, 234 };


    private int starMapTimer;


    private String[] itemDescriptions = { "Armor upgrades, Weapons increased to the 3 Levels",
            "Medical kits, can be restored to the best fighter",
            "Get the energy block, you can use the energy block to stored the props",
            "Increase the wingman, the interface Screen is upper right corner, see wingman number",
            " Ministry chip crystal, collect all the crystals can be synthesized the Robot available when the energy is full of tank",
            "Combination of the Ministry of crystal, collect all the crystals can be the Robot synthesized, available when the energy tank is full!",
            " Warhead crystal, collect all the crystals for Robot synthesized, available when the energy bar is fully",
            "5'Key: Use the Wingman", "5' Key to blew up the Wingmans", "0'Key: \"Quantum Dragon Wings\"",
            "0'Key: \"Quantum Beam\"",
            "7'key, the enemy's bullets of current screen into a power block within. This feature only once each level, please use caution" };


    private Image itemImage;


    private int creditsScroll;


    private int creditsFirstLine;


    private int itemIndex = 0;


    private Image[] partImages = new Image[4];


    private Image composeBg;


    private int composeCost = 12500;


    private Image selectTitle;


    private Image[] backFrames = new Image[3];


    private Image loadImage;


    private boolean[] crystalShown = new boolean[3];


    private int blinkCount;


    private int storeIntroTimer;


    byte formationState = -1;


    private short[][] entryCoords = { { -138, 0, 0, 0, 4, 0, -4, 0, -138, 0 },
            { 52, -64, 52, 0, 0, 4, 0, -4, 52, -64 }, { 176, 28, 133, 28, -4, 0, 4, 0, 176, 28 },
            { 0, 208, 0, 37, 0, -4, 0, 4, 0, 208 } };


    private Image helpBackground;


    private int helpPageIndex;


    private int helpTop = 61;


    private String[] helpPages = {
            "Movement: 2,4,6,8/Navigation Keys\nSystem Menu: LeftSoftKey\nBack & Stored: RightSoftKey\nSummoning WingMan: 5'Key\nWingman admit: Press 5 Again\n",
            "7'Key, displayed in the current screen, a power block all enemy bullets, the protagonist will invisible, also increasing the numbers of energy blocks. This feature is only once opportunity in each level",
            "Germanic fighters:\n0' Key: Quantum dragon wings (Big Act) min 33% of Life, Lifefull can be used twice, lower than 34 % can not be used\nArmor Upgrade & Rose Bullets 3 level\nBullet type: fire bombs",
            "Heaven fighters\n0' Key: Quantum beam (Big Act) ,min, 33% of Life, Lifefull can be used twice, lower than 34 % can not be used\nArmor Upgrade & Rose Bullets 3 level\nBullet type: Frozen shells",
            "Ultimate Robot Synthesis:\n9 key variable in the game, synthetic interface. Qi-chip collection of crystal, the combination of Chip, Composite & WarHead, plus energy tank must full, The Ordinary Aircraft" };


    private int helpScroll;


    private boolean helpWrapped;


    private int[] frameDelays = new int[2];


    private Image[] avatars = new Image[2];


    private int[] rankScores = new int[10];

    // 1 = 正在发送短信

    int fuel;


    private int mapRow;


    private int maxSteps = 13;


    private int bossStage = 0;


    private int bossPhase = 1;


    private int bossTimer2;


    private final short[][] hitBoxes = { { 50, 6 }, { 45, 4 }, { 60, 10 }, { 65, 10 } };


    private int burstFrame;


    private int[] blinkX = new int[100];


    private int[] blinkY = new int[100];


    private boolean[] blinkActive = new boolean[100];


    // x, y pairs
    private int[] animPositions = { 195, 216, 62, 64, 177, 258, 191, 132, 133, 142, 129, 215, 152, 158, 64, 195, 80,
            268, 144, 276, 179, 63, 49, 134, 195, 216, 62, 64, 177, 258, 191, 132, 133, 142, 129, 215, 152, 158, 64,
            195, 80, 268, 144, 276, 179, 63, 195, 216, 62, 64, 177, 258, 191, 132, 133, 142, 129, 215, 152, 158, 64,
            195, 80, 268, 144, 276, 179, 63 };


    private int[] animIndex = new int[animPositions.length >> 1];


    private boolean[] animDone = new boolean[animPositions.length >> 1];


    private int animCounter = 0;


    private int pathStep = 0;


    private Image[][] bannerFrames2 = new Image[2][2];


    private byte bannerState = 0;


    private final int[] scoreMilestones = { 20000, 80000, 100000 };

    /**
     * Next position in levelScript. It only ever increases here, and once it reaches
     * levelScript.length the end-of-level checks run instead of commands.
     */

    private int scriptIndex;


    private short[] powerTable = { 40, 60, 50, 50, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 20, 21, 22, 23,
            24, 25, 26, 27, 28, 500, 40, 20, 20, 43, 44, 45, 30, 0, 0, 0, 70, 90, 80, 13, 14, 15, 16, 17, 18, 19 };


    private byte[][] dropTable = { { 3, 3 }, { 3, 3 }, { 4, 5 }, { 6, 6 }, { 9, 9 } };


    private byte[][] dirTable = { { 2, -1 }, { 1, -2 }, { -1, -2 }, { -2, -1 } };


    private int comboTimer;


    private int specialCount;


    private String[] introLines;


    private String[] achievementNames = { "Weapons Upgrade", "Aircraft Repair", "+200 Energy Block",
            "WingMan Acquired", "Depart. crystal chips", "Depart. crystal composition", " Warhead Crystal ",
            "+200 Energy Block" };


    private int[] achievementUnlocked = new int[achievementNames.length];


    private boolean achievementsShown;


    private int achievementX;


    private int achievementY;


    private int achievementTimer;


    private int achievementIndex;


    private int sentinelLow = -12345;


    private int sentinelHigh = -54321;


    private int guardValue1;


    private int guardValue2;


    private int guardValue3;


    private boolean guardTriggered;

    public int itemSmsCount;

    public int remaining;

    public int itemSmsState;

    private int progressWidth;

    String sendingMessage;

    private String feeText;

    private int crystalChips;

    private Image[] bossFrames;

    private int selectIndex;

    private boolean[] keyFlags;

    private boolean soundOn;

    private int playTime;

    private int killCount;

    private boolean paused;

    private boolean vibrationOn;

    private int shopItemCount;

    private int promptIndex;

    private String[] prompts;

    private Image[] shopImages;

    private boolean shopTextWrapped;

    String freeSmsNumber;

    String freeSmsContent;

    String smsNumber;

    String smsContent;

    private String feeNotice;

    // 每条短信的价格
    private int smsPrice;

    private String feeResource;

    private String feeChannel;

    private String feeVersion;

    private boolean tutorialDone;

    private boolean hardMode;

    private String[] textLines;

    private Image footerImage;

    // 文字已显示到最后一页
    private boolean textEnd;

    private int scrollTimer;

    private int scrollOffset;

    private int scrollLine;

    private int volume;

    // 每一页起始行
    private int[] pageStarts;


   int pageIndex = 0;

    private int highScore;

    private int keyCode;

	private String downloadUrl = "http://downloads.example/cp/000/";

	public int baseScore;

	private int tickCount;


	boolean enabled;

	boolean ready;

	private String titleText;

	private int playerHealth;

	private boolean[] bulletActive;

	private int[] bulletKind;

	private int[] bulletX;

	private int[] bulletDx;

	private int[] bulletLife;

	String feeInfoToServer;

	private String[] pauseItems;

	private int titleY;

	private int titleFrame;

	private String[] dialogTexts;

	private int closingTimer;

	private boolean fireKeyDown;

	private int cloudX;

	private int cloudY;

	private int chapterClears;

	private int formIndex;

	private int costStep;

	private Image backImage;

	byte animState;

	private String[] helpPages2;

	private int startupStep;

   private final int SCREEN_PAUSE = 8;

   public int lives;

   int bonusCount;

   private Image gaugeImage;

   String text;

   private Image banner;

   private Image cgImages[];

   private Image avatarImages[];

   private Image cloudImages[];

    public int viewX;

    /**
     * Loading is staged: each call with load true handles one step stepIndex, and the caller advances stepIndex
     * until the return value is true at step 15.
     */
    public int viewY;

    public int viewDepth;

    Controller controller;

    private static Image[][] enemyImages=new Image[60][6];

    private boolean[] bulletActive2;

    private int[] bulletY2;

    private int[] bulletWidth;

    private int[] bulletHeight;

    private Image creditsBg;

    private static final int MAX_BULLETS = 100;


    private static final int END_TIMER_ITEM_PICKUP = 70;

    private static final int END_TIMER_FORM_CHANGE_SKILL = 40;

    private static final int FORM_NORMAL = 0;

    int                        bonusScore;

    int                        lastLevelScore;

    private int                hitRadius;

    private int                backgroundIndex;


    private boolean[]          enemyBulletActive;

    private int[]              enemyBulletKind;

    private int[]              enemyBulletX, enemyBulletY;
      // position * 10 (fixed-point)
    private int[]              enemyBulletLife;


    // ── Pointer touch tracking (J2ME touch screens) ───────────────────────────

    private int                pointerX, pointerY;

    private boolean            pointerHeld;


   /**
    * Screen asking whether to enable sound.
    */
   protected final static byte SCREEN_SETTINGS = 10;

   
   protected final static byte SCREEN_SHOP = 102;

   
   private final static byte SCREEN_CREDITS = 16;

   
   private final static byte SCREEN_LOADING = 7;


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
    * Counts the painted frames, used for blinking and animation timing.
    */
   private int frameCount;

   private int[] bannerDx;

   private int[] bannerDy;

   private Image gaugeImage2;

   private int[] sourceRects;

   private int[] choiceResults;

   private boolean[] choiceEnabled;

   private int creditScroll;

   private int creditStart;

   private int creditTimer;

   private boolean flagVisible;

    public int exDirection;

    int currentEvent;

    private Image[] bottomPanelImages;

    private boolean[] itemAlive;

    private int[] itemType;

    private int[] itemScore;

    private boolean[] itemCaught;

    private boolean[] itemFlagged;

    private int loadTick;

    String message3;

    String codeHint;

    private int curtainTimer;

    private int energyRequired;

    private Image[] crystalImages;

    private short[][] formationPoints;

    private int loadProgress;

    private int loadBarX;

    private int[] backgroundHeights;

    private Image[] decorImages;

    private int[] burstX;

    private int[] burstY;

    private boolean[] burstActive;

    private int shakeOffset;

    public int targetScore;

    public int stageScore;

    public int hitCount;

    public int missCount;

    private int[] itemX;

    private int dx;

    private int effectIndex;

    private int initStep;

    private int spinCounter;

    private int tick;


    private Image[] hitSparkFrames;

    private int[] objSpeed;


    public int state;

    public int counter;

    public int offset;

    public int total;

    public int index;

   private int menuSelection;

                        // 当前得分

   private int[] objVelX;

   private int[] missileDamage;

   private int[] bulletDy;

   private int[] bulletDamage;

   private int[] indexes;

   private int[] itemVelY;

   private int[] itemLife;

        Sounds sounds;
    public int bonus;
    public int timer;

    private int attack;

	private int awardTimer;

    private int backdropIndex;


    private int blinkIndex;

    private int bombCount;

    public int bonusSmsCount;

    public int bonusSmsState;

	public int bossScore;

	public int bossScoreMin;


    private boolean bossWarning;

    private Image bottomBarImage;


    private Image bottomImage;


    private byte cheatLevel = 0;


    private int countdown;

    private int defense;

    private boolean descWrapped;

    private Image energyGauge;

    private int experience;

    public int extraSmsCount;

    public int extraSmsState;

    private Image footerTile;

    private int gameOverTicks;

    private int gold;

    public int goldSmsCount;

    public int goldSmsState;

    private int health;


    private int introTimer2;


    private int itemCol;


    private int itemRow;

    private int kills;

    private byte lastGameState;

   private Image loadingImage;


    private boolean openingCurtain;

    private boolean promptWrapped;

    private int readyDelay;

    private int reviveItems;

    private int savedLevel;


    private static short[] scoreTable;

    private Image[] scrollBackgrounds;


    byte selectedEntry = -1;

    boolean sendDone;

    // 1 = 正在发送短信
    int sendState;

    int shopCursor;

    // 已发送的短信条数
    public int smsSentCount;

    // 需要发送的短信总条数
    int smsTotal;


    private int sparkleIndex = 0;

    private Image storeBackground;

    private Image topBarImage;

    private int travel;


    public GameCanvas(Main midlet2) {
        String[] paymentCodes = { "PAYMENT_CODE_PLACEHOLDER", "PAYMENT_CODE_PLACEHOLDER", "PAYMENT_CODE_PLACEHOLDER",
                "PAYMENT_CODE_PLACEHOLDER" };
        Runtime.getRuntime().totalMemory();
        int[] spriteW = { 0, 26, 29, 29, 34, 3, 0, 0 };
        int[] spriteH = { 0, 11, 14, 12, 19, 9, 0, 0 };
        midlet = midlet2;
        setFullScreenMode(true);
        setScreen((byte) 0);
        (gameThread = new Thread(this)).start();
        initGame();
        try {
            InputStream is = getClass().getResourceAsStream("/0.mid");
            InputStream is2 = getClass().getResourceAsStream("/1.mid");
            bgmPlayer = Manager.createPlayer(is, "audio/midi");
            sfxPlayer = Manager.createPlayer(is2, "audio/midi");
        } catch (Exception ex2) {
        }
        loadGame();
        subState = 1;
        initSinTable();
    }



    // 用差分递推生成 0~359 度的正弦表
    private static void initSinTable() {
        sinTable = new short[360];
        int i = 58368;
        int i1 = 0;
        for (int i2 = 0; i2 < 360; i2++) {
            int i3 = i1 / 57;
            sinTable[i2] = (short) i3;
            i -= i3;
            i1 += i / 57;
        }
        sinTable[180] = 0;
        sinTable[270] = -1024;
    }


    public static int sin(int i) {
        return sinTable[i];
    }


    public static short cos(int i) {
        int i1 = (i + 90) % 360;
        return sinTable[i1];
    }


    // 绘制计费说明文字，分页显示
    private void drawFeeText(Graphics graphics, String prompt) {
        if (textLines != null) {
            for (int i = 0; i < textLines.length; i++) {
                textLines[i] = null;
            }
        }
        graphics.setFont(font);
        String[] ss = new String[2];
        if (freeSmsNumber != null & freeSmsContent != null) {
            if (!freeSmsNumber.equals("") && !freeSmsContent.equals("")) {
                ss[0] = " Crack a free SMS and ";
                ss[1] = " The first free text messaging is used to receive free information about the game ";
            } else {
                ss[0] = "";
                ss[1] = "";
            }
        } else {
            ss[0] = "";
            ss[1] = "";
        }
        feeText = new StringBuffer(String.valueOf(prompt)).append("Be ").append(ss[0]).append(bestProgress).append(" SMS Toll, ").append(smsPrice)
                .append(" Yuan/Article, ").append("Total ").append(bestProgress * smsPrice)
                .append(" Yuan(FREE costs), customer service phone: 01000000000-Ext-0000\n").append(feeNotice).append("\n")
                .append(" Has been broken ").append(cameraX).append(" SMS, is need to the break ").append(bestProgress - cameraX)
                .append(" SMS ").append(ss[1]).toString();
        textLines = wrapText(feeText, screenWidth - 50);
        for (int i = 0; i < textLines.length - pageStarts[pageIndex]; i++) {
            // 超出可显示区域时记下下一页的起始行
            if (screenHeight - (background.getHeight() + hudFrameImage.getHeight() + 5) < (i + 1) * (lineHeight + 2)) {
                if (pageStarts[pageIndex] == scrollLine) {
                    scrollLine += i;
                    textEnd = false;
                }
                break;
            }
            drawOutlinedText(graphics, textLines[i + pageStarts[pageIndex]], screenWidth >> 1, hudFrameImage.getHeight() + 5 + i * (lineHeight + 2), 16777215, 0, 17);
            if (pageStarts[pageIndex] + i + 1 == textLines.length && !textEnd) {
                textEnd = true;
                break;
            }
        }
        if (textEnd) {
            if (pageIndex > 0) {
                drawSoftKeys(graphics, "OK", "Previous", 1);
            } else {
                drawSoftKeys(graphics, "OK", "Back", 1);
            }
        } else if (pageIndex > 0) {
            drawSoftKeys(graphics, "Next", "Previous", 1);
        } else {
            drawSoftKeys(graphics, "Next", "Back", 1);
        }
        // 发送中：显示进度条和提示信息
        if (fuel == 1) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            progressWidth++;
            graphics.setColor(16711680);
            if (progressWidth > screenWidth - 20) {
                progressWidth = 0;
            }
            graphics.fillRect(5, screenHeight - 15, 5 + progressWidth, 5);
            String[] ss1 = wrapText(sendingMessage, screenWidth - 40);
            graphics.setColor(16711680);
            for (int i = 0; i < ss1.length; i++) {
                graphics.drawString(ss1[i], screenWidth >> 1, i * font.getHeight() + 2, 17);
            }
            return;
        }
    }


    // 计费界面按键处理：返回 1 = 已确认发送，2 = 返回
    private int handleFeeKey() {
        int i = 0;
        // While the SMS are sending the page takes no key, so Back cannot leave it mid-send.
        if (sending) {
            return i;
        }
        if (keyCode == -6) {
            if (textEnd) {
                pageIndex = 0;
                scrollLine = 0;
                scrollOffset = 0;
                for (int i1 = 0; i1 < pageStarts.length; i1++) {
                    pageStarts[i1] = 0;
                }
                if (!sending) {
                    sending = true;
                    fuel = 1;
                    progressWidth = 0;
                    new SmsSendThread(this).start();
                }
                i = 1;
            } else {
                pageIndex++;
                pageStarts[pageIndex] = scrollLine;
            }
        }
        if (keyCode == -7) {
            if (pageIndex > 0) {
                pageIndex--;
                scrollLine = pageStarts[pageIndex];
            } else {
                i = 2;
            }
        }
        return i;
    }


    // 绘制商店界面
    private void drawShop(Graphics graphics) {
        graphics.setFont(font);
        if (subState == 0) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(bossFrames[0], 0, 0, 20);
            graphics.drawImage(shopImages[0], screenWidth >> 1, 15, 17);
            if (gameState < shopItemCount) {
                graphics.setClip(0, 15 + gameState * 24, screenWidth, 24);
                graphics.drawImage(shopImages[1], (screenWidth >> 1) - 3, 15, 17);
            } else {
                graphics.setColor(16711680);
                graphics.drawRect(7, 187, 90, 27);
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawImage(shopImages[2], 10, 190, 0);
            graphics.drawImage(shopImages[3], 150, 190, 0);
            graphics.setColor(16777215);
            graphics.drawString(new StringBuffer().append(energyBlocks).toString(), 175, 192, 0);
            for (int i = 0; i < 8; i++) {
                graphics.drawImage(footerImage, i * footerImage.getWidth(), screenHeight - 27, 36);
            }
            if (shopTextWrapped) {
                for (int i = 0; i < textLines.length; i++) {
                    drawOutlinedText(graphics, textLines[i], screenWidth >> 1, 230 + i * lineHeight, 16777215, 0, 17);
                }
            } else {
                textLines = wrapText(hintTexts[gameState], screenWidth - 50);
                shopTextWrapped = true;
            }
            drawSoftKeys(graphics, "OK", "Back", 1);
        }
        if (subState == 1) {
            drawPanel(graphics, (screenHeight >> 1) - lineHeight + 2, 1);
            if (!cursorMoved) {
                cursorMoved = true;
                textLines = wrapText(prompts[promptIndex], screenWidth - 50);
            }
            for (int i = 0; i < textLines.length; i++) {
                drawOutlinedText(graphics, textLines[i], screenWidth >> 1, (screenHeight >> 1) + i * lineHeight + 2, 16711680, 0, 65);
            }
            drawSoftKeys(graphics, "OK", "Back", 1);
        }
        if (subState == 2) {
            // 短信已全部发送：发放金币
            if (gameState == 7 && bombs == bestProgress) {
                fuel = 0;
                sending = false;
                gameOver = false;
                pageIndex = 0;
                cameraX = 0;
                bombs = 0;
                extraScore = 0;
                feeNotice = "";
                saveFeeRecord();
                energyBlocks += 12000;
                cursorMoved = false;
                promptIndex = 3;
                subState = 3;
                return;
            }
            // 短信已全部发送：发放道具
            if (gameState == 6 && itemSmsCount == bestProgress) {
                fuel = 0;
                sending = false;
                gameOver = false;
                pageIndex = 0;
                cameraX = 0;
                itemSmsCount = 0;
                itemSmsState = 0;
                feeNotice = "";
                saveFeeRecord();
                specialCount++;
                cursorMoved = false;
                promptIndex = 3;
                subState = 3;
                return;
            }
            graphics.setColor(0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            drawFeeText(graphics, prompts[promptIndex]);
        }
        if (subState == 3) {
            graphics.setColor(0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            if (cursorMoved) {
                for (int i = 0; i < textLines.length; i++) {
                    drawOutlinedText(graphics, textLines[i], screenWidth >> 1, 10 + i * lineHeight + 2, 16711680, 0, 17);
                }
            } else {
                cursorMoved = true;
                textLines = wrapText(prompts[promptIndex], screenWidth - 50);
            }
            drawSoftKeys(graphics, "OK", "Back", 1);
        }
    }


    // 保存计费数据
    public final void saveFeeRecord() {
        try {
            RecordStore store = RecordStore.openRecordStore("leidianfee", true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream stream1;
            (stream1 = new DataOutputStream(stream)).writeUTF(freeSmsNumber);
            stream1.writeUTF(freeSmsContent);
            stream1.writeUTF(smsNumber);
            stream1.writeUTF(smsContent);
            stream1.writeInt(bombs);
            stream1.writeInt(itemSmsCount);
            stream1.writeInt(energy);
            stream1.writeInt(cameraY);
            stream1.writeInt(extraScore);
            stream1.writeInt(itemSmsState);
            stream1.writeInt(ammo);
            stream1.writeInt(remaining);
            stream1.writeInt(smsPrice);
            stream1.writeUTF(feeNotice);
            byte[] bs = stream.toByteArray();
            if (store.getNumRecords() > 0) {
                store.setRecord(1, bs, 0, bs.length);
            } else {
                store.addRecord(bs, 0, bs.length);
            }
            stream.close();
            store.closeRecordStore();
            return;
        } catch (Exception e1) {
            System.out.println("Can't feeSave Role RMS");
            return;
        }
    }


    // 读取计费数据
    private void loadFeeRecord() {
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore("leidianfee", true)).getNumRecords() > 0) {
                ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream stream1 = new DataInputStream(stream);
                freeSmsNumber = stream1.readUTF();
                freeSmsContent = stream1.readUTF();
                smsNumber = stream1.readUTF();
                smsContent = stream1.readUTF();
                bombs = stream1.readInt();
                itemSmsCount = stream1.readInt();
                energy = stream1.readInt();
                cameraY = stream1.readInt();
                extraScore = stream1.readInt();
                itemSmsState = stream1.readInt();
                ammo = stream1.readInt();
                remaining = stream1.readInt();
                smsPrice = stream1.readInt();
                feeNotice = stream1.readUTF();
                stream1.close();
                stream.close();
            }
            store.closeRecordStore();
            return;
        } catch (Exception e1) {
            System.out.println("Can't feeLoad Role RMS");
            return;
        }
    }


    // 保存游戏进度
    private void saveGame() {
        try {
            RecordStore store = RecordStore.openRecordStore("ldzj", true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream stream1;
            (stream1 = new DataOutputStream(stream)).writeByte(stage);
            stream1.writeBoolean(tutorialDone);
            stream1.writeInt(highScore);
            stream1.writeBoolean(vibrationOn);
            stream1.writeInt(volume);
            stream1.writeBoolean(soundOn);
            stream1.writeInt(playTime);
            stream1.writeInt(killCount);
            stream1.writeBoolean(escortAlive[0]);
            stream1.writeBoolean(escortAlive[1]);
            stream1.writeBoolean(hardMode);
            stream1.writeInt(currentScore);
            stream1.writeInt(energyBlocks);
            stream1.writeInt(energyBlocks);
            stream1.writeInt(crystalChips);
            stream1.writeInt(crystalComposition);
            stream1.writeInt(warheadCrystal);
            stream1.writeInt(specialCount);
            // The run's wingmen, firepower, aircraft and robot, which a later stage keeps.
            stream1.writeInt(wingmen);
            stream1.writeInt(armorLevel);
            stream1.writeInt(formIndex);
            stream1.writeBoolean(robotActivated);
            byte[] bs = stream.toByteArray();
            if (store.getNumRecords() > 0) {
                store.setRecord(1, bs, 0, bs.length);
            } else {
                store.addRecord(bs, 0, bs.length);
            }
            stream.close();
            store.closeRecordStore();
            return;
        } catch (Exception e1) {
            System.out.println("Can't save Role RMS");
            return;
        }
    }


    // 读取游戏进度
    private void loadGame() {
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore("ldzj", true)).getNumRecords() > 0) {
                ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream stream1 = new DataInputStream(stream);
                stage = stream1.readByte();
                tutorialDone = stream1.readBoolean();
                highScore = stream1.readInt();
                vibrationOn = stream1.readBoolean();
                volume = stream1.readInt();
                soundOn = stream1.readBoolean();
                playTime = stream1.readInt();
                killCount = stream1.readInt();
                escortAlive[0] = stream1.readBoolean();
                escortAlive[1] = stream1.readBoolean();
                hardMode = stream1.readBoolean();
                currentScore = stream1.readInt();
                energyBlocks = stream1.readInt();
                energyBlocks = stream1.readInt();
                crystalChips = stream1.readInt();
                crystalComposition = stream1.readInt();
                warheadCrystal = stream1.readInt();
                specialCount = stream1.readInt();
                wingmen = stream1.readInt();
                armorLevel = stream1.readInt();
                formIndex = stream1.readInt();
                robotActivated = stream1.readBoolean();
                stream1.close();
                stream.close();
            }
            store.closeRecordStore();
            return;
        } catch (Exception e1) {
            System.out.println("Can't load Role RMS");
            return;
        }
    }


    // 读取计费配置
    private void loadFeeInfo(String feeName, String feeTip) {
        feeInfo = FeeLoader.load(feeResource, feeChannel, feeName, feeVersion, feeTip);
        freeSmsNumber = feeInfo.getTitle();
        freeSmsContent = feeInfo.getAuthor();
        smsNumber = feeInfo.getUrl();
        smsContent = feeInfo.getImagePath();
        smsPrice = feeInfo.getDuration();
        bestProgress = feeInfo.getPages();
        feeNotice = feeInfo.getSummary();
    }


    // 切换游戏状态并复位按键与滚动
    private void setScreen(byte newState) {
        previousScreen = screenState;
        screenState = newState;
        subState = 0;
        keyFlags[0] = false;
        keyFlags[1] = false;
        keyFlags[2] = false;
        selectIndex = 0;
        scrollLine = 0;
        scrollOffset = 0;
        scrollTimer = 0;
    }



	public final void run()
	{
		while (this.running)
		{
			long startTime = System.currentTimeMillis();
			Thread.yield();
			// 按键处理
			keyHandling:
			{
				switch (this.screenState)
				{
				case 1:
					if (this.subState == 0 && this.keyCode != -99 && this.titleStage == 3)
					{
						this.loadTitleImages(false);
						this.titleFrame = 0;
						this.titleY = -25;
						this.subState = 1;
						break keyHandling;
					}
					if (this.subState == 1)
					{
						switch (this.keyCode)
						{
						case -2:
						case 56:
							this.menuIndex++;
							if (this.menuIndex > this.frameRate)
							{
								this.menuIndex = 0;
							}
							break keyHandling;
						case -1:
						case 50:
							this.menuIndex--;
							if (this.menuIndex < 0)
							{
								this.menuIndex = this.frameRate;
							}
							break keyHandling;
						default:
							if (this.keyCode == -6 || this.keyCode == -5
									|| this.keyCode == 53)
							{
								switch (this.menuIndex)
								{
								case 0://开始游戏功能块
									this.currentScore = 0;
									this.specialCount = 0;
									this.loadGame();
									// loadGame may restore a level above 0; a saved game then
									// drops the menu backgrounds, unlocks all four achievements
									// and resumes play on screen 7 with a 4000 ms auto-advance
									// timer.
									if (this.currentScore > 0)
									{
										for (int i = 0; i < this.backgroundImages.length; i++)
										{
											this.backgroundImages[i] = null;
										}
										for (int i = 0; i < 4; i++)
										{
											this.achievementUnlocked[i] = 1;
										}
										this.tutorialStep = 8;
										this.delayMs = 4000L;
										this.lastTickTime = System.currentTimeMillis();
										this.stopMusic(0);
										this.setScreen((byte) 7);
										break keyHandling;
									}
									this.subState = 2;
									break keyHandling;
								case 1:
									this.stage = 1;
									this.formIndex = 0;
									this.currentScore = 0;
									this.loadDialogText(false, this.stage);
									this.stopMusic(0);
									this.setScreen((byte) 7);
									break;
								case 2:
									this.setScreen((byte) 9);
									break;
								case 3:
									this.wrappedLines = this.wrapText(this.helpPages2[0], screenWidth - this.font.stringWidth("Help"));
									this.helpPageIndex = 0;
									this.setScreen((byte) 4);
									break;
								case 4://关于
									this.dialogTexts = new String[] {
											"EN By translator" + "\n\n" + "Thunder 2012 V1.0.0"
													+ "\n" + "Provider: Example Games"
													+ "\n" + "Sample Sound, Demo Works"
													+ "\n" + "games.example" + "\n" + "Phone:" + "\n" + "0100000000ext0000"
													+ "\n" + "service@support.example" };
									this.wrappedLines = this.wrapText(this.dialogTexts[0], screenWidth - this.font.stringWidth("Help"));
									this.setScreen((byte) 2);
									break;
								case 5:
									this.toggleMusic();
									break;
								case 6://退出功能块
									this.subState = 3;
									this.wrappedLines = this.wrapText("Great Song Dynasty, the Mongol army arrives. Guo Jing Zhang Junbao commissioned by the Shaolin disciple,"
													+ " who is also the important task of convening Wulin Xia Shi, against foreign enemies, casting New Dragon, saving untold miseries"
													, screenWidth - this.font.stringWidth("Help"));
									break keyHandling;
								default:
									break;
								}
							}
							if (this.keyCode != -7 && this.keyCode != -22)
							{
								break;
							}
							this.subState = 0;
							break keyHandling;
						}
					}
					if (this.subState == 2 && (this.keyCode == -6 || this.keyCode == 53
							|| this.keyCode == -5 || this.keyCode == -7))
					{
						this.subState = 1;
					}
					if (this.subState == 3)
					{
						if (this.keyCode == -6 || this.keyCode == 53
								|| this.keyCode == -5)
						{
							try
							{
								this.midlet.platformRequest(this.downloadUrl);
								this.quit();
							}
							catch (Exception exception)
							{
								System.out.println("Network failure, exit the game");
							}
						}
						if (this.keyCode != -7 && this.keyCode != -22)
						{
							break;
						}
						this.quit();
					}
					break;
				case 2:
				case 4:
				case 9:
					if (this.keyCode == -7)
					{
						if (this.previousScreen == 8)
						{
							this.setScreen(this.previousScreen);
						}
						else
						{
							this.setScreen((byte) 1);
							this.subState = 1;
						}
					}
					if (this.screenState == 4)
					{
						switch (this.keyCode)
						{
						case -4:
						case 54:
							if (this.helpPageIndex == this.helpPages2.length - 1)
							{
								this.helpPageIndex = 0;
							}
							else
							{
								this.helpPageIndex++;
							}
							this.helpWrapped = false;
							break;
						case -3:
						case 52:
							if (this.helpPageIndex == 0)
							{
								this.helpPageIndex = this.helpPages2.length - 1;
							}
							else
							{
								this.helpPageIndex--;
							}
							this.helpWrapped = false;
							break;
						default:
							break;
						}
					}
					break;
				case 3:
					// Fire applies only in play (tutorialStep == 8) while playerAlive is set. The &&
					// binds tighter than ||, so both the 5 key and the -5 key need the same two
					// conditions.
					if (this.keyCode == 53 && this.tutorialStep == 8
							&& this.playerAlive || this.keyCode == -5
							&& this.tutorialStep == 8 && this.playerAlive)
					{
						// The charge level wingmanPhase restarts only when no shot or enemy slot is
						// busy, and it caps at 2.
						if (!this.effectActive[0] && !this.escortAlive[0] && !this.escortAlive[1])
						{
							this.wingmanPhase = 0;
						}
						if (this.wingmanPhase < 2 && this.wingmen >= 0)
						{
							this.wingmanPhase++;
						}
						this.spawnWave();
						break keyHandling;
					}
					if (this.keyCode == 48 && this.tutorialStep == 8
							&& this.playerAlive)
					{
						// The special attack costs 2 units of playerHealth and needs more than 2
						// left. effectActive[1] and effectActive[2] block a second attack while one is
						// running, and effectActive[2] is set here to mark this one.
						if (this.playerHealth - 2 > 0 && !this.effectActive[1] && !this.effectActive[2])
						{
							this.playerHealth -= 2;
							this.invulnerableTimer = 50;
							this.endTimer = 0;
							if (this.formIndex == 0)
							{
								this.effectActive[2] = true;
								this.addBullet(5, -40, 0, this.playerX, this.playerY, 0, 0, 2, 0);
								this.addBullet(5, 40, 0, this.playerX, this.playerY, 0, 0, 2, 2);
								this.addBullet(5, -40, 0, this.playerX - 50, this.playerY, 0, 0, 2, 0);
								this.addBullet(5, 40, 0, this.playerX + 50, this.playerY, 0, 0, 2, 2);
								this.addBullet(5, -40, -25, this.playerX, this.playerY - 10, 0, 0, 1, 0);
								this.addBullet(5, -40, -25, this.playerX - 40, this.playerY - 50, 0, 0, 1, 0);
								this.addBullet(5, 40, -25, this.playerX, this.playerY - 10, 0, 0, 1, 2);
								this.addBullet(5, 40, -25, this.playerX + 40, this.playerY - 50, 0, 0, 1, 2);
								this.addBullet(5, 0, -80, this.playerX, this.playerY, 0, 0, 0, 0);
								this.addBullet(5, 0, -80, this.playerX, this.playerY - 80, 0, 0, 0, 0);
							}
							else if (this.formIndex == 1)
							{
								this.effectActive[2] = true;
								this.addBullet(5, 0, -60, this.playerX, this.playerY + 30, 0, 0, 0, 0);
								this.addBullet(5, 0, -60, this.playerX, this.playerY - 72 + 30, 0, 0, 1, 0);
								this.addBullet(5, 0, -60, this.playerX, this.playerY - 72 - 64 + 30, 0, 0, 1, 0);
								this.addBullet(5, 0, -60, this.playerX, this.playerY - 72 - 128 + 30, 0, 0, 1, 0);
								this.addBullet(5, 0, -60, this.playerX - 80, this.playerY + 40, 0, 0, 0, 0);
								this.addBullet(5, 0, -60, this.playerX - 80, this.playerY - 72 + 40, 0, 0, 1, 0);
								this.addBullet(5, 0, -60, this.playerX - 80, this.playerY - 72 - 64 + 40, 0, 0, 1, 0);
								this.addBullet(5, 0, -60, this.playerX - 80, this.playerY - 72 - 128 + 40, 0, 0, 1, 0);
								this.addBullet(5, 0, -60, this.playerX + 80, this.playerY + 40, 0, 0, 0, 0);
								this.addBullet(5, 0, -60, this.playerX + 80, this.playerY - 72 + 40, 0, 0, 1, 0);
								this.addBullet(5, 0, -60, this.playerX + 80, this.playerY - 72 - 64 + 40, 0, 0, 1, 0);
								this.addBullet(5, 0, -60, this.playerX + 80, this.playerY - 72 - 128 + 40, 0, 0, 1, 0);
							}
						}
						break keyHandling;
					}
					if (this.keyCode == -6 && this.tutorialStep == 8
							&& this.playerHealth > 0)
					{
						this.stopMusic(1);
						this.playMusic(0);
						this.setScreen((byte) 8);
						this.menuIndex = 0;
						this.resetFlags();
						this.keyCode = -99;
					}
					if (this.keyCode == -7 && this.tutorialStep == 8)
					{
						this.gameState = 0;
						this.wrappedLines = this.wrapText(this.hintTexts[this.gameState], screenWidth - 50);
						this.setScreen((byte) 102);
					}
					if (this.keyCode == 55 && this.tutorialStep == 8
							&& this.playerAlive)
					{
						if (this.specialCount > 0)
						{
							this.comboTimer = 100 + screenHeight / 5;
							this.initSprites();
							this.specialCount--;
							// 清除屏幕上所有子弹并原地爆炸
							for (int i = 99; i >= 0; i--)
							{
								if (this.bulletActive[i])
								{
									if (this.bulletKind[i] == 4
											&& this.bulletLife[i] > -26)
									{
										this.addItem(7, this.player.x,
												this.player.y + this.player.anchorOffsets[7][1]
														+ this.player.heights[0] + 84);
										this.bulletActive[i] = false;
									}
									else
									{
										this.addItem(7, this.bulletX[i] / 10,
												this.bulletDx[i] / 10);
										this.bulletActive[i] = false;
									}
								}
							}
						}
					}
					if (this.keyCode == 57 && this.tutorialStep == 8
							&& this.playerAlive)
					{
						this.backImage = loadImage(this.backImage, "/hechengb.png");
						this.composeBg = loadImage(this.composeBg, "/nt.png");
						for (int i = 0; i < this.backFrames.length; i++)
						{
							this.backFrames[i] = loadImage(this.backFrames[i], "/bujian" + i + ".png");
						}
						this.blinkCount = 0;
						this.setScreen((byte) 17);
					}
					break;
				case 5:
					this.stopMusic(0);
					this.loadDialogText(false, this.stage);
					// The story is loaded for the current stage before stage goes up, so the next
					// chapter uses the following stage.
					this.stage++;
					this.cloudImage = loadImage(this.cloudImage, "/xinb.png");
					for (int i = 0; i < this.cloudFrames.length; i++)
					{
						this.cloudFrames[i] = loadImage(this.cloudFrames[i], "/xinz" + i + ".png");
					}
					this.setScreen((byte) 18);
					break;
				case 6:
					this.startupStep = 1;
					this.resetGame();
					this.loadStep(0, true, 999);
					this.setScreen((byte) 1);
					this.menuIndex = 0;
					this.subState = 1;
					break;
				case 8:
					switch (this.keyCode)
					{
					case -2:
					case 56:
						this.menuIndex = (this.menuIndex + 1) % this.pauseItems.length;
						break keyHandling;
					case -1:
					case 50:
						this.menuIndex--;
						if (this.menuIndex < 0)
						{
							this.menuIndex = this.pauseItems.length - 1;
						}
						break keyHandling;
					default:
						if (this.keyCode != -5 && this.keyCode != 53 && this.keyCode != -6)
						{
							if (this.keyCode == -7)
							{
								if (this.subState == 0)
								{
									this.stopMusic(0);
									this.playMusic(1);
									this.resetFlags();
									this.setScreen((byte) 3);
								}
								else if (this.subState == 1 || this.subState == 2)
								{
									this.subState = 0;
								}
							}
							break;
						}
						if (this.subState == 0)
						{
							switch (this.menuIndex)
							{
							case 0:
								this.stopMusic(0);
								this.playMusic(1);
								this.resetFlags();
								this.setScreen((byte) 3);
								break;
							case 1:
								this.saveGame();
								this.subState = 2;
								break;
							case 2:
								this.wrappedLines = this.wrapText(this.helpPages2[0], screenWidth - this.font.stringWidth("Help"));
								this.helpPageIndex = 0;
								this.setScreen((byte) 4);
								break;
							case 3:
								this.toggleMusic();
								break;
							case 4:
								this.subState = 1;
								break;
							default:
								break;
							}
							break;
						}
						if (this.subState == 1)
						{
							this.resetFlags();
							this.menuIndex = 0;
							this.autoAdvance = false;
							this.playerAlive = false;
							this.loadStep(1, false, 999);
							this.loadStep(2, false, 999);
							this.loadStep(0, true, 999);
							this.resetGame();
							this.setScreen((byte) 1);
							this.subState = 1;
							break;
						}
						if (this.subState == 2)
						{
							this.subState = 0;
						}
						break;
					}
					break;
				case 10:
					if (this.keyCode == -6 || this.keyCode == -21)
					{
						// soundEnabled records the player's choice on this screen; the exit paths
						// later check it before calling stopMusic(0).
						this.soundEnabled = true;
						this.menuIndex = 0;
						this.setScreen((byte) 1);
					}
					if (this.keyCode == -7 || this.keyCode == -22)
					{
						this.soundEnabled = false;
						this.loadStep(0, true, 999);
						this.menuIndex = 0;
						this.setScreen((byte) 1);
					}
					this.stopMusic(1);
					this.playMusic(0);
					break;
				case 11:
					switch (this.keyCode)
					{
					case -7:
						this.subState = 0;
						break;
					case -6:
					case -5:
					case 53:
						if (this.subState == 0)
						{
							this.subState = 1;
							break;
						}
						// 释放未选中形态的图片
						for (int i = 0; i < this.playerImages0.length; i++)
						{
							for (int i1 = 0; i1 < this.playerImages0[i].length; i1++)
							{
								if (this.formIndex == 0)
								{
									this.playerImages2[i][i1] = null;
									this.playerImages3[i][i1] = null;
								}
								else
								{
									this.playerImages0[i][i1] = null;
									this.playerImages1[i][i1] = null;
								}
							}
						}
						if (this.formIndex == 0)
						{
							for (int i = 0; i < this.bannerFrames2.length; i++)
							{
								for (int i1 = 0; i1 < this.bannerFrames2[i].length; i1++)
								{
									this.bannerFrames2[i][i1] = null;
								}
							}
							for (int i = 0; i < this.shotImages1.length; i++)
							{
								this.shotImages0[i][0] = null;
								this.shotImages0[i][1] = null;
							}
						}
						else
						{
							for (int i = 0; i < hudIcons.length; i++)
							{
								hudIcons[i] = null;
							}
							for (int i = 0; i < this.shotImages1.length; i++)
							{
								this.shotImages1[i][0] = null;
								this.shotImages1[i][1] = null;
							}
						}
						for (int i = 0; i < this.partImages.length; i++)
						{
							this.partImages[i] = null;
						}
						this.backImage = null;
						for (int i = 0; i < this.backFrames.length; i++)
						{
							this.backFrames[i] = null;
						}
						this.composeBg = null;
						this.selectTitle = null;
						this.cloudImage = loadImage(this.cloudImage, "/xinb.png");
						for (int i = 0; i < this.cloudFrames.length; i++)
						{
							this.cloudFrames[i] = loadImage(this.cloudFrames[i], "/xinz" + i + ".png");
						}
						this.setScreen((byte) 18);
						break;
					case -4:
					case 54:
						if (this.formIndex == 1)
						{
							this.formIndex = 0;
							break;
						}
						this.formIndex++;
						break;
					case -3:
					case 52:
						if (this.formIndex == 0)
						{
							this.formIndex = 1;
							break;
						}
						this.formIndex--;
						break;
					case 57:
						this.blinkCount = 0;
						this.setScreen((byte) 17);
						break;
					default:
						break;
					}
					break;
				case 13:
					if (this.keyCode != -7 && this.keyCode != -22)
					{
						break;
					}
					this.closingTimer = 45;
					break;
				case 14:
					if (this.keyCode != -5 && this.keyCode != 53 && this.keyCode != -6)
					{
						break;
					}
					if (this.fireKeyDown)
					{
						this.cloudY = 0;
						this.cloudX = 0;
						if (this.tutorialStep == 7)
						{
							this.tutorialStep = 8;
							this.autoAdvance = true;
							this.delayMs = 4000L;
							this.lastTickTime = System.currentTimeMillis();
						}
						this.resetFlags();
						this.setScreen((byte) 3);
						break;
					}
					this.cloudX = this.cloudY;
					break;
				case 15:
					if (this.keyCode != -5 && this.keyCode != 53 && this.keyCode != -6)
					{
						break;
					}
					if (this.fireKeyDown)
					{
						this.cloudY = 0;
						this.cloudX = 0;
						// After the last line, stage 1 moves to the next chapter. At the second
						// clear it checks the stored fee record and goes to screen 101 when energy
						// is below bestProgress.
						if (this.dialogIndex >= this.dialogTexts.length - 1)
						{
							this.dialogIndex = 0;
							if (this.stage == 1)
							{
								this.delayMs = 5000L;
								this.lastTickTime = System.currentTimeMillis();
								this.chapterClears++;
								this.loadDialogText(true, this.stage);
								this.wrappedLines = this.wrapText(this.dialogTexts[0], screenWidth - 20);
								if (this.chapterClears == 2)
								{
									this.autoAdvance = false;
									this.readFeeRecord();
									if (this.energy <= 0)
									{
										this.loadFeeInfo("01", "4");
									}
									this.cameraX = this.energy;
									if (this.ammo > 0)
									{
										this.bestProgress = this.ammo;
									}
									if (this.energy < this.bestProgress)
									{
										this.resetFlags();
										this.setScreen((byte) 101);
										break;
									}
								}
								this.resetFlags();
								this.setScreen((byte) 3);
								break;
							}
							this.autoAdvance = false;
							this.resetFlags();
							this.setScreen((byte) 3);
							break;
						}
						this.dialogIndex++;
						this.wrappedLines = this.wrapText(this.dialogTexts[this.dialogIndex], screenWidth - 20);
						break;
					}
					this.cloudX = this.cloudY;
					break;
				case 16:
					if (this.keyCode == -7)
					{
						this.creditsScroll = screenHeight + this.wrappedLines.length * (this.lineHeight << 1);
					}
					break;
				case 17:
					if (this.previousScreen != 13 && this.previousScreen != 11)
					{
						if (this.previousScreen != 3 && this.previousScreen != 102)
						{
							break;
						}
						// The upgrade is allowed only with at least one each of crystalChips, crystalComposition
						// and warheadCrystal, with energyBlocks strictly above costStep, and no upgrade already
						// active. It uses up all three and costs costStep.
						if ((this.keyCode == -6 || this.keyCode == 53
								|| this.keyCode == -5) && this.crystalChips > 0 && this.crystalComposition > 0
								&& this.warheadCrystal > 0 && this.energyBlocks > this.costStep && !this.robotActivated)
						{
							this.backImage = null;
							for (int i = 0; i < this.backFrames.length; i++)
							{
								this.backFrames[i] = null;
							}
							this.composeBg = null;
							this.warheadCrystal = 0;
							this.crystalComposition = 0;
							this.crystalChips = 0;
							this.energyBlocks -= this.costStep;
							this.robotActivated = true;
							this.bossStage = 2;
							this.armorLevel = 5;
							this.invulnerableTimer = 10;
							this.resetFlags();
							this.setScreen((byte) 3);
						}
						if (this.keyCode == -7 || this.keyCode == -22)
						{
							this.backImage = null;
							for (int i = 0; i < this.backFrames.length; i++)
							{
								this.backFrames[i] = null;
							}
							this.composeBg = null;
							this.resetFlags();
							this.setScreen((byte) 3);
						}
						if (this.keyCode == 42)
						{
							this.setScreen((byte) 102);
						}
						break;
					}
					if (this.keyCode != -6 && this.keyCode != 53 && this.keyCode != -5
							|| this.storeIntroTimer <= 10 || this.storeIntroTimer >= 50)
					{
						if (this.keyCode != -99 && this.storeIntroTimer > 30)
						{
							for (int i = 0; i < this.partImages.length; i++)
							{
								this.partImages[i] = loadImage(this.partImages[i], "/xuan" + i + ".png");
							}
							this.selectTitle = loadImage(this.selectTitle, "/title_4.png");
							this.setScreen((byte) 11);
						}
						break;
					}
					// 跳过动画
					this.storeIntroTimer = 50;
					break keyHandling;
				case 18:
					if (this.keyCode != -99 && this.starMapTimer > 30)
					{
						this.cloudImage = null;
						for (int i = 0; i < this.cloudFrames.length; i++)
						{
							this.cloudFrames[i] = null;
						}
						this.starMapTimer = 0;
						if (this.previousScreen == 5)
						{
							this.setScreen((byte) 7);
						}
						else if (this.previousScreen == 11)
						{
							this.resetState();
							this.setScreen((byte) 3);
						}
						this.resetFlags();
					}
					break;
				case 20:
					if (this.keyCode != -6 && this.keyCode != 53 && this.keyCode != -5)
					{
						break;
					}
					this.resetFlags();
					this.setScreen(this.previousScreen);
					break;
				case 21:
				{
					int navigation = this.handleNavigation();
					if (this.keyCode == -7 && this.tutorialStep == 8 && navigation == 2 && this.playerHealth <= 0)
					{
						this.idleCounter = 0;
						this.setScreen((byte) 1);
						this.subState = 1;
						this.stopMusic(1);
						this.playMusic(0);
						this.menuIndex = 0;
						this.autoAdvance = false;
						this.playerAlive = false;
						this.loadStep(2, false, 999);
						this.loadStep(0, true, 999);
						this.resetGame();
						this.currentScore = 0;
					}
					break;
				}
				case 22:
					if (this.keyCode != -99)
					{
						this.setScreen((byte) 3);
					}
					break keyHandling;
				case 101:
				{
					int navigation = this.handleNavigation();
					switch (this.keyCode)
					{
					case -7:
						if (navigation == 2)
						{
							if (this.soundEnabled)
							{
								this.stopMusic(1);
								this.playMusic(0);
							}
							this.resetFlags();
							this.setScreen((byte) 1);
							this.menuIndex = 0;
							this.autoAdvance = false;
							this.subState = 1;
							this.playerAlive = false;
							this.loadStep(1, false, 999);
							this.loadStep(2, false, 999);
							this.loadStep(0, true, 999);
							this.resetGame();
						}
						break;
					default:
						break;
					}
					break;
				}
				case 102:
					if (this.subState == 0)
					{
						switch (this.keyCode)
						{
						case -7:
							if (this.previousScreen == 17)
							{
								this.blinkCount = 0;
								this.setScreen(this.previousScreen);
							}
							else
							{
								this.resetFlags();
								this.setScreen((byte) 3);
							}
							this.shopTextWrapped = false;
							break;
						case -6:
							// Shop items with an index below maxMenuItems - 1 are bought with
							// energyBlocks. Items 3 to 5 are refused during boss mode, and each one-time
							// item is refused when already owned: full charge, armor at 4 or more,
							// or a count above 0.
							if (this.gameState < this.maxMenuItems - 1)
							{
								if (this.gameState > 2 && this.gameState < 6 && this.robotActivated)
								{
									this.promptIndex = 5;
									this.cursorMoved = false;
									this.subState = 1;
									break keyHandling;
								}
								switch (this.gameState)
								{
								case 0:
									if (this.playerHealth == this.maxEnergy)
									{
										this.promptIndex = 0;
										this.cursorMoved = false;
										this.subState = 1;
										break keyHandling;
									}
									break;
								case 1:
									if (this.armorLevel >= 4)
									{
										this.promptIndex = 1;
										this.cursorMoved = false;
										this.subState = 1;
										break keyHandling;
									}
									break;
								case 3:
									if (this.crystalChips > 0)
									{
										this.promptIndex = 4;
										this.cursorMoved = false;
										this.subState = 1;
										break keyHandling;
									}
									break;
								case 4:
									if (this.crystalComposition > 0)
									{
										this.promptIndex = 4;
										this.cursorMoved = false;
										this.subState = 1;
										break keyHandling;
									}
									break;
								case 5:
									if (this.warheadCrystal > 0)
									{
										this.promptIndex = 4;
										this.cursorMoved = false;
										this.subState = 1;
										break keyHandling;
									}
									break;
								default:
									break;
								}
								// The price is checked before anything is granted, so a failed
								// purchase (promptIndex 2) changes nothing.
								if ((this.energyBlocks - this.itemPrices[this.gameState]) >= 0)
								{
									switch (this.gameState)
									{
									case 0:
										this.playerHealth = this.maxEnergy;
										break;
									case 1:
										this.armorLevel++;
										break;
									case 2:
										this.wingmen += 2;
										break;
									case 3:
										this.crystalChips++;
										break;
									case 4:
										this.crystalComposition++;
										break;
									case 5:
										this.warheadCrystal++;
										break;
									default:
										break;
									}
									this.energyBlocks -= this.itemPrices[this.gameState];
									this.promptIndex = 3;
								}
								// Failed purchase
								else
								{
									this.promptIndex = 2;
								}
								this.cursorMoved = false;
								this.subState = 1;
								break keyHandling;
							}
							// Items 6 and 7 are not paid with energyBlocks; they read the fee record and
							// open the confirm step (subState 2). Item 6 gives promptIndex 8
							// instead while bombs (specialCount) are still left.
							if (this.gameState == 6)
							{
								if (this.specialCount <= 0)
								{
									this.promptIndex = 7;
									this.readFeeRecord();
									if (this.itemSmsCount <= 0)
									{
										this.loadFeeInfo("04", "2");
									}
									this.cameraX = this.itemSmsCount;
									if (this.itemSmsState > 0)
									{
										this.bestProgress = this.itemSmsState;
									}
									this.subState = 2;
								}
								else
								{
									this.cursorMoved = false;
									this.promptIndex = 8;
									this.subState = 1;
								}
							}
							if (this.gameState == 7)
							{
								this.promptIndex = 6;
								this.readFeeRecord();
								if (this.bombs <= 0)
								{
									this.loadFeeInfo("02", "2");
								}
								this.cameraX = this.bombs;
								if (this.extraScore > 0)
								{
									this.bestProgress = this.extraScore;
								}
								this.subState = 2;
							}
							break keyHandling;
						case -2:
						case 56:
							this.gameState++;
							if (this.gameState > this.maxMenuItems)
							{
								this.gameState = 0;
							}
							this.shopTextWrapped = false;
							break;
						case -1:
						case 50:
							this.gameState--;
							if (this.gameState < 0)
							{
								this.gameState = this.maxMenuItems;
							}
							this.shopTextWrapped = false;
							break;
						default:
							break;
						}
					}
					if (this.subState == 1 && (this.keyCode == -6 || this.keyCode == -7))
					{
						this.subState = 0;
						this.shopTextWrapped = false;
					}
					if (this.subState == 2)
					{
						int navigation = this.handleNavigation();
						if (this.keyCode == -7)
						{
							if (navigation == 2)
							{
								this.shopTextWrapped = false;
								this.subState = 0;
							}
							break keyHandling;
						}
					}
					if (this.subState == 3 && (this.keyCode == -6 || this.keyCode == -7))
					{
						this.subState = 0;
						this.shopTextWrapped = false;
					}
					break;
				default:
					break;
				}
				this.keyCode = -99;
			}
			this.keyCode = -99;   //执行玩按键命令,重置按键;
			// 游戏逻辑更新
			switch (this.screenState)
			{
			case 3:
			case 13:
				if (this.screenState == 3)
				{
					this.elapsedTime = System.currentTimeMillis();
					this.scrollY += this.frameStep;
					if (this.elapsedTime - this.lastTickTime > this.delayMs && this.autoAdvance)
					{
						this.loadDialogText(true, this.stage);
						this.wrappedLines = this.wrapText(this.dialogTexts[0], screenWidth - 20);
						this.setScreen((byte) 15);
					}
				}
				this.updateGame();
				if (this.screenState != 13)
				{
					if (this.bossFightActive && this.player.active)
					{
						Player2.updateMovement(this.player);
						Player2.updateAnimation(this.player);
					}
					// Enemies spawn only when scrollY is an exact multiple of menuItemHeight;
					// scrollY grows by frameStep each pass, so a frameStep that does not divide
					// evenly spawns less often. menuItemHeight must not be zero.
					if (this.scrollY % this.menuItemHeight == 0)
					{
						this.stepScript();
					}
					this.updateObjects();
					this.moveBullets();
					this.checkCollisions();
					this.checkBulletHits();
					this.moveItems();
					this.collectItems();
					this.triggerActions();
				}
				break;
			default:
				break;
			}
			this.repaint();
			this.serviceRepaints();
			long endTime = System.currentTimeMillis();
			if ((endTime - startTime) < 60L)
			{
				try
				{
					Thread.sleep(60L - (endTime - startTime));
				}
				catch (Exception exception)
				{
					System.out.println("sleep error in run()");
				}
			}
		}
		if (!this.running)
		{
			try
			{
				this.midlet.destroyApp(false);
			}
			catch (Exception exception)
			{
				System.out.println("app.destroyApp(false) app.notifyDestroyed();");
			}
		}
	}


  
   private void resetFlags() {
      moveUp = false;
      moveDown = false;
      moveLeft = false;
      moveRight = false;
      
   }


   private void playMusic(int track) {
      // The try statement is the body of this if, so nothing plays unless soundEnabled is true;
      // toggleMusic and hideNotify flip that flag and so act as the sound on/off switch.
      if(this.soundEnabled)
      try {
        if (track == 0) {
           if (bgmPlayer.getState() == Player.PREFETCHED) {
              bgmPlayer.start();
              return;
           }

           this.bgmPlayer.prefetch();
           this.bgmPlayer.setLoopCount(-1);
           this.bgmPlayer.start();
           return;
        }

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
      this.stopMusic(1);
      this.soundEnabled = !this.soundEnabled;
      if (!this.soundEnabled) {
         this.stopMusic(0);
      } else {
         this.playMusic(0);
      }
   }


   /**
    * Leaves the game: stops the music, closes both players and ends the game loop.
    */
   private void quit() {
      if (this.soundEnabled) {
         this.stopMusic(0);
      }
      // Both players are closed before running is cleared, because the
      // loop stops right after this pass and destroys the midlet.
      // Either player is null where the constructor could not make it.
      if (this.bgmPlayer != null) {
         this.bgmPlayer.close();
      }
      if (this.sfxPlayer != null) {
         this.sfxPlayer.close();
      }
      this.running = false;
   }


   /**
    * Losing the screen stops both players and sets soundEnabled to false, so sound stays off until
    * toggleMusic turns it on again.
    */
   public final void hideNotify() {
      this.stopMusic(1);
      this.stopMusic(0);
      this.soundEnabled = false;
      // When the canvas is hidden in screen 3 with playerAlive set, it moves to the pause menu
      // and clears the menu index and the movement flags.
      if (this.screenState == 3 && this.playerAlive) {
         this.setScreen((byte)this.SCREEN_PAUSE);
         this.menuIndex = 0;
         this.resetFlags();
      }

      // tutorialStep is reset to SCREEN_PAUSE (8) on every hide, whatever screen was showing.
      this.tutorialStep = this.SCREEN_PAUSE;
   }


   protected final void showNotify() {
   }


    final void setScrollStep(int step) {
      this.frameStep = step;
   }


    // Step 0 handles the title images, step 1 loads one group of game images per stage
    // (or releases them all), step 2 is handled by reloadImages.
    private boolean loadStep(int step, boolean load, int stage) {
      switch (step) {
         case 0:
            return this.loadTitleImages(load);
         case 1:
            if (stage < 0) {
               System.out.println("error in loadData_1 guage < 0");
               return false;
            } else {
               if (!load) {
                  for (int i = 0; i < bombEnemyImages.length; ++i) {
                     bombEnemyImages[i] = null;
                     bombEnemyAltImages[i] = null;
                  }

                  this.cloudImages[0] = null;
                  this.cloudImages[1] = null;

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
                  this.hudFrameImage = null;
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

                  System.gc();
                  return false;
               }
            }
            
            switch (stage) {
               case 0:
                  for (int i = 0; i < this.playerImages0.length; ++i) {
                     for (int j = 0; j < this.playerImages0[i].length; ++j) {
                        this.playerImages0[i][j] = loadImage(this.playerImages0[i][j], new StringBuffer("/player0_").append(i).append("_").append(j).append(".png").toString());
                        this.playerImages1[i][j] = loadImage(this.playerImages1[i][j], new StringBuffer("/player1_").append(i).append("_").append(j).append(".png").toString());
                        this.playerImages2[i][j] = loadImage(this.playerImages2[i][j], new StringBuffer("/player2_").append(i).append("_").append(j).append(".png").toString());
                        this.playerImages3[i][j] = loadImage(this.playerImages3[i][j], new StringBuffer("/player3_").append(i).append("_").append(j).append(".png").toString());
                        // crystalFrames is indexed by j alone, so it is loaded again for each row
                        // i and must have at least as many entries as the widest playerImages0 row.
                        this.crystalFrames[j] = loadImage(this.crystalFrames[j], new StringBuffer("/jiqiren_").append(j).append(".png").toString());
                     }
                  }
                  break;
               case 1:
                  this.shotImages1[0][0] = loadImage(this.shotImages1[0][0], "/shotw_0.png");
                  this.shotImages1[0][1] = loadImage(this.shotImages1[0][1], "/shotw_1.png");
                  // Stage 1 loads the same two files into both shotImages1[0] and
                  // shotImages0[0]; stages 2 to 5 load different files into each.
                  this.shotImages0[0][0] = loadImage(this.shotImages0[0][0], "/shotw_0.png");
                  this.shotImages0[0][1] = loadImage(this.shotImages0[0][1], "/shotw_1.png");
                  break;
               case 2:
                  this.shotImages1[1][0] = loadImage(this.shotImages1[1][0], "/shot11_0.png");
                  this.shotImages1[1][1] = loadImage(this.shotImages1[1][1], "/shot11_1.png");
                  this.shotImages0[1][0] = loadImage(this.shotImages0[1][0], "/shot01_0.png");
                  this.shotImages0[1][1] = loadImage(this.shotImages0[1][1], "/shot01_1.png");
                  break;
               case 3:
                  this.shotImages1[2][0] = loadImage(this.shotImages1[2][0], "/shot12_0.png");
                  this.shotImages1[2][1] = loadImage(this.shotImages1[2][1], "/shot12_1.png");
                  this.shotImages0[2][0] = loadImage(this.shotImages0[2][0], "/shot02_0.png");
                  this.shotImages0[2][1] = loadImage(this.shotImages0[2][1], "/shot02_1.png");
                  break;
               case 4:
                  this.shotImages1[3][0] = loadImage(this.shotImages1[3][0], "/shot13_0.png");
                  this.shotImages1[3][1] = loadImage(this.shotImages1[3][1], "/shot13_1.png");
                  this.shotImages0[3][0] = loadImage(this.shotImages0[3][0], "/shot03_0.png");
                  this.shotImages0[3][1] = loadImage(this.shotImages0[3][1], "/shot03_1.png");
                  break;
               case 5:
                  this.shotImages1[4][0] = loadImage(this.shotImages1[4][0], "/shot14_0.png");
                  this.shotImages1[4][1] = loadImage(this.shotImages1[4][1], "/shot14_1.png");
                  this.shotImages0[4][0] = loadImage(this.shotImages0[4][0], "/shot04_0.png");
                  this.shotImages0[4][1] = loadImage(this.shotImages0[4][1], "/shot04_1.png");
                  break;
               case 6:
                  for (int i = 0; i < bombEnemyImages.length; ++i) {
                     bombEnemyImages[i] = loadImage(bombEnemyImages[i], new StringBuffer("/bomb_enemy_").append(i).append(".png").toString());
                     bombEnemyAltImages[i] = loadImage(bombEnemyAltImages[i], new StringBuffer("/bomb_enemy_").append(i).append(".png").toString());
                  }
                  break;
               case 7:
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

                  for (int i = 0; i < this.cgImages.length; ++i) {
                     this.animFrames[i] = loadImage(this.animFrames[i], new StringBuffer("/cgbaoda").append(i).append(".png").toString());
                  }
                  break;
               case 15:
                  this.fontGlyphs[0] = loadImage(this.fontGlyphs[0], "/num0.png");
                  this.fontGlyphs[1] = loadImage(this.fontGlyphs[1], "/num1.png");
                  this.hudFrameImage = loadImage(this.hudFrameImage, "/ui.png");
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


   private boolean loadDialogText(boolean load, int part) {
      int i;
      if (load) {
         switch(part) {
            case 0:
               this.dialogTexts = new String[]{"  Era in 2012, fell, a strong earthquake, tsunami, crazy, hit the entire planet. This seems to be blindly pursuing their own long-term nature of the development of human punishment. In fact, the maker of all this evil is someone else. This behind the scenes planners is the planet's plant biology Saibo Tan. They are to find new energy, the planet occupied a lot of galaxies. And in the era of 2012, they will stretch the Earth of aggression ..."};
               break;
            case 1:
               // stage is set to 1 for either briefing text.
               this.stage = 1;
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
         this.scrollY = 0;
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

         this.bossFrames = null;
         if (this.bgImages != null) {
            for(i = 3; i < this.bgImages.length - 1; ++i) {
               this.bgImages[i] = null;
               this.enemyHp[i] = 0;
               this.enemyTimers[i] = 0;
            }
         }

         if (this.bgImages != null) {
            for(i = 0; i < this.bgImages.length; ++i) {
               this.bgImages[i] = null;
            }
         }

         // Only the first two columns of each shotImages1 row are cleared, which covers every
         // slot stages 1 to 5 fill; shotImages0 is left loaded.
         if (this.shotImages1 != null) {
            for(i = 0; i < this.shotImages1.length; ++i) {
               this.shotImages1[i][0] = null;
               this.shotImages1[i][1] = null;
            }
         }
      }

      return true;
   }


   private boolean loadTitleImages(boolean load) {
      int i;
      if (load) {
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

         // onImages and offImages share one index, so offImages must be at least as long as
         // onImages.
         for(i = 0; i < this.onImages.length; ++i) {
            this.onImages[i] = loadImage(this.onImages[i], new StringBuffer("/on").append(i).append(".png").toString());
            this.offImages[i] = loadImage(this.offImages[i], new StringBuffer("/off").append(i).append(".png").toString());
         }

         this.footerImage = loadImage(this.footerImage, "/tisk.png");
         this.loadImage = loadImage(this.loadImage, "/load.png");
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
         for(i = 0; i < this.backgroundImages.length - 3; ++i) {
            this.backgroundImages[i] = null;
         }

         for(i = 0; i < this.bannerFrames.length; ++i) {
            this.bannerFrames[i] = null;
         }

         if (this.screenState != 1) {
            for(i = 0; i < this.buttonImages.length; ++i) {
               this.buttonImages[i] = null;
            }
         }

         System.gc();
         return true;
      }
   }



    // Loads the resources for loading step stepIndex of the current stage, or frees them all when load is false.
    // Returns true once the last step (15) has been reached.
    private boolean reloadImages(boolean load,int stepIndex)
    {
    	if(stepIndex<0)
    	{
    		System.out.println("error in loadData_2 guage < 0");
    		return false;
    	}
		if(load==false)/////////////unload data
		{

			if(actors!=null)
			{
				for(int i=0;i<actors.length;++i)
				{
					if( actors[i].frames!=null )
					{
						for(int j=0;j<actors[i].frames.length;++j)
							actors[i].frames[j]=null;
						actors[i].frames=null;
					}
				}
				actors=null;
				player=null;
			}
			if(bossFrames!=null)
			{
				for(int i=0;i<bossFrames.length;++i)
					bossFrames[i]=null;
				bossFrames=null;
			}
			// No null check here: playerImages0 and the three parallel arrays must already be
			// allocated with matching shapes, and crystalFrames needs at least as many entries as
			// the widest row.
			for(int i=0;i<playerImages0.length;++i)
					for(int j=0;j<playerImages0[i].length;++j)
					{
						playerImages0[i][j]=null;
						playerImages1[i][j]=null;
						playerImages2[i][j]=null;
						playerImages3[i][j]=null;
						crystalFrames[j]=null;
					}
			if(bgImages!=null)
				for(int i=0;i<bgImages.length;++i)
					bgImages[i]=null;
			if(shotImages1!=null)
				for(int i=0;i<shotImages1.length;++i)
					shotImages1[i][0]=shotImages1[i][1]=null;
			if(shotImages0!=null)
				for(int i=0;i<shotImages0.length;++i)
					shotImages0[i][0]=shotImages0[i][1]=null;
			for(int i=0;i<enemyImages.length;++i)
				for(int j=0;j<enemyImages[i].length;++j)
					enemyImages[i][j]=null;
			creditsBg=null;
			for(int i=0;i<cgImages.length;++i)
				cgImages[i]=null;
			System.gc();
			return false;
		}
		///////////////////////////////////////
		/////////////load data ///////////////
		///////////////////////////////////////
		switch(stepIndex)
		{
		case 2:
			{
				if(actors==null)
				{
					if(stage==1)
						actors=new Player2[stageLayouts[0].length];//游戏中主角类 设置参数数量
					else if(stage==3)
						actors=new Player2[stageLayouts[2].length];//游戏中主角类 设置参数数量
					else if(stage==6)
						actors=new Player2[stageLayouts[1].length];//游戏中主角类 设置参数数量
					else if(stage==9)
						actors=new Player2[stageLayouts[3].length];//游戏中主角类 设置参数数量
					// For stages other than 1, 3, 6 and 9 actors stays null here, so player is not
					// set and the later checks on player skip it.
					if(actors!=null)
					{
						boolean ok=true;
						for(int i=0;ok && i<actors.length;++i)
						{
							if(stage==1)
								actors[i]=new Player2(this,stageLayouts[0][i]);
							else if(stage==3)
								actors[i]=new Player2(this,stageLayouts[2][i]);
							else if(stage==6)
								actors[i]=new Player2(this,stageLayouts[1][i]);
							else if(stage==9)
								actors[i]=new Player2(this,stageLayouts[3][i]);
							else
							{
								ok=false;
								actors=null;
							}
						}
						if(ok)
						{
							player=actors[0];
							bossIndex=0;
							// the bosses' turrets are enemies of kind 39
							enemyImages[39][0]=loadImage(enemyImages[39][0], "/enemy/e39_0.png");
						}
					}
				}
			}
			break;
		case 7:
			{
				// stage is used as a 1-based index, so stage 0 would throw here; with nine flags,
				// stages 1 to 9 are valid. Each flag is the frame count, so one boss frame per
				// stage by default.
				bossFrames=new Image[activeFlags[stage-1]];
				for(int i=0;i<bossFrames.length;++i)
				{
					// Stages 1-3 read from stage1, 4-6 from stage2, 7-9 from stage3; for example
					// stage 5 loads "/stage2/0.png".
					if(stage<4)
						bossFrames[i]=loadImage(bossFrames[i], "/stage1/"+i+".png");
					else if(stage>3 && stage<7)
						bossFrames[i]=loadImage(bossFrames[i], "/stage2/"+i+".png");
					else if(stage>6 && stage<10)
						bossFrames[i]=loadImage(bossFrames[i], "/stage3/"+i+".png");
					frameDelays[i]=bossFrames[i].getHeight();
				}
			}
			break;
		}
		
		// Stages 2, 3, 5, 6 and 8 have no step check, so these loads run on every step; loadImage
		// skips images already present, so repeats cost only the lookup.
		switch(stage)
		{
		case 0:
			break;
		case 1:
			switch(stepIndex)
			{
			case 8:
				{
					creditsBg=loadImage(creditsBg, "/cg.png");
					for(int i=0;i<cgImages.length;++i)
						cgImages[i]=loadImage(cgImages[i], "/cgbaoda"+i+".png");
				}
				break;
			case 11:
				{
					for(int i=0;i<=0;i++)
					{
						enemyImages[40][i]=loadImage(enemyImages[40][i],"/enemy/e40_"+i+".png");
						enemyImages[41][i]=loadImage(enemyImages[41][i],"/enemy/e41_"+i+".png");
						enemyImages[42][i]=loadImage(enemyImages[42][i],"/enemy/e42_"+i+".png");
					}
				}
				break;
			case 12:
				{
					for(int i=0;i<=0;i++)
					{
						enemyImages[10][i]=loadImage(enemyImages[10][i], "/enemy/e10_"+i+".png");
					}
				}
				break;
			case 13:
				{
					for(int i=0;i<=0;i++)
					{
						enemyImages[46][i]=loadImage(enemyImages[46][i],"/enemy/e46_"+i+".png");
					}
				}
				break;
			}//end switch
			break;
		case 2:
			{
				enemyImages[40][0]=loadImage(enemyImages[40][0], "/enemy/e40_0.png");
				enemyImages[10][0]=loadImage(enemyImages[10][0], "/enemy/e10_0.png");
				enemyImages[12][0]=loadImage(enemyImages[12][0], "/enemy/e12_0.png");
			}
			break;
		case 3:
			{
				enemyImages[41][0]=loadImage(enemyImages[41][0], "/enemy/e41_0.png");
				enemyImages[42][0]=loadImage(enemyImages[42][0], "/enemy/e42_0.png");
				enemyImages[50][0]=loadImage(enemyImages[50][0], "/enemy/e50_0.png");
			}
			break;
		case 4:
			switch(stepIndex)
			{
			case 10:
				{
					for(int i=0;i<=0;i++)
						enemyImages[11][0]=loadImage(enemyImages[11][0], "/enemy/e11_"+i+".png");
				}
				break;
			case 11:
				{
					for(int i=0;i<=0;i++)
						enemyImages[12][0]=loadImage(enemyImages[12][0], "/enemy/e12_"+i+".png");
				}
				break;
			case 12:
				{
					for(int i=0;i<=0;i++)
						enemyImages[13][0]=loadImage(enemyImages[13][0], "/enemy/e13_"+i+".png");
				}
				break;
			}
			break;
		case 5:
			{
				enemyImages[11][0]=loadImage(enemyImages[11][0], "/enemy/e11_0.png");
				enemyImages[51][0]=loadImage(enemyImages[51][0], "/enemy/e51_0.png");
				enemyImages[46][0]=loadImage(enemyImages[46][0], "/enemy/e46_0.png");
			}
			break;
		case 6:
			{
				enemyImages[52][0]=loadImage(enemyImages[52][0], "/enemy/e52_0.png");
				enemyImages[13][0]=loadImage(enemyImages[13][0], "/enemy/e13_0.png");
				enemyImages[10][0]=loadImage(enemyImages[10][0], "/enemy/e10_0.png");
			}
			break;
		case 7:
		case 9:
			switch(stepIndex)
			{
			case 10:
				{
					for(int i=0;i<=0;i++)
						enemyImages[50][0]=loadImage(enemyImages[50][0], "/enemy/e50_"+i+".png");
				}
				break;
			case 11:
				{
					enemyImages[51][0]=loadImage(enemyImages[51][0], "/enemy/e51_0.png");
				}
				break;
			case 12:
				{
					for(int i=0;i<=0;i++)
						enemyImages[52][0]=loadImage(enemyImages[52][0], "/enemy/e52_"+i+".png");
				}
				break;
			}
			break;
		case 8:
			{
				enemyImages[12][0]=loadImage(enemyImages[12][0], "/enemy/e12_0.png");
				enemyImages[11][0]=loadImage(enemyImages[11][0], "/enemy/e11_0.png");
				enemyImages[50][0]=loadImage(enemyImages[50][0], "/enemy/e50_0.png");
			}
		}//end switch

		if(stepIndex==15)
			return true;
		return false;
    }

    private void initSprites()
    {
		if( particleFrames[0][0]==null )
		{
			for(int i=0;i<4;i++)
			{
				particleFrames[0][i]=loadImage(particleFrames[0][i],"/" + i + ".png");
				particleFrames[1][i]=loadImage(particleFrames[1][i],"/1" + i + ".png");
			}
		}
    	for(int i=0;i<bullets.length;i++)
    	{
    		bullets[i]=new Bullet();
    	}
    }

    // Loads the image only if it is not loaded yet; on failure the given image is returned.
    private static Image loadImage(Image img,String str)
    {
    	if(img!=null)
    		return img;
        try
        {
        	img=Image.createImage(str);
        }
        catch(Exception e)
        {
        	String str10="create Image error"+str;
            System.out.println(str10);
        }
        return img;
    }

    ///碰撞检测

	private void checkCollisions()
    {
        for(int i = 0; i < 20; i++)
        {
            if(bulletActive2[i]
            	&& playerAlive  //被击中
            	&& Math.abs(bulletX3[i] - playerX) <= bulletWidth[i] / 2 + hitBox[0]
            	&& Math.abs(bulletY2[i] - playerY) <= bulletHeight[i] / 2 + hitBox[1])
            {
                updateCountdown();
			}
            // When wingmanPhase is 2, bullets can still trigger updateCountdown but do not damage
            // enemies.
            if(wingmanPhase==2)
                continue;
            for(int j = 0; j < escortAlive.length; j++)
            {
            	if(bulletActive2[i] && escortAlive[j]
            				&& Math.abs(bulletX3[i] - escortX[j]) <= bulletWidth[i] / 2 + (hitWidth >> 1)
			                && Math.abs(bulletY2[i] - escortY[j]) <= bulletHeight[i] / 2 + (hitHeight >> 1)
			                && escortY[j] <= playerY+10)
            	{
                    escortHealth[j]--;
                    if(escortHealth[j] <= 0)
                    {
                        escortAlive[j] = false;
                        enemyDefeated[j] = true;
                    }
                }
            }
        }
        if(player!=null )
        {
            if(playerAlive  //主角被撞
            		&& player.attackActive
            		&& Math.abs(player.x - playerX) <= frameSizes[player.type - 1][0] + hitBox[0]
                	&& Math.abs(player.y - playerY) <= frameSizes[player.type - 1][1] + hitBox[1])
            {
            	updateCountdown();
            }
            if(wingmanPhase==2)return;
            for(int j = 0; j < escortAlive.length; j++)
            {
                if(player.attackActive
                			&& escortAlive[j]
                			&& Math.abs(player.x - escortX[j]) <= frameSizes[player.type - 1][0] + (hitWidth >> 1)
                			&& Math.abs(player.y - escortY[j]) <= frameSizes[player.type - 1][1] + (hitHeight >> 1)
                			&& escortY[j] <= playerY+10)
                {
                	escortHealth[j]--;
                	if(escortHealth[j] <= 0)
                	{
                		escortAlive[j] = false;
                		enemyDefeated[j] = true;
                	}
                }
            }
        }
    }



    // ── Logic ─────────────────────────────────────────────────────────────────

    private void updateGame() {

        for (int i = 0; i < escortAlive.length; i++) {
                if (escortAlive[i]) {
                    if (wingmanPhase == 1) {
                        if (escortY[i] > playerY + 10) {
                            // While wingmanPhase is 1, an enemy rises by twice moveSpeed per frame, but
                            // only while it is more than 10 pixels below the player.
                            escortY[i] -= moveSpeed << 1;
                        }
                    } else if(escortY[i] <= (screenHeight - hitHeight)>>1){
                            escortAlive[i] = false;
                            invulnerableTimer = 50;
                            endTimer = 0;
                            enemyDefeated[i] = true;
                            effectActive[0] = true;
                            for (int j = 0; j < animIndex.length; j++) {
                                animIndex[j] = 0;
                                animDone[j] = true;
                            }

                            animDone[0] = false;
                            animCounter = 0;

                            addBullet(3, 0, 0,
                        (screenWidth >> 1), (screenHeight >> 1), 0, 0, 0, 0);
                    } else {
	                    escortY[i] -= 10;
                    }
                }
        }

        if(pointerHeld) {

            if(pointerX > playerX + 2 && pointerX != 0) {
                moveRight = true;
            } else {
                moveRight = false;
            }

            if(pointerX < playerX - 2 && pointerX != 0) {
                // Each flag is named for its direction: moveLeft means the pointer is left of the
                // player and moveDown means it is below. The movement code relies on this mapping.
                moveLeft = true;
            } else {
                moveLeft = false;
            }

            if(pointerY > playerY + 2 && pointerY != 0) {
                moveDown = true;
            } else {
                moveDown = false;
            }

            if(pointerY < playerY - 2 && pointerY != 0) {
                moveUp = true;
            } else {
                moveUp = false;
            }
        }

                /* ── Player movement ────────────────────────── */

            if (playerAlive && entryTicks <= 0 && tutorialStep == 8 && wingmanPhase != 2) {
                if (moveUp) {
                    if (playerY <= 35) {
                        escortY[0] = (playerY + 10);
                        escortY[1] = (playerY + 10);
                    } else {
                        escortY[0] -= moveSpeed;
                        escortY[1] -= moveSpeed;
                    }
                }
                if (moveDown) {
                    if (playerY >= screenHeight-18-(25)) {
                        escortY[0] = (playerY + 10);
                        escortY[1] = (playerY + 10);
                    } else {
                        escortY[0] += moveSpeed;
                        escortY[1] += moveSpeed;
                    }
                }
                if (moveLeft) {
                    if (playerX <= 19) {
                        escortX[0] = (playerX - 35);
                        escortX[1] = (playerX + 35);
                    } else {
                         escortX[0] -= moveSpeed;
                         escortX[1] -= moveSpeed;
                    }
                }
                if (moveRight) {
                    if (playerX >= screenWidth-19) {
                         escortX[0] = (playerX - 35);
                         escortX[1] = (playerX + 35);
                    } else {
                         escortX[0] += moveSpeed;
                         escortX[1] += moveSpeed;
                    }
                }
        }

        if (entryTicks > 0) {
            playerY -= 4;
            escortY[0] -= 4;
            escortY[1] -= 4;
        } else if ((playerAlive && entryTicks <= 0 && tutorialStep == 8) || (screenState != 3)) {
                if (moveUp) {
                    if (playerY <= 35) {
                        // The player is clamped to x in [19, screenWidth-19] and y in [35,
                        // screenHeight-43]. Each step moves moveSpeed pixels, so the clamp can
                        // overshoot by less than one step before it snaps.
                        playerY = (35);
                    } else {
                        playerY -= moveSpeed;
                    }
                }
                if (moveDown) {
                    if (playerY >= screenHeight-18-(25)) {
                        playerY = (screenHeight-18-(25));
                    } else {
                        playerY += moveSpeed;
                    }
                }
                if (moveLeft) {
                    if (playerX <= 19) {
                        playerX = (19);
                    } else {
                         playerX -= moveSpeed;
                    }
                }
                if (moveRight) {
                    if (playerX >= screenWidth-19) {
                        playerX = (screenWidth-19);
                    } else {
                         playerX += moveSpeed;
                    }
                }
        }

        // ── Sequence triggers ───────────────────────────────────────────────────

        if (entryTicks > 0) {
            entryTicks--;
        } else {
            // Setting entryTicks to -5 makes this trigger fire once only, because later frames
            // fail the entryTicks == 0 test.
            if (stage == 1 && entryTicks == 0 && screenState == 3 && tutorialStep == 0) {
                autoAdvance = false;
                entryTicks = -5;
                wingmanPhase = 1;
                tutorialStep = 1;
                spawnWave();
            }
        }

        // This is a scripted sequence driven by tutorialStep (1 through 8), with tutorialTimer used as a
        // per-step frame counter. Each step hands off by showing a wrapped itemDescriptions line
        // on screen 14.
        if (tutorialStep == 1 && escortY[0] <= playerY + 10) {
            tutorialTimer++;
            if (tutorialTimer > 20) {
                tutorialTimer = 0;
                tutorialStep = 2;
                wingmanPhase = 2;
                introLines = wrapText(itemDescriptions[7], 145);
                setScreen((byte) 14);
            }
        }

        if (tutorialStep == 2 && endTimer == 70) {
            tutorialStep = 3;
            wingmen = 2;
            introLines = wrapText(itemDescriptions[8], 145);
            setScreen((byte) 14);
        }

        if (tutorialStep == 4 && endTimer == END_TIMER_ITEM_PICKUP-31) {
            tutorialStep = 5;
            playerHealth = maxEnergy;
            if(formIndex == FORM_NORMAL) {
                introLines = wrapText(itemDescriptions[9], 145);
            } else {
                introLines = wrapText(itemDescriptions[10], 145);
            }
            setScreen((byte) 14);
        }

        if (tutorialStep == 5) {
            tutorialTimer++;
            if (tutorialTimer > 50) {
                tutorialTimer = 0;
                tutorialStep = 6;

                comboTimer = 100 + (screenHeight / 5);
                initSprites();
                specialCount--;

                for (int i = MAX_BULLETS - 1; i >= 0; i--) {
                    if (enemyBulletActive[i]) {
                        if(enemyBulletKind[i] == 4 && enemyBulletLife[i] > -26) {
                            addItem(7, player.x,(player.y +
                                    player.anchorOffsets[7][1] + player.heights[0]) + 84);
                            enemyBulletActive[i] = false;
                        } else {
                            addItem(7, enemyBulletX[i]/10, enemyBulletY[i]/10);
                            enemyBulletActive[i] = false;
                        }
                    }
                }
            }
        }

        if (tutorialStep == 6) {
            tutorialTimer++;
            if (tutorialTimer > 30) {
                tutorialTimer = 0;
                tutorialStep = 7;
                specialCount = 1;
                introLines = wrapText(itemDescriptions[11], 145);
                setScreen((byte) 14);
            }
        }

        // ── Attack countdown ────────────────────────────────────────────────────

        if (invulnerableTimer > 0) {
            invulnerableTimer--;
        } else if (invulnerableTimer == 0 && tutorialStep == 3) {
            invulnerableTimer = -10;
            tutorialStep = 4;
            if (formIndex == FORM_NORMAL) {
                effectActive[2] = true;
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
                effectActive[2] = true;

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

        hitRadius--;
        if (hitRadius < 0) {
            // backgroundIndex 1 tops playerHealth up to maxEnergy and backgroundIndex 2 raises
            // armorLevel by one. Both then return to 0, the firing state, on the same frame.
            switch (backgroundIndex) {
                case 0:
                    for (int i = 0; i < escortAlive.length; i++) {
                        if (escortAlive[i] && wingmanPhase == 1 && escortY[i] <= playerY + 10) {
                            addBullet(0, 0, -80, escortX[i]-0, (escortY[i] - 5 * 2), 3, 7, 0, 0);
                            hitRadius = 3;
                        }
                    }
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
                    if (playerHealth < maxEnergy) {
                        playerHealth = maxEnergy;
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
            if (bulletUsed[i]) {
                if(bulletType[i] == 10 || bulletType[i] == 11 || bulletType[i] == 12) {
                    bulletStepY[i] -= 2;
                }
                bulletPosX[i] += bulletStepX[i];
                bulletPosY[i] += bulletStepY[i];
            }
        }

        // Only the first active effect is advanced; it clears enemy bullets every frame.
        for (int i = 0; i < effectActive.length; i++) {
            if (effectActive[i]) {
                endTimer++;
                for (int j = 0; j < enemyBulletActive.length; j++) {
                    enemyBulletActive[j] = false;
                }
                switch (i) {
                    case 0: {
                        if (endTimer >= END_TIMER_ITEM_PICKUP) {
                            endTimer = 0;
                            effectActive[0] = false;
                        }
                        break;
                    }
                    case 1: {
                        if (endTimer >= END_TIMER_ITEM_PICKUP) {
                            endTimer = 0;
                            effectActive[1] = false;
                        }
                        break;
                    }
                    case 2: {
                        if (endTimer >= END_TIMER_FORM_CHANGE_SKILL) {
                            endTimer = 0;
                            effectActive[2] = false;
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
        g.setClip(0, 0, screenWidth, screenHeight);
        if (mode == 0) {
            // Tiled footer image
            for (int x = 0; x < 8; x++) {
                g.drawImage(footerImage, x * footerImage.getWidth(), y, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else {
            // Bordered black panel
            g.setColor(0x8Df6);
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

       // soundEnabled picks which image set is drawn at y = 201, both the normal and the
       // highlighted copy.
       if(soundEnabled) {
        	g.drawImage(offImages[0], screenWidth >> 1, 201, 0);
        } else {
        	g.drawImage(onImages[0], screenWidth >> 1, 201, 0);
        }
        g.setClip(0, 140 + (-11) + (menuIndex * 24), screenWidth, 24);
        g.drawImage(menuButtonImages[1], screenWidth >> 1, 129, Graphics.HCENTER | Graphics.TOP);
        if(soundEnabled) {
        	g.drawImage(offImages[1], screenWidth >> 1, 201, 0);
        } else {
        	g.drawImage(onImages[1], screenWidth >> 1, 201, 0);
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




   /**
    * paints the screen depending on the actual status.
    * 
    * @param g the graphics object
    */
   protected final void paint(Graphics g)
   {
     frameCount = (frameCount+1)%2147483646;
     // The painters also read these values under their own names.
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
               // titleStage steps the intro through phases 0 to 3. The colour band below bumps it
               // through 0 and 1, the banner animation bumps it from 2, and phase 3 holds until a
               // key is pressed.
               switch (canvas.titleStage) {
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
                     if (frameCount % 4==0) {
                        if (canvas.bannerFrame < canvas.bannerFrames.length-1) {
                          canvas.bannerFrame++;
                          canvas.bannerX+=canvas.bannerDx[canvas.bannerFrame];
                          canvas.bannerY-=canvas.bannerDy[canvas.bannerFrame];
                        } else {
                          canvas.bannerFrame = 0;
                          canvas.bannerX = 0;
                          canvas.bannerY = 0;
                          canvas.titleStage++;                
                        }
                      }
                     break;
                 case 3:
                     g2.drawImage(canvas.backgroundImages[4], 0, 0, Graphics.TOP | Graphics.LEFT);
                     g2.drawImage(canvas.backgroundImages[2], screenWidth >> 1, screenHeight, Graphics.BOTTOM|Graphics.HCENTER);
                     g2.drawImage(canvas.banner, 0, canvas.bannerTop, Graphics.LEFT | Graphics.TOP);
                     if (canvas.bannerTop<190) {
                       canvas.bannerTop+=canvas.bannerSpeed;
                     }else {
                         if (canvas.bannerHold > 0) {
                           g2.setColor(0xFFFFFF);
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
               if (canvas.titleStage < 2) {
                 canvas.rankScores = new int[screenWidth*canvas.backgroundImages[0].getHeight()];
                 for (int i=0; i<screenWidth*canvas.backgroundImages[0].getHeight(); i++) {
                    canvas.rankScores[i] = canvas.colorTable[canvas.colorIndex];
                 }
              
                 g2.drawRGB(canvas.rankScores, 0, screenWidth, 0, 53, screenWidth,canvas.backgroundImages[0].getHeight(), true);
                 // Every 5 frames the band moves to the next colour. After the last colour it
                 // wraps to 0 and advances titleStage, so phases 0 and 1 each last colorTable.length × 5
                 // frames.
                 if (frameCount%5==0) {
                    if (canvas.colorIndex < canvas.colorTable.length-1) {
                       canvas.colorIndex++;
                   }else {
                      canvas.colorIndex = 0;
                       canvas.titleStage++;                    
                  }
               }
             } else {
                canvas.rankScores = null;
              }
            } else if ((canvas.subState == 1) || (canvas.subState == 2)) {
            
              canvas.drawBackdrop(g2);
              g2.drawImage(canvas.banner, screenWidth >> 1, 12, Graphics.TOP|Graphics.HCENTER);
              g2.drawImage(canvas.buttonImages[0],screenWidth >> 1,112,Graphics.TOP|Graphics.HCENTER);
              if(canvas.soundEnabled) {
                 g2.drawImage(canvas.offImages[0], screenWidth >> 1,234,0);
                 
              } else {
                  g2.drawImage(canvas.onImages[0], screenWidth >> 1,234,0);
                  
              }
              // highlight the selected entry
              g2.setClip(0,111+canvas.menuIndex*24,screenWidth,24);
              g2.drawImage(canvas.buttonImages[1],(screenWidth >> 1)-1,111,Graphics.TOP|Graphics.HCENTER);
              if(canvas.soundEnabled) {
                 g2.drawImage(canvas.offImages[1], screenWidth >> 1,233,0);
            
              } else {
                 g2.drawImage(canvas.onImages[1], screenWidth >> 1,233,0);
                 
             }
           if (canvas.subState == 2) {
                canvas.drawPanel(g2, screenHeight >> 1, 0x000000);
                
                drawOutlinedText(g2, "NO ARCHIVE !", screenWidth >> 1, screenHeight >> 1, 0xFFFFFF, 0x000000, Graphics.BASELINE|Graphics.HCENTER);
         }
         canvas.drawSoftKeys(g2, "OK", "Back", 0);
         
       } else if (canvas.subState == 3) {
              
             if (canvas.gaugeImage2 == null) {
              canvas.gaugeImage2 = loadImage(canvas.gaugeImage2, "/tuijian.png");
             } else {
              g2.drawImage(canvas.gaugeImage2, screenWidth >> 1,5,Graphics.TOP|Graphics.HCENTER);
             }
             g2.setColor(0xFFFFFF);
              for (int i=0; i<canvas.wrappedLines.length; i++){
                  g2.drawString(canvas.wrappedLines[i], screenWidth >> 1, (i+1)*canvas.lineHeight+canvas.gaugeImage2.getHeight()+5, Graphics.TOP|Graphics.HCENTER);
                }
              canvas.drawSoftKeys(g2, "Download", "Exit", 1);   
          } 
          break;
        }
        case 2:
          drawAboutScreen(g);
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
        case SCREEN_LOADING:
          drawLoading(g);
          return;
        case 8:
          drawMenu(g);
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
               canvas.drawPanel(g2, screenHeight >> 1, 0x000000);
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
                g2.drawImage(canvas.playerImages1[0][0], 46, 135, Graphics.TOP | Graphics.LEFT);
                g2.drawImage(canvas.playerImages3[0][0], 160, 130, Graphics.TOP | Graphics.LEFT);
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
                g2.drawImage(canvas.playerImages0[0][frameCount % 4 / 2], 46, 225, Graphics.TOP | Graphics.LEFT);
                g2.drawImage(canvas.playerImages2[0][frameCount % 4 / 2], 160, 220, Graphics.TOP | Graphics.LEFT);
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
             // to energyBlocks, and the screen switches to 22.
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
              canvas.pageIndex = 0;
              canvas.gameOver = false;
              canvas.sending = false;
              canvas.cameraX = 0;
              canvas.energyBlocks += 2000;
              canvas.setScreen((byte) 22);
           }
           }break;
       case SCREEN_SHOP:
          drawShop(g);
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
          
             logoImage = null;
             System.gc();
       
             subState = 0;
             
             loadStep(0, true, 999);
             
             setScreen(SCREEN_SETTINGS);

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
     if ( closingTimer==45) {
       creditStart=0;
       creditScroll = 0;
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
       storeIntroTimer = 0;
       wrappedLines = wrapText(new StringBuffer(" Collected 3 of crystals, when the energy full reaches").append(composeCost).append(", Can synthesis of super robots, super-cool gaming experience to be enjoy").toString(), screenWidth - 20);
       setScreen((byte) 17);
       return;
   }

       g2.setFont(font);
       g2.setColor(0x000000);
       g2.fillRect(0, 0, screenWidth, screenHeight);
       g2.setClip(0, 50, screenWidth, 135);

       creditScroll++;
      
       g2.drawImage(creditsBg, 0, 185 + creditScroll / 2, Graphics.BOTTOM | Graphics.LEFT);
       g2.setClip(0, 0, screenWidth, screenHeight);
      
       // scripted demo sequence driven by the timer
       creditTimer++;
       if (creditTimer == 5) {
         effectActive[0] = true; 
         wingmanPhase=1;
         spawnWave();
         wingmanPhase=2;
       }
      
       if (creditTimer > 20 && creditTimer < 30) {
         entryTicks = 0;
         moveLeft = true;
       } else if (creditTimer > 40 && creditTimer < 60) {
         moveRight = true;
       } else if (creditTimer > 70 && creditTimer < 80) {
         moveDown = true;
         moveLeft = true;
       } else if (creditTimer > 90 && creditTimer < 100) {
         if (creditTimer == 91) {
           effectActive[2] = true;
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
       drawPlayer(g2);
      
       if (creditTimer > 110) {
         for (int i = 0; i < choiceEnabled.length; i++) {
           if (!choiceEnabled[i]) {
             g2.drawImage(cgImages[choiceResults[i]], sourceRects[i << 1], sourceRects[(i << 1) + 1], Graphics.VCENTER | Graphics.HCENTER);
             if (frameCount % 2 == 0) {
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
      
       if (activeRect > choiceEnabled.length - 2&& choiceEnabled[choiceEnabled.length - 2])
         closingTimer++;   
       g2.setColor(0x000000);
       g2.fillRect(0, 0, screenWidth, 50+(closingTimer<<1));
       g2.setColor(0x000000);
       g2.fillRect(0, 185-closingTimer, screenWidth, screenHeight);
       g2.setClip(0,190,screenWidth,screenHeight);
       g2.setColor(0xB6C1D5);
       for (int i = creditStart; i < wrappedLines.length; i++) {
         if (185+i*(lineHeight<<1)-creditScroll*3 < 0)
             creditStart++;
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
      
       starMapTimer++;
       // the newest sprite blinks for the first frames
       for (int i = 0; i < stage; i++) {
         // Only the newest sprite, index stage − 1, blinks during the first 20 frames. Older
         // sprites are always drawn, and from frame 21 on all of them are.
         if ((frameCount % 4 < 2) && (starMapTimer < 20) && (i == stage - 1))
           g2.drawImage(cloudFrames[i], buttonX[i], buttonY[i], Graphics.LEFT | Graphics.TOP);
         else if (starMapTimer > 20)
           g2.drawImage(cloudFrames[i], buttonX[i], buttonY[i], Graphics.LEFT | Graphics.TOP);
         else if (i < stage - 1)
           g2.drawImage(cloudFrames[i], buttonX[i], buttonY[i], Graphics.LEFT | Graphics.TOP);
       }
       if (starMapTimer > 30) {
        g2.setColor(0xFFFFFF);
        if (frameCount % 4 < 2)
          g2.drawString("Press Any Key to Continue!", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
       }
     }

  
   private void drawTextPanel(Graphics g) {
       // A tutorialStep above 7 uses the footer panel layout. Otherwise the text is centred over
       // itemImage.
       if (tutorialStep > 7) {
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
           if (itemImage.getHeight() - 30 >= (i + 1) * (lineHeight + 2))
           {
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



    private void drawCredits2(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        creditsScroll += 2;
        graphics.setColor(11977173);
        if (creditsScroll >= screenHeight + wrappedLines.length * (lineHeight << 1)) {
            creditsScroll = 0;
            this.creditsFirstLine = 0;
            setScreen((byte) 6);
            return;
        }
        for (int line = this.creditsFirstLine; line < wrappedLines.length; line++) {
            // lines scrolled off the top are skipped from now on
            if (screenHeight + line * (lineHeight << 1) - creditsScroll < -lineHeight) {
                this.creditsFirstLine++;
            }
            if (creditsScroll < line * (lineHeight << 1)) {
                break;
            }
            graphics.drawString(wrappedLines[line], 5, screenHeight + line * (lineHeight << 1) - creditsScroll, 0);
        }
    }


    private void drawStore(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(backImage, 0, 0, 0);
        // energy gauge fills up to the collected blocks, capped at the required amount
        if (energyBlocks < energyRequired) {
            graphics.setClip(227, 159 - energyBlocks / 100, 8, screenHeight);
        } else {
            graphics.setClip(227, 159 - energyRequired / 100, 8, screenHeight);
        }
        graphics.drawImage(composeBg, 227, 34, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (crystalChips > 0) {
            if (blinkCount < 20 && !crystalShown[0]) {
                blinkCount++;
                if (blinkCount % 4 < 2) {
                    graphics.drawImage(crystalImages[0], 144, 149, 0);
                }
            } else {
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
        if (previousScreen != 3 && previousScreen != 102) {
            // storeIntroTimer counts on to 50: the message is up from 11 to 49, the prompt from 31,
            // and confirm jumps it to 50; the key handler's checks against 30 and 50 compare against
            // that value.
            if (storeIntroTimer > 10 && storeIntroTimer < 50) {
                drawPanel(graphics, screenHeight >> 1, 0);
                for (int i = 0; i < wrappedLines.length; i++) {
                    drawOutlinedText(graphics, wrappedLines[i], screenWidth >> 1,
                            (screenHeight >> 1) - 31 + i * lineHeight, 16777215, 0, 17);
                }
                drawSoftKeys(graphics, "OK", "", 0);
                storeIntroTimer++;
            } else if (storeIntroTimer <= 10) {
                storeIntroTimer++;
            }
            // The prompt blinks with frameCount, two frames on and two off.
            if (frameCount % 4 < 2 && storeIntroTimer > 30) {
                drawOutlinedText(graphics, "Press Any Key!", screenWidth >> 1, screenHeight, 16777215, 3092786, 33);
            }
            return;
        }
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
        for (int i = 19; i >= 0; i--) {
            // Types 40 and above are drawn in this pass; types 10 to 29 are drawn earlier in
            // drawScene, underneath the boss and enemies.
            if (itemType[i] >= 40) {
                if (itemAlive[i]) {
                    switch (itemType[i]) {
                        case 40:
                        case 41:
                        case 42:
                        case 50:
                            graphics.drawImage(enemyImages[itemType[i]][0], bulletX3[i], itemY[i], 3);
                            break;
                        case 46:
                            graphics.drawImage(enemyImages[itemType[i]][0], bulletX3[i], itemY[i], 3);
                            break;
                        case 51:
                            graphics.drawImage(enemyImages[itemType[i]][0], bulletX3[i], itemY[i], 3);
                            break;
                        case 52:
                            switch (itemSubtype[i]) {
                                case 1:
                                case 2:
                                case 3:
                                    graphics.drawImage(enemyImages[itemType[i]][0], bulletX3[i], itemY[i], 3);
                                    break;
                                case 4:
                                    graphics.drawImage(enemyImages[itemType[i]][0], bulletX3[i], itemY[i], 3);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    itemFlagged[i] = false;
                    itemCaught[i] = false;
                } else if (itemAge[i] < 18) {
                    // pickup burst with the score rising above it
                    drawIconFrame(graphics, itemAge[i], bulletX3[i], itemY[i]);
                    if (itemAge[i] < 8) {
                        drawBitmapText(graphics, 1, String.valueOf(itemScore[i]), bulletX3[i], itemY[i] - itemAge[i] * 3);
                    }
                    itemAge[i]++;
                }
            }
        }
    }


    private void drawScene(Graphics graphics) {
        // horizontal shake while hit
        if (endTimer > 0 && endTimer < 10) {
            if (endTimer % 2 == 0) {
                shakeOffset = -2;
            } else {
                shakeOffset = 4;
            }
        } else {
            shakeOffset = 0;
        }
        graphics.drawImage(bossFrames[0], 0 + shakeOffset, scrollY % (backgroundHeights[0] + 1), 20);
        graphics.drawImage(bossFrames[0], 0 + shakeOffset,
                scrollY % (backgroundHeights[0] + 1) - backgroundHeights[0], 20);
        if (stage == 3) {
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
        if (endTimer > 0 && endTimer < 10 && endTimer % 2 == 0) {
            switch (backgroundIndex) {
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
                            graphics.drawImage(enemyImages[itemType[i]][0], bulletX3[i], itemY[i], 3);
                            break;
                        default:
                            break;
                    }
                    itemFlagged[i] = false;
                    itemCaught[i] = false;
                } else if (itemAge[i] < 18) {
                    drawIconFrame(graphics, itemAge[i], bulletX3[i], itemY[i]);
                    if (itemAge[i] < 8) {
                        drawBitmapText(graphics, 1, String.valueOf(itemScore[i]), bulletX3[i], itemY[i] - itemAge[i] * 3);
                    }
                    itemAge[i]++;
                }
            }
        }
        if (bossFightActive) {
            if (player.hp < 0 && player.active) {
                player.active = false;
                addProgress(player.reward);
                for (int i = 0; i < 100; i++) {
                    enemyBulletActive[i] = false;
                }
            }
            if (player.active) {
                Player2.draw(player, graphics);
                for (int i = 0; i < 100; i++) {
                    if (burstActive[i]) {
                        if (burstFrame < 18) {
                            burstFrame++;
                            drawIconFrame(graphics, burstFrame, burstX[i], burstY[i]);
                        } else {
                            burstFrame = 0;
                            burstActive[i] = false;
                        }
                    }
                }
            } else if (Player2.drawDestroyed(player, graphics)) {
                if (bossIndex < actors.length - 1) {
                    // next boss takes over the position of the defeated one
                    player = actors[++bossIndex];
                    player.active = true;
                    player.x = actors[bossIndex - 1].x;
                    player.y = actors[bossIndex - 1].y;
                    switch (player.type) {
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
                    stageEnding = true;
                    bossFightActive = false;
                    stageEndTimer = 100;
                    wrappedLines = wrapText(dialogTexts[0], screenWidth - 20);
                    setScreen((byte) 15);
                }
            }
        }
        drawItems(graphics);
        drawEntities(graphics);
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
        graphics.setClip(0, 3, playerHealth * 14, 3);
        graphics.drawImage(healthBarImage, 0, 3, 0);
        drawBitmapText(graphics, 0, String.valueOf(currentScore), 100, 4);
        drawBitmapText(graphics, 1, String.valueOf(wingmen), 213, 7);
        drawBitmapText(graphics, 2, String.valueOf(energyBlocks), 13, 11);
        if (playerHealth > 0 && screenState != 14 && screenState != 20) {
            graphics.drawImage(bottomPanelImages[0], screenWidth >> 1, screenHeight, 33);
            if (specialCount > 0) {
                if (frameCount % 6 < 3) {
                    graphics.drawImage(bottomPanelImages[1], 159, screenHeight - 4, 36);
                }
            } else {
                graphics.drawImage(bottomPanelImages[2], 159, screenHeight - 4, 36);
            }
        }
        if (screenState != 15 && screenState != 20) {
            if (stageEnding) {
                stageEndTimer--;
                // ship and escorts fly off the top of the screen
                if (stageEndTimer < 95 && playerY + 28 > 0) {
                    playerY -= (95 - stageEndTimer) / 20;
                    escortY[0] -= (95 - stageEndTimer) / 20;
                    escortY[1] -= (95 - stageEndTimer) / 20;
                }
                if (stageEndTimer == 90) {
                    if (!robotActivated) {
                        String chipsText = "No";
                        String compositionText = "No";
                        String warheadText = "No";
                        String blocksText;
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
                                + "\n\n" + blocksText};
                    } else {
                        dialogTexts = new String[]{"Current Points: " + currentScore + "\n\n"
                                + "Energy Block: " + energyBlocks + "\n\n"
                                + "Robot has been activated"};
                    }
                    wrappedLines = wrapText(dialogTexts[0], screenWidth - 20);
                    setScreen((byte) 20);
                }
                if (playerY + 25 < 0) {
                    stageEndTimer = 0;
                    if (stage < 9) {
                        setScreen((byte) 5);
                    } else {
                        releaseStageImages();
                        loadDialogText(false, 5);
                        loadStep(2, false, 999);
                        playerAlive = false;
                        playMusic(1);
                        setScrollStep(0);
                        dialogTexts = new String[]{"Sai Botan's plan is completely failed to preserve the earth eventually. Jack's heroic defense of the entire universe, people applauded him, but also realize the importance of maintaining the natural balance. Earth is, therefore, become the brightest planet in the universe. Present-day record, 2012, lightning protection of ecological balance of all developers to pay tribute to the people. Earth's beautiful because of you!"};
                        wrappedLines = wrapText(dialogTexts[0], screenWidth - 20);
                        setScreen((byte) 16);
                    }
                }
            }
        }
        if (screenState == 14) {
            drawTextPanel(graphics);
        }
        if (screenState == 15) {
            drawScrollingText(graphics);
        }
        if (screenState == 20) {
            drawTiledStrip(graphics, 0, 30, screenWidth, screenHeight - 60, false);
            graphics.setFont(font);
            for (int i = 0; i < wrappedLines.length; i++) {
                drawOutlinedText(graphics, wrappedLines[i], 10, (i + 1) * lineHeight + 10, 16777215, 0, 0);
            }
            drawSoftKeys(graphics, "Continue", "", 1);
        }
        if (screenState == 21) {
            if (playerHealth <= 0) {
                if (idleCounter > 0) {
                    drawTiledStrip(graphics, 0, hudFrameImage.getHeight() + 5, screenWidth,
                            screenHeight - (background.getHeight() + hudFrameImage.getHeight() + 5), false);
                    drawPrompt(graphics, " SMS on demand, full of Life, a resurrection. ");
                }
                idleCounter++;
            }
        }
        // opening curtain on the first stage
        if (curtainTimer <= 80 && stage == 1 && playerAlive) {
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
        graphics.setClip(loadBarX, (screenHeight >> 1) + 7, loadProgress * 3, 6);
        graphics.setColor(16711680);
        for (int i = 0; i < 42; i++) {
            graphics.fillRect(loadBarX + i * 3, (screenHeight >> 1) + 7, 2, 6);
        }
        switch (subState) {
            case 0: {
                loadStep(0, false, 999);
                loadStep(2, false, 999);
                loadTick = -1;
                subState++;
                return;
            }
            case 1:
                if (loadStep(1, true, loadTick)) {
                    loadTick = -1;
                    subState++;
                    return;
                }
                break;
            case 2:
                if (loadStep(2, true, loadTick)) {
                    resetState();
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
                        choiceEnabled[0] = false;
                        activeRect = 0;
                        robotActivated = true;
                        armorLevel = 5;
                        autoAdvance = false;
                        setScreen((byte) 13);
                        return;
                    }
                    for (int i = 0; i < playerImages0.length; i++) {
                        for (int j = 0; j < playerImages0[i].length; j++) {
                            if (formIndex == 0) {
                                playerImages2[i][j] = null;
                                playerImages3[i][j] = null;
                            } else {
                                playerImages0[i][j] = null;
                                playerImages1[i][j] = null;
                            }
                        }
                    }
                    if (formIndex == 0) {
                        for (int i = 0; i < bannerFrames2.length; i++) {
                            for (int j = 0; j < bannerFrames2[i].length; j++) {
                                bannerFrames2[i][j] = null;
                            }
                        }
                        // Both loops use the length of shotImages1, so shotImages0 must
                        // have at least as many rows.
                        for (int i = 0; i < shotImages1.length; i++) {
                            shotImages0[i][0] = null;
                            shotImages0[i][1] = null;
                        }
                    } else {
                        for (int i = 0; i < shotImages1.length; i++) {
                            shotImages1[i][0] = null;
                            shotImages1[i][1] = null;
                        }
                        for (int i = 0; i < hudIcons.length; i++) {
                            hudIcons[i] = null;
                        }
                    }
                    tutorialStep = 8;
                    resetFlags();
                    setScreen((byte) 3);
                }
                break;
            default:
                break;
        }
    }



    //  Resets every piece of transient run state for a fresh level; a new game
    //  (stage 1) also clears the persistent counters.
    private void resetState() {
        stopMusic(0);
        playMusic(1);

        if (stage == 1) {
            wingmen = 2;
            energyBlocks = 3000;
            warheadCrystal = 0;
            crystalComposition = 0;
            crystalChips = 0;
            backgroundIndex = 0;
            armorLevel = 1;
            dx = 0;
            wingmanPhase = 0;

            for (int i = 0; i < escortAlive.length; i++) {
                escortAlive[i] = false;
            }
            for (int i = 0; i < achievementUnlocked.length; i++) {
                achievementUnlocked[i] = 0;
            }
            tutorialStep = 0;
            for (int i = 0; i < crystalShown.length; i++) {
                crystalShown[i] = false;
            }
            robotActivated = false;
            levelNo = 0;
        } else {
            // A continued run keeps its counters and only sets tutorialStep to 8; a new game in stage 1
            // sets it to 0 above.
            tutorialStep = 8;
        }

        idleCounter = 0;
        // playerHealth starts each level at maxEnergy; updateCountdown lowers it by initStep per hit
        // and ends the run once it reaches 1 or less.
        playerHealth = maxEnergy;

        initLevel();

        playerAlive = true;

        introTimer = 0;
        invulnerableTimer = 60;
        entryTicks = 32;
        hitRadius = 20;
        playerX = screenWidth >> 1;
        playerY = screenHeight + 20;

        specialCount = 1;
        for (int i = 0; i < escortAlive.length; i++) {
            if (escortAlive[i]) {
                escortY[i] = playerY + 10;
                escortHealth[i] = 5;
            }
        }
        if (escortAlive[0] || escortAlive[1]) {
            escortX[0] = playerX - 35;
            escortX[1] = playerX + 35;
        }

        levelLoaded = false;
        scriptIndex = 0;
        spinCounter = 0;
        frameCount = 0;
        scrollY = 0;

        if (bossFrames.length > 1) {
            frameStep = 4;
        } else {
            frameStep = 2;
        }

        animState = -1;
        bossFightActive = false;
        stageEnding = false;

        for (int i = 0; i < effectActive.length; i++) {
            effectActive[i] = false;
        }
        for (int i = 0; i < 100; i++) {
            bulletUsed[i] = false;
        }
        for (int i = 0; i < 20; i++) {
            bulletActive2[i] = false;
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
        if (previousScreen == 1 && currentScore > 0) {
            loadGame();
            for (int i = 0; i < achievementUnlocked.length; i++) {
                achievementUnlocked[i] = 1;
            }
            for (int i = 0; i < escortAlive.length; i++) {
                if (escortAlive[i]) {
                    escortY[i] = playerY + 10;
                    escortHealth[i] = 5;
                }
            }
            if (escortAlive[0] || escortAlive[1]) {
                // wingmanPhase = 1 is the condition spawnWave checks before it sends out a new escort
                // wave.
                wingmanPhase = 1;
                escortX[0] = playerX - 35;
                escortX[1] = playerX + 35;
            }
        }
    }



    private void drawSoftKeys(Graphics g, String leftText, String rightText, int idx) {
        int h = screenHeight;

        if (idx == 0) {
            int barH = background.getHeight();
            if (leftText.equals("")) {
                g.setClip(184, h - barH, screenWidth, h - barH);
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
            drawOutlinedText(g, rightText, screenWidth - 1, h - 1, 0xffffff, 0x0, 40);
        }
    }



    private void drawTiledStrip(Graphics g, int idx, int y, int w, int h, boolean flag) {
        g.setClip(0, y, w, h);
        for (int row = 0; row < h / 10 + 1; row++) {
            for (int col = 0; col < w / 60 + 1; col++) {
                g.drawImage(gaugeImage, 0 + col * 60, y + row * 10, 20);
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }



    private void drawHelpScreen(Graphics g) {
        drawBackdrop(g);
        g.setClip(0, 0, screenWidth, screenHeight);

        drawOutlinedText(g, "Help", screenWidth >> 1, 5, 0xffffff, 0, 17);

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
        for (int i = 0; i < wrappedLines.length; i++) {
            drawOutlinedText(g, wrappedLines[i], 10, i * lineHeight + 40, 0xffffff, 0, 0);
        }

        drawSoftKeys(g, "", "Back", 0);
    }


    private void drawPlayer(Graphics g) {
        // While playerAlive is set, the in-play scene is drawn and the method returns early, so the
        // level-end and intro code below runs only when it is cleared.
        if (playerAlive) {
            g.setClip(0, 0, screenWidth, screenHeight);

            //enemies
            for (int i = 0; i < escortAlive.length; i++) {
                if (escortAlive[i]) {
                    g.drawImage(cursorImage, escortX[i], escortY[i], 3);
                } else if (enemyDefeated[i]) {
                    if (flashIndex >= 6) {
                        enemyDefeated[i] = false;
                        flashIndex = 0;
                        break;
                    }
                    flashIndex++;
                    drawAnimFrame(g, 6, escortX[i], escortY[i]);
                }
            }

            //player
            if (formIndex == 0) {
                if (armorLevel < 3) {
                    // While invulnerableTimer is positive, the sprite is drawn only on even ticks,
                    // which makes it blink during invulnerability.
                    if (invulnerableTimer > 0 && (invulnerableTimer % 2 == 0)) {
                        if (moveLeft) {
                            g.drawImage(playerImages0[1][frameCount % 4 / 2], playerX, playerY, 3);
                        } else if (moveRight) {
                            g.drawImage(playerImages0[2][frameCount % 4 / 2], playerX, playerY, 3);
                        } else {
                            g.drawImage(playerImages0[0][frameCount % 4 / 2], playerX, playerY, 3);
                        }
                    } else if (invulnerableTimer <= 0) {
                        if (moveLeft) {
                            g.drawImage(playerImages0[1][frameCount % 4 / 2], playerX, playerY, 3);
                        } else if (moveRight) {
                            g.drawImage(playerImages0[2][frameCount % 4 / 2], playerX, playerY, 3);
                        } else {
                            g.drawImage(playerImages0[0][frameCount % 4 / 2], playerX, playerY, 3);
                        }
                    }
                } else if (robotActivated) {
                    if (invulnerableTimer > 0 && (invulnerableTimer % 2 == 0)) {
                        g.drawImage(crystalFrames[frameCount % 4 / 2], playerX, playerY, 3);
                    } else if (invulnerableTimer <= 0) {
                        g.drawImage(crystalFrames[frameCount % 4 / 2], playerX, playerY, 3);
                    }
                } else {
                    if (invulnerableTimer > 0 && (invulnerableTimer % 2 == 0)) {
                        if (moveLeft) {
                            g.drawImage(playerImages1[1][frameCount % 4 / 2], playerX, playerY, 3);
                        } else if (moveRight) {
                            g.drawImage(playerImages1[2][frameCount % 4 / 2], playerX, playerY, 3);
                        } else {
                            g.drawImage(playerImages1[0][frameCount % 4 / 2], playerX, playerY, 3);
                        }
                    } else if (invulnerableTimer <= 0) {
                        if (moveLeft) {
                            g.drawImage(playerImages1[1][frameCount % 4 / 2], playerX, playerY, 3);
                        } else if (moveRight) {
                            g.drawImage(playerImages1[2][frameCount % 4 / 2], playerX, playerY, 3);
                        } else {
                            g.drawImage(playerImages1[0][frameCount % 4 / 2], playerX, playerY, 3);
                        }
                    }
                }
            } else {
                if (armorLevel < 3) {
                    if (invulnerableTimer > 0 && (invulnerableTimer % 2 == 0)) {
                        if (moveLeft) {
                            g.drawImage(playerImages2[1][frameCount % 4 / 2], playerX, playerY, 3);
                        } else if (moveRight) {
                            g.drawImage(playerImages2[2][frameCount % 4 / 2], playerX, playerY, 3);
                        } else {
                            g.drawImage(playerImages2[0][frameCount % 4 / 2], playerX, playerY, 3);
                        }
                    } else if (invulnerableTimer <= 0) {
                        if (moveLeft) {
                            g.drawImage(playerImages2[1][frameCount % 4 / 2], playerX, playerY, 3);
                        } else if (moveRight) {
                            g.drawImage(playerImages2[2][frameCount % 4 / 2], playerX, playerY, 3);
                        } else {
                            g.drawImage(playerImages2[0][frameCount % 4 / 2], playerX, playerY, 3);
                        }
                    }
                } else if (robotActivated) {
                    if (invulnerableTimer > 0 && (invulnerableTimer % 2 == 0)) {
                        g.drawImage(crystalFrames[frameCount % 4 / 2], playerX, playerY, 3);
                    } else if (invulnerableTimer <= 0) {
                        g.drawImage(crystalFrames[frameCount % 4 / 2], playerX, playerY, 3);
                    }
                } else {
                    if (invulnerableTimer > 0 && (invulnerableTimer % 2 == 0)) {
                        if (moveLeft) {
                            g.drawImage(playerImages3[1][frameCount % 4 / 2], playerX, playerY, 3);
                        } else if (moveRight) {
                            g.drawImage(playerImages3[2][frameCount % 4 / 2], playerX, playerY, 3);
                        } else {
                            g.drawImage(playerImages3[0][frameCount % 4 / 2], playerX, playerY, 3);
                        }
                    } else if (invulnerableTimer <= 0) {
                        if (moveLeft) {
                            g.drawImage(playerImages3[1][frameCount % 4 / 2], playerX, playerY, 3);
                        } else if (moveRight) {
                            g.drawImage(playerImages3[2][frameCount % 4 / 2], playerX, playerY, 3);
                        } else {
                            g.drawImage(playerImages3[0][frameCount % 4 / 2], playerX, playerY, 3);
                        }
                    }
                }
            }

            //effect
            if (hitEffectActive) {
                if (effectIndex < 15) {
                    g.drawImage(effectFrames[effectIndex / 3], playerX, playerY, 3);
                    effectIndex++;
                } else {
                    hitEffectActive = false;
                    effectIndex = 0;
                }
            }

            //bullets
            for (int i = 0; i < bullets.length; i++) {
                if (bullets[i] != null) {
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

                    bullets[i].x = bullets[i].distance * sinTable[bullets[i].angle] / 1024;
                    bullets[i].y = bullets[i].distance * cos(bullets[i].angle) / 1024;
                }
            }
            return;
        }

        if (cameraY == bestProgress) {
            pageIndex = 0;
            sending = false;
            gameOver = false;
            cameraX = 0;
            cameraY = 0;
            fuel = 0;
            remaining = 0;
            action_data_path();
            playerHealth = maxEnergy;
            initLevel();
            setScreen((byte) 3);
        }

        if (introTimer < 40) {
            if (formIndex == 0) {
                g.drawImage(playerImages0[0][frameCount % 4 / 2], playerX, playerY, 3);
            } else {
                g.drawImage(playerImages2[0][frameCount % 4 / 2], playerX, playerY, 3);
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

        if (playerHealth > 0) {
            playerAlive = true;
            playerHealth = maxEnergy;
            introTimer = 0;
            invulnerableTimer = 60;
            entryTicks = 20;
            hitRadius = entryTicks >> 1;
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
            int code = str.hashCode();

            int glyphX = lm * charWidth + x;
            int offset = code - 32;

            // each style sets its own glyph advance before clipping to one glyph
            if (fontStyle == 0) {
                charWidth = 9;
                g.setClip(glyphX, y, charWidth, fontGlyphs[0].getHeight());

                g.drawImage(fontGlyphs[0], glyphX - (offset - 16) * charWidth, y, 20);
            }
            if (fontStyle == 1) {
                charWidth = 13;
                g.setClip(glyphX, y, charWidth, fontGlyphs[1].getHeight());

                g.drawImage(fontGlyphs[1], glyphX - (offset - 16) * charWidth, y, 20);
            }
            if (fontStyle == 2) {
                charWidth = 9;
                g.setClip(glyphX, y, charWidth, fontGlyphs[1].getHeight());

                g.drawImage(fontGlyphs[2], glyphX - (offset - 16) * charWidth, y, 20);
            }

            lm++;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }


    private static void drawAnimFrame(Graphics graphics, int offsetIndex, int x, int y) {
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
        if (offsetIndex >= 0 && offsetIndex < 18) {
            graphics.drawImage(bombEnemyImages[offsetIndex / 3], x, y, 3);
        }
    }


    private void spawnWave() {
        if (wingmen > 0 && playerAlive && !effectActive[1] && !effectActive[2]) {
            switch (backgroundIndex) {
                case 0:
                    if (wingmanPhase == 1) {
                        for (int i = 0; i < escortAlive.length; i++) {
                            escortHealth[i] = 5;
                            escortAlive[i] = true;
                            escortY[i] = screenHeight;
                        }
                        escortX[0] = playerX - 35;
                        escortX[1] = playerX + 35;
                        wingmen--;
                    }
                    break;

                default:
                    break;
            }
        }
    }


    private void updateCountdown() {
        if (invulnerableTimer <= 0) {
            if (bossStage > 0) {
                bossStage--;
                invulnerableTimer = 10;
            } else if (playerHealth > 1) {
                playerHealth -= initStep;
                if (armorLevel > 1 && !robotActivated) {
                    armorLevel--;
                }
                invulnerableTimer = 30;
                hitEffectActive = true;
            } else {
                playerHealth--;
                playerAlive = false;
                for (int i = 0; i < escortAlive.length; i++) {
                    escortAlive[i] = false;
                }
                resetFlags();
                readFeeRecord();
                if (cameraY <= 0) {
                    loadFeeInfo("03", "2");
                }
                cameraX = cameraY;

                if (remaining > 0) {
                    bestProgress = remaining;
                }

                idleCounter = 0;
                setScreen((byte) 21);
            }
        }
    }


    private void addBullet(int kind, int stepX, int stepY, int x, int y, int hitWidth, int hitHeight, int image, int transform) {
        if (!playerAlive) return;
        // x and y are stored times 10.
        x *= 10;
        y *= 10;

        for (int i = 0; i < 100; i++) {
            if (!bulletUsed[i]) {
                bulletUsed[i] = true;
                bulletType[i] = kind;
                bulletStepX[i] = stepX;
                bulletStepY[i] = stepY;
                bulletPosX[i] = x;
                bulletPosY[i] = y;
                bulletHitWidth[i] = hitWidth;
                bulletHitHeight[i] = hitHeight;
                bulletImage[i] = image;
                bulletTransform[i] = transform;

                break;
            }
        }
    }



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
                        if (canvas.bulletPosY[i] / 10 >= -10 && canvas.bulletPosX[i] / 10 >= 0 && canvas.bulletPosX[i] / 10 <= screenWidth) {
                            for (int j = 0; j < 20; j++) {
                                // A hit needs the shot inside the target's half-width plus
                                // bulletHitWidth[i] horizontally and half-height plus bulletHitHeight[i]
                                // vertically, so those two act as the shot's own half-extents.
                                if (canvas.bulletActive2[j] && Math.abs(canvas.bulletPosX[i] / 10 - canvas.bulletX3[j]) <= (canvas.bulletWidth[j] >> 1) + canvas.bulletHitWidth[i] && Math.abs(canvas.bulletPosY[i] / 10 - canvas.bulletY2[j]) <= (canvas.bulletHeight[j] >> 1) + canvas.bulletHitHeight[i]) {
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
                                    if (canvas.objSpeed[j] <= 0) {
                                        canvas.releaseObject(j);
                                    } else {
                                        canvas.itemVisible[j] = true;
                                        // Type 0 always costs 5; other types scale with
                                        // armorLevel, where stage 1 raises only level 1 from 10 to
                                        // 14. An armorLevel outside 1..5 deals no damage.
                                        if (canvas.bulletType[i] == 0) {
                                            canvas.objSpeed[j] -= 5;
                                        } else if (canvas.stage == 1) {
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
                                    if (canvas.bulletType[i] != 1) {
                                        canvas.bulletUsed[i] = false;
                                    }
                                }
                            }
                            if (canvas.player != null && canvas.player.active
                                    && Math.abs(canvas.bulletPosX[i] / 10 - canvas.player.x) <= canvas.hitBoxes[canvas.player.type - 1][0] + canvas.bulletHitWidth[i]
                                    && Math.abs(canvas.bulletPosY[i] / 10 - canvas.player.y) <= canvas.hitBoxes[canvas.player.type - 1][1] + canvas.bulletHitHeight[i]) {
                                canvas.blinkActive[i] = true;
                                canvas.blinkX[i] = canvas.bulletPosX[i] / 10;
                                canvas.blinkY[i] = canvas.bulletPosY[i] / 10;
                                if (canvas.bulletType[i] == 0) {
                                    Player2.damage(canvas.player, 5);
                                } else if (canvas.stage == 1) {
                                    switch (canvas.armorLevel) {
                                        case 1:
                                            Player2.damage(canvas.player, 14);
                                            break;
                                        case 2:
                                            Player2.damage(canvas.player, 15);
                                            break;
                                        case 3:
                                            Player2.damage(canvas.player, 20);
                                            break;
                                        case 4:
                                            Player2.damage(canvas.player, 25);
                                            break;
                                        case 5:
                                            Player2.damage(canvas.player, 30);
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    switch (canvas.armorLevel) {
                                        case 1:
                                            Player2.damage(canvas.player, 10);
                                            break;
                                        case 2:
                                            Player2.damage(canvas.player, 15);
                                            break;
                                        case 3:
                                            Player2.damage(canvas.player, 20);
                                            break;
                                        case 4:
                                            Player2.damage(canvas.player, 25);
                                            break;
                                        case 5:
                                            Player2.damage(canvas.player, 30);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                canvas.bulletUsed[i] = false;
                            }
                            break;
                        }
                        canvas.bulletUsed[i] = false;
                        break;
                    case 3:
                        // effectActive is indexed by type - 3, so types 3, 4 and 5 use slots 0, 1 and
                        // 2. The effect lasts only while that key is held, and releasing it ends
                        // the shot.
                        if (!canvas.effectActive[canvas.bulletType[i] - 3]) {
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
                                    && Math.abs(canvas.bulletPosX[i] / 10 - canvas.player.x) <= canvas.hitBoxes[canvas.player.type - 1][0] + (screenWidth >> 1)
                                    && Math.abs(canvas.bulletPosY[i] / 10 - canvas.player.y) <= canvas.hitBoxes[canvas.player.type - 1][1] + (screenHeight >> 1)) {
                                Player2.damage(canvas.player, 50);
                            }
                            break;
                        }

                    case 4:
                    case 5:
                        if (!canvas.effectActive[canvas.bulletType[i] - 3]) {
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
                                    && Math.abs(canvas.bulletPosX[i] / 10 - canvas.player.x) <= canvas.hitBoxes[canvas.player.type - 1][0] + (screenWidth >> 1)
                                    && Math.abs(canvas.bulletPosY[i] / 10 - canvas.player.y) <= canvas.hitBoxes[canvas.player.type - 1][1] + (screenHeight >> 1)) {
                                Player2.damage(canvas.player, 15);
                            }
                            break;
                        }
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
    int width;
    int height;
    // bulletImage picks the sprite set, and tick % 4 / 2 alternates between frame 0 and 1 every
    // two ticks. bulletTransform is passed as the drawRegion transform, so it must be a valid Sprite
    // transform constant.
    if (formIndex == 0) {
        width = shotImages1[bulletImage[i]][0].getWidth();
        height = shotImages1[bulletImage[i]][0].getHeight();
        graphics.drawRegion(shotImages1[bulletImage[i]][tick % 4 / 2], 0, 0, width, height, bulletTransform[i], bulletPosX[i] / 10, bulletPosY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
    } else {
        width = shotImages0[bulletImage[i]][0].getWidth();
        height = shotImages0[bulletImage[i]][0].getHeight();
        graphics.drawRegion(shotImages0[bulletImage[i]][tick % 4 / 2], 0, 0, width, height, bulletTransform[i], bulletPosX[i] / 10, bulletPosY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
    }
    break;

                    case 3:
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
                        if (animCounter > animDone.length - 1 && animDone[animDone.length - 1]) {
                            endTimer = 70;
                        }
                        break;

                    case 5:
                        if (formIndex == 0) {
                            // hudIcons holds three images, so bulletImage must be 0 to 2 for type
                            // 5 when formIndex is 0.
                            width = hudIcons[bulletImage[i]].getWidth();
                            height = hudIcons[bulletImage[i]].getHeight();
                            graphics.drawRegion(hudIcons[bulletImage[i]], 0, 0, width, height, bulletTransform[i], bulletPosX[i] / 10, bulletPosY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            graphics.drawImage(bannerFrames2[bulletImage[i]][tick % 4 / 2], bulletPosX[i] / 10, bulletPosY[i] / 10, Graphics.HCENTER | Graphics.BOTTOM);
                        }
                        break;
                    default:
                        break;
                }
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
    }


    private void addProgress(int i) {
        currentScore += i;

        if (currentScore < scoreMilestones[0]) {
            if (bannerState != 0) {
                bannerState = 0;
            }
        }

        if (bannerState < scoreMilestones.length && currentScore >= scoreMilestones[bannerState]) {
            bannerState++;
        }
    }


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

 // Индекс командного скрипта уровня


    /**
     * Advances the level script by one step per call: the first call loads the script for the
     * current stage, later calls run one command each, and after the last command it checks for the
     * boss or the end of the level.
     */
    private void stepScript() {
        /* Инициализация уровней */
        if (!levelLoaded) {
            // A stage outside 1..9 leaves levelScript as it was, and that older array is then
            // replayed from scriptIndex; if it was never set, the length check throws
            // NullPointerException.
            switch (stage) {
                case 1:
                    levelScript = new int[]{40, 0, 42, 43, 46, 41, 42, 0, 48, 40, 42, 41, 42, 47, 42, 41, 44, 42,
                            40, 44, 0, 46, 43, 41, 42, 44, 41, 43, 42, 47, 43, 41, 42, 41, 42, 41, 0,
                            44, 43, 41, 42, 41, 43, 0, 47, 0, 46, 40, 42, 40, 44, 43, 42, 40, 0, 10, 47, 42, 41, 42, 42, 0, 43, 46, 42, 40, 43, 41, 40, 44, 10, 42, 46, 42, 40, 43, 42, 41, 42, 47, 44, 43, 40, 42, 40, 41, 43, 10, 41, 40, 41, 42, 46, 43, 40, 43, 42};

                    break;
                case 2:
                    levelScript = new int[]{34, 31, 32, 30, 33, 34, 34, 34, 30, 34, 31, 31, 37, 30, 34, 31, 34,
                            32, 34, 33, 32, 34, 34, 30, 34, 30, 34, 31, 30, 34, 31, 33, 32, 34, 33, 34, 34,
                            34, 30, 36, 32, 34, 32, 30, 34, 31, 34, 32, 34, 33, 34, 34, 34, 32, 34, 30, 34,
                            34, 30, 34, 31, 34, 32, 34, 33, 34, 34, 34, 31, 34, 32, 34, 33, 30, 33, 31, 31,
                            30, 32, 34, 34, 34, 34, 35, 34, 34, 34, 37};
                    break;
                case 3:
                    levelScript = new int[]{28, 22, 21, 23, 22, 23, 23, 22, 24, 22, 25, 22, 21, 22,21, 23, 22, 21, 0,
                            22, 22, 23, 22, 24, 0, 25, 22, 22, 0, 21, 21, 22, 21, 0, 22, 22, 23, 24, 22, 25, 21, 22, 23, 27, 22, 23, 21, 0, 22, 0, 23, 22, 24, 22, 25, 22, 23, 21, 22, 23, 22, 21, 0, 22, 23, 24, 22, 25,
                            24, 22, 23, 28, 23, 21, 25, 22, 24, 22, 24, 22, 25, 22, 26, 22, 22};
                    break;
                case 4:
                    levelScript = new int[]{18, 0, 11, 11, 12, 0, 18, 0, 11, 13, 18, 0, 11, 12, 0, 18, 11, 15, 18, 0,
                            11, 20, 12, 13, 0, 18, 12, 11, 18, 13, 19, 11, 13, 14, 16, 18, 19, 11, 0, 12,
                            11, 19, 0, 11, 18, 13, 12, 18, 20, 19, 12, 12, 11, 12, 13, 18, 12, 11, 18, 20,
                            13, 0, 18, 11, 18, 12, 18, 12, 11, 18, 0, 12, 12, 13, 11, 20, 0, 18, 15, 12,
                            11, 18, 0, 13, 12, 18, 13, 19, 13, 20, 12, 11, 13, 18, 12, 11, 13, 13, 18, 19,
                            11, 18, 0, 11, 12, 18, 13, 13, 12, 18, 18, 20, 18, 16, 18, 20, 19, 18, 18, 18};
                    break;
                case 5:
                    levelScript = new int[]{74, 74, 71, 74, 72, 73, 74, 75, 74, 73, 75, 75, 71, 74, 71, 72, 74, 71, 75, 72, 73,
                            74, 75, 74, 74, 75, 73, 71, 75, 72, 78, 75, 74, 73, 72, 74, 73, 74, 74, 75, 74, 73, 76, 75, 71, 73,
                            74, 71, 75, 72, 73, 74, 74, 75, 74, 73, 74, 75, 74, 74, 73, 71, 75, 72, 74, 73, 75, 74, 74,
                            75, 74, 73, 74, 74, 78, 74, 74, 73, 72, 74, 74, 74, 74, 73, 74, 74, 74, 74, 77};
                    break;
                case 6:
                    levelScript = new int[]{82, 82, 83, 82, 82, 82, 83, 81, 84, 82, 85, 82, 81, 83, 81, 83, 82, 81, 82, 82,
                            82, 83, 81, 84, 82, 85, 82, 81, 83, 82, 88, 82, 81, 83, 82, 82, 83, 82, 84, 82,
                            85, 86, 82, 87, 84, 82, 81, 82, 82, 83, 84, 85, 0, 82, 82, 85, 85, 82, 81, 83,
                            82, 83, 84, 85, 84, 83, 82, 84, 83, 82, 81, 82, 82, 82, 82, 82, 82, 82, 82, 82,
                            86, 82, 82};
                    break;
                case 7:
                    levelScript = new int[]{53, 52, 51, 52, 53, 52, 59, 0, 51, 0, 52, 50, 51, 50, 52, 0, 51, 0, 60, 0,
                            53, 51, 51, 53, 52, 51, 53, 0, 52, 52, 0, 50, 53, 0, 53, 50, 0, 51, 0, 53,
                            0, 51, 52, 50, 51, 52, 0, 53, 52, 53, 0, 60, 0, 52, 51, 0, 52, 53, 0, 59,
                            50, 0, 51, 0, 53, 0, 51, 53, 52, 0, 53, 58, 0, 51, 0, 53, 52, 52, 0, 53,
                            0, 51, 0, 52, 0, 51, 0, 50, 52, 0, 52, 53, 0, 51, 53, 52, 53, 52, 51, 0,
                            52, 53, 0, 52, 0, 51, 51, 52, 53, 52, 52, 53, 53, 52, 53, 52, 52, 53, 52, 53};
                    break;
                case 8:
                    levelScript = new int[]{94, 93, 91, 93, 92, 94, 93, 91, 94, 93, 95, 94, 91, 92, 97, 98, 94, 91, 94, 92,
                            0, 93, 91, 94, 91, 95, 94, 96, 94, 92, 94, 94, 91, 94, 92, 93, 94, 0, 95, 94,
                            92, 94, 92, 94, 94, 91, 94, 92, 93, 94, 95, 94, 93, 94, 97, 98, 94, 91, 94, 92,
                            93, 94, 95, 94, 93, 94, 93, 94, 93, 94, 92, 92, 94, 94, 94, 92, 94, 94, 94, 94,
                            97};
                    break;
                case 9:
                    levelScript = new int[]{50, 0, 52, 0, 51, 59, 0, 60, 0, 51, 52, 0, 50, 53, 0, 53, 50, 0, 51, 0, 53};
                    break;
            }
            // The flag is set even when no case matched, so the script runs on from scriptIndex
            // against whatever levelScript holds. Clear levelLoaded and reset scriptIndex to 0
            // together before a new level, or the new script starts partway through.
            levelLoaded = true; // Уровень загружен
        } else { // Исполнение команды
            // Each call either loads the level script or runs one command, never both, so the
            // first call after a reset only fills levelScript and spawns nothing until the next
            // call.
            if (scriptIndex < levelScript.length) {
                // Раздача команд | Executor
                int command = levelScript[scriptIndex++];
                switch (command) {
                    case 0:
                        break;
                    case 18:
                        for (byte j = (byte) (3 + (Math.abs(random.nextInt() % 3))), i = 1; i <= j; ++i) {
                            spawnObjectAt(12, screenWidth / (j + 1) * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                        }
                        break;
                    case 19:
                        for (byte j = (byte) (3 + (Math.abs(random.nextInt() % 3))), i = 1; i <= j; ++i) {
                            spawnObjectAt(11, screenWidth / (j + 1) * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                        }
                        break;
                    case 11:
                        spawnObjectAt(11, screenWidth / 3, -22, 1);//левый
                        spawnObjectAt(11, screenWidth / 3 * 2, -66, 2); //правый
                        break;
                    case 12:
                        spawnObjectAt(12, screenWidth / 4, -23, 1);//левый
                        spawnObjectOfType(12, screenWidth / 2,  -50, 2, 2); // центральной
                        spawnObjectAt(12, screenWidth / 3 * 2, -50, 1);// правый
                        break;
                    case 13:
                        spawnObjectAt(13, -10, 0, 1);//левый
                        spawnObjectAt(13, -90, 0, 1);
                        spawnObjectAt(13, screenWidth + 10, 0, -1);// правый
                        spawnObjectAt(13, screenWidth + 90, 0, -1);
                        break;
                    case 82:
                        spawnObjectAt(52, 35, -22, 1);
                        spawnObjectAt(10, screenWidth / 5 * 3, -20, 0);
                        spawnObjectAt(10, screenWidth / 5 * 4, -70, 0);
                        spawnObjectAt(10, screenWidth / 5, -70, 0);
                        break;
                    case 10:
                        spawnObjectAt(10, screenWidth / 5, -10, 0);//левый
                        spawnObjectAt(10, screenWidth / 5 * 2, -60, 0);
                        spawnObjectAt(10, screenWidth / 5 * 3, -20, 0);//правый
                        spawnObjectAt(10, screenWidth / 5 * 4, -70, 0);
                        spawnObjectAt(10, screenWidth / 5, -70, 0);
                        break;
                    case 14:
                        spawnObjectOfType(13, screenWidth / 3, -22, 14, 3);
                        break;
                    case 15:
                        spawnObjectOfType(13, screenWidth / 2, -22, 15, ((backgroundIndex + 1) % 3));
                        break;
                    case 16:
                        spawnObjectOfType(13, screenWidth / 3 * 2, -22, 16, (backgroundIndex));
                        break;
                    case 86:
                        spawnObjectOfType(13, screenWidth / 3 * 2, -22, 16, (backgroundIndex));
                        break;
                    case 17:
                        spawnObjectAt(11, screenWidth / 3, -22, 1);//1лев
                        spawnObjectAt(12, screenWidth / 2, -80, 3);// центр
                        spawnObjectAt(11, screenWidth / 3 * 2, -66, 2); //2 прав
                        spawnObjectAt(12, screenWidth / 3 * 1, -22, 2);// 2 лев
                        break;
                    case 35:
                        spawnObjectOfType(12, screenWidth / 3, -22, 2, 3);// 2 лев
                        break;
                    case 36:
                        spawnObjectOfType(40, screenWidth / 3, 0, 0, ((backgroundIndex + 1) % 3));//1 лев
                        break;
                    case 37:
                        spawnObjectOfType(40, screenWidth / 3 * 2, 0, 0, (backgroundIndex));// прав
                        break;

                    case 81:
                        spawnObjectAt(10, screenWidth / 5, -10, 0);//левый
                        spawnObjectAt(10, screenWidth / 5 * 2, -60, 0);
                        spawnObjectAt(13, -10, 0, 1);//левый
                        spawnObjectAt(13, -90, 0, 1);
                        break;

                    case 84:
                        spawnObjectAt(52, 35, -22, 1);
                        spawnObjectAt(52, 85, -69, 1);
                        spawnObjectAt(52, 133, -40, 1);
                        break;
                    case 20:
                        // Случайная волна: каждый объект типа 12 или 11
                        for (byte j = (byte) (4 + (Math.abs(random.nextInt() % 4))), i = 1; i <= j; ++i) {
                            if (random.nextInt() < 0) {
                                spawnObjectAt(12, screenWidth / 8 * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                            } else {
                                spawnObjectAt(11, screenWidth / 8 * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                            }
                        }
                        break;
                    case 21:
                        spawnObjectOfType(41, -20, -20, 0, 2); // левый
                        spawnObjectAt(41, screenWidth + 20, -20, 1); // правый
                        break;
                    case 42:
                        spawnObjectOfType(41, -20, -20, 0, 2); // левый
                        spawnObjectAt(41, screenWidth + 20, -20, 1); // правый
                    case 45:
                        break;
                    case 41:
                        spawnObjectAt(40, screenWidth / 3, 0, 0); // левый
                        spawnObjectAt(40, screenWidth / 3 * 2, 0, 0); // прав
                        break;
                    case 43:
                        spawnObjectAt(42, 0, 0, 0); // левый
                        spawnObjectAt(42, -20, -20, 0); // левый
                        spawnObjectAt(42, -40, -40, 0); // левый
                        spawnObjectAt(42, -60, -60, 0); // левый
                        break;
                    case 83:
                        spawnObjectAt(13, -10, 0, 1);//левый
                        spawnObjectAt(13, -90, 0, 1);
                        break;
                    case 24:
                        spawnObjectAt(42, 0, 0, 0); // левый
                        spawnObjectAt(42, -20, -20, 0); // левый
                        spawnObjectAt(42, screenWidth, 0, 1); // правый
                        spawnObjectAt(42, screenWidth + 20, -20, 1); // правый
                        break;
                    case 44:
                        spawnObjectAt(42, screenWidth, 0, 1); // правый
                        spawnObjectAt(42, screenWidth + 20, -20, 1); // правый
                        spawnObjectAt(42, screenWidth + 40, -40, 1); // правый
                        spawnObjectAt(42, screenWidth + 60, -60, 1); // правый
                        break;
                    case 25:
                        spawnObjectAt(42, -40, -40, 0); // левый
                        spawnObjectAt(42, -60, -60, 0); // левый
                        spawnObjectAt(42, screenWidth + 40, -40, 1); // правый
                        spawnObjectAt(42, screenWidth + 60, -60, 1); // правый
                        break;
                    case 53: {
                        byte j = (byte) (3 + (Math.abs(random.nextInt() % 3)));
                        for (byte i = 1; i <= j; ++i) {
                            spawnObjectAt(50, screenWidth / (j + 1) * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 3) + 1);
                        }
                        break;
                    }
                    case 22: {
                        byte j = (byte) (3 + (Math.abs(random.nextInt() % 3)));
                        for (byte i = 1; i <= j; ++i) {
                            spawnObjectAt(50, screenWidth / (j + 1) * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 3) + 1);
                        }
                        break;
                    }
                    case 28:
                        spawnObjectAt(50, screenWidth / 4 * 3, -25, backgroundIndex);// прав
                        break;
                    case 23:
                        spawnObjectAt(42, 0, 0, 0); // левый
                        spawnObjectAt(42, -20, -20, 0); // левый
                        spawnObjectAt(42, -40, -40, 0); // левый
                        spawnObjectAt(42, -60, -60, 0); // левый
                        break;
                    case 26:
                        spawnObjectAt(50, screenWidth / 4, -36, 2); //лев
                        spawnObjectOfType(50, screenWidth / 2, -18, 1, 3);// центр
                        spawnObjectAt(50, screenWidth / 4 * 3, -25, 2); // прав
                        break;
                    case 50:
                        spawnObjectOfType(50, screenWidth / 4, -36, 2, 2); //лев
                        spawnObjectAt(50, screenWidth / 2, -18, 1); // центр
                        spawnObjectAt(50, screenWidth / 4 * 3, -25, 2); // прав
                        break;
                    case 27:
                        spawnObjectOfType(50, screenWidth / 4, -36, 2, ((backgroundIndex + 1) % 3));//лев
                        break;
                    case 30:
                        spawnObjectAt(40, screenWidth / 3, 0, 0); // левый
                        spawnObjectAt(40, screenWidth / 3 * 2, 0, 0); // прав
                        break;
                    case 32:
                        spawnObjectAt(10, screenWidth / 5, -10, 0);//левый
                        spawnObjectAt(10, screenWidth / 5 * 2, -60, 0);
                        spawnObjectAt(10, screenWidth / 5 * 3, -20, 0);//правый
                        break;
                    case 31:
                        spawnObjectAt(40, screenWidth / 4, -20, 0); // левый
                        spawnObjectAt(40, screenWidth / 2, 0, 0); // центр
                        spawnObjectAt(40, screenWidth / 4 * 3, -20, 0); // прав
                        break;
                    case 33:
                        spawnObjectAt(12, screenWidth / 2, -80, 3);// центр
                        spawnObjectAt(10, screenWidth / 5 * 4, -70, 0);
                        spawnObjectAt(10, screenWidth / 5, -70, 0);
                        break;
                    case 34: {
                        byte j = (byte) (3 + (Math.abs(random.nextInt() % 3)));
                        for (byte i = 1; i <= j; ++i) {
                            spawnObjectAt(12, screenWidth / (j + 1) * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                        }
                        break;
                    }
                    case 40:
                        spawnObjectAt(40, screenWidth / 4, -20, 0); // левый
                        spawnObjectAt(40, screenWidth / 2, 0, 0); // центр
                        spawnObjectAt(40, screenWidth / 4 * 3, -20, 0); // прав
                        break;
                    case 78:
                        spawnObjectOfType(51, screenWidth / 5 * 4, -80, 0, backgroundIndex);
                        break;
                    case 51:
                        spawnObjectAt(51, screenWidth / 5, -10, 0);//лев
                        spawnObjectAt(51, screenWidth / 5 * 3, -10, 0); // центр
                        spawnObjectAt(51, screenWidth / 5 * 2, -80, 0);
                        spawnObjectAt(51, screenWidth / 5 * 4, -80, 0); // прав
                        break;
                    case 75:
                        spawnObjectAt(51, screenWidth / 5 * 2, -80, 0);
                        spawnObjectAt(51, screenWidth / 5 * 4, -80, 0); // прав
                        break;
                    case 49:
                        break;
                    case 46:
                        spawnObjectOfType(46, screenWidth / 3, 0, 0, (backgroundIndex)); // левый
                        break;
                    case 47:
                        spawnObjectOfType(46, screenWidth / 3 * 2, 0, 0, ((backgroundIndex + 1) % 3)); // правый
                        break;
                    case 76:
                        spawnObjectOfType(46, screenWidth / 3 * 2, 0, 0, ((backgroundIndex + 1) % 3));// прав
                        break;
                    case 48:
                        spawnObjectOfType(46, screenWidth / 2, 0, 0, 3);
                        break;
                    case 77:
                        spawnObjectOfType(46, screenWidth / 2, 0, 0, 3);
                        break;
                    case 54:
                        break;
                    case 52:
                        spawnObjectAt(52, 35, -22, 1);
                        spawnObjectAt(52, 85, -69, 1);
                        spawnObjectAt(52, 133, -40, 1);
                        break;
                    case 59:
                        spawnObjectOfType(50, screenWidth / 2, -18, 59, (backgroundIndex));// центр
                        break;
                    case 60:
                        spawnObjectOfType(50, screenWidth / 3 * 2, -18, 60, ((backgroundIndex + 1) % 3));// правый
                        break;
                    case 58:
                        spawnObjectOfType(50, screenWidth / 3, -18, 58, 3);// левый
                        break;
                    case 72:
                        spawnObjectAt(11, screenWidth / 3, -22, 1);//left
                        spawnObjectAt(11, screenWidth / 3 * 2, -66, 2); //right
                        break;
                    case 92: {
                        byte j = (byte) (3 + (Math.abs(random.nextInt() % 3)));
                        for (byte i = 1; i <= j; ++i) {
                            spawnObjectAt(11, screenWidth / (j + 1) * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                        }
                        break;
                    }
                    case 93:
                        spawnObjectAt(11, screenWidth / 3, -22, 1);//left
                        spawnObjectAt(11, screenWidth / 3 * 2, -66, 2); //right
                        break;
                    case 94:
                        for (byte j = (byte) (4 + (Math.abs(random.nextInt() % 4))), i = 1; i <= j; ++i) {
                            if (random.nextInt() < 0) {
                                spawnObjectAt(12, screenWidth / 8 * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                            } else {
                                spawnObjectAt(11, screenWidth / 8 * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                            }
                        }
                        break;
                    case 71:
                        spawnObjectAt(11, screenWidth / 3, -22, 1);//left
                        spawnObjectAt(11, screenWidth / 3 * 2, -66, 2); //right
                        break;
                    case 73:
                        spawnObjectAt(51, screenWidth / 5, -10, 0);//лев
                        spawnObjectAt(51, screenWidth / 5 * 3, -10, 0); // центр
                        break;
                    case 91:
                        spawnObjectAt(12, screenWidth / 2, -80, 3);
                        spawnObjectAt(12, screenWidth / 3, -22, 2); // 2 лев
                        break;
                    case 95:
                        spawnObjectAt(12, screenWidth / 3, -22, 2); // 2 лев
                        break;
                    case 88:
                        spawnObjectOfType(13, screenWidth / 3, -22, 14, 3);
                        break;
                    case 87:
                        spawnObjectOfType(13, screenWidth / 2, -22, 15, ((backgroundIndex + 1) % 3));
                        break;
                    case 74: {
                        byte j = (byte) (3 + (Math.abs(random.nextInt() % 3)));
                        for (byte i = 1; i <= j; ++i) {
                            spawnObjectAt(11, screenWidth / (j + 1) * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                        }
                        break;
                    }
                    case 96:
                        spawnObjectOfType(50, screenWidth / 3, -18, 58, 3);// левый
                        break;
                    case 98:
                        spawnObjectOfType(50, screenWidth / 2, -18, 59, (backgroundIndex));// центр
                        break;
                    case 97: {
                        spawnObjectOfType(50, screenWidth / 3 * 2, -18, 60, ((backgroundIndex + 1) % 3));// правый
                        break;
                    }
                    case 85:
                        spawnObjectAt(13, screenWidth + 10, 0, -1);// правый
                        spawnObjectAt(13, screenWidth + 90, 0, -1);
                        break;
                }
            } else { // after spawning
                // The script has run out. The equality check holds on every later call, because
                // scriptIndex only grows inside the branch above, which is guarded by
                // scriptIndex < length.
                if (scriptIndex == levelScript.length) {
                    // Stages 1, 3, 6 and 9 end the level at once, with no boss phase. Every other
                    // stage waits until the bullet slots are free before starting the boss.
                    if ((stage != 1) && ((stage != 3) && (stage != 6) && (stage != 9))) {
                        for (int j = 0; j < 20; ++j) {
                            if (!bulletActive2[j]) {
                                if (j == 19) {
                                    // stageEnding makes this a one-time trigger. countdown is set
                                    // to 100 only on the first call that finds every slot clear,
                                    // and is not reset on later calls.
                                    if (!stageEnding) { // если битва с боссом не шла, начать
                                        stageEnding = true;
                                        stageEndTimer = 100;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                    } else {
                        // On the non-boss path the level is flagged finished on every call after
                        // the script ends, as long as stageEnding is false. bossFightActive and
                        // player.finished are set again each time; setting them twice does no
                        // harm.
                        if (!stageEnding) {
                            bossFightActive = true;
                            player.finished = true;
                        }
                    }
                }
            }
        }
    }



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
            // kind indexes enemyImages, which has 60 rows, and kind - 10 indexes powerTable.
            // Callers must therefore pass a kind from 10 up to 59 whose first effect frame is
            // loaded.
            bulletWidth[slot] = enemyImages[kind][0].getWidth();
            bulletHeight[slot] = enemyImages[kind][0].getHeight();
            objSpeed[slot] = powerTable[kind - 10];
            itemValue[slot] = objSpeed[slot];
            return;
         }
      }
   }


   private void spawnObjectAt(int kind, int x, int y, int subtype) {
      spawnObject(kind, x, y, subtype, 99);
   }


   private void spawnObjectOfType(int kind, int x, int y, int subtype, int value) {
      spawnObject(kind, x, y, subtype, value);
   }


   private void updateObjects() {
      for (int index = 0; index < 20; index++) {
         if (this.bulletX3[index] >= -100 && this.bulletX3[index] <= screenWidth + 100 && this.bulletY2[index] >= -100 && this.bulletY2[index] <= screenHeight + 50) {
            if (this.bulletActive2[index]) {
               switch (this.itemKind[index]) {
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
                  if (this.itemDone[index]) {
                     this.spawnPattern(1, this.bulletX3[index], this.bulletY2[index], index);
                  }
            }
         }
      }
   }


   private void releaseObject(int index) {
      if (this.itemX[index] < this.itemImages.length) {
         this.addItem(this.itemX[index], this.bulletX3[index], this.bulletY2[index]);
      }

      this.addProgress(this.itemValue[index]);
      this.bulletActive2[index] = false;
      this.itemAge[index] = 0;
   }


   private void addBullet(int kind, int x, int y, int dx, int dy, int owner) {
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
            if (kind == 3) {
               this.bulletLife[slot] = 10;
            } else {
               this.bulletLife[slot] = 0;
            }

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
                          this.bulletImages[this.bulletKind[index]][this.frameCount % 4 / 2],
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

               for (int k = 0; k < this.bulletOffsetX.length; k += 2) {
                  this.addBullet(0, hitX, hitY, this.bulletOffsetX[k] << 1, this.bulletOffsetY[k] << 1, 999);
               }
            }

            if (this.bulletX[index] / 10 < 0
                    || this.bulletX[index] / 10 > screenWidth
                    || this.bulletDx[index] / 10 < 0
                    || this.bulletDx[index] / 10 > screenHeight) {
               this.bulletActive[index] = false;
            }

            if (this.playerAlive
                    && Math.abs(this.bulletX[index] / 10 - this.playerX) <= this.hitBox[0] + this.dropTable[this.bulletKind[index]][0]
                    && Math.abs(this.bulletDx[index] / 10 - this.playerY) <= this.hitBox[1] + this.dropTable[this.bulletKind[index]][1]) {
               if (this.bulletKind[index] != 4) {
                  this.bulletActive[index] = false;
               }

               this.updateCountdown();
            }

            // Enemy hits are skipped completely while wingmanPhase is 2.
            if (this.wingmanPhase != 2) {
               for (int enemy = 0; enemy < this.escortAlive.length; enemy++) {
                  // A bullet used up by an earlier hit this frame hits nothing more.
                  if (!this.bulletActive[index]) {
                     break;
                  }
                  if (this.escortAlive[enemy]
                          && Math.abs(this.bulletX[index] / 10 - this.escortX[enemy]) <= (this.hitWidth >> 1) + this.dropTable[this.bulletKind[index]][0]
                          && Math.abs(this.bulletDx[index] / 10 - this.escortY[enemy]) <= (this.hitHeight >> 1) + this.dropTable[this.bulletKind[index]][1]) {
                     if (this.bulletKind[index] != 4) {
                        this.bulletActive[index] = false;
                     }

                     if (this.escortY[enemy] <= this.playerY + 10) {
                        this.escortHealth[enemy]--;
                        if (this.escortHealth[enemy] <= 0) {
                           this.escortAlive[enemy] = false;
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
         if (this.debrisActive[index] && this.debrisX[index] <= this.itemImages.length) {
            if (this.debrisX[index] == 7) {
               graphics.drawImage(
                       this.itemImages[2][this.frameCount % 10 / 5], this.debrisY[index], this.debrisSpeed[index], 3
               );
            } else {
               graphics.drawImage(
                       this.itemImages[this.debrisX[index]][this.frameCount % 10 / 5], this.debrisY[index], this.debrisSpeed[index], 3
               );
            }
         }
      }

      if (this.achievementsShown) {
         this.achievementTimer++;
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
            this.debrisTimer[slot] = 500;
            this.debrisY[slot] = x;
            this.debrisSpeed[slot] = y;
            byte dirIndex;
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
                 && this.playerAlive
                 && Math.abs(this.playerX - this.debrisY[index]) <= 21
                 && Math.abs(this.playerY - this.debrisSpeed[index]) <= 12) {
            int type = this.debrisX[index];
            GameCanvas game = this;
            if (type < 2) {
               if (game.backgroundIndex == type) {
                  if (game.armorLevel >= 4) {
                     game.currentScore += 1000;
                  } else {
                     game.armorLevel++;
                     if (game.armorLevel < 4 && game.armorLevel > 2) {
                        game.invulnerableTimer = 30;
                     }
                  }
               } else {
                  game.backgroundIndex = type;
               }
            } else if (type != 2 && type != 7) {
               if (type == 3) {
                  game.wingmen++;
               } else if (type == 4) {
                  game.crystalChips++;
                  if (game.crystalChips > 1) {
                     game.energyBlocks += 10;
                  }
               } else if (type == 5) {
                  game.crystalComposition++;
                  if (game.crystalComposition > 1) {
                     game.energyBlocks += 10;
                  }
               } else if (type == 6) {
                  game.warheadCrystal++;
                  if (game.warheadCrystal > 1) {
                     game.energyBlocks += 10;
                  }
               }
            } else {
               game.energyBlocks += 200;
            }

            this.debrisActive[index] = false;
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
      if (Math.abs(x - targetX) > Math.abs(y - targetY)) {
         if (targetX < x) {
            dirX = -4;
         } else {
            dirX = 4;
         }

         if (targetY < y) {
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
      return result = new int[]{dirX * speed, dirY * speed};
   }



        /**
         * 按键
         */
        protected final void keyPressed(int key2) {
                // Movement flags are only set once fading is active, entryTicks has run out,
                // tutorialStep equals 8, and screenState is 3. Any key press still updates keyCode
                // below.
                if (playerAlive) {
                        if (entryTicks <= 0 && tutorialStep == 8) {
                                switch (screenState) {
                                case 3:
                                        switch (getGameAction(key2)) {
                                        case Canvas.UP:
                                                moveUp = true;
                                                break;

                                        case Canvas.LEFT:
                                                moveLeft = true;
                                                break;

                                        case Canvas.RIGHT:
                                                moveRight = true;
                                                break;

                                        case Canvas.DOWN:
                                                moveDown = true;
                                                break;
                                        }
                                        break;
                                }
                        }
                }

            keyCode = key2;
        }


      /**
         * 字处理
         */
private String[] wrapText(String fullText, int maxWidth) {
                int lineStartIndex = 0;
                int currentLineWidth = 0;
                Vector tempLines = new Vector();
                final String withFix = new StringBuffer() + fullText + '\n';

                for (int currentIndex = 0; currentIndex < withFix.length(); ++currentIndex) {
                        currentLineWidth += font.charWidth(withFix.charAt(currentIndex)) ;

                        if (currentLineWidth >= maxWidth || (withFix.charAt(currentIndex) == '&')
                                        || (withFix.charAt(currentIndex) == '\n')) {
                                tempLines.addElement(new String(withFix.substring(lineStartIndex, currentIndex)));
                                lineStartIndex = currentIndex;

                                if (withFix.charAt(currentIndex) == '\n') {
                                        ++lineStartIndex;
                                }

                                if (withFix.charAt(currentIndex) == '&') {
                                        ++lineStartIndex;
                                }

                                if (withFix.charAt(0) == '\u64cd') {
                                        flagVisible = false;
                                } else if (flagVisible == false) {
                                        flagVisible = true;
                                }

                                currentLineWidth = 0;
                                // A character that overflowed starts the next line, so its width counts there.
                                if (lineStartIndex == currentIndex) {
                                        currentLineWidth = font.charWidth(withFix.charAt(currentIndex));
                                }
                        }
                }

                String[] finalLines = new String[tempLines.size()];

                for (int i = 0; i < tempLines.size(); ++i) {
                        finalLines[i] = (String) tempLines.elementAt(i);
                }

                return finalLines;
        }


        /**
         * 键处理
         */
protected final void keyReleased(int bufferIndex) {
                keyCode = -99;

                switch (screenState) {
                case 3:
                        switch (getGameAction(bufferIndex)) {
                        case Canvas.UP:
                                moveUp = false;

                                return;

                        case Canvas.LEFT:
                                moveLeft = false;
                                return;

                        case Canvas.RIGHT:
                                moveRight = false;

                                return;

                        case Canvas.DOWN:
                                moveDown = false;

                                return;
                        }
                        break;
                }
        }


        /**
         * 保存分数 加载分数 插入分数
         */
private void loadScores() {
                int scoreCount = 0;
                RecordStore db = null;

                try {
                        scoreRecordIds.removeAllElements();
                        db = RecordStore.openRecordStore("baiChi999", true);
                        RecordEnumeration records = db.enumerateRecords(null, null, true);

                        while (records.hasNextElement()) {
                                int newRecordId = records.nextRecordId();
                                String nextString = new String(db.getRecord(newRecordId));

                                if (scoreCount <= 4) {
                                        highScores[scoreCount++] = Integer.parseInt(nextString);
                                } else {
                                        // Each later record takes the place of the lowest of the five
                                        // when it is higher, so the table holds the best five of all.
                                        int lowest = 0;
                                        for (int slot = 1; slot <= 4; ++slot) {
                                                if (highScores[slot] < highScores[lowest]) {
                                                        lowest = slot;
                                                }
                                        }
                                        highScores[lowest] = Math.max(highScores[lowest], Integer.parseInt(nextString));
                                }

                                scoreRecordIds.addElement(new Integer(newRecordId));
                        }
                } catch (RecordStoreException e) {
                } finally {
                        if (db != null) {
                                try {
                                        db.closeRecordStore();
                                } catch (RecordStoreException e) {
                                }
                        }
                }

                for (int sortIndex = 0; sortIndex < 4; ++sortIndex) {
                        for (int compareIndex = 0; compareIndex < 4 - sortIndex; ++compareIndex) {
                                if (highScores[compareIndex] < highScores[compareIndex + 1]) {
                                        int tempScore = highScores[compareIndex];
                                        highScores[compareIndex] = highScores[compareIndex + 1];
                                        highScores[compareIndex + 1] = tempScore;
                                }
                        }
                }

            }

        private boolean saveRecord(int bufferIndex, String scoreText) {
                RecordStore db = null;

                try {
                        db = RecordStore.openRecordStore("baiChi999", true);
                        int sizeAvailable = db.getSizeAvailable();
                        byte[] scoreText_b = scoreText.getBytes();

                        if (sizeAvailable < scoreText_b.length) {
                                return false;
                        }

                        int recordId = db.addRecord(scoreText_b, 0, scoreText_b.length);
                        scoreRecordIds.addElement(new Integer(recordId));
                } catch (RecordStoreException e) {
                } finally {
                        if (db != null) {
                                try {
                                        db.closeRecordStore();
                                } catch (RecordStoreException e) {
                                }
                        }
                }

                return true;
        }

        private void insertScore() {
                for (int rankIndex = 0; rankIndex <= 4; ++rankIndex) {
                        if (currentScore > highScores[rankIndex]) {
                                for (int shiftIndex = 4; shiftIndex > rankIndex; --shiftIndex) {
                                        highScores[shiftIndex] = highScores[shiftIndex - 1];
                                }

                                highScores[rankIndex] = currentScore;
                                // Every qualifying score is added as a new record. Older records
                                // are not removed, and loadScores later keeps the highest
                                // five it reads.
                                saveRecord(-1, new StringBuffer().append(currentScore).toString());

                                break;
                        }
                }

            }



	/**
         * 屏幕处理
         */

        protected final void pointerPressed(int x, int y) {
                pointerX = x;
                pointerY = y;
                pointerHeld = true;
        }


        protected final void pointerDragged(int x, int y) {
                pointerX = x;
                pointerY = y;
                pointerHeld = true;
        }


        protected final void pointerReleased(int x, int y) {
                pointerHeld = false;
                resetFlags();
        }


	static Image loadImage(GameCanvas canvas, Image image, String string) {
    return loadImage(image, string);
}


static short getScreenWidth() {
    return screenWidth;
}


static int getFrame(GameCanvas canvas) {
    return canvas.frameCount;
}


static void drawTile(GameCanvas canvas, Graphics graphics, int i, int i1, int i2) {
    int i3 = i2;
    int i4 = i1;
    int i5 = i;
    Graphics graphics1 = graphics;
	if (i5 >= 0 && i5 < 18) {
            	graphics1.drawImage(bombEnemyAltImages[i5 / 3], i4, i3, 3);
            }
}


static Player2 getEngine(GameCanvas canvas) {
    return canvas.player;
}


static short getScreenHeight() {
    return screenHeight;
}


static byte getStage(GameCanvas canvas) {
    return canvas.stage;
}


static void spawnObject(GameCanvas canvas, int kind, int x, int y, int subtype) {
    canvas.spawnObjectAt(kind, x, y, subtype);
}


static byte getScreenState(GameCanvas canvas) {
    return canvas.screenState;
}


static byte[] getBulletOffsetX(GameCanvas canvas) {
    return canvas.bulletOffsetX;
}


static byte[] getBulletOffsetY(GameCanvas canvas) {
    return canvas.bulletOffsetY;
}


static int getPlayerX(GameCanvas canvas) {
    return canvas.playerX;
}


static int getPlayerY(GameCanvas canvas) {
    return canvas.playerY;
}


static Random getRandom(GameCanvas canvas) {
    return canvas.random;
}


static boolean[] getFlags(GameCanvas canvas) {
    return canvas.bulletActive2;
}


static int[] getValues(GameCanvas canvas) {
    return canvas.itemKind;
}


static int[] getIndexes(GameCanvas canvas) {
    return canvas.indexes;
}


static void setIndexes(GameCanvas canvas, int[] indexes) {
    canvas.indexes = indexes;
}

    static void addBullet(GameCanvas canvas, int kind, int x, int y,  int dx, int dy, int owner) {
        canvas.addBullet(kind, x, y, dx, dy, owner);
    }


static void advance(GameCanvas canvas, int amount) {
    canvas.addProgress(amount);
}


static void drawCell(GameCanvas canvas,Graphics graphics,int frame, int x, int y) {
          drawAnimFrame(graphics, frame, x, y);
}


    // Arrays that some code reads under a second name are one array under both, and values
    // that some code reads under a second name start equal. Runs before the constructor.
    {
        bottomPanelImages = alertImages;
        avatarImages = avatars;
        crystalImages = backFrames;
        bannerDx = bannerWidths;
        bannerDy = bannerHeights;
        burstActive = blinkActive;
        burstX = blinkX;
        burstY = blinkY;
        bulletActive = shotActive;
        enemyBulletActive = shotActive;
        bulletActive2 = itemActive;
        itemAlive = itemActive;
        bulletDamage = shotDy;
        bulletDx = shotY;
        enemyBulletY = shotY;
        bulletDy = shotDx;
        bulletHeight = itemHeight;
        bulletKind = shotKind;
        enemyBulletKind = shotKind;
        bulletLife = shotLife;
        enemyBulletLife = shotLife;
        bulletWidth = itemWidth;
        bulletX = shotX;
        enemyBulletX = shotX;
        bulletY2 = itemY;
        shopImages = buttonImages2;
        cgImages = softKeyImages;
        choiceEnabled = sparkleDone;
        choiceResults = sparkleFrames;
        hitSparkFrames = effectFrames;
        formationPoints = entryCoords;
        backgroundHeights = frameDelays;
        helpPages2 = helpPages;
        itemFlagged = itemDone;
        itemLife = debrisLife;
        itemType = itemKind;
        itemScore = itemValue;
        itemVelY = debrisVelY;
        itemCaught = itemVisible;
        itemX = itemTargetX;
        keyFlags = new boolean[3];
        missileDamage = itemDamage;
        objSpeed = itemSpeed;
        objVelX = itemVelX;
        pauseItems = pauseMenuItems;
        prompts = shopMessages;
        sourceRects = sparklePositions;
        cloudImages = new Image[2];
        decorImages = cloudImages;
        costStep = composeCost;
        energyRequired = composeCost;
        shopItemCount = maxMenuItems;
        feeResource = feeArg1;
        feeChannel = feeArg2;
        feeVersion = feeArg3;
        loadBarX = helpTop;
    }

    /**
     * First-run setup after the game thread starts: the fee pages' start lines, no key pending,
     * and the high-score table from its record store.
     */
    private void initGame() {
        pageStarts = new int[20];
        keyCode = -99;
        loadScores();
    }

    /**
     * Per-life setup shared by a new level and the paid revive: enemy bullets and running effects
     * are cleared.
     */
    private void initLevel() {
        for (int i = 0; i < 100; i++) {
            bulletActive[i] = false;
        }
        for (int i = 0; i < effectActive.length; i++) {
            effectActive[i] = false;
        }
        endTimer = 0;
        initStep = 1;
        invulnerableTimer = 60;
    }

    /**
     * Ends the current run: its score goes into the high-score table and everything the run left
     * behind is cleared. Images, music and the screen are the callers' business.
     */
    private void resetGame() {
        insertScore();
        currentScore = 0;
        bossFightActive = false;
        stageEnding = false;
        for (int i = 0; i < 20; i++) {
            bulletActive2[i] = false;
        }
        for (int i = 0; i < 100; i++) {
            bulletActive[i] = false;
            bulletUsed[i] = false;
            debrisActive[i] = false;
        }
        for (int i = 0; i < escortAlive.length; i++) {
            escortAlive[i] = false;
        }
        tutorialStep = 0;
        scriptIndex = 0;
        chapterClears = 0;
    }

    // Callers' names for methods written under another name.
    private void readFeeRecord() {
        loadFeeRecord();
    }

    private int handleNavigation() {
        return handleFeeKey();
    }

    private void releaseStageImages() {
        loadStep(1, false, 999);
    }

    private void action_data_path() {
        saveFeeRecord();
    }

    private void drawPrompt(Graphics g, String prompt) {
        drawFeeText(g, prompt);
    }

}
