/*
 * Calls the canvas's private static encodeNumber by reflection and checks the letter strings it
 * builds for sample numbers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

/** The upload's points travel as letters, one a digit: g a m e p o i n t s for 0 to 9. */
public class EncodeNumberTest {

    @Test
    public void eachDigitBecomesItsLetter() throws Exception {
        Method encode = BowlingCanvas.class.getDeclaredMethod("encodeNumber", int.class);
        encode.setAccessible(true);
        // 305 gives e, g, o for the digits 3, 0, 5.
        assertEquals("ego", encode.invoke(null, 305));
        assertEquals("g", encode.invoke(null, 0));
        assertEquals("amepointsg", encode.invoke(null, 1234567890));
    }
}
