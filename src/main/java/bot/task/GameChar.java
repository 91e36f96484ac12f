package bot.task;

import java.util.Vector;

/** A character: this module's own (me), another one in sight, or an npc. */
public final class GameChar {
  public static final class Role {
    public int id;
  }

  private static final GameChar me = new GameChar();
  /** Item template by inventory slot, 0 for an empty slot. */
  public static int[] inventory = new int[0];
  public static TaskInfo task;
  public static boolean autoRevive;
  public static boolean autoPick;
  public static boolean autoSkill;
  public static boolean autoRestart;
  public static int buffHpPercent = 60;
  public static boolean questEnabled;
  public static boolean dailyEventEnabled;

  public int id;
  public String name = "";
  public int level;
  public int exp;
  public int hp;
  public int maxHp;
  public int x;
  public int y;
  public final Role role = new Role();
  public Vector skills = new Vector();
  /** The last message shown over this character. */
  public String message;

  public static GameChar getPlayer() {
    return me;
  }

  /**
   * Returns the first slot holding the template, or -1; template 0 matches an empty slot.
   */
  public static int getItem(int template) {
    for (int i = 0; i < inventory.length; i++) {
      if (inventory[i] == template) return i;
    }
    return -1;
  }

  public static boolean hasItem(int template) {
    return getItem(template) >= 0;
  }

  /**
   * Returns the snapshot's quest whatever the index is; null when the snapshot had none.
   */
  public static TaskInfo getTask(int index) {
    return task;
  }

  /** Steps to the spot and waits for the move's answer. */
  public static void moveTo(int x, int y) {
    // When already at the spot, sends no command and waits for nothing.
    if (me.x == x && me.y == y) return;
    Service.get().move(x, y);
    WaitGate.waitHalfSecond();
  }

  public final void showMessage(String message, int loops) {
    this.message = message;
  }
}
