/*
 * Walks from the menu to the purchase prompt on the mode screen and marks the fee API as paid. It
 * then confirms and checks the fee code, the game count and its stored record.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.cv.sms.SmsFeeApi;

import org.junit.Test;

/** Job 6: '*' on the mode screen buys two games with fee code 0002; paid, they are saved. */
public class BuyGamesTest {

    @Test
    public void aPaidPurchaseAddsTwoSavedGames() throws Exception {
        Phone.startToMenu();
        Phone.press("SELECT");
        Phone.waitScreen(10);
        Phone.press("ASTERISK");
        Phone.waitScreen(105);
        assertEquals("会,本次收费1", ((String[]) Phone.get("alertLines"))[2]);

        SmsFeeApi.setPaid(true);
        Phone.press("SELECT");
        Phone.waitScreen(10);
        assertEquals("0002", Phone.get("feeCode"));
        // 3: the unused trial game plus the two bought.
        assertEquals(3, Phone.getInt("gamesLeft"));
        assertEquals("3", Phone.record("TryTimes", 1));
    }
}
