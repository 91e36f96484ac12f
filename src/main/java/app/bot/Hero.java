package app.bot;

import java.util.Vector;

/** A character: this module's own (getMe), another one in sight, or an npc. */
public final class Hero {
    public static final class CharClass {
        public int id;
    }

    /**
     * The one own hero, which snapshots fill in place.
     */
    private static final Hero me = new Hero();
    public static Quest quest;
    public static boolean optionBit2;
    public static boolean optionBit4;
    public static boolean resumeEnabled;
    public static boolean firstEventEnabled;
    public static boolean secondEventEnabled;
    /**
     * A percent.
     */
    public static int healPercent = 60;

    public int charId;
    /** The character's id as the trade and attack calls take it. */
    public int slot;
    /** The trade partner's id. */
    public int lane;
    public String name = "";
    public int level;
    public int exp;
    public int hp;
    public int maxHp;
    public int x;
    public int y;
    public int height = 30;
    public final CharClass charClass = new CharClass();
    public Vector slots = new Vector();
    public Item[] items = new Item[0];
    public SpeechBubble bubble;

    public static Hero getMe() {
        return me;
    }

    public static Hero getInstance() {
        return me;
    }

    public static int findItem(int template) {
        Item[] items = me.items;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].template == template) return i;
        }
        return -1;
    }

    public static boolean hasItem(int template) {
        return findItem(template) >= 0;
    }

    /**
     * index is ignored. This returns the last snapshot's one quest, or null.
     */
    public static Quest getQuest(int index) {
        return quest;
    }

    /** Steps to the spot and waits for the move's answer. */
    public static void moveTo(int x, int y) {
        // When the hero is already on the spot, no command is sent and nothing is waited for.
        if (me.x == x && me.y == y) return;
        ActionQueue.get().move(x, y);
        // Waits up to 0.5 s. Whether the move arrived is not checked.
        Dialogs.waitMove();
    }

    /** Shows the text in a speech bubble over this hero. */
    public final void say(String text, int style) {
        // The bubble is shown over this hero.
        SpeechBubble.showMessage(text, this);
    }
}
