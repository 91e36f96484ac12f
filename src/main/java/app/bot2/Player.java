package app.bot2;

import java.util.Vector;

/** A character: this module's own (me), another one in sight, or an npc. */
public final class Player {
    public static final class ClassInfo {
        public int id;
    }

    /**
     * The one instance me() returns; setPosition compares the target against its x and y.
     */
    private static final Player me = new Player();
    /** Item template by inventory slot, 0 for an empty slot. */
    public static int[] inventory = new int[0];
    public static Quest quest;
    public static boolean autoRevive;
    public static boolean autoBuff;
    public static boolean autoSkill;
    public static boolean resetOnSwitch;
    public static int healPercent = 60;
    public static boolean dungeonEnabled;
    public static boolean farmEnabled;

    public int id;
    public String name = "";
    public int level;
    public int exp;
    public int hp;
    public int maxHp;
    public int x;
    public int y;
    public final ClassInfo classInfo = new ClassInfo();
    public Vector skills = new Vector();
    /** The last effect played over this character. */
    public String effect;

    public static Player me() {
        return me;
    }

    /**
     * Returns the first slot holding the template, else -1. With template 0 this finds the first
     * empty slot.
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
     * The index is not read: every index gives the one stored quest.
     */
    public static Quest getQuest(int index) {
        return quest;
    }

    /** Steps to the spot and waits for the move's answer. */
    public static void setPosition(int x, int y) {
        // Already on the spot: no move is sent and SyncGate is not entered.
        if (me.x == x && me.y == y) return;
        ChatSender.getInstance().move(x, y);
        SyncGate.checkMove();
    }

    /**
     * Only records the effect; loops is not read.
     */
    public final void showEffect(String effect, int loops) {
        this.effect = effect;
    }
}
