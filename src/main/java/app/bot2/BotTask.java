package app.bot2;

/** The bot's task base: walking, hunting, looting and dying, for the tasks to call. */
public abstract class BotTask {
    /** The kill count from the server's snapshots. */
    public static final class Tracker {
        public int count;
    }

    /**
     * Shared by all tasks; null until the first kill count arrives.
     */
    public static Tracker current;
    public int mapId = -1;
    public int zone = -1;
    public int x = -1;
    public int y = -1;
    /** Any zone of mapId counts as being there. */
    public boolean anyZone;
    /** Attacks from where the player stands, without stepping to the mob. */
    public boolean flag;
    private int huntTemplate = -1;

    public void begin() {
        this.anyZone = false;
        this.flag = false;
        this.x = -1;
        this.y = -1;
    }

    /** Called when the manager leaves this task: wakes its waits. */
    public void stop() {
        SyncGate.resetAll();
    }

    public abstract void run() throws InterruptedException;

    public static boolean isDead() {
        // Zero hp counts as dead as well as negative.
        return Player.me().hp <= 0;
    }

    /** Handles death: with revive set the player revives and the answer is awaited. */
    public static void revive(boolean revive) {
        if (revive) {
            ChatSender.getInstance().revive();
            // Gives the server up to 2000 ms to answer before going on.
            SyncGate.waitInterruptible(2000L);
        }
    }

    /** Option bits: 1 attacks, 2 takes several targets a step, 4 extra skills, 8 the fourth option. */
    protected final int attackMode(boolean attack, boolean multiTarget, boolean extraSkills, boolean fourth) {
        // All four set gives 15; attack with multi-target alone gives 3.
        return (attack ? 1 : 0) | (multiTarget ? 2 : 0) | (extraSkills ? 4 : 0) | (fourth ? 8 : 0);
    }

    protected final boolean canSupport() {
        return Player.me().hp > 0 && Player.me().skills.size() > 0;
    }

    /** The live mob nearest the spot, or null. */
    public static Mob locate(int x, int y) {
        return nearestMob(-1, x, y);
    }

    private static Mob nearestMob(int template, int x, int y) {
        Mob best = null;
        // Starts at the maximum so the first live match always wins.
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < PacketSender.mobs.size(); i++) {
            Mob mob = (Mob)PacketSender.mobs.elementAt(i);
            int d = TimeUtil.distance(x, y, mob.x, mob.y);
            // Dead mobs never win; on equal distance the earlier one in the list stays.
            if (mob.hp > 0 && (template < 0 || mob.template == template) && d < bestDistance) {
                best = mob;
                bestDistance = d;
            }
        }
        return best;
    }

    /** The live mob of the hunted template (any for -1) nearest the target. */
    protected Mob attack(Player target, int maxSkills, int minKillable, Player legacyTarget, boolean ridingCheck) throws InterruptedException {
        // Only huntTemplate and the target's spot decide the result here; the other arguments are
        // not read.
        return nearestMob(this.huntTemplate, target.x, target.y);
    }

    /** Attacks a mob of the template (any for -1) and waits for the kill; with option 2, up to three. */
    protected final void hunt(int template, int options) throws InterruptedException {
        this.huntTemplate = template;
        int targets = (options & 2) != 0 ? 3 : 1;
        for (int i = 0; i < targets; i++) {
            Mob mob = this.attack(Player.me(), options, 0, null, false);
            // No live mob left ends the hunt before the remaining targets.
            if (mob == null) return;
            if (!this.flag) Player.setPosition(mob.x, mob.y);
            ChatSender.getInstance().attack(mob.id);
            // A failed kill wait ends the hunt without trying further targets.
            if (!SyncGate.waitForExp()) return;
        }
    }

    /** Picks up every drop of the template (any for -1) on the map. */
    protected final void update(int template) {
        // Works on a copy, so every drop seen at the start is visited even if the list is replaced
        // meanwhile.
        Object[] drops = new Object[PacketSender.drops.size()];
        PacketSender.drops.copyInto(drops);
        for (int i = 0; i < drops.length; i++) {
            int[] drop = (int[])drops[i];
            // A drop is {id, template, x, y}; a negative template takes every drop.
            if (template >= 0 && drop[1] != template) continue;
            Player.setPosition(drop[2], drop[3]);
            ChatSender.getInstance().pick(drop[0]);
            // One pick at a time, with up to 1000 ms for the answer before the next.
            SyncGate.waitInterruptible(1000L);
        }
    }

    /** Picks up the drops whose template is on the pickup list. */
    protected final void collect(int range, boolean force) {
        Object[] drops = new Object[PacketSender.drops.size()];
        PacketSender.drops.copyInto(drops);
        for (int i = 0; i < drops.length; i++) {
            int[] drop = (int[])drops[i];
            // A new Integer matches by value, as Vector.contains compares with equals.
            if (!GameClient.pickupList.contains(new Integer(drop[1]))) continue;
            Player.setPosition(drop[2], drop[3]);
            ChatSender.getInstance().pick(drop[0]);
            SyncGate.waitInterruptible(1000L);
        }
    }

    /** One step towards the map, then the zone (none for a negative zone), then the spot. */
    protected final void goTo(int map, int zone, int x, int y) {
        // Each call does one step; calling again after travel reaches the zone and then the spot.
        if (MapState.currentMap != map) {
            // Stays set until a map or zone answer unlocks it in the snapshot handler.
            MapState.locked = true;
            ChatSender.getInstance().changeMap(map);
            SyncGate.waitForTravel();
        } else if (zone >= 0 && !this.anyZone && zone != MapState.currentZone && !MapState.ignoresZone(map)) {
            MapState.locked = true;
            ChatSender.getInstance().changeZone(zone);
            SyncGate.waitForTravel();
        } else if (x >= 0 && y >= 0) {
            // Any negative coordinate skips the move.
            Player.setPosition(x, y);
        }
    }
}
