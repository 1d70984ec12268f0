package app.game;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game's saved data in the record store: each store keeps one record.
 */
public final class SaveStore {
	/** The battle record, kept in "RMS_SJF_BATTLE". */
	public static byte[] battleData = new byte[0];
	/** Running totals, count of them; PlayerCharacter adds the distance scrolled to the last. */
	public static int[] counters = new int[1];
	public static int count = 1;

	/** The store's one record; null when there is none yet or it is empty. */
	public static byte[] load(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			// Record IDs in a record store start at 1, so the single record is read as ID 1.
			byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
			store.closeRecordStore();
			return data;
		} catch (RecordStoreException e) {
			e.printStackTrace();
			// A failure also returns null, so it looks the same as having no save.
			return null;
		}
	}

	/** Writes the data as the store's one record. */
	public static void save(String name, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			// The record is added only the first time; later saves overwrite ID 1, keeping one
			// record.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
