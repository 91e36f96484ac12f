package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** The game canvas. */
public final class GameCanvas extends Canvas {
    public static GameCanvas instance;

    protected void paint(Graphics g) {
    }
}
