package unnamed;

/** An inventory item: its slot, its template and whether it is locked. */
public final class Item {
   public int slot;
   public int template;
   /**
    * A locked item is still found by template.
    */
   public boolean locked;
}
