import javax.microedition.rms.RecordComparator;

/**
 * Sorts the record store in ascending order of send date/time.
 */
public final class TimeComparator implements RecordComparator {

	private SmsMessage first;
	private SmsMessage second;

	/**
	 * Default constructor.
	 */
	public TimeComparator() {
		first = new SmsMessage();
		second = new SmsMessage();
	} /* TimeComparator */

	/**
	 * Compares two records.
	 * @param record1 the data of the first record to compare
	 * @param record2 the data of the second record to compare
	 * @return RecordComparator.PRECEDES if record1 is sent before record2;
	 *         RecordComparator.FOLLOWS if record1 is sent after record2;
	 *         RecordComparator.EQUIVALENT if both have the same send time.
	 */
	public int compare(byte[] record1, byte[] record2) {
		
		try {
			// Load the message object from the records
			first.fromBytes(record1);
			second.fromBytes(record2);
		} catch (Exception ex) {
		}
		
		long time1 = first.sendTime.getTime();
		long time2 = second.sendTime.getTime();

		if (time1 < time2)
			return RecordComparator.PRECEDES;
		else if (time1 > time2)
			return RecordComparator.FOLLOWS;
		else
			return RecordComparator.EQUIVALENT;
	} /* compare */
} /* TimeComparator */
