package bot.main;

/** The screen as the overlays see it. */
public final class Display {
    /**
     * Zero until it is set.
     */
    public static int screenWidth;
}
