import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {
    private String gameUrl = "http://games.example/more/";

    public int cameraX;

    public int cameraY;

    public int extraScore;

    public int energy;

    public int bombs;

    public int ammo;

    public int level;

    public int gameState;

    public int blocks;

    int frameCounter;

    private int countdown;

    private String infoText = " Information crack, please wait ...\n";

    Player2 player;

    boolean gameOver;

    boolean paused;

    private String statusMessage;

    /**
     * Font.getFont(64, 0, 8) requests the proportional face, the plain style and the small size.
     */
    private final Font font = Font.getFont(64, 0, 8);

    /**
     * Static, so every instance shares these dimensions.
     */
    private static short screenWidth = 240;

    private static short screenHeight = 320;

    private byte mode = 1;

    private boolean exitOnFinish = false;

    private Player bgmPlayer;

    private Player sfxPlayer;

    private Vector scoreRecordIds = new Vector();

    private int[] highScores = new int[5];

    private int currentScore = 0;

    private int crystalCount = 0;

    private int combo = 0;

    private int delay = 0;

    private int score = 3000;

    private Main midlet;

    private Thread gameThread;

    private Random random = new Random();

    private Actor currentActor;

    boolean running = true;

    private int stateTimer = 0;

    private int stateStep = 0;

    private byte screenState = 0;

    private byte menuIndex = 0;

    private byte subState = 0;

    /**
     * Each index pairs with the same index in bulletOffsetY to give a direction vector about 10
     * pixels long. Index 0 is (10, 0), 8 is (0, -10), 16 is (-10, 0) and 24 is (0, 10), and index
     * 32 repeats index 0 so the table closes the circle. Both tables must keep the same length and
     * order.
     */
    private final byte[] bulletOffsetX = { 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9,
            -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10 };

    /**
     * Must stay index-aligned with bulletOffsetX; a Y entry without a matching X entry would skew
     * the shot direction.
     */
    private final byte[] bulletOffsetY = { 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3,
            6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0 };

    private byte[] hitBox = { 6, 8 };

    private int menuIndex2 = 0;

    private int frameRate = 6;

    private Image background;

    private Image[] backgroundImages = new Image[5];

    private Image[] buttonImages = new Image[2];

    private Image[] backgroundImages2 = new Image[2];

    private Image[] bulletFrames = new Image[2];

    private Image[] offImages = new Image[2];

    private Image boss;

    private Image[] bgImages = new Image[6];

    private int[] enemyHp = new int[6];

    private int[] enemyTimers = new int[6];

    private static byte[] activeFlags = { 1, 1, 1, 1, 1, 1, 1, 1, 1 };

    private Image[] iconImages;

    private Image[][] enemyImages = new Image[3][2];

    private Image[][] enemyAltImages = new Image[3][2];

    private Image[][] maskImagesA = new Image[3][2];

    private Image[][] maskImagesB = new Image[3][2];

    private Image[] crystalFrames = new Image[2];

    private Image[][] maskImages = new Image[5][2];

    private Image[][] alternateSprites = new Image[5][2];

    private Image[] effectFrames = new Image[5];

    private static Image[] hudIcons = new Image[3];

    private Image[] fontGlyphs = new Image[3];

    private Image bottomImage;

    private Image healthBarImage;

    private Image[] alertImages = new Image[3];

    private int endTimer = 0;

    private boolean[] keyHeld = new boolean[3];

    private int hitWidth = 14;

    private int hitHeight = 23;

    /**
     * enemyAlive, enemyHealth, enemyX and enemyY are indexed together, two slots each.
     */
    private boolean[] enemyAlive = new boolean[2];

    private int[] enemyHealth = new int[2];

    private int[] enemyX = new int[2];

    private int[] enemyY = new int[2];

    private int animTick;

    private Image cursorImage;

    private Image[] animFrames = new Image[4];

    private boolean[] enemyDefeated = new boolean[4];

    private int flashIndex;

    private Image[][] particleFrames = new Image[2][4];

    private Bullet[] bullets = new Bullet[30];

    private int playerX;

    private int playerY;

    private int maxLives = 7;

    private boolean fadeActive = true;

    private int introTimer = 0;

    private int introHeight = 0;

    private int attackCooldown = 0;

    private int spawnTimer;

    private int maxEnergy = 5;

    private int spawnInterval = 2;

    private boolean bossWarning;

    private int bossTimer = 0;

    private int armorLevel = 1;

    /**
     * The bullet* arrays below are parallel: slot i of each describes the same bullet. All must
     * keep the same length of 100.
     */
    private boolean[] bulletUsed = new boolean[100];

    private int[] bulletType = new int[100];

    private int[] bulletVx = new int[100];

    private int[] bulletVy = new int[100];

    private int[] bulletX2 = new int[100];

    private int[] bulletY = new int[100];

    private int[] bulletFrame = new int[100];

    private int[] bulletDelay = new int[100];

    private int[] bulletLife2 = new int[100];

    private int bulletRadius;

    private int[] bulletDamage2 = new int[100];

    private int animTick2;

    private int frameStep = 1;

    private boolean moveUp = false;

    private boolean moveDown = false;

    private boolean moveLeft = false;

    private boolean moveRight = false;

    private static Image[] bombEnemyImages = new Image[6];

    private static Image[] bombEnemyAltImages = new Image[6];

    private static Image[][] explosionFrames = new Image[60][6];

    /**
     * The item* arrays are parallel per slot and must all keep a length of 20.
     */
    private boolean[] itemActive = new boolean[20];

    private int[] itemKind = new int[20];

    private int[] itemX = new int[20];

    private int[] itemY = new int[20];

    private int[] itemSubtype = new int[20];

    private int[] itemVelX = new int[20];

    private int[] itemVelY = new int[20];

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

    /**
     * The shot* arrays are parallel per slot, 100 entries each.
     */
    private boolean[] shotActive = new boolean[100];

    private int[] shotKind = new int[100];

    private int[] shotX = new int[100];

    private int[] shotY = new int[100];

    private int[] shotDx = new int[100];

    private int[] shotDy = new int[100];

    private int[] shotLife = new int[100];

    private int[] slotIndexes = new int[2];

    private Image[][] itemImages = new Image[7][2];

    /**
     * The debris* arrays are parallel per slot, 100 entries each.
     */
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

    private int[] saveSlots = null;

    private boolean battleActive = false;

    private int idleCounter = 0;

    private boolean bossActive = false;

    private static short[] scoreTable;

    int levelNo = 0;

    private int maxMenuItems = 7;

    private int[] itemPrices = { 3000, 2000, 3000, 3000, 3000, 3000 };

    private int selectedItem;

    /**
     * These strings are built once from itemPrices when the object is created, so changing a price
     * later does not update the text. itemPrices must be declared above this field, or
     * itemPrices[0] is read before it is assigned and construction fails. Only the first six
     * entries have a price; the last two are fixed text.
     */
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

    String statusText;

    String statusText2;

    private String feeDescription;

    int bestProgress;

    private int bestScore;

    private String feeArg1 = "535";

    private String feeArg2 = "009";

    private String feeArg3 = "108";

    private long lastTickTime;

    private long elapsedTime;

    private long delayMs = 4000L;

    private boolean autoAdvance;

    private byte cheatLevel = 0;

    private byte[][] stageLayouts = { { 1 }, { 2 }, { 3 }, { 1, 2, 3, 4 } };

    private Actor[] actors;

    private short[][] frameSizes = { { -1, -1 }, { 27, 27 }, { 27, 27 }, { 27, 27 } };

    private int cameraX2;

    private int cameraY2;

    private boolean bossMode;

    private int menuItemHeight = 45;

    private String[] pauseMenuItems = { "Continue", "Save Game", "Game Help", "Sound", "Main Menu" };

    private Image[] menuButtonImages = new Image[2];

    private long elapsedTicks = 0L;

    private int[] grad;

    /**
     * ARGB values that share the colour black and step down in alpha, from 0xBB to 0x77 to 0x55 to
     * fully transparent.
     */
    private int[] colorTable = { 0xBB000000, 0x77000000, 0x55000000, 0 };

    private int colorIndex;

    private int hudY = 0;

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

    /**
     * This depends on font being assigned first, so font must stay declared above this field.
     */
    private int lineHeight = font.getHeight();

    // x, y pairs
    private int[] sparklePositions = { 19, 72, 56, 93, 101, 67, 153, 61, 119, 108, 206, 62, 216, 89, 118, 96, 101,
            67, 153, 61, 119, 108, 206, 62, 19, 72, 56, 93, 119, 108, 206, 62, 216, 89, 118, 96, 101, 67, 153, 61,
            101, 67, 153, 61, 119, 108, 206, 62, 216, 89, 118, 96, 101, 67, 153, 61, 119, 108, 206, 62, 216, 89, 118,
            96, 101, 67, 153, 61, 119, 1 };

    /**
     * The array holds one slot per x, y pair, so the length is half of sparklePositions. If the
     * table had an odd count, its last value would have no slot.
     */
    private int[] sparkleFrames = new int[sparklePositions.length >> 1];

    private boolean[] sparkleDone = new boolean[sparklePositions.length >> 1];

    private int sparkleIndex = 0;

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

    private Image[] cloudImages = new Image[9];

    private int[] buttonX = { 187, 112, 3, 162, 94, 5, 180, 140, 24 };

    private int[] buttonY = { 16, 36, 33, 84, 129, 167, 166, 230, 234 };

    private int buttonCount;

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

    private int itemRow;

    private int itemCol;

    private int itemIndex = 0;

    private Image[] partImages = new Image[4];

    private Image composeBg;

    private int composeCost = 12500;

    private Image selectTitle;

    private Image[] backFrames = new Image[3];

    private Image loadImage;

    private boolean[] exitEnabled = new boolean[3];

    private int blinkCount;

    private int introTimer2;

    byte selectedEntry = -1;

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

    private int fuel;

    private int mapRow;

    private int maxSteps = 13;

    private int bossStage = 0;

    private int bossPhase = 1;

    private int bossTimer2;

    private final short[][] hitBoxes = { { 50, 6 }, { 45, 4 }, { 60, 10 }, { 65, 10 } };

    private int blinkIndex;

    private int[] blinkX = new int[100];

    private int[] blinkY = new int[100];

    private boolean[] blinkActive = new boolean[100];

    // x, y pairs
    private int[] animPositions = { 195, 216, 62, 64, 177, 258, 191, 132, 133, 142, 129, 215, 152, 158, 64, 195, 80,
            268, 144, 276, 179, 63, 49, 134, 195, 216, 62, 64, 177, 258, 191, 132, 133, 142, 129, 215, 152, 158, 64,
            195, 80, 268, 144, 276, 179, 63, 195, 216, 62, 64, 177, 258, 191, 132, 133, 142, 129, 215, 152, 158, 64,
            195, 80, 268, 144, 276, 179, 63 };

    /**
     * One slot per x, y pair in animPositions, so the positions table must keep an even count.
     */
    private int[] animIndex = new int[animPositions.length >> 1];

    private boolean[] animDone = new boolean[animPositions.length >> 1];

    private int animCounter = 0;

    private int pathStep = 0;

    private Image[][] bannerFrames2 = new Image[2][2];

    private byte bannerState = 0;

    private final int[] scoreMilestones = { 20000, 80000, 100000 };

    private int milestoneIndex;

    private short[] powerTable = { 40, 60, 50, 50, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 20, 21, 22, 23,
            24, 25, 26, 27, 28, 500, 40, 20, 20, 43, 44, 45, 30, 0, 0, 0, 70, 90, 80, 13, 14, 15, 16, 17, 18, 19 };

    private byte[][] dropTable = { { 3, 3 }, { 3, 3 }, { 4, 5 }, { 6, 6 }, { 9, 9 } };

    private byte[][] dirTable = { { 2, -1 }, { 1, -2 }, { -1, -2 }, { -2, -1 } };

    private int comboTimer;

    private int alertBlink;

    private String[] introLines;

    private String[] achievementNames = { "Weapons Upgrade", "Aircraft Repair", "+200 Energy Block",
            "WingMan Acquired", "Depart. crystal chips", "Depart. crystal composition", " Warhead Crystal ",
            "+200 Energy Block" };

    /**
     * Sized from achievementNames so every name has a flag. Adding a name grows this array too.
     */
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

    /**
     * The order of steps matters. The canvas goes full screen and selects screen 0 before the
     * worker thread starts. Game data is initialised, then audio is set up, then the saved record
     * is loaded before the static data.
     */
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
            // getResourceAsStream returns null when the resource is absent. createPlayer then
            // throws, and the catch below handles it.
            InputStream is = getClass().getResourceAsStream("/0.mid");
            InputStream is2 = getClass().getResourceAsStream("/1.mid");
            // Both players are created in one try block. If the first call throws, the second
            // never runs, so either player can be left null and later use must allow for that.
            bgmPlayer = Manager.createPlayer(is, "audio/midi");
            sfxPlayer = Manager.createPlayer(is2, "audio/midi");
        } catch (Exception ex2) {
        }
        // This runs after the audio setup, so a missing audio file does not stop the saved record
        // from loading.
        loadGameRecord();
        subState = 1;
        initStaticData();
    }
}
