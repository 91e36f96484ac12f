/*
 * Runs trade and daily-quest jobs end to end against one test server started for the class, and
 * checks the server log for the lines each job should produce. Besides the logged-in client, a
 * second raw Session acts as the trade partner and answers the trade lines the server sends it.
 * All tests share the server, its log and the client's static state. Each wait counts matches from
 * its own start, and each test clears the task, leader or partner session it set up.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import lib.Session;
import lib.TestWorld;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import server.Server;

public class JobsTest {
	static Server server;

	@BeforeClass
	public static void connect() throws Exception {
		server = TestWorld.start("char app.game 6 35 0 1000 1000 1 27 100 120\nchar helper 6 35 0 0 1000 1 27 100 100\n"
				+ "skill app.game 1 4 5000\nskill app.game 2 2 3000\ninv app.game 282\ninv app.game 573\nchar partner 6 35 0 1000 1000 1 27 110 120\ninv partner 282\nparty app.game helper\n");
		GameClient.connect();
		assertTrue(TestWorld.logged(server, "> login app.game", 5000));
		// Sets the end hour twelve hours from the current one, e.g. 9 gives 21.
		Attack.setEndHour((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24);
	}

	@AfterClass
	public static void stop() {
		GameClient.runTask(null);
	}

	/**
	 * Counts while holding the lock on server.log, so code that synchronizes on it cannot change
	 * the list mid-count.
	 */
	static int count(String text) {
		int n = 0;
		synchronized (server.log) {
			for (String line : server.log) if (line.contains(text)) n++;
		}
		return n;
	}

	/**
	 * Polls up to 200 times every 50 ms, about 10 seconds, for more matches than were counted on
	 * entry.
	 */
	static void waitCount(String text, int more) throws InterruptedException {
		int start = count(text);
		for (int i = 0; i < 200 && count(text) < start + more; i++) Thread.sleep(50);
		assertTrue(text, count(text) >= start + more);
	}

	/** The partner, a raw client: opens or answers the trade, offers its slots and accepts once the other side locked. */
	static Session partner(final boolean opens, final String offer) throws Exception {
		// The one-slot array lets the anonymous listener reach its own session, which is only
		// assigned after the constructor returns.
		final Session[] session = new Session[1];
		session[0] = new Session(new Session.Listener() {
			// Makes the offer and the accept each go out at most once per session.
			boolean offered, accepted;

			public void onLine(String line) {
				if (!line.startsWith("trade ")) return;
				int[] v = Session.ints(line.split(" "));
				// An opening partner offers on the first trade line it sees; an answering one
				// waits for a trade line whose v[1] is 1. After it has offered, the next v[1] of 1
				// sends the single accept.
				if (!offered && (opens || v[1] == 1)) {
					offered = true;
					// An empty offer sends "offer 0"; an offer of " 0" sends "offer 0 0".
					session[0].send("offer 0" + offer);
				} else if (offered && !accepted && v[1] == 1) {
					accepted = true;
					session[0].send("accept");
				}
			}
		});
		session[0].connect("partner");
		return session[0];
	}

	@Test
	public void givesItemsToTheNamedCharacter() throws Exception {
		Session partner = partner(false, "");
		assertTrue(TestWorld.logged(server, "> login partner", 5000));
		// Moves the client to map 1, zone 27 at (105, 120) and lets the moves settle before giving
		// to the partner named in recordName.
		ActionSender.get().changeMap(1);
		ActionSender.get().changeZone(27);
		ActionSender.get().move(105, 120);
		Thread.sleep(500);
		DailyEvent.recordName = "partner";
		GameClient.give();
		assertTrue(TestWorld.logged(server, "trade done app.game partner", 10000));
		// The pause lets the client handle the trade's result before its inventory is read.
		Thread.sleep(300);
		assertEquals(-1, Player.phraseId(573));
		partner.close();
	}

	@Test
	public void receivesItemsFromAnotherCharacter() throws Exception {
		// Stops the client's work and runs a fresh, uncancelled DailyEvent. The partner then opens
		// the trade itself, addressed to this client's id.
		GameClient.stop();
		DailyEvent.cancelled = false;
		GameClient.runTask(new DailyEvent());
		Session partner = partner(true, " 0");
		Thread.sleep(300);
		partner.send("trade " + Player.current().id);
		assertTrue(TestWorld.logged(server, "trade done partner app.game", 15000));
		Thread.sleep(300);
		assertTrue(Player.hasPhrase(282));
		GameClient.runTask(null);
		partner.close();
	}

	@Test
	public void dailyTaskHuntsThenRunsTheQuestRound() throws Exception {
		Attack task = new Attack();
		task.start(0, 10, 0, false, false);
		// start sets GameClient.info to "Ticket" at once, before the task has run.
		assertEquals("Ticket", GameClient.info);
		GameClient.runTask(task);
		waitCount("app.game killed mob 1000", 1);
		// Primes currentFight for map 10 and makes this character its own leader with auto-quest
		// on. After the reset, the quest and the att chat are expected, and currentFight is left
		// running.
		GameClient.currentFight.start(0, 10, 0);
		Player.autoQuest = true;
		GameClient.leaderName = "app.game";
		task.resetState();
		assertTrue(TestWorld.logged(server, "app.game quest taken", 15000));
		assertTrue(TestWorld.logged(server, "app.game > chat att 10 0 0", 10000));
		assertEquals("Tàn sát Rabbit", GameClient.currentFight.toString());
		Thread.sleep(1000);
		assertTrue(GameClient.task == GameClient.currentFight);
		GameClient.runTask(null);
		// leaderName is static, so it is cleared for later tests.
		GameClient.leaderName = null;
	}
}
