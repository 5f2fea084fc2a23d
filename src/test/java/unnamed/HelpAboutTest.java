/*
 * Opens help and then about from the main menu, waits for their texts to be painted as they
 * scroll, and returns each time with the left soft key.
 */
package unnamed;

import org.junit.Test;

/** Job 9: 帮助 and 关于 scroll their texts. */
public class HelpAboutTest {

    @Test
    public void helpAndAboutScrollTheirTexts() throws Exception {
        Phone.startToMenu();
        Phone.press("DOWN", 3);
        Phone.press("SELECT");
        Phone.waitScreen(6);
        int top = Phone.getInt("listY");
        // listY must fall more than 20 below its first value, which shows that the text moves up.
        Phone.waitFor("the help text to scroll", () -> Phone.getInt("listY") < top - 20);
        Phone.waitFor("the help text", () -> Phone.drawnText().contains("-游戏介绍-"));
        Phone.waitFor("the help text's end", () -> Phone.drawnText().contains("单左软键"));
        Phone.press("SOFT1");
        Phone.waitScreen(5);

        Phone.press("DOWN", 2);
        Phone.press("SELECT");
        Phone.waitScreen(9);
        // Each piece of text is awaited separately because only the lines then on screen are
        // drawn.
        Phone.waitFor("the about text's start", () -> Phone.drawnText().contains("客服电话:"));
        Phone.waitFor("the about text", () -> Phone.drawnText().contains("010-00000000"));
        Phone.press("SOFT1");
        Phone.waitScreen(5);
    }
}
