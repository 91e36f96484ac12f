package app.bot2;

/**
 * Đồng bộ giữa các luồng bằng wait/notify trên một lock chung.
 * Mỗi loại chờ có một cờ riêng để bên đánh thức biết có luồng đang chờ.
 */
public final class SyncGate {

    /**
     * The one monitor behind every wait and resume pair. Any resume's notifyAll wakes all threads
     * waiting here, whatever their kind; each waiter then waits on until its own flag is cleared or
     * its time runs out.
     */
    private static Object lock;

    /**
     * Each wait method sets its flag under the lock before blocking, and the matching resume clears
     * it under the lock as it notifies. A resume whose flag is false notifies nobody.
     */
    private static boolean waitingShort;
    /**
     * These two flags are public so other classes can read or reset them. This class only ever
     * clears paused.
     */
    public  static boolean paused;
    public  static boolean checking;
    private static boolean waitingRemote;
    private static boolean waitingLevel;
    private static boolean waitingDialog;
    private static boolean waitingMenu;
    private static boolean waitingReserved;
    private static boolean waitingLeader;
    private static boolean waitingSignal;   // chờ không giới hạn đến khi được đánh thức
    private static boolean waitingTravel;
    private static boolean waitingExp;
    private static boolean waitingDungeon;
    private static boolean waitingTeleport;
    private static boolean waitingInterruptible;

    /**
     * Holds 0 when there is no current task at the start of the wait.
     */
    private static int savedTick; // giá trị BotTask.current.count lúc bắt đầu chờ exp

    static {
        // The static initializer must create the lock before any wait or resume runs. Otherwise
        // synchronized on a null lock throws NullPointerException.
        Static.regClass(33);
        initClass();
    }

    /**
     * Clears every flag and replaces the lock with a new object. A thread still blocked on the old
     * object is not woken by resumes made after this.
     */
    public static void initStatics() {
        waitingShort = false;
        paused = false;
        checking = false;
        waitingRemote = false;
        waitingLevel = false;
        waitingDialog = false;
        waitingMenu = false;
        waitingReserved = false;
        waitingLeader = false;
        waitingSignal = false;
        waitingTravel = false;
        waitingExp = false;
        waitingDungeon = false;
        waitingTeleport = false;
        waitingInterruptible = false;
        lock = new Object();
    }

    public static void initClass() {
        NHQuyet.regClass(14);
        initStatics();
    }

    /** Waits on the lock, which the caller holds, for what is left of ms since start; false once nothing is left. */
    private static boolean waitLeft(long start, long ms) throws InterruptedException {
        long left = ms - (System.currentTimeMillis() - start);
        if (left > 0L) lock.wait(left);
        return left > 0L;
    }

    /**
     * Returns after at most 2 seconds or on resumeShort or resetAll. An interrupt also ends the
     * wait, and the caller cannot tell it apart from a wake-up.
     */
    public static void pauseShort() {
        long start = System.currentTimeMillis();
        synchronized (lock) { waitingShort = true; try { while (waitingShort && waitLeft(start, 2000L)) {} } catch (InterruptedException e) {} }
    }

    /**
     * notifyAll has to be called while holding the monitor, so it sits inside synchronized.
     * Clearing the flag afterwards makes a second resume before the next wait a no-op.
     */
    public static void resumeShort() {
        synchronized (lock) {
            if (waitingShort) { lock.notifyAll(); waitingShort = false; }
        }
    }

    /** Chờ tối đa 500ms; trả về true nếu được đánh thức trước khi hết giờ */
    public static boolean checkMove() {
        // The result is based only on elapsed wall time. For example, a wake at 120 ms gives true
        // and a timeout at 500 ms gives false. An interrupt before 500 ms also gives true.
        long start = System.currentTimeMillis();
        synchronized (lock) { checking = true; try { while (checking && waitLeft(start, 500L)) {} } catch (InterruptedException e) {} }
        return System.currentTimeMillis() - start < 500L;
    }

    public static void resumeChecking() {
        synchronized (lock) {
            if (checking) { lock.notifyAll(); checking = false; }
        }
    }

    public static void waitRemote() {
        long start = System.currentTimeMillis();
        synchronized (lock) { waitingRemote = true; try { while (waitingRemote && waitLeft(start, 2000L)) {} } catch (InterruptedException e) {} }
    }

    public static void resumeRemote() {
        synchronized (lock) {
            if (waitingRemote) { lock.notifyAll(); waitingRemote = false; }
        }
    }

    public static void waitLevel() {
        long start = System.currentTimeMillis();
        synchronized (lock) { waitingLevel = true; try { while (waitingLevel && waitLeft(start, 2000L)) {} } catch (InterruptedException e) {} }
    }

    public static void resumeLevel() {
        synchronized (lock) {
            if (waitingLevel) { lock.notifyAll(); waitingLevel = false; }
        }
    }

    /**
     * Has no timeout. Only resumeSignal, resetAll or an interrupt ends it, and the interrupt is
     * swallowed.
     */
    public static void waitForever() {
        synchronized (lock) { waitingSignal = true; try { while (waitingSignal) lock.wait(); } catch (InterruptedException e) {} }
    }

    public static void resumeSignal() {
        synchronized (lock) {
            if (waitingSignal) { lock.notifyAll(); waitingSignal = false; }
        }
    }

    public static void waitDialog() {
        long start = System.currentTimeMillis();
        synchronized (lock) { waitingDialog = true; try { while (waitingDialog && waitLeft(start, 2000L)) {} } catch (InterruptedException e) {} }
    }

    public static void resumeDialog() {
        synchronized (lock) {
            if (waitingDialog) { lock.notifyAll(); waitingDialog = false; }
        }
    }

    public static void waitMenu() {
        long start = System.currentTimeMillis();
        synchronized (lock) { waitingMenu = true; try { while (waitingMenu && waitLeft(start, 2000L)) {} } catch (InterruptedException e) {} }
    }

    public static void resumeMenu() {
        synchronized (lock) {
            if (waitingMenu) { lock.notifyAll(); waitingMenu = false; }
        }
    }

    public static void noop() {}

    public static void waitLeader() {
        long start = System.currentTimeMillis();
        synchronized (lock) { waitingLeader = true; try { while (waitingLeader && waitLeft(start, 2000L)) {} } catch (InterruptedException e) {} }
    }

    public static void resumeLeader() {
        synchronized (lock) {
            if (waitingLeader) { lock.notifyAll(); waitingLeader = false; }
        }
    }

    /** Chờ tối đa 7 giây; trả về true nếu được đánh thức trước khi hết giờ */
    public static boolean waitForTravel() {
        // Uses the same elapsed-time rule with a 7000 ms limit. A wake at 6990 ms gives true.
        long start = System.currentTimeMillis();
        synchronized (lock) { waitingTravel = true; try { while (waitingTravel && waitLeft(start, 7000L)) {} } catch (InterruptedException e) {} }
        return System.currentTimeMillis() - start < 7000L;
    }

    public static void resumeTravel() {
        synchronized (lock) {
            if (waitingTravel) { lock.notifyAll(); waitingTravel = false; }
        }
    }

    /** Chờ tối đa 3 giây; trả về true nếu BotTask.current.count tăng hoặc không có BotTask.current */
    public static boolean waitForExp() {
        // The result depends on the counter, not on whether the thread was woken. For example,
        // savedTick 41 and count 42 after a full 3000 ms timeout still gives true. If the current
        // task becomes null during the wait, the result is also true.
        savedTick = BotTask.current != null ? BotTask.current.count : 0;
        long start = System.currentTimeMillis();
        synchronized (lock) { waitingExp = true; try { while (waitingExp && waitLeft(start, 3000L)) {} } catch (InterruptedException e) {} }
        return BotTask.current == null || BotTask.current.count > savedTick;
    }

    public static void resumeExp() {
        synchronized (lock) {
            if (waitingExp) { lock.notifyAll(); waitingExp = false; }
        }
    }

    public static void waitDungeon() {
        long start = System.currentTimeMillis();
        synchronized (lock) { waitingDungeon = true; try { while (waitingDungeon && waitLeft(start, 3000L)) {} } catch (InterruptedException e) {} }
    }

    public static void resumeDungeon() {
        synchronized (lock) {
            if (waitingDungeon) { lock.notifyAll(); waitingDungeon = false; }
        }
    }

    /** Chờ tối đa 5 giây; trả về true nếu được đánh thức trước khi hết giờ */
    public static boolean waitForTeleport() {
        // A 5000 ms limit. A wake at 4999 ms gives true, and reaching 5000 ms gives false.
        long start = System.currentTimeMillis();
        synchronized (lock) { waitingTeleport = true; try { while (waitingTeleport && waitLeft(start, 5000L)) {} } catch (InterruptedException e) {} }
        return System.currentTimeMillis() - start < 5000L;
    }

    public static void resumeTeleport() {
        synchronized (lock) {
            if (waitingTeleport) { lock.notifyAll(); waitingTeleport = false; }
        }
    }

    // --- kiểm tra các thành viên trong danh sách tổ đội ---

    public static boolean allAtLeast100() {
        // Every name in partyNames needs a partyMembers entry with a loaded player within distance
        // 100 of this player. A missing entry, an unloaded player or a larger distance gives
        // false. An empty partyNames gives true. Only the first entry with a matching name is
        // checked.
        for (int a = 0; a < GameClient.partyNames.size(); a++) {
            String name = (String) GameClient.partyNames.elementAt(a);
            boolean found = false;
            for (int b = 0; b < PacketSender.partyMembers.size(); b++) {
                ListedPlayer lp = (ListedPlayer) PacketSender.partyMembers.elementAt(b);
                if (lp.name.equals(name)) {
                    if (lp.player == null) return false;
                    int dist = TimeUtil.distance(Player.me().x, Player.me().y, lp.player.x, lp.player.y);
                    if (dist > 100) return false;
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    /**
     * Same rule as allAtLeast100, with a distance limit of 1000.
     */
    public static boolean allAtLeast1000() {
        for (int a = 0; a < GameClient.partyNames.size(); a++) {
            String name = (String) GameClient.partyNames.elementAt(a);
            boolean found = false;
            for (int b = 0; b < PacketSender.partyMembers.size(); b++) {
                ListedPlayer lp = (ListedPlayer) PacketSender.partyMembers.elementAt(b);
                if (lp.name.equals(name)) {
                    if (lp.player == null) return false;
                    int dist = TimeUtil.distance(Player.me().x, Player.me().y, lp.player.x, lp.player.y);
                    if (dist > 1000) return false;
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    /**
     * Same membership rule, but it only needs a loaded player and does not look at distance.
     */
    public static boolean allHaveTargets() {
        for (int a = 0; a < GameClient.partyNames.size(); a++) {
            String name = (String) GameClient.partyNames.elementAt(a);
            boolean found = false;
            for (int b = 0; b < PacketSender.partyMembers.size(); b++) {
                ListedPlayer lp = (ListedPlayer) PacketSender.partyMembers.elementAt(b);
                if (lp.name.equals(name)) {
                    if (lp.player == null) return false;
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    /**
     * Only needs each name to appear in partyMembers. Whether the player is loaded is not checked.
     */
    public static boolean allListed() {
        for (int a = 0; a < GameClient.partyNames.size(); a++) {
            String name = (String) GameClient.partyNames.elementAt(a);
            boolean found = false;
            for (int b = 0; b < PacketSender.partyMembers.size(); b++) {
                if (((ListedPlayer) PacketSender.partyMembers.elementAt(b)).name.equals(name)) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    /**
     * Returns at once when there is no leader. The loop checks before each 2-second sleep, so it
     * can end up to about 2 seconds past the timeout. An interrupt during the sleep propagates to
     * the caller, unlike the lock waits above.
     */
    public static void waitUntilNear(long timeout) throws InterruptedException {
        if (GameClient.leaderName == null) return;
        long start = System.currentTimeMillis();
        while (!allAtLeast100() && System.currentTimeMillis() - start < timeout) {
            Thread.sleep(2000L);
        }
    }

    /**
     * Returns at once when there is no leader, and otherwise polls every 2 seconds.
     */
    public static void waitUntilHaveTargets(long timeout) throws InterruptedException {
        if (GameClient.leaderName == null) return;
        long start = System.currentTimeMillis();
        while (!allHaveTargets() && System.currentTimeMillis() - start < timeout) {
            Thread.sleep(2000L);
        }
    }

    /** Chờ đến khi bị ngắt hoặc hết giờ (timeout < 0: không giới hạn); trả về false nếu bị ngắt */
    public static boolean waitInterruptible(long timeout) {
        // GameFlags.interrupted is read and reset after every wake-up, so a single interrupt makes
        // only one call return false.
        if (timeout < 0L) {
            // A negative timeout waits with no limit and returns true unless the flag was set.
            synchronized (lock) { waitingInterruptible = true; try { while (waitingInterruptible) lock.wait(); } catch (InterruptedException e) {} }
            if (GameFlags.interrupted) { GameFlags.interrupted = false; return false; }
            return true;
        }
        long start = System.currentTimeMillis();
        // With timeout 3000, a wake at 1200 ms and the flag clear gives true. With timeout 0 there
        // is nothing to wait, and the elapsed check can never be true.
        synchronized (lock) { waitingInterruptible = true; try { while (waitingInterruptible && waitLeft(start, timeout)) {} } catch (InterruptedException e) {} }
        if (GameFlags.interrupted) { GameFlags.interrupted = false; return false; }
        return System.currentTimeMillis() - start < timeout;
    }

    public static void resumeInterruptible() {
        synchronized (lock) {
            if (waitingInterruptible) { lock.notifyAll(); waitingInterruptible = false; }
        }
    }

    /** Đánh thức mọi luồng đang chờ và xoá toàn bộ cờ chờ */
    public static void resetAll() {
        // Clears the flags, then notifies so every waiter of every kind wakes and sees its own flag
        // cleared. Later resumes are no-ops until a new wait sets a flag again.
        checking = waitingRemote = waitingLevel = waitingDialog = waitingMenu = waitingReserved = waitingSignal = false;
        waitingShort = waitingLeader = paused = waitingTravel = waitingExp = waitingDungeon = waitingTeleport = waitingInterruptible = false;
        synchronized (lock) { lock.notifyAll(); }
        MapState.locked = false;
        MapState.unlock();
    }

    public static void clearStatics() {
        waitingShort = paused = checking = waitingRemote = waitingLevel = waitingDialog = waitingMenu = waitingReserved = waitingLeader = waitingSignal = waitingTravel = waitingExp = waitingDungeon = waitingTeleport = waitingInterruptible = false;
        // After this, a resume is a no-op because every flag is false. Any wait method throws
        // NullPointerException at synchronized until initStatics creates a new lock.
        lock = null;
        savedTick = 0;
    }

    public static void clears() {
        waitingShort = paused = checking = waitingRemote = waitingLevel = waitingDialog = waitingMenu = waitingReserved = waitingLeader = waitingSignal = waitingTravel = waitingExp = waitingDungeon = waitingTeleport = waitingInterruptible = false;
        // Does the same as clearStatics. Waits fail until initStatics runs again.
        lock = null;
        savedTick = 0;
    }
}
