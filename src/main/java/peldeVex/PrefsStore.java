package peldeVex;

import javax.microedition.rms.RecordStore;

/**
 * Small values kept across runs in the phone's record store, one store a key
 */
public final class PrefsStore {

	/**
	 * Returns the value kept under key, or "" when nothing is stored
	 */
	public static String load(String key) {

		String value = "";

		// Any record store error gives "" rather than failing. Opening with create true gives a
		// new key an empty store.
		try {

			RecordStore store = RecordStore.openRecordStore(key, true);

			if (store.getNumRecords() > 0) {

				// Only record 1 is used, in the platform default encoding both ways.
				value = new String(store.getRecord(1));

			}

			store.closeRecordStore();

		} catch (Exception e) {

		}

		return value;

	}

	/**
	 * Keeps value under key
	 */
	public static void save(String key, String value) {

		// Any error is dropped, and then nothing is saved.
		try {

			RecordStore store = RecordStore.openRecordStore(key, true);

			byte[] data = value.getBytes();

			if (store.getNumRecords() > 0) {

				store.setRecord(1, data, 0, data.length);

			} else {

				store.addRecord(data, 0, data.length);

			}

			store.closeRecordStore();

		} catch (Exception e) {

		}

	}

}
