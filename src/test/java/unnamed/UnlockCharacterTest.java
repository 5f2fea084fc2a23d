/*
 * Goes to character selection, finds the second character locked and not selectable, and opens the
 * purchase prompt with '*' for two locked characters, checking each names its multiplier. With the
 * fee API set to pay it buys the fourth, expecting fee code 0001, its unlock flag and a multiplier
 * of 4; it then backs out and starts a game against the computer to show the multiplier follows
 * player one's character, not the computer's.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cv.sms.SmsFeeApi;

import java.util.List;

import org.junit.Test;

/** Job 7: '*' on a locked character asks to buy it (fee code 0001); paid, it can be chosen. */
public class UnlockCharacterTest {

    @Test
    public void aPaidPurchaseUnlocksTheCharacter() throws Exception {
        Phone.startToMenu();
        Phone.press("SELECT");
        Phone.waitScreen(10);
        Phone.press("SELECT");
        Phone.waitScreen(11);
        Phone.press("RIGHT");
        assertTrue(Phone.drawnText().contains("人物未开启"));
        Phone.press("SELECT");
        assertEquals("a locked character is not taken", 11, Phone.screen());

        Phone.press("ASTERISK");
        Phone.waitScreen(104);
        List<String> prompt = Phone.drawnText();
        assertTrue(prompt.toString(), prompt.contains("第二隐藏人,隐") && prompt.contains("2倍积分本次收"));
        Phone.press("SOFT1");
        Phone.waitScreen(11);
        // From the second character two more RIGHT presses reach the fourth, index 3 in
        // playerUnlocked.
        Phone.press("RIGHT", 2);
        Phone.press("ASTERISK");
        Phone.waitScreen(104);
        prompt = Phone.drawnText();
        assertTrue(prompt.toString(), prompt.contains("第四隐藏人,隐") && prompt.contains("4倍积分本次收"));

        SmsFeeApi.setPaid(true);
        Phone.press("SELECT");
        Phone.waitScreen(11);
        assertEquals("0001", Phone.get("feeCode"));
        assertEquals(1, Phone.getInts("playerUnlocked")[3]);
        Phone.press("SELECT");
        Phone.waitScreen(12);
        assertEquals(4, Phone.getInt("bonusMultiplier"));

        // against the computer the points still follow the first player's character
        Phone.press("SOFT1");
        Phone.waitScreen(11);
        Phone.press("SOFT1");
        Phone.waitScreen(10);
        Phone.press("DOWN", 2);
        Phone.press("SELECT");
        Phone.waitScreen(11);
        // Three RIGHT presses pick the bought fourth character for player one; three LEFT presses
        // then bring the computer back to character 0, which characterB confirms.
        Phone.press("RIGHT", 3);
        Phone.press("SELECT");
        Phone.waitFor("the computer's choice", () -> !((Boolean) Phone.get("choosingFirstPlayer")).booleanValue());
        Phone.press("LEFT", 3);
        Phone.press("SELECT");
        Phone.waitScreen(12);
        assertEquals(0, Phone.getInt("characterB"));
        assertEquals(4, Phone.getInt("bonusMultiplier"));
    }
}
