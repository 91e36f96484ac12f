package app.game;

import lib.Records;

/** Settings records on a MIDP record store by name. */
public final class Prefs {
    public static byte[] load(String name) throws Exception {
        return Records.load(name);
    }

    public static byte[] loadBytes(String name) throws Exception {
        return Records.load(name);
    }

    public static void save(String name, byte[] data) throws Exception {
        Records.save(name, data);
    }

    public static void saveBytes(String name, byte[] data) throws Exception {
        Records.save(name, data);
    }
}
