package app.game;

import java.util.Vector;

/** A character: this module's own (current), another one in sight, or an npc. */
public final class Player {
    public static final class Job {
        public int id;
    }

    /**
     * current() and getMyPlayer() both return this one instance.
     */
    private static final Player me = new Player();
    public static Quest quest;
    public static boolean autoSkill;
    public static boolean autoBuff;
    public static boolean resumeAfterEvent;
    public static boolean autoQuest;
    public static boolean autoEvent;
    public static int healPercent = 60;

    public int id;
    /** The partner of the open trade. */
    public int tradePartnerId;
    public String name = "";
    public int level;
    public int exp;
    public int hp;
    public int maxHp;
    public int posX;
    public int posY;
    public int height = 30;
    public final Job job = new Job();
    public Vector skills = new Vector();
    public Item[] items = new Item[0];
    public SpeechBubble chatBubble;

    public static Player current() {
        return me;
    }

    public static Player getMyPlayer() {
        return me;
    }

    /** The slot of the first carried item of the template, else -1. */
    public static int phraseId(int template) {
        Item[] items = me.items;
        for (int i = 0; i < items.length; i++) {
            // Null slots are skipped, so an empty slot never matches.
            if (items[i] != null && items[i].template == template) return i;
        }
        return -1;
    }

    public static boolean hasPhrase(int template) {
        return phraseId(template) >= 0;
    }

    /**
     * The index is not read: every index gives the one stored quest.
     */
    public static Quest getQuest(int index) {
        return quest;
    }

    /** Steps to the spot and waits for the move's answer. */
    public static void setPosition(int x, int y) {
        // Already on the spot: nothing is sent and no wait is made, so the 0.5 s is not spent.
        if (me.posX == x && me.posY == y) return;
        ActionSender.get().move(x, y);
        Actions.waitMove();
    }

    /** Shows the text in a speech bubble over this player. */
    public final void showText(String text, int style) {
        // style is not read.
        SpeechBubble.show(text, this);
    }
}
