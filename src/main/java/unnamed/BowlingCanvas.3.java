package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * The screen handlers below compare mapKey results 1, 2, 5, 6 and 8, which equal the Canvas
 * game-action constants UP, LEFT, RIGHT, DOWN and FIRE; each handler checks for the soft key
 * separately through fireKey or backKeyCode.
 */
public final class BowlingCanvas extends GameCanvas implements Runnable,
        PlayerListener {
    public String feeCode;
    public String price;
    public GameEngine engine;
    public int screenWidth = getWidth();

    private int MenuIndex = 0;
    private String[] alertLines = null;
    private String[] InfoLines;
    public int gamesLeft = 0;
    public int AlertIndex = 0;
    public int level;
    public int flushTime = 0;
    public int chars = 1;
    public boolean active = false;
    public int[] playerUnlocked;
    public static final String[] MENU_ITEMS = { "\u5f00\u59cb", "\u79ef\u5206\u4e0a\u4f20",
            "\u6392\u884c", "\u5e2e\u52a9", "\u8bbe\u5b9a", "\u5173\u4e8e", "\u9000\u51fa" };
    public static final String[] MENU_ITEMS3 = { "\u6392\u884c", "\u5e2e\u52a9",
            "\u8bbe\u5b9a", "\u5173\u4e8e", "\u9000\u51fa" };
    public static final String[] PLAYER_MODE = { "\u5355\u4eba",
            "\u53cc\u4eba", "\u4e0e\u7535\u8111\u6bd4\u8d5b" };
    public int animFrame, imageIdA, imageIdB, imageIdC, imageIdD, offsetX, imageIdE;
    public boolean blinkOn;

    public int canvasWidth, canvasHeight;
    public final int bottomY;
    public Font menuFont;
    public int anchor, textAnchor, fireKey, backKeyCode, currentScreen2;
    private Image[] images;
    public RecordStore recordStore;
    public int[] highScores;
    public byte[] highScoreFlags;
    public int archiveCount;
    private int animTick;
    private int listScroll;
    public int listY, listHeight;

    private int modeSelect;
    private int gameMode;
    private int menuSelect;
    private int characterIndex;
    private int activePlayer;
    private int activePlayer2;
    private boolean awaitingPlayer2;
    private int ballSetA;
    private int ballSetB;
    private int ballCount;
    private int frameIndex;
    private int frameX;
    private int frameY;
    private int lastPins;
    private int gamePhase;
    private int actionTimer;
    private int mode;
    private int actionCounter;
    private int animState;
    private int ballVelX;
    private int ballVelY;
    private int bonusD;
    private int bonusE;
    private int[] activeSlots;
    private int[] frameBonus2;
    private int[] candidatesA;
    private int[] candidatesB;
    private int animTicks;
    private int[] countA;
    private int[] ballScores;
    private int[] countC;
    private int[] countD;
    private int[] lastFrameBalls;
    private int[] frameBallLimits;
    private int laneTicks;
    private int rowIndex;
    private int[] ballsLeft1;
    private int[] bonus1;
    private int[] pieceCountsC1;
    private int[] pinShadowX;
    private int[] pinShadowY;
    private int[] frameScoresA;
    private int[] fullRowFlagA;
    private int[] fullRowDeltaFlagA;
    private int[] pinAlpha;
    private int colIndex;
    private int[] ballsLeft2;
    private int[] bonus2;
    private int[] colTotalC;
    private int[] frameBonus;
    private int[] pinStates;
    private int[] frameScoresB;
    private int[] ballXs;
    private int[] ballYs;
    private int[] ballSpeeds;
    private int ballX2;
    private int doubleFlag;
    private int gameMode2;
    public byte difficulty;

    private int pendingTicks;

    private void drawTitle(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        // The title screen passes animTick as the selected index and uses seven frame rows, one
        // for each of the seven MENU_ITEMS.
        graphics.drawImage(this.images[2], canvasWidth / 2, 0, this.textAnchor);
        drawMenu(graphics, MENU_ITEMS, canvasWidth / 2, 20, 20, 7, animTick,
                0xffffff, 0x404040, 7);
    }

    // Draws a framed menu box and highlights the selected item.
    private void drawMenu(Graphics graphics, String[] items, int x, int y,
            int itemSpacing, int itemCount, int selected, int selectedColor,
            int normalColor, int frameRows) {
        graphics.setFont(menuFont);
        // The top is captured before the loop because y advances by itemSpacing for every item,
        // while the frame must start at the original y.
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
        for (int index = 0; index < itemCount; index++) {
            if (index == selected) {
                graphics.setColor(selectedColor);
                // The highlight bar sits 2 pixels below the text baseline offset (y + 6 against y
                // + 4), so it lines up with the item drawn next.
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

    private void drawMenuFrame(Graphics graphics, int x, int y, int frameRows) {
        // The frame starts 6 pixels above y, so callers pass the same y they would give drawMenu's
        // text rows.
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

    private void handleScrollKey(int key) {
        // This is the number of whole text lines between y 20 and bottomY. For example, a bottomY
        // of 200 and a 15-pixel font give 12 lines, so listScroll stops at archiveCount - 12.
        int visibleLines = (this.bottomY - 20) / this.menuFont.getHeight();
        if (mapKey(key) == 1 && this.listScroll > 0) {
            this.listScroll--;
            this.repaint();
            return;
        }
        if (mapKey(key) == 6 && this.listScroll < this.archiveCount -
                visibleLines) {
            this.listScroll++;
            this.repaint();
            return;
        }
        // The back soft key and FIRE both leave the list and go to screen 17.
        if ((key == backKeyCode) || (mapKey(key) == 8)) {
            changeScreen(17);
        }
    }

    // Scrolls the text upwards and wraps it back to the bottom once it passes minY.
    private void drawScrollingList(Graphics graphics, String[] items,
            int minY) {
        if (this.currentScreen2 == 5) {
            graphics
                    .drawImage(this.images[2], canvasWidth / 2, 0, textAnchor);
        } else {
            drawBackground(graphics);
        }
        drawMenuFrame(graphics, canvasWidth / 2, 20, 6);
        // The clip narrows drawing to the inside of the menu frame, 10 pixels in from each side
        // and 140 pixels tall. It stays in effect after this method returns.
        graphics.setClip((canvasWidth -
                this.images[53].getWidth()) / 2 + 10, 20,
                this.images[53].getWidth() - 20, 140);
        graphics.setColor(0xffffff);

        int lineY = this.listY;
        for (int index = 0; index < items.length; index++) {
            // Lines are 20 pixels apart, and only those whose y falls in 30..170 are drawn. Lines
            // outside that range still advance lineY.
            if (lineY >= 30 && lineY <= 170) {
                graphics.drawString(items[index],
                        (canvasWidth -
                        this.images[53].getWidth()) / 2 + 14,
                        lineY, anchor);
            }
            lineY += 20;
        }
        // Each call moves the text up 2 pixels. Once listY reaches minY it jumps back to
        // canvasHeight - 20, so the text re-enters from the bottom.
        listY -= 2;
        if (listY <= minY) {
            listY = canvasHeight - 20;
        }
    }

    private void handleClearKey(int key) {
        if ((key == backKeyCode) || (mapKey(key) == 8)) {
            // Level 107 marks a pending clear-save request. Any other level just returns to screen
            // 17. In both cases level is reset to -1 so the request is used once.
            if (this.level == 107) {
                clearRecords();
                changeScreen(4);
            } else {
                changeScreen(17);
            }
            this.level = -1;
        }
    }

    private void drawClearConfirm(Graphics graphics) {
        // The background depends on the active flag: the title image when inactive, the in-game
        // background otherwise.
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
        drawSoftKeys(graphics, "\u662f", "\u5426");
    }

    private void drawHighScores(Graphics graphics) {
        if (this.currentScreen2 == 5) {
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
            // handleRecordKey writes, leaves the name empty, and the row then shows only its rank.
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
            // The rank is drawn at x 30, the name at x 90, and the score at x 152. Rows are 20
            // pixels apart, matching the five-row frame.
            graphics.
                    drawString(new StringBuffer(String.valueOf(row + 1))
                .append(" . ").toString(), 30,
                            y + 2 + this.images[53].getHeight() -
                            3, anchor);
            if (name != "") {
                graphics.drawString(name, 90,
                        y + 2 +
                        this.images[53].getHeight() - 3,
                        anchor);
                graphics.
                        drawString(new StringBuffer(String.valueOf(this.highScores[row]))
                    .toString(), 152,
                                y + 2 +
                                this.images[53].getHeight() - 3,
                                offsetX);
            }
            y += 20;
        }
    }

    private void handleMainKey(int key) {
        // listHeight is the selected row of the two-item settings menu, kept in 0..1 without
        // wrapping.
        if (mapKey(key) == 1 && this.listHeight > 0) {
            this.listHeight--;
            this.repaint();
            return;
        }
        if (mapKey(key) == 6 && this.listHeight < 1) {
            this.listHeight++;
            this.repaint();
            return;
        }
        if ((key == fireKey) || (mapKey(key) == 8)) {
            if (this.listHeight == 0) {
                // difficulty 0 means sound on. Switching it to 1 stops the music first, so nothing
                // keeps playing after the toggle.
                if (difficulty == 0) {
                    stopMusic();
                    difficulty = 1;
                } else {
                    difficulty = 0;
                }
            } else if (this.listHeight == 1) {
                changeScreen(18);
            }
            this.repaint();
            return;
        }
        if (key == backKeyCode) {
            changeScreen(17);
        }
    }

    private void drawSoundMenu(Graphics graphics) {
        if (this.currentScreen2 == 5) {
            graphics
                    .drawImage(this.images[2], canvasWidth / 2, 0, textAnchor);
        } else {
            drawBackground(graphics);
        }
        drawMenuFrame(graphics, canvasWidth / 2, 20, 2);
        if (this.listHeight == 0) {
            // The highlight is drawn at y 41 or 61, 2 pixels below the matching text rows at 39
            // and 59.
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
                if (difficulty == 0) {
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

    private void handleBackKey2(int key) {
        if ((key == backKeyCode) || (mapKey(key) == 8)) {
            changeScreen(17);
        }
    }

    private void handleModeKey(int key) {
        // modeSelect wraps within 0..4, the five entries of MENU_ITEMS3.
        if (mapKey(key) == 1) {
            if (this.modeSelect > 0) {
                this.modeSelect--;
            } else {
                this.modeSelect = 4;
            }
            this.repaint();
            return;
        }
        if (mapKey(key) == 6) {
            if (this.modeSelect < 4) {
                this.modeSelect++;
            } else {
                this.modeSelect = 0;
            }
            this.repaint();
            return;
        }
        if ((key == fireKey) || (mapKey(key) == 8)) {
            currentScreen2 = 13;
            // MENU_ITEMS3 holds the same strings as MENU_ITEMS from index 2 onward, so adding 2
            // turns the short menu's index into the full menu's index.
            handleMenuSelection(this.modeSelect + 2);
            return;
        }
        if (key == backKeyCode) {
            changeScreen(13);
        }
    }

    private void drawModeMenu(Graphics graphics) {
        drawBackground(graphics);
        drawMenu(graphics, MENU_ITEMS3, canvasWidth / 2, 20, 20, 5,
                this.modeSelect, 0xffffff, 0x404040, 5);
    }

    private void handleResetKey(int key) {
        if ((key == fireKey) || (mapKey(key) == 8)) {
            clearRecords();
            changeScreen(4);
            return;
        }
        if (key == backKeyCode) {
            changeScreen(10);
        }
    }

    // Overwrites the five high score records and the sound setting record.
    private void handleRecordKey(int key) {
        if ((key == fireKey) || (mapKey(key) == 8)) {
            this.highScores = new int[5];
            this.highScoreFlags = new byte[5];

            try {
                // Passing false opens only an existing store, so if "Bowling" has never been
                // created this returns without changing anything or leaving the screen.
                this.recordStore = RecordStore.openRecordStore("Bowling",
                        false);
            } catch (RecordStoreException ex) {
                return;
            }
            try {
                // The 5-byte record has four zero bytes followed by a -1 flag byte. The in-memory
                // highScores (new zeros) and highScoreFlags (-1) mirror what is written.
                byte[] record = new byte[5];
                record[0] = 0;
                record[1] = 0;
                record[2] = 0;
                record[3] = 0;
                record[4] = -1;

                for (int index = 0; index < 5; index++) {
                    // setRecord only overwrites, so records 1..5 must already exist; otherwise
                    // InvalidRecordIDException ends the method early.
                    this.recordStore.setRecord(index + 1, record, 0,
                            record.length);
                    this.highScoreFlags[index] = -1;
                }
                record[0] = 0;
                this.difficulty = 0;
                // Record 6 keeps the sound setting in its first byte only, hence length 1. It is
                // written as 0 to match difficulty.
                this.recordStore.setRecord(6, record, 0, 1);
                closeStore(this.recordStore);
            } catch (RecordStoreNotOpenException ex) {
                return;
            } catch (InvalidRecordIDException ex) {
                InvalidRecordIDException failure = ex;
                failure.printStackTrace();
                return;
            } catch (RecordStoreException ex) {
                return;
            } catch (SecurityException ex) {
                return;
            } catch (Exception ex) {
                return;
            }
            changeScreen(17);
            return;
        } else if (key == backKeyCode) {
            changeScreen(17);
        }
    }

    private void drawScoreBoard(Graphics graphics) {
        drawTitledBox(graphics, this.bottomY, 50,
                new StringBuffer("高分榜: ")
                .append(this.highScores[0]).append("&").append("您的积分")
                .append(": ").append(this.pendingTicks).toString(),
                0x8cdafc,
                0xc0c0c0, 0, 0xffff00, 0);
    }

    private void handleOptionsKey(int key) {
        if (mapKey(key) == 1) {
            // menuSelect wraps within 0..2, the three entries of PLAYER_MODE.
            this.menuSelect = this.menuSelect > 0 ? this.menuSelect - 1 : 2;
            this.repaint();
            return;
        }
        if (mapKey(key) == 6) {
            this.menuSelect = this.menuSelect < 2 ? this.menuSelect + 1 : 0;
            this.repaint();
            return;
        }
        if ((key == fireKey) || (mapKey(key) == 8)) {
            // The selected mode is only taken, and screen 11 entered, while gamesLeft is above 0.
            // Otherwise the key only resets AlertIndex.
            if (this.gamesLeft > 0) {
                this.gameMode = this.menuSelect;
                this.AlertIndex = 0;
                changeScreen(11);
                return;
            }
            this.AlertIndex = 0;
            return;
        }
        // Key 42 ('*') opens the purchase screen.
        if (key == 42) {
            // The price string is inserted into the third line, so the text wraps around whatever
            // price holds.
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
        if (key == backKeyCode) {
            changeScreen(5);
        }
    }

    private void drawPlayerSelect(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        graphics.drawImage(this.images[2], canvasWidth / 2, 0, textAnchor);

        drawMenu(graphics, PLAYER_MODE, canvasWidth / 2, 20, 20, 3,
                this.menuSelect, 0xffffff, 0x404040, 3);
    }

    // Character selection; ballCount holds the character already taken by the
    // first player, which is skipped while browsing.
    private void handlePlayerKey(int key) {
        // Moving left wraps 0 to 3. If the new index equals ballCount, the character already
        // taken, it steps once more. A ballCount of 5 matches no index in 0..3, so nothing is
        // skipped.
        if (mapKey(key) == 2) {
            if (this.characterIndex > 0) {
                this.characterIndex -= 1;
            } else {
                this.characterIndex = 3;
            }
            if (ballCount == this.characterIndex) {
                if (this.characterIndex > 0) {
                    this.characterIndex -= 1;
                } else {
                    this.characterIndex = 3;
                }
                if (this.playerUnlocked[this.characterIndex] == 0) {
                    this.AlertIndex = 0;
                }
            }
            this.repaint();
            return;
        }

        if (mapKey(key) == 5) {
            if (this.characterIndex < 3) {
                this.characterIndex += 1;
                // The lock check runs before the skip over ballCount, so it can test a character
                // that is then skipped.
                if (this.playerUnlocked[this.characterIndex] == 0) {
                    this.AlertIndex = 0;
                }
            } else {
                this.characterIndex = 0;
            }
            if (ballCount == this.characterIndex) {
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
            // Only a locked character opens screen 104. The '%' and '*' placeholders in InfoLines
            // are then replaced according to the character index; index 0 gets no replacement.
            if (this.playerUnlocked[this.characterIndex] == 0) {
                changeScreen(104);
                this.MenuIndex = 0;
                if (this.characterIndex == 1) {
                    this.InfoLines = replaceCharInStrings(this.InfoLines, "%",
                            '\u4e8c');
                    this.InfoLines = replaceCharInStrings(this.InfoLines, "*",
                            '2');
                } else {
                    if (this.characterIndex == 2) {
                        this.InfoLines = replaceCharInStrings(this.InfoLines,
                                "%", '\u4e09');
                        this.InfoLines = replaceCharInStrings(this.InfoLines,
                                "*", '3');

                        return;
                    }

                    if (this.characterIndex == 3) {
                        this.InfoLines = replaceCharInStrings(this.InfoLines,
                                "%", '\u56db');
                        this.InfoLines = replaceCharInStrings(this.InfoLines,
                                "*", '3');

                        return;
                    }

                }

            }


        } else if ((key == this.fireKey) || (mapKey(key) == 8)) {
            switch (this.menuSelect) {
            case 0:
                // In single-player mode, both ball sets take the same character.
                if (this.playerUnlocked[this.characterIndex] == 1) {
                    this.activePlayer = 0;
                    this.activePlayer2 = 0;
                    this.chars = (this.characterIndex + 1);
                    this.flushTime = 0;
                    changeScreen(12);
                    this.ballSetA = this.characterIndex;
                    this.ballSetB = this.characterIndex;
                } else {
                    this.AlertIndex = 0;
                }
                break;
            case 1:
            case 2:
                if (this.playerUnlocked[this.characterIndex] == 0) {
                    this.AlertIndex = 0;
                    System.out.println(new StringBuffer("nCharIndex = ")
                            .append(this.characterIndex).toString());

                } else if (this.awaitingPlayer2) {
                    this.activePlayer = 0;
                    this.activePlayer2 = 0;
                    this.awaitingPlayer2 = false;
                    this.ballSetA = this.characterIndex;
                    this.ballCount = this.ballSetA;
                    changeScreen(11);
                    // This re-enters with the same key while awaitingPlayer2 is now false, so the
                    // next branch also runs in this key press. That branch sets ballCount back to
                    // 5, awaitingPlayer2 back to true, and ballSetB to the same character, then
                    // enters screen 12.
                    handlePlayerKey(key);
                } else {

                    this.ballCount = 5;
                    this.awaitingPlayer2 = true;
                    this.ballSetB = this.characterIndex;

                    this.chars = (this.characterIndex + 1);
                    this.flushTime = 0;
                    changeScreen(12);

                }
                break;
            default:
                break;
            }
        } else if (key == backKeyCode) {
            // Going back restores the state with no character taken (5 matches no index) and
            // player selection starting over.
            this.ballCount = 5;
            this.awaitingPlayer2 = true;
            changeScreen(10);
        }
    }

    private void drawGameSelect(Graphics graphics) {

        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        graphics.drawImage(this.images[2], canvasWidth / 2, 0, textAnchor);

        graphics.fillRoundRect(34, 61, 105, 116, 18, 18);
        graphics.setColor(0);
        graphics.drawRoundRect(34, 61, 105, 116, 18, 18);

        drawImageClipped(graphics, 27, 113, images[9], 0, 0, 5, 9);
        drawImageClipped(graphics, 143, 113, images[9], 6, 0, 5, 9);

        graphics.setColor(0xffffff);

        if (this.characterIndex == 0) {
            graphics.
                    drawString("\u4e3d\u838e", canvasWidth / 2, canvasHeight - 30,
                            this.textAnchor);

            // frameIndex cycles 0, 1, 2. Frames 0 and 1 show the strip at x 0..67, and frame 2
            // shows the one from x 69, 78 wide. Each character's portrait therefore alternates in
            // a two-to-one rhythm.
            if (this.frameIndex < 2) {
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
            // Characters 1..3 show their name but no portrait while locked. Character 0 is always
            // drawn.
            if (this.frameIndex < 2 && this.playerUnlocked[characterIndex] == 1) {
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
            if (this.frameIndex < 2 && this.playerUnlocked[characterIndex] == 1) {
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
            if (this.frameIndex < 2 && this.playerUnlocked[characterIndex] == 1) {
                drawImageClipped(graphics, 53, 70, images[41], 0, 0,
                        68, images[41].getHeight());
            } else {
                if (this.playerUnlocked[characterIndex] == 1) {
                    drawImageClipped(graphics, 51, 70, images[41],
                            69, 0, 78, images[41].getHeight());
                }
            }
        }

        frameIndex++;
        frameIndex %= 3;

        if (this.awaitingPlayer2) {
            graphics.
                    drawString("\u8bf7\u9009\u62e9\u73a9\u5bb61", canvasWidth / 2, 30, this.textAnchor);
        } else {
            if (this.menuSelect == 1) {
                graphics.
                        drawString("\u8bf7\u9009\u62e9\u73a9\u5bb62", canvasWidth / 2, 30, this.textAnchor);
            } else {
                graphics.
                        drawString("\u8bf7\u9009\u62e9\u7535\u8111", canvasWidth / 2, 30, this.textAnchor);
            }
        }
    }

    private void handleSceneKey(int key) {
        if (mapKey(key) == 2) {
            // lastPins is the selected scene, wrapping within 0..3.
            this.lastPins -= 1;
            if (this.lastPins < 0) {
                this.lastPins = 3;
            }
            // Clearing the cached preview forces drawSceneSelect to load the image for the new
            // scene.
            images[48] = null;
        } else if (mapKey(key) == 5) {
            this.lastPins += 1;
            if (this.lastPins > 3) {
                this.lastPins = 0;
            }
            images[48] = null;
        } else if ((key == this.fireKey) || (mapKey(key) == 8)) {
            // Confirming copies the scene into both frameX and frameY before screen 20 starts.
            this.frameX = this.lastPins;
            this.frameY = this.lastPins;
            changeScreen(20);

        } else if (key == backKeyCode) {
            this.characterIndex = 0;
            changeScreen(11);
        }
        this.repaint();
    }

    private static Image loadImage(String path) {
        try {
            // Any load failure is logged with the path and returns null.
            return Image.createImage(path);
        } catch (Exception ex) {
            System.out.println(new StringBuffer("getImage err:").append(ex)
                    .append(",filename = ").append(path).toString());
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

        graphics.drawRoundRect((canvasWidth - 118) / 2 - 1, 39, 119, 141, 0, 0);

        drawImageClipped(graphics, (canvasWidth - 118) / 2 - 10, 113,
                images[9], 0, 0, 5, 9);
        drawImageClipped(graphics, (canvasWidth - 118) / 2 + 10 + 118, 113,
                images[9], 6, 0, 5, 9);

        graphics.setColor(0xffffff);
        // The scene preview is loaded lazily and dropped whenever the selection changes.
        if (this.images[48] == null) {
            images[48] = loadImage(
                    new StringBuffer().append("/image/48_")
                    .append((this.lastPins + 4) % 4)
                    .append(".png").toString());
        }
        // This widens the clip to the full 176x220 area, so a clip narrowed earlier (as
        // drawScrollingList leaves it) cannot cut the preview.
        graphics.setClip(0, 0, 176, 220);
        graphics.drawImage(this.images[48], 88, 39, this.textAnchor);

    }

    private void resetGameState() {
        this.menuSelect = 0;
        this.characterIndex = 0;
        this.gamePhase = 0;
        this.actionTimer = 0;
        this.mode = 0;
        this.actionCounter = 0;
        this.animState = 0;
        this.ballVelX = 0;
        this.ballVelY = 0;
        this.bonusD = 0;
        this.bonusE = 0;
        // Every per-frame array must hold at least 11 entries. The two ball-limit arrays start at
        // 4, and everything else starts at 0.
        for (int index = 0; index < 11; index++) {
            this.activeSlots[index] = 0;
            this.frameBonus2[index] = 0;
            this.candidatesA[index] = 0;
            this.candidatesB[index] = 0;
            this.countA[index] = 0;
            this.ballScores[index] = 0;
            this.countC[index] = 0;
            this.countD[index] = 0;
            this.lastFrameBalls[index] = 4;
            this.frameBallLimits[index] = 4;
        }

        this.animTicks = 0;
        this.laneTicks = 0;
        this.rowIndex = 0;
        this.colIndex = 0;
        for (int index = 0; index < 11; index++) {
            this.ballsLeft1[index] = 0;
            this.bonus1[index] = 0;
            this.pieceCountsC1[index] = 0;
            this.pinShadowX[index] = 0;
            this.pinShadowY[index] = 0;
            this.frameScoresA[index] = 0;
            this.fullRowFlagA[index] = 0;
            this.fullRowDeltaFlagA[index] = 0;
            this.pinAlpha[index] = 0;
            this.ballsLeft2[index] = 0;
            this.bonus2[index] = 0;
            this.colTotalC[index] = 0;
            this.frameBonus[index] = 0;
            this.pinStates[index] = 0;
            this.frameScoresB[index] = 0;
            this.ballXs[index] = 0;
            this.ballYs[index] = 0;
            this.ballSpeeds[index] = 0;
        }
        // 88 is half of the 176-pixel width used in drawSceneSelect.
        this.ballX2 = 88;

        this.doubleFlag = 0;
        this.gameMode2 = 1;
    }
}
