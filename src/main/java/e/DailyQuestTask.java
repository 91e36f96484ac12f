/*
 * Drives a daily routine as a state machine stepped by doTask. State 0 hunts a chosen mob; at the
 * configured daily start time it switches to an event hunt (state 2), and in the first five
 * minutes of the end hour to a quest round (state 1). Both of those end in a menu visit (state 3)
 * that leads back to 0. startTask must run first to set the target, attack count and day marker.
 * After that, advanceState and abortState change the state, saving the hunt target on the way out
 * of 0 so that state 0 can restore it. The configured map, zone and times are static, loaded from
 * Storage at class setup and saved by every setter.
 */
package e;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

public final class DailyQuestTask extends Task {
	/**
	 * Checked only in state 1, where it ends the round if this player is the leader; abortState
	 * clears it on entering state 1.
	 */
	public static boolean pendingStart;
	/**
	 * Cleared on entering state 2; when it is set while that state is idle, the event hunt stops
	 * and waits for a home map after 03:10.
	 */
	public static boolean pendingFinish;

	/**
	 * Stage: 0 hunt, 1 quest round, 2 event hunt, 3 menu visit, 5 wait on map 72. 4 and any other
	 * value do nothing in doTask, and abortState returns any of them to 0.
	 */
	public int state;
	public int targetIndex;
	/**
	 * Meaning depends on state: in 0, true means hunt and false means go back to savedMapIndex
	 * first; in 2 and 3, false means the setup step on the configured map is still to do.
	 */
	private boolean idle;
	private boolean attackMode;
	private boolean assistMode;
	private long stateStartTime;
	/**
	 * Day of month on which the daily start last fired; state 0 compares it with today so the
	 * start does not fire again the same day.
	 */
	private int lastDay;
	/**
	 * Map id remembered in state 0, or -1 until then; a value of 0 or below counts as nothing
	 * saved.
	 */
	private int savedMapIndex;
	/**
	 * Target map, zone and holdPosition saved when state 0 is left, and put back once state 0 is
	 * again on savedMapIndex.
	 */
	private int savedTargetId;
	private int savedTargetY;
	private boolean savedFlag;
	private long lastUseTime;
	private int attackFlags;
	private long lastPingTime;
	/**
	 * Configured map and zone (mapY) used by states 1, 2 and 3, plus the daily times checked in
	 * state 0; all five are persisted together.
	 */
	private static int mapId;
	private static int mapY;
	private static int startHour;
	private static int startMinute;
	private static int endHour;
	/**
	 * Cleared on entering state 2; if it is set when the home-map step of state 2 runs, the event
	 * ends instead of restarting.
	 */
	public static boolean pendingReset;
	


	static {
		Static.regClass(7);
		initClass();
	}

	public static void initStatics() {
		// Defaults stand for every field the stored record does not supply: a short or unreadable
		// record makes a read throw, and the fields not yet read keep these values.
		mapId        = 1;
		mapY         = 27;
		startHour    = 2;
		startMinute  = 10;
		endHour      = 12;
		try {
		    ByteArrayInputStream bais = new ByteArrayInputStream(Storage.load("V6Updhd"));
		    DataInputStream dis = new DataInputStream(bais);
		    // Read order must match the write order in saveSettings, or values land in the wrong
		    // fields.
		    mapId = dis.readInt();
		    mapY = dis.readInt();
		    startHour = dis.readInt();
		    startMinute = dis.readInt();
		    endHour = dis.readInt();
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

	// Save daily quest settings
	private static void saveSettings() {
	    // Writes all five fields each time, so after clears or clearStatics a single setter call
	    // stores zeros for the other four.
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(baos);
	    try {
	        dos.writeInt(mapId);
	        dos.writeInt(mapY);
	        dos.writeInt(startHour);
	        dos.writeInt(startMinute);
	        dos.writeInt(endHour);
	        dos.flush();
	        baos.flush();
	        Storage.save("V6Updhd", baos.toByteArray());
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	// Setter methods for configuration; each one saves the settings
	public static void setMapId(int val) { mapId = val; saveSettings(); }
	public static void setMapY(int val) { mapY = val; saveSettings(); }
	public static void setStartHour(int val) { startHour = val; saveSettings(); }
	public static void setStartMinute(int val) { startMinute = val; saveSettings(); }
	public static void setEndHour(int val) { endHour = val; saveSettings(); }

	// Start the daily quest task:
	// - Reset the base task and set the hunting map and zone
	// - Compute the attack count from the skill options
	// - Initialize state machine
	// targetIndex = index into Mob.list
	public final void startTask(int targetIndex, int targetMapId, int targetMapY, boolean attackMode, boolean assistMode) {
	    AutoPlay.setStatus(TextRes.get((short)573).text);
	    super.reset();
	    this.targetMap = targetMapId;
	    this.targetZone = targetMapY;
	    this.targetIndex = targetIndex;
	    this.attackMode = attackMode;
	    this.assistMode = assistMode;
	    // Starts at 1, adds 2 for multiTarget and 4 for extraSkills: both on gives 7, only
	    // extraSkills gives 5.
	    int maxAttacks = 1;
	    if (Player.multiTarget) { maxAttacks += 2; }
	    if (Player.extraSkills) { maxAttacks += 4; }
	    this.attackFlags = maxAttacks;
	    this.state = 0;
	    this.idle = true;
	    this.savedMapIndex = -1;
	    this.lastPingTime = System.currentTimeMillis();
	    Calendar now = Util.now();
	    int hour = now.get(Calendar.HOUR_OF_DAY);
	    // Before 02:00 the previous day
	    // counts. Starting at 01:30 on the 15th gives 14, so the start-time check can fire that
	    // same morning.
	    this.lastDay = hour < 2 ? now.get(Calendar.DAY_OF_MONTH) - 1 : now.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Moves to the next stage. 0 goes to 2 after saving the hunt target and marking today; 1 and 2
	 * go to 3; 3 goes to 0 and resumes AutoPlay when resumeAfterEvent is set; 4 and 5 go to 0. Any
	 * other value is left as it is.
	 */
	public final void advanceState() {
	    if (this.state == 0) {
	        this.state = 2;
	        this.stateStartTime = System.currentTimeMillis();
	        // Marking today stops the start check in state 0 from firing again when the routine
	        // comes back the same day.
	        this.lastDay = Util.now().get(Calendar.DAY_OF_MONTH);
	        this.savedTargetId = this.targetMap;
	        this.savedTargetY = this.targetZone;
	        this.savedFlag = this.holdPosition;
	        this.idle = false;
	        pendingFinish = false;
	        pendingReset = false;
	    } else if (this.state == 1) {
	        this.state = 3;
	        this.stateStartTime = System.currentTimeMillis();
	        this.idle = false;
	    } else if (this.state == 2) {
	        this.state = 3;
	        this.stateStartTime = System.currentTimeMillis();
	        this.idle = false;
	    } else if (this.state == 3) {
	        // Entering 0 with idle false makes state 0 go back to savedMapIndex and restore the
	        // saved target before it hunts.
	        this.state = 0;
	        this.idle = false;
	        this.stateStartTime = System.currentTimeMillis();
	        if (Player.resumeAfterEvent) {
	            AutoPlay.instance.resume();
	        }
	    } else if (this.state == 4) {
	        this.state = 0;
	        this.idle = false;
	    } else if (this.state == 5) {
	        this.state = 0;
	        this.idle = false;
	    }
	}

	/**
	 * From any stage other than 0 it returns to 0, just as state 3 does in advanceState. From 0 it
	 * starts the quest round (state 1) after saving the hunt target and marking today.
	 */
	public final void abortState() {
	    if (this.state != 0) {
	        this.state = 0;
	        this.idle = false;
	        this.stateStartTime = System.currentTimeMillis();
	        if (Player.resumeAfterEvent) {
	            AutoPlay.instance.resume();
	        }
	    } else {
	        this.state = 1;
	        this.stateStartTime = System.currentTimeMillis();
	        this.lastDay = Util.now().get(Calendar.DAY_OF_MONTH);
	        this.savedTargetId = this.targetMap;
	        this.savedTargetY = this.targetZone;
	        this.savedFlag = this.holdPosition;
	        this.idle = false;
	        pendingStart = false;
	    }
	}

	public final void end() {
		super.end();
	}

	public final void doTask() throws InterruptedException {
	    if (Player.me().hp <= 0) {
	        Task.handleDeath(true);
	        return;
	    }

	    Calendar now = Util.now();
	    int day = now.get(Calendar.DAY_OF_MONTH);
	    int hour = now.get(Calendar.HOUR_OF_DAY);
	    int minute = now.get(Calendar.MINUTE);

	    switch (this.state) {
	        case 0:
	            {
	                // Hunts when idle, or when no map was saved (savedMapIndex 0 or below);
	                // otherwise the lower part of this case walks back to the saved map.
	                if (this.idle || this.savedMapIndex <= 0) {
	                    // Remember the current map to come back to later
	                    if (this.savedMapIndex < 0 && (MapManager.isSafeMap(MapManager.mapId) || MapManager.isHomeMap(MapManager.mapId))) {
	                        // Set only while still -1, so the first safe or home map seen is the
	                        // one kept.
	                        this.savedMapIndex = MapManager.mapId;
	                    }
	                    // Leave the hunt once the daily start time has passed, or around the end hour
	                    boolean shouldFinish = (day != this.lastDay && (hour > startHour || hour == startHour && minute >= startMinute))
	                            || (hour == endHour && minute < 5);
	                    // Example with a start of 02:10: at 02:15 on the 15th with lastDay 14 this
	                    // is true, and advanceState goes to state 2 and sets lastDay to 15, so the
	                    // check stays false for the rest of that day.
	                    if (shouldFinish) {
	                        // The end window wins when both conditions hold: with endHour 12, from
	                        // 12:00 to 12:04 abortState sends state 0 to the quest round.
	                        if (hour == endHour && minute < 5) {
	                            this.abortState();
	                            return;
	                        }
	                        this.advanceState();
	                        return;
	                    }
	                    if (this.targetMap != MapManager.mapId || this.targetZone != MapManager.zoneId) {
	                        this.moveTo(this.targetMap, this.targetZone, this.posX, this.posY);
	                        return;
	                    }
	                    if (!this.assistMode && !this.attackMode) {
	                        // Exp as a whole percent of this level's total: exp 1,200 of 10,000
	                        // gives 12, so with restEnabled the task rests instead of hunting.
	                        long expPercent = Player.me().exp * 100L / Game.levelExp[Player.me().level];
	                        if (expPercent >= 10L && AutoPlay.restEnabled) {
	                            AutoPlay.instance.rest();
	                            AutoPlay.pause(500L);
	                            return;
	                        }
	                        this.hunt(this.targetIndex, this.attackFlags);
	                        this.loot(-1);
	                        // Every 30 seconds, use item 282 if carried
	                        if (System.currentTimeMillis() - this.lastUseTime >= 30000L && Player.hasItem(282)) {
	                            Service.get().useItem(Player.findItem(282));
	                            this.lastUseTime = System.currentTimeMillis();
	                        }
	                    } else {
	                        // Support modes: work with the party instead of hunting
	                        Player self = Player.me();
	                        Player target = null;
	                        if (Game.partyMembers.size() > 0) {
	                            target = ((PartyMember)Game.partyMembers.firstElement()).player;
	                        }
	                        // Assist mode: use the first type 4 skill on a fallen party member
	                        if (this.assistMode && Game.partyMembers.size() > 0 && self.status.value == 6) {
	                            for (int i = 0; i < self.skills.size(); i++) {
	                                Skill skill = (Skill)self.skills.elementAt(i);
	                                if (skill == null || skill.template.type != 4) continue;
	                                if (!skill.isCoolingDown()) {
	                                    for (int j = 0; j < Game.partyMembers.size(); j++) {
	                                        PartyMember party = (PartyMember)Game.partyMembers.elementAt(j);
	                                        // Skips this player, members with no player object and
	                                        // members still alive (hp above 0).
	                                        if (party.id == self.id || party.player == null || party.player.hp > 0) continue;
	                                        int myX = self.x;
	                                        int myY = self.y;
	                                        Player.walkTo(party.player.x, party.player.y);
	                                        Service.get().castOnPlayer(party.id);
	                                        skill.lastUseTime = System.currentTimeMillis();
	                                        skill.used = true;
	                                        self.playEffect(Game.skillEffects[skill.template.id], 0);
	                                        // One cast per tick: after a one-second pause the
	                                        // player walks back to the kept position and doTask
	                                        // returns.
	                                        Thread.sleep(1000L);
	                                        Player.walkTo(myX, myY);
	                                        return;
	                                    }
	                                }
	                                // Reached for the first type 4 skill whenever it is cooling
	                                // down or no fallen member was found, so later type 4 skills
	                                // are never tried.
	                                break;
	                            }
	                        }
	                        // Attack mode: cast a ready type 2 skill on the first party member
	                        if (this.attackMode && this.canUseSkills() && target != null && self.status.value == 6) {
	                            for (int i = 0; i < self.skills.size(); i++) {
	                                Skill skill = (Skill)self.skills.elementAt(i);
	                                if (skill == null || skill.isCoolingDown()) continue;
	                                if (skill.template.type == 2 && (skill.template.id < 67 || skill.template.id > 72)) {
	                                    // With maxHp 2,000 and hpThreshold 50, skill 47 is skipped
	                                    // while hp is 1,000 or more.
	                                    if (skill.template.id == 47 && target.hp >= target.maxHp * Player.hpThreshold / 100) {
	                                        continue; // skill 47 only while the target's HP is below the threshold
	                                    }
	                                    int myX = self.x;
	                                    int myY = self.y;
	                                    Player.walkTo(target.x, target.y);
	                                    Service.get().selectSkill(skill.template.id);
	                                    Service.get().castSkill();
	                                    skill.lastUseTime = System.currentTimeMillis();
	                                    skill.used = true;
	                                    self.playEffect(Game.skillEffects[skill.template.id], 0);
	                                    Thread.sleep(1000L);
	                                    Player.walkTo(myX, myY);
	                                    return;
	                                }
	                            }
	                        }
	                    }
	                    return;
	                }
	                // Go back to the remembered map
	                if (MapManager.mapId != this.savedMapIndex) {
	                    this.moveTo(this.savedMapIndex, -2, -1, -1);
	                    return;
	                }
	                // Menu 5,1,0 is chosen on each tick until awaitFiveSeconds sees a release
	                // within 5 seconds; only then is the saved target restored and hunting
	                // resumed.
	                Game.selectMenu(5, 1, 0);
	                if (WaitGate.awaitFiveSeconds()) {
	                    this.idle = true;
	                    this.targetMap = this.savedTargetId;
	                    this.targetZone = this.savedTargetY;
	                    this.holdPosition = this.savedFlag;
	                    this.anyZone = false;
	                }
	                return;
	            }

	        case 1:
	            {
	                // Quest round on the configured map, for up to two hours
	                if (!Player.autoQuest || AutoPlay.leaderName == null || System.currentTimeMillis() - this.stateStartTime >= 7200000L) {
	                    this.advanceState();
	                    return;
	                }
	                if (MapManager.mapId != mapId || MapManager.zoneId != mapY) {
	                    this.moveTo(mapId, mapY, -1, -1);
	                    return;
	                }
	                Quest quest = Player.getQuest(1);
	                // True only when this player's name equals leaderName; only the leader takes
	                // menu option 0 and starts the shared attack, while other members return.
	                boolean alreadyPurchased = Player.me().name.equals(AutoPlay.leaderName);
	                if (pendingStart && alreadyPurchased) {
	                    this.advanceState();
	                    Service.get().sendChat("sts");
	                } else if (quest == null) {
	                    // No quest yet: go to NPC 25 and wait for the party
	                    Player shopNpc = Game.findNpc(25);
	                    // Stands at NPC 25 and waits up to 300,000 ms (5 minutes) for every listed
	                    // member to come within 100 of this player.
	                    Player.walkTo(shopNpc.x, shopNpc.y);
	                    WaitGate.waitForTask(300000L);
	                    if (alreadyPurchased) {
	                        Game.selectMenu(25, Game.menuDepth + 1, 0);
	                        WaitGate.awaitDialog();
	                        Thread.sleep(2000L);
	                    }
	                } else if (quest.status == 18 || quest.status == 19) {
	                    Game.selectMenu(25, Game.menuDepth + 1, 1);
	                    WaitGate.awaitDialog();
	                    Thread.sleep(2000L);
	                } else if (quest.progress >= quest.goal) {
	                    // Quest complete (current >= goal)
	                    Game.selectMenu(25, Game.menuDepth + 1, 2);
	                    WaitGate.awaitMenu();
	                    Thread.sleep(2000L);
	                } else {
	                    if (!alreadyPurchased) return;
	                    MassacreTask attackCmd = AutoPlay.attackTask;
	                    // The shared attackTask is reset and installed as the current task, and
	                    // its map, zone and mob index go out in a chat line.
	                    attackCmd.reset();
	                    attackCmd.holdPosition = true;
	                    AutoPlay.setTask(attackCmd);
	                    Service.get().sendChat(new StringBuffer("att ").append(attackCmd.targetMap).append(" ").append(attackCmd.targetZone).append(" ").append(attackCmd.targetIndex).toString());
	                }
	                return;
	            }

	        case 2:
	            {
	                // Leaves for state 3 when autoEvent is off, when the level is under 30, or
	                // after 14,800,000 ms, a little over four hours.
	                if (!Player.autoEvent || Player.me().level < 30 || System.currentTimeMillis() - this.stateStartTime >= 14800000L) {
	                    this.advanceState();
	                    return;
	                }
	                if (!this.idle) {
	                    if (MapManager.mapId != mapId || MapManager.zoneId != mapY) {
	                        this.moveTo(mapId, mapY, -1, -1);
	                        return;
	                    }
	                    int level = Player.me().level;
	                    // The level band picks the event map: level 55 gives 105, and level 70 and
	                    // up gives 125.
	                    if (level < 40) {
	                        this.targetMap = 91;
	                    } else if (level < 50) {
	                        this.targetMap = 94;
	                    } else if (level < 60) {
	                        this.targetMap = 105;
	                    } else if (level < 70) {
	                        this.targetMap = 114;
	                    } else {
	                        this.targetMap = 125;
	                    }
	                    this.anyZone = true;
	                    this.holdPosition = false;
	                    // Levels 60 to 69 leave any party of more than one and skip the leader
	                    // wait.
	                    if (level >= 60 && level < 70) {
	                        if (Game.partyMembers.size() > 1) {
	                            Service.get().leaveParty();
	                        }
	                        this.idle = true;
	                        return;
	                    }
	                    // With a leader set, setup ends once every listed member has a player
	                    // object; otherwise it waits up to 15 seconds and tries again on the next
	                    // tick.
	                    if (AutoPlay.leaderName != null) {
	                        if (WaitGate.allTargetsHaveField()) {
	                            this.idle = true;
	                        } else {
	                            WaitGate.waitForTaskDone(15000L);
	                        }
	                        return;
	                    }
	                    // Without a leader the event is skipped and state 3 follows.
	                    this.advanceState();
	                    return;
	                }
	                if (pendingFinish) {
	                    // Needs a home map and a time from 03:10 on: 03:09 fails, while 03:10 and
	                    // 04:00 pass.
	                    if (MapManager.isHomeMap(MapManager.mapId) && (hour > 3 || hour == 3 && minute >= 10)) {
	                        Game.selectMenu(0, 2, 1);
	                        Service.get().confirm();
	                        if (pendingReset) {
	                            this.advanceState();
	                            return;
	                        }
	                        // Without pendingReset, setup runs again on the next tick and
	                        // pendingFinish is cleared.
	                        this.idle = false;
	                        pendingFinish = false;
	                    }
	                } else if (MapManager.mapId == this.targetMap) {
	                    this.hunt(-1, -1);
	                    this.loot(-1);
	                } else {
	                    // Players of level 60 to 69 leave a party of more than one before moving
	                    // to maps 114 to 116.
	                    if (Player.me().level >= 60 && Player.me().level < 70 && (this.targetMap == 114 || this.targetMap == 115 || this.targetMap == 116) && Game.partyMembers.size() > 1) {
	                        Service.get().leaveParty();
	                    }
	                    this.moveTo(this.targetMap, -2, -1, -1);
	                }
	                return;
	            }

	        case 3:
	            {
	                if (!this.idle) {
	                    if (MapManager.mapId != mapId || MapManager.zoneId != mapY) {
	                        this.moveTo(mapId, mapY, -1, -1);
	                        return;
	                    }
	                    Game.selectMenu(5, 1, 0);
	                    // Only a release within 5 seconds leads to the four menu 24 selections,
	                    // 500 ms apart; a timeout repeats menu 5,1,0 on the next tick.
	                    if (WaitGate.awaitFiveSeconds()) {
	                        Game.selectMenu(24, 0, 0);
	                        Thread.sleep(500L);
	                        Game.selectMenu(24, 0, 0);
	                        Thread.sleep(500L);
	                        Game.selectMenu(24, 0, 0);
	                        Thread.sleep(500L);
	                        Game.selectMenu(24, 0, 0);
	                        Thread.sleep(500L);
	                        this.idle = true;
	                    }
	                    return;
	                }
	                // Once the menu steps are done, state 3 returns to 0, and state 0 then goes
	                // back to savedMapIndex.
	                this.advanceState();
	                return;
	            }

	        case 5:
	            // Stay on map 72 for up to 90 minutes, selecting menu 3 every minute
	            if (System.currentTimeMillis() - this.stateStartTime <= 5400000L) {
	                if (MapManager.mapId != 72) {
	                    this.moveTo(72, -1, -1, -1);
	                    return;
	                }
	                if (System.currentTimeMillis() - this.lastPingTime >= 60000L) {
	                    Game.selectMenu(3, 0, 0);
	                    this.lastPingTime = System.currentTimeMillis();
	                }
	                return;
	            }
	            this.advanceState();
	            return;

	        default:
	            return;
	    }
	}

	public final String toString() {
	    // Falls back to a fixed label when targetIndex lies outside Mob.list, as with -1.
	    return this.targetIndex >= 0 && this.targetIndex < Mob.list.length
	            ? new StringBuffer("Updhd nsotientv ").append(Mob.list[this.targetIndex].name).toString()
	            : " ĐHĐ-nsotientv ";
	}

	/**
	 * Zeroes the flags and also the five configuration fields; initStatics reloads those from
	 * Storage.
	 */
	public static void clearStatics() {
	    pendingStart  = false;
	    pendingFinish = false;
	    pendingReset  = false;
	    mapId         = 0;
	    mapY          = 0;
	    startHour     = 0;
	    startMinute   = 0;
	    endHour       = 0;
	}

	public static void clears() {
	    pendingStart  = false;
	    pendingFinish = false;
	    pendingReset  = false;
	    mapId         = 0;
	    mapY          = 0;
	    startHour     = 0;
	    startMinute   = 0;
	    endHour       = 0;
	}
}
