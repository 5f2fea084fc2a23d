package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class BowlingCanvas
extends GameCanvas
implements Runnable, PlayerListener
{
    public GameEngine engine;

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

    public RecordStoreHelper recordHelper;
    public int screenWidth = getWidth();
    public int height = getHeight();
    private int pendingScore = 0;
    private int actionCode = 0;
    public boolean localMode = true;
    public String feeCode;
    public String price;
    private static final String[] helpText = {
                "更多精彩游戏请",
                "访问星河工作室:", 
                "wap.xinghe.example", 
                "WEB访问:www.", 
                "xinghe.example"};
    private String[] alertLines = null;
    private String[] infoLines;
    public int gamesLeft = 0;
    public int actionCode2 = 0;
    public int selectedItem = 1;
    public int level;
    public int flashTimer = 0;
    public int bonusMultiplier = 1;
    public int[] playerUnlocked;
    public boolean active;
    public int animFrame;
    public boolean blinkOn;
    public int imageIdA;
    public int imageIdB;
    public int imageIdC;
    public int imageIdD;
    public int offsetX;
    public int lastState;
    public Image backBuffer;
    public static final String[] serviceInfo = {
                "客服电话:", 
                "", 
                "010-55501234", 
                "", 
                "非常感谢您", 
                "", 
                "的使用"};
    public int canvasWidth;
    public int canvasHeight;
    public Font menuFont;
    public Font smallFont;
    public int anchor;
    public int textAnchor;
    public int anchorBaseline;
    public int fireKey;
    public int backKeyCode;
    /**
     * Static, so loading progress is shared by every instance of this canvas.
     */
    private static int loadStage;
    public int currentScreen;
    public int currentScreen2;
    public int releaseState;
    private int frameLimit;
    private Image[] images;
    private Image pinImage;
    private Image ballImage;
    private Image backgroundImage;
    private Image backImage;
    private Player midiPlayer;
    public int currentSongId;
    public RecordStore recordStore;
    public int[] highScores;
    public byte[] highScoreFlags;
    private int animTick;
    private int characterIndex;
    private int activePlayer;
    private int ballSetA;
    private int ballSetB;
    private int gamePhase;
    private int actionTimer;
    private int animState;
    private int[] frameBallLimits;
    private int rowIndex;
    private int[] ballsLeft1;
    private int[] bonus1;
    private int[] fullRowFlagA;
    private int[] fullRowDeltaFlagA;
    private int colIndex;
    private int[] ballsLeft2;
    private int[] bonus2;
    private int[] ballXs;
    private int[] ballYs;
    private int ballX2;
    private int ballVisible;
    public byte difficulty;

    public final void keyPressed(int key) {
        if (currentScreen == 101) {
            if ((key == fireKey) ||
                (mapKey(key) == 8)) {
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
                // selectedItem records which purchase was sent, so screen 106 knows which screen
                // to return to and what to grant.
                requestPurchase("0001");
                alertLines = new String[] { "正在发送短信。" };
                selectedItem = 1;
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
                selectedItem = 2;
                alertLines = new String[] { "正在发送短信。" };
                changeScreen(106);
                return;
            }
        } else if (currentScreen == 100) {
            handleBackKey(key);
            return;
        } else if (currentScreen == 102) {
            handleActionKey(key);
            return;
        } else if (currentScreen == 106) {
            if (key == backKeyCode) {
                if (selectedItem == 1) {
                    changeScreen(11);
                    return;
                }
                if (selectedItem == 2) {
                    changeScreen(10);
                    return;
                }
            }
        } else if (currentScreen == 107) {
            // Every key press on this screen counts; after 33 presses, or on the back key, it
            // moves to the high-score screen with level set to 107.
            actionCode2++;
            if ((actionCode2 > 32) || (key == backKeyCode)) {
                actionCode2 = 0;
                level = 107;
                changeScreen(7);
            } 
            return;
        } else if (currentScreen == 13) {
            handleKeys(key);
        } else if (currentScreen == 4) {
            showStartScreen();
        } else if (currentScreen == 5) {
            handleMenuKey(key);
        } else if (currentScreen == 6) {
            handleScrollKey(key);
        } else if (currentScreen == 7) {
            handleClearKey(key);
        } else if (currentScreen == 8) { // sound setting
            // Writes the current sound byte to record 6 on every key press here, before the key is
            // handled.
            saveSoundSetting();
            handleMainKey(key);
        } else if (currentScreen == 9) { // customer service info
            handleBackKey2(key);
        } else if (currentScreen == 10) { // select mode
            handleOptionsKey(key);
        } else if (currentScreen == 11) { // select character
            handlePlayerKey(key);
        } else if (currentScreen == 12) {
            handleSceneKey(key);
        } else if (currentScreen == 15) {
            handleResetKey(key);
        } else if (currentScreen == 16) {
            handleModeKey(key);
        } else if (currentScreen == 1) {
            changeScreen(2);
        } else if (currentScreen == 2) {
            changeScreen(3);
        } else if (currentScreen == 18) {
            handleRecordKey(key);
        }
    }

    /**
     * While playing, repeats are ignored so a held key does not fire the game handler again; on
     * other screens a repeat acts as a new press.
     */
    public final void keyRepeated(int key) { if (currentScreen != 13) keyPressed(key); }

    public final void keyReleased(int key) { mapKey(key);
        // A release while releaseState is 1 moves it to 2; any other release resets it to 0.
        if (releaseState == 1) {
            releaseState = 2;
            return;
        }
        releaseState = 0;
    }

    public final void run()
    {
        // Waits until the canvas is on screen before starting the state machine at screen 0.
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
                // These phases get an extra 100 ms per frame, which slows the animation.
                if ((gamePhase == 5) || (gamePhase == 6) || (gamePhase == 55))
                {
                    pause(100);
                } else if ((gamePhase == 8) || (gamePhase == 9))
                {
                    // In phases 8 and 9, the extra 200 ms delay applies only when the current row
                    // or column meets one of these flag conditions; otherwise the loop continues
                    // at the normal rate.
                    if (activePlayer == 0)
                    {
                        if ((fullRowFlagA[rowIndex] != 1) && (fullRowDeltaFlagA[rowIndex] != 1) && ((ballsLeft1[rowIndex] != 0) || (bonus1[rowIndex] != 0))) {
                            continue;
                        }
                    } else if ((ballXs[colIndex] != 1) && (ballYs[colIndex] != 1) && ((ballsLeft2[colIndex] != 0) || (bonus2[colIndex] != 0))) {
                        continue;
                    }
                    pause(200);
                }
            }
            else
            {
                if (currentScreen == 0)
                {
                    // The splash stays until paint has added canvasWidth to frameLimit enough
                    // times to reach canvasWidth / 2 + 60. On screens at least 120 pixels wide one
                    // painted frame is enough. There is no sleep here, so the loop spins until
                    // paint runs.
                    if (frameLimit < canvasWidth / 2 + 60)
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
                    pause(50);
                    repaint();
                    if (isLoadFinished(loadStage))
                    {
                        loadRecords();
                        changeScreen(4);
                    }
                }
                else
                {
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
     * Any exception thrown while painting is discarded, so one bad frame does not end the paint
     * call with an error.
     */
    public final void paint(Graphics graphics) { try { paintScreen(graphics); } catch (Exception e) { } }

    private void paintScreen(Graphics graphics)
    {
        if (currentScreen == 13)
        {
            runStateFrame(graphics);
            if ((currentScreen2 == 16) || (currentScreen2 == 17))
            {
                drawBackground(graphics);
                // Setting 12 makes the full background and status redraw happen once, then later
                // frames skip it.
                currentScreen2 = 12;
                if (actionTimer != 5)
                {
                    drawStatusBar(graphics);
                    if (gamePhase == 3)
                    {
                        drawImageClipped(graphics, 0, canvasHeight - 112, backBuffer, 0, canvasHeight - 112, canvasWidth, 112);
                        drawBall(graphics, 0, 35, ballX2, 145);
                        // The current player's ball set picks one of four 64x88 sprites, drawn 36
                        // pixels left of ballX2.
                        switch (activePlayer == 0 ? ballSetA : ballSetB)
                        {
                        case 0: 
                            drawImageClipped(graphics, ballX2 - 36, canvasHeight - 88, images[35], 0, 0, 64, 88);
                            break;
                        case 1: 
                            drawImageClipped(graphics, ballX2 - 36, canvasHeight - 88, images[37], 0, 0, 64, 88);
                            break;
                        case 2: 
                            drawImageClipped(graphics, ballX2 - 36, canvasHeight - 88, images[43], 0, 0, 64, 88);
                            break;
                        case 3: 
                            drawImageClipped(graphics, ballX2 - 36, canvasHeight - 88, images[45], 0, 0, 64, 88);
                            break;
                        }
                        ballVisible = 1;
                        if (animState == 2) drawPowerMeter(graphics, false);
                    }
                }
            }
            drawSoftKeys(graphics, null, "选项");
        }
        else if (currentScreen == 5)
        {
            active = false;
            drawTitle(graphics);
            drawSoftKeys(graphics, "返回", "选择");
        }
        else if (currentScreen == 100)
        {
            if (currentScreen2 == 5)
            {
                graphics.drawImage(images[2], canvasWidth / 2, 0, textAnchor);
            }
            else
            {
                drawBackground(graphics);
            }
            drawMenuList(graphics);
            drawSoftKeys(graphics, "返回", "选择");
        }
        else if (currentScreen == 102)
        {
            if (currentScreen2 == 5)
            {
                graphics.drawImage(images[2], canvasWidth / 2, 0, textAnchor);
            }
            else
            {
                drawBackground(graphics);
            }
            drawTextLines(graphics, alertLines);
            // Once actionCode becomes 1 the upload counts as done: local records are cleared and
            // the pending score is reset. Any other positive code shows the failure text instead.
            // Either way the code returns to 0 so the result is handled only once.
            if (actionCode == 1)
            {
                alertLines = 
                new String[] { "积分上传成功，", "您的积分已清零。" };
                clearRecords();
                pendingScore = 0;
                actionCode = 0;
                recordHelper = null;
            }
            else if (actionCode > 0)
            {
                alertLines = 
                new String[] { "积分上传失败，", "请重新上传。" };
                actionCode = 0;
                recordHelper = null;
            }
            drawSoftKeys(graphics, "返回", null);
        }
        else if (currentScreen == 101)
        {
            if (currentScreen2 == 5)
            {
                graphics.drawImage(images[2], canvasWidth / 2, 0, textAnchor);
            }
            else
            {
                drawBackground(graphics);
            }
            drawTextLines(graphics, helpText);
            drawSoftKeys(graphics, "选择", "关闭");
        }
        else if (currentScreen == 104)
        {
            if (currentScreen2 == 5)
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
            if (currentScreen2 == 5)
            {
                graphics.drawImage(images[2], canvasWidth / 2, 0, textAnchor);
            }
            else
            {
                graphics.drawImage(images[2], canvasWidth / 2, 0, textAnchor);
            }
            drawTextLines(graphics, alertLines);
            drawSoftKeys(graphics, "返回", "选择");
        }
        else if (currentScreen == 106)
        {
            if (currentScreen2 == 5)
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
            // selectedItem.
            if (actionCode > 0)
            {
                if (actionCode == 1)
                {
                    if (selectedItem == 1)
                    {
                        playerUnlocked[characterIndex] = 1;
                        changeScreen(11);
                    }
                    else if (selectedItem == 2)
                    {
                        gamesLeft += 2;
                        saveTryTimes(gamesLeft);
                        changeScreen(10);
                    }
                }
                else if (actionCode > 0) {
                    if (selectedItem == 1)
                    {
                        alertLines = 
                        new String[] { "购买失败，按左键", "返回人物选择界面。" };
                    }
                    else if (selectedItem == 2)
                    {
                        alertLines = 
                        new String[] { "购买失败，按左键", "返回模式选择界面。" };
                    }
                }
                actionCode = 0;
                recordHelper = null;
            }
            drawSoftKeys(graphics, "返回", null);
        }
        else if (currentScreen == 107)
        {
            runStateFrame(graphics);
            drawTextLines(graphics, alertLines);
        }
        else if (currentScreen == 6)
        {
            drawScrollingList(graphics, 
            introTexts, -300);
            drawSoftKeys(graphics, "返回", null);
        }
        else if (currentScreen == 7)
        {
            drawHighScores(graphics);
            drawSoftKeys(graphics, "返回", null);
        }
        else if (currentScreen == 8)
        {
            drawSoundMenu(graphics);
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
            drawPlayerSelect(graphics);
            drawRemainingGames(graphics);
            drawSoftKeys(graphics, "返回", "选择");
        }
        else if (currentScreen == 11)
        {
            drawGameSelect(graphics);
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
            active = true;
            drawModeMenu(graphics);
            drawSoftKeys(graphics, "返回", "选择");
        }
        else if (currentScreen == 3)
        {
            fillScreen(graphics, 16777215);
            drawCenteredImage(graphics, backImage);
            drawLoadingBar(graphics);
        }
        else if (currentScreen == 4)
        {
            // The splash images are dropped and the garbage collector is requested once the title
            // screen shows.
            if (backgroundImage != null) backgroundImage = null;
            if (backImage != null) backImage = null;
            System.gc();
            graphics.drawImage(images[2], 0, 0, anchor);
            graphics.drawImage(images[52], 
            canvasWidth / 2, 61 - 51, textAnchor);
            graphics.setColor(16777215);
            graphics.drawImage(images[29], canvasWidth / 2, canvasHeight - 25 - images[29].getHeight(), textAnchor);
            // The prompt toggles every third frame, so it stays on for 3 frames and off for 3.
            if (animFrame % 3 == 0) blinkOn = !blinkOn;
            if (blinkOn) graphics.drawString("按任意键继续", canvasWidth / 2, canvasHeight - 20, textAnchor);
            animFrame++;
        }
        else if (currentScreen == 15)
        {
            fillScreen(graphics, 9231100);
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
                if (backImage == null) backImage = Image.createImage("/image/sammy.png");
            } catch (Exception e) {}
            // frameLimit grows by the canvas width on every painted frame; run() uses it to decide
            // when the splash ends.
            frameLimit += canvasWidth;
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
        }
        else if (currentScreen == 18) { drawClearConfirm(graphics);
            
            return;
        }
        else if (currentScreen == 20)
        {
            graphics.setColor(0);
            graphics.fillRect(0, 0, canvasWidth, canvasHeight);
            drawLoadingBar(graphics);
            advanceLoading();
        }
    }

    private void recordTime() { System.currentTimeMillis(); }

    /**
     * The numeric keys 5, 2, 8, 6 and 4 map to FIRE, UP, DOWN, RIGHT and LEFT before the device
     * mapping is consulted. fireKey and backKeyCode come back unchanged so callers can compare
     * them directly. Callers that compare with 8 are testing Canvas.FIRE.
     */
    private int mapKey(int key)
    {
    	if(key==53)//5
    		return Canvas.FIRE;
    	if(key==50)//2
    		return Canvas.UP;
    	if(key==56)//8
    		return Canvas.DOWN;
    	if(key==54)//6
    		return Canvas.RIGHT;
    	if(key==52)//4
    		return Canvas.LEFT;

    	if(key==fireKey||key==backKeyCode)
    		return key;
    	else
    		return getGameAction(key);
    	
    }

    private void fillScreen(Graphics graphics, int color)
    {
        graphics.setClip(0, 0, canvasWidth, canvasHeight);
        graphics.setColor(color);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
    }

    /**
     * Draws the clipW x clipH region at srcX, srcY of image so it appears at x, y. The clip is set
     * to the destination rectangle and the image is shifted by the source origin; afterwards the
     * clip goes back to the whole canvas.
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
        if (image != null) graphics.drawImage(image, canvasWidth / 2 + dx, (canvasHeight - image.getHeight()) / 2 + dy, textAnchor);
    }

    // Draws text split into lines at each '&'.
    private void drawWrappedText(Graphics graphics, String text, int x, int y, int align, int lineHeight)
    {
        int start = 0;
        int index;
        // For example "AB&CD" draws two lines. A string with no '&', even an empty one, draws one
        // line, and a trailing '&' adds an empty last line.
        do { index = text.indexOf("&", start);
            // Lines outside the canvas are skipped but still advance y, so later lines keep their
            // positions.
            if ((y >= 0) && (y < canvasHeight)) graphics.drawSubstring(text, start, (index == -1 ? text.length() : index) - start, x, y, align);
            start = index + 1;y += lineHeight;
        } while (index != -1);
    }

    /**
     * Three rectangles offset by one or two pixels give an outer edge, an inner edge and the fill.
     * The top edge sits at y - h + 10.
     */
    private void drawFrameBox(Graphics graphics, int y, int h, int outerColor, int innerColor, int fillColor)
    {
        graphics.setClip(0, 0, canvasWidth, canvasHeight);
        graphics.setColor(outerColor);
        graphics.fillRect(4, y - h + 4 + 10, canvasWidth - 5, h - 5);
        graphics.setColor(innerColor);
        graphics.fillRect(2, y - h + 2 + 10, canvasWidth - 5, h - 5);
        graphics.setColor(fillColor);
        graphics.fillRect(3, y - h + 3 + 10, canvasWidth - 7, h - 7);
    }

    private void drawTitledBox(Graphics graphics, int y, int h, String title, int x2, int c1, int c2, int c3, int textColor)
    {
        drawFrameBox(graphics, y, h, c1, 
        c2, c3);
        graphics.setColor(textColor);
        graphics.setFont(smallFont);
        drawWrappedText(graphics, title, 
        10, y - h + 7 + 10, anchor, smallFont.getHeight());
    }

    private void drawSoftKeys(Graphics graphics, String left, String right)
    {
        // The clip reaches one pixel below the canvas because the labels are anchored BOTTOM|LEFT
        // (36) and BOTTOM|RIGHT (40) at canvasHeight + 1.
        graphics.setClip(0, 0, canvasWidth, canvasHeight + 1);
        graphics.setColor(16777215);
        graphics.setFont(menuFont);
        if (left != null)
        {
            graphics.drawImage(images[49], 0, canvasHeight - images[49].getHeight(), 0);
            graphics.drawString(left, 2, canvasHeight + 1, 36);
        }
        if (right != null)
        {
            graphics.drawImage(images[49], canvasWidth - images[49].getWidth(), canvasHeight - images[49].getHeight(), 0);
            graphics.drawString(right, canvasWidth - 2, canvasHeight + 1, 40);
        }
    }

    /**
     * Each call advances loadStage by one, even when image loading throws, so the loading loop
     * always moves on. Images load while the stage is below 56, stages 56 to 59 only count, and
     * stage 60 or more reports done.
     */
    private boolean isLoadFinished(int stage)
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
        loadStage += 1;
        return false;
    }

    /**
     * At end of media the player is closed, so a later playMusic creates it again.
     */
    public final void playerUpdate(Player player, String event, Object data) { if (event.equals("endOfMedia")) stopMusic(); }

    /**
     * A player is created only when the requested song differs from the loaded one; otherwise the
     * existing player is restarted. Negative ids never play.
     */
    private void playMusic(int songId)
    {
        if ((difficulty == 0) && (songId >= 0)) {
            try {
                if (currentSongId != songId) {
                    stopMusic();
                    midiPlayer = Manager.createPlayer(
                    getClass().getResourceAsStream("/sound/" + songId + ".mid"), 
                    "audio/midi");
                    currentSongId = songId;
                }
                midiPlayer.start();
            } catch (Exception e) {}
        }
    }

    private void stopMusic()
    {
        try
        {
            if (midiPlayer != null) {
                // Resetting currentSongId to -1 makes the next playMusic build a new player, even
                // for the same song.
                currentSongId = -1;
                midiPlayer.stop();
                midiPlayer.close();
                midiPlayer = null;
            } } catch (Exception e) {}
    }

    private void drawLoadingBar(Graphics graphics)
    {
        if (currentScreen != 3) { drawCenteredImage(graphics, images[0]);
            graphics.setColor(16777215);
        } else { graphics.setColor(0);
        }
        graphics.setFont(smallFont);
        graphics.drawRect((canvasWidth - 87) / 2 + 1, 137, 87, 6);
        graphics.drawString("载入中", 
        canvasWidth / 2, 150, anchorBaseline);
        graphics.setColor(16711680);
        int barWidth;
        // The bar grows 2 pixels per stage and is capped at 87; for example stage 10 gives
        // barWidth 21 and a 20-pixel fill, and from stage 43 on it is drawn full.
        if ((barWidth = loadStage * 2 + 1) <= 87) { graphics.fillRect((canvasWidth - 87) / 2 + 2, 138, barWidth - 1, 5);
            
            return;
        }
        graphics.fillRect((canvasWidth - 87) / 2 + 2, 138, 86, 5);
    }

    private boolean loadRecords()
    {
        Object ignored = null;
        highScores = new int[5];
        highScoreFlags = new byte[5];
        if (openRecordStore()) {
            try { for (int i = 0; i < 5; i++) {
                    byte[] record = recordStore.getRecord(i + 1);
                    // Each score record is 5 bytes: a big-endian int in bytes 0 to 3 and a flag in
                    // byte 4; for example 00 00 01 2C reads as 300. RMS record ids start at 1, so
                    // slot i lives in record i + 1.
                    highScores[i] = ((record[0] & 0xFF) << 24) | ((record[1] & 0xFF) << 16) | (((record[2] & 0xFF) << 8) + (record[3] & 0xFF));
                    highScoreFlags[i] = record[4];
                }
                // Record 6 holds a single byte; playMusic only plays when it is 0, so it acts as
                // the sound on/off setting.
                difficulty = recordStore.getRecord(6)[0]; } catch (Exception e) {
                return false;
            }
        } else {
            // Reached only when openRecordStore failed; a missing store is created with five zero
            // scores and a flag byte of 255, which reads back as -1.
            try { recordStore = RecordStore.openRecordStore("Bowling", false); }
            catch (RecordStoreNotFoundException e) {
                try { recordStore = RecordStore.openRecordStore("Bowling", true);
                    byte[] bs;
                    (bs = new byte[5])[0] = 0;
                    bs[1] = 0;bs[2] = 0;bs[3] = 0;bs[4] = (byte)255;
                    for (int i = 0; i < 5; i++) {
                        recordStore.addRecord(bs, 0, bs.length);
                        highScoreFlags[i] = -1;
                    }
                    bs[0] = 0;
                    difficulty = 0;
                    // Only the first byte of bs is written, giving record 6 its one-byte layout
                    // with sound on (0).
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

    private boolean saveSoundSetting() {
        byte[] bs;
        (bs = new byte[1])[0] = difficulty;
        if (!openRecordStore()) return false;
        try { recordStore.setRecord(6, bs, 0, bs.length); } catch (Exception e) { return false; }
        
        closeStore(recordStore);return true;
    }

    /**
     * Inserts score into the descending top-five table and rewrites all five records. Returns
     * false when the score does not beat any entry; a score equal to an entry goes below it,
     * because the test is strictly less-than.
     */
    private boolean addHighScore(int score, byte flag)
    {
        int inserted = 0;
        Object ignored = null;
        byte[] bs = new byte[5];
        for (int i = 0; i < 5; i++) if (highScores[i] < score) {
                // Shifts lower entries down one place; the old fifth entry drops off.
                for (int j = 4; j > i; j--) {
                    highScores[j] = highScores[j - 1];
                    highScoreFlags[j] = highScoreFlags[j - 1];
                }
                highScores[i] = score;
                highScoreFlags[i] = flag;
                inserted = 1;
                break;
            }
        if (inserted == 0) return false;
        RecordStore store;
        int k;
        // Records are written only when the store already exists; it is never created here.
        try { store = RecordStore.openRecordStore("Bowling", false);
            k = 0; } catch (RecordStoreNotFoundException e) { return false; } catch (RecordStoreException e) { return false; }
        
        while (k < 5) {
            // Same 5-byte layout that loadRecords reads: the score in big-endian order, then the
            // flag.
            bs[0] = (byte)(0xFF & highScores[k] >>> 24);
            bs[1] = (byte)(0xFF & highScores[k] >>> 16);
            bs[2] = (byte)(0xFF & highScores[k] >>> 8);
            bs[3] = (byte)(0xFF & highScores[k]);
            bs[4] = highScoreFlags[k];
            try { store.setRecord(k + 1, bs, 0, bs.length); } catch (Exception e) { return false; }
            k++;
        }
        
        closeStore(store);return true;
    }

    /**
     * Returns false instead of throwing when the store cannot be closed.
     */
    private static boolean closeStore(RecordStore store) {
        try { store.closeRecordStore(); } catch (RecordStoreNotOpenException e) { return false; } catch (RecordStoreException e) { return false; }
        
        return true;
    }

    /**
     * Opens the existing "Bowling" store into recordStore; returns false if it is missing or
     * cannot be opened, and never creates it.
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

    private void showStartScreen() {
        changeScreen(5);
        stopMusic();
    }

    private void handleMenuKey(int key)
    {
        // The highlighted entry cycles through 0 to 6, wrapping at both ends.
        if (mapKey(key) == Canvas.UP) {
            if (animTick > 0) { animTick -= 1;
            } else {
                animTick = 6;
            }
            repaint();
            return;
        }
        if (mapKey(key) == Canvas.DOWN) {
            if (animTick < 6) { animTick += 1;
            } else {
                animTick = 0;
            }
            repaint();
            return;
        }
        if ((key == fireKey) || (mapKey(key) == Canvas.FIRE)) {
            handleMenuSelection(animTick);
            return;
        }
        if (key == backKeyCode) {
            changeScreen(4);
        }
    }

}
