import java.util.Random;

import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas implements Runnable {

    public int state;
    public int counter;
    public int offset;
    public int total;
    public int index;
    private static short screenWidth = 240;
    private byte mode;
    private Random random;
    private Player player;
    private int countdown;
    private int backgroundIndex;
    private boolean[] bulletActive2;
    private boolean levelLoaded;
    /**
     * Holds the command script for the current level. stepScript reads one entry per call, and the
     * value picks which spawn case runs, with 0 meaning a pause.
     */
    private int[] saveSlots; // Данные для игрового алгоритма
    private boolean battleActive;
    private boolean bossActive2;
    String message;
    /**
     * Next position in saveSlots. It only ever increases here, and once it reaches
     * saveSlots.length the end-of-level checks run instead of commands.
     */
    private int milestoneIndex = 0; // Индекс командного скрипта уровня


    /**
     * Advances the level script by one step per call: the first call loads the script for the
     * current mode, later calls run one command each, and after the last command it checks for the
     * boss or the end of the level.
     */
    private void stepScript() {
        /* Инициализация уровней */
        if (!levelLoaded) {
            // A mode outside 1..9 leaves saveSlots as it was, and that older array is then
            // replayed from milestoneIndex; if it was never set, the length check throws
            // NullPointerException.
            switch (mode) {
                case 1:
                    saveSlots = new int[]{40, 0, 42, 43, 46, 41, 42, 0, 48, 40, 42, 41, 42, 47, 42, 41, 44, 42,
                            40, 44, 0, 46, 43, 41, 42, 44, 41, 43, 42, 47, 43, 41, 42, 41, 42, 41, 0,
                            44, 43, 41, 42, 41, 43, 0, 47, 0, 46, 40, 42, 40, 44, 43, 42, 40, 0, 10, 47, 42, 41, 42, 42, 0, 43, 46, 42, 40, 43, 41, 40, 44, 10, 42, 46, 42, 40, 43, 42, 41, 42, 47, 44, 43, 40, 42, 40, 41, 43, 10, 41, 40, 41, 42, 46, 43, 40, 43, 42};

                    break;
                case 2:
                    saveSlots = new int[]{34, 31, 32, 30, 33, 34, 34, 34, 30, 34, 31, 31, 37, 30, 34, 31, 34,
                            32, 34, 33, 32, 34, 34, 30, 34, 30, 34, 31, 30, 34, 31, 33, 32, 34, 33, 34, 34,
                            34, 30, 36, 32, 34, 32, 30, 34, 31, 34, 32, 34, 33, 34, 34, 34, 32, 34, 30, 34,
                            34, 30, 34, 31, 34, 32, 34, 33, 34, 34, 34, 31, 34, 32, 34, 33, 30, 33, 31, 31,
                            30, 32, 34, 34, 34, 34, 35, 34, 34, 34, 37};
                    break;
                case 3:
                    saveSlots = new int[]{28, 22, 21, 23, 22, 23, 23, 22, 24, 22, 25, 22, 21, 22,21, 23, 22, 21, 0,
                            22, 22, 23, 22, 24, 0, 25, 22, 22, 0, 21, 21, 22, 21, 0, 22, 22, 23, 24, 22, 25, 21, 22, 23, 27, 22, 23, 21, 0, 22, 0, 23, 22, 24, 22, 25, 22, 23, 21, 22, 23, 22, 21, 0, 22, 23, 24, 22, 25,
                            24, 22, 23, 28, 23, 21, 25, 22, 24, 22, 24, 22, 25, 22, 26, 22, 22};
                    break;
                case 4:
                    saveSlots = new int[]{18, 0, 11, 11, 12, 0, 18, 0, 11, 13, 18, 0, 11, 12, 0, 18, 11, 15, 18, 0,
                            11, 20, 12, 13, 0, 18, 12, 11, 18, 13, 19, 11, 13, 14, 16, 18, 19, 11, 0, 12,
                            11, 19, 0, 11, 18, 13, 12, 18, 20, 19, 12, 12, 11, 12, 13, 18, 12, 11, 18, 20,
                            13, 0, 18, 11, 18, 12, 18, 12, 11, 18, 0, 12, 12, 13, 11, 20, 0, 18, 15, 12,
                            11, 18, 0, 13, 12, 18, 13, 19, 13, 20, 12, 11, 13, 18, 12, 11, 13, 13, 18, 19,
                            11, 18, 0, 11, 12, 18, 13, 13, 12, 18, 18, 20, 18, 16, 18, 20, 19, 18, 18, 18};
                    break;
                case 5:
                    saveSlots = new int[]{74, 74, 71, 74, 72, 73, 74, 75, 74, 73, 75, 75, 71, 74, 71, 72, 74, 71, 75, 72, 73,
                            74, 75, 74, 74, 75, 73, 71, 75, 72, 78, 75, 74, 73, 72, 74, 73, 74, 74, 75, 74, 73, 76, 75, 71, 73,
                            74, 71, 75, 72, 73, 74, 74, 75, 74, 73, 74, 75, 74, 74, 73, 71, 75, 72, 74, 73, 75, 74, 74,
                            75, 74, 73, 74, 74, 78, 74, 74, 73, 72, 74, 74, 74, 74, 73, 74, 74, 74, 74, 77};
                    break;
                case 6:
                    saveSlots = new int[]{82, 82, 83, 82, 82, 82, 83, 81, 84, 82, 85, 82, 81, 83, 81, 83, 82, 81, 82, 82,
                            82, 83, 81, 84, 82, 85, 82, 81, 83, 82, 88, 82, 81, 83, 82, 82, 83, 82, 84, 82,
                            85, 86, 82, 87, 84, 82, 81, 82, 82, 83, 84, 85, 0, 82, 82, 85, 85, 82, 81, 83,
                            82, 83, 84, 85, 84, 83, 82, 84, 83, 82, 81, 82, 82, 82, 82, 82, 82, 82, 82, 82,
                            86, 82, 82};
                    break;
                case 7:
                    saveSlots = new int[]{53, 52, 51, 52, 53, 52, 59, 0, 51, 0, 52, 50, 51, 50, 52, 0, 51, 0, 60, 0,
                            53, 51, 51, 53, 52, 51, 53, 0, 52, 52, 0, 50, 53, 0, 53, 50, 0, 51, 0, 53,
                            0, 51, 52, 50, 51, 52, 0, 53, 52, 53, 0, 60, 0, 52, 51, 0, 52, 53, 0, 59,
                            50, 0, 51, 0, 53, 0, 51, 53, 52, 0, 53, 58, 0, 51, 0, 53, 52, 52, 0, 53,
                            0, 51, 0, 52, 0, 51, 0, 50, 52, 0, 52, 53, 0, 51, 53, 52, 53, 52, 51, 0,
                            52, 53, 0, 52, 0, 51, 51, 52, 53, 52, 52, 53, 53, 52, 53, 52, 52, 53, 52, 53};
                    break;
                case 8:
                    saveSlots = new int[]{94, 93, 91, 93, 92, 94, 93, 91, 94, 93, 95, 94, 91, 92, 97, 98, 94, 91, 94, 92,
                            0, 93, 91, 94, 91, 95, 94, 96, 94, 92, 94, 94, 91, 94, 92, 93, 94, 0, 95, 94,
                            92, 94, 92, 94, 94, 91, 94, 92, 93, 94, 95, 94, 93, 94, 97, 98, 94, 91, 94, 92,
                            93, 94, 95, 94, 93, 94, 93, 94, 93, 94, 92, 92, 94, 94, 94, 92, 94, 94, 94, 94,
                            97};
                    break;
                case 9:
                    saveSlots = new int[]{50, 0, 52, 0, 51, 59, 0, 60, 0, 51, 52, 0, 50, 53, 0, 53, 50, 0, 51, 0, 53};
                    break;
            }
            // The flag is set even when no case matched, so the script runs on from milestoneIndex
            // against whatever saveSlots holds. Clear levelLoaded and reset milestoneIndex to 0
            // together before a new level, or the new script starts partway through.
            levelLoaded = true; // Уровень загружен
        } else { // Исполнение команды
            // Each call either loads the level script or runs one command, never both, so the
            // first call after a reset only fills saveSlots and spawns nothing until the next
            // call.
            if (milestoneIndex < saveSlots.length) {
                // Раздача команд | Executor
                int command = saveSlots[milestoneIndex++];
                switch (command) {
                    case 0:
                        break;
                    case 18:
                        // j is 3, 4 or 5, because Math.abs of a remainder by 3 is 0..2. Objects
                        // are spaced evenly at screenWidth/(j+1)*i: with j=3 and width 240, x is
                        // 60, 120 and 180. Start y is between -22 and -91, and the last argument
                        // is 1..4.
                        for (byte j = (byte) (3 + (Math.abs(random.nextInt() % 3))), i = 1; i <= j; ++i) {
                            // The y expression negates Math.abs(r % 70 + 22). Since r % 70 runs
                            // from -69 to 69, the sum runs from -47 to 91, so y can be anything
                            // from -91 up to 0 and is not always off screen.
                            spawnObjectAt(12, screenWidth / (j + 1) * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                        }
                        break;
                    case 19:
                        for (byte j = (byte) (3 + (Math.abs(random.nextInt() % 3))), i = 1; i <= j; ++i) {
                            spawnObjectAt(11, screenWidth / (j + 1) * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                        }
                        break;
                    case 11:
                        // The integer division comes first: 240/3*2 is 160. Swapping the order can
                        // change x when the width does not divide exactly.
                        spawnObjectAt(11, screenWidth / 3, -22, 1);//левый
                        spawnObjectAt(11, screenWidth / 3 * 2, -66, 2); //правый
                        break;
                    case 12:
                        spawnObjectAt(12, screenWidth / 4, -23, 1);//левый
                        spawnObjectOfType(12, screenWidth / 2,  -50, 2, 2); // центральной
                        spawnObjectAt(12, screenWidth / 3 * 2, -50, 1);// правый
                        break;
                    case 13:
                        // Type 13 enters from the sides. Left-hand objects start at negative x
                        // with 1 as the last argument, right-hand ones start past screenWidth with
                        // -1.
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
                        // (backgroundIndex+1)%3 gives 0..2 for a non-negative backgroundIndex,
                        // while cases 16 and 86 pass backgroundIndex without wrapping it.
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
                        // Type 40 objects start at y=0 and are not staggered above the screen like
                        // the falling groups.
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
                            // A sign test on nextInt() gives each object about an even chance of
                            // being type 12 or type 11.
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
                    // Case 42 has no break and falls through into the empty case 45, so it behaves
                    // the same as case 21. Adding code under 45 would also run it for 42.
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
                    // The braces give each case's local j its own scope, so that several cases in
                    // the same switch can declare j.
                    case 53: {
                        byte j = (byte) (3 + (Math.abs(random.nextInt() % 3)));
                        for (byte i = 1; i <= j; ++i) {
                            // For type 50 the last argument is Math.abs(r%3)+1, so it is 1..3,
                            // unlike the 1..4 range used for types 11 and 12.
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
                        // backgroundIndex is passed as the last argument here, where neighbouring
                        // type-50 spawns pass a fixed 1 or 2.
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
                        // Cases 26 and 50 place the same three objects. They differ only in
                        // whether the extra argument goes to the left object (50) or the centre
                        // one (26).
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
                        // spawnObjectOfType takes one more argument than spawnObjectAt. The
                        // literal 3 or a backgroundIndex-based value is always in that fifth
                        // position.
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
                // milestoneIndex only grows inside the branch above, which is guarded by
                // milestoneIndex < length.
                if (milestoneIndex == saveSlots.length) {
                    // Modes 1, 3, 6 and 9 end the level at once, with no boss phase. Every other
                    // mode waits until the bullet slots are free before starting the boss.
                    if ((mode != 1) && ((mode != 3) && (mode != 6) && (mode != 9))) {
                        // The scan stops at the first active slot. The boss starts only if slots
                        // 0..19 are all inactive, so bulletActive2 needs at least 20 entries.
                        for (int j = 0; j < 20; ++j) {
                            if (!bulletActive2[j]) {
                                if (j == 19) {
                                    // bossActive2 makes this a one-time trigger. countdown is set
                                    // to 100 only on the first call that finds every slot clear,
                                    // and is not reset on later calls.
                                    if (!bossActive2) { // если битва с боссом не шла, начать
                                        bossActive2 = true;
                                        countdown = 100;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                    } else {
                        // On the non-boss path the level is flagged finished on every call after
                        // the script ends, as long as bossActive2 is false. battleActive and
                        // player.finished are set again each time; setting them twice does no
                        // harm.
                        if (!bossActive2) {
                            battleActive = true;
                            player.finished = true;
                        }
                    }
                }
            }
        }
    }
}
