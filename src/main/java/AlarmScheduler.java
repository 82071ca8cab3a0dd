import javax.microedition.io.PushRegistry;

/**
 * Schedules alarms to send automated messages.
 */
public final class AlarmScheduler {

	private RecordStoreWrapper messageStore;
	private SmsMessage message;
    /**
     * Default constructor.
     * Opens the store of automated messages.
     * 
     * @param midletInstance the MIDlet calling this constructor
     */
	
	public AlarmScheduler(AutoMsgMidlet midletInstance) {
		message = new SmsMessage();
		// The second argument is passed through to the wrapper.
		messageStore = new RecordStoreWrapper(AutoMsgMidlet.AUTOMSGSTORE, true);
	} /* AlarmScheduler */

	/**
	 * Schedules an SMS to be sent out at the time of the first stored message.
	 * @param enable if true, then enable the alarm; disable it if false.
	 * @exception Exception when alarm cannot be scheduled.
	 */
	public void scheduleAlarm(boolean enable)
		throws Exception {
		try {
			// The connection to be notified
			String midletClassName = "AutoMsgMidlet";
			
			// Notification time
			long time = 0;
			
			if (enable) {
				// Record 1 in sorted order is treated as the earliest message, so its time becomes
				// the next alarm.
				if ( messageStore.countRecords(true) == 0 )
					return; // no scheduled messages
				
				// Get the time to send out the message
				message.fromBytes( messageStore.readRecord(1, true) );
				time = message.sendTime.getTime();
			}
			
			// Register the alarm; a time of 0 removes it
			PushRegistry.registerAlarm( midletClassName, time);
		} catch (ClassNotFoundException ex) {}
	} /* scheduleAlarm */
} /* AlarmScheduler */
