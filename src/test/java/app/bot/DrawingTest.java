/*
 * Tests speech bubbles and scaled drawing against a mocked MIDP Graphics. A one-line message
 * becomes a single visible bubble over its speaker, with no timer. A message of several lines
 * chains its bubbles on a timer: each newer bubble takes over the speaker and
 * SpeechBubble.current, and the older one leaves the overlay on its next tick. The last test
 * changes the static scale and sets it back in finally, because other tests share it.
 */
package app.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import javax.microedition.lcdui.Graphics;
import lib.TestWorld;
import org.junit.Test;

public class DrawingTest {
	@Test
	public void oneLineShowsOneBubbleOverItsSpeaker() {
		TestWorld.headless();
		Hero speaker = new Hero();
		speaker.x = 50;
		speaker.y = 80;
		SpeechBubble.showMessage("hello", speaker);
		SpeechBubble bubble = speaker.bubble;
		assertTrue(Overlay.visible.contains(bubble));
		assertNull(bubble.timer);
		Graphics graphics = mock(Graphics.class);
		bubble.draw(new ScaledGraphics(graphics));
		verify(graphics).fillRoundRect(anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt());
		// The text is centred on the speaker's x of 50 at y 56, which is 24 above the speaker's y
		// of 80.
		verify(graphics).drawString("hello", 50, 56, Graphics.TOP | Graphics.HCENTER);
	}

	@Test
	public void linesFollowOneAnotherOnTheTimerAndANewerBubbleReplacesTheOlder() {
		TestWorld.headless();
		Hero speaker = new Hero();
		SpeechBubble.showMessage("first\nsecond", speaker);
		SpeechBubble first = SpeechBubble.current;
		assertSame(first, speaker.bubble);
		// Firing the first timer moves on to the second line's bubble.
		first.timer.fire();
		SpeechBubble second = SpeechBubble.current;
		assertSame(second, speaker.bubble);
		first.tick();
		assertFalse("the older bubble leaves", Overlay.visible.contains(first));
		assertTrue(Overlay.visible.contains(second));
		second.timer.fire();
		assertNull(SpeechBubble.current);
		second.tick();
		assertFalse(Overlay.visible.contains(second));
	}

	@Test
	public void eachCallScalesItsGeometry() {
		Graphics graphics = mock(Graphics.class);
		ScaledGraphics g = new ScaledGraphics(graphics);
		ScaledGraphics.scale = 2;
		try {
			g.drawLine(1, 2, 3, 4);
			g.fillRect(1, 1, 5, 6);
			// With scale 2 each coordinate and size doubles; e.g. fillRect(1, 1, 5, 6) reaches the
			// Graphics as (2, 2, 10, 12).
			verify(graphics).drawLine(2, 4, 6, 8);
			verify(graphics).fillRect(2, 2, 10, 12);
		} finally {
			ScaledGraphics.scale = 1;
		}
		assertEquals(1, ScaledGraphics.scale);
	}
}
