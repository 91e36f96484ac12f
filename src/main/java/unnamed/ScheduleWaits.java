package unnamed;

/**
 * Static pause and resume pairs that all share one monitor. Each pause sets its own flag and waits
 * on lock. Its resume notifies only while that flag is set. Because every resume calls notifyAll
 * on the same lock, any resume or stopAll wakes every waiter, and each waits on until its own flag
 * is cleared or its time runs out. Flags are set, read and cleared under the lock.
 */
public final class ScheduleWaits {
   private static boolean waitingShort;
   public static boolean running;
   public static boolean checking;
   private static boolean waitingRemote;
   private static boolean waitingLevel;
   private static boolean waitingDialog;
   private static boolean waitingMenu;
   private static boolean waitingReserved;
   private static boolean waitingLeader;
   private static boolean waitingSignal;
   private static boolean waitingTravel;
   private static boolean waitingCount;
   private static boolean waitingDungeon;
   private static boolean waitingTeleport;
   private static boolean waitingTimed;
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
      waitingShort = false;
      running = false;
      checking = false;
      waitingRemote = false;
      waitingLevel = false;
      waitingDialog = false;
      waitingMenu = false;
      waitingReserved = false;
      waitingLeader = false;
      waitingSignal = false;
      waitingTravel = false;
      waitingCount = false;
      waitingDungeon = false;
      waitingTeleport = false;
      waitingTimed = false;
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
         waitingShort = true;
         try {
            while(waitingShort && waitLeft(startTime, 2000L)) {
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeShort() {
      // With no pause pending this does nothing. The flag is cleared with the notify, so a second
      // resume before the next pause does nothing.
      synchronized(lock) {
         if(waitingShort) {
            lock.notifyAll();
            waitingShort = false;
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

   public static void waitRemote() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         waitingRemote = true;
         try {
            while(waitingRemote && waitLeft(startTime, 2000L)) {
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeRemote() {
      synchronized(lock) {
         if(waitingRemote) {
            lock.notifyAll();
            waitingRemote = false;
         }
      }

   }

   public static void waitLevel() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         waitingLevel = true;
         try {
            while(waitingLevel && waitLeft(startTime, 2000L)) {
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeLevel() {
      synchronized(lock) {
         if(waitingLevel) {
            lock.notifyAll();
            waitingLevel = false;
         }
      }

   }

   /**
    * There is no timeout. This returns only after resumeSignal, stopAll or an interrupt.
    */
   public static void waitIndefinitely() {
      synchronized(lock) {
         waitingSignal = true;
         try {
            while(waitingSignal) {
               lock.wait();
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeSignal() {
      synchronized(lock) {
         if(waitingSignal) {
            lock.notifyAll();
            waitingSignal = false;
         }
      }

   }

   public static void waitDialog() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         waitingDialog = true;
         try {
            while(waitingDialog && waitLeft(startTime, 2000L)) {
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeDialog() {
      synchronized(lock) {
         if(waitingDialog) {
            lock.notifyAll();
            waitingDialog = false;
         }
      }

   }

   public static void waitMenu() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         waitingMenu = true;
         try {
            while(waitingMenu && waitLeft(startTime, 2000L)) {
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeMenu() {
      synchronized(lock) {
         if(waitingMenu) {
            lock.notifyAll();
            waitingMenu = false;
         }
      }

   }

   public static void noop() {
   }

   public static void waitLeader() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         waitingLeader = true;
         try {
            while(waitingLeader && waitLeft(startTime, 2000L)) {
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeLeader() {
      synchronized(lock) {
         if(waitingLeader) {
            lock.notifyAll();
            waitingLeader = false;
         }
      }

   }

   public static boolean waitSevenSeconds() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         waitingTravel = true;
         try {
            while(waitingTravel && waitLeft(startTime, 7000L)) {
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

   public static void resumeTravel() {
      synchronized(lock) {
         if(waitingTravel) {
            lock.notifyAll();
            waitingTravel = false;
         }
      }

   }

   public static boolean waitForCountIncrease() {
      // The count is taken before waiting so the result compares against the value from before the
      // wait. A missing tracker saves 0.
      savedCount = TaskBase.tracker != null?TaskBase.tracker.count:0;
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         waitingCount = true;
         try {
            while(waitingCount && waitLeft(startTime, 3000L)) {
            }
         } catch (InterruptedException e) {
         }
      }

      // Gives true when the tracker is gone after the wait or its count rose. For example, a saved
      // 4 with count 5 gives true, while 4 or less gives false.
      if(TaskBase.tracker != null && TaskBase.tracker.count <= savedCount) {
         return false;
      } else {
         return true;
      }
   }

   public static void resumeCount() {
      synchronized(lock) {
         if(waitingCount) {
            lock.notifyAll();
            waitingCount = false;
         }
      }

   }

   public static void waitDungeon() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         waitingDungeon = true;
         try {
            while(waitingDungeon && waitLeft(startTime, 3000L)) {
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public static void resumeDungeon() {
      synchronized(lock) {
         if(waitingDungeon) {
            lock.notifyAll();
            waitingDungeon = false;
         }
      }

   }

   public static boolean waitFiveSeconds() {
      long startTime = System.currentTimeMillis();

      synchronized(lock) {
         waitingTeleport = true;
         try {
            while(waitingTeleport && waitLeft(startTime, 5000L)) {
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

   public static void resumeTeleport() {
      synchronized(lock) {
         if(waitingTeleport) {
            lock.notifyAll();
            waitingTeleport = false;
         }
      }

   }

   public static boolean allMembersNear() {
      // Every name in GameClient.partyNames needs a party entry whose player is present and at most
      // 100 away from the current player. The first entry with a matching name decides, and later
      // duplicates are ignored. An empty name list gives true.
      for(int i = 0; i < GameClient.partyNames.size(); ++i) {
         String memberName = (String)GameClient.partyNames.elementAt(i);
         boolean found = false;

         for(int j = 0; j < Network.party.size(); ++j) {
            PartyMember entry = (PartyMember)Network.party.elementAt(j);
            if(entry.name.equals(memberName)) {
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
    * Same rule as allMembersNear with a distance limit of 1000.
    */
   public static boolean allMembersWithin1000() {
      for(int i = 0; i < GameClient.partyNames.size(); ++i) {
         String memberName = (String)GameClient.partyNames.elementAt(i);
         boolean found = false;

         for(int j = 0; j < Network.party.size(); ++j) {
            PartyMember entry = (PartyMember)Network.party.elementAt(j);
            if(entry.name.equals(memberName)) {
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
    * Same match as allMembersNear but with no distance check. Only a present player is needed.
    */
   public static boolean allMembersInSight() {
      for(int i = 0; i < GameClient.partyNames.size(); ++i) {
         String memberName = (String)GameClient.partyNames.elementAt(i);
         boolean found = false;

         for(int j = 0; j < Network.party.size(); ++j) {
            PartyMember entry = (PartyMember)Network.party.elementAt(j);
            if(entry.name.equals(memberName)) {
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
    * A matching name in the party is enough, even if that entry has no player.
    */
   public static boolean allMembersListed() {
      for(int i = 0; i < GameClient.partyNames.size(); ++i) {
         String memberName = (String)GameClient.partyNames.elementAt(i);
         boolean found = false;

         for(int j = 0; j < Network.party.size(); ++j) {
            PartyMember entry = (PartyMember)Network.party.elementAt(j);
            if(entry.name.equals(memberName)) {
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
   public static void waitUntilMembersNear(long timeout) throws InterruptedException {
      if(GameClient.account == null) {
         return;
      }

      long startTime = System.currentTimeMillis();

      while(!allMembersNear() && System.currentTimeMillis() - startTime < timeout) {
         Thread.sleep(2000L);
      }

   }

   public static void waitUntilMembersInSight(long timeout) throws InterruptedException {
      if(GameClient.account == null) {
         return;
      }

      long startTime = System.currentTimeMillis();

      // Polls every 2 s and stops once timeout has elapsed.
      while(!allMembersInSight() && System.currentTimeMillis() - startTime < timeout) {
         Thread.sleep(2000L);
      }

   }

   // A negative timeout waits until notified; a requested stop makes the wait fail
   public static boolean waitWithTimeout(long timeout) {
      // A zero timeout has nothing to wait, and always returns false, because the elapsed time is
      // never below 0.
      if(timeout < 0L) {
         synchronized(lock) {
            waitingTimed = true;
            try {
               while(waitingTimed) {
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
         waitingTimed = true;
         try {
            while(waitingTimed && waitLeft(startTime, timeout)) {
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

   public static void resumeTimed() {
      synchronized(lock) {
         if(waitingTimed) {
            lock.notifyAll();
            waitingTimed = false;
         }
      }

   }

   /**
    * Clears all flags, then wakes every waiter, so each sees its own flag cleared and later resume
    * calls do nothing. MapManager is reset as well.
    */
   public static void stopAll() {
      checking = false;
      waitingRemote = false;
      waitingLevel = false;
      waitingDialog = false;
      waitingMenu = false;
      waitingReserved = false;
      waitingSignal = false;
      waitingShort = false;
      waitingLeader = false;
      running = false;
      waitingTravel = false;
      waitingCount = false;
      waitingDungeon = false;
      waitingTeleport = false;
      waitingTimed = false;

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
      waitingShort = false;
      running = false;
      checking = false;
      waitingRemote = false;
      waitingLevel = false;
      waitingDialog = false;
      waitingMenu = false;
      waitingReserved = false;
      waitingLeader = false;
      waitingSignal = false;
      waitingTravel = false;
      waitingCount = false;
      waitingDungeon = false;
      waitingTeleport = false;
      waitingTimed = false;
      lock = null;
      savedCount = 0;
   }

   public static void clears() {
      waitingShort = false;
      running = false;
      checking = false;
      waitingRemote = false;
      waitingLevel = false;
      waitingDialog = false;
      waitingMenu = false;
      waitingReserved = false;
      waitingLeader = false;
      waitingSignal = false;
      waitingTravel = false;
      waitingCount = false;
      waitingDungeon = false;
      waitingTeleport = false;
      waitingTimed = false;
      lock = null;
      savedCount = 0;
   }
}
