package app.bot2;

public final class ListedPlayer {
    public int id;
    public String name;
    /** The member's character while it is in sight, else null. */
    public Player player;
}
