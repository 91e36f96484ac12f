package bot.task;

/** A bare message: its id, written as the line that the server reads. */
public final class Message {
  public final short id;
  public final StringBuffer writer;

  public Message(short id) {
    this.id = id;
    // The line is "cmd " followed by the id; for example, id 12 gives "cmd 12".
    this.writer = new StringBuffer("cmd ").append(id);
  }
}
