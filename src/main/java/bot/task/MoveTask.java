package bot.task;

public final class MoveTask extends BotTask
{
  public int mobId;

  public final void startMove(int mobId, int targetMap, int targetZone)
  {
    super.reset();
    this.mapId = targetMap;
    this.zoneId = targetZone;
    // Maps that ignore zones match in any zone.
    this.anyZone = World.ignoresZone(targetMap);
    this.mobId = mobId;
  }

  public final void runTask() throws InterruptedException
  {
    if (isDead()) {
      // Without autoRevive a dead player just idles.
      if (GameChar.autoRevive) {
        BotTask.handleDeath(true);
      }
      return;
    }
    if ((this.mapId == World.mapId) && ((this.anyZone) || (this.zoneId == World.zoneId)))
    {
      // Same exp rule as DailyTask: 10% or more of the level's exp hands over to handleExp first.
      long expPercent = GameChar.getPlayer().exp * 100L / GameData.levelExp[GameChar.getPlayer().level];
      if ((expPercent >= 10L) && (AutoManager.expCheckEnabled)) {
        AutoManager.instance.handleExp();
        AutoManager.delay(500L);
        return;
      }
      this.attackMobs(this.mobId, this.buildFlags(true, GameChar.autoPick, GameChar.autoSkill, false));
      this.pickUpItems(-1);
      return;
    }

    this.goTo(this.mapId, this.zoneId, this.posX, this.posY);
  }

  public final String toString()
  {
    if ((this.mobId >= 0) &&
      (this.mobId < Mob.templates.length))
      return "Tàn sát " + Mob.templates[this.mobId].name;
    return "Tàn sát";
  }
}
