package app.game;

import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A font of the overlays: wraps text and draws it through ScaledGraphics. */
public final class TextUtil {
    public static final TextUtil smallFont = new TextUtil(Font.SIZE_SMALL);
    public static final TextUtil normalFont = new TextUtil(Font.SIZE_MEDIUM);
    private final int size;

    /**
     * Only the two shared fonts exist; size is one of the Font size constants.
     */
    private TextUtil(int size) {
        this.size = size;
    }

    public final Font font() {
        // Fetched on each call rather than kept in a field.
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, this.size);
    }

    /** Splits the text into lines no wider than width, at spaces where it can. */
    public final String[] wrap(String text, int width) {
        Font font = this.font();
        Vector lines = new Vector();
        String line = "";
        String[] words = TimeUtil.split(text, " ", 0);
        for (int i = 0; i < words.length; i++) {
            // The first word of a line is taken alone, so a word wider than width still gets a
            // line of its own.
            String next = line.length() == 0 ? words[i] : line + " " + words[i];
            // Breaks only once the line holds a word, so no empty line is emitted between words.
            if (line.length() > 0 && font.stringWidth(next) > width) {
                lines.addElement(line);
                line = words[i];
            } else {
                line = next;
            }
        }
        // The last line is always added, so empty text gives one empty line.
        lines.addElement(line);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Align 0 is left, 1 right, 2 centred on x. */
    public final void drawString(ScaledGraphics g, String text, int x, int y, int align) {
        int anchor = Graphics.TOP | (align == 2 ? Graphics.HCENTER : align == 1 ? Graphics.RIGHT : Graphics.LEFT);
        g.graphics.setFont(this.font());
        // The position is in game units and gets scaled, but the font size is not scaled.
        g.graphics.drawString(text, x * ScaledGraphics.scale, y * ScaledGraphics.scale, anchor);
    }
}
