package app.game;

/** Hears a timer's event. */
public interface MessageListener {
    /**
     * One method for every timer; the id tells the timers apart.
     */
    void onTimer(int id, Object data);
}
