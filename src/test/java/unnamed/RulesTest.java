/*
 * Unit tests for AutoFarmTask and its helpers, run on a mocked clock and a mocked Messenger rather
 * than a connection. Each test starts with an in-memory record store, TimeUtil.now stubbable,
 * Messenger.instance returning one mock, and the player at 100 health, level 35. Both static mocks
 * are closed afterwards. Besides the state, clock, level-band and item-use rules, the tests cover
 * fleeing, revive mode, the party sight check, timed waits and the saved daily schedule.
 */
package unnamed;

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
	MockedStatic<TimeUtil> clock;
	MockedStatic<Messenger> services;
	Messenger service = mock(Messenger.class);

	@Before
	public void fix() {
		TestWorld.memoryStore();
		// Only now is stubbed, through at(); every other TimeUtil method runs for real.
		clock = mockStatic(TimeUtil.class, Mockito.CALLS_REAL_METHODS);
		services = mockStatic(Messenger.class);
		// Code under test that asks Messenger.instance for its messenger gets this mock, so calls
		// such as send, flee and invite can be verified.
		services.when(Messenger::instance).thenReturn(service);
		Player.current().health = 100;
		Player.current().level = 35;
	}

	@After
	public void release() {
		// Closing releases the static mocks on this thread; one left open would make the next
		// test's mockStatic fail.
		clock.close();
		services.close();
	}

	/**
	 * Freezes TimeUtil.now; seconds and milliseconds keep the values of the moment the Calendar
	 * was made.
	 */
	void at(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.MARCH, day, hour, minute);
		clock.when(TimeUtil::now).thenReturn(c);
	}

	@Test
	public void statesAdvanceAndAbort() {
		AutoFarmTask task = new AutoFarmTask();
		// Rows are {state before, expected state after}: 0 goes to 2, 1 and 2 to 3, and 3 to 5
		// back to 0.
		int[][] advance = {{0, 2}, {1, 3}, {2, 3}, {3, 0}, {4, 0}, {5, 0}};
		for (int[] step : advance) {
			task.state = step[0];
			task.advanceState();
			assertEquals(step[1], task.state);
		}
		task.state = 0;
		// resetState is expected to turn 0 into 1 and 1 back into 0.
		task.resetState();
		assertEquals(1, task.state);
		task.resetState();
		assertEquals(0, task.state);
	}

	@Test
	public void dailySwitchByTheClockWithSettingsReadBack() throws Exception {
		AutoFarmTask.setStartHour(2);
		AutoFarmTask.setStartMinute(10);
		AutoFarmTask.setBreakHour(12);
		// Clearing and reloading the statics makes the checks below run on start 2:10 and break
		// hour 12 as read back.
		AutoFarmTask.clearStatics();
		AutoFarmTask.initStatics();
		AutoFarmTask task = new AutoFarmTask();
		at(14, 10, 0);
		task.start(0, 10, 0, false, false);
		// Started at 10:00, the task is expected to be in state 1 at 12:02, after the break hour.
		at(14, 12, 2);
		task.runTick();
		assertEquals(1, task.state);

		task = new AutoFarmTask();
		task.start(0, 10, 0, false, false);
		// The next day at 2:30, after the 2:10 start, a fresh task is expected to be in state 2.
		at(15, 2, 30);
		task.runTick();
		assertEquals(2, task.state);
		at(16, 2, 5);
		task.state = 0;
		task.runTick();
		assertEquals("before startMinute nothing switches", 0, task.state);
	}

	@Test
	public void eventMapByLevelBand() throws Exception {
		at(14, 10, 0);
		AutoFarmTask.setHomeMap(1);
		AutoFarmTask.setHomeY(27);
		AutoFarmTask.setBreakHour(12);
		MapManager.currentMap = 1;
		MapManager.currentY = 27;
		Player.raidEnabled = true;
		Network.party = new Vector();
		GameClient.account = null;
		AutoFarmTask task = new AutoFarmTask();
		task.start(0, 10, 0, false, false);
		// advanceState from 0 gives 2, so runTick runs the state-2 step with the player on the
		// home map 1, Y 27.
		task.advanceState();
		Player.current().level = 45;
		task.runTick();
		assertEquals(94, task.taskMap);
		assertEquals("no leader: on to state 3", 3, task.state);

		task.state = 0;
		task.advanceState();
		Player.current().level = 65;
		task.runTick();
		assertEquals(114, task.taskMap);
		assertEquals("60 to 69 hunts alone in state 2", 2, task.state);

		// With map 1 marked village and a wait pending, flee is expected at 3:10 but not at 3:05.
		MapManager.kinds.put(new Integer(1), "village");
		AutoFarmTask.pendingWait = true;
		at(14, 3, 5);
		task.runTick();
		verify(service, never()).flee();
		at(14, 3, 10);
		task.runTick();
		verify(service).flee();
	}

	@Test
	public void expRuleRestsAndItem282OnlyEvery30Seconds() throws Exception {
		at(14, 10, 0);
		AutoFarmTask.setBreakHour(12);
		MapManager.currentMap = 10;
		MapManager.currentY = 0;
		Network.mobs = new Vector();
		Network.drops = new Vector();
		Network.levelHp = new int[40];
		// Energy 500 against 1000 for level 35 is half; the potion sits in slot 1 with template
		// 282.
		Network.levelHp[35] = 1000;
		Player.current().energy = 500;
		Item potion = new Item();
		potion.slot = 1;
		potion.template = 282;
		Player.current().items = new Item[] {null, potion};
		AutoFarmTask task = new AutoFarmTask();
		task.start(0, 10, 0, false, false);
		GameClient.healEnabled = true;
		// With healing enabled, no send call is expected.
		task.runTick();
		verify(service, never()).send(anyInt());
		GameClient.scheduler.restart();
		GameClient.healEnabled = false;
		// With the clock frozen, both ticks fall in one 30-second span, so send(1), with the slot
		// number, is expected exactly once.
		task.runTick();
		task.runTick();
		verify(service, times(1)).send(1);
	}

	@Test
	public void reviveModeRevivesADeadMemberOfThePartyTheServerSends() throws Exception {
		at(14, 10, 0);
		AutoFarmTask.setBreakHour(12);
		Network listener = new Network();
		// In the server's char format, character 7 named dead is at 20,20 with 0 of 1000 health
		// and is in the party with the player. The player's skill 1 has type 4, the type the
		// server's cast uses for reviving.
		String[] snapshot = {"texts Strike Revive", "map 10 0", "me 1 me 6 35 0 100 100 10 10", "skill 1 4 5000", "char 7 dead 20 20 0 1000", "party 1 me", "party 7 dead", "end"};
		for (String line : snapshot) listener.onLine(line);
		AutoFarmTask task = new AutoFarmTask();
		// With the last start argument true, runTick is expected to call invite(7) for the dead
		// member.
		task.start(0, 10, 0, false, true);
		task.runTick();
		verify(service).invite(7);
	}

	@Test
	public void partyEntryNeedsEveryMemberInSight() {
		GameClient.partyNames = new Vector();
		GameClient.partyNames.addElement("a");
		Network.party = new Vector();
		// A listed name needs a party member of that name with a player object; both an empty
		// party and a member without a player fail.
		assertFalse(ScheduleWaits.allMembersInSight());
		PartyMember a = new PartyMember();
		a.name = "a";
		Network.party.addElement(a);
		assertFalse(ScheduleWaits.allMembersInSight());
		a.player = new Player();
		assertTrue(ScheduleWaits.allMembersInSight());
	}

	@Test
	public void waitsEndEarlyOnTheirAnswerElseRunOut() throws Exception {
		answerLater("end menu");
		assertTrue(ScheduleWaits.waitFiveSeconds());
		answerLater("end map");
		assertTrue(ScheduleWaits.waitSevenSeconds());
		Network listener = new Network();
		listener.onLine("kills 0");
		listener.onLine("end");
		answerLater("kills 3", "end attack");
		assertTrue(ScheduleWaits.waitForCountIncrease());
		// The trade line before "end trade" lets the timed wait end well before its 5000 ms.
		answerLater("trade 5 0 0", "end trade");
		assertTrue(ScheduleWaits.waitWithTimeout(5000L));
		// "end attack" is not what waitHalfSecond waits for, so it runs out and returns false.
		answerLater("end attack");
		assertFalse(ScheduleWaits.waitHalfSecond());
	}

	@Test
	public void scheduleIsSavedAndReadBackAndHoldsForItsMinute() {
		DailyEvent.saveName = "partner";
		DailyEvent.saveHour = 7;
		DailyEvent.saveMinute = 30;
		// After saving, clears and initStatics drop and reload the statics, so the name checked
		// next is the one read back.
		DailyEvent.saveRecord();
		DailyEvent.clears();
		DailyEvent.initStatics();
		assertEquals("partner", DailyEvent.saveName);
		at(14, 7, 30);
		// The schedule holds for its minute only: 7:30 matches, 7:31 does not.
		assertTrue(DailyEvent.isScheduledTime());
		at(14, 7, 31);
		assertFalse(DailyEvent.isScheduledTime());
	}

	static void answerLater(final String... lines) {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				Network game = new Network();
				for (String line : lines) game.onLine(line);
			}
		}.start();
	}
}
