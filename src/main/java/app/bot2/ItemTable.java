/*
 * Keeps item texts keyed by their short id in one shared table, which PacketSender fills from the
 * server's item list.
 */
package app.bot2;

import java.util.Hashtable;

/** The item table: an item's id and its text. */
public final class ItemTable {
    public static final Hashtable table = new Hashtable();
    public final short id;
    public final String text;

    public ItemTable(short id, String text) {
        this.id = id;
        this.text = text;
    }

    public static ItemTable get(short id) {
        // An unknown id returns a fresh entry with empty text that is not stored, so a later put
        // for that id still takes effect.
        ItemTable res = (ItemTable)table.get(new Short(id));
        return res != null ? res : new ItemTable(id, "");
    }
}
