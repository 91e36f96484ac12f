package bot.task;

import java.util.Hashtable;

/** The current map and zone, and the kinds of the maps. */
public final class World {
  public static int mapId = -1;
  public static int zoneId = -1;
  /** Set while a map or zone change is on its way. */
  public static boolean paused;
  /**
   * Map id (Integer) to kind name; an id missing from the table is of no kind.
   */
  public static final Hashtable kinds = new Hashtable();

  /**
   * The kind string calls equals, so a missing map id gives false rather than throwing.
   */
  private static boolean isKind(int id, String kind) {
    return kind.equals(kinds.get(new Integer(id)));
  }

  public static boolean ignoresZone(int id) {
    return isKind(id, "single");
  }

  public static boolean isSchool(int id) {
    return isKind(id, "school");
  }

  public static boolean isVillage(int id) {
    return isKind(id, "village");
  }

  public static void resume() {
    paused = false;
  }
}
