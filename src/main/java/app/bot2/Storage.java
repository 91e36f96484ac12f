package app.bot2;

import lib.Records;

/** Settings records on a MIDP record store by name, in this module's own record. */
public final class Storage {
    /** This module's record in each store. */
    private static final int RECORD = 3;

    /**
     * Reads only record 3 of the named store, so other modules' records in the same store are left
     * alone.
     */
    public static byte[] load(String name) throws Exception {
        return Records.load(name, RECORD);
    }

    /**
     * Writes only this module's record of the named store.
     */
    public static void save(String name, byte[] data) throws Exception {
        Records.save(name, RECORD, data);
    }
}
