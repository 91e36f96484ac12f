/*
 * Looks up item entries by Short id in a shared table; an unknown id yields a new entry that is
 * not stored.
 */
package unnamed;

import java.util.Hashtable;

/** The item table. */
public final class ItemFactory {
   public static final Hashtable table = new Hashtable();

   public static ItemRequest create(short id) {
      ItemRequest item = (ItemRequest)table.get(new Short(id));
      return item != null ? item : new ItemRequest(id, "");
   }
}
