package bot.task;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

/**
 * State machine driven by runTask. advanceState moves 0→2, 1→3, 2→3, 3→0, 4→0 and 5→0. resetState
 * moves 0→1 and every other state to 0.
 */
public final class DailyTask extends BotTask
{
  private int attackFlags, savedTaskMap;
  private int savedTaskZone;
  private boolean stopOnPlayer;
  private boolean stopOnObstacle;
  private boolean stepDone;
  public int state;
  public static boolean sessionDone;
  public static boolean rested;
  public static boolean rested2;
  private int savedMap;
  private boolean savedEnabled;
  private int lastDay;
  private long stateStart;
  private long lastItemUse;
  private long lastPing;
  public int dungeonId;
  private static int homeMap;
  private static int homeX;
  private static int startHour;
  private static int startMinute;
  private static int stopHour;

  /**
   * Writes the five settings in the order initStatics reads them; changing one order shifts every
   * later field. Failures are only printed.
   */
  private static void saveSettings()
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      dos.writeInt(homeMap);
      dos.writeInt(homeX);
      dos.writeInt(startHour);
      dos.writeInt(startMinute);
      dos.writeInt(stopHour);
      dos.flush();
      baos.flush();
      Storage.save("V6Updhd", baos.toByteArray());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Setters for auto-save
  public static void setHomeMap(int v) { homeMap = v; saveSettings(); }
  /**
   * Each setter, including setHomeMap above, rewrites all five fields.
   */
  public static void setHomeX(int v) { homeX = v; saveSettings(); }
  public static void setStartHour(int v) { startHour = v; saveSettings(); }
  public static void setStartMinute(int v) { startMinute = v; saveSettings(); }
  public static void setStopHour(int v) { stopHour = v; saveSettings(); }

  public final void startTask(int dungeonId, int targetMap, int targetX, boolean stopOnPlayer, boolean stopOnObstacle)
  {
    AutoManager.send(Messages.create((short)573).writer);
    super.reset();
    this.mapId = targetMap;
    this.zoneId = targetX;
    this.dungeonId = dungeonId;
    this.stopOnPlayer = stopOnPlayer;
    this.stopOnObstacle = stopOnObstacle;
    // Bit 1 is always set, 2 adds auto pick and 4 adds auto skill; pick only gives 1|2 = 3.
    this.attackFlags = GameChar.autoPick && GameChar.autoSkill ? 7 : GameChar.autoPick ? 3 : GameChar.autoSkill ? 5 : 1;
    this.state = 0;
    // true skips the return-to-saved-map step in state 0 until a state change clears it.
    this.stepDone = true;
    // -1 means no village or school map has been recorded yet.
    this.savedMap = -1;
    this.lastPing = System.currentTimeMillis();
    // Before 2 AM the previous date is used; on the 1st of a month this gives 0.
    Calendar cal = GameUtil.calendar();
    // Before 2 AM the session still counts for the previous day
    this.lastDay = cal.get(Calendar.HOUR_OF_DAY) < 2 ? cal.get(Calendar.DATE) - 1 : cal.get(Calendar.DATE);
  }

  public final void advanceState()
  {
    // Saves the current task map, zone and enabled flag so state 0 can restore them afterwards.
    if (this.state == 0) {
      this.state = 2;
      this.stateStart = System.currentTimeMillis();
      this.lastDay = GameUtil.calendar().get(Calendar.DATE);
      this.savedTaskMap = this.mapId;
      this.savedTaskZone = this.zoneId;
      this.savedEnabled = this.enabled;
      this.stepDone = false;
      rested = false;
      rested2 = false;
      return;
    }
    if (this.state == 1) {
      this.state = 3;
      this.stateStart = System.currentTimeMillis();
      this.stepDone = false;
      return;
    }
    if (this.state == 2) {
      this.state = 3;
      this.stateStart = System.currentTimeMillis();
      this.stepDone = false;
      return;
    }
    if (this.state == 3) {
      this.state = 0;
      this.stepDone = false;
      this.stateStart = System.currentTimeMillis();
      // Runs only when leaving state 3, and only with autoRestart on.
      if (GameChar.autoRestart)
        AutoManager.instance.refresh();
      return;
    }
    if (this.state == 4) {
      this.state = 0;
      this.stepDone = false;
      return;
    }
    if (this.state == 5) {
      this.state = 0;
      this.stepDone = false;
      return;
    }
  }

  public final void resetState()
  {
    // From state 0 this starts the team session (state 1); from any other state it returns to 0.
    if (this.state == 0) {
      this.state = 1;
      this.stateStart = System.currentTimeMillis();
      this.lastDay = GameUtil.calendar().get(Calendar.DATE);
      this.savedTaskMap = this.mapId;
      this.savedTaskZone = this.zoneId;
      this.savedEnabled = this.enabled;
      this.stepDone = false;
      sessionDone = false;
      return;
    }
    this.state = 0;
    this.stepDone = false;
    this.stateStart = System.currentTimeMillis();
    if (GameChar.autoRestart)
      AutoManager.instance.refresh();
  }

  public final void stop()
  {
    super.stop();
  }

  public final void runTask() throws InterruptedException
  {
    // A dead player is handled before any state logic.
    if (GameChar.getPlayer().hp <= 0) {
      BotTask.handleDeath(true);
      return;
    }
    Calendar cal = GameUtil.calendar();
    int day = cal.get(Calendar.DATE);
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int minute = cal.get(Calendar.MINUTE);
    switch (this.state) {
    case 0:
      // After a state change, go back to the saved village or school map and open menu 5. The task
      // settings are restored only if the five-second wait is woken early; otherwise the step
      // retries on the next call.
      if (!this.stepDone && this.savedMap > 0) {
        if (World.mapId != this.savedMap) {
          goTo(this.savedMap, -2, -1, -1);
          return;
        }
        GameData.openMenu(5, 1, 0);
        if (WaitGate.waitFiveSeconds()) {
          this.stepDone = true;
          this.mapId = this.savedTaskMap;
          this.zoneId = this.savedTaskZone;
          this.enabled = this.savedEnabled;
          this.anyZone = false;
          return;
        }
        return;
      }
      // The first village or school map seen becomes the return point.
      if ((this.savedMap < 0) && 
        ((World.isVillage(World.mapId)) || (World.isSchool(World.mapId))))
      {
        this.savedMap = World.mapId;
      }

      // With defaults 2:10 and 12: on a new day at 2:15 or 3:05 this advances to state 2, and at
      // 12:03 it resets to state 1. 2:05 does not trigger with startMinute 10.
      if (day != this.lastDay && (hour > startHour || hour == startHour && minute >= startMinute) ||
              hour == stopHour && minute < 5)
      {
        if (hour == stopHour && minute < 5)
        {
          this.resetState();
          return;
        }
        this.advanceState();
        return;
      }

      if ((this.mapId != World.mapId) || (this.zoneId != World.zoneId))
      {
        this.goTo(this.mapId, this.zoneId, this.posX, this.posY);
        return;
      }

      if ((!stopOnPlayer) && (!stopOnObstacle))
      {
        // The 100L keeps the product in long arithmetic. exp 450 of 4000 gives 11, which reaches
        // the 10 threshold.
        long expPercent = GameChar.getPlayer().exp * 100L / GameData.levelExp[GameChar.getPlayer().level];
        if ((expPercent >= 10L) && (AutoManager.expCheckEnabled))
        {
          AutoManager.instance.handleExp();
          AutoManager.delay(500L);
          return;
        }

        attackMobs(this.dungeonId, this.attackFlags);
        pickUpItems(-1);
        // Item 282 is used at most once per 30 s. lastItemUse starts at 0, so the first use is
        // immediate.
        if ((System.currentTimeMillis() - this.lastItemUse >= 30000L) &&
          (GameChar.hasItem(282)))
        {
          Service gMov;
          (gMov = Service.get()).useItem(GameChar.getItem(282));
          this.lastItemUse = System.currentTimeMillis();
        }
        return;
      }

      GameChar p = GameChar.getPlayer();
      GameChar target = null;
      if (GameData.partyMembers.size() > 0) {
        target = ((PartyMember)GameData.partyMembers.firstElement()).character;
      }

      // Revive a dead party member with the first type-4 skill
      if ((stopOnObstacle) && (GameData.partyMembers.size() > 0) && (p.role.id == 6))
      {
        // Only the first type-4 skill is considered. The break after it ends the search even when
        // the skill is cooling down or no member is dead.
        for (int i = 0; i < p.skills.size(); i++){
          Skill def;
          if (((def = (Skill)p.skills.elementAt(i)) != null) &&
            (def.template.type == 4))
          {
            if (!def.isCoolingDown()){
              PartyMember m;
              GameChar m_f;
              for (int i2 = 0; i2 < GameData.partyMembers.size(); i2++){
                if (((m = (PartyMember)GameData.partyMembers.elementAt(i2)).id == p.id) || 
                  (m.character == null)||
                  (m.character.hp > 0)){
                  continue;
                }
                m_f = m.character;
                int x = p.x;
                int y = p.y;

                // Saves the position, moves to the dead member, targets them, waits 1 s and moves
                // back. At most one member is handled per call.
                GameChar.moveTo(m_f.x, m_f.y);
                Service gMov;
                (gMov = Service.get()).targetMember(m.id);

                def.lastUsed = System.currentTimeMillis();
                def.used = true;
                p.showMessage(GameData.skillNames[def.template.id], 0);
                Thread.sleep(1000L);
                GameChar.moveTo(x, y);
                return;
              }
            }
            break;
          }
        }
      }
      // Buffing needs stopOnPlayer, readiness, a first party member with a character, and role 6.
      if ((!stopOnPlayer) || (!isReady()) || 
        (target == null) ||
        (p.role.id != 6)) {
        return;
      }

      // Buff the first party member with a ready type-2 skill
      Skill spell;
      GameChar m;
      for (int i = 0; i < p.skills.size(); i++){
        // Skills 67–72 are never cast. Skill 47 is cast only below the HP threshold: maxHp 2000 at
        // 60% gives 1200.
        if (((spell = (Skill)p.skills.elementAt(i)) == null) || 
          (spell.isCoolingDown()) ||
          ((spell.template.type != 2) || (
          (spell.template.id >= 67) && (spell.template.id <= 72))) ||
          ((spell.template.id == 47) && (
          (target.hp >= target.maxHp * GameChar.buffHpPercent / 100))))
        {
          continue;
        }
        m = target;
        int x = p.x;
        int y = p.y;

        GameChar.moveTo(m.x, m.y);
        Service.get().selectSkill(spell.template.id);
        Service.get().castSkill();
        spell.lastUsed = System.currentTimeMillis();
        spell.used = true;
        p.showMessage(GameData.skillNames[spell.template.id], 0);
        Thread.sleep(1000L);
        GameChar.moveTo(x, y);
        return;
      }
      return;
    case 1:
      // The team session ends when quests are off, no leader is set, or 7200000 ms (2 h) have
      // passed.
      if ((!GameChar.questEnabled) || (AutoManager.leaderName == null) || 
        (System.currentTimeMillis() - this.stateStart >= 7200000L))
      {
        this.advanceState();
        return;
      }
      if ((World.mapId != homeMap) || (World.zoneId != homeX))
      {
        this.goTo(homeMap, homeX, -1, -1);
        return;
      }

      TaskInfo targetMon = GameChar.getTask(1);
      boolean isLeader = GameChar.getPlayer().name.equals(AutoManager.leaderName);

      // Only the leader ends the session and announces it in chat.
      if ((sessionDone) && (isLeader))
      {
        this.advanceState();
        Service.get().chat("sts");
        return;
      }

      if (targetMon == null)
      {
        target = GameData.findNpc(25);
        GameChar.moveTo(target.x, target.y);

        // Waits up to 300000 ms (5 min) for the listed members to gather near the NPC.
        WaitGate.waitUntilNearby(300000L);
        if (!isLeader)
          return;
        GameData.openMenu(25, GameData.menuIndex + 1, 0);
        WaitGate.pauseSecondary();
        Thread.sleep(2000L);

        return;
      }

      // Task types 18 and 19 use menu option 1, and finished progress uses option 2.
      if ((targetMon.type == 18) || (targetMon.type == 19))
      {
        GameData.openMenu(25, GameData.menuIndex + 1, 1);
        WaitGate.pauseSecondary();
        Thread.sleep(2000L);
        return;
      }

      if (targetMon.progress >= targetMon.goal)
      {
        GameData.openMenu(25, GameData.menuIndex + 1, 2);
        WaitGate.pauseTertiary();
        Thread.sleep(2000L);
        return;
      }

      // Only the leader starts the team attack and broadcasts its map, zone and target by chat.
      if (!isLeader)
        return;
      MoveTask atp = AutoManager.teamAttackTask;
      atp.reset();
      atp.enabled = true;

      AutoManager.startTask(atp);
      Service.get().chat("att " + atp.mapId + " " + atp.zoneId + " " + atp.mobId);

      return;
    case 2:
      // The event needs level 30 and runs for at most 14800000 ms (4 h 6 min 40 s).
      if ((GameChar.dailyEventEnabled) && (GameChar.getPlayer().level >= 30) && 
        (System.currentTimeMillis() - stateStart < 14800000L))
      {
        if (stepDone) {
          if (rested) {
            // Acts only at 3:10 or later, and only on a school map.
            if ((World.isSchool(World.mapId)) &&
              ((hour > 3) || ((hour == 3) && (minute >= 10))))
            {
              GameData.openMenu(0, 2, 1);
              Service.get().confirmEvent();
              // With rested2 set, break falls through to advanceState at the end of runTask.
              if (rested2) {
                break;
              }
              stepDone = false;
              rested = false;

              return;
            }
            return;
          }
          if (World.mapId == mapId) {
            attackMobs(-1, -1);
            pickUpItems(-1);
            return;
          }
          int x = GameChar.getPlayer().level;
          // Levels 60–69 on maps 114–116 leave a party of more than one.
          if ((x >= 60) && (x < 70) && 
            ((mapId == 114) || (mapId == 115) || (mapId == 116)) && 
            (GameData.partyMembers.size() > 1)) {
            Service.get().leaveParty();
          }
          goTo(mapId, -2, -1, -1);
          return;
        }
        if ((World.mapId != homeMap) || (World.zoneId != homeX))
        {
          goTo(homeMap, homeX, -1, -1);
          return;
        }
        int x = GameChar.getPlayer().level;
        // Level 55 gives map 105, and level 70 or above gives 125.
        mapId = (x < 40 ? 91 : x < 50 ? 94 : x < 60 ? 105 : x < 70 ? 114 : 125);
        anyZone = true;
        enabled = false;

        // Levels 60–69 go solo and skip the member wait.
        if ((x >= 60) && (x < 70)) {
          if (GameData.partyMembers.size() > 1)
            Service.get().leaveParty();
          stepDone = true;
          return;
        }

        // With a leader, stepDone is set only once every listed member has a character.
        if (AutoManager.leaderName != null) {
          if (WaitGate.allMembersPresent()) {
            stepDone = true;
          } else {
            WaitGate.waitUntilPresent(15000L);
          }
          return;
        }
        // With no leader, break leads to advanceState below.
        break;
      }
      this.advanceState();
      return;
    case 3:
      if (!stepDone)
      {
        if ((World.mapId != homeMap) || (World.zoneId != homeX))
        {
          this.goTo(homeMap, homeX, -1, -1);
          return;
        }
        GameData.openMenu(5, 1, 0);
        // The four menu-24 calls, 500 ms apart, run only when the wait is woken early; otherwise
        // this step repeats.
        if (WaitGate.waitFiveSeconds()) {
          GameData.openMenu(24, 0, 0);
          Thread.sleep(500L);

          GameData.openMenu(24, 0, 0);
          Thread.sleep(500L);

          GameData.openMenu(24, 0, 0);
          Thread.sleep(500L);

          GameData.openMenu(24, 0, 0);
          Thread.sleep(500L);
          stepDone = true;
        } else {
          return;
        }
        return;
      }

      this.advanceState();
      return;
    case 5:
      // Leaves after 5400000 ms (90 min).
      if (System.currentTimeMillis() - this.stateStart > 5400000L)
      {
        this.advanceState();
        return;
      }
      if (World.mapId != 72)
      {
        goTo(72, -1, -1, -1);
        return;
      }

      // Opens menu 3 once per 60 s while waiting on map 72.
      if (System.currentTimeMillis() - this.lastPing >= 60000L)
      {
        GameData.openMenu(3, 0, 0);
        this.lastPing = System.currentTimeMillis();
      }
      return;
    default:
      return;
    }
    // Reached only by a break in state 2.
    this.advanceState();
  }

  public final String toString() {
    // Guards the template lookup; a negative or out-of-range id uses the fixed text.
    if ((this.dungeonId >= 0) && 
      (this.dungeonId < Mob.templates.length))
      return "Updhd sampleuser " + Mob.templates[this.dungeonId].name;
    return " ĐHĐ-sampleuser ";
  }

  public static void clearStatics()
  {
    sessionDone = false;
    rested = false;
    rested2 = false;
    homeMap = 0;
    homeX = 0;
    startHour = 0;
    startMinute = 0;
    stopHour = 0;
  }

  public static void clears()
  {
    sessionDone = false;
    rested = false;
    rested2 = false;
    homeMap = 0;
    homeX = 0;
    startHour = 0;
    startMinute = 0;
    stopHour = 0;
  }

  public static void initStatics()
  {
    homeMap = 1;
    homeX = 27;
    startHour = 2;
    startMinute = 10;
    stopHour = 12;

    try
    {
      // Defaults stay for any field not read. If the load fails partway, the fields read so far
      // keep their loaded values.
      ByteArrayInputStream bais = new ByteArrayInputStream(Storage.load("V6Updhd"));
      DataInputStream dis = new DataInputStream(bais);
      homeMap = dis.readInt();
      homeX = dis.readInt();
      startHour = dis.readInt();
      startMinute = dis.readInt();
      stopHour = dis.readInt();
      dis.close();
      bais.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void initClass()
  {
    NHQuyet.regClass(15);
    initStatics();
  }

  static
  {
    Static.regClass(7);
    initClass();
  }
}
