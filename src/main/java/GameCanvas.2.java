import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 游戏画面类：商店/计费界面绘制、计费与存档的 RMS 读写、正弦查表
 */
public final class GameCanvas extends Canvas implements Runnable {
    // 已发送的短信条数
    public int smsSentCount;
    public int bonusSmsCount;
    public int goldSmsCount;
    public int itemSmsCount;
    public int extraSmsCount;
    public int bonusSmsState;
    public int goldSmsState;
    public int itemSmsState;
    public int extraSmsState;
    // 1 = 正在发送短信
    int sendState;
    private int progressWidth;
    private String sendingMessage;
    boolean sendDone;
    boolean sending;
    private String feeText;
    private final Font font;
    private static short screenWidth = 240;
    private static short screenHeight = 320;
    private byte stage;
    private int experience;
    private int attack;
    private int defense;
    private int health;
    private int gold;
    private byte gameState;
    private byte lastGameState;
    private byte subState;
    private Image bottomBarImage;
    private Image[] backgroundImages;
    private Image topBarImage;
    private int selectIndex;
    private boolean[] keyFlags;
    private boolean[] stageCleared;
    private boolean soundOn;
    private int playTime;
    private int score;
    private int killCount;
    private boolean paused;
    private boolean vibrationOn;
    // 正弦表，放大 1024 倍
    private static short[] sinTable;
    int shopCursor;
    private int shopItemCount;
    private int promptIndex;
    private String[] itemDescriptions;
    private String[] prompts;
    private Image[] shopImages;
    private boolean descWrapped;
    private boolean promptWrapped;
    private FeeInfo feeInfo;
    String freeSmsNumber;
    String freeSmsContent;
    String smsNumber;
    String smsContent;
    private String feeNotice;
    // 需要发送的短信总条数
    int smsTotal;
    // 每条短信的价格
    private int smsPrice;
    private String feeResource;
    private String feeChannel;
    private String feeVersion;
    private boolean tutorialDone;
    private boolean hardMode;
    private String[] textLines;
    private int lineHeight;
    private Image footerTile;
    // 文字已显示到最后一页
    private boolean textEnd;
    private int scrollTimer;
    private int scrollOffset;
    private int scrollLine;
    private int volume;
    // 每一页起始行
    private int[] pageStarts;
    private int pageIndex;
    private int highScore;
    private int reviveItems;
    private int keyCode;

    // 用差分递推生成 0~359 度的正弦表
    private static void initSinTable() {
        // The table holds sin(degrees) scaled by 1024, so 90 maps to about 1024 and 270 to -1024.
        sinTable = new short[360];
        // 58368 is 1024 * 57, and 57 approximates degrees per radian. The loop is a rotation
        // recurrence: it turns the vector (i/57, i1/57) by one degree per step.
        int i = 58368;
        int i1 = 0;
        for (int i2 = 0; i2 < 360; i2++) {
            // The value is read before the two updates, so entry 0 is 0. Integer division
            // truncates toward zero, so the rounding error grows slowly over the 360 steps.
            int i3 = i1 / 57;
            sinTable[i2] = (short) i3;
            // Each step uses the already updated i to update i1. This semi-implicit order keeps
            // the amplitude near 1024 over a full turn; updating both from old values would make
            // it spiral outward.
            i -= i3;
            i1 += i / 57;
        }
        // The accumulated error is overwritten at these two points so that 180 degrees gives
        // exactly 0 and 270 gives exactly -1024.
        sinTable[180] = 0;
        sinTable[270] = -1024;
    }

    /**
     * The argument must be in 0..359. There is no wrapping, so any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int sin(int i) {
        return sinTable[i];
    }

    /**
     * Shifts by 90 degrees and wraps, so 300 becomes 390 % 360 = 30. Arguments below -90 still
     * give a negative index, because Java's % keeps the sign.
     */
    public static short cos(int i) {
        int i1 = (i + 90) % 360;
        return sinTable[i1];
    }

    // 绘制计费说明文字，分页显示
    private void drawFeeText(Graphics graphics, String prompt) {
        // Clears the previous wrap before rebuilding it. The text is re-wrapped on every paint
        // call.
        if (textLines != null) {
            for (int i = 0; i < textLines.length; i++) {
                textLines[i] = null;
            }
        }
        graphics.setFont(font);
        String[] ss = new String[2];
        // Uses non-short-circuit &, so both null checks always run. The free-SMS wording is added
        // only when both strings are non-empty.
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
        // The total is smsTotal * smsPrice; for example, 4 messages at 2 each reads "Total 8". The
        // remaining count is smsTotal - smsSentCount.
        feeText = new StringBuffer(String.valueOf(prompt)).append("Be ").append(ss[0]).append(smsTotal).append(" SMS Toll, ").append(smsPrice)
                .append(" Yuan/Article, ").append("Total ").append(smsTotal * smsPrice)
                .append(" Yuan(FREE costs), customer service phone: 01000000000-Ext-0000\n").append(feeNotice).append("\n")
                .append(" Has been broken ").append(smsSentCount).append(" SMS, is need to the break ").append(smsTotal - smsSentCount)
                .append(" SMS ").append(ss[1]).toString();
        textLines = wrapText(feeText, screenWidth - 50);
        // Draws from the first line of the current page. It stops at the first line that would
        // overflow the area between the top and bottom bars.
        for (int i = 0; i < textLines.length - pageStarts[pageIndex]; i++) {
            // 超出可显示区域时记下下一页的起始行
            if (screenHeight - (bottomBarImage.getHeight() + topBarImage.getHeight() + 5) < (i + 1) * (lineHeight + 2)) {
                // The next page's start is advanced only once per page. Later repaints of the same
                // page find scrollLine already moved, so it is not added to again.
                if (pageStarts[pageIndex] == scrollLine) {
                    scrollLine += i;
                    textEnd = false;
                }
                break;
            }
            drawOutlinedString(graphics, textLines[i + pageStarts[pageIndex]], screenWidth >> 1, topBarImage.getHeight() + 5 + i * (lineHeight + 2), 16777215, 0, 17);
            // Reaching the last wrapped line marks the text as finished, which switches the left
            // soft key from "Next" to "OK".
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
        if (sendState == 1) {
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
        // -6 and -7 are treated as the left and right soft keys, matching the soft-key labels
        // drawn above.
        if (keyCode == -6) {
            // OK acts only on the last page; before that, the key turns the page. The sending flag
            // stops a second SmsSendThread from starting while one is active.
            if (textEnd) {
                scrollLine = 0;
                scrollOffset = 0;
                for (int i1 = 0; i1 < pageStarts.length; i1++) {
                    pageStarts[i1] = 0;
                }
                if (!sending) {
                    sending = true;
                    sendState = 1;
                    progressWidth = 0;
                    new SmsSendThread(this).start();
                }
                i = 1;
            } else {
                // pageStarts must have room for pageIndex + 1 entries, or paging past its length
                // throws.
                pageIndex++;
                pageStarts[pageIndex] = scrollLine;
            }
        }
        // Right key: go back one page and restore that page's start line. On the first page it
        // reports 2 (back).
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
            graphics.drawImage(backgroundImages[0], 0, 0, 20);
            graphics.drawImage(shopImages[0], screenWidth >> 1, 15, 17);
            // Indices below shopItemCount are list rows 24 pixels tall, highlighted by clipping a
            // second image to that row. Any other index highlights the fixed box at the bottom.
            if (shopCursor < shopItemCount) {
                graphics.setClip(0, 15 + shopCursor * 24, screenWidth, 24);
                graphics.drawImage(shopImages[1], (screenWidth >> 1) - 3, 15, 17);
            } else {
                graphics.setColor(16711680);
                graphics.drawRect(7, 187, 90, 27);
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawImage(shopImages[2], 10, 190, 0);
            graphics.drawImage(shopImages[3], 150, 190, 0);
            graphics.setColor(16777215);
            graphics.drawString(new StringBuffer().append(gold).toString(), 175, 192, 0);
            for (int i = 0; i < 8; i++) {
                graphics.drawImage(footerTile, i * footerTile.getWidth(), screenHeight - 27, 36);
            }
            // The description is wrapped on one frame and drawn from the next. descWrapped must be
            // reset whenever shopCursor changes, or the old text stays.
            if (descWrapped) {
                for (int i = 0; i < textLines.length; i++) {
                    drawOutlinedString(graphics, textLines[i], screenWidth >> 1, 230 + i * lineHeight, 16777215, 0, 17);
                }
            } else {
                textLines = wrapText(itemDescriptions[shopCursor], screenWidth - 50);
                descWrapped = true;
            }
            drawSoftKeys(graphics, "OK", "Back", 1);
        }
        if (subState == 1) {
            drawPanel(graphics, (screenHeight >> 1) - lineHeight + 2, 1);
            if (!promptWrapped) {
                promptWrapped = true;
                textLines = wrapText(prompts[promptIndex], screenWidth - 50);
            }
            for (int i = 0; i < textLines.length; i++) {
                drawOutlinedString(graphics, textLines[i], screenWidth >> 1, (screenHeight >> 1) + i * lineHeight + 2, 16711680, 0, 65);
            }
            drawSoftKeys(graphics, "OK", "Back", 1);
        }
        if (subState == 2) {
            // 短信已全部发送：发放金币
            if (shopCursor == 7 && goldSmsCount == smsTotal) {
                sendState = 0;
                sending = false;
                sendDone = false;
                pageIndex = 0;
                smsSentCount = 0;
                goldSmsCount = 0;
                goldSmsState = 0;
                feeNotice = "";
                saveFeeRecord();
                gold += 12000;
                promptWrapped = false;
                promptIndex = 3;
                subState = 3;
                return;
            }
            // 短信已全部发送：发放道具
            if (shopCursor == 6 && itemSmsCount == smsTotal) {
                sendState = 0;
                sending = false;
                sendDone = false;
                pageIndex = 0;
                smsSentCount = 0;
                itemSmsCount = 0;
                itemSmsState = 0;
                feeNotice = "";
                saveFeeRecord();
                reviveItems++;
                promptWrapped = false;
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
            if (promptWrapped) {
                for (int i = 0; i < textLines.length; i++) {
                    drawOutlinedString(graphics, textLines[i], screenWidth >> 1, 10 + i * lineHeight + 2, 16711680, 0, 17);
                }
            } else {
                promptWrapped = true;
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
            stream1.writeInt(goldSmsCount);
            stream1.writeInt(itemSmsCount);
            stream1.writeInt(extraSmsCount);
            stream1.writeInt(bonusSmsCount);
            stream1.writeInt(goldSmsState);
            stream1.writeInt(itemSmsState);
            stream1.writeInt(extraSmsState);
            stream1.writeInt(bonusSmsState);
            stream1.writeInt(smsPrice);
            stream1.writeUTF(feeNotice);
            byte[] bs = stream.toByteArray();
            // The data always lives in record 1. It is added once on the first save and
            // overwritten after that.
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
            // If no record exists, the fields keep their current values. A record shorter than
            // expected throws mid-read, leaving earlier fields already updated.
            if ((store = RecordStore.openRecordStore("leidianfee", true)).getNumRecords() > 0) {
                ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream stream1 = new DataInputStream(stream);
                freeSmsNumber = stream1.readUTF();
                freeSmsContent = stream1.readUTF();
                smsNumber = stream1.readUTF();
                smsContent = stream1.readUTF();
                goldSmsCount = stream1.readInt();
                itemSmsCount = stream1.readInt();
                extraSmsCount = stream1.readInt();
                bonusSmsCount = stream1.readInt();
                goldSmsState = stream1.readInt();
                itemSmsState = stream1.readInt();
                extraSmsState = stream1.readInt();
                bonusSmsState = stream1.readInt();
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
            stream1.writeBoolean(stageCleared[0]);
            stream1.writeBoolean(stageCleared[1]);
            stream1.writeBoolean(hardMode);
            stream1.writeInt(experience);
            stream1.writeInt(gold);
            stream1.writeInt(score);
            stream1.writeInt(attack);
            stream1.writeInt(defense);
            stream1.writeInt(health);
            stream1.writeInt(reviveItems);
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
                stageCleared[0] = stream1.readBoolean();
                stageCleared[1] = stream1.readBoolean();
                hardMode = stream1.readBoolean();
                experience = stream1.readInt();
                gold = stream1.readInt();
                score = stream1.readInt();
                attack = stream1.readInt();
                defense = stream1.readInt();
                health = stream1.readInt();
                reviveItems = stream1.readInt();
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
        // smsTotal is taken from the config, not from the save, so the completion check in
        // drawShop compares saved counts against the current config.
        feeInfo = FeeLoader.load(feeResource, feeChannel, feeName, feeVersion, feeTip);
        freeSmsNumber = feeInfo.getFreeSmsNumber();
        freeSmsContent = feeInfo.getFreeSmsContent();
        smsNumber = feeInfo.getSmsNumber();
        smsContent = feeInfo.getSmsContent();
        smsPrice = feeInfo.getPrice();
        smsTotal = feeInfo.getSmsCount();
        feeNotice = feeInfo.getNotice();
    }

    // 切换游戏状态并复位按键与滚动
    private void changeState(byte newState) {
        // The previous state is kept so a caller can return to it. Input flags and scrolling are
        // cleared so a held key or an old scroll position does not carry over into the new state.
        lastGameState = gameState;
        gameState = newState;
        subState = 0;
        keyFlags[0] = false;
        keyFlags[1] = false;
        keyFlags[2] = false;
        selectIndex = 0;
        scrollLine = 0;
        scrollOffset = 0;
        scrollTimer = 0;
    }
}
