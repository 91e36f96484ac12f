package unnamed;

import java.util.Hashtable;

/** The current map and zone, and the kinds of the maps. */
public final class MapManager {
   public static int currentMap = -1;
   public static int currentY = -1;
   /** The same map and zone under the names the receive-items task reads. */
   public static int pickupMapId = -1;
   public static int pickupZoneId = -1;
   /** Set while a map or zone change is on its way. */
   public static boolean stopped;
   public static final Hashtable kinds = new Hashtable();

   /**
    * Sets both name pairs at once so the receive-items task reads the same map and zone as the
    * rest.
    */
   static void setMap(int map, int zone) {
      currentMap = pickupMapId = map;
      currentY = pickupZoneId = zone;
   }

   private static boolean isKind(int id, String kind) {
      return kind.equals(kinds.get(new Integer(id)));
   }

   public static boolean isSingleZone(int id) {
      return isKind(id, "single");
   }

   public static boolean isSafeMap(int id) {
      return isKind(id, "school");
   }

   /**
    * Clears only the change flag; the map and zone stay as they are.
    */
   public static void reset() {
      stopped = false;
   }

   public static boolean isTownMap(int id) {
      return isKind(id, "village");
   }
}
