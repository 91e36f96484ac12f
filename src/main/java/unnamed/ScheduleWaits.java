package unnamed;

/**
 * Static pause and resume pairs that all share one monitor. Each pause sets its own flag and waits
 * on lock. Its resume notifies only while that flag is set. Because every resume calls notifyAll
 * on the same lock, any resume or stopAll wakes every waiter, not only its own pair.
 */
public final class ScheduleWaits {
   private static boolean pausedA;
   public static boolean running;
   public static boolean checking;
   private static boolean pausedD;
   private static boolean pausedE;
   private static boolean pausedF;
   private static boolean pausedG;
   private static boolean pausedH;
   private static boolean pausedI;
   private static boolean pausedJ;
   private static boolean pausedK;
   private static boolean pausedL;
   private static boolean pausedM;
   private static boolean pausedN;
   private static boolean pausedO;
   private static Object lock;
   private static int savedCount;

   static {
      Static.regClass(33);
      cinitclone();
   }

   /**
    * Replaces lock with a new object. A thread still waiting on the old lock is not woken by
    * resumes on the new one, so this must not run while pauses are in progress.
    */
   public static void _cinitclone() {
      pausedA = false;
      running = false;
      checking = false;
      pausedD = false;
      pausedE = false;
      pausedF = false;
      pausedG = false;
      pausedH = false;
      pausedI = false;
      pausedJ = false;
      pausedK = false;
      pausedL = false;
      pausedM = false;
      pausedN = false;
      pausedO = false;
      lock = new Object();
   }

   public static void cinitclone() {
      NHQuyet.regClass(14);
      _cinitclone();
   }

   /**
    * Waits at most 2 s. An interrupt ends the wait early and is swallowed. The flag stays set
    * until resumeShort or stopAll clears it.
    */
   public static void pauseShort() {
      pausedA = true;

      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeShort() {
      // With no pause pending this does nothing. The flag is cleared only after the notify, so a
      // second resume in between notifies again.
      if(pausedA) {
         synchronized(lock) {
            lock.notifyAll();
         }

         pausedA = false;
      }

   }

   // Returns true when woken before the timeout ran out
   public static boolean waitHalfSecond() {
      checking = true;
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         try {
            lock.wait(500L);
         } catch (InterruptedException e) {
         }
      }

      // An interrupt also ends the wait early and so returns true. Only a wait that runs its full
      // 500 ms returns false.
      if(System.currentTimeMillis() - startTime < 500L) {
         return true;
      } else {
         return false;
      }
   }

   public static void resumeChecking() {
      if(checking) {
         synchronized(lock) {
            lock.notifyAll();
         }

         checking = false;
      }

   }

   public static void pauseE() {
      pausedD = true;

      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeF() {
      if(pausedD) {
         synchronized(lock) {
            lock.notifyAll();
         }

         pausedD = false;
      }

   }

   public static void pauseG() {
      pausedE = true;

      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeH() {
      if(pausedE) {
         synchronized(lock) {
            lock.notifyAll();
         }

         pausedE = false;
      }

   }

   /**
    * There is no timeout. This returns only after a notifyAll on lock (any resume or stopAll) or
    * an interrupt.
    */
   public static void waitIndefinitely() {
      pausedJ = true;

      synchronized(lock) {
         try {
            lock.wait();
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeJ() {
      if(pausedJ) {
         synchronized(lock) {
            lock.notifyAll();
         }

         pausedJ = false;
      }

   }

   public static void pauseK() {
      pausedF = true;

      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeL() {
      if(pausedF) {
         synchronized(lock) {
            lock.notifyAll();
         }

         pausedF = false;
      }

   }

   public static void pauseM() {
      pausedG = true;

      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeN() {
      if(pausedG) {
         synchronized(lock) {
            lock.notifyAll();
         }

         pausedG = false;
      }

   }

   public static void noop() {
   }

   public static void pauseP() {
      pausedI = true;

      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeQ() {
      if(pausedI) {
         synchronized(lock) {
            lock.notifyAll();
         }

         pausedI = false;
      }

   }

   public static boolean waitSevenSeconds() {
      pausedK = true;
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         try {
            lock.wait(7000L);
         } catch (InterruptedException e) {
         }
      }

      // True when woken within 7 s by a notify or an interrupt. False after the full 7000 ms.
      if(System.currentTimeMillis() - startTime < 7000L) {
         return true;
      } else {
         return false;
      }
   }

   public static void resumeK() {
      if(pausedK) {
         synchronized(lock) {
            lock.notifyAll();
         }

         pausedK = false;
      }

   }

   public static boolean waitForCountIncrease() {
      // The count is taken before waiting so the result compares against the value from before the
      // wait. A missing page saves 0.
      savedCount = TaskBase.page != null?TaskBase.page.count:0;
      pausedL = true;

      synchronized(lock) {
         try {
            lock.wait(3000L);
         } catch (InterruptedException e) {
         }
      }

      // Gives true when the page is gone after the wait or its count rose. For example, a saved 4
      // with count 5 gives true, while 4 or less gives false.
      if(TaskBase.page != null && TaskBase.page.count <= savedCount) {
         return false;
      } else {
         return true;
      }
   }

   public static void resumeL2() {
      if(pausedL) {
         synchronized(lock) {
            lock.notifyAll();
         }

         pausedL = false;
      }

   }

   public static void pauseV() {
      pausedM = true;

      synchronized(lock) {
         try {
            lock.wait(3000L);
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeV() {
      if(pausedM) {
         synchronized(lock) {
            lock.notifyAll();
         }

         pausedM = false;
      }

   }

   public static boolean waitFiveSeconds() {
      pausedN = true;
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         try {
            lock.wait(5000L);
         } catch (InterruptedException e) {
         }
      }

      if(System.currentTimeMillis() - startTime < 5000L) {
         return true;
      } else {
         return false;
      }
   }

   public static void resumeN2() {
      if(pausedN) {
         synchronized(lock) {
            lock.notifyAll();
         }

         pausedN = false;
      }

   }

   public static boolean allPagesLoaded() {
      // Every name in GameClient.pages needs a queue entry whose player is present and at most 100
      // away from the current player. The first entry with a matching name decides, and later
      // duplicates are ignored. An empty pages list gives true.
      for(int i = 0; i < GameClient.pages.size(); ++i) {
         String pageName = (String)GameClient.pages.elementAt(i);
         boolean found = false;

         for(int j = 0; j < Network.queue.size(); ++j) {
            QueueEntry entry = (QueueEntry)Network.queue.elementAt(j);
            if(entry.name.equals(pageName)) {
               found = true;
               if(entry.player == null || TimeUtil.distance(Player.current().mapX, Player.current().mapY, entry.player.mapX, entry.player.mapY) > 100) {
                  return false;
               }
               break;
            }
         }

         if(!found) {
            return false;
         }
      }

      return true;
   }

   /**
    * Same rule as allPagesLoaded with a distance limit of 1000.
    */
   public static boolean allPagesLoadedWithin1000() {
      for(int i = 0; i < GameClient.pages.size(); ++i) {
         String pageName = (String)GameClient.pages.elementAt(i);
         boolean found = false;

         for(int j = 0; j < Network.queue.size(); ++j) {
            QueueEntry entry = (QueueEntry)Network.queue.elementAt(j);
            if(entry.name.equals(pageName)) {
               found = true;
               if(entry.player == null || TimeUtil.distance(Player.current().mapX, Player.current().mapY, entry.player.mapX, entry.player.mapY) > 1000) {
                  return false;
               }
               break;
            }
         }

         if(!found) {
            return false;
         }
      }

      return true;
   }

   /**
    * Same match as allPagesLoaded but with no distance check. Only a present player is needed.
    */
   public static boolean allPagesLoadedAny() {
      for(int i = 0; i < GameClient.pages.size(); ++i) {
         String pageName = (String)GameClient.pages.elementAt(i);
         boolean found = false;

         for(int j = 0; j < Network.queue.size(); ++j) {
            QueueEntry entry = (QueueEntry)Network.queue.elementAt(j);
            if(entry.name.equals(pageName)) {
               found = true;
               if(entry.player == null) {
                  return false;
               }
               break;
            }
         }

         if(!found) {
            return false;
         }
      }

      return true;
   }

   /**
    * A matching name in the queue is enough, even if that entry has no player.
    */
   public static boolean allPagesVisited() {
      for(int i = 0; i < GameClient.pages.size(); ++i) {
         String pageName = (String)GameClient.pages.elementAt(i);
         boolean found = false;

         for(int j = 0; j < Network.queue.size(); ++j) {
            QueueEntry entry = (QueueEntry)Network.queue.elementAt(j);
            if(entry.name.equals(pageName)) {
               found = true;
               break;
            }
         }

         if(!found) {
            return false;
         }
      }

      return true;
   }

   /**
    * A null account returns at once. The check repeats every 2 s, so the total time can pass
    * timeout by up to one 2 s sleep. An interrupt propagates to the caller.
    */
   public static void waitWhileNotLoaded(long timeout) throws InterruptedException {
      if(GameClient.account == null) {
         return;
      }

      long startTime = System.currentTimeMillis();

      while(!allPagesLoaded() && System.currentTimeMillis() - startTime < timeout) {
         Thread.sleep(2000L);
      }

   }

   public static void waitWhileNotVisited(long timeout) throws InterruptedException {
      if(GameClient.account == null) {
         return;
      }

      long startTime = System.currentTimeMillis();

      // Polls every 2 s and stops once 15 s have elapsed.
      while(!allPagesLoadedAny() && System.currentTimeMillis() - startTime < 15000L) {
         Thread.sleep(2000L);
      }

   }

   // A negative timeout waits until notified; a requested stop makes the wait fail
   public static boolean waitWithTimeout(long timeout) {
      pausedO = true;
      // A zero timeout goes through wait(0), which also waits until notified. It then always
      // returns false, because the elapsed time is never below 0.
      if(timeout < 0L) {
         synchronized(lock) {
            try {
               lock.wait();
            } catch (InterruptedException e) {
            }
         }

         // Reading the stop flag resets it, so only the first waiter to see it fails.
         if(DailyEvent.stopRequested) {
            DailyEvent.stopRequested = false;
            return false;
         }

         return true;
      }

      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         try {
            lock.wait(timeout);
         } catch (InterruptedException e) {
         }
      }

      if(DailyEvent.stopRequested) {
         DailyEvent.stopRequested = false;
         return false;
      }

      if(System.currentTimeMillis() - startTime < timeout) {
         return true;
      } else {
         return false;
      }
   }

   public static void resumeO() {
      if(pausedO) {
         synchronized(lock) {
            lock.notifyAll();
         }

         pausedO = false;
      }

   }

   /**
    * Wakes every waiter first, then clears all flags so later resume calls do nothing. MapManager
    * is reset as well.
    */
   public static void stopAll() {
      synchronized(lock) {
         lock.notifyAll();
      }

      checking = false;
      pausedD = false;
      pausedE = false;
      pausedF = false;
      pausedG = false;
      pausedH = false;
      pausedJ = false;
      pausedA = false;
      pausedI = false;
      running = false;
      pausedK = false;
      pausedL = false;
      pausedM = false;
      pausedN = false;
      pausedO = false;
      MapManager.stopped = false;
      MapManager.reset();
   }

   /**
    * Leaves lock null, so any pause or resume before _cinitclone runs again throws
    * NullPointerException.
    */
   public static void _clears() {
      pausedA = false;
      running = false;
      checking = false;
      pausedD = false;
      pausedE = false;
      pausedF = false;
      pausedG = false;
      pausedH = false;
      pausedI = false;
      pausedJ = false;
      pausedK = false;
      pausedL = false;
      pausedM = false;
      pausedN = false;
      pausedO = false;
      lock = null;
      savedCount = 0;
   }

   public static void clears() {
      pausedA = false;
      running = false;
      checking = false;
      pausedD = false;
      pausedE = false;
      pausedF = false;
      pausedG = false;
      pausedH = false;
      pausedI = false;
      pausedJ = false;
      pausedK = false;
      pausedL = false;
      pausedM = false;
      pausedN = false;
      pausedO = false;
      lock = null;
      savedCount = 0;
   }
}
