/*
 * Wraps an LCDUI Graphics so callers can draw in logical units. Every coordinate, size and arc
 * argument is multiplied by the shared static scale before the call is passed on, and the origin
 * and image-size getters divide by it to convert back. scale is one value for all instances and is
 * 1 after class initialization.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
   public Graphics graphics;
   /**
    * Shared by every instance. clearStatics and clears set it to 0, after which all drawn
    * coordinates become 0 and the dividing getters throw ArithmeticException until initStatics
    * restores 1.
    */
   public static int scale;

   static {
      Static.regClass(52);
      initClass();
   }

   public static void initStatics() {
      scale = 1;
   }

   public static void initClass() {
      NHQuyet.regClass(8);
      initStatics();
   }

   public ScaledGraphics(Graphics g) {
      this.graphics = g;
   }

   /**
    * Only the anchor point is scaled; the image is drawn at its native size. With scale 2, (10, 5)
    * lands at (20, 10).
    */
   public final void drawImageScaled(Image img, int x, int y, int anchor) {
      int mappedX = x * scale;
      int mappedY = y * scale;
      this.graphics.drawImage(img, mappedX, mappedY, anchor);
   }

   public final void drawLineScaled(int x1, int y1, int x2, int y2) {
      int mappedX1 = x1 * scale;
      int mappedY1 = y1 * scale;
      int mappedX2 = x2 * scale;
      int mappedY2 = y2 * scale;
      this.graphics.drawLine(mappedX1, mappedY1, mappedX2, mappedY2);
   }

   public final void drawRectScaled(int x, int y, int width, int height) {
      int mappedX = x * scale;
      int mappedY = y * scale;
      int mappedWidth = width * scale;
      int mappedHeight = height * scale;
      this.graphics.drawRect(mappedX, mappedY, mappedWidth, mappedHeight);
   }

   public final void drawRegionScaled(Image img, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int dstX, int dstY, int anchor) {
      int mappedDstX = dstX * scale;
      int mappedDstY = dstY * scale;
      // The source rectangle is scaled too, so source values are logical units within an image
      // stored at scaled resolution. For example, at scale 2 a 16-wide region at x 8 becomes 32
      // wide at x 16.
      int mappedSrcX = srcX * scale;
      int mappedSrcY = srcY * scale;
      int mappedSrcWidth = srcWidth * scale;
      int mappedSrcHeight = srcHeight * scale;
      this.graphics.drawRegion(img, mappedSrcX, mappedSrcY, mappedSrcWidth, mappedSrcHeight, transform, mappedDstX, mappedDstY, anchor);
   }

   public final void drawRoundRectScaled(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      int mappedX = x * scale;
      int mappedY = y * scale;
      int mappedWidth = width * scale;
      int mappedHeight = height * scale;
      int mappedArcWidth = arcWidth * scale;
      int mappedArcHeight = arcHeight * scale;
      this.graphics.drawRoundRect(mappedX, mappedY, mappedWidth, mappedHeight, mappedArcWidth, mappedArcHeight);
   }

   public final void fillRectScaled(int x, int y, int width, int height) {
      int mappedX = x * scale;
      int mappedY = y * scale;
      int mappedWidth = width * scale;
      int mappedHeight = height * scale;
      this.graphics.fillRect(mappedX, mappedY, mappedWidth, mappedHeight);
   }

   public final void fillRoundRectScaled(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      int mappedX = x * scale;
      int mappedY = y * scale;
      int mappedWidth = width * scale;
      int mappedHeight = height * scale;
      int mappedArcWidth = arcWidth * scale;
      int mappedArcHeight = arcHeight * scale;
      this.graphics.fillRoundRect(mappedX, mappedY, mappedWidth, mappedHeight, mappedArcWidth, mappedArcHeight);
   }

   public final int getOriginX() {
      // Integer division truncates: a translation of 5 device pixels at scale 2 reports 2.
      return this.graphics.getTranslateX() / scale;
   }

   public final int getOriginY() {
      return this.graphics.getTranslateY() / scale;
   }

   public final void setClipScaled(int x, int y, int width, int height) {
      int mappedX = x * scale;
      int mappedY = y * scale;
      int mappedWidth = width * scale;
      int mappedHeight = height * scale;
      this.graphics.setClip(mappedX, mappedY, mappedWidth, mappedHeight);
   }

   /**
    * Colour is not a coordinate, so it passes through unchanged.
    */
   public final void setColorValue(int color) {
      this.graphics.setColor(color);
   }

   public final void translateScaled(int x, int y) {
      int mappedX = x * scale;
      int mappedY = y * scale;
      this.graphics.translate(mappedX, mappedY);
   }

   public static int getImageWidth(Image img) {
      // Reports the image size in logical units, the inverse of the scaling applied when drawing;
      // a 30-pixel-wide image at scale 2 reports 15.
      return img.getWidth() / scale;
   }

   public static int getImageHeight(Image img) {
      return img.getHeight() / scale;
   }

   // The angle arguments are ignored; always draws a full ellipse.
   public final void drawOvalScaled(int x, int y, int width, int height, int startAngle, int arcAngle) {
      int mappedX = x * scale;
      int mappedY = y * scale;
      int mappedWidth = width * scale;
      int mappedHeight = height * scale;
      this.graphics.drawArc(mappedX, mappedY, mappedWidth, mappedHeight, 0, 360);
   }

   /**
    * Leaves graphics null, so drawing through such an instance needs graphics assigned first.
    */
   public ScaledGraphics() {
   }

   public static void clearStatics() {
      scale = 0;
   }

   public static void clears() {
      scale = 0;
   }
}
