package e;

/** The bot's task base: walking, hunting, looting and dying, for the tasks to call. */
public abstract class Task {
	/** The kill count from the server's snapshots. */
	public static final class Tracker {
		public int count;
	}

	/**
	 * Null until the first kills line, when Game creates it.
	 */
	public static Tracker tracker;
	public int targetMap = -1;
	public int targetZone = -1;
	public int posX = -1;
	public int posY = -1;
	/** Any zone of targetMap counts as being there. */
	public boolean anyZone;
	/** Attacks from where the player stands, without stepping to the mob. */
	public boolean holdPosition;
	private int huntTemplate = -1;

	/**
	 * Clears the spot and the switches but keeps the target map, zone and hunted template.
	 */
	public void reset() {
		this.anyZone = false;
		this.holdPosition = false;
		this.posX = -1;
		this.posY = -1;
	}

	/** Called when the manager leaves this task: wakes its waits. */
	public void end() {
		// Wakes every wait, so a step blocked in one returns to the manager's loop.
		WaitGate.resetAll();
	}

	public abstract void doTask() throws InterruptedException;

	public static boolean isDead() {
		// Zero hp counts as dead too.
		return Player.me().hp <= 0;
	}

	/** Handles death: with revive set the player revives and the answer is awaited. */
	public static void handleDeath(boolean revive) {
		if (revive) {
			Service.get().revive();
			// Waits at most 2 s for the revive's answer.
			WaitGate.awaitWithTimeout(2000L);
		}
	}

	/** Option bits: 1 attacks, 2 takes several targets a step, 4 extra skills, 8 the fourth option. */
	protected final int attackCount(boolean attack, boolean multiTarget, boolean extraSkills, boolean fourth) {
		// For example, attacking with extra skills gives 1 | 4 = 5.
		return (attack ? 1 : 0) | (multiTarget ? 2 : 0) | (extraSkills ? 4 : 0) | (fourth ? 8 : 0);
	}

	protected final boolean canUseSkills() {
		return Player.me().hp > 0 && Player.me().skills.size() > 0;
	}

	/** The live mob nearest the spot, or null. */
	public static Mob findMobAt(int x, int y) {
		return nearestMob(-1, x, y);
	}

	private static Mob nearestMob(int template, int x, int y) {
		Mob best = null;
		// Only a strictly smaller distance replaces the best, so a tie keeps the earlier mob.
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < Game.mobs.size(); i++) {
			Mob mob = (Mob)Game.mobs.elementAt(i);
			int d = Util.distance(x, y, mob.x, mob.y);
			if (mob.hp > 0 && (template < 0 || mob.template == template) && d < bestDistance) {
				best = mob;
				bestDistance = d;
			}
		}
		return best;
	}

	/** The live mob of the hunted template (any for -1) nearest the target. */
	protected Mob selectTarget(Player target, int maxSkills, int minKillable, Player legacyTarget, boolean ridingCheck) throws InterruptedException {
		// Only the hunted template and the target's spot are read; the other arguments are not
		// used.
		return nearestMob(this.huntTemplate, target.x, target.y);
	}

	/** Attacks a mob of the template (any for -1) and waits for the kill; with option 2, up to three. */
	protected final void hunt(int template, int options) throws InterruptedException {
		this.huntTemplate = template;
		// Option bit 2 takes up to three mobs in a row, each waiting for its kill.
		int targets = (options & 2) != 0 ? 3 : 1;
		for (int i = 0; i < targets; i++) {
			Mob mob = this.selectTarget(Player.me(), options, 0, null, false);
			// Stops early when no live mob fits or a kill wait fails.
			if (mob == null) return;
			if (!this.holdPosition) Player.walkTo(mob.x, mob.y);
			Service.get().attack(mob.id);
			if (!WaitGate.awaitScoreIncrease()) return;
		}
	}

	/** Picks up every drop of the template (any for -1) on the map. */
	protected final void loot(int template) {
		// Works on a copy taken once, so a snapshot arriving mid-loop does not change which drops
		// are visited.
		Object[] drops = new Object[Game.drops.size()];
		Game.drops.copyInto(drops);
		for (int i = 0; i < drops.length; i++) {
			int[] drop = (int[])drops[i];
			if (template >= 0 && drop[1] != template) continue;
			Player.walkTo(drop[2], drop[3]);
			Service.get().pick(drop[0]);
			// At most 1 s is waited per pickup.
			WaitGate.awaitWithTimeout(1000L);
		}
	}

	/** Casts each listed buff that is ready. */
	protected final void castBuffs(int minKillable, boolean ridingCheck) {
		for (int i = 0; i < Player.me().skills.size(); i++) {
			Skill skill = (Skill)Player.me().skills.elementAt(i);
			if (!AutoPlay.buffs.contains(new Integer(skill.template.id)) || skill.isCoolingDown()) continue;
			Service.get().selectSkill(skill.template.id);
			Service.get().castSkill();
			// Stamped on the Skill object that Game reuses, so the cooldown holds across
			// snapshots.
			skill.lastUseTime = System.currentTimeMillis();
			skill.used = true;
		}
	}

	/** One step towards the map, then the zone (none for a negative zone), then the spot. */
	protected final void moveTo(int map, int zone, int x, int y) {
		// One change per call, map before zone before spot; the caller repeats it until in place.
		if (MapManager.mapId != map) {
			// Set before the request is sent, so the answer that clears it cannot come first.
			MapManager.locked = true;
			Service.get().changeMap(map);
			WaitGate.awaitLongWait();
		} else if (zone >= 0 && !this.anyZone && zone != MapManager.zoneId && !MapManager.isSingleZone(map)) {
			MapManager.locked = true;
			Service.get().changeZone(zone);
			WaitGate.awaitLongWait();
		} else if (x >= 0 && y >= 0) {
			Player.walkTo(x, y);
		}
	}
}
