/*
 * Walks from the menu into settings, toggles sound and checks it is kept in record 6 of the
 * Bowling store, then opens the clear-save prompt twice: declining keeps a high score of 200,
 * accepting zeroes record 6, resets high-score row 1 to its fresh bytes and shows sound on again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** Job 10: 设定 turns the sound off (record 6) and 清空存档 asks, then resets scores and sound. */
public class SettingsTest {

    @Test
    public void soundIsSavedAndClearingResetsScoresAndSound() throws Exception {
        Phone.startToMenu();
        // A known 200 in first place lets the 否 branch show that nothing was cleared.
        Phone.call("addHighScore", 200, (byte) 1);
        Phone.press("DOWN", 4);
        Phone.press("SELECT");
        Phone.waitScreen(8);
        assertTrue(Phone.drawnText().contains("声音  开"));
        Phone.press("SELECT");
        assertTrue(Phone.drawnText().contains("声音  关"));
        Phone.press("DOWN");
        assertEquals(1, Phone.recordBytes("Bowling", 6)[0]);

        Phone.press("SELECT");
        Phone.waitScreen(18);
        List<String> text = Phone.drawnText();
        assertTrue(text.contains("是否要清空存档?"));
        assertEquals("soft keys, left then right", "[否, 是]", text.subList(text.size() - 2, text.size()).toString());
        Phone.press("SOFT1");
        Phone.waitScreen(8);
        assertEquals("否 keeps the scores", 200, Phone.getInts("highScores")[0]);
        Phone.press("SELECT");
        Phone.waitScreen(18);
        Phone.press("SOFT2");
        Phone.waitScreen(8);
        assertEquals(0, Phone.recordBytes("Bowling", 6)[0]);
        // The same five bytes a fresh install writes, as TrialRulesTest checks.
        assertEquals("[0, 0, 0, 0, -1]", java.util.Arrays.toString(Phone.recordBytes("Bowling", 1)));
        assertEquals(0, Phone.getInts("highScores")[0]);
        assertTrue(Phone.drawnText().contains("声音  开"));
    }
}
