/*
 * Fights wherever the player stands when begin runs. begin saves that map, zone and position as
 * home. Each run call revives when dead, and hunts any mob (-1) while in the home map and zone. It
 * walks back home only when autoRevive is set. The attack override only picks up items when
 * enabled and returns what locate finds at the player's position.
 */
package app.bot2;

/**
 * Tác vụ tự đánh tại vị trí hiện tại.
 */
public final class FightTask extends BotTask {

    // lưu map, khu và tọa độ hiện tại làm điểm quay về
    public final void begin() {
        super.begin();
        mapId = MapState.currentMap;
        zone = MapState.currentZone;
        x = Player.me().x;
        y = Player.me().y;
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
            update(-1);
            hunt(-1,
                    attackMode(true, Player.autoBuff, Player.autoSkill, false));
        } else if (Player.autoRevive) {
            goTo(mapId, zone, x, y);
        }
    }

    /**
     * mode and other are ignored. range and force only reach collect.
     */
    protected final Mob attack(Player player, int mode, int range, Player other,
                                    boolean force) throws InterruptedException {
        if (GameClient.autoPickup && GameClient.pickupList.size() > 0) {
            collect(range, force);
        }
        return BotTask.locate(player.x, player.y);
    }

    public final String toString() {
        return "T\u1ef1 \u0111\u00e1nh";
    }
}
