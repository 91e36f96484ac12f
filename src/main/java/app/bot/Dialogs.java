package app.bot;

/**
 * The waits of the daily task and the task base. An await sets its flag and waits on the shared
 * lock; the matching resume, from the snapshot handling, notifies only while that flag is set.
 */
public final class Dialogs {
    /** The kinds of wait: the menu's (with the choice and finish waits), the move's, the travel's and the kill's. */
    private static final int MENU = 0, MOVE = 1, TRAVEL = 2, KILL = 3;
    /**
     * One flag per kind of wait, read and written only under lock.
     */
    private static final boolean[] waiting = new boolean[4];
    /**
     * The kill count at the start of the last kill wait.
     */
    private static int savedKills;
    private static final Object lock = new Object();

    /**
     * True when woken before ms, false on timeout. The kind's flag is set, read and cleared under
     * the lock, and another kind's wake-up waits on.
     */
    private static boolean await(int kind, long ms) {
        // The start time is taken before the lock, so time spent getting the lock counts against
        // ms.
        long t = System.currentTimeMillis();
        synchronized (lock) {
            waiting[kind] = true;
            // The loop ends when wake or resumeAll clears the flag, or when the time runs out. A
            // notify meant for another kind leaves this flag set, and the wait resumes with the
            // time left.
            try { for (long left = ms; waiting[kind] && left > 0L; left = ms - (System.currentTimeMillis() - t)) lock.wait(left); } catch (InterruptedException e) {}
        }
        // The result is judged by elapsed time, not by the flag. A wake at 4.9 s of a 5 s wait
        // reads as true, and a wake at exactly 5 s reads as false.
        return System.currentTimeMillis() - t < ms;
    }

    /** Wakes the kind's waiters, when it has any. */
    private static void wake(int kind) {
        // A wake with no waiter is dropped, not stored. An answer that arrives before its await is
        // lost, and that await times out.
        synchronized (lock) { if (waiting[kind]) { waiting[kind] = false; lock.notifyAll(); } }
    }

    /** The 5 s wait for a menu's answer. */
    public static boolean waitForMenu() { return await(MENU, 5000L); }
    /**
     * The confirm and finish waits share the menu flag, each waiting 2 s.
     */
    public static void confirmChoice() { await(MENU, 2000L); }
    public static void finishChoice() { await(MENU, 2000L); }
    public static void resumeMenu() { wake(MENU); }

    public static boolean waitMove() { return await(MOVE, 500L); }
    public static void resumeMove() { wake(MOVE); }
    public static boolean waitTravel() { return await(TRAVEL, 7000L); }
    public static void resumeTravel() { wake(TRAVEL); }

    /** Waits up to 3 s; true when the kill count rose. */
    public static boolean waitKill() { savedKills = Game.kills; await(KILL, 3000L); return Game.kills > savedKills; }
    public static void resumeKill() { wake(KILL); }

    /**
     * Clears every flag and wakes all waiters, so each running await ends at once.
     */
    public static void resumeAll() {
        synchronized (lock) {
            for (int i = 0; i < waiting.length; i++) waiting[i] = false;
            lock.notifyAll();
        }
    }

    /** Every listed member is in the party and in sight, within range of the hero when range is not negative. */
    private static boolean allMembers(int range) {
        // An empty member list gives true.
        for (int i = 0; i < Client.memberNames.size(); i++) {
            String name = (String)Client.memberNames.elementAt(i);
            PartyMember found = null;
            for (int j = 0; j < Game.partyMembers.size() && found == null; j++) {
                PartyMember p = (PartyMember)Game.partyMembers.elementAt(j);
                if (p.name.equals(name)) found = p;
            }
            // A listed name that is not in the party, or is not in sight, fails the check.
            if (found == null || found.hero == null) return false;
            if (range >= 0 && Clock.distance(Hero.getMe().x, Hero.getMe().y, found.hero.x, found.hero.y) > range) return false;
        }
        return true;
    }

    /** Each listed member has a party entry in sight. */
    public static boolean waitForEntry() {
        return allMembers(-1);
    }

    /** With a leader, polls every 2 s until every member stands within 100, or ms passed. */
    public static void waitNearby(long ms) throws InterruptedException {
        poll(100, ms);
    }

    /** With a leader, polls every 2 s until every member is in sight, or ms passed. */
    public static void retryEntry(long ms) throws InterruptedException {
        poll(-1, ms);
    }

    private static void poll(int range, long ms) throws InterruptedException {
        // Without a leader, this returns at once.
        if (Client.leaderName == null) return;
        // The check runs before each sleep, so members already together return at once. The total
        // time can pass ms by up to 2 s.
        long t = System.currentTimeMillis();
        while (!allMembers(range) && System.currentTimeMillis() - t < ms) Thread.sleep(2000L);
    }
}
