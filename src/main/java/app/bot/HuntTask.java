package app.bot;

/** The massacre: hunts one template at a map and zone, and loots. */
public final class HuntTask extends BaseTask {
    /** Index into Monster.all. */
    public int mobId;

    public final void start(int mobId, int map, int zone) {
        super.reset();
        // targetX holds the map and targetY the zone.
        this.targetX = map;
        this.targetY = zone;
        // On a single-zone map, any zone counts as being there.
        this.done = GameConstants.isSingleZone(map);
        this.mobId = mobId;
    }

    public final void step() throws InterruptedException {
        if (Hero.getMe().hp <= 0) {
            BaseTask.handleDeath(true);
        } else if (this.targetX == GameConstants.mapId && (this.done || this.targetY == GameConstants.zoneId)) {
            // The daily task's exp rule: at 10% of the level's exp with limitExp set, no hunting.
            if (Hero.getMe().exp * 100L / Game.expTable[Hero.getMe().level] >= 10L && Client.limitExp) {
                Client.instance.pauseAuto();
                Client.pause(500L);
            } else {
                // Bit 2 comes from optionBit2 and bit 4 from optionBit4. Bit 1 is always set.
                this.fight(this.mobId, 1 | (Hero.optionBit2 ? 2 : 0) | (Hero.optionBit4 ? 4 : 0));
                this.loot(-1);
            }
        } else {
            this.goTo(this.targetX, this.targetY, this.areaX, this.areaY);
        }
    }

    public final String toString() {
        // The plain label is used when mobId is -1 or past the end of the names list.
        return this.mobId >= 0 && this.mobId < Monster.all.length ? "T\u00e0n s\u00e1t " + Monster.all[this.mobId].name : "T\u00e0n s\u00e1t";
    }
}
