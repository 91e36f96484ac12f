package e;

import java.util.Vector;

/** A character: this module's own (me), another one in sight, or an npc. */
public final class Player {
	public static final class Status {
		public int value;
	}

	/**
	 * One shared object updated in place by the snapshot lines, so held references stay current.
	 */
	private static final Player me = new Player();
	/** Item template by inventory slot, 0 for an empty slot. */
	public static int[] inventory = new int[0];
	public static Quest quest;
	public static boolean autoReturn;
	public static boolean multiTarget;
	public static boolean extraSkills;
	public static boolean resumeAfterEvent;
	public static int hpThreshold = 60;
	public static boolean autoQuest;
	public static boolean autoEvent;

	public int id;
	public String name = "";
	public int level;
	public int exp;
	public int hp;
	public int maxHp;
	public int x;
	public int y;
	public final Status status = new Status();
	public Vector skills = new Vector();
	/** The last effect played over this character. */
	public String effect;

	public static Player me() {
		return me;
	}

	/**
	 * The first slot holding the template, or -1; template 0 matches the first empty slot.
	 */
	public static int findItem(int template) {
		for (int i = 0; i < inventory.length; i++) {
			if (inventory[i] == template) return i;
		}
		return -1;
	}

	public static boolean hasItem(int template) {
		return findItem(template) >= 0;
	}

	/**
	 * The index is not read: there is only the one quest, null when a snapshot had no quest line.
	 */
	public static Quest getQuest(int index) {
		return quest;
	}

	/** Steps to the spot and waits for the move's answer. */
	public static void walkTo(int x, int y) {
		// Already there: nothing is sent and no move answer is awaited.
		if (me.x == x && me.y == y) return;
		Service.get().move(x, y);
		WaitGate.awaitMoveDone();
	}

	public final void playEffect(String effect, int loops) {
		this.effect = effect;
	}
}
