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
        long t = System.currentTimeMillis();
        synchronized (lock) {
            // A resume counts only once this is set; one made earlier is not kept.
            waiting = true;
            try {
                // Loops so a spurious wake-up waits again; the timed loop recomputes what is left
                // from the start.
                if (ms < 0L) while (waiting) lock.wait();
                else for (long left = ms; waiting && left > 0L; left = ms - (System.currentTimeMillis() - t)) lock.wait(left);
            } catch (InterruptedException e) {}
        }
        if (ScheduledTask.stopRequested) return false;
        // With ms 1000, a wake at 999 ms returns true and one at 1000 returns false.
        return ms < 0L || System.currentTimeMillis() - t < ms;
    }

    /** Wakes the waiter; the flag is read and cleared under the lock, so no wake-up is lost. */
    public static void resume() {
        synchronized (lock) { if (waiting) { waiting = false; lock.notifyAll(); } }
    }
}
