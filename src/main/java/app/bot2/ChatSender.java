/*
 * A single shared sender turns each bot command into one text line and passes it to the Session
 * opened by connect. Before connect has run, every command is dropped silently, because write
 * skips a null session. Most commands are one line built from a keyword and its numbers.
 * useSkillOn sends two lines in a fixed order.
 */
package app.bot2;

import java.io.IOException;
import lib.Session;

/** Sends this module's commands to the game server. */
public final class ChatSender {
    private static final ChatSender instance = new ChatSender();
    /**
     * Null until connect runs; each later connect replaces it.
     */
    private Session session;

    public static ChatSender getInstance() {
        return instance;
    }

    /** Opens the session and logs in as this module's character, named after the package. */
    public final void connect() throws IOException {
        // The new PacketSender becomes this session's listener, so incoming lines reach its
        // onLine.
        this.session = new Session(new PacketSender());
        this.session.connect("app.bot2");
    }

    /**
     * Every command goes through here, so the null check covers every one of them.
     */
    private void write(String line) {
        if (this.session != null) this.session.send(line);
    }

    public final void move(int x, int y) { write("move " + x + " " + y); }
    public final void changeMap(int id) { write("map " + id); }
    public final void changeZone(int zone) { write("zone " + zone); }
    public final void attack(int mobId) { write("attack " + mobId); }
    public final void pick(int dropId) { write("pick " + dropId); }
    public final void useItem(int index) { write("use " + index); }
    public final void menu(int npc, int menu, int option) { write("menu " + npc + " " + menu + " " + option); }
    /**
     * Two lines in this order: the character is selected first, then the cast is sent.
     */
    public final void useSkillOn(int charId) { write("select " + charId); write("cast"); }
    public final void selectSkill(int skillId) { write("skill " + skillId); }
    public final void castSkill() { write("cast"); }
    public final void send(String text) { write("chat " + text); }
    public final void leaveParty() { write("leave"); }
    public final void confirm() { write("confirm"); }
    public final void revive() { write("revive"); }
}
