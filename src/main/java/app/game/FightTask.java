package app.game;

/** The fight: hunts one template at a map and zone, and loots. */
public final class FightTask extends BaseTask {
    /** Index into Mob.list. */
    public int mobId;

    public final void start(int mobId, int map, int zone) {
        super.reset();
        this.mapId = map;
        this.zoneId = zone;
        // On a single-zone map any zone counts, as there is no zone to switch to.
        this.freeRoam = MapInfo.isSingleZone(map);
        this.mobId = mobId;
    }

    public final void run() throws InterruptedException {
        // Death is handled first, and the fight always revives.
        if (Player.current().hp <= 0) {
            BaseTask.handleDeath(true);
        } else if (this.mapId == MapInfo.currentMapId && (this.freeRoam || this.zoneId == MapInfo.currentZone)) {
            // The daily task's exp rule: at 10% of the level's exp with stopOnExp set, no hunting.
            if (Player.current().exp * 100L / World.expTable[Player.current().level] >= 10L && GameClient.stopOnExp) {
                // returnHome is empty, so this step only waits 0.5 s. The exp test is worked in
                // long, e.g. 1500 * 100 / 10000 = 15, which meets 10.
                GameClient.instance.returnHome();
                GameClient.pause(500L);
            } else {
                // Bit 2 (autoSkill) lets one step hunt up to three mobs.
                this.huntMobs(this.mobId, 1 | (Player.autoSkill ? 2 : 0) | (Player.autoBuff ? 4 : 0));
                // Loots drops of every template, not only the hunted mob's.
                this.pickUpItems(-1);
            }
        } else {
            this.moveTo(this.mapId, this.zoneId, this.destX, this.destY);
        }
    }

    public final String toString() {
        // An out-of-range mobId falls back to the bare title.
        return this.mobId >= 0 && this.mobId < Mob.list.length ? "T\u00e0n s\u00e1t " + Mob.list[this.mobId].name : "T\u00e0n s\u00e1t";
    }
}
