/*
 * Runs three actions in one session without setting the fee API to pay: a purchase from the mode
 * screen (10), the fourth character's purchase from screen 11, and a points upload from the menu.
 * Each shows its failure message and leads back, and the test checks nothing changed: gamesLeft
 * stays 1, the character stays locked and ScoreStore still holds its fresh "1".
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.junit.Test;

/**
 * Unpaid, a purchase fails and the left soft key goes back; an unpaid upload keeps the points.
 * The fourth character's prompt names its multiplier, 4.
 */
public class UnpaidTest {

    @Test
    public void unpaidPurchasesAndUploadsChangeNothing() throws Exception {
        Phone.startToMenu();
        Phone.press("SELECT");
        Phone.waitScreen(10);
        Phone.press("ASTERISK");
        Phone.waitScreen(105);
        Phone.press("SELECT");
        Phone.waitScreen(106);
        // The wait ends once the alert holds two lines, the form the failure message takes.
        Phone.waitFor("the failure", () -> ((String[]) Phone.get("alertLines")).length == 2);
        assertArrayEquals(new String[]{"购买失败，按左键", "返回模式选择界面。"}, (String[]) Phone.get("alertLines"));
        Phone.press("SOFT1");
        Phone.waitScreen(10);
        assertEquals(1, Phone.getInt("gamesLeft"));

        Phone.press("SELECT");
        Phone.waitScreen(11);
        // LEFT from the first character wraps round to the fourth, whose prompt and flag are
        // checked below.
        Phone.press("LEFT");
        Phone.press("ASTERISK");
        Phone.waitScreen(104);
        List<String> prompt = Phone.drawnText();
        assertTrue(prompt.toString(), prompt.contains("第四隐藏人,隐") && prompt.contains("4倍积分本次收"));
        Phone.press("SELECT");
        Phone.waitScreen(106);
        Phone.waitFor("the failure", () -> ((String[]) Phone.get("alertLines")).length == 2);
        assertArrayEquals(new String[]{"购买失败，按左键", "返回人物选择界面。"}, (String[]) Phone.get("alertLines"));
        Phone.press("SOFT1");
        Phone.waitScreen(11);
        assertEquals(0, Phone.getInts("playerUnlocked")[3]);

        // Two SOFT1 presses step back from characters to modes and then to the menu, screen 5,
        // before the upload.
        Phone.press("SOFT1");
        Phone.waitScreen(10);
        Phone.press("SOFT1");
        Phone.waitScreen(5);
        Phone.press("DOWN");
        Phone.press("SELECT");
        final Display display = Display.getDisplay(Bowling.instance);
        Phone.waitFor("the outcome", () -> display.getCurrent() instanceof Alert);
        assertEquals("积分上传失败，请重新上传。", ((Alert) display.getCurrent()).getString());
        // "1" is the value a fresh install writes, so the failed upload cleared nothing.
        assertEquals("1", Phone.record("ScoreStore", 1));
    }
}
