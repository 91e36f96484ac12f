package app.game;

import java.util.Hashtable;

/** The item table. */
public final class ItemRegistry {
    public static final Hashtable table = new Hashtable();

    /**
     * An unknown id gets a new nameless ItemDef, which is not added to the table.
     */
    public static ItemDef get(short id) {
        ItemDef def = (ItemDef)table.get(new Short(id));
        return def != null ? def : new ItemDef(id, "");
    }
}
