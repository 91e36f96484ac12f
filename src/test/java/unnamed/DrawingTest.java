/*
 * Checks that ScaledGraphics at scale 2 doubles drawing and clip geometry, e.g. (1,2,3,4) to
 * (2,4,6,8), and halves the origin, so translate 30 gives 15.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import javax.microedition.lcdui.Graphics;
import org.junit.Test;

public class DrawingTest {
	@Test
	public void callsScaleTheirGeometryAndQueriesDivideByTheScale() {
		Graphics graphics = mock(Graphics.class);
		ScaledGraphics g = new ScaledGraphics(graphics);
		// scale is static, so finally sets it back to 1 for other tests.
		ScaledGraphics.scale = 2;
		try {
			g.drawRectScaled(1, 2, 3, 4);
			g.setClipScaled(5, 6, 7, 8);
			verify(graphics).drawRect(2, 4, 6, 8);
			verify(graphics).setClip(10, 12, 14, 16);
			when(graphics.getTranslateX()).thenReturn(30);
			assertEquals(15, g.getOriginX());
		} finally {
			ScaledGraphics.scale = 1;
		}
	}
}
