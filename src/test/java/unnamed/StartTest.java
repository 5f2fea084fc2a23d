/*
 * Starts the phone, waits for song 0 to begin and for currentSongId to return to -1, samples the
 * drawn text until the prompt has been seen both present and absent, then presses 7 expecting
 * screen 5.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 1: the splash and loading screens lead to the blinking title and its music, which is closed
 * at its end; then any key opens the menu.
 */
public class StartTest {

    @Test
    public void titleBlinksPlaysMusicAndAnyKeyOpensTheMenu() throws Exception {
        Phone.start();
        Phone.waitFor("title music", () -> Phone.getInt("currentSongId") == 0);
        Phone.waitFor("the music's end to close the player", () -> Phone.getInt("currentSongId") == -1);
        boolean shown = false;
        boolean hidden = false;
        // Stops once both states are seen; 40 samples bound the wait if the prompt never blinks.
        for (int i = 0; i < 40 && !(shown && hidden); i++) {
            boolean prompt = Phone.drawnText().contains("按任意键继续");
            shown |= prompt;
            hidden |= !prompt;
        }
        assertTrue("the prompt blinks", shown && hidden);
        Phone.press("7");
        Phone.waitScreen(5);
    }
}
