package unnamed;

/**
 * Replaced at every snapshot end; Player.quest is null when the snapshot held no quest line.
 */
public final class Quest {
   public int kind;
   public int done;
   public int total;
   /** The mob template the quest counts. */
   public int index;
}
