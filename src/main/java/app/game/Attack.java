/*
 * Runs a daily automation cycle as a state machine: each run call does one step for the current
 * state and returns, so the caller has to call it repeatedly after start has set the hunt area and
 * flags. State 0 hunts, or in job 6 with attack or collect mode uses support skills instead. At
 * the daily start time it moves to state 2 (event hunting), and during the first minutes of the
 * end hour to state 1 (quest routine). Both states move on to state 3, which runs home-map menus
 * and then returns to state 0, where the saved hunt area is restored. The home map, zone, start
 * time and end hour are static, saved through Prefs and loaded when the class initialises.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

public final class Attack extends BaseTask {
    /**
     * Static flag set outside this class; state 1 finishes the quest routine when it is set and
     * this character is the leader. resetState clears it on entering state 1.
     */
    public static boolean stsDone = false;
    /**
     * Day of the month of the last daily switch; state 0 compares today against it, so the switch
     * fires at most once per day.
     */
    private int dayOfMonth = 0;

    /**
     * stayInZone, mapId and zoneId are copied into these three fields when state 0 is left, and
     * copied back once the task returns to state 0.
     */
    private boolean savedFlag = false;
    private int savedMap;
    private int savedPos;
    /**
     * Checked by the rest step in state 2; cleared on entering state 2.
     */
    public static boolean restDone = false;

    /**
     * 0 hunting, 1 quest routine, 2 event, 3 home menus; run also handles 5, but state 4 has no
     * case, so run does nothing while in it.
     */
    public int state = 0;
    /**
     * City or village map recorded while in state 0; -1 means none yet. After a cycle the task
     * travels back here before restoring the hunt area.
     */
    private int targetMap;
    /**
     * Meaning depends on state: in 0 it is true once the hunt area is restored, in 2 once the
     * event is joined, and in 3 once the menus are done.
     */
    private boolean idle = false;
    /**
     * Base for the time limits: 2 h in state 1, 14800000 ms (about 4 h 7 min) in state 2, and 90
     * min in state 5.
     */
    private long stateStartTime;
    /**
     * Passed to huntMobs and used by toString as an index into Mob.list.
     */
    public int mode;
    // Bit flags built from the player's auto options.
    private int attackFlags;
    /**
     * Limits sending phrase 282 to one every 30 s.
     */
    private long lastHintTime = 0;
    /**
     * Static; state 2 parks in its rest step while this is set, and entering state 2 clears it.
     */
    public static boolean waitingForRest = false;
    /**
     * attackMode and collectMode turn on the job-6 support branches in state 0, which then replace
     * hunting entirely.
     */
    private boolean attackMode;
    private boolean collectMode;
    /**
     * State 5 opens menu 3 each time 60 s have passed since this.
     */
    private long lastPingTime;

    /**
     * Defaults; initStatics resets them and then overwrites them with the saved values.
     */
    private static int homeMap = 1;
    private static int homePos = 27;
    private static int startHour = 2;
    private static int startMinute = 10;

    private static int endHour = 12;

    /**
     * Writes five ints in this fixed order. initStatics reads them back in the same order, so both
     * must change together. A failure is only logged, and the in-memory values stay changed.
     */
    private static void saveSettings() {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(byteOut);
        try {
            dataOut.writeInt(homeMap);
            dataOut.writeInt(homePos);
            dataOut.writeInt(startHour);
            dataOut.writeInt(startMinute);
            dataOut.writeInt(endHour);
            dataOut.flush();
            byteOut.flush();
            Prefs.saveBytes("V6Updhd", byteOut
                    .toByteArray());
        } catch (Exception ex) {
            ex
                    .printStackTrace();
        }
    }

    /**
     * Each setter saves all five values, so one change persists the whole current set.
     */
    public static void setHomeMap(int value) {
        homeMap = value;
        saveSettings();
    }

    public static void setHomePos(int value) {
        homePos = value;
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

    public static void setEndHour(int value) {
        endHour = value;
        saveSettings();
    }
    /**
     * Shows the name of item 573 as info, resets the base task, then sets the hunt area and
     * options; call it before run.
     */
    public final void start(int mode, int mapId, int zoneId,
                                   boolean attackMode, boolean collectMode) {
        ItemDef itemDef = ItemRegistry.get((short) 573);
        GameClient.showInfo(itemDef
                .name);
        super.reset();
        this.mapId = mapId;
        this.zoneId = zoneId;
        this.mode = mode;
        this.attackMode = attackMode;
        this.collectMode = collectMode;
        // autoSkill adds 2 and autoBuff adds 4 on top of 1: both gives 7, only autoSkill 3, only
        // autoBuff 5, neither 1.
        this.attackFlags = (Player.autoSkill && Player.autoBuff) ? 7 : (Player.autoSkill) ? 3
                : (Player.autoBuff) ? 5 : 1;
        // idle true and targetMap -1 make the first state-0 call skip the return trip and record
        // the current city or village.
        this.state = 0;
        this.idle = true;
        this.targetMap = -1;
        this.lastPingTime = System.currentTimeMillis();
        Calendar calendar = TimeUtil.now();
        // Before 02:00 the previous
        // day is recorded, so a start at 01:30 on the 15th stores 14 and the daily switch can
        // still fire that night. On the 1st this stores 0, which no real date matches.
        this.dayOfMonth = (calendar.get(Calendar.HOUR_OF_DAY) < 2) ? (calendar.get(Calendar.DAY_OF_MONTH) - 1)
                : calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Transitions 0→2, 1→3, 2→3 and 3→0, while 4 and 5 go to 0 without a new start time; any other
     * value stays as it is. Leaving 0 stamps today and snapshots the hunt area.
     */
    public final void nextState() {
        if (this.state == 0) {
            this.state = 2;
            this.stateStartTime = System.currentTimeMillis();
            Calendar calendar = TimeUtil.now();
            this.dayOfMonth = calendar
                    .get(Calendar.DAY_OF_MONTH);
            this.savedMap = this.mapId;
            this.savedPos = this.zoneId;
            this.savedFlag = this.stayInZone;
            this.idle = false;
            this.waitingForRest = false;
            this.restDone = false;
        } else if (this.state == 1) {
            this.state = 3;
            this.stateStartTime = System.currentTimeMillis();
            this.idle = false;
        } else if (this.state == 2) {
            this.state = 3;
            this.stateStartTime = System
                    .currentTimeMillis();
            this.idle = false;
        } else if (this.state == 3) {
            this.state = 0;
            this.idle = false;
            this.stateStartTime = System.currentTimeMillis();
            if (Player.resumeAfterEvent) {
                GameClient.instance
                        .resumeTask();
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
     * From 0, enters state 1 with a snapshot and a cleared stsDone; from any other state, goes
     * straight to 0 without passing through state 3.
     */
    public final void resetState() {
        if (this.state == 0) {
            this.state = 1;
            this.stateStartTime = System.currentTimeMillis();
            Calendar calendar = TimeUtil.now();
            this.dayOfMonth = calendar
                    .get(Calendar.DAY_OF_MONTH);
            this.savedMap = this.mapId;
            this.savedPos = this.zoneId;
            this.savedFlag = this.stayInZone;
            this.idle = false;
            this.stsDone = false;
        } else {
            this.state = 0;
            this.idle = false;
            this.stateStartTime = System.currentTimeMillis();
            if (Player.resumeAfterEvent) {
                GameClient.instance
                        .resumeTask();
            }
        }
    }

    @Override
    public final void stop() {
        super.stop();
    }

    /**
     * A dead character only triggers handleDeath; the clock is read once so every check in this
     * call uses the same time.
     */
    public final void run() throws InterruptedException {
        if (Player.current().hp <= 0) {
            BaseTask.handleDeath(true);
            return;
        }
        Calendar calendar = TimeUtil.now();
        int currentDay = calendar
                .get(Calendar.DAY_OF_MONTH);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        switch (this.state) {
            case 0:
                // Return trip after state 3: travel to targetMap, then open menu 5. Only when
                // confirmDialog succeeds is the snapshot restored and idle set, so the branch
                // repeats on later calls until then. freeRoam is cleared because state 2 set it.
                if (!this.idle && this.targetMap > 0) {
                    if (MapInfo.currentMapId != this.targetMap) {
                        moveTo(this.targetMap, -2, -1, -1);
                        return;
                    }
                    World.openMenu(5, 1, 0);
                    if (Actions.confirmDialog()) {
                        this.idle = true;
                        this.mapId = this.savedMap;
                        this.zoneId = this.savedPos;
                        this.stayInZone = this.savedFlag;
                        this.freeRoam = false;
                        return;
                    }
                    return;
                }
                // Records the first city or village seen, and only while targetMap is still unset.
                if (this.targetMap < 0 && (MapInfo.isCity(MapInfo.currentMapId) || MapInfo.isVillage(MapInfo.currentMapId))) {
                    this.targetMap = MapInfo.currentMapId;
                }
                // Daily switch once the configured start time has passed, or around the end hour.
                if (currentDay != this.dayOfMonth && (currentHour > startHour || currentHour == startHour && currentMinute >= startMinute)
                        || currentHour == endHour && currentMinute < 5) {
                    // In minutes 0–4 of the end hour the quest branch is taken; otherwise the event branch.
                    if (currentHour == endHour && currentMinute < 5) {
                        resetState();
                        return;
                    }
                    // Example with the defaults 02:10 and dayOfMonth 14: a call at 02:09 on the
                    // 15th falls through, one at 02:10 gets here, and state 2 stores 15, so the
                    // switch fires once.
                    nextState();
                    return;
                }
                // Walk to the hunt map and zone before doing anything else there.
                if (this.mapId != MapInfo.currentMapId || this.zoneId != MapInfo.currentZone) {
                    moveTo(this.mapId, this.zoneId, this.destX, this.destY);
                    return;
                }
                if (this.collectMode || this.attackMode) {
                    Player player = Player.current();
                    Player targetPlayer = null;
                    // The first party member's player is the target for attack mode; it stays null
                    // when the party is empty.
                    if (World.party.size() > 0) {
                        targetPlayer = ((PartyMember) World.party
                                .firstElement()).player;
                    }
                    // Job 6 with collect mode: takes the first type-4 skill. If it is ready, the
                    // first dead party member other than this player is selected from that
                    // member's position, the skill is marked used, and after 1 s the position is
                    // put back. The loop stops at the first type-4 skill whether or not it was
                    // used.
                    if (this.collectMode && World.party.size() > 0 && player.job
                            .id == 6) {
                        for (int i = 0; i < player.skills.size(); ++i) {
                            Skill skill = (Skill) player.skills
                                    .elementAt(i);
                            if (skill != null && skill.template.type == 4) {
                                if (!skill.isCoolingDown()) {
                                    for (int j = 0; j < World.party.size(); ++j) {
                                        PartyMember member = (PartyMember) World.party
                                                .elementAt(j);
                                        if (member.playerId != player.id && member.player != null && member.player.hp <= 0) {
                                            int oldX = player.posX;
                                            int oldY = player.posY;
                                            int targetX = member.player.posX;
                                            int targetY = member.player.posY;
                                            Player.setPosition(targetX, targetY);
                                            ActionSender.get()
                                                    .selectPlayer(member.playerId);
                                            skill.lastUse = System.currentTimeMillis();
                                            skill.used = true;
                                            player.showText(World.skillTexts[skill.template.id], 0);
                                            Thread.sleep(1000);
                                            Player.setPosition(oldX, oldY);
                                            return;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // Uses the first ready type-2 skill outside ids 67–72. Skill 47 counts only
                    // when the target's HP is below healPercent of max, for example below 500 with
                    // maxHp 1000 and healPercent 50 (integer division).
                    if (this.attackMode && this.isReady() && targetPlayer != null && player.job.id == 6) {
                        for (int i = 0; i < player.skills.size(); ++i) {
                            Skill skill = (Skill) player.skills.elementAt(i);
                            if (skill != null && !skill.isCoolingDown() && skill.template.type == 2
                                    && (skill.template.id < 67 || skill.template.id > 72)
                                    && (skill.template.id != 47
                                    || targetPlayer.hp < targetPlayer.maxHp * Player.healPercent / 100)) {
                                int oldX = player.posX;
                                int oldY = player.posY;
                                Player.setPosition(targetPlayer.posX, targetPlayer.posY);
                                ActionSender.get().selectSkill(skill.template.id);
                                ActionSender.get().castSkill();
                                skill.lastUse = System.currentTimeMillis();
                                skill.used = true;
                                player.showText(World.skillTexts[skill.template.id], 0);
                                Thread.sleep(1000);
                                Player.setPosition(oldX, oldY);
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                // Experience percentage of the level, computed in long: exp 1500 with a table
                // value of 10000 gives 15, which is at least 10, so with stopOnExp the task goes
                // home instead of hunting.
                if (Player.current().exp * 100L
                        / World.expTable[Player.current().level] >= 10L
                        && GameClient.stopOnExp) {
                    GameClient.instance.returnHome();
                    GameClient.pause(500L);
                    return;
                }
                // Hunts with the configured mode and flags, then picks up items with -1.
                this.huntMobs(this.mode, this.attackFlags);
                this.pickUpItems(-1);
                if (System.currentTimeMillis()
                        - this.lastHintTime >= 30000L && Player.hasPhrase(282)) {
                    int movePhraseId = Player
                            .phraseId(282);
                    ActionSender.get().sendPhrase(movePhraseId);
                    this.lastHintTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 1:
                // State 1 ends when autoQuest is off, no leader name is set, or 7200000 ms (2 h)
                // have passed.
                if (!Player.autoQuest || GameClient.leaderName == null || System.currentTimeMillis() - this.stateStartTime >= 7200000L) {
                    nextState();
                    return;
                }
                if (MapInfo.currentMapId != homeMap || MapInfo.currentZone != homePos) {
                    moveTo(homeMap, homePos, -1, -1);
                    return;
                }
                Quest quest = Player.getQuest(1);
                // True only when this character's name equals leaderName; only then are quests
                // accepted and fights started.
                boolean isSameTeam = Player.current().name.equals(GameClient.leaderName);
                if (this.stsDone && isSameTeam) {
                    this.nextState();
                    ActionSender.get().sendChat("sts");
                } else if (quest == null) {
                    Player npc = World.findNpc(25);
                    Player.setPosition(npc.posX, npc.posY);
                    Actions.waitNear(300000L);
                    if (isSameTeam) {
                        World.openMenu(25, World.questIndex + 1, 0);
                        Actions.acceptQuest();
                        Thread.sleep(2000L);
                    }
                } else if (quest.type != 18 && quest.type != 19) {
                    if (quest.progress >= quest.required) {
                        World.openMenu(25, World.questIndex + 1, 2);
                        Actions.completeQuest();
                        Thread.sleep(2000L);
                    } else if (isSameTeam) {
                        // The leader restarts the current fight task and announces its area in
                        // chat, for example "att 12 3 45" for map 12, zone 12's zone 3 and mob 45.
                        FightTask attackTask = GameClient.currentFight;
                        attackTask.reset();
                        attackTask.stayInZone = true;
                        GameClient.runTask(attackTask);
                        ActionSender.get()
                                .sendChat(new StringBuffer().append("att ").append(attackTask.mapId).append(" ")
                                        .append(attackTask.zoneId).append(" ")
                                        .append(attackTask.mobId).toString());
                    }
                } else {
                    // Quest types 18 and 19 reopen menu option 1 and accept again.
                    World.openMenu(25, World.questIndex + 1, 1);
                    Actions.acceptQuest();
                    Thread.sleep(2000L);
                }
                return;
            case 2:
                // State 2 ends when autoEvent is off, level is under 30, or its time limit has
                // passed.
                if (!Player.autoEvent || Player.current().level < 30 || System.currentTimeMillis() - this.stateStartTime >= 14800000L) {
                    nextState();
                    return;
                }
                if (!this.idle) {
                    if (MapInfo.currentMapId != homeMap || MapInfo.currentZone != homePos) {
                        moveTo(homeMap, homePos, -1, -1);
                        return;
                    }
                    int level = Player.current().level;
                    // Event map by level: 35→91, 45→94, 55→105, 65→114, 75 and above→125.
                    this.mapId = level < 40 ? 91 : (level < 50 ? 94 : (level < 60 ? 105
                            : (level < 70 ? 114 : 125)));
                    this.freeRoam = true;
                    this.stayInZone = false;
                    // Levels 60–69 leave the party and go solo. Other levels need a leader:
                    // without one the state ends, otherwise the task joins or calls
                    // waitEvent(15000).
                    if (level >= 60 && level < 70) {
                        if (World.party.size() > 1) {
                            ActionSender.get()
                                    .leaveParty();
                        }
                        this.idle = true;
                    } else if (GameClient.leaderName == null) {
                        nextState();
                    } else if (Actions.joinEvent()) {
                        this.idle = true;
                    } else {
                        Actions.waitEvent(15000L);
                    }
                    return;
                }
                if (this.waitingForRest) {
                    // In a village from 03:00 onward it opens the menu and sends a rest. If
                    // restDone is still unset, setup runs again; otherwise the task moves on to
                    // state 3.
                    if (MapInfo.isVillage(MapInfo.currentMapId)
                            && (currentHour >= 3 || (currentHour == 3
                            && currentMinute >= 10))) {
                        World.openMenu(0, 2, 1);
                        ActionSender.get().sendRest();
                        if (!this.restDone) {
                            this.idle = false;
                            this.waitingForRest = false;
                            return;
                        }
                        nextState();
                        return;
                    }
                    return;
                }
                // On the event map it hunts with -1 and picks up items; elsewhere it travels
                // there, leaving the party first for levels 60–69 bound for maps 114–116.
                if (MapInfo.currentMapId == this.mapId) {
                    huntMobs(-1,
                            -1);
                    this.pickUpItems(-1);
                } else {
                    if (Player.current().level >= 60 && Player.current().level < 70 && (this.mapId == 114 || this.mapId == 115 || this.mapId == 116)
                            && World.party.size() > 1) {
                        ActionSender.get()
                                .leaveParty();
                    }
                    moveTo(this.mapId, -2, -1, -1);
                }
                return;
            case 3:
                // Goes home, then after confirmDialog opens menu 24 four times 500 ms apart; the
                // next call moves to state 0.
                if (!this.idle) {
                    if (MapInfo.currentMapId != homeMap || MapInfo.currentZone != homePos) {
                        moveTo(homeMap, homePos, -1, -1);
                        return;
                    }
                    World.openMenu(5, 1, 0);
                    if (Actions.confirmDialog()) {
                        World.openMenu(24, 0, 0);
                        Thread.sleep(500L);
                        World.openMenu(24, 0, 0);
                        Thread.sleep(500L);
                        World.openMenu(24, 0, 0);
                        Thread.sleep(500L);
                        World.openMenu(24, 0, 0);
                        Thread.sleep(500L);
                        this.idle = true;
                        return;
                    }
                    return;
                }
                nextState();
                return;
            case 5:
                // Waits up to 5400000 ms (90 min) on map 72, opening menu 3 every 60 s.
                if (System.currentTimeMillis() - this.stateStartTime > 5400000L) {
                    nextState();
                    return;
                }
                if (MapInfo.currentMapId != 72) {
                    moveTo(72, -1, -1, -1);
                    return;
                }
                if (System.currentTimeMillis() - this.lastPingTime >= 60000L) {
                    World.openMenu(3, 0, 0);
                    this.lastPingTime = System.currentTimeMillis();
                    return;
                }
                break;
        }
    }

    public final String toString() {
        // Falls back to a fixed label when mode is outside Mob.list.
        if (this.mode < 0 || this.mode >= Mob.list.length) {
            return " \u0110H\u0110-nsotientv ";
        }
        return new StringBuffer().append("Updhd nsotientv ")
                .append(Mob.list[this.mode].name).toString();
    }

    static {
        // Registers the class and loads the saved settings at class load.
        Static.regClass(7); Attack.initClass();
    }

    /**
     * Defaults are set first; if reading fails partway, the values already read stay and the rest
     * keep their defaults, and any exception is only printed.
     */
    public static void initStatics() {
        Attack.homeMap = 1;
        Attack.homePos = 27;
        Attack.startHour = 2;
        Attack.startMinute = 10;
        Attack.endHour = 12;
        try {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(Prefs
                    .loadBytes("V6Updhd"));
            DataInputStream dataIn = new DataInputStream(byteIn);
            Attack.homeMap = dataIn.readInt();
            Attack.homePos = dataIn.readInt();
            Attack.startHour = dataIn.readInt();
            Attack.startMinute = dataIn.readInt();
            Attack.endHour = dataIn.readInt();
            dataIn.close();
            byteIn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void initClass() {
        NHQuyet.regClass(15); Attack.initStatics();
    }

    /**
     * Zeroes the settings, not the defaults; the home map becomes 0 until initStatics runs again.
     */
    public static void clearStatics() {
        Attack.stsDone = false;
        Attack.waitingForRest = false;
        Attack.restDone = false;
        Attack.homeMap = 0;
        Attack.homePos = 0;
        Attack.startHour = 0;
        Attack.startMinute = 0;
        Attack.endHour = 0;
    }

    /**
     * Same resets as clearStatics.
     */
    public static void clears() {
        Attack.stsDone = false;
        Attack.waitingForRest = false;
        Attack.restDone = false;
        Attack.homeMap = 0;
        Attack.homePos = 0;
        Attack.startHour = 0;
        Attack.startMinute = 0;
        Attack.endHour = 0;
    }
}
