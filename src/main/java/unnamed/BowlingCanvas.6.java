package unnamed;

import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

public final class BowlingCanvas extends GameCanvas implements Runnable, PlayerListener {
    public GameEngine engine;

    public RecordStoreHelper recordHelper;

    public int screenWidth = getWidth();

    public int labelStyle, labelFlags, h;

    public Image backBuffer;
    public int canvasWidth;
    public int anchor;
    public int textAnchor;

    private Random random;
    private Image[] images;

    private int gameMode;
    private int activePlayer;
    private int activePlayer2;
    private int frameX;
    private int frameY;
    private int gamePhase;
    private int actionTimer;
    private int mode;
    private int actionCounter;
    private int pinRow;
    private int pinCol;
    private int ballX;
    private int animState;
    private int ballVelX;
    private int ballVelY;
    private int bonusD;
    private int cellIndex;
    private int aimDirection;
    private int gutterTicks;
    private int meterPosition;
    private int bonusE;
    private int arcAngle;
    private int arcBand;
    private int[] activeSlots;
    private int ballX2;
    private int dialogWidth;

    private int[][] cellTable;
    private int[] hitX;
    private int[] hitY;
    private int[] hitWidth;

    /**
     * Once actionTimer reaches 10, this moves to phase label and returns 1. Otherwise it changes
     * nothing and returns 0. Phases 12 and 13 are set to 15 before drawStatusBar, so the bar is
     * drawn as phase 15, and label then overwrites it.
     */
    private int updateAction(Graphics g, int label) {

        if (gameMode == 2) {
            // Always 4 more than a multiple of 8, from 28 to 156. A remainder of 50 gives (74 / 8)
            // * 8 + 4 = 76.
            pinRow = 8 * ((Math.abs(random.nextInt()) % 129 + 24) / 8) + 4;
        }
        if (actionTimer == 10) {
            if (gamePhase == 1 || gamePhase == 2) {
                drawStatusBar(g);
                if (mode == 2) {
                    mode = 0;
                }
            } else if (gamePhase == 12 || gamePhase == 13) {
                gamePhase = 15;
                drawStatusBar(g);
            }
            actionTimer = 0;
            actionCounter = 0;
            gamePhase = label;
            return 1;
        }
        return 0;
    }



    private void drawBanner(Graphics g, int y) {
        // Draws images[6] centred on the canvas width, 17 px below y.
        int bannerBaseX = canvasWidth / 2;
        int bannerTopY = y + 17;
        g.drawImage(images[6], bannerBaseX, bannerTopY, textAnchor);
    }

    /**
     * When animateMeter is set, meterPosition swings between 0 and 8. The method also draws the
     * aiming hand, lets the computer player stop the swing, and maps the position to aimDirection.
     * gutterTicks is the swing direction: 0 counts up and 1 counts down.
     */
    private void drawPowerMeter(Graphics g, boolean animateMeter) {
        int adjustedHandX;
        int meterBaseY = 177;
        if (animateMeter) {
            if (gutterTicks == 0) {
                meterPosition++;
            } else {
                meterPosition--;
            }
            // Clamping comes before the direction flip, so a stored value outside 0..8 is pulled
            // back and the swing turns at the ends.
            if (meterPosition < 0) {
                meterPosition = 0;
            } else if (meterPosition > 8) {
                meterPosition = 8;
            }
            if (meterPosition == 0) {
                gutterTicks = 0;
            } else if (meterPosition == 8) {
                gutterTicks = 1;
            }
        }
        adjustedHandX = 17;
        // ballVelX records which meter drew last: 1 here, 2 in drawMeterHand.
        ballVelX = 1;
        // The hand offset is 17, except 20 at ballX2 160 and 15 at ballX2 16.
        if (ballX2 == 160) {
            adjustedHandX = 20;
        }
        if (ballX2 == 16) {
            adjustedHandX = 15;
        }
        g.drawImage(images[15], ballX2 - adjustedHandX, meterBaseY, anchor);
        switch (meterPosition) {
            case 0:
                g.drawImage(images[16], ballX2 - adjustedHandX + 3, 191, anchor);
                gutterTicks = 0;
                break;
            case 1:
                g.drawImage(images[16], ballX2 - adjustedHandX + 3, 191, anchor);
                break;
            case 2:
                g.drawImage(images[16], ballX2 - adjustedHandX + 6, 192, anchor);
                break;
            case 3:
                g.drawImage(images[16], ballX2 - adjustedHandX + 10, 194, anchor);
                break;
            case 4:
                g.drawImage(images[16], ballX2 - adjustedHandX + 14, 194, anchor);
                break;
            case 5:
                g.drawImage(images[16], ballX2 - adjustedHandX + 14, 194, anchor);
                break;
            case 6:
                g.drawImage(images[16], ballX2 - adjustedHandX + 18, 194, anchor);
                break;
            case 7:
                g.drawImage(images[16], ballX2 - adjustedHandX + 22, 192, anchor);
                break;
            case 8:
                g.drawImage(images[16], ballX2 - adjustedHandX + 25, 191, anchor);
                break;
            case 9:
                g.drawImage(images[16], ballX2 - adjustedHandX + 25, 191, anchor);
                gutterTicks = 1;
                break;
        }
        // выбор целевого положения индикатора по позиции шара и оставшимся слотам
        if (gameMode == 2 && activePlayer != activePlayer2) {
            dialogWidth++;
            if (dialogWidth > 5) {
                dialogWidth = 0;
                // In mode 0 the target depends on ballX2 alone. Otherwise it depends on which of
                // activeSlots[1..10] are 0, so activeSlots needs at least 11 entries. If no branch
                // matches, pinCol keeps its previous value.
                if (mode == 0) {
                    if (ballX2 == 16) {
                        pinCol = Math.abs(random.nextInt()) % 3 + 7;
                    } else if (ballX2 == 24) {
                        pinCol = Math.abs(random.nextInt()) % 2 + 7;
                    } else if (ballX2 == 32 || ballX2 == 40) {
                        pinCol = 7;
                    } else if (ballX2 == 48 || ballX2 == 56) {
                        pinCol = Math.abs(random.nextInt()) % 2 + 6;
                    } else if (ballX2 == 64) {
                        pinCol = 6;
                    } else if (ballX2 == 72) {
                        pinCol = Math.abs(random.nextInt()) % 3 + 4;
                    } else if (ballX2 == 80 || ballX2 == 88 || ballX2 == 96) {
                        pinCol = Math.abs(random.nextInt()) % 2 + 4;
                    } else if (ballX2 == 104) {
                        pinCol = Math.abs(random.nextInt()) % 3 + 3;
                    } else if (ballX2 == 112) {
                        pinCol = 3;
                    } else if (ballX2 == 120 || ballX2 == 128) {
                        pinCol = Math.abs(random.nextInt()) % 2 + 2;
                    } else if (ballX2 == 136 || ballX2 == 144) {
                        pinCol = 2;
                    } else if (ballX2 == 152) {
                        pinCol = Math.abs(random.nextInt()) % 2 + 1;
                    } else if (ballX2 == 160) {
                        pinCol = Math.abs(random.nextInt()) % 3 + 0;
                    }
                } else {

                    if (ballX2 == 16) {
                        if (activeSlots[1] == 0 || activeSlots[3] == 0 || activeSlots[5] == 0
                                || activeSlots[6] == 0 || activeSlots[9] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 7;
                        } else if (activeSlots[2] == 0 || activeSlots[4] == 0 || activeSlots[8] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 6;
                        } else if (activeSlots[7] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 3 + 4;
                        } else if (activeSlots[10] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 8;
                        }
                    } else if (ballX2 == 24) {
                        if (activeSlots[1] == 0 || activeSlots[3] == 0 || activeSlots[5] == 0
                                || activeSlots[6] == 0 || activeSlots[9] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 7;
                        } else if (activeSlots[2] == 0 || activeSlots[8] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 6;
                        } else if (activeSlots[4] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 3 + 5;
                        } else if (activeSlots[7] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 3 + 4;
                        } else if (activeSlots[10] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 7;
                        }
                    } else if (ballX2 == 32 || ballX2 == 40) {
                        if (activeSlots[7] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 4;
                        } else if (activeSlots[4] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 5;
                        } else if (activeSlots[1] == 0 || activeSlots[2] == 0 || activeSlots[5] == 0
                                || activeSlots[8] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 6;
                        } else if (activeSlots[3] == 0 || activeSlots[6] == 0 || activeSlots[9] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 7;
                        } else if (activeSlots[10] == 0) {
                            pinCol = 7;
                        }
                    } else if (ballX2 == 48 || ballX2 == 56) {
                        if (activeSlots[1] == 0 || activeSlots[3] == 0 || activeSlots[5] == 0
                                || activeSlots[6] == 0 || activeSlots[9] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 6;
                        } else if (activeSlots[2] == 0 || activeSlots[4] == 0 || activeSlots[7] == 0
                                || activeSlots[8] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 4;
                        } else if (activeSlots[10] == 0) {
                            pinCol = 7;
                        }
                    } else if (ballX2 == 64 || ballX2 == 72) {
                        if (activeSlots[1] == 0 || activeSlots[2] == 0 || activeSlots[4] == 0
                                || activeSlots[5] == 0 || activeSlots[7] == 0 || activeSlots[8] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 4;
                        } else if (activeSlots[3] == 0 || activeSlots[9] == 0) {
                            pinCol = 6;
                        } else if (activeSlots[6] == 0 || activeSlots[10] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 6;
                        }
                    } else if (ballX2 == 80) {
                        if (activeSlots[1] == 0 || activeSlots[2] == 0 || activeSlots[3] == 0
                                || activeSlots[4] == 0 || activeSlots[5] == 0 || activeSlots[8] == 0
                                || activeSlots[9] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 4;
                        } else if (activeSlots[6] == 0 || activeSlots[10] == 0) {
                            pinCol = 6;
                        } else if (activeSlots[7] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 3 + 3;
                        }
                    } else if (ballX2 == 88) {
                        if (activeSlots[1] == 0 || activeSlots[2] == 0 || activeSlots[3] == 0
                                || activeSlots[4] == 0 || activeSlots[5] == 0 || activeSlots[8] == 0
                                || activeSlots[9] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 4;
                        } else if (activeSlots[6] == 0 || activeSlots[10] == 0) {
                            pinCol = 6;
                        } else if (activeSlots[7] == 0) {
                            pinCol = 3;
                        }
                    } else if (ballX2 == 96) {
                        if (activeSlots[1] == 0 || activeSlots[2] == 0 || activeSlots[3] == 0
                                || activeSlots[5] == 0 || activeSlots[6] == 0 || activeSlots[8] == 0
                                || activeSlots[9] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 4;
                        } else if (activeSlots[4] == 0 || activeSlots[7] == 0) {
                            pinCol = 3;
                        } else if (activeSlots[10] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 3 + 4;
                        }
                    } else if (ballX2 == 104 || ballX2 == 112) {
                        if (activeSlots[1] == 0 || activeSlots[3] == 0 || activeSlots[5] == 0
                                || activeSlots[6] == 0 || activeSlots[9] == 0 || activeSlots[10] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 4;
                        } else if (activeSlots[2] == 0 || activeSlots[8] == 0) {
                            pinCol = 3;
                        } else if (activeSlots[4] == 0 || activeSlots[7] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 2;
                        }
                    } else if (ballX2 == 120 || ballX2 == 128) {
                        if (activeSlots[1] == 0 || activeSlots[2] == 0 || activeSlots[4] == 0
                                || activeSlots[5] == 0 || activeSlots[8] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 2;
                        } else if (activeSlots[3] == 0 || activeSlots[6] == 0 || activeSlots[9] == 0
                                || activeSlots[10] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 4;
                        } else if (activeSlots[7] == 0) {
                            pinCol = 2;
                        }
                    } else if (ballX2 == 136 || ballX2 == 144) {
                        if (activeSlots[1] == 0 || activeSlots[3] == 0 || activeSlots[5] == 0
                                || activeSlots[9] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 2;
                        } else if (activeSlots[2] == 0 || activeSlots[4] == 0 || activeSlots[8] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 1;
                        } else if (activeSlots[6] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 3;
                        } else if (activeSlots[7] == 0) {
                            pinCol = 2;
                        } else if (activeSlots[10] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 4;
                        }
                    } else if (ballX2 == 152) {
                        if (activeSlots[1] == 0 || activeSlots[5] == 0) {
                            pinCol = 2;
                        } else if (activeSlots[2] == 0 || activeSlots[4] == 0 || activeSlots[8] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 1;
                        } else if (activeSlots[3] == 0 || activeSlots[9] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 2;
                        } else if (activeSlots[6] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 3 + 2;
                        } else if (activeSlots[7] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 1;
                        } else if (activeSlots[10] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 3 + 3;
                        }
                    } else if (ballX2 == 160) {
                        if (activeSlots[1] == 0 || activeSlots[5] == 0) {
                            pinCol = 2;
                        } else if (activeSlots[2] == 0 || activeSlots[4] == 0 || activeSlots[8] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 1;
                        } else if (activeSlots[3] == 0 || activeSlots[6] == 0 || activeSlots[9] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 2;
                        } else if (activeSlots[7] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 2 + 0;
                        } else if (activeSlots[10] == 0) {
                            pinCol = Math.abs(random.nextInt()) % 3 + 3;
                        }
                    }
                }
            }
            // Locks the aim. ballX becomes a random delay of 3 to 24 calls, which drawMeterHand
            // counts in dialogWidth before moving to phase 4. dialogWidth and ballVelY restart
            // from 0 for that count.
            if (meterPosition == pinCol) {
                dialogWidth = 0;
                ballVelY = 0;
                animState = 2;
                bonusE = 2;
                ballX = Math.abs(random.nextInt()) % 22 + 3;
            }

        }
        // Positions 0 and 1 aim 3, 2 aims 2, 3 aims 1, 4 and 5 aim 0, 6 aims -1, 7 aims -2, and 8
        // and 9 aim -3.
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
     * This is the second meter. bonusD rises by one per call while ballVelY counts up to 15, then
     * falls back to 0. At 0 ballVelY resets and the cycle repeats.
     */
    private void drawMeterHand(Graphics g) {
        int adjustedHandX = 21;
        int handY = 144;
        ballVelX = 2;
        // On the right half of the lane the hand is drawn to the left of ballX2.
        if (ballX2 >= 120) {
            adjustedHandX = -40;
            if (ballX2 == 160) {
                adjustedHandX = -43;
            }
        }
        g.drawImage(images[17], ballX2 + adjustedHandX, handY, anchor);
        if (ballVelY != 15) {
            // The bar is bonusD * 4 tall and anchored at its bottom. bonusD 5 draws 20 px starting
            // at y 181 (144 + 57 - 20).
            drawImageClipped(g, ballX2 + adjustedHandX + 11, handY + 57 - bonusD * 4, images[18], 0, 0, 8, 0 + bonusD * 4);
            ballVelY++;
            bonusD++;
        } else {
            // The decrement comes before the draw, so the falling half draws heights 56 down to 0,
            // mirroring the rising half.
            bonusD--;
            drawImageClipped(g, ballX2 + adjustedHandX + 11, handY + 57 - bonusD * 4, images[18], 0, 0, 8, 0 + bonusD * 4);
            if (bonusD == 0) {
                ballVelY = 0;
            }
        }
        // On the computer's turn the throw starts by itself after ballX calls.
        if (gameMode == 2 && activePlayer != activePlayer2) {
            dialogWidth++;
            if (dialogWidth == ballX) {
                dialogWidth = 0;
                animState = 0;
                bonusE = 0;
                gamePhase = 4;
            }
        }
        // bonusD 1..4 gives 16 steps, 5..8 gives 15, 9..12 gives 14 and 13..14 gives 13. Values 0
        // and 15 fall through to 14. This value becomes the step count in computeTrajectory.
        if (bonusD == 1 || bonusD == 2) {
            cellIndex = 16;
            return;
        }
        if (bonusD == 3 || bonusD == 4) {
            cellIndex = 16;
            return;
        }
        if (bonusD == 5 || bonusD == 6) {
            cellIndex = 15;
            return;
        }
        if (bonusD == 7 || bonusD == 8) {
            cellIndex = 15;
            return;
        }
        if (bonusD == 9 || bonusD == 10) {
            cellIndex = 14;
            return;
        }
        if (bonusD == 11 || bonusD == 12) {
            cellIndex = 14;
            return;
        }
        if (bonusD == 13 || bonusD == 14) {
            cellIndex = 13;
        } else {
            cellIndex = 14;
        }
    }

    /**
     * Fills rows 0..cellIndex of cellTable with an x,y pair per step, running from a start point
     * near the top to (ballX2, 165) and kept inside the lane edges. It then derives arcAngle and
     * arcBand from where the path is at y 45. cellIndex is both the step count and a divisor, so
     * it must be above 0. drawMeterHand only sets it to 13..16.
     */
    private void computeTrajectory() {
        int startX = 0;
        int startY = 0;
        int maxJ = cellIndex;
        if (aimDirection == 0) {
            // A straight aim starts at the lane centre, cellIndex pixels above the top.
            startX = canvasWidth / 2;
            startY = -cellIndex;
        } else if (aimDirection > 0) {
            // Positive aim starts from the left side of the lane. Every position left of 88 shares
            // x 20.
            if (ballX2 == 160) {
                startX = 28;
            } else if (ballX2 == 152) {
                startX = 30;
            } else if (ballX2 == 144) {
                startX = 32;
            } else if (ballX2 == 136) {
                startX = 34;
            } else if (ballX2 == 128) {
                startX = 36;
            } else if (ballX2 == 120) {
                startX = 38;
            } else if (ballX2 == 112) {
                startX = 40;
            } else if (ballX2 == 104) {
                startX = 42;
            } else if (ballX2 == 96) {
                startX = 48;
            } else if (ballX2 == 88) {
                startX = 54;
            } else if (ballX2 < 88) {
                startX = 20;
            }
            // With aimDirection 3 and cellIndex 14 the start y is 21. Smaller cellIndex values
            // start the path 5 to 15 px higher.
            if (cellIndex <= 8) {
                startY = aimDirection * 7 - 15;
            } else if (9 <= cellIndex && cellIndex <= 10) {
                startY = aimDirection * 7 - 10;
            } else if (11 <= cellIndex && cellIndex <= 12) {
                startY = aimDirection * 7 - 5;
            } else if (13 <= cellIndex) {
                startY = aimDirection * 7;
            }
        } else if (aimDirection < 0) {
            // Negative aim mirrors this from the right side. Every position right of 88 shares x
            // 156.
            if (ballX2 == 16) {
                startX = 148;
            } else if (ballX2 == 24) {
                startX = 146;
            } else if (ballX2 == 32) {
                startX = 144;
            } else if (ballX2 == 40) {
                startX = 142;
            } else if (ballX2 == 48) {
                startX = 140;
            } else if (ballX2 == 56) {
                startX = 138;
            } else if (ballX2 == 64) {
                startX = 136;
            } else if (ballX2 == 72) {
                startX = 134;
            } else if (ballX2 == 80) {
                startX = 128;
            } else if (ballX2 == 88) {
                startX = 122;
            } else if (ballX2 > 88) {
                startX = 156;
            }
            if (cellIndex <= 8) {
                startY = -aimDirection * 7 - 15;
            } else if (9 <= cellIndex && cellIndex <= 10) {
                startY = -aimDirection * 7 - 10;
            } else if (11 <= cellIndex && cellIndex <= 12) {
                startY = -aimDirection * 7 - 5;
            } else if (13 <= cellIndex) {
                startY = -aimDirection * 7;
            }
        }
        int targetX = ballX2;
        // x точки, где траектория поднимается до y <= 45
        int farX = 0;
        if (aimDirection == 0) {
            for (int j = 0; j <= maxJ; ++j) {
                // For a straight roll the right bound runs from 92 to 160 and the left bound from
                // 84 to 16 over the steps. With maxJ 16 and j 8 they are 126 and 50. hitY holds
                // the left x bound here.
                hitX[j] = 68 * j / maxJ + 92;
                hitY[j] = -68 * j / maxJ + 84;
            }
            for (int jj = 0; jj <= maxJ; ++jj) {
                cellTable[jj][0] = startX + (targetX - startX) * jj / maxJ;
                cellTable[jj][1] = startY + (165 - startY) * jj / maxJ;
                if (cellTable[jj][0] > hitX[jj]) {
                    cellTable[jj][0] = hitX[jj];
                } else if (cellTable[jj][0] < hitY[jj]) {
                    cellTable[jj][0] = hitY[jj];
                }
                // y grows with the step index, so farX ends as the x of the last step still at y
                // 45 or above. Targets near either edge shift it 4 px inward.
                if (cellTable[jj][1] <= 45) {
                    if (targetX <= 24) {
                        farX = cellTable[jj][0] + 4;
                    } else if (24 < targetX && targetX < 152) {
                        farX = cellTable[jj][0];
                    } else if (152 <= targetX) {
                        farX = cellTable[jj][0] - 4;
                    }
                }
            }
        } else {
            int arcHeight = 165 - startY;
            for (int ii = 0; ii <= maxJ; ++ii) {
                // The step's y is quadratic in the step index, so it changes slowly at first and
                // fast near the end, reaching exactly 165 at ii == maxJ.
                hitWidth[ii] = startY + arcHeight * ii * ii / (maxJ * maxJ);
                // Lane edges widen with y. At y -12 they are 90 and 86, and at y 165 they are 171
                // and 5. hitX holds the right x bound, hitY the left x bound, and hitWidth the
                // step's y.
                hitX[ii] = (hitWidth[ii] + 12) * 81 / 177 + 90;
                hitY[ii] = (hitWidth[ii] + 12) * -81 / 177 + 86;
            }
            for (int i = 0; i <= maxJ; ++i) {
                if (startX <= targetX) {
                    cellTable[i][0] = startX + (targetX - startX) * i / maxJ;
                } else if (startX > targetX) {
                    cellTable[i][0] = startX - (startX - targetX) * i / maxJ;
                }
                cellTable[i][1] = startY + arcHeight * i * i / (maxJ * maxJ);
                if (cellTable[i][0] > hitX[i]) {
                    cellTable[i][0] = hitX[i];
                    cellTable[i][1] = hitWidth[i];
                } else if (cellTable[i][0] < hitY[i]) {
                    cellTable[i][0] = hitY[i];
                    cellTable[i][1] = hitWidth[i];
                }
                // Same rule as the straight roll with other offsets. Targets 89..112 add 4,
                // targets 64..87 subtract 4, and all others keep the x unchanged.
                if (cellTable[i][1] <= 45) {
                    if (112 < targetX) {
                        farX = cellTable[i][0];
                    }
                    if (88 < targetX && targetX <= 112) {
                        farX = cellTable[i][0] + 4;
                    } else if (targetX == 88) {
                        farX = cellTable[i][0];
                    } else if (64 <= targetX && targetX < 88) {
                        farX = cellTable[i][0] - 4;
                    } else if (targetX < 72) {
                        farX = cellTable[i][0];
                    }
                }
            }
        }
        // Integer division truncates. farX 88 gives (3960 - 2916) / 12 = 87. farX 71 gives 23, so
        // band 1. farX 106 gives 154, so band 2. farX stays 0 when no step reaches y 45, which
        // gives -243 and so band 1.
        arcAngle = (45 * farX - 2916) / 12;
        arcBand = 0;
        if (arcAngle < 25) {
            arcBand = 1;
            return;
        }
        if (arcAngle > 150) {
            arcBand = 2;
        }
    }

    /**
     * The higher the step's y sits on screen, the smaller the ball frame chosen. A y of 15 or less
     * leaves width 0. Row cellIndex + 1 is read as well, so cellIndex must be below the last
     * filled row.
     */
    private void drawTrajectory(Graphics g) {
        int ballFrameIdx = 0;
        int ballFrameW = 0;
        if (164 < cellTable[cellIndex][1]) {
            ballFrameIdx = 0;
            ballFrameW = 35;
        } else if (133 < cellTable[cellIndex][1] && cellTable[cellIndex][1] <= 164) {
            ballFrameIdx = 1;
            ballFrameW = 31;
        } else if (106 < cellTable[cellIndex][1] && cellTable[cellIndex][1] <= 133) {
            ballFrameIdx = 2;
            ballFrameW = 27;
        } else if (83 < cellTable[cellIndex][1] && cellTable[cellIndex][1] <= 106) {
            ballFrameIdx = 4;
            ballFrameW = 20;
        } else if (63 < cellTable[cellIndex][1] && cellTable[cellIndex][1] <= 83) {
            ballFrameIdx = 6;
            ballFrameW = 16;
        } else if (45 < cellTable[cellIndex][1] && cellTable[cellIndex][1] <= 63) {
            ballFrameIdx = 8;
            ballFrameW = 12;
        } else if (29 < cellTable[cellIndex][1] && cellTable[cellIndex][1] <= 45) {
            ballFrameIdx = 9;
            ballFrameW = 10;
        } else if (15 < cellTable[cellIndex][1] && cellTable[cellIndex][1] <= 29) {
            ballFrameIdx = 9;
            ballFrameW = 10;
        }
        if (cellTable[cellIndex + 1][1] > 0) {
            // Copies a 35 px tall strip of backBuffer at the next step's y before the ball is
            // drawn, and only while that y is above 0.
            drawImageClipped(g, 0, cellTable[cellIndex + 1][1], backBuffer, 0, cellTable[cellIndex + 1][1], canvasWidth, 35);
            drawBall(g, ballFrameIdx, ballFrameW, cellTable[cellIndex][0], cellTable[cellIndex][1]);
        }
    }

    /**
     * The frame's column is its x offset within images[23], and its row is frameX or frameY times
     * 36, chosen by activePlayer. The frame is centred on centerX.
     */
    private void drawBall(Graphics g, int ballFrameIdx, int ballFrameW, int centerX, int ballY) {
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
        int[] frameOffsets = ballFrameXoffset;
        if (activePlayer == 0) {
            drawImageClipped(g, centerX - ballFrameW / 2, ballY, images[23], frameOffsets[ballFrameIdx], frameX * 36, ballFrameW, ballFrameW);
        } else {
            drawImageClipped(g, centerX - ballFrameW / 2, ballY, images[23], frameOffsets[ballFrameIdx], frameY * 36, ballFrameW, ballFrameW);
        }
    }

}
