import javax.microedition.rms.RecordFilter;

/** Filter class for finding pending messages */
public final class PendingMsgFilter implements RecordFilter {

	private boolean activeOnly;
	private SmsMessage message;
	
	public PendingMsgFilter(boolean activeOnly) {
		this.activeOnly = activeOnly;
		message = new SmsMessage();
	}
	
	/**
	 * Without activeOnly every record matches; with it a record matches only when its decoded
	 * message has enabled set.
	 */
	public final boolean matches(byte[] data) {
		if (activeOnly) {
			try { 
				message.fromBytes(data); 
			} catch (Exception e) {
			}
			if (message.enabled) return true; 
			return false; 
		} 
		else return true; 
	}	
}
