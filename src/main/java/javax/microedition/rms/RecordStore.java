package javax.microedition.rms;

import android.app.Activity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MIDP record store kept as one file per store in the directory given to initRecordStore.
 * The file (DataOutputStream layout) holds the record count, then each record as its length and
 * its bytes. Records are never deleted, so their ids are 1 to the count. Every add and set
 * rewrites the file, so the records outlive the process. Opening an open store returns the same
 * instance; it closes when closed as many times as it was opened. One lock, the class, guards
 * everything.
 */
public class RecordStore
{
	private static File directory;

	private static final Map<String, RecordStore> openStores = new HashMap<String, RecordStore>();

	private final String name;
	private final File file;
	private final List<byte[]> records;
	/**
	 * A new store starts opened once; at zero it is closed and every call throws
	 * RecordStoreNotOpenException.
	 */
	private int openCount = 1;

	private RecordStore(String name, File file, List<byte[]> records)
	{
		this.name = name;
		this.file = file;
		this.records = records;
	}

	/**
	 * Non-standard: stores live in the activity's files directory.
	 */
	public static synchronized void initRecordStore(Activity activity)
	{
		// Must run before the first open; until then fileFor throws RecordStoreException.
		directory = activity.getFilesDir();
	}

	public static synchronized RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary)
			throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException
	{
		RecordStore store = openStores.get(recordStoreName);
		if (store != null)
		{
			// Shared instance: each open needs its own close, and createIfNecessary plays no part
			// here.
			store.openCount++;
			return store;
		}
		File file = fileFor(recordStoreName);
		List<byte[]> records = new ArrayList<byte[]>();
		boolean exists = file.exists();
		if (exists)
		{
			load(file, records);
		}
		else if (!createIfNecessary)
		{
			throw new RecordStoreNotFoundException(recordStoreName);
		}
		store = new RecordStore(recordStoreName, file, records);
		if (!exists)
		{
			// A new store is written at once, so its file exists even with no records.
			store.save();
		}
		openStores.put(recordStoreName, store);
		return store;
	}

	public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException
	{
		synchronized (RecordStore.class)
		{
			checkOpen();
			openCount--;
			if (openCount == 0)
			{
				// Dropped from the map, so the next open reloads the file into a new instance
				// while this one stays closed.
				openStores.remove(name);
			}
		}
	}

	public int getNumRecords() throws RecordStoreNotOpenException
	{
		synchronized (RecordStore.class)
		{
			checkOpen();
			return records.size();
		}
	}

	/**
	 * Adds a copy of the bytes and returns the new record's id; the first is 1. data may be
	 * null when numBytes is 0.
	 */
	public int addRecord(byte[] data, int offset, int numBytes)
			throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException
	{
		synchronized (RecordStore.class)
		{
			checkOpen();
			records.add(copy(data, offset, numBytes));
			save();
			// Ids are list position plus one: after two adds, the third record gets id 3.
			return records.size();
		}
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes)
			throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException,
			RecordStoreFullException
	{
		synchronized (RecordStore.class)
		{
			checkOpen();
			checkId(recordId);
			// Ids start at 1; the list starts at 0.
			records.set(recordId - 1, copy(newData, offset, numBytes));
			save();
		}
	}

	/**
	 * Returns a copy of the record, or null when the record is empty (as MIDP does).
	 */
	public byte[] getRecord(int recordId)
			throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		synchronized (RecordStore.class)
		{
			checkOpen();
			checkId(recordId);
			byte[] record = records.get(recordId - 1);
			// A zero-length record reads as null; any other is returned as a copy, so changing it
			// does not change the store.
			return record.length == 0 ? null : record.clone();
		}
	}

	private void checkOpen() throws RecordStoreNotOpenException
	{
		if (openCount == 0)
		{
			throw new RecordStoreNotOpenException(name);
		}
	}

	private void checkId(int recordId) throws InvalidRecordIDException
	{
		if (recordId < 1 || recordId > records.size())
		{
			throw new InvalidRecordIDException("no record " + recordId + " in " + name);
		}
	}

	private static byte[] copy(byte[] data, int offset, int numBytes)
	{
		// A negative numBytes throws NegativeArraySizeException; an offset or length beyond data
		// throws from arraycopy.
		byte[] record = new byte[numBytes];
		if (numBytes > 0)
		{
			System.arraycopy(data, offset, record, 0, numBytes);
		}
		return record;
	}

	/**
	 * The store's file: the name with every character other than a letter, digit, '_' or '-'
	 * written as %xxxx, plus ".rs".
	 */
	private static File fileFor(String recordStoreName) throws RecordStoreException
	{
		if (directory == null)
		{
			throw new RecordStoreException("initRecordStore was not called");
		}
		StringBuilder fileName = new StringBuilder();
		for (int i = 0; i < recordStoreName.length(); i++)
		{
			char c = recordStoreName.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-')
			{
				fileName.append(c);
			}
			else
			{
				// Four hex digits fit any char, so '.' (0x2e) becomes %002e and "a.b" maps to
				// a%002eb.rs; '%' is itself escaped, so different names never share a file.
				fileName.append(String.format("%%%04x", (int) c));
			}
		}
		return new File(directory, fileName.append(".rs").toString());
	}

	private static void load(File file, List<byte[]> records) throws RecordStoreException
	{
		try
		{
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			try
			{
				int count = in.readInt();
				for (int i = 0; i < count; i++)
				{
					// A truncated file throws EOFException here, which is reported as
					// RecordStoreException.
					byte[] record = new byte[in.readInt()];
					in.readFully(record);
					records.add(record);
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			throw new RecordStoreException("cannot read " + file + ": " + e);
		}
	}

	/**
	 * Writes all records to a temporary file, then renames it over the store's file.
	 */
	private void save() throws RecordStoreException
	{
		// Writing to .tmp first leaves the old file whole if writing fails part way.
		File tmp = new File(file.getPath() + ".tmp");
		try
		{
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
			try
			{
				out.writeInt(records.size());
				for (byte[] record : records)
				{
					out.writeInt(record.length);
					out.write(record);
				}
			}
			finally
			{
				// Closing flushes the buffer; it must happen before the rename, or the renamed
				// file could be short.
				out.close();
			}
			if (!tmp.renameTo(file))
			{
				throw new IOException("cannot rename " + tmp + " to " + file);
			}
		}
		catch (IOException e)
		{
			throw new RecordStoreException("cannot write " + file + ": " + e);
		}
	}
}
