/*
 * Switches the canvas out of local mode, pays 4980 points through awardPoints and checks they land
 * in record 1 of the GameBean store, then uploads them from screen 100 against a Receiver that
 * answers 200. The test checks the exact message received and that the stored points drop to 0;
 * the receiver is stopped in finally so the port is free for the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 15: in SMS mode the points live in "GameBean" and page 100 uploads them through
 * RequestSender as "544,<ApplicationID>,1,0003,,<letters>"; a taken upload clears them.
 */
public class SmsModeTest {

    @Test
    public void thePointsPageUploadsAndClearsThePoints() throws Exception {
        Receiver service = Receiver.start(200);
        try {
            Phone.startToMenu();
            Phone.canvas.localMode = false;
            // what screen 107 pays out
            Phone.call("awardPoints", 4980);
            assertEquals("4980", Phone.record("GameBean", 1));

            Phone.press("DOWN");
            Phone.press("SELECT");
            Phone.waitScreen(100);
            assertTrue(Phone.drawnText().toString(), Phone.drawnText().contains("当前积分:4980"));
            Phone.press("SELECT");
            Phone.waitScreen(102);
            Phone.waitFor("the upload's result", () -> "积分上传成功，".equals(((String[]) Phone.get("alertLines"))[0]));
            assertEquals("[544,bowling,1,0003,,pstg]", service.messages.toString());
            assertEquals("0", Phone.record("GameBean", 1));
            Phone.press("SOFT1");
            Phone.waitScreen(5);
        } finally {
            service.stop();
        }
    }
}
