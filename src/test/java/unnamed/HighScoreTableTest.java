/*
 * One emulator serves the whole class, with the in-memory table cleared before each test. The
 * tests check insertion order, the records written to "Bowling", the end of a two-player game, and
 * reading the rows back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The top-five table and its 5-byte records: a big-endian score, then the character's number. */
public class HighScoreTableTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Before
    public void emptyTable() throws Exception {
        // Only the arrays are cleared; the store keeps what earlier tests wrote.
        Phone.set("highScores", new int[5]);
        Phone.set("highScoreFlags", new byte[5]);
    }

    @Test
    public void scoresGoInOrderAndTheFifthDropsOff() throws Exception {
        Phone.call("addHighScore", 100, (byte) 0);
        Phone.call("addHighScore", 300, (byte) 1);
        Phone.call("addHighScore", 200, (byte) 2);
        Phone.call("addHighScore", 200, (byte) 3);
        Phone.call("addHighScore", 50, (byte) 0);
        Phone.call("addHighScore", 60, (byte) 1);
        // Equal scores keep arrival order, and 50 drops out when 60 arrives at a full table.
        assertArrayEquals(new int[]{300, 200, 200, 100, 60}, Phone.getInts("highScores"));
        assertArrayEquals(new byte[]{1, 2, 3, 0, 1}, (byte[]) Phone.get("highScoreFlags"));
        // 300 is 0x012C, giving bytes 0, 0, 1, 44 and then character 1.
        assertArrayEquals(new byte[]{0, 0, 1, 44, 1}, Phone.recordBytes("Bowling", 1));
        assertArrayEquals(new byte[]{0, 0, 0, 60, 1}, Phone.recordBytes("Bowling", 5));

        // A score equal to the fifth does not get in, and record 5 stays unchanged.
        assertFalse((Boolean) Phone.call("addHighScore", 60, (byte) 2));
        assertArrayEquals(new byte[]{0, 0, 0, 60, 1}, Phone.recordBytes("Bowling", 5));
    }

    @Test
    public void aTwoPlayerGameRecordsTheWinnerWithTheirCharacter() throws Exception {
        // Puts the canvas on the last score sheet of a two-player game in which A has 301 and B
        // 302.
        Phone.set("gameMode", 1);
        Phone.set("activePlayer", 1);
        Phone.set("tenthFrameState", 4);
        Phone.set("throwStep", 5);
        Phone.set("characterA", 0);
        Phone.set("characterB", 3);
        Phone.getInts("frameScoresA")[9] = 301;
        Phone.getInts("frameScoresB")[9] = 302;
        // FIRE on the last score sheet ends the game
        Phone.call("handleKeys", 53);
        // The higher score, B's, is recorded with B's character, 3.
        assertEquals(302, Phone.getInts("highScores")[0]);
        assertEquals(3, ((byte[]) Phone.get("highScoreFlags"))[0]);
    }

    @Test
    public void storedRowsAreReadBack() throws Exception {
        RecordStore store = RecordStore.openRecordStore("Bowling", false);
        // The 0x80 and 0xFF bytes must be read unsigned for row 2 to come back as 0x80FF.
        store.setRecord(1, new byte[]{0, 1, 2, 3, 2}, 0, 5);
        store.setRecord(2, new byte[]{0, 0, (byte) 0x80, (byte) 0xFF, 3}, 0, 5);
        // Record 6 holds one byte, which comes back as the sound setting.
        store.setRecord(6, new byte[]{1}, 0, 1);
        store.closeRecordStore();
        Phone.call("loadRecords");
        assertEquals(0x010203, Phone.getInts("highScores")[0]);
        assertEquals(0x80FF, Phone.getInts("highScores")[1]);
        assertArrayEquals(new byte[]{2, 3}, new byte[]{((byte[]) Phone.get("highScoreFlags"))[0], ((byte[]) Phone.get("highScoreFlags"))[1]});
        assertEquals(1, ((Byte) Phone.get("soundOff")).byteValue());
    }
}
