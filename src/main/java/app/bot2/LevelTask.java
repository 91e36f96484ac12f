/*
 * Runs a daily leveling routine as a state machine driven by run. start sets the target, the
 * attack flags and savedDay. Each run tick reads the clock and switches on state: 0 hunts or
 * supports the party and changes state at the daily time or the reset window, 1 runs a party quest
 * at the base spot, 2 farms a map chosen by level, 3 teleports back, and 5 idles at map 72.
 * handleStateStep and handleStateReset are the only places that change state, and each clears
 * active so the new state starts with its setup phase. Five config ints are loaded from and saved
 * to the "V6Updhd" storage record.
 */
package app.bot2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

/**
 * Tác vụ luyện cấp, chuyển trạng thái theo giờ trong ngày.
 */
public final class LevelTask extends BotTask {

    public int mapIndex;        // chỉ số trong Mob.list
    /**
     * When true, state 0 skips plain hunting and uses only the revive and support branches.
     */
    private boolean autoMode;
    /**
     * Enables the support-skill branch in state 0. When both this and autoMode are false, state 0
     * hunts instead.
     */
    private boolean hasStarted;
    /**
     * Bit mask built in start: 1 is always set, 2 is added for autoBuff and 4 for autoSkill, so
     * both give 7. Passed to hunt in state 0.
     */
    private int attackFlags;

    /** trạng thái hiện tại (0..5) */
    public int state;
    private long stateTime;   // thời điểm đổi trạng thái gần nhất
    private int savedDay;     // ngày trong tháng lúc đổi trạng thái
    /**
     * False means the current state has not finished its setup step (the return trip, choosing a
     * map, or the teleport). Every state change clears it.
     */
    private boolean active;
    /**
     * savedX, savedY and savedFlag hold mapId, zone and flag as they were when state 0 was left,
     * and state 0 restores them after the return trip.
     */
    private int savedX;
    private int savedY;
    private boolean savedFlag;

    /**
     * Read by state 1 and cleared by handleStateReset. Nothing in this class sets it to true.
     */
    public static boolean wantTeleport;
    /**
     * fightDone and mapDone steer how state 2 finishes. Entering state 2 clears both.
     */
    public static boolean fightDone;
    public static boolean mapDone;

    /**
     * State 5 sends its menu once per 60 s measured from this value.
     */
    private long lastActionTime;
    private long lastTime;     // lần dùng vật phẩm 282 gần nhất

    // --- cấu hình lưu trong bản ghi "V6Updhd" ---
    private static int baseMap;
    /**
     * The defaults set in initStatics apply until the stored record is read.
     */
    private static int baseZone;
    private static int startHour;
    private static int startMinute;
    private static int resetHour;

    static {
        // Class loading runs initClass, which loads the config before any task starts.
        Static.regClass(7);
        initClass();
    }

    public static void initStatics() {
        // The defaults are set first, so any value the read does not reach keeps its default. A
        // record holding only two ints sets baseMap and baseZone and leaves the other three at 2,
        // 10 and 12.
        baseMap = 1; baseZone = 27; startHour = 2; startMinute = 10; resetHour = 12;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(Storage.load("V6Updhd"));
            DataInputStream dis = new DataInputStream(bais);
            baseMap = dis.readInt(); baseZone = dis.readInt(); startHour = dis.readInt();
            startMinute = dis.readInt(); resetHour = dis.readInt();
            dis.close(); bais.close();
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void initClass() {
        NHQuyet.regClass(15);
        initStatics();
    }

    /**
     * Writes five ints in the order initStatics reads them. Changing the order or the count breaks
     * loading of records that were already saved.
     */
    private static void saveConfig() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(baseMap); dos.writeInt(baseZone); dos.writeInt(startHour);
            dos.writeInt(startMinute); dos.writeInt(resetHour);
            dos.flush(); baos.flush();
            Storage.save("V6Updhd", baos.toByteArray());
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Each setter rewrites the whole five-int record at once.
     */
    public static void setBaseMap(int v) { baseMap = v; saveConfig(); }
    public static void setBaseZone(int v) { baseZone = v; saveConfig(); }
    public static void setStartHour(int v) { startHour = v; saveConfig(); }
    public static void setStartMinute(int v) { startMinute = v; saveConfig(); }
    public static void setResetHour(int v) { resetHour = v; saveConfig(); }

    /**
     * @param mapIdx chỉ số trong Mob.list
     * @param _mapId map cần đến
     * @param _zone khu cần đến
     * @param _hasStarted cờ hasStarted
     * @param _auto cờ autoMode
     */
    public final void start(int mapIdx, int _mapId, int _zone,
                             boolean _hasStarted, boolean _auto) {
        GameClient.useItem(ItemTable.get((short) 573).id);
        super.begin();
        this.mapId = _mapId;
        this.zone = _zone;
        this.mapIndex = mapIdx;
        this.hasStarted = _hasStarted;
        this.autoMode = _auto;

        // For example, autoBuff on and autoSkill off gives 3.
        attackFlags = Player.autoBuff && Player.autoSkill ? 7 :
                     Player.autoBuff ? 3 :
                     Player.autoSkill ? 5 : 1;

        state = 0;
        active = true;
        // -1 means no return map has been recorded yet. State 0 records the first field or special
        // map it sees.
        lastMap = -1;
        lastActionTime = System.currentTimeMillis();

        // trước 2 giờ sáng vẫn tính là ngày hôm trước
        Calendar now = TimeUtil.now();
        // At 01:30 on the 15th,
        // savedDay becomes 14. At 01:30 on the 1st it becomes 0, which matches no real day, so the
        // daily switch triggers once the hour and minute conditions are met.
        savedDay = now.get(Calendar.HOUR_OF_DAY) < 2 ? now.get(Calendar.DAY_OF_MONTH) - 1 : now.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Đổi sang trạng thái kế tiếp: 0 → 2, 1 → 3, 2 → 3, 3 → 0, 4 → 0, 5 → 0.
     */
    public final void handleStateStep() {
        if (state == 0) {
            state = 2;
            stateTime = System.currentTimeMillis();
            Calendar now = TimeUtil.now();
            // Setting today's day stops the daily check in state 0 from firing again until the
            // date changes. Unlike start, there is no adjustment for the hours before 02:00 here.
            savedDay = now.get(Calendar.DAY_OF_MONTH);
            savedX = mapId;
            savedY = zone;
            savedFlag = flag;
            // With active false, state 2 begins by choosing a map.
            active = false;
            fightDone = false;
            mapDone = false;
        } else if (state == 1) {
            state = 3;
            stateTime = System.currentTimeMillis();
            active = false;
        } else if (state == 2) {
            state = 3;
            stateTime = System.currentTimeMillis();
            active = false;
        } else if (state == 3) {
            state = 0;
            active = false;
            stateTime = System.currentTimeMillis();
            // The client restarts on the switch back to state 0 only when resetOnSwitch is set.
            if (Player.resetOnSwitch) {
                GameClient.instance.restart();
            }
        } else if (state == 4) {
            state = 0;
            active = false;
        } else if (state == 5) {
            state = 0;
            active = false;
        }
    }

    /**
     * Từ trạng thái 0 chuyển sang 1, các trạng thái khác về 0.
     */
    public final void handleStateReset() {
        if (state == 0) {
            state = 1;
            stateTime = System.currentTimeMillis();
            Calendar now = TimeUtil.now();
            savedDay = now.get(Calendar.DAY_OF_MONTH);
            savedX = mapId;
            savedY = zone;
            savedFlag = flag;
            active = false;
            // Cleared so state 1 only reacts to a signal that arrives after this switch.
            wantTeleport = false;
        } else {
            state = 0;
            active = false;
            stateTime = System.currentTimeMillis();
            if (Player.resetOnSwitch) {
                GameClient.instance.restart();
            }
        }
    }

    public final void stop() {
        super.stop();
    }

    public final void run() throws InterruptedException {
        // Unlike the other tasks, this revives whenever hp is 0 or less, whatever autoRevive says.
        if (Player.me().hp <= 0) {
            BotTask.revive(true);
            return;
        }

        Calendar now = TimeUtil.now();
        int curDay = now.get(Calendar.DAY_OF_MONTH);
        int curHour = now.get(Calendar.HOUR_OF_DAY);
        int curMin  = now.get(Calendar.MINUTE);

        switch (state) {
            case 0: {
                // quay lại map cũ rồi khôi phục đích đã lưu
                if (!active && lastMap > 0) {
                    if (MapState.currentMap != lastMap) {
                        goTo(lastMap, -2, -1, -1);
                        return;
                    }
                    PacketSender.sendMenu(5, 1, 0);
                    if (SyncGate.waitForTeleport()) {
                        active = true;
                        this.mapId = savedX;
                        zone = savedY;
                        flag = savedFlag;
                        anyZone = false;
                    }
                    return;
                }

                // Recorded once, since lastMap stays at or above 0 after this.
                if (lastMap < 0 && (MapState.isFieldMap(MapState.currentMap) || MapState.isSpecialMap(MapState.currentMap))) {
                    lastMap = MapState.currentMap;
                }

                // With start 2:10, 02:05 does not trigger, but 02:10
                // and 03:05 do. The second clause covers minutes 0–4 of resetHour, such as 12:03
                // with the default of 12.
                if ((curDay != savedDay && (curHour > startHour || curHour == startHour && curMin >= startMinute))
                        || (curHour == resetHour && curMin < 5)) {
                    // The reset window is checked first, so at 12:03 on a new day handleStateReset
                    // runs instead of handleStateStep.
                    if (curHour == resetHour && curMin < 5) {
                        handleStateReset();
                    } else {
                        handleStateStep();
                    }
                    return;
                }

                // x and y come from BotTask and are not changed by this class.
                if (this.mapId != MapState.currentMap || zone != MapState.currentZone) {
                    goTo(this.mapId, zone, x, this.y);
                    return;
                }

                if (!autoMode && !hasStarted) {
                    long expPercent = (Player.me().exp * 100L) / PacketSender.levelExp[Player.me().level];
                    if (expPercent >= 10L && GameClient.autoAddPoints) {
                        GameClient.instance.addPoints();
                        GameClient.pause(500L);
                        return;
                    }
                    hunt(mapIndex, attackFlags);
                    update(-1);
                    // lastTime starts at 0, so item 282 can be used on the first tick and then at
                    // most once every 30 s.
                    if (System.currentTimeMillis() - lastTime >= 30000L
                            && Player.hasItem(282)) {
                        ChatSender.getInstance().useItem(Player.getItem(282));
                        lastTime = System.currentTimeMillis();
                    }
                    return;
                }

                Player me = Player.me();
                ListedPlayer firstMember = PacketSender.partyMembers.size() > 0
                        ? (ListedPlayer) PacketSender.partyMembers.firstElement() : null;
                // Null when the party list is empty or the first member has no player object.
                Player target = firstMember != null ? firstMember.player : null;

                // dùng kỹ năng loại 4 đầu tiên lên thành viên đã hết máu
                if (autoMode && PacketSender.partyMembers.size() > 0) {
                    // Only class id 6 uses this branch. The task moves to the dead member, uses
                    // the skill, marks its cooldown, then returns to the saved coordinates after 1
                    // s.
                    if (me.classInfo.id == 6) {
                        for (int i = 0; i < me.skills.size(); i++) {
                            SkillSlot sl = (SkillSlot) me.skills.elementAt(i);
                            if (sl != null
                                    && sl.template.type == 4) {
                                if (!sl.isCoolingDown()) {
                                    for (int j = 0; j < PacketSender.partyMembers.size(); j++) {
                                        ListedPlayer lp = (ListedPlayer) PacketSender.partyMembers.elementAt(j);
                                        if (lp.id != me.id
                                                && lp.player != null
                                                && lp.player.hp <= 0) {
                                            int cx = me.x, cy = me.y;
                                            Player bot = lp.player;
                                            Player.setPosition(bot.x, bot.y);
                                            ChatSender.getInstance().useSkillOn(lp.id);
                                            sl.lastUse = System.currentTimeMillis();
                                            sl.used = true;
                                            me.showEffect(PacketSender.skillEffects[sl.template.id], 0);
                                            Thread.sleep(1000L);
                                            Player.setPosition(cx, cy);
                                            return;
                                        }
                                    }
                                }
                                // Only the first type-4 slot is considered. If it is cooling down,
                                // no other type-4 skill is tried.
                                break;
                            }
                        }
                    }
                }

                // dùng kỹ năng loại 2 lên thành viên đầu tiên
                if (hasStarted && canSupport()) {
                    // With no target this tick ends here, so nothing after this point runs.
                    if (target == null) return;
                    if (me.classInfo.id == 6) {
                        for (int i = 0; i < me.skills.size(); i++) {
                            SkillSlot sl = (SkillSlot) me.skills.elementAt(i);
                            if (sl == null || sl.isCoolingDown()
                                    || sl.template.type != 2) continue;
                            // Skill ids 67 through 72 are never cast by this branch.
                            if (sl.template.id >= 67 && sl.template.id <= 72) continue;
                            // kỹ năng 47 chỉ dùng khi máu mục tiêu dưới ngưỡng healPercent
                            if (sl.template.id == 47
                                    && target.hp >= (target.maxHp * Player.healPercent / 100)) continue;
                            int cx = me.x, cy = me.y;
                            // The same move, cast and restore sequence as the revive branch. It
                            // returns after the first skill it casts.
                            Player.setPosition(target.x, target.y);
                            ChatSender.getInstance().selectSkill(sl.template.id);
                            ChatSender.getInstance().castSkill();
                            sl.lastUse = System.currentTimeMillis();
                            sl.used = true;
                            me.showEffect(PacketSender.skillEffects[sl.template.id], 0);
                            Thread.sleep(1000L);
                            Player.setPosition(cx, cy);
                            return;
                        }
                    }
                }

                break;
            }

            case 1: {
                // Leaves state 1 when dungeons are off, when there is no leader, or after
                // 7,200,000 ms (2 h).
                if (!Player.dungeonEnabled || GameClient.leaderName == null
                        || System.currentTimeMillis() - stateTime >= 2L * 60L * 60L * 1000L) {
                    handleStateStep();
                    return;
                }
                if (MapState.currentMap != baseMap || MapState.currentZone != baseZone) {
                    goTo(baseMap, baseZone, -1, -1);
                    return;
                }
                Quest quest = Player.getQuest(1);
                boolean isLeader = Player.me().name.equals(GameClient.leaderName);
                // The leader moves to state 3 and sends "sts" to the chat channel.
                if (wantTeleport && isLeader) {
                    handleStateStep();
                    ChatSender.getInstance().send("sts");
                    return;
                }
                if (quest == null) {
                    // With no quest, the task moves to NPC 25 and waits up to 5 minutes for every
                    // listed member to be within 100. Only the leader then opens the menu.
                    Player npc = PacketSender.findNpc(25);
                    Player.setPosition(npc.x, npc.y);
                    SyncGate.waitUntilNear(5L * 60L * 1000L);
                    if (isLeader) {
                        PacketSender.sendMenu(25, PacketSender.menuId + 1, 0);
                        SyncGate.waitDialog();
                        Thread.sleep(2000L);
                    }
                    return;
                }
                // Quest types 18 and 19 choose menu option 1, and a completed count chooses option
                // 2.
                if (quest.typeId == 18 || quest.typeId == 19) {
                    PacketSender.sendMenu(25, PacketSender.menuId + 1, 1);
                    SyncGate.waitDialog();
                    Thread.sleep(2000L);
                    return;
                }
                if (quest.count >= quest.max) {
                    PacketSender.sendMenu(25, PacketSender.menuId + 1, 2);
                    SyncGate.waitMenu();
                    Thread.sleep(2000L);
                    return;
                }
                if (isLeader) {
                    // The leader switches to the shared attack task and broadcasts "att map zone
                    // target". begin is called instead of start, so the attack task keeps its
                    // earlier map, zone and target.
                    AttackTask ai = GameClient.attackTask;
                    ai.begin();
                    ai.flag = true;
                    GameClient.setTask(ai);
                    ChatSender.getInstance().send(new StringBuffer().append("att ").append(ai.mapId).append(" ")
                            .append(ai.zone).append(" ").append(ai.targetMap).toString());
                }
                break;
            }

            case 2: {
                if (!Player.farmEnabled || Player.me().level < 30
                        || System.currentTimeMillis() - stateTime >= 14800000L) {
                    handleStateStep();
                    return;
                }
                if (!active) {
                    if (MapState.currentMap != baseMap || MapState.currentZone != baseZone) {
                        goTo(baseMap, baseZone, -1, -1);
                        return;
                    }
                    // chọn map theo cấp độ
                    int playerLevel = Player.me().level;
                    int targetMap;
                    // For example, level 55 maps to 105 and level 70 or higher maps to 125.
                    if (playerLevel < 40) targetMap = 91;
                    else if (playerLevel < 50) targetMap = 94;
                    else if (playerLevel < 60) targetMap = 105;
                    else if (playerLevel < 70) targetMap = 114;
                    else targetMap = 125;
                    mapId = targetMap;
                    anyZone = true;
                    flag = false;

                    // Levels 60 to 69 leave the party and go alone. Other levels wait for every
                    // listed name to have a player, up to 15 s per tick. With no leader, the task
                    // steps on to state 3.
                    if (playerLevel >= 60 && playerLevel < 70) {
                        if (PacketSender.partyMembers.size() > 1) {
                            ChatSender.getInstance().leaveParty();
                        }
                        active = true;
                    } else if (GameClient.leaderName != null) {
                        if (SyncGate.allHaveTargets()) {
                            active = true;
                        } else {
                            SyncGate.waitUntilHaveTargets(15000L);
                        }
                    } else {
                        handleStateStep();
                    }
                } else {
                    if (fightDone) {
                        // The task leaves only in a special map and only once the hour is 3 or
                        // later. If mapDone is false it returns to the setup phase and picks a map
                        // again. Otherwise it steps to state 3.
                        if (MapState.isSpecialMap(MapState.currentMap) && (curHour >= 3
                                || (curHour == 3 && curMin >= 10))) {
                            PacketSender.sendMenu(0, 2, 1);
                            ChatSender.getInstance().confirm();
                            if (!mapDone) {
                                active = false;
                                fightDone = false;
                            } else {
                                handleStateStep();
                            }
                        }
                        return;
                    }

                    if (MapState.currentMap == mapId) {
                        // -1 for both arguments: any mob, with the flags left to hunt.
                        hunt(-1, -1);
                        update(-1);
                    } else {
                        int playerLevel = Player.me().level;
                        // Maps 114 to 116 at levels 60 to 69 are entered without a party.
                        if (playerLevel >= 60 && playerLevel < 70
                                && (mapId == 114 || mapId == 115 || mapId == 116)
                                && PacketSender.partyMembers.size() > 1) {
                            ChatSender.getInstance().leaveParty();
                        }
                        goTo(mapId, -2, -1, -1);
                    }
                    return;
                }
                break;
            }

            case 3: {
                if (!active) {
                    if (MapState.currentMap != baseMap || MapState.currentZone != baseZone) {
                        goTo(baseMap, baseZone, -1, -1);
                        return;
                    }
                    // After the teleport succeeds, menu 24 is sent four times, 500 ms apart. The
                    // next tick then calls handleStateStep, which moves to state 0.
                    PacketSender.sendMenu(5, 1, 0);
                    if (SyncGate.waitForTeleport()) {
                        PacketSender.sendMenu(24, 0, 0);
                        Thread.sleep(500L);
                        PacketSender.sendMenu(24, 0, 0);
                        Thread.sleep(500L);
                        PacketSender.sendMenu(24, 0, 0);
                        Thread.sleep(500L);
                        PacketSender.sendMenu(24, 0, 0);
                        Thread.sleep(500L);
                        active = true;
                    }
                    return;
                }
                handleStateStep();
                break;
            }

            case 5: {
                // 90 minutes is 5,400,000 ms. Nothing shown sets state 5 or 4.
                if (System.currentTimeMillis() - stateTime > 90L * 60L * 1000L) {
                    handleStateStep();
                    return;
                }
                if (MapState.currentMap != 72) {
                    goTo(72, -1, -1, -1);
                    return;
                }
                if (System.currentTimeMillis() - lastActionTime >= 60000L) {
                    PacketSender.sendMenu(3, 0, 0);
                    lastActionTime = System.currentTimeMillis();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * The field or special map recorded by state 0 as the place to return to.
     */
    private int lastMap;

    public final String toString() {
        // An index outside Mob.list gives the fixed label instead.
        if (mapIndex >= 0 && mapIndex < Mob.list.length) {
            return new StringBuffer().append("Updhd nsotientv ")
                    .append(Mob.list[mapIndex].name).toString();
        }
        return " \u0110H\u0110-nsotientv ";
    }

    public static void clearStatics() {
        wantTeleport = fightDone = mapDone = false;
        // Zeroes the config instead of restoring the defaults. Only initStatics brings the
        // defaults and the saved record back.
        baseMap = baseZone = startHour = startMinute = resetHour = 0;
    }

    /**
     * Does the same as clearStatics.
     */
    public static void clears() {
        wantTeleport = fightDone = mapDone = false;
        baseMap = baseZone = startHour = startMinute = resetHour = 0;
    }
}
