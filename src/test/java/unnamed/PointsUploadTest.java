/*
 * Starts at the menu with 260 points stored and the fee API set to pay, selects the entry below
 * the first and waits until the display shows an Alert; the alert text, ScoreStore.getScore and
 * record 1 of the ScoreStore store must then all show the points cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.cv.sms.SmsFeeApi;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.junit.Test;

/** Job 12: 积分上传 in local mode uploads the stored points; an upload that goes through clears them. */
public class PointsUploadTest {

    @Test
    public void anUploadThatGoesThroughClearsThePoints() throws Exception {
        Phone.startToMenu();
        ScoreStore.writeScore(260);
        SmsFeeApi.setPaid(true);
        Phone.press("DOWN");
        Phone.press("SELECT");
        final Display display = Display.getDisplay(Bowling.instance);
        Phone.waitFor("the outcome", () -> display.getCurrent() instanceof Alert);
        assertEquals("积分上传成功，您的积分已清零。", ((Alert) display.getCurrent()).getString());
        assertEquals(0, ScoreStore.getScore());
        assertEquals("0", Phone.record("ScoreStore", 1));
    }
}
