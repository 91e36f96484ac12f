/*
 * Turns this module's actions into text command lines sent through one shared Session, whose
 * incoming lines go to a new GameData. connect must run first: until then, send drops every line
 * without error.
 */
package bot.task;

import java.io.IOException;
import lib.Session;

/** Sends this module's commands to the game server. */
public final class Service {
  private static final Service instance = new Service();
  private Session session;

  public static Service get() {
    return instance;
  }

  /** Opens the session and logs in as this module's character, named after the package. */
  public final void connect() throws IOException {
    this.session = new Session(new GameData());
    this.session.connect("bot.task");
  }

  /**
   * Package-private so that AutoManager.send can pass prebuilt message lines through the same
   * session.
   */
  final void send(String line) {
    if (this.session != null) this.session.send(line);
  }

  /**
   * Each command is its keyword followed by space-separated numbers; for example, move(3, 4) sends
   * "move 3 4".
   */
  public final void move(int x, int y) { send("move " + x + " " + y); }
  public final void changeMap(int id) { send("map " + id); }
  public final void changeZone(int zone) { send("zone " + zone); }
  public final void attack(int mobId) { send("attack " + mobId); }
  public final void pick(int dropId) { send("pick " + dropId); }
  public final void useItem(int index) { send("use " + index); }
  public final void menu(int npc, int menu, int option) { send("menu " + npc + " " + menu + " " + option); }
  /**
   * Selects the character and then casts, as two lines in that order.
   */
  public final void targetMember(int charId) { send("select " + charId); send("cast"); }
  public final void selectSkill(int skillId) { send("skill " + skillId); }
  public final void castSkill() { send("cast"); }
  public final void chat(String text) { send("chat " + text); }
  public final void leaveParty() { send("leave"); }
  public final void confirmEvent() { send("confirm"); }
  public final void revive() { send("revive"); }
}
