package app.bot;

public final class Quest {
    public int kind;
    public int progress;
    public int goal;
    /** The mob template the quest counts. */
    public int index;
}
