/*
 * Runs the bot's jobs end to end against a TestWorld server. The server is seeded with the bot, a
 * helper and a partner, two skills, items and a party. connect logs in once for the whole class,
 * and all tests share that login and the server log. Each test sets or clears Client's task
 * itself, and stop clears it after the last one. The trade tests drive a raw partner Session that
 * reacts to the trade lines the server sends it.
 */
package app.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import lib.Session;
import lib.TestWorld;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import server.Server;

public class JobsTest {
	static Server server;

	@BeforeClass
	public static void connect() throws Exception {
		server = TestWorld.start("char app.bot 6 35 0 1000 1000 1 27 100 120\nchar helper 6 35 0 0 1000 1 27 100 100\n"
				+ "skill app.bot 1 4 5000\nskill app.bot 2 2 3000\ninv app.bot 282\ninv app.bot 573\nchar partner 6 35 0 1000 1000 1 27 110 120\ninv partner 282\nparty app.bot helper\n");
		Client.connect();
		assertTrue(TestWorld.logged(server, "> login app.bot", 5000));
		// The end hour is (hour + 12) % 24; e.g. at hour 15 it is 3.
		AutoTask.setEndHour((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24);
	}

	@AfterClass
	public static void stop() {
		Client.setTask(null);
	}

	static int count(String text) {
		int n = 0;
		// Holds the log's monitor while it walks the lines.
		synchronized (server.log) {
			for (String line : server.log) if (line.contains(text)) n++;
		}
		return n;
	}

	static void waitCount(String text, int more) throws InterruptedException {
		int start = count(text);
		// Polls every 50 ms for up to 200 rounds, about ten seconds, until there are more matches
		// than at the start; e.g. a start of 2 with more 1 waits for 3.
		for (int i = 0; i < 200 && count(text) < start + more; i++) Thread.sleep(50);
		assertTrue(text, count(text) >= start + more);
	}

	/** The partner, a raw client: opens or answers the trade, offers its slots and accepts once the other side locked. */
	static Session partner(final boolean opens, final String offer) throws Exception {
		// A one-element array, so the anonymous listener can reach the session that is created
		// around it.
		final Session[] session = new Session[1];
		session[0] = new Session(new Session.Listener() {
			boolean offered, accepted;

			public void onLine(String line) {
				if (!line.startsWith("trade ")) return;
				int[] v = Session.ints(line.split(" "));
				// If this side opens, the offer goes out on the first trade line; if not, it goes
				// out once a line's second value is 1. The accept follows on the next such line
				// after the offer.
				if (!offered && (opens || v[1] == 1)) {
					offered = true;
					// Sends "offer 0" plus the given slots; e.g. " 0" offers slot 0.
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
	public void theAlarmGivesItemsToTheSavedNameAtItsMinute() throws Exception {
		Session partner = partner(false, "");
		assertTrue(TestWorld.logged(server, "> login partner", 5000));
		ActionQueue.get().changeMap(1);
		ActionQueue.get().changeZone(27);
		ActionQueue.get().move(105, 120);
		Thread.sleep(500);
		ScheduledTask.savedName = "partner";
		ScheduledTask.savedHour = 7;
		ScheduledTask.savedMinute = 30;
		// Only Clock.now is mocked, to 7:30, the saved minute; checkAlarm runs inside the try, so
		// the mock is live only for that call.
		try (MockedStatic<Clock> clock = Mockito.mockStatic(Clock.class, Mockito.CALLS_REAL_METHODS)) {
			Calendar c = Calendar.getInstance();
			c.set(2026, Calendar.MARCH, 14, 7, 30);
			clock.when(Clock::now).thenReturn(c);
			Client.checkAlarm();
		}
		assertTrue(TestWorld.logged(server, "trade done app.bot partner", 10000));
		Thread.sleep(300);
		// -1 means item 573 is in no slot after the give.
		assertEquals(-1, Hero.findItem(573));
		assertTrue("the give leaves itself", Client.task == null);
		partner.close();
	}

	@Test
	public void receivesItemsFromAnotherCharacter() throws Exception {
		// Stops the earlier job and clears the stop flag before the receive task is set.
		Client.stop();
		ScheduledTask.stopRequested = false;
		Client.setTask(new ScheduledTask());
		Session partner = partner(true, " 0");
		Thread.sleep(300);
		// The partner opens the trade with the bot's char id.
		partner.send("trade " + Hero.getMe().charId);
		assertTrue(TestWorld.logged(server, "trade done partner app.bot", 15000));
		Thread.sleep(300);
		assertTrue(Hero.hasItem(282));
		Client.setTask(null);
		partner.close();
	}

	@Test
	public void aReceiveLeftForAnotherTaskLetsThatTaskRun() throws Exception {
		Client.stop();
		ScheduledTask.stopRequested = false;
		Client.setTask(new ScheduledTask());
		Thread.sleep(500);
		// The hunt is started and made the task while the receive task is still set; one kill
		// shows the hunt really runs.
		Client.huntTask.start(0, 10, 0);
		Client.setTask(Client.huntTask);
		waitCount("app.bot killed mob", 1);
		Client.setTask(null);
	}

	@Test
	public void dailyTaskHuntsThenRunsTheQuestRound() throws Exception {
		AutoTask task = new AutoTask();
		task.start(0, 10, 0, false, false);
		assertTrue(TestWorld.logged(server, "app.bot > cmd 573", 5000));
		Client.setTask(task);
		waitCount("app.bot killed mob 1000", 1);
		// Before abortState, this sets up the hunt, the first event and the bot itself as leader
		// for the quest round.
		Client.huntTask.start(0, 10, 0);
		Hero.firstEventEnabled = true;
		Client.leaderName = "app.bot";
		task.abortState();
		assertTrue(TestWorld.logged(server, "app.bot quest taken", 15000));
		assertTrue(TestWorld.logged(server, "app.bot > chat att 10 0 0", 10000));
		// The hunt task's text names the Rabbit target it was given.
		assertEquals("Tàn sát Rabbit", Client.huntTask.toString());
		Thread.sleep(1000);
		assertTrue(Client.task == Client.huntTask);
		Client.setTask(null);
		Client.leaderName = null;
	}
}
