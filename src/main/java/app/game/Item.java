package app.game;

/** An inventory item: its slot, its template and whether it is locked. */
public final class Item {
    /**
     * The slot index, which the trade offer sends.
     */
    public int index;
    public int template;
    public boolean locked;
}
