package app.bot;

import java.util.Vector;

/** What the canvas draws over the game: the shown overlays, and those taken off. */
public abstract class Overlay {
    public static final Vector visible = new Vector();
    /**
     * Shared by every overlay; Vector synchronizes each single call.
     */
    public static final Vector removed = new Vector();
}
