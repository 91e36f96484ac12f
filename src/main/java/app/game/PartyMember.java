package app.game;

/** A party entry. */
public final class PartyMember {
    /**
     * The party check matches members by name, not by this id.
     */
    public int playerId;
    public String name;
    /** The member's player while it is in sight, else null. */
    public Player player;
}
