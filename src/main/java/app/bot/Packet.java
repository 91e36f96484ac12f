package app.bot;

/** A bare message: its id, as the line that the server reads. */
public final class Packet {
    public final short id;
    public final String payload;

    public Packet(short id) {
        this.id = id;
        // An id of 5 gives the payload "cmd 5".
        this.payload = "cmd " + id;
    }
}
