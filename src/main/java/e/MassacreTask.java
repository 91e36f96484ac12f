package e;

public final class MassacreTask extends Task {
	public int targetIndex;

	// Start the massacre task:
	// - Reset the base task and set the hunting map and zone
	// - targetIndex = index into Mob.list
	public final void startTask(int targetIndex, int targetMapId, int targetMapY) {
	    // Reset parent state and copy target location
	    super.reset();
	    this.targetMap = targetMapId;
	    this.targetZone = targetMapY;
	    // On a single-zone map any zone matches, so no zone change is requested.
	    this.anyZone = MapManager.isSingleZone(targetMapId);
	    this.targetIndex = targetIndex;
	}

	public final void doTask() throws InterruptedException {
	    // A dead player revives only with autoReturn, and otherwise does nothing each tick.
	    if (Task.isDead()) {
	        if (Player.autoReturn) {
	            Task.handleDeath(true);
	        }
	    } else if (this.targetMap == MapManager.mapId && (this.anyZone || this.targetZone == MapManager.zoneId)) {
	        // At target map: attack monsters
	        long expPercent = Player.me().exp * 100L / Game.levelExp[Player.me().level];
	        // Rests instead of hunting once exp reaches 10 percent of levelExp and restEnabled is
	        // set.
	        if (expPercent >= 10L && AutoPlay.restEnabled) {
	            AutoPlay.instance.rest();
	            AutoPlay.pause(500L);
	        } else {
	            this.hunt(this.targetIndex, this.attackCount(true, Player.multiTarget, Player.extraSkills, false));
	            this.loot(-1);
	        }
	    } else {
	        this.moveTo(this.targetMap, this.targetZone, this.posX, this.posY);
	    }
	}

	public final String toString() {
	    return this.targetIndex >= 0 && this.targetIndex < Mob.list.length
	            ? new StringBuffer("Tàn sát ").append(Mob.list[this.targetIndex].name).toString()
	            : "Tàn sát";
	}
}
