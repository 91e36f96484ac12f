/*
 * Shows a text bubble above a Hero and removes it from the overlay lists when it runs out, when
 * its speaker drops it, or when a newer bubble replaces it. createBubble registers each bubble as
 * the speaker's bubble and as visible. tick follows the speaker, counts lifetime down and slides
 * offsetY from 7 to 1. Multi-line messages go through the static current: showMessage attaches a
 * Timer, and onEvent handles event 8000 by showing the next part as a new bubble.
 */
package app.bot;

public final class SpeechBubble extends Overlay implements Drawable
{

    private int lifetime;
    private int offsetY;
    private String[] lines;
    private Hero anchor;
    private int anchorX;
    private int anchorY;
    private int heightOffset;
    private int width;
    private int lineIndex;
    private String[] allLines;
    public Timer timer;
    public static SpeechBubble current;

    static
    {
        Static.regClass(28);
        initClass();
    }

    public static void showMessage(String text, Hero speaker)
    {
        String[] parts;
        // A single part gives a plain bubble. With more parts, the first is shown and all parts
        // are kept for onEvent, starting at index 0.
        if((parts = Clock.split(text, "\n", 0)).length == 1)
        {
            SpeechBubble.createBubble(parts[0], 1000, speaker);
        }
        else
        {
            SpeechBubble.current = SpeechBubble.createBubble(parts[0], 1000, speaker);
            SpeechBubble.current.lineIndex = 0;
            SpeechBubble.current.allLines = parts;
            SpeechBubble.current.timer = new Timer(Resources.timerLabel, SpeechBubble.current, 8000, null);
        }
    }

    public static SpeechBubble createBubble(String text, int lifetime, Hero speaker)
    {
        SpeechBubble bubble = new SpeechBubble();
        // Width is 100 from the constructor, 64 for text under 10 characters, and 128 on a
        // 128-wide screen whatever the text; lines wrap at width minus 10.
        if(text.length() < 10)
        {
            bubble.width = 64;
        }

        if(bot.main.Display.screenWidth == 128)
        {
            bubble.width = 128;
        }
        bubble.lines = TextUtil.smallFont.splitLines(text, bubble.width - 10);
        bubble.lifetime = lifetime;
        bubble.anchor = speaker;
        bubble.anchorX = speaker.x;
        bubble.anchorY = speaker.y;
        // Setting speaker.bubble makes any earlier bubble of this speaker remove itself on its
        // next tick.
        speaker.bubble = bubble;
        bubble.offsetY = 7;
        Overlay.visible.addElement(bubble);
        return bubble;
    }

    public SpeechBubble()
    {
    this.width = 100;
    }

    public final void draw(ScaledGraphics g)
    {
        int x = this.anchorX;
        int y = this.anchorY;
        g.setColor(16777215);
        // Box top is y minus heightOffset minus 15, plus offsetY, minus lines*12+10. Height is 12
        // per line plus 13, so 2 lines give 37.
        g.fillRoundRect((x - (this.width / 2) - 1), (((y - (this.heightOffset + 8)) - 7) + this.offsetY - ((this.lines.length * 12) + 10)), (this.width + 2), ((this.lines.length + 1) * 12) + 1, 12, 12);
        g.setColor(0);
        g.drawRoundRect((x - (this.width / 2) - 1), (((y - (this.heightOffset + 8)) - 7) + this.offsetY - ((this.lines.length * 12) + 10)), (this.width + 1), (this.lines.length + 1) * 12, 12, 12);
        // Tail tile 941 is drawn just below the box, 3 px left of the anchor x.
        Tile.draw(g, 941, (x - 3), ((y - (this.heightOffset + 8)) - 7) + this.offsetY + 2, 0, 17);
        int line;
        for(line = 0; line < this.lines.length; ++line)
        {
            TextUtil.normalFont.drawString(g, this.lines[line], x, (((y - (this.heightOffset + 8)) - 7) + this.offsetY + (line * 12) - (12 * this.lines.length)) - 4, 2);
        }

    }

    public final void tick()
    {
        if(this.anchor != null)
        {
            this.anchorX = this.anchor.x;
            this.anchorY = this.anchor.y;
            // heightOffset is the anchor's height plus 10, so the bubble sits higher over taller
            // speakers.
            this.heightOffset = (this.anchor.height + 10);
        }

        if(this.lifetime > 0)
        {
            --this.lifetime;
        }

        if(this.offsetY > 1)
        {
            --this.offsetY;
        }

        // Removed when the anchor now holds another bubble, when the anchor's bubble was cleared,
        // or when lifetime reaches 0. A bubble without an anchor goes only by lifetime.
        if(this.anchor != null && this.anchor.bubble != null && this.anchor.bubble != this || this.anchor != null && this.anchor.bubble == null || this.lifetime == 0)
        {
            Overlay.removed.removeElement(this);
            Overlay.visible.removeElement(this);
        }
    }

    public final void onEvent(int eventId, Object data)
    {
        if(eventId == 8000)
        {
            // Ending the chain clears the anchor's bubble, so the last bubble removes itself on
            // its next tick. Otherwise the next part takes the current bubble's remaining lifetime
            // and the same timer.
            int next = (SpeechBubble.current.lineIndex + 1);
            if(next >= SpeechBubble.current.allLines.length)
            {
                SpeechBubble.current.anchor.bubble = null;
                SpeechBubble.current = null;
            }
            else
            {
                SpeechBubble bubble = SpeechBubble.createBubble(SpeechBubble.current.allLines[next], SpeechBubble.current.lifetime, SpeechBubble.current.anchor);
                bubble.lineIndex = next;
                bubble.allLines = SpeechBubble.current.allLines;
                bubble.timer = SpeechBubble.current.timer;
                SpeechBubble.current = bubble;
            }
        }
    }

    public static void initStatics()
    {
    }


    public static void initClass()
    {
        NHQuyet.regClass(17);
        SpeechBubble.initStatics();
    }

    /**
     * clears() does the same.
     */
    public static void clearStatics()
    {
        SpeechBubble.current = null;
    }

    public static void clears()
    {
        SpeechBubble.current = null;
    }
}
