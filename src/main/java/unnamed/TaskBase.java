package unnamed;

/** The bot's task base: walking, hunting, looting and dying, for the tasks to call. */
public abstract class TaskBase {
   /** The kill count from the server's snapshots. */
   public static final class Tracker {
      public int count;
   }

   /**
    * Null until the first snapshot carrying a kill count; Network creates it then.
    */
   public static Tracker tracker;
   public int taskMap = -1;
   public int taskY = -1;
   public int destX = -1;
   public int destY = -1;
   /** The map and zone the receive-items task keeps to. */
   public int mapId;
   public int zoneId;
   /** Any zone of taskMap counts as being there. */
   public boolean flag;
   /** Attacks from where the player stands, without stepping to the mob. */
   public boolean enabled;
   private int huntTemplate = -1;

   /**
    * Leaves taskMap, mapId, zoneId and the hunted template as they are.
    */
   public void reset() {
      this.flag = false;
      this.enabled = false;
      this.destX = -1;
      this.destY = -1;
   }

   /** Called when the manager leaves this task: stops a give or receive and wakes its waits. */
   public void onStop() {
      // The stop flag is set before the waits are woken, so the woken waits already see it.
      DailyEvent.stopRequested = true;
      ScheduleWaits.stopAll();
   }

   /** One step of the task; the manager calls it over and over. */
   public void runTick() throws InterruptedException {
      this.startBattle();
   }

   public void startBattle() throws InterruptedException {
   }

   
   /** Handles death: with revive set the player revives and the answer is awaited. */
   public void init() {
      this.reset();
   }

   public static void finish(boolean revive) {
      handleDeath(revive);
   }

   /**
    * Without revive nothing is sent. With it, the wait lasts up to 2000 ms.
    */
   public static void handleDeath(boolean revive) {
      if (revive) {
         Messenger.instance().revive();
         ScheduleWaits.waitWithTimeout(2000L);
      }
   }

   /** Option bits: 1 attacks, 2 takes several targets a step, 4 extra skills, 8 the fourth option. */
   protected final boolean hasTarget() {
      // True while the own character has health above 0 and at least one skill.
      return Player.current().health > 0 && Player.current().skills.size() > 0;
   }

   public static Mob nearestMob(int template, int x, int y) {
      Mob best = null;
      // Because the comparison is strict, the first mob in the list wins a tie. Mobs with hp 0 or
      // less are skipped.
      int bestDistance = Integer.MAX_VALUE;
      for (int i = 0; i < Network.mobs.size(); i++) {
         Mob mob = (Mob)Network.mobs.elementAt(i);
         int d = TimeUtil.distance(x, y, mob.x, mob.y);
         if (mob.hp > 0 && (template < 0 || mob.template == template) && d < bestDistance) {
            best = mob;
            bestDistance = d;
         }
      }
      return best;
   }

   /** The live mob of the hunted template (any for -1) nearest the target. */
   private Mob selectTarget(Player target) {
      return nearestMob(this.huntTemplate, target.mapX, target.mapY);
   }

   /** Attacks a mob of the template (any for -1) and waits for the kill; with option 2, up to three. */
   protected final void attackAt(int template, int options) throws InterruptedException {
      this.huntTemplate = template;
      // Option bit 2 gives three rounds. Each round picks afresh from the current mob list.
      int targets = (options & 2) != 0 ? 3 : 1;
      for (int i = 0; i < targets; i++) {
         Mob mob = this.selectTarget(Player.current());
         if (mob == null) return;
         if (!this.enabled) Player.moveTo(mob.x, mob.y);
         Messenger.instance().attackMob(mob.id);
         // A kill wait that runs out ends the whole call, not just this round.
         if (!ScheduleWaits.waitForCountIncrease()) return;
      }
   }

   /** Picks up every drop of the template (any for -1) on the map. */
   protected final void attackTarget(int template) {
      // Copied first, so the loop keeps working on the drops it started with while snapshots
      // replace Network.drops.
      Object[] drops = new Object[Network.drops.size()];
      Network.drops.copyInto(drops);
      for (int i = 0; i < drops.length; i++) {
         int[] drop = (int[])drops[i];
         if (template >= 0 && drop[1] != template) continue;
         Player.moveTo(drop[2], drop[3]);
         Messenger.instance().pick(drop[0]);
         ScheduleWaits.waitWithTimeout(1000L);
      }
   }

   /** One step towards the map, then the zone (none for a negative zone), then the spot. */
   protected final void goTo(int map, int zone, int x, int y) {
      this.moveTo(map, zone, x, y);
   }

   /**
    * Does one step per call: map first, then zone, then spot. Callers repeat until all match.
    */
   protected final void moveTo(int map, int zone, int x, int y) {
      if (MapManager.currentMap != map) {
         Messenger.instance().changeMap(map);
         ScheduleWaits.waitSevenSeconds();
      } else if (zone >= 0 && !this.flag && zone != MapManager.currentY && !MapManager.isSingleZone(map)) {
         Messenger.instance().changeZone(zone);
         ScheduleWaits.waitSevenSeconds();
      } else if (x >= 0 && y >= 0) {
         Player.moveTo(x, y);
      }
   }
}
