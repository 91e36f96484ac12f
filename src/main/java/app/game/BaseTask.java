package app.game;

/** The bot's task base: walking, hunting, looting and dying, for the tasks to call. */
public abstract class BaseTask {
    /** The target map and zone, and the spot on it (-1 for none). */
    public int mapId = -1;
    public int zoneId = -1;
    public int destX = -1;
    public int destY = -1;
    /** The zone the receive-items task keeps to, with mapId. */
    public int mapLevel;
    /** Attacks from where the hero stands, without stepping to the mob. */
    public boolean stayInZone;
    /** Any zone of the target map counts as being there. */
    public boolean freeRoam;

    /**
     * Leaves mapId, zoneId and mapLevel as they were; only the spot and the two flags are cleared.
     */
    public void reset() {
        this.freeRoam = false;
        this.stayInZone = false;
        this.destX = -1;
        this.destY = -1;
    }

    public void initTask() {
        this.reset();
    }

    /** Called when the manager leaves this task: stops a give or receive and wakes its waits. */
    public void stop() {
        // Set before resumeAll, so a trade wait woken here sees the cancel and returns false.
        DailyEvent.cancelled = true;
        Actions.resumeAll();
    }

    /** One step of the task; the manager calls it over and over. */
    public void run() throws InterruptedException {
        // The base step only calls resumeSession, which does nothing here.
        this.resumeSession();
    }

    public void resumeSession() throws InterruptedException {
    }

    /** Handles death: with revive set the hero revives and the answer is awaited. */
    public static void handleDeath(boolean revive) {
        // Without revive nothing is sent and the call returns at once.
        if (revive) {
            ActionSender.get().revive();
            // Waits on TRAVEL, up to 7 s, for the revive's answer.
            Actions.waitTravel();
        }
    }

    public static void onDead(boolean revive) {
        handleDeath(revive);
    }

    protected final boolean isReady() {
        // A dead hero, or one with no skills yet, is not ready.
        return Player.current().hp > 0 && Player.current().skills.size() > 0;
    }

    /**
     * Returns the nearest live mob of the template, or of any template when negative. On a tie the
     * earlier entry in World.mobs wins. Null when none is found.
     */
    public static Mob nearestMob(int template, int x, int y) {
        Mob best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < World.mobs.size(); i++) {
            Mob mob = (Mob)World.mobs.elementAt(i);
            int d = TimeUtil.distance(x, y, mob.x, mob.y);
            if (mob.hp > 0 && (template < 0 || mob.template == template) && d < bestDistance) {
                best = mob;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Attacks a mob of the template (any for -1) and waits for the kill; with bit 2, up to three. */
    protected final void huntMobs(int template, int mask) {
        // Only bit 2 is read here; bits 1 and 4 make no difference.
        int targets = (mask & 2) != 0 ? 3 : 1;
        for (int i = 0; i < targets; i++) {
            Mob mob = nearestMob(template, Player.current().posX, Player.current().posY);
            if (mob == null) return;
            if (!this.stayInZone) Player.setPosition(mob.x, mob.y);
            ActionSender.get().attackMob(mob.id);
            // Stops early when no kill was seen within the 3 s wait.
            if (!Actions.waitKill()) return;
        }
    }

    /** Picks up every drop of the template (any for -1) on the map. */
    protected final void pickUpItems(int template) {
        // Works on a copy, so drops added or removed during the walk don't disturb the loop. Each
        // drop is an int[] of id, template, x and y.
        Object[] drops = new Object[World.drops.size()];
        World.drops.copyInto(drops);
        for (int i = 0; i < drops.length; i++) {
            int[] drop = (int[])drops[i];
            if (template >= 0 && drop[1] != template) continue;
            Player.setPosition(drop[2], drop[3]);
            ActionSender.get().pick(drop[0]);
            Actions.waitMove();
        }
    }

    /** One step towards the map, then the zone (none for a negative zone), then the spot. */
    protected final void moveTo(int map, int zone, int x, int y) {
        // Takes one step per call, in the order map, zone, spot. A map change leaves the zone and
        // the spot to later calls.
        if (MapInfo.currentMapId != map) {
            ActionSender.get().changeMap(map);
            Actions.waitTravel();
        } else if (zone >= 0 && !this.freeRoam && zone != MapInfo.currentZone && !MapInfo.isSingleZone(map)) {
            // Skipped under freeRoam and on single-zone maps, where any zone counts as there.
            ActionSender.get().changeZone(zone);
            Actions.waitTravel();
        } else if (x >= 0 && y >= 0) {
            Player.setPosition(x, y);
        }
    }

    protected final void goToMap(int map, int zone, int x, int y) {
        this.moveTo(map, zone, x, y);
    }
}
