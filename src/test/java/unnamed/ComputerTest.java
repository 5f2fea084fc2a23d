/*
 * Starts a two-player game against the computer and plays the human's frame with Phone.play. It
 * then watches the computer's turn pass through swing, power meter and throw states with no key
 * pressed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: against the computer, which aims, swings and throws on its turns with no key pressed. */
public class ComputerTest {

    @Test
    public void theComputerThrowsByItself() throws Exception {
        Phone.startToMenu();
        Phone.startGame(2);
        Phone.play("the computer's turn", () -> Phone.getInt("activePlayer") == 1);
        // no key is pressed from here to the ball's roll
        Phone.waitFor("the computer's swing", () -> Phone.getInt("animState") == 1);
        // The computer's bowler stops 4 units from its aim point, on either side.
        assertEquals("the computer stops next to its target", 4, Math.abs(Phone.getInt("bowlerX") - Phone.getInt("aiTargetX")));
        Phone.waitFor("the computer's power meter", () -> Phone.getInt("animState") == 2);
        Phone.waitFor("the computer's ball", () -> Phone.getInt("gamePhase") == 41);
        Phone.play("the computer's frame", () -> Phone.getInt("activePlayer") == 0);
        // Once the turn is back with player 0, player B's frame counter reads 1.
        assertEquals(1, Phone.getInt("currentFrameB"));
        int pins = Phone.getInts("firstBallB")[0] + Phone.getInts("secondBallB")[0];
        assertTrue(pins >= 0 && pins <= 10);
    }
}
