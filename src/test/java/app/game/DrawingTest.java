/*
 * Tests speech bubbles and the scaling graphics wrapper by checking the calls that reach a mocked
 * MIDP Graphics. The bubble tests start from TestWorld.headless. They check where a bubble is
 * registered, how a timed line gives way to the next, and where the text is drawn.
 */
package app.game;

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
		Player speaker = new Player();
		speaker.posX = 50;
		speaker.posY = 80;
		// A one-line text gets no timer and is drawn centred on the speaker's x, 24 pixels above
		// posY (80 - 24 = 56).
		SpeechBubble.show("hello", speaker);
		SpeechBubble bubble = speaker.chatBubble;
		assertTrue(GameObject.objects.contains(bubble));
		assertNull(bubble.timer);
		Graphics graphics = mock(Graphics.class);
		bubble.draw(new ScaledGraphics(graphics));
		verify(graphics).fillRoundRect(anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt());
		verify(graphics).drawString("hello", 50, 56, Graphics.TOP | Graphics.HCENTER);
	}

	@Test
	public void linesFollowOneAnotherOnTheTimerAndANewerBubbleReplacesTheOlder() {
		TestWorld.headless();
		Player speaker = new Player();
		// A two-line text gets a timer. Firing it puts the second line on the speaker as a new
		// bubble, and the older bubble leaves the object list on its next update.
		SpeechBubble.show("first\nsecond", speaker);
		SpeechBubble first = SpeechBubble.me;
		assertSame(first, speaker.chatBubble);
		first.timer.fire();
		SpeechBubble second = SpeechBubble.me;
		assertSame(second, speaker.chatBubble);
		first.update();
		assertFalse("the older bubble leaves", GameObject.objects.contains(first));
		assertTrue(GameObject.objects.contains(second));
		// Firing the last line's timer clears SpeechBubble.me, and that bubble leaves the list on
		// update.
		second.timer.fire();
		assertNull(SpeechBubble.me);
		second.update();
		assertFalse(GameObject.objects.contains(second));
	}

	@Test
	public void eachCallScalesItsGeometry() {
		Graphics graphics = mock(Graphics.class);
		ScaledGraphics g = new ScaledGraphics(graphics);
		// scale is static, so it is put back to 1 in finally even when a verify fails. At scale 2,
		// every coordinate and size is doubled, e.g. fillRect(1, 1, 5, 6) reaches the mock as (2,
		// 2, 10, 12).
		ScaledGraphics.scale = 2;
		try {
			g.drawLine(1, 2, 3, 4);
			g.fillRect(1, 1, 5, 6);
			verify(graphics).drawLine(2, 4, 6, 8);
			verify(graphics).fillRect(2, 2, 10, 12);
		} finally {
			ScaledGraphics.scale = 1;
		}
		assertEquals(1, ScaledGraphics.scale);
	}
}
