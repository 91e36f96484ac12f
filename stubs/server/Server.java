// Stand-in for the game's server: not the real one. It loads a small world from a text file,
// serves any number of clients on a local port and speaks the line protocol of stubs/README.md.
package server;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Server {
	static final class Chr {
		int id, cls, level, exp, hp, maxHp, map, zone, x, y, kills;
		String name;
		int[] inv = new int[20];
		boolean[] invLocked = new boolean[20];
		List<int[]> skills = new ArrayList<int[]>(); // id, type, cooldown
		int[] quest; // kind, progress, goal, index
		int target = -1, skill = -1;
		Trade trade;
	}

	static final class Mob {
		int id, map, zone, template, x, y, hp, maxHp, drop;
		long diedAt;
	}

	static final class Trade {
		Chr a, b;
		List<Integer> offerA, offerB;
		boolean acceptA, acceptB, done;
	}

	final List<String> exp = new ArrayList<String>();
	final List<String> names = new ArrayList<String>();
	final List<String> texts = new ArrayList<String>();
	final Map<Integer, String> items = new LinkedHashMap<Integer, String>();
	final Map<Integer, String> maps = new LinkedHashMap<Integer, String>();
	final List<Chr> chars = new ArrayList<Chr>();
	final List<Mob> mobs = new ArrayList<Mob>();
	final List<int[]> drops = new ArrayList<int[]>(); // id, map, zone, template, x, y, second dropped
	final List<int[]> npcs = new ArrayList<int[]>(); // id, map, zone, x, y
	final List<Chr> party = new ArrayList<Chr>();
	final List<String> chats = new ArrayList<String>();
	final List<Client> clients = new ArrayList<Client>();
	int[] questGiven = {1, 3, 0};
	int damage = 50, nextId = 1000;
	long respawnMs = 2000, delayMs = 30, dropMs = 30000;

	public static void main(String[] args) throws IOException {
		new Server(args[0]).serve(new ServerSocket(Integer.parseInt(args[1])));
	}

	/** Accepts clients until the socket closes; a mob's respawn sends every client a snapshot. */
	public void serve(ServerSocket socket) {
		log("listening on " + socket.getLocalPort());
		Thread ticker = new Thread() {
			public void run() {
				for (;;) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
					boolean respawned;
					synchronized (Server.this) {
						respawned = respawn();
					}
					if (respawned) broadcast(null, "");
				}
			}
		};
		ticker.setDaemon(true);
		ticker.start();
		try {
			for (;;) accept(socket.accept());
		} catch (IOException e) {
			log("closed");
		}
	}

	/** Every line logged, for a test to read. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	void log(String s) {
		log.add(s);
		System.out.println(s);
		System.out.flush();
	}

	public Server(String worldFile) throws IOException {
		BufferedReader r = new BufferedReader(new FileReader(worldFile));
		for (String line; (line = r.readLine()) != null;) {
			String[] t = line.trim().split("\\s+");
			String k = t[0];
			if (k.length() == 0 || k.startsWith("#")) continue;
			if (k.equals("exp")) for (int i = 1; i < t.length; i++) exp.add(t[i]);
			else if (k.equals("names")) for (int i = 1; i < t.length; i++) names.add(t[i]);
			else if (k.equals("texts")) for (int i = 1; i < t.length; i++) texts.add(t[i]);
			else if (k.equals("item")) items.put(num(t[1]), t[2]);
			else if (k.equals("map")) maps.put(num(t[1]), t[2]);
			else if (k.equals("damage")) damage = num(t[1]);
			else if (k.equals("respawn")) respawnMs = num(t[1]);
			else if (k.equals("quest")) questGiven = new int[] {num(t[1]), num(t[2]), num(t[3])};
			else if (k.equals("char")) {
				Chr c = new Chr();
				c.id = chars.size() + 1;
				c.name = t[1];
				c.cls = num(t[2]); c.level = num(t[3]); c.exp = num(t[4]); c.hp = num(t[5]); c.maxHp = num(t[6]);
				c.map = num(t[7]); c.zone = num(t[8]); c.x = num(t[9]); c.y = num(t[10]);
				chars.add(c);
			} else if (k.equals("skill")) find(t[1]).skills.add(new int[] {num(t[2]), num(t[3]), num(t[4])});
			else if (k.equals("inv")) {
				Chr c = find(t[1]);
				addItem(c, num(t[2]));
				for (int i = 0; i < c.inv.length; i++) if (c.inv[i] == num(t[2])) c.invLocked[i] = t.length > 3 && t[3].equals("1");
			}
			else if (k.equals("hasquest")) find(t[1]).quest = new int[] {num(t[2]), num(t[3]), num(t[4]), num(t[5])};
			else if (k.equals("party")) for (int i = 1; i < t.length; i++) party.add(find(t[i]));
			else if (k.equals("npc")) npcs.add(new int[] {num(t[1]), num(t[2]), num(t[3]), num(t[4]), num(t[5])});
			else if (k.equals("mob")) {
				Mob m = new Mob();
				m.id = nextId++;
				m.map = num(t[1]); m.zone = num(t[2]); m.template = num(t[3]); m.x = num(t[4]); m.y = num(t[5]);
				m.hp = m.maxHp = num(t[6]);
				m.drop = num(t[7]);
				mobs.add(m);
			}
		}
		r.close();
	}

	static int num(String s) {
		return Integer.parseInt(s);
	}

	Chr find(String name) {
		for (Chr c : chars) if (c.name.equals(name)) return c;
		return null;
	}

	Chr find(int id) {
		for (Chr c : chars) if (c.id == id) return c;
		return null;
	}

	static boolean addItem(Chr c, int template) {
		for (int i = 0; i < c.inv.length; i++) {
			if (c.inv[i] == 0) { c.inv[i] = template; c.invLocked[i] = false; return true; }
		}
		return false;
	}

	boolean single(int map) {
		return "single".equals(maps.get(map));
	}

	boolean here(Chr c, int map, int zone) {
		return c.map == map && (c.zone == zone || single(map));
	}

	final class Client implements Runnable {
		final Socket socket;
		final DataOutputStream out;
		Chr me;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				for (;;) {
					String line = in.readUTF();
					log((me == null ? "?" : me.name) + " > " + line);
					synchronized (Server.this) {
						apply(this, line);
					}
					Thread.sleep(delayMs);
					broadcast(this, line.split(" ")[0]);
				}
			} catch (Exception e) {
				log((me == null ? "?" : me.name) + " disconnected");
			}
			synchronized (Server.this) {
				clients.remove(this);
			}
		}
	}

	void accept(Socket socket) throws IOException {
		Client c = new Client(socket);
		synchronized (this) {
			clients.add(c);
		}
		new Thread(c).start();
	}

	void apply(Client cl, String line) {
		String[] t = line.split(" ");
		String k = t[0];
		if (k.equals("login")) {
			cl.me = find(t[1]);
			if (cl.me == null) log("no character " + t[1]);
			return;
		}
		Chr me = cl.me;
		if (me == null) return;
		respawn();
		try {
			if (k.equals("move")) { me.x = num(t[1]); me.y = num(t[2]); }
			else if (k.equals("map")) { me.map = num(t[1]); me.zone = 0; }
			else if (k.equals("zone")) { if (!single(me.map)) me.zone = num(t[1]); }
			else if (k.equals("attack")) attack(me, num(t[1]));
			else if (k.equals("hit")) { Chr o = find(num(t[1])); if (o != null) o.hp = Math.max(0, o.hp - damage); }
			else if (k.equals("pick")) pick(me, num(t[1]));
			else if (k.equals("use")) { int i = num(t[1]); if (i >= 0 && i < me.inv.length) me.inv[i] = 0; }
			else if (k.equals("menu")) menu(me, num(t[1]), num(t[3]));
			else if (k.equals("select")) me.target = num(t[1]);
			else if (k.equals("skill")) me.skill = num(t[1]);
			else if (k.equals("cast")) cast(me);
			else if (k.equals("chat")) chats.add(me.name + " " + line.substring(5));
			else if (k.equals("leave")) party.remove(me);
			else if (k.equals("revive")) me.hp = me.maxHp;
			else if (k.equals("trade")) openTrade(me, find(num(t[1])));
			else if (k.equals("offer")) offer(me, t);
			else if (k.equals("accept")) accept(me);
		} catch (RuntimeException e) {
			log("bad line: " + line);
		}
	}

	void attack(Chr me, int mobId) {
		for (Mob m : mobs) {
			if (m.id != mobId || m.hp <= 0 || me.hp <= 0) continue;
			m.hp = Math.max(0, m.hp - damage);
			if (m.hp > 0) return;
			m.diedAt = System.currentTimeMillis();
			me.kills++;
			me.exp += m.maxHp;
			int need = me.level < exp.size() ? num(exp.get(me.level)) : Integer.MAX_VALUE;
			if (me.exp >= need) { me.exp -= need; me.level++; }
			if (m.drop > 0) drops.add(new int[] {nextId++, m.map, m.zone, m.drop, m.x, m.y, (int)(m.diedAt / 1000)});
			if (me.quest != null && me.quest[3] == m.template) me.quest[1]++;
			log(me.name + " killed mob " + m.id);
		}
	}

	void pick(Chr me, int dropId) {
		for (int i = 0; i < drops.size(); i++) {
			int[] d = drops.get(i);
			if (d[0] == dropId && here(me, d[1], d[2]) && addItem(me, d[3])) {
				drops.remove(i);
				log(me.name + " picked " + d[3]);
				return;
			}
		}
	}

	void menu(Chr me, int npc, int option) {
		if (npc != 25) return;
		if (option == 0 && me.quest == null) me.quest = new int[] {questGiven[0], 0, questGiven[1], questGiven[2]};
		else if (option == 1 && me.quest != null && (me.quest[0] == 18 || me.quest[0] == 19)) me.quest = null;
		else if (option == 2 && me.quest != null && me.quest[1] >= me.quest[2]) { me.quest = null; me.exp += 100; }
		else return;
		log(me.name + " quest " + (me.quest == null ? "done" : "taken"));
	}

	/** The selected party member, else the nearest other one: a dead one revives, a live one heals. */
	void cast(Chr me) {
		Chr o = find(me.target);
		me.target = -1;
		if (o == null) {
			for (Chr c : party) {
				if (c != me && c.map == me.map && (o == null || dist(me, c) < dist(me, o))) o = c;
			}
		}
		if (o == null || !party.contains(o) || !party.contains(me)) return;
		int type = o.hp <= 0 ? 4 : 2;
		for (int[] s : me.skills) {
			if (s[1] != type) continue;
			if (type == 4) { o.hp = o.maxHp / 2; log(me.name + " revived " + o.name); }
			else { o.hp = Math.min(o.maxHp, o.hp + o.maxHp / 5); log(me.name + " healed " + o.name); }
			return;
		}
	}

	static int dist(Chr a, Chr b) {
		return Math.abs(a.x - b.x) + Math.abs(a.y - b.y);
	}

	void openTrade(Chr me, Chr o) {
		if (o == null || o == me) return;
		Trade t = new Trade();
		t.a = me;
		t.b = o;
		me.trade = o.trade = t;
	}

	void offer(Chr me, String[] t) {
		Trade tr = me.trade;
		if (tr == null) return;
		List<Integer> slots = new ArrayList<Integer>();
		for (int i = 2; i < t.length; i++) slots.add(Integer.valueOf(t[i]));
		if (tr.a == me) tr.offerA = slots; else tr.offerB = slots;
	}

	void accept(Chr me) {
		Trade tr = me.trade;
		if (tr == null || tr.offerA == null || tr.offerB == null) return;
		if (tr.a == me) tr.acceptA = true; else tr.acceptB = true;
		if (!tr.acceptA || !tr.acceptB) return;
		move(tr.a, tr.b, tr.offerA);
		move(tr.b, tr.a, tr.offerB);
		tr.done = true;
		log("trade done " + tr.a.name + " " + tr.b.name);
	}

	void move(Chr from, Chr to, List<Integer> slots) {
		for (int slot : slots) {
			if (slot >= 0 && slot < from.inv.length && from.inv[slot] != 0 && addItem(to, from.inv[slot])) from.inv[slot] = 0;
		}
	}

	void broadcast(Client sender, String cmd) {
		List<Client> all;
		List<String> said;
		synchronized (this) {
			all = new ArrayList<Client>(clients);
			said = new ArrayList<String>(chats);
			chats.clear();
		}
		for (Client c : all) {
			if (c.me == null) continue;
			List<String> lines;
			synchronized (this) {
				lines = snapshot(c.me);
			}
			for (String s : said) lines.add("chat " + s);
			lines.add("end " + (c == sender ? cmd : ""));
			try {
				synchronized (c.out) {
					for (String s : lines) c.out.writeUTF(s);
					c.out.flush();
				}
			} catch (IOException e) {
				log(c.me.name + " unreachable");
			}
		}
		synchronized (this) {
			for (Client c : all) if (c.me != null && c.me.trade != null && c.me.trade.done) c.me.trade = null;
		}
	}

	List<String> snapshot(Chr me) {
		List<String> l = new ArrayList<String>();
		l.add(join("exp", exp));
		l.add(join("names", names));
		l.add(join("texts", texts));
		StringBuilder b = new StringBuilder("items");
		for (Map.Entry<Integer, String> e : items.entrySet()) b.append(' ').append(e.getKey()).append(' ').append(e.getValue());
		l.add(b.toString());
		b = new StringBuilder("maps");
		for (Map.Entry<Integer, String> e : maps.entrySet()) b.append(' ').append(e.getKey()).append(' ').append(e.getValue());
		l.add(b.toString());
		l.add("map " + me.map + " " + me.zone);
		l.add("me " + me.id + " " + me.name + " " + me.cls + " " + me.level + " " + me.exp + " " + me.hp + " " + me.maxHp + " " + me.x + " " + me.y);
		for (int i = 0; i < me.inv.length; i++) if (me.inv[i] != 0) l.add("inv " + i + " " + me.inv[i] + " " + (me.invLocked[i] ? 1 : 0));
		for (int[] s : me.skills) l.add("skill " + s[0] + " " + s[1] + " " + s[2]);
		if (me.quest != null) l.add("quest " + me.quest[0] + " " + me.quest[1] + " " + me.quest[2] + " " + me.quest[3]);
		respawn();
		for (Mob m : mobs) {
			if (m.hp > 0 && here(me, m.map, m.zone)) l.add("mob " + m.id + " " + m.template + " " + m.x + " " + m.y + " " + m.hp);
		}
		for (int[] d : drops) if (here(me, d[1], d[2])) l.add("drop " + d[0] + " " + d[3] + " " + d[4] + " " + d[5]);
		for (int[] n : npcs) if (here(me, n[1], n[2])) l.add("npc " + n[0] + " " + n[3] + " " + n[4]);
		for (Chr c : chars) if (c != me && here(me, c.map, c.zone)) l.add("char " + c.id + " " + c.name + " " + c.x + " " + c.y + " " + c.hp + " " + c.maxHp);
		if (party.contains(me)) for (Chr c : party) l.add("party " + c.id + " " + c.name);
		Trade tr = me.trade;
		if (tr != null) {
			Chr partner = tr.a == me ? tr.b : tr.a;
			boolean locked = (tr.a == me ? tr.offerB : tr.offerA) != null;
			l.add("trade " + partner.id + " " + (locked ? 1 : 0) + " " + (tr.done ? 1 : 0));
		}
		l.add("kills " + me.kills);
		return l;
	}

	/** Dead mobs come back at full hp after the respawn time, drops vanish after theirs; true when a mob came back. */
	boolean respawn() {
		long now = System.currentTimeMillis();
		boolean any = false;
		for (Mob m : mobs) {
			if (m.hp <= 0 && now - m.diedAt >= respawnMs) {
				m.hp = m.maxHp;
				any = true;
			}
		}
		for (int i = drops.size() - 1; i >= 0; i--) if (now / 1000 - drops.get(i)[6] >= dropMs / 1000) drops.remove(i);
		return any;
	}

	static String join(String head, List<String> values) {
		StringBuilder b = new StringBuilder(head);
		for (String v : values) b.append(' ').append(v);
		return b.toString();
	}
}
