/*
 * Checks the sheets that computeScoresA and computeScoresB build against Bowling10.runningTotals,
 * for all strikes, all spares and 300 random games. sheets writes each frame's balls and mark
 * flags into the game's per-player arrays, sets the frame index and tenthFrameState, then scores
 * and draws player A and then player B, so both players' arrays are live side by side as in a
 * two-player game. Each pair of fixed games is checked from both sides, so a sheet that read the
 * other player's arrays would show the other game's totals.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

/** The score sheet of either player: strikes and spares take their bonus balls; frame 10 has up to three. */
public class ScoreSheetTest {
    /**
     * Nine one-ball frames and a tenth of three strikes: each frame is 30, 300 in all.
     */
    private static final int[][] STRIKES = {{10}, {10}, {10}, {10}, {10}, {10}, {10}, {10}, {10}, {10, 10, 10}};
    /**
     * Every ball fells 5, so each frame is its 10 plus the next ball's 5, 15 a frame and 150 in
     * all.
     */
    private static final int[][] SPARES = {{5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5, 5}};

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void strikesTakeTheNextTwoBalls() throws Exception {
        int[] perfect = {30, 60, 90, 120, 150, 180, 210, 240, 270, 300};
        assertArrayEquals(perfect, sheets(STRIKES, SPARES)[0]);
        assertArrayEquals(perfect, sheets(SPARES, STRIKES)[1]);
    }

    @Test
    public void sparesTakeTheNextBall() throws Exception {
        int[] spares = {15, 30, 45, 60, 75, 90, 105, 120, 135, 150};
        assertArrayEquals(spares, sheets(SPARES, STRIKES)[0]);
        assertArrayEquals(spares, sheets(STRIKES, SPARES)[1]);
    }

    @Test
    public void everyMixOfOpenFramesAndMarksAddsUp() throws Exception {
        // A fixed seed gives the same 300 games on every run, so a failure repeats; the assertion
        // message prints the failing game.
        Random random = new Random(7);
        for (int n = 0; n < 300; n++) {
            int[][] gameA = game(random);
            int[][] gameB = game(random);
            int[][] sheets = sheets(gameA, gameB);
            assertArrayEquals(Arrays.deepToString(gameA), totals(gameA), sheets[0]);
            assertArrayEquals(Arrays.deepToString(gameB), totals(gameB), sheets[1]);
        }
    }

    /**
     * Builds one legal game. In frames 1 to 9 a strike gets second = -1 and becomes a one-ball
     * frame. In frame 10 a strike leaves a full rack for the second ball, and the third ball is
     * drawn from what the second left, or from a full rack after two strikes or a spare: for 10, 4
     * the third is 0 to 6; for 10, 10 or 3, 7 it is 0 to 10.
     */
    private static int[][] game(Random random) {
        int[][] game = new int[10][];
        for (int frame = 0; frame < 10; frame++) {
            int first = pins(random, 10);
            int second = first == 10 && frame < 9 ? -1 : pins(random, first == 10 ? 10 : 10 - first);
            boolean third = frame == 9 && (first == 10 || first + second == 10);
            int last = first == 10 && second < 10 ? 10 - second : 10;
            game[frame] = second < 0 ? new int[]{10} : third ? new int[]{first, second, pins(random, last)} : new int[]{first, second};
        }
        return game;
    }

    /**
     * The expected sheet, from the first, second and third balls of each frame taken as three
     * columns.
     */
    private static int[] totals(int[][] game) {
        return Bowling10.runningTotals(column(game, 0), column(game, 1), column(game, 2));
    }

    /** Pins that one ball fells of the standing ones, with all of them (a mark) one time in three. */
    private static int pins(Random random, int standing) {
        return random.nextInt(3) == 0 ? standing : random.nextInt(standing + 1);
    }

    /**
     * A strike frame has one ball and only frame 10 can have a third, so a missing ball reads as
     * 0, the value the game's arrays hold after sheets clears them.
     */
    private static int[] column(int[][] game, int ball) {
        int[] pins = new int[10];
        for (int frame = 0; frame < 10; frame++) {
            pins[frame] = ball < game[frame].length ? game[frame][ball] : 0;
        }
        return pins;
    }

    /**
     * Plays two games frame by frame as a two-player game does, player a's into its arrays and
     * player b's into its own, each frame scored by phase 7 and drawn by phase 8; gives both sheets.
     */
    private static int[][] sheets(int[][] gameA, int[][] gameB) throws Exception {
        String[] a = {"firstBallA", "secondBallA", "thirdBallA", "strikeA", "spareA", "framePinsA", "runningTotalA", "frameScoresA"};
        String[] b = {"firstBallB", "secondBallB", "thirdBallB", "strikeB", "spareB", "framePinsB", "runningTotalB", "frameScoresB"};
        // Zeroes all sixteen arrays first, so slots a frame does not write, such as a strike's
        // second ball, don't keep the previous game's values across the 300-game loop.
        for (int i = 0; i < a.length; i++) {
            Arrays.fill(Phone.getInts(a[i]), 0);
            Arrays.fill(Phone.getInts(b[i]), 0);
        }
        Phone.set("gameMode", 0);
        for (int frame = 0; frame < 10; frame++) {
            Phone.set("tenthFrameState", frame == 9 ? 4 : 1);
            play(a, gameA[frame], frame);
            // The balls and the frame index must both be in place before computeScoresA runs; B's
            // frame follows the same order.
            Phone.set("currentFrameA", frame);
            Phone.call("computeScoresA");
            Phone.call("drawPlayerOneBoard", Phone.SCREEN);
            play(b, gameB[frame], frame);
            Phone.set("currentFrameB", frame);
            Phone.call("computeScoresB");
            Phone.call("drawPlayerTwoBoard", Phone.SCREEN);
        }
        // Arrays.copyOf keeps only the ten frames and gives arrays of their own, which the next
        // call's clearing cannot touch.
        return new int[][]{Arrays.copyOf(Phone.getInts(a[7]), 10), Arrays.copyOf(Phone.getInts(b[7]), 10)};
    }

    /** Puts a frame's balls and its strike and spare flags into one player's arrays. */
    private static void play(String[] names, int[] balls, int frame) throws Exception {
        // Writes only as many balls as the frame has; the rest stay at the 0 that sheets wrote.
        for (int ball = 0; ball < balls.length; ball++) {
            Phone.getInts(names[ball])[frame] = balls[ball];
        }
        // Frame 10 gets no strike or spare flag; its marks are settled by the balls of the frame
        // itself.
        if (frame < 9) {
            Phone.getInts(names[3])[frame] = balls[0] == 10 ? 1 : 0;
            Phone.getInts(names[4])[frame] = balls[0] < 10 && balls[0] + balls[1] == 10 ? 1 : 0;
        }
    }
}
