package app.bot;

/** An overlay that the canvas ticks and draws, and that hears its timer. */
public interface Drawable {
    void draw(ScaledGraphics g);

    void tick();

    /**
     * Called with the timer's event id and its data.
     */
    void onEvent(int eventId, Object data);
}
