package app.bot;

import java.io.IOException;
import lib.Session;

/** Sends this module's commands to the game server. */
public final class ActionQueue {
    /**
     * The single queue. get and getInstance both return it.
     */
    private static final ActionQueue instance = new ActionQueue();
    private Session session;

    public static ActionQueue get() {
        return instance;
    }

    public static ActionQueue getInstance() {
        return instance;
    }

    /** Opens the session and logs in as this module's character, named after the package. */
    public final void connect() throws IOException {
        // Each connect builds a new Game listener, so a reconnect starts with empty per-snapshot
        // buffers.
        this.session = new Session(new Game());
        this.session.connect("app.bot");
    }

    final void send(String line) {
        // Before connect, commands are dropped without any error.
        if (this.session != null) this.session.send(line);
    }

    public final void move(int x, int y) { send("move " + x + " " + y); }
    public final void changeMap(int id) { send("map " + id); }
    public final void changeZone(int zone) { send("zone " + zone); }
    public final void attackMob(int mobId) { send("attack " + mobId); }
    public final void pick(int dropId) { send("pick " + dropId); }
    public final void useItem(int index) { send("use " + index); }
    public final void menu(int npc, int menu, int option) { send("menu " + npc + " " + menu + " " + option); }
    /** Casts the ready skill on the selected party member. */
    public final void selectPlayer(int charId) { send("select " + charId); send("cast"); }
    public final void selectSkill(int skillId) { send("skill " + skillId); }
    public final void castSelected() { send("cast"); }
    public final void sendChat(String text) { send("chat " + text); }
    public final void leaveParty() { send("leave"); }
    public final void sendConfirm() { send("confirm"); }
    public final void revive() { send("revive"); }
    /** Opens a trade with the character. */
    public final void attack(int charId) { send("trade " + charId); }

    /** Offers the items' slots and locks this side of the trade. */
    public final void queue(int lane, Item[] items) {
        // Null slots are skipped. For example, lane 2 with items in slots 3 and 7 sends "offer 2 3
        // 7".
        StringBuffer line = new StringBuffer("offer ").append(lane);
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) line.append(' ').append(items[i].index);
        }
        send(line.toString());
    }

    /** Accepts the trade. */
    public final void clear() {
        send("accept");
    }
}
