package app.bot;

/**
 * The waits of the daily task and the task base. An await sets its flag and waits on the shared
 * lock; the matching resume, from the snapshot handling, notifies only while that flag is set.
 */
public final class Dialogs {
    private static boolean menuWait;
    private static boolean choiceWait;
    private static boolean finishWait;
    private static boolean moveWait;
    private static boolean travelWait;
    private static boolean killWait;
    private static int savedKills;
    private static final Object lock = new Object();

    /** True when woken before ms, false on timeout. */
    private static boolean await(long ms) {
        long t = System.currentTimeMillis();
        synchronized (lock) { try { lock.wait(ms); } catch (InterruptedException e) {} }
        return System.currentTimeMillis() - t < ms;
    }

    private static void wake() {
        synchronized (lock) { lock.notifyAll(); }
    }

    /** The 5 s wait for a menu's answer. */
    public static boolean waitForMenu() { menuWait = true; return await(5000L); }
    public static void confirmChoice() { choiceWait = true; await(2000L); }
    public static void finishChoice() { finishWait = true; await(2000L); }

    public static void resumeMenu() {
        if (!menuWait && !choiceWait && !finishWait) return;
        wake();
        menuWait = choiceWait = finishWait = false;
    }

    public static boolean waitMove() { moveWait = true; return await(500L); }
    public static void resumeMove() { if (!moveWait) return; wake(); moveWait = false; }
    public static boolean waitTravel() { travelWait = true; return await(7000L); }
    public static void resumeTravel() { if (!travelWait) return; wake(); travelWait = false; }

    /** Waits up to 3 s; true when the kill count rose. */
    public static boolean waitKill() { savedKills = Game.kills; killWait = true; await(3000L); return Game.kills > savedKills; }
    public static void resumeKill() { if (!killWait) return; wake(); killWait = false; }

    public static void resumeAll() {
        wake();
        menuWait = choiceWait = finishWait = moveWait = travelWait = killWait = false;
    }

    /** Every listed member is in the party and in sight, within range of the hero when range is not negative. */
    private static boolean allMembers(int range) {
        for (int i = 0; i < Client.memberNames.size(); i++) {
            String name = (String)Client.memberNames.elementAt(i);
            Party found = null;
            for (int j = 0; j < Game.partyMembers.size() && found == null; j++) {
                Party p = (Party)Game.partyMembers.elementAt(j);
                if (p.name.equals(name)) found = p;
            }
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
        if (Client.leaderName == null) return;
        long t = System.currentTimeMillis();
        while (!allMembers(range) && System.currentTimeMillis() - t < ms) Thread.sleep(2000L);
    }
}
