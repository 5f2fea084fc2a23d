/*
 * Checks the stored trial count on a fresh install and that starting a game lowers it to 0 in
 * memory and in the record. With 0 left, SELECT on the mode screen stays there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: a fresh install has one game; starting a game uses it; with none left no mode is taken. */
public class GamesLeftTest {

    @Test
    public void theTrialGameIsUsedUp() throws Exception {
        Phone.startToMenu();
        assertEquals("1", Phone.record("TryTimes", 1));
        Phone.press("SELECT");
        Phone.waitScreen(10);
        assertTrue(Phone.drawnText().contains("剩余游戏次数:1"));
        Phone.press("SOFT1");
        Phone.waitScreen(5);

        Phone.startGame(0);
        assertEquals(0, Phone.getInt("gamesLeft"));
        assertEquals("0", Phone.record("TryTimes", 1));

        // Leaves the game through the in-game menu's exit to the title, then goes back to the mode
        // screen.
        Phone.press("SOFT2");
        Phone.waitScreen(16);
        Phone.press("UP");
        Phone.press("SELECT");
        Phone.waitScreen(4);
        Phone.press("SELECT");
        Phone.waitScreen(5);
        Phone.press("SELECT");
        Phone.waitScreen(10);
        assertTrue(Phone.drawnText().contains("剩余游戏次数:0"));
        Phone.press("SELECT");
        // There is no screen change to wait for, so the test pauses and then checks that screen 10
        // is still current.
        Thread.sleep(300);
        assertEquals(10, Phone.screen());
    }
}
