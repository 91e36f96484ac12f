/*
 * Draws through a wrapped Graphics in logical units: each drawing call multiplies positions and
 * sizes by the shared static scale, and the getters divide back. The scale is 1 after class setup.
 * For example, with scale 2, fillRect(3, 4, 10, 5) fills 20x10 pixels at (6, 8).
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Wraps a Graphics and multiplies all coordinates and sizes by a common scale.
public final class ScaledGraphics {
   
	public Graphics graphics;
	/**
	 * Shared by every instance, so changing it rescales all later drawing.
	 */
	public static int scale;
	
	static
	  {
	    Static.regClass(52);
	    initClass();
	  }
	
	 public static void initStatics()
	 {
		 scale = 1;
	 }
	
	 public static void initClass() {
			NHQuyet.regClass(8);
			initStatics();
			 
	}
	 
  public ScaledGraphics(Graphics g)
  {
    graphics = g;
  }
  
  /**
   * Leaves graphics null, so it must be assigned before any draw call.
   */
  public ScaledGraphics() {}
  
  public final void drawImage(Image image, int x, int y, int anchor)
  {
    graphics.drawImage(image, x * scale, y * scale, anchor);
  }
  
  public final void drawLine(int x1, int y1, int x2, int y2) {
    graphics.drawLine(x1 * scale, y1 * scale, x2 * scale, y2 * scale);
  }
  
  public final void drawRect(int x, int y, int width, int height) {
    graphics.drawRect(x * scale, y * scale, width * scale, height * scale);
  }
  
  /**
   * The source rectangle is scaled too, which treats the image as stored at the scaled resolution.
   * With scale 2, a region at (1, 1) of size 8x8 reads pixels (2, 2) to (18, 18).
   */
  public final void drawRegion(Image image, int xSrc, int ySrc, int width, int height, int transform, int x_dest, int y_dest, int anchor)
  {

	int x_dest1 = x_dest * scale;  
	int y_dest1 = y_dest * scale;  
    graphics.drawRegion(image, 
    		xSrc * scale, 
    		ySrc * scale, 
    		width * scale, 
    		height * scale, 
    		transform, 
    		x_dest1, 
    		y_dest1, 
    		anchor);
  }
  
  public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    graphics.drawRoundRect(x * scale, y * scale, width * scale, height * scale, arcWidth * scale, arcHeight * scale);
  }
  
  public final void fillRect(int x, int y, int width, int height) {
    graphics.fillRect(x * scale, y * scale, width * scale, height * scale);
  }
  
  public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    graphics.fillRoundRect(x * scale, y * scale, width * scale, height * scale, arcWidth * scale, arcHeight * scale);
  }
  
  public final int getOffsetX()
  {
     // Integer division truncates; with scale 2, a translation of 7 pixels reports 3.
     return graphics.getTranslateX()/ scale;
  }
  
  public final int getOffsetY()
  {
   return graphics.getTranslateY()/ scale;
  }
  
  public final void setClip(int x, int y, int width, int height) {
    graphics.setClip(x * scale, y * scale, width * scale, height * scale);
  }
  
  public final void setColor(int rgb) {
    // Colours have no size, so they are passed on unscaled.
    graphics.setColor(rgb);
  }
  
  public final void translate(int x, int y) {
    graphics.translate(x * scale, y * scale);
  }
  
  public static int imageWidth(Image image) {  
	  // Gives the logical size; with scale 2, a 50-pixel-wide image reports 25.
	  return image.getWidth() / scale;
  } 
   
  public static int imageHeight(Image image) {  
    return image.getHeight() / scale;
  }   
  
  // Always draws a full ellipse; the angle arguments are ignored.
  public final void drawOval(int cx, int cy, int xRadius, int yRadius, int startAngle, int arcAngle)
  {
    graphics.drawArc(cx * scale, cy * scale, xRadius * scale, yRadius * scale, 0, 360);
  }


	public static void clearStatics()
	{
		scale = 0;
	}
	public static void clears() {

		scale = 0;

		
	}
}
