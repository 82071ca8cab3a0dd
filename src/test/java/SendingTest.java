/*
 * Checks that "Jo`natish" sends only the selected message, once per its count, over one
 * connection, and moves it to the sent list and the log; a switched-off message can still be sent
 * this way. Also checks that the alarm follows the earliest switched-on message and is removed
 * when auto-send is turned off.
 */
import static org.junit.Assert.assertEquals;

import java.util.Date;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.microedition.ImplFactory;

public class SendingTest extends AppHarness {
	private static final long HOUR = 3600000;
	/** Connections to the SMS network that the app closed. */
	private static int closed;

	@Test
	public void sendNowSendsTheSelectedMessageAndMovesItToSent() throws Exception {
		long now = System.currentTimeMillis();
		select(0);
		saveNew("First", now + HOUR, "111", "First text", 1);
		saveNew("Second", now + 2 * HOUR, "222", "Second text", 2);
		saveNew("Third", now + 3 * HOUR, "333", "Third text", 1);
		List pending = (List) current();
		int first = indexOf(pending, "First\n");
		pending.setSelectedIndex(first, true);
		// First is switched off and Second selected, so a send of the earliest message would show
		// up as an error.
		press("Ochiq/Yopiq");
		pending.setSelectedIndex(first + 1, true);
		// Clears the output so only lines from this send are compared.
		out.reset();
		ImplFactory.registerGCF("sms", new PhoneStandIn() {
			public Connection open(String name) {
				return new SmsConnection(name.substring("sms://".length())) {
					public void close() {
						closed++;
					}
				};
			}
		});
		press("Jo`natish");
		// Two messages to 222 went over a single connection, closed once.
		assertEquals(1, closed);
		assertEquals("SMS to 222: Second text\nSMS to 222: Second text\n",
				out.toString().replaceAll("(?m)^(?!SMS).*\n", ""));
		// Second has left the pending list, so First and Third now sit next to each other.
		assertEquals("First", pending.getString(first).substring(0, 5));
		assertEquals("Third", pending.getString(first + 1).substring(0, 5));

		pending.setSelectedIndex(first, true);
		press("Jo`natish");
		assertEquals("SMS to 111: First text", last("SMS"));
		assertEquals("Third", pending.getString(first).substring(0, 5));
		showMenu();
		select(1);
		assertEquals("First 1 msg|Second 2 msgs|", rows((List) current()));
		showMenu();
		select(2);
		Form log = (Form) current();
		// The log lists newest first: items 0 and 1 belong to First's send, items 2 and 3 to
		// Second's; the second line of each item is compared.
		assertEquals(" Sent Second 2 msgs", ((StringItem) log.get(2)).getText().split("\n")[1]);
		assertEquals(" Sending Second", ((StringItem) log.get(3)).getText().split("\n")[1]);
	}

	@Test
	public void alarmFollowsTheEarliestSwitchedOnMessage() throws Exception {
		long now = System.currentTimeMillis();
		select(0);
		saveNew("Alarm A", now + 600000, "1", "a", 1);
		assertEquals("Alarm for AutoMsgMidlet at " + new Date(now + 600000), last("Alarm"));
		// A message five minutes ahead takes the alarm from the one ten minutes ahead.
		saveNew("Alarm B", now + 300000, "2", "b", 1);
		assertEquals("Alarm for AutoMsgMidlet at " + new Date(now + 300000), last("Alarm"));
		showMenu();
		select(3);
		((ChoiceGroup) ((Form) current()).get(0)).setSelectedIndex(1, true);
		press("Saqlash");
		assertEquals("Alarm for AutoMsgMidlet removed", last("Alarm"));
	}
}
