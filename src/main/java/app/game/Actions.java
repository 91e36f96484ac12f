package app.game;

/**
 * The waits of the daily task, the trade and the task base. An await sets its flag and waits on the shared
 * lock; the matching resume, from the snapshot handling, notifies only while that flag is set.
 */
public final class Actions {
    /** The kinds of wait: the menu's (with the quest's two), the move's, the travel's, the kill's and the trade's. */
    private static final int MENU = 0, MOVE = 1, TRAVEL = 2, KILL = 3, TRADE = 4;
    /**
     * One flag per kind, indexed by the constants above; read and written only under lock.
     */
    private static final boolean[] waiting = new boolean[5];
    /**
     * The kill count when the latest waitKill began.
     */
    private static int savedKills;
    private static final Object lock = new Object();

    /**
     * True when woken before ms (a negative ms waits with no timeout), false on timeout. The kind's
     * flag is set, read and cleared under the lock, and another kind's wake-up waits on.
     */
    private static boolean await(int kind, long ms) {
        // Taken before the lock, so time spent waiting for the lock counts against ms.
        long t = System.currentTimeMillis();
        synchronized (lock) {
            waiting[kind] = true;
            try {
                // The loop re-checks the flag, because notifyAll wakes every waiter. A wake for
                // another kind sends this one back to waiting, with the time left worked out again
                // from t.
                if (ms < 0L) while (waiting[kind]) lock.wait();
                else for (long left = ms; waiting[kind] && left > 0L; left = ms - (System.currentTimeMillis() - t)) lock.wait(left);
            } catch (InterruptedException e) {}
        }
        // The result comes from timing, not the flag: a wake landing right at ms reads as a
        // timeout. An interrupt ends the wait early and counts as woken. After a timeout the flag
        // stays set until the next wake or resumeAll.
        return ms < 0L || System.currentTimeMillis() - t < ms;
    }

    /** Wakes the kind's waiters, when it has any. */
    private static void wake(int kind) {
        // A resume with no waiter is dropped, not remembered. A wake that comes before the await
        // leaves that await to run to its timeout.
        synchronized (lock) { if (waiting[kind]) { waiting[kind] = false; lock.notifyAll(); } }
    }

    /** The 5 s wait for a menu's answer. */
    public static boolean confirmDialog() { return await(MENU, 5000L); }
    /**
     * The quest's waits share MENU with confirmDialog, so one resumeMenu wakes whichever of them
     * is waiting. Their results are dropped.
     */
    public static void acceptQuest() { await(MENU, 2000L); }
    public static void completeQuest() { await(MENU, 2000L); }
    public static void resumeMenu() { wake(MENU); }

    public static boolean waitMove() { return await(MOVE, 500L); }
    public static void resumeMove() { wake(MOVE); }
    public static boolean waitTravel() { return await(TRAVEL, 7000L); }
    public static void resumeTravel() { wake(TRAVEL); }

    /** Waits up to 3 s; true when the kill count rose. */
    public static boolean waitKill() { savedKills = World.kills; await(KILL, 3000L); return World.kills > savedKills; }
    public static void resumeKill() { wake(KILL); }

    /**
     * Clears every flag and wakes all waiters. Each await then returns true if it is still inside
     * its time.
     */
    public static void resumeAll() {
        synchronized (lock) {
            for (int i = 0; i < waiting.length; i++) waiting[i] = false;
            lock.notifyAll();
        }
    }

    /**
     * The trade wait, resumed by each change of the trade. A negative ms waits with no timeout.
     * True when woken before ms; false on timeout, or when the trade was cancelled.
     */
    public static boolean waitForTrade(long ms) {
        boolean woken = await(TRADE, ms);
        // Checked after the wait, so a cancel from BaseTask.stop(), which sets cancelled before
        // resumeAll, turns the wake-up into false.
        if (DailyEvent.cancelled) return false;
        return woken;
    }

    public static void resumeTrade() { wake(TRADE); }

    /** Every listed member is in the party and in sight, within range of the hero when range is not negative. */
    private static boolean allMembers(int range) {
        // With no listed members this is true.
        for (int i = 0; i < GameClient.memberNames.size(); i++) {
            String name = (String)GameClient.memberNames.elementAt(i);
            PartyMember found = null;
            for (int j = 0; j < World.party.size() && found == null; j++) {
                PartyMember p = (PartyMember)World.party.elementAt(j);
                if (p.name.equals(name)) found = p;
            }
            // A member missing from the party, or out of sight (player null), fails the whole
            // check.
            if (found == null || found.player == null) return false;
            // Distance is truncated, so 100.9 still passes at range 100.
            if (range >= 0 && TimeUtil.distance(Player.current().posX, Player.current().posY, found.player.posX, found.player.posY) > range) return false;
        }
        return true;
    }

    /** Each listed member has a party entry in sight. */
    public static boolean joinEvent() {
        return allMembers(-1);
    }

    /** With a leader, polls every 2 s until every member stands within 100, or ms passed. */
    public static void waitNear(long ms) throws InterruptedException {
        poll(100, ms);
    }

    /** With a leader, polls every 2 s until every member is in sight, or ms passed. */
    public static void waitEvent(long ms) throws InterruptedException {
        poll(-1, ms);
    }

    private static void poll(int range, long ms) throws InterruptedException {
        // With no leader there is nothing to wait for, and it returns at once.
        if (GameClient.leaderName == null) return;
        // Each check comes before a sleep, so the call can run up to about 2 s past ms.
        long t = System.currentTimeMillis();
        while (!allMembers(range) && System.currentTimeMillis() - t < ms) Thread.sleep(2000L);
    }
}
