package app.bot;

import javax.microedition.lcdui.List;

/** The bot menu. */
public final class MainMenuScreen extends List {
    public MainMenuScreen() {
        super("Bot", List.IMPLICIT);
    }
}
