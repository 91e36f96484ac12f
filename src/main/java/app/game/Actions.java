package app.game;

/**
 * The waits of the daily task, the trade and the task base. An await sets its flag and waits on the shared
 * lock; the matching resume, from the snapshot handling, notifies only while that flag is set.
 */
public final class Actions {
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
    public static boolean confirmDialog() { menuWait = true; return await(5000L); }
    public static void acceptQuest() { choiceWait = true; await(2000L); }
    public static void completeQuest() { finishWait = true; await(2000L); }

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
    public static boolean waitKill() { savedKills = World.kills; killWait = true; await(3000L); return World.kills > savedKills; }
    public static void resumeKill() { if (!killWait) return; wake(); killWait = false; }

    public static void resumeAll() {
        wake();
        menuWait = choiceWait = finishWait = moveWait = travelWait = killWait = false;
    }

    private static boolean tradeWait;

    /**
     * The trade wait, resumed by each change of the trade. A negative ms waits with no timeout.
     * True when woken before ms; false on timeout, or when the trade was cancelled.
     */
    public static boolean waitForTrade(long ms) {
        tradeWait = true;
        long t = System.currentTimeMillis();
        synchronized (lock) { try { if (ms < 0L) lock.wait(); else lock.wait(ms); } catch (InterruptedException e) {} }
        if (DailyEvent.cancelled) return false;
        return ms < 0L || System.currentTimeMillis() - t < ms;
    }

    public static void resumeTrade() { if (!tradeWait) return; wake(); tradeWait = false; }

    /** Every listed member is in the party and in sight, within range of the hero when range is not negative. */
    private static boolean allMembers(int range) {
        for (int i = 0; i < GameClient.memberNames.size(); i++) {
            String name = (String)GameClient.memberNames.elementAt(i);
            QueueEntry found = null;
            for (int j = 0; j < World.party.size() && found == null; j++) {
                QueueEntry p = (QueueEntry)World.party.elementAt(j);
                if (p.name.equals(name)) found = p;
            }
            if (found == null || found.player == null) return false;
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
        if (GameClient.leaderName == null) return;
        long t = System.currentTimeMillis();
        while (!allMembers(range) && System.currentTimeMillis() - t < ms) Thread.sleep(2000L);
    }
}
