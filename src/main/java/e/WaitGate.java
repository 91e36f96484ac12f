/*
 * Lets task code block until a matching release call and checks whether listed party members are
 * present or near. Each await sets its gate's flag and waits, with a fixed limit per gate from 500
 * ms to 7 s, no limit for awaitIndefinite, or the ms argument for awaitWithTimeout. resetAll ends
 * every pending wait. The target checks match AutoPlay.memberNames against Game.partyMembers, and
 * waitForTask and waitForTaskDone poll two of them every 2 seconds.
 */
package e;

/**
 * Named wait gates that share one lock. An await sets its flag and waits on lock. The matching
 * release notifies only while that flag is set, and clears it. Because every gate uses the same
 * lock, any release wakes the waiters of all gates; each waits on until its own flag is cleared or
 * its time runs out. Flags are set, read and cleared under the lock.
 */
public final class WaitGate {
	private static boolean waitFlagA;
	public static boolean teleportDone;
	public static boolean moveDone;
	private static boolean waitFlagB;
	private static boolean waitFlagC;
	private static boolean waitFlagD;
	private static boolean waitFlagE;
	private static boolean waitFlagF;
	private static boolean waitFlagG;
	private static boolean waitIndefinite;
	private static boolean waitLongFlag;
	private static boolean waitScoreFlag;
	private static boolean waitFlagH;
	private static boolean waitLongFlag2;
	private static boolean waitAnyFlag;
	private static Object lock;
	/**
	 * Tracker count taken by awaitScoreIncrease before it waits, compared with the count
	 * afterwards.
	 */
	private static int savedScore;
	
	static {
		Static.regClass(33);
		initClass();
	}

	public static void initStatics() {
		  waitFlagA           = false;
	      teleportDone        = false;
	      moveDone            = false;
	      waitFlagB           = false;
	      waitFlagC           = false;
	      waitFlagD           = false;
	      waitFlagE           = false;
	      waitFlagF           = false;
	      waitFlagG           = false;
	      waitIndefinite      = false;
	      waitLongFlag        = false;
	      waitScoreFlag       = false;
	      waitFlagH           = false;
	      waitLongFlag2       = false;
	      waitAnyFlag         = false;
	      // Every await and release synchronizes on this object. After clearStatics or clears set it
	      // to null, initStatics must run again before any gate is used.
	      lock                = new Object();
	}

	public static void initClass() {
		 NHQuyet.regClass(14);
	      initStatics();
	}

	/** Waits on the lock, which the caller holds, for what is left of ms since t; false once nothing is left. */
	private static boolean waitLeft(long t, long ms) throws InterruptedException {
		// Measured from the original start t, so wakeups meant for other gates do not extend the
		// total: with ms 2000 and a wakeup at 1500, the next wait is only 500.
		long left = ms - (System.currentTimeMillis() - t);
		if (left > 0) lock.wait(left);
		return left > 0;
	}

	// --- Various named wait gates ---
	public static void awaitShort()   { long t=System.currentTimeMillis(); synchronized(lock){waitFlagA=true; try{while(waitFlagA&&waitLeft(t,2000)){}}catch(InterruptedException e){}} }
	/**
	 * Does nothing unless awaitShort set the flag, so a release with no pending wait sends no
	 * notify.
	 */
	public static void releaseShort() { synchronized(lock){if(!waitFlagA)return; lock.notifyAll(); waitFlagA=false;} }
	/**
	 * True when the wait ended in under 500 ms, by release or interrupt, and false after the full
	 * 500; awaitLongWait and awaitFiveSeconds use the same elapsed-time test.
	 */
	public static boolean awaitMoveDone()     { long t=System.currentTimeMillis(); synchronized(lock){moveDone=true; try{while(moveDone&&waitLeft(t,500)){}}catch(InterruptedException e){}} if(System.currentTimeMillis()-t<500)return true; return false; }
	/**
	 * Clearing after notifyAll works because the woken waiter cannot return from wait until this
	 * block gives up the lock, and by then it sees the flag false.
	 */
	public static void releaseMoveDone()      { synchronized(lock){if(!moveDone)return; lock.notifyAll(); moveDone=false;} }
	public static void awaitRemote()       { long t=System.currentTimeMillis(); synchronized(lock){waitFlagB=true; try{while(waitFlagB&&waitLeft(t,2000)){}}catch(InterruptedException e){}} }
	public static void releaseRemote()     { synchronized(lock){if(!waitFlagB)return; lock.notifyAll(); waitFlagB=false;} }
	public static void awaitLevel()       { long t=System.currentTimeMillis(); synchronized(lock){waitFlagC=true; try{while(waitFlagC&&waitLeft(t,2000)){}}catch(InterruptedException e){}} }
	public static void releaseLevel()     { synchronized(lock){if(!waitFlagC)return; lock.notifyAll(); waitFlagC=false;} }
	/**
	 * No time limit: only releaseIndefinite, resetAll or an interrupt ends this wait.
	 */
	public static void awaitIndefinite()   { synchronized(lock){waitIndefinite=true; try{while(waitIndefinite)lock.wait();}catch(InterruptedException e){}} }
	public static void releaseIndefinite() { synchronized(lock){if(!waitIndefinite)return; lock.notifyAll(); waitIndefinite=false;} }
	public static void awaitDialog()       { long t=System.currentTimeMillis(); synchronized(lock){waitFlagD=true; try{while(waitFlagD&&waitLeft(t,2000)){}}catch(InterruptedException e){}} }
	public static void releaseDialog()     { synchronized(lock){if(!waitFlagD)return; lock.notifyAll(); waitFlagD=false;} }
	public static void awaitMenu()    { long t=System.currentTimeMillis(); synchronized(lock){waitFlagE=true; try{while(waitFlagE&&waitLeft(t,2000)){}}catch(InterruptedException e){}} }
	public static void releaseMenu()  { synchronized(lock){if(!waitFlagE)return; lock.notifyAll(); waitFlagE=false;} }
	public static void onIdle()         { }
	public static void awaitLeader()       { long t=System.currentTimeMillis(); synchronized(lock){waitFlagG=true; try{while(waitFlagG&&waitLeft(t,2000)){}}catch(InterruptedException e){}} }
	public static void releaseLeader()     { synchronized(lock){if(!waitFlagG)return; lock.notifyAll(); waitFlagG=false;} }
	public static boolean awaitLongWait() { long t=System.currentTimeMillis(); synchronized(lock){waitLongFlag=true; try{while(waitLongFlag&&waitLeft(t,7000)){}}catch(InterruptedException e){}} if(System.currentTimeMillis()-t<7000)return true; return false; }
	public static void releaseLongWait()  { synchronized(lock){if(!waitLongFlag)return; lock.notifyAll(); waitLongFlag=false;} }
	/**
	 * Returns false only when a tracker exists and its count has not risen past the snapshot after
	 * up to 3 seconds: 4 before and 5 after gives true, 4 and 4 gives false, and no tracker gives
	 * true.
	 */
	public static boolean awaitScoreIncrease() { savedScore=Task.tracker!=null?Task.tracker.count:0; long t=System.currentTimeMillis(); synchronized(lock){waitScoreFlag=true; try{while(waitScoreFlag&&waitLeft(t,3000)){}}catch(InterruptedException e){}} if(Task.tracker!=null&&Task.tracker.count<=savedScore)return false; return true; }
	public static void releaseScoreWait() { synchronized(lock){if(!waitScoreFlag)return; lock.notifyAll(); waitScoreFlag=false;} }
	public static void awaitDungeon()    { long t=System.currentTimeMillis(); synchronized(lock){waitFlagH=true; try{while(waitFlagH&&waitLeft(t,3000)){}}catch(InterruptedException e){}} }
	public static void releaseDungeon()  { synchronized(lock){if(!waitFlagH)return; lock.notifyAll(); waitFlagH=false;} }
	/**
	 * DailyQuestTask waits here after choosing menu 5,1,0 and repeats that menu step on a false
	 * result.
	 */
	public static boolean awaitFiveSeconds()    { long t=System.currentTimeMillis(); synchronized(lock){waitLongFlag2=true; try{while(waitLongFlag2&&waitLeft(t,5000)){}}catch(InterruptedException e){}} if(System.currentTimeMillis()-t<5000)return true; return false; }
	public static void releaseFiveSeconds()     { synchronized(lock){if(!waitLongFlag2)return; lock.notifyAll(); waitLongFlag2=false;} }
	// --- Target tracking ---
	public static boolean allTargetsWithin100() {
			// For each name in memberNames, the first party member with that name must have a
			// player within distance 100 of this player. A missing name, a member with no player
			// or one farther away gives false, and an empty name list gives true.
			for (int i = 0; i < AutoPlay.memberNames.size(); i++) {
				String tgt = (String)AutoPlay.memberNames.elementAt(i);
				boolean found = false;
				for (int j = 0; j < Game.partyMembers.size(); j++) {
					PartyMember info = (PartyMember)Game.partyMembers.elementAt(j);
					if (info.name.equals(tgt)) {
						found = true;
						if (info.player == null) { found = false; break; }
						if (Util.distance(Player.me().x, Player.me().y, info.player.x, info.player.y) > 100) { found = false; break; }
						break;
					}
				}
				if (!found) return false;
			}
			return true;
	}

	/**
	 * Same test with a distance limit of 1000.
	 */
	public static boolean allTargetsWithin1000() {
			for (int i = 0; i < AutoPlay.memberNames.size(); i++) {
				String tgt = (String)AutoPlay.memberNames.elementAt(i);
				boolean found = false;
				for (int j = 0; j < Game.partyMembers.size(); j++) {
					PartyMember info = (PartyMember)Game.partyMembers.elementAt(j);
					if (info.name.equals(tgt)) {
						found = true;
						if (info.player == null) { found = false; break; }
						if (Util.distance(Player.me().x, Player.me().y, info.player.x, info.player.y) > 1000) { found = false; break; }
						break;
					}
				}
				if (!found) return false;
			}
			return true;
	}

	/**
	 * Needs only a player object for each listed name, with no distance check.
	 */
	public static boolean allTargetsHaveField() {
			for (int i = 0; i < AutoPlay.memberNames.size(); i++) {
				String tgt = (String)AutoPlay.memberNames.elementAt(i);
				boolean found = false;
				for (int j = 0; j < Game.partyMembers.size(); j++) {
					PartyMember info = (PartyMember)Game.partyMembers.elementAt(j);
					if (info.name.equals(tgt)) {
						found = true;
						if (info.player == null) return false;
						break;
					}
				}
				if (!found) return false;
			}
			return true;
	}

	/**
	 * Needs only each listed name to appear in the party list.
	 */
	public static boolean allTargetsListed() {
			for (int i = 0; i < AutoPlay.memberNames.size(); i++) {
				String tgt = (String)AutoPlay.memberNames.elementAt(i);
				boolean found = false;
				for (int j = 0; j < Game.partyMembers.size(); j++) {
					PartyMember info = (PartyMember)Game.partyMembers.elementAt(j);
					if (info.name.equals(tgt)) { found = true; break; }
				}
				if (!found) return false;
			}
			return true;
	}

	/**
	 * Returns at once without a leaderName. The check runs before each 2-second sleep, so a
	 * condition already met returns with no delay. The limit is tested only between sleeps, so the
	 * wait can run up to 2 seconds past maxWait.
	 */
	public static void waitForTask(long maxWait) throws InterruptedException {
			if (AutoPlay.leaderName == null) return;
			long t=System.currentTimeMillis();
			for (;;) {
				if (allTargetsWithin100()) return;
				if (System.currentTimeMillis()-t >= maxWait) return;
				Thread.sleep(2000);
			}
	}

	/**
	 * Polls every 2000 ms until every listed member has a player, stopping after maxWait.
	 */
	public static void waitForTaskDone(long maxWait) throws InterruptedException {
			// Returns at once without a leaderName; the event setup in DailyQuestTask calls it
			// with 15,000 ms and retries on its next tick.
			if (AutoPlay.leaderName == null) return;
			long t=System.currentTimeMillis();
			for (;;) {
				if (allTargetsHaveField()) return;
				if (System.currentTimeMillis()-t >= maxWait) return;
				Thread.sleep(2000);
			}
	}

	/**
	 * A negative ms waits with no limit. Signals.cancelled, if set when the wait ends, is cleared
	 * and makes the result false; otherwise the result is true when released in under ms. With ms
	 * 0 nothing is waited and the result is false.
	 */
	public static boolean awaitWithTimeout(long ms) {
			if (ms < 0) {
				synchronized(lock) { waitAnyFlag = true; try { while (waitAnyFlag) lock.wait(); }catch(InterruptedException e){} }
				if (Signals.cancelled) { Signals.cancelled = false; return false; }
				return true;
			}
			long t = System.currentTimeMillis();
			synchronized(lock) { waitAnyFlag = true; try { while (waitAnyFlag && waitLeft(t, ms)) {} }catch(InterruptedException e){} }
			if (Signals.cancelled) { Signals.cancelled = false; return false; }
			if (System.currentTimeMillis()-t < ms) return true;
			return false;
	}

	/**
	 * Like the other releases, does nothing unless a timed wait has set waitAnyFlag.
	 */
	public static void releaseTimed() {
			synchronized(lock) {
				if (!waitAnyFlag) return;
				lock.notifyAll();
				waitAnyFlag = false;
			}
	}

	/**
	 * Clears all flags, then wakes every waiter, so each sees its own flag cleared and later
	 * releases do nothing until a new await.
	 */
	public static void resetAll() {
			waitFlagA = false;
			waitFlagB = false;
			waitFlagC = false;
			waitFlagD = false;
			waitFlagE = false;
			waitFlagF = false;
			waitIndefinite = false;
			moveDone = false;
			waitFlagG = false;
			teleportDone = false;
			waitLongFlag = false;
			waitScoreFlag = false;
			waitFlagH = false;
			waitLongFlag2 = false;
			waitAnyFlag = false;
			synchronized(lock) { lock.notifyAll(); }
			// Also clears MapManager.locked and calls MapManager.unlock, so one reset covers both.
			MapManager.locked = false;
			MapManager.unlock();
	}

	/**
	 * Drops the lock without a notify, so threads still waiting on the old object end only by
	 * timeout or interrupt. awaitIndefinite waiters and negative awaitWithTimeout waiters on it
	 * are not woken by later releases, which use the lock that initStatics creates.
	 */
	public static void clearStatics() {
			  waitFlagA = false;
			  teleportDone = false;
			  moveDone = false;
			  waitFlagB = false;
			  waitFlagC = false;
			  waitFlagD = false;
			  waitFlagE = false;
			  waitFlagF = false;
			  waitFlagG = false;
			  waitIndefinite = false;
			  waitLongFlag = false;
			  waitScoreFlag = false;
			  waitFlagH = false;
			  waitLongFlag2 = false;
			  waitAnyFlag = false;
			  lock = null;
			  savedScore = 0;
	}

	/**
	 * Same effect as clearStatics.
	 */
	public static void clears() {
			waitFlagA = false;
			teleportDone = false;
			moveDone = false;
			waitFlagB = false;
			waitFlagC = false;
			waitFlagD = false;
			waitFlagE = false;
			waitFlagF = false;
			waitFlagG = false;
			waitIndefinite = false;
			waitLongFlag = false;
			waitScoreFlag = false;
			waitFlagH = false;
			waitLongFlag2 = false;
			waitAnyFlag = false;
			lock = null;
			savedScore = 0;
	}
}
