package app.bot2;

/**
 * Đồng bộ giữa các luồng bằng wait/notify trên một lock chung.
 * Mỗi loại chờ có một cờ riêng để bên đánh thức biết có luồng đang chờ.
 */
public final class SyncGate {

    /**
     * The one monitor behind every wait and resume pair. Any resume's notifyAll wakes all threads
     * waiting here, whatever their kind, so a waiter can return early because of a signal meant
     * for another kind.
     */
    private static Object lock;

    /**
     * Each wait method sets its flag before blocking, and the matching resume clears it after
     * notifying. A resume whose flag is false notifies nobody.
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
        cinitclone();
    }

    /**
     * Clears every flag and replaces the lock with a new object. A thread still blocked on the old
     * object is not woken by resumes made after this.
     */
    public static void _cinitclone() {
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

    public static void cinitclone() {
        NHQuyet.regClass(14);
        _cinitclone();
    }

    /**
     * Returns after at most 2 seconds or on any notifyAll of the lock. An interrupt also ends the
     * wait, and the caller cannot tell it apart from a wake-up.
     */
    public static void pauseShort() {
        // The flag is set outside the lock. A resume that runs between these two lines clears the
        // flag and notifies nobody, so this wait then runs its full 2 seconds.
        waitingShort = true;
        synchronized (lock) { try { lock.wait(2000L); } catch (InterruptedException e) {} }
    }

    /**
     * notifyAll has to be called while holding the monitor, so it sits inside synchronized.
     * Clearing the flag afterwards makes a second resume before the next wait a no-op.
     */
    public static void resumeShort() {
        if (waitingShort) {
            synchronized (lock) { lock.notifyAll(); }
            waitingShort = false;
        }
    }

    /** Chờ tối đa 500ms; trả về true nếu được đánh thức trước khi hết giờ */
    public static boolean checkMove() {
        // The result is based only on elapsed wall time. For example, a wake at 120 ms gives true
        // and a timeout at 500 ms gives false. An interrupt before 500 ms also gives true.
        checking = true;
        long start = System.currentTimeMillis();
        synchronized (lock) { try { lock.wait(500L); } catch (InterruptedException e) {} }
        return System.currentTimeMillis() - start < 500L;
    }

    public static void resumeChecking() {
        if (checking) {
            synchronized (lock) { lock.notifyAll(); }
            checking = false;
        }
    }

    public static void waitRemote() {
        waitingRemote = true;
        synchronized (lock) { try { lock.wait(2000L); } catch (InterruptedException e) {} }
    }

    public static void resumeRemote() {
        if (waitingRemote) {
            synchronized (lock) { lock.notifyAll(); }
            waitingRemote = false;
        }
    }

    public static void waitLevel() {
        waitingLevel = true;
        synchronized (lock) { try { lock.wait(2000L); } catch (InterruptedException e) {} }
    }

    public static void resumeLevel() {
        if (waitingLevel) {
            synchronized (lock) { lock.notifyAll(); }
            waitingLevel = false;
        }
    }

    /**
     * Has no timeout. Only a notifyAll on the lock or an interrupt ends it, and the interrupt is
     * swallowed.
     */
    public static void waitForever() {
        waitingSignal = true;
        synchronized (lock) { try { lock.wait(); } catch (InterruptedException e) {} }
    }

    public static void resumeSignal() {
        if (waitingSignal) {
            synchronized (lock) { lock.notifyAll(); }
            waitingSignal = false;
        }
    }

    public static void waitDialog() {
        waitingDialog = true;
        synchronized (lock) { try { lock.wait(2000L); } catch (InterruptedException e) {} }
    }

    public static void resumeDialog() {
        if (waitingDialog) {
            synchronized (lock) { lock.notifyAll(); }
            waitingDialog = false;
        }
    }

    public static void waitMenu() {
        waitingMenu = true;
        synchronized (lock) { try { lock.wait(2000L); } catch (InterruptedException e) {} }
    }

    public static void resumeMenu() {
        if (waitingMenu) {
            synchronized (lock) { lock.notifyAll(); }
            waitingMenu = false;
        }
    }

    public static void noop() {}

    public static void waitLeader() {
        waitingLeader = true;
        synchronized (lock) { try { lock.wait(2000L); } catch (InterruptedException e) {} }
    }

    public static void resumeLeader() {
        if (waitingLeader) {
            synchronized (lock) { lock.notifyAll(); }
            waitingLeader = false;
        }
    }

    /** Chờ tối đa 7 giây; trả về true nếu được đánh thức trước khi hết giờ */
    public static boolean waitForTravel() {
        // Uses the same elapsed-time rule with a 7000 ms limit. A wake at 6990 ms gives true.
        waitingTravel = true;
        long start = System.currentTimeMillis();
        synchronized (lock) { try { lock.wait(7000L); } catch (InterruptedException e) {} }
        return System.currentTimeMillis() - start < 7000L;
    }

    public static void resumeTravel() {
        if (waitingTravel) {
            synchronized (lock) { lock.notifyAll(); }
            waitingTravel = false;
        }
    }

    /** Chờ tối đa 3 giây; trả về true nếu BotTask.current.count tăng hoặc không có BotTask.current */
    public static boolean waitForExp() {
        // The result depends on the counter, not on whether the thread was woken. For example,
        // savedTick 41 and count 42 after a full 3000 ms timeout still gives true. If the current
        // task becomes null during the wait, the result is also true.
        savedTick = BotTask.current != null ? BotTask.current.count : 0;
        waitingExp = true;
        synchronized (lock) { try { lock.wait(3000L); } catch (InterruptedException e) {} }
        return BotTask.current == null || BotTask.current.count > savedTick;
    }

    public static void resumeExp() {
        if (waitingExp) {
            synchronized (lock) { lock.notifyAll(); }
            waitingExp = false;
        }
    }

    public static void waitDungeon() {
        waitingDungeon = true;
        synchronized (lock) { try { lock.wait(3000L); } catch (InterruptedException e) {} }
    }

    public static void resumeDungeon() {
        if (waitingDungeon) {
            synchronized (lock) { lock.notifyAll(); }
            waitingDungeon = false;
        }
    }

    /** Chờ tối đa 5 giây; trả về true nếu được đánh thức trước khi hết giờ */
    public static boolean waitForTeleport() {
        // A 5000 ms limit. A wake at 4999 ms gives true, and reaching 5000 ms gives false.
        waitingTeleport = true;
        long start = System.currentTimeMillis();
        synchronized (lock) { try { lock.wait(5000L); } catch (InterruptedException e) {} }
        return System.currentTimeMillis() - start < 5000L;
    }

    public static void resumeTeleport() {
        if (waitingTeleport) {
            synchronized (lock) { lock.notifyAll(); }
            waitingTeleport = false;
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
        while (!allHaveTargets() && System.currentTimeMillis() - start < 15000L) {
            Thread.sleep(2000L);
        }
    }

    /** Chờ đến khi bị ngắt hoặc hết giờ (timeout < 0: không giới hạn); trả về false nếu bị ngắt */
    public static boolean waitInterruptible(long timeout) {
        // GameFlags.interrupted is read and reset after every wake-up, so a single interrupt makes
        // only one call return false.
        waitingInterruptible = true;
        if (timeout < 0L) {
            // A negative timeout waits with no limit and returns true unless the flag was set.
            synchronized (lock) { try { lock.wait(); } catch (InterruptedException e) {} }
            if (GameFlags.interrupted) { GameFlags.interrupted = false; return false; }
            return true;
        }
        long start = System.currentTimeMillis();
        // With timeout 3000, a wake at 1200 ms and the flag clear gives true. With timeout 0 the
        // wait has no limit, and the elapsed check can never be true.
        synchronized (lock) { try { lock.wait(timeout); } catch (InterruptedException e) {} }
        if (GameFlags.interrupted) { GameFlags.interrupted = false; return false; }
        return System.currentTimeMillis() - start < timeout;
    }

    public static void resumeInterruptible() {
        if (waitingInterruptible) {
            synchronized (lock) { lock.notifyAll(); }
            waitingInterruptible = false;
        }
    }

    /** Đánh thức mọi luồng đang chờ và xoá toàn bộ cờ chờ */
    public static void resetAll() {
        // Notifies first so every waiter of every kind wakes. The flags are then cleared, which
        // turns later resumes into no-ops until a new wait sets a flag again.
        synchronized (lock) { lock.notifyAll(); }
        checking = waitingRemote = waitingLevel = waitingDialog = waitingMenu = waitingReserved = waitingSignal = false;
        waitingShort = waitingLeader = paused = waitingTravel = waitingExp = waitingDungeon = waitingTeleport = waitingInterruptible = false;
        MapState.locked = false;
        MapState.unlock();
    }

    public static void _clears() {
        waitingShort = paused = checking = waitingRemote = waitingLevel = waitingDialog = waitingMenu = waitingReserved = waitingLeader = waitingSignal = waitingTravel = waitingExp = waitingDungeon = waitingTeleport = waitingInterruptible = false;
        // After this, a resume is a no-op because every flag is false. Any wait method throws
        // NullPointerException at synchronized until _cinitclone creates a new lock.
        lock = null;
        savedTick = 0;
    }

    public static void clears() {
        waitingShort = paused = checking = waitingRemote = waitingLevel = waitingDialog = waitingMenu = waitingReserved = waitingLeader = waitingSignal = waitingTravel = waitingExp = waitingDungeon = waitingTeleport = waitingInterruptible = false;
        // Does the same as _clears. Waits fail until _cinitclone runs again.
        lock = null;
        savedTick = 0;
    }
}
