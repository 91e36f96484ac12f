package app.game;

/** A scene's byte buffer. */
public final class Buffer {
}
