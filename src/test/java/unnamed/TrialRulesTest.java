/*
 * Reads the records a fresh start writes: five empty rows in the Bowling store, sound on in row 6,
 * and "1" in TryTimes and ScoreStore; then checks that changing to screen 13 with gamesLeft at 0
 * keeps both the field and its record at 0.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** A fresh install's records, and the games-left count that never goes below 0. */
public class TrialRulesTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void aFreshInstallCreatesItsRecords() throws Exception {
        for (int row = 1; row <= 5; row++) {
            assertArrayEquals(new byte[]{0, 0, 0, 0, -1}, Phone.recordBytes("Bowling", row));
        }
        assertArrayEquals("sound on", new byte[]{0}, Phone.recordBytes("Bowling", 6));
        assertEquals("1", Phone.record("TryTimes", 1));
        assertEquals("1", Phone.record("ScoreStore", 1));
    }

    @Test
    public void gamesLeftStopsAtZero() throws Exception {
        Phone.set("gamesLeft", 0);
        Phone.call("changeScreen", 13);
        assertEquals(0, Phone.getInt("gamesLeft"));
        assertEquals("0", Phone.record("TryTimes", 1));
    }
}
