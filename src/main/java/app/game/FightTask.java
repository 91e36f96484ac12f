package app.game;

/** The fight: hunts one template at a map and zone, and loots. */
public final class FightTask extends BaseTask {
    /** Index into Phrases.list. */
    public int mobId;

    public final void start(int mobId, int map, int zone) {
        super.reset();
        this.mapId = map;
        this.zoneId = zone;
        this.freeRoam = MapInfo.isSingleZone(map);
        this.mobId = mobId;
    }

    public final void run() throws InterruptedException {
        if (Player.current().hp <= 0) {
            BaseTask.handleDeath(true);
        } else if (this.mapId == MapInfo.currentMapId && (this.freeRoam || this.zoneId == MapInfo.currentZone)) {
            this.huntMobs(this.mobId, 1);
            this.pickUpItems(-1);
        } else {
            this.moveTo(this.mapId, this.zoneId, this.destX, this.destY);
        }
    }

    public final String toString() {
        return this.mobId >= 0 && this.mobId < Phrases.list.length ? "T\u00e0n s\u00e1t " + Phrases.list[this.mobId].name : "T\u00e0n s\u00e1t";
    }
}
