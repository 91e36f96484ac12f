/*
 * Checks the daily task's rules without a server: the state table, clock-driven switching,
 * level-band event maps, the exp and item rule, party checks and the waits that end on an answer.
 * Before each test, an in-memory store is set up, TimeUtil is mocked with its real methods, and
 * ChatSender.getInstance returns a mock whose calls can be verified. Both static mocks are closed
 * after each test, because Mockito allows only one active static mock of a class per thread.
 */
package app.bot2;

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
	MockedStatic<ChatSender> services;
	/**
	 * Handed out by the mocked getInstance, so verify on it sees every chat-sender call the task
	 * makes.
	 */
	ChatSender service = mock(ChatSender.class);

	@Before
	public void fix() {
		TestWorld.memoryStore();
		// CALLS_REAL_METHODS keeps TimeUtil real; only now() is stubbed, and only once at() has
		// run.
		clock = mockStatic(TimeUtil.class, Mockito.CALLS_REAL_METHODS);
		services = mockStatic(ChatSender.class);
		services.when(ChatSender::getInstance).thenReturn(service);
		// Tests change the shared player's level, so hp and level are put back before each one.
		Player.me().hp = 100;
		Player.me().level = 35;
	}

	@After
	public void release() {
		clock.close();
		services.close();
	}

	/**
	 * Calendar.set leaves seconds and milliseconds as they were at getInstance, so only the day,
	 * hour and minute are pinned.
	 */
	void at(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.MARCH, day, hour, minute);
		clock.when(TimeUtil::now).thenReturn(c);
	}

	@Test
	public void statesAdvanceAndAbort() {
		LevelTask task = new LevelTask();
		// Pairs of the state before and after one handleStateStep: 0 goes to 2, both 1 and 2 go to
		// 3, and 3, 4 and 5 go back to 0.
		int[][] advance = {{0, 2}, {1, 3}, {2, 3}, {3, 0}, {4, 0}, {5, 0}};
		for (int[] step : advance) {
			task.state = step[0];
			task.handleStateStep();
			assertEquals(step[1], task.state);
		}
		// From 0, handleStateReset moves to 1, and a second call goes from 1 back to 0.
		task.state = 0;
		task.handleStateReset();
		assertEquals(1, task.state);
		task.handleStateReset();
		assertEquals(0, task.state);
	}

	@Test
	public void dailySwitchByTheClockWithSettingsReadBack() throws Exception {
		LevelTask.setStartHour(2);
		LevelTask.setStartMinute(10);
		LevelTask.setResetHour(12);
		// Clearing and re-reading the statics means the checks below run on the stored settings,
		// not only on the fields the setters wrote.
		LevelTask.clearStatics();
		LevelTask.initStatics();
		LevelTask task = new LevelTask();
		at(14, 10, 0);
		task.start(0, 10, 0, false, false);
		// Started at 10:00 with the reset hour at 12, a run at 12:02 is expected to move the task
		// to state 1.
		at(14, 12, 2);
		task.run();
		assertEquals(1, task.state);

		task = new LevelTask();
		task.start(0, 10, 0, false, false);
		// 2:30 is past the 2:10 start, so the run gives state 2; at 2:05 the next day it is still
		// before the start and state 0 stays.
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
		LevelTask.setBaseMap(1);
		LevelTask.setBaseZone(27);
		LevelTask.setResetHour(12);
		// On the base map and zone, with event farming on, an empty party and no leader, no member
		// check holds the event step back.
		MapState.currentMap = 1;
		MapState.currentZone = 27;
		Player.farmEnabled = true;
		PacketSender.partyMembers = new Vector();
		GameClient.leaderName = null;
		LevelTask task = new LevelTask();
		task.start(0, 10, 0, false, false);
		task.handleStateStep();
		// Level 45 gives map 94 and, with no leader, state 3; level 65 gives map 114 and stays
		// hunting in state 2.
		Player.me().level = 45;
		task.run();
		assertEquals(94, task.mapId);
		assertEquals("no leader: on to state 3", 3, task.state);

		task.state = 0;
		task.handleStateStep();
		Player.me().level = 65;
		task.run();
		assertEquals(114, task.mapId);
		assertEquals("60 to 69 hunts alone in state 2", 2, task.state);
	}

	@Test
	public void expRuleRestsAndItem282OnlyEvery30Seconds() throws Exception {
		at(14, 10, 0);
		LevelTask.setResetHour(12);
		MapState.currentMap = 10;
		MapState.currentZone = 0;
		PacketSender.mobs = new Vector();
		PacketSender.drops = new Vector();
		// Only index 35 of the exp table is filled, because the player's level is 35; 500 of 1000
		// exp is the setup the exp rule is checked against.
		PacketSender.levelExp = new int[40];
		PacketSender.levelExp[35] = 1000;
		Player.me().exp = 500;
		Player.inventory = new int[] {0, 282};
		LevelTask task = new LevelTask();
		task.start(0, 10, 0, false, false);
		// With autoAddPoints on, the run must not use any item.
		GameClient.autoAddPoints = true;
		task.run();
		verify(service, never()).useItem(anyInt());
		// After restart and with autoAddPoints off, two runs back to back must call useItem(1)
		// exactly once. The item is in slot 1.
		GameClient.instance.restart();
		GameClient.autoAddPoints = false;
		task.run();
		task.run();
		verify(service, times(1)).useItem(1);
	}

	@Test
	public void partyChecksReadMemberNamesAgainstTheParty() {
		// With the player at (0, 0), member "a" must first be listed and then have a player
		// object. At x 500 it passes allAtLeast1000 but fails allAtLeast100; at x 50 it passes
		// allAtLeast100.
		Player.me().x = 0;
		Player.me().y = 0;
		GameClient.partyNames = new Vector();
		GameClient.partyNames.addElement("a");
		PacketSender.partyMembers = new Vector();
		assertFalse(SyncGate.allListed());
		ListedPlayer a = new ListedPlayer();
		a.name = "a";
		PacketSender.partyMembers.addElement(a);
		assertTrue(SyncGate.allListed());
		assertFalse(SyncGate.allHaveTargets());
		a.player = new Player();
		a.player.x = 500;
		assertTrue(SyncGate.allHaveTargets());
		assertTrue(SyncGate.allAtLeast1000());
		assertFalse(SyncGate.allAtLeast100());
		a.player.x = 50;
		assertTrue(SyncGate.allAtLeast100());
	}

	@Test
	public void waitsEndEarlyOnTheirAnswerElseRunOut() throws Exception {
		// Each answer arrives 100 ms later from another thread while the wait runs on this one, so
		// a true result means the wait saw its answer.
		answerLater("end menu");
		assertTrue(SyncGate.waitForTeleport());
		answerLater("end map");
		assertTrue(SyncGate.waitForTravel());
		BotTask.current = null;
		// The listener already has kills 0 and end when kills 3 and end attack arrive during
		// waitForExp, which must return true.
		PacketSender listener = new PacketSender();
		listener.onLine("kills 0");
		listener.onLine("end");
		answerLater("kills 3", "end attack");
		assertTrue(SyncGate.waitForExp());
		answerLater("end attack");
		// end attack does not answer checkMove, which must return false.
		assertFalse(SyncGate.checkMove());
		// A checkMove is left waiting on its own thread when end move arrives; waitForTeleport
		// must still return false.
		new Thread(SyncGate::checkMove).start();
		answerLater("end move");
		assertFalse("a move answer leaves the menu's wait", SyncGate.waitForTeleport());
	}

	/**
	 * Feeds the lines through a fresh PacketSender after 100 ms on a new thread. An interrupt only
	 * cuts the delay short.
	 */
	static void answerLater(final String... lines) {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				PacketSender listener = new PacketSender();
				for (String line : lines) listener.onLine(line);
			}
		}.start();
	}
}
