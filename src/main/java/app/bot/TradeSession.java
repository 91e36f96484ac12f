package app.bot;

/** The open trade: the partner's lock, this side's lock and the chosen tab. */
public final class TradeSession {
    public int selected;
    public int requested;
    public int ready;
}
