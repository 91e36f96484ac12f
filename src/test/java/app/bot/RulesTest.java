/*
 * Unit-tests AutoTask's states, the daily clock switch, the exp limit, party entry, the wait gates
 * and saved schedules, all without a server. Each test gets an in-memory store and a Clock whose
 * now can be pinned with at, while its other methods stay real. ActionQueue.get returns a mock, so
 * the actions sent can be verified. Both static mocks are closed after every test, because Mockito
 * will not register a second static mock for the same class on a thread while one is still open.
 */
package app.bot;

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
	MockedStatic<Clock> clock;
	MockedStatic<ActionQueue> services;
	ActionQueue service = mock(ActionQueue.class);

	@Before
	public void fix() {
		TestWorld.memoryStore();
		clock = mockStatic(Clock.class, Mockito.CALLS_REAL_METHODS);
		services = mockStatic(ActionQueue.class);
		services.when(ActionQueue::get).thenReturn(service);
		// Every test starts from hp 100 and level 35.
		Hero.getMe().hp = 100;
		Hero.getMe().level = 35;
	}

	@After
	public void release() {
		clock.close();
		services.close();
	}

	void at(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.MARCH, day, hour, minute);
		// Calendar.set leaves the seconds at the real clock's value.
		clock.when(Clock::now).thenReturn(c);
	}

	@Test
	public void statesAdvanceAndAbort() {
		AutoTask task = new AutoTask();
		// Pairs of {state before, state after advanceState}: 0 goes to 2, 1 and 2 go to 3, and 3
		// to 5 go back to 0.
		int[][] advance = {{0, 2}, {1, 3}, {2, 3}, {3, 0}, {4, 0}, {5, 0}};
		for (int[] step : advance) {
			task.state = step[0];
			task.advanceState();
			assertEquals(step[1], task.state);
		}
		task.state = 0;
		// abortState moves 0 to 1, then 1 back to 0.
		task.abortState();
		assertEquals(1, task.state);
		task.abortState();
		assertEquals(0, task.state);
	}

	@Test
	public void dailySwitchByTheClockWithSettingsReadBack() throws Exception {
		AutoTask.setStartHour(2);
		AutoTask.setStartMinute(10);
		AutoTask.setEndHour(12);
		// Clears and reloads the statics, so the times set above must come back from the store.
		AutoTask.clearStatics();
		AutoTask.initStatics();
		AutoTask task = new AutoTask();
		at(14, 10, 0);
		task.start(0, 10, 0, false, false);
		// 12:02 is past end hour 12, so the running task moves to state 1.
		at(14, 12, 2);
		task.step();
		assertEquals(1, task.state);

		task = new AutoTask();
		task.start(0, 10, 0, false, false);
		// Next day at 2:30, after the start of 2:10, the task switches to state 2.
		at(15, 2, 30);
		task.step();
		assertEquals(2, task.state);
		// At 2:05, before the start minute, state 0 stays as it is.
		at(16, 2, 5);
		task.state = 0;
		task.step();
		assertEquals("before startMinute nothing switches", 0, task.state);
	}

	@Test
	public void eventMapByLevelBand() throws Exception {
		at(14, 10, 0);
		AutoTask.setTargetMap(1);
		AutoTask.setTargetLocation(27);
		AutoTask.setEndHour(12);
		GameConstants.mapId = 1;
		GameConstants.zoneId = 27;
		Hero.secondEventEnabled = true;
		Game.partyMembers = new Vector();
		Client.leaderName = null;
		AutoTask task = new AutoTask();
		task.start(0, 10, 0, false, false);
		task.advanceState();
		Hero.getMe().level = 45;
		task.step();
		// Level 45 picks x 94 and level 65 picks x 114; the state that follows depends on the
		// level band and on the leader.
		assertEquals(94, task.targetX);
		assertEquals("no leader: on to state 3", 3, task.state);

		task.state = 0;
		task.advanceState();
		Hero.getMe().level = 65;
		task.step();
		assertEquals(114, task.targetX);
		assertEquals("60 to 69 hunts alone in state 2", 2, task.state);
	}

	@Test
	public void expRuleRestsAndItem282OnlyEvery30Seconds() throws Exception {
		at(14, 10, 0);
		AutoTask.setEndHour(12);
		GameConstants.mapId = 10;
		GameConstants.zoneId = 0;
		Game.mobs = new Vector();
		Game.drops = new Vector();
		// A level-35 table entry and an exp value for the exp rule to read.
		Game.expTable = new int[40];
		Game.expTable[35] = 1000;
		Hero.getMe().exp = 500;
		Item potion = new Item();
		potion.index = 1;
		potion.template = 282;
		Hero.getMe().items = new Item[] {null, potion};
		AutoTask task = new AutoTask();
		task.start(0, 10, 0, false, false);
		Client.limitExp = true;
		// With limitExp on, the step uses no item.
		task.step();
		verify(service, never()).useItem(anyInt());
		Client.instance.resumeAuto();
		Client.limitExp = false;
		// After resumeAuto, two steps in a row use the item in slot 1 only once, because the
		// second step falls inside the 30 seconds.
		task.step();
		task.step();
		verify(service, times(1)).useItem(1);
	}

	@Test
	public void theMassacreStopsHuntingAtTheExpLimitOnlyWithItsSwitch() throws Exception {
		GameConstants.setMap(10, 0);
		Monster mob = new Monster();
		mob.id = 1000;
		mob.hp = 50;
		Game.mobs = new Vector();
		Game.mobs.addElement(mob);
		Game.drops = new Vector();
		Game.expTable = new int[40];
		Game.expTable[35] = 1000;
		Hero.getMe().exp = 500;
		Client.huntTask.start(0, 10, 0);
		Client.limitExp = true;
		// With limitExp on, the hunt attacks nothing; once it is off, the next step attacks mob
		// 1000.
		Client.huntTask.step();
		verify(service, never()).attackMob(anyInt());
		Client.limitExp = false;
		Client.huntTask.step();
		verify(service).attackMob(1000);
	}

	@Test
	public void partyEntryNeedsEveryMemberInSight() {
		Client.memberNames = new Vector();
		Client.memberNames.addElement("a");
		Game.partyMembers = new Vector();
		// With no party, false; with member a but no hero, false; once a has a hero, true.
		assertFalse(Dialogs.waitForEntry());
		PartyMember a = new PartyMember();
		a.name = "a";
		Game.partyMembers.addElement(a);
		assertFalse(Dialogs.waitForEntry());
		a.hero = new Hero();
		assertTrue(Dialogs.waitForEntry());
	}

	@Test
	public void waitsEndEarlyOnTheirAnswerElseRunOut() throws Exception {
		// Each answerLater feeds its lines after 100 ms from another thread, so the wait ends on
		// its answer.
		answerLater("end menu");
		assertTrue(Dialogs.waitForMenu());
		answerLater("end map");
		assertTrue(Dialogs.waitTravel());
		answerLater("end revive");
		assertTrue(Dialogs.waitTravel());
		answerLater("end pick");
		assertTrue(Dialogs.waitMove());
		// A kills 0 snapshot first sets the baseline, so the later kills 3 counts as a rise.
		Game listener = new Game();
		listener.onLine("kills 0");
		listener.onLine("end");
		answerLater("kills 3", "end attack");
		assertTrue(Dialogs.waitKill());
		// A trade line in the snapshot ends the timed wait.
		answerLater("trade 5 0 0", "end trade");
		assertTrue(Timing.waitFor(5000L));
		// An attack answer does not end waitMove, so it runs out and returns false.
		answerLater("end attack");
		assertFalse(Dialogs.waitMove());
	}

	@Test
	public void scheduleIsSavedAndReadBackPerModuleAndHoldsForItsMinute() {
		ScheduledTask.savedName = "partner";
		ScheduledTask.savedHour = 7;
		ScheduledTask.savedMinute = 30;
		// Both modules save to the same store, then clear and reload; each must get back its own
		// value.
		ScheduledTask.saveRecord();
		app.game.DailyEvent.recordName = "other";
		app.game.DailyEvent.saveRecord();
		ScheduledTask.clears();
		ScheduledTask.initStatics();
		app.game.DailyEvent.clears();
		app.game.DailyEvent.initStatics();
		assertEquals("partner", ScheduledTask.savedName);
		assertEquals("each module reads back its own record", "other", app.game.DailyEvent.recordName);
		// The alarm holds at 7:30 and not at 7:31.
		at(14, 7, 30);
		assertTrue(ScheduledTask.isAlarmTime());
		at(14, 7, 31);
		assertFalse(ScheduledTask.isAlarmTime());
	}

	static void answerLater(final String... lines) {
		// Sleeps 100 ms, then passes each line in order to a fresh Game listener; an interrupt
		// only cuts the sleep short.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				Game game = new Game();
				for (String line : lines) game.onLine(line);
			}
		}.start();
	}
}
