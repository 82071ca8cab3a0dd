/*
 * Sends one stored SMS message and keeps a text log of each attempt. run sends the first active
 * record when AutoMsgMidlet.ON is set; sendMessage loads the log, decodes the record at a position
 * from the message store, sends its body to the recipient, then moves it to the sent store and
 * reschedules the alarm. Failures are logged instead of thrown, and the log is written back in
 * finally.
 */
import javax.microedition.io.Connector;
import javax.microedition.rms.InvalidRecordIDException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/** Worker class for sending SMS asynchronously. */
public final class SmsSender implements Runnable {

	private AutoMsgMidlet midlet;
	
	/**
	 * One SmsMessage instance is decoded into on each call rather than allocated per send.
	 */
	private SmsMessage message;
	private AlarmScheduler alarmScheduler;
	private RecordStoreWrapper messageStore;
	private StringStore logStore;
	
	public SmsSender(AutoMsgMidlet midlet) {
		this.midlet = midlet;
		
		message = new SmsMessage();
		messageStore = new RecordStoreWrapper(AutoMsgMidlet.AUTOMSGSTORE);
		logStore = new StringStore(AutoMsgMidlet.LOGSTORE);
		alarmScheduler = new AlarmScheduler(midlet);
	}

	public final void run() {
		if (AutoMsgMidlet.ON) sendNextMessage();
	}
	
	private void sendNextMessage() {
		// Always sends the first active message, the earliest enabled one.
		sendMessage(1, true);
	}
		
	/**
	 * Sends a predetermined SMS text message.
	 */
	public final void sendMessage(int position, boolean activeOnly) {
		
		MessageConnection mconn = null;
		TextMessage msg;
		String title;
		
		try {
			logStore.readRecords(true);
			
			// get the message object
			message.fromBytes(messageStore.readRecord(position, activeOnly));
			
			title = message.title;
			// substring(0, 11) keeps eleven characters, so a 15-character title is logged as its
			// first 11 characters plus "...".
			if (title.length() > 10) {
				title = title.substring(0, 10+1) + "...";
			}

			// Log keys count up from the current size, so with 4 entries this one is stored under
			// "5".
			logStore.putValue(String.valueOf(logStore.size()+1), (char)187+" "+midlet.getCurrentTime()+"\n Sending "+title);
			
			// Cleared before toBytes, so the copy added to the sent store is saved disabled.
			message.enabled = false;
			
			// Send Message
			mconn = (MessageConnection)Connector.open("sms://" + message.recipient);
			msg = (TextMessage)mconn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(message.body);
			// A repeatCount of 0 sends nothing, yet the record is still logged as sent and moved.
			for (int i = 0; i < message.repeatCount; i++ ) {
                mconn.send(msg);
            }
			
			logStore.putValue(String.valueOf(logStore.size()+1), (char)187+" "+midlet.getCurrentTime()+"\n Sent "+title+" "+String.valueOf(message.repeatCount)+((message.repeatCount==1)?" msg":" msgs"));  

			// write message record
			messageStore.deleteRecord(position, activeOnly);
			// The record moves to the sent store only after every send returns; an exception in
			// send leaves it in place.
			new RecordStoreWrapper(AutoMsgMidlet.SENTMSGSTORE).addRecord(message.toBytes());

			alarmScheduler.scheduleAlarm(true);
			
		} catch (InvalidRecordIDException e) {
			logStore.putValue(String.valueOf(logStore.size()+1), (char)187+" "+midlet.getCurrentTime()+"\n Message not found.");  
		} catch (SecurityException e) {
			logStore.putValue(String.valueOf(logStore.size()+1), (char)187+" "+midlet.getCurrentTime()+"\n Message sending canceled or network error.");			
		} catch (Exception e) {
			logStore.putValue(String.valueOf(logStore.size()+1), (char)187+" "+midlet.getCurrentTime()+"\n Message not sent."+e.toString());  
		} finally {
			// The connection is closed and the log saved on every path; their errors are swallowed
			// so the finally block never throws.
			try { if (mconn != null) mconn.close(); } catch (Exception e) {}
			try { logStore.writeRecords(true); } catch (Exception e) {}
		}
	}

}
