/*
 * Runs the bot's hunting and daily-quest jobs end to end against one test server started for the
 * whole class, and checks the server log for the lines each job should make. Setup seeds the world
 * from a script, logs the client in and puts the daily reset hour half a day away from now. All
 * tests share the one server and its growing log, so each wait counts new matches from its own
 * start, and each test clears the running task before it returns.
 */
package app.bot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import lib.TestWorld;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import server.Server;

public class JobsTest {
	static Server server;

	@BeforeClass
	public static void connect() throws Exception {
		// The world script goes to TestWorld.start as is; the next assertion waits up to 5000 ms
		// for the login line naming the same character.
		server = TestWorld.start("char app.bot2 6 35 0 1000 1000 1 27 100 120\nchar helper 6 35 0 0 1000 1 27 100 100\n"
				+ "skill app.bot2 1 4 5000\nskill app.bot2 2 2 3000\ninv app.bot2 282\ninv app.bot2 573\nparty app.bot2 helper\n");
		ChatSender.getInstance().connect();
		assertTrue(TestWorld.logged(server, "> login app.bot2", 5000));
		// (hour + 12) % 24 keeps the reset hour twelve hours from the current one, e.g. hour 15
		// gives 3 and hour 20 gives 8.
		LevelTask.setResetHour((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24);
	}

	@AfterClass
	public static void stop() {
		GameClient.setTask(null);
	}

	/**
	 * Iterates while holding the lock on server.log, so no other code that synchronizes on that
	 * list can change it during the count.
	 */
	static int count(String text) {
		int n = 0;
		synchronized (server.log) {
			for (String line : server.log) if (line.contains(text)) n++;
		}
		return n;
	}

	/**
	 * Polls every 50 ms for at most 200 rounds, about 10 seconds, and then fails with the text as
	 * the message. Counting from the baseline taken on entry stops matches left in the shared log
	 * by earlier tests from ending the wait.
	 */
	static void waitCount(String text, int more) throws InterruptedException {
		int start = count(text);
		for (int i = 0; i < 200 && count(text) < start + more; i++) Thread.sleep(50);
		assertTrue(text, count(text) >= start + more);
	}

	@Test
	public void massacreHuntsTheTemplateAndLoots() throws Exception {
		GameClient.attackTask.start(1, 10, 0);
		GameClient.setTask(GameClient.attackTask);
		assertTrue(TestWorld.logged(server, "app.bot2 killed mob 1001", 10000));
		assertTrue(TestWorld.logged(server, "app.bot2 picked 282", 5000));
		assertEquals("Tàn sát Wolf", GameClient.attackTask.toString());
		GameClient.setTask(null);
	}

	@Test
	public void selfAttackHuntsWhereItStarts() throws Exception {
		ChatSender.getInstance().changeMap(10);
		assertTrue(TestWorld.logged(server, "app.bot2 > map 10", 5000));
		// Gives the client time to take in the map change before begin() reads the current map
		// into mapId.
		Thread.sleep(300);
		FightTask task = new FightTask();
		task.begin();
		assertEquals(10, task.mapId);
		GameClient.setTask(task);
		waitCount("app.bot2 killed mob", 2);
		GameClient.setTask(null);
	}

	@Test
	public void dailyTaskHuntsThenRunsTheQuestRound() throws Exception {
		LevelTask task = new LevelTask();
		task.start(0, 10, 0, false, false);
		assertTrue(TestWorld.logged(server, "app.bot2 > use 1", 5000));
		GameClient.setTask(task);
		waitCount("app.bot2 killed mob 1000", 1);
		// Primes attackTask for map 10 and makes this character its own leader with dungeons on.
		// After that the reset is expected to yield a quest, then the leader's att chat, and to
		// leave attackTask running.
		GameClient.attackTask.start(0, 10, 0);
		Player.dungeonEnabled = true;
		GameClient.leaderName = "app.bot2";
		task.handleStateReset();
		assertTrue(TestWorld.logged(server, "app.bot2 quest taken", 15000));
		assertTrue(TestWorld.logged(server, "app.bot2 > chat att 10 0 0", 10000));
		Thread.sleep(1000);
		assertTrue(GameClient.task == GameClient.attackTask);
		GameClient.setTask(null);
		// leaderName is static, so it is cleared here to keep it out of later tests.
		GameClient.leaderName = null;
	}
}
