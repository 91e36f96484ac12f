/*
 * Checks the daily task's rules without a server: states, clock switching, level-band event maps,
 * the exp and item rule, party entry, answer-driven waits, a give that cannot finish, and the
 * saved schedule. Before each test, an in-memory store is set up, TimeUtil is mocked with its real
 * methods until at() pins now(), and ActionSender.get returns a mock for verify. Both static mocks
 * are closed after each test, since Mockito permits only one active static mock of a class per
 * thread.
 */
package app.game;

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
	MockedStatic<ActionSender> services;
	/**
	 * Handed out by the mocked get(), so verify sees every action the task sends.
	 */
	ActionSender service = mock(ActionSender.class);

	@Before
	public void fix() {
		TestWorld.memoryStore();
		clock = mockStatic(TimeUtil.class, Mockito.CALLS_REAL_METHODS);
		services = mockStatic(ActionSender.class);
		services.when(ActionSender::get).thenReturn(service);
		// Tests change the level on the shared player, so hp and level are reset first.
		Player.current().hp = 100;
		Player.current().level = 35;
	}

	@After
	public void release() {
		clock.close();
		services.close();
	}

	/**
	 * Only the day, hour and minute are set; Calendar.set keeps the seconds and milliseconds from
	 * getInstance.
	 */
	void at(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.MARCH, day, hour, minute);
		clock.when(TimeUtil::now).thenReturn(c);
	}

	@Test
	public void statesAdvanceAndAbort() {
		Attack task = new Attack();
		// Before and after one nextState: 0 to 2, both 1 and 2 to 3, and 3, 4 and 5 to 0.
		int[][] advance = {{0, 2}, {1, 3}, {2, 3}, {3, 0}, {4, 0}, {5, 0}};
		for (int[] step : advance) {
			task.state = step[0];
			task.nextState();
			assertEquals(step[1], task.state);
		}
		// resetState goes from 0 to 1, and from 1 back to 0.
		task.state = 0;
		task.resetState();
		assertEquals(1, task.state);
		task.resetState();
		assertEquals(0, task.state);
	}

	@Test
	public void dailySwitchByTheClockWithSettingsReadBack() throws Exception {
		Attack.setStartHour(2);
		Attack.setStartMinute(10);
		Attack.setEndHour(12);
		// Clearing and re-reading the statics makes the checks test the stored settings.
		Attack.clearStatics();
		Attack.initStatics();
		Attack task = new Attack();
		at(14, 10, 0);
		task.start(0, 10, 0, false, false);
		// With the end hour at 12, a run at 12:02 on the start day gives state 1.
		at(14, 12, 2);
		task.run();
		assertEquals(1, task.state);

		task = new Attack();
		task.start(0, 10, 0, false, false);
		// 2:30 is past the 2:10 start and gives state 2; 2:05 is before it and leaves state 0.
		at(15, 2, 30);
		task.run();
		assertEquals(2, task.state);
		at(16, 2, 5);
		task.state = 0;
		task.run();
		assertEquals("before startMinute nothing switches", 0, task.state);
	}

	@Test
	public void eventMapByLevelBand() throws Exception {
		at(14, 10, 0);
		Attack.setHomeMap(1);
		Attack.setHomePos(27);
		Attack.setEndHour(12);
		// Home map and position, auto-event on, an empty party and no leader leave nothing to wait
		// for at the event step.
		MapInfo.currentMapId = 1;
		MapInfo.currentZone = 27;
		Player.autoEvent = true;
		World.party = new Vector();
		GameClient.leaderName = null;
		Attack task = new Attack();
		task.start(0, 10, 0, false, false);
		task.nextState();
		// Level 45 gives map 94 and state 3; level 65 gives map 114 and stays in state 2.
		Player.current().level = 45;
		task.run();
		assertEquals(94, task.mapId);
		assertEquals("no leader: on to state 3", 3, task.state);

		task.state = 0;
		task.nextState();
		Player.current().level = 65;
		task.run();
		assertEquals(114, task.mapId);
		assertEquals("60 to 69 hunts alone in state 2", 2, task.state);
	}

	@Test
	public void expRuleRestsAndItem282OnlyEvery30Seconds() throws Exception {
		at(14, 10, 0);
		Attack.setEndHour(12);
		MapInfo.currentMapId = 10;
		MapInfo.currentZone = 0;
		World.mobs = new Vector();
		World.drops = new Vector();
		// Only the entry for level 35 is filled; 500 of 1000 exp is the case under test.
		World.expTable = new int[40];
		World.expTable[35] = 1000;
		Player.current().exp = 500;
		Item potion = new Item();
		potion.index = 1;
		potion.template = 282;
		// Slot 0 is empty, and slot 1 holds template 282 with index 1, which is the value
		// sendPhrase is expected to receive.
		Player.current().items = new Item[] {null, potion};
		Attack task = new Attack();
		task.start(0, 10, 0, false, false);
		// With stopOnExp on, the run sends no phrase; after resumeTask with it off, two runs send
		// sendPhrase(1) once.
		GameClient.stopOnExp = true;
		task.run();
		verify(service, never()).sendPhrase(anyInt());
		GameClient.instance.resumeTask();
		GameClient.stopOnExp = false;
		task.run();
		task.run();
		verify(service, times(1)).sendPhrase(1);
	}

	@Test
	public void partyEntryNeedsEveryMemberInSight() {
		// joinEvent stays false until member "a" is both in the party list and has a player
		// object.
		GameClient.memberNames = new Vector();
		GameClient.memberNames.addElement("a");
		World.party = new Vector();
		assertFalse(Actions.joinEvent());
		PartyMember a = new PartyMember();
		a.name = "a";
		World.party.addElement(a);
		assertFalse(Actions.joinEvent());
		a.player = new Player();
		assertTrue(Actions.joinEvent());
	}

	@Test
	public void waitsEndEarlyOnTheirAnswerElseRunOut() throws Exception {
		answerLater("end menu");
		assertTrue(Actions.confirmDialog());
		answerLater("end map");
		assertTrue(Actions.waitTravel());
		// kills 0 and end reach the listener before kills 3 and end attack arrive during waitKill.
		World listener = new World();
		listener.onLine("kills 0");
		listener.onLine("end");
		answerLater("kills 3", "end attack");
		assertTrue(Actions.waitKill());
		// The trade wait, given 5000 ms, must end true on "trade 5 0 0" followed by "end trade".
		answerLater("trade 5 0 0", "end trade");
		assertTrue(Actions.waitForTrade(5000L));
		answerLater("end attack");
		// end attack is not waitMove's answer, so it must return false.
		assertFalse(Actions.waitMove());
	}

	@Test
	public void aGiveThatNeverReachesItsPartnerEndsOnStop() throws Exception {
		// The only listed player, "far", stands at posX 500, and the give is expected not to reach
		// it.
		Player far = new Player();
		far.name = "far";
		far.posX = 500;
		World.players = new Vector();
		World.players.addElement(far);
		DailyEvent.recordName = "far";
		GameClient.give();
		Thread.sleep(500);
		// A daemon thread cannot keep the JVM alive if stop hangs, and join(5000) limits how long
		// the test waits before checking.
		Thread stop = new Thread(GameClient::stop);
		stop.setDaemon(true);
		stop.start();
		stop.join(5000);
		assertFalse("stop waits for the give's step", stop.isAlive());
	}

	@Test
	public void scheduleIsSavedAndReadBackAndHoldsForItsMinute() {
		DailyEvent.recordName = "partner";
		DailyEvent.hour = 7;
		DailyEvent.minute = 30;
		// saveRecord writes to the in-memory store; clears and initStatics read the record back.
		DailyEvent.saveRecord();
		DailyEvent.clears();
		DailyEvent.initStatics();
		assertEquals("partner", DailyEvent.recordName);
		// The schedule matches at 7:30 and no longer at 7:31.
		at(14, 7, 30);
		assertTrue(DailyEvent.isTimeMatched());
		at(14, 7, 31);
		assertFalse(DailyEvent.isTimeMatched());
	}

	/**
	 * Feeds the lines to a fresh World after 100 ms on a new thread, so a wait already running on
	 * the test thread receives them.
	 */
	static void answerLater(final String... lines) {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				World game = new World();
				for (String line : lines) game.onLine(line);
			}
		}.start();
	}
}
