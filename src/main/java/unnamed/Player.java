package unnamed;

import java.util.Vector;

/** A character: this module's own (current), another one in sight, or an npc. */
public final class Player {
   public static final class Mode {
      public int type;
   }

   /**
    * The one own character. current() and getLocal() return the same object, and "me" lines update
    * it in place.
    */
   private static final Player me = new Player();
   public static Quest quest;
   public static boolean fightBit2;
   public static boolean fightBit4;
   public static boolean restartOnFail;
   public static boolean farmEnabled;
   public static boolean raidEnabled;
   public static int healPercent = 60;

   public int playerId;
   /** The other side of the open trade. */
   public int partnerId;
   public String name = "";
   /** The account the character plays under: its name. */
   public String account = "";
   public int level;
   public int energy;
   public int health;
   public int maxHealth;
   public int mapX;
   public int mapY;
   public final Mode mode = new Mode();
   public Vector skills = new Vector();
   public Item[] items = new Item[0];
   /** The skill text last shown over this character. */
   public String skillText;

   public static Player current() {
      return me;
   }

   public static Player getLocal() {
      return me;
   }

   /**
    * Returns the slot of the first item with that template, or -1. Null slots are skipped.
    */
   public static int getItem(int template) {
      Item[] items = me.items;
      for (int i = 0; i < items.length; i++) {
         if (items[i] != null && items[i].template == template) return i;
      }
      return -1;
   }

   public static boolean hasItem(int template) {
      return getItem(template) >= 0;
   }

   /**
    * Ignores the index and returns the quest of the last snapshot, which is null if that snapshot
    * had none.
    */
   public static Quest quest(int index) {
      return quest;
   }

   /** Steps to the spot and waits for the move's answer. */
   public static void moveTo(int x, int y) {
      // Already on the spot: nothing is sent and no wait is spent.
      if (me.mapX == x && me.mapY == y) return;
      Messenger.instance().move(x, y);
      ScheduleWaits.waitHalfSecond();
   }

   /**
    * Only stores the text; nothing is sent to the server.
    */
   public final void useSkill(String text, int style) {
      this.skillText = text;
   }
}
