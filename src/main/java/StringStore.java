import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * A StringStore provides record store services that makes it
 * easy to load and save preferences as name and value pairs
 * to and from RMS storage.
 */
public final class StringStore {

	private Hashtable values;
	private String storeName;
    /**
     * Default constructor.
     * Creates the hashtable.
     * @param name the name of the record store
     */
	public StringStore(String name) {
		storeName = name;
		values = new Hashtable();
	} /* StringStore */
	
    /**
     * Returns the record under the given key.
	 * @param key the key value to be returned
	 * @return the value under the key
	 */
	public String getValue(String key) {
		return (String)values.get(key);
	} /* getValue */

    /**
     * Sets the hashtable record under the given key.
	 * @param key the key value
	 * @param value the value of the key
	 */
	public void putValue(String key, String value) {
		if (value == null)
			value = "";
		values.put(key, value);
	} /* putValue */
	
	public int readRecords(boolean makeNewStorage) throws RecordStoreException
	{
		RecordStore store = null;
		RecordEnumeration enumeration = null;
		int result = 0;
		
		try {
			// Open the record store
			store = RecordStore.openRecordStore(this.storeName, makeNewStorage);
			
			// Open the enumeration
			enumeration = store.enumerateRecords(null, null, false);
			while ( enumeration.hasNextElement() ) {
				byte[] data;
				String record, key, value;
				int index;
				
				// Read data
				data = enumeration.nextRecord();
				// Each record is "key|value"; only the first bar splits, so values may contain
				// bars. A record with no bar makes index -1 and substring throws.
				record = new String(data);
				// Extract data
				index = record.indexOf('|');	
				key = record.substring(0, index);
				value = record.substring(index +1);
				
				// Store the record
				putValue(key, value);
			} /* while */
		} catch (RecordStoreNotFoundException ex) {
			// It is no big deal if storage does not exist
			result = 1;
		} finally {
			// Always releases the enumeration and closes the store, even on failure.
			if (enumeration != null)
				enumeration.destroy();
			if (store != null)
				store.closeRecordStore();
		} /* try..finally */
		return result;
	} /* readRecords */
	
	public int writeRecords(boolean makeNewStorage) throws RecordStoreException {
		
		RecordStore store = null;
		RecordEnumeration enumeration = null;
		int result = 0;
		
		try {
			// Open the record store
			store = RecordStore.openRecordStore(this.storeName, makeNewStorage);
			
			// Delete the records
			enumeration = store.enumerateRecords(null, null, false);
			// All old records are deleted first, so the store holds only the current table
			// afterwards.
			while ( enumeration.hasNextElement() ) {
				int index;
				
				// Get index to remove
				index = enumeration.nextRecordId();
				
				// Delete record
				store.deleteRecord(index);
			} /* while */			

			// Then resave the records
			Enumeration keys = values.keys();
			while (keys.hasMoreElements()) {
				String key, value, record;
				byte[] data;
				
				key = (String)keys.nextElement();
				value = getValue(key);
				// Keys must not contain a bar, or reading back splits them at the wrong place.
				record = key + "|" + value;
				data = record.getBytes();
				// Write the record
				store.addRecord( data, 0, data.length );
			}
		} catch (RecordStoreFullException ex) {
			// A full store returns 1; records deleted before this point stay deleted.
			result = 1;
		} finally {
			if (enumeration != null)
				enumeration.destroy();
			if (store != null)
				store.closeRecordStore();
		}
		return result;
	} /* writeRecords */

    /**
     * Writes this hashtable to its RMS record.
     */
	public int saveToPrimary() throws RecordStoreException {
		return writeRecords(true);
	} /* saveToPrimary */
	
    /**
     * Reads the hashtable from its RMS record.
     */
	public int loadFromPrimary() throws RecordStoreException {
		// Reading never creates the store, so a missing store returns 1.
		return readRecords(false);
	} /* loadFromPrimary */

    /**
     * Returns the size of this hashtable.
     */
	public int size() {
		return values.size();
	} /* size */
	
    /**
     * Clears the contents of the record store.
     */
	public void clearRecords() throws RecordStoreException {
		
		RecordStore store = null;
		RecordEnumeration enumeration = null;
		
		try {
			// Open the record store
			store = RecordStore.openRecordStore(this.storeName, true);
			
			// Delete all the records in the store
			enumeration = store.enumerateRecords(null, null, false);
			while ( enumeration.hasNextElement() ) {
				int index;
				
				// Get index to remove
				index = enumeration.nextRecordId();
				
				// Delete record
				store.deleteRecord(index);
			} /* while */
			values.clear();
		} finally {
			if (enumeration != null)
				enumeration.destroy();
			if (store != null)
				store.closeRecordStore();
		} /* try..finally */
	} /* clearRecords */
} /* StringStore */
