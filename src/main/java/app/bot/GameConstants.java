package app.bot;

import java.util.Hashtable;

/** The current map and zone, and the kinds of the maps. */
public final class GameConstants {
    public static int mapId = -1;
    public static int zoneId = -1;
    /** The same map and zone under the names the receive-items task reads. */
    public static int currentZoneId = -1;
    public static int currentAreaId = -1;
    public static final Hashtable kinds = new Hashtable();

    /**
     * Both name pairs are set together, so they always match.
     */
    static void setMap(int map, int zone) {
        mapId = currentZoneId = map;
        zoneId = currentAreaId = zone;
    }

    private static boolean isKind(int id, String kind) {
        // An id with no kind gives false. Keys are Integers, as the maps line stores them.
        return kind.equals(kinds.get(new Integer(id)));
    }

    public static boolean isSingleZone(int id) {
        return isKind(id, "single");
    }

    public static boolean isRestMap(int id) {
        return isKind(id, "school");
    }

    public static boolean isHomeMap(int id) {
        return isKind(id, "village");
    }
}
