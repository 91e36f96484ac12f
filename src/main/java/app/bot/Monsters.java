package app.bot;

/** A mob on the map; Monsters.all holds the templates by index, with their names. */
public final class Monsters {
    public static Monsters[] all = new Monsters[0];
    public int id;
    public int template;
    public int x;
    public int y;
    public int hp;
    public String name;
}
