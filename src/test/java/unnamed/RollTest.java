/*
 * Sets game fields directly and calls game methods by name: one test renders five animation ticks
 * in mode 1 and follows the ball's x, the other marks candidates in mode 2 and reads fallenPins.
 * newRack calls resetGameState before each test so one test's fields don't carry into the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 2's roll: the ball drifts down the lane by its direction, and falling pins knock their neighbours. */
public class RollTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Before
    public void newRack() throws Exception {
        Phone.call("resetGameState");
    }

    @Test
    public void theBallKeepsItsDriftWhilePinsFall() throws Exception {
        Phone.set("mode", 1);
        Phone.set("ballLaneX", 88);
        Phone.set("aimDirection", 2);
        // Ticks 0 to 4 expect x of 88, 84, 80, 76 and 72, four less per tick for aimDirection 2.
        for (int tick = 0; tick <= 4; tick++) {
            Phone.set("animTicks", tick);
            Phone.call("render", Phone.SCREEN);
            // pin 1 is hit on tick 0 and moves on every tick after it
            assertEquals("ball x after tick " + tick, 88 - 4 * tick, Phone.getInt("ballLaneX"));
        }
    }

    @Test
    public void pinFiveKnocksItsNeighboursOnTheSecondBall() throws Exception {
        Phone.set("mode", 2);
        Phone.call("markCandidates", 5, 6, 0);
        Phone.call("copyCandidates");
        // The eleven-slot expectation holds pin 6 at index 6 and pin 9 at index 9, every other
        // slot 0.
        assertEquals("[0, 0, 0, 0, 0, 0, 6, 0, 0, 9, 0]", Arrays.toString(Phone.getInts("fallenPins")));
    }
}
