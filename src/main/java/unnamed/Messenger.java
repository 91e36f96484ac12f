package unnamed;

import java.io.IOException;
import lib.Session;

/** Sends this module's commands to the game server. */
public final class Messenger {
   /**
    * One eager instance; instance() and getInstance() both return this same object.
    */
   private static final Messenger instance = new Messenger();
   private Session session;

   public static Messenger instance() {
      return instance;
   }

   public static Messenger getInstance() {
      return instance;
   }

   /** Opens the session and logs in as this module's character, named after the package. */
   public final void connect() throws IOException {
      this.session = new Session(new Network());
      this.session.connect("unnamed");
   }

   /**
    * Until connect() has set the session, every command is dropped without error.
    */
   private void write(String line) {
      if (this.session != null) this.session.send(line);
   }

   public final void move(int x, int y) { write("move " + x + " " + y); }
   public final void changeMap(int id) { write("map " + id); }
   public final void changeZone(int zone) { write("zone " + zone); }
   public final void attackMob(int mobId) { write("attack " + mobId); }
   public final void pick(int dropId) { write("pick " + dropId); }
   public final void send(int index) { write("use " + index); }
   public final void menu(int npc, int menu, int option) { write("menu " + npc + " " + menu + " " + option); }
   /** Casts the ready skill on the selected party member. */
   public final void invite(int charId) { write("select " + charId); write("cast"); }
   public final void castSkill(int skillId) { write("skill " + skillId); }
   public final void refresh() { write("cast"); }
   public final void sendCommand(String text) { write("chat " + text); }
   public final void recall() { write("leave"); }
   public final void flee() { write("confirm"); }
   public final void revive() { write("revive"); }
   public final void sendRequest(int charId) { write("trade " + charId); }

   /** Offers the items' slots and locks this side of the trade. */
   public final void sendOffer(int level, Item[] items) {
      // Example: level 2 with items in slots 3 and 7 sends "offer 2 3 7". Null entries are
      // skipped, so an all-null array sends just "offer 2".
      StringBuffer line = new StringBuffer("offer ").append(level);
      for (int i = 0; i < items.length; i++) {
         if (items[i] != null) line.append(' ').append(items[i].slot);
      }
      write(line.toString());
   }

   public final void sendConfirm() {
      write("accept");
   }
}
