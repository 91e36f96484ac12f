package bot.task;

/**
 * A quest's status type, with progress counted up towards goal.
 */
public final class TaskInfo {
  public int type;
  public int progress;
  public int goal;
  /** The mob template the quest counts. */
  public int index;
}
