/*
 * Starts the program: on the first startApp it connects each module's session in turn, then builds
 * the game canvas with a back command that opens the main bot screen, and shows the bot menu.
 */
package main;

import app.bot.MainMenuScreen;
import app.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.lcdui.Display;

/**
 * The program's start: connects each module to the game server as its own character, then shows
 * the game canvas and the bot menu.
 */
public class GameMidlet extends MIDlet {
    public static GameMidlet instance;

    protected void startApp() {
        // startApp can run again after a pause, and this guard keeps the sessions and canvas from
        // being built twice.
        if (instance == this) return;
        instance = this;
        try {
            e.Service.get().connect();
            bot.task.Service.get().connect();
            app.bot2.ChatSender.getInstance().connect();
            app.bot.Client.connect();
            app.game.GameClient.connect();
            unnamed.GameClient.connect();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        GameCanvas.instance = new GameCanvas();
        GameCanvas.instance.addCommand(MainMenuScreen.BACK);
        GameCanvas.instance.setCommandListener(new javax.microedition.lcdui.CommandListener() {
            public void commandAction(javax.microedition.lcdui.Command c, javax.microedition.lcdui.Displayable d) {
                app.bot.ScheduledTask.openMainScreen();
            }
        });
        Display.getDisplay(this).setCurrent(new MainMenuScreen());
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
