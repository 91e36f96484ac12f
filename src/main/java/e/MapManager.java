package e;

import java.util.Hashtable;

/** The current map and zone, and the kinds of the maps. */
public final class MapManager {
	/**
	 * -1 until the first "map" line arrives.
	 */
	public static int mapId = -1;
	public static int zoneId = -1;
	/** Set while a map or zone change is on its way. */
	public static boolean locked;
	public static final Hashtable kinds = new Hashtable();

	/**
	 * equals is called on the kind, so an unknown map id gives false.
	 */
	private static boolean isKind(int id, String kind) {
		return kind.equals(kinds.get(new Integer(id)));
	}

	public static boolean isSingleZone(int id) {
		return isKind(id, "single");
	}

	public static boolean isSafeMap(int id) {
		return isKind(id, "school");
	}

	public static boolean isHomeMap(int id) {
		return isKind(id, "village");
	}

	public static void unlock() {
		locked = false;
	}
}
