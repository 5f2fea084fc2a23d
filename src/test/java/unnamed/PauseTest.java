package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 14: when the phone pauses the MIDlet or hides the game, a game in play goes to the in-game menu. */
public class PauseTest {

    @Test
    public void pausingOrHidingAGameOpensTheMenu() throws Exception {
        Phone.startToMenu();
        Phone.startGame(0);
        MIDletBridge.getMIDletAccess().pauseApp();
        Phone.waitScreen(16);

        Phone.press("SOFT1");
        Phone.waitScreen(13);
        Display.getDisplay(Bowling.instance).setCurrent(new Form("call"));
        Phone.waitScreen(16);
    }
}
