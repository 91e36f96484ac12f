package app.bot2;

/** A mob on the map; Mob.list holds the templates by index, with their names. */
public final class Mob {
    /**
     * Replaced whole by each "names" line; the index is the template number.
     */
    public static Mob[] list = new Mob[0];
    public int id;
    public int template;
    public int x;
    public int y;
    public int hp;
    public String name;
}
