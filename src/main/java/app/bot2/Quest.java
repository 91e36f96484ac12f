package app.bot2;

/**
 * One quest record; Player.getQuest returns the single stored one whatever the index.
 */
public final class Quest {
    public int typeId;
    public int count;
    public int max;
    /** The mob template the quest counts. */
    public int index;
}
