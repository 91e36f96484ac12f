/*
 * Parses each line the server sends; the first word names the kind of record. Static tables (exp,
 * names, texts, items, maps), the player's own fields and the current map are applied at once.
 * Skills, inventory, quest, mobs, drops, npcs, characters, party and kills are gathered into
 * buffers and published together only when an end line closes the snapshot. The end line's answer
 * word then wakes the matching SyncGate waits, so tasks blocked on travel, a menu or a move resume
 * after the new world is in place.
 */
package app.bot2;

import java.util.Vector;
import lib.Session;

/** The world as the server's snapshots show it; wakes the wait gates on the answers. */
public final class PacketSender implements Session.Listener {
    public static int[] levelExp = new int[0];
    public static String[] skillEffects = new String[0];
    public static Vector partyMembers = new Vector();
    public static Vector mobs = new Vector();
    /** Drops on the map: {id, template, x, y}. */
    public static Vector drops = new Vector();
    public static Vector npcs = new Vector();
    public static Vector players = new Vector();
    public static int menuId;

    /**
     * -1 means no kills line came in the current snapshot, and endSnapshot then leaves the tracker
     * alone.
     */
    private int nextKills = -1;
    /**
     * Buffers filled line by line and swapped into the public lists only at the end line, so the
     * public lists change whole.
     */
    private Vector nextSkills = new Vector(), nextMobs = new Vector(), nextDrops = new Vector(), nextNpcs = new Vector(), nextPlayers = new Vector(), nextParty = new Vector(), nextInventory = new Vector();
    /**
     * Stays null when a snapshot has no quest line, and that null then clears Player.quest.
     */
    private Quest nextQuest;

    public static void sendMenu(int npc, int menu, int option) {
        ChatSender.getInstance().menu(npc, menu, option);
    }

    public static Player findNpc(int id) {
        for (int i = 0; i < npcs.size(); i++) {
            Player npc = (Player)npcs.elementAt(i);
            if (npc.id == id) return npc;
        }
        return null;
    }

    public void onLine(String line) {
        // Tokens are split on single spaces, so t[0] is the record kind and the fields follow it.
        String[] t = line.split(" ");
        String k = t[0];
        if (k.equals("exp")) {
            levelExp = Session.ints(t);
        } else if (k.equals("names")) {
            // The template table is rebuilt whole, and each name's position becomes its template
            // number: "names a b" gives template 0 "a" and template 1 "b".
            Mob[] list = new Mob[t.length - 1];
            for (int i = 0; i < list.length; i++) {
                list[i] = new Mob();
                list[i].template = i;
                list[i].name = t[i + 1];
            }
            Mob.list = list;
        } else if (k.equals("texts")) {
            String[] texts = new String[t.length - 1];
            // The kind word is dropped, and the rest become skillEffects in order.
            System.arraycopy(t, 1, texts, 0, texts.length);
            skillEffects = texts;
        } else if (k.equals("items")) {
            // Reads id/text pairs; a trailing id with no text is ignored, and a repeated id
            // overwrites the earlier entry.
            for (int i = 1; i + 1 < t.length; i += 2) {
                short id = Short.parseShort(t[i]);
                ItemTable.table.put(new Short(id), new ItemTable(id, t[i + 1]));
            }
        } else if (k.equals("maps")) {
            // Id/kind pairs feed MapState's kind checks, such as ignoresZone.
            for (int i = 1; i + 1 < t.length; i += 2) MapState.kinds.put(Integer.valueOf(t[i]), t[i + 1]);
        } else if (k.equals("me")) {
            int[] v = Session.ints(t);
            // Applied straight to the player, outside the snapshot buffering.
            Player p = Player.me();
            p.id = v[0];
            p.name = t[2];
            p.classInfo.id = v[2];
            p.level = v[3];
            p.exp = v[4];
            p.hp = v[5];
            p.maxHp = v[6];
            p.x = v[7];
            p.y = v[8];
        } else if (k.equals("skill")) {
            int[] v = Session.ints(t);
            SkillSlot skill = null;
            Vector old = Player.me().skills;
            // An existing slot with the same template id is reused, and the last match wins, so
            // the slot's other fields carry over the refresh.
            for (int i = 0; i < old.size(); i++) {
                if (((SkillSlot)old.elementAt(i)).template.id == v[0]) skill = (SkillSlot)old.elementAt(i);
            }
            if (skill == null) skill = new SkillSlot();
            skill.template.id = v[0];
            skill.template.type = v[1];
            skill.cooldown = v[2];
            this.nextSkills.addElement(skill);
        } else if (k.equals("inv")) {
            // Each row is kept as parsed; endSnapshot reads v[0] as the slot and v[1] as its
            // value.
            this.nextInventory.addElement(Session.ints(t));
        } else if (k.equals("quest")) {
            int[] v = Session.ints(t);
            // A later quest line in the same snapshot replaces an earlier one.
            this.nextQuest = new Quest();
            this.nextQuest.typeId = v[0];
            this.nextQuest.count = v[1];
            this.nextQuest.max = v[2];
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
            // Both kinds become Player objects: npcs carry only id and position, while characters
            // also carry a name and hit points.
            Player p = new Player();
            p.id = v[0];
            if (k.equals("npc")) {
                p.x = v[1];
                p.y = v[2];
                this.nextNpcs.addElement(p);
            } else {
                p.name = t[2];
                p.x = v[2];
                p.y = v[3];
                p.hp = v[4];
                p.maxHp = v[5];
                this.nextPlayers.addElement(p);
            }
        } else if (k.equals("party")) {
            ListedPlayer member = new ListedPlayer();
            member.id = Integer.parseInt(t[1]);
            member.name = t[2];
            this.nextParty.addElement(member);
        } else if (k.equals("chat")) {
            // The leader's "att" sets this module on the same target.
            int[] att = Session.att(t, GameClient.leaderName, Player.me().name);
            // A non-null result carries three numbers for the attack task, which is then made
            // current from this reader thread.
            if (att != null) {
                GameClient.attackTask.start(att[0], att[1], att[2]);
                GameClient.setTask(GameClient.attackTask);
            }
        } else if (k.equals("kills")) {
            // Only remembered here; it is counted in endSnapshot once the lists are swapped.
            this.nextKills = Integer.parseInt(t[1]);
        } else if (k.equals("map")) {
            int map = Integer.parseInt(t[1]);
            int zone = Integer.parseInt(t[2]);
            // Applied at once, before the end line that wakes the travel wait.
            MapState.currentMap = map;
            MapState.currentZone = zone;
        } else if (k.equals("end")) {
            // An end line without a second word passes an empty answer, which publishes the
            // snapshot but wakes no gate.
            this.endSnapshot(t.length > 1 ? t[1] : "");
        }
    }

    /** A higher kill count wakes the kill wait, once the snapshot's lists are in place. */
    private void countKills(int kills) {
        // The tracker is created on the first counted snapshot.
        if (BotTask.current == null) BotTask.current = new BotTask.Tracker();
        // Only a rise wakes the waiter: with a count of 5, kills 6 wakes it, while kills 5 or 3 is
        // stored silently.
        boolean higher = kills > BotTask.current.count;
        BotTask.current.count = kills;
        if (higher) SyncGate.resumeExp();
    }

    private void endSnapshot(String answer) {
        // There are 20 fixed slots; rows for slot 20 or above are dropped, and slots with no row
        // read 0.
        int[] inventory = new int[20];
        for (int i = 0; i < this.nextInventory.size(); i++) {
            int[] v = (int[])this.nextInventory.elementAt(i);
            if (v[0] < inventory.length) inventory[v[0]] = v[1];
        }
        Player.inventory = inventory;
        Player.quest = this.nextQuest;
        // Links each party entry to its character: the player itself first, then any listed
        // character with the same id, which wins if both match.
        for (int i = 0; i < this.nextParty.size(); i++) {
            ListedPlayer member = (ListedPlayer)this.nextParty.elementAt(i);
            if (member.id == Player.me().id) member.player = Player.me();
            for (int j = 0; j < this.nextPlayers.size(); j++) {
                Player p = (Player)this.nextPlayers.elementAt(j);
                if (p.id == member.id) member.player = p;
            }
        }
        // The buffers are published by reference and then replaced with fresh Vectors, so the next
        // snapshot does not write into the published lists.
        mobs = this.nextMobs;
        drops = this.nextDrops;
        npcs = this.nextNpcs;
        players = this.nextPlayers;
        partyMembers = this.nextParty;
        Player.me().skills = this.nextSkills;
        this.nextSkills = new Vector();
        this.nextMobs = new Vector();
        this.nextDrops = new Vector();
        this.nextNpcs = new Vector();
        this.nextPlayers = new Vector();
        this.nextParty = new Vector();
        this.nextInventory = new Vector();
        this.nextQuest = null;
        // Kills are counted only after the swap, so a woken kill wait sees the new mobs and drops.
        if (this.nextKills >= 0) this.countKills(this.nextKills);
        this.nextKills = -1;
        // A menu answer wakes the teleport, dialog and menu waits together.
        if (answer.equals("menu")) {
            SyncGate.resumeTeleport();
            SyncGate.resumeDialog();
            SyncGate.resumeMenu();
        } else if (answer.equals("map") || answer.equals("zone")) {
            // The map lock is cleared before waking, so a task leaving the travel wait finds the
            // change finished.
            MapState.unlock();
            SyncGate.resumeTravel();
        } else if (answer.equals("move")) {
            SyncGate.resumeChecking();
        }
        // Any non-empty answer, including one not matched above, also releases the interruptible
        // wait.
        if (answer.length() > 0) SyncGate.resumeInterruptible();
    }
}
