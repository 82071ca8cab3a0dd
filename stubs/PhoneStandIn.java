import java.util.Date;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorDelegate;
import org.microemu.microedition.io.PushRegistryDelegate;

/**
 * Stand-in for the phone's SMS network and alarm registry, which MicroEmulator lacks; it is not
 * part of the app. MicroEmulator loads it with --impl PhoneStandIn. An sms://<number> connection
 * "sends" a text message by printing "SMS to <number>: <text>"; registerAlarm remembers the time
 * and prints it. The members the app does not call stay empty.
 */
public class PhoneStandIn implements ImplementationInitialization, ConnectorDelegate,
		PushRegistryDelegate {

	private long alarmTime;

	public void registerImplementation(Map parameters) {
		ImplFactory.registerGCF("sms", this);
		ImplFactory.register(PushRegistryDelegate.class, this);
	}

	public Connection open(String name) {
		return new SmsConnection(name.substring("sms://".length()));
	}

	public long registerAlarm(String midlet, long time) {
		long before = alarmTime;
		alarmTime = time;
		System.out.println("Alarm for " + midlet + (time == 0 ? " removed" : " at " + new Date(time)));
		return before;
	}

	/** A connection to one number. */
	static class SmsConnection implements MessageConnection {
		private String number;

		SmsConnection(String number) {
			this.number = number;
		}

		/**
		 * Ignores type and always makes a text message; the messaging API throws
		 * IllegalArgumentException for an unknown type.
		 */
		public Message newMessage(String type) {
			SmsText message = new SmsText();
			message.setAddress(number);
			return message;
		}

		public void send(Message message) {
			System.out.println("SMS to " + message.getAddress() + ": "
					+ ((TextMessage) message).getPayloadText());
		}

		/**
		 * Gives null here; the messaging API returns a new message for that address.
		 */
		public Message newMessage(String type, String address) { return null; }
		public int numberOfSegments(Message message) { return 0; }
		public Message receive() { return null; }
		public void setMessageListener(MessageListener listener) {}
		public void close() {}
	}

	/** A text message and its address. */
	static class SmsText implements TextMessage {
		private String address;
		private String text;

		public String getAddress() { return address; }
		public void setAddress(String address) { this.address = address; }
		public String getPayloadText() { return text; }
		public void setPayloadText(String text) { this.text = text; }
		public Date getTimestamp() { return null; }
	}

	public void notifyMIDletStart() {}
	public void notifyMIDletDestroyed() {}
	public Connection open(String name, int mode) { return null; }
	public Connection open(String name, int mode, boolean timeouts) { return null; }
	public java.io.DataInputStream openDataInputStream(String name) { return null; }
	public java.io.DataOutputStream openDataOutputStream(String name) { return null; }
	public java.io.InputStream openInputStream(String name) { return null; }
	public java.io.OutputStream openOutputStream(String name) { return null; }
	public void registerConnection(String connection, String midlet, String filter) {}
	public boolean unregisterConnection(String connection) { return false; }
	public String[] listConnections(boolean available) { return null; }
	public String getMIDlet(String connection) { return null; }
	public String getFilter(String connection) { return null; }
}
