/*
 * Starts a two-player game through the mode and character screens, then plays until activePlayer
 * changes, checking after each turn which player's frame index has moved on. It then reads both
 * players' ball and sheet arrays and, only for frames left open, checks that each sheet holds its
 * own player's pins.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: two players take turns, each on a score sheet of their own. */
public class TwoPlayerTest {

    @Test
    public void turnsAlternateOnTwoScoreSheets() throws Exception {
        Phone.startToMenu();
        Phone.press("SELECT");
        Phone.waitScreen(10);
        Phone.press("DOWN");
        Phone.press("SELECT");
        Phone.waitScreen(11);
        Phone.press("SELECT");
        Phone.waitFor("the second player's choice", () -> !((Boolean) Phone.get("choosingFirstPlayer")).booleanValue());
        assertTrue(Phone.drawnText().contains("请选择玩家2"));
        Phone.press("SELECT");
        Phone.waitScreen(12);
        Phone.press("SELECT");
        Phone.waitScreen(13);

        // Each play call runs until the turn passes, so the frame indexes trace the order A, B, A,
        // B: A's index moves on when A's turn ends, before B has bowled.
        assertEquals(0, Phone.getInt("activePlayer"));
        Phone.play("player B's turn", () -> Phone.getInt("activePlayer") == 1);
        assertEquals(1, Phone.getInt("currentFrameA"));
        assertEquals(0, Phone.getInt("currentFrameB"));
        Phone.play("player A's second turn", () -> Phone.getInt("activePlayer") == 0);
        assertEquals(1, Phone.getInt("currentFrameB"));
        Phone.play("player B's second turn", () -> Phone.getInt("activePlayer") == 1);
        assertEquals(2, Phone.getInt("currentFrameA"));

        int[] a = Phone.getInts("firstBallA");
        int[] b = Phone.getInts("firstBallB");
        int[] sheetA = Phone.getInts("frameScoresA");
        int[] sheetB = Phone.getInts("frameScoresB");
        int[] aBonus = Phone.getInts("secondBallA");
        int[] bBonus = Phone.getInts("secondBallB");
        // each sheet counts its own player's pins: open frames add up, marks wait for their bonus
        if (a[0] + aBonus[0] < 10 && a[1] + aBonus[1] < 10) {
            // For example, first frames of 3 + 4 and 2 + 5 give sheetA[1] = 14, the running total
            // after two frames.
            assertEquals(a[0] + aBonus[0] + a[1] + aBonus[1], sheetA[1]);
        }
        if (b[0] + bBonus[0] < 10) {
            // B has finished only one frame when the checks run, so only B's first frame is
            // compared.
            assertEquals(b[0] + bBonus[0], sheetB[0]);
        }
    }
}
