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
    /** Pauses auto at 10% of the level's exp. */
    public static boolean limitExp;
    private boolean paused;
    private Thread thread;

    /** Opens this module's session to the game server. */
    public static void connect() throws IOException {
        ActionQueue.get().connect();
    }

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

    /** Stops running the task until resumeAuto. */
    public final void pauseAuto() {
        this.paused = true;
    }

    public final void resumeAuto() {
        this.paused = false;
    }

    public final void run() {
        for (;;) {
            try {
                BaseTask current = task;
                if (current == null || this.paused) {
                    Thread.sleep(200L);
                    continue;
                }
                current.step();
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
