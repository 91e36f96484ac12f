package unnamed;

import lib.Records;

/** Settings records on a MIDP record store by name, in this module's own record. */
public final class RecordStore {
   /** This module's record in each store. */
   private static final int RECORD = 6;

   /**
    * Every store name uses the same record number; different names are different stores.
    */
   public static byte[] read(String name) throws Exception {
      return Records.load(name, RECORD);
   }

   public static void write(String name, byte[] data) throws Exception {
      Records.save(name, RECORD, data);
   }
}
