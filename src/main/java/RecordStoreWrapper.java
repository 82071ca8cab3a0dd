import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * This is a custom RecordStore wrapper that allows one to read and write to
 * record stores in 'one hit' operations, i.e. no need to worry about
 * openRecordStore() and closeRecordStore(). Records are located by position
 * in an enumeration that uses a PendingMsgFilter and a TimeComparator.
 */
public final class RecordStoreWrapper {
	/** This is the string name of the desired recordstore. */
	private String storeName;
	/** Set to true if the record store should be created if missing. */
	private boolean createIfMissing;
	/** The ID of the record the wrapper is currently pointing at. */
	private int currentRecordId = 0;
	

	public RecordStoreWrapper(String storeName) {
		this.storeName = storeName;

		// Create the store if it's missing
		createIfMissing = true;
	}
	
	public RecordStoreWrapper(String storeName, boolean createIfNotFound) {
		this.storeName = storeName;

		createIfMissing = createIfNotFound;
	}
	
	/**
	 * Find the nth record matching the filter and return it.
	 * 
	 * @param position position of the record in the enumeration
	 * @param activeOnly passed to the record filter
	 * @return byte[]
	 * @throws RecordStoreException 
	 */
	public final byte[] readRecord(int position, boolean activeOnly) throws RecordStoreException {
		RecordStore rs = null;
		
		// Positions are 1-based within the filtered, time-sorted enumeration, not record IDs.
		currentRecordId = findRecordId(position, activeOnly);
		
        try {
        		rs = RecordStore.openRecordStore(storeName, createIfMissing);
                return rs.getRecord(currentRecordId);
        } finally {
                if (rs != null)
                    rs.closeRecordStore();
        }
	}

	/**
	 * Add the indicated byte[] to the record store.
	 * 
	 * @param recordData
	 * @return the ID of the new record
	 * @throws RecordStoreException 
	 */
	public final int addRecord(byte[] recordData) throws RecordStoreException {
		RecordStore rs = null;
        try {
        		rs = RecordStore.openRecordStore(storeName, createIfMissing);
                return rs.addRecord(recordData, 0, recordData.length);
        } finally {
                if (rs != null)
                    rs.closeRecordStore();
        }
	}

	/**
	 * Write the indicated byte data into the nth indicated record.
	 * 
	 * @param position
	 * @param recordData
	 * @return 0
	 * @throws RecordStoreException 
	 */
	public final int writeRecord(int position, byte[] recordData) throws RecordStoreException {
		RecordStore rs = null;
		
		// Writes always locate the record with activeOnly false, so positions match the list
		// shown with that filter.
		currentRecordId = findRecordId(position, false);
		
        try {
			rs = RecordStore.openRecordStore(storeName, createIfMissing);
			rs.setRecord(currentRecordId, recordData, 0, recordData.length);
		} 
		finally {
				if (rs != null)
					rs.closeRecordStore();
		}
		return 0;
	}

	/**
	 * Delete the nth record in the store
	 * @param position Record number in store
	 * @param activeOnly passed to the record filter
	 * @throws RecordStoreException 
	 */
	public final void deleteRecord(int position, boolean activeOnly) throws RecordStoreException {
		RecordStore rs = null;

		currentRecordId = findRecordId(position, activeOnly);
		
        try {
			// Deletion never creates the store; a missing store throws.
			rs = RecordStore.openRecordStore(storeName, false);
			rs.deleteRecord(currentRecordId);
		} 
		finally {
				if (rs != null)
					rs.closeRecordStore();
		}

	}
	
	/**
	 * Count the number of records in the store.
	 * @param activeOnly passed to the record filter
	 * @return Number of records in the store.
	 * @throws RecordStoreException 
	 */
	public final int countRecords(boolean activeOnly) throws RecordStoreException {
		RecordStore msgStore = null;
		RecordEnumeration recordEnum = null;
		int numRecords = 0;
		
		PendingMsgFilter filter = new PendingMsgFilter(activeOnly);
		TimeComparator	comparator = new TimeComparator();

        try {
            msgStore = RecordStore.openRecordStore(storeName, createIfMissing);
            // The enumeration is not kept updated, since it is only counted once.
            recordEnum = msgStore.enumerateRecords(filter, comparator, false);
            numRecords = recordEnum.numRecords();
        } finally {
				if (recordEnum != null)
					recordEnum.destroy();
				if (msgStore != null)
					msgStore.closeRecordStore();
		}
        return numRecords;
	}
	
	public final void deleteStore() throws RecordStoreException {
		RecordStore.deleteRecordStore(storeName);
	}

	/**
	 * Walks the enumeration until position entries are read, e.g. position 3 returns the third ID.
	 * Position 0 returns 0, and a position past the end returns the last ID seen, or 0 for an
	 * empty store.
	 */
	private int findRecordId(int position, boolean activeOnly) throws RecordStoreException {
		RecordStore rs = null;
		RecordEnumeration recordEnum = null;
		
		PendingMsgFilter filter = new PendingMsgFilter(activeOnly);
		TimeComparator	comparator = new TimeComparator();
		int i = 0;
		int recordId = 0;
		
        try {
				rs = RecordStore.openRecordStore(storeName, createIfMissing);
				// A kept-updated enumeration is built here.
				recordEnum = rs.enumerateRecords(filter, comparator, true);
				while ((i != position) && recordEnum.hasNextElement()) {
						recordId = recordEnum.nextRecordId();
						i++;
				}
		} 
		finally {
				if (rs != null)		rs.closeRecordStore();
				if (recordEnum != null)		recordEnum.destroy();
		}
		return recordId;
	}
	
}
