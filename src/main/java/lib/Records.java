package lib;

import javax.microedition.rms.RecordStore;

/**
 * Settings records, one MIDP record store a name. The modules share the MIDlet's stores, so each
 * keeps its data in a record of its own number there.
 */
public final class Records {
	public static byte[] load(String name, int record) throws Exception {
		// With create false, a store that does not exist throws instead of being made.
		RecordStore rs = RecordStore.openRecordStore(name, false);
		try {
			return rs.getRecord(record);
		} finally {
			rs.closeRecordStore();
		}
	}

	public static void save(String name, int record, byte[] data) throws Exception {
		// Created if missing; empty records are added until the record's id exists, as setRecord
		// needs an existing id.
		RecordStore rs = RecordStore.openRecordStore(name, true);
		try {
			while (rs.getNextRecordID() <= record) rs.addRecord(null, 0, 0);
			rs.setRecord(record, data, 0, data.length);
		} finally {
			rs.closeRecordStore();
		}
	}
}
