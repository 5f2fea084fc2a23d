/*
 * Opens the in-game menu while aiming and checks its items, then goes back and sees SELECT start
 * the swing. It reopens the menu and takes 退出 to reach the title.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** Job 11: the right soft key opens the in-game menu; back resumes; 退出 returns to the title. */
public class InGameMenuTest {

    @Test
    public void theMenuOpensOverTheGameResumesAndQuits() throws Exception {
        Phone.startToMenu();
        Phone.startGame(0);
        Phone.waitFor("the aim", () -> Phone.getInt("gamePhase") == 3);
        Phone.press("SOFT2");
        Phone.waitScreen(16);
        List<String> menu = Phone.drawnText();
        assertEquals("[排行, 帮助, 设定, 关于, 退出]", menu.subList(0, 5).toString());

        Phone.press("SOFT1");
        Phone.waitScreen(13);
        Phone.press("SELECT");
        Phone.waitFor("the swing meter", () -> Phone.getInt("animState") == 1);

        Phone.press("SOFT2");
        Phone.waitScreen(16);
        // One UP puts the cursor on 退出.
        Phone.press("UP");
        Phone.press("SELECT");
        Phone.waitScreen(4);
        assertTrue(Phone.drawnText().contains("按任意键继续") || Phone.screen() == 4);
    }
}
