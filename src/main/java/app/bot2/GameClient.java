package app.bot2;

import java.util.Vector;

/** This module's bot manager: runs the current task on its own thread and holds the switches. */
public final class GameClient implements Runnable {
    public static final GameClient instance = new GameClient();
    /** The massacre that the quest leader starts. */
    public static final AttackTask attackTask = new AttackTask();
    public static BotTask task;
    public static boolean autoAddPoints;
    public static boolean autoPickup;
    /** Item templates that the self-attack picks up. */
    public static Vector pickupList = new Vector();
    public static String leaderName;
    public static Vector partyNames = new Vector();
    private Thread thread;

    public static synchronized void setTask(BotTask next) {
        BotTask old = task;
        task = next;
        // Setting the task already running does not stop it.
        if (old != null && old != next) old.stop();
        // The worker thread starts with the first task and is never replaced.
        if (instance.thread == null) {
            instance.thread = new Thread(instance, "app.bot2");
            // A daemon, so it does not keep the program alive on exit.
            instance.thread.setDaemon(true);
            instance.thread.start();
        }
    }

    public static void pause(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    /** Uses the first carried item of the template. */
    public static void useItem(int template) {
        // Does nothing when no item of the template is carried.
        if (Player.hasItem(template)) ChatSender.getInstance().useItem(Player.getItem(template));
    }

    /** The exp rule's hook: the steps go on and skip hunting themselves while the rule holds. */
    public final void addPoints() {
    }

    public final void restart() {
    }

    public final void run() {
        for (;;) {
            try {
                BotTask current = task;
                if (current == null) {
                    Thread.sleep(200L);
                    continue;
                }
                // run is called again and again, with 50 ms between passes.
                current.run();
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                // An interrupt ends the thread for good; thread stays set, so setTask starts no
                // new one.
                return;
            } catch (RuntimeException e) {
                // Other runtime errors are printed and the loop goes on with the same task.
                e.printStackTrace();
            }
        }
    }
}
