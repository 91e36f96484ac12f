/*
 * Binds a label, a listener, an id and a data object; fire hands that same id and data to the
 * listener's onEvent.
 */
package app.bot;

/** Fires its listener's event with its id. */
public final class Timer {
    public final String label;
    public final Drawable listener;
    public final int id;
    public final Object data;

    public Timer(String label, Drawable listener, int id, Object data) {
        this.label = label;
        this.listener = listener;
        this.id = id;
        this.data = data;
    }

    public final void fire() {
        this.listener.onEvent(this.id, this.data);
    }
}
