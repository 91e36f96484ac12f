package app.game;

import java.util.Vector;

/** What the canvas updates and draws over the game. */
public abstract class GameObject {
    /**
     * Every entry is updated each canvas tick and drawn each paint, in list order.
     */
    public static final Vector objects = new Vector();
    public static final Vector sortedObjects = new Vector();

    public abstract void update();

    public abstract void draw(ScaledGraphics g);
}
