package app.game;

/** A mob on the map; Phrases.list holds the templates by index, with their names. */
public final class Phrases {
    public static Phrases[] list = new Phrases[0];
    public int id;
    public int template;
    public int x;
    public int y;
    public int hp;
    public String name;
}
