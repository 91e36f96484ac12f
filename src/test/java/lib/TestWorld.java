package lib;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;
import server.Server;

/** Starts the stand-in server on a world of the test's, and MicroEmulator's in-memory record store. */
public final class TestWorld {
	/** Tables, maps, npc 25 on map 1 zone 27 and a hunting map 10; a test adds its characters. */
	public static final String BASE = "exp 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000 1000\n"
			+ "names Rabbit Wolf\ntexts Strike Revive Heal\nitem 282 Potion\nitem 573 Ticket\n"
			+ "map 1 village\nmap 2 school\nmap 10 field\nmap 72 single\nmap 94 single\ndamage 100\nrespawn 300\nquest 1 2 0\n"
			+ "npc 25 1 27 100 100\nmob 10 0 0 200 200 50 282\nmob 10 0 1 260 200 50 282\n";

	/**
	 * Writes BASE plus the test's own lines to a temporary file. The server is then started on a
	 * free port, published as system property game.port for the client.
	 */
	public static Server start(String world) throws Exception {
		File file = File.createTempFile("world", ".txt");
		file.deleteOnExit();
		FileWriter w = new FileWriter(file);
		w.write(BASE + world);
		w.close();
		final Server server = new Server(file.getPath());
		// Port 0 lets the system choose a free port, so repeated runs don't collide.
		final ServerSocket socket = new ServerSocket(0);
		System.setProperty("game.port", String.valueOf(socket.getLocalPort()));
		Thread t = new Thread() {
			public void run() {
				server.serve(socket);
			}
		};
		// A daemon thread, so the serve loop never keeps the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
		memoryStore();
		return server;
	}

	public static void memoryStore() {
		final MemoryRecordStoreManager manager = new MemoryRecordStoreManager();
		// Only getRecordStoreManager is answered, with the in-memory manager. Any other method
		// gives null, and one returning a primitive would throw NullPointerException.
		MIDletBridge.setMicroEmulator((MicroEmulator)Proxy.newProxyInstance(TestWorld.class.getClassLoader(), new Class[] {MicroEmulator.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				return m.getName().equals("getRecordStoreManager") ? manager : null;
			}
		}));
	}

	private static boolean headless;

	/** Starts MicroEmulator's headless device, for fonts and images. */
	public static synchronized void headless() {
		// Starts the device at most once per JVM. synchronized keeps two tests from starting it
		// together.
		if (!headless) org.microemu.app.Headless.main(new String[0]);
		headless = true;
	}

	/** Waits up to ms for a logged line that contains the text. */
	public static boolean logged(Server server, String text, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// Server threads add lines while this loop reads, so it holds the list's lock and
			// polls every 50 ms until the deadline.
			synchronized (server.log) {
				for (String line : server.log) if (line.contains(text)) return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
