package unnamed;

import com.cv.sms.SmsFeeApi;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * 保龄球游戏画布，负责菜单、积分存储与绘制。
 */
public final class BowlingCanvas extends GameCanvas implements Runnable, PlayerListener {
    public RecordStoreHelper recordHelper;
    public RequestSender requestSender;
    public int screenWidth;
    public int height;
    private int pendingScore;
    private int actionCode;
    private int scrollOffset;
    public boolean localMode;
    public String feeCode;
    public String price;
    private static String[] menuItems;
    private static final String[] helpText = {"更多精彩游戏请", "访问星辰乐园:", "wap.publisher.example", "WEB访问:www.", "publisher.example"};
    // 数字 0-9 对应的字母，用于编码上传的积分
    private static final String[] afterItems = {"g", "a", "m", "e", "p", "o", "i", "n", "t", "s"};
    private String[] alertLines;
    private String[] infoLines;
    public int gamesLeft;
    public int flashTimer;
    public int selectedItem1;
    public int selectedItem;
    public int level;
    public int bonusMultiplier;
    public int[] playerUnlocked;
    public boolean active;
    public int animFrame;
    public boolean ready;
    public int playerX;
    public int playerY;
    public int angle;
    public int power;
    public int offsetX;
    public int offsetY;
    public Image backgroundImage;
    public Image titleImage;

    public static final String[] mainMenuItems = {"开始", "积分上传", "排行", "帮助", "设定", "关于", "退出"};
    public static final String[] subMenuItems = {"排行", "帮助", "设定", "关于", "退出"};
    public static final String[] modeItems = {"单人", "双人", "与电脑比赛"};

    public static final String[] introTexts = {
            "-游戏介绍-", "本游戏提供", "了3种游戏", "模式,玩家", "不仅可以挑", "选一名美少", "女进行单人", "游戏还可以", "与电脑对手", "甚至和自己", "的朋友分享", "对战。就让", "美少女们与", "你一起分享", "在阳光海滩", "棕榈树下的", "美好时光吧!", "-基本操作-", "左右移动角", "色:左右方向", "键/4,6确定", "角度与力度", "确定键或数", "字键5及菜", "单左软键"
    };
    public static final String[] serviceInfo = {"客服电话:", "", "010-00000000", "", "非常感谢您", "", "的使用"};

    public int canvasWidth;
    public int canvasHeight;
    public final int bottomY;
    public Font largeFont;
    public Font menuFont;
    public Font smallFont;
    public int anchor;
    public int textAnchor;
    public int anchorBaseline;
    public int fireKey;
    public int backKeyCode;
    private Bowling midlet;
    private Thread loopThread;
    private Random random;
    private static int sCurrentSelection;
    public int currentScreen;
    public int currentScreen2;
    public int currentScreen3;
    public int screenState;
    private int frameLimit;
    private Image[] images;
    private Image menuImage;
    private Image logoImage;
    private Image arrowImage;
    private Image ballImage;
    private Player midiPlayer;
    public int currentSongId;
    public RecordStore recordStore;
    public int[] highScores;
    public byte[] highScoreFlags;
    public int highScoreCount;
    private int loadStep;
    private int listScroll;
    public int listY;
    public int listX;
    private int menuSelect;
    private int menuTop;
    private int menuCount;
    private int selectedCharacter;
    private int opponentCharacter;
    private int frameIndex;
    private boolean awaitingPlayer2;
    private int currentPlayer;
    private int ballIndex;
    private int ballCount;
    private int throwCount;
    private int aimX;
    private int aimAngle;
    private int aimPower;
    private int powerLevel;
    private int spin;
    private int ballPosX;
    private int ballPosY;
    /**
     * Index 0 is a zero placeholder, so pins use indices 1 to 10. The same holds for the other pin
     * tables.
     */
    public static int[] pinX = {0, 80, 65, 95, 50, 80, 110, 35, 65, 95, 125};
    public static int[] pinY = {0, 23, 18, 18, 13, 13, 13, 8, 8, 8, 8};
    public static int[] miniPinX = {0, 86, 82, 90, 78, 86, 94, 74, 82, 90, 98};
    public static int[] miniPinY = {0, 25, 24, 24, 23, 23, 23, 22, 22, 22, 22};
    public static int[] sidePinX = {0, 146, 142, 150, 138, 146, 154, 134, 142, 150, 158};
    public static int[] sidePinY = {0, 32, 26, 26, 20, 20, 20, 14, 14, 14, 14};
    private int rollX;
    private int rollY;
    private int rollSpeed;
    private int rollDir;
    private int rollStep;
    private int pinsDown;
    private int pinsStanding;
    private int frameNumber;
    private int ballInFrame;
    private int scoreA;
    private int scoreB;
    private int totalA;
    private int totalB;
    private int winner;
    private int[] activeSlots;
    private int[] frameBonus2;
    private int[] candidatesA;
    private int[] candidatesB;
    private int slotCount;
    private int[] countA;
    private int[] ballScores;
    private int[] countC;
    private int[] countD;
    private int[] lastFrameBalls;
    private int[] frameBallLimits;
    private int ballCountA;
    private int ballCountB;
    private int[] ballsLeft1;
    private int[] bonus1;
    private int[] pieceCountsC1;
    private int[] pinShadowX;
    private int[] pinShadowY;
    private int[] frameScoresA;
    private int[] fullRowFlagA;
    private int[] fullRowDeltaFlagA;
    private int[] pinAlpha;
    private int pinCountB;
    private int[] ballsLeft2;
    private int[] bonus2;
    private int[] colTotalC;
    private int[] frameBonus;
    private int[] pinStates;
    private int[] frameScoresB;
    private int[] ballXs;
    private int[] ballYs;
    private int[] ballSpeeds;
    private int aiTarget;
    private int aiAngle;
    private int aiPower;
    private int aiDelay;
    private int aiStep;
    private int effectX;
    private int effectY;
    private int effectTimer;
    private int shakeTimer;
    private int messageTimer;
    private int resultTimer;
    private int waitTimer;
    private int tickCount;
    public byte gameMode;
    private int hitCount;
    private int[][] cellTable;
    private int[] hitX;
    private int[] hitY;
    private int[] hitWidth;
    /**
     * Ten frames are laid out in two rows of five, at y 75 and y 100.
     */
    private static final int[][] frameBallPos = {{22, 75}, {47, 75}, {72, 75}, {97, 75}, {134, 75}, {22, 100}, {47, 100}, {72, 100}, {97, 100}, {122, 100}};
    private static final int[][] frameSecondBallPos = {{34, 75}, {59, 75}, {84, 75}, {109, 75}, {146, 75}, {34, 100}, {59, 100}, {84, 100}, {109, 100}, {134, 100}};
    private static final int[][] extraBallPos = {{147, 100}};
    private static final int[][] frameTotalPos = {{28, 87}, {53, 87}, {78, 87}, {103, 87}, {134, 87}, {28, 112}, {53, 112}, {78, 112}, {103, 112}, {134, 112}};
    private int splashTimer;

    private void initSetup() {
        if (localMode) {
            Bowling.scoreStore = new ScoreStore(midlet);
            ScoreStore.configure(1, 1);

            new GameLogic(Bowling.instance, Bowling.scoreStore, this);
        }

        // 获取计费金额，为空时使用默认值
        price = SmsFeeApi.a(1);
        if (price == "") {
            price = "1";
        }

        infoLines = new String[]{"按确认键购买", "第%隐藏人,隐", "藏人物可获得", "*倍积分本次收", "费" + price + "元,不会产", "生其他费用。"};
    }

    private void addPoints(int points) {
        // Reads, writes the sum, and then takes the stored value back as pendingScore.
        pendingScore = ScoreStore.readScore();
        ScoreStore.writeScore(points + pendingScore);
        pendingScore = ScoreStore.getScore();
    }

    private void startPlaying() {
        pendingScore = ScoreStore.readScore();
        GameLogic.submitScore();
    }

    private static void resetSession() {
        GameLogic.finish();
    }

    private void resetSaveData() {
        try {
            recordHelper.open("GameBean");
            recordHelper.setRecord(1, String.valueOf(0));
            recordHelper.close();
        } catch (Exception exception) {
            // 忽略异常
        }
    }

    private void awardPoints(int points) {
        if (localMode) {
            addPoints(points);
            return;
        }

        // A storage failure drops the award silently and leaves the old record as it was.
        try {
            // The saved total is capped at 5000; for example, 4980 saved plus 50 awarded gives
            // 5030, which is stored as 5000.
            pendingScore = points + loadSavedPoints();
            if (pendingScore > 5000) {
                pendingScore = 5000;
            }
            recordHelper.open("GameBean");
            recordHelper.setRecord(1, String.valueOf(pendingScore));
            recordHelper.close();
        } catch (Exception exception) {
            // 忽略异常
        }
    }

    private String getAppPropertyOr(String key, String fallback) {
        String value = "";

        try {
            value = ((MIDlet) midlet).getAppProperty(key);
        } catch (Exception exception) {
            // 忽略异常
        }

        // A null or empty property, or an exception while reading it, gives the fallback.
        if (value != null && value.length() > 0) {
            return value;
        }

        return fallback;
    }

    /**
     * Turns each decimal digit into the letter at that index of afterItems, so 305 becomes "ego".
     * Only non-negative numbers are accepted, because a leading '-' would reach Integer.parseInt
     * and throw.
     */
    private static String encodeNumber(int number) {
        String numberStr = String.valueOf(number);
        String result = "";

        for (int index = 0; index < numberStr.length(); index++) {
            result = new StringBuffer(String.valueOf(result)).append(afterItems[Integer.parseInt(numberStr.substring(index, index + 1))]).toString();
        }

        return result;
    }

    private void uploadScore() {
        alertLines = new String[]{"积分上传中!"};
        // The message is "544," plus the ApplicationID property (or the fallback text when the
        // property is missing or empty), then ",1,0003,," and the encoded score.
        sendSms(new StringBuffer("544,").append(getAppPropertyOr("ApplicationID", "YOUR_APPLICATION_ID")).append(",1,0003,,").append(encodeNumber(pendingScore)).toString());
        changeScreen(102);
    }

    private void requestPurchase(String feeCode) {
        alertLines = null;
        this.feeCode = feeCode;
        // Uses the same "544,<id>,1," prefix as the score upload, but carries the fee code and
        // ends with an empty field.
        sendSms(new StringBuffer("544,").append(getAppPropertyOr("ApplicationID", "YOUR_APPLICATION_ID")).append(",1,").append(feeCode).append(",,").toString());
    }

    private void payWithSmsApi() {
        try {
            ((SmsFeeApi) midlet).a(feeCode, 1);
            // 1 marks a completed call and 13 marks one that threw, so the pending value -1 is
            // always replaced.
            actionCode = 1;
        } catch (Exception exception) {
            actionCode = 13;
        }
    }

    // 在后台线程中发送请求，结果写入 actionCode（-1 表示等待中）
    private void sendSms(String text) {
        // actionCode is set to -1 before any thread starts, so screens polling it see "pending"
        // until the worker writes its result.
        actionCode = -1;

        // In local mode the text is not sent at all; payment goes through payWithSmsApi on its own
        // thread.
        if (localMode) {
            Thread downloadThread = new Thread() {
                public final void run() {
                    payWithSmsApi();
                }
            };

            downloadThread.start();
            System.out.println("send end");

            return;
        }

        if (requestSender == null) {
            requestSender = new RequestSender();
        }

        requestSender.message = text;

        actionCode = -1;

        Thread downloadThread = new Thread() {
            public final void run() {
                // Whatever send() returns becomes actionCode; onResultKey only lets the user leave
                // when this is 0.
                actionCode = requestSender.send();
            }
        };

        downloadThread.start();

        try {
            // Pauses 100 ms after starting the sender; actionCode may still be -1 when this method
            // returns.
            Thread.sleep(100L);
        } catch (Exception exception) {
            // 忽略异常
        }

        System.out.println(new StringBuffer("send: ").append(text).toString());
    }

    private void exitApp() {
        midlet.destroyApp(false);
        ((MIDlet) midlet).notifyDestroyed();
    }

    private void openWebsiteAndExit() {
        // The app exits whether or not the platform request succeeded.
        try {
            ((MIDlet) midlet).platformRequest("http://wap.publisher.example");
        } catch (Exception exception) {
            // 忽略异常
        }

        try {
            midlet.destroyApp(false);
            ((MIDlet) midlet).notifyDestroyed();
        } catch (Exception exception) {
            // 忽略异常
        }
    }

    /**
     * Returns 0 in local mode, on any storage error and on a non-numeric record. A missing record
     * 1 is created as "0" first.
     */
    private int loadSavedPoints() {
        if (localMode) {
            return 0;
        }

        try {
            recordHelper.open("GameBean");

            if (!recordHelper.hasRecord(1)) {
                recordHelper.setRecord(1, "0");
            }

            String points = recordHelper.getRecord(1);

            recordHelper.close();

            return Integer.parseInt(points);
        } catch (Exception exception) {
            // 忽略异常
        }
        return 0;
    }

    // 绘制由竖线组成的三角箭头，mode 为 0 时朝上，否则朝下
    private static void drawFrameCorner(Graphics graphics, int left, int top, int width, int mode) {
        int height = width / 2;
        graphics.setColor(255, 255, 255);

        for (int index = 1; index <= height; index++) {
            if (mode == 0) {
                graphics.fillRect(left + index, top - index, 1, index);
                graphics.fillRect(left + width - index - 1, top - index, 1, index);
            } else {
                graphics.fillRect(left + index, top, 1, index);
                graphics.fillRect(left + width - index - 1, top, 1, index);
            }
        }
    }

    /**
     * On first run record 1 of "TryTimes" is created as "1", so a fresh install starts with one
     * game. Any failure yields 0.
     */
    private int loadTryTimes() {
        try {
            recordHelper.open("TryTimes");

            if (!recordHelper.hasRecord(1)) {
                recordHelper.setRecord(1, "1");
            }

            String gamesLeft = recordHelper.getRecord(1);

            recordHelper.close();

            return Integer.parseInt(gamesLeft);
        } catch (Exception exception) {
            // 忽略异常
        }
        return 0;
    }

    private void saveTryTimes(int gamesLeft) {
        try {
            recordHelper.open("TryTimes");
            recordHelper.setRecord(1, String.valueOf(gamesLeft));
            recordHelper.close();
        } catch (Exception exception) {
            // 忽略异常
        }
        // Reopens the store to read the value back for the log line, so every save costs a second
        // open and close.
        System.out.println(new StringBuffer("saveTryTimes = ").append(loadTryTimes()).toString());
    }

    // 将包含 marker 的行中 marker 的首字符替换为 replacement
    private static String[] replaceMarker(String[] lines, String marker, char replacement) {
        if (lines == null) {
            return null;
        }

        for (int index = 0; index < lines.length; index++) {
            if (lines[index].indexOf(marker) >= 0) {
                lines[index] = lines[index].replace(marker.charAt(0), replacement);
            }
        }

        return lines;
    }

    /**
     * Character 0 is never flagged, since the constructor marks only it as unlocked.
     */
    private void drawLockedHint(Graphics graphics) {
        if (selectedCharacter > 0 && playerUnlocked[selectedCharacter] == 0) {
            graphics.setColor(255, 255, 255);
            graphics.setFont(smallFont);
            String title = "人物未开启";
            int titleWidth = smallFont.stringWidth(title);
            int y = height / 2 - 11;
            // Subtraction binds tighter than the shift, so this is (screenWidth - titleWidth) / 2
            // and centres the text.
            int titleX = screenWidth - titleWidth >> 1;
            graphics.setColor(255, 0, 0);
            graphics.drawString(title, titleX, y, 0);
            y += 25;
            String hint = "按*键开启此人物";
            int hintWidth = smallFont.stringWidth(hint);
            int hintX = screenWidth - hintWidth >> 1;
            graphics.setColor(0);
            graphics.fillRect(hintX - 4, y, hintWidth + 8, smallFont.getHeight() + 4);
            graphics.setColor(255, 255, 255);
            // The hint blinks on even ticks for the first 8 draws and then stays on. flashTimer is
            // reset to 0 when screen 107 is entered.
            if (flashTimer >= 8 || flashTimer % 2 == 0) {
                graphics.drawString(hint, hintX, y + 2, 0);
            }
            if (flashTimer < 8) {
                flashTimer++;
            }
        }
    }

    private void drawGamesLeft(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.setFont(smallFont);
        String title = "剩余游戏次数:" + gamesLeft;
        int titleWidth = smallFont.stringWidth(title);
        int y = height - 50;
        int titleX = screenWidth - titleWidth >> 1;
        graphics.setColor(255, 0, 0);
        graphics.drawString(title, titleX, y, 0);
        y += 20;
        String hint = "按*键获得游戏次数";
        int hintWidth = smallFont.stringWidth(hint);
        int hintX = screenWidth - hintWidth >> 1;
        graphics.setColor(0);
        graphics.fillRect(hintX - 4, y, hintWidth + 8, smallFont.getHeight() + 4);
        graphics.setColor(255, 255, 255);
        if (flashTimer >= 8 || flashTimer % 2 == 0) {
            graphics.drawString(hint, hintX, y + 2, 0);
        }
        if (flashTimer < 8) {
            flashTimer++;
        }
    }

    private void drawAlert(Graphics graphics, String[] lines) {
        if (lines == null) {
            return;
        }

        graphics.setFont(smallFont);
        // The block is centred vertically: the space left after the lines and 10 px is halved,
        // then the box is raised a further 10 px. Text starts 20 px below the box top.
        int y = height - (smallFont.getHeight() + 1) * lines.length - 10 >> 1;
        y -= 10;
        drawTextBox(graphics, canvasWidth / 2, y, lines.length);
        graphics.setColor(0);
        y += 20;

        for (int index = 0; index < lines.length; index++) {
            graphics.drawString(lines[index], canvasWidth / 2, y, textAnchor);
            y += smallFont.getHeight() + 1;
        }
    }

    private void drawScorePage(Graphics graphics) {
        drawTextBox(graphics, canvasWidth / 2, 6, 9);
        graphics.setColor(0);
        graphics.setFont(smallFont);

        // Nine rows are visible. The first row of the whole list, not of the page, gets
        // pendingScore appended.
        for (int index = 0; index < 9 && index + scrollOffset < menuItems.length; index++) {
            graphics.drawString(index + scrollOffset == 0 ? menuItems[index + scrollOffset] + pendingScore
                    : menuItems[index + scrollOffset], getWidth() >> 1, 16 + (smallFont.getHeight() + 1) * index, textAnchor);
        }

        // The down arrow is shown when rows remain below the page, and the up arrow when the page
        // is scrolled.
        if (scrollOffset + 9 < menuItems.length) {
            drawFrameCorner(graphics, canvasWidth / 2 + 1, 5, 9, 1);
        }
        if (scrollOffset > 0) {
            drawFrameCorner(graphics, canvasWidth / 2 - 11, 5, 9, 0);
        }
    }

    private void onUploadKey(int keyCode) {
        if (keyCode == backKeyCode) {
            changeScreen(17);
            return;
        }
        if (keyCode == fireKey || toAction(keyCode) == 8) {
            uploadScore();
        }
    }

    private void onResultKey(int keyCode) {
        // Back and action keys are ignored while actionCode is -1 (pending) or any non-zero
        // result.
        if ((keyCode == backKeyCode || toAction(keyCode) == 8) && actionCode == 0) {
            changeScreen(5);
        }
    }

    public BowlingCanvas(Bowling midlet) {
        super(false);
        screenWidth = getWidth();
        height = getHeight();
        pendingScore = 0;
        actionCode = 0;
        scrollOffset = 0;
        localMode = true;
        alertLines = null;
        gamesLeft = 0;
        flashTimer = 0;
        selectedItem1 = 1;
        level = 0;
        bonusMultiplier = 1;
        // Only character 0 starts unlocked.
        playerUnlocked = new int[]{1, 0, 0, 0, 0};
        animFrame = 0;
        offsetX = 24;
        // Layout uses a fixed 176x204 area, while screenWidth and height come from the device.
        canvasWidth = 176;
        canvasHeight = 204;
        bottomY = canvasHeight - 21;
        largeFont = Font.getFont(0, 0, 16);
        menuFont = Font.getFont(0, 0, 0);
        smallFont = Font.getFont(0, 0, 8);
        anchor = 20;
        textAnchor = 17;
        anchorBaseline = 17;
        fireKey = -22;
        backKeyCode = -21;
        random = new Random();
        frameLimit = 5;
        largeFont.getHeight();
        images = new Image[56];
        midiPlayer = null;
        currentSongId = -1;
        highScores = new int[5];
        highScoreFlags = new byte[5];
        awaitingPlayer2 = true;
        ballCount = 5;
        activeSlots = new int[11];
        frameBonus2 = new int[11];
        candidatesA = new int[11];
        candidatesB = new int[11];
        countA = new int[11];
        ballScores = new int[11];
        countC = new int[11];
        countD = new int[11];
        lastFrameBalls = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        frameBallLimits = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        ballsLeft1 = new int[11];
        bonus1 = new int[11];
        pieceCountsC1 = new int[11];
        pinShadowX = new int[11];
        pinShadowY = new int[11];
        frameScoresA = new int[11];
        fullRowFlagA = new int[11];
        fullRowDeltaFlagA = new int[11];
        pinAlpha = new int[11];
        ballsLeft2 = new int[11];
        bonus2 = new int[11];
        colTotalC = new int[11];
        frameBonus = new int[11];
        pinStates = new int[11];
        frameScoresB = new int[11];
        ballXs = new int[11];
        ballYs = new int[11];
        ballSpeeds = new int[11];
        cellTable = new int[][]{new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2],
                new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2],
                new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2]};
        hitX = new int[23];
        hitY = new int[23];
        hitWidth = new int[23];

        // midlet must be set before initSetup, which passes it to ScoreStore.
        this.midlet = midlet;
        setFullScreenMode(true);
        Runtime.getRuntime().freeMemory();
        // recordHelper must exist before the two loads below. In local mode loadSavedPoints
        // returns 0 without touching storage.
        recordHelper = new RecordStoreHelper();
        pendingScore = loadSavedPoints();
        gamesLeft = loadTryTimes();
        initSetup();
    }

    /**
     * Starts the loop only once; later calls do nothing while loopThread is set.
     */
    public final void startLoop() {
        if (loopThread == null) {
            loopThread = new Thread(this);
            loopThread.start();
        }
    }

    /**
     * Hiding the canvas during screen 13 switches it to screen 16, and any error from that is
     * swallowed.
     */
    public final void hideNotify() {
        try {
            pauseGame();
        } catch (Exception exception) {
            // 忽略异常
        }
    }

    public final void pauseGame() {
        if (currentScreen == 13) {
            changeScreen(16);
        }
    }

    private void quitGame() {
        exitApp();
    }

    /**
     * Entering screen 13 uses up one game, floored at 0 and saved at once.
     */
    private void changeScreen(int screen) {
        if (screen == 13) {
            gamesLeft--;
            if (gamesLeft < 0) {
                gamesLeft = 0;
            }
            saveTryTimes(gamesLeft);
        } else if (screen == 107) {
            flashTimer = 0;
            // Bonuses scale with bonusMultiplier. With multiplier 1 and level 3 this gives 50 for
            // the pass, 150 for strikes and 200 in total, and the total always equals the two
            // lines summed.
            alertLines = new String[]{"过关奖励:" + 50 * bonusMultiplier, "全中奖励:" + level * 50 * bonusMultiplier, "总豆子积分:" + 50 * bonusMultiplier * (1 + level)};
            awardPoints(50 * bonusMultiplier * (1 + level));
        } else if (screen == 15) {
            saveTryTimes(gamesLeft);
        }
        // Screen 17 goes back one step: current takes the previous screen and previous takes the
        // third. The third stays as it was, so two backs in a row land on the same screen.
        if (screen == 17) {
            currentScreen = currentScreen2;
            currentScreen2 = currentScreen3;
        } else if (screen != 20) {
            currentScreen3 = currentScreen2;
            currentScreen2 = currentScreen;
            currentScreen = screen;
        } else {
            currentScreen3 = currentScreen2;
            currentScreen2 = 4;
            currentScreen = screen;
        }
        // These checks use currentScreen after the history update, so going back to screen 0 or 4
        // also runs its entry actions.
        if (currentScreen == 0) {
            recordTime();
        }
        if (currentScreen == 1) {
            sCurrentSelection = 0;
        } else if (currentScreen != 2) {
            if (currentScreen == 4) {
                stopMusic();
                playMusic(0);
            } else if (currentScreen == 6) {
                listScroll = 0;
            } else if (currentScreen == 10) {
                resetGameState();
            } else if (screen != 12) {
                if (currentScreen == 16) {
                    menuSelect = 0;
                } else if (currentScreen != 13 && currentScreen != 18 && currentScreen == 20) {
                    sCurrentSelection = 0;
                }
            }
        }
        repaint();
    }

    /**
     * The selection indices follow mainMenuItems order: 0 start, 1 upload, 2 ranking, 3 help, 4
     * settings, 5 about, 6 exit.
     */
    private void handleMenuSelection(int selection) {
        switch (selection) {
            case 0:
                changeScreen(10);
                break;
            case 1:
                if (localMode) {
                    startPlaying();
                } else {
                    scrollOffset = 0;
                    changeScreen(100);
                }
                break;
            case 2:
                changeScreen(7);
                break;
            case 3:
                listY = canvasHeight - 20;
                changeScreen(6);
                break;
            case 4:
                changeScreen(8);
                break;
            case 5:
                changeScreen(9);
                listY = canvasHeight - 20;
                break;
            case 6:
                // Exiting from screen 5 ends the session once the stored score has reached 5000
                // and otherwise shows screen 101. From any other screen it clears records and
                // returns to screen 4.
                if (currentScreen == 5) {
                    if (ScoreStore.getScore() >= 5000) {
                        resetSession();
                    } else {
                        changeScreen(101);
                    }
                } else {
                    clearRecords();
                    changeScreen(4);
                }
                break;
            default:
                break;
        }
    }

}
