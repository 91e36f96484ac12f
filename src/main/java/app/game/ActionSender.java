package app.game;

import java.io.IOException;
import lib.Session;

/** Sends this module's commands to the game server. */
public final class ActionSender {
    /**
     * One instance; get() and getInstance() both return it.
     */
    private static final ActionSender instance = new ActionSender();
    private Session session;

    public static ActionSender get() {
        return instance;
    }

    public static ActionSender getInstance() {
        return instance;
    }

    /** Opens the session and logs in as this module's character, named after the package. */
    public final void connect() throws IOException {
        // Each call makes a fresh Session over a new World, replacing any earlier session.
        this.session = new Session(new World());
        this.session.connect("app.game");
    }

    /**
     * Before connect() the line is dropped without error.
     */
    final void send(String line) {
        if (this.session != null) this.session.send(line);
    }

    /**
     * Each command is one space-separated text line, e.g. move(12, 40) sends "move 12 40".
     */
    public final void move(int x, int y) { send("move " + x + " " + y); }
    public final void changeMap(int id) { send("map " + id); }
    public final void changeZone(int zone) { send("zone " + zone); }
    public final void attackMob(int mobId) { send("attack " + mobId); }
    public final void pick(int dropId) { send("pick " + dropId); }
    public final void sendPhrase(int index) { send("use " + index); }
    public final void menu(int npc, int menu, int option) { send("menu " + npc + " " + menu + " " + option); }
    /** Casts the ready skill on the selected party member. */
    public final void selectPlayer(int charId) { send("select " + charId); send("cast"); }
    public final void selectSkill(int skillId) { send("skill " + skillId); }
    public final void castSkill() { send("cast"); }
    public final void sendChat(String text) { send("chat " + text); }
    public final void leaveParty() { send("leave"); }
    public final void sendRest() { send("confirm"); }
    public final void revive() { send("revive"); }
    public final void requestTrade(int charId) { send("trade " + charId); }

    /** Offers the items' slots and locks this side of the trade. */
    public final void sendTradeItems(int partnerId, Item[] items) {
        // Null entries are skipped, and each item adds its slot index rather than its template:
        // items in slots 2 and 7 for partner 9 give "offer 9 2 7".
        StringBuffer line = new StringBuffer("offer ").append(partnerId);
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) line.append(' ').append(items[i].index);
        }
        send(line.toString());
    }

    /**
     * Accepting is sent as its own line, apart from the offer.
     */
    public final void confirmTrade() {
        send("accept");
    }
}
