package app.bot;

import java.io.IOException;
import java.util.Vector;

/** This module's bot manager: runs the current task on its own thread and holds the switches. */
public final class Client implements Runnable {
    public static final Client instance = new Client();
    /** The hunt that the quest leader starts. */
    public static final HuntTask huntTask = new HuntTask();
    public static BaseTask task;
    public static String leaderName;
    public static Vector memberNames = new Vector();
    /** The exp rule: no hunting from 10% of the level's exp. */
    public static boolean limitExp;
    private Thread thread;

    /** Opens this module's session to the game server. */
    public static void connect() throws IOException {
        ActionQueue.get().connect();
    }

    /**
     * The old task's onStop runs after the switch, so the worker already sees the new task.
     * Setting the current task again does not stop it. The worker starts on the first call and is
     * a daemon, so it does not keep the VM alive.
     */
    public static synchronized void setTask(BaseTask next) {
        BaseTask old = task;
        task = next;
        if (old != null && old != next) old.onStop();
        if (instance.thread == null) {
            instance.thread = new Thread(instance, "app.bot");
            instance.thread.setDaemon(true);
            instance.thread.start();
        }
    }

    /** Sends a bare message. */
    public static void submit(String payload) {
        ActionQueue.get().send(payload);
    }

    public static void pause(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    /** The exp rule's hook: the steps go on and skip hunting themselves while the rule holds. */
    public final void pauseAuto() {
    }

    public final void resumeAuto() {
    }

    /** Leaves the current task, which ends a running give or receive, and waits for its step to end. */
    public static void stop() {
        // The empty block below waits for the worker's running step to return, because that step
        // holds the same monitor.
        setTask(null);
        synchronized (instance) {
        }
    }

    /**
     * The alarm state at the last tick, so a give starts only when the alarm turns on.
     */
    private static boolean alarmed;

    /** Starts the give to the saved name in the schedule's minute, once; the canvas calls it each tick. */
    public static void checkAlarm() {
        boolean alarm = ScheduledTask.isAlarmTime();
        // The give runs on a new thread, because it waits in stop for the worker's step.
        if (alarm && !alarmed) new Thread(Client::give).start();
        alarmed = alarm;
    }

    /** The give to the saved name, as a task that leaves itself once done. */
    public static void give() {
        stop();
        // The flags are cleared after stop, because stop's onStop raised them.
        ScheduledTask.stopRequested = Game.stopped = false;
        setTask(new BaseTask() {
            public void step() throws InterruptedException {
                ScheduledTask.moveToTarget(ScheduledTask.savedName);
                // The task leaves only while it is still the current one, so a task set in the
                // meantime is kept.
                if (task == this) setTask(null);
            }
        });
    }

    public final void run() {
        for (;;) {
            try {
                // The task is read once, so a concurrent setTask cannot change it between the null
                // check and the step.
                BaseTask current = task;
                if (current == null) {
                    Thread.sleep(200L);
                    continue;
                }
                synchronized (this) {
                    current.step();
                }
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                // An interrupt ends the worker. A runtime error is printed and the loop goes on.
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
