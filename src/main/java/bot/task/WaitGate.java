package bot.task;

/**
 * One shared lock backs every pause slot. Each flag records, under the lock, that its pause was
 * entered, so its resume method knows whether to call notifyAll. A notifyAll from any slot wakes
 * every thread waiting here, and each pause waits on until its own flag is cleared or its time
 * runs out.
 */
public final class WaitGate {
    // === Pause/wait state flags ===
    private static boolean briefPauseActive = false;
    public static boolean pausedFlag = false;
    public static boolean probeActive = false;
    private static boolean mediumPauseActive = false;
    private static boolean altPauseActive = false;
    private static boolean indefinitePauseActive = false;
    private static boolean secondaryPauseActive = false;
    private static boolean tertiaryPauseActive = false;
    private static boolean stopFlagH = false;
    private static boolean quarterPauseActive = false;
    private static boolean sevenSecondActive = false;
    private static boolean progressWaitActive = false;
    private static boolean threeSecondActive = false;
    private static boolean fiveSecondActive = false;
    private static boolean signalWaitActive = false;

    // Shared lock object for synchronized wait/notify
    private static Object lock;

    // Saved progress value for waitForProgress
    private static int savedProgress = 0;

    static {
        // initClass runs at class load, so the lock exists before any pause method synchronizes
        // on it.
        Static.regClass(33);
        initClass();
    }

    /**
     * Replaces the lock with a new object. Threads still waiting on the old lock are not woken by
     * later resume calls.
     */
    public static void initStatics() {
        briefPauseActive = false;
        pausedFlag = false;
        probeActive = false;
        mediumPauseActive = false;
        altPauseActive = false;
        secondaryPauseActive = false;
        tertiaryPauseActive = false;
        stopFlagH = false;
        quarterPauseActive = false;
        indefinitePauseActive = false;
        sevenSecondActive = false;
        progressWaitActive = false;
        threeSecondActive = false;
        fiveSecondActive = false;
        signalWaitActive = false;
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

    // === Short pauses with 2-second timeout ===

    public static void pauseBriefly() {
        // resumeBriefly or resetGates ends this wait. Without a wake-up it ends after 2000 ms.
        long start = System.currentTimeMillis();
        synchronized (lock) {
            briefPauseActive = true;
            // An interrupt ends the wait early and is swallowed, so the caller cannot tell it
            // apart from a resume.
            try { while (briefPauseActive && waitLeft(start, 2000L)) {} } catch (InterruptedException e) {}
        }
    }

    public static void resumeBriefly() {
        // A resume with no matching pause does nothing.
        synchronized (lock) {
            if (briefPauseActive) { lock.notifyAll(); briefPauseActive = false; }
        }
    }

    // === 500ms pause with elapsed check ===
    // Returns true if woken before 500ms, false on timeout

    public static boolean waitHalfSecond() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            probeActive = true;
            try { while (probeActive && waitLeft(start, 500L)) {} } catch (InterruptedException e) {}
        }
        // If the thread is woken 120 ms after start, 120 < 500 and the result is true. A full
        // timeout measures 500 or more and gives false. An interrupt also counts as woken.
        if ((System.currentTimeMillis() - start) < 500L) {
            return true;
        }
        return false;
    }

    public static void resumeHalfSecond() {
        synchronized (lock) {
            if (probeActive) { lock.notifyAll(); probeActive = false; }
        }
    }

    // === 2-second pauses ===

    public static void pauseMedium() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            mediumPauseActive = true;
            try { while (mediumPauseActive && waitLeft(start, 2000L)) {} } catch (InterruptedException e) {}
        }
    }

    public static void resumeMedium() {
        synchronized (lock) {
            if (mediumPauseActive) { lock.notifyAll(); mediumPauseActive = false; }
        }
    }

    public static void pauseAlt() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            altPauseActive = true;
            try { while (altPauseActive && waitLeft(start, 2000L)) {} } catch (InterruptedException e) {}
        }
    }

    public static void resumeAlt() {
        synchronized (lock) {
            if (altPauseActive) { lock.notifyAll(); altPauseActive = false; }
        }
    }

    // === Indefinite pause ===

    public static void pauseIndefinitely() {
        synchronized (lock) {
            indefinitePauseActive = true;
            // There is no timeout here. Only resumeIndefinitely, resetGates or an interrupt
            // releases this thread.
            try { while (indefinitePauseActive) lock.wait(); } catch (InterruptedException e) {}
        }
    }

    public static void resumeIndefinitely() {
        synchronized (lock) {
            if (indefinitePauseActive) { lock.notifyAll(); indefinitePauseActive = false; }
        }
    }

    // === Additional pause slots ===

    public static void pauseSecondary() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            secondaryPauseActive = true;
            try { while (secondaryPauseActive && waitLeft(start, 2000L)) {} } catch (InterruptedException e) {}
        }
    }

    public static void resumeSecondary() {
        synchronized (lock) {
            if (secondaryPauseActive) { lock.notifyAll(); secondaryPauseActive = false; }
        }
    }

    public static void pauseTertiary() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            tertiaryPauseActive = true;
            try { while (tertiaryPauseActive && waitLeft(start, 2000L)) {} } catch (InterruptedException e) {}
        }
    }

    public static void resumeTertiary() {
        synchronized (lock) {
            if (tertiaryPauseActive) { lock.notifyAll(); tertiaryPauseActive = false; }
        }
    }

    public static void placeholder() {
    }

    public static void pauseQuarter() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            quarterPauseActive = true;
            try { while (quarterPauseActive && waitLeft(start, 2000L)) {} } catch (InterruptedException e) {}
        }
    }

    public static void resumeQuarter() {
        synchronized (lock) {
            if (quarterPauseActive) { lock.notifyAll(); quarterPauseActive = false; }
        }
    }

    // === 7-second wait with elapsed check ===
    // Returns true if woken before 7s, false on timeout

    public static boolean waitSevenSeconds() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            sevenSecondActive = true;
            try { while (sevenSecondActive && waitLeft(start, 7000L)) {} } catch (InterruptedException e) {}
        }
        if ((System.currentTimeMillis() - start) < 7000L) {
            return true;
        }
        return false;
    }

    public static void resumeSevenSeconds() {
        synchronized (lock) {
            if (sevenSecondActive) { lock.notifyAll(); sevenSecondActive = false; }
        }
    }

    // === Progress monitor - checks if progress increased (3s timeout) ===
    // Returns false if the counter did not grow, true otherwise

    public static boolean waitForProgress() {
        // A null progressInfo is saved as 0.
        savedProgress = (BotTask.progressInfo != null) ? BotTask.progressInfo.count : 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            progressWaitActive = true;
            try { while (progressWaitActive && waitLeft(start, 3000L)) {} } catch (InterruptedException e) {}
        }
        // If count is 12 before and 12 after, the result is false; if it is 13 after, the result
        // is true. A null progressInfo after the wait gives true.
        if (BotTask.progressInfo != null && BotTask.progressInfo.count <= savedProgress) {
            return false;
        }
        return true;
    }

    public static void resumeProgressWait() {
        synchronized (lock) {
            if (progressWaitActive) { lock.notifyAll(); progressWaitActive = false; }
        }
    }

    // === 3-second pause ===

    public static void pauseThreeSeconds() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            threeSecondActive = true;
            try { while (threeSecondActive && waitLeft(start, 3000L)) {} } catch (InterruptedException e) {}
        }
    }

    public static void resumeThreeSeconds() {
        synchronized (lock) {
            if (threeSecondActive) { lock.notifyAll(); threeSecondActive = false; }
        }
    }

    // === 5-second wait with elapsed check ===
    // Returns true if woken before 5s, false on timeout

    public static boolean waitFiveSeconds() {
        long start = System.currentTimeMillis();
        synchronized (lock) {
            fiveSecondActive = true;
            try { while (fiveSecondActive && waitLeft(start, 5000L)) {} } catch (InterruptedException e) {}
        }
        if ((System.currentTimeMillis() - start) < 5000L) {
            return true;
        }
        return false;
    }

    public static void resumeFiveSeconds() {
        synchronized (lock) {
            if (fiveSecondActive) { lock.notifyAll(); fiveSecondActive = false; }
        }
    }

    // === Member proximity checks ===

    public static boolean allMembersNear() {
        // Every name in memberNames must appear in partyMembers with a character within 100 of the
        // player. An empty name list returns true, and only the first party entry with a matching
        // name is checked.
        for (int i = 0; i < AutoManager.memberNames.size(); i++) {
            String name = (String) AutoManager.memberNames.elementAt(i);
            int si = 0;
            while (si < GameData.partyMembers.size()) {
                PartyMember m = (PartyMember)GameData.partyMembers.elementAt(si);
                if (m.name.equals(name)) {
                    GameChar mon = m.character;
                    // A distance over 100 fails and exactly 100 passes. A matched member with no
                    // character also fails.
                    if (mon == null || GameUtil.distance(GameChar.getPlayer().x, GameChar.getPlayer().y, mon.x, mon.y) > 100) {
                        return false;
                    }
                    // break leaves si below the size, so the check after the loop fails only for a
                    // name that was not found.
                    break;
                }
                si++;
            }
            if (si >= GameData.partyMembers.size()) {
                return false;
            }
        }
        return true;
    }

    public static boolean allMembersNearWide() {
        for (int i = 0; i < AutoManager.memberNames.size(); i++) {
            String name = (String) AutoManager.memberNames.elementAt(i);
            int si = 0;
            while (si < GameData.partyMembers.size()) {
                PartyMember m = (PartyMember)GameData.partyMembers.elementAt(si);
                if (m.name.equals(name)) {
                    GameChar mon = m.character;
                    // Same rule as allMembersNear, with a radius of 1000.
                    if (mon == null || GameUtil.distance(GameChar.getPlayer().x, GameChar.getPlayer().y, mon.x, mon.y) > 1000) {
                        return false;
                    }
                    break;
                }
                si++;
            }
            if (si >= GameData.partyMembers.size()) {
                return false;
            }
        }
        return true;
    }

    public static boolean allMembersPresent() {
        for (int i = 0; i < AutoManager.memberNames.size(); i++) {
            String name = (String) AutoManager.memberNames.elementAt(i);
            int si = 0;
            while (si < GameData.partyMembers.size()) {
                PartyMember m = (PartyMember)GameData.partyMembers.elementAt(si);
                if (m.name.equals(name)) {
                    // Only requires that each listed member has a character; distance is ignored.
                    if (m.character == null) {
                        return false;
                    }
                    break;
                }
                si++;
            }
            if (si >= GameData.partyMembers.size()) {
                return false;
            }
        }
        return true;
    }

    public static boolean allMembersListed() {
        for (int i = 0; i < AutoManager.memberNames.size(); i++) {
            String name = (String) AutoManager.memberNames.elementAt(i);
            int si = 0;
            while (si < GameData.partyMembers.size()) {
                PartyMember m = (PartyMember)GameData.partyMembers.elementAt(si);
                // Only requires that each listed name appears in partyMembers.
                if (m.name.equals(name)) {
                    break;
                }
                si++;
            }
            if (si >= GameData.partyMembers.size()) {
                return false;
            }
        }
        return true;
    }

    // === Composite wait loops ===

    public static void waitUntilNearby(long timeoutMs) throws InterruptedException {
        // Returns at once when no leader name is set.
        if (AutoManager.leaderName == null) {
            return;
        }
        long start = System.currentTimeMillis();
        // The timeout is checked before each 2 s sleep, so the call can run about 2 s past it;
        // 300000 ms may end near 302 s.
        while (!allMembersNear() && (System.currentTimeMillis() - start) < timeoutMs) {
            Thread.sleep(2000);
        }
    }

    public static void waitUntilPresent(long timeoutMs) throws InterruptedException {
        if (AutoManager.leaderName == null) {
            return;
        }
        long start = System.currentTimeMillis();
        while (!allMembersPresent() && (System.currentTimeMillis() - start) < timeoutMs) {
            Thread.sleep(2000);
        }
    }

    // === Signal wait (no timeout when negative) ===
    // Returns false if cancelled or timed out, true if woken in time

    public static boolean waitForSignal(long timeoutMs) {
        boolean timedOut;
        if (timeoutMs < 0L) {
            synchronized (lock) {
                signalWaitActive = true;
                try { while (signalWaitActive) lock.wait(); } catch (InterruptedException e) {}
            }
            // The cancel flag is cleared here, so one request cancels only one wait.
            if (WaitControl.cancelRequested) {
                WaitControl.cancelRequested = false;
                timedOut = false;
            } else {
                timedOut = true;
            }
        } else {
            long start = System.currentTimeMillis();
            synchronized (lock) {
                signalWaitActive = true;
                try { while (signalWaitActive && waitLeft(start, timeoutMs)) {} } catch (InterruptedException e) {}
            }
            if (WaitControl.cancelRequested) {
                WaitControl.cancelRequested = false;
                return false;
            }
            // Being woken before timeoutMs gives true, and a full timeout gives false.
            if ((System.currentTimeMillis() - start) < timeoutMs) {
                timedOut = true;
            } else {
                timedOut = false;
            }
        }
        return timedOut;
    }

    public static void resumeSignal() {
        synchronized (lock) {
            if (signalWaitActive) { lock.notifyAll(); signalWaitActive = false; }
        }
    }

    // === Reset all gates ===

    public static void resetGates() {
        // Clears all flags, then wakes every waiting thread, whatever its slot, so each waiter
        // sees its own flag cleared; then unpauses the world.
        probeActive = false;
        mediumPauseActive = false;
        altPauseActive = false;
        secondaryPauseActive = false;
        tertiaryPauseActive = false;
        stopFlagH = false;
        indefinitePauseActive = false;
        briefPauseActive = false;
        quarterPauseActive = false;
        pausedFlag = false;
        sevenSecondActive = false;
        progressWaitActive = false;
        threeSecondActive = false;
        fiveSecondActive = false;
        signalWaitActive = false;
        synchronized (lock) {
            lock.notifyAll();
        }
        World.paused = false;
        World.resume();
    }

    /**
     * This sets lock to null. Any pause, resume or resetGates afterwards throws
     * NullPointerException at synchronized until initStatics runs again.
     */
    public static void clearStatics() {
        probeActive = false;
        mediumPauseActive = false;
        altPauseActive = false;
        secondaryPauseActive = false;
        tertiaryPauseActive = false;
        stopFlagH = false;
        indefinitePauseActive = false;
        briefPauseActive = false;
        quarterPauseActive = false;
        pausedFlag = false;
        sevenSecondActive = false;
        progressWaitActive = false;
        threeSecondActive = false;
        fiveSecondActive = false;
        signalWaitActive = false;
        lock = null;
        savedProgress = 0;
    }

    public static void clears() {
        briefPauseActive = false;
        pausedFlag = false;
        probeActive = false;
        mediumPauseActive = false;
        altPauseActive = false;
        secondaryPauseActive = false;
        tertiaryPauseActive = false;
        stopFlagH = false;
        quarterPauseActive = false;
        indefinitePauseActive = false;
        sevenSecondActive = false;
        progressWaitActive = false;
        threeSecondActive = false;
        fiveSecondActive = false;
        signalWaitActive = false;
        lock = null;
        savedProgress = 0;
    }
}
