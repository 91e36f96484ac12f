package main;

import javax.microedition.midlet.MIDlet;

/** The program's start. */
public class GameMidlet extends MIDlet {
    public static GameMidlet instance;

    protected void startApp() {
        instance = this;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
