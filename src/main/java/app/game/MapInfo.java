package app.game;

import java.util.Hashtable;

/** The current map and zone, and the kinds of the maps. */
public final class MapInfo {
    public static int currentMapId = -1;
    public static int currentZone = -1;
    /** The same zone under the name the receive-items task reads. */
    public static int currentMapLevel = -1;
    public static final Hashtable kinds = new Hashtable();

    /**
     * Sets currentZone and currentMapLevel together so they stay equal.
     */
    static void setMap(int map, int zone) {
        currentMapId = map;
        currentZone = currentMapLevel = zone;
    }

    private static boolean isKind(int id, String kind) {
        // The comparison starts from the kind's side, so an unknown id gives false.
        return kind.equals(kinds.get(new Integer(id)));
    }

    public static boolean isSingleZone(int id) {
        return isKind(id, "single");
    }

    /**
     * isCity tests for the "school" kind.
     */
    public static boolean isCity(int id) {
        return isKind(id, "school");
    }

    public static boolean isVillage(int id) {
        return isKind(id, "village");
    }
}
