/*
 * Runs a tick-driven farming routine whose int state picks each tick's work in runTick. State 0
 * farms at taskMap/taskY by attacking a target, or by reviving and supporting the party, until the
 * daily time window closes. State 1 is a two-hour quest loop at the home spot, state 2 a
 * level-based run on a chosen map, state 3 a short exchange at home that leads back to 0, and
 * state 5 a timed wait on map 72. advanceState and resetState are the only transitions, and they
 * clear entered, which each state uses for its own sub-step. The home spot and time settings are
 * static and are stored together under one RecordStore key.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

public final class AutoFarmTask extends TaskBase {
   private boolean useItems;
   private boolean autoFight;
   /**
    * Starts at -1 in start. State 0 fills it with the first safe or town map it sees. Once it is
    * positive, state 0 travels there and re-enters before farming again.
    */
   private int targetMap;
   /**
    * Its meaning depends on the state: in state 0 whether the saved position is back in place, in
    * state 2 whether the run has begun, and in state 3 whether the home exchange is done.
    */
   private boolean entered;
   /**
    * advanceState moves 0 to 2, 1 or 2 to 3, and 3, 4 or 5 to 0. resetState moves 0 to 1 and
    * anything else to 0.
    */
   public int state;
   /**
    * Holds taskMap from when state 0 was left, so it can be put back when state 0 re-enters.
    */
   private int savedX;
   /**
    * Last send of item 282, so that the send is spaced at least 30 s apart while farming.
    */
   private long lastReminder;
   private int savedY;
   /**
    * Copy of the inherited enabled flag from when state 0 was left. State 2 sets enabled to false,
    * and re-entry restores it from here.
    */
   private boolean savedUseItems;
   /**
    * Day the farming window belongs to. The window test in runTick compares it with today.
    */
   private int dayOfMonth;
   public int targetIndex;
   private int fightMode;
   /**
    * Time of the last transition. States 1, 2 and 5 end once their limits against it pass.
    */
   private long stateSince;
   /**
    * State 5 sends a request whenever 60 s have passed since this time.
    */
   private long lastCheck;
   /**
    * When it is set and the current player's account matches, state 1 skips its quest work and
    * moves to state 3.
    */
   public static boolean skipNext;
   /**
    * While it is set, an entered state 2 waits in town until 03:10 before it leaves the run.
    */
   public static boolean pendingWait;
   /**
    * Decides whether leaving a pending state 2 run goes on to state 3 (set) or starts the run over
    * (clear).
    */
   public static boolean pendingReturn;
   private static int homeMap;
   private static int homeY;
   private static int startHour;
   private static int startMinute;
   private static int breakHour;

   static {
      // Class load registers the class and loads the stored settings, so the static fields hold
      // values before any task runs.
      Static.regClass(7);
      initClass();
   }

   // Defaults, then the stored settings: home map, home y, start hour, start minute, break hour
   public static void initStatics() {
      homeMap = 1;
      homeY = 27;
      startHour = 2;
      startMinute = 10;
      breakHour = 12;

      // The reads go in field order, so a read that fails partway keeps the values already read
      // and the defaults for the rest.
      try {
         ByteArrayInputStream bais = new ByteArrayInputStream(RecordStore.read("V6Updhd"));
         DataInputStream dis = new DataInputStream(bais);
         homeMap = dis.readInt();
         homeY = dis.readInt();
         startHour = dis.readInt();
         startMinute = dis.readInt();
         breakHour = dis.readInt();
         dis.close();
         bais.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void initClass() {
      NHQuyet.regClass(15);
      initStatics();
   }

   /**
    * The write order must match the read order in initStatics. Change both together. A failed
    * write is only printed, and the in-memory value stays changed.
    */
   private static void saveSettings() {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);

      try {
         dos.writeInt(homeMap);
         dos.writeInt(homeY);
         dos.writeInt(startHour);
         dos.writeInt(startMinute);
         dos.writeInt(breakHour);
         dos.flush();
         baos.flush();
         RecordStore.write("V6Updhd", baos.toByteArray());
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Each setter rewrites all five settings, not only the one that changed.
    */
   public static void setHomeMap(int value) {
      homeMap = value;
      saveSettings();
   }

   public static void setHomeY(int value) {
      homeY = value;
      saveSettings();
   }

   public static void setStartHour(int value) {
      startHour = value;
      saveSettings();
   }

   public static void setStartMinute(int value) {
      startMinute = value;
      saveSettings();
   }

   public static void setBreakHour(int value) {
      breakHour = value;
      saveSettings();
   }

   public final void start(int targetIndex, int map, int y, boolean useItems, boolean autoFight) {
      // Item 573 is used before the fields are assigned and before super.reset runs.
      ItemRequest request = ItemFactory.create((short)573);
      GameClient.useItem(request.id);
      super.reset();
      this.taskMap = map;
      this.taskY = y;
      this.targetIndex = targetIndex;
      this.useItems = useItems;
      this.autoFight = autoFight;
      // Mode bits: 1 always, 2 and 4 added by the player's options
      if(Player.fightBit2 && Player.fightBit4) {
         this.fightMode = 7;
      } else if(Player.fightBit2) {
         this.fightMode = 3;
      } else if(Player.fightBit4) {
         this.fightMode = 5;
      } else {
         this.fightMode = 1;
      }

      // A new task starts in state 0 with entered true, so it farms at once instead of returning
      // to a saved spot first.
      this.state = 0;
      this.entered = true;
      this.targetMap = -1;
      this.lastCheck = System.currentTimeMillis();
      Calendar calendar = TimeUtil.now();
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      // Before 02:00 the window counts as the previous day's. Starting at 01:30 on the 15th stores
      // 14, so farming stops at 02:10. Starting at 10:00 stores 15, so it runs all day and on the
      // 16th until 02:10.
      this.dayOfMonth = hour < 2?day - 1:day;
   }

   /**
    * Entering state 1 or 2 from 0 saves the farming spot and sets dayOfMonth to today. When state
    * 0 resumes later the same day, day equals dayOfMonth and the window opens again.
    */
   public final void advanceState() {
      if(this.state == 0) {
         this.state = 2;
         this.stateSince = System.currentTimeMillis();
         Calendar calendar = TimeUtil.now();
         this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
         this.savedX = this.taskMap;
         this.savedY = this.taskY;
         this.savedUseItems = this.enabled;
         this.entered = false;
         // Both pending flags are cleared so a new state 2 run begins without an old leave
         // request.
         pendingWait = false;
         pendingReturn = false;
      } else if(this.state == 1) {
         this.state = 3;
         this.stateSince = System.currentTimeMillis();
         this.entered = false;
      } else if(this.state == 2) {
         this.state = 3;
         this.stateSince = System.currentTimeMillis();
         this.entered = false;
      } else if(this.state == 3) {
         this.state = 0;
         this.entered = false;
         this.stateSince = System.currentTimeMillis();
         // The return from 3 to 0 restarts the scheduler when Player.restartOnFail is set.
         if(Player.restartOnFail) {
            GameClient.scheduler.restart();
         }
      } else if(this.state == 4) {
         this.state = 0;
         this.entered = false;
      } else if(this.state == 5) {
         this.state = 0;
         this.entered = false;
      }

   }

   /**
    * From state 0 this opens the quest state 1 and clears skipNext. From any other state it
    * returns to 0 the same way as the 3 to 0 step of advanceState.
    */
   public final void resetState() {
      if(this.state == 0) {
         this.state = 1;
         this.stateSince = System.currentTimeMillis();
         Calendar calendar = TimeUtil.now();
         this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
         this.savedX = this.taskMap;
         this.savedY = this.taskY;
         this.savedUseItems = this.enabled;
         this.entered = false;
         skipNext = false;
      } else {
         this.state = 0;
         this.entered = false;
         this.stateSince = System.currentTimeMillis();
         if(Player.restartOnFail) {
            GameClient.scheduler.restart();
         }
      }

   }

   public final void onStop() {
      super.onStop();
   }

   public final void runTick() throws InterruptedException {
      // A dead player only triggers death handling, and no state work runs on that tick.
      if(Player.current().health <= 0) {
         TaskBase.handleDeath(true);
      } else {
         Calendar calendar = TimeUtil.now();
         int day = calendar.get(Calendar.DAY_OF_MONTH);
         int hour = calendar.get(Calendar.HOUR_OF_DAY);
         int minute = calendar.get(Calendar.MINUTE);
         switch(this.state) {
            case 0:
               // The normal farming path runs when re-entry is done, or when no map was captured.
               // In the second case savedX and savedY are not restored, and farming uses whatever
               // taskMap holds.
               if(this.entered || this.targetMap <= 0) {
                  if(this.targetMap < 0 && (MapManager.isSafeMap(MapManager.currentMap) || MapManager.isTownMap(MapManager.currentMap))) {
                     this.targetMap = MapManager.currentMap;
                  }

                  // With a start of 2:10, 02:05 still passes, while 02:10 and 03:05 do not. The
                  // first five minutes of breakHour always fall to the else branch.
                  if((day == this.dayOfMonth || hour < startHour || hour == startHour && minute < startMinute) && (hour != breakHour || minute >= 5)) {
                     if(this.taskMap == MapManager.currentMap && this.taskY == MapManager.currentY) {
                        if(!this.autoFight && !this.useItems) {
                           // Energy is taken as a percent of levelHp for the player's level, in
                           // long arithmetic. For example, 30 of 200 gives 15, which is at least
                           // 10, so a heal runs and the tick ends after 500 ms.
                           long energyPercent = Player.current().energy * 100L / Network.levelHp[Player.current().level];
                           if(energyPercent >= 10L && GameClient.healEnabled) {
                              GameClient.scheduler.heal();
                              GameClient.pause(500L);
                              return;
                           }

                           this.attackAt(this.targetIndex, this.fightMode);
                           this.attackTarget(-1);
                           if(System.currentTimeMillis() - this.lastReminder >= 30000L && Player.hasItem(282)) {
                              Messenger.instance().send(Player.getItem(282));
                              this.lastReminder = System.currentTimeMillis();
                           }

                           return;
                        }

                        Player self = Player.current();
                        // The first party entry's player serves as leader and may be null.
                        Player leader = Network.party.size() > 0?((PartyMember)Network.party.firstElement()).player:null;
                        // Revive step. Only the first kind-4 skill is looked at. If it is cooling
                        // down, the loop breaks and no other kind-4 skill is tried.
                        if(this.autoFight && Network.party.size() > 0 && self.mode.type == 6) {
                           for(int i = 0; i < self.skills.size(); ++i) {
                              Skill skill = (Skill)self.skills.elementAt(i);
                              if(skill != null && skill.info.kind == 4) {
                                 if(!skill.isCoolingDown()) {
                                    for(int j = 0; j < Network.party.size(); ++j) {
                                       PartyMember entry = (PartyMember)Network.party.elementAt(j);
                                       // Picks the first other party member who has a player and
                                       // health of 0 or less.
                                       if(entry.id != self.playerId && entry.player != null && entry.player.health <= 0) {
                                          int oldX = self.mapX;
                                          int oldY = self.mapY;
                                          Player target = entry.player;
                                          // The player steps to the target, casts, sleeps 1 s and
                                          // steps back to the old position. The return ends the
                                          // tick, so the support step below waits for a later
                                          // tick.
                                          Player.moveTo(target.mapX, target.mapY);
                                          Messenger.instance().invite(entry.id);
                                          skill.lastUsed = System.currentTimeMillis();
                                          skill.used = true;
                                          self.useSkill(Network.skillIds[skill.info.id], 0);
                                          Thread.sleep(1000L);
                                          Player.moveTo(oldX, oldY);
                                          return;
                                       }
                                    }
                                 }
                                 break;
                              }
                           }
                        }

                        if(this.useItems && this.hasTarget() && leader != null && self.mode.type == 6) {
                           for(int i = 0; i < self.skills.size(); ++i) {
                              Skill skill = (Skill)self.skills.elementAt(i);
                              // The first kind-2 skill that is ready is used, leaving out ids 67
                              // to 72. Id 47 is used only on a hurt leader: with maxHealth 1000
                              // and healPercent 60, only below 600.
                              if(skill != null && !skill.isCoolingDown() && skill.info.kind == 2 && (skill.info.id < 67 || skill.info.id > 72) && (skill.info.id != 47 || leader.health < leader.maxHealth * Player.healPercent / 100)) {
                                 int oldX = self.mapX;
                                 int oldY = self.mapY;
                                 Player.moveTo(leader.mapX, leader.mapY);
                                 Messenger.instance().castSkill(skill.info.id);
                                 Messenger.instance().refresh();
                                 skill.lastUsed = System.currentTimeMillis();
                                 skill.used = true;
                                 self.useSkill(Network.skillIds[skill.info.id], 0);
                                 Thread.sleep(1000L);
                                 Player.moveTo(oldX, oldY);
                                 break;
                              }
                           }
                        }

                        return;
                     }

                     // Away from the farming spot, the tick only moves toward it.
                     this.moveTo(this.taskMap, this.taskY, this.destX, this.destY);
                  } else {
                     // During the first five minutes of breakHour the quest state 1 is chosen. Any
                     // other time outside the window goes to state 2 through advanceState.
                     if(hour == breakHour && minute < 5) {
                        this.resetState();
                        return;
                     }

                     this.advanceState();
                  }
               } else if(MapManager.currentMap != this.targetMap) {
                  this.moveTo(this.targetMap, -2, -1, -1);
               } else {
                  // Re-entry sends the request, and only when waitFiveSeconds is woken within 5 s
                  // does it restore the saved spot and enabled flag and clear flag. Otherwise the
                  // request is sent again on the next tick.
                  Network.send(5, 1, 0);
                  if(ScheduleWaits.waitFiveSeconds()) {
                     this.entered = true;
                     this.taskMap = this.savedX;
                     this.taskY = this.savedY;
                     this.enabled = this.savedUseItems;
                     this.flag = false;
                  }
               }

               return;
            case 1:
               // State 1 lasts 7,200,000 ms, two hours, and ends early when farming is off or no
               // account is set.
               if(Player.farmEnabled && GameClient.account != null && System.currentTimeMillis() - this.stateSince < 7200000L) {
                  if(MapManager.currentMap == homeMap && MapManager.currentY == homeY) {
                     Quest quest = Player.quest(1);
                     boolean sameAccount = Player.current().account.equals(GameClient.account);
                     if(skipNext && sameAccount) {
                        this.advanceState();
                        Messenger.instance().sendCommand("sts");
                     } else if(quest == null) {
                        Player questGiver = Network.findPlayer(25);
                        Player.moveTo(questGiver.mapX, questGiver.mapY);
                        // Waits up to 300 s for the listed party members before sending.
                        ScheduleWaits.waitUntilMembersNear(300000L);
                        if(sameAccount) {
                           Network.send(25, Network.cjCount + 1, 0);
                           ScheduleWaits.waitDialog();
                           Thread.sleep(2000L);
                        }
                     } else {
                        if(quest.kind != 18 && quest.kind != 19) {
                           // A finished quest is handed in with option 2 by any account, and the
                           // tick ends.
                           if(quest.done >= quest.total) {
                              Network.send(25, Network.cjCount + 1, 2);
                              ScheduleWaits.waitMenu();
                              Thread.sleep(2000L);
                              return;
                           }

                           // Only the matching account attacks, using the shared
                           // GameClient.attackInfo and announcing its map, zone and template.
                           if(sameAccount) {
                              AttackInfo attack = GameClient.attackInfo;
                              attack.reset();
                              attack.ready = true;

                              GameClient.attack(attack);
                              Messenger.instance().sendCommand(new StringBuffer("att ").append(attack.map).append(" ").append(attack.zone).append(" ").append(attack.template).toString());
                              return;
                           }
                        } else {
                           // Quests of kinds 18 and 19 are answered with option 1 instead of being
                           // attacked.
                           Network.send(25, Network.cjCount + 1, 1);
                           ScheduleWaits.waitDialog();
                           Thread.sleep(2000L);
                        }
                     }
                  } else {
                     this.moveTo(homeMap, homeY, -1, -1);
                  }

                  return;
               }

               this.advanceState();
               return;
            case 2:
               // State 2 needs raids enabled and level 30 or more, and it lasts at most 14,800,000
               // ms, which is 4 h 6 min 40 s.
               if(!Player.raidEnabled || Player.current().level < 30 || System.currentTimeMillis() - this.stateSince >= 14800000L) {
                  this.advanceState();
                  return;
               }

               if(this.entered) {
                  if(pendingWait) {
                     // A pending leave waits while the player is outside a town map or the time is
                     // before 03:10. For example, 03:09 still returns.
                     if(!MapManager.isTownMap(MapManager.currentMap) || hour < 3 || hour == 3 && minute < 10) {
                        return;
                     }

                     // Leaving sends the request and flees. Without pendingReturn, entered is
                     // cleared, so the next tick walks home and starts the run again.
                     Network.send(0, 2, 1);
                     Messenger.instance().flee();
                     if(!pendingReturn) {
                        this.entered = false;
                        pendingWait = false;
                        return;
                     }

                     this.advanceState();
                  } else {
                     if(MapManager.currentMap != this.taskMap) {
                        // At levels 60 to 69, party members are recalled before moving to maps 114
                        // to 116 when the party has more than one entry.
                        if(Player.current().level >= 60 && Player.current().level < 70 && (this.taskMap == 114 || this.taskMap == 115 || this.taskMap == 116) && Network.party.size() > 1) {
                           Messenger.instance().recall();
                        }

                        this.moveTo(this.taskMap, -2, -1, -1);
                        return;
                     }

                     this.attackAt(-1, -1);
                     this.attackTarget(-1);
                  }

                  return;
               }

               if(MapManager.currentMap != homeMap || MapManager.currentY != homeY) {
                  this.moveTo(homeMap, homeY, -1, -1);
                  return;
               }

               int level = Player.current().level;
               // Map by level: 35 gives 91, 45 gives 94, 55 gives 105, 65 gives 114, and 70 or
               // more gives 125.
               this.taskMap = level < 40?91:(level < 50?94:(level < 60?105:(level < 70?114:125)));
               this.flag = true;
               this.enabled = false;
               // Levels 60 to 69 are marked entered at once, without waiting for the party.
               if(level >= 60 && level < 70) {
                  if(Network.party.size() > 1) {
                     Messenger.instance().recall();
                  }

                  this.entered = true;
                  return;
               }

               // Without an account the state ends immediately. With one, entered is set only once
               // every listed member has a present player.
               if(GameClient.account != null) {
                  if(ScheduleWaits.allMembersInSight()) {
                     this.entered = true;
                  } else {
                     ScheduleWaits.waitUntilMembersInSight(15000L);
                  }

                  return;
               }

               this.advanceState();
               return;
            case 3:
               if(!this.entered) {
                  // State 3 first walks to the home spot, then sends the request. A wake within 5
                  // s sends four more requests 500 ms apart, and the next tick returns to state 0.
                  if(MapManager.currentMap != homeMap || MapManager.currentY != homeY) {
                     this.moveTo(homeMap, homeY, -1, -1);
                     return;
                  }

                  Network.send(5, 1, 0);
                  if(ScheduleWaits.waitFiveSeconds()) {
                     Network.send(24, 0, 0);
                     Thread.sleep(500L);
                     Network.send(24, 0, 0);
                     Thread.sleep(500L);
                     Network.send(24, 0, 0);
                     Thread.sleep(500L);
                     Network.send(24, 0, 0);
                     Thread.sleep(500L);
                     this.entered = true;
                  }

                  return;
               }

               this.advanceState();
               return;
            case 5:
               // State 5 ends after 5,400,000 ms, which is 90 minutes.
               if(System.currentTimeMillis() - this.stateSince > 5400000L) {
                  this.advanceState();
                  return;
               }

               if(MapManager.currentMap != 72) {
                  this.moveTo(72, -1, -1, -1);
                  return;
               }

               if(System.currentTimeMillis() - this.lastCheck >= 60000L) {
                  Network.send(3, 0, 0);
                  this.lastCheck = System.currentTimeMillis();
               }
         }
      }
   }

   public final String toString() {
      // Shows the Mob entry's name only when targetIndex is a valid index into Mob.entries, and a
      // fixed label otherwise.
      return this.targetIndex >= 0 && this.targetIndex < Mob.entries.length?new StringBuffer("Updhd nsotientv ").append(Mob.entries[this.targetIndex].name).toString():" \u0110H\u0110-nsotientv ";
   }

   /**
    * Sets the settings to 0 rather than to the defaults. Defaults return only through initStatics,
    * and the zeros are stored only if a setter runs.
    */
   public static void clearStatics() {
      skipNext = false;
      pendingWait = false;
      pendingReturn = false;
      homeMap = 0;
      homeY = 0;
      startHour = 0;
      startMinute = 0;
      breakHour = 0;
   }

   /**
    * Does the same as clearStatics.
    */
   public static void clears() {
      skipNext = false;
      pendingWait = false;
      pendingReturn = false;
      homeMap = 0;
      homeY = 0;
      startHour = 0;
      startMinute = 0;
      breakHour = 0;
   }
}
