package app.bot;

import lib.Records;

/** Settings records on a MIDP record store by name, in this module's own record. */
public final class Codec {
    /** This module's record in each store. */
    private static final int RECORD = 4;

    /**
     * Reads and writes here always use record 4 of the named store.
     */
    public static byte[] readRecord(String name) throws Exception {
        return Records.load(name, RECORD);
    }

    public static void writeRecord(String name, byte[] data) throws Exception {
        Records.save(name, RECORD, data);
    }
}
