/*
 * Runs the bot's hunting, resting and daily-quest jobs end to end against one test server started
 * for the class, and checks the server log for the lines each job makes. Setup seeds the world,
 * connects through Service and puts the quest end hour half a day from now. The tests share the
 * server and its log, so waits count from their own start and each test clears the task and any
 * static flag it set.
 */
package e;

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
		server = TestWorld.start("char e 6 35 500 1000 1000 1 27 100 120\nchar helper 6 35 0 0 1000 1 27 100 100\n"
				+ "skill e 1 4 5000\nskill e 2 2 3000\ninv e 282\nparty e helper\n");
		Service.get().connect();
		assertTrue(TestWorld.logged(server, "> login e", 5000));
		// (hour + 12) % 24, e.g. hour 6 gives 18.
		DailyQuestTask.setEndHour((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24);
	}

	@AfterClass
	public static void stop() {
		AutoPlay.setTask(null);
	}

	/**
	 * Counts while holding the lock on server.log, so code that synchronizes on the list cannot
	 * change it during the count.
	 */
	static int count(String text) {
		int n = 0;
		synchronized (server.log) {
			for (String line : server.log) if (line.contains(text)) n++;
		}
		return n;
	}

	/**
	 * Polls every 50 ms, up to 200 times, for more matches than the baseline taken on entry.
	 */
	static void waitCount(String text, int more) throws InterruptedException {
		int start = count(text);
		for (int i = 0; i < 200 && count(text) < start + more; i++) Thread.sleep(50);
		assertTrue(text, count(text) >= start + more);
	}

	@Test
	public void massacreHuntsTheTemplateAndLoots() throws Exception {
		AutoPlay.attackTask.startTask(1, 10, 0);
		AutoPlay.setTask(AutoPlay.attackTask);
		assertTrue(TestWorld.logged(server, "e killed mob 1001", 10000));
		assertTrue(TestWorld.logged(server, "e picked 282", 5000));
		assertEquals("Tàn sát Wolf", AutoPlay.attackTask.toString());
		AutoPlay.setTask(null);
	}

	@Test
	public void overTheExpLimitTheNextTaskStillRuns() throws Exception {
		// With resting on, attackTask is sent toward map 10. After a pause, a fresh SelfAttackTask
		// replaces it and must still kill at least one mob.
		AutoPlay.restEnabled = true;
		AutoPlay.attackTask.startTask(0, 10, 0);
		AutoPlay.setTask(AutoPlay.attackTask);
		assertTrue(TestWorld.logged(server, "e > map 10", 5000));
		Thread.sleep(1000);
		SelfAttackTask task = new SelfAttackTask();
		task.reset();
		AutoPlay.setTask(task);
		waitCount("e killed mob", 1);
		AutoPlay.setTask(null);
		// restEnabled is static, so it is turned off again for later tests.
		AutoPlay.restEnabled = false;
	}

	@Test
	public void selfAttackHuntsWhereItStarts() throws Exception {
		Service.get().changeMap(10);
		assertTrue(TestWorld.logged(server, "e > map 10", 5000));
		// Lets the client take in the map change before reset() reads the current map into
		// targetMap.
		Thread.sleep(300);
		SelfAttackTask task = new SelfAttackTask();
		task.reset();
		assertEquals(10, task.targetMap);
		AutoPlay.setTask(task);
		waitCount("e killed mob", 2);
		AutoPlay.setTask(null);
	}

	@Test
	public void dailyTaskHuntsThenRunsTheQuestRound() throws Exception {
		DailyQuestTask task = new DailyQuestTask();
		task.startTask(0, 10, 0, false, false);
		// startTask sets AutoPlay.status to "Ticket" at once, before the task runs.
		assertEquals("Ticket", AutoPlay.status);
		AutoPlay.setTask(task);
		waitCount("e killed mob 1000", 1);
		// Primes attackTask for map 10 and makes this character its own leader with auto-quest on.
		// abortState is then expected to lead to the quest, the att chat, and attackTask running.
		AutoPlay.attackTask.startTask(0, 10, 0);
		Player.autoQuest = true;
		AutoPlay.leaderName = "e";
		task.abortState();
		assertTrue(TestWorld.logged(server, "e quest taken", 15000));
		assertTrue(TestWorld.logged(server, "e > chat att 10 0 0", 10000));
		Thread.sleep(1000);
		assertTrue(AutoPlay.task == AutoPlay.attackTask);
		AutoPlay.setTask(null);
		// leaderName is static and is cleared for later tests.
		AutoPlay.leaderName = null;
	}
}
