package unnamed;

import java.io.IOException;
import java.util.Vector;

/** This module's bot manager: runs the current task on its own thread and holds the switches. */
public final class GameClient implements Runnable {
   public static final GameClient scheduler = new GameClient();
   /** The attack that the quest leader starts. */
   public static final AttackInfo attackInfo = new AttackInfo();
   public static TaskBase task;
   /** The account that leads. */
   public static String account;
   /** The accounts of the other members. */
   public static Vector partyNames = new Vector();
   /** The exp rule: no hunting from 10% of the level's energy. */
   public static boolean healEnabled;
   private Thread thread;

   /** Opens this module's session to the game server. */
   public static void connect() throws IOException {
      Messenger.instance().connect();
   }

   /**
    * The task is swapped before the old one stops, and the worker thread starts on the first call
    * only.
    */
   public static synchronized void attack(TaskBase next) {
      TaskBase old = task;
      task = next;
      if (old != null && old != next) old.onStop();
      if (scheduler.thread == null) {
         scheduler.thread = new Thread(scheduler, "unnamed");
         scheduler.thread.setDaemon(true);
         scheduler.thread.start();
      }
   }

   /** Uses the first carried item of the template. */
   public static void useItem(int template) {
      // Nothing is sent when no item of the template is carried.
      if (Player.hasItem(template)) Messenger.instance().send(Player.getItem(template));
   }

   public static void pause(long ms) throws InterruptedException {
      Thread.sleep(ms);
   }

   /** The exp rule's hook: the steps go on and skip hunting themselves while the rule holds. */
   public final void heal() {
   }

   public final void restart() {
   }

   /** Leaves the current task, which ends a running give or receive, and waits for its step to end. */
   public static void stop() {
      // The task is left first; run holds the monitor for a whole tick, so taking it returns only
      // after the current step ends.
      attack(null);
      synchronized (scheduler) {
      }
   }

   private static boolean alarmed;

   /** Starts the give to the saved name in the schedule's minute, once; the canvas calls it each tick. */
   public static void checkAlarm() {
      // Acts only when the scheduled time turns true, so each scheduled minute starts one give.
      boolean alarm = DailyEvent.isScheduledTime();
      // On a thread of its own, since stop blocks the caller until the running tick ends.
      if (alarm && !alarmed) new Thread(GameClient::give).start();
      alarmed = alarm;
   }

   /** The give to the saved name, as a task that leaves itself once done. */
   public static void give() {
      stop();
      // Cleared after stop, so an earlier stop request does not cancel this give.
      DailyEvent.stopRequested = false;
      attack(new TaskBase() {
         public void runTick() throws InterruptedException {
            DailyEvent.challengeOpponent(DailyEvent.saveName);
            // Leaves only while still current, so a task set meanwhile is kept.
            if (task == this) attack(null);
         }
      });
   }

   public final void run() {
      for (;;) {
         try {
            TaskBase current = task;
            if (current == null) {
               Thread.sleep(200L);
               continue;
            }
            // Held for the whole tick; stop waits on this monitor.
            synchronized (this) {
               current.runTick();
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
