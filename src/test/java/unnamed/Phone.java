/*
 * Tests use static calls only. start launches the emulator once per JVM and finds the canvas by
 * reflection. press sends button events, and waitFor and play poll the canvas's fields until a
 * condition holds. get, set and call reach the canvas's private members, drawnText collects the
 * strings of one paint, and record reads stores directly.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * The game on a phone: MicroEmulator's headless emulator runs the MIDlet unnamed.Bowling on the
 * game's device, with the game's JAD properties and record stores in memory, so every JVM starts
 * as a fresh install. Tests press the device's buttons and read the canvas's state.
 */
final class Phone {
    /**
     * Set by start and used by every later helper; before that, get, set and call have no canvas
     * to work on.
     */
    static BowlingCanvas canvas;

    /** A screen that the canvas's own drawing methods can draw on; the drawing goes nowhere. */
    static final Graphics SCREEN = new Graphics() {
        public int getDisplayColor(int color) {
            return color;
        }
    };

    private Phone() {
    }

    /** Starts the MIDlet and waits for the title screen (4). */
    static void start() throws Exception {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "--device", "device/bowling.xml",
                "unnamed.Bowling", "--propertiesjad", "src/main/jad/Bowling.jad"});
        // The MIDlet keeps its canvas in a private field, so it is read by reflection.
        Field field = Bowling.class.getDeclaredField("canvas");
        field.setAccessible(true);
        // Polls every 20 ms for up to 20 s, while Bowling.instance may still be null.
        long end = System.currentTimeMillis() + 20000;
        while (canvas == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            canvas = Bowling.instance == null ? null : (BowlingCanvas) field.get(Bowling.instance);
        }
        waitScreen(4);
    }

    /** Starts the MIDlet and goes on from the title to the main menu (5). */
    static void startToMenu() throws Exception {
        start();
        press("SELECT");
        waitScreen(5);
    }

    /** Presses and releases the device button named name (SOFT1, SOFT2, SELECT, UP, 5, ASTERISK...). */
    static void press(String name) throws Exception {
        // Looks the button up by the name in the device description and sends a press and then a
        // release, one tap.
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (Object each : DeviceFactory.getDevice().getButtons()) {
            J2SEButton button = (J2SEButton) each;
            if (button.getName().equals(name)) {
                input.buttonPressed(button, '\0');
                input.buttonReleased(button, '\0');
                // Consecutive taps are spaced by at least 50 ms.
                Thread.sleep(50);
                return;
            }
        }
        // An unknown name fails at once rather than being ignored.
        throw new IllegalArgumentException("no button " + name);
    }

    /** Presses name times; cursors move one step a press. */
    static void press(String name, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(name);
        }
    }

    /**
     * Plays on in screen 13 until done holds: FIRE for every throw step, to skip banners and to go
     * on after each score sheet; during the computer's aiming, swing and throw (mode 2, player B)
     * no key is pressed.
     */
    static void play(String what, Condition done) throws Exception {
        // Allows ten minutes, far more than waitFor's 30 s, since whole frames may be played.
        long end = System.currentTimeMillis() + 600000;
        while (!done.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out playing until " + what);
            }
            int phase = getInt("gamePhase");
            // Player B in mode 2 during phases 3, 4, 40 or 41 is the computer's turn, and then the
            // loop only waits.
            boolean computersThrow = getInt("gameMode") == 2 && getInt("activePlayer") == 1
                    && (phase == 3 || phase == 4 || phase == 40 || phase == 41);
            // Outside screen 13, in a menu for instance, no key is pressed either.
            if (screen() == 13 && !computersThrow) {
                press("SELECT");
            }
            Thread.sleep(100);
        }
    }

    /** From the main menu: 开始, the mode at modeIndex, the first character (twice for two players), a scene. */
    static void startGame(int modeIndex) throws Exception {
        // Each press waits for the screen it leads to, so the next press is not sent before that
        // screen can take it.
        press("SELECT");
        waitScreen(10);
        // modeIndex presses of DOWN move from the first mode to the wanted one, and 0 keeps the
        // first.
        press("DOWN", modeIndex);
        press("SELECT");
        waitScreen(11);
        press("SELECT");
        // For modes past the first, a second character is chosen once the canvas stops choosing
        // for the first player.
        if (modeIndex > 0) {
            waitFor("the second player's choice", () -> !((Boolean) get("choosingFirstPlayer")).booleanValue());
            press("SELECT");
        }
        waitScreen(12);
        press("SELECT");
        waitScreen(13);
    }

    static int screen() throws Exception {
        return ((Integer) get("currentScreen")).intValue();
    }

    static void waitScreen(final int screen) throws Exception {
        waitFor("screen " + screen, () -> screen() == screen);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits up to 30 s for condition, polling the game's state. */
    static void waitFor(String what, Condition condition) throws Exception {
        // A condition still false after 30 s ends the test with an AssertionError naming what.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static int getInt(String name) throws Exception {
        return ((Integer) get(name)).intValue();
    }

    static int[] getInts(String name) throws Exception {
        return (int[]) get(name);
    }

    /**
     * Looks the field up on every call with getDeclaredField, so only fields declared in
     * BowlingCanvas are found, not inherited ones.
     */
    static Object get(String name) throws Exception {
        Field field = BowlingCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(canvas);
    }

    /**
     * Writes the live canvas field directly and bypasses whatever the game would do to set it; the
     * value must fit the field's type.
     */
    static void set(String name, Object value) throws Exception {
        Field field = BowlingCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(canvas, value);
    }

    /** Calls the canvas's own method name with args (ints, bytes and Graphics as declared). */
    static Object call(String name, Object... args) throws Exception {
        // Takes the first declared method with this name and argument count, so overloads of the
        // same arity are not told apart; primitive parameters take boxed arguments.
        for (Method method : BowlingCanvas.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                return method.invoke(canvas, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The text that one paint of the canvas draws (the drawing itself goes nowhere). */
    static List<String> drawnText() {
        final List<String> text = new ArrayList<String>();
        PrintStream err = System.err;
        // the bare Graphics reports each drawing call it does not do on System.err
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        try {
            paintText(text);
        } finally {
            System.setErr(err);
        }
        return text;
    }

    private static void paintText(final List<String> text) {
        // Records each drawString argument in paint order; other drawing calls go to the base
        // Graphics.
        canvas.paint(new Graphics() {
            public void drawString(String string, int x, int y, int anchor) {
                text.add(string);
            }

            public int getDisplayColor(int color) {
                return color;
            }
        });
    }

    /** Record id of the named record store, as a string of its bytes. */
    static String record(String store, int id) throws Exception {
        // Decodes with the default charset, matching how RecordStoreHelper encodes its strings.
        return new String(recordBytes(store, id));
    }

    static byte[] recordBytes(String store, int id) throws Exception {
        // Opens without creating, so a store the game has not made yet makes this throw.
        RecordStore recordStore = RecordStore.openRecordStore(store, false);
        try {
            return recordStore.getRecord(id);
        } finally {
            // Closing in finally releases the store even when the record id is missing.
            recordStore.closeRecordStore();
        }
    }
}
