package bot.task;

public final class PartyMember {
  /**
   * The player id, matched against this character and the players in sight.
   */
  public int id;
  public String name;
  /** The member's character while it is in sight, else null. */
  public GameChar character;
}
