/*
 * Fights where the player stood at reset: reset records the current map, zone and position, and
 * doTask loots and then hunts there. It revives on death or walks back only when autoReturn is
 * set.
 */
package e;

public final class SelfAttackTask extends Task {

	public final void reset() {
		super.reset();
		this.targetMap = MapManager.mapId;
		this.targetZone = MapManager.zoneId;
		this.posX = Player.me().x;
		this.posY = Player.me().y;
	}

	public final void doTask() throws InterruptedException {
		if (Task.isDead()) {
			if (Player.autoReturn) {
				Task.handleDeath(true);
			}
		} else if (this.targetMap == MapManager.mapId && (this.anyZone || this.targetZone == MapManager.zoneId)) {
			this.loot(-1);
			this.hunt(-1, this.attackCount(true, Player.multiTarget, Player.extraSkills, false));
		} else if (Player.autoReturn) {
			this.moveTo(this.targetMap, this.targetZone, this.posX, this.posY);
		}
	}

	/**
	 * Casts the buff list first when useBuffs is on and the list is not empty, then returns
	 * whatever Task.findMobAt finds at target's coordinates.
	 */
	protected final Mob selectTarget(Player target, int maxSkills, int minKillable, Player legacyTarget, boolean ridingCheck) throws InterruptedException {
		if (AutoPlay.useBuffs && AutoPlay.buffs.size() > 0) {
			this.castBuffs(minKillable, ridingCheck);
		}

		return Task.findMobAt(target.x, target.y);
	}

	public final String toString() {
		return "Tự đánh";
	}
}
