package lib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * One module's connection to the game server. The host and port come from the system properties
 * game.host and game.port. Each line read is handed to the listener on the session's own thread.
 */
public final class Session implements Runnable {
	public interface Listener {
		void onLine(String line);
	}

	private final Listener listener;
	private Socket socket;
	private DataOutputStream out;
	private DataInputStream in;

	public Session(Listener listener) {
		this.listener = listener;
	}

	/** Connects and logs in as the named character. */
	public void connect(String name) throws IOException {
		// localhost and 7070 are used when the properties are unset.
		socket = new Socket(System.getProperty("game.host", "localhost"), Integer.getInteger("game.port", 7070).intValue());
		out = new DataOutputStream(socket.getOutputStream());
		in = new DataInputStream(socket.getInputStream());
		Thread reader = new Thread(this, "session " + name);
		reader.setDaemon(true);
		reader.start();
		send("login " + name);
	}

	/**
	 * Synchronized because the task threads share one stream, and two writeUTF calls must not
	 * interleave.
	 */
	public synchronized void send(String line) {
		if (out == null) return;
		try {
			out.writeUTF(line);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The numbers of a snapshot line after its first word, a name counting as 0. */
	public static int[] ints(String[] words) {
		// "mob 5 2 10 20 30" gives {5, 2, 10, 20, 30}.
		int[] v = new int[words.length - 1];
		for (int i = 1; i < words.length; i++) {
			try {
				v[i - 1] = Integer.parseInt(words[i]);
			} catch (NumberFormatException e) {
				v[i - 1] = 0;
			}
		}
		return v;
	}

	/**
	 * The mob template, map and zone of a "chat NAME att MAP ZONE INDEX" line, when NAME is the
	 * leader and not this character; else null.
	 */
	public static int[] att(String[] words, String leader, String me) {
		// "chat Lead att 3 1 7" from leader Lead gives {7, 3, 1}: template 7 on map 3, zone 1.
		if (words.length != 6 || !words[2].equals("att") || !words[1].equals(leader) || words[1].equals(me)) return null;
		int[] v = ints(words);
		return new int[] {v[4], v[2], v[3]};
	}

	public void close() {
		try {
			if (socket != null) socket.close();
		} catch (IOException e) {
		}
	}

	public void run() {
		try {
			// onLine runs on this thread; any exception from it other than an IOException ends the
			// reader.
			for (;;) listener.onLine(in.readUTF());
		} catch (IOException e) {
			// the connection closed
		}
	}
}
