package unnamed;

/** The attack that the quest leader starts: hunts one template at a map and zone, and loots. */
public final class AttackInfo extends TaskBase {
   /** The map, the zone and the index into Mob.entries, as "att" announces them. */
   public int map = -1;
   public int zone = -1;
   public int template = -1;
   /** Attacks from where the player stands. */
   public boolean ready;

   /**
    * super.reset leaves ready as it was, since only this class's reset clears it.
    */
   public final void start(int index, int map, int zone) {
      super.reset();
      this.map = map;
      this.zone = zone;
      this.template = index;
   }

   public final void reset() {
      super.reset();
      this.ready = false;
   }

   public final void runTick() throws InterruptedException {
      // enabled follows ready on every tick.
      this.enabled = this.ready;
      if(Player.current().health <= 0) {
         TaskBase.handleDeath(true);
      } else if(this.map == MapManager.currentMap && (MapManager.isSingleZone(this.map) || this.zone == MapManager.currentY)) {
         // The daily task's exp rule: at 10% of the level's energy with healEnabled set, no hunting.
         if(Player.current().energy * 100L / Network.levelHp[Player.current().level] >= 10L && GameClient.healEnabled) {
            GameClient.scheduler.heal();
            GameClient.pause(500L);
         } else {
            // Bit 1 always, 2 and 4 from the player's switches; with both set the options are 7.
            this.attackAt(this.template, 1 | (Player.fightBit2 ? 2 : 0) | (Player.fightBit4 ? 4 : 0));
            this.attackTarget(-1);
         }
      } else {
         // -1, -1: no spot, only the map and then the zone.
         this.moveTo(this.map, this.zone, -1, -1);
      }
   }

   public final String toString() {
      // Falls back to the bare label while the template is outside Mob.entries.
      return this.template >= 0 && this.template < Mob.entries.length ? "T\u00e0n s\u00e1t " + Mob.entries[this.template].name : "T\u00e0n s\u00e1t";
   }
}
