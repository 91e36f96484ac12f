/*
 * Runs the bot's hunting and daily-quest jobs end to end against one test server started for the
 * class, and checks the server log for the lines each job makes. Setup seeds the world, connects
 * through Service and moves the daily stop hour half a day away from now. The tests share the
 * server and its log, so each wait counts matches from its own start and each test clears the task
 * it started.
 */
package bot.task;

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
		server = TestWorld.start("char bot.task 6 35 0 1000 1000 1 27 100 120\nchar helper 6 35 0 0 1000 1 27 100 100\n"
				+ "skill bot.task 1 4 5000\nskill bot.task 2 2 3000\ninv bot.task 282\nparty bot.task helper\n");
		Service.get().connect();
		assertTrue(TestWorld.logged(server, "> login bot.task", 5000));
		// (hour + 12) % 24, e.g. hour 14 gives 2.
		DailyTask.setStopHour((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24);
	}

	@AfterClass
	public static void stop() {
		AutoManager.startTask(null);
	}

	/**
	 * Holds the lock on server.log so the list is not changed by code that synchronizes on it
	 * while the count runs.
	 */
	static int count(String text) {
		int n = 0;
		synchronized (server.log) {
			for (String line : server.log) if (line.contains(text)) n++;
		}
		return n;
	}

	/**
	 * Polls every 50 ms, at most 200 times, for more matches than the baseline taken on entry;
	 * earlier tests' lines in the shared log do not count.
	 */
	static void waitCount(String text, int more) throws InterruptedException {
		int start = count(text);
		for (int i = 0; i < 200 && count(text) < start + more; i++) Thread.sleep(50);
		assertTrue(text, count(text) >= start + more);
	}

	@Test
	public void massacreHuntsTheTemplateAndLoots() throws Exception {
		AutoManager.teamAttackTask.startMove(1, 10, 0);
		AutoManager.startTask(AutoManager.teamAttackTask);
		assertTrue(TestWorld.logged(server, "bot.task killed mob 1001", 10000));
		assertTrue(TestWorld.logged(server, "bot.task picked 282", 5000));
		assertEquals("Tàn sát Wolf", AutoManager.teamAttackTask.toString());
		AutoManager.startTask(null);
	}

	@Test
	public void selfAttackHuntsWhereItStarts() throws Exception {
		Service.get().changeMap(10);
		assertTrue(TestWorld.logged(server, "bot.task > map 10", 5000));
		// Lets the client take in the map change before reset() reads the current map into mapId.
		Thread.sleep(300);
		AttackTask task = new AttackTask();
		task.reset();
		assertEquals(10, task.mapId);
		AutoManager.startTask(task);
		waitCount("bot.task killed mob", 2);
		AutoManager.startTask(null);
	}

	@Test
	public void dailyTaskHuntsThenRunsTheQuestRound() throws Exception {
		DailyTask task = new DailyTask();
		task.startTask(0, 10, 0, false, false);
		// startTask is expected to send the 573 command at once, before the task is run.
		assertTrue(TestWorld.logged(server, "bot.task > cmd 573", 5000));
		AutoManager.startTask(task);
		waitCount("bot.task killed mob 1000", 1);
		// Primes teamAttackTask for map 10 and makes this character its own leader with quests on.
		// After resetState, the quest and the att chat are expected, and teamAttackTask is left
		// running.
		AutoManager.teamAttackTask.startMove(0, 10, 0);
		GameChar.questEnabled = true;
		AutoManager.leaderName = "bot.task";
		task.resetState();
		assertTrue(TestWorld.logged(server, "bot.task quest taken", 15000));
		assertTrue(TestWorld.logged(server, "bot.task > chat att 10 0 0", 10000));
		Thread.sleep(1000);
		assertTrue(AutoManager.task == AutoManager.teamAttackTask);
		AutoManager.startTask(null);
		// leaderName is static, so it is cleared for later tests.
		AutoManager.leaderName = null;
	}
}
