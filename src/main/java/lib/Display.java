package lib;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/** The MIDP display of a MIDlet. */
public final class Display {
    private final javax.microedition.lcdui.Display display;

    private Display(javax.microedition.lcdui.Display display) {
        this.display = display;
    }

    public static Display getDisplay(MIDlet midlet) {
        return new Display(javax.microedition.lcdui.Display.getDisplay(midlet));
    }

    public void setCurrent(Displayable screen) {
        this.display.setCurrent(screen);
    }
}
