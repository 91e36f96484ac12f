/*
 * Starts the whole client in MicroEmulator's headless device against a world with one character
 * per module name. It waits up to 10 seconds for each login to appear in the server log, then
 * expects the main menu screen.
 */
package main;

import static org.junit.Assert.assertTrue;

import lib.TestWorld;
import org.junit.Test;
import server.Server;

public class StartTest {
	@Test
	public void startLogsTheSixModulesInAndShowsTheMenu() throws Exception {
		StringBuffer world = new StringBuffer();
		String[] names = {"app.bot", "app.bot2", "app.game", "bot.task", "e", "unnamed"};
		for (String name : names) world.append("char ").append(name).append(" 6 35 0 1000 1000 10 0 100 100\n");
		Server server = TestWorld.start(world.toString());
		org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "main.GameMidlet"});
		for (String name : names) assertTrue(name, TestWorld.logged(server, "> login " + name, 10000));
		Thread.sleep(500);
		assertTrue(javax.microedition.lcdui.Display.getDisplay(GameMidlet.instance).getCurrent() instanceof app.bot.MainMenuScreen);
	}
}
