/*
 * Keeps the MIDlet and canvas in static fields set by the constructor, so the static upload and
 * exit calls work only after the canvas has built one instance. The upload charges through the fee
 * API, clears the stored points when that succeeds, and reports the result in an alert.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

/**
 * Points upload and exit of local mode, used through static calls once the canvas has built it.
 */
public class GameLogic {
    private static Bowling midlet;
    private static BowlingCanvas canvas;

    public GameLogic(Bowling midlet, ScoreStore scoreStore, BowlingCanvas canvas) {
        GameLogic.midlet = midlet;
        GameLogic.canvas = canvas;
    }

    /**
     * Uploads the stored points through the fee API with the upload's fee code "0003". When the
     * call goes through the points go to 0; either way an alert over the canvas tells the outcome.
     */
    public static void submitScore() {
        String text;
        try {
            // If this call throws, the points are never cleared and the failure text is shown
            // instead.
            midlet.a("0003", 1);
            ScoreStore.writeScore(0);
            text = "积分上传成功，您的积分已清零。";
        } catch (Exception exception) {
            text = "积分上传失败，请重新上传。";
        }
        Alert alert = new Alert("积分上传", text, null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        // Passing the canvas as the next displayable brings the game back once the player
        // dismisses the alert, which FOREVER keeps up until then.
        Display.getDisplay(midlet).setCurrent(alert, canvas);
    }

    /**
     * Ends the MIDlet as the canvas's own exit does.
     */
    public static void finish() {
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
    }
}
