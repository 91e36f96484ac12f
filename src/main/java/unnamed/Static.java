package unnamed;

import java.util.Vector;

/** Records the ids that classes register at init. */
public final class Static {
   public static final Vector ids = new Vector();

   /**
    * Boxes and appends the id; duplicates are kept, in call order.
    */
   public static void regClass(int id) {
      ids.addElement(new Integer(id));
   }
}
