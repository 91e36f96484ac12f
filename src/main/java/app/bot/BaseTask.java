package app.bot;

/** The bot's task base: walking, hunting, looting and dying, for the tasks to call. */
public abstract class BaseTask {
    /** The target map and zone, and the spot on it (-1 for none). */
    public int targetX = -1;
    public int targetY = -1;
    /**
     * areaX and areaY are the spot. reset clears only these and the two flags, and keeps the map,
     * the zone, zoneId and areaId.
     */
    public int areaX = -1;
    public int areaY = -1;
    /** The map and zone the receive-items task keeps to. */
    public int zoneId;
    public int areaId;
    /** Attacks from where the hero stands, without stepping to the mob. */
    public boolean flag;
    /** Any zone of the target map counts as being there. */
    public boolean done;

    public void reset() {
        this.done = false;
        this.flag = false;
        this.areaX = -1;
        this.areaY = -1;
    }

    public void init() {
        this.reset();
    }

    /** Called when the manager leaves this task: stops a give or receive and wakes its waits. */
    public void onStop() {
        // Both stop flags are raised before the waits are woken, so code woken from a wait already
        // sees them set.
        ScheduledTask.stopRequested = Game.stopped = true;
        Dialogs.resumeAll();
        Timing.resume();
    }

    /** One step of the task; the manager calls it over and over. */
    public void step() throws InterruptedException {
        this.runRoutine();
    }

    public void runRoutine() throws InterruptedException {
    }

    /** Handles death: with revive set the hero revives and the answer is awaited. */
    public static void handleDeath(boolean revive) {
        // Without revive, nothing is sent and the call returns at once.
        if (revive) {
            ActionQueue.get().revive();
            Dialogs.waitTravel();
        }
    }

    public static void setPaused(boolean paused) {
        if (paused) {
            Client.instance.pauseAuto();
        } else {
            Client.instance.resumeAuto();
        }
    }

    protected final boolean isReady() {
        // Ready means alive, with at least one skill from the last snapshot.
        return Hero.getMe().hp > 0 && Hero.getMe().slots.size() > 0;
    }

    public static Monster nearestMob(int template, int x, int y) {
        Monster best = null;
        // Dead mobs are skipped. A tie keeps the earlier mob because the comparison is strict. The
        // result is null when no live mob matches.
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < Game.mobs.size(); i++) {
            Monster mob = (Monster)Game.mobs.elementAt(i);
            int d = Clock.distance(x, y, mob.x, mob.y);
            if (mob.hp > 0 && (template < 0 || mob.template == template) && d < bestDistance) {
                best = mob;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Attacks a mob of the template (any for -1) and waits for the kill; with bit 2, up to three. */
    protected final void fight(int template, int mask) {
        // Only bit 2 is read here. For example, mask 3 gives three targets and mask 5 gives one.
        int targets = (mask & 2) != 0 ? 3 : 1;
        for (int i = 0; i < targets; i++) {
            Monster mob = nearestMob(template, Hero.getMe().x, Hero.getMe().y);
            // The loop stops early when no live mob is left, or when the kill wait ends without a
            // higher count.
            if (mob == null) return;
            // With flag set, the hero attacks from where it stands.
            if (!this.flag) Hero.moveTo(mob.x, mob.y);
            ActionQueue.get().attackMob(mob.id);
            if (!Dialogs.waitKill()) return;
        }
    }

    /** Picks up every drop of the template (any for -1) on the map. */
    protected final void loot(int template) {
        // This walks a copy, so the loop's length stays fixed while moves and picks go on.
        Object[] drops = new Object[Game.drops.size()];
        Game.drops.copyInto(drops);
        for (int i = 0; i < drops.length; i++) {
            int[] drop = (int[])drops[i];
            if (template >= 0 && drop[1] != template) continue;
            Hero.moveTo(drop[2], drop[3]);
            ActionQueue.get().pick(drop[0]);
            Dialogs.waitMove();
        }
    }

    /** One step towards the map, then the zone (none for a negative zone), then the spot. */
    protected final void goTo(int map, int zone, int x, int y) {
        // One hop per call: the map first, then the zone, then the spot. The caller must call
        // again to go further.
        if (GameConstants.mapId != map) {
            ActionQueue.get().changeMap(map);
            Dialogs.waitTravel();
        } else if (zone >= 0 && !this.done && zone != GameConstants.zoneId && !GameConstants.isSingleZone(map)) {
            ActionQueue.get().changeZone(zone);
            Dialogs.waitTravel();
        } else if (x >= 0 && y >= 0) {
            Hero.moveTo(x, y);
        }
    }

    protected final void walkTo(int map, int zone, int x, int y) {
        this.goTo(map, zone, x, y);
    }
}
