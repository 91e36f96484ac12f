package app.bot2;

import java.util.Hashtable;

/** The current map and zone, and the kinds of the maps. */
public final class MapState {
    public static int currentMap = -1;
    public static int currentZone = -1;
    /** Set while a map or zone change is on its way. */
    public static boolean locked;
    /**
     * Filled from the "maps" line: map id to kind name.
     */
    public static final Hashtable kinds = new Hashtable();

    private static boolean isKind(int id, String kind) {
        // Called on the kind, so an unknown map gives false rather than an exception.
        return kind.equals(kinds.get(new Integer(id)));
    }

    public static boolean ignoresZone(int id) {
        return isKind(id, "single");
    }

    public static boolean isSpecialMap(int id) {
        return isKind(id, "school");
    }

    public static boolean isFieldMap(int id) {
        return isKind(id, "village");
    }

    public static void unlock() {
        // Cleared by the snapshot handler before it wakes the travel wait.
        locked = false;
    }
}
