package bot.task;

public final class AttackTask extends BotTask
{
  /**
   * Anchors the task to the map, zone and position where it starts.
   */
  public final void reset()
  {
    super.reset();
    this.mapId = World.mapId;
    this.zoneId = World.zoneId;
    this.posX = GameChar.getPlayer().x;
    this.posY = GameChar.getPlayer().y;
  }

  public final void runTask() throws InterruptedException
  {
    if (isDead()) {
      if (GameChar.autoRevive) {
        BotTask.handleDeath(true);
      }
      return;
    }
    if ((this.mapId == World.mapId) && ((this.anyZone) || (this.zoneId == World.zoneId)))
    {
      // Picks up items before attacking.
      this.pickUpItems(-1);
      this.attackMobs(-1, this.buildFlags(true, GameChar.autoPick, GameChar.autoSkill, false));
      return;
    }

    // Returns to the anchor only when autoRevive is on.
    if (GameChar.autoRevive)
      this.goTo(this.mapId, this.zoneId, this.posX, this.posY);
  }

  protected final Mob fightAt(GameChar target, int option, int index, GameChar partner, boolean auto_pet)
    throws InterruptedException
  {
    // Assists only when assist is enabled and has targets.
    if ((AutoManager.assistEnabled) && (AutoManager.assistTargets.size() > 0)) {
      this.assist(index, auto_pet);
    }
    return BotTask.findMobNear(target.x, target.y);
  }

  public final String toString()
  {
    return "Tự đánh";
  }
}
