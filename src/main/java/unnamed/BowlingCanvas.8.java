package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

/**
 * Canvas for the bowling game. The methods shown draw and score two ten-frame boards. Frames are
 * indexed 0 to 9, and every per-frame array needs at least ten slots.
 */
public final class BowlingCanvas extends GameCanvas implements Runnable, PlayerListener{
	public BowlingGame gameCanvas;
	public int state = 0;
	// Main menu labels
	public static final String[] MAIN_MENU_ITEMS = {"\u5f00\u59cb", "\u79ef\u5206\u4e0a\u4f20", "\u6392\u884c", "\u5e2e\u52a9",
			"\u8bbe\u5b9a", "\u5173\u4e8e", "\u9000\u51fa"};
	// Menu labels without the start and upload entries
	public static final String[] SHORT_MENU_ITEMS = {"\u6392\u884c", "\u5e2e\u52a9", "\u8bbe\u5b9a", "\u5173\u4e8e", "\u9000\u51fa"};
	// Player mode labels
	public static final String[] PLAYER_MODE_ITEMS = {"\u5355\u4eba", "\u53cc\u4eba", "\u4e0e\u7535\u8111\u6bd4\u8d5b"};
	public int anchor;
	private Image[] images;
	private int gameMode;
	private int activePlayer2;								// Which player's board is drawn in the upper row (0:A, 1:B)
	private int lastPins;
	private int rowIndex;						// Which frame is player a at?
	private int[] ballsLeft1;							// Pins felled by the first ball of each frame for player a
	private int[] bonus1;								// Pins felled by the second ball of each frame for player a
	private int[] pieceCountsC1;						// Pins felled by the third ball of the last frame for player a
	private int[] pinShadowX;						// How many pins at this frame for player a?
	private int[] pinShadowY;						// What is the running total up to and including this frame for player a?
	private int[] frameScoresA;							// What was the score at the end of this frame for player a?
	private int[] fullRowFlagA;						// Does player A have a strike in the 'frame'?
	private int[] fullRowDeltaFlagA;					// Does player A have a spare in the 'frame'?
	private int colIndex;						// Which frame is player b at?
	private int[] ballsLeft2;
	private int[] bonus2;
	private int[] colTotalC;
	private int[] pinStates;
	private int[] frameScoresB;
	private int[] ballXs;
	private int[] ballYs;
	private int gameMode2;
	/**
	 * These coordinate tables are static and shared by every instance. setRowOffsets rewrites
	 * their y values, so each board must be drawn right after its own offset is set.
	 */
	private static final int[][] buttonPositions;
	private static final int[][] altButtonPositions;
	private static final int[][] coordsC;
	private static final int[][] boardPositions;

	/**
	 * Draws two empty boards, tops at y 71 and y 144. Each board has two rows of five 25-pixel
	 * frames, and the second-ball box of each frame spans x+12 to x+25.
	 */
	private static void drawGrid(Graphics g) {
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
		// The loop covers only frames 1-4 and 6-9. Frame 5's box and frame 10's three ball boxes
		// (split at x 130 and 143) are drawn here.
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
		// Offset 0 places marks on the board at y 71. Offset 73 moves the same cells to the board
		// at y 144, because 144 - 71 = 73.
		for (int j = 0; j < 5; j++) {
			BowlingCanvas.buttonPositions[j][1] = 75+i;
			BowlingCanvas.altButtonPositions[j][1] = 75+i;
		}
		for (int j = 5; j < 10; j++) {
			BowlingCanvas.buttonPositions[j][1] = 100+i;
			BowlingCanvas.altButtonPositions[j][1] = i+100;
		}
		// coordsC[0] is the tenth frame's third-ball box. It sits in the lower frame row, so it
		// follows the 100 base.
		BowlingCanvas.coordsC[0][1] = 100+i;
		for (int j = 0; j < 5; j++) {
			BowlingCanvas.boardPositions[j][1] = 87+i;
		}
		for (int j = 5; j < 10; j++) {
			BowlingCanvas.boardPositions[j][1] = 112+i;
		}
	}

	/**
	 * Draws player a's marks and every frame score that is already settled. Frame 10 is drawn
	 * separately after the loop.
	 */
	private void drawPlayerOneBoard(Graphics g) {
		int locX = 0;															// This is to draw the scoreboard of player A
		int locY = 0;

		// The digit strip is images[55] when lastPins is 0 or 3, and images[25] otherwise. Glyph d
		// is the 6x7 cell at x = d*6.
		if (lastPins == 0 || lastPins == 3) {
			locY = 55;
		} else {
			locY = 25;
		}
		for (int i = 0; i <= rowIndex; i++) {
			if (i != 9) {
				// A strike draws only the mark, in the second-ball box. The first-ball box stays
				// blank.
				if (fullRowFlagA[i] == 1) {
					g.drawImage(images[13], BowlingCanvas.altButtonPositions[i][0]-3, BowlingCanvas.altButtonPositions[i][1]-3, anchor);
				} else if (fullRowDeltaFlagA[i] == 1) {
					// A count of zero takes the glyph at x 60, not the one at x 0.
					if (ballsLeft1[i] == 0) {
						drawImageClipped(g, BowlingCanvas.buttonPositions[i][0], BowlingCanvas.buttonPositions[i][1], images[locY], 60, 0, 6, 7);
					} else {
						drawImageClipped(g, BowlingCanvas.buttonPositions[i][0], BowlingCanvas.buttonPositions[i][1], images[locY], ballsLeft1[i]*6, 0, 6, 7);
					}
					g.drawImage(images[14], BowlingCanvas.altButtonPositions[i][0]-3, BowlingCanvas.altButtonPositions[i][1]-3, anchor);
				} else {
					if (ballsLeft1[i] == 0) {
						drawImageClipped(g, BowlingCanvas.buttonPositions[i][0], BowlingCanvas.buttonPositions[i][1], images[locY], 60, 0, 6, 7);
					} else {
						drawImageClipped(g, BowlingCanvas.buttonPositions[i][0], BowlingCanvas.buttonPositions[i][1], images[locY], ballsLeft1[i]*6, 0, 6, 7);
					}
					if (bonus1[i] == 0) {
						drawImageClipped(g, BowlingCanvas.altButtonPositions[i][0], BowlingCanvas.altButtonPositions[i][1], images[locY],60,0,6,7);
					} else {
						drawImageClipped(g, BowlingCanvas.altButtonPositions[i][0], BowlingCanvas.altButtonPositions[i][1], images[locY], bonus1[i]*6, 0, 6, 7);
					}
				}
			}
			// A running score is drawn only once its bonus balls are known. An open frame shows
			// its own score and settles one pending spare or strike before it. It also settles a
			// second strike back when the two frames before it were both strikes.
			if (fullRowFlagA[i] == 0 && fullRowDeltaFlagA[i] == 0) {
				if (i == 0) {
					// computeLayout never writes frameScoresA[0] for an open first frame. This
					// copy supplies the value that frame 1's running total reads.
					frameScoresA[i] = pinShadowY[i];
				}
				drawScore(g,i,frameScoresA[i]);
				if (i > 0) {
					if (fullRowFlagA[i-1] == 1 || fullRowDeltaFlagA[i-1] == 1) {
						drawScore(g,i-1,frameScoresA[i-1]);
						if (i > 1 && fullRowFlagA[i-1] == 1 && fullRowFlagA[i-2] == 1) {
							drawScore(g,i-2,frameScoresA[i-2]);
						}
					}
				}
			} else if (fullRowDeltaFlagA[i] == 1) {
				if (i > 0) {
					if (fullRowDeltaFlagA[i-1] == 1 || fullRowFlagA[i-1] == 1) {
						drawScore(g,i-1,frameScoresA[i-1]);
						if (i > 1 && fullRowFlagA[i-1] == 1 && fullRowFlagA[i-2] == 1) {
							drawScore(g,i-2,frameScoresA[i-2]);
						}
					}
				}
			} else if (fullRowFlagA[i] == 1) {
				// A strike's first ball settles a spare in the previous frame. It settles a strike
				// two frames back only if the previous frame was also a strike. A single earlier
				// strike still lacks its second bonus ball.
				if (i > 0 && fullRowDeltaFlagA[i-1] == 1) {
					drawScore(g,i-1,frameScoresA[i-1]);
				}
				if (i > 1 && fullRowFlagA[i-1] == 1 && fullRowFlagA[i-2] == 1) {
					drawScore(g,i-2,frameScoresA[i-2]);
				}
			}
		}
		// Frame 10 can hold three balls, so it is drawn apart from the loop.
		if (rowIndex == 9) {
			if (gameMode == 1 || gameMode == 2) {
				int cy_offset;
				// Board tops are 71 (upper) and 144 (lower). Player a is on the upper board when
				// activePlayer2 is 0, and drawPlayerTwoBoard uses the reverse.
				if (activePlayer2 == 0) {
					cy_offset = 71;
				} else {
					cy_offset = 144;    
				}
				g.setColor(255,255,255);
				g.drawRect(118, 25 + cy_offset, 37, 25);
				g.drawLine(130, 25 + cy_offset, 130, 25 + cy_offset + 13);
				g.drawLine(143, 25 + cy_offset, 143, 25 + cy_offset + 13);
				g.drawLine(130, 25 + cy_offset + 13, 155, 25 + cy_offset + 13);
			}
			if (ballsLeft1[9] == 10) {
				g.drawImage(images[13], BowlingCanvas.buttonPositions[9][0] - 3, BowlingCanvas.buttonPositions[9][1] - 3, anchor);
				if (bonus1[9] == 10) {
					g.drawImage(images[13], BowlingCanvas.altButtonPositions[9][0] - 3, BowlingCanvas.altButtonPositions[9][1] - 3, anchor);
					if (pieceCountsC1[9] == 10) {
						g.drawImage(images[13], BowlingCanvas.coordsC[0][0]-3, BowlingCanvas.coordsC[0][1]-3, anchor);
					} else if (gameMode2 != 3) {
						if (pieceCountsC1[9] == 0) {
							drawImageClipped(g,BowlingCanvas.coordsC[0][0], BowlingCanvas.coordsC[0][1], images[locY], 60, 0, 6, 7);
						} else {
							drawImageClipped(g,BowlingCanvas.coordsC[0][0], BowlingCanvas.coordsC[0][1], images[locY], pieceCountsC1[9]*6, 0, 6, 7);
						}
					}
				} else if (gameMode2 == 4) {
					if (bonus1[9] == 0) {
						drawImageClipped(g,BowlingCanvas.altButtonPositions[9][0], BowlingCanvas.altButtonPositions[9][1], images[locY],60,0,6,7);
					} else {
						drawImageClipped(g,BowlingCanvas.altButtonPositions[9][0], BowlingCanvas.altButtonPositions[9][1], images[locY],bonus1[9]*6,0,6,7);
					}
					if (bonus1[9]+pieceCountsC1[9] == 10) {
						g.drawImage(images[14], BowlingCanvas.coordsC[0][0]-3, BowlingCanvas.coordsC[0][1]-3, anchor);
					} else {
						if (pieceCountsC1[9] == 0) {
							drawImageClipped(g,BowlingCanvas.coordsC[0][0], BowlingCanvas.coordsC[0][1], images[locY], 60, 0, 6, 7);
						} else {
							drawImageClipped(g,BowlingCanvas.coordsC[0][0], BowlingCanvas.coordsC[0][1], images[locY], pieceCountsC1[9]*6, 0, 6, 7);
						}
					}
				}
			} else {
				if (ballsLeft1[9] == 0) {
					drawImageClipped(g,BowlingCanvas.buttonPositions[9][0], BowlingCanvas.buttonPositions[9][1], images[locY], 60, 0, 6, 7);
				} else {
					drawImageClipped(g,BowlingCanvas.buttonPositions[9][0], BowlingCanvas.buttonPositions[9][1], images[locY], ballsLeft1[9]*6, 0, 6, 7);
				}
				if (ballsLeft1[9]+bonus1[9] == 10) {
					g.drawImage(images[14], BowlingCanvas.altButtonPositions[9][0] - 3, BowlingCanvas.altButtonPositions[9][1] - 3, anchor);
					if (pieceCountsC1[9] == 10) {
						g.drawImage(images[13], BowlingCanvas.coordsC[0][0] - 3, BowlingCanvas.coordsC[0][1] - 3, anchor);
					} else if (gameMode2 != 3) {
						if (pieceCountsC1[9] == 0) {
							drawImageClipped(g,BowlingCanvas.coordsC[0][0], BowlingCanvas.coordsC[0][1], images[locY], 60, 0, 6, 7);
						} else {
							drawImageClipped(g,BowlingCanvas.coordsC[0][0], BowlingCanvas.coordsC[0][1], images[locY], pieceCountsC1[9] * 6, 0, 6, 7);
						}
					}
				} else {
					if (bonus1[9] == 0) {
						drawImageClipped(g,BowlingCanvas.altButtonPositions[9][0], BowlingCanvas.altButtonPositions[9][1], images[locY], 60, 0, 6, 7);
					} else {
						drawImageClipped(g,BowlingCanvas.altButtonPositions[9][0], BowlingCanvas.altButtonPositions[9][1], images[locY], bonus1[9] * 6, 0, 6, 7);
					}
				}
			}
			// The tenth frame's total is drawn only when gameMode2 is 4.
			if (gameMode2 == 4) {
				drawScore(g,9,frameScoresA[9]);
			}
		}
	}

	/**
	 * Draws a score of up to three digits, centred on the frame's score cell. Zero draws the x 0
	 * glyph here, unlike ball counts. The 300 maximum fits in three digits.
	 */
	private void drawScore(Graphics g, int xIndex, int scoreValue) {
		int columnOffset = 0;
		if (lastPins == 0 || lastPins == 3) {
			columnOffset = 55;
		} else {
			columnOffset = 25;
		}
		// Example: 157 draws glyph x 6 at -6, x 30 at 0 and x 42 at +6. 42 draws x 24 at -4 and x
		// 12 at +3.
		if (scoreValue < 10) {
			drawImageClipped(g,BowlingCanvas.boardPositions[xIndex][0],BowlingCanvas.boardPositions[xIndex][1],images[columnOffset],scoreValue*6,0,6,7);
		} else if (10 <= scoreValue && scoreValue < 100) {
			drawImageClipped(g,BowlingCanvas.boardPositions[xIndex][0]-4,BowlingCanvas.boardPositions[xIndex][1],images[columnOffset],(scoreValue/10)*6,0,6,7);
			drawImageClipped(g,BowlingCanvas.boardPositions[xIndex][0]+3,BowlingCanvas.boardPositions[xIndex][1],images[columnOffset],(scoreValue%10)*6,0,6,7);
		} else if (100 <= scoreValue) {
			drawImageClipped(g,BowlingCanvas.boardPositions[xIndex][0]-6,BowlingCanvas.boardPositions[xIndex][1],images[columnOffset],(scoreValue/100)*6,0,6,7);
			drawImageClipped(g,BowlingCanvas.boardPositions[xIndex][0],BowlingCanvas.boardPositions[xIndex][1],images[columnOffset],((scoreValue%100)/10)*6,0,6,7);
			drawImageClipped(g,BowlingCanvas.boardPositions[xIndex][0]+6,BowlingCanvas.boardPositions[xIndex][1],images[columnOffset],(scoreValue%10)*6,0,6,7);
		}
	}

	/**
	 * Same layout and settling rules as drawPlayerOneBoard, for player b. Here ballXs and ballYs
	 * are the strike and spare flags, pinStates is the running total and colTotalC is the tenth
	 * frame's third ball.
	 */
	private void drawPlayerTwoBoard(Graphics g) {
	int pixelsMoved = 0;
		int anchorOffset = 0;
		if (lastPins == 0 || lastPins == 3) {
			anchorOffset = 55;
		} else {
			anchorOffset = 25;
		}
		for (int xIndex = 0; xIndex <= colIndex; xIndex++) {
			if (xIndex != 9) {
				if (ballXs[xIndex] == 1) {
					g.drawImage(images[13], BowlingCanvas.altButtonPositions[xIndex][0] - 3, BowlingCanvas.altButtonPositions[xIndex][1] - 3, anchor);
				} else if (ballYs[xIndex] == 1) {
					if (ballsLeft2[xIndex] == 0) {
						drawImageClipped(g,BowlingCanvas.buttonPositions[xIndex][0], BowlingCanvas.buttonPositions[xIndex][1], images[anchorOffset], 60, 0, 6, 7);
					} else {
						drawImageClipped(g,BowlingCanvas.buttonPositions[xIndex][0], BowlingCanvas.buttonPositions[xIndex][1], images[anchorOffset], ballsLeft2[xIndex]*6, 0, 6, 7);
					}
					g.drawImage(images[14], BowlingCanvas.altButtonPositions[xIndex][0]-3, BowlingCanvas.altButtonPositions[xIndex][1]-3, anchor);
				} else {
					if (ballsLeft2[xIndex] == 0) {
						drawImageClipped(g,BowlingCanvas.buttonPositions[xIndex][0], BowlingCanvas.buttonPositions[xIndex][1], images[anchorOffset], 60, 0, 6, 7);
					} else {
						drawImageClipped(g,BowlingCanvas.buttonPositions[xIndex][0], BowlingCanvas.buttonPositions[xIndex][1], images[anchorOffset], ballsLeft2[xIndex]*6, 0, 6, 7);
					}
					if (bonus2[xIndex] == 0) {
						drawImageClipped(g,BowlingCanvas.altButtonPositions[xIndex][0], BowlingCanvas.altButtonPositions[xIndex][1], images[anchorOffset], 60, 0, 6, 7);
					} else {
						drawImageClipped(g,BowlingCanvas.altButtonPositions[xIndex][0], BowlingCanvas.altButtonPositions[xIndex][1], images[anchorOffset], bonus2[xIndex] * 6, 0, 6, 7);
					}
				}
			}
			if (ballXs[xIndex] == 0 && ballYs[xIndex] == 0) {
				if (xIndex == 0) {
					frameScoresB[xIndex] = pinStates[xIndex];
				}
				drawScore(g,xIndex,frameScoresB[xIndex]);
				if (xIndex > 0) {
					if (ballXs[xIndex-1] == 1 || ballYs[xIndex-1] == 1) {
						drawScore(g,xIndex-1,frameScoresB[xIndex-1]);
						if (xIndex > 1 && ballXs[xIndex-1] == 1 && ballXs[xIndex-2] == 1) {
							drawScore(g,xIndex-2,frameScoresB[xIndex-2]);
						}
					}
				}
			} else if (ballYs[xIndex] == 1) {
				if (xIndex > 0) {
					if (ballYs[xIndex-1] == 1 || ballXs[xIndex-1] == 1) {
						drawScore(g,xIndex-1,frameScoresB[xIndex-1]);
						if (xIndex > 1 && ballXs[xIndex-1] == 1 && ballXs[xIndex-2] == 1) {
							drawScore(g,xIndex-2,frameScoresB[xIndex-2]);
						}
					}
				}
			} else if (ballXs[xIndex] == 1) {
				if (xIndex > 0 && ballYs[xIndex-1] == 1) {
					drawScore(g,xIndex-1,frameScoresB[xIndex-1]);
				}
				if (xIndex > 1 && ballXs[xIndex-1] == 1 && ballXs[xIndex-2] == 1) {
					drawScore(g,xIndex-2,frameScoresB[xIndex-2]);
				}
			}
		}
		if (colIndex == 9) {
			if (gameMode == 1 || gameMode == 2) {
				int heightOffset;
				// Player b is on the upper board when activePlayer2 is 1.
				if (activePlayer2 == 1) {
					heightOffset = 71;
				} else {                                                             
					heightOffset = 144;
				}
				g.setColor(255,255,255);
				g.drawRect(118, 25 + heightOffset, 37, 25);
				g.drawLine(130, 25 + heightOffset, 130, 25 + heightOffset + 13);
				g.drawLine(143, 25 + heightOffset, 143, 25 + heightOffset + 13);
				g.drawLine(130,25 + heightOffset + 13,155,25 + heightOffset + 13);
			}
			if (ballsLeft2[9] == 10) {
				g.drawImage(images[13], BowlingCanvas.buttonPositions[9][0] - 3, BowlingCanvas.buttonPositions[9][1] - 3, anchor);
				if (bonus2[9] == 10) {
					g.drawImage(images[13], BowlingCanvas.altButtonPositions[9][0] - 3, BowlingCanvas.altButtonPositions[9][1] - 3, anchor);
					if (colTotalC[9] == 10) {
						g.drawImage(images[13], BowlingCanvas.coordsC[0][0] - 3, BowlingCanvas.coordsC[0][1] - 3, anchor);
					} else if (gameMode2 != 3) {
						if (colTotalC[9] == 0) {
							drawImageClipped(g,BowlingCanvas.coordsC[0][0], BowlingCanvas.coordsC[0][1], images[anchorOffset], 60, 0, 6, 7);
						} else {
							drawImageClipped(g,BowlingCanvas.coordsC[0][0], BowlingCanvas.coordsC[0][1], images[anchorOffset], colTotalC[9] * 6, 0, 6, 7);
						}
					}
				} else if (gameMode2 == 4) {
					if (bonus2[9] == 0) {
						drawImageClipped(g,BowlingCanvas.altButtonPositions[9][0], BowlingCanvas.altButtonPositions[9][1], images[anchorOffset], 60, 0, 6, 7);
					} else {
						drawImageClipped(g,BowlingCanvas.altButtonPositions[9][0], BowlingCanvas.altButtonPositions[9][1], images[anchorOffset], bonus2[9] * 6, 0, 6, 7);
					}
					if (bonus2[9]+colTotalC[9] == 10) {
						g.drawImage(images[14], BowlingCanvas.coordsC[0][0] - 3, BowlingCanvas.coordsC[0][1] - 3, anchor);
					} else if (colTotalC[9] == 0) {
						drawImageClipped(g,BowlingCanvas.coordsC[0][0], BowlingCanvas.coordsC[0][1], images[anchorOffset], 60, 0, 6, 7);
					} else {
						drawImageClipped(g,BowlingCanvas.coordsC[0][0], BowlingCanvas.coordsC[0][1], images[anchorOffset], colTotalC[9]*6, 0, 6, 7);
					}
				}
			} else {
				if (ballsLeft2[9] == 0) {
					drawImageClipped(g,BowlingCanvas.buttonPositions[9][0], BowlingCanvas.buttonPositions[9][1], images[anchorOffset], 60, 0, 6, 7);
				} else {
					drawImageClipped(g,BowlingCanvas.buttonPositions[9][0], BowlingCanvas.buttonPositions[9][1], images[anchorOffset], ballsLeft2[9] * 6, 0, 6, 7);
				}
				if (ballsLeft2[9] + bonus2[9] == 10) {
					g.drawImage(images[14], BowlingCanvas.altButtonPositions[9][0] - 3, BowlingCanvas.altButtonPositions[9][1] - 3, anchor);
					if (colTotalC[9] == 10) {
						g.drawImage(images[13], BowlingCanvas.coordsC[0][0] - 3, BowlingCanvas.coordsC[0][1] - 3, anchor);
					} else if (gameMode2 != 3) {
						if (colTotalC[9] == 0) {
							drawImageClipped(g,BowlingCanvas.coordsC[0][0], BowlingCanvas.coordsC[0][1], images[anchorOffset], 60, 0, 6, 7);
						} else {
							drawImageClipped(g,BowlingCanvas.coordsC[0][0], BowlingCanvas.coordsC[0][1], images[anchorOffset], colTotalC[9] * 6, 0, 6, 7);
						}
					}
				} else if (bonus2[9] == 0) {
					drawImageClipped(g,BowlingCanvas.altButtonPositions[9][0], BowlingCanvas.altButtonPositions[9][1], images[anchorOffset], 60, 0, 6, 7);
				} else {
					drawImageClipped(g,BowlingCanvas.altButtonPositions[9][0], BowlingCanvas.altButtonPositions[9][1], images[anchorOffset], bonus2[9]*6, 0, 6, 7);
				}
			}
			if (gameMode2 != 4) {
				return;
			}
			drawScore(g,9,frameScoresB[9]);
		}
	}


	// ======================================================================
	// Recompute player a's frame totals and running scores up to the current frame
	// ======================================================================
	private void computeLayout() {
		// Rebuilds every frame from 0 on each call. The totals for frames i-2 and i-1 are
		// overwritten as later balls become known, so provisional values never survive a
		// recompute. Within each step, frame i-2 is settled before frame i-1 reads it.
		for (int i = 0; i <= rowIndex; i++) {
			// Pins in the frame. A strike or spare counts 10.
			pinShadowX[i] = ballsLeft1[i]+bonus1[i];
			if (i == 0) {
				pinShadowY[i] = (0 + pinShadowX[i]);
			} else if (1 <= i && i <= 8) {
				if (fullRowFlagA[i] == 1) {
					if (fullRowFlagA[i-1] == 1) {
						if (i >= 2) {
							if (fullRowFlagA[i-2] == 1) {
								// Example with three strikes from frame 0. At i=1:
								// frameScoresA[0]=20 and pinShadowY[1]=30. At i=2:
								// frameScoresA[0]=10+10+10=30, pinShadowY[1]=40,
								// frameScoresA[1]=50 (still provisional) and pinShadowY[2]=60.
								frameScoresA[i-2] = pinShadowY[i-2]+pinShadowX[i-1]+pinShadowX[i];	
							} else if (fullRowDeltaFlagA[i-2] == 1) {
								frameScoresA[i-2] = pinShadowY[i-2]+pinShadowX[i-1];
							}
							pinShadowY[i-1] = frameScoresA[i-2]+pinShadowX[i-1];
						}
						frameScoresA[i-1] = pinShadowY[i-1]+pinShadowX[i];
						pinShadowY[i] = frameScoresA[i-1]+pinShadowX[i];
					} else if (fullRowDeltaFlagA[i-1] == 1) {
						if (i >= 2) {
							if (fullRowFlagA[i-2] == 1) {
								frameScoresA[i-2] = pinShadowY[i-2]+pinShadowX[i-1];
							} else if (fullRowDeltaFlagA[i-2] == 1) {
								// A spare's bonus is only the next frame's first ball.
								frameScoresA[i-2] = pinShadowY[i-2]+ballsLeft1[i-1];
							}
							pinShadowY[i-1] = frameScoresA[i-2]+pinShadowX[i-1];
						}
						frameScoresA[i-1] = pinShadowY[i-1]+pinShadowX[i];
						pinShadowY[i] = frameScoresA[i-1]+pinShadowX[i];
					} else {
						// A strike after an open frame leaves its own frameScoresA unset until a
						// later frame settles it.
						pinShadowY[i] = frameScoresA[i-1]+pinShadowX[i];
					}
				} else if (fullRowDeltaFlagA[i] == 1) {
					if (fullRowFlagA[i-1] == 1) {
						if (i >= 2) {
							if (fullRowFlagA[i-2] == 1) {
								frameScoresA[i-2] = pinShadowY[i-2]+pinShadowX[i-1]+ballsLeft1[i];
							} else if (fullRowDeltaFlagA[i-2] == 1) {
								frameScoresA[i-2] = pinShadowY[i-2]+pinShadowX[i-1];
							}
							pinShadowY[i-1] = frameScoresA[i-2]+pinShadowX[i-1];
						}
						frameScoresA[i-1] = pinShadowY[i-1]+pinShadowX[i];
						pinShadowY[i] = frameScoresA[i-1]+pinShadowX[i];
					} else if (fullRowDeltaFlagA[i-1] == 1) {
						if (i >= 2) {
							if (fullRowFlagA[i-2] == 1) {
								frameScoresA[i-2] = pinShadowY[i-2]+pinShadowX[i-1];
							} else if (fullRowDeltaFlagA[i-2] == 1) {
								frameScoresA[i-2] = pinShadowY[i-2]+ballsLeft1[i-1];
							}
							pinShadowY[i-1] = frameScoresA[i-2]+pinShadowX[i-1];
						}
						frameScoresA[i-1] = pinShadowY[i-1]+ballsLeft1[i];
						pinShadowY[i] = frameScoresA[i-1]+pinShadowX[i];
					} else {
						pinShadowY[i] = frameScoresA[i-1]+pinShadowX[i];
					}
				} else if (fullRowFlagA[i-1] == 1) {	
					if (i >= 2) {
						if (fullRowFlagA[i-2] == 1) {
							// Two strikes before an open frame: frame i-2 gains 10 plus only the
							// first ball of frame i.
							frameScoresA[i-2] = pinShadowY[i-2]+pinShadowX[i-1]+ballsLeft1[i];
						} else if (fullRowDeltaFlagA[i-2] == 1) {
							frameScoresA[i-2] = pinShadowY[i-2]+pinShadowX[i-1];
						}
						pinShadowY[i-1] = frameScoresA[i-2]+pinShadowX[i-1];
					}
					// Example: a strike, then 3 and 4. pinShadowY[0]=10, frameScoresA[0]=17,
					// pinShadowY[1]=24 and frameScoresA[1]=24.
					frameScoresA[i-1] = pinShadowY[i-1]+pinShadowX[i];
					pinShadowY[i] = frameScoresA[i-1]+pinShadowX[i];
					frameScoresA[i] = pinShadowY[i];
				} else if (fullRowDeltaFlagA[i-1] == 1) {
					if (i >= 2) {
						if (fullRowFlagA[i-2] == 1) {
							frameScoresA[i-2] = pinShadowY[i-2]+pinShadowX[i-1];
						} else if (fullRowDeltaFlagA[i-2] == 1) {
							frameScoresA[i-2] = pinShadowY[i-2]+ballsLeft1[i-1];
						}
						pinShadowY[i-1] = frameScoresA[i-2]+pinShadowX[i-1];
					}
					// Example: 6 and 4 (a spare), then 3 and 2. frameScoresA[0]=10+3=13,
					// pinShadowY[1]=18 and frameScoresA[1]=18.
					frameScoresA[i-1] = pinShadowY[i-1]+ballsLeft1[i];
					pinShadowY[i] = frameScoresA[i-1]+pinShadowX[i];
					frameScoresA[i] = pinShadowY[i];
				} else {
					pinShadowY[i] = frameScoresA[i-1]+pinShadowX[i];
					frameScoresA[i] = pinShadowY[i];
				}
			} else if (i == 9) {	// The last frame counts up to three balls
				// The tenth frame adds its third ball to its own pin count. Earlier frames take
				// their bonuses only from its first two balls.
				pinShadowX[i] = ballsLeft1[i]+bonus1[i]+pieceCountsC1[i];
				if (fullRowFlagA[i-1] == 1) {
					if (fullRowFlagA[i-2] == 1) {
						frameScoresA[i-2] = pinShadowY[i-2]+pinShadowX[i-1]+ballsLeft1[i];
					} else if (fullRowDeltaFlagA[i-2] == 1) {
						frameScoresA[i-2] = pinShadowY[i-2]+pinShadowX[i-1];
					}
					pinShadowY[i-1] = frameScoresA[i-2]+pinShadowX[i-1];
					// A strike in frame 9 takes the first two balls of frame 10 as its bonus.
					frameScoresA[i-1] = pinShadowY[i-1]+ballsLeft1[i]+bonus1[i];
					pinShadowY[i] = frameScoresA[i-1]+pinShadowX[i];
				} else if (fullRowDeltaFlagA[i-1] == 1) {
					if (fullRowFlagA[i-2] == 1) {
						frameScoresA[i-2] = pinShadowY[i-2]+pinShadowX[i-1];
					} else if (fullRowDeltaFlagA[i-2] == 1) {
						frameScoresA[i-2] = pinShadowY[i-2]+ballsLeft1[i-1];
					}
					pinShadowY[i-1] = frameScoresA[i-2]+pinShadowX[i-1];
					frameScoresA[i-1] = pinShadowY[i-1]+ballsLeft1[i];
					pinShadowY[i] = frameScoresA[i-1]+pinShadowX[i];
				} else {
					pinShadowY[i] = frameScoresA[i-1]+pinShadowX[i];
				}
				frameScoresA[i] = pinShadowY[i];
			}
		}
	}

}
