package app.bot;

/** The trade wait, resumed by each change of the trade in the snapshots. */
public final class Timing {
    private static boolean waiting;
    private static final Object lock = new Object();

    /**
     * A negative ms waits with no timeout. True when woken before ms; false on timeout, or when
     * the receive-items task was asked to stop.
     */
    public static boolean waitFor(long ms) {
        waiting = true;
        long t = System.currentTimeMillis();
        synchronized (lock) { try { if (ms < 0L) lock.wait(); else lock.wait(ms); } catch (InterruptedException e) {} }
        if (ScheduledTask.stopRequested) return false;
        return ms < 0L || System.currentTimeMillis() - t < ms;
    }

    public static void resume() {
        if (!waiting) return;
        synchronized (lock) { lock.notifyAll(); }
        waiting = false;
    }
}
