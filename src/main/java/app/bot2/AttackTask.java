/*
 * Runs a kill loop on one Mob.list entry in a chosen map and zone, reviving first when dead. start
 * records the destination and whether that map ignores zones. Each run call then either travels
 * with goTo or, once in place, spends points when experience reaches 10% of the level requirement,
 * and otherwise hunts the chosen entry and calls update.
 */
package app.bot2;

/**
 * Tác vụ tàn sát tại map và khu chỉ định.
 */
public final class AttackTask extends BotTask {

    // chỉ số trong Mob.list
    public int targetMap;

    public final void start(int map, int _mapId, int _zone) {
        super.begin();
        this.mapId = _mapId;
        this.zone = _zone;
        // When true, run treats any zone of this map as arrived, so only the map id is compared.
        anyZone = MapState.ignoresZone(_mapId);
        this.targetMap = map;
    }

    public final void run() throws InterruptedException {
        if (BotTask.isDead()) {
            if (Player.autoRevive) {
                BotTask.revive(true);
            }
            return;
        }

        if (mapId == MapState.currentMap
                && (anyZone || zone == MapState.currentZone)) {

            // For example, exp 450 against a requirement of 3000 gives 15, which is at least 10,
            // so points are spent and this tick returns without hunting.
            long expPercent = (Player.me().exp * 100L) / PacketSender.levelExp[Player.me().level];
            if (expPercent >= 10L && GameClient.autoAddPoints) {
                GameClient.instance.addPoints();
                GameClient.pause(500L);
                return;
            }

            hunt(targetMap,
                    attackMode(true, Player.autoBuff, Player.autoSkill, false));
            update(-1);
            return;
        }

        goTo(mapId, zone, x, y);
    }

    public final String toString() {
        // A negative or out-of-range index falls through to the plain label instead of indexing
        // Mob.list.
        if (targetMap >= 0 && targetMap < Mob.list.length) {
            return new StringBuffer().append("T\u00e0n s\u00e1t ").append(Mob.list[targetMap].name).toString();
        }
        return "T\u00e0n s\u00e1t";
    }
}
