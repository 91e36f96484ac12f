package app.game;

import java.util.Hashtable;
import javax.microedition.lcdui.Image;

/** The game's sprites by id. Nobody has the art: each sprite is a blank placeholder image. */
public final class Sprite {
    private static final Hashtable images = new Hashtable();

    /**
     * The first request for an id creates a 7 by 5 image, and every later request returns that
     * same image.
     */
    public static Image image(int id) {
        Image image = (Image)images.get(new Integer(id));
        if (image == null) {
            image = Image.createImage(7, 5);
            images.put(new Integer(id), image);
        }
        return image;
    }

    public static void draw(ScaledGraphics g, int id, int x, int y, int transform, int anchor) {
        Image image = image(id);
        // Always draws the whole image, at whatever size the cached image has.
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }
}
