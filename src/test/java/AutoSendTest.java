/*
 * Checks what a start of the app does with a pending message that is due about six seconds later.
 * With auto-send off in "Sozlash", a start shows the splash and sends nothing. With it on, and the
 * start made on the event thread, the app is expected to show the sending alert, send "Due", store
 * it as sent record 1, log it, move the alarm to "Later" and end the midlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.microedition.ImplFactory;

public class AutoSendTest extends AppHarness {

	/** In "Sozlash", picks choice 0 (on) or 1 (off) and saves. */
	private void autoSend(int choice) throws Exception {
		// The helper is called from other screens in the middle of a test, so it first returns to
		// the menu; row 3 then opens the settings form.
		showMenu();
		select(3);
		((ChoiceGroup) ((Form) current()).get(0)).setSelectedIndex(choice, true);
		press("Saqlash");
	}

	private static void pause(long millis) {
		try { Thread.sleep(millis); } catch (InterruptedException e) {}
	}

	@Test
	public void launchSendsTheDueMessageOnlyWhenAutoSendIsOn() throws Exception {
		long due = System.currentTimeMillis() + 6000;
		select(0);
		saveNew("Due", due, "555", "Due text", 1);
		saveNew("Later", due + 3600000, "666", "Later text", 1);

		midlet.startApp();
		assertTrue(current() instanceof SplashCanvas);
		waitFor(MainMenu.class);
		autoSend(1);
		midlet.startApp();
		assertTrue(current() instanceof SplashCanvas);
		// The output buffer holds everything printed since the JVM started, so a null here means
		// no start so far printed any SMS line.
		assertNull(last("SMS"));
		waitFor(MainMenu.class);

		autoSend(0);
		// As on a phone that asks leave to send, the network waits for the screen to show the
		// sending alert; and the start comes from the event thread, as the phone's system does it.
		final Display display = Display.getDisplay(midlet);
		final Displayable[] shown = new Displayable[1];
		ImplFactory.registerGCF("sms", new PhoneStandIn() {
			public Connection open(String name) {
				for (int i = 0; i < 20 && !(display.getCurrent() instanceof Alert); i++) pause(100);
				shown[0] = display.getCurrent();
				return super.open(name);
			}
		});
		display.callSerially(new Runnable() {
			public void run() {
				midlet.startApp();
			}
		});
		// Polls up to 50 times 100 ms until the emulator no longer reports this midlet as current.
		for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() instanceof AutoMsgMidlet; i++) pause(100);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof AutoMsgMidlet);
		assertEquals("Sending message", ((Alert) shown[0]).getString());
		assertEquals("SMS to 555: Due text", last("SMS"));
		// With "Due" sent, the alarm moves on to "Later", one hour after "Due".
		assertEquals("Alarm for AutoMsgMidlet at " + new Date(due + 3600000), last("Alarm"));
		RecordStoreWrapper sent = new RecordStoreWrapper(AutoMsgMidlet.SENTMSGSTORE);
		SmsMessage message = new SmsMessage();
		message.fromBytes(sent.readRecord(1, false));
		assertEquals("Due", message.title);
		StringStore log = new StringStore(AutoMsgMidlet.LOGSTORE);
		log.readRecords(false);
		assertTrue(log.getValue("2").endsWith("Sent Due 1 msg"));
	}
}
