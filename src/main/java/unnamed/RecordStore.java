package unnamed;

import lib.Records;

/** Settings records on a MIDP record store by name. */
public final class RecordStore {
   public static byte[] read(String name) throws Exception {
      return Records.load(name);
   }

   public static void write(String name, byte[] data) throws Exception {
      Records.save(name, data);
   }
}
