/*
 * Static helpers for the current calendar, a truncated straight-line distance and a plain split on
 * a literal separator.
 */
package app.bot;

import java.util.Calendar;
import java.util.Vector;

public final class Clock {
    public static Calendar now() {
        return Calendar.getInstance();
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        // The root is truncated toward zero: from (0,0) to (3,5) the root of 34 gives 5.
        return (int)Math.sqrt(dx * dx + dy * dy);
    }

    /** The parts of text between separators, from index start. */
    public static String[] split(String text, String separator, int start) {
        Vector parts = new Vector();
        int at;
        while ((at = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, at));
            start = at + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
