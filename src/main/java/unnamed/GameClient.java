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
   public static Vector pages = new Vector();
   /** Heals at 10% of the level's energy. */
   public static boolean healEnabled;
   private boolean paused;
   private Thread thread;

   /** Opens this module's session to the game server. */
   public static void connect() throws IOException {
      Messenger.instance().connect();
   }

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
      if (Player.hasItem(template)) Messenger.instance().send(Player.getItem(template));
   }

   public static void pause(long ms) throws InterruptedException {
      Thread.sleep(ms);
   }

   /** Stops running the task until restart. */
   public final void heal() {
      this.paused = true;
   }

   public final void restart() {
      this.paused = false;
   }

   public final void run() {
      for (;;) {
         try {
            TaskBase current = task;
            if (current == null || this.paused) {
               Thread.sleep(200L);
               continue;
            }
            current.runTick();
            Thread.sleep(50L);
         } catch (InterruptedException e) {
            return;
         } catch (RuntimeException e) {
            e.printStackTrace();
         }
      }
   }
}
