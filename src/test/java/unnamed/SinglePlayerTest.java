/*
 * Plays a one-player game from the menu until screen 107, then checks the sheet against
 * Bowling10.runningTotals, the payout lines and stored points for the current level, and that the
 * final total heads the high-score table in memory, in record 1 of the Bowling store and on screen
 * 7.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 2: a one-player game of ten frames, scored, paid out on screen 107 and taken into the
 * high-score table.
 */
public class SinglePlayerTest {

    @Test
    public void tenFramesAreScoredPaidOutAndRanked() throws Exception {
        Phone.startToMenu();
        Phone.startGame(0);
        Phone.play("the bonus screen", () -> Phone.screen() == 107);

        int[] first = Phone.getInts("firstBallA");
        int[] second = Phone.getInts("secondBallA");
        int[] third = Phone.getInts("thirdBallA");
        int[] expected = Bowling10.runningTotals(first, second, third);
        int[] sheet = new int[10];
        System.arraycopy(Phone.getInts("frameScoresA"), 0, sheet, 0, 10);
        assertArrayEquals(expected, sheet);

        int level = Phone.getInt("level");
        // At level 2 the lines read 50, 100 and 150, and the store then holds 151: the 1 a fresh
        // install writes plus the payout.
        assertArrayEquals(new String[]{"过关奖励:50", "全中奖励:" + 50 * level, "总豆子积分:" + 50 * (1 + level)},
                (String[]) Phone.get("alertLines"));
        assertEquals(1 + 50 * (1 + level), ScoreStore.getScore());
        assertEquals(String.valueOf(1 + 50 * (1 + level)), Phone.record("ScoreStore", 1));

        int score = expected[9];
        assertEquals(score, Phone.getInts("highScores")[0]);
        byte[] row = Phone.recordBytes("Bowling", 1);
        // The total is kept big-endian in bytes 2 and 3; masking with 0xFF stops a byte above 127
        // reading as negative, so 300 is stored as 1 and 44 and reads back as 1 * 256 + 44.
        assertEquals(score, (row[2] & 0xFF) << 8 | row[3] & 0xFF);
        // Byte 4 changes from the -1 of an empty row to 0.
        assertEquals(0, row[4]);

        Phone.press("SOFT1");
        Phone.waitScreen(7);
        assertTrue(Phone.drawnText().contains("丽莎"));
        assertTrue(Phone.drawnText().contains(String.valueOf(score)));
    }
}
