package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

public final class BowlingCanvas extends GameCanvas implements Runnable,
		PlayerListener {

	public GameEngine engine;

	private int actionCode = 0;

	public String price;

	public int actionCode2 = 0;

	public int animFrame;

	public int imageIdA, imageIdB, imageIdC, imageIdD;

	public Image backBuffer;
	public Image backgroundImage2;

	/** 主菜单 */
	public static final String[] mainMenuItems = {"开始", "积分上传","排行", 
			"帮助", "设定", "关于", "退出" };

	/** 排行 帮助 设定 关于 退出 */
	public static final String[] subMenuItems = {"排行", "帮助", "设定", "关于", 
			"退出" };

	/** 游戏模式:单人 双人 与电脑比赛 */
	public static final String[] modeItems = { "单人", "双人", "与电脑比赛", };

	public static final String[] serviceInfo = { "客服电话:", "", "010-12345678",
			"", "非常感谢您", "", "的使用", };

	public int canvasWidth, canvasHeight;

	public int textAnchor;

	/**
	 * Static, so the loading stage is shared by all instances and outlives one canvas.
	 * advanceLoading only moves it forward.
	 */
	private static int loadStage;

	private Image[] images;

	private int gameMode;

	private int activePlayer2;

	private int ballSetA, ballSetB;

	private int lastPins;

	private int rowIndex;

	private int[] ballsLeft1, bonus1;

	private int[] fullRowFlagA;

	private int[] fullRowDeltaFlagA;

	private int colIndex;

	private int[] ballsLeft2, bonus2, colTotalC, frameBonus, pinStates, frameScoresB;

	private int[] ballXs;

	private int[] ballYs;

	private int blinkFrame;

	/**
	 * Rebuilds the score table for frames 0 to colIndex on every call. The entries for frames i-1
	 * and i-2 are rewritten once the later balls are known. frameBonus holds the pins of one
	 * frame, pinStates is a running total, frameScoresB is the total shown, and ballXs and ballYs
	 * are 0/1 flags per frame.
	 */
	private void computeTotals() {
		int i;
		for (i = 0; i <= colIndex; i++) {
			frameBonus[i] = ballsLeft2[i] + bonus2[i];
			if (i == 0) {
				pinStates[i] = 0 + frameBonus[i];
			} else if (1 <= i && i <= 8) {
				if (ballXs[i] == 1) {
					if (ballXs[i - 1] == 1) {
						if (i >= 2) {
							if (ballXs[i - 2] == 1) {
								// frameScoresB[i - 2] has to be written before pinStates[i - 1],
								// because pinStates[i - 1] is built on it.
								frameScoresB[i - 2] = pinStates[i - 2] + frameBonus[i - 1]
										+ frameBonus[i];
							} else if (ballYs[i - 2] == 1) {
								frameScoresB[i - 2] = pinStates[i - 2] + frameBonus[i - 1];
							}
							pinStates[i - 1] = frameScoresB[i - 2] + frameBonus[i
									- 1];
						}
						frameScoresB[i - 1] = pinStates[i - 1] + frameBonus[i];
						pinStates[i] = frameScoresB[i - 1] + frameBonus[i];
					} else if (ballYs[i - 1] == 1) {
						if (i >= 2) {
							if (ballXs[i - 2] == 1) {
								frameScoresB[i - 2] = pinStates[i - 2] + frameBonus[i - 1];
							} else if (ballYs[i - 2] == 1) {
								frameScoresB[i - 2] = pinStates[i - 2] + ballsLeft2[i - 1];
							}
							pinStates[i - 1] = frameScoresB[i - 2] + frameBonus[i
									- 1];
						}
						frameScoresB[i - 1] = pinStates[i - 1] + frameBonus[i];
						pinStates[i] = frameScoresB[i - 1] + frameBonus[i];
					} else {
						pinStates[i] = frameScoresB[i - 1] + frameBonus[i];
					}
				} else if (ballYs[i] == 1) {
					if (ballXs[i - 1] == 1) {
						if (i >= 2) {
							if (ballXs[i - 2] == 1) {
								frameScoresB[i - 2] = pinStates[i - 2] + frameBonus[i - 1]
										+ ballsLeft2[i];
							} else if (fullRowDeltaFlagA[i - 2] == 1) {
								frameScoresB[i - 2] = pinStates[i - 2] + frameBonus[i - 1];
							}
							pinStates[i - 1] = frameScoresB[i - 2] + frameBonus[i
									- 1];
						}
						frameScoresB[i - 1] = pinStates[i - 1] + frameBonus[i];
						pinStates[i] = frameScoresB[i - 1] + frameBonus[i];
					} else if (ballYs[i - 1] == 1) {
						if (i >= 2) {
							if (ballXs[i - 2] == 1) {
								frameScoresB[i - 2] = pinStates[i - 2] + frameBonus[i - 1];
							} else if (fullRowDeltaFlagA[i - 2] == 1) {
								frameScoresB[i - 2] = pinStates[i - 2] + ballsLeft2[i - 1];
							}
							pinStates[i - 1] = frameScoresB[i - 2] + frameBonus[i
									- 1];
						}
						frameScoresB[i - 1] = pinStates[i - 1] + ballsLeft2[i];
						pinStates[i] = frameScoresB[i - 1] + frameBonus[i];
					} else {
						pinStates[i] = frameScoresB[i - 1] + frameBonus[i];
					}
				} else if (ballXs[i - 1] == 1) {
					if (i >= 2) {
						if (ballXs[i - 2] == 1) {
							frameScoresB[i - 2] = pinStates[i - 2] + frameBonus[i - 1]
									+ ballsLeft2[i];
						} else if (ballYs[i - 2] == 1) {
							frameScoresB[i - 2] = pinStates[i - 2] + frameBonus[i - 1];
						}
						pinStates[i - 1] = frameScoresB[i - 2] + frameBonus[i - 1];
					}
					frameScoresB[i - 1] = pinStates[i - 1] + frameBonus[i];
					pinStates[i] = frameScoresB[i - 1] + frameBonus[i];
					frameScoresB[i] = pinStates[i];
				} else if (ballYs[i - 1] == 1) {
					if (i >= 2) {
						if (ballXs[i - 2] == 1) {
							frameScoresB[i - 2] = pinStates[i - 2] + frameBonus[i - 1];
						} else if (ballYs[i - 2] == 1) {
							frameScoresB[i - 2] = pinStates[i - 2] + ballsLeft2[i - 1];
						}
						pinStates[i - 1] = frameScoresB[i - 2] + frameBonus[i - 1];
					}
					frameScoresB[i - 1] = pinStates[i - 1] + ballsLeft2[i];
					pinStates[i] = frameScoresB[i - 1] + frameBonus[i];
					frameScoresB[i] = pinStates[i];
				} else {
					pinStates[i] = frameScoresB[i - 1] + frameBonus[i];
					frameScoresB[i] = pinStates[i];
				}
			} else if (i == 9) {
				// Frame 9 also counts colTotalC, so the sum taken at the top of the loop is
				// overwritten here.
				frameBonus[i] = ballsLeft2[i] + bonus2[i] + colTotalC[i];
				if (ballXs[i - 1] == 1) {
					if (ballXs[i - 2] == 1) {
						frameScoresB[i - 2] = pinStates[i - 2] + frameBonus[i - 1]
								+ ballsLeft2[i];
					} else if (ballYs[i - 2] == 1) {
						frameScoresB[i - 2] = pinStates[i - 2] + frameBonus[i - 1];
					}
					pinStates[i - 1] = frameScoresB[i - 2] + frameBonus[i - 1];
					frameScoresB[i - 1] = pinStates[i - 1] + ballsLeft2[i]
							+ bonus2[i];
					pinStates[i] = frameScoresB[i - 1] + frameBonus[i];
				} else if (ballYs[i - 1] == 1) {
					if (ballXs[i - 2] == 1) {
						frameScoresB[i - 2] = pinStates[i - 2] + frameBonus[i - 1];
					} else if (ballYs[i - 2] == 1) {
						frameScoresB[i - 2] = pinStates[i - 2] + ballsLeft2[i - 1];
					}
					pinStates[i - 1] = frameScoresB[i - 2] + frameBonus[i - 1];
					frameScoresB[i - 1] = pinStates[i - 1] + ballsLeft2[i];
					pinStates[i] = frameScoresB[i - 1] + frameBonus[i];
				} else {
					pinStates[i] = frameScoresB[i - 1] + frameBonus[i];
				}
				// The last frame's shown total always equals its running total.
				frameScoresB[i] = pinStates[i];
			}
		}
	}

	/**
	 * Redraws only when a flag in fullRowFlagA or fullRowDeltaFlagA is set for the current frame,
	 * or when both ball counts are 0. In modes 1 and 2 both boards are drawn, and the current one
	 * appears only on even blink frames, so it flashes.
	 */
	private void drawLeftPanel(Graphics graphics) {
		if (fullRowFlagA[rowIndex] == 1 || fullRowDeltaFlagA[rowIndex] == 1
				|| ballsLeft1[rowIndex] == 0 && bonus1[rowIndex] == 0) {
			if (gameMode == 0) {
				drawBackground(graphics);
				drawFrame(graphics);
				setRowOffsets(0);
				this.drawPlayerOneBoard(graphics);
			} else if (gameMode == 1
					|| gameMode == 2) {
				drawGrid(graphics);
				if (blinkFrame == 0) {

					// Offsets 0 and 73 place the two boards. The ball icons at y 47 and 120 are
					// also 73 apart.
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
					// colIndex is lowered only while the other board is drawn, so its unfinished
					// frame is left out. It has to be restored right after the draw.
					colIndex--;
					drawPlayerTwoBoard(graphics);
					colIndex++;
					// The icon strip in images[24] has a 27-pixel stride with 26x25 cells;
					// ballSetA 2 takes source x 54.
					this.drawImageClipped(graphics, 7, 47, images[24],
							ballSetA * 27, 0, 26, 25);
					this.drawImageClipped(graphics, 7, 120, images[24],
							ballSetB * 27, 0, 26, 25);
				} else {
					this.setRowOffsets(0);
					// In these cases the other player's board is drawn in full.
					if (colIndex == 9 && (rowIndex == 0 || rowIndex == 9)) {
						drawPlayerTwoBoard(graphics);
					} else {
						colIndex--;
						drawPlayerTwoBoard(graphics);
						colIndex++;
					}
					this.drawImageClipped(graphics, 7, 47, images[24],
							ballSetB * 27, 0, 26, 25);
					this.drawImageClipped(graphics, 7, 120, images[24],
							ballSetA * 27, 0, 26, 25);
				}

			}

			// The ids stay 0 for a ballSetA outside 0 to 3, which draws images[0]. The pairs match
			// the first two ids loaded in advanceLoading stage 30.
			int imageID2 = 0, imageID3 = 0;
			switch (ballSetA) {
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

			if (fullRowFlagA[rowIndex] == 1) {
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
				// blinkFrame alternates between 0 and 1 on each call. It also drives the board
				// flashing above.
				blinkFrame++;
				if (blinkFrame == 2) {
					blinkFrame = 0;
				}
			} else if (fullRowDeltaFlagA[rowIndex] == 1) {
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
			} else if (ballsLeft1[rowIndex] == 0 && bonus1[rowIndex] == 0) {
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
	 * Mirror of drawLeftPanel for the second player's arrays. It uses ballSetB and lowers rowIndex
	 * instead of colIndex.
	 */
	private void drawRightPanel(Graphics graphics) {
		if (ballXs[colIndex] == 1 || ballYs[colIndex] == 1
				|| ballsLeft2[colIndex] == 0 && bonus2[colIndex] == 0) {
			if (gameMode == 0) {
				drawBackground(graphics);
				drawFrame(graphics);
				setRowOffsets(0);
				this.drawPlayerTwoBoard(graphics);
			} else if (gameMode == 1
					|| gameMode == 2) {
				drawGrid(graphics);
				if (blinkFrame == 0) {
					if (activePlayer2 == 0) {
						this.setRowOffsets(73);
						this.drawPlayerTwoBoard(graphics);
					} else {
						this.setRowOffsets(0);
						this.drawPlayerTwoBoard(graphics);
					}
				}
				if (activePlayer2 == 0) {
					this.setRowOffsets(0);
					if (rowIndex == 9 && (colIndex == 0 || colIndex == 9)) {
						drawPlayerOneBoard(graphics);
					} else {
						rowIndex--;
						drawPlayerOneBoard(graphics);
						rowIndex++;
					}
					this.drawImageClipped(graphics, 7, 47, images[24],
							ballSetA * 27, 0, 26, 25);
					this.drawImageClipped(graphics, 7, 120, images[24],
							ballSetB * 27, 0, 26, 25);
				} else {
					this.setRowOffsets(73);
					rowIndex--;
					drawPlayerOneBoard(graphics);
					rowIndex++;
					this.drawImageClipped(graphics, 7, 47, images[24],
							ballSetB * 27, 0, 26, 25);
					this.drawImageClipped(graphics, 7, 120, images[24],
							ballSetA * 27, 0, 26, 25);
				}
			}

			int imageID2 = 0, imageID3 = 0;
			switch (ballSetB) {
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
			if (ballXs[colIndex] == 1) {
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
			} else if (ballYs[colIndex] == 1) {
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
			} else if (ballsLeft2[colIndex] == 0 && bonus2[colIndex] == 0) {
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
	 * Loads each listed image that is still missing and requests a collection before most decodes.
	 * All loads share one try, so a failure leaves that slot and every later one null, with
	 * nothing reported.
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
	 * Loads in steps, one stage per call: 0 frees images, 10 builds the backgrounds, 30 loads the
	 * ball images and 40 loads the rest. Stage 40 also switches to screen 13 and moves to 50,
	 * which no case handles, so later calls do nothing. An exception leaves loadStage unchanged,
	 * so the next call retries the same stage.
	 */
	private void advanceLoading() {
		try {
			Graphics g2;
			switch (loadStage) {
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
			case 10:
				System.gc();
				backBuffer = Image.createImage(canvasWidth, canvasHeight);
				g2 = backBuffer.getGraphics();
				if (images[48] != null)
					images[48] = null;
				System.gc();
				System.gc();
				if (images[47] == null) {
					// The art is chosen by lastPins; for example, lastPins 2 loads
					// "/image/47_2.png".
					images[47] = Image.createImage("/image/47_" + lastPins
							+ ".png");
				}
				// Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4). The source image is dropped
				// right after drawing, so only the composed copy stays in memory.
				g2.drawImage(images[47], 0, 0, 20);
				images[47] = null;
				System.gc();
				backgroundImage2 = Image.createImage(canvasWidth, 90);
				g2 = backgroundImage2.getGraphics();
				if (images[28] == null) {
					images[28] = Image.createImage("/image/28" + "_" + lastPins
							+ ".png");
				}
				g2.drawImage(images[28], 0, 0, 20);
				images[28] = null;
				System.gc();
				loadStage = 30;
				break;
			case 30:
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
				}

				// These four are loaded even when already present. If ballSetA is outside 0 to 3,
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
			case 40:
				if (images[55] == null) {
					images[55] = Image.createImage("/image/55.png");
				}
				// Slots 19 to 22 are skipped here and in clearRecords, so the two loops have to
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
	 * Drops the images used in play (4 to 25 except 19 to 22, then 28, 31 to 47 and 55) and both
	 * buffers, then reloads the fixed set through loadImages.
	 */
	private void clearRecords() {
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
		backBuffer = null;
		backgroundImage2 = null;
		System.gc();
		loadImages();
	}

	public static void refresh(BowlingCanvas bowlingCanvas) {
		bowlingCanvas.payWithSmsApi();
	}

	public static void setActionCode(BowlingCanvas bowlingCanvas, int actionCode) {
		bowlingCanvas.actionCode = actionCode;
	}

}
