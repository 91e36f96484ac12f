/*
 * Wraps a bare message id in a new Packet; no other field is set here.
 */
package app.bot;

public final class PacketFactory {
    public static Packet create(short id) {
        return new Packet(id);
    }
}
