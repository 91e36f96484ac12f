package bot.task;

/** The bot's task base: walking, hunting, looting and dying, for the tasks to call. */
public abstract class BotTask {
  /** The kill count from the server's snapshots. */
  public static final class Tracker {
    public int count;
  }

  /**
   * Null until the first kills line arrives.
   */
  public static Tracker progressInfo;
  public int mapId = -1;
  public int zoneId = -1;
  public int posX = -1;
  public int posY = -1;
  /** Any zone of mapId counts as being there. */
  public boolean anyZone;
  /** Attacks from where the player stands, without stepping to the mob. */
  public boolean enabled;
  /**
   * The template that fightAt looks for; attackMobs sets it.
   */
  private int huntTemplate = -1;

  /**
   * Leaves mapId and zoneId as they are.
   */
  public void reset() {
    this.anyZone = false;
    this.enabled = false;
    this.posX = -1;
    this.posY = -1;
  }

  /** Called when the manager leaves this task: wakes its waits. */
  public void stop() {
    WaitGate.resetGates();
  }

  public abstract void runTask() throws InterruptedException;

  public static boolean isDead() {
    return GameChar.getPlayer().hp <= 0;
  }

  /** Handles death: with revive set the player revives and the answer is awaited. */
  public static void handleDeath(boolean revive) {
    if (revive) {
      Service.get().revive();
      WaitGate.waitForSignal(2000L);
    }
  }

  /** Option bits: 1 attacks, 2 takes several targets a step, 4 extra skills, 8 the fourth option. */
  protected final int buildFlags(boolean attack, boolean multiTarget, boolean extraSkills, boolean fourth) {
    // For example, attack with extraSkills gives 1 | 4 = 5.
    return (attack ? 1 : 0) | (multiTarget ? 2 : 0) | (extraSkills ? 4 : 0) | (fourth ? 8 : 0);
  }

  protected final boolean isReady() {
    return GameChar.getPlayer().hp > 0 && GameChar.getPlayer().skills.size() > 0;
  }

  /** The live mob nearest the spot, or null. */
  public static Mob findMobNear(int x, int y) {
    return nearestMob(-1, x, y);
  }

  private static Mob nearestMob(int template, int x, int y) {
    Mob best = null;
    // Only a strictly smaller distance replaces the best, so on a tie the first mob found wins.
    int bestDistance = Integer.MAX_VALUE;
    for (int i = 0; i < GameData.mobs.size(); i++) {
      Mob mob = (Mob)GameData.mobs.elementAt(i);
      int d = GameUtil.distance(x, y, mob.x, mob.y);
      // Skips dead mobs (hp 0 or below); template -1 matches any mob.
      if (mob.hp > 0 && (template < 0 || mob.template == template) && d < bestDistance) {
        best = mob;
        bestDistance = d;
      }
    }
    return best;
  }

  /** The live mob of the hunted template (any for -1) nearest the target. */
  protected Mob fightAt(GameChar target, int maxSkills, int minKillable, GameChar legacyTarget, boolean ridingCheck) throws InterruptedException {
    return nearestMob(this.huntTemplate, target.x, target.y);
  }

  /** Attacks a mob of the template (any for -1) and waits for the kill; with option 2, up to three. */
  protected final void attackMobs(int template, int options) throws InterruptedException {
    this.huntTemplate = template;
    // Option 2 takes up to three mobs one after another; the loop stops at the first missing mob
    // or failed wait.
    int targets = (options & 2) != 0 ? 3 : 1;
    for (int i = 0; i < targets; i++) {
      Mob mob = this.fightAt(GameChar.getPlayer(), options, 0, null, false);
      if (mob == null) return;
      // With enabled set the player stays put and attacks from there.
      if (!this.enabled) GameChar.moveTo(mob.x, mob.y);
      Service.get().attack(mob.id);
      if (!WaitGate.waitForProgress()) return;
    }
  }

  /** Picks up every drop of the template (any for -1) on the map. */
  protected final void pickUpItems(int template) {
    // Copied once, so the loop walks one snapshot's drops even if a new snapshot replaces the list
    // meanwhile.
    Object[] drops = new Object[GameData.drops.size()];
    GameData.drops.copyInto(drops);
    for (int i = 0; i < drops.length; i++) {
      int[] drop = (int[])drops[i];
      if (template >= 0 && drop[1] != template) continue;
      GameChar.moveTo(drop[2], drop[3]);
      Service.get().pick(drop[0]);
      // Waits up to a second after each pick before moving on.
      WaitGate.waitForSignal(1000L);
    }
  }

  /** Casts each listed assist skill that is ready. */
  protected final void assist(int index, boolean autoPet) {
    for (int i = 0; i < GameChar.getPlayer().skills.size(); i++) {
      Skill skill = (Skill)GameChar.getPlayer().skills.elementAt(i);
      // Skips skills that are not listed and skills that are still cooling down.
      if (!AutoManager.assistTargets.contains(new Integer(skill.template.id)) || skill.isCoolingDown()) continue;
      Service.get().selectSkill(skill.template.id);
      Service.get().castSkill();
      skill.lastUsed = System.currentTimeMillis();
      skill.used = true;
    }
  }

  /** One step towards the map, then the zone (none for a negative zone), then the spot. */
  protected final void goTo(int map, int zone, int x, int y) {
    // Takes only one step per call (map first, then zone, then spot), so callers repeat it until
    // they arrive.
    if (World.mapId != map) {
      World.paused = true;
      Service.get().changeMap(map);
      WaitGate.waitSevenSeconds();
    } else if (zone >= 0 && !this.anyZone && zone != World.zoneId && !World.ignoresZone(map)) {
      World.paused = true;
      Service.get().changeZone(zone);
      WaitGate.waitSevenSeconds();
    } else if (x >= 0 && y >= 0) {
      GameChar.moveTo(x, y);
    }
  }
}
