package app.game;

import java.io.IOException;
import java.util.Vector;

/** This module's bot manager: runs the current task on its own thread and holds the switches. */
public final class GameClient implements Runnable {
    public static final GameClient instance = new GameClient();
    /** The fight that the quest leader starts. */
    public static final FightTask currentFight = new FightTask();
    public static BaseTask task;
    public static String leaderName;
    public static Vector memberNames = new Vector();
    /** The exp rule: no hunting from 10% of the level's exp. */
    public static boolean stopOnExp;
    private Thread thread;

    /** Opens this module's session to the game server. */
    public static void connect() throws IOException {
        ActionSender.get().connect();
    }

    /**
     * The new task becomes current before the old one stops, so the old task's cancel and wake-ups
     * reach waits that are being left. Passing the current task again doesn't stop it. The thread
     * starts on the first call.
     */
    public static synchronized void runTask(BaseTask next) {
        BaseTask old = task;
        task = next;
        if (old != null && old != next) old.stop();
        if (instance.thread == null) {
            instance.thread = new Thread(instance, "app.game");
            instance.thread.setDaemon(true);
            instance.thread.start();
        }
    }

    /** The info text last shown. */
    public static String info = "";

    public static void showInfo(String text) {
        info = text;
    }

    public static void pause(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    /** The exp rule's hook: the steps go on and skip hunting themselves while the rule holds. */
    public final void returnHome() {
    }

    public final void resumeTask() {
    }

    /** Leaves the current task, which ends a running give or receive, and waits for its step to end. */
    public static void stop() {
        runTask(null);
        // The empty block waits for the lock that run() holds during a step, so it returns only
        // once that step has ended.
        synchronized (instance) {
        }
    }

    private static boolean alarmed;

    /** Starts the give to the saved name in the schedule's minute, once; the canvas calls it each tick. */
    public static void checkAlarm() {
        // Works on the edge: the give starts when the match turns on, not on every tick of the
        // matching minute.
        boolean alarm = DailyEvent.isTimeMatched();
        // Runs on its own thread, because give() waits for the running step and the canvas tick
        // must not block.
        if (alarm && !alarmed) new Thread(GameClient::give).start();
        alarmed = alarm;
    }

    /** The give to the saved name, as a task that leaves itself once done. */
    public static void give() {
        stop();
        // Cleared after stop(), whose cancel would otherwise end the new give at once.
        DailyEvent.cancelled = false;
        runTask(new BaseTask() {
            public void run() throws InterruptedException {
                DailyEvent.runNamedSession(DailyEvent.recordName);
                // Leaves only while still current, so a task started in the meantime is kept.
                if (task == this) runTask(null);
            }
        });
    }

    public final void run() {
        for (;;) {
            try {
                // Read once, so a task switch during a step takes effect on the next loop.
                BaseTask current = task;
                if (current == null) {
                    Thread.sleep(200L);
                    continue;
                }
                // Holding the instance lock marks a step in progress for stop().
                synchronized (this) {
                    current.run();
                }
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
