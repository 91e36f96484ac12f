/*
 * Checks the daily task's rules and the bot's reactions without a server: following the leader's
 * attack chat, the state table, clock switching, level-band event maps, the exp and item rule,
 * party checks and answer-driven waits. Before each test, an in-memory store is set up, GameUtil
 * is mocked with its real methods until at() pins calendar(), and Service.get returns a mock for
 * verify. Both static mocks are closed after each test, since Mockito allows one active static
 * mock of a class per thread.
 */
package bot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import java.util.Calendar;
import java.util.Vector;
import lib.TestWorld;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

public class RulesTest {
	MockedStatic<GameUtil> clock;
	MockedStatic<Service> services;
	/**
	 * Returned by the mocked Service.get, so verify sees every call the task makes.
	 */
	Service service = mock(Service.class);

	@Before
	public void fix() {
		TestWorld.memoryStore();
		clock = mockStatic(GameUtil.class, Mockito.CALLS_REAL_METHODS);
		services = mockStatic(Service.class);
		services.when(Service::get).thenReturn(service);
		// level is changed by tests on the shared player, so it is reset here.
		GameChar.getPlayer().hp = 100;
		GameChar.getPlayer().level = 35;
	}

	@After
	public void release() {
		clock.close();
		services.close();
	}

	/**
	 * Calendar.set fixes the day, hour and minute; the seconds stay as they were at getInstance.
	 */
	void at(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.MARCH, day, hour, minute);
		clock.when(GameUtil::calendar).thenReturn(c);
	}

	@Test
	public void takesTheTargetThatTheLeaderSays() {
		AutoManager.leaderName = "lead";
		GameChar.getPlayer().name = "lead";
		GameData listener = new GameData();
		// While the player is itself named "lead", the leader's att chat starts no task; after
		// renaming, another speaker's chat is ignored.
		listener.onLine("chat lead att 10 0 1");
		assertTrue("the leader's own words", AutoManager.task == null);
		GameChar.getPlayer().name = "me";
		listener.onLine("chat other att 10 0 1");
		assertTrue(AutoManager.task == null);
		// The leader's "att 10 0 1" starts teamAttackTask with map 10 and mob 1.
		listener.onLine("chat lead att 10 0 1");
		assertTrue(AutoManager.task == AutoManager.teamAttackTask);
		assertEquals(10, AutoManager.teamAttackTask.mapId);
		assertEquals(1, AutoManager.teamAttackTask.mobId);
		AutoManager.startTask(null);
		AutoManager.leaderName = null;
	}

	@Test
	public void statesAdvanceAndAbort() {
		DailyTask task = new DailyTask();
		// State before and after one advanceState: 0 to 2, both 1 and 2 to 3, and 3, 4 and 5 back
		// to 0.
		int[][] advance = {{0, 2}, {1, 3}, {2, 3}, {3, 0}, {4, 0}, {5, 0}};
		for (int[] step : advance) {
			task.state = step[0];
			task.advanceState();
			assertEquals(step[1], task.state);
		}
		// resetState goes from 0 to 1, then from 1 back to 0.
		task.state = 0;
		task.resetState();
		assertEquals(1, task.state);
		task.resetState();
		assertEquals(0, task.state);
	}

	@Test
	public void dailySwitchByTheClockWithSettingsReadBack() throws Exception {
		DailyTask.setStartHour(2);
		DailyTask.setStartMinute(10);
		DailyTask.setStopHour(12);
		// Clearing and re-reading the statics checks the stored settings, not only the fields.
		DailyTask.clearStatics();
		DailyTask.initStatics();
		DailyTask task = new DailyTask();
		at(14, 10, 0);
		task.startTask(0, 10, 0, false, false);
		// Stop hour 12: a run at 12:02 gives state 1.
		at(14, 12, 2);
		task.runTask();
		assertEquals(1, task.state);

		task = new DailyTask();
		task.startTask(0, 10, 0, false, false);
		// 2:30 is after the 2:10 start and gives state 2; 2:05 is before it and leaves state 0.
		at(15, 2, 30);
		task.runTask();
		assertEquals(2, task.state);
		at(16, 2, 5);
		task.state = 0;
		task.runTask();
		assertEquals("before startMinute nothing switches", 0, task.state);
	}

	@Test
	public void eventMapByLevelBand() throws Exception {
		at(14, 10, 0);
		DailyTask.setHomeMap(1);
		DailyTask.setHomeX(27);
		DailyTask.setStopHour(12);
		// Home map and x, the daily event on, an empty party and no leader leave nothing to wait
		// for at the event step.
		World.mapId = 1;
		World.zoneId = 27;
		GameChar.dailyEventEnabled = true;
		GameData.partyMembers = new Vector();
		AutoManager.leaderName = null;
		DailyTask task = new DailyTask();
		task.startTask(0, 10, 0, false, false);
		task.advanceState();
		// Level 45 gives map 94 and, with no leader, state 3; level 65 gives map 114 and state 2.
		GameChar.getPlayer().level = 45;
		task.runTask();
		assertEquals(94, task.mapId);
		assertEquals("no leader: on to state 3", 3, task.state);

		task.state = 0;
		task.advanceState();
		GameChar.getPlayer().level = 65;
		task.runTask();
		assertEquals(114, task.mapId);
		assertEquals("60 to 69 hunts alone in state 2", 2, task.state);
	}

	@Test
	public void expRuleRestsAndItem282OnlyEvery30Seconds() throws Exception {
		at(14, 10, 0);
		DailyTask.setStopHour(12);
		World.mapId = 10;
		World.zoneId = 0;
		GameData.mobs = new Vector();
		GameData.drops = new Vector();
		// Only the level-35 entry is set, and 500 of 1000 exp is the case checked.
		GameData.levelExp = new int[40];
		GameData.levelExp[35] = 1000;
		GameChar.getPlayer().exp = 500;
		// The item 282 is in slot 1, so useItem is expected with 1.
		GameChar.inventory = new int[] {0, 282};
		DailyTask task = new DailyTask();
		task.startTask(0, 10, 0, false, false);
		// With the exp check on, no item is used; after refresh with it off, two runs use slot 1
		// exactly once.
		AutoManager.expCheckEnabled = true;
		task.runTask();
		verify(service, never()).useItem(anyInt());
		AutoManager.instance.refresh();
		AutoManager.expCheckEnabled = false;
		task.runTask();
		task.runTask();
		verify(service, times(1)).useItem(1);
	}

	@Test
	public void partyChecksReadMemberNamesAgainstTheParty() {
		// With the player at (0, 0), "a" must be listed, then have a character. At x 500 it passes
		// the wide check but not the near one; at x 50 it passes the near one.
		GameChar.getPlayer().x = 0;
		GameChar.getPlayer().y = 0;
		AutoManager.memberNames = new Vector();
		AutoManager.memberNames.addElement("a");
		GameData.partyMembers = new Vector();
		assertFalse(WaitGate.allMembersListed());
		PartyMember a = new PartyMember();
		a.name = "a";
		GameData.partyMembers.addElement(a);
		assertTrue(WaitGate.allMembersListed());
		assertFalse(WaitGate.allMembersPresent());
		a.character = new GameChar();
		a.character.x = 500;
		assertTrue(WaitGate.allMembersPresent());
		assertTrue(WaitGate.allMembersNearWide());
		assertFalse(WaitGate.allMembersNear());
		a.character.x = 50;
		assertTrue(WaitGate.allMembersNear());
	}

	@Test
	public void waitsEndEarlyOnTheirAnswerElseRunOut() throws Exception {
		// Answers arrive 100 ms later from another thread, so a true result means the wait ended
		// on its own answer.
		answerLater("end menu");
		assertTrue(WaitGate.waitFiveSeconds());
		answerLater("end map");
		assertTrue(WaitGate.waitSevenSeconds());
		BotTask.progressInfo = null;
		// kills 0 and end arrive first; kills 3 and end attack come during waitForProgress, which
		// must return true.
		GameData listener = new GameData();
		listener.onLine("kills 0");
		listener.onLine("end");
		answerLater("kills 3", "end attack");
		assertTrue(WaitGate.waitForProgress());
		answerLater("end attack");
		// end attack does not end waitHalfSecond, which must return false.
		assertFalse(WaitGate.waitHalfSecond());
	}

	/**
	 * Replays the lines through a fresh GameData after 100 ms on a new thread; an interrupt only
	 * skips the delay.
	 */
	static void answerLater(final String... lines) {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				GameData listener = new GameData();
				for (String line : lines) listener.onLine(line);
			}
		}.start();
	}
}
