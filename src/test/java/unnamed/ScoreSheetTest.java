package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

/** The score sheet of either player: strikes and spares take their bonus balls; frame 10 has up to three. */
public class ScoreSheetTest {
    private static final int[][] STRIKES = {{10}, {10}, {10}, {10}, {10}, {10}, {10}, {10}, {10}, {10, 10, 10}};
    private static final int[][] SPARES = {{5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5, 5}};
    private static final int[][] MIXED = {{3, 4}, {6, 4}, {10}, {3, 7}, {10}, {10}, {2, 5}, {0, 0}, {8, 2}, {10, 3, 4}};
    private static final int[][] OPEN_TENTH = {{10}, {9, 0}, {5, 5}, {0, 10}, {1, 2}, {10}, {10}, {4, 6}, {10}, {3, 4}};
    private static final int[][] SPARE_TENTH = {{0, 0}, {9, 1}, {10}, {10}, {10}, {7, 3}, {10}, {1, 1}, {2, 8}, {4, 6, 10}};

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void strikesTakeTheNextTwoBalls() throws Exception {
        int[] perfect = {30, 60, 90, 120, 150, 180, 210, 240, 270, 300};
        assertArrayEquals(perfect, sheet(true, STRIKES));
        assertArrayEquals(perfect, sheet(false, STRIKES));
    }

    @Test
    public void sparesTakeTheNextBall() throws Exception {
        int[] spares = {15, 30, 45, 60, 75, 90, 105, 120, 135, 150};
        assertArrayEquals(spares, sheet(true, SPARES));
        assertArrayEquals(spares, sheet(false, SPARES));
    }

    @Test
    public void openFramesAndMarksMix() throws Exception {
        for (int[][] game : new int[][][]{MIXED, OPEN_TENTH, SPARE_TENTH}) {
            int[] expected = Bowling10.runningTotals(column(game, 0), column(game, 1), column(game, 2));
            assertArrayEquals(Arrays.deepToString(game), expected, sheet(true, game));
            assertArrayEquals(Arrays.deepToString(game), expected, sheet(false, game));
        }
    }

    private static int[] column(int[][] game, int ball) {
        int[] pins = new int[10];
        for (int frame = 0; frame < 10; frame++) {
            pins[frame] = ball < game[frame].length ? game[frame][ball] : 0;
        }
        return pins;
    }

    /** Plays the frames into player a's or b's arrays as the game does: after each, phase 7 then phase 8. */
    private static int[] sheet(boolean playerA, int[][] game) throws Exception {
        String[] names = playerA
                ? new String[]{"ballsLeft1", "bonus1", "pieceCountsC1", "fullRowFlagA", "fullRowDeltaFlagA", "pinShadowX", "pinShadowY", "frameScoresA"}
                : new String[]{"ballsLeft2", "bonus2", "colTotalC", "ballXs", "ballYs", "frameBonus", "pinStates", "frameScoresB"};
        for (String name : names) {
            Arrays.fill(Phone.getInts(name), 0);
        }
        Phone.set("gameMode", 0);
        for (int frame = 0; frame < 10; frame++) {
            int[] balls = game[frame];
            for (int ball = 0; ball < balls.length; ball++) {
                Phone.getInts(names[ball])[frame] = balls[ball];
            }
            if (frame < 9) {
                Phone.getInts(names[3])[frame] = balls[0] == 10 ? 1 : 0;
                Phone.getInts(names[4])[frame] = balls[0] < 10 && balls[0] + balls[1] == 10 ? 1 : 0;
            }
            Phone.set(playerA ? "rowIndex" : "colIndex", frame);
            Phone.set("gameMode2", frame == 9 ? 4 : 1);
            Phone.call(playerA ? "computeLayout" : "computeTotals");
            Phone.call(playerA ? "drawPlayerOneBoard" : "drawPlayerTwoBoard", new Graphics() {
                public int getDisplayColor(int color) {
                    return color;
                }
            });
        }
        return Arrays.copyOf(Phone.getInts(names[7]), 10);
    }
}
