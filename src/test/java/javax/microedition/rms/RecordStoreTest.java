package javax.microedition.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.GameTestRunner;

@RunWith(GameTestRunner.class)
public class RecordStoreTest {
	@Test
	public void recordsSurviveAReopenedStore() throws Exception {
		RecordStore.initRecordStore(Robolectric.buildActivity(Activity.class).get());
		RecordStore store = RecordStore.openRecordStore("save", true);
		int first = store.addRecord(new byte[] {1, 2, 3}, 0, 3);
		// Offset 1, length 2 store only 8 and 7 of the four bytes.
		int second = store.addRecord(new byte[] {9, 8, 7, 6}, 1, 2);
		// Overwriting keeps the count at two and changes only the first record.
		store.setRecord(first, new byte[] {5}, 0, 1);
		store.closeRecordStore();

		store = RecordStore.openRecordStore("save", true);
		assertEquals(2, store.getNumRecords());
		assertArrayEquals(new byte[] {5}, store.getRecord(first));
		assertArrayEquals(new byte[] {8, 7}, store.getRecord(second));
	}
}
