/*
 * Unit tests for the daily quest task, run against a mocked clock and a mocked service instead of
 * a live connection. Before each test, the record store is switched to memory. Util.now becomes
 * stubbable while the other Util methods stay real, Service.get returns one mock, and the player
 * is set to 100 hp at level 35. Both static mocks are closed after each test. The tests cover
 * state transitions, the daily time switch, the event map by level band, item-use timing and the
 * wait gate's party and timed checks.
 */
package e;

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
	MockedStatic<Util> clock;
	MockedStatic<Service> services;
	Service service = mock(Service.class);

	@Before
	public void fix() {
		TestWorld.memoryStore();
		// CALLS_REAL_METHODS keeps every Util method real until at() stubs now, so only the clock
		// is faked.
		clock = mockStatic(Util.class, Mockito.CALLS_REAL_METHODS);
		services = mockStatic(Service.class);
		// Code under test that calls Service.get receives this mock, which lets verify count
		// useItem calls.
		services.when(Service::get).thenReturn(service);
		Player.me().hp = 100;
		Player.me().level = 35;
	}

	@After
	public void release() {
		// Static mocks stay registered on this thread until closed; one left open would make the
		// next test's mockStatic of the same class fail.
		clock.close();
		services.close();
	}

	/**
	 * Freezes Util.now at the given day, hour and minute; Calendar.set leaves seconds and
	 * milliseconds at the values of the moment the Calendar was made.
	 */
	void at(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.MARCH, day, hour, minute);
		clock.when(Util::now).thenReturn(c);
	}

	@Test
	public void statesAdvanceAndAbort() {
		DailyQuestTask task = new DailyQuestTask();
		// Each row is {state before, expected state after advanceState}: 0 jumps to 2, 1 and 2 go
		// to 3, and 3 to 5 wrap to 0.
		int[][] advance = {{0, 2}, {1, 3}, {2, 3}, {3, 0}, {4, 0}, {5, 0}};
		for (int[] step : advance) {
			task.state = step[0];
			task.advanceState();
			assertEquals(step[1], task.state);
		}
		// From 0, abortState is expected to give 1, and from 1 to give 0.
		task.state = 0;
		task.abortState();
		assertEquals(1, task.state);
		task.abortState();
		assertEquals(0, task.state);
	}

	@Test
	public void dailySwitchByTheClockWithSettingsReadBack() throws Exception {
		DailyQuestTask.setStartHour(2);
		DailyQuestTask.setStartMinute(10);
		DailyQuestTask.setEndHour(12);
		// Settings are cleared and reloaded, so the checks below run on start 2:10 and end hour 12
		// as read back.
		DailyQuestTask.clearStatics();
		DailyQuestTask.initStatics();
		DailyQuestTask task = new DailyQuestTask();
		at(14, 10, 0);
		task.startTask(0, 10, 0, false, false);
		// Started at 10:00, the task is expected to be in state 1 once the clock reads 12:02, past
		// the end hour.
		at(14, 12, 2);
		task.doTask();
		assertEquals(1, task.state);

		task = new DailyQuestTask();
		task.startTask(0, 10, 0, false, false);
		// A fresh task at 2:30 the next day, after the 2:10 start, is expected to be in state 2.
		at(15, 2, 30);
		task.doTask();
		assertEquals(2, task.state);
		at(16, 2, 5);
		task.state = 0;
		task.doTask();
		assertEquals("before startMinute nothing switches", 0, task.state);
	}

	@Test
	public void eventMapByLevelBand() throws Exception {
		at(14, 10, 0);
		DailyQuestTask.setMapId(1);
		DailyQuestTask.setMapY(27);
		DailyQuestTask.setEndHour(12);
		// The player is put on map 1 zone 27, the same values given to setMapId and setMapY; the
		// party is empty and no leader name is set.
		MapManager.mapId = 1;
		MapManager.zoneId = 27;
		Player.autoEvent = true;
		Game.partyMembers = new Vector();
		AutoPlay.leaderName = null;
		DailyQuestTask task = new DailyQuestTask();
		task.startTask(0, 10, 0, false, false);
		// From state 0, advanceState gives state 2 (see the table above), so doTask runs the
		// state-2 step, where level 45 is expected to pick map 94.
		task.advanceState();
		Player.me().level = 45;
		task.doTask();
		assertEquals(94, task.targetMap);
		assertEquals("no leader: on to state 3", 3, task.state);

		task.state = 0;
		task.advanceState();
		// Same step again from state 2, now with level 65 expected to pick map 114.
		Player.me().level = 65;
		task.doTask();
		assertEquals(114, task.targetMap);
		assertEquals("60 to 69 hunts alone in state 2", 2, task.state);
	}

	@Test
	public void expRuleRestsAndItem282OnlyEvery30Seconds() throws Exception {
		at(14, 10, 0);
		DailyQuestTask.setEndHour(12);
		MapManager.mapId = 10;
		MapManager.zoneId = 0;
		Game.mobs = new Vector();
		Game.drops = new Vector();
		// Exp 500 of the 1000 needed at level 35 is half the level; slot 1 of the inventory holds
		// item 282.
		Game.levelExp = new int[40];
		Game.levelExp[35] = 1000;
		Player.me().exp = 500;
		Player.inventory = new int[] {0, 282};
		DailyQuestTask task = new DailyQuestTask();
		task.startTask(0, 10, 0, false, false);
		AutoPlay.restEnabled = true;
		// With rest enabled, no item may be used.
		task.doTask();
		verify(service, never()).useItem(anyInt());
		AutoPlay.instance.resume();
		AutoPlay.restEnabled = false;
		// The clock is frozen, so the second doTask falls inside the same 30 seconds as the first.
		// Exactly one useItem is expected, taking slot index 1 rather than item id 282.
		task.doTask();
		task.doTask();
		verify(service, times(1)).useItem(1);
	}

	@Test
	public void partyChecksReadMemberNamesAgainstTheParty() {
		// With own position 0,0 and the member on y 0, the distance lies along x alone: 500 passes
		// the 1000 limit but not the 100 one, and 50 passes both.
		Player.me().x = 0;
		Player.me().y = 0;
		AutoPlay.memberNames = new Vector();
		AutoPlay.memberNames.addElement("a");
		Game.partyMembers = new Vector();
		// The name list holds "a" but the party is empty, so not every target is listed.
		assertFalse(WaitGate.allTargetsListed());
		PartyMember a = new PartyMember();
		a.name = "a";
		Game.partyMembers.addElement(a);
		assertTrue(WaitGate.allTargetsListed());
		// The member is listed but has no player object, so there is no field to check.
		assertFalse(WaitGate.allTargetsHaveField());
		a.player = new Player();
		a.player.x = 500;
		assertTrue(WaitGate.allTargetsHaveField());
		assertTrue(WaitGate.allTargetsWithin1000());
		assertFalse(WaitGate.allTargetsWithin100());
		a.player.x = 50;
		assertTrue(WaitGate.allTargetsWithin100());
	}

	@Test
	public void waitsEndEarlyOnTheirAnswerElseRunOut() throws Exception {
		// Each wait is expected to return true as soon as its own end line arrives from
		// answerLater.
		answerLater("end menu");
		assertTrue(WaitGate.awaitFiveSeconds());
		answerLater("end map");
		assertTrue(WaitGate.awaitLongWait());
		Task.tracker = null;
		Game listener = new Game();
		// "kills 0" followed by "end" sets the count the score wait compares against; "kills 3"
		// then counts as an increase.
		listener.onLine("kills 0");
		listener.onLine("end");
		answerLater("kills 3", "end attack");
		assertTrue(WaitGate.awaitScoreIncrease());
		// "end attack" is not the answer awaitMoveDone waits for, so it runs out and returns
		// false.
		answerLater("end attack");
		assertFalse(WaitGate.awaitMoveDone());
	}

	/**
	 * Sends the lines after 100 ms on another thread, so the wait under test has already started.
	 * The lines go through a separate Game instance, so the waits rely on what onLine changes
	 * beyond that instance.
	 */
	static void answerLater(final String... lines) {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				Game listener = new Game();
				for (String line : lines) listener.onLine(line);
			}
		}.start();
	}
}
