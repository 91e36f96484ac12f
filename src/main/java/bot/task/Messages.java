package bot.task;

/** Builds the bare messages that carry only an id. */
public final class Messages {
  public static Message create(short id) {
    // Builds a new Message on every call.
    return new Message(id);
  }
}
