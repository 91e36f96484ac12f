package app.bot2;

/** A mob on the map; MapInfo.list holds the templates by index, with their names. */
public final class MapInfo {
    public static MapInfo[] list = new MapInfo[0];
    public int id;
    public int template;
    public int x;
    public int y;
    public int hp;
    public String name;
}
