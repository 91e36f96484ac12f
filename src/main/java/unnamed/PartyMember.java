package unnamed;

/** A party entry. */
public final class PartyMember {
   /**
    * The character's playerId; endSnapshot links player by this value.
    */
   public int id;
   public String name;
   /** The member's player while it is in sight, else null. */
   public Player player;
}
