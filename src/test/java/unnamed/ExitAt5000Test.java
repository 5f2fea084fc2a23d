/*
 * Stores 5000 points, takes the exit item from the menu and waits until the emulator no longer
 * runs this MIDlet.
 */
package unnamed;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** 退出 with 5000 points or more ends the MIDlet at once, without the site page. */
public class ExitAt5000Test {

    @Test
    public void exitEndsAtOnce() throws Exception {
        Phone.startToMenu();
        ScoreStore.writeScore(5000);
        Phone.press("UP");
        Phone.press("SELECT");
        Phone.waitFor("the MIDlet's end", () -> MIDletBridge.getCurrentMIDlet() != Bowling.instance);
        // Screen 101 being current afterwards means the site page was shown on the way out.
        if (Phone.screen() == 101) {
            throw new AssertionError("the site page showed");
        }
    }
}
