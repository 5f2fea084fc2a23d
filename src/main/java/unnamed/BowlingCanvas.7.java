package unnamed;

import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

/**
 * Pins are indexed 1 to 10 in all per-pin arrays; index 0 is never given a value by the hit
 * marking, so only 1 to 10 ever count.
 */
public final class BowlingCanvas
extends GameCanvas
implements Runnable, PlayerListener
{
    public GameEngine engine;
    public RecordStoreHelper recordHelper;
    public int actionCode2 = 0;
    public int lastState;
    public int secondaryState;
    public Image backBuffer;
    public Image backgroundImage2;
    /**
     * The last five entries of this array equal subMenuItems in the same order.
     */
    public static final String[] mainMenuItems = {
        "\u5f00\u59cb", "\u79ef\u5206\u4e0a\u4f20", "\u6392\u884c", "\u5e2e\u52a9", "\u8bbe\u5b9a", "\u5173\u4e8e", "\u9000\u51fa"
    };
    public static final String[] subMenuItems = {
        "\u6392\u884c", "\u5e2e\u52a9", "\u8bbe\u5b9a", "\u5173\u4e8e", "\u9000\u51fa"
    };
    public int anchor;
    private Random random;
    private Image[] images;
    private int mode;
    public static int[] laneOffsets;
    public static int[] frameWidths;
    private int aimDirection;
    private int arcAngle;
    private int arcBand;
    /**
     * A pin is active once its slot holds its own index. Values are only ever added, so a pin
     * stays active until the arrays are reset.
     */
    private int[] activeSlots;
    private int[] frameBonus2;
    /**
     * Per-mode hit marks for the next tick; each entry holds its own index when set. candidatesA
     * is for mode 1 and candidatesB for the other mode.
     */
    private int[] candidatesA;
    private int[] candidatesB;
    private int animTicks;
    private int[] countA;
    private int[] countC;
    private int[] countD;
    private int[] lastFrameBalls;
    private int[] frameBallLimits;
    private int rowIndex;
    private int[] fullRowFlagA;
    private int[] fullRowDeltaFlagA;
    private int[] ballsLeft1;
    private int[] bonus1;
    private int colIndex;
    private int[] ballXs;
    private int[] ballsLeft2;
    private int[] bonus2;
    private int[] ballYs;
    private int doubleFlag;
    private int menuSelected;
    private int menuHover;
    private int menuAnim;
    private int dialogX;
    private int dialogY;
    private int dialogHeight;

    /**
     * Style 1, 2 or 3 picks the ball sprite. Any other style draws nothing.
     */
    private void drawArrow(Graphics graphics, int n, int y, int i) {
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
	 * Pins are drawn from 10 down to 1, so lower-numbered pins land on top. Where the ball is
	 * drawn within that order sets which pins cover it.
	 */
	private void drawBoard(Graphics g) {
        int ssY;
        int pinIndex;
        // crop offsets and sizes of the pin sprite for each tilt frame
        int[] xs = new int[11];
        // Index 0 stays 0. Entries 9 and 10 repeat frame 4, but the clamp below keeps every index
        // in 0..8.
        xs[1] = 48;
        xs[2] = 94;
        xs[3] = 131;
        xs[4] = 155;
        xs[5] = 169;
        xs[6] = 193;
        xs[7] = 230;
        xs[8] = 276;
        xs[9] = 155;
        xs[10] = 155;
        int[] cropXArr = xs;
        int[][] dims   = new int[][]{{48, 14}, {46, 24}, {37, 37}, {24, 46}, {14, 48}, {24, 46}, {37, 37}, {46, 24}, {48, 14}, {14, 48}, {14, 48}};
        // lastFrameBalls indexes cropXArr and dims, so it is forced into 0..8 before any lookup.
        // For example, -1 becomes 0 and 11 becomes 8.
        for (ssY = 10; ssY >= 1; --ssY) {
            if (this.lastFrameBalls[ssY] < 0) {
                this.lastFrameBalls[ssY] = 0;
                continue;
            }
            if (this.lastFrameBalls[ssY] <= 8) continue;
            this.lastFrameBalls[ssY] = 8;
        }
        lbl31:
        switch (this.arcBand) {
            case 1: 
            case 2: {
                // A ball in a gutter slides 8 px per tick, off the left for band 1 or the right
                // for band 2. At tick 2 in band 1 it sits at x=7, y=43.
                int ssX = this.arcBand == 1 ? -9 + this.animTicks * 8 : 185 - this.animTicks * 8;
                int ssY2 = 59 - this.animTicks * 8;
                int st = this.animTicks < 3 ? 1 : 2;
                this.drawArrow(g, ssX, ssY2, st);
                if (this.mode == 1) {
                    for (int i = 10; i >= 1; --i) {
                        this.drawImageClipped(g, laneOffsets[i] + this.countA[i], frameWidths[i] + this.countC[i], this.images[10], cropXArr[this.lastFrameBalls[i]], 0, dims[this.lastFrameBalls[i]][0], dims[this.lastFrameBalls[i]][1]);
                    }
                    break;
                }
                if (this.mode != 2) break;
                int slot = 10;
                while (slot >= 1) {
                    // In mode 2, pins with a frameBonus2 mark are neither drawn nor moved.
                    if (this.frameBonus2[slot] == 0) {
                        this.drawImageClipped(g, laneOffsets[slot] + this.countA[slot], frameWidths[slot] + this.countC[slot], this.images[10], cropXArr[this.lastFrameBalls[slot]], 0, dims[this.lastFrameBalls[slot]][0], dims[this.lastFrameBalls[slot]][1]);
                    }
                    --slot;
                }
                break;
            }
            default: {
                if (this.mode == 1) {
                    switch (this.animTicks) {
                        // Reached only for ticks outside 0..4, such as 5. Every branch of this
                        // switch leaves through the label, so mode 1 never reaches the mode-2 code
                        // below.
                        default: {
                            pinIndex = 10;
                            while (true) {
                                if (pinIndex < 1) break lbl31;
                                this.drawImageClipped(g, laneOffsets[pinIndex] + this.countA[pinIndex], frameWidths[pinIndex] + this.countC[pinIndex], this.images[10], cropXArr[this.lastFrameBalls[pinIndex]], 0, dims[this.lastFrameBalls[pinIndex]][0], dims[this.lastFrameBalls[pinIndex]][1]);
                                --pinIndex;
                            }
                        }
                        case 0: 
                        case 1: {
                            pinIndex = 10;
                            while (pinIndex >= 1) {
                                this.drawImageClipped(g, laneOffsets[pinIndex] + this.countA[pinIndex], frameWidths[pinIndex] + this.countC[pinIndex], this.images[10], cropXArr[this.lastFrameBalls[pinIndex]], 0, dims[this.lastFrameBalls[pinIndex]][0], dims[this.lastFrameBalls[pinIndex]][1]);
                                --pinIndex;
                            }
                            // On the first two ticks the ball is drawn after every pin, so it
                            // shows in front.
                            this.drawArrow(g, this.arcAngle, 59 - this.animTicks * 8, 1);
                            break lbl31;
                        }
                        case 2: 
                        case 3: {
                            pinIndex = 10;
                            // The ball goes between the back pins (10..4) and the front pins
                            // (3..1), so the front row overlaps it.
                            while (pinIndex >= 4) {
                                this.drawImageClipped(g, laneOffsets[pinIndex] + this.countA[pinIndex], frameWidths[pinIndex] + this.countC[pinIndex], this.images[10], cropXArr[this.lastFrameBalls[pinIndex]], 0, dims[this.lastFrameBalls[pinIndex]][0], dims[this.lastFrameBalls[pinIndex]][1]);
                                --pinIndex;
                            }
                            this.drawArrow(g, this.arcAngle, 59 - this.animTicks * 8, 2);
                            pinIndex = 3;
                            while (true) {
                                if (pinIndex < 1) break lbl31;
                                this.drawImageClipped(g, laneOffsets[pinIndex] + this.countA[pinIndex], frameWidths[pinIndex] + this.countC[pinIndex], this.images[10], cropXArr[this.lastFrameBalls[pinIndex]], 0, dims[this.lastFrameBalls[pinIndex]][0], dims[this.lastFrameBalls[pinIndex]][1]);
                                --pinIndex;
                            }
                        }
                        case 4: 
                        {
                            // On tick 4 the ball is drawn first, and all pins cover it.
                            this.drawArrow(g, this.arcAngle, 59 - this.animTicks * 8, 3);
                            ssY = 10;
                            while (true) {
                                if (ssY < 1) break lbl31;
                                this.drawImageClipped(g, laneOffsets[ssY] + this.countA[ssY], frameWidths[ssY] + this.countC[ssY], this.images[10], cropXArr[this.lastFrameBalls[ssY]], 0, dims[this.lastFrameBalls[ssY]][0], dims[this.lastFrameBalls[ssY]][1]);
                                --ssY;
                            }
                        }
                    }
                }
                if (this.mode != 2) break;
                int slot = 10;
                while (slot >= 1) {
                    if (this.frameBonus2[slot] == 0) {
                        this.drawImageClipped(g, laneOffsets[slot] + this.countA[slot], frameWidths[slot] + this.countC[slot], this.images[10], cropXArr[this.lastFrameBalls[slot]], 0, dims[this.lastFrameBalls[slot]][0], dims[this.lastFrameBalls[slot]][1]);
                    }
                    --slot;
                }
                int ssX2 = this.arcAngle;
                int ssy = 59 - this.animTicks * 8;
                int st2 = this.animTicks < 3 ? 1 : 2;
                this.drawArrow(g, ssX2, ssy, st2);
                break;
            }
        }
    }

    /**
     * Turns a moved pin's total shift (dx from countA, dy from countD) into hits on nearby pins.
     * The hits land in the mode's candidate array and are only applied at the next copyCandidates
     * call. dialogY is the vertical threshold chosen in moveSprite.
     */
    private void markCandidates(int frameIndex, int dx, int dy) {
        if (frameIndex == 1) {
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
        } else if (frameIndex == 2) {
            if (this.mode == 1) {
                if (dy <= this.dialogY) {
                    if (dx > 0) {
                        this.candidatesA[3] = 3;
                        this.candidatesA[5] = 5;
                    } else {
                        this.candidatesA[4] = 4;
                    }
                } else if (dx > 0) {
                    this.candidatesA[3] = 3;
                }
            } else if (dy <= this.dialogY) {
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
        } else if (frameIndex == 3) {
            if (this.mode == 1) {
                if (dy <= this.dialogY) {
                    if (dx >= 0) {
                        this.candidatesA[6] = 6;
                    } else {
                        this.candidatesA[2] = 2;
                        this.candidatesA[5] = 5;
                    }
                } else if (dx < 0) {
                    this.candidatesA[2] = 2;
                }
            } else if (dy <= this.dialogY) {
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
        } else if (frameIndex == 4) {
            if (this.mode == 1) {
                if (dy <= this.dialogY) {
                    if (dx > 0) {
                        this.candidatesA[8] = 8;
                    } else {
                        this.candidatesA[7] = 7;
                    }
                } else if (dx > 5) {
                    this.candidatesA[8] = 8;
                    this.candidatesA[5] = 5;
                }
            } else if (dy <= this.dialogY) {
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
        } else if (frameIndex == 5) {
            // This branch has no mode test and writes candidatesA in every mode.
            if (dx > 0) {
                this.candidatesA[9] = 9;
                if (dx > 5) {
                    this.candidatesA[6] = 6;
                }
            } else {
                this.candidatesA[8] = 8;
                if (dx < -5) {
                    this.candidatesA[4] = 4;
                }
            }
        } else if (frameIndex == 6) {
            if (this.mode == 1) {
                if (dy < this.dialogY) {
                    if (dx >= 0) {
                        this.candidatesA[10] = 10;
                    } else {
                        this.candidatesA[9] = 9;
                    }
                } else if (dx < -5) {
                    this.candidatesA[5] = 5;
                    this.candidatesA[9] = 9;
                }
            } else if (dy < this.dialogY) {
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
        } else if (frameIndex == 7) {
            if (this.mode == 1) {
                if (dx > 7) {
                    this.candidatesA[8] = 8;
                }
            } else if (dx > 7) {
                this.candidatesB[8] = 8;
            }
        } else if (frameIndex == 8) {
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
        } else if (frameIndex == 9) {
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
        } else if (frameIndex == 10) {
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
     * (frameBallLimits) with the new one (lastFrameBalls), so it must run before the old frame is
     * overwritten. A bigger change gives a bigger drop, always base..base+5: from 4 to 2 gives
     * 6..11, from 4 to 0 gives 29..34. Any pair not listed gives 0.
     */
    private int randomOffset(int frame) {
        int par = 0;
        if (this.frameBallLimits[frame] == 4) {
            if (this.lastFrameBalls[frame] != 3 && this.lastFrameBalls[frame] != 5) {
                if (this.lastFrameBalls[frame] == 2 || this.lastFrameBalls[frame] == 6) {
                    par = Math.abs(this.random.nextInt()) % 6 + 6;
                } else if (this.lastFrameBalls[frame] == 1 || this.lastFrameBalls[frame] == 7) {
                    par = Math.abs(this.random.nextInt()) % 6 + 19;
                } else if (this.lastFrameBalls[frame] == 0 || this.lastFrameBalls[frame] == 8) {
                    par = Math.abs(this.random.nextInt()) % 6 + 29;
                }
            } else {
                par = Math.abs(this.random.nextInt()) % 3;
            }
        } else if (this.frameBallLimits[frame] == 3 || this.frameBallLimits[frame] == 5) {
            if (this.lastFrameBalls[frame] == 2 || this.lastFrameBalls[frame] == 6) {
                par = Math.abs(this.random.nextInt()) % 6 + 4;
            } else if (this.lastFrameBalls[frame] == 1 || this.lastFrameBalls[frame] == 7) {
                par = Math.abs(this.random.nextInt()) % 6 + 17;
            } else if (this.lastFrameBalls[frame] == 0 || this.lastFrameBalls[frame] == 8) {
                par = Math.abs(this.random.nextInt()) % 6 + 27;
            }
        } else if (this.frameBallLimits[frame] == 2 || this.frameBallLimits[frame] == 6) {
            if (this.lastFrameBalls[frame] == 1 || this.lastFrameBalls[frame] == 7) {
                par = Math.abs(this.random.nextInt()) % 6 + 8;
            } else if (this.lastFrameBalls[frame] == 0 || this.lastFrameBalls[frame] == 8) {
                par = Math.abs(this.random.nextInt()) % 6 + 18;
            }
        } else if (this.frameBallLimits[frame] == 1 || this.frameBallLimits[frame] == 7) {
            if (this.lastFrameBalls[frame] == 0 || this.lastFrameBalls[frame] == 8) {
                par = Math.abs(this.random.nextInt()) % 6 + 5;
            }
        } else if (this.frameBallLimits[frame] == 0) {
            par = 0;
        }
        return par;
    }

    /**
     * Moves one hit pin for one tick: picks its new tilt frame, shifts it sideways and up, then
     * marks the pins that shift reaches.
     */
    private void moveSprite(int frame) {

        // Caps for this tick's shift, each 3..14. They are only used as modulo bounds, so they
        // must stay positive.
        int x = Math.abs(this.random.nextInt()) % 12 + 3;
        int y = Math.abs(this.random.nextInt()) % 12 + 3;
        if (this.doubleFlag == 1) {
            this.dialogY = 0;
        } else {
            // Threshold for markCandidates. If doubleFlag is set it is 0, otherwise -1..-8.
            this.dialogY = -(Math.abs(this.random.nextInt()) % 8 + 1);
        }
        // After two full rows in a row (both earlier flags set), caps become 2..12 and the
        // threshold -1..-10. rowIndex > 2 keeps rowIndex - 2 at 1 or more.
        if (this.rowIndex > 2 && this.fullRowFlagA[this.rowIndex - 2] == 1 && this.fullRowFlagA[this.rowIndex - 1] == 1) {
            x = Math.abs(this.random.nextInt()) % 11 + 2;
            y = Math.abs(this.random.nextInt()) % 11 + 2;
            this.dialogY = -(Math.abs(this.random.nextInt()) % 10 + 1);
        }

        // Uses the ball position recorded on the tick that reached this pin's row. Pin 1 uses tick
        // 0, pins 2-3 tick 1, pins 4-6 tick 2 and pins 7-10 tick 3.
        if (frame == 1) {
            this.arcAngle = this.menuSelected;
        } else if (2 <= frame && frame <= 3) {
            this.arcAngle = this.menuHover;
        } else if (4 <= frame && frame <= 6) {
            this.arcAngle = this.menuAnim;
        } else if (7 <= frame && frame <= 10) {
            this.arcAngle = this.dialogX;
        }

        // A ball left of the pin's x + 7 tips the pin toward lower frames and pushes it right.
        // Otherwise the pin tips toward higher frames and is pushed left.
        if (this.arcAngle < laneOffsets[frame] + 7) {
            if (this.frameBallLimits[frame] != 4 && this.frameBallLimits[frame] != 3) {
                if (this.frameBallLimits[frame] == 0) {
                    this.lastFrameBalls[frame] = 0;
                } else {
                    // The new frame is in 0..old frame, so on this side a pin never moves to a
                    // higher frame.
                    this.lastFrameBalls[frame] = 0 + Math.abs(this.random.nextInt()) % (this.frameBallLimits[frame] + 1);

                }
                this.countC[frame] = this.countC[frame] + this.randomOffset(frame);
                this.frameBallLimits[frame] = this.lastFrameBalls[frame];
            } else {
                // From frame 3 or 4 a pin picks 2..6. If it lands on its old frame, the stored
                // frame steps down by one so the next tick moves it on.
                this.lastFrameBalls[frame] = 2 + Math.abs(this.random.nextInt()) % 5;
                this.countC[frame] = this.countC[frame] + this.randomOffset(frame);
                if (this.lastFrameBalls[frame] == this.frameBallLimits[frame]) {
                    this.frameBallLimits[frame] = this.frameBallLimits[frame] - 1;
                } else {
                    this.frameBallLimits[frame] = this.lastFrameBalls[frame];
                }
            }
            this.countA[frame] = this.countA[frame] + (Math.abs(this.random.nextInt()) % (x - 0) + 0);
        } else {
            if (this.frameBallLimits[frame] != 4 && this.frameBallLimits[frame] != 5) {
                if (this.frameBallLimits[frame] == 8) {
                    this.lastFrameBalls[frame] = 8;
                } else {
                    // The new frame is in old..8. The modulus 9 - old stays positive because
                    // stored frames never go past 8.
                    this.lastFrameBalls[frame] = this.frameBallLimits[frame] + Math.abs(this.random.nextInt()) % (9 - this.frameBallLimits[frame]);
                }
                this.countC[frame] =  this.countC[frame] + this.randomOffset(frame);
                this.frameBallLimits[frame] = this.lastFrameBalls[frame];

            } else {
                // From frame 4 or 5 a pin picks 4..6. A repeat steps the stored frame up by one,
                // reaching at most 6.
                this.lastFrameBalls[frame] = 4 + Math.abs(this.random.nextInt()) % 3;
                this.countC[frame] = this.countC[frame] + this.randomOffset(frame);
                if (this.lastFrameBalls[frame] == this.frameBallLimits[frame]) {
                    this.frameBallLimits[frame] = this.frameBallLimits[frame] + 1;
                } else {
                    this.frameBallLimits[frame] = this.lastFrameBalls[frame];
                }
            }
            this.countA[frame] = this.countA[frame] - (Math.abs(this.random.nextInt()) % (x - 0) + 0);
        }
        this.countD[frame] = this.countD[frame] - (Math.abs(this.random.nextInt()) % (y - 0) + 0);
        // Runs after the shift so the hit test sees this tick's totals.
        this.markCandidates(frame, this.countA[frame], this.countD[frame]);
    }

    /**
     * Moves every active pin, then redraws. dialogHeight ends as 1 only if some pin moved this
     * tick.
     */
    private void updateSprites(Graphics g) {
        this.dialogHeight = 0;
        for (int frame = 0; frame <= 10; ++frame) {
            if (this.mode == 1) {
                if (this.activeSlots[frame] == 0) continue;
                this.moveSprite(this.activeSlots[frame]);
                this.dialogHeight = 1;
                // On tick 5 in mode 1, each active pin gets a frameBonus2 mark.
                if (this.animTicks != 5) continue;
                this.frameBonus2[frame] = frame;
                continue;
            }
            if (this.frameBonus2[frame] != 0) continue;
            if (this.activeSlots[frame] > 0) {
                this.moveSprite(this.activeSlots[frame]);
                this.dialogHeight = 1;
            }
        }
        this.drawBoard(g);
	}

    /**
     * Moves the ball sideways by the aim direction. For example, direction 2 takes 4 off arcAngle
     * and -2 adds 4. Any direction outside -4..4 leaves it unchanged.
     */
    private int applyTilt() {
        if (this.aimDirection == 4) {
            this.arcAngle -= 7;
        } else if (this.aimDirection == 3) {
            this.arcAngle -= 6;
        } else if (this.aimDirection == 2) {
            this.arcAngle -= 4;
        } else if (this.aimDirection == 1) {
            this.arcAngle -= 2;
        } else if (this.aimDirection == 0) {
            this.arcAngle -= 0;
        } else if (this.aimDirection == -1) {
            this.arcAngle += 2;
        } else if (this.aimDirection == -2) {
            this.arcAngle += 4;
        } else if (this.aimDirection == -3) {
            this.arcAngle += 6;
        } else if (this.aimDirection == -4) {
            this.arcAngle += 8;
        }
        // Gutter limits get tighter as the ball goes down the lane. At tick 2, x=10 gives band 1
        // and x=171 gives band 2. A band once set is not cleared here.
        if (this.animTicks == 0) {
            if (this.arcAngle < -13) {
                this.arcBand = 1;
            } else if (this.arcAngle > 188) {
                this.arcBand = 2;
            }
        } else if (this.animTicks == 1) {
            if (this.arcAngle < 5) {
                this.arcBand = 1;
            } else if (this.arcAngle > 178) {
                this.arcBand = 2;
            }
        } else if (this.animTicks == 2) {
            if (this.arcAngle < 11) {
                this.arcBand = 1;
            } else if (this.arcAngle > 170) {
                this.arcBand = 2;
            }
        } else if (this.animTicks == 3) {
            if (this.arcAngle < 18) {
                this.arcBand = 1;
            } else if (this.arcAngle > 156) {
                this.arcBand = 2;
            }
        } else if (this.animTicks == 4) {
            if (this.arcAngle < 25) {
                this.arcBand = 1;
            } else if (this.arcAngle > 150) {
                this.arcBand = 2;
            }
        }
        return this.arcAngle;
    }

    /**
     * Adds the hits marked by the last moves to activeSlots. It never clears a slot, so pins
     * knocked down stay down.
     */
    private void copyCandidates() {
        if (this.mode == 1) {
            for (int i = 0; i <= 10; ++i) {
                if (this.candidatesA[i] == 0) continue;
                this.activeSlots[i] = this.candidatesA[i];
            }
        } else {
            int i = 0;
            while (i <= 10) {
                if (this.candidatesB[i] != 0) {
                    this.activeSlots[i] = this.candidatesB[i];
                }
                ++i;
            }
        }
    }

    /**
     * One tick of the roll. Each step first applies pin-to-pin hits from the previous tick, then
     * adds direct ball hits for the row reached, then moves pins. A pin knocked by another pin
     * therefore starts moving one tick after it is marked.
     */
    private void render(Graphics g) {
        g.drawImage(this.backgroundImage2, 0, 0, this.anchor);
        switch (this.animTicks) {
            case 0:{
                // Tick 0 takes the starting position as it is, without applyTilt.
                int aimAngle = this.arcAngle;
                this.menuSelected = this.arcAngle;
                this.copyCandidates();
                if (67 <= aimAngle && aimAngle <= 106) {
                    this.activeSlots[1] = 1;
                    // An aim of 74..80 or 95..101 sets the threshold in moveSprite to 0 instead of
                    // a random negative value.
                    this.doubleFlag = 74 <= aimAngle && aimAngle < 81 || 95 <= aimAngle && aimAngle < 102 ? 1 : 0;
                }
                this.updateSprites(g);
                break;
            }
            case 3:{
                int aimAngle = this.applyTilt();
                this.dialogX = aimAngle;
                this.copyCandidates();
                // Neighbouring pin ranges overlap by 6 px. In the overlap both pins are hit:
                // 54..59 hits 7 and 8.
                if (25 <= aimAngle && aimAngle < 54) {
                    this.activeSlots[7] = 7;
                } else if (54 <= aimAngle && aimAngle < 60) {
                    this.activeSlots[7] = 7;
                    this.activeSlots[8] = 8;
                } else if (60 <= aimAngle && aimAngle < 84) {
                    this.activeSlots[8] = 8;
                } else if (84 <= aimAngle && aimAngle < 90) {
                    this.activeSlots[8] = 8;
                    this.activeSlots[9] = 9;
                } else if (90 <= aimAngle && aimAngle < 114) {
                    this.activeSlots[9] = 9;
                } else if (114 <= aimAngle && aimAngle < 120) {
                    this.activeSlots[9] = 9;
                    this.activeSlots[10] = 10;
                } else if (120 <= aimAngle && aimAngle < 150) {
                    this.activeSlots[10] = 10;
                }
                this.copyCandidates();
                this.updateSprites(g);
                break;
            }
            case 1: {
                int aimAngle = this.applyTilt();
                this.menuHover = aimAngle;
                this.copyCandidates();
                // For pins 2-3 the overlap is 82..91.
                if (52 <= aimAngle && aimAngle < 82) {
                    this.activeSlots[2] = 2;
                } else if (82 <= aimAngle && aimAngle < 92) {
                    this.activeSlots[2] = 2;
                    this.activeSlots[3] = 3;
                } else if (92 <= aimAngle && aimAngle < 122) {
                    this.activeSlots[3] = 3;
                }
                this.updateSprites(g);
                break;
            }
            case 2: {
                int aimAngle = this.applyTilt();
                this.menuAnim = aimAngle;
                this.copyCandidates();
                // For pins 4-6 the overlaps are 67..76 and 97..106.
                if (37 <= aimAngle && aimAngle < 67) {
                    this.activeSlots[4] = 4;
                } else if (67 <= aimAngle && aimAngle < 77) {
                    this.activeSlots[4] = 4;
                    this.activeSlots[5] = 5;
                } else if (77 <= aimAngle && aimAngle < 97) {
                    this.activeSlots[5] = 5;
                } else if (97 <= aimAngle && aimAngle < 107) {
                    this.activeSlots[5] = 5;
                    this.activeSlots[6] = 6;
                } else if (107 <= aimAngle && aimAngle < 137) {
                    this.activeSlots[6] = 6;
                }
                this.updateSprites(g);
                break;
            }
            // Past the last row the ball only drifts and the pins keep moving.
            case 4:
            case 5: {
                this.applyTilt();
                this.updateSprites(g);
            }
        }
    }
	
	
    /**
     * Counts pins down after the first ball. Ten sets the row's full flag, which moveSprite
     * checks.
     */
    private void recordFullRowA() {
        int laneCount = 0;
        int ii = 10;
        while (ii >= 1) {
            if (this.activeSlots[ii] > 0) {
                ++laneCount;
            }
            --ii;
        }
        if (laneCount == 10) {
            this.fullRowFlagA[this.rowIndex] = 1;
        }
        this.ballsLeft1[this.rowIndex] = laneCount;
    }

    private void recordFullRowB() {
        int laneCount = 0;
        int ii = 10;
        while (ii >= 1) {
            if (this.activeSlots[ii] > 0) {
                ++laneCount;
            }
            --ii;
        }
        if (laneCount == 10) {
            this.ballXs[this.colIndex] = 1;
        }
        this.ballsLeft2[this.colIndex] = laneCount;
    }

    /**
     * Counts pins down after the second ball. The stored value is the gain over the first ball: 10
     * after 7 stores 3. Ten in total sets the flag.
     */
    private void recordDeltaA() {
        int laneCount = 0;
        int ii = 10;
        while (ii >= 1) {
            if (this.activeSlots[ii] > 0) {
                ++laneCount;
            }
            --ii;
        }
        if (laneCount == 10) {
            this.fullRowDeltaFlagA[this.rowIndex] = 1;
        }
        this.bonus1[this.rowIndex] = laneCount - this.ballsLeft1[this.rowIndex];
    }

    /**
     * Same as recordDeltaA, for the colIndex arrays.
     */
    private void recordDeltaB() {
        int laneCount = 0;
        int ii = 10;
        while (ii >= 1) {
            if (this.activeSlots[ii] > 0) {
                ++laneCount;
            }
            --ii;
        }
        if (laneCount == 10) {
            this.ballYs[this.colIndex] = 1;
        }
        this.bonus2[this.colIndex] = laneCount - this.ballsLeft2[this.colIndex];
    }

    /**
     * Score grid, 137x50 px at (18,71). Two rows are split at y=96, with four 25-px frames and a
     * 37-px last frame. Frame k starts at x=18+25k, so frame 3 starts at x=93. Its mark box spans
     * x+12..x+25 and is 13 px tall.
     */
    private static void drawFrame(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.drawRect(18, 71, 137, 50);
        for (int k = 0; k < 4; ++k) {
            graphics.drawLine(18 + k * 25 + 25, 71, 18 + k * 25 + 25, 121);
            graphics.drawLine(18 + k * 25 + 12, 71, 18 + k * 25 + 12, 84);
            graphics.drawLine(18 + k * 25 + 12, 96, 18 + k * 25 + 12, 109);
            graphics.drawLine(18 + k * 25 + 12, 84, 18 + k * 25 + 25, 84);
            graphics.drawLine(18 + k * 25 + 12, 109, 18 + k * 25 + 25, 109);
        }
        graphics.drawLine(18, 96, 155, 96);
        // The last frame has one mark box in the top row and two in the bottom row.
        graphics.drawLine(143, 71, 143, 84);
        graphics.drawLine(130, 96, 130, 109);
        graphics.drawLine(143, 96, 143, 109);
        graphics.drawLine(143, 84, 155, 84);
        graphics.drawLine(130, 109, 155, 109);
    }
}
