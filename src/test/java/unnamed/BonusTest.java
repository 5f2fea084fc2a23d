/*
 * Drives the bonus screen directly, setting canvas fields and calling its screen change through
 * Phone, then checks the alert lines and the stored points in local and SMS mode.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Screen 107 pays 50 for the game and 50 a strike, times the character's multiplier, into the points. */
public class BonusTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void theBonusScalesAndGoesToTheScoreStore() throws Exception {
        Phone.canvas.localMode = true;
        Phone.set("bonusMultiplier", 2);
        Phone.set("level", 3);
        Phone.call("changeScreen", 107);
        // Multiplier 2 and level 3: 50×2 = 100 for the game, 3×50×2 = 300 for strikes, 400 in all.
        assertArrayEquals(new String[]{"过关奖励:100", "全中奖励:300", "总豆子积分:400"}, (String[]) Phone.get("alertLines"));
        // The record holds 401, so the points were 1 before the 400 were added.
        assertEquals("401", Phone.record("ScoreStore", 1));
    }

    @Test
    public void smsModePointsStopAt5000() throws Exception {
        Phone.canvas.localMode = false;
        Phone.call("awardPoints", 4980);
        Phone.set("bonusMultiplier", 1);
        Phone.set("level", 0);
        Phone.call("changeScreen", 107);
        // 4980 plus at least the 50 game bonus would pass 5000, so the record shows the cap.
        assertEquals("5000", Phone.record("GameBean", 1));
    }
}
