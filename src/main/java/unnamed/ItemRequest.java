package unnamed;

/** An item's id and name. */
public final class ItemRequest {
   /**
    * Both fields are set once in the constructor.
    */
   public final short id;
   public final String name;

   public ItemRequest(short id, String name) {
      this.id = id;
      this.name = name;
   }
}
