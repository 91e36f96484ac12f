package e;

import java.util.Hashtable;

/** The item table: an item's id and its text. */
public final class TextRes {
	public static final Hashtable table = new Hashtable();
	public final short id;
	public final String text;

	public TextRes(short id, String text) {
		this.id = id;
		this.text = text;
	}

	/**
	 * An unknown id gives a new entry with empty text, never null; it is not stored in the table.
	 */
	public static TextRes get(short id) {
		TextRes res = (TextRes)table.get(new Short(id));
		return res != null ? res : new TextRes(id, "");
	}
}
