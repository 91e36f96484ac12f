package app.bot;

import lib.Records;

/** Settings records on a MIDP record store by name. */
public final class Codec {
    public static byte[] readRecord(String name) throws Exception {
        return Records.load(name);
    }

    public static void writeRecord(String name, byte[] data) throws Exception {
        Records.save(name, data);
    }
}
