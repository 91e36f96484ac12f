/*
 * Keeps the client's view of the world from the server's text lines, one line per onLine call.
 * Table lines (exp, names, texts, items, maps) and the me, map and chat lines act at once. The
 * per-snapshot lines (skill, inv, quest, mob, drop, npc, char, party, trade, kills) only fill
 * private buffers. An end line publishes the buffers into the static fields, applies the kill
 * count and then wakes the Actions wait named by its answer word, so a snapshot's data is in place
 * before any waiter resumes.
 */
package app.game;

import java.util.Vector;
import lib.Session;

/** The world as the server's snapshots show it; wakes the wait gates on the answers. */
public final class World implements Session.Listener {
    public static int[] expTable = new int[0];
    public static String[] skillTexts = new String[0];
    public static Vector party = new Vector();
    public static Vector mobs = new Vector();
    /** Drops on the map: {id, template, x, y}. */
    public static Vector drops = new Vector();
    public static Vector npcs = new Vector();
    public static Vector players = new Vector();
    public static int questIndex;
    /** The items offered in the open trade. */
    public static Item[] tradeItems = new Item[0];
    public static int kills;
    /**
     * Minus one means the snapshot being gathered had no kills line, so endSnapshot leaves the
     * count alone.
     */
    private int nextKills = -1;
    private static final World instance = new World();
    /** A trade is open. */
    public static boolean tradeReady;
    /** The trade's step, this side's lock and the partner's lock. */
    public int tradeStep;
    public int myLock;
    public int partnerLock;
    /**
     * trade holds the last applied trade text; nextTrade is cleared at each end, so a snapshot
     * without a trade line reads as an empty trade.
     */
    private String trade = "", nextTrade = "";

    /**
     * These buffers are filled by the snapshot lines, handed to the public fields whole at end and
     * then replaced, so a published list is never added to afterwards.
     */
    private Vector nextSkills = new Vector(), nextMobs = new Vector(), nextDrops = new Vector(), nextNpcs = new Vector(), nextPlayers = new Vector(), nextParty = new Vector(), nextInventory = new Vector();
    private Quest nextQuest;

    /** The trade state. */
    public static World getInstance() {
        return instance;
    }

    public static void openMenu(int npc, int menu, int option) {
        ActionSender.get().menu(npc, menu, option);
    }

    public static Player findNpc(int id) {
        for (int i = 0; i < npcs.size(); i++) {
            Player npc = (Player)npcs.elementAt(i);
            if (npc.id == id) return npc;
        }
        return null;
    }

    public void onLine(String line) {
        String[] t = line.split(" ");
        String k = t[0];
        if (k.equals("exp")) {
            expTable = Session.ints(t);
        } else if (k.equals("names")) {
            // Templates are numbered by position: "names a b" makes template 0 named a and
            // template 1 named b, replacing the whole list.
            Mob[] list = new Mob[t.length - 1];
            for (int i = 0; i < list.length; i++) {
                list[i] = new Mob();
                list[i].template = i;
                list[i].name = t[i + 1];
            }
            Mob.list = list;
        } else if (k.equals("texts")) {
            String[] texts = new String[t.length - 1];
            System.arraycopy(t, 1, texts, 0, texts.length);
            skillTexts = texts;
        } else if (k.equals("items")) {
            // Reads id and name pairs; a trailing unpaired field is skipped because the loop needs
            // both i and i+1.
            for (int i = 1; i + 1 < t.length; i += 2) {
                short id = Short.parseShort(t[i]);
                ItemRegistry.table.put(new Short(id), new ItemDef(id, t[i + 1]));
            }
        } else if (k.equals("maps")) {
            for (int i = 1; i + 1 < t.length; i += 2) MapInfo.kinds.put(Integer.valueOf(t[i]), t[i + 1]);
        } else if (k.equals("me")) {
            // Applied to the current player at once, not buffered until end.
            int[] v = Session.ints(t);
            Player p = Player.current();
            p.id = v[0];
            p.name = t[2];
            p.job.id = v[2];
            p.level = v[3];
            p.exp = v[4];
            p.hp = v[5];
            p.maxHp = v[6];
            p.posX = v[7];
            p.posY = v[8];
        } else if (k.equals("skill")) {
            int[] v = Session.ints(t);
            Skill skill = null;
            Vector old = Player.current().skills;
            // Reusing the existing Skill with the same id keeps its lastUse and used across
            // snapshots; only unknown ids get a new object.
            for (int i = 0; i < old.size(); i++) {
                if (((Skill)old.elementAt(i)).template.id == v[0]) skill = (Skill)old.elementAt(i);
            }
            if (skill == null) skill = new Skill();
            skill.template.id = v[0];
            skill.template.type = v[1];
            skill.cooldown = v[2];
            this.nextSkills.addElement(skill);
        } else if (k.equals("inv")) {
            // Inventory rows stay raw until end builds the slot array.
            this.nextInventory.addElement(Session.ints(t));
        } else if (k.equals("quest")) {
            int[] v = Session.ints(t);
            // Only the last quest line of a snapshot is kept.
            this.nextQuest = new Quest();
            this.nextQuest.type = v[0];
            this.nextQuest.progress = v[1];
            this.nextQuest.required = v[2];
            this.nextQuest.index = v[3];
        } else if (k.equals("mob")) {
            int[] v = Session.ints(t);
            Mob mob = new Mob();
            mob.id = v[0];
            mob.template = v[1];
            mob.x = v[2];
            mob.y = v[3];
            mob.hp = v[4];
            this.nextMobs.addElement(mob);
        } else if (k.equals("drop")) {
            this.nextDrops.addElement(Session.ints(t));
        } else if (k.equals("npc") || k.equals("char")) {
            int[] v = Session.ints(t);
            Player p = new Player();
            p.id = v[0];
            if (k.equals("npc")) {
                p.posX = v[1];
                p.posY = v[2];
                this.nextNpcs.addElement(p);
            } else {
                p.name = t[2];
                p.posX = v[2];
                p.posY = v[3];
                p.hp = v[4];
                p.maxHp = v[5];
                this.nextPlayers.addElement(p);
            }
        } else if (k.equals("party")) {
            PartyMember member = new PartyMember();
            member.playerId = Integer.parseInt(t[1]);
            member.name = t[2];
            this.nextParty.addElement(member);
        } else if (k.equals("trade")) {
            // Keeps the text after "trade " so endSnapshot can compare it with the previous one.
            this.nextTrade = line.substring(6);
        } else if (k.equals("chat")) {
            // The leader's "att" sets this module on the same target.
            int[] att = Session.att(t, GameClient.leaderName, Player.current().name);
            if (att != null) {
                GameClient.currentFight.start(att[0], att[1], att[2]);
                GameClient.runTask(GameClient.currentFight);
            }
        } else if (k.equals("kills")) {
            this.nextKills = Integer.parseInt(t[1]);
        } else if (k.equals("map")) {
            int map = Integer.parseInt(t[1]);
            int zone = Integer.parseInt(t[2]);
            MapInfo.setMap(map, zone);
        } else if (k.equals("end")) {
            // An end line without an answer word passes an empty string, which wakes no wait.
            this.endSnapshot(t.length > 1 ? t[1] : "");
        }
    }

    /** A higher kill count wakes the kill wait, once the snapshot's lists are in place. */
    private void countKills(int kills) {
        // Compared before overwriting: 4 then 5 wakes the wait, while a repeated 5 or a drop to 0
        // does not.
        boolean higher = kills > World.kills;
        World.kills = kills;
        if (higher) Actions.resumeKill();
    }

    private void endSnapshot(String answer) {
        // There are twenty slots; rows for slot 20 or above are dropped, and slots not sent stay
        // null.
        Item[] inventory = new Item[20];
        for (int i = 0; i < this.nextInventory.size(); i++) {
            int[] v = (int[])this.nextInventory.elementAt(i);
            if (v[0] >= inventory.length) continue;
            inventory[v[0]] = new Item();
            inventory[v[0]].index = v[0];
            inventory[v[0]].template = v[1];
            inventory[v[0]].locked = v[2] != 0;
        }
        Player.current().items = inventory;
        // Runs only when the trade text changed, so a repeated trade line does not wake the trade
        // wait again.
        if (!this.nextTrade.equals(this.trade)) {
            this.trade = this.nextTrade;
            int[] v = Session.ints(("trade " + this.trade).split(" "));
            // Ready needs exactly three numbers with the third 0; only then is the second kept as
            // the partner's lock, and leaving ready clears this side's lock.
            tradeReady = v.length == 3 && v[2] == 0;
            instance.partnerLock = tradeReady ? v[1] : 0;
            if (v.length == 3) Player.current().tradePartnerId = v[0];
            if (!tradeReady) instance.myLock = 0;
            Actions.resumeTrade();
        }
        this.nextTrade = "";
        // Null when the snapshot had no quest line.
        Player.quest = this.nextQuest;
        for (int i = 0; i < this.nextParty.size(); i++) {
            PartyMember member = (PartyMember)this.nextParty.elementAt(i);
            // A member links to the current player or to a visible player with its id; when both
            // match, the player list wins, and members matching neither are left as created.
            if (member.playerId == Player.current().id) member.player = Player.current();
            for (int j = 0; j < this.nextPlayers.size(); j++) {
                Player p = (Player)this.nextPlayers.elementAt(j);
                if (p.id == member.playerId) member.player = p;
            }
        }
        // Publishing before the kill count and the answer wake means resumed waits read this
        // snapshot.
        mobs = this.nextMobs;
        drops = this.nextDrops;
        npcs = this.nextNpcs;
        players = this.nextPlayers;
        party = this.nextParty;
        Player.current().skills = this.nextSkills;
        this.nextSkills = new Vector();
        this.nextMobs = new Vector();
        this.nextDrops = new Vector();
        this.nextNpcs = new Vector();
        this.nextPlayers = new Vector();
        this.nextParty = new Vector();
        this.nextInventory = new Vector();
        this.nextQuest = null;
        if (this.nextKills >= 0) this.countKills(this.nextKills);
        this.nextKills = -1;
        // The answer word picks the wait to wake: pick shares the move wait and revive shares the
        // travel wait; other words wake none.
        if (answer.equals("menu")) {
            Actions.resumeMenu();
        } else if (answer.equals("map") || answer.equals("zone") || answer.equals("revive")) {
            Actions.resumeTravel();
        } else if (answer.equals("move") || answer.equals("pick")) {
            Actions.resumeMove();
        }
    }
}
