package app.bot;

/** A frame's byte buffer. */
public final class Buffer {
}
