package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

/**
 * Game canvas for the bowling game; handleKeys turns key presses into changes of the throw, frame
 * and player state.
 */
public final class BowlingCanvas extends GameCanvas implements Runnable, PlayerListener {

    public GameEngine engine;
    public String price;
    public int flashTimer = 0;
    public int imageIdA, imageIdB, imageIdC, imageIdD;
    public int lastActive;
    public Image image;
    public int fireKey;
    private Random random;
    private Image[] images;
    private int gameMode, characterIndex, activePlayer, activePlayer2;
    private int ballSetA, ballSetB, gamePhase, actionTimer, animState, ballVelX, ballVelY, bonusD;
    private int cellIndex, aimDirection, meterPosition, bonusE;
    private int[] activeSlots, frameBonus2, candidatesA, candidatesB, countA, ballScores, countC, countD, lastFrameBalls, frameBallLimits;
    private int rowIndex;
    private int[] frameScoresA;
    private int colIndex;
    private int[] frameScoresB;
    private int ballX2, gameMode2, ballVisible;

    /**
     * Codes 2 and 5 from mapKey move the ball sideways, code 8 steps the throw according to
     * actionTimer, and fireKey opens screen 16. If the active player changed, the four ball images
     * are reloaded afterwards.
     */
    private void handleKeys(int firePressed) {

        int flashDelay = 0;


        // Taken before any branch runs, so the reload at the end can tell whether this call
        // switched players.
        lastActive = activePlayer;


        if (mapKey(firePressed) == 2) { /* Folosim mapKey pt a vedea cheia */
            // In mode 2 the key is ignored unless activePlayer equals activePlayer2.
            if (gameMode == 2 && activePlayer != activePlayer2) {
            } else if (gamePhase == 3 && actionTimer != 1 && animState == 0 && ballX2 > 16) {
                // Each press moves 8. Moving stops once ballX2 is 16 or less, or 160 or more.
                ballX2 -= 8;
            }
            repaint();
        }


        else if (mapKey(firePressed) == 5) {
            if (gameMode == 2 && activePlayer != activePlayer2) {
            } else if (gamePhase == 3 && actionTimer != 1 && animState == 0 && ballX2 < 160) {
                ballX2 += 8;
            }
            repaint();
        }

        else if (mapKey(firePressed) == 8) {

            switch (actionTimer) {
                case 5:

                    // slot jumps to 100 as soon as an empty slot is found
                    int slot;
                    // Checks only indices 1 to 10. Setting 100 ends the loop, with slot left at
                    // 101.
                    for (slot = 1; slot < 11; slot++) {
                        if (activeSlots[slot] == 0) {
                            slot = 100;
                        }
                    }


                    // slot is 11 only when slots 1 to 10 are all nonzero.
                    if (slot < 100) {
                        flashTimer++;
                    }


                    // Clears 11 entries, so every array needs at least length 11. The last two
                    // arrays are reset to 4, not 0.
                    for (int board = 0; board < 11; board++) {
                        activeSlots[board] = 0;
                        frameBonus2[board] = 0;
                        candidatesA[board] = 0;
                        candidatesB[board] = 0;
                        countA[board] = 0;
                        ballScores[board] = 0;
                        countC[board] = 0;
                        countD[board] = 0;
                        lastFrameBalls[board] = 4;
                        frameBallLimits[board] = 4;
                    }


                    if (gameMode == 0) {
                        if (gameMode2 != 4) {
                            if (activePlayer == 0) {
                                // Both frame counters stop at 9.
                                if (rowIndex < 9) {
                                    rowIndex++;
                                }
                            } else if (colIndex < 9) {
                                colIndex++;
                            }

                            actionTimer = 0;
                            gamePhase = 100;
                        } else {
                            playMusic(1);


                            if (activePlayer == 0) {
                                // Records the score at index 9 with the current player's ball set.
                                addHighScore(frameScoresA[9], (byte) ballSetA);
                            } else {
                                addHighScore(frameScoresB[9], (byte) ballSetB);
                            }
                            changeScreen(107);
                        }
                    } 

                    else if (gameMode == 1 || gameMode == 2) {
                        if (gameMode2 != 4) {
                            // In modes 1 and 2, players switch only while the counter is below 9.
                            // At 9 the same player keeps the turn.
                            if (activePlayer == 0) {
                                if (rowIndex < 9) {
                                    rowIndex++;
                                    characterIndex = 1;
                                    activePlayer = 1;
                                }
                            } else if (colIndex < 9) {
                                colIndex++;
                                characterIndex = 0;
                                activePlayer = 0;
                            }

                            actionTimer = 0;
                            gamePhase = 100;
                        } else if (activePlayer == 0) {
                            characterIndex = ballSetB;
                            activePlayer = 1;
                            gameMode2 = 1;
                            actionTimer = 0;
                            gamePhase = 100;
                        } else {
                            playMusic(1);


                            // On a tie, player A's score is the one recorded.
                            if (frameScoresA[9] >= frameScoresB[9]) {
                                addHighScore(frameScoresA[9], (byte) ballSetA);
                            } else {
                                addHighScore(frameScoresB[9], (byte) ballSetA);
                            }
                            changeScreen(107);
                        }
                    }
                    break;


                case 0:

                    if (gameMode == 2 && activePlayer != activePlayer2) {
                    } else if (gamePhase == 3) {
                        // Starting a throw needs ballVisible to be 1.
                        if (ballVisible == 1) {
                            animState = 1;
                            ballVelY = 0;
                            bonusD = 0;
                            cellIndex = 0;
                            aimDirection = 0;
                            actionTimer = 1;
                            // Always 1 to 8. For Integer.MIN_VALUE, Math.abs stays negative, but
                            // the remainder by 8 is 0, which gives 1.
                            meterPosition = 1 + Math.abs(random.nextInt()) % 8;
                            bonusE = 1;
                        }
                    } else if (gamePhase != 4 && gamePhase != 41 && gamePhase != 5 && gamePhase != 6) {
                        actionTimer = 10;
                    }
                    break;


                case 1:
                    if (gameMode == 2 && activePlayer != activePlayer2) {
                    } else if (gamePhase == 3 && bonusE == 1 && ballVelX == 1) {
                        actionTimer = 2;
                        ballVelY = 0;
                        animState = 2;
                        bonusE = 2;
                    }
                    break;


                case 2:
                    if (gameMode == 2 && activePlayer != activePlayer2) {
                    } else if (gamePhase == 3 && ballVelX == 2) {
                        actionTimer = 0;
                        animState = 0;
                        gamePhase = 4;
                        bonusE = 0;
                    }
                    break;
            }
        }


        else if (firePressed == fireKey) {
            changeScreen(16);
        }


        try {
            if (lastActive != activePlayer) {
                // The old images are released and collected before loading, so both sets are never
                // held at once.
                images[imageIdA] = null;
                images[imageIdB] = null;
                images[imageIdC] = null;
                images[imageIdD] = null;
                System.gc();

                if (activePlayer == 0) {
                    // Ball sets 0 to 3 choose the image ids. Any other value keeps the previous
                    // ids, which are then loaded again.
                    switch (ballSetA) {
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
                    // Loads from "/image/<id>.png". An exception stops the loading, leaving the
                    // remaining entries null.
                    images[imageIdA] = Image.createImage("/image/" + imageIdA + ".png");
                    images[imageIdB] = Image.createImage("/image/" + imageIdB + ".png");
                    images[imageIdC] = Image.createImage("/image/" + imageIdC + ".png");
                    images[imageIdD] = Image.createImage("/image/" + imageIdD + ".png");
                } else {
                    switch (ballSetB) {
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

}
