/*
 * Adds two scores through the canvas, opens the ranking screen and checks the painted rows: rank,
 * name and score for filled rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/** Job 8: 排行 shows the five rows of the "Bowling" record store with the characters' names. */
public class HighScoresTest {

    @Test
    public void theTableShowsTheStoredRowsWithNames() throws Exception {
        Phone.startToMenu();
        // what the end of a game records: the score and the character's number
        Phone.call("addHighScore", 120, (byte) 0);
        Phone.call("addHighScore", 300, (byte) 2);
        Phone.press("DOWN", 2);
        Phone.press("SELECT");
        Phone.waitScreen(7);
        List<String> text = Phone.drawnText();
        assertEquals(text.subList(0, 7).toString(), "[1 . , 玛丽, 300, 2 . , 丽莎, 120, 3 . ]", text.subList(0, 7).toString());
        // Rows 4 and 5 are empty, so only their rank labels are painted.
        assertEquals("[4 . , 5 . ]", text.subList(7, 9).toString());
        Phone.press("SOFT1");
        Phone.waitScreen(5);
    }
}
