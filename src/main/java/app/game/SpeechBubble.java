/*
 * Draws chat bubbles that follow a character. create wraps the text, adds the bubble to
 * GameObject.objects and makes it the owner's chatBubble. update runs each tick: it tracks the
 * owner, counts lifetime and the rise animation down, and removes the bubble once it is replaced,
 * cleared or expired. For text with newlines, show creates one bubble per line and keeps the
 * current one in the static me; the timer's onTimer with id 8000 replaces it with the next line
 * and clears the owner's bubble after the last line.
 */
package app.game;

// Chat bubble shown above a character.
public final class SpeechBubble extends GameObject implements MessageListener {
    private String[] lines;

    private int width;

    /**
     * Ticks left; update removes the bubble when this reaches 0.
     */
    private int lifetime;

    private Player owner;

    private int anchorX;

    private int offsetY;

    private int anchorY;

    /**
     * Starts at 7 and drops by 1 per tick down to 1, raising the bubble 6 pixels.
     */
    private int riseOffset;
    private String[] allLines;
    private int lineIndex;
    /**
     * Current bubble of the multi-line sequence; a new show call replaces it.
     */
    public static SpeechBubble me;
    public Timer timer;

    public SpeechBubble() {
        this.width = 100;
    }

    public static void show(String text, Player owner) {
        // A single line gets a plain bubble with no timer and leaves me unchanged.
        String[] parts = TimeUtil.split(text, "\n", 0);
        if (parts.length == 1) {
            create(parts[0], 1000, owner);
            return;
        }
        me = create(parts[0], 1000, owner);
        me.lineIndex = 0;
        me.allLines = parts;
        // Id 8000 matches the check in onTimer.
        me.timer = new Timer(GameCanvas.instance, me, 8000, null);
    }

    public static SpeechBubble create(String text, int lifetime, Player owner) {
        SpeechBubble bubble = new SpeechBubble();
        // Default width 100, 64 for text under 10 characters; a zoom of 128 sets 128 over both.
        if (text.length() < 10) {
            bubble.width = 64;
        }
        if (app.game.main.Display.zoom == 128) {
            bubble.width = 128;
        }
        bubble.lines = TextUtil.smallFont.wrap(text, bubble.width - 10);
        bubble.lifetime = lifetime;
        bubble.owner = owner;
        bubble.anchorX = owner.posX;
        bubble.anchorY = owner.posY;
        // Replacing the owner's bubble makes the previous one remove itself on its next update.
        owner.chatBubble = bubble;
        bubble.riseOffset = 7;
        GameObject.objects.addElement(bubble);
        return bubble;
    }

    @Override
    public void update() {
        if (this.owner != null) {
            this.anchorX = this.owner.posX;
            this.anchorY = this.owner.posY;
            this.offsetY = this.owner.height + 10;
        }
        if (this.lifetime > 0) {
            --this.lifetime;
        }
        if (this.riseOffset > 1) {
            --this.riseOffset;
        }
        if ((this.owner != null && this.owner.chatBubble != null && this.owner.chatBubble != this) || (this.owner != null && this.owner.chatBubble == null) || this.lifetime == 0) {
            GameObject.sortedObjects.removeElement(this);
            GameObject.objects.removeElement(this);
        }
    }

    public void draw(ScaledGraphics scaledGraphics) {
        int drawX = this.anchorX;
        int drawY = this.anchorY;
        final int fillColor = 16777215;
        final int textColor = 0;
        scaledGraphics.setColor(fillColor);
        int bubbleX = drawX - this.width / 2;
        // Example with 2 lines, offsetY 50 and riseOffset 1: top = y − 98, and the height is
        // (2+1)×12+1 = 37.
        int bubbleY = drawY - this.offsetY - 15 + this.riseOffset - this.lines.length * 12 - 10;
        int bubbleWidth = this.width + 2;
        int bubbleHeight = (this.lines.length + 1) * 12 + 1;
        final int roundRectRadius = 12;
        scaledGraphics.fillRoundRect(bubbleX - 1, bubbleY, bubbleWidth, bubbleHeight, roundRectRadius, roundRectRadius);
        scaledGraphics.setColor(textColor);
        scaledGraphics.drawRoundRect(drawX - this.width / 2 - 1, drawY - this.offsetY - 15 + this.riseOffset - this.lines.length * 12 - 10, this.width + 1, (this.lines.length + 1) * 12, roundRectRadius, roundRectRadius);
        Sprite.draw(scaledGraphics, 941, drawX - 3, drawY - this.offsetY - 15 + this.riseOffset + 2, 0, 17);
        for (int i = 0; i < this.lines.length; ++i) {
            TextUtil.normalFont.drawString(scaledGraphics, this.lines[i], drawX, drawY - this.offsetY - 15 + this.riseOffset + i * 12 - this.lines.length * 12 - 4, 2);
        }
    }

    @Override
    public void onTimer(final int id, final Object data) {
        if (id == 8000) {
            // The next bubble gets the current bubble's lifetime as it stands now, after update
            // has counted it down.
            final int next = SpeechBubble.me.lineIndex + 1;
            if (next >= SpeechBubble.me.allLines.length) {
                // After the last line, clearing chatBubble makes the last bubble remove itself on
                // its next update.
                SpeechBubble.me.owner.chatBubble = null;
                SpeechBubble.me = null;
                return;
            }
            final SpeechBubble bubble = create(SpeechBubble.me.allLines[next], SpeechBubble.me.lifetime, SpeechBubble.me.owner);
            bubble.lineIndex = next;
            bubble.allLines = SpeechBubble.me.allLines;
            bubble.timer = SpeechBubble.me.timer;
            SpeechBubble.me = bubble;
        }
    }

    static {
        Static.regClass(28); initClass();
    }

    public static void initStatics() {
    }

    public static void initClass() {
        NHQuyet.regClass(17); initStatics();
    }

    public static void clearStatics() {
        SpeechBubble.me = null;
    }

    public static void clears() {
        SpeechBubble.me = null;
    }
}
