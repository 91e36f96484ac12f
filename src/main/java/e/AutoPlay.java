package e;

import java.util.Vector;

/** This module's bot manager: runs the current task on its own thread and holds the switches. */
public final class AutoPlay implements Runnable {
	public static final AutoPlay instance = new AutoPlay();
	/** The massacre that the quest leader starts. */
	public static final MassacreTask attackTask = new MassacreTask();
	public static Task task;
	public static String status = "";
	public static boolean restEnabled;
	public static boolean useBuffs;
	/** Skill ids cast as buffs. */
	public static Vector buffs = new Vector();
	public static String leaderName;
	public static Vector memberNames = new Vector();
	private Thread thread;

	/**
	 * The task is swapped before the old one ends, so its woken waits return into a loop that
	 * already picks the new task.
	 */
	public static synchronized void setTask(Task next) {
		Task old = task;
		task = next;
		if (old != null && old != next) old.end();
		// The worker starts on the first call only; as a daemon it never keeps the VM alive.
		if (instance.thread == null) {
			instance.thread = new Thread(instance, "e");
			instance.thread.setDaemon(true);
			instance.thread.start();
		}
	}

	public static void pause(long ms) throws InterruptedException {
		Thread.sleep(ms);
	}

	public static void setStatus(String text) {
		status = text;
	}

	/** The exp rule's hook: the steps go on and skip hunting themselves while the rule holds. */
	public final void rest() {
	}

	public final void resume() {
	}

	/**
	 * A RuntimeException is printed and the loop goes on; only an interrupt ends the thread.
	 */
	public final void run() {
		for (;;) {
			try {
				Task current = task;
				if (current == null) {
					Thread.sleep(200L);
					continue;
				}
				current.doTask();
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				return;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
