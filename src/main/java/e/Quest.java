package e;

/**
 * Filled from one quest line in this order: status, progress, goal, index.
 */
public final class Quest {
	public int status;
	public int progress;
	public int goal;
	/** The mob template the quest counts. */
	public int index;
}
