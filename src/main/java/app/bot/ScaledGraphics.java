/*
 * Draws through a wrapped lcdui Graphics in logical units: each coordinate or size is multiplied
 * by the shared static scale before being forwarded. Queries that read device values back, such as
 * the translation offset and image sizes, divide by the same scale. The class initializer sets
 * scale to 1, so output matches the caller's units until scale is changed.
 */
package app.bot;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
    public Graphics graphics;
    /**
     * Shared by every instance and by the static image-size helpers. It is 1 after class
     * initialization and 0 after clearStatics or clears.
     */
    public static int scale;

    static { Static.regClass(52); initClass(); }

    public static void initStatics() {
        scale = 1;
    }
    public static void initClass() {
        NHQuyet.regClass(8);
        initStatics();
    }

    /**
     * The no-argument constructor leaves graphics null, so the public field must be assigned
     * before any drawing call.
     */
    public ScaledGraphics(Graphics g) {
        this.graphics = g;
    }

    public ScaledGraphics() { }

    /**
     * With scale 2, a call at (10, 5) draws at device (20, 10); the anchor flags are passed
     * unchanged.
     */
    public final void drawImage(Image img, int x, int y, int anchor) {
        x *= scale;
        y *= scale;
        graphics.drawImage(img, x, y, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        x1 *= scale;
        y1 *= scale;
        x2 *= scale;
        y2 *= scale;
        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int w, int h) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        graphics.drawRect(x, y, w, h);
    }

    /**
     * The source rectangle inside the image and the destination point are both scaled, so the
     * image is expected to be stored at scaled resolution; transform and anchor pass through
     * unchanged.
     */
    public final void drawRegion(Image img, int x, int y, int width, int height, int transform, int px, int py, int anchor) {
        py *= scale;
        px *= scale;
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        graphics.drawRegion(img, x, y, width, height, transform, px, py, anchor);
    }

    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        arcWidth *= scale;
        arcHeight *= scale;
        graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void fillRect(int x, int y, int w, int h) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        graphics.fillRect(x, y, w, h);
    }

    public final void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        arcW *= scale;
        arcH *= scale;
        graphics.fillRoundRect(x, y, w, h, arcW, arcH);
    }

    /**
     * Converts the device translation back to logical units with integer division: a translation
     * of 7 at scale 2 gives 3. A zero scale makes this division throw.
     */
    public final int getOffsetX() {
        return graphics.getTranslateX() / scale;
    }

    public final int getOffsetY() {
        return graphics.getTranslateY() / scale;
    }

    public final void setClip(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        graphics.setClip(x, y, width, height);
    }

    /**
     * A colour is not a coordinate, so it is forwarded unscaled.
     */
    public final void setColor(int color) {
        graphics.setColor(color);
    }

    /**
     * The underlying Graphics accumulates translations in device pixels, which getOffsetX and
     * getOffsetY divide back down.
     */
    public final void translate(int x, int y) {
        x *= scale;
        y *= scale;
        graphics.translate(x, y);
    }

    /**
     * Logical width truncates: a 51-pixel image at scale 2 reports 25. Like the offset getters,
     * this needs a nonzero scale.
     */
    public static int imageWidth(Image img) {
        return img.getWidth() / scale;
    }

    public static int imageHeight(Image img) {
        return img.getHeight() / scale;
    }

    /* always draws the full ellipse; the angle arguments are not used */
    public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        graphics.drawArc(x, y, width, height, 0, 360);
    }

    /**
     * Leaves scale at 0, which the divisions in the offset and image-size methods cannot use.
     * clears does exactly the same.
     */
    public static void clearStatics() {
        scale = 0;
    }

    public static void clears() {
        scale = 0;
    }
}
