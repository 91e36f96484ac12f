/*
 * Automates a character through a daily cycle of states, driven by repeated step() calls. State 0
 * hunts or supports a party at a target map and zone. Once the configured clock time is reached,
 * it moves into an event state (1, 2, 3 or 5) and later back to 0. advanceState and abortState are
 * the only transitions in this class: they snapshot the hunting target when state 0 is left and
 * stamp stateStartTime for the event timeouts. Five schedule settings are static, loaded from a
 * stored record when the class initializes and rewritten in full by every setter, and start() must
 * run before step().
 */
package app.bot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

public final class AutoTask extends BaseTask
{

    /**
     * Current state: 0 hunting, 1 and 2 the two events, 3 the menu visit at the target spot, 5
     * waiting on map 72. Any other value makes step() do nothing, and advanceState sends 4 back to
     * 0.
     */
    public int state;
    /**
     * Per-state progress flag. In state 0, false means the hunting target still has to be
     * restored; in state 2, true means the event map was entered; in state 3, true means the menus
     * were opened. Every transition clears it.
     */
    private boolean started;
    /**
     * Read in state 1 to let the leader leave the first event; cleared by abortState when state 1
     * begins.
     */
    public static boolean waitingForTarget;
    /**
     * Read in state 2 to re-run event entry; cleared when advanceState enters state 2.
     */
    public static boolean retryFlag;
    /**
     * Decides in state 2 whether a retry ends the event instead of re-entering; cleared when state
     * 2 begins.
     */
    public static boolean abortFlag;
    /**
     * Map id of the spot where both events and state 3 start. Together with targetLocation,
     * startHour, startMinute and endHour, it forms the five ints of the stored record.
     */
    private static int targetMap;
    private static int targetLocation;
    private static int startHour;
    private static int startMinute;
    private static int endHour;
    /**
     * Hunting target saved when state 0 is left and restored by state 0 once the home or rest map
     * menu opens.
     */
    private int savedX;
    private int savedY;
    private boolean savedFlag;
    private boolean skipCheck;
    public int mode;
    private boolean scheduled;
    /**
     * Day of month the schedule last fired on; state 0 only starts a scheduled event on a
     * different day.
     */
    private int startDay;
    /**
     * Stamped by transitions; states 1, 2 and 5 time out against it.
     */
    private long stateStartTime;
    /**
     * State 5 opens menu 3 whenever 60 s have passed since this time.
     */
    private long lastPingTime;
    /**
     * Home or rest map recorded by state 0; it stays -1 after start() until one is seen.
     */
    private int targetMapId;
    // bit mask: base 1, plus 2 and 4 for the two hero options
    private int attackFlags;
    /**
     * Last use of item 282. It starts at 0, so the first check passes as soon as the item is held.
     */
    private long lastActionTime;

    /**
     * Runs at class initialization, so the stored settings are loaded before any instance exists.
     */
    static
    {
        Static.regClass(7);
        initClass();
    }

    public static void initClass()
    {
        NHQuyet.regClass(15);
        initStatics();
    }

    /**
     * Assigns the defaults first, then overwrites them from the stored record in write order. If
     * reading fails part way, fields read before the failure keep the stored values and the rest
     * keep the defaults; the exception is only printed.
     */
    public static void initStatics()
    {
        targetMap = 1;
        targetLocation = 27;
        startHour = 2;
        startMinute = 10;
        endHour = 12;

        try
        {
            ByteArrayInputStream input = new ByteArrayInputStream(Codec.readRecord("V6Updhd"));
            DataInputStream data;
            targetMap = (data = new DataInputStream(input)).readInt();
            targetLocation = data.readInt();
            startHour = data.readInt();
            startMinute = data.readInt();
            endHour = data.readInt();
            data.close();
            input.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes five ints, 20 bytes, in the order initStatics reads them. A failed write is only
     * printed, so the static value stays changed in memory.
     */
    private static void saveSettings()
    {
        ByteArrayOutputStream bytes;
        DataOutputStream out = new DataOutputStream(bytes = new ByteArrayOutputStream());
        try
        {
            out.writeInt(AutoTask.targetMap);
            out.writeInt(AutoTask.targetLocation);
            out.writeInt(AutoTask.startHour);
            out.writeInt(AutoTask.startMinute);
            out.writeInt(AutoTask.endHour);
            out.flush();
            bytes.flush();
            Codec.writeRecord("V6Updhd", bytes.toByteArray());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each setter changes one value and then rewrites the whole record, so the fields must stay in
     * the order saveSettings writes them.
     */
    public static void setTargetMap(int value)
    {
        AutoTask.targetMap = value;
        AutoTask.saveSettings();
    }

    public static void setTargetLocation(int value)
    {
        AutoTask.targetLocation = value;
        AutoTask.saveSettings();
    }

    public static void setStartHour(int value)
    {
        AutoTask.startHour = value;
        AutoTask.saveSettings();
    }

    public static void setStartMinute(int value)
    {
        AutoTask.startMinute = value;
        AutoTask.saveSettings();
    }

    public static void setEndHour(int value)
    {
        AutoTask.endHour = value;
        AutoTask.saveSettings();
    }

    /**
     * In step(), targetX is compared with the map id and targetY with the zone id. scheduled and
     * skipCheck choose between solo hunting and party support, and mode is passed to fight and
     * indexes Monster.all in toString.
     */
    public final void start(int mode, int targetX, int targetY, boolean skipCheck, boolean scheduled)
    {
        Packet packet = PacketFactory.create(((short) 573));
        Client.submit(packet.payload);
        // The fields below are assigned after super.reset(), so whatever the reset sets cannot
        // overwrite them.
        super.reset();
        this.targetX = targetX;
        this.targetY = targetY;
        this.mode = mode;
        this.skipCheck = skipCheck;
        this.scheduled = scheduled;
        int mask;
        // Builds attackFlags as 1, plus 2 for optionBit2, plus 4 for optionBit4; for example,
        // optionBit4 alone gives 5.
        if(Hero.optionBit2 && Hero.optionBit4)
        {
            mask = 7;
        }
        else
        {
            if(Hero.optionBit2)
            {
                mask = 3;
            }
            else
            {
                if(Hero.optionBit4)
                {
                    mask = 5;
                }
                else
                {
                    mask = 1;
                }
            }
        }

        this.attackFlags = mask;
        // started is true so state 0 hunts at once instead of first returning to a home map;
        // targetMapId -1 makes step record one.
        this.state = 0;
        this.started = true;
        this.targetMapId = -1;
        this.lastPingTime = System.currentTimeMillis();
        Calendar calendar = Clock.now();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int day;
        // before 2 o'clock the day still counts as the previous one
        if(hour < 2)
        {
            // For example, 01:30 on the 15th stores 14, so the 02:10 start later that night still
            // counts as a new day.
            day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        }
        else
        {
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        this.startDay = day;
    }

    /**
     * Moves to the next state: 0 goes to 2, 1 and 2 go to 3, and 3, 4 and 5 go back to 0. Only 3
     * going back to 0 resumes the client's auto mode, and only when Hero.resumeEnabled is set.
     */
    public final void advanceState()
    {
        if(this.state == 0)
        {
            this.state = 2;
            this.stateStartTime = System.currentTimeMillis();
            // Unlike start(), this has no 2 o'clock adjustment. It stores today's day so the
            // schedule check in state 0 does not fire again today.
            this.startDay = Clock.now().get(Calendar.DAY_OF_MONTH);
            // Snapshot of the hunting target, restored by state 0 after the events.
            this.savedX = this.targetX;
            this.savedY = this.targetY;
            this.savedFlag = this.flag;
            this.started = false;
            AutoTask.retryFlag = false;
            AutoTask.abortFlag = false;
            return;
        }
        else
        {
            if(this.state == 1)
            {
                this.state = 3;
                this.stateStartTime = System.currentTimeMillis();
                this.started = false;
                return;
            }
            else
            {
                if(this.state == 2)
                {
                    this.state = 3;
                    this.stateStartTime = System.currentTimeMillis();
                    this.started = false;
                    return;
                }
                else
                {
                    if(this.state == 3)
                    {
                        this.state = 0;
                        this.started = false;
                        this.stateStartTime = System.currentTimeMillis();
                        if(Hero.resumeEnabled)
                        {
                            Client.instance.resumeAuto();
                        }
                    }
                    else
                    {
                        if(this.state == 4)
                        {
                            this.state = 0;
                            this.started = false;
                        }
                        else
                        {
                            if(this.state == 5)
                            {
                                this.state = 0;
                                this.started = false;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * From state 0, enters state 1 with the same snapshot advanceState takes. From any other
     * state, returns to 0, stamping the time and resuming auto mode when enabled.
     */
    public final void abortState()
    {
        if(this.state == 0)
        {
            this.state = 1;
            this.stateStartTime = System.currentTimeMillis();
            this.startDay = Clock.now().get(Calendar.DAY_OF_MONTH);
            this.savedX = this.targetX;
            this.savedY = this.targetY;
            this.savedFlag = this.flag;
            this.started = false;
            AutoTask.waitingForTarget = false;
            return;
        }
        else
        {
            this.state = 0;
            this.started = false;
            this.stateStartTime = System.currentTimeMillis();
            if(Hero.resumeEnabled)
            {
                Client.instance.resumeAuto();
            }
            return;
        }
    }

    public final void onStop()
    {
        super.onStop();
    }

    public final void step()
        throws InterruptedException
    {
        // A dead character is handled before any state logic, so no state acts at 0 hp.
        if(Hero.getMe().hp <= 0)
        {
            BaseTask.handleDeath(true);
            return;
        }
        Calendar calendar;
        int day = (calendar = Clock.now()).get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        switch(this.state)
        {
            case 0:
                // Return from an event: walk to the recorded home or rest map and open menu 5. The
                // saved target is restored only when the menu opens, so a failed menu retries on
                // the next step.
                if(!this.started && this.targetMapId > 0)
                {
                    if(GameConstants.mapId != this.targetMapId)
                    {
                        this.goTo(this.targetMapId, -2, -1, -1);
                        return;
                    }
                    Game.openMenu(5, 1, 0);
                    if(Dialogs.waitForMenu())
                    {
                        this.started = true;
                        this.targetX = this.savedX;
                        this.targetY = this.savedY;
                        this.flag = this.savedFlag;
                        this.done = false;
                    }
                    return;
                }
                // The home map is checked first; a rest map is recorded only when the current map
                // is not a home map. On other maps the value stays -1.
                if(this.targetMapId < 0)
                {
                    if(!GameConstants.isHomeMap(GameConstants.mapId))
                    {
                        if(GameConstants.isRestMap(GameConstants.mapId))
                        {
                            this.targetMapId = GameConstants.mapId;
                        }
                    }
                    else
                    {
                        this.targetMapId = GameConstants.mapId;
                    }
                }
                // && binds tighter than ||. This passes on a new day once the start time
                // startHour:startMinute has passed, or during the first five minutes of endHour.
                // With defaults 2 and 10, 02:05 fails and 03:05 passes.
                if(day != this.startDay && (hour > AutoTask.startHour || hour == AutoTask.startHour && minute >= AutoTask.startMinute) || hour == AutoTask.endHour && minute < 5)
                {
                    // Outside minutes 0–4 of endHour this goes to state 2. In them it goes to
                    // state 1.
                    if(hour != AutoTask.endHour || minute >= 5)
                    {
                        this.advanceState();
                    }
                    else
                    {
                        this.abortState();
                    }
                    return;
                }
                // Travel until the character stands on the target map and zone before any hunting
                // or support.
                if(this.targetX != GameConstants.mapId || this.targetY != GameConstants.zoneId)
                {
                    this.goTo(this.targetX, this.targetY, this.areaX, this.areaY);
                    return;
                }
                if(!this.scheduled && !this.skipCheck)
                {
                    // Example: exp 250 with an expTable entry of 2000 gives 250*100/2000 = 12,
                    // which meets the 10 threshold. The 100L makes the product a long.
                    long expPercent = ((Hero.getMe().exp * 100L) / Game.expTable[Hero.getMe().level]);
                    // At 10% or more with limitExp set, each step skips hunting and waits 500 ms.
                    if(expPercent >= 10L && Client.limitExp)
                    {
                        Client.instance.pauseAuto();
                        Client.pause(500L);
                        return;
                    }
                    this.fight(this.mode, this.attackFlags);
                    this.loot(-1);
                    // Uses item 282 at most once every 30 s while hunting.
                    if(System.currentTimeMillis() - this.lastActionTime >= 30000L && Hero.hasItem(282))
                    {
                        ActionQueue.get().useItem(Hero.findItem(282));
                        this.lastActionTime = System.currentTimeMillis();
                    }
                    return;
                }
                // Party support for class id 6: revive the first dead member other than self,
                // otherwise cast a buff or heal on the first party member.
                Hero me = Hero.getMe();
                Hero firstMember;
                if(Game.partyMembers.size() > 0)
                {
                    firstMember = ((PartyMember) Game.partyMembers.firstElement()).hero;
                }
                else
                {
                    firstMember = null;
                }
                if(this.scheduled && Game.partyMembers.size() > 0 && me.charClass.id == 6)
                {
                    // Only the first slot of skill type 4 is examined. Once it is found, the break
                    // ends the scan whether or not a dead member was revived.
                    int slotIndex = 0;
                    while(slotIndex < me.slots.size())
                    {
                        Skill slot;
                        if((slot = (Skill) me.slots.elementAt(slotIndex)) != null && slot.info.type == 4)
                        {
                            if(!slot.isCoolingDown())
                            {
                                int memberIndex = 0;
                                while(memberIndex < Game.partyMembers.size())
                                {
                                    PartyMember member;
                                    if((member = (PartyMember) Game.partyMembers.elementAt(memberIndex)).memberId != me.charId && member.hero != null && member.hero.hp <= 0)
                                    {
                                        // Moves next to the target, acts, waits 1 s, then walks
                                        // back to the saved position; the return ends this step.
                                        int oldX = me.x;
                                        int oldY = me.y;
                                        Hero.moveTo(member.hero.x, member.hero.y);
                                        ActionQueue.get().selectPlayer(member.memberId);
                                        slot.lastUseTime = System.currentTimeMillis();
                                        slot.used = true;
                                        me.say(Game.skillTexts[slot.info.id], 0);
                                        Thread.sleep(1000L);
                                        Hero.moveTo(oldX, oldY);
                                        return;
                                    }
                                    else
                                    {
                                        ++memberIndex;
                                    }
                                }
                            }
                            break;
                        }
                        else
                        {
                            ++slotIndex;
                        }
                    }
                }
                // Buff or heal pass, taken only when skipCheck is set and isReady() holds; it
                // always ends the step.
                if(this.skipCheck && this.isReady() && firstMember != null && me.charClass.id == 6)
                {
                    int slotIndex = 0;
                    while(slotIndex < me.slots.size())
                    {
                        Skill slot;
                        // Skips ids 67–72, and id 47 needs the first member below healPercent of
                        // max hp. Example: maxHp 1000 and healPercent 60 give 1000*60/100 = 600,
                        // so hp 599 qualifies and 600 does not.
                        if((slot = (Skill) me.slots.elementAt(slotIndex)) != null && !slot.isCoolingDown() && slot.info.type == 2
                                && (slot.info.id < 67 || slot.info.id > 72)
                                && (slot.info.id != 47 || firstMember.hp < firstMember.maxHp * Hero.healPercent / 100))
                        {
                            int oldX = me.x;
                            int oldY = me.y;
                            Hero.moveTo(firstMember.x, firstMember.y);
                            ActionQueue.get().selectSkill(slot.info.id);
                            ActionQueue.get().castSelected();
                            slot.lastUseTime = System.currentTimeMillis();
                            slot.used = true;
                            me.say(Game.skillTexts[slot.info.id], 0);
                            Thread.sleep(1000L);
                            Hero.moveTo(oldX, oldY);
                            return;
                        }
                        // Slots that do not qualify move the scan on; if none qualifies, the step
                        // ends without acting.
                        ++slotIndex;
                    }
                    return;
                }
                return;
            case 1:
                // Runs while the first event is enabled, a leader name is set and less than
                // 7,200,000 ms (2 hours) have passed; otherwise it moves to state 3.
                if(Hero.firstEventEnabled && Client.leaderName != null && System.currentTimeMillis() - this.stateStartTime < 7200000L)
                {
                    if(GameConstants.mapId == AutoTask.targetMap && GameConstants.zoneId == AutoTask.targetLocation)
                    {
                        Quest quest = Hero.getQuest(1);
                        // Only the character whose name equals leaderName takes quests, starts
                        // hunts or leaves early; the others stay at the spot.
                        boolean isLeader = Hero.getMe().name.equals(Client.leaderName);
                        if(AutoTask.waitingForTarget && isLeader)
                        {
                            this.advanceState();
                            ActionQueue.get().sendChat("sts");
                            return;
                        }
                        if(quest == null)
                        {
                            Hero npc;
                            // With no quest, walk to NPC 25 and wait up to 300,000 ms (5 minutes)
                            // nearby; then the leader takes the quest through menu option 0.
                            Hero.moveTo((npc = Game.findNpc(25)).x, npc.y);
                            Dialogs.waitNearby(300000L);
                            if(isLeader)
                            {
                                Game.openMenu(25, Game.questIndex + 1, 0);
                                Dialogs.confirmChoice();
                                Thread.sleep(2000L);
                            }
                            return;
                        }
                        // Quest kinds 18 and 19 go straight to menu option 1. Other kinds are
                        // finished with option 2 once progress reaches goal, and until then the
                        // leader hunts.
                        if(quest.kind != 18 && quest.kind != 19)
                        {
                            if(quest.progress >= quest.goal)
                            {
                                Game.openMenu(25, Game.questIndex + 1, 2);
                                Dialogs.finishChoice();
                                Thread.sleep(2000L);
                                return;
                            }
                            if(isLeader)
                            {
                                HuntTask task;
                                (task = Client.huntTask).reset();
                                task.flag = true;
                                Client.setTask(task);
                                ActionQueue.get().sendChat(new StringBuffer("att ").append(task.targetX).append(" ").append(task.targetY).append(" ")
                                        .append(task.mobId).toString());
                            }
                            return;
                        }
                        Game.openMenu(25, Game.questIndex + 1, 1);
                        Dialogs.confirmChoice();
                        Thread.sleep(2000L);
                        return;
                    }
                    this.goTo(AutoTask.targetMap, AutoTask.targetLocation, -1, -1);
                    return;
                }
                this.advanceState();
                return;
            case 2:
                // Leaves state 2 for state 3 when the second event is off, the character is under
                // level 30, or 14,800,000 ms (4 h 6 min 40 s) have passed.
                if(!Hero.secondEventEnabled || Hero.getMe().level < 30 || System.currentTimeMillis() - this.stateStartTime >= 14800000L)
                {
                    this.advanceState();
                    return;
                }
                if(!this.started)
                {
                    if(GameConstants.mapId != AutoTask.targetMap || GameConstants.zoneId != AutoTask.targetLocation)
                    {
                        this.goTo(AutoTask.targetMap, AutoTask.targetLocation, -1, -1);
                        return;
                    }
                    // Picks the event map by level band: below 40 gives 91, 40–49 gives 94, 50–59
                    // gives 105, 60–69 gives 114, and 70 and up gives 125. Level 55 gives 105.
                    int level = Hero.getMe().level;
                    int eventMap;
                    if(level < 40)
                    {
                        eventMap = 91;
                    }
                    else
                    {
                        if(level < 50)
                        {
                            eventMap = 94;
                        }
                        else
                        {
                            if(level < 60)
                            {
                                eventMap = 105;
                            }
                            else
                            {
                                if(level < 70)
                                {
                                    eventMap = 114;
                                }
                                else
                                {
                                    eventMap = 125;
                                }
                            }
                        }
                    }
                    this.targetX = eventMap;
                    this.done = true;
                    this.flag = false;
                    // The 60–69 band leaves a party of more than one and counts as entered without
                    // the entry dialog.
                    if(level >= 60 && level < 70)
                    {
                        if(Game.partyMembers.size() > 1)
                        {
                            ActionQueue.get().leaveParty();
                        }
                        this.started = true;
                        return;
                    }
                    // Other bands need a leader. A successful entry marks the event started, and a
                    // failed one calls retryEntry with 15,000 ms and tries again on the next step.
                    // With no leader, the event is skipped.
                    if(Client.leaderName != null)
                    {
                        if(Dialogs.waitForEntry())
                        {
                            this.started = true;
                            return;
                        }
                        Dialogs.retryEntry(15000L);
                        return;
                    }
                    this.advanceState();
                    return;
                }
                if(AutoTask.retryFlag)
                {
                    // Waits until the character is on a rest map and the clock reads 03:10 or
                    // later. After the menu, an unset abortFlag re-runs entry, and a set one moves
                    // on to state 3.
                    if(GameConstants.isRestMap(GameConstants.mapId) && (hour > 3 || hour == 3 && minute >= 10))
                    {
                        Game.openMenu(0, 2, 1);
                        ActionQueue.get().sendConfirm();
                        if(!AutoTask.abortFlag)
                        {
                            this.started = false;
                            AutoTask.retryFlag = false;
                            return;
                        }
                        this.advanceState();
                    }
                    return;
                }
                // On the event map it fights and loots with -1 for mode and mask. Elsewhere it
                // walks back, first leaving the party in the 60–69 band when heading for maps
                // 114–116.
                if(GameConstants.mapId == this.targetX)
                {
                    this.fight(-1, -1);
                    this.loot(-1);
                    return;
                }
                if(Hero.getMe().level >= 60 && Hero.getMe().level < 70 && (this.targetX == 114 || this.targetX == 115 || this.targetX == 116) && Game.partyMembers.size() > 1)
                {
                    ActionQueue.get().leaveParty();
                }
                this.goTo(this.targetX, -2, -1, -1);
                return;
            case 3:
                // started here means the menus were already opened on an earlier step, so this
                // step returns to state 0.
                if(this.started)
                {
                    this.advanceState();
                    return;
                }
                if(GameConstants.mapId != AutoTask.targetMap || GameConstants.zoneId != AutoTask.targetLocation)
                {
                    this.goTo(AutoTask.targetMap, AutoTask.targetLocation, -1, -1);
                    return;
                }
                Game.openMenu(5, 1, 0);
                if(Dialogs.waitForMenu())
                {
                    // Opens menu 24 four times, 500 ms apart (about 2 s), then marks the state
                    // done for the next step.
                    int count = 0;
                    while(count < 4)
                    {
                        Game.openMenu(24, 0, 0);
                        Thread.sleep(500L);
                        ++count;
                    }
                    this.started = true;
                }
                return;
            case 5:
                // Gives up after 5,400,000 ms (90 minutes); until then it stays on map 72 and
                // opens menu 3 once every 60 s.
                if(System.currentTimeMillis() - this.stateStartTime > 5400000L)
                {
                    this.advanceState();
                    return;
                }
                if(GameConstants.mapId != 72)
                {
                    this.goTo(72, -1, -1, -1);
                    return;
                }
                if(System.currentTimeMillis() - this.lastPingTime >= 60000L)
                {
                    Game.openMenu(3, 0, 0);
                    this.lastPingTime = System.currentTimeMillis();
                }
                return;
            // Any state without a case does nothing on a step.
            default:
                return;
        }
    }

    public AutoTask()
    {
        super();
    }

    /**
     * mode indexes Monster.all. Out-of-range values, including -1, give the fixed label.
     */
    public final String toString()
    {
        String text;
        if(this.mode >= 0 && this.mode < Monster.all.length)
        {
            text = new StringBuffer().append("Updhd nsotientv ").append(Monster.all[this.mode].name).toString();
        }
        else
        {
            text = " \u0110H\u0110-nsotientv ";
        }
        return text;
    }

    /**
     * Zeroes all settings and flags in memory without saving, so the stored record keeps its
     * values; clears() does the same.
     */
    public static void clearStatics()
    {
        AutoTask.waitingForTarget = false;
        AutoTask.retryFlag = false;
        AutoTask.abortFlag = false;
        AutoTask.targetMap = 0;
        AutoTask.targetLocation = 0;
        AutoTask.startHour = 0;
        AutoTask.startMinute = 0;
        AutoTask.endHour = 0;
    }

    public static void clears()
    {
        AutoTask.waitingForTarget = false;
        AutoTask.retryFlag = false;
        AutoTask.abortFlag = false;
        AutoTask.targetMap = 0;
        AutoTask.targetLocation = 0;
        AutoTask.startHour = 0;
        AutoTask.startMinute = 0;
        AutoTask.endHour = 0;
    }
}
