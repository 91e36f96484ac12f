package app.bot;

/** A party entry. */
public final class PartyMember {
    public int memberId;
    public String name;
    /** The member's hero while it is in sight, else null. */
    public Hero hero;
}
