package app.bot;

/** A mob on the map; Monster.all holds the templates by index, with their names. */
public final class Monster {
    /**
     * Starts empty, so indexing it by template fails until it is replaced.
     */
    public static Monster[] all = new Monster[0];
    public int id;
    public int template;
    public int x;
    public int y;
    public int hp;
    public String name;
}
