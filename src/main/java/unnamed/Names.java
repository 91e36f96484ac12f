package unnamed;

/** A mob on the map; Names.entries holds the templates by index, with their names. */
public final class Names {
   public static Names[] entries = new Names[0];
   public int id;
   public int template;
   public int x;
   public int y;
   public int hp;
   public String name;
}
