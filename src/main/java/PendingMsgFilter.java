import javax.microedition.rms.RecordFilter;

/** Filter class for finding pending messages */
public final class PendingMsgFilter implements RecordFilter {

	private boolean enabled;
	private SmsMessage message;
	
	public PendingMsgFilter(boolean enabled) {
		this.enabled = enabled;
		message = new SmsMessage();
	}
	
	/**
	 * With the filter disabled every record matches; otherwise a record matches only when its
	 * decoded message has enabled set.
	 */
	public final boolean matches(byte[] data) {
		if (enabled) {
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
