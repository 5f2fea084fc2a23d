/*
 * Midlet entry point that builds the game canvas on the first startApp and reuses it on later
 * calls. It shows the canvas and starts its loop each time, and it forwards pauseApp to the canvas
 * as a pause of the game.
 */
package unnamed;

import com.cv.sms.SmsFeeApi;

import javax.microedition.lcdui.Display;

/**
 * 保龄球游戏的 MIDlet，创建并显示 BowlingCanvas。
 */
public class Bowling extends SmsFeeApi {
    public static Bowling instance;
    public static ScoreStore scoreStore;
    private BowlingCanvas canvas;

    public Bowling() {
        // The canvas constructor hands instance on, so it is set before the canvas is built.
        instance = this;
    }

    protected void startApp() {
        if (canvas == null) {
            canvas = new BowlingCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
        canvas.startLoop();
    }

    protected void pauseApp() {
        canvas.pauseGame();
    }

    protected void destroyApp(boolean unconditional) {
    }
}
