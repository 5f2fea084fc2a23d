/*
 * Runs a MIDP bowling game on one canvas. The thread started by startLoop moves through the
 * splash, loading and menu screens by currentScreen and repaints at a fixed pace. paintScreen
 * draws the current screen, and during play it calls runStateFrame to advance gamePhase one step
 * per painted frame. keyPressed sends each key to the handler for the current screen, and
 * changeScreen switches screens while keeping a two-step history for the back code 17. Scores,
 * sound and play counts go to record stores. Uploads and purchases run on background threads and
 * report through actionCode, which paint checks.
 */
package unnamed;

import com.cv.sms.SmsFeeApi;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * 保龄球游戏画布，负责菜单、积分存储与绘制。
 */
public final class BowlingCanvas extends GameCanvas implements Runnable, PlayerListener {
    /**
     * Opened, used and closed within each call. It serves two stores, "GameBean" with the saved
     * points in record 1 and "TryTimes" with the remaining plays in record 1.
     */
    public RecordStoreHelper recordHelper;
    /**
     * Created on the first remote send and then reused. Paint sets it back to null once screen 102
     * or 106 has taken a result, so the next send starts with a fresh sender.
     */
    public RequestSender requestSender;
    public int screenWidth;
    public int screenHeight;
    /**
     * Points waiting to be uploaded. The constructor loads it from "GameBean", awardPoints and
     * addPoints raise it, drawUploadPage shows it and uploadScore encodes it. A successful upload
     * sets it back to 0.
     */
    private int pendingScore;
    /**
     * Result of a background send. sendSms sets it to -1 while a send runs, and the sending thread
     * stores its result. Paint on screens 102 and 106 treats 1 as success and any other positive
     * value as failure, then sets it back to 0. onResultKey waits for 0, so screen 102 cannot be
     * left while a send is pending.
     */
    private int actionCode;
    /**
     * Index of the first uploadPageLines entry drawn by drawUploadPage. The menu and the unlock
     * screen set it to 0 before their text is shown.
     */
    private int scrollOffset;
    /**
     * The constructor sets it to true before initSetup reads it. While it is true, points go
     * through ScoreStore, the upload item calls GameLogic instead of opening screen 100, and
     * sendSms calls payWithSmsApi instead of sending the message text.
     */
    public boolean localMode;
    /**
     * Code of the last purchase passed to requestPurchase. payWithSmsApi hands it on in local
     * mode.
     */
    public String feeCode;
    /**
     * Text inserted into both purchase prompts. initSetup fills it.
     */
    public String price;
    /**
     * drawUploadPage appends pendingScore to the first of these lines only.
     */
    private static String[] uploadPageLines = {"当前积分:", "按确认键上传", "积分,按返回键", "返回。"};
    private static final String[] websiteLines = {"更多精彩游戏请", "访问星辰乐园:", "wap.publisher.example", "WEB访问:www.", "publisher.example"};
    // 数字 0-9 对应的字母，用于编码上传的积分
    private static final String[] digitLetters = {"g", "a", "m", "e", "p", "o", "i", "n", "t", "s"};
    /**
     * Lines that drawTextLines draws on screens 102, 105, 106 and 107. When it is null nothing is
     * drawn, so requestPurchase clears it and each caller then sets its own message.
     */
    private String[] alertLines;
    /**
     * Unlock prompt that handleCharacterKey builds each time '*' is pressed on a locked character.
     * Its '%' and '*' markers are replaced for that character before screen 104 draws it.
     */
    private String[] infoLines;
    /**
     * Plays left. It is loaded from "TryTimes", reduced by one whenever screen 13 is entered
     * (never below 0), and raised by two after a successful purchase. handleModeSelectKey checks
     * it before a mode can be chosen.
     */
    public int gamesLeft;
    /**
     * Blink counter shared by drawLockedHint and drawGamesLeft. It rises to 8 and stops there, and
     * while it is below 8 the hint is hidden on odd values. Screen 107 also uses it to count key
     * presses.
     */
    public int flashTimer;
    /**
     * Which purchase screen 106 is handling: 1 for a character unlock, 2 for two more plays. It
     * decides both what a success grants and where the back key returns.
     */
    public int selectedItem1;
    /**
     * Set to 107 when the high-score table is opened from the reward screen, so that leaving the
     * table goes to the title instead of stepping back. It is reset to -1 when the table is left.
     */
    public int highScoresFrom;
    /**
     * Counts the racks whose ten fallenPins slots were all set when the board was confirmed. It is
     * set to 0 when a game starts and feeds the reward on screen 107.
     */
    public int level;
    /**
     * One more than the chosen character's index, using the first player's character in two-player
     * modes. It multiplies every reward that changeScreen computes for screen 107.
     */
    public int bonusMultiplier;
    /**
     * Unlock flag per character, 1 when playable. Only character 0 starts unlocked. A successful
     * unlock purchase sets the flag at characterIndex. Indexes 0 to 3 are the ones read.
     */
    public int[] playerUnlocked;
    /**
     * True while the pause menu is drawn and false on the main menu. drawClearConfirm uses it to
     * choose between the game background and the title art.
     */
    public boolean active;
    /**
     * Counts painted frames on the title screen, and blinkOn flips whenever it is a multiple of 3.
     * Phase 7 of runStateFrame also sets it to 0.
     */
    public int animFrame;
    public boolean ready;
    public int playerX;
    public int playerY;
    public int angle;
    public int power;
    public int topRightAnchor;
    public int offsetY;
    public Image backgroundImage;
    public Image titleImage;

    /**
     * Entry order matches the cases of handleMenuSelection: 0 start, 1 point upload, 2 ranking, 3
     * help, 4 settings, 5 about, 6 exit.
     */
    public static final String[] mainMenuItems = {"开始", "积分上传", "排行", "帮助", "设定", "关于", "退出"};
    // Menu labels without the start and upload entries
    public static final String[] subMenuItems = {"排行", "帮助", "设定", "关于", "退出"};
    // Player mode labels
    public static final String[] modeItems = {"单人", "双人", "与电脑比赛"};

    /**
     * Scrolled on screen 6 with 20 px between lines. The 25 lines span 480 px, so when listY
     * reaches -460 the last line sits at y 20, above the visible band of 30 to 170. The whole text
     * has therefore left before it restarts at 184.
     */
    public static final String[] introTexts = {
            "-游戏介绍-", "本游戏提供", "了3种游戏", "模式,玩家", "不仅可以挑", "选一名美少", "女进行单人", "游戏还可以", "与电脑对手", "甚至和自己", "的朋友分享", "对战。就让", "美少女们与", "你一起分享", "在阳光海滩", "棕榈树下的", "美好时光吧!", "-基本操作-", "左右移动角", "色:左右方向", "键/4,6确定", "角度与力度", "确定键或数", "字键5及菜", "单左软键"
    };
    /**
     * Scrolled on screen 9 with a limit of -260. The seven lines span 120 px, so the last line
     * leaves the visible band long before listY wraps back to the bottom.
     */
    public static final String[] serviceInfo = {"客服电话:", "", "010-00000000", "", "非常感谢您", "", "的使用"};

    public int canvasWidth;
    public int canvasHeight;
    /**
     * Works out to 183. It is the bottom edge of drawScoreBoard's box and the base of the
     * visible-line count in handleScrollKey.
     */
    public final int bottomY;
    public Font largeFont;
    public Font menuFont;
    public Font smallFont;
    public int anchor;
    public int textAnchor;
    public int loadingTextAnchor;
    /**
     * Raw key codes that are compared directly, and mapKey returns them unchanged. The handlers
     * and labels show fireKey paired with the right soft-key label drawn by drawSoftKeys, and
     * backKeyCode with the left one.
     */
    public int fireKey;
    public int backKeyCode;
    private Bowling midlet;
    /**
     * Set once by startLoop. Later calls see it is non-null and start nothing.
     */
    private Thread loopThread;
    /**
     * Source of every random choice: the aim meter start, the computer's target and delay, and all
     * pin motion.
     */
    private Random random;
    /**
     * Progress of both loading screens. Screen 3 counts it up through loadNextStage, and screen 20
     * steps it through 0, 10, 30 and 40 to 50 in advanceLoading. drawLoadingBar draws a bar of
     * loadStage * 2 + 1 pixels.
     */
    private static int loadStage;
    // currentScreen values:
    // 3 (loading)
    // 4 (title, waiting for any key)
    // 5 (main menu)
    // 8 (sound setting)
    // 9 (customer service info)
    // 10 (select mode)
    // 11 (select character)
    // 13 (playing)
    // 20 (loading loop)
    // 101 (website info)
    // 102 (score upload result)
    // 104, 105 (SMS purchase prompt)
    // 106 (SMS sending or purchase result)
    public int currentScreen;
    /**
     * Two-step screen history kept by changeScreen: previousScreen is the screen before the
     * current one and olderScreen the one before that. The back code 17 moves both one step back,
     * so at most two steps can be undone.
     */
    public int previousScreen;
    public int olderScreen;
    public int screenState;
    /**
     * Starts at 5. Each paint of screen 0 adds canvasWidth, and run leaves the splash once it
     * reaches canvasWidth / 2 + 60, which here is 148, already passed at 181 after one paint.
     */
    private int splashProgress;
    /**
     * Image slots indexed by the number in "/image/N.png". loadImages, advanceLoading,
     * reloadImages and handleKeys load and drop them in groups to keep the heap small. Slots 28,
     * 47 and 48 take scene-suffixed files.
     */
    private Image[] images;
    private Image menuImage;
    private Image logoImage;
    private Image arrowImage;
    private Image ballImage;
    /**
     * The single MIDI player. playMusic replaces it, and stopMusic stops it, closes it and sets it
     * to null.
     */
    private Player midiPlayer;
    /**
     * Id of the song loaded in midiPlayer, or -1 when none is loaded. A playMusic call for the
     * same id restarts the existing player without reading the file again.
     */
    public int currentSongId;
    /**
     * Handle on the "Bowling" store. It is reopened and closed around each access.
     */
    public RecordStore recordStore;
    /**
     * The five best scores, highest first, kept in records 1 to 5. highScoreFlags holds each
     * entry's character, and -1 marks an empty entry.
     */
    public int[] highScores;
    public byte[] highScoreFlags;
    public int highScoreCount;
    private int loadStep;
    /**
     * Changed only by handleScrollKey, within 0 to archiveCount minus the visible lines, and reset
     * to 0 on entering screen 6.
     */
    private int listScroll;
    /**
     * y of the first line in drawScrollingList. handleMenuSelection sets it to 184 before help or
     * about is shown, and each paint moves it up by 2.
     */
    public int listY;
    public int listX;
    /**
     * Highlighted row of the mode menu, 0 to 2, matching modeItems. It is copied to gameMode when
     * a mode is accepted, and handleCharacterKey reads it again to decide whether one or two
     * characters are chosen.
     */
    private int modeMenuIndex;
    private int menuTop;
    private int menuCount;
    private int characterIndex;
    private int opponentCharacter;
    /**
     * Cycles 0, 1, 2 on every paint of screen 11, which run repaints every 150 ms.
     */
    private int portraitFrame;
    /**
     * True while the first character is being chosen. In two-player modes it turns false after the
     * first choice and true again after the second choice or the back key.
     */
    private boolean choosingFirstPlayer;
    private int currentPlayer;
    private int ballIndex;
    /**
     * Character the first player took, which is skipped while the second player browses. The value
     * 5 means none, because it matches no index from 0 to 3.
     */
    private int takenCharacter;
    private int throwCount;
    private int aimX;
    private int aimAngle;
    private int aimPower;
    private int powerLevel;
    private int spin;
    private int ballPosX;
    private int ballPosY;
    /**
     * Pin positions on the deck for pins 1 to 10, with index 0 left empty. Pin 1 is the front row
     * at y 23, pins 2-3 are at y 18, 4-6 at y 13 and 7-10 form the back row at y 8. movePin
     * compares the ball with pinXs + 7.
     */
    public static int[] pinXs = {0, 80, 65, 95, 50, 80, 110, 35, 65, 95, 125};
    public static int[] pinYs = {0, 23, 18, 18, 13, 13, 13, 8, 8, 8, 8};
    /**
     * Small markers that drawStatusBar draws for each pin still standing, numbered like the pins.
     */
    public static int[] cardXs = {0, 86, 82, 90, 78, 86, 94, 74, 82, 90, 98};
    public static int[] cardYs = {0, 25, 24, 24, 23, 23, 23, 22, 22, 22, 22};
    /**
     * Rack icons drawn over images[7] at the top right, numbered like the pins.
     * drawStandingRackIcons leaves out the fallen ones.
     */
    public static int[] rackIconXs = {0, 146, 142, 150, 138, 146, 154, 134, 142, 150, 158};
    public static int[] rackIconYs = {0, 32, 26, 26, 20, 20, 20, 14, 14, 14, 14};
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
    /**
     * A pin has fallen once its slot holds its own index. Values are only ever added, so a pin
     * stays down until the arrays are reset.
     */
    private int[] fallenPins;
    /**
     * Marked for every active pin on tick 5 of the first ball. During the second ball updatePins
     * no longer moves these pins and drawBoard no longer draws them, so pins felled by the first
     * ball are gone.
     */
    private int[] clearedPins;
    /**
     * Neighbour hits queued by markCandidates: candidatesA in mode 1 and candidatesB otherwise,
     * each stored as the pin's own index like fallenPins. copyCandidates merges them on the next
     * tick. Only resetGameState and handleKeys case 5 clear them, so queued hits carry over
     * between balls of one rack.
     */
    private int[] candidatesA;
    private int[] candidatesB;
    private int slotCount;
    /**
     * Horizontal shift each pin has built up while falling. It is added to pinXs when drawn,
     * passed to markCandidates as dx, and reset after every ball.
     */
    private int[] pinShiftX;
    private int[] ballScores;
    /**
     * Extra downward drawing offset for each pin. randomOffset adds to it as the pin tips.
     */
    private int[] pinDropY;
    /**
     * Vertical shift each pin has built up. movePin only ever lowers it from 0 and passes it to
     * markCandidates as dy. It plays no part in drawing.
     */
    private int[] pinShiftY;
    /**
     * Sprite frame per pin, 0 to 8. Frame 4 is the upright 14x48 crop, and frames 0 and 8 are the
     * flat 48x14 ones. drawBoard clamps the value before using it.
     */
    private int[] pinTilt;
    /**
     * Tilt frame after the pin's previous move, starting at 4. movePin and randomOffset compare it
     * with pinTilt to choose the next frame and the drop.
     */
    private int[] prevPinTilt;
    private int ballCountA;
    private int ballCountB;
    private int[] firstBallA;							// Pins felled by the first ball of each frame for player a
    private int[] secondBallA;								// Pins felled by the second ball of each frame for player a
    private int[] thirdBallA;						// Pins felled by the third ball of the last frame for player a
    private int[] framePinsA;						// How many pins at this frame for player a?
    private int[] runningTotalA;						// What is the running total up to and including this frame for player a?
    private int[] frameScoresA;							// What was the score at the end of this frame for player a?
    private int[] strikeA;						// Does player A have a strike in the 'frame'?
    private int[] spareA;					// Does player A have a spare in the 'frame'?
    private int[] pinAlpha;
    private int pinCountB;
    private int[] firstBallB;
    private int[] secondBallB;
    private int[] thirdBallB;
    private int[] framePinsB;
    private int[] runningTotalB;
    private int[] frameScoresB;
    private int[] strikeB;
    private int[] spareB;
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
    private int hitCount;
    /**
     * One x,y pair per path step. computeTrajectory fills rows 0 to trajectoryStep (at most 16),
     * with row 0 near the pins and the last row at y 165 by the bowler. The spare rows leave room
     * for drawTrajectory, which also reads the row after the one drawn.
     */
    private int[][] trajectoryPoints;
    /**
     * Lane bounds per step that clamp the path in computeTrajectory. laneEdgeY holds the step's y
     * in the curved case.
     */
    private int[] laneRightX;
    private int[] laneLeftX;
    private int[] laneEdgeY;
    /**
     * Ten frames are laid out in two rows of five, at y 75 and y 100.
     * These coordinate tables are static and shared by every instance. setRowOffsets rewrites
     * their y values, so each board must be drawn right after its own offset is set.
     */
    private static final int[][] firstBallCells = {{22, 75}, {47, 75}, {72, 75}, {97, 75}, {134, 75}, {22, 100}, {47, 100}, {72, 100}, {97, 100}, {122, 100}};
    /**
     * Second-ball cell of each frame, 12 px right of the first-ball cell. Strike and spare marks
     * are drawn 3 px up and left of it.
     */
    private static final int[][] secondBallCells = {{34, 75}, {59, 75}, {84, 75}, {109, 75}, {146, 75}, {34, 100}, {59, 100}, {84, 100}, {109, 100}, {134, 100}};
    /**
     * Third-ball cell of the tenth frame, 13 px right of that frame's second cell.
     */
    private static final int[][] thirdBallCell = {{147, 100}};
    /**
     * Anchor for each frame's total, 12 px below the ball cells. drawScore spreads the digits
     * around its x.
     */
    private static final int[][] scoreCells = {{28, 87}, {53, 87}, {78, 87}, {103, 87}, {134, 87}, {28, 112}, {53, 112}, {78, 112}, {103, 112}, {134, 112}};
    private int splashTimer;
    public boolean blinkOn;
    public int imageIdA;
    public int imageIdB;
    public int imageIdC;
    public int imageIdD;
    public int lastState;
    /**
     * Lane picture of canvas size, composed once per game in advanceLoading stage 10. Most play
     * phases erase old sprites by copying the matching region of it back with drawImageClipped,
     * and drawBackground copies it whole. reloadImages drops it.
     */
    public Image backBuffer;
    public int releaseState;
    private Image pinImage;
    private Image backImage;
    private int mainMenuIndex;
    private int activePlayer;
    private int characterA;
    private int characterB;
    /**
     * Step of the play state machine run by runStateFrame: 0 and 100 start a rack, 1-2 show the
     * rack banner, 3 is aiming, 4 computes the path, 40-41 throw and roll, 5, 6 and 55 animate
     * pins, 7-9 show the boards, 11-13 are the second-ball banner and 15-16 the new-rack banner.
     */
    private int gamePhase;
    /**
     * Input step during play: 0 idle or ready to aim, 1 aim meter running, 2 power meter running,
     * 5 boards shown and waiting for FIRE, 10 a pending skip request that updateAction consumes.
     */
    private int throwStep;
    /**
     * What phase 3 shows: 0 the bowler moving, 1 the aim meter, 2 the power meter.
     */
    private int animState;
    private int currentFrameA;						// Which frame is player a at?
    private int currentFrameB;						// Which frame is player b at?
    /**
     * Bowler and release x. It starts at 88 and moves in steps of 8 between 16 and 160.
     * drawPowerMeter and computeTrajectory key their tables on its exact value.
     */
    private int bowlerX;
    /**
     * Throw animation frame. Phase 3 keeps it at 1, and phase 40 steps it from 1 to 4 and moves on
     * at 5. FIRE only starts the aim meter while it is 1.
     */
    private int bowlerFrame;
    /**
     * 0 means sound on and 1 off. It is stored as the first byte of record 6 in "Bowling".
     */
    public byte soundOff;
    public int imageIdE;
    public int archiveCount;
    public int settingsIndex;

    private int pauseMenuIndex;
    /**
     * Play mode taken from modeMenuIndex: 0 single, 1 two players, 2 against the computer. In mode
     * 2 the computer plays whenever activePlayer differs from activePlayer2.
     */
    private int gameMode;
    private int activePlayer2;								// Which player's board is drawn in the upper row (0:A, 1:B)
    /**
     * Both take sceneIndex when the scene is confirmed. drawBall reads the ball sprite row at y
     * frameX * 36 for player 0 and frameY * 36 for the other player.
     */
    private int frameX;
    private int frameY;
    /**
     * Selected scene, 0 to 3. It picks the lane art files with suffix _N, the preview and the ball
     * sprite row. It also picks the digit strip on the boards, images[55] for 0 and 3 and
     * images[25] otherwise.
     */
    private int sceneIndex;
    /**
     * Which ball of the rack is in play: 0 before the first, 1 once the first has reached the
     * pins, 2 once the second has. Phases 2 and 15 set 2 back to 0 for a fresh rack. drawStatusBar
     * and drawBoard both branch on it.
     */
    private int mode;
    /**
     * Vertical offset of the banner drawn by drawBanner. The banner phases move it in steps of 2.
     */
    private int actionCounter;
    /**
     * Which meter drew last: 1 for the aim meter, 2 for the power meter. FIRE only locks a meter
     * after it has been drawn at least once.
     */
    private int lastMeterDrawn;
    /**
     * powerBar is the height of the power bar in 4-pixel units. powerRiseCount counts the calls
     * that raise it and stops at 15, where the bar starts to fall.
     */
    private int powerRiseCount;
    private int powerBar;
    /**
     * 1 while the aim meter runs, 2 while the power meter runs, 0 otherwise. Phase 3 returns early
     * when it disagrees with animState.
     */
    private int meterStage;
    /**
     * Pin animation tick of the current ball, 0 to 5. Phases 5, 6 and 55 finish the ball once six
     * render calls have run, and render and drawBoard use it to move the ball row by row.
     */
    private int animTicks;
    /**
     * Set to 1 after a ball's pins are scored. Phases 11 and 15 then redraw the whole lane once
     * and clear it.
     */
    private int redrawBackground;
    private int doubleFlag;
    /**
     * Ball step inside the tenth frame. resetGameState sets it to 1, as does the change to the
     * second player's tenth frame. Phase 55 moves it on, and 4 means the frame is over, which
     * handleKeys takes as the end of that player's game.
     */
    private int tenthFrameState;

    private int pendingTicks;
    public int lastActive;
    public Image image;
    /**
     * trajectoryStep is set to 13 to 16 by drawMeterHand, used by computeTrajectory as the last
     * row and divisor, and then counted down once per phase-41 frame as the row being drawn.
     * aimDirection is -3 to 3, derived from meterPosition, which is the aim meter position from 0
     * to 8.
     */
    private int trajectoryStep, aimDirection, meterPosition;
    /**
     * Bowler x the computer walks to in phase 3. It is always 4 more than a multiple of 8, within
     * 28 to 156.
     */
    private int aiTargetX;
    /**
     * Chooses which half of the strike or spare flash is drawn. Phase 8 steps it modulo 3, and
     * drawFrameResultA and drawFrameResultB step it through 0 and 1.
     */
    private int blinkFrame;
    /**
     * 1 when updatePins moved at least one pin on the last tick. The pin phases play the pin sound
     * only then.
     */
    private int pinsMoved;
    /**
     * 0 until the strike or spare sound has played for the current result. Phase 8 sets it back to
     * 0 when it hands over to phase 9.
     */
    private int markSoundPlayed;
    /**
     * Pin sounds played for the current ball, at most 3. Phase 41 sets it to 0 on every frame
     * while the ball rolls.
     */
    private int pinSoundCount;
    /**
     * The 90-row pin-deck picture composed in advanceLoading stage 10. render draws it at the top
     * before every pin tick, which wipes out the previous tick.
     */
    public Image backgroundImage2;

    public int labelStyle, labelFlags, h;
    /**
     * Aim position the computer waits for. drawPowerMeter picks a new one every sixth call and
     * stops the meter once the swing reaches it.
     */
    private int aiMeterTarget;
    /**
     * Calls of drawMeterHand the computer waits before throwing, 3 to 24.
     */
    private int aiThrowDelay;
    /**
     * Swing direction of the aim meter: 0 counts up and 1 counts down. It flips at the ends 0 and
     * 8.
     */
    private int meterDirection;
    /**
     * Ball x on the pin deck. computeTrajectory derives it from the path, applyTilt moves it by
     * aimDirection on later ticks, and render compares it with each row's hit ranges.
     */
    private int ballLaneX;
    /**
     * 0 while the ball is on the lane, 1 in the left gutter, 2 in the right. computeTrajectory
     * sets it first and applyTilt may set it later. drawBoard slides a gutter ball away from the
     * pins.
     */
    private int gutterSide;
    private int aiTickCount;
    public int secondaryState;
    /**
     * ballLaneX as recorded on ticks 0 to 3 of render, one value per pin row. movePin uses the
     * value of the pin's own row.
     */
    private int ballXRow1;
    private int ballXRow2;
    private int ballXRow3;
    private int ballXRow4;
    /**
     * Vertical threshold for markCandidates, chosen anew by every movePin call.
     */
    private int hitThresholdY;
    public int state = 0;

    /**
     * In local mode it creates the shared ScoreStore and a GameLogic. It then fills price.
     */
    private void initSetup() {
        if (localMode) {
            Bowling.scoreStore = new ScoreStore(midlet);
            ScoreStore.configure(1, 1);

            // The GameLogic built here receives the midlet instance, the shared ScoreStore and
            // this canvas. The new object is not kept in a field.
            new GameLogic(Bowling.instance, Bowling.scoreStore, this);
        }

        // 获取计费金额，为空时使用默认值
        price = SmsFeeApi.a(1);
        if (price == "") {
            price = "1";
        }
    }

    /**
     * Local-mode award: reads the stored score, writes back the score plus points, and refreshes
     * pendingScore.
     */
    private void addPoints(int points) {
        pendingScore = ScoreStore.readScore();
        ScoreStore.writeScore(points + pendingScore);
        // pendingScore is read again through getScore instead of being taken from the sum just
        // written.
        pendingScore = ScoreStore.getScore();
    }

    /**
     * Local-mode upload: refreshes pendingScore from the store and leaves the upload to
     * GameLogic.submitScore. No screen change happens here, unlike the remote path through screen
     * 100.
     */
    private void uploadPoints() {
        pendingScore = ScoreStore.readScore();
        GameLogic.submitScore();
    }

    /**
     * Reached from the exit menu item once ScoreStore holds 5000 points or more.
     */
    private static void resetSession() {
        GameLogic.finish();
    }

    /**
     * Writes "0" into record 1 of "GameBean" after a successful upload. A failure is swallowed, so
     * the old points can stay stored.
     */
    private void clearSavedPoints() {
        try {
            recordHelper.open("GameBean");
            recordHelper.setRecord(1, String.valueOf(0));
            recordHelper.close();
        } catch (Exception exception) {
            // 忽略异常
        }
    }

    /**
     * Adds points to the saved total. In local mode ScoreStore takes them. Otherwise
     * loadSavedPoints reads the store, the sum is capped and written back, and pendingScore keeps
     * the new total.
     */
    private void awardPoints(int points) {
        if (localMode) {
            addPoints(points);
            return;
        }

        try {
            pendingScore = points + loadSavedPoints();
            // Cap on saved points: 4980 saved plus 100 earned stores 5000, not 5080.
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

    /**
     * Returns the application property for key. A null or empty value, or an exception during the
     * lookup, gives fallback instead.
     */
    private String getAppPropertyOr(String key, String fallback) {
        String value = "";

        try {
            value = midlet.getAppProperty(key);
        } catch (Exception exception) {
            // 忽略异常
        }

        if (value != null && value.length() > 0) {
            return value;
        }

        return fallback;
    }

    /**
     * Turns each decimal digit into the letter at that index of digitLetters, so 305 becomes "ego".
     * Only non-negative numbers are accepted, because a leading '-' would reach Integer.parseInt
     * and throw.
     */
    private static String encodeNumber(int number) {
        String numberStr = String.valueOf(number);
        String result = "";

        for (int index = 0; index < numberStr.length(); index++) {
            result += digitLetters[Integer.parseInt(numberStr.substring(index, index + 1))];
        }

        return result;
    }

    /**
     * Sends the pending points as one message made of fixed fields, the application id and the
     * encoded score, then opens screen 102 to wait for actionCode. A pendingScore of 305 makes the
     * message end in ",ego".
     */
    private void uploadScore() {
        alertLines = new String[]{"积分上传中!"};
        sendSms(new StringBuffer("544,").append(getAppPropertyOr("ApplicationID", "YOUR_APPLICATION_ID")).append(",1,0003,,").append(encodeNumber(pendingScore)).toString());
        changeScreen(102);
    }

    /**
     * Sends a purchase message with the same prefix as uploadScore, with feeCode in place of the
     * upload code and an empty last field. The code is kept in the feeCode field for
     * payWithSmsApi.
     */
    private void requestPurchase(String feeCode) {
        alertLines = null;
        this.feeCode = feeCode;
        sendSms(new StringBuffer("544,").append(getAppPropertyOr("ApplicationID", "YOUR_APPLICATION_ID")).append(",1,").append(feeCode).append(",,").toString());
    }

    /**
     * Calls the midlet's two-argument a with feeCode and turns the outcome into actionCode.
     */
    private void payWithSmsApi() {
        try {
            ((SmsFeeApi) midlet).a(feeCode, 1);
            // 1 is stored only when the call returns without throwing.
            actionCode = 1;
        } catch (Exception exception) {
            // 13 is positive and not 1, so paint shows the failure text for it.
            actionCode = 13;
        }
    }

    // 在后台线程中发送请求，结果写入 actionCode（-1 表示等待中）
    private void sendSms(String text) {
        // -1 marks the send as pending until the thread stores a result. Screens 102 and 106 only
        // act on positive values, so nothing changes on screen in the meantime.
        actionCode = -1;

        // In local mode the text is not used at all. A thread runs payWithSmsApi, so the feeCode
        // stored by requestPurchase matters here, not the message.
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

        // Created on the first send and reused until paint sets it to null after a result.
        if (requestSender == null) {
            requestSender = new RequestSender();
        }

        // The text reaches the sender through its message field before the thread starts.
        requestSender.message = text;

        actionCode = -1;

        Thread downloadThread = new Thread() {
            public final void run() {
                // Whatever send returns becomes actionCode, and paint turns it into the success or
                // failure text.
                actionCode = requestSender.send();
            }
        };

        downloadThread.start();

        try {
            // The caller pauses 100 ms after starting the thread. The result still arrives later
            // through actionCode.
            Thread.sleep(100L);
        } catch (Exception exception) {
            // 忽略异常
        }

        System.out.println(new StringBuffer("send: ").append(text).toString());
    }

    private void exitApp() {
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
    }

    /**
     * Asks the platform to open the website, then closes the application. Each step swallows its
     * own exception, so the close is still tried when the request fails.
     */
    private void openWebsiteAndExit() {
        try {
            midlet.platformRequest("http://wap.publisher.example");
        } catch (Exception exception) {
            // 忽略异常
        }

        try {
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
        } catch (Exception exception) {
            // 忽略异常
        }
    }

    /**
     * Saved points from record 1 of "GameBean". A missing record is first created as "0". Local
     * mode returns 0 without touching the store, and any failure returns 0 as well.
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

            // Text that is not an integer throws here and ends in the 0 below.
            return Integer.parseInt(points);
        } catch (Exception exception) {
            // 忽略异常
        }
        return 0;
    }

    // 绘制由竖线组成的三角箭头，mode 为 0 时朝上，否则朝下
    private static void drawScrollArrow(Graphics graphics, int left, int top, int width, int mode) {
        // Columns grow one pixel taller toward the middle from both sides. With width 9, halfWidth
        // is 4, columns left+1 to left+4 get heights 1 to 4, the mirrored columns left+7 to left+4
        // match them, and the two sides meet at left+4.
        int halfWidth = width / 2;
        graphics.setColor(255, 255, 255);

        for (int index = 1; index <= halfWidth; index++) {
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
     * Remaining plays from record 1 of "TryTimes". A missing record is created as "1", so the
     * first run starts with one play. Any failure returns 0.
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

    /**
     * Writes the play count to "TryTimes", then reads it back through loadTryTimes and prints it.
     */
    private void saveTryTimes(int gamesLeft) {
        try {
            recordHelper.open("TryTimes");
            recordHelper.setRecord(1, String.valueOf(gamesLeft));
            recordHelper.close();
        } catch (Exception exception) {
            // 忽略异常
        }
        System.out.println(new StringBuffer("saveTryTimes = ").append(loadTryTimes()).toString());
    }

    // 将包含 marker 的行中 marker 的首字符替换为 replacement
    private static String[] replaceCharInStrings(String[] lines, String marker, char replacement) {
        // Changes the given array in place and also returns it. Every occurrence of marker's first
        // character in a matching line is replaced, so with '*' and '2' the line "*倍积分本次收" becomes
        // "2倍积分本次收".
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
     * Shown only for characters 1 to 3 while they are locked. The red title sits centred above a
     * black box holding a blinking hint.
     */
    private void drawLockedHint(Graphics graphics) {
        if (characterIndex > 0 && playerUnlocked[characterIndex] == 0) {
            graphics.setColor(255, 255, 255);
            graphics.setFont(smallFont);
            String title = "人物未开启";
            int titleWidth = smallFont.stringWidth(title);
            // Placed from the device screen size (screenWidth, screenHeight), not from the 176x204
            // layout.
            int y = screenHeight / 2 - 11;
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
            // After flashTimer is set to 0 the hint shows on 0, 2, 4 and 6, hides on the odd
            // values, and stays visible from 8 on.
            if (flashTimer >= 8 || flashTimer % 2 == 0) {
                graphics.drawString(hint, hintX, y + 2, 0);
            }
            if (flashTimer < 8) {
                flashTimer++;
            }
        }
    }

    /**
     * Shows the remaining play count and a blinking hint near the bottom of the device screen. It
     * shares flashTimer with drawLockedHint, so either one resets the other's blink.
     */
    private void drawGamesLeft(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.setFont(smallFont);
        String title = "剩余游戏次数:" + gamesLeft;
        int titleWidth = smallFont.stringWidth(title);
        int y = screenHeight - 50;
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

    /**
     * Centres a framed block of lines on the device screen height. Because >> binds more loosely
     * than minus, the whole expression is halved: with screenHeight 204, a 14 px font and 2 lines,
     * y is (204 - 30 - 10) >> 1 = 82, then 72. The frame is drawn at 72 and the first line at 92.
     */
    private void drawTextLines(Graphics graphics, String[] lines) {
        if (lines == null) {
            return;
        }

        graphics.setFont(smallFont);
        int y = screenHeight - (smallFont.getHeight() + 1) * lines.length - 10 >> 1;
        y -= 10;
        drawMenuFrame(graphics, canvasWidth / 2, y, lines.length);
        graphics.setColor(0);
        y += 20;

        for (int index = 0; index < lines.length; index++) {
            graphics.drawString(lines[index], canvasWidth / 2, y, textAnchor);
            y += smallFont.getHeight() + 1;
        }
    }

    /**
     * Draws up to 9 lines of uploadPageLines from scrollOffset inside a 9-row frame. The first
     * line gets the pending points appended.
     */
    private void drawUploadPage(Graphics graphics) {
        drawMenuFrame(graphics, canvasWidth / 2, 6, 9);
        graphics.setColor(0);
        graphics.setFont(smallFont);

        for (int index = 0; index < 9 && index + scrollOffset < uploadPageLines.length; index++) {
            graphics.drawString(index + scrollOffset == 0 ? uploadPageLines[index + scrollOffset] + pendingScore
                    : uploadPageLines[index + scrollOffset], getWidth() >> 1, 16 + (smallFont.getHeight() + 1) * index, textAnchor);
        }

        // The down arrow appears only when lines remain past the 9 visible ones and the up arrow
        // only when scrollOffset is above 0. With the four lines at offset 0 neither is drawn.
        if (scrollOffset + 9 < uploadPageLines.length) {
            drawScrollArrow(graphics, canvasWidth / 2 + 1, 5, 9, 1);
        }
        if (scrollOffset > 0) {
            drawScrollArrow(graphics, canvasWidth / 2 - 11, 5, 9, 0);
        }
    }

    /**
     * Back steps back through the history (17). FIRE or fireKey starts the upload.
     */
    private void onUploadKey(int keyCode) {
        if (keyCode == backKeyCode) {
            changeScreen(17);
            return;
        }
        if (keyCode == fireKey || mapKey(keyCode) == 8) {
            uploadScore();
        }
    }

    /**
     * The result screen is left only when actionCode is 0. During a pending send (-1) the keys do
     * nothing, and paint sets both results back to 0 once shown.
     */
    private void onResultKey(int keyCode) {
        if ((keyCode == backKeyCode || mapKey(keyCode) == 8) && actionCode == 0) {
            changeScreen(5);
        }
    }

    /**
     * Sets layout, fonts, key codes and all arrays, then loads saved points and plays and runs
     * initSetup. The pin and score arrays have 11 entries so that pin numbers 1 to 10 and frame
     * numbers 0 to 9 can index them directly.
     */
    public BowlingCanvas(Bowling midlet) {
        super(false);
        screenWidth = getWidth();
        screenHeight = getHeight();
        pendingScore = 0;
        actionCode = 0;
        scrollOffset = 0;
        // Set before initSetup and loadSavedPoints read it below. Because it is true here,
        // loadSavedPoints returns 0 without touching the store.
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
        topRightAnchor = Graphics.TOP | Graphics.RIGHT;
        // Layout uses a fixed 176x204 area, while screenWidth and screenHeight come from the device.
        canvasWidth = 176;
        canvasHeight = 204;
        bottomY = canvasHeight - 21;
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        anchor = Graphics.TOP | Graphics.LEFT;
        textAnchor = Graphics.TOP | Graphics.HCENTER;
        loadingTextAnchor = Graphics.TOP | Graphics.HCENTER;
        // Raw soft-key codes, compared directly by the handlers and passed through mapKey
        // unchanged.
        fireKey = -22;
        backKeyCode = -21;
        random = new Random();
        splashProgress = 5;
        images = new Image[56];
        midiPlayer = null;
        currentSongId = -1;
        highScores = new int[5];
        highScoreFlags = new byte[5];
        choosingFirstPlayer = true;
        takenCharacter = 5;
        fallenPins = new int[11];
        clearedPins = new int[11];
        candidatesA = new int[11];
        candidatesB = new int[11];
        pinShiftX = new int[11];
        ballScores = new int[11];
        pinDropY = new int[11];
        pinShiftY = new int[11];
        // Every pin starts on tilt frame 4, the upright sprite.
        pinTilt = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        prevPinTilt = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        firstBallA = new int[11];
        secondBallA = new int[11];
        thirdBallA = new int[11];
        framePinsA = new int[11];
        runningTotalA = new int[11];
        frameScoresA = new int[11];
        strikeA = new int[11];
        spareA = new int[11];
        pinAlpha = new int[11];
        firstBallB = new int[11];
        secondBallB = new int[11];
        thirdBallB = new int[11];
        framePinsB = new int[11];
        runningTotalB = new int[11];
        frameScoresB = new int[11];
        strikeB = new int[11];
        spareB = new int[11];
        ballSpeeds = new int[11];
        // 23 rows of x,y, more than the 17 that computeTrajectory fills at most.
        trajectoryPoints = new int[][]{new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2],
                new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2],
                new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2]};
        laneRightX = new int[23];
        laneLeftX = new int[23];
        laneEdgeY = new int[23];

        // The midlet must be set before initSetup below, which hands it to ScoreStore.
        this.midlet = midlet;
        setFullScreenMode(true);
        recordHelper = new RecordStoreHelper();
        pendingScore = loadSavedPoints();
        gamesLeft = loadTryTimes();
        initSetup();
    }

    /**
     * Starts the loop thread once. Later calls do nothing while loopThread is set.
     */
    public final void startLoop() {
        if (loopThread == null) {
            loopThread = new Thread(this);
            loopThread.start();
        }
    }

    /**
     * When the canvas is hidden during play, the game switches to the pause menu. Errors are
     * swallowed because this is a platform callback.
     */
    public final void hideNotify() {
        try {
            pauseGame();
        } catch (Exception exception) {
            // 忽略异常
        }
    }

    /**
     * Only screen 13 is paused, and every other screen is left as it is.
     */
    public final void pauseGame() {
        if (currentScreen == 13) {
            changeScreen(16);
        }
    }

    private void quitGame() {
        exitApp();
    }

    /**
     * Applies the entry effects of the requested screen, updates the history, then runs per-screen
     * setup and repaints. Code 17 is not a screen but one step back, and 20 records 4 as its
     * previous screen instead of the real one.
     */
    private void changeScreen(int screen) {
        if (screen == 13) {
            // Each change to screen 13 takes one play and saves the count at once.
            gamesLeft--;
            if (gamesLeft < 0) {
                gamesLeft = 0;
            }
            saveTryTimes(gamesLeft);
        } else if (screen == 107) {
            flashTimer = 0;
            // The reward texts and points come from bonusMultiplier and level: with
            // bonusMultiplier 2 and level 3 the lines read 100, 300 and 400, and 400 points are
            // awarded.
            alertLines = new String[]{"过关奖励:" + 50 * bonusMultiplier, "全中奖励:" + level * 50 * bonusMultiplier, "总豆子积分:" + 50 * bonusMultiplier * (1 + level)};
            awardPoints(50 * bonusMultiplier * (1 + level));
        } else if (screen == 15) {
            saveTryTimes(gamesLeft);
        }
        // Back: the previous screen becomes current and olderScreen moves up. A second back in a
        // row therefore returns to olderScreen and no further.
        if (screen == 17) {
            currentScreen = previousScreen;
            previousScreen = olderScreen;
        } else if (screen != 20) {
            olderScreen = previousScreen;
            previousScreen = currentScreen;
            currentScreen = screen;
        } else {
            olderScreen = previousScreen;
            previousScreen = 4;
            currentScreen = screen;
        }
        if (currentScreen == 0) {
            recordTime();
        }
        // Setup checks currentScreen after the history update, so a step back into screen 10 also
        // resets the game and a step back into 4 also restarts the title music.
        if (currentScreen == 1) {
            loadStage = 0;
        } else if (currentScreen != 2) {
            if (currentScreen == 4) {
                stopMusic();
                playMusic(0);
            } else if (currentScreen == 6) {
                listScroll = 0;
            } else if (currentScreen == 10) {
                // Entering mode selection clears every score, pin and frame array, so nothing from
                // an earlier game remains before characters are chosen.
                resetGameState();
            } else if (screen != 12) {
                if (currentScreen == 16) {
                    pauseMenuIndex = 0;
                } else if (currentScreen != 13 && currentScreen != 18 && currentScreen == 20) {
                    loadStage = 0;
                }
            }
        }
        repaint();
    }

    /**
     * Runs a main-menu entry by its index in mainMenuItems. The pause menu calls it with its own
     * index plus 2.
     */
    private void handleMenuSelection(int selection) {
        switch (selection) {
            case 0:
                changeScreen(10);
                break;
            case 1:
                // Local mode uploads through GameLogic without changing screens. Otherwise the
                // upload page 100 opens with its text at the top.
                if (localMode) {
                    uploadPoints();
                } else {
                    scrollOffset = 0;
                    changeScreen(100);
                }
                break;
            case 2:
                changeScreen(7);
                break;
            case 3:
                // listY starts 20 px above the layout bottom, so the help text scrolls in from
                // below.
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
                // On the main menu, exit ends the session through GameLogic once ScoreStore holds
                // 5000 points or more, and otherwise shows website screen 101, whose keys close
                // the application. From the pause menu, currentScreen 16, the same entry drops the
                // game art and returns to the title.
                if (currentScreen == 5) {
                    if (ScoreStore.getScore() >= 5000) {
                        resetSession();
                    } else {
                        changeScreen(101);
                    }
                } else {
                    reloadImages();
                    changeScreen(4);
                }
                break;
            default:
                break;
        }
    }



    /**
     * Routes a key to the handler of the current screen. The purchase, website, upload and reward
     * screens are handled inline and return early, and the rest fall through a chain of screen
     * checks.
     */
    public final void keyPressed(int key) {
        // Screen 101: fireKey or FIRE closes the application, and the back key first asks for the
        // website and then closes. Any other key does nothing.
        if (currentScreen == 101) {
            if ((key == fireKey) ||
                (mapKey(key) == Canvas.FIRE)) {
                try {
                    quitGame();
                    return;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                }
            }
            if (key == backKeyCode) {
                try {
                    openWebsiteAndExit();
                    return;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                }
            }
        } else if (currentScreen == 104) {
            if (key == backKeyCode) {
                changeScreen(11);
                return;
            }
            if ((mapKey(key) == 8) ||
                (key == fireKey)) {
                // selectedItem1 records which purchase was sent, so screen 106 knows which screen
                // to return to and what to grant.
                requestPurchase("0001");
                alertLines = new String[] { "正在发送短信。" };
                selectedItem1 = 1;
                changeScreen(106);
                return;
            }
        } else if (currentScreen == 105) {
            if (key == backKeyCode) {
                changeScreen(10);
                return;
            }
            if ((mapKey(key) == 8) ||
                (key == fireKey)) {
                requestPurchase("0002");
                selectedItem1 = 2;
                alertLines = new String[] { "正在发送短信。" };
                changeScreen(106);
                return;
            }
        } else if (currentScreen == 100) {
            onUploadKey(key);
            return;
        } else if (currentScreen == 102) {
            onResultKey(key);
            return;
        } else if (currentScreen == 106) {
            if (key == backKeyCode) {
                if (selectedItem1 == 1) {
                    changeScreen(11);
                    return;
                }
                if (selectedItem1 == 2) {
                    changeScreen(10);
                    return;
                }
            }
        } else if (currentScreen == 107) {
            // Every key press on this screen counts; after 33 presses, or on the back key, it
            // moves to the high-score screen with highScoresFrom set to 107.
            flashTimer++;
            if ((flashTimer > 32) || (key == backKeyCode)) {
                flashTimer = 0;
                highScoresFrom = 107;
                changeScreen(7);
            } 
            return;
        } else if (currentScreen == 13) {
            handleKeys(key);
        } else if (currentScreen == 4) {
            showMainMenu();
        } else if (currentScreen == 5) {
            handleMenuKey(key);
        } else if (currentScreen == 6) {
            handleScrollKey(key);
        } else if (currentScreen == 7) {
            handleHighScoresKey(key);
        } else if (currentScreen == 8) { // sound setting
            // saveSoundSetting runs before handleSettingsKey, so it stores soundOff as it was
            // before this key.
            saveSoundSetting();
            handleSettingsKey(key);
        } else if (currentScreen == 9) { // customer service info
            handleAboutKey(key);
        } else if (currentScreen == 10) { // select mode
            handleModeSelectKey(key);
        } else if (currentScreen == 11) { // select character
            handleCharacterKey(key);
        } else if (currentScreen == 12) {
            handleSceneKey(key);
        } else if (currentScreen == 15) {
            handleResetKey(key);
        } else if (currentScreen == 16) {
            handlePauseMenuKey(key);
        } else if (currentScreen == 1) {
            changeScreen(2);
        } else if (currentScreen == 2) {
            changeScreen(3);
        } else if (currentScreen == 18) {
            handleClearConfirmKey(key);
        }
    }

    /**
     * Held keys repeat on every screen except play, so menus keep scrolling while a key is held
     * but the bowler moves one step per press.
     */
    public final void keyRepeated(int key) { if (currentScreen != 13) keyPressed(key); }

    /**
     * releaseState goes from 1 to 2 on a release, and from any other value to 0. The result of
     * mapKey is not kept.
     */
    public final void keyReleased(int key) { mapKey(key);
        if (releaseState == 1) {
            releaseState = 2;
            return;
        }
        releaseState = 0;
    }

    /**
     * The loop that drives the screens. It waits until the canvas is shown and opens the splash,
     * then loops forever. During play it repaints every 100 ms with extra waits for pins and
     * results. It steps the splash and loading screens as fast as paint and the loader allow, and
     * repaints other screens every 100 or 150 ms.
     */
    public final void run()
    {
        do
        {
            pause(100);
        } while (!isShown());
        changeScreen(0);
        do
        {
            if (currentScreen == 13)
            {
                repaint();
                pause(100);
                // Pin phases wait another 100 ms, so each of the six pin ticks takes about 200 ms.
                if ((gamePhase == 5) || (gamePhase == 6) || (gamePhase == 55))
                {
                    pause(100);
                } else if ((gamePhase == 8) || (gamePhase == 9))
                {
                    // For an open frame with pins down, continue skips the extra 200 ms. Only a
                    // strike, a spare or a frame with no pins at all keeps the result on screen
                    // longer.
                    if (activePlayer == 0)
                    {
                        if ((strikeA[currentFrameA] != 1) && (spareA[currentFrameA] != 1) && ((firstBallA[currentFrameA] != 0) || (secondBallA[currentFrameA] != 0))) {
                            continue;
                        }
                    } else if ((strikeB[currentFrameB] != 1) && (spareB[currentFrameB] != 1) && ((firstBallB[currentFrameB] != 0) || (secondBallB[currentFrameB] != 0))) {
                        continue;
                    }
                    pause(200);
                }
            }
            else
            {
                if (currentScreen == 0)
                {
                    // The splash stays until paint has added canvasWidth to splashProgress enough
                    // times to reach canvasWidth / 2 + 60. On screens at least 120 pixels wide one
                    // painted frame is enough. There is no sleep here, so the loop spins until
                    // paint runs.
                    if (splashProgress < canvasWidth / 2 + 60)
                    {
                        repaint();
                        continue;
                    }
                    changeScreen(1);
                    continue;
                }
                if (currentScreen == 1)
                {
                    changeScreen(2);
                    continue;
                }
                if (currentScreen == 2)
                {
                    changeScreen(3);
                    continue;
                }
                if (currentScreen == 3)
                {
                    // Each pass waits 50 ms and asks loadNextStage for one more step. Stages below
                    // 56 call loadImages, 56 to 59 only count, and 60 reports done, so this screen
                    // lasts about 60 passes.
                    pause(50);
                    repaint();
                    if (loadNextStage(loadStage))
                    {
                        // High scores and the sound setting are read once, just before the title
                        // appears.
                        loadRecords();
                        changeScreen(4);
                    }
                }
                else
                {
                    // Character selection repaints every 150 ms, which sets the pace of the
                    // portrait animation.
                    if (currentScreen == 11)
                    {
                        repaint();
                        pause(150);
                        continue;
                    }
                    repaint();
                    pause(100);
                }
            }
        } while (true);
    }

    /**
     * Sleeps the calling thread and ignores interruptions.
     */
    private static void pause(int millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Every exception from drawing is swallowed, so a failed draw leaves that frame partly drawn
     * while the loop keeps running.
     */
    public final void paint(Graphics graphics) { try { paintScreen(graphics); } catch (Exception e) { } }

    /**
     * Draws the current screen. For play and the reward screen it first advances the game through
     * runStateFrame. For screens 102 and 106 it also takes a result from actionCode, and for
     * screens 0 and 20 it advances the splash or the loading.
     */
    private void paintScreen(Graphics graphics)
    {
        if (currentScreen == 13)
        {
            runStateFrame(graphics);
            // On return from the pause menu the full lane is redrawn once, and previousScreen
            // becomes 12 so this runs only on the first frame. Unless the boards are showing
            // (throwStep 5), the status bar is drawn again too, and while aiming the bowler and
            // ball as well.
            if ((previousScreen == 16) || (previousScreen == 17))
            {
                drawBackground(graphics);
                previousScreen = 12;
                if (throwStep != 5)
                {
                    drawStatusBar(graphics);
                    if (gamePhase == 3)
                    {
                        drawImageClipped(graphics, 0, canvasHeight - 112, backBuffer, 0, canvasHeight - 112, canvasWidth, 112);
                        drawBall(graphics, 0, 35, bowlerX, 145);
                        // The current player's ball set picks one of four 64x88 sprites, drawn 36
                        // pixels left of bowlerX.
                        switch (activePlayer == 0 ? characterA : characterB)
                        {
                        case 0: 
                            drawImageClipped(graphics, bowlerX - 36, canvasHeight - 88, images[35], 0, 0, 64, 88);
                            break;
                        case 1: 
                            drawImageClipped(graphics, bowlerX - 36, canvasHeight - 88, images[37], 0, 0, 64, 88);
                            break;
                        case 2: 
                            drawImageClipped(graphics, bowlerX - 36, canvasHeight - 88, images[43], 0, 0, 64, 88);
                            break;
                        case 3: 
                            drawImageClipped(graphics, bowlerX - 36, canvasHeight - 88, images[45], 0, 0, 64, 88);
                            break;
                        }
                        bowlerFrame = 1;
                        // While the power meter runs, the aim meter is redrawn without advancing
                        // its swing.
                        if (animState == 2) drawPowerMeter(graphics, false);
                    }
                }
            }
            // During play the right soft key opens the pause menu through fireKey in handleKeys.
            drawSoftKeys(graphics, null, "选项");
        }
        else if (currentScreen == 5)
        {
            // active false tells drawClearConfirm that the settings were reached from the main
            // menu.
            active = false;
            drawMainMenu(graphics);
            drawSoftKeys(graphics, "返回", "选择");
        }
        else if (currentScreen == 100)
        {
            // Screens reached from the main menu (previousScreen 5) sit on the plain title art,
            // and the others on the game background.
            if (previousScreen == 5)
            {
                graphics.drawImage(images[2], canvasWidth / 2, 0, textAnchor);
            }
            else
            {
                drawBackground(graphics);
            }
            drawUploadPage(graphics);
            drawSoftKeys(graphics, "返回", "选择");
        }
        else if (currentScreen == 102)
        {
            if (previousScreen == 5)
            {
                graphics.drawImage(images[2], canvasWidth / 2, 0, textAnchor);
            }
            else
            {
                drawBackground(graphics);
            }
            // The text is drawn before the result is checked, so the success or failure lines
            // appear on the next paint.
            drawTextLines(graphics, alertLines);
            // Once actionCode becomes 1 the upload counts as done: the points saved in "GameBean"
            // are cleared and the pending score is reset. Any other positive code shows the
            // failure text instead. Either way the code returns to 0 so the result is handled only
            // once.
            if (actionCode == 1)
            {
                alertLines = 
                new String[] { "积分上传成功，", "您的积分已清零。" };
                clearSavedPoints();
                pendingScore = 0;
                actionCode = 0;
                requestSender = null;
            }
            else if (actionCode > 0)
            {
                alertLines = 
                new String[] { "积分上传失败，", "请重新上传。" };
                actionCode = 0;
                requestSender = null;
            }
            drawSoftKeys(graphics, "返回", null);
        }
        else if (currentScreen == 101)
        {
            if (previousScreen == 5)
            {
                graphics.drawImage(images[2], canvasWidth / 2, 0, textAnchor);
            }
            else
            {
                drawBackground(graphics);
            }
            drawTextLines(graphics, websiteLines);
            drawSoftKeys(graphics, "选择", "关闭");
        }
        else if (currentScreen == 104)
        {
            if (previousScreen == 5)
            {
                graphics.drawImage(images[2], canvasWidth / 2, 0, textAnchor);
            }
            else
            {
                drawBackground(graphics);
            }
            drawTextLines(graphics, infoLines);
            drawSoftKeys(graphics, "返回", "选择");
        }
        else if (currentScreen == 105)
        {
            if (previousScreen == 5)
            {
                graphics.drawImage(images[2], canvasWidth / 2, 0, textAnchor);
            }
            else
            {
                // Both branches draw the title art, so screen 105 looks the same whatever came
                // before it.
                graphics.drawImage(images[2], canvasWidth / 2, 0, textAnchor);
            }
            drawTextLines(graphics, alertLines);
            drawSoftKeys(graphics, "返回", "选择");
        }
        else if (currentScreen == 106)
        {
            if (previousScreen == 5)
            {
                graphics.drawImage(images[2], canvasWidth / 2, 0, textAnchor);
            }
            else
            {
                drawBackground(graphics);
            }
            drawTextLines(graphics, alertLines);
            // On success, item 1 unlocks the chosen character and item 2 adds two games and saves
            // the new count. On failure the screen stays and the back key returns according to
            // selectedItem1.
            if (actionCode > 0)
            {
                if (actionCode == 1)
                {
                    if (selectedItem1 == 1)
                    {
                        playerUnlocked[characterIndex] = 1;
                        changeScreen(11);
                    }
                    else if (selectedItem1 == 2)
                    {
                        gamesLeft += 2;
                        saveTryTimes(gamesLeft);
                        changeScreen(10);
                    }
                }
                else if (actionCode > 0) {
                    if (selectedItem1 == 1)
                    {
                        alertLines = 
                        new String[] { "购买失败，按左键", "返回人物选择界面。" };
                    }
                    else if (selectedItem1 == 2)
                    {
                        alertLines = 
                        new String[] { "购买失败，按左键", "返回模式选择界面。" };
                    }
                }
                actionCode = 0;
                requestSender = null;
            }
            drawSoftKeys(graphics, "返回", null);
        }
        else if (currentScreen == 107)
        {
            // The reward screen keeps running the game state machine under its text, so the lane
            // stays drawn behind the message.
            runStateFrame(graphics);
            drawTextLines(graphics, alertLines);
        }
        else if (currentScreen == 6)
        {
            // Help scrolls until listY reaches -460, then starts again from the bottom.
            drawScrollingList(graphics, 
            introTexts, -460);
            drawSoftKeys(graphics, "返回", null);
        }
        else if (currentScreen == 7)
        {
            drawHighScores(graphics);
            drawSoftKeys(graphics, "返回", null);
        }
        else if (currentScreen == 8)
        {
            drawSettingsMenu(graphics);
            drawSoftKeys(graphics, "返回", "变更");
        }
        else if (currentScreen == 9)
        {
            drawScrollingList(graphics, 
            serviceInfo, -260);
            drawSoftKeys(graphics, "返回", null);
        }
        else if (currentScreen == 10)
        {
            drawModeSelect(graphics);
            // The play-count hint is drawn over the mode menu on every paint, which is what moves
            // its blink.
            drawGamesLeft(graphics);
            drawSoftKeys(graphics, "返回", "选择");
        }
        else if (currentScreen == 11)
        {
            drawCharacterSelect(graphics);
            // Drawn after the portrait so the locked hint covers the middle of the card.
            drawLockedHint(graphics);
            drawSoftKeys(graphics, "返回", "选择");
        }
        else if (currentScreen == 12)
        {
            drawSceneSelect(graphics);
            drawSoftKeys(graphics, "返回", "选择");
        }
        else if (currentScreen == 16)
        {
            // active true makes drawClearConfirm use the game background when the settings came
            // from the pause menu.
            active = true;
            drawPauseMenu(graphics);
            drawSoftKeys(graphics, "返回", "选择");
        }
        else if (currentScreen == 3)
        {
            // Loading screen 3 draws on white with the splash picture. drawLoadingBar then uses
            // black text because currentScreen is 3.
            fillScreen(graphics, 16777215);
            drawCenteredImage(graphics, backImage);
            drawLoadingBar(graphics);
        }
        else if (currentScreen == 4)
        {
            // The title releases the splash and loading pictures and asks for a garbage collection
            // before drawing.
            if (backgroundImage != null) backgroundImage = null;
            if (backImage != null) backImage = null;
            System.gc();
            graphics.drawImage(images[2], 0, 0, anchor);
            graphics.drawImage(images[52], 
            canvasWidth / 2, 61 - 51, textAnchor);
            graphics.setColor(16777215);
            graphics.drawImage(images[29], canvasWidth / 2, canvasHeight - 25 - images[29].getHeight(), textAnchor);
            // blinkOn flips on every third painted frame, so the prompt shows for three frames and
            // hides for three.
            if (animFrame % 3 == 0) blinkOn = !blinkOn;
            if (blinkOn) graphics.drawString("按任意键继续", canvasWidth / 2, canvasHeight - 20, textAnchor);
            animFrame++;
        }
        else if (currentScreen == 15)
        {
            fillScreen(graphics, 9231100);
            // Screen 15 shows the best score and pendingTicks on two lines.
            drawScoreBoard(graphics);
            drawSoftKeys(graphics, "关闭", "重试");
        }
        else if ((currentScreen == 1) || (currentScreen == 2))
        {
        }
        else if (currentScreen == 0)
        {
            try
            {
                // Screen 0 only loads the picture that loading screen 3 draws. If loading fails it
                // stays null and drawCenteredImage skips it.
                if (backImage == null) backImage = Image.createImage("/image/sammy.png");
            } catch (Exception e) {}
            // splashProgress grows by the canvas width on every painted frame; run() uses it to decide
            // when the splash ends.
            splashProgress += canvasWidth;
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
        }
        else if (currentScreen == 18) { drawClearConfirm(graphics);
            
            // The clear prompt draws its own soft keys, so nothing else is drawn after it.
            return;
        }
        else if (currentScreen == 20)
        {
            graphics.setColor(0);
            graphics.fillRect(0, 0, canvasWidth, canvasHeight);
            drawLoadingBar(graphics);
            // Each paint of screen 20 runs one loading stage after drawing the bar, so the bar
            // shows the stage reached by the previous paint.
            advanceLoading();
        }
    }

    private void recordTime() { System.currentTimeMillis(); }

    /**
     * Maps the number keys 2, 4, 5, 6 and 8 to UP, LEFT, FIRE, RIGHT and DOWN. The soft keys come
     * back raw and every other code goes through getGameAction.
     */
    private int mapKey(int key)
    {
    	if(key==Canvas.KEY_NUM5)
    		return Canvas.FIRE;
    	if(key==Canvas.KEY_NUM2)
    		return Canvas.UP;
    	if(key==Canvas.KEY_NUM8)
    		return Canvas.DOWN;
    	if(key==Canvas.KEY_NUM6)
    		return Canvas.RIGHT;
    	if(key==Canvas.KEY_NUM4)
    		return Canvas.LEFT;

    	// Because the MIDP constants are UP 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE 8, some handlers
    	// compare the result with 2, 5 or 8 directly.
    	if(key==fireKey||key==backKeyCode)
    		return key;
    	else
    		return getGameAction(key);
    	
    }

    /**
     * Resets the clip to the whole layout before filling, so earlier clips do not cut the fill.
     */
    private void fillScreen(Graphics graphics, int color)
    {
        graphics.setClip(0, 0, canvasWidth, canvasHeight);
        graphics.setColor(color);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
    }

    /**
     * Draws the clipW x clipH region that starts at (srcX, srcY) of image at (x, y), by clipping
     * to the target rectangle and shifting the image. The clip is reset to the whole layout
     * afterwards, so a caller's own clip is lost.
     */
    private void drawImageClipped(Graphics graphics, int x, int y, Image image, int srcX, int srcY, int clipW, int clipH)
    {
        graphics.setClip(x, y, clipW, clipH);
        graphics.drawImage(image, x - srcX, y - srcY, anchor);
        graphics.setClip(0, 0, canvasWidth, canvasHeight);
    }

    private void drawCenteredImage(Graphics graphics, Image image)
    {
        if (image != null) drawCenteredImageOffset(graphics, image, 0, 0);
    }

    private void drawCenteredImageOffset(Graphics graphics, Image image, int dx, int dy)
    {
        // Centred horizontally on the layout and vertically by the image height. dx and dy shift
        // it from there.
        if (image != null) graphics.drawImage(image, canvasWidth / 2 + dx, (canvasHeight - image.getHeight()) / 2 + dy, textAnchor);
    }

    // Draws text split into lines at each '&'.
    private void drawWrappedText(Graphics graphics, String text, int x, int y, int align, int lineHeight)
    {
        // "A&B" draws A at y and B at y + lineHeight. The loop ends after the first piece with no
        // '&' after it, and lines outside 0 to canvasHeight are skipped while y still advances.
        int start = 0;
        int index;
        do { index = text.indexOf("&", start);
            if ((y >= 0) && (y < canvasHeight)) graphics.drawSubstring(text, start, (index == -1 ? text.length() : index) - start, x, y, align);
            start = index + 1;y += lineHeight;
        } while (index != -1);
    }

    /**
     * Three stacked fills give a shadow, a border and a body for a box whose lower edge is set by
     * y and whose height is h.
     */
    private void drawFrameBox(Graphics graphics, int y, int h, int outerColor, int innerColor, int fillColor)
    {
        graphics.setClip(0, 0, canvasWidth, canvasHeight);
        graphics.setColor(outerColor);
        // With y 183 and h 50 the shadow starts at y 147 and is 45 px tall, the border starts 2 px
        // higher, and the body is inset by one more pixel on every side.
        graphics.fillRect(4, y - h + 4 + 10, canvasWidth - 5, h - 5);
        graphics.setColor(innerColor);
        graphics.fillRect(2, y - h + 2 + 10, canvasWidth - 5, h - 5);
        graphics.setColor(fillColor);
        graphics.fillRect(3, y - h + 3 + 10, canvasWidth - 7, h - 7);
    }

    /**
     * Frames a box ending at y and writes the title into it. Lines split at '&', start 10 px from
     * the left and sit 7 px inside the top of the box.
     */
    private void drawTitledBox(Graphics graphics, int y, int h, String title, int x2, int outerColor, int innerColor, int fillColor, int textColor)
    {
        drawFrameBox(graphics, y, h, outerColor, 
        innerColor, fillColor);
        graphics.setColor(textColor);
        graphics.setFont(smallFont);
        drawWrappedText(graphics, title, 
        10, y - h + 7 + 10, anchor, smallFont.getHeight());
    }

    /**
     * Draws the soft-key labels over images[49] in the two bottom corners. A null label draws
     * neither its image nor its text.
     */
    private void drawSoftKeys(Graphics graphics, String left, String right)
    {
        // The clip reaches one pixel below the canvas because the labels are anchored BOTTOM|LEFT
        // and BOTTOM|RIGHT at canvasHeight + 1.
        graphics.setClip(0, 0, canvasWidth, canvasHeight + 1);
        graphics.setColor(16777215);
        graphics.setFont(menuFont);
        if (left != null)
        {
            graphics.drawImage(images[49], 0, canvasHeight - images[49].getHeight(), 0);
            graphics.drawString(left, 2, canvasHeight + 1, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (right != null)
        {
            graphics.drawImage(images[49], canvasWidth - images[49].getWidth(), canvasHeight - images[49].getHeight(), 0);
            graphics.drawString(right, canvasWidth - 2, canvasHeight + 1, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * One step of loading screen 3. It returns true once the stage reaches 60, and otherwise
     * counts the stage up, calling loadImages while the stage is below 56.
     */
    private boolean loadNextStage(int stage)
    {
        try
        {
            if (stage < 56) {
                if (pinImage != null) pinImage = null;
                if (ballImage != null) ballImage = null;
                loadImages();
            }
            else if (stage >= 60) {
                return true;
            } } catch (Exception e) {}
        // The stage advances even when loading threw, so a failing image does not hold up the
        // loading screen.
        loadStage += 1;
        return false;
    }

    /**
     * At the end of a song the player is stopped and released, and currentSongId returns to -1, so
     * the next playMusic loads the file again.
     */
    public final void playerUpdate(Player player, String event, Object data) { if (event.equals("endOfMedia")) stopMusic(); }

    /**
     * Plays "/sound/N.mid" when sound is on. A different id replaces the current player, while the
     * same id restarts the existing one. Failures are swallowed and leave the game silent.
     */
    private void playMusic(int songId)
    {
        if ((soundOff == 0) && (songId >= 0)) {
            try {
                if (currentSongId != songId) {
                    stopMusic();
                    midiPlayer = Manager.createPlayer(
                    getClass().getResourceAsStream("/sound/" + songId + ".mid"), 
                    "audio/midi");
                    midiPlayer.addPlayerListener(this);
                    currentSongId = songId;
                }
                midiPlayer.start();
            } catch (Exception e) {}
        }
    }

    /**
     * Stops and closes the player and clears both the player and currentSongId. Doing nothing when
     * there is no player keeps repeated calls harmless.
     */
    private void stopMusic()
    {
        try
        {
            if (midiPlayer != null) {
                currentSongId = -1;
                midiPlayer.stop();
                midiPlayer.close();
                midiPlayer = null;
            } } catch (Exception e) {}
    }

    /**
     * Draws an 87x6 outline with a red fill for loadStage and the loading text below it. Screen 3
     * uses black text, and the other screens draw images[0] first and use white text.
     */
    private void drawLoadingBar(Graphics graphics)
    {
        if (currentScreen != 3) { drawCenteredImage(graphics, images[0]);
            graphics.setColor(16777215);
        } else { graphics.setColor(0);
        }
        graphics.setFont(smallFont);
        graphics.drawRect((canvasWidth - 87) / 2 + 1, 137, 87, 6);
        graphics.drawString("载入中", 
        canvasWidth / 2, 150, loadingTextAnchor);
        graphics.setColor(16711680);
        int barWidth;
        // The fill is loadStage * 2 pixels wide: stage 20 fills 40 px, and from stage 43 on the
        // bar is full.
        if ((barWidth = loadStage * 2 + 1) <= 87) { graphics.fillRect((canvasWidth - 87) / 2 + 2, 138, barWidth - 1, 5);
            
            return;
        }
        graphics.fillRect((canvasWidth - 87) / 2 + 2, 138, 86, 5);
    }

    /**
     * Reads the five high scores and the sound byte from "Bowling", or creates the store on the
     * first run. Each of records 1 to 5 holds a 4-byte big-endian score and a character byte, and
     * record 6 holds soundOff. It returns false on any failure.
     */
    private boolean loadRecords()
    {
        // Starts from zeros, so a failed read leaves an empty table instead of old values.
        highScores = new int[5];
        highScoreFlags = new byte[5];
        if (openRecordStore()) {
            try { for (int i = 0; i < 5; i++) {
                    byte[] record = recordStore.getRecord(i + 1);
                    // Big-endian decoding: the bytes 0, 0, 1, 44 give 300.
                    highScores[i] = ((record[0] & 0xFF) << 24) | ((record[1] & 0xFF) << 16) | (((record[2] & 0xFF) << 8) + (record[3] & 0xFF));
                    highScoreFlags[i] = record[4];
                }
                soundOff = recordStore.getRecord(6)[0]; } catch (Exception e) {
                closeStore(recordStore); return false;
            }
        } else {
            // The store was not there: it is created with five empty entries, flag 255 read back
            // as -1, and a one-byte record 6 with sound on.
            try { recordStore = RecordStore.openRecordStore("Bowling", false); }
            catch (RecordStoreNotFoundException e) {
                try { recordStore = RecordStore.openRecordStore("Bowling", true);
                    byte[] bs = new byte[5];
                    bs[0] = 0;
                    bs[1] = 0;bs[2] = 0;bs[3] = 0;bs[4] = (byte)255;
                    for (int i = 0; i < 5; i++) {
                        recordStore.addRecord(bs, 0, bs.length);
                        highScoreFlags[i] = -1;
                    }
                    bs[0] = 0;
                    soundOff = 0;
                    recordStore.addRecord(bs, 0, 1);
                    closeStore(recordStore);
                    return true;
                } catch (RecordStoreException e2) {
                    return false;
                } } catch (RecordStoreException e) {
                return false;
            }
        }
        closeStore(recordStore);
        return true;
    }

    /**
     * Writes soundOff as record 6. It returns false if the store is missing or the write fails.
     */
    private boolean saveSoundSetting() {
        byte[] bs = new byte[1];
        bs[0] = soundOff;
        if (!openRecordStore()) return false;
        try { recordStore.setRecord(6, bs, 0, bs.length); } catch (Exception e) { closeStore(recordStore); return false; }
        
        closeStore(recordStore);return true;
    }

    /**
     * Inserts score before the first entry that is lower and shifts the rest down, so the fifth
     * falls off, then rewrites all five records. With [200, 150, 150, 90, 0] a new 150 lands at
     * index 3, giving [200, 150, 150, 150, 90]. It returns false when the score does not qualify
     * or the store fails.
     */
    private boolean addHighScore(int score, byte flag)
    {
        int inserted = 0;
        byte[] bs = new byte[5];
        for (int i = 0; i < 5; i++) if (highScores[i] < score) {
                for (int j = 4; j > i; j--) {
                    highScores[j] = highScores[j - 1];
                    highScoreFlags[j] = highScoreFlags[j - 1];
                }
                highScores[i] = score;
                highScoreFlags[i] = flag;
                inserted = 1;
                break;
            }
        // The table in memory has already changed here even if the store write below fails.
        if (inserted == 0) return false;
        RecordStore store;
        int k;
        try { store = RecordStore.openRecordStore("Bowling", false);
            k = 0; } catch (RecordStoreNotFoundException e) { return false; } catch (RecordStoreException e) { return false; }
        
        while (k < 5) {
            // Same big-endian layout that loadRecords reads.
            bs[0] = (byte)(0xFF & highScores[k] >>> 24);
            bs[1] = (byte)(0xFF & highScores[k] >>> 16);
            bs[2] = (byte)(0xFF & highScores[k] >>> 8);
            bs[3] = (byte)(0xFF & highScores[k]);
            bs[4] = highScoreFlags[k];
            try { store.setRecord(k + 1, bs, 0, bs.length); } catch (Exception e) { closeStore(store); return false; }
            k++;
        }
        
        closeStore(store);return true;
    }

    /**
     * Closes the store and reports whether that worked.
     */
    private static boolean closeStore(RecordStore store) {
        try { store.closeRecordStore(); } catch (RecordStoreNotOpenException e) { return false; } catch (RecordStoreException e) { return false; }
        
        return true;
    }

    /**
     * Opens "Bowling" into recordStore without creating it. It returns false when the store is
     * missing or cannot be opened.
     */
    private boolean openRecordStore()
    {
        try
        {
            recordStore = RecordStore.openRecordStore("Bowling", false);
        } catch (RecordStoreNotFoundException e) { return false; }
        catch (RecordStoreException e) { return false; }
        
        return true;
    }

    /**
     * The title screen's key action: opens the main menu and stops the title music.
     */
    private void showMainMenu() {
        changeScreen(5);
        stopMusic();
    }

    /**
     * UP and DOWN wrap through the seven entries, FIRE runs the highlighted one, and back returns
     * to the title.
     */
    private void handleMenuKey(int key)
    {
        if (mapKey(key) == Canvas.UP) {
            if (mainMenuIndex > 0) { mainMenuIndex -= 1;
            } else {
                mainMenuIndex = 6;
            }
            repaint();
            return;
        }
        if (mapKey(key) == Canvas.DOWN) {
            if (mainMenuIndex < 6) { mainMenuIndex += 1;
            } else {
                mainMenuIndex = 0;
            }
            repaint();
            return;
        }
        if ((key == fireKey) || (mapKey(key) == Canvas.FIRE)) {
            handleMenuSelection(mainMenuIndex);
            return;
        }
        if (key == backKeyCode) {
            changeScreen(4);
        }
    }

    /**
     * Clears to white and draws the title art before the menu box, so no earlier screen shows
     * through.
     */
    private void drawMainMenu(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        // The main menu passes mainMenuIndex as the selected index and uses seven frame rows, one
        // for each of the seven mainMenuItems.
        graphics.drawImage(this.images[2], canvasWidth / 2, 0, this.textAnchor);
        drawMenu(graphics, mainMenuItems, canvasWidth / 2, 20, 20, 7, mainMenuIndex,
                0xffffff, 0x404040, 7);
    }

    // Draws a framed menu box and highlights the selected item.
    private void drawMenu(Graphics graphics, String[] items, int x, int y,
            int itemSpacing, int itemCount, int selected, int selectedColor,
            int normalColor, int frameRows) {
        // The frame is a top cap images[53], frameRows middle pieces images[50] and a bottom cap
        // images[54], stacked by their heights.
        graphics.setFont(menuFont);
        int top = y;
        graphics.drawImage(this.images[53], x, top,
                this.textAnchor);
        int barY = top + this.images[53].getHeight();
        for (int row = 0; row < frameRows; row++) {
            graphics.
                    drawImage(this.images[50], x, barY,
                            this.textAnchor);
            barY += this.images[50].getHeight();
        }
        graphics.
                drawImage(this.images[54], x, barY,
                        this.textAnchor);
        // Each item is itemSpacing below the previous one, and the highlight images[51] is drawn
        // under the selected item before its text.
        for (int index = 0; index < itemCount; index++) {
            if (index == selected) {
                graphics.setColor(selectedColor);
                graphics.drawImage(this.images[51], x,
                        y + 6 + this.images[53].getHeight(),
                        this.textAnchor);
            } else {
                graphics.setColor(normalColor);
            }
            graphics.
                    drawString(items[index], x,
                            y + 4 + this.images[53].getHeight(),
                            this.textAnchor);
            y += itemSpacing;
        }
    }

    /**
     * Same cap and middle and cap stack as drawMenu, starting 6 px above y and without items.
     */
    private void drawMenuFrame(Graphics graphics, int x, int y, int frameRows) {
        int top = y - 6;
        graphics.
                drawImage(this.images[53], x, top,
                        this.textAnchor);
        int barY = top + this.images[53].getHeight();
        for (int row = 0; row < frameRows; row++) {
            graphics.
                    drawImage(this.images[50], x, barY,
                            this.textAnchor);
            barY += this.images[50].getHeight();
        }
        graphics.
                drawImage(this.images[54], x, barY,
                        this.textAnchor);
    }

    /**
     * Scrolls listScroll one line at a time within 0 to archiveCount minus the visible lines. The
     * visible lines are (183 - 20) divided by the menu font height. FIRE or back steps back.
     */
    private void handleScrollKey(int key) {
        int visibleLines = (this.bottomY - 20) / this.menuFont.getHeight();
        if (mapKey(key) == Canvas.UP && this.listScroll > 0) {
            this.listScroll--;
            this.repaint();
            return;
        }
        if (mapKey(key) == Canvas.DOWN && this.listScroll < this.archiveCount -
                visibleLines) {
            this.listScroll++;
            this.repaint();
            return;
        }
        if ((key == backKeyCode) || (mapKey(key) == Canvas.FIRE)) {
            changeScreen(17);
        }
    }

    // Scrolls the text upwards and wraps it back to the bottom once it passes minY.
    private void drawScrollingList(Graphics graphics, String[] items,
            int minY) {
        // Reached from the main menu it sits on the title art, and otherwise on the game
        // background.
        if (this.previousScreen == 5) {
            graphics
                    .drawImage(this.images[2], canvasWidth / 2, 0, textAnchor);
        } else {
            drawBackground(graphics);
        }
        drawMenuFrame(graphics, canvasWidth / 2, 20, 6);
        // Clips to the inside of the frame so text does not spill over its edges.
        graphics.setClip((canvasWidth -
                this.images[53].getWidth()) / 2 + 10, 20,
                this.images[53].getWidth() - 20, 140);
        graphics.setColor(0xffffff);

        int lineY = this.listY;
        for (int index = 0; index < items.length; index++) {
            // Only lines with y from 30 to 170 are drawn, but y still advances 20 px for every
            // line.
            if (lineY >= 30 && lineY <= 170) {
                graphics.drawString(items[index],
                        (canvasWidth -
                        this.images[53].getWidth()) / 2 + 14,
                        lineY, anchor);
            }
            lineY += 20;
        }
        // The text moves up 2 px per paint and restarts at 184 once listY reaches minY.
        listY -= 2;
        if (listY <= minY) {
            listY = canvasHeight - 20;
        }
    }

    /**
     * FIRE or back leaves the high-score table.
     */
    private void handleHighScoresKey(int key) {
        if ((key == backKeyCode) || (mapKey(key) == Canvas.FIRE)) {
            // 107 means the table was opened from the game-over screen 107: leaving it reloads the
            // images and goes to the title. Otherwise it returns to screen 17. Either way it is reset to -1.
            if (this.highScoresFrom == 107) {
                reloadImages();
                changeScreen(4);
            } else {
                changeScreen(17);
            }
            this.highScoresFrom = -1;
        }
    }

    /**
     * The clear prompt uses the title art when reached from the main menu and the game background
     * when active marks the pause menu.
     */
    private void drawClearConfirm(Graphics graphics) {
        if (!this.active) {
            graphics
                    .drawImage(this.images[2], canvasWidth / 2, 0, textAnchor);
        } else {
            drawBackground(graphics);
        }
        graphics.setColor(0xffffff);
        graphics.
                drawString("\u662f\u5426\u8981\u6e05\u7a7a\u5b58\u6863?", canvasWidth / 2, canvasHeight / 2,
                        this.textAnchor);
        drawSoftKeys(graphics, "\u5426", "\u662f");
    }

    /**
     * Rows are 20 px apart. Every row shows its rank, and the name and score only when the flag
     * gives a name.
     */
    private void drawHighScores(Graphics graphics) {
        if (this.previousScreen == 5) {
            graphics
                    .drawImage(this.images[2], canvasWidth / 2, 0, textAnchor);
        } else {
            drawBackground(graphics);
        }
        graphics.setFont(menuFont);
        int y = 20;
        drawMenuFrame(graphics, canvasWidth / 2, 20, 5);
        for (int row = 0; row < 5; row++) {
            String name = "";
            // Flags 0..3 select a character name. Any other value, such as the -1 that
            // handleClearConfirmKey writes, leaves the name empty, and the row then shows only its rank.
            switch (this.highScoreFlags[row]) {
            case 0:
                name = "\u4e3d\u838e";
                break;
            case 1:
                name = "\u7f8e\u73b2";
                break;
            case 2:
                name = "\u739b\u4e3d";
                break;
            case 3:
                name = "\u7a1a\u5b50";
            }
            graphics.setColor(0xffffff);
            graphics.
                    drawString((row + 1) + " . ", 30,
                            y + 2 + this.images[53].getHeight() -
                            3, anchor);
            // A row without a name leaves out the score too, so empty entries show only the rank.
            if (name != "") {
                graphics.drawString(name, 90,
                        y + 2 +
                        this.images[53].getHeight() - 3,
                        anchor);
                graphics.
                        drawString(String.valueOf(this.highScores[row]), 152,
                                y + 2 +
                                this.images[53].getHeight() - 3,
                                topRightAnchor);
            }
            y += 20;
        }
    }

    private void handleSettingsKey(int key) {
        // settingsIndex is the selected row of the two-item settings menu, kept in 0..1 without
        // wrapping.
        if (mapKey(key) == Canvas.UP && this.settingsIndex > 0) {
            this.settingsIndex--;
            this.repaint();
            return;
        }
        if (mapKey(key) == Canvas.DOWN && this.settingsIndex < 1) {
            this.settingsIndex++;
            this.repaint();
            return;
        }
        // Row 0 toggles sound and row 1 opens the clear prompt 18.
        if ((key == fireKey) || (mapKey(key) == Canvas.FIRE)) {
            if (this.settingsIndex == 0) {
                // soundOff 0 means sound on. Switching it to 1 stops the music first, so nothing
                // keeps playing after the toggle.
                if (soundOff == 0) {
                    stopMusic();
                    soundOff = 1;
                } else {
                    soundOff = 0;
                }
            } else if (this.settingsIndex == 1) {
                changeScreen(18);
            }
            this.repaint();
            return;
        }
        if (key == backKeyCode) {
            changeScreen(17);
        }
    }

    /**
     * Two rows at y 39 and 59, with the highlight drawn 2 px lower at 41 or 61.
     */
    private void drawSettingsMenu(Graphics graphics) {
        if (this.previousScreen == 5) {
            graphics
                    .drawImage(this.images[2], canvasWidth / 2, 0, textAnchor);
        } else {
            drawBackground(graphics);
        }
        drawMenuFrame(graphics, canvasWidth / 2, 20, 2);
        if (this.settingsIndex == 0) {
            graphics.
                    drawImage(this.images[51], canvasWidth / 2, 41,
                            this.textAnchor);
        } else {
            graphics.
                    drawImage(this.images[51], canvasWidth / 2, 61,
                            this.textAnchor);
        }
        for (int index = 0; index < 2; index++) {
            if (index == 0) {
                if (soundOff == 0) {
                    graphics.
                            drawString("\u58f0\u97f3  \u5f00", canvasWidth / 2, 39, this.textAnchor);
                } else {
                    graphics.
                            drawString("\u58f0\u97f3  \u5173", canvasWidth / 2, 39, this.textAnchor);
                }
            } else {
                graphics
                        .drawString("\u6e05\u7a7a\u5b58\u6863", canvasWidth / 2, 59, this.textAnchor);
            }
        }
    }

    /**
     * FIRE or back steps back to the previous screen.
     */
    private void handleAboutKey(int key) {
        if ((key == backKeyCode) || (mapKey(key) == Canvas.FIRE)) {
            changeScreen(17);
        }
    }

    private void handlePauseMenuKey(int key) {
        // pauseMenuIndex wraps within 0..4, the five entries of subMenuItems.
        if (mapKey(key) == Canvas.UP) {
            if (this.pauseMenuIndex > 0) {
                this.pauseMenuIndex--;
            } else {
                this.pauseMenuIndex = 4;
            }
            this.repaint();
            return;
        }
        if (mapKey(key) == Canvas.DOWN) {
            if (this.pauseMenuIndex < 4) {
                this.pauseMenuIndex++;
            } else {
                this.pauseMenuIndex = 0;
            }
            this.repaint();
            return;
        }
        if ((key == fireKey) || (mapKey(key) == Canvas.FIRE)) {
            // Seen from the screen opened next, olderScreen becomes 13, so after one step back to
            // the pause menu previousScreen is 13.
            previousScreen = 13;
            // subMenuItems holds the same strings as mainMenuItems from index 2 onward, so adding 2
            // turns the short menu's index into the full menu's index.
            handleMenuSelection(this.pauseMenuIndex + 2);
            return;
        }
        if (key == backKeyCode) {
            changeScreen(13);
        }
    }

    /**
     * The pause menu sits over the game background and has five rows for the five subMenuItems.
     */
    private void drawPauseMenu(Graphics graphics) {
        drawBackground(graphics);
        drawMenu(graphics, subMenuItems, canvasWidth / 2, 20, 20, 5,
                this.pauseMenuIndex, 0xffffff, 0x404040, 5);
    }

    /**
     * Screen 15: FIRE drops the game art and goes to the title, and back returns to mode
     * selection.
     */
    private void handleResetKey(int key) {
        if ((key == fireKey) || (mapKey(key) == Canvas.FIRE)) {
            reloadImages();
            changeScreen(4);
            return;
        }
        if (key == backKeyCode) {
            changeScreen(10);
        }
    }

    // Overwrites the five high score records and the sound setting record.
    private void handleClearConfirmKey(int key) {
        // FIRE clears the table and sets sound on. back leaves without changes.
        if ((key == fireKey) || (mapKey(key) == Canvas.FIRE)) {

            try {
                this.recordStore = RecordStore.openRecordStore("Bowling",
                        false);
            } catch (RecordStoreException ex) {
                return;
            }
            // The arrays in memory are replaced before the writes, so the table shows empty even
            // if a write fails.
            this.highScores = new int[5];
            this.highScoreFlags = new byte[5];
            try {
                byte[] record = new byte[5];
                record[0] = 0;
                record[1] = 0;
                record[2] = 0;
                record[3] = 0;
                record[4] = -1;

                for (int index = 0; index < 5; index++) {
                    this.recordStore.setRecord(index + 1, record, 0,
                            record.length);
                    this.highScoreFlags[index] = -1;
                }
                record[0] = 0;
                this.soundOff = 0;
                // Record 6 keeps the sound setting in its first byte only, hence length 1. It is
                // written as 0 to match soundOff.
                this.recordStore.setRecord(6, record, 0, 1);
            } catch (RecordStoreNotOpenException ex) {
                return;
            } catch (InvalidRecordIDException ex) {
                ex.printStackTrace();
                return;
            } catch (RecordStoreException ex) {
                return;
            } catch (SecurityException ex) {
                return;
            } catch (Exception ex) {
                return;
            } finally {
                // The finally block closes the store on every path past the open, including the
                // early returns.
                closeStore(this.recordStore);
            }
            // Reached only when all six writes succeed. The failure paths return without leaving
            // the prompt.
            changeScreen(17);
            return;
        } else if (key == backKeyCode) {
            changeScreen(17);
        }
    }

    /**
     * Best score and pendingTicks on two lines of one box ending at bottomY.
     */
    private void drawScoreBoard(Graphics graphics) {
        drawTitledBox(graphics, this.bottomY, 50,
                "高分榜: " + this.highScores[0] + "&" + "您的积分" + ": " + this.pendingTicks,
                0x8cdafc,
                0xc0c0c0, 0, 0xffff00, 0);
    }

    private void handleModeSelectKey(int key) {
        if (mapKey(key) == Canvas.UP) {
            // modeMenuIndex wraps within 0..2, the three entries of modeItems.
            this.modeMenuIndex = this.modeMenuIndex > 0 ? this.modeMenuIndex - 1 : 2;
            this.repaint();
            return;
        }
        if (mapKey(key) == Canvas.DOWN) {
            this.modeMenuIndex = this.modeMenuIndex < 2 ? this.modeMenuIndex + 1 : 0;
            this.repaint();
            return;
        }
        if ((key == fireKey) || (mapKey(key) == 8)) {
            // The selected mode is only taken, and screen 11 entered, while gamesLeft is above 0.
            // Otherwise the key only resets flashTimer.
            if (this.gamesLeft > 0) {
                this.gameMode = this.modeMenuIndex;
                this.flashTimer = 0;
                changeScreen(11);
                return;
            }
            this.flashTimer = 0;
            return;
        }
        // Key 42 ('*') opens the purchase screen.
        if (key == 42) {
            // The offer shows price. Accepting it on screen 105 adds two plays.
            this.alertLines = (new String[] {
                    "\u6309\u786e\u8ba4\u952e\u53ef\u8d2d",
                    "\u4e702\u6b21\u6e38\u620f\u673a",
                    new StringBuffer("\u4f1a,\u672c\u6b21\u6536\u8d39").append(this.price).
                    toString(),
                    "\u5143\u4e0d\u4f1a\u4ea7\u751f",
                    "\u5176\u4ed6\u8d39\u7528\u3002" });
            changeScreen(105);
            return;
        }
        // Back returns to the main menu.
        if (key == backKeyCode) {
            changeScreen(5);
        }
    }

    /**
     * Clears to white and draws the title art, then a three-row menu of modeItems.
     */
    private void drawModeSelect(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        graphics.drawImage(this.images[2], canvasWidth / 2, 0, textAnchor);

        drawMenu(graphics, modeItems, canvasWidth / 2, 20, 20, 3,
                this.modeMenuIndex, 0xffffff, 0x404040, 3);
    }

    // Character selection; takenCharacter holds the character already taken by the
    // first player, which is skipped while browsing.
    private void handleCharacterKey(int key) {
        // Moving left wraps 0 to 3. If the new index equals takenCharacter, the character already
        // taken, it steps once more. A takenCharacter of 5 matches no index in 0..3, so nothing is
        // skipped.
        if (mapKey(key) == 2) {
            // LEFT: step back with a wrap from 0 to 3, then once more if that lands on
            // takenCharacter.
            if (this.characterIndex > 0) {
                this.characterIndex -= 1;
            } else {
                this.characterIndex = 3;
            }
            if (takenCharacter == this.characterIndex) {
                if (this.characterIndex > 0) {
                    this.characterIndex -= 1;
                } else {
                    this.characterIndex = 3;
                }
                if (this.playerUnlocked[this.characterIndex] == 0) {
                    this.flashTimer = 0;
                }
            }
            this.repaint();
            return;
        }

        if (mapKey(key) == 5) {
            if (this.characterIndex < 3) {
                this.characterIndex += 1;
                // The lock check runs before the skip over takenCharacter, so it can test a character
                // that is then skipped.
                if (this.playerUnlocked[this.characterIndex] == 0) {
                    this.flashTimer = 0;
                }
            } else {
                this.characterIndex = 0;
            }
            if (takenCharacter == this.characterIndex) {
                if (this.characterIndex < 3) {
                    this.characterIndex += 1;
                } else {
                    this.characterIndex = 0;
                }
            }
            this.repaint();
            return;
        }

        // Key 42 ('*') opens the unlock screen for a locked character.
        if (key == 42) {
            // Only a locked character opens screen 104. infoLines is built anew with its '%' and '*'
            // placeholders, which are then replaced according to the character index; index 0 gets
            // no replacement.
            if (this.playerUnlocked[this.characterIndex] == 0) {
                // The prompt is rebuilt on every '*' press, so the markers are always present for
                // replaceCharInStrings. Character 1 gets '2', 2 gets '3' and 3 gets '4' as the
                // multiplier digit, matching bonusMultiplier = characterIndex + 1.
                infoLines = new String[]{"按确认键购买", "第%隐藏人,隐", "藏人物可获得", "*倍积分本次收", "费" + price + "元,不会产", "生其他费用。"};
                changeScreen(104);
                // Set after changeScreen, before the screen is painted, so screen 104 starts at
                // its first line.
                this.scrollOffset = 0;
                if (this.characterIndex == 1) {
                    this.infoLines = replaceCharInStrings(this.infoLines, "%",
                            '\u4e8c');
                    this.infoLines = replaceCharInStrings(this.infoLines, "*",
                            '2');
                } else {
                    if (this.characterIndex == 2) {
                        this.infoLines = replaceCharInStrings(this.infoLines,
                                "%", '\u4e09');
                        this.infoLines = replaceCharInStrings(this.infoLines,
                                "*", '3');

                        return;
                    }

                    if (this.characterIndex == 3) {
                        this.infoLines = replaceCharInStrings(this.infoLines,
                                "%", '\u56db');
                        this.infoLines = replaceCharInStrings(this.infoLines,
                                "*", '4');

                        return;
                    }

                }

            }


        } else if ((key == this.fireKey) || (mapKey(key) == 8)) {
            // Branches on modeMenuIndex, which equals gameMode once a mode has been accepted.
            switch (this.modeMenuIndex) {
            case 0:
                if (this.playerUnlocked[this.characterIndex] == 1) {
                    this.activePlayer = 0;
                    this.activePlayer2 = 0;
                    // Single play uses one character for both slots. The reward multiplier is the
                    // index plus one, so character 2 earns three times.
                    this.bonusMultiplier = (this.characterIndex + 1);
                    this.level = 0;
                    changeScreen(12);
                    this.characterA = this.characterIndex;
                    this.characterB = this.characterIndex;
                } else {
                    this.flashTimer = 0;
                }
                break;
            case 1:
            case 2:
                // A locked choice only restarts the hint blink and stays on this screen.
                if (this.playerUnlocked[this.characterIndex] == 0) {
                    this.flashTimer = 0;
                    System.out.println(new StringBuffer("nCharIndex = ")
                            .append(this.characterIndex).toString());

                } else if (this.choosingFirstPlayer) {
                    this.activePlayer = 0;
                    this.activePlayer2 = 0;
                    this.choosingFirstPlayer = false;
                    this.characterA = this.characterIndex;
                    this.takenCharacter = this.characterA;
                    // Screen 11 comes again for the second player (or the computer), with the
                    // first player's character skipped.
                    changeScreen(11);
                } else {

                    // Second choice done: takenCharacter returns to none, the next game starts
                    // with the first choice again, and the multiplier follows the first player's
                    // character.
                    this.takenCharacter = 5;
                    this.choosingFirstPlayer = true;
                    this.characterB = this.characterIndex;

                    this.bonusMultiplier = (this.characterA + 1);
                    this.level = 0;
                    changeScreen(12);

                }
                break;
            default:
                break;
            }
        } else if (key == backKeyCode) {
            // Back abandons the two-step choice, so the next visit starts with the first player
            // again.
            this.takenCharacter = 5;
            this.choosingFirstPlayer = true;
            changeScreen(10);
        }
    }

    private void drawCharacterSelect(Graphics graphics) {

        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        graphics.drawImage(this.images[2], canvasWidth / 2, 0, textAnchor);

        // White card at (34, 61) with a black outline, and the arrows from images[9] to its left
        // and right.
        graphics.fillRoundRect(34, 61, 105, 116, 18, 18);
        graphics.setColor(0);
        graphics.drawRoundRect(34, 61, 105, 116, 18, 18);

        // images[9] holds two 5x9 arrows, the left one at source x 0 and the right one at x 6.
        drawImageClipped(graphics, 27, 113, images[9], 0, 0, 5, 9);
        drawImageClipped(graphics, 143, 113, images[9], 6, 0, 5, 9);

        graphics.setColor(0xffffff);

        if (this.characterIndex == 0) {
            graphics.
                    drawString("\u4e3d\u838e", canvasWidth / 2, canvasHeight - 30,
                            this.textAnchor);

            // portraitFrame cycles 0, 1, 2. Frames 0 and 1 show the strip at x 0..67, and frame 2
            // shows the one from x 69, 78 wide. Each character's portrait therefore alternates in
            // a two-to-one rhythm.
            if (this.portraitFrame < 2) {
                drawImageClipped(graphics, 53, 70, images[31], 0, 0,
                        68, images[31].getHeight());

            } else {
                drawImageClipped(graphics, 51, 70, images[31], 69, 0,
                        78, images[31].getHeight());
            }

        } else if (this.characterIndex == 1) {
            graphics.
                    drawString("\u7f8e\u73b2", canvasWidth / 2, canvasHeight - 30,
                            this.textAnchor);
            // Characters 1 to 3 show no portrait at all while locked. Character 0 is always drawn.
            if (this.portraitFrame < 2 && this.playerUnlocked[characterIndex] == 1) {
                drawImageClipped(graphics, 53, 70, images[33], 0, 0,
                        68, images[33].getHeight());
            } else {
                if (this.playerUnlocked[characterIndex] == 1) {
                    drawImageClipped(graphics, 51, 70, images[33],
                            69, 0, 78, images[33].getHeight());

                }
            }

        } else if (this.characterIndex == 2) {
            graphics.
                    drawString("\u739b\u4e3d", canvasWidth / 2, canvasHeight - 30,
                            this.textAnchor);
            if (this.portraitFrame < 2 && this.playerUnlocked[characterIndex] == 1) {
                drawImageClipped(graphics, 53, 70, images[39], 0, 0,
                        68, images[39].getHeight());
            } else {
                if (this.playerUnlocked[characterIndex] == 1) {
                    drawImageClipped(graphics, 51, 70, images[39],
                            69, 0, 78, images[39].getHeight());
                }
            }

        } else if (this.characterIndex == 3) {
            graphics.
                    drawString("\u7a1a\u5b50", canvasWidth / 2, canvasHeight - 30,
                            this.textAnchor);
            if (this.portraitFrame < 2 && this.playerUnlocked[characterIndex] == 1) {
                drawImageClipped(graphics, 53, 70, images[41], 0, 0,
                        68, images[41].getHeight());
            } else {
                if (this.playerUnlocked[characterIndex] == 1) {
                    drawImageClipped(graphics, 51, 70, images[41],
                            69, 0, 78, images[41].getHeight());
                }
            }
        }

        // Advances the portrait frame once per paint, 0 to 2.
        portraitFrame++;
        portraitFrame %= 3;

        // The heading asks for player 1 first, then player 2 in mode 1 or the computer in mode 2.
        if (this.choosingFirstPlayer) {
            graphics.
                    drawString("\u8bf7\u9009\u62e9\u73a9\u5bb61", canvasWidth / 2, 30, this.textAnchor);
        } else {
            if (this.modeMenuIndex == 1) {
                graphics.
                        drawString("\u8bf7\u9009\u62e9\u73a9\u5bb62", canvasWidth / 2, 30, this.textAnchor);
            } else {
                graphics.
                        drawString("\u8bf7\u9009\u62e9\u7535\u8111", canvasWidth / 2, 30, this.textAnchor);
            }
        }
    }

    private void handleSceneKey(int key) {
        if (mapKey(key) == Canvas.LEFT) {
            // sceneIndex is the selected scene, wrapping within 0..3.
            this.sceneIndex -= 1;
            if (this.sceneIndex < 0) {
                this.sceneIndex = 3;
            }
            images[48] = null;
        } else if (mapKey(key) == Canvas.RIGHT) {
            this.sceneIndex += 1;
            if (this.sceneIndex > 3) {
                this.sceneIndex = 0;
            }
            images[48] = null;
        } else if ((key == this.fireKey) || (mapKey(key) == Canvas.FIRE)) {
            // The scene also picks the ball sprite row for both players.
            this.frameX = this.sceneIndex;
            this.frameY = this.sceneIndex;
            changeScreen(20);

        } else if (key == backKeyCode) {
            // Back returns to character selection starting at character 0.
            this.characterIndex = 0;
            changeScreen(11);
        }
        this.repaint();
    }

    /**
     * Returns null when the file cannot be read. The caller then draws null, which throws, and
     * paint swallows the error.
     */
    private static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception ex) {
            System.out.println("getImage err:" + ex + ",filename = " + path);
        }
        return null;
    }

    private void drawSceneSelect(Graphics graphics) {

        graphics.setColor(0);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);

        graphics.drawImage(this.images[2], canvasWidth / 2, 0, textAnchor);

        graphics.setColor(0xffffff);

        graphics.drawString("\u9009\u62e9\u573a\u666f", canvasWidth / 2, 15,
                this.textAnchor);

        // Frame around the 118-wide preview, with the arrows 10 px outside it on each side.
        graphics.drawRoundRect((canvasWidth - 118) / 2 - 1, 39, 119, 141, 0, 0);

        drawImageClipped(graphics, (canvasWidth - 118) / 2 - 10, 113,
                images[9], 0, 0, 5, 9);
        drawImageClipped(graphics, (canvasWidth - 118) / 2 + 10 + 118, 113,
                images[9], 6, 0, 5, 9);

        graphics.setColor(0xffffff);
        // The scene preview is loaded lazily and dropped whenever the selection changes.
        if (this.images[48] == null) {
            images[48] = loadImage(
                    "/image/48_" + (this.sceneIndex + 4) % 4 + ".png");
        }
        // The preview is drawn with the clip widened to 176x220.
        graphics.setClip(0, 0, 176, 220);
        graphics.drawImage(this.images[48], 88, 39, this.textAnchor);

    }

    /**
     * Puts every play state back to the start of a game: pins upright and standing, scores empty,
     * bowler at x 88, first frame, and the tenth-frame step at its first ball.
     */
    private void resetGameState() {
        this.modeMenuIndex = 0;
        this.characterIndex = 0;
        this.gamePhase = 0;
        this.throwStep = 0;
        this.mode = 0;
        this.actionCounter = 0;
        this.animState = 0;
        this.lastMeterDrawn = 0;
        this.powerRiseCount = 0;
        this.powerBar = 0;
        this.meterStage = 0;
        // Tilt frames go back to 4 (upright), and every other per-pin value goes back to 0.
        for (int index = 0; index < 11; index++) {
            this.fallenPins[index] = 0;
            this.clearedPins[index] = 0;
            this.candidatesA[index] = 0;
            this.candidatesB[index] = 0;
            this.pinShiftX[index] = 0;
            this.ballScores[index] = 0;
            this.pinDropY[index] = 0;
            this.pinShiftY[index] = 0;
            this.pinTilt[index] = 4;
            this.prevPinTilt[index] = 4;
        }

        this.animTicks = 0;
        this.redrawBackground = 0;
        this.currentFrameA = 0;
        this.currentFrameB = 0;
        for (int index = 0; index < 11; index++) {
            this.firstBallA[index] = 0;
            this.secondBallA[index] = 0;
            this.thirdBallA[index] = 0;
            this.framePinsA[index] = 0;
            this.runningTotalA[index] = 0;
            this.frameScoresA[index] = 0;
            this.strikeA[index] = 0;
            this.spareA[index] = 0;
            this.pinAlpha[index] = 0;
            this.firstBallB[index] = 0;
            this.secondBallB[index] = 0;
            this.thirdBallB[index] = 0;
            this.framePinsB[index] = 0;
            this.runningTotalB[index] = 0;
            this.frameScoresB[index] = 0;
            this.strikeB[index] = 0;
            this.spareB[index] = 0;
            this.ballSpeeds[index] = 0;
        }
        this.bowlerX = 88;

        this.doubleFlag = 0;
        // 1 is the first-ball step of the tenth frame.
        this.tenthFrameState = 1;
    }

    /**
     * LEFT and RIGHT from mapKey move the ball sideways, FIRE steps the throw according to
     * throwStep, and fireKey opens screen 16. If the active player changed, the four ball images
     * are reloaded afterwards.
     */
    private void handleKeys(int key) {

        // Remembered so the character images can be swapped below when this key changes the
        // player.
        lastActive = activePlayer;


        if (mapKey(key) == Canvas.LEFT) { /* Folosim mapKey pt a vedea cheia */
            // In mode 2 the computer's turn ignores the player's keys.
            if (gameMode == 2 && activePlayer != activePlayer2) {
            } else if (gamePhase == 3 && throwStep != 1 && animState == 0 && bowlerX > 16) {
                // Each press moves 8. Moving stops once bowlerX is 16 or less, or 160 or more.
                bowlerX -= 8;
            }
            repaint();
        }


        else if (mapKey(key) == Canvas.RIGHT) {
            if (gameMode == 2 && activePlayer != activePlayer2) {
            } else if (gamePhase == 3 && throwStep != 1 && animState == 0 && bowlerX < 160) {
                bowlerX += 8;
            }
            repaint();
        }

        else if (mapKey(key) == Canvas.FIRE) {

            // FIRE acts by throwStep: 5 confirms the boards and moves to the next frame, 0 starts
            // aiming or asks to skip a banner, 1 locks the aim and 2 locks the power.
            switch (throwStep) {
                case 5:

                    // slot jumps to 100 as soon as an empty slot is found
                    int slot;
                    // If slots 1 to 10 are all set the loop ends with slot at 11, below 100, and
                    // level rises. Any empty slot sets slot to 100, and the increment then ends
                    // the loop at 101.
                    for (slot = 1; slot < 11; slot++) {
                        if (fallenPins[slot] == 0) {
                            slot = 100;
                        }
                    }


                    if (slot < 100) {
                        level++;
                    }


                    // Puts the rack back up: all ten pins standing, upright and unshifted.
                    for (int board = 0; board < 11; board++) {
                        fallenPins[board] = 0;
                        clearedPins[board] = 0;
                        candidatesA[board] = 0;
                        candidatesB[board] = 0;
                        pinShiftX[board] = 0;
                        ballScores[board] = 0;
                        pinDropY[board] = 0;
                        pinShiftY[board] = 0;
                        pinTilt[board] = 4;
                        prevPinTilt[board] = 4;
                    }


                    // Single play: a frame below 9 moves on, and frame 9 stays until
                    // tenthFrameState reaches 4, when the total is saved and the reward screen
                    // opens.
                    if (gameMode == 0) {
                        if (tenthFrameState != 4) {
                            if (activePlayer == 0) {
                                if (currentFrameA < 9) {
                                    currentFrameA++;
                                }
                            } else if (currentFrameB < 9) {
                                currentFrameB++;
                            }

                            throwStep = 0;
                            gamePhase = 100;
                        } else {
                            playMusic(1);


                            if (activePlayer == 0) {
                                addHighScore(frameScoresA[9], (byte) characterA);
                            } else {
                                addHighScore(frameScoresB[9], (byte) characterB);
                            }
                            changeScreen(107);
                        }
                    } 

                    else if (gameMode == 1 || gameMode == 2) {
                        // Two players take turns a frame at a time. A player already on frame 9
                        // keeps bowling there until tenthFrameState reaches 4.
                        if (tenthFrameState != 4) {
                            if (activePlayer == 0) {
                                if (currentFrameA < 9) {
                                    currentFrameA++;
                                    characterIndex = 1;
                                    activePlayer = 1;
                                }
                            } else if (currentFrameB < 9) {
                                currentFrameB++;
                                characterIndex = 0;
                                activePlayer = 0;
                            }

                            throwStep = 0;
                            gamePhase = 100;
                        } else if (activePlayer == 0) {
                            characterIndex = characterB;
                            activePlayer = 1;
                            tenthFrameState = 1;
                            throwStep = 0;
                            gamePhase = 100;
                        } else {
                            playMusic(1);


                            // When both have finished, the higher tenth-frame total goes into the
                            // high scores, with ties going to the first player.
                            if (frameScoresA[9] >= frameScoresB[9]) {
                                addHighScore(frameScoresA[9], (byte) characterA);
                            } else {
                                addHighScore(frameScoresB[9], (byte) characterB);
                            }
                            changeScreen(107);
                        }
                    }
                    break;


                case 0:

                    if (gameMode == 2 && activePlayer != activePlayer2) {
                    } else if (gamePhase == 3) {
                        // Starting a throw needs bowlerFrame to be 1.
                        if (bowlerFrame == 1) {
                            animState = 1;
                            powerRiseCount = 0;
                            powerBar = 0;
                            trajectoryStep = 0;
                            aimDirection = 0;
                            throwStep = 1;
                            // The aim meter starts at a random position from 1 to 8.
                            meterPosition = 1 + Math.abs(random.nextInt()) % 8;
                            meterStage = 1;
                        }
                    } else if (gamePhase != 4 && gamePhase != 41 && gamePhase != 5 && gamePhase != 6) {
                        // Outside aiming and rolling, FIRE asks to skip the current banner.
                        // updateAction sees throwStep 10 on the next frame and jumps straight to
                        // its target phase.
                        throwStep = 10;
                    }
                    break;


                case 1:
                    if (gameMode == 2 && activePlayer != activePlayer2) {
                    } else if (gamePhase == 3 && meterStage == 1 && lastMeterDrawn == 1) {
                        // The aim is locked and the power meter starts from an empty bar.
                        throwStep = 2;
                        powerRiseCount = 0;
                        animState = 2;
                        meterStage = 2;
                    }
                    break;


                case 2:
                    if (gameMode == 2 && activePlayer != activePlayer2) {
                    } else if (gamePhase == 3 && lastMeterDrawn == 2) {
                        // The power is locked and phase 4 computes the path on the next frame.
                        throwStep = 0;
                        animState = 0;
                        gamePhase = 4;
                        meterStage = 0;
                    }
                    break;
            }
        }


        else if (key == fireKey) {
            changeScreen(16);
        }


        try {
            // When the turn passed to the other player, the four character images are dropped and
            // loaded again for the new player's character. The ids follow the table in
            // advanceLoading stage 30: 0 uses 31, 32, 35, 36; 1 uses 33, 34, 37, 38; 2 uses 39,
            // 40, 43, 44; 3 uses 41, 42, 45, 46.
            if (lastActive != activePlayer) {
                images[imageIdA] = null;
                images[imageIdB] = null;
                images[imageIdC] = null;
                images[imageIdD] = null;
                System.gc();

                if (activePlayer == 0) {
                    switch (characterA) {
                        case 0:
                            imageIdA = 31;
                            imageIdB = 32;
                            imageIdC = 35;
                            imageIdD = 36;
                            break;
                        case 1:
                            imageIdA = 33;
                            imageIdB = 34;
                            imageIdC = 37;
                            imageIdD = 38;
                            break;
                        case 2:
                            imageIdA = 39;
                            imageIdB = 40;
                            imageIdC = 43;
                            imageIdD = 44;
                            break;
                        case 3:
                            imageIdA = 41;
                            imageIdB = 42;
                            imageIdC = 45;
                            imageIdD = 46;
                            break;
                        default:
                            break;
                    }
                    images[imageIdA] = Image.createImage("/image/" + imageIdA + ".png");
                    images[imageIdB] = Image.createImage("/image/" + imageIdB + ".png");
                    images[imageIdC] = Image.createImage("/image/" + imageIdC + ".png");
                    images[imageIdD] = Image.createImage("/image/" + imageIdD + ".png");
                } else {
                    switch (characterB) {
                        case 0:
                            imageIdA = 31;
                            imageIdB = 32;
                            imageIdC = 35;
                            imageIdD = 36;
                            break;
                        case 1:
                            imageIdA = 33;
                            imageIdB = 34;
                            imageIdC = 37;
                            imageIdD = 38;
                            break;
                        case 2:
                            imageIdA = 39;
                            imageIdB = 40;
                            imageIdC = 43;
                            imageIdD = 44;
                            break;
                        case 3:
                            imageIdA = 41;
                            imageIdB = 42;
                            imageIdC = 45;
                            imageIdD = 46;
                            break;
                        default:
                            break;
                    }
                    images[imageIdA] = Image.createImage("/image/" + imageIdA + ".png");
                    images[imageIdB] = Image.createImage("/image/" + imageIdB + ".png");
                    images[imageIdC] = Image.createImage("/image/" + imageIdC + ".png");
                    images[imageIdD] = Image.createImage("/image/" + imageIdD + ".png");
                }
            }
        } catch (Exception anException) {
        }
    }

  // Advances the game state machine by one step and draws the matching frame.
  private void runStateFrame(Graphics graphics)
  {
    // fallenCount starts at 0 on every call, and phase 55 uses it to count slots.
    int fallenCount = 0;
    // Each painted frame runs exactly one case. Many cases first copy back the backBuffer region
    // under the banner (67, 19, 41x26) to erase it.
    switch (gamePhase)
    {
      // Phase 0 only moves on to 100, which draws the fresh lane.
      case 0:
        gamePhase = 100;
        break;
      // Full lane and a full rack of icons, once per rack.
      case 100:
        drawBackground(graphics);
        drawRackIcons(graphics);
        gamePhase = 1;
        break;
      case 1:
        drawImageClipped(graphics, 67, 19, backBuffer, 67, 19, 41, 26);
        drawRackIcons(graphics);
        // A skip request has already moved the phase, so the rest of this frame is not drawn.
        if (updateAction(graphics, 3) == 1)
          return;
        drawBanner(graphics, actionCounter);
        // The rack banner moves down 2 px per frame: 0, 2, 4, 6, 8, 10, then 12 ends the phase.
        actionCounter += 2;
        if (actionCounter > 10)
        {
          drawImageClipped(graphics, 67, 19, backBuffer, 67, 19, 41, 26);
          drawStatusBar(graphics);
          drawBanner(graphics, actionCounter);
          gamePhase = 2;
        }
        break;
      case 2:
        drawImageClipped(graphics, 67, 19, backBuffer, 67, 19, 41, 26);
        drawStatusBar(graphics);
        if (updateAction(graphics, 3) == 1)
          return;
        // The bowler returns to the middle of the lane before every ball.
        this.bowlerX = 88;
        // The banner moves back up in 2 px steps. Below 2 the phase moves to aiming.
        actionCounter -= 2;
        drawBanner(graphics, actionCounter);
        if (actionCounter < 2)
        {
          drawImageClipped(graphics, 67, 19, backBuffer, 67, 19, 41, 26);
          drawStatusBar(graphics);
          actionCounter = 0;
          if (gameMode == 2)
          {
            // k lies in 24..152 and is snapped to an 8-pixel grid offset by 4. For example, k=37
            // gives aiTargetX 36. The whole range gives aiTargetX 28..156, and aiTargetX mod 8 is always 4.
            int k = Math.abs(random.nextInt()) % 129 + 24;
            aiTargetX = (8 * (k / 8) + 4);
          }
          gamePhase = 3;
          // A fresh rack starts as if no ball has been thrown yet.
          if (mode == 2)
            mode = 0;
        }
        break;
      case 3:
        if (animState == 0)
        {
          // On the computer's turn the bowler walks 8 px per frame toward aiTargetX and starts the
          // aim meter there.
          if ((gameMode == 2) && (activePlayer != activePlayer2))
            if (bowlerX < aiTargetX)
            {
              bowlerX += 8;
              // bowlerX starts at 88 (0 mod 8) and steps by 8, while aiTargetX is 4 mod 8, so the two
              // are never equal. The >= test stops the move one step past the target.
              if (bowlerX >= aiTargetX)
              {
                animState = 1;
                powerRiseCount = 0;
                powerBar = 0;
              }
            }
            else if (bowlerX == aiTargetX)
            {
              animState = 1;
              powerRiseCount = 0;
              powerBar = 0;
            }
            else if (bowlerX > aiTargetX)
            {
              bowlerX -= 8;
              if (bowlerX <= aiTargetX)
              {
                animState = 1;
                powerRiseCount = 0;
                powerBar = 0;
              }
            }
          // Erases the bottom 112 rows, then draws the ball and the bowler standing.
          drawImageClipped(graphics, 0, canvasHeight - 112, backBuffer, 0, canvasHeight - 112, canvasWidth, 112);
          drawBall(graphics, 0, 35, bowlerX, 145);
          // characterA applies to player 0 and characterB to the other player. Values outside 0..3
          // draw no figure.
          int character = activePlayer == 0 ? characterA : characterB;
          switch (character)
          {
            case 0:
              drawImageClipped(graphics, bowlerX - 36, canvasHeight - 88, images[35], 0, 0, 64, 88);
              break;
            case 1:
              drawImageClipped(graphics, bowlerX - 36, canvasHeight - 88, images[37], 0, 0, 64, 88);
              break;
            case 2:
              drawImageClipped(graphics, bowlerX - 36, canvasHeight - 88, images[43], 0, 0, 64, 88);
              break;
            case 3:
              drawImageClipped(graphics, bowlerX - 36, canvasHeight - 88, images[45], 0, 0, 64, 88);
          }
          // Marks the standing frame so FIRE may start the throw.
          bowlerFrame = 1;
        }
        else if (animState == 1)
        {
          // While the power meter runs this branch draws nothing.
          if (meterStage == 2)
            return;
          drawPowerMeter(graphics, true);
        }
        else if (animState == 2)
        {
          // With meterStage 0 the power meter has just been locked, so nothing is drawn.
          if (meterStage == 0)
            return;
          drawMeterHand(graphics);
        }
        break;
      case 4:
        // The path is computed in a frame of its own, and phase 40 starts the throw animation.
        computeTrajectory();
        gamePhase = 40;
        break;
      case 5:
        render(graphics);
        animTicks += 1;
        if ((pinsMoved == 1) && (pinSoundCount < 3))
        {
          pinSoundCount += 1;
          playMusic(3);
        }
        // After six ticks the first ball is scored from fallenPins, and the pin motion values go
        // back to rest for the next ball.
        if (animTicks >= 6)
        {
          animTicks = 0;
          if (activePlayer == 0)
            recordFirstBallA();
          else
            recordFirstBallB();
          for (int n = 0; n <= 10; n++)
          {
            pinShiftX[n] = 0;
            ballScores[n] = 0;
            pinDropY[n] = 0;
            pinShiftY[n] = 0;
            pinTilt[n] = 4;
            prevPinTilt[n] = 4;
          }
          // The next banner phase redraws the whole lane once.
          redrawBackground = 1;
          if (activePlayer == 0)
          {
            // For the second player, strikeB and spareB play the role that strikeA and
            // spareA play for the first, indexed by currentFrameB instead of currentFrameA. A
            // flagged row starts a new rack (phase 15); otherwise the same rack continues (phase
            // 11).
            if (strikeA[currentFrameA] == 1)
            {
              mode = 2;
              gamePhase = 15;
            }
            else
            {
              gamePhase = 11;
            }
          }
          else if (strikeB[currentFrameB] == 1)
          {
            mode = 2;
            gamePhase = 15;
          }
          else
          {
            gamePhase = 11;
          }
        }
        break;
      // Second ball of a rack: the same six ticks, and afterwards always a fresh rack through
      // phase 15.
      case 6:
        render(graphics);
        animTicks += 1;
        if ((pinsMoved == 1) && (pinSoundCount < 3))
        {
          pinSoundCount += 1;
          playMusic(3);
        }
        if (animTicks >= 6)
        {
          animTicks = 0;
          if (activePlayer == 0)
            recordSecondBallA();
          else
            recordSecondBallB();
          for (int n = 0; n <= 10; n++)
          {
            pinShiftX[n] = 0;
            ballScores[n] = 0;
            pinDropY[n] = 0;
            pinShiftY[n] = 0;
            pinTilt[n] = 4;
            prevPinTilt[n] = 4;
          }
          redrawBackground = 1;
          mode = 2;
          gamePhase = 15;
        }
        break;
      // Draws the boards once. Single play shows the current player's board, and two-player modes
      // show both boards with portraits.
      case 7:
        drawBackground(graphics);
        animFrame = 0;
        if (gameMode == 0)
        {
          setRowOffsets(0);
          if (activePlayer == 0)
            computeScoresA();
          else
            computeScoresB();
          drawOneGrid(graphics);
        }
        else if ((gameMode == 1) || (gameMode == 2))
        {
          // Both players' totals are rebuilt before either board is drawn, since each board shows
          // the other player's settled frames.
          computeScoresA();
          computeScoresB();
          drawTwoGrids(graphics);
          if (activePlayer2 == 0)
          {
            if (activePlayer == 0)
            {
              setRowOffsets(0);
              drawPlayerOneBoard(graphics);
              setRowOffsets(73);
              // The other player's board is drawn one frame behind by lowering its index
              // temporarily. It must be restored straight away, because currentFrameA and currentFrameB are
              // game state.
              currentFrameB -= 1;
              drawPlayerTwoBoard(graphics);
              currentFrameB += 1;
            }
            else
            {
              setRowOffsets(0);
              // Example: after the first player's frame 0, handleKeys moves currentFrameA to 1 and
              // hands over. While the second player's frame 0 is shown, currentFrameA is lowered
              // to 0, so the first player's frame 1, not yet bowled, stays empty. This covers the
              // case where currentFrameA is 9, which handleKeys never advances past.
              if ((currentFrameA == 9) && ((currentFrameB == 0) || (currentFrameB == 9)))
              {
                drawPlayerOneBoard(graphics);
              }
              else
              {
                currentFrameA -= 1;
                drawPlayerOneBoard(graphics);
                currentFrameA += 1;
              }
              setRowOffsets(73);
              drawPlayerTwoBoard(graphics);
            }
          }
          else if (activePlayer == 1)
          {
            // activePlayer2 is 1 here, so the second player's board takes the upper row.
            setRowOffsets(0);
            drawPlayerTwoBoard(graphics);
            setRowOffsets(73);
            currentFrameA -= 1;
            drawPlayerOneBoard(graphics);
            currentFrameA += 1;
          }
          else
          {
            setRowOffsets(0);
            if ((currentFrameB == 9) && ((currentFrameA == 0) || (currentFrameA == 9)))
            {
              drawPlayerTwoBoard(graphics);
            }
            else
            {
              currentFrameB -= 1;
              drawPlayerTwoBoard(graphics);
              currentFrameB += 1;
            }
            setRowOffsets(73);
            drawPlayerOneBoard(graphics);
          }
        }
        // Phase 8 redraws the boards every frame until FIRE.
        gamePhase = 8;
        break;
      // Redraws the boards each frame. Once the frame is a strike, a spare or holds no pins, it
      // hands over to phase 9 to flash it.
      case 8:
        if (gameMode == 0)
        {
          if (activePlayer == 0)
            drawPlayerOneBoard(graphics);
          else
            drawPlayerTwoBoard(graphics);
          drawOneGrid(graphics);
        }
        else if ((gameMode == 1) || (gameMode == 2))
        {
          computeScoresA();
          computeScoresB();
          drawTwoGrids(graphics);
          if (activePlayer2 == 0)
          {
            if (activePlayer == 0)
            {
              setRowOffsets(0);
              drawPlayerOneBoard(graphics);
              setRowOffsets(73);
              currentFrameB -= 1;
              drawPlayerTwoBoard(graphics);
              currentFrameB += 1;
            }
            else
            {
              setRowOffsets(0);
              if ((currentFrameA == 9) && ((currentFrameB == 0) || (currentFrameB == 9)))
              {
                drawPlayerOneBoard(graphics);
              }
              else
              {
                currentFrameA -= 1;
                drawPlayerOneBoard(graphics);
                currentFrameA += 1;
              }
              setRowOffsets(73);
              drawPlayerTwoBoard(graphics);
            }
            // Portraits from the images[24] strip sit beside each board row, at y 47 for the upper
            // row and y 120 for the lower.
            drawImageClipped(graphics, 7, 47, images[24], characterA * 27, 0, 26, 25);
            drawImageClipped(graphics, 7, 120, images[24], characterB * 27, 0, 26, 25);
          }
          else
          {
            if (activePlayer == 1)
            {
              setRowOffsets(0);
              drawPlayerTwoBoard(graphics);
              setRowOffsets(73);
              currentFrameA -= 1;
              drawPlayerOneBoard(graphics);
              currentFrameA += 1;
            }
            else
            {
              setRowOffsets(0);
              if ((currentFrameB == 9) && ((currentFrameA == 0) || (currentFrameA == 9)))
              {
                drawPlayerTwoBoard(graphics);
              }
              else
              {
                currentFrameB -= 1;
                drawPlayerTwoBoard(graphics);
                currentFrameB += 1;
              }
              setRowOffsets(73);
              drawPlayerOneBoard(graphics);
            }
            drawImageClipped(graphics, 7, 47, images[24], characterB * 27, 0, 26, 25);
            drawImageClipped(graphics, 7, 120, images[24], characterA * 27, 0, 26, 25);
          }
        }
        // Steps the flash frame modulo 3 while the boards are shown.
        blinkFrame += 1;
        blinkFrame %= 3;
        if (activePlayer == 0)
        {
          if ((strikeA[currentFrameA] == 1) || (spareA[currentFrameA] == 1) || (firstBallA[currentFrameA] == 0) && (secondBallA[currentFrameA] == 0))
          {
            markSoundPlayed = 0;
            gamePhase = 9;
          }
        }
        else if ((strikeB[currentFrameB] == 1) || (spareB[currentFrameB] == 1) || (firstBallB[currentFrameB] == 0) && (secondBallB[currentFrameB] == 0))
        {
          markSoundPlayed = 0;
          gamePhase = 9;
        }
        // throwStep 5 is set either way, so FIRE moves on through handleKeys case 5.
        throwStep = 5;
        break;
      // Plays the mark sound once for a strike or spare and keeps flashing the result until FIRE.
      case 9:
        if (activePlayer == 0)
        {
          // markSoundPlayed is set only after playMusic returns. If playMusic throws, markSoundPlayed
          // stays 0 and the sound is tried again on the next frame.
          if (((strikeA[currentFrameA] == 1) || (spareA[currentFrameA] == 1)) && (markSoundPlayed == 0))
            try
            {
              playMusic(2);
              markSoundPlayed = 1;
            }
            catch (Exception e)
            {
            }
        }
        else if (((strikeB[currentFrameB] == 1) || (spareB[currentFrameB] == 1)) && (markSoundPlayed == 0))
          try
          {
            playMusic(2);
            markSoundPlayed = 1;
          }
          catch (Exception e)
          {
          }
        // Draws the flashing result for the player who just bowled.
        if (activePlayer == 0)
          drawFrameResultA(graphics);
        else
          drawFrameResultB(graphics);
        break;
      // Banner for the second ball of the same rack. The offsets run 0, 2, 4, 6, 8 here, 6 in
      // phase 12 and 8 in phase 13, then phase 2 brings them down through 6, 4, 2 and 0 and opens
      // aiming.
      case 11:
        if (redrawBackground == 1)
        {
          drawBackground(graphics);
          redrawBackground = 0;
        }
        drawImageClipped(graphics, 67, 19, backBuffer, 67, 19, 41, 26);
        drawStatusBar(graphics);
        if (updateAction(graphics, 3) == 1)
          return;
        drawBanner(graphics, actionCounter);
        actionCounter += 2;
        // The limit here is 6, not the 10 of the rack banner, so this banner moves less.
        if (actionCounter > 6)
        {
          drawImageClipped(graphics, 67, 19, backBuffer, 67, 19, 41, 26);
          drawStatusBar(graphics);
          drawBanner(graphics, actionCounter);
          gamePhase = 12;
        }
        break;
      // Moves back one step and hands over to phase 13.
      case 12:
        drawImageClipped(graphics, 67, 19, backBuffer, 67, 19, 41, 26);
        drawStatusBar(graphics);
        if (updateAction(graphics, 3) == 1)
          return;
        actionCounter -= 2;
        drawBanner(graphics, actionCounter);
        gamePhase = 13;
        break;
      // Moves forward one step and hands over to phase 2, which slides the banner away.
      case 13:
        drawImageClipped(graphics, 67, 19, backBuffer, 67, 19, 41, 26);
        drawStatusBar(graphics);
        if (updateAction(graphics, 3) == 1)
          return;
        actionCounter += 2;
        drawBanner(graphics, actionCounter);
        gamePhase = 2;
        break;
      // Banner after a rack is finished, with skip target 7, the score boards. It moves down until
      // it passes 10, and phase 16 moves it back up.
      case 15:
        if (redrawBackground == 1)
        {
          drawBackground(graphics);
          redrawBackground = 0;
        }
        // The finished rack's ball count is cleared, as phase 2 does for a fresh rack.
        if (mode == 2)
          mode = 0;
        drawImageClipped(graphics, 67, 19, backBuffer, 67, 19, 41, 26);
        drawStatusBar(graphics);
        // A skip from here goes straight to the boards, phase 7.
        if (updateAction(graphics, 7) == 1)
          return;
        drawBanner(graphics, actionCounter);
        actionCounter += 2;
        if (actionCounter > 10)
        {
          drawImageClipped(graphics, 67, 19, backBuffer, 67, 19, 41, 26);
          drawStatusBar(graphics);
          drawBanner(graphics, actionCounter);
          gamePhase = 16;
        }
        break;
      // Moves the banner back up. Below 2 the boards are drawn by phase 7.
      case 16:
        drawImageClipped(graphics, 67, 19, backBuffer, 67, 19, 41, 26);
        if (updateAction(graphics, 7) == 1)
          return;
        actionCounter -= 2;
        drawBanner(graphics, actionCounter);
        if (actionCounter < 2)
        {
          drawImageClipped(graphics, 67, 19, backBuffer, 67, 19, 41, 26);
          drawStatusBar(graphics);
          actionCounter = 0;
          gamePhase = 7;
        }
        break;
      case 40:
        drawImageClipped(graphics, 0, canvasHeight - 112, backBuffer, 0, canvasHeight - 112, canvasWidth, 112);
        // bowlerFrame runs 1,2,3,4 across frames, choosing standing frames at source x 0 and 65
        // and then throwing frames at x 0 and 74. The x offsets (36, 46, 42) differ so that each
        // sprite width stays aligned with bowlerX. At 5 the phase moves to 41.
        switch (bowlerFrame)
        {
          case 1:
            drawBall(graphics, 0, 35, bowlerX, 145);
            switch (activePlayer == 0 ? characterA : characterB)
            {
              case 0:
                drawImageClipped(graphics, bowlerX - 36, canvasHeight - 88, images[35], 0, 0, 64, 88);
                break;
              case 1:
                drawImageClipped(graphics, bowlerX - 36, canvasHeight - 88, images[37], 0, 0, 64, 88);
                break;
              case 2:
                drawImageClipped(graphics, bowlerX - 36, canvasHeight - 88, images[43], 0, 0, 64, 88);
                break;
              case 3:
                drawImageClipped(graphics, bowlerX - 36, canvasHeight - 88, images[45], 0, 0, 64, 88);
                break;
            }
            break;
          case 2:
            switch (activePlayer == 0 ? characterA : characterB)
            {
              case 0:
                drawImageClipped(graphics, bowlerX - 36, canvasHeight - 88, images[35], 65, 0, 64, 88);
                break;
              case 1:
                drawImageClipped(graphics, bowlerX - 36, canvasHeight - 88, images[37], 65, 0, 64, 88);
                break;
              case 2:
                drawImageClipped(graphics, bowlerX - 36, canvasHeight - 88, images[43], 65, 0, 64, 88);
                break;
              case 3:
                drawImageClipped(graphics, bowlerX - 36, canvasHeight - 88, images[45], 65, 0, 64, 88);
                break;
            }
            break;
          case 3:
            switch (activePlayer == 0 ? characterA : characterB)
            {
              case 0:
                drawImageClipped(graphics, bowlerX - 46, canvasHeight - 88, images[36], 0, 0, 74, 88);
                break;
              case 1:
                drawImageClipped(graphics, bowlerX - 46, canvasHeight - 88, images[38], 0, 0, 74, 88);
                break;
              case 2:
                drawImageClipped(graphics, bowlerX - 46, canvasHeight - 88, images[44], 0, 0, 74, 88);
                break;
              case 3:
                drawImageClipped(graphics, bowlerX - 46, canvasHeight - 88, images[46], 0, 0, 74, 88);
                break;
            }
            break;
          default:
            switch (activePlayer == 0 ? characterA : characterB)
            {
              case 0:
                drawImageClipped(graphics, bowlerX - 42, canvasHeight - 88, images[36], 74, 0, 71, 88);
                break;
              case 1:
                drawImageClipped(graphics, bowlerX - 42, canvasHeight - 88, images[38], 74, 0, 71, 88);
                break;
              case 2:
                drawImageClipped(graphics, bowlerX - 42, canvasHeight - 88, images[44], 74, 0, 71, 88);
                break;
              case 3:
                drawImageClipped(graphics, bowlerX - 42, canvasHeight - 88, images[46], 74, 0, 71, 88);
            }
        }
        bowlerFrame += 1;
        if (bowlerFrame == 5)
          gamePhase = 41;
        break;
      case 41:
        drawStatusBar(graphics);
        // The ball is drawn at row trajectoryStep, which counts down from the bowler's row, so the
        // ball travels toward the pins.
        drawTrajectory(graphics);
        switch (activePlayer == 0 ? characterA : characterB)
        {
          case 0:
            drawImageClipped(graphics, bowlerX - 42, canvasHeight - 88, images[36], 74, 0, 71, 88);
            break;
          case 1:
            drawImageClipped(graphics, bowlerX - 42, canvasHeight - 88, images[38], 74, 0, 71, 88);
            break;
          case 2:
            drawImageClipped(graphics, bowlerX - 42, canvasHeight - 88, images[44], 74, 0, 71, 88);
            break;
          case 3:
            drawImageClipped(graphics, bowlerX - 42, canvasHeight - 88, images[46], 74, 0, 71, 88);
        }
        // trajectoryStep counts down one row per frame. The ball has arrived once column 1 drops to 40
        // or below, so a row within the table must reach that before trajectoryStep would fall below 0.
        if (trajectoryPoints[trajectoryStep][1] <= 40)
        {
          if (mode == 0)
          {
            mode = 1;
            if (activePlayer == 0)
            {
              if (currentFrameA < 9)
                gamePhase = 5;
              else
                gamePhase = 55;
            }
            else if (currentFrameB < 9)
              gamePhase = 5;
            else
              gamePhase = 55;
          }
          else if (mode == 1)
          {
            mode = 2;
            if (activePlayer == 0)
            {
              if (currentFrameA < 9)
                gamePhase = 6;
              else
                gamePhase = 55;
            }
            else if (currentFrameB < 9)
              gamePhase = 6;
            else
              gamePhase = 55;
          }
          // The sound in phases 5, 6 and 55 plays only while pinsMoved is 1, and at most 3
          // times, because pinSoundCount is reset just below.
          pinsMoved = 0;
          animTicks = 0;
        }
        // pinSoundCount is cleared on every rolling frame, including the one that hands over to a
        // pin phase.
        pinSoundCount = 0;
        // Moves one row closer to the pins for the next frame.
        trajectoryStep -= 1;
        break;
      // Tenth-frame ball: six ticks like phases 5 and 6. The balls are then scored through
      // tenthFrameState, which decides whether a fresh rack, the same rack or the end of the frame
      // follows.
      case 55:
        render(graphics);
        animTicks += 1;
        if ((pinsMoved == 1) && (pinSoundCount < 3))
        {
          pinSoundCount += 1;
          playMusic(3);
        }
        if (animTicks >= 6)
        {
          animTicks = 0;
          // Counts the slots at 1..10 with fallenPins > 0. Index 0 is never counted.
          for (int i2 = 10; i2 >= 1; i2--)
            if (fallenPins[i2] > 0)
              fallenCount += 1;
          // Example: with tenthFrameState 12 after a first ball of 7, ten slots down now make the
          // second ball 3.
          if (activePlayer == 0)
          {
            if (tenthFrameState == 1)
              firstBallA[currentFrameA] = fallenCount;
            else if (tenthFrameState == 2)
              secondBallA[currentFrameA] = fallenCount;
            else if (tenthFrameState == 12)
              secondBallA[currentFrameA] = (fallenCount - firstBallA[currentFrameA]);
            else if (tenthFrameState == 3)
              thirdBallA[currentFrameA] = fallenCount;
            else if (tenthFrameState == 13)
              thirdBallA[currentFrameA] = (fallenCount - secondBallA[currentFrameA]);
          }
          else if (tenthFrameState == 1)
            firstBallB[currentFrameB] = fallenCount;
          else if (tenthFrameState == 2)
            secondBallB[currentFrameB] = fallenCount;
          else if (tenthFrameState == 12)
            secondBallB[currentFrameB] = (fallenCount - firstBallB[currentFrameB]);
          else if (tenthFrameState == 3)
            thirdBallB[currentFrameB] = fallenCount;
          else if (tenthFrameState == 13)
            thirdBallB[currentFrameB] = (fallenCount - secondBallB[currentFrameB]);
          // Pins go back to rest after each tenth-frame ball, and the pins that fell stay in
          // fallenPins.
          for (int i3 = 0; i3 <= 10; i3++)
          {
            pinShiftX[i3] = 0;
            ballScores[i3] = 0;
            pinDropY[i3] = 0;
            pinShiftY[i3] = 0;
            pinTilt[i3] = 4;
            prevPinTilt[i3] = 4;
          }
          redrawBackground = 1;
          // The switch value is 1 for the first player and 0 for the second.
          switch (activePlayer == 0 ? 1 : 0)
          {
            case 1:
              switch (tenthFrameState)
              {
                // tenthFrameState sequences the balls of the last row. 1 is the first ball. All ten
                // leads to 2, a fresh rack; otherwise it leads to 12, the same rack. 2 and 12 are
                // the second ball. All ten, or a pair summing to ten, leads to 3, the third ball
                // on a fresh rack; otherwise play goes on to 13 or ends at 4. 13 and 3 always end
                // at 4.
                case 1:
                  if (firstBallA[currentFrameA] == 10)
                  {
                    strikeA[currentFrameA] = 1;
                    tenthFrameState = 2;
                    mode = 2;
                    gamePhase = 15;
                  }
                  else
                  {
                    tenthFrameState = 12;
                    gamePhase = 11;
                  }
                  break;
                case 12:
                  if (firstBallA[currentFrameA] + secondBallA[currentFrameA] == 10)
                  {
                    spareA[currentFrameA] = 1;
                    tenthFrameState = 3;
                    mode = 2;
                    gamePhase = 15;
                  }
                  else
                  {
                    spareA[currentFrameA] = 0;
                    tenthFrameState = 4;
                    mode = 2;
                    gamePhase = 15;
                  }
                  break;
                case 2:
                  if (secondBallA[currentFrameA] == 10)
                  {
                    strikeA[currentFrameA] = 1;
                    tenthFrameState = 3;
                    mode = 2;
                    gamePhase = 15;
                  }
                  else
                  {
                    strikeA[currentFrameA] = 0;
                    tenthFrameState = 13;
                    gamePhase = 11;
                  }
                  break;
                case 13:
                  if (secondBallA[currentFrameA] + thirdBallA[currentFrameA] == 10)
                  {
                    spareA[currentFrameA] = 1;
                  }
                  else
                  {
                    spareA[currentFrameA] = 0;
                  }
                  tenthFrameState = 4;
                  mode = 2;
                  gamePhase = 15;
                  break;
                case 3:
                  if (thirdBallA[currentFrameA] == 10)
                  {
                    strikeA[currentFrameA] = 1;
                  }
                  else
                  {
                    strikeA[currentFrameA] = 0;
                    spareA[currentFrameA] = 0;
                  }
                  tenthFrameState = 4;
                  mode = 2;
                  gamePhase = 15;
                  break;
              }
              break;
            case 0:
            default:
              switch (tenthFrameState)
              {
                case 1:
                  if (firstBallB[currentFrameB] == 10)
                  {
                    strikeB[currentFrameB] = 1;
                    tenthFrameState = 2;
                    mode = 2;
                    gamePhase = 15;
                  }
                  else
                  {
                    tenthFrameState = 12;
                    gamePhase = 11;
                  }
                  break;
                case 12:
                  if (firstBallB[currentFrameB] + secondBallB[currentFrameB] == 10)
                  {
                    spareB[currentFrameB] = 1;
                    tenthFrameState = 3;
                    mode = 2;
                    gamePhase = 15;
                  }
                  else
                  {
                    spareB[currentFrameB] = 0;
                    tenthFrameState = 4;
                    mode = 2;
                    gamePhase = 15;
                  }
                  break;
                case 2:
                  if (secondBallB[currentFrameB] == 10)
                  {
                    strikeB[currentFrameB] = 1;
                    tenthFrameState = 3;
                    mode = 2;
                    gamePhase = 15;
                  }
                  else
                  {
                    strikeB[currentFrameB] = 0;
                    tenthFrameState = 13;
                    gamePhase = 11;
                  }
                  break;
                case 13:
                  if (secondBallB[currentFrameB] + thirdBallB[currentFrameB] == 10)
                  {
                    spareB[currentFrameB] = 1;
                  }
                  else
                  {
                    spareB[currentFrameB] = 0;
                  }
                  tenthFrameState = 4;
                  mode = 2;
                  gamePhase = 15;
                  break;
                case 3:
                  if (thirdBallB[currentFrameB] == 10)
                  {
                    strikeB[currentFrameB] = 1;
                  }
                  else
                  {
                    strikeB[currentFrameB] = 0;
                    spareB[currentFrameB] = 0;
                  }
                  tenthFrameState = 4;
                  mode = 2;
                  gamePhase = 15;
              }
          }
        }
        break;
    }
  }

  /**
   * Copies the whole lane picture over the screen. While backBuffer is null nothing is drawn.
   */
  private void drawBackground(Graphics graphics)
  {
    if (backBuffer != null)
      drawImageClipped(graphics, 0, 0, backBuffer, 0, 0, canvasWidth, canvasHeight);
  }

  /**
   * Draws images[7] and all ten rack icons, whether the pins stand or not.
   */
  private void drawRackIcons(Graphics graphics)
  {
    graphics.drawImage(images[7], 128, 10, anchor);
    for (int i = 10; i >= 1; i--)
      graphics.drawImage(images[8], rackIconXs[i], rackIconYs[i], anchor);
  }

  /**
   * Rack panel with icons only for the pins still standing.
   */
  private void drawStandingRackIcons(Graphics graphics)
  {
    graphics.drawImage(images[7], 128, 10, anchor);
    // Only slots whose fallenPins entry is 0 are drawn.
    for (int i = 10; i >= 1; i--)
      if (fallenPins[i] == 0)
        graphics.drawImage(images[8], rackIconXs[i], rackIconYs[i], anchor);
  }

  // Draws the top bar; which parts appear depends on the current phase and slot state.
  private void drawStatusBar(Graphics graphics)
  {
    // Set to 1 if any slot from 1 to 10 is marked down.
    int anyPinDown = 0;
    for (int i = 10; i >= 1; i--)
      if (fallenPins[i] > 0)
        anyPinDown = 1;
    if (anyPinDown == 0)
    {
      graphics.drawImage(images[5], canvasWidth / 2, 22, textAnchor);
      drawRackIcons(graphics);
    }
    else
    {
      // The rack banner phase always shows the full rack.
      if (gamePhase == 1)
      {
        graphics.drawImage(images[5], canvasWidth / 2, 22, textAnchor);
        drawRackIcons(graphics);
        return;
      }
      // During the second-ball banner and aiming, a fresh rack (mode 0 or 2) shows full, and after
      // the first ball (mode 1) only the standing pins show.
      if ((gamePhase == 2) || (gamePhase == 3) || (gamePhase == 4) || (gamePhase == 41) || (gamePhase == 11))
      {
        if ((mode == 0) || (mode == 2))
        {
          graphics.drawImage(images[5], canvasWidth / 2, 22, textAnchor);
          drawRackIcons(graphics);
          return;
        }
        // One marker per standing pin, plus the standing icons.
        for (int i = 10; i >= 1; i--)
          if (fallenPins[i] == 0)
            graphics.drawImage(images[4], cardXs[i], cardYs[i], anchor);
        drawStandingRackIcons(graphics);
      }
      else if ((gamePhase != 12) && (gamePhase != 13))
      {
        if (gamePhase == 15)
        {
          for (int i = 10; i >= 1; i--)
            if (fallenPins[i] == 0)
              graphics.drawImage(images[4], cardXs[i], cardYs[i], anchor);
          drawStandingRackIcons(graphics);
        }
        else if (gamePhase == 16)
        {
          drawStandingRackIcons(graphics);
        }
      }
      else
      {
        // Phases 12 and 13: phase 12 lifts the markers by 2 px, which gives the bounce of the
        // banner.
        for (int i = 10; i >= 1; i--)
          if (fallenPins[i] == 0)
            graphics.drawImage(images[4], cardXs[i], gamePhase == 12 ? cardYs[i] - 2 : cardYs[i], anchor);
        drawStandingRackIcons(graphics);
      }
    }
  }

    /**
     * Once throwStep reaches 10, this moves to phase label and returns 1. Otherwise it changes
     * nothing and returns 0. Phases 12 and 13 are set to 15 before drawStatusBar, so the bar is
     * drawn as phase 15, and label then overwrites it.
     */
    private int updateAction(Graphics g, int label) {

        // On every call in computer mode aiTargetX is rolled again with the same formula as phase
        // 2, so the target in force is the last one rolled before aiming starts.
        if (gameMode == 2) {
            aiTargetX = 8 * ((Math.abs(random.nextInt()) % 129 + 24) / 8) + 4;
        }
        // Only throwStep 10 counts as a skip. Any other value leaves the phase alone.
        if (throwStep == 10) {
            if (gamePhase == 1 || gamePhase == 2) {
                drawStatusBar(g);
                if (mode == 2) {
                    mode = 0;
                }
            } else if (gamePhase == 12 || gamePhase == 13) {
                gamePhase = 15;
                drawStatusBar(g);
            }
            // The skip is consumed and the banner offset starts from 0 in the next banner.
            throwStep = 0;
            actionCounter = 0;
            gamePhase = label;
            return 1;
        }
        return 0;
    }



    /**
     * Draws the banner centred, 17 px below its offset.
     */
    private void drawBanner(Graphics g, int y) {
        g.drawImage(images[6], canvasWidth / 2, y + 17, textAnchor);
    }

    /**
     * When animateMeter is set, meterPosition swings between 0 and 8. The method also draws the
     * aiming hand, lets the computer player stop the swing, and maps the position to aimDirection.
     * meterDirection is the swing direction: 0 counts up and 1 counts down.
     */
    private void drawPowerMeter(Graphics g, boolean animateMeter) {
        int adjustedHandX;
        // The meter sits at y 177 just left of the bowler, and its hand moves in an arc from y 191
        // to 194 and back.
        int meterBaseY = 177;
        // Without animateMeter the swing stays where it is and is only redrawn.
        if (animateMeter) {
            if (meterDirection == 0) {
                meterPosition++;
            } else {
                meterPosition--;
            }
            if (meterPosition < 0) {
                meterPosition = 0;
            } else if (meterPosition > 8) {
                meterPosition = 8;
            }
            if (meterPosition == 0) {
                meterDirection = 0;
            } else if (meterPosition == 8) {
                meterDirection = 1;
            }
        }
        adjustedHandX = 17;
        // lastMeterDrawn records which meter drew last: 1 here, 2 in drawMeterHand.
        lastMeterDrawn = 1;
        // The hand offset is 17, except 20 at bowlerX 160 and 15 at bowlerX 16.
        if (bowlerX == 160) {
            adjustedHandX = 20;
        }
        if (bowlerX == 16) {
            adjustedHandX = 15;
        }
        // images[15] is the meter body and images[16] its hand, offset per position along the arc.
        g.drawImage(images[15], bowlerX - adjustedHandX, meterBaseY, anchor);
        // Positions 1 and 8 repeat the end positions 0 and 8 of the arc, and 4 and 5 share the
        // middle.
        switch (meterPosition) {
            case 0:
                g.drawImage(images[16], bowlerX - adjustedHandX + 3, 191, anchor);
                meterDirection = 0;
                break;
            case 1:
                g.drawImage(images[16], bowlerX - adjustedHandX + 3, 191, anchor);
                break;
            case 2:
                g.drawImage(images[16], bowlerX - adjustedHandX + 6, 192, anchor);
                break;
            case 3:
                g.drawImage(images[16], bowlerX - adjustedHandX + 10, 194, anchor);
                break;
            case 4:
                g.drawImage(images[16], bowlerX - adjustedHandX + 14, 194, anchor);
                break;
            case 5:
                g.drawImage(images[16], bowlerX - adjustedHandX + 14, 194, anchor);
                break;
            case 6:
                g.drawImage(images[16], bowlerX - adjustedHandX + 18, 194, anchor);
                break;
            case 7:
                g.drawImage(images[16], bowlerX - adjustedHandX + 22, 192, anchor);
                break;
            case 8:
                g.drawImage(images[16], bowlerX - adjustedHandX + 25, 191, anchor);
                break;
            case 9:
                g.drawImage(images[16], bowlerX - adjustedHandX + 25, 191, anchor);
                meterDirection = 1;
                break;
        }
        // выбор целевого положения индикатора по позиции шара и оставшимся слотам
        if (gameMode == 2 && activePlayer != activePlayer2) {
            // The target is chosen again only every sixth call, so the computer keeps a target for
            // a while.
            aiTickCount++;
            if (aiTickCount > 5) {
                aiTickCount = 0;
                // In mode 0 the target depends on bowlerX alone. Otherwise it depends on which of
                // fallenPins[1..10] are 0, so fallenPins needs at least 11 entries. If no branch
                // matches, aiMeterTarget keeps its previous value.
                if (mode == 0) {
                    // Mode 0, the first ball: at bowlerX 88 the target is 4 or 5, which aims
                    // straight (aimDirection 0), and at 64 it is 6, which gives aimDirection -1.
                    if (bowlerX == 16) {
                        aiMeterTarget = Math.abs(random.nextInt()) % 3 + 7;
                    } else if (bowlerX == 24) {
                        aiMeterTarget = Math.abs(random.nextInt()) % 2 + 7;
                    } else if (bowlerX == 32 || bowlerX == 40) {
                        aiMeterTarget = 7;
                    } else if (bowlerX == 48 || bowlerX == 56) {
                        aiMeterTarget = Math.abs(random.nextInt()) % 2 + 6;
                    } else if (bowlerX == 64) {
                        aiMeterTarget = 6;
                    } else if (bowlerX == 72) {
                        aiMeterTarget = Math.abs(random.nextInt()) % 3 + 4;
                    } else if (bowlerX == 80 || bowlerX == 88 || bowlerX == 96) {
                        aiMeterTarget = Math.abs(random.nextInt()) % 2 + 4;
                    } else if (bowlerX == 104) {
                        aiMeterTarget = Math.abs(random.nextInt()) % 3 + 3;
                    } else if (bowlerX == 112) {
                        aiMeterTarget = 3;
                    } else if (bowlerX == 120 || bowlerX == 128) {
                        aiMeterTarget = Math.abs(random.nextInt()) % 2 + 2;
                    } else if (bowlerX == 136 || bowlerX == 144) {
                        aiMeterTarget = 2;
                    } else if (bowlerX == 152) {
                        aiMeterTarget = Math.abs(random.nextInt()) % 2 + 1;
                    } else if (bowlerX == 160) {
                        aiMeterTarget = Math.abs(random.nextInt()) % 3;
                    }
                } else {

                    if (bowlerX == 16) {
                        if (fallenPins[1] == 0 || fallenPins[3] == 0 || fallenPins[5] == 0
                                || fallenPins[6] == 0 || fallenPins[9] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 7;
                        } else if (fallenPins[2] == 0 || fallenPins[4] == 0 || fallenPins[8] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 6;
                        } else if (fallenPins[7] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 3 + 4;
                        } else if (fallenPins[10] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 8;
                        }
                    } else if (bowlerX == 24) {
                        if (fallenPins[1] == 0 || fallenPins[3] == 0 || fallenPins[5] == 0
                                || fallenPins[6] == 0 || fallenPins[9] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 7;
                        } else if (fallenPins[2] == 0 || fallenPins[8] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 6;
                        } else if (fallenPins[4] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 3 + 5;
                        } else if (fallenPins[7] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 3 + 4;
                        } else if (fallenPins[10] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 7;
                        }
                    } else if (bowlerX == 32 || bowlerX == 40) {
                        if (fallenPins[7] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 4;
                        } else if (fallenPins[4] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 5;
                        } else if (fallenPins[1] == 0 || fallenPins[2] == 0 || fallenPins[5] == 0
                                || fallenPins[8] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 6;
                        } else if (fallenPins[3] == 0 || fallenPins[6] == 0 || fallenPins[9] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 7;
                        } else if (fallenPins[10] == 0) {
                            aiMeterTarget = 7;
                        }
                    } else if (bowlerX == 48 || bowlerX == 56) {
                        if (fallenPins[1] == 0 || fallenPins[3] == 0 || fallenPins[5] == 0
                                || fallenPins[6] == 0 || fallenPins[9] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 6;
                        } else if (fallenPins[2] == 0 || fallenPins[4] == 0 || fallenPins[7] == 0
                                || fallenPins[8] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 4;
                        } else if (fallenPins[10] == 0) {
                            aiMeterTarget = 7;
                        }
                    } else if (bowlerX == 64 || bowlerX == 72) {
                        if (fallenPins[1] == 0 || fallenPins[2] == 0 || fallenPins[4] == 0
                                || fallenPins[5] == 0 || fallenPins[7] == 0 || fallenPins[8] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 4;
                        } else if (fallenPins[3] == 0 || fallenPins[9] == 0) {
                            aiMeterTarget = 6;
                        } else if (fallenPins[6] == 0 || fallenPins[10] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 6;
                        }
                    } else if (bowlerX == 80) {
                        if (fallenPins[1] == 0 || fallenPins[2] == 0 || fallenPins[3] == 0
                                || fallenPins[4] == 0 || fallenPins[5] == 0 || fallenPins[8] == 0
                                || fallenPins[9] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 4;
                        } else if (fallenPins[6] == 0 || fallenPins[10] == 0) {
                            aiMeterTarget = 6;
                        } else if (fallenPins[7] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 3 + 3;
                        }
                    } else if (bowlerX == 88) {
                        if (fallenPins[1] == 0 || fallenPins[2] == 0 || fallenPins[3] == 0
                                || fallenPins[4] == 0 || fallenPins[5] == 0 || fallenPins[8] == 0
                                || fallenPins[9] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 4;
                        } else if (fallenPins[6] == 0 || fallenPins[10] == 0) {
                            aiMeterTarget = 6;
                        } else if (fallenPins[7] == 0) {
                            aiMeterTarget = 3;
                        }
                    } else if (bowlerX == 96) {
                        if (fallenPins[1] == 0 || fallenPins[2] == 0 || fallenPins[3] == 0
                                || fallenPins[5] == 0 || fallenPins[6] == 0 || fallenPins[8] == 0
                                || fallenPins[9] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 4;
                        } else if (fallenPins[4] == 0 || fallenPins[7] == 0) {
                            aiMeterTarget = 3;
                        } else if (fallenPins[10] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 3 + 4;
                        }
                    } else if (bowlerX == 104 || bowlerX == 112) {
                        if (fallenPins[1] == 0 || fallenPins[3] == 0 || fallenPins[5] == 0
                                || fallenPins[6] == 0 || fallenPins[9] == 0 || fallenPins[10] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 4;
                        } else if (fallenPins[2] == 0 || fallenPins[8] == 0) {
                            aiMeterTarget = 3;
                        } else if (fallenPins[4] == 0 || fallenPins[7] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 2;
                        }
                    } else if (bowlerX == 120 || bowlerX == 128) {
                        if (fallenPins[1] == 0 || fallenPins[2] == 0 || fallenPins[4] == 0
                                || fallenPins[5] == 0 || fallenPins[8] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 2;
                        } else if (fallenPins[3] == 0 || fallenPins[6] == 0 || fallenPins[9] == 0
                                || fallenPins[10] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 4;
                        } else if (fallenPins[7] == 0) {
                            aiMeterTarget = 2;
                        }
                    } else if (bowlerX == 136 || bowlerX == 144) {
                        if (fallenPins[1] == 0 || fallenPins[3] == 0 || fallenPins[5] == 0
                                || fallenPins[9] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 2;
                        } else if (fallenPins[2] == 0 || fallenPins[4] == 0 || fallenPins[8] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 1;
                        } else if (fallenPins[6] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 3;
                        } else if (fallenPins[7] == 0) {
                            aiMeterTarget = 2;
                        } else if (fallenPins[10] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 4;
                        }
                    } else if (bowlerX == 152) {
                        if (fallenPins[1] == 0 || fallenPins[5] == 0) {
                            aiMeterTarget = 2;
                        } else if (fallenPins[2] == 0 || fallenPins[4] == 0 || fallenPins[8] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 1;
                        } else if (fallenPins[3] == 0 || fallenPins[9] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 2;
                        } else if (fallenPins[6] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 3 + 2;
                        } else if (fallenPins[7] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 1;
                        } else if (fallenPins[10] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 3 + 3;
                        }
                    } else if (bowlerX == 160) {
                        if (fallenPins[1] == 0 || fallenPins[5] == 0) {
                            aiMeterTarget = 2;
                        } else if (fallenPins[2] == 0 || fallenPins[4] == 0 || fallenPins[8] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 1;
                        } else if (fallenPins[3] == 0 || fallenPins[6] == 0 || fallenPins[9] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2 + 2;
                        } else if (fallenPins[7] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 2;
                        } else if (fallenPins[10] == 0) {
                            aiMeterTarget = Math.abs(random.nextInt()) % 3 + 3;
                        }
                    }
                }
            }
            // Locks the aim. aiThrowDelay becomes a random delay of 3 to 24 calls, which drawMeterHand
            // counts in aiTickCount before moving to phase 4. aiTickCount and powerRiseCount restart
            // from 0 for that count.
            if (meterPosition == aiMeterTarget) {
                aiTickCount = 0;
                powerRiseCount = 0;
                animState = 2;
                meterStage = 2;
                aiThrowDelay = Math.abs(random.nextInt()) % 22 + 3;
            }

        }
        // Positions 0 and 1 give 3, 2 gives 2, 3 gives 1, 4 and 5 give 0, 6 gives -1, 7 gives -2
        // and 8 gives -3. computeTrajectory reads this value as the curve of the throw.
        if (meterPosition == 0) {
            aimDirection = 3;
            return;
        }
        if (meterPosition == 1) {
            aimDirection = 3;
            return;
        }
        if (meterPosition == 2) {
            aimDirection = 2;
            return;
        }
        if (meterPosition == 3) {
            aimDirection = 1;
            return;
        }
        if (meterPosition == 4) {
            aimDirection = 0;
            return;
        }
        if (meterPosition == 5) {
            aimDirection = 0;
            return;
        }
        if (meterPosition == 6) {
            aimDirection = -1;
            return;
        }
        if (meterPosition == 7) {
            aimDirection = -2;
            return;
        }
        if (meterPosition == 8) {
            aimDirection = -3;
            return;
        }
        if (meterPosition == 9) {
            aimDirection = -3;
        }
    }

    /**
     * This is the second meter. powerBar rises by one per call while powerRiseCount counts up to 15, then
     * falls back to 0. At 0 powerRiseCount resets and the cycle repeats.
     */
    private void drawMeterHand(Graphics g) {
        // The power meter sits 21 px right of the bowler. The bar is 8 px wide and rises from y
        // 201.
        int adjustedHandX = 21;
        int handY = 144;
        lastMeterDrawn = 2;
        // On the right half of the lane the hand is drawn to the left of bowlerX.
        if (bowlerX >= 120) {
            adjustedHandX = -40;
            if (bowlerX == 160) {
                adjustedHandX = -43;
            }
        }
        // images[17] is the meter body and images[18] the bar, clipped to the current height.
        g.drawImage(images[17], bowlerX + adjustedHandX, handY, anchor);
        // Rising branch: the bar is drawn at its current height and then grows by one. Once
        // powerRiseCount hits 15 the falling branch shrinks it first and draws it after.
        if (powerRiseCount != 15) {
            // The bar is powerBar * 4 tall and anchored at its bottom. powerBar 5 draws 20 px starting
            // at y 181 (144 + 57 - 20).
            drawImageClipped(g, bowlerX + adjustedHandX + 11, handY + 57 - powerBar * 4, images[18], 0, 0, 8, powerBar * 4);
            powerRiseCount++;
            powerBar++;
        } else {
            powerBar--;
            drawImageClipped(g, bowlerX + adjustedHandX + 11, handY + 57 - powerBar * 4, images[18], 0, 0, 8, powerBar * 4);
            if (powerBar == 0) {
                powerRiseCount = 0;
            }
        }
        // On the computer's turn the throw starts by itself after aiThrowDelay calls.
        if (gameMode == 2 && activePlayer != activePlayer2) {
            aiTickCount++;
            if (aiTickCount == aiThrowDelay) {
                aiTickCount = 0;
                animState = 0;
                meterStage = 0;
                gamePhase = 4;
            }
        }
        // powerBar 1..4 gives 16 steps, 5..8 gives 15, 9..12 gives 14 and 13..14 gives 13. Values 0
        // and 15 fall through to 14. This value becomes the step count in computeTrajectory.
        if (powerBar == 1 || powerBar == 2) {
            trajectoryStep = 16;
            return;
        }
        if (powerBar == 3 || powerBar == 4) {
            trajectoryStep = 16;
            return;
        }
        if (powerBar == 5 || powerBar == 6) {
            trajectoryStep = 15;
            return;
        }
        if (powerBar == 7 || powerBar == 8) {
            trajectoryStep = 15;
            return;
        }
        if (powerBar == 9 || powerBar == 10) {
            trajectoryStep = 14;
            return;
        }
        if (powerBar == 11 || powerBar == 12) {
            trajectoryStep = 14;
            return;
        }
        if (powerBar == 13 || powerBar == 14) {
            trajectoryStep = 13;
        } else {
            trajectoryStep = 14;
        }
    }

    /**
     * Fills rows 0..trajectoryStep of trajectoryPoints with an x,y pair per step, running from a start point
     * near the top to (bowlerX, 165) and kept inside the lane edges. It then derives ballLaneX and
     * gutterSide from where the path is at y 45. trajectoryStep is both the step count and a divisor, so
     * it must be above 0. drawMeterHand only sets it to 13..16.
     */
    private void computeTrajectory() {
        // startX and startY are where the path begins near the pins. The path ends at the bowler,
        // at (bowlerX, 165).
        int startX = 0;
        int startY = 0;
        int maxJ = trajectoryStep;
        // A straight aim keeps the path between lane bounds that widen linearly.
        if (aimDirection == 0) {
            // A straight aim starts at the lane centre, trajectoryStep pixels above the top.
            startX = canvasWidth / 2;
            startY = -trajectoryStep;
        } else if (aimDirection > 0) {
            // A positive aim starts the path on the left. Between bowlerX 104 and 160 startX drops
            // by 2 for every 8 px further right, from 42 to 28. 96 gives 48, 88 gives 54, and
            // below 88 it is 20.
            if (bowlerX == 160) {
                startX = 28;
            } else if (bowlerX == 152) {
                startX = 30;
            } else if (bowlerX == 144) {
                startX = 32;
            } else if (bowlerX == 136) {
                startX = 34;
            } else if (bowlerX == 128) {
                startX = 36;
            } else if (bowlerX == 120) {
                startX = 38;
            } else if (bowlerX == 112) {
                startX = 40;
            } else if (bowlerX == 104) {
                startX = 42;
            } else if (bowlerX == 96) {
                startX = 48;
            } else if (bowlerX == 88) {
                startX = 54;
            } else if (bowlerX < 88) {
                startX = 20;
            }
            // With aimDirection 3 and trajectoryStep 14 the start y is 21. Smaller trajectoryStep values
            // start the path 5 to 15 px higher.
            if (trajectoryStep <= 8) {
                startY = aimDirection * 7 - 15;
            } else if (9 <= trajectoryStep && trajectoryStep <= 10) {
                startY = aimDirection * 7 - 10;
            } else if (11 <= trajectoryStep && trajectoryStep <= 12) {
                startY = aimDirection * 7 - 5;
            } else if (13 <= trajectoryStep) {
                startY = aimDirection * 7;
            }
        } else if (aimDirection < 0) {
            // A negative aim mirrors this on the right: bowlerX 16 to 72 gives startX 148 down to
            // 134, then 80 gives 128, 88 gives 122, and above 88 it is 156.
            if (bowlerX == 16) {
                startX = 148;
            } else if (bowlerX == 24) {
                startX = 146;
            } else if (bowlerX == 32) {
                startX = 144;
            } else if (bowlerX == 40) {
                startX = 142;
            } else if (bowlerX == 48) {
                startX = 140;
            } else if (bowlerX == 56) {
                startX = 138;
            } else if (bowlerX == 64) {
                startX = 136;
            } else if (bowlerX == 72) {
                startX = 134;
            } else if (bowlerX == 80) {
                startX = 128;
            } else if (bowlerX == 88) {
                startX = 122;
            } else if (bowlerX > 88) {
                startX = 156;
            }
            // Same height rule as for the positive aim, with the sign flipped so startY grows with
            // the size of the aim.
            if (trajectoryStep <= 8) {
                startY = -aimDirection * 7 - 15;
            } else if (9 <= trajectoryStep && trajectoryStep <= 10) {
                startY = -aimDirection * 7 - 10;
            } else if (11 <= trajectoryStep && trajectoryStep <= 12) {
                startY = -aimDirection * 7 - 5;
            } else if (13 <= trajectoryStep) {
                startY = -aimDirection * 7;
            }
        }
        // The path ends at the bowler. Phase 41 walks it from its last row back to row 0, so the
        // ball rolls from the bowler toward the pins.
        int targetX = bowlerX;
        // x точки, где траектория поднимается до y <= 45
        int farX = 0;
        // Example, straight aim with bowlerX 40 and trajectoryStep 16: startX 88 and startY -16.
        // Step 5 is the last at y 45 or above (y 40, x 73, inside 63 to 113), so farX is 73 and
        // ballLaneX is (3285 - 2916) / 12 = 30, which leaves gutterSide 0.
        if (aimDirection == 0) {
            for (int j = 0; j <= maxJ; ++j) {
                // For a straight roll the right bound runs from 92 to 160 and the left bound from
                // 84 to 16 over the steps. With maxJ 16 and j 8 they are 126 and 50. laneLeftX holds
                // the left x bound here.
                laneRightX[j] = 68 * j / maxJ + 92;
                laneLeftX[j] = -68 * j / maxJ + 84;
            }
            for (int jj = 0; jj <= maxJ; ++jj) {
                // y rises linearly with the step here, and in the curved case below with the
                // square of the step.
                trajectoryPoints[jj][0] = startX + (targetX - startX) * jj / maxJ;
                trajectoryPoints[jj][1] = startY + (165 - startY) * jj / maxJ;
                if (trajectoryPoints[jj][0] > laneRightX[jj]) {
                    trajectoryPoints[jj][0] = laneRightX[jj];
                } else if (trajectoryPoints[jj][0] < laneLeftX[jj]) {
                    trajectoryPoints[jj][0] = laneLeftX[jj];
                }
                // Later steps overwrite farX, so it ends as the x of the last step whose y is
                // still 45 or less.
                if (trajectoryPoints[jj][1] <= 45) {
                    if (targetX <= 24) {
                        farX = trajectoryPoints[jj][0] + 4;
                    } else if (24 < targetX && targetX < 152) {
                        farX = trajectoryPoints[jj][0];
                    } else if (152 <= targetX) {
                        farX = trajectoryPoints[jj][0] - 4;
                    }
                }
            }
        } else {
            // Example, curved with aimDirection 3, bowlerX 88 and trajectoryStep 14: startX 54,
            // startY 21, arcHeight 144. Step 5 is the last at y 45 or above (y 39, x 66), so farX
            // is 66 and ballLaneX is (2970 - 2916) / 12 = 4, which puts the ball in the left
            // gutter.
            int arcHeight = 165 - startY;
            for (int ii = 0; ii <= maxJ; ++ii) {
                laneEdgeY[ii] = startY + arcHeight * ii * ii / (maxJ * maxJ);
                // Lane edges widen with y. At y -12 they are 90 and 86, and at y 165 they are 171
                // and 5. laneRightX holds the right x bound, laneLeftX the left x bound, and laneEdgeY the
                // step's y.
                laneRightX[ii] = (laneEdgeY[ii] + 12) * 81 / 177 + 90;
                laneLeftX[ii] = (laneEdgeY[ii] + 12) * -81 / 177 + 86;
            }
            for (int i = 0; i <= maxJ; ++i) {
                if (startX <= targetX) {
                    trajectoryPoints[i][0] = startX + (targetX - startX) * i / maxJ;
                } else if (startX > targetX) {
                    trajectoryPoints[i][0] = startX - (startX - targetX) * i / maxJ;
                }
                trajectoryPoints[i][1] = startY + arcHeight * i * i / (maxJ * maxJ);
                // A point outside the lane is moved onto the bound for its step.
                if (trajectoryPoints[i][0] > laneRightX[i]) {
                    trajectoryPoints[i][0] = laneRightX[i];
                    trajectoryPoints[i][1] = laneEdgeY[i];
                } else if (trajectoryPoints[i][0] < laneLeftX[i]) {
                    trajectoryPoints[i][0] = laneLeftX[i];
                    trajectoryPoints[i][1] = laneEdgeY[i];
                }
                // Only the last step at y 45 or above decides farX. Its x is shifted by 4 toward
                // the middle of the lane depending on which side the bowler stands.
                if (trajectoryPoints[i][1] <= 45) {
                    if (112 < targetX) {
                        farX = trajectoryPoints[i][0];
                    }
                    if (88 < targetX && targetX <= 112) {
                        farX = trajectoryPoints[i][0] + 4;
                    } else if (targetX == 88) {
                        farX = trajectoryPoints[i][0];
                    } else if (64 <= targetX && targetX < 88) {
                        farX = trajectoryPoints[i][0] - 4;
                    } else if (targetX < 72) {
                        farX = trajectoryPoints[i][0];
                    }
                }
            }
        }
        // Integer division truncates. farX 88 gives (3960 - 2916) / 12 = 87. farX 71 gives 23, so
        // gutterSide 1. farX 106 gives 154, so gutterSide 2. farX stays 0 when no step reaches y 45, which
        // gives -243 and so gutterSide 1.
        ballLaneX = (45 * farX - 2916) / 12;
        // gutterSide starts at 0 and only an x below 25 or above 150 sets a side.
        gutterSide = 0;
        if (ballLaneX < 25) {
            gutterSide = 1;
            return;
        }
        if (ballLaneX > 150) {
            gutterSide = 2;
        }
    }

    /**
     * The higher the step's y sits on screen, the smaller the ball frame chosen. A y of 15 or less
     * leaves width 0. Row trajectoryStep + 1 is read as well, so trajectoryStep must be below the last
     * filled row.
     */
    private void drawTrajectory(Graphics g) {
        // Frame and width for the ball at row trajectoryStep, from 35 px by the bowler down to 10
        // px near the pins. Example: a y of 120 picks frame 2, 27 px wide.
        int ballFrameIdx = 0;
        int ballFrameW = 0;
        if (164 < trajectoryPoints[trajectoryStep][1]) {
            ballFrameIdx = 0;
            ballFrameW = 35;
        } else if (133 < trajectoryPoints[trajectoryStep][1] && trajectoryPoints[trajectoryStep][1] <= 164) {
            ballFrameIdx = 1;
            ballFrameW = 31;
        } else if (106 < trajectoryPoints[trajectoryStep][1] && trajectoryPoints[trajectoryStep][1] <= 133) {
            ballFrameIdx = 2;
            ballFrameW = 27;
        } else if (83 < trajectoryPoints[trajectoryStep][1] && trajectoryPoints[trajectoryStep][1] <= 106) {
            ballFrameIdx = 4;
            ballFrameW = 20;
        } else if (63 < trajectoryPoints[trajectoryStep][1] && trajectoryPoints[trajectoryStep][1] <= 83) {
            ballFrameIdx = 6;
            ballFrameW = 16;
        } else if (45 < trajectoryPoints[trajectoryStep][1] && trajectoryPoints[trajectoryStep][1] <= 63) {
            ballFrameIdx = 8;
            ballFrameW = 12;
        } else if (29 < trajectoryPoints[trajectoryStep][1] && trajectoryPoints[trajectoryStep][1] <= 45) {
            ballFrameIdx = 9;
            ballFrameW = 10;
        } else if (15 < trajectoryPoints[trajectoryStep][1] && trajectoryPoints[trajectoryStep][1] <= 29) {
            ballFrameIdx = 9;
            ballFrameW = 10;
        }
        // Row trajectoryStep + 1 is where the ball was drawn on the last frame. A 35-row band of
        // the lane is copied back there to erase it before the ball is drawn at the new row.
        if (trajectoryPoints[trajectoryStep + 1][1] > 0) {
            drawImageClipped(g, 0, trajectoryPoints[trajectoryStep + 1][1], backBuffer, 0, trajectoryPoints[trajectoryStep + 1][1], canvasWidth, 35);
            drawBall(g, ballFrameIdx, ballFrameW, trajectoryPoints[trajectoryStep][0], trajectoryPoints[trajectoryStep][1]);
        }
    }

    /**
     * Draws one ball frame of images[23] centred on centerX, with its top at ballY. Frames sit
     * side by side in a row chosen by scene, 36 px per row.
     */
    private void drawBall(Graphics g, int ballFrameIdx, int ballFrameW, int centerX, int ballY) {
        // Source x of each ball frame. Frame 0 starts at 0 and is the largest, and frame 4 starts
        // at 120 and is 20 px wide.
        int[] ballFrameXoffset = new int[11];
        ballFrameXoffset[1] = 36;
        ballFrameXoffset[2] = 68;
        ballFrameXoffset[3] = 96;
        ballFrameXoffset[4] = 120;
        ballFrameXoffset[5] = 141;
        ballFrameXoffset[6] = 160;
        ballFrameXoffset[7] = 177;
        ballFrameXoffset[8] = 192;
        ballFrameXoffset[9] = 205;
        ballFrameXoffset[10] = 216;
        // Player 0 reads the row frameX and the other player the row frameY. Both are set to the
        // scene.
        if (activePlayer == 0) {
            drawImageClipped(g, centerX - ballFrameW / 2, ballY, images[23], ballFrameXoffset[ballFrameIdx], frameX * 36, ballFrameW, ballFrameW);
        } else {
            drawImageClipped(g, centerX - ballFrameW / 2, ballY, images[23], ballFrameXoffset[ballFrameIdx], frameY * 36, ballFrameW, ballFrameW);
        }
    }

    /**
     * Ball on the pin deck in three sizes: stage 1 draws 27 px, stage 2 23 px and stage 3 20 px.
     * Any other stage draws nothing.
     */
    private void drawLaneBall(Graphics graphics, int n, int y, int i) {
		switch (i){
			case 1:
				drawBall(graphics, 2, 27, n, y);
				return;
			case 2:
			{
				drawBall(graphics, 3, 23, n, y);
				return;
			}	
			case 3:
				drawBall(graphics, 4, 20, n, y);
		}
	}

	/**
	 * Draws the pins and the ball on the deck for the current tick. The drawing order sets which
	 * one covers the other as the ball moves back through the rows.
	 */
	private void drawBoard(Graphics g) {
        int ssY;
        int pinIndex;
        // crop offsets and sizes of the pin sprite for each tilt frame
        int[] cropX = new int[11];
        cropX[1] = 48;
        cropX[2] = 94;
        cropX[3] = 131;
        cropX[4] = 155;
        cropX[5] = 169;
        cropX[6] = 193;
        cropX[7] = 230;
        cropX[8] = 276;
        cropX[9] = 155;
        cropX[10] = 155;
        // Width and height of each tilt frame, matching the crop offsets above.
        int[][] dims   = new int[][]{{48, 14}, {46, 24}, {37, 37}, {24, 46}, {14, 48}, {24, 46}, {37, 37}, {46, 24}, {48, 14}, {14, 48}, {14, 48}};
        // pinTilt indexes cropX and dims, so it is forced into 0..8 before any lookup.
        // For example, -1 becomes 0 and 11 becomes 8.
        for (ssY = 10; ssY >= 1; --ssY) {
            if (this.pinTilt[ssY] < 0) {
                this.pinTilt[ssY] = 0;
                continue;
            }
            if (this.pinTilt[ssY] <= 8) continue;
            this.pinTilt[ssY] = 8;
        }
        // A gutter ball slides past the pins on its side. The pins are drawn the same way as on
        // the lane, without any hits from the ball.
        lbl31:
        switch (this.gutterSide) {
            case 1: 
            case 2: {
                // A ball in a gutter slides 8 px per tick, off the left for gutterSide 1 or the right
                // for gutterSide 2. At tick 2 in gutterSide 1 it sits at x=7, y=43.
                int ssX = this.gutterSide == 1 ? -9 + this.animTicks * 8 : 185 - this.animTicks * 8;
                int ssY2 = 59 - this.animTicks * 8;
                // The ball shrinks from the 27 px stage to the 23 px stage from tick 3 on.
                int st = this.animTicks < 3 ? 1 : 2;
                this.drawLaneBall(g, ssX, ssY2, st);
                // During the first ball every pin is drawn, and during the second only those
                // without a clearedPins mark.
                if (this.mode == 1) {
                    for (int i = 10; i >= 1; --i) {
                        this.drawImageClipped(g, pinXs[i] + this.pinShiftX[i], pinYs[i] + this.pinDropY[i], this.images[10], cropX[this.pinTilt[i]], 0, dims[this.pinTilt[i]][0], dims[this.pinTilt[i]][1]);
                    }
                    break;
                }
                if (this.mode != 2) break;
                int slot = 10;
                while (slot >= 1) {
                    // In mode 2, pins with a clearedPins mark are neither drawn nor moved.
                    if (this.clearedPins[slot] == 0) {
                        this.drawImageClipped(g, pinXs[slot] + this.pinShiftX[slot], pinYs[slot] + this.pinDropY[slot], this.images[10], cropX[this.pinTilt[slot]], 0, dims[this.pinTilt[slot]][0], dims[this.pinTilt[slot]][1]);
                    }
                    --slot;
                }
                break;
            }
            // A lane ball during the first ball: ticks 0-1 draw it over all pins, ticks 2-3
            // between the back rows (4 to 10) and the front rows (1 to 3), and tick 4 behind all
            // pins. From tick 5 only the pins are drawn. The ball y runs 59, 51, 43, 35, 27.
            default: {
                if (this.mode == 1) {
                    switch (this.animTicks) {
                        default: {
                            pinIndex = 10;
                            while (true) {
                                if (pinIndex < 1) break lbl31;
                                this.drawImageClipped(g, pinXs[pinIndex] + this.pinShiftX[pinIndex], pinYs[pinIndex] + this.pinDropY[pinIndex], this.images[10], cropX[this.pinTilt[pinIndex]], 0, dims[this.pinTilt[pinIndex]][0], dims[this.pinTilt[pinIndex]][1]);
                                --pinIndex;
                            }
                        }
                        case 0: 
                        case 1: {
                            pinIndex = 10;
                            while (pinIndex >= 1) {
                                this.drawImageClipped(g, pinXs[pinIndex] + this.pinShiftX[pinIndex], pinYs[pinIndex] + this.pinDropY[pinIndex], this.images[10], cropX[this.pinTilt[pinIndex]], 0, dims[this.pinTilt[pinIndex]][0], dims[this.pinTilt[pinIndex]][1]);
                                --pinIndex;
                            }
                            this.drawLaneBall(g, this.ballLaneX, 59 - this.animTicks * 8, 1);
                            break lbl31;
                        }
                        case 2: 
                        case 3: {
                            pinIndex = 10;
                            while (pinIndex >= 4) {
                                this.drawImageClipped(g, pinXs[pinIndex] + this.pinShiftX[pinIndex], pinYs[pinIndex] + this.pinDropY[pinIndex], this.images[10], cropX[this.pinTilt[pinIndex]], 0, dims[this.pinTilt[pinIndex]][0], dims[this.pinTilt[pinIndex]][1]);
                                --pinIndex;
                            }
                            this.drawLaneBall(g, this.ballLaneX, 59 - this.animTicks * 8, 2);
                            pinIndex = 3;
                            while (true) {
                                if (pinIndex < 1) break lbl31;
                                this.drawImageClipped(g, pinXs[pinIndex] + this.pinShiftX[pinIndex], pinYs[pinIndex] + this.pinDropY[pinIndex], this.images[10], cropX[this.pinTilt[pinIndex]], 0, dims[this.pinTilt[pinIndex]][0], dims[this.pinTilt[pinIndex]][1]);
                                --pinIndex;
                            }
                        }
                        case 4: 
                        {
                            this.drawLaneBall(g, this.ballLaneX, 59 - this.animTicks * 8, 3);
                            ssY = 10;
                            while (true) {
                                if (ssY < 1) break lbl31;
                                this.drawImageClipped(g, pinXs[ssY] + this.pinShiftX[ssY], pinYs[ssY] + this.pinDropY[ssY], this.images[10], cropX[this.pinTilt[ssY]], 0, dims[this.pinTilt[ssY]][0], dims[this.pinTilt[ssY]][1]);
                                --ssY;
                            }
                        }
                    }
                }
                // During the second ball the pins left standing are drawn first and the ball over
                // them.
                if (this.mode != 2) break;
                int slot = 10;
                while (slot >= 1) {
                    if (this.clearedPins[slot] == 0) {
                        this.drawImageClipped(g, pinXs[slot] + this.pinShiftX[slot], pinYs[slot] + this.pinDropY[slot], this.images[10], cropX[this.pinTilt[slot]], 0, dims[this.pinTilt[slot]][0], dims[this.pinTilt[slot]][1]);
                    }
                    --slot;
                }
                // Same ball path and size change as the gutter case, at ballLaneX.
                int ssX2 = this.ballLaneX;
                int ssy = 59 - this.animTicks * 8;
                int st2 = this.animTicks < 3 ? 1 : 2;
                this.drawLaneBall(g, ssX2, ssy, st2);
                break;
            }
        }
    }

    /**
     * Turns a moved pin's total shift (dx from pinShiftX, dy from pinShiftY) into hits on nearby pins.
     * The hits land in the mode's candidate array and are only applied at the next copyCandidates
     * call. hitThresholdY is the vertical threshold chosen in movePin.
     */
    private void markCandidates(int pin, int dx, int dy) {
        // Example: a ball from the left pushes pin 1 right, so dx is positive and pin 3 is queued
        // in the first ball. A push to the left queues pin 2.
        if (pin == 1) {
            if (this.mode == 1) {
                if (dx > 0) {
                    this.candidatesA[3] = 3;
                } else {
                    this.candidatesA[2] = 2;
                }
            } else {
                if (dx > 0) {
                    this.candidatesB[3] = 3;
                    if (dy > 15) {
                        this.candidatesB[6] = 6;
                    }
                } else {
                    this.candidatesB[2] = 2;
                    if (dy > 15) {
                        this.candidatesB[4] = 4;
                    }
                }
            }
        } else if (pin == 2) {
            // dy comes from pinShiftY, which movePin only lowers from 0. A pin passes the dy <=
            // hitThresholdY test once its upward shift is at least as large as the threshold, and
            // then it can knock more pins.
            if (this.mode == 1) {
                if (dy <= this.hitThresholdY) {
                    if (dx > 0) {
                        this.candidatesA[3] = 3;
                        this.candidatesA[5] = 5;
                    } else {
                        this.candidatesA[4] = 4;
                    }
                } else if (dx > 0) {
                    this.candidatesA[3] = 3;
                }
            } else if (dy <= this.hitThresholdY) {
                if (dx > 0) {
                    this.candidatesB[3] = 3;
                    this.candidatesB[5] = 5;
                    if (10 < dy && dy <= 15) {
                        if (dx > 10) {
                            this.candidatesB[6] = 6;
                        }
                    } else if (dy > 15) {
                        if (dx > 10) {
                            this.candidatesB[9] = 9;
                        }
                        if (dx > 15) {
                            this.candidatesB[10] = 10;
                        }
                    }
                } else {
                    this.candidatesB[4] = 4;
                    if (dy > 15) {
                        this.candidatesB[7] = 7;
                    }
                }
            } else if (dx > 0) {
                this.candidatesB[3] = 3;
            }
        } else if (pin == 3) {
            if (this.mode == 1) {
                if (dy <= this.hitThresholdY) {
                    if (dx >= 0) {
                        this.candidatesA[6] = 6;
                    } else {
                        this.candidatesA[2] = 2;
                        this.candidatesA[5] = 5;
                    }
                } else if (dx < 0) {
                    this.candidatesA[2] = 2;
                }
            } else if (dy <= this.hitThresholdY) {
                if (dx >= 0) {
                    this.candidatesB[6] = 6;
                    if (dy > 15) {
                        this.candidatesB[10] = 10;
                    }
                } else {
                    this.candidatesB[2] = 2;
                    this.candidatesB[5] = 5;
                    if (10 < dy && dy <= 15) {
                        if (dx > 10) {
                            this.candidatesB[4] = 4;
                        }
                    } else if (dy > 15) {
                        if (dx > 10) {
                            this.candidatesB[8] = 8;
                        }
                        if (dx > 15) {
                            this.candidatesB[7] = 7;
                        }
                    }
                }
            } else if (dx < 0) {
                this.candidatesB[2] = 2;
            }
        } else if (pin == 4) {
            // Pin 4 moving right hits 8. Without the vertical test, a push right of more than 5 px
            // hits 8 and 5.
            if (this.mode == 1) {
                if (dy <= this.hitThresholdY) {
                    if (dx > 0) {
                        this.candidatesA[8] = 8;
                    } else {
                        this.candidatesA[7] = 7;
                    }
                } else if (dx > 5) {
                    this.candidatesA[8] = 8;
                    this.candidatesA[5] = 5;
                }
            } else if (dy <= this.hitThresholdY) {
                if (dx > 0) {
                    this.candidatesB[8] = 8;
                    if (dy > 10) {
                        if (dx > 10) {
                            this.candidatesB[9] = 9;
                        }
                        if (dx > 15) {
                            this.candidatesB[10] = 10;
                        }
                    }
                } else {
                    this.candidatesB[7] = 7;
                }
            } else if (dx > 5) {
                this.candidatesB[8] = 8;
                this.candidatesB[5] = 5;
            }
        } else if (pin == 5) {
            // The same hits in both modes, each into its own mode's array.
            int[] hits = this.mode == 1 ? this.candidatesA : this.candidatesB;
            if (dx > 0) {
                hits[9] = 9;
                if (dx > 5) {
                    hits[6] = 6;
                }
            } else {
                hits[8] = 8;
                if (dx < -5) {
                    hits[4] = 4;
                }
            }
        } else if (pin == 6) {
            // Pin 6 uses a strict dy < hitThresholdY test where pins 2, 3 and 4 use <=.
            if (this.mode == 1) {
                if (dy < this.hitThresholdY) {
                    if (dx >= 0) {
                        this.candidatesA[10] = 10;
                    } else {
                        this.candidatesA[9] = 9;
                    }
                } else if (dx < -5) {
                    this.candidatesA[5] = 5;
                    this.candidatesA[9] = 9;
                }
            } else if (dy < this.hitThresholdY) {
                if (dx >= 0) {
                    this.candidatesB[10] = 10;
                } else {
                    this.candidatesB[9] = 9;
                    if (dy > 10) {
                        if (dx > 10) {
                            this.candidatesB[8] = 8;
                        }
                        if (dx > 15) {
                            this.candidatesB[7] = 7;
                        }
                    }
                }
            } else if (dx < -5) {
                this.candidatesB[5] = 5;
                this.candidatesB[9] = 9;
            }
        } else if (pin == 7) {
            // The back row only knocks sideways along the row, and only after more than 7 px of
            // shift.
            if (this.mode == 1) {
                if (dx > 7) {
                    this.candidatesA[8] = 8;
                }
            } else if (dx > 7) {
                this.candidatesB[8] = 8;
            }
        } else if (pin == 8) {
            if (this.mode == 1) {
                if (dx > 7) {
                    this.candidatesA[9] = 9;
                } else if (dx < -7) {
                    this.candidatesA[7] = 7;
                }
            } else if (dx > 7) {
                this.candidatesB[9] = 9;
            } else if (dx < -7) {
                this.candidatesB[7] = 7;
            }
        } else if (pin == 9) {
            if (this.mode == 1) {
                if (dx > 7) {
                    this.candidatesA[10] = 10;
                } else if (dx < -7) {
                    this.candidatesA[8] = 8;
                }
            } else if (dx > 7) {
                this.candidatesB[10] = 10;
            } else if (dx < -7) {
                this.candidatesB[8] = 8;
            }
        } else if (pin == 10) {
            if (this.mode == 1) {
                if (dx < -7) {
                    this.candidatesA[9] = 9;
                }
            } else if (dx < -7) {
                this.candidatesB[9] = 9;
            }
        }
    }

    /**
     * Extra vertical drop for a pin changing tilt frame. It compares the old frame
     * (prevPinTilt) with the new one (pinTilt), so it must run before the old frame is
     * overwritten. A bigger change gives a bigger drop, always base..base+5: from 4 to 2 gives
     * 6..11, from 4 to 0 gives 29..34. Any pair not listed gives 0.
     */
    private int randomOffset(int pin) {
        // Pairs of the same size on both sides of 4 (such as 3 and 5, or 2 and 6) give the same
        // drop.
        int par = 0;
        // A first move from upright to 3 or 5 adds only 0 to 2 px.
        if (this.prevPinTilt[pin] == 4) {
            if (this.pinTilt[pin] != 3 && this.pinTilt[pin] != 5) {
                if (this.pinTilt[pin] == 2 || this.pinTilt[pin] == 6) {
                    par = Math.abs(this.random.nextInt()) % 6 + 6;
                } else if (this.pinTilt[pin] == 1 || this.pinTilt[pin] == 7) {
                    par = Math.abs(this.random.nextInt()) % 6 + 19;
                } else if (this.pinTilt[pin] == 0 || this.pinTilt[pin] == 8) {
                    par = Math.abs(this.random.nextInt()) % 6 + 29;
                }
            } else {
                par = Math.abs(this.random.nextInt()) % 3;
            }
        } else if (this.prevPinTilt[pin] == 3 || this.prevPinTilt[pin] == 5) {
            if (this.pinTilt[pin] == 2 || this.pinTilt[pin] == 6) {
                par = Math.abs(this.random.nextInt()) % 6 + 4;
            } else if (this.pinTilt[pin] == 1 || this.pinTilt[pin] == 7) {
                par = Math.abs(this.random.nextInt()) % 6 + 17;
            } else if (this.pinTilt[pin] == 0 || this.pinTilt[pin] == 8) {
                par = Math.abs(this.random.nextInt()) % 6 + 27;
            }
        } else if (this.prevPinTilt[pin] == 2 || this.prevPinTilt[pin] == 6) {
            if (this.pinTilt[pin] == 1 || this.pinTilt[pin] == 7) {
                par = Math.abs(this.random.nextInt()) % 6 + 8;
            } else if (this.pinTilt[pin] == 0 || this.pinTilt[pin] == 8) {
                par = Math.abs(this.random.nextInt()) % 6 + 18;
            }
        } else if (this.prevPinTilt[pin] == 1 || this.prevPinTilt[pin] == 7) {
            if (this.pinTilt[pin] == 0 || this.pinTilt[pin] == 8) {
                par = Math.abs(this.random.nextInt()) % 6 + 5;
            }
        } else if (this.prevPinTilt[pin] == 0) {
            par = 0;
        }
        return par;
    }

    /**
     * Moves one struck pin a random amount. The ball's side relative to the pin decides the tilt
     * direction and the push, and the new total shift then queues the neighbours it knocks.
     */
    private void movePin(int pin) {

        // Both caps are 3 to 14, and each push below adds 0 up to one less than the cap.
        int maxDx = Math.abs(this.random.nextInt()) % 12 + 3;
        int maxDy = Math.abs(this.random.nextInt()) % 12 + 3;
        // doubleFlag makes the threshold 0, and otherwise it is -1 to -8.
        if (this.doubleFlag == 1) {
            this.hitThresholdY = 0;
        } else {
            this.hitThresholdY = -(Math.abs(this.random.nextInt()) % 8 + 1);
        }
        // After two strikes in a row (both earlier flags set), caps become 2..12 and the
        // threshold -1..-10. currentFrameA > 2 keeps currentFrameA - 2 at 1 or more.
        if (this.currentFrameA > 2 && this.strikeA[this.currentFrameA - 2] == 1 && this.strikeA[this.currentFrameA - 1] == 1) {
            maxDx = Math.abs(this.random.nextInt()) % 11 + 2;
            maxDy = Math.abs(this.random.nextInt()) % 11 + 2;
            this.hitThresholdY = -(Math.abs(this.random.nextInt()) % 10 + 1);
        }

        // Uses the ball position recorded on the tick that reached this pin's row. Pin 1 uses tick
        // 0, pins 2-3 tick 1, pins 4-6 tick 2 and pins 7-10 tick 3. The ball itself moves on from
        // where it is.
        int rowX = this.ballLaneX;
        if (pin == 1) {
            rowX = this.ballXRow1;
        } else if (2 <= pin && pin <= 3) {
            rowX = this.ballXRow2;
        } else if (4 <= pin && pin <= 6) {
            rowX = this.ballXRow3;
        } else if (7 <= pin && pin <= 10) {
            rowX = this.ballXRow4;
        }

        // A ball left of the pin centre (pinXs + 7) pushes it right and toward the low tilt
        // frames. A ball at or right of the centre pushes it left and toward the high frames.
        if (rowX < pinXs[pin] + 7) {
            // An already tipped pin only tips further: the new frame is picked from 0 to
            // prevPinTilt. From 6 that is 0 to 6.
            if (this.prevPinTilt[pin] != 4 && this.prevPinTilt[pin] != 3) {
                if (this.prevPinTilt[pin] == 0) {
                    this.pinTilt[pin] = 0;
                } else {
                    this.pinTilt[pin] = Math.abs(this.random.nextInt()) % (this.prevPinTilt[pin] + 1);

                }
                this.pinDropY[pin] = this.pinDropY[pin] + this.randomOffset(pin);
                this.prevPinTilt[pin] = this.pinTilt[pin];
            } else {
                // First hit from the left: the frame becomes 2 to 6. If it stays equal to
                // prevPinTilt, prevPinTilt moves down by one, so the next move differs.
                this.pinTilt[pin] = 2 + Math.abs(this.random.nextInt()) % 5;
                this.pinDropY[pin] = this.pinDropY[pin] + this.randomOffset(pin);
                if (this.pinTilt[pin] == this.prevPinTilt[pin]) {
                    this.prevPinTilt[pin] = this.prevPinTilt[pin] - 1;
                } else {
                    this.prevPinTilt[pin] = this.pinTilt[pin];
                }
            }
            // The push to the right adds 0 to maxDx - 1 px.
            this.pinShiftX[pin] = this.pinShiftX[pin] + (Math.abs(this.random.nextInt()) % maxDx);
        } else {
            if (this.prevPinTilt[pin] != 4 && this.prevPinTilt[pin] != 5) {
                if (this.prevPinTilt[pin] == 8) {
                    this.pinTilt[pin] = 8;
                } else {
                    // An already tipped pin goes further toward 8: from 2 the new frame is 2 to 8.
                    this.pinTilt[pin] = this.prevPinTilt[pin] + Math.abs(this.random.nextInt()) % (9 - this.prevPinTilt[pin]);
                }
                this.pinDropY[pin] =  this.pinDropY[pin] + this.randomOffset(pin);
                this.prevPinTilt[pin] = this.pinTilt[pin];

            } else {
                // First hit from the right: the frame becomes 4 to 6, and prevPinTilt moves up by
                // one if unchanged.
                this.pinTilt[pin] = 4 + Math.abs(this.random.nextInt()) % 3;
                this.pinDropY[pin] = this.pinDropY[pin] + this.randomOffset(pin);
                if (this.pinTilt[pin] == this.prevPinTilt[pin]) {
                    this.prevPinTilt[pin] = this.prevPinTilt[pin] + 1;
                } else {
                    this.prevPinTilt[pin] = this.pinTilt[pin];
                }
            }
            this.pinShiftX[pin] = this.pinShiftX[pin] - (Math.abs(this.random.nextInt()) % maxDx);
        }
        // The vertical shift only decreases, by 0 to maxDy - 1 each move.
        this.pinShiftY[pin] = this.pinShiftY[pin] - (Math.abs(this.random.nextInt()) % maxDy);
        // The shift built up so far, not just this move's, decides which neighbours are queued.
        this.markCandidates(pin, this.pinShiftX[pin], this.pinShiftY[pin]);
    }

    /**
     * Moves every active pin, then redraws. pinsMoved ends as 1 only if some pin moved this
     * tick.
     */
    private void updatePins(Graphics g) {
        // Starts at 0, so it ends as 1 only if some pin moved on this tick.
        this.pinsMoved = 0;
        // Slot 0 of fallenPins stays 0, so only pins 1 to 10 can move. Each slot holds its own
        // index, so movePin gets the pin number.
        for (int pin = 0; pin <= 10; ++pin) {
            if (this.mode == 1) {
                if (this.fallenPins[pin] == 0) continue;
                this.movePin(this.fallenPins[pin]);
                this.pinsMoved = 1;
                // On tick 5 in mode 1, each active pin gets a clearedPins mark.
                if (this.animTicks != 5) continue;
                this.clearedPins[pin] = pin;
                continue;
            }
            // During the second ball pins marked in clearedPins stay out of play.
            if (this.clearedPins[pin] != 0) continue;
            if (this.fallenPins[pin] > 0) {
                this.movePin(this.fallenPins[pin]);
                this.pinsMoved = 1;
            }
        }
        this.drawBoard(g);
	}

    /**
     * Moves the ball sideways by the aim direction. For example, direction 2 takes 4 off ballLaneX
     * and -2 adds 4. Any direction outside -4..4 leaves it unchanged.
     */
    private int applyTilt() {
        // Drift per tick: aimDirection 3 moves the ball 6 px left, and -3 moves it 6 px right.
        if (this.aimDirection == 4) {
            this.ballLaneX -= 8;
        } else if (this.aimDirection == 3) {
            this.ballLaneX -= 6;
        } else if (this.aimDirection == 2) {
            this.ballLaneX -= 4;
        } else if (this.aimDirection == 1) {
            this.ballLaneX -= 2;
        } else if (this.aimDirection == 0) {
            this.ballLaneX -= 0;
        } else if (this.aimDirection == -1) {
            this.ballLaneX += 2;
        } else if (this.aimDirection == -2) {
            this.ballLaneX += 4;
        } else if (this.aimDirection == -3) {
            this.ballLaneX += 6;
        } else if (this.aimDirection == -4) {
            this.ballLaneX += 8;
        }
        // Gutter limits get tighter as the ball goes down the lane. At tick 2, x=10 gives gutterSide 1
        // and x=171 gives gutterSide 2. A gutterSide once set is not cleared here.
        if (this.animTicks == 0) {
            if (this.ballLaneX < -13) {
                this.gutterSide = 1;
            } else if (this.ballLaneX > 188) {
                this.gutterSide = 2;
            }
        } else if (this.animTicks == 1) {
            if (this.ballLaneX < 5) {
                this.gutterSide = 1;
            } else if (this.ballLaneX > 178) {
                this.gutterSide = 2;
            }
        } else if (this.animTicks == 2) {
            if (this.ballLaneX < 11) {
                this.gutterSide = 1;
            } else if (this.ballLaneX > 170) {
                this.gutterSide = 2;
            }
        } else if (this.animTicks == 3) {
            if (this.ballLaneX < 18) {
                this.gutterSide = 1;
            } else if (this.ballLaneX > 156) {
                this.gutterSide = 2;
            }
        } else if (this.animTicks == 4) {
            if (this.ballLaneX < 25) {
                this.gutterSide = 1;
            } else if (this.ballLaneX > 150) {
                this.gutterSide = 2;
            }
        }
        // Returns the new x so render can test it against the row ranges.
        return this.ballLaneX;
    }

    /**
     * Adds the hits marked by the last moves to fallenPins. It never clears a slot, so pins
     * knocked down stay down.
     */
    private void copyCandidates() {
        // The first ball merges candidatesA and later balls merge candidatesB.
        if (this.mode == 1) {
            for (int i = 0; i <= 10; ++i) {
                if (this.candidatesA[i] == 0) continue;
                this.fallenPins[i] = this.candidatesA[i];
            }
        } else {
            int i = 0;
            while (i <= 10) {
                if (this.candidatesB[i] != 0) {
                    this.fallenPins[i] = this.candidatesB[i];
                }
                ++i;
            }
        }
    }

    /**
     * One tick of the ball crossing the pin deck: the deck is redrawn, the ball's x on this tick
     * knocks the pins of one row, queued neighbour hits are applied, and the pins move and are
     * drawn.
     */
    private void render(Graphics g) {
        g.drawImage(this.backgroundImage2, 0, 0, this.anchor);
        // Tick 0 tests the front pin, 1 pins 2-3, 2 pins 4-6 and 3 pins 7-10. Ticks 4 and 5 only
        // let pins settle. Example: a straight ball at x 87 knocks pin 1, then 2 and 3, then 5,
        // then 8 and 9.
        switch (this.animTicks) {
            case 0:{
                int aimAngle = this.ballLaneX;
                this.ballXRow1 = this.ballLaneX;
                this.copyCandidates();
                // Pin 1 is hit anywhere from x 67 to 106.
                if (67 <= aimAngle && aimAngle <= 106) {
                    this.fallenPins[1] = 1;
                    // An aim of 74..80 or 95..101 sets the threshold in movePin to 0 instead of
                    // a random negative value.
                    this.doubleFlag = 74 <= aimAngle && aimAngle < 81 || 95 <= aimAngle && aimAngle < 102 ? 1 : 0;
                }
                this.updatePins(g);
                break;
            }
            // The back row is 24 px per pin with 6 px overlaps where two pins fall together.
            case 3:{
                int aimAngle = this.applyTilt();
                this.ballXRow4 = aimAngle;
                this.copyCandidates();
                if (25 <= aimAngle && aimAngle < 54) {
                    this.fallenPins[7] = 7;
                } else if (54 <= aimAngle && aimAngle < 60) {
                    this.fallenPins[7] = 7;
                    this.fallenPins[8] = 8;
                } else if (60 <= aimAngle && aimAngle < 84) {
                    this.fallenPins[8] = 8;
                } else if (84 <= aimAngle && aimAngle < 90) {
                    this.fallenPins[8] = 8;
                    this.fallenPins[9] = 9;
                } else if (90 <= aimAngle && aimAngle < 114) {
                    this.fallenPins[9] = 9;
                } else if (114 <= aimAngle && aimAngle < 120) {
                    this.fallenPins[9] = 9;
                    this.fallenPins[10] = 10;
                } else if (120 <= aimAngle && aimAngle < 150) {
                    this.fallenPins[10] = 10;
                }
                // Queued hits are merged a second time after the direct hits of this row.
                this.copyCandidates();
                this.updatePins(g);
                break;
            }
            // Pin 2 falls for x 52 to 81 and pin 3 for 92 to 121. Both fall for 82 to 91.
            case 1: {
                int aimAngle = this.applyTilt();
                this.ballXRow2 = aimAngle;
                this.copyCandidates();
                if (52 <= aimAngle && aimAngle < 82) {
                    this.fallenPins[2] = 2;
                } else if (82 <= aimAngle && aimAngle < 92) {
                    this.fallenPins[2] = 2;
                    this.fallenPins[3] = 3;
                } else if (92 <= aimAngle && aimAngle < 122) {
                    this.fallenPins[3] = 3;
                }
                this.updatePins(g);
                break;
            }
            // Pins 4, 5 and 6 fall for 37 to 66, 77 to 96 and 107 to 136. The 10 px overlaps
            // between them drop two pins.
            case 2: {
                int aimAngle = this.applyTilt();
                this.ballXRow3 = aimAngle;
                this.copyCandidates();
                if (37 <= aimAngle && aimAngle < 67) {
                    this.fallenPins[4] = 4;
                } else if (67 <= aimAngle && aimAngle < 77) {
                    this.fallenPins[4] = 4;
                    this.fallenPins[5] = 5;
                } else if (77 <= aimAngle && aimAngle < 97) {
                    this.fallenPins[5] = 5;
                } else if (97 <= aimAngle && aimAngle < 107) {
                    this.fallenPins[5] = 5;
                    this.fallenPins[6] = 6;
                } else if (107 <= aimAngle && aimAngle < 137) {
                    this.fallenPins[6] = 6;
                }
                this.updatePins(g);
                break;
            }
            // Past the last row the ball only drifts; the last tick's pin-to-pin hits still apply and
            // the pins keep moving.
            case 4:
            // Past the last row the ball keeps drifting while the queued hits still land.
            case 5: {
                this.copyCandidates();
                this.applyTilt();
                this.updatePins(g);
            }
        }
    }
	
	
    /**
     * Counts pins down after the first ball. Ten sets the frame's strike flag, which movePin
     * checks.
     */
    private void recordFirstBallA() {
        // Counts slots 1 to 10 marked in fallenPins.
        int laneCount = 0;
        int ii = 10;
        while (ii >= 1) {
            if (this.fallenPins[ii] > 0) {
                ++laneCount;
            }
            --ii;
        }
        if (laneCount == 10) {
            this.strikeA[this.currentFrameA] = 1;
        }
        // A strike is stored as 10 in the first ball, and the second ball stays 0 because phase 15
        // follows directly.
        this.firstBallA[this.currentFrameA] = laneCount;
    }

    /**
     * Same as recordFirstBallA, for the second player's arrays.
     */
    private void recordFirstBallB() {
        int laneCount = 0;
        int ii = 10;
        while (ii >= 1) {
            if (this.fallenPins[ii] > 0) {
                ++laneCount;
            }
            --ii;
        }
        if (laneCount == 10) {
            this.strikeB[this.currentFrameB] = 1;
        }
        this.firstBallB[this.currentFrameB] = laneCount;
    }

    /**
     * Counts the whole rack again after the second ball. Ten down sets the spare flag.
     */
    private void recordSecondBallA() {
        int laneCount = 0;
        int ii = 10;
        while (ii >= 1) {
            if (this.fallenPins[ii] > 0) {
                ++laneCount;
            }
            --ii;
        }
        if (laneCount == 10) {
            this.spareA[this.currentFrameA] = 1;
        }
        // The second ball is the difference: 6 first and 10 down in total gives 4.
        this.secondBallA[this.currentFrameA] = laneCount - this.firstBallA[this.currentFrameA];
    }

    /**
     * Same as recordSecondBallA, for player b's arrays.
     */
    private void recordSecondBallB() {
        int laneCount = 0;
        int ii = 10;
        while (ii >= 1) {
            if (this.fallenPins[ii] > 0) {
                ++laneCount;
            }
            --ii;
        }
        if (laneCount == 10) {
            this.spareB[this.currentFrameB] = 1;
        }
        this.secondBallB[this.currentFrameB] = laneCount - this.firstBallB[this.currentFrameB];
    }

    /**
     * One score grid: a 137x50 box at (18, 71) with two rows of five frames. Each frame is 25 px
     * wide with a small second-ball box at its top right, and the last frame of each row is 37 px
     * wide. The lower row's last frame is split into three boxes for the tenth frame.
     */
    private static void drawOneGrid(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.drawRect(18, 71, 137, 50);
        // Dividers at x 43, 68, 93 and 118, each with its small box 12 px in.
        for (int k = 0; k < 4; ++k) {
            graphics.drawLine(18 + k * 25 + 25, 71, 18 + k * 25 + 25, 121);
            graphics.drawLine(18 + k * 25 + 12, 71, 18 + k * 25 + 12, 84);
            graphics.drawLine(18 + k * 25 + 12, 96, 18 + k * 25 + 12, 109);
            graphics.drawLine(18 + k * 25 + 12, 84, 18 + k * 25 + 25, 84);
            graphics.drawLine(18 + k * 25 + 12, 109, 18 + k * 25 + 25, 109);
        }
        // The line between the two frame rows.
        graphics.drawLine(18, 96, 155, 96);
        graphics.drawLine(143, 71, 143, 84);
        graphics.drawLine(130, 96, 130, 109);
        graphics.drawLine(143, 96, 143, 109);
        graphics.drawLine(143, 84, 155, 84);
        graphics.drawLine(130, 109, 155, 109);
    }

	/**
	 * Two grids, the second 73 px lower at y 144, matching the 73 offset passed to setRowOffsets
	 * for the lower board.
	 */
	private static void drawTwoGrids(Graphics g) {
		g.setColor(255,255,255);
		g.drawRect(18,71,137,50);
		g.drawRect(18,144,137,50);
		for (int i = 0; i < 4; i++) {
			g.drawLine(18+(i*25)+25, 71, 18+(i*25)+25, 121);
			g.drawLine(18+(i*25)+12, 71, 18+(i*25)+12, 84);
			g.drawLine(18+(i*25)+12, 96, 18+(i*25)+12, 109);
			g.drawLine(18+(i*25)+12,84,18+(i*25)+25,84);
			g.drawLine(18+(i*25)+12,109,18+(i*25)+25,109);
			g.drawLine(18+(i*25)+25, 144, 18+(i*25)+25, 194);
			g.drawLine(18+(i*25)+12, 144, 18+(i*25)+12, 157);
			g.drawLine(18+(i*25)+12, 169, 18+(i*25)+12, 182);
			g.drawLine(18+(i*25)+12,157,18+(i*25)+25,157);
			g.drawLine(18+(i*25)+12,182,18+(i*25)+25,182);
		}
		g.drawLine(18, 96, 155, 96);
		g.drawLine(18, 169, 155, 169);
		g.drawLine(143, 71, 143, 84);
		g.drawLine(130, 96, 130, 109);
		g.drawLine(143, 96, 143, 109);
		g.drawLine(143,84,155,84);
		g.drawLine(130,109,155,109);
		g.drawLine(143, 144, 143, 157);
		g.drawLine(130, 169, 130, 182);
		g.drawLine(143, 169, 143, 182);
		g.drawLine(143,157,155,157);
		g.drawLine(130,182,155,182);
	}

	// Shifts the y coordinates of the score positions by the given offset
	private static void setRowOffsets(int i) {
		// Offset 0 places the upper board's cells at y 75 and 100, and 73 the lower board's at 148
		// and 173.
		for (int j = 0; j < 5; j++) {
			BowlingCanvas.firstBallCells[j][1] = 75+i;
			BowlingCanvas.secondBallCells[j][1] = 75+i;
		}
		for (int j = 5; j < 10; j++) {
			BowlingCanvas.firstBallCells[j][1] = 100+i;
			BowlingCanvas.secondBallCells[j][1] = i+100;
		}
		// thirdBallCell[0] is the tenth frame's third-ball box. It sits in the lower frame row, so it
		// follows the 100 base.
		BowlingCanvas.thirdBallCell[0][1] = 100+i;
		// Totals sit 12 px under the ball cells of their row.
		for (int j = 0; j < 5; j++) {
			BowlingCanvas.scoreCells[j][1] = 87+i;
		}
		for (int j = 5; j < 10; j++) {
			BowlingCanvas.scoreCells[j][1] = 112+i;
		}
	}

	/**
	 * Draws the first player's marks and settled totals for frames 0 to currentFrameA into the
	 * cells set by setRowOffsets. A total appears only once its bonus balls are known. The tenth
	 * frame's balls are drawn after the loop.
	 */
	private void drawPlayerOneBoard(Graphics g) {
		int digitImage = 0;

		// The digit strip is images[55] when sceneIndex is 0 or 3, and images[25] otherwise. Glyph d
		// is the 6x7 cell at x = d*6.
		if (sceneIndex == 0 || sceneIndex == 3) {
			digitImage = 55;
		} else {
			digitImage = 25;
		}
		// Only frames up to currentFrameA are drawn, which is why the callers lower currentFrameA
		// to hide a frame not yet bowled.
		for (int i = 0; i <= currentFrameA; i++) {
			// Frame 9 is skipped here and drawn with its third ball after the loop.
			if (i != 9) {
				if (strikeA[i] == 1) {
					g.drawImage(images[13], BowlingCanvas.secondBallCells[i][0]-3, BowlingCanvas.secondBallCells[i][1]-3, anchor);
				} else if (spareA[i] == 1) {
					// A count of 0 takes the glyph at source x 60 instead of x 0.
					if (firstBallA[i] == 0) {
						drawImageClipped(g, BowlingCanvas.firstBallCells[i][0], BowlingCanvas.firstBallCells[i][1], images[digitImage], 60, 0, 6, 7);
					} else {
						drawImageClipped(g, BowlingCanvas.firstBallCells[i][0], BowlingCanvas.firstBallCells[i][1], images[digitImage], firstBallA[i]*6, 0, 6, 7);
					}
					g.drawImage(images[14], BowlingCanvas.secondBallCells[i][0]-3, BowlingCanvas.secondBallCells[i][1]-3, anchor);
				} else {
					if (firstBallA[i] == 0) {
						drawImageClipped(g, BowlingCanvas.firstBallCells[i][0], BowlingCanvas.firstBallCells[i][1], images[digitImage], 60, 0, 6, 7);
					} else {
						drawImageClipped(g, BowlingCanvas.firstBallCells[i][0], BowlingCanvas.firstBallCells[i][1], images[digitImage], firstBallA[i]*6, 0, 6, 7);
					}
					if (secondBallA[i] == 0) {
						drawImageClipped(g, BowlingCanvas.secondBallCells[i][0], BowlingCanvas.secondBallCells[i][1], images[digitImage],60,0,6,7);
					} else {
						drawImageClipped(g, BowlingCanvas.secondBallCells[i][0], BowlingCanvas.secondBallCells[i][1], images[digitImage], secondBallA[i]*6, 0, 6, 7);
					}
				}
			}
			// An open frame draws its own total, and then the totals of the one or two frames
			// before it that waited for its balls. Example: a strike, then 3 and 4: frame 1 draws
			// 24 and frame 0 draws 17.
			if (strikeA[i] == 0 && spareA[i] == 0) {
				if (i == 0) {
					// computeScoresA never writes frameScoresA[0] for an open first frame. This
					// copy supplies the value that frame 1's running total reads.
					frameScoresA[i] = runningTotalA[i];
				}
				drawScore(g,i,frameScoresA[i]);
				if (i > 0) {
					if (strikeA[i-1] == 1 || spareA[i-1] == 1) {
						drawScore(g,i-1,frameScoresA[i-1]);
						if (i > 1 && strikeA[i-1] == 1 && strikeA[i-2] == 1) {
							drawScore(g,i-2,frameScoresA[i-2]);
						}
					}
				}
			} else if (spareA[i] == 1) {
				// A spare settles the frame before it (and a strike before that), while its own
				// total waits for the next ball.
				if (i > 0) {
					if (spareA[i-1] == 1 || strikeA[i-1] == 1) {
						drawScore(g,i-1,frameScoresA[i-1]);
						if (i > 1 && strikeA[i-1] == 1 && strikeA[i-2] == 1) {
							drawScore(g,i-2,frameScoresA[i-2]);
						}
					}
				}
			} else if (strikeA[i] == 1) {
				// A strike settles an earlier spare, or the first of two strikes before it.
				if (i > 0 && spareA[i-1] == 1) {
					drawScore(g,i-1,frameScoresA[i-1]);
				}
				if (i > 1 && strikeA[i-1] == 1 && strikeA[i-2] == 1) {
					drawScore(g,i-2,frameScoresA[i-2]);
				}
			}
		}
		// Frame 9 is drawn only once the player has reached it.
		if (currentFrameA == 9) {
			// In two-player modes the third-ball box is drawn here on top of the board's row, 71
			// when this board is in the upper row and 144 otherwise.
			if (gameMode == 1 || gameMode == 2) {
				int boardTop;
				if (activePlayer2 == 0) {
					boardTop = 71;
				} else {
					boardTop = 144;    
				}
				g.setColor(255,255,255);
				g.drawRect(118, 25 + boardTop, 37, 25);
				g.drawLine(130, 25 + boardTop, 130, 25 + boardTop + 13);
				g.drawLine(143, 25 + boardTop, 143, 25 + boardTop + 13);
				g.drawLine(130, 25 + boardTop + 13, 155, 25 + boardTop + 13);
			}
			// First ball a strike: the second and third cells take an X mark for a strike, or a
			// digit.
			if (firstBallA[9] == 10) {
				g.drawImage(images[13], BowlingCanvas.firstBallCells[9][0] - 3, BowlingCanvas.firstBallCells[9][1] - 3, anchor);
				if (secondBallA[9] == 10) {
					g.drawImage(images[13], BowlingCanvas.secondBallCells[9][0] - 3, BowlingCanvas.secondBallCells[9][1] - 3, anchor);
					// While tenthFrameState is 3 the third ball has not been rolled, so its cell
					// stays empty.
					if (thirdBallA[9] == 10) {
						g.drawImage(images[13], BowlingCanvas.thirdBallCell[0][0]-3, BowlingCanvas.thirdBallCell[0][1]-3, anchor);
					} else if (tenthFrameState != 3) {
						if (thirdBallA[9] == 0) {
							drawImageClipped(g,BowlingCanvas.thirdBallCell[0][0], BowlingCanvas.thirdBallCell[0][1], images[digitImage], 60, 0, 6, 7);
						} else {
							drawImageClipped(g,BowlingCanvas.thirdBallCell[0][0], BowlingCanvas.thirdBallCell[0][1], images[digitImage], thirdBallA[9]*6, 0, 6, 7);
						}
					}
				} else if (tenthFrameState == 4) {
					// After a strike and a non-strike second ball, the cells are drawn only once
					// the frame is over. A pair that sums to 10 shows a spare mark in the third
					// cell.
					if (secondBallA[9] == 0) {
						drawImageClipped(g,BowlingCanvas.secondBallCells[9][0], BowlingCanvas.secondBallCells[9][1], images[digitImage],60,0,6,7);
					} else {
						drawImageClipped(g,BowlingCanvas.secondBallCells[9][0], BowlingCanvas.secondBallCells[9][1], images[digitImage],secondBallA[9]*6,0,6,7);
					}
					if (secondBallA[9]+thirdBallA[9] == 10) {
						g.drawImage(images[14], BowlingCanvas.thirdBallCell[0][0]-3, BowlingCanvas.thirdBallCell[0][1]-3, anchor);
					} else {
						if (thirdBallA[9] == 0) {
							drawImageClipped(g,BowlingCanvas.thirdBallCell[0][0], BowlingCanvas.thirdBallCell[0][1], images[digitImage], 60, 0, 6, 7);
						} else {
							drawImageClipped(g,BowlingCanvas.thirdBallCell[0][0], BowlingCanvas.thirdBallCell[0][1], images[digitImage], thirdBallA[9]*6, 0, 6, 7);
						}
					}
				}
			} else {
				// No strike first: the first cell shows a digit and the second a spare mark or a
				// digit.
				if (firstBallA[9] == 0) {
					drawImageClipped(g,BowlingCanvas.firstBallCells[9][0], BowlingCanvas.firstBallCells[9][1], images[digitImage], 60, 0, 6, 7);
				} else {
					drawImageClipped(g,BowlingCanvas.firstBallCells[9][0], BowlingCanvas.firstBallCells[9][1], images[digitImage], firstBallA[9]*6, 0, 6, 7);
				}
				// A spare earns a third ball, which is drawn the same way as above.
				if (firstBallA[9]+secondBallA[9] == 10) {
					g.drawImage(images[14], BowlingCanvas.secondBallCells[9][0] - 3, BowlingCanvas.secondBallCells[9][1] - 3, anchor);
					if (thirdBallA[9] == 10) {
						g.drawImage(images[13], BowlingCanvas.thirdBallCell[0][0] - 3, BowlingCanvas.thirdBallCell[0][1] - 3, anchor);
					} else if (tenthFrameState != 3) {
						if (thirdBallA[9] == 0) {
							drawImageClipped(g,BowlingCanvas.thirdBallCell[0][0], BowlingCanvas.thirdBallCell[0][1], images[digitImage], 60, 0, 6, 7);
						} else {
							drawImageClipped(g,BowlingCanvas.thirdBallCell[0][0], BowlingCanvas.thirdBallCell[0][1], images[digitImage], thirdBallA[9] * 6, 0, 6, 7);
						}
					}
				} else {
					if (secondBallA[9] == 0) {
						drawImageClipped(g,BowlingCanvas.secondBallCells[9][0], BowlingCanvas.secondBallCells[9][1], images[digitImage], 60, 0, 6, 7);
					} else {
						drawImageClipped(g,BowlingCanvas.secondBallCells[9][0], BowlingCanvas.secondBallCells[9][1], images[digitImage], secondBallA[9] * 6, 0, 6, 7);
					}
				}
			}
			// The tenth frame's total is drawn only when tenthFrameState is 4.
			if (tenthFrameState == 4) {
				drawScore(g,9,frameScoresA[9]);
			}
		}
	}

	/**
	 * Draws a total of 1 to 3 digits from the scene's digit strip, centred on the frame's score
	 * cell. Example: 147 puts 1 at x - 6, 4 at x and 7 at x + 6, and 24 puts 2 at x - 4 and 4 at x
	 * + 3.
	 */
	private void drawScore(Graphics g, int xIndex, int scoreValue) {
		int digitImage = 0;
		if (sceneIndex == 0 || sceneIndex == 3) {
			digitImage = 55;
		} else {
			digitImage = 25;
		}
		// Single digits sit on the cell x itself.
		if (scoreValue < 10) {
			drawImageClipped(g,BowlingCanvas.scoreCells[xIndex][0],BowlingCanvas.scoreCells[xIndex][1],images[digitImage],scoreValue*6,0,6,7);
		} else if (10 <= scoreValue && scoreValue < 100) {
			drawImageClipped(g,BowlingCanvas.scoreCells[xIndex][0]-4,BowlingCanvas.scoreCells[xIndex][1],images[digitImage],(scoreValue/10)*6,0,6,7);
			drawImageClipped(g,BowlingCanvas.scoreCells[xIndex][0]+3,BowlingCanvas.scoreCells[xIndex][1],images[digitImage],(scoreValue%10)*6,0,6,7);
		} else if (100 <= scoreValue) {
			drawImageClipped(g,BowlingCanvas.scoreCells[xIndex][0]-6,BowlingCanvas.scoreCells[xIndex][1],images[digitImage],(scoreValue/100)*6,0,6,7);
			drawImageClipped(g,BowlingCanvas.scoreCells[xIndex][0],BowlingCanvas.scoreCells[xIndex][1],images[digitImage],((scoreValue%100)/10)*6,0,6,7);
			drawImageClipped(g,BowlingCanvas.scoreCells[xIndex][0]+6,BowlingCanvas.scoreCells[xIndex][1],images[digitImage],(scoreValue%10)*6,0,6,7);
		}
	}

	/**
	 * Same layout and settling rules as drawPlayerOneBoard, for player b. Here strikeB and spareB
	 * are the strike and spare flags, runningTotalB is the running total and thirdBallB is the tenth
	 * frame's third ball.
	 */
	private void drawPlayerTwoBoard(Graphics g) {
		int digitImage = 0;
		if (sceneIndex == 0 || sceneIndex == 3) {
			digitImage = 55;
		} else {
			digitImage = 25;
		}
		// Frames up to currentFrameB, so callers lower it to hide a frame not yet bowled.
		for (int xIndex = 0; xIndex <= currentFrameB; xIndex++) {
			if (xIndex != 9) {
				if (strikeB[xIndex] == 1) {
					g.drawImage(images[13], BowlingCanvas.secondBallCells[xIndex][0] - 3, BowlingCanvas.secondBallCells[xIndex][1] - 3, anchor);
				} else if (spareB[xIndex] == 1) {
					if (firstBallB[xIndex] == 0) {
						drawImageClipped(g,BowlingCanvas.firstBallCells[xIndex][0], BowlingCanvas.firstBallCells[xIndex][1], images[digitImage], 60, 0, 6, 7);
					} else {
						drawImageClipped(g,BowlingCanvas.firstBallCells[xIndex][0], BowlingCanvas.firstBallCells[xIndex][1], images[digitImage], firstBallB[xIndex]*6, 0, 6, 7);
					}
					g.drawImage(images[14], BowlingCanvas.secondBallCells[xIndex][0]-3, BowlingCanvas.secondBallCells[xIndex][1]-3, anchor);
				} else {
					if (firstBallB[xIndex] == 0) {
						drawImageClipped(g,BowlingCanvas.firstBallCells[xIndex][0], BowlingCanvas.firstBallCells[xIndex][1], images[digitImage], 60, 0, 6, 7);
					} else {
						drawImageClipped(g,BowlingCanvas.firstBallCells[xIndex][0], BowlingCanvas.firstBallCells[xIndex][1], images[digitImage], firstBallB[xIndex]*6, 0, 6, 7);
					}
					if (secondBallB[xIndex] == 0) {
						drawImageClipped(g,BowlingCanvas.secondBallCells[xIndex][0], BowlingCanvas.secondBallCells[xIndex][1], images[digitImage], 60, 0, 6, 7);
					} else {
						drawImageClipped(g,BowlingCanvas.secondBallCells[xIndex][0], BowlingCanvas.secondBallCells[xIndex][1], images[digitImage], secondBallB[xIndex] * 6, 0, 6, 7);
					}
				}
			}
			// Frame 0 of an open game gets its total copied from runningTotalB here, as the first
			// player's board does.
			if (strikeB[xIndex] == 0 && spareB[xIndex] == 0) {
				if (xIndex == 0) {
					frameScoresB[xIndex] = runningTotalB[xIndex];
				}
				drawScore(g,xIndex,frameScoresB[xIndex]);
				if (xIndex > 0) {
					if (strikeB[xIndex-1] == 1 || spareB[xIndex-1] == 1) {
						drawScore(g,xIndex-1,frameScoresB[xIndex-1]);
						if (xIndex > 1 && strikeB[xIndex-1] == 1 && strikeB[xIndex-2] == 1) {
							drawScore(g,xIndex-2,frameScoresB[xIndex-2]);
						}
					}
				}
			} else if (spareB[xIndex] == 1) {
				if (xIndex > 0) {
					if (spareB[xIndex-1] == 1 || strikeB[xIndex-1] == 1) {
						drawScore(g,xIndex-1,frameScoresB[xIndex-1]);
						if (xIndex > 1 && strikeB[xIndex-1] == 1 && strikeB[xIndex-2] == 1) {
							drawScore(g,xIndex-2,frameScoresB[xIndex-2]);
						}
					}
				}
			} else if (strikeB[xIndex] == 1) {
				if (xIndex > 0 && spareB[xIndex-1] == 1) {
					drawScore(g,xIndex-1,frameScoresB[xIndex-1]);
				}
				if (xIndex > 1 && strikeB[xIndex-1] == 1 && strikeB[xIndex-2] == 1) {
					drawScore(g,xIndex-2,frameScoresB[xIndex-2]);
				}
			}
		}
		if (currentFrameB == 9) {
			if (gameMode == 1 || gameMode == 2) {
				int boardTop;
				// activePlayer2 1 means the second player's board is in the upper row.
				if (activePlayer2 == 1) {
					boardTop = 71;
				} else {                                                             
					boardTop = 144;
				}
				g.setColor(255,255,255);
				g.drawRect(118, 25 + boardTop, 37, 25);
				g.drawLine(130, 25 + boardTop, 130, 25 + boardTop + 13);
				g.drawLine(143, 25 + boardTop, 143, 25 + boardTop + 13);
				g.drawLine(130,25 + boardTop + 13,155,25 + boardTop + 13);
			}
			if (firstBallB[9] == 10) {
				g.drawImage(images[13], BowlingCanvas.firstBallCells[9][0] - 3, BowlingCanvas.firstBallCells[9][1] - 3, anchor);
				if (secondBallB[9] == 10) {
					g.drawImage(images[13], BowlingCanvas.secondBallCells[9][0] - 3, BowlingCanvas.secondBallCells[9][1] - 3, anchor);
					if (thirdBallB[9] == 10) {
						g.drawImage(images[13], BowlingCanvas.thirdBallCell[0][0] - 3, BowlingCanvas.thirdBallCell[0][1] - 3, anchor);
					} else if (tenthFrameState != 3) {
						if (thirdBallB[9] == 0) {
							drawImageClipped(g,BowlingCanvas.thirdBallCell[0][0], BowlingCanvas.thirdBallCell[0][1], images[digitImage], 60, 0, 6, 7);
						} else {
							drawImageClipped(g,BowlingCanvas.thirdBallCell[0][0], BowlingCanvas.thirdBallCell[0][1], images[digitImage], thirdBallB[9] * 6, 0, 6, 7);
						}
					}
				} else if (tenthFrameState == 4) {
					if (secondBallB[9] == 0) {
						drawImageClipped(g,BowlingCanvas.secondBallCells[9][0], BowlingCanvas.secondBallCells[9][1], images[digitImage], 60, 0, 6, 7);
					} else {
						drawImageClipped(g,BowlingCanvas.secondBallCells[9][0], BowlingCanvas.secondBallCells[9][1], images[digitImage], secondBallB[9] * 6, 0, 6, 7);
					}
					if (secondBallB[9]+thirdBallB[9] == 10) {
						g.drawImage(images[14], BowlingCanvas.thirdBallCell[0][0] - 3, BowlingCanvas.thirdBallCell[0][1] - 3, anchor);
					} else if (thirdBallB[9] == 0) {
						drawImageClipped(g,BowlingCanvas.thirdBallCell[0][0], BowlingCanvas.thirdBallCell[0][1], images[digitImage], 60, 0, 6, 7);
					} else {
						drawImageClipped(g,BowlingCanvas.thirdBallCell[0][0], BowlingCanvas.thirdBallCell[0][1], images[digitImage], thirdBallB[9]*6, 0, 6, 7);
					}
				}
			} else {
				if (firstBallB[9] == 0) {
					drawImageClipped(g,BowlingCanvas.firstBallCells[9][0], BowlingCanvas.firstBallCells[9][1], images[digitImage], 60, 0, 6, 7);
				} else {
					drawImageClipped(g,BowlingCanvas.firstBallCells[9][0], BowlingCanvas.firstBallCells[9][1], images[digitImage], firstBallB[9] * 6, 0, 6, 7);
				}
				if (firstBallB[9] + secondBallB[9] == 10) {
					g.drawImage(images[14], BowlingCanvas.secondBallCells[9][0] - 3, BowlingCanvas.secondBallCells[9][1] - 3, anchor);
					if (thirdBallB[9] == 10) {
						g.drawImage(images[13], BowlingCanvas.thirdBallCell[0][0] - 3, BowlingCanvas.thirdBallCell[0][1] - 3, anchor);
					} else if (tenthFrameState != 3) {
						if (thirdBallB[9] == 0) {
							drawImageClipped(g,BowlingCanvas.thirdBallCell[0][0], BowlingCanvas.thirdBallCell[0][1], images[digitImage], 60, 0, 6, 7);
						} else {
							drawImageClipped(g,BowlingCanvas.thirdBallCell[0][0], BowlingCanvas.thirdBallCell[0][1], images[digitImage], thirdBallB[9] * 6, 0, 6, 7);
						}
					}
				} else if (secondBallB[9] == 0) {
					drawImageClipped(g,BowlingCanvas.secondBallCells[9][0], BowlingCanvas.secondBallCells[9][1], images[digitImage], 60, 0, 6, 7);
				} else {
					drawImageClipped(g,BowlingCanvas.secondBallCells[9][0], BowlingCanvas.secondBallCells[9][1], images[digitImage], secondBallB[9]*6, 0, 6, 7);
				}
			}
			// The tenth frame's total appears only when the frame is over.
			if (tenthFrameState != 4) {
				return;
			}
			drawScore(g,9,frameScoresB[9]);
		}
	}


	// ======================================================================
	// Recompute player a's frame totals and running scores up to the current frame
	// ======================================================================
	private void computeScoresA() {
		// Rebuilt from frame 0 on every call. runningTotalA[i] is the settled total of frame i-1
		// plus frame i's pins, and frameScoresA is overwritten for earlier frames once their bonus
		// balls are known.
		for (int i = 0; i <= currentFrameA; i++) {
			// framePinsA is the frame's pins without bonus, 10 for a strike or a spare.
			framePinsA[i] = firstBallA[i]+secondBallA[i];
			if (i == 0) {
				// Frame 0 has nothing earlier to settle. For an open frame drawPlayerOneBoard
				// copies this total into frameScoresA[0].
				runningTotalA[i] = framePinsA[i];
			} else if (1 <= i && i <= 8) {
				// A strike in frame i settles the previous frame if it was a strike or spare, and
				// the one before that when there were two strikes in a row.
				if (strikeA[i] == 1) {
					if (strikeA[i-1] == 1) {
						if (i >= 2) {
							if (strikeA[i-2] == 1) {
								// Example with three strikes from frame 0. At i=1:
								// frameScoresA[0]=20 and runningTotalA[1]=30. At i=2:
								// frameScoresA[0]=10+10+10=30, runningTotalA[1]=40,
								// frameScoresA[1]=50 (still provisional) and runningTotalA[2]=60.
								frameScoresA[i-2] = runningTotalA[i-2]+framePinsA[i-1]+framePinsA[i];	
							} else if (spareA[i-2] == 1) {
								frameScoresA[i-2] = runningTotalA[i-2]+framePinsA[i-1];
							}
							runningTotalA[i-1] = frameScoresA[i-2]+framePinsA[i-1];
						}
						frameScoresA[i-1] = runningTotalA[i-1]+framePinsA[i];
						runningTotalA[i] = frameScoresA[i-1]+framePinsA[i];
					} else if (spareA[i-1] == 1) {
						if (i >= 2) {
							if (strikeA[i-2] == 1) {
								frameScoresA[i-2] = runningTotalA[i-2]+framePinsA[i-1];
							} else if (spareA[i-2] == 1) {
								frameScoresA[i-2] = runningTotalA[i-2]+firstBallA[i-1];
							}
							runningTotalA[i-1] = frameScoresA[i-2]+framePinsA[i-1];
						}
						frameScoresA[i-1] = runningTotalA[i-1]+framePinsA[i];
						runningTotalA[i] = frameScoresA[i-1]+framePinsA[i];
					} else {
						runningTotalA[i] = frameScoresA[i-1]+framePinsA[i];
					}
				} else if (spareA[i] == 1) {
					if (strikeA[i-1] == 1) {
						if (i >= 2) {
							if (strikeA[i-2] == 1) {
								frameScoresA[i-2] = runningTotalA[i-2]+framePinsA[i-1]+firstBallA[i];
							} else if (spareA[i-2] == 1) {
								frameScoresA[i-2] = runningTotalA[i-2]+framePinsA[i-1];
							}
							runningTotalA[i-1] = frameScoresA[i-2]+framePinsA[i-1];
						}
						frameScoresA[i-1] = runningTotalA[i-1]+framePinsA[i];
						runningTotalA[i] = frameScoresA[i-1]+framePinsA[i];
					} else if (spareA[i-1] == 1) {
						if (i >= 2) {
							if (strikeA[i-2] == 1) {
								frameScoresA[i-2] = runningTotalA[i-2]+framePinsA[i-1];
							} else if (spareA[i-2] == 1) {
								frameScoresA[i-2] = runningTotalA[i-2]+firstBallA[i-1];
							}
							runningTotalA[i-1] = frameScoresA[i-2]+framePinsA[i-1];
						}
						frameScoresA[i-1] = runningTotalA[i-1]+firstBallA[i];
						runningTotalA[i] = frameScoresA[i-1]+framePinsA[i];
					} else {
						// The previous frame was open, so its total is already final and the spare
						// only starts a new running total.
						runningTotalA[i] = frameScoresA[i-1]+framePinsA[i];
					}
				} else if (strikeA[i-1] == 1) {	
					if (i >= 2) {
						if (strikeA[i-2] == 1) {
							frameScoresA[i-2] = runningTotalA[i-2]+framePinsA[i-1]+firstBallA[i];
						} else if (spareA[i-2] == 1) {
							frameScoresA[i-2] = runningTotalA[i-2]+framePinsA[i-1];
						}
						runningTotalA[i-1] = frameScoresA[i-2]+framePinsA[i-1];
					}
					// Example: a strike, then 3 and 4. runningTotalA[0]=10, frameScoresA[0]=17,
					// runningTotalA[1]=24 and frameScoresA[1]=24.
					frameScoresA[i-1] = runningTotalA[i-1]+framePinsA[i];
					runningTotalA[i] = frameScoresA[i-1]+framePinsA[i];
					frameScoresA[i] = runningTotalA[i];
				} else if (spareA[i-1] == 1) {
					if (i >= 2) {
						if (strikeA[i-2] == 1) {
							frameScoresA[i-2] = runningTotalA[i-2]+framePinsA[i-1];
						} else if (spareA[i-2] == 1) {
							frameScoresA[i-2] = runningTotalA[i-2]+firstBallA[i-1];
						}
						runningTotalA[i-1] = frameScoresA[i-2]+framePinsA[i-1];
					}
					// Example: 6 and 4 (a spare), then 3 and 2. frameScoresA[0]=10+3=13,
					// runningTotalA[1]=18 and frameScoresA[1]=18.
					frameScoresA[i-1] = runningTotalA[i-1]+firstBallA[i];
					runningTotalA[i] = frameScoresA[i-1]+framePinsA[i];
					frameScoresA[i] = runningTotalA[i];
				} else {
					// Two open frames in a row: the total is simply the previous settled one plus
					// this frame's pins.
					runningTotalA[i] = frameScoresA[i-1]+framePinsA[i];
					frameScoresA[i] = runningTotalA[i];
				}
			} else if (i == 9) {	// The last frame counts up to three balls
				framePinsA[i] = firstBallA[i]+secondBallA[i]+thirdBallA[i];
				// Example: frame 7 settled at 100 and frame 8 a strike. With tenth-frame balls 10,
				// 10 and 5, frame 8 becomes 110 + 10 + 10 = 130 and frame 9 becomes 130 + 25 =
				// 155.
				if (strikeA[i-1] == 1) {
					if (strikeA[i-2] == 1) {
						frameScoresA[i-2] = runningTotalA[i-2]+framePinsA[i-1]+firstBallA[i];
					} else if (spareA[i-2] == 1) {
						frameScoresA[i-2] = runningTotalA[i-2]+framePinsA[i-1];
					}
					runningTotalA[i-1] = frameScoresA[i-2]+framePinsA[i-1];
					frameScoresA[i-1] = runningTotalA[i-1]+firstBallA[i]+secondBallA[i];
					runningTotalA[i] = frameScoresA[i-1]+framePinsA[i];
				} else if (spareA[i-1] == 1) {
					if (strikeA[i-2] == 1) {
						frameScoresA[i-2] = runningTotalA[i-2]+framePinsA[i-1];
					} else if (spareA[i-2] == 1) {
						frameScoresA[i-2] = runningTotalA[i-2]+firstBallA[i-1];
					}
					runningTotalA[i-1] = frameScoresA[i-2]+framePinsA[i-1];
					frameScoresA[i-1] = runningTotalA[i-1]+firstBallA[i];
					runningTotalA[i] = frameScoresA[i-1]+framePinsA[i];
				} else {
					// After an open frame 8, the tenth frame's total is the previous one plus all
					// of its balls.
					runningTotalA[i] = frameScoresA[i-1]+framePinsA[i];
				}
				// The tenth frame's total needs no later balls, so it is final as soon as it is
				// computed.
				frameScoresA[i] = runningTotalA[i];
			}
		}
	}

	/**
	 * Rebuilds the score table for frames 0 to currentFrameB on every call. The entries for frames i-1
	 * and i-2 are rewritten once the later balls are known. framePinsB holds the pins of one
	 * frame, runningTotalB is a running total, frameScoresB is the total shown, and strikeB and spareB
	 * are 0/1 flags per frame.
	 */
	private void computeScoresB() {
		int i;
		// Same rules as computeScoresA, for the second player's arrays.
		for (i = 0; i <= currentFrameB; i++) {
			framePinsB[i] = firstBallB[i] + secondBallB[i];
			if (i == 0) {
				runningTotalB[i] = framePinsB[i];
			} else if (1 <= i && i <= 8) {
				if (strikeB[i] == 1) {
					if (strikeB[i - 1] == 1) {
						if (i >= 2) {
							if (strikeB[i - 2] == 1) {
								// frameScoresB[i - 2] has to be written before runningTotalB[i - 1],
								// because runningTotalB[i - 1] is built on it.
								frameScoresB[i - 2] = runningTotalB[i - 2] + framePinsB[i - 1]
										+ framePinsB[i];
							} else if (spareB[i - 2] == 1) {
								frameScoresB[i - 2] = runningTotalB[i - 2] + framePinsB[i - 1];
							}
							runningTotalB[i - 1] = frameScoresB[i - 2] + framePinsB[i
									- 1];
						}
						frameScoresB[i - 1] = runningTotalB[i - 1] + framePinsB[i];
						runningTotalB[i] = frameScoresB[i - 1] + framePinsB[i];
					} else if (spareB[i - 1] == 1) {
						if (i >= 2) {
							if (strikeB[i - 2] == 1) {
								frameScoresB[i - 2] = runningTotalB[i - 2] + framePinsB[i - 1];
							} else if (spareB[i - 2] == 1) {
								frameScoresB[i - 2] = runningTotalB[i - 2] + firstBallB[i - 1];
							}
							runningTotalB[i - 1] = frameScoresB[i - 2] + framePinsB[i
									- 1];
						}
						frameScoresB[i - 1] = runningTotalB[i - 1] + framePinsB[i];
						runningTotalB[i] = frameScoresB[i - 1] + framePinsB[i];
					} else {
						// The previous frame was open, so the strike only starts a new running
						// total, and its own total waits for the next two balls.
						runningTotalB[i] = frameScoresB[i - 1] + framePinsB[i];
					}
				} else if (spareB[i] == 1) {
					if (strikeB[i - 1] == 1) {
						if (i >= 2) {
							if (strikeB[i - 2] == 1) {
								frameScoresB[i - 2] = runningTotalB[i - 2] + framePinsB[i - 1]
										+ firstBallB[i];
							} else if (spareB[i - 2] == 1) {
								frameScoresB[i - 2] = runningTotalB[i - 2] + framePinsB[i - 1];
							}
							runningTotalB[i - 1] = frameScoresB[i - 2] + framePinsB[i
									- 1];
						}
						frameScoresB[i - 1] = runningTotalB[i - 1] + framePinsB[i];
						runningTotalB[i] = frameScoresB[i - 1] + framePinsB[i];
					} else if (spareB[i - 1] == 1) {
						if (i >= 2) {
							if (strikeB[i - 2] == 1) {
								frameScoresB[i - 2] = runningTotalB[i - 2] + framePinsB[i - 1];
							} else if (spareB[i - 2] == 1) {
								frameScoresB[i - 2] = runningTotalB[i - 2] + firstBallB[i - 1];
							}
							runningTotalB[i - 1] = frameScoresB[i - 2] + framePinsB[i
									- 1];
						}
						frameScoresB[i - 1] = runningTotalB[i - 1] + firstBallB[i];
						runningTotalB[i] = frameScoresB[i - 1] + framePinsB[i];
					} else {
						// The previous frame was open, so the spare only starts a new running
						// total, and its own total waits for the next ball.
						runningTotalB[i] = frameScoresB[i - 1] + framePinsB[i];
					}
				} else if (strikeB[i - 1] == 1) {
					if (i >= 2) {
						if (strikeB[i - 2] == 1) {
							frameScoresB[i - 2] = runningTotalB[i - 2] + framePinsB[i - 1]
									+ firstBallB[i];
						} else if (spareB[i - 2] == 1) {
							frameScoresB[i - 2] = runningTotalB[i - 2] + framePinsB[i - 1];
						}
						runningTotalB[i - 1] = frameScoresB[i - 2] + framePinsB[i - 1];
					}
					frameScoresB[i - 1] = runningTotalB[i - 1] + framePinsB[i];
					runningTotalB[i] = frameScoresB[i - 1] + framePinsB[i];
					frameScoresB[i] = runningTotalB[i];
				} else if (spareB[i - 1] == 1) {
					if (i >= 2) {
						if (strikeB[i - 2] == 1) {
							frameScoresB[i - 2] = runningTotalB[i - 2] + framePinsB[i - 1];
						} else if (spareB[i - 2] == 1) {
							frameScoresB[i - 2] = runningTotalB[i - 2] + firstBallB[i - 1];
						}
						runningTotalB[i - 1] = frameScoresB[i - 2] + framePinsB[i - 1];
					}
					frameScoresB[i - 1] = runningTotalB[i - 1] + firstBallB[i];
					runningTotalB[i] = frameScoresB[i - 1] + framePinsB[i];
					frameScoresB[i] = runningTotalB[i];
				} else {
					// Two open frames in a row settle at once.
					runningTotalB[i] = frameScoresB[i - 1] + framePinsB[i];
					frameScoresB[i] = runningTotalB[i];
				}
			} else if (i == 9) {
				// Frame 9 also counts thirdBallB, so the sum taken at the top of the loop is
				// overwritten here.
				framePinsB[i] = firstBallB[i] + secondBallB[i] + thirdBallB[i];
				if (strikeB[i - 1] == 1) {
					if (strikeB[i - 2] == 1) {
						frameScoresB[i - 2] = runningTotalB[i - 2] + framePinsB[i - 1]
								+ firstBallB[i];
					} else if (spareB[i - 2] == 1) {
						frameScoresB[i - 2] = runningTotalB[i - 2] + framePinsB[i - 1];
					}
					runningTotalB[i - 1] = frameScoresB[i - 2] + framePinsB[i - 1];
					frameScoresB[i - 1] = runningTotalB[i - 1] + firstBallB[i]
							+ secondBallB[i];
					runningTotalB[i] = frameScoresB[i - 1] + framePinsB[i];
				} else if (spareB[i - 1] == 1) {
					if (strikeB[i - 2] == 1) {
						frameScoresB[i - 2] = runningTotalB[i - 2] + framePinsB[i - 1];
					} else if (spareB[i - 2] == 1) {
						frameScoresB[i - 2] = runningTotalB[i - 2] + firstBallB[i - 1];
					}
					runningTotalB[i - 1] = frameScoresB[i - 2] + framePinsB[i - 1];
					frameScoresB[i - 1] = runningTotalB[i - 1] + firstBallB[i];
					runningTotalB[i] = frameScoresB[i - 1] + framePinsB[i];
				} else {
					// After an open frame 8, the tenth frame adds its two or three balls to the
					// settled total.
					runningTotalB[i] = frameScoresB[i - 1] + framePinsB[i];
				}
				frameScoresB[i] = runningTotalB[i];
			}
		}
	}

	/**
	 * Redraws only when a flag in strikeA or spareA is set for the current frame,
	 * or when both ball counts are 0. In modes 1 and 2 both boards are drawn, and the current one
	 * appears only on even blink frames, so it flashes.
	 */
	private void drawFrameResultA(Graphics graphics) {
		if (strikeA[currentFrameA] == 1 || spareA[currentFrameA] == 1
				|| firstBallA[currentFrameA] == 0 && secondBallA[currentFrameA] == 0) {
			// Single play redraws the whole lane, grid and board on every call, so the flash
			// portrait below replaces the previous frame's.
			if (gameMode == 0) {
				drawBackground(graphics);
				drawOneGrid(graphics);
				setRowOffsets(0);
				this.drawPlayerOneBoard(graphics);
			} else if (gameMode == 1
					|| gameMode == 2) {
				// Both grids are redrawn every call, while the current board is only drawn on
				// blink frame 0.
				drawTwoGrids(graphics);
				if (blinkFrame == 0) {

					if (activePlayer2 == 0) {
						this.setRowOffsets(0);
						this.drawPlayerOneBoard(graphics);
					} else {
						this.setRowOffsets(73);
						this.drawPlayerOneBoard(graphics);
					}

				}
				if (activePlayer2 == 0) {
					this.setRowOffsets(73);
					// currentFrameB is lowered only while the other board is drawn, so its unfinished
					// frame is left out. It has to be restored right after the draw.
					currentFrameB--;
					drawPlayerTwoBoard(graphics);
					currentFrameB++;
					// The icon strip in images[24] has a 27-pixel stride with 26x25 cells;
					// characterA 2 takes source x 54.
					this.drawImageClipped(graphics, 7, 47, images[24],
							characterA * 27, 0, 26, 25);
					this.drawImageClipped(graphics, 7, 120, images[24],
							characterB * 27, 0, 26, 25);
				} else {
					this.setRowOffsets(0);
					if (currentFrameB == 9 && (currentFrameA == 0 || currentFrameA == 9)) {
						drawPlayerTwoBoard(graphics);
					} else {
						currentFrameB--;
						drawPlayerTwoBoard(graphics);
						currentFrameB++;
					}
					this.drawImageClipped(graphics, 7, 47, images[24],
							characterB * 27, 0, 26, 25);
					this.drawImageClipped(graphics, 7, 120, images[24],
							characterA * 27, 0, 26, 25);
				}

			}

			// The ids stay 0 for a characterA outside 0 to 3, which draws images[0]. The pairs match
			// the first two ids loaded in advanceLoading stage 30.
			int imageID2 = 0, imageID3 = 0;
			switch (characterA) {
			case 0:
				imageID2 = 31;
				imageID3 = 32;
				break;
			case 1:
				imageID2 = 33;
				imageID3 = 34;
				break;
			case 2:
				imageID2 = 39;
				imageID3 = 40;
				break;
			case 3:
				imageID2 = 41;
				imageID3 = 42;
				break;

			}

			// A strike shows images[11] at the top. In single play the portrait alternates between
			// the 68 px cell at x 0 and the 78 px cell at x 69 of imageID2.
			if (strikeA[currentFrameA] == 1) {
				graphics.drawImage(images[11], canvasWidth / 2, 20, textAnchor);
				if (blinkFrame == 0) {
					if (gameMode == 0) {
						this.drawImageClipped(graphics, 56, 115, images[imageID2],
								0, 0, 68, images[imageID2].getHeight());
					}
				} else if (blinkFrame == 1) {
					if (gameMode == 0) {
						this.drawImageClipped(graphics, 54, 115, images[imageID2],
								69, 0, 78, images[imageID2].getHeight());
					}
				}
				blinkFrame++;
				if (blinkFrame == 2) {
					blinkFrame = 0;
				}
			} else if (spareA[currentFrameA] == 1) {
				// A spare shows images[12], and the portrait alternates between imageID2 and
				// imageID3.
				graphics.drawImage(images[12], canvasWidth / 2, 20, textAnchor);
				if (blinkFrame == 0) {
					if (gameMode == 0) {
						this.drawImageClipped(graphics, 55, 115, images[imageID2],
								0, 0, 68, images[imageID2].getHeight());
					}
				} else if (blinkFrame == 1) {
					if (gameMode == 0) {
						this.drawImageClipped(graphics, 54, 115, images[imageID3],
								0, 0, 67, images[imageID3].getHeight());
					}
				}
				blinkFrame++;
				if (blinkFrame == 2) {
					blinkFrame = 0;
				}
			} else if (firstBallA[currentFrameA] == 0 && secondBallA[currentFrameA] == 0) {
				// A frame with no pins shows no banner. The portrait alternates between the
				// imageID3 cells at x 67 and x 133.
				if (blinkFrame == 0) {
					if (gameMode == 0) {
						this.drawImageClipped(graphics, 55, 115, images[imageID3],
								67, 0, 65, images[imageID3].getHeight());
					}
				} else if (blinkFrame == 1) {
					if (gameMode == 0) {
						this.drawImageClipped(graphics, 58, 115, images[imageID3],
								133, 0, 59, images[imageID3].getHeight());
					}
				}

				blinkFrame++;
				if (blinkFrame == 2) {
					blinkFrame = 0;
				}
			}
		}
	}

	/**
	 * Mirror of drawFrameResultA for the second player's arrays. It uses characterB and lowers currentFrameA
	 * instead of currentFrameB.
	 */
	private void drawFrameResultB(Graphics graphics) {
		// Same conditions as drawFrameResultA, tested on the second player's arrays.
		if (strikeB[currentFrameB] == 1 || spareB[currentFrameB] == 1
				|| firstBallB[currentFrameB] == 0 && secondBallB[currentFrameB] == 0) {
			if (gameMode == 0) {
				drawBackground(graphics);
				drawOneGrid(graphics);
				setRowOffsets(0);
				this.drawPlayerTwoBoard(graphics);
			} else if (gameMode == 1
					|| gameMode == 2) {
				// The second player's board flashes in the lower row when activePlayer2 is 0, and
				// in the upper row otherwise.
				drawTwoGrids(graphics);
				if (blinkFrame == 0) {
					if (activePlayer2 == 0) {
						this.setRowOffsets(73);
						this.drawPlayerTwoBoard(graphics);
					} else {
						this.setRowOffsets(0);
						this.drawPlayerTwoBoard(graphics);
					}
				}
				// The first player's board is drawn whole only when it is on frame 9 and the
				// second player is on 0 or 9. Otherwise its unplayed frame is hidden.
				if (activePlayer2 == 0) {
					this.setRowOffsets(0);
					if (currentFrameA == 9 && (currentFrameB == 0 || currentFrameB == 9)) {
						drawPlayerOneBoard(graphics);
					} else {
						currentFrameA--;
						drawPlayerOneBoard(graphics);
						currentFrameA++;
					}
					this.drawImageClipped(graphics, 7, 47, images[24],
							characterA * 27, 0, 26, 25);
					this.drawImageClipped(graphics, 7, 120, images[24],
							characterB * 27, 0, 26, 25);
				} else {
					this.setRowOffsets(73);
					currentFrameA--;
					drawPlayerOneBoard(graphics);
					currentFrameA++;
					this.drawImageClipped(graphics, 7, 47, images[24],
							characterB * 27, 0, 26, 25);
					this.drawImageClipped(graphics, 7, 120, images[24],
							characterA * 27, 0, 26, 25);
				}
			}

			// Same id pairs as drawFrameResultA, taken from characterB.
			int imageID2 = 0, imageID3 = 0;
			switch (characterB) {
			case 0:
				imageID2 = 31;
				imageID3 = 32;
				break;
			case 1:
				imageID2 = 33;
				imageID3 = 34;
				break;
			case 2:
				imageID2 = 39;
				imageID3 = 40;
				break;
			case 3:
				imageID2 = 41;
				imageID3 = 42;
				break;

			}
			if (strikeB[currentFrameB] == 1) {
				graphics.drawImage(images[11], canvasWidth / 2, 20, textAnchor);
				if (blinkFrame == 0) {
					if (gameMode == 0) {
						this.drawImageClipped(graphics, 56, 115, images[imageID2],
								0, 0, 68, images[imageID2].getHeight());
					}
				} else if (blinkFrame == 1) {
					if (gameMode == 0) {
						this.drawImageClipped(graphics, 54, 115, images[imageID2],
								69, 0, 78, images[imageID2].getHeight());
					}
				}

				blinkFrame++;
				if (blinkFrame == 2) {
					blinkFrame = 0;
				}
			} else if (spareB[currentFrameB] == 1) {
				graphics.drawImage(images[12], canvasWidth / 2, 20, textAnchor);
				if (blinkFrame == 0) {
					if (gameMode == 0) {
						this.drawImageClipped(graphics, 55, 115, images[imageID2],
								0, 0, 68, images[imageID2].getHeight());
					}
				} else if (blinkFrame == 1) {
					if (gameMode == 0) {
						this.drawImageClipped(graphics, 54, 115, images[imageID3],
								0, 0, 67, images[imageID3].getHeight());
					}
				}
				blinkFrame++;
				if (blinkFrame == 2) {
					blinkFrame = 0;
				}
			} else if (firstBallB[currentFrameB] == 0 && secondBallB[currentFrameB] == 0) {
				if (blinkFrame == 0) {
					if (gameMode == 0) {
						this.drawImageClipped(graphics, 55, 115, images[imageID3],
								67, 0, 65, images[imageID3].getHeight());
					}
				} else if (blinkFrame == 1) {
					if (gameMode == 0) {
						this.drawImageClipped(graphics, 58, 115, images[imageID3],
								133, 0, 59, images[imageID3].getHeight());
					}
				}
				blinkFrame++;
				if (blinkFrame == 2) {
					blinkFrame = 0;
				}
			}
		}
	}

	/**
	 * Loads the menu and title art into any empty slots, with a garbage collection between files.
	 * A file that fails ends the call and leaves the remaining slots empty. Slots already loaded
	 * are kept, so repeated calls from loadNextStage load nothing new.
	 */
	private void loadImages() {
		try {
			System.gc();
			if (images[2] == null) {
				images[2] = Image.createImage("/image/2.png");
			}
			System.gc();
			if (images[31] == null) {
				images[31] = Image.createImage("/image/31.png");
			}
			System.gc();
			if (images[33] == null) {
				images[33] = Image.createImage("/image/33.png");
			}
			if (images[39] == null) {
				images[39] = Image.createImage("/image/39.png");
			}
			System.gc();
			if (images[41] == null) {
				images[41] = Image.createImage("/image/41.png");
			}
			System.gc();
			if (images[9] == null) {
				images[9] = Image.createImage("/image/9.png");
			}
			System.gc();
			// The scene preview is always dropped, so scene selection loads it again.
			images[48] = null;
			if (images[53] == null) {
				images[53] = Image.createImage("/image/53.png");
			}
			System.gc();
			if (images[54] == null) {
				images[54] = Image.createImage("/image/54.png");
			}
			System.gc();
			if (images[49] == null) {
				images[49] = Image.createImage("/image/49.png");
			}
			System.gc();
			if (images[50] == null) {
				images[50] = Image.createImage("/image/50.png");
			}
			System.gc();
			if (images[51] == null) {
				images[51] = Image.createImage("/image/51.png");
			}
			System.gc();
			if (images[52] == null) {
				images[52] = Image.createImage("/image/52.png");
			}
			System.gc();
			if (images[29] == null) {
				images[29] = Image.createImage("/image/29.png");
			}

		} catch (Exception e) {
		}
	}

	/**
	 * One stage of loading screen 20, run once per paint. Stage 0 frees the menu art, 10 builds
	 * the lane and deck pictures for sceneIndex, 30 loads the current character's four images, and
	 * 40 loads the play sprites and opens screen 13. A stage that throws is tried again on the
	 * next paint, because loadStage only changes at the end of each case.
	 */
	private void advanceLoading() {
		try {
			Graphics g2;
			switch (loadStage) {
			// Frees the menu and character art to make room for the game pictures.
			case 0:
				if (images[52] != null)
					images[52] = null;
				if (images[2] != null)
					images[2] = null;
				for (int i = 31; i <= 47; i++) {
					if (images[i] != null) {
						images[i] = null;
					}
				}
				if (images[48] != null)
					images[48] = null;
				if (images[29] != null)
					images[29] = null;
				if (images[50] != null)
					images[50] = null;
				if (images[49] != null)
					images[49] = null;
				if (images[51] != null)
					images[51] = null;
				if (images[53] != null)
					images[53] = null;
				if (images[54] != null)
					images[54] = null;
				System.gc();
				loadStage = 10;
				break;
			// Composes the lane picture once into backBuffer. The source file is released right
			// after, so only the composed copy stays in memory.
			case 10:
				System.gc();
				backBuffer = Image.createImage(canvasWidth, canvasHeight);
				g2 = backBuffer.getGraphics();
				if (images[48] != null)
					images[48] = null;
				System.gc();
				System.gc();
				if (images[47] == null) {
					// The art is chosen by sceneIndex; for example, sceneIndex 2 loads
					// "/image/47_2.png".
					images[47] = Image.createImage("/image/47_" + sceneIndex
							+ ".png");
				}
				// The source image is dropped right after drawing, so only the composed copy stays in memory.
				g2.drawImage(images[47], 0, 0, anchor);
				images[47] = null;
				System.gc();
				// The 90-row deck picture that render draws at the top on every pin tick.
				backgroundImage2 = Image.createImage(canvasWidth, 90);
				g2 = backgroundImage2.getGraphics();
				if (images[28] == null) {
					images[28] = Image.createImage("/image/28_" + sceneIndex
							+ ".png");
				}
				g2.drawImage(images[28], 0, 0, anchor);
				images[28] = null;
				System.gc();
				loadStage = 30;
				break;
			// Loads the first player's images. handleKeys swaps them later when the turn passes.
			case 30:
				switch (characterA) {
				case 0:
					imageIdA = 31;
					imageIdB = 32;
					imageIdC = 35;
					imageIdD = 36;
					break;
				case 1:
					imageIdA = 33;
					imageIdB = 34;
					imageIdC = 37;
					imageIdD = 38;
					break;
				case 2:
					imageIdA = 39;
					imageIdB = 40;
					imageIdC = 43;
					imageIdD = 44;
					break;
				case 3:
					imageIdA = 41;
					imageIdB = 42;
					imageIdC = 45;
					imageIdD = 46;
					break;
				}

				// These four are loaded even when already present. If characterA is outside 0 to 3,
				// the ids keep their values from an earlier call.
				images[imageIdA] = Image.createImage("/image/" + imageIdA
						+ ".png");
				images[imageIdB] = Image.createImage("/image/" + imageIdB
						+ ".png");
				images[imageIdC] = Image.createImage("/image/" + imageIdC
						+ ".png");
				images[imageIdD] = Image.createImage("/image/" + imageIdD
						+ ".png");
				System.gc();
				loadStage = 40;
				break;
			// Play sprites 4 to 25 except 19 to 22, the digit strip 55, and the menu frame parts
			// the pause menu needs.
			case 40:
				if (images[55] == null) {
					images[55] = Image.createImage("/image/55.png");
				}
				// Slots 19 to 22 are skipped here and in reloadImages, so the two loops have to
				// stay in step.
				for (int i = 4; i <= 25; i++) {
					if (i != 19 && i != 20 && i != 21 && i != 22) {
						if (images[i] == null) {
							images[i] = Image.createImage("/image/" + i + ".png");
						}
					}
				}
				if (images[50] == null) {
					images[50] = Image.createImage("/image/50.png");
				}
				if (images[49] == null) {
					images[49] = Image.createImage("/image/49.png");
				}
				if (images[51] == null) {
					images[51] = Image.createImage("/image/51.png");
				}
				if (images[53] == null) {
					images[53] = Image.createImage("/image/53.png");
				}
				if (images[54] == null) {
					images[54] = Image.createImage("/image/54.png");
				}
				// Starts play, which also takes one play from gamesLeft. Stage 50 has no case, so
				// nothing more loads while the screen stays 20.
				changeScreen(13);
				loadStage = 50;
				System.gc();
				break;
			}
		} catch (Exception e) {
			System.out.println();
		}

	}

	/**
	 * Frees all game art and both composed pictures, then loads the menu art again through
	 * loadImages. It is used whenever play is left for the title.
	 */
	private void reloadImages() {
		for (int i = 4; i <= 25; i++) {
			if (i != 19 && i != 20 && i != 21 && i != 22) {
				if (images[i] != null) {
					images[i] = null;
				}
			}
		}
		if (images[28] != null)
			images[28] = null;
		for (int i = 31; i <= 47; i++) {
			if (images[i] != null) {
				images[i] = null;
			}
		}
		if (images[55] != null)
			images[55] = null;
		// Dropping backBuffer makes drawBackground draw nothing until a game is loaded again.
		backBuffer = null;
		backgroundImage2 = null;
		System.gc();
		loadImages();
	}

	/**
	 * Lets code outside this class run payWithSmsApi on a given canvas.
	 */
	public static void refresh(BowlingCanvas bowlingCanvas) {
		bowlingCanvas.payWithSmsApi();
	}

	/**
	 * Lets code outside this class store a send result. Paint on screens 102 and 106 then handles
	 * it like one from sendSms.
	 */
	public static void setActionCode(BowlingCanvas bowlingCanvas, int actionCode) {
		bowlingCanvas.actionCode = actionCode;
	}
}
