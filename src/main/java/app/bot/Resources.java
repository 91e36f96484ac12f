/*
 * Holds one shared label string that any code may read or reassign.
 */
package app.bot;

public final class Resources {
    public static String timerLabel = "bubble";
}
