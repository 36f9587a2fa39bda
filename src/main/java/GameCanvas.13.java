import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas implements Runnable {
        Sounds sounds;
        boolean paused;
        private Random random;
        private String statusText2, infoText;
        private final Font font;
        public int cameraX, cameraY;
        /**
         * Logical canvas size, shared by all instances through static fields.
         */
        private static short screenWidth = 240;               // 逻辑画布宽
        private static short screenHeight = 320;             // 逻辑画布高
        private byte mode;
        private Vector scoreRecordIds;
        private int[] highScores;                        // 前5名成绩
        private int currentScore;                        // 当前得分
        private int frame;
        private Player2 player;
        private byte screenState;
        public int gameState;
        public int level, lives, bonus, timer;
        int counter;
        private final byte[] bulletOffsetX, bulletOffsetY;
        private int playerX, playerY;
        private int cameraX2;
        private int introHeight;
        private int keyCode;
        private int pointerX, pointerY;
        private boolean fadeActive;
        private boolean moveUp, moveDown, moveLeft, moveRight;
        private boolean flagVisible;
        private boolean pointerHeld;
        private boolean[] bulletActive2;
        private int[] itemKind;

        /**
         * 按键
         */
        protected final void keyPressed(int key2) {
                // Movement flags are only set once fading is active, introHeight has run out,
                // cameraX2 equals 8, and screenState is 3. Any key press still updates keyCode
                // below.
                if (fadeActive) {
                        if (introHeight <= 0 && cameraX2 == 8) {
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
                // A trailing '\n' is appended so the last line is always flushed. For "ab&cd" the
                // breaks fall at '&' and the added '\n', giving the lines "ab" and "cd".
                final String withFix = new StringBuffer() + fullText + '\n';

                // Width is measured before the break test, so the character that overflows the
                // line ends it and becomes the first character of the next line.
                for (int currentIndex = 0; currentIndex < withFix.length(); ++currentIndex) {
                        currentLineWidth += font.charWidth(withFix.charAt(currentIndex)) ;

                        // '&' forces a line break like '\n'. Neither marker is copied into any
                        // line, because lineStartIndex skips past it.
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

                                // flagVisible depends only on the first character of the whole
                                // text, not on the line. It is set on every break, so empty input
                                // (only the added '\n') still sets it.
                                if (withFix.charAt(0) == '\u64cd') {
                                        flagVisible = false;
                                } else if (flagVisible == false) {
                                        flagVisible = true;
                                }

                                // The counter is zeroed after every break, whatever the reason, so
                                // each line is measured from its own start.
                                currentLineWidth = 0;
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
                // -99 marks that no key is held.
                keyCode = -99;

                // Releases are not gated like presses, so a direction pressed during play is
                // always cleared on release while screenState is 3.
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
                        // Must use the same store name as saveRecord, or saved scores will not be
                        // read back.
                        db = RecordStore.openRecordStore("baiChi999", true);
                        RecordEnumeration records = db.enumerateRecords(null, null, true);

                        while (records.hasNextElement()) {
                                int newRecordId = records.nextRecordId();
                                String nextString = new String(db.getRecord(newRecordId));

                                // Only the first five records fill highScores, but every record id
                                // is still kept in scoreRecordIds. A non-numeric record throws
                                // NumberFormatException, which the catch here does not handle.
                                if (scoreCount <= 4) {
                                        highScores[scoreCount++] = Integer.parseInt(nextString);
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

                // Bubble sort in descending order over exactly five slots. For example, 10, 50,
                // 30, 0, 0 becomes 50, 30, 10, 0, 0. Slots with no record keep their old values
                // and are sorted with the rest.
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

                        // Returns false only when the store lacks room. A RecordStoreException is
                        // swallowed and still reaches return true.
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
                // Finds the first rank the score strictly beats, so a tie never displaces an
                // existing entry. With 50, 40, 30, 20, 10 and a score of 35, the result is 50, 40,
                // 35, 30, 20, and the old fifth score is dropped.
                for (int rankIndex = 0; rankIndex <= 4; ++rankIndex) {
                        if (currentScore > highScores[rankIndex]) {
                                for (int shiftIndex = 4; shiftIndex > rankIndex; --shiftIndex) {
                                        highScores[shiftIndex] = highScores[shiftIndex - 1];
                                }

                                highScores[rankIndex] = currentScore;
                                // Every qualifying score is added as a new record. Older records
                                // are not removed, and loadScores later re-sorts only the first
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
                // The last pointer position is kept after release; only pointerHeld marks whether
                // it is current.
                pointerHeld = false;
                resetFlags();
        }

	static Image loadImage(GameCanvas levelTransition, Image image, String string) {
    return loadImage(image, string);
}

static short getScreenWidth() {
    return screenWidth;
}

static int getFrame(GameCanvas levelTransition) {
    return levelTransition.frame;
}

static void drawTile(GameCanvas levelTransition, Graphics graphics, int i, int i1, int i2) {
    int i3 = i2;
    int i4 = i1;
    int i5 = i;
    Graphics graphics1 = graphics;
	// Indices 0 to 17 map three to one onto the six images, so 7 draws image 2. Any other index
	// draws nothing. Anchor 3 is HCENTER | VCENTER, so the image is centred on the given point.
	if (i5 >= 0 && i5 < 18) {
            	graphics1.drawImage(bombEnemyAltImages[i5 / 3], i4, i3, 3);
            }
}

static Player2 getEngine(GameCanvas levelTransition) {
    return levelTransition.player;
}

static short getScreenHeight() {
    return screenHeight;
}

static byte getMode(GameCanvas levelTransition) {
    return levelTransition.mode;
}

static void spawnObject(GameCanvas levelTransition, int i, int i1, int i2) {
    levelTransition.spawnObject(i, i1, i2);
}

static byte getScreenState(GameCanvas levelTransition) {
    return levelTransition.screenState;
}

/**
 * These accessors return the field arrays themselves, so a caller writing into them changes this
 * canvas's state.
 */
static byte[] getBulletOffsetX(GameCanvas levelTransition) {
    return levelTransition.bulletOffsetX;
}

static byte[] getBulletOffsetY(GameCanvas levelTransition) {
    return levelTransition.bulletOffsetY;
}

static int getPlayerX(GameCanvas levelTransition) {
    return levelTransition.playerX;
}

static int getPlayerY(GameCanvas levelTransition) {
    return levelTransition.playerY;
}

static Random getRandom(GameCanvas levelTransition) {
    return levelTransition.random;
}

static boolean[] getFlags(GameCanvas levelTransition) {
    return levelTransition.bulletActive2;
}

static int[] getValues(GameCanvas levelTransition) {
    return levelTransition.itemKind;
}

static int[] getIndexes(GameCanvas levelTransition) {
    return levelTransition.indexes;
}

static void setIndexes(GameCanvas levelTransition, int[] indexes) {
    levelTransition.indexes = indexes;
}

    private static Image[] bombEnemyAltImages = new Image[6];
    private int[] indexes;                      // 瓦片索引

    String statusText;
    static void addBullet(GameCanvas levelTransition, int i, int i1, int i2,  int i3, int i4, int i5) {
        levelTransition.addBullet(i, i1, i2, i3, i4, 999);
    }

static void advance(GameCanvas levelTransition, int i) {
    levelTransition.addProgress(i);
}

static void drawCell(GameCanvas levelTransition,Graphics graphics1,int i, int i1, int i2) {
          drawAnimFrame(graphics1, i, i1, i2);
}
}
