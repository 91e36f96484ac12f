package bot.task;

import java.util.Vector;

/** This module's bot manager: runs the current task on its own thread and holds the switches. */
public final class AutoManager implements Runnable {
  public static final AutoManager instance = new AutoManager();
  /** The massacre that the quest leader starts. */
  public static final MoveTask teamAttackTask = new MoveTask();
  public static BotTask task;
  public static boolean expCheckEnabled;
  public static boolean assistEnabled;
  /** Skill ids cast to assist. */
  public static Vector assistTargets = new Vector();
  public static String leaderName;
  public static Vector memberNames = new Vector();
  private Thread thread;

  /**
   * The new task is set before the old one stops, so the woken waits of the old task return into a
   * loop that already picks the new one.
   */
  public static synchronized void startTask(BotTask next) {
    BotTask old = task;
    task = next;
    if (old != null && old != next) old.stop();
    // Only the first task creates the thread; it is a daemon thread, so it does not keep the VM
    // alive.
    if (instance.thread == null) {
      instance.thread = new Thread(instance, "bot.task");
      instance.thread.setDaemon(true);
      instance.thread.start();
    }
  }

  public static void delay(long ms) throws InterruptedException {
    Thread.sleep(ms);
  }

  /** Sends a bare message. */
  public static void send(StringBuffer writer) {
    // Sends the buffer's text as one line and leaves the buffer unchanged.
    Service.get().send(writer.toString());
  }

  /** The exp rule's hook: the steps go on and skip hunting themselves while the rule holds. */
  public final void handleExp() {
  }

  public final void refresh() {
  }

  public final void run() {
    for (;;) {
      try {
        // Reads task once, so a switch made during a run takes effect on the next round.
        BotTask current = task;
        if (current == null) {
          Thread.sleep(200L);
          continue;
        }
        current.runTask();
        Thread.sleep(50L);
      } catch (InterruptedException e) {
        // An interrupt ends the thread for good; the thread field stays set, so no new thread
        // starts.
        return;
      } catch (RuntimeException e) {
        // A runtime error is printed and the loop goes on with the next round.
        e.printStackTrace();
      }
    }
  }
}
