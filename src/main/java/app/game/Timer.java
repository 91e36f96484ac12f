/*
 * Binds a listener, an id and a payload so that fire() passes the id and payload to the listener's
 * onTimer; the canvas is only stored.
 */
package app.game;

/** Fires its listener's timer with its id. */
public final class Timer {
    public final GameCanvas canvas;
    public final MessageListener listener;
    public final int id;
    public final Object data;

    public Timer(GameCanvas canvas, MessageListener listener, int id, Object data) {
        this.canvas = canvas;
        this.listener = listener;
        this.id = id;
        this.data = data;
    }

    public final void fire() {
        this.listener.onTimer(this.id, this.data);
    }
}
