package unnamed;

/**
 * Static pause and resume pairs that all share one monitor. Each pause sets its own flag and waits
 * on lock. Its resume notifies only while that flag is set. Because every resume calls notifyAll
 * on the same lock, any resume or stopAll wakes every waiter, and each waits on until its own flag
 * is cleared or its time runs out. Flags are set, read and cleared under the lock.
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
      initClass();
   }

   /**
    * Replaces lock with a new object. A thread still waiting on the old lock is not woken by
    * resumes on the new one, so this must not run while pauses are in progress.
    */
   public static void initStatics() {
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

   public static void initClass() {
      NHQuyet.regClass(14);
      initStatics();
   }

   /**
    * Waits on the lock, which the caller holds, for what is left of ms since startTime; false once
    * nothing is left.
    */
   private static boolean waitLeft(long startTime, long ms) throws InterruptedException {
      long left = ms - (System.currentTimeMillis() - startTime);
      if(left > 0L) {
         lock.wait(left);
      }

      return left > 0L;
   }

   /**
    * Waits at most 2 s. An interrupt ends the wait early and is swallowed. The flag stays set
    * until resumeShort or stopAll clears it.
    */
   public static void pauseShort() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         pausedA = true;
         try {
            while(pausedA && waitLeft(startTime, 2000L)) {
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeShort() {
      // With no pause pending this does nothing. The flag is cleared with the notify, so a second
      // resume before the next pause does nothing.
      synchronized(lock) {
         if(pausedA) {
            lock.notifyAll();
            pausedA = false;
         }
      }

   }

   // Returns true when woken before the timeout ran out
   public static boolean waitHalfSecond() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         checking = true;
         try {
            while(checking && waitLeft(startTime, 500L)) {
            }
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
      synchronized(lock) {
         if(checking) {
            lock.notifyAll();
            checking = false;
         }
      }

   }

   public static void pauseE() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         pausedD = true;
         try {
            while(pausedD && waitLeft(startTime, 2000L)) {
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeF() {
      synchronized(lock) {
         if(pausedD) {
            lock.notifyAll();
            pausedD = false;
         }
      }

   }

   public static void pauseG() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         pausedE = true;
         try {
            while(pausedE && waitLeft(startTime, 2000L)) {
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeH() {
      synchronized(lock) {
         if(pausedE) {
            lock.notifyAll();
            pausedE = false;
         }
      }

   }

   /**
    * There is no timeout. This returns only after resumeJ, stopAll or an interrupt.
    */
   public static void waitIndefinitely() {
      synchronized(lock) {
         pausedJ = true;
         try {
            while(pausedJ) {
               lock.wait();
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeJ() {
      synchronized(lock) {
         if(pausedJ) {
            lock.notifyAll();
            pausedJ = false;
         }
      }

   }

   public static void pauseK() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         pausedF = true;
         try {
            while(pausedF && waitLeft(startTime, 2000L)) {
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeL() {
      synchronized(lock) {
         if(pausedF) {
            lock.notifyAll();
            pausedF = false;
         }
      }

   }

   public static void pauseM() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         pausedG = true;
         try {
            while(pausedG && waitLeft(startTime, 2000L)) {
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeN() {
      synchronized(lock) {
         if(pausedG) {
            lock.notifyAll();
            pausedG = false;
         }
      }

   }

   public static void noop() {
   }

   public static void pauseP() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         pausedI = true;
         try {
            while(pausedI && waitLeft(startTime, 2000L)) {
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeQ() {
      synchronized(lock) {
         if(pausedI) {
            lock.notifyAll();
            pausedI = false;
         }
      }

   }

   public static boolean waitSevenSeconds() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         pausedK = true;
         try {
            while(pausedK && waitLeft(startTime, 7000L)) {
            }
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
      synchronized(lock) {
         if(pausedK) {
            lock.notifyAll();
            pausedK = false;
         }
      }

   }

   public static boolean waitForCountIncrease() {
      // The count is taken before waiting so the result compares against the value from before the
      // wait. A missing page saves 0.
      savedCount = TaskBase.page != null?TaskBase.page.count:0;
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         pausedL = true;
         try {
            while(pausedL && waitLeft(startTime, 3000L)) {
            }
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
      synchronized(lock) {
         if(pausedL) {
            lock.notifyAll();
            pausedL = false;
         }
      }

   }

   public static void pauseV() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         pausedM = true;
         try {
            while(pausedM && waitLeft(startTime, 3000L)) {
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeV() {
      synchronized(lock) {
         if(pausedM) {
            lock.notifyAll();
            pausedM = false;
         }
      }

   }

   public static boolean waitFiveSeconds() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         pausedN = true;
         try {
            while(pausedN && waitLeft(startTime, 5000L)) {
            }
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
      synchronized(lock) {
         if(pausedN) {
            lock.notifyAll();
            pausedN = false;
         }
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

      // Polls every 2 s and stops once timeout has elapsed.
      while(!allPagesLoadedAny() && System.currentTimeMillis() - startTime < timeout) {
         Thread.sleep(2000L);
      }

   }

   // A negative timeout waits until notified; a requested stop makes the wait fail
   public static boolean waitWithTimeout(long timeout) {
      // A zero timeout has nothing to wait, and always returns false, because the elapsed time is
      // never below 0.
      if(timeout < 0L) {
         synchronized(lock) {
            pausedO = true;
            try {
               while(pausedO) {
                  lock.wait();
               }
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
         pausedO = true;
         try {
            while(pausedO && waitLeft(startTime, timeout)) {
            }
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
      synchronized(lock) {
         if(pausedO) {
            lock.notifyAll();
            pausedO = false;
         }
      }

   }

   /**
    * Clears all flags, then wakes every waiter, so each sees its own flag cleared and later resume
    * calls do nothing. MapManager is reset as well.
    */
   public static void stopAll() {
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

      synchronized(lock) {
         lock.notifyAll();
      }

      MapManager.stopped = false;
      MapManager.reset();
   }

   /**
    * Leaves lock null, so any pause or resume before initStatics runs again throws
    * NullPointerException.
    */
   public static void clearStatics() {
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
