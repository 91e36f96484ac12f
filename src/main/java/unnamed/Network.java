/*
 * Parses each line the server sends into a staged copy of the world, and publishes that copy when
 * an "end" line arrives. Reference tables and the own character's "me" line take effect at once.
 * Skills, inventory, quest, mobs, drops, npcs, characters, party, trade and kills are collected in
 * the next* fields first. endSnapshot then swaps the staged vectors into the public statics,
 * builds the inventory array and checks the trade text. Last, it wakes the ScheduleWaits gates
 * that match the answer word on the end line.
 */
package unnamed;

import java.util.Vector;
import lib.Session;

/** The world as the server's snapshots show it; wakes the wait gates on the answers. */
public final class Network implements Session.Listener {
   /**
    * Set from the "exp" line through Session.ints. It starts empty, so nothing is found here
    * before the first exp line.
    */
   public static int[] levelHp = new int[0];
   /**
    * Holds the tokens after the key of the "texts" line, in order.
    */
   public static String[] skillIds = new String[0];
   /**
    * The published lists. endSnapshot replaces each one with a new Vector, and after that Network
    * never changes a published vector again.
    */
   public static Vector party = new Vector();
   public static Vector mobs = new Vector();
   /** Drops on the map: {id, template, x, y}. */
   public static Vector drops = new Vector();
   public static Vector npcs = new Vector();
   public static Vector players = new Vector();
   public static int cjCount;
   /** The items offered in the open trade. */
   public static Item[] offerItems = new Item[0];
   /**
    * -1 means the current snapshot had no kills line. endSnapshot counts only values of zero or
    * more and then sets this back to -1.
    */
   private int nextKills = -1;
   private static final Network instance = new Network();
   /** A trade is open. */
   public static boolean sessionOpen;
   /** The offered amount, this side's lock and the other side's. */
   public int offerAmount;
   /**
    * endSnapshot sets both states to 0 when the trade closes; while a trade is open, remoteState
    * takes the second trade value.
    */
   public int localState;
   public int remoteState;
   /**
    * trade is the text of the last published trade line and nextTrade the text staged for this
    * snapshot; endSnapshot acts only when they differ.
    */
   private String trade = "", nextTrade = "";

   /**
    * Staging lists. onLine fills them and endSnapshot publishes them, then gives each one a fresh
    * Vector.
    */
   private Vector nextSkills = new Vector(), nextMobs = new Vector(), nextDrops = new Vector(), nextNpcs = new Vector(), nextPlayers = new Vector(), nextParty = new Vector(), nextInventory = new Vector();
   /**
    * This stays null unless a quest line arrives, so a snapshot without a quest line publishes a
    * null Player.quest.
    */
   private Quest nextQuest;

   /** The trade state. */
   public static Network getInstance() {
      // Returns the one shared Network; endSnapshot writes the trade states through this same
      // object.
      return instance;
   }

   public static void send(int npc, int menu, int option) {
      // Sends "menu npc menu option" through the Messenger.
      Messenger.instance().menu(npc, menu, option);
   }

   public static Player findPlayer(int id) {
      // Looks by playerId in the npcs list only, not in players; returns null when nothing
      // matches.
      for (int i = 0; i < npcs.size(); i++) {
         Player npc = (Player)npcs.elementAt(i);
         if (npc.playerId == id) return npc;
      }
      return null;
   }

   public void onLine(String line) {
      // The line is split on single spaces and the first token picks the case; a key that matches
      // no case is ignored.
      String[] t = line.split(" ");
      String k = t[0];
      if (k.equals("exp")) {
         levelHp = Session.ints(t);
      } else if (k.equals("names")) {
         // One template per token, numbered by position, and the whole of Mob.entries is replaced;
         // e.g. "names A B" gives entries[0] named A and entries[1] named B.
         Mob[] list = new Mob[t.length - 1];
         for (int i = 0; i < list.length; i++) {
            list[i] = new Mob();
            list[i].template = i;
            list[i].name = t[i + 1];
         }
         Mob.entries = list;
      } else if (k.equals("texts")) {
         String[] texts = new String[t.length - 1];
         System.arraycopy(t, 1, texts, 0, texts.length);
         skillIds = texts;
      } else if (k.equals("items")) {
         // Reads id and name pairs from token 1, stepping by two, and stops when a pair is
         // incomplete; e.g. "items 5 x 7" registers only id 5.
         for (int i = 1; i + 1 < t.length; i += 2) {
            short id = Short.parseShort(t[i]);
            ItemFactory.table.put(new Short(id), new ItemRequest(id, t[i + 1]));
         }
      } else if (k.equals("maps")) {
         for (int i = 1; i + 1 < t.length; i += 2) MapManager.kinds.put(Integer.valueOf(t[i]), t[i + 1]);
      } else if (k.equals("me")) {
         int[] v = Session.ints(t);
         // The shared current Player is updated in place, while other characters are rebuilt in
         // every snapshot; name and account get the same token.
         Player p = Player.current();
         p.playerId = v[0];
         p.name = p.account = t[2];
         p.mode.type = v[2];
         p.level = v[3];
         p.energy = v[4];
         p.health = v[5];
         p.maxHealth = v[6];
         p.mapX = v[7];
         p.mapY = v[8];
      } else if (k.equals("skill")) {
         int[] v = Session.ints(t);
         Skill skill = null;
         Vector old = Player.current().skills;
         // If the current skills already hold this id, that Skill object is reused, so lastUsed
         // and used survive the refresh; with duplicate ids the last match wins.
         for (int i = 0; i < old.size(); i++) {
            if (((Skill)old.elementAt(i)).info.id == v[0]) skill = (Skill)old.elementAt(i);
         }
         if (skill == null) skill = new Skill();
         skill.info.id = v[0];
         skill.info.kind = v[1];
         skill.cooldown = v[2];
         this.nextSkills.addElement(skill);
      } else if (k.equals("inv")) {
         // Inventory values stay raw until endSnapshot turns them into Items.
         this.nextInventory.addElement(Session.ints(t));
      } else if (k.equals("quest")) {
         int[] v = Session.ints(t);
         // A later quest line in the same snapshot replaces the earlier one.
         this.nextQuest = new Quest();
         this.nextQuest.kind = v[0];
         this.nextQuest.done = v[1];
         this.nextQuest.total = v[2];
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
         p.playerId = v[0];
         // An npc line carries only an id and a position; a char line also carries a name and
         // health, so its position values sit one place later.
         if (k.equals("npc")) {
            p.mapX = v[1];
            p.mapY = v[2];
            this.nextNpcs.addElement(p);
         } else {
            p.name = p.account = t[2];
            p.mapX = v[2];
            p.mapY = v[3];
            p.health = v[4];
            p.maxHealth = v[5];
            this.nextPlayers.addElement(p);
         }
      } else if (k.equals("party")) {
         PartyMember member = new PartyMember();
         member.id = Integer.parseInt(t[1]);
         member.name = t[2];
         this.nextParty.addElement(member);
      } else if (k.equals("trade")) {
         // Keeps everything after the six characters "trade " as raw text for endSnapshot to
         // compare.
         this.nextTrade = line.substring(6);
      } else if (k.equals("chat")) {
         // The leader's "att" sets this module on the same target.
         int[] att = Session.att(t, GameClient.account, Player.current().name);
         // When Session.att returns values, the first three start GameClient's attack info and the
         // attack is made right inside this handler.
         if (att != null) {
            GameClient.attackInfo.start(att[0], att[1], att[2]);
            GameClient.attack(GameClient.attackInfo);
         }
      } else if (k.equals("kills")) {
         this.nextKills = Integer.parseInt(t[1]);
      } else if (k.equals("map")) {
         // The map change is applied at once and is not staged.
         int map = Integer.parseInt(t[1]);
         int zone = Integer.parseInt(t[2]);
         MapManager.setMap(map, zone);
      } else if (k.equals("end")) {
         // The optional second token names the command this snapshot answers; a bare "end" passes
         // no answer.
         this.endSnapshot(t.length > 1 ? t[1] : "");
      }
   }

   /** A higher kill count wakes the kill wait, once the snapshot's lists are in place. */
   private void countKills(int kills) {
      // higher is worked out before the tracker exists, so the very first count always wakes the
      // wait, even a count of zero.
      boolean higher = TaskBase.tracker == null || kills > TaskBase.tracker.count;
      if (TaskBase.tracker == null) TaskBase.tracker = new TaskBase.Tracker();
      TaskBase.tracker.count = kills;
      if (higher) ScheduleWaits.resumeCount();
   }

   private void endSnapshot(String answer) {
      // Only slots 0 to 19 are kept. A line with a slot of 20 or more is skipped, and a slot with
      // no line stays null; e.g. lines for slots 0 and 3 give a 20-long array with two Items.
      Item[] inventory = new Item[20];
      for (int i = 0; i < this.nextInventory.size(); i++) {
         int[] v = (int[])this.nextInventory.elementAt(i);
         if (v[0] >= inventory.length) continue;
         inventory[v[0]] = new Item();
         inventory[v[0]].slot = v[0];
         inventory[v[0]].template = v[1];
         // Any non-zero third value marks the item locked.
         inventory[v[0]].locked = v[2] != 0;
      }
      Player.current().items = inventory;
      if (!this.nextTrade.equals(this.trade)) {
         this.trade = this.nextTrade;
         // Rebuilds the full trade line so it is parsed the same way as the other lines.
         int[] v = Session.ints(("trade " + this.trade).split(" "));
         // The trade is open only with exactly three values and the third one 0. E.g. values 5, 1,
         // 0 open it with partner 5 and remoteState 1; values 5, 0, 1 close it, and both states go
         // back to 0.
         sessionOpen = v.length == 3 && v[2] == 0;
         instance.remoteState = sessionOpen ? v[1] : 0;
         if (v.length == 3) Player.current().partnerId = v[0];
         if (!sessionOpen) instance.localState = 0;
         // Any change in the trade text ends the timed wait.
         ScheduleWaits.resumeTimed();
      }
      this.nextTrade = "";
      Player.quest = this.nextQuest;
      // Links each member to the own Player or to a character of this snapshot by id. A member not
      // in sight keeps a null player, and if both match, the character found in the inner loop
      // wins.
      for (int i = 0; i < this.nextParty.size(); i++) {
         PartyMember member = (PartyMember)this.nextParty.elementAt(i);
         if (member.id == Player.current().playerId) member.player = Player.current();
         for (int j = 0; j < this.nextPlayers.size(); j++) {
            Player p = (Player)this.nextPlayers.elementAt(j);
            if (p.playerId == member.id) member.player = p;
         }
      }
      mobs = this.nextMobs;
      drops = this.nextDrops;
      npcs = this.nextNpcs;
      players = this.nextPlayers;
      party = this.nextParty;
      Player.current().skills = this.nextSkills;
      // Fresh staging lists, so the next snapshot never writes into the published ones.
      this.nextSkills = new Vector();
      this.nextMobs = new Vector();
      this.nextDrops = new Vector();
      this.nextNpcs = new Vector();
      this.nextPlayers = new Vector();
      this.nextParty = new Vector();
      this.nextInventory = new Vector();
      this.nextQuest = null;
      // Only a snapshot that carried a kills line is counted.
      if (this.nextKills >= 0) this.countKills(this.nextKills);
      this.nextKills = -1;
      // Wakes the gates for the command that was answered: "end map" or "end zone" wakes travel,
      // "end move" wakes checking, and any answer at all also wakes the timed wait.
      if (answer.equals("menu")) {
         ScheduleWaits.resumeTeleport();
         ScheduleWaits.resumeDialog();
         ScheduleWaits.resumeMenu();
      } else if (answer.equals("map") || answer.equals("zone")) {
         ScheduleWaits.resumeTravel();
      } else if (answer.equals("move")) {
         ScheduleWaits.resumeChecking();
      }
      if (answer.length() > 0) ScheduleWaits.resumeTimed();
   }
}
