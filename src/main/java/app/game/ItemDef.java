package app.game;

/** An item's id and name. */
public final class ItemDef {
    /**
     * Both fields are fixed once the object is built.
     */
    public final short id;
    public final String name;

    public ItemDef(short id, String name) {
        this.id = id;
        this.name = name;
    }
}
