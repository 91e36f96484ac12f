package app.game.main;

/** The screen as the game objects see it. */
public final class Display {
    /**
     * Zero until it is set.
     */
    public static int zoom;
}
