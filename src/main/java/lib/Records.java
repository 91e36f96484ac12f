package lib;

import javax.microedition.rms.RecordStore;

/** Settings records, one MIDP record store a name, the data in its first record. */
public final class Records {
	public static byte[] load(String name) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name, false);
		try {
			return rs.getRecord(1);
		} finally {
			rs.closeRecordStore();
		}
	}

	public static void save(String name, byte[] data) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name, true);
		try {
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
		} finally {
			rs.closeRecordStore();
		}
	}
}
