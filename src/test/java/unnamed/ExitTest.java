/*
 * From the main menu, UP then SELECT reaches the exit item. The test checks what the site page
 * paints, then ends the MIDlet with the right soft key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 13: 退出 under 5000 points shows the site page; its right soft key ends the MIDlet. */
public class ExitTest {

    @Test
    public void exitShowsTheSitePageThenEnds() throws Exception {
        Phone.startToMenu();
        Phone.press("UP");
        Phone.press("SELECT");
        Phone.waitScreen(101);
        // The list is every drawString of one paint, in order, soft-key labels included.
        assertEquals("[更多精彩游戏请, 访问星辰乐园:, wap.publisher.example, WEB访问:www., publisher.example, 选择, 关闭]",
                Phone.drawnText().toString());
        Phone.press("SOFT2");
        Phone.waitFor("the MIDlet's end", () -> MIDletBridge.getCurrentMIDlet() != Bowling.instance);
        assertNotSame(Bowling.instance, MIDletBridge.getCurrentMIDlet());
    }
}
