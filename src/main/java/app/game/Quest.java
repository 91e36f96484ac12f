package app.game;

/**
 * The values of a quest line in their order: type, progress, required and index.
 */
public final class Quest {
    public int type;
    public int progress;
    public int required;
    /** The mob template the quest counts. */
    public int index;
}
